/*
 * A Dialog that keeps its title, message, button texts, type and colours in public fields and
 * repaints every view from them in updateViews. Setters and colour changes store a value and call
 * updateViews, which does nothing until onCreate has found the views; values set before show are
 * applied then. A click looks up its callback at that moment through confirmCallback or
 * cancelCallback, each taking the first non-null field of its group. The progress wheel colours
 * live in one ButtonColors object that points back to the dialog so it can repaint.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixranor.kps.R;

/**
 * The app's alert dialog, in the shape of a SweetAlertDialog: a type (1 error, 2 success,
 * 3 warning, 5 progress), a title, a message, a confirm and an optional cancel button, and a
 * progress wheel for type 5. The callers name its members in several ways; the second names
 * below are the same members. A button with no callback dismisses the dialog.
 */
public class MessageDialog extends Dialog {
    /**
     * Types 0 and 5 get no colour strip; only 1, 2 and 3 map to a colour in updateViews.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    /** Called when a button is clicked; it closes the dialog itself if it should. */
    public interface ActionCallback {
        void onAction();
    }

    /** Colours of the progress wheel: the first setter colours the bar, the second the rim. */
    public static class ButtonColors {
        /**
         * Set by the MessageDialog constructor; while null, the colour setters only store the
         * value.
         */
        public MessageDialog dialog;
        public int barColor = Color.parseColor("#0D47A1");
        public int rimColor = Color.LTGRAY;

        /**
         * Every setter here repaints the whole dialog through updateViews, not just the wheel.
         */
        public void setBarColor(int color) {
            barColor = color;
            if (dialog != null) dialog.updateViews();
        }

        public void setRimColor(int color) {
            rimColor = color;
            if (dialog != null) dialog.updateViews();
        }

        /**
         * Each alias below only forwards to setBarColor or setRimColor, so all of them change the
         * progress wheel alone.
         */
        public void setPrimaryColor(int color) { setBarColor(color); }
        public void setSecondaryColor(int color) { setRimColor(color); }
        public void setAccentColor(int color) { setRimColor(color); }
        public void setProgressIndicatorColor(int color) { setBarColor(color); }
        public void setProgressTrackColor(int color) { setRimColor(color); }
        public void setProgressColor(int color) { setBarColor(color); }
        public void setTitleColor(int color) { setBarColor(color); }
        public void setButtonColor(int color) { setRimColor(color); }
        public void setPositiveColor(int color) { setBarColor(color); }
        public void setNegativeColor(int color) { setRimColor(color); }
        public void setIndeterminateColor(int color) { setBarColor(color); }
        public void setBackgroundColor(int color) { setBarColor(color); }
        public void setTextColor(int color) { setRimColor(color); }
    }

    /**
     * One of the type constants; changed later only through changeAlertType and its aliases.
     */
    public int alertType;
    public String titleText;
    public String contentText;
    /**
     * Default button labels, used until setConfirmText or setCancelText replaces them.
     */
    public String confirmText = "OK";
    public String cancelText = "Cancel";
    /**
     * False by default, so the cancel button stays hidden unless a caller turns it on.
     */
    public boolean showCancel;

    // The cancel button's callback, under every name the callers use.
    public ActionCallback cancelListener, cancelClickListener, positiveListener, dismissCallback,
            dialogButtonListener, cancelCallback, clickListener, okAction, callback,
            onPositiveButtonClickListener, S;
    // The confirm button's callback, under every name the callers use.
    public ActionCallback confirmListener, confirmClickListener, dismissListener, actionCallback,
            dismissAction, dialogActionListener, confirmCallback, action, negativeListener,
            onNegativeButtonClickListener, T;

    // The progress wheel's colours, under every name the callers use (one object).
    public final ButtonColors progressHelper = new ButtonColors();
    /**
     * All these names refer to the same ButtonColors object, so a colour set through any one of
     * them shows on the wheel.
     */
    public final ButtonColors buttonColors = progressHelper, colors = progressHelper,
            progressStyle = progressHelper, style = progressHelper, progress = progressHelper,
            progressView = progressHelper, colorController = progressHelper,
            progressBar = progressHelper, buttonStyle = progressHelper;

    /**
     * Null until onCreate; updateViews treats a null titleView as the sign that the views are not
     * ready.
     */
    private TextView titleView;
    private TextView contentView;
    private View typeView;
    private ProgressBar progressWheel;
    private Button confirmButton;
    private Button cancelButton;

    public MessageDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    /**
     * Cancelability is decided here only. A type-5 dialog can't be dismissed with back, and a
     * later type change doesn't alter that; touching outside never closes any type.
     */
    public MessageDialog(Context context, int type) {
        super(context);
        this.alertType = type;
        // Lets colour setters on progressHelper repaint this dialog.
        progressHelper.dialog = this;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        if (type == PROGRESS_TYPE) {
            setCancelable(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        titleView = findViewById(R.id.message_dialog_title);
        contentView = findViewById(R.id.message_dialog_content);
        typeView = findViewById(R.id.message_dialog_type);
        progressWheel = findViewById(R.id.message_dialog_progress);
        confirmButton = findViewById(R.id.message_dialog_confirm);
        cancelButton = findViewById(R.id.message_dialog_cancel);
        // The listeners resolve the callback on each click, so a callback set after show still
        // takes effect.
        confirmButton.setOnClickListener(v -> onButton(confirmCallback()));
        cancelButton.setOnClickListener(v -> onButton(cancelCallback()));
        // Applies everything set before show, since the earlier updateViews calls returned early.
        updateViews();
    }

    /**
     * A set callback replaces the default dismiss entirely; with none, the click just dismisses.
     */
    private void onButton(ActionCallback cb) {
        if (cb != null) {
            cb.onAction();
        } else {
            dismiss();
        }
    }

    /**
     * Returns the first non-null argument in order, or null when all are null.
     */
    private static ActionCallback first(ActionCallback... callbacks) {
        for (ActionCallback cb : callbacks) {
            if (cb != null) return cb;
        }
        return null;
    }

    /**
     * Checks the confirm group in declaration order: with both confirmListener and T set, only
     * confirmListener runs. setConfirmClickListener and its two aliases write confirmListener, so
     * they outrank every other field.
     */
    public ActionCallback confirmCallback() {
        return first(confirmListener, confirmClickListener, dismissListener, actionCallback, dismissAction,
                dialogActionListener, confirmCallback, action, negativeListener, onNegativeButtonClickListener, T);
    }

    /**
     * Same rule for the cancel group; the four cancel setters write cancelListener, which is
     * checked first.
     */
    public ActionCallback cancelCallback() {
        return first(cancelListener, cancelClickListener, positiveListener, dismissCallback, dialogButtonListener,
                cancelCallback, clickListener, okAction, callback, onPositiveButtonClickListener, S);
    }

    void updateViews() {
        // Before onCreate the views don't exist, and the stored values wait until onCreate calls
        // this.
        if (titleView == null) return;
        titleView.setText(titleText);
        // A null title or message hides its view instead of showing an empty line.
        titleView.setVisibility(titleText == null ? View.GONE : View.VISIBLE);
        contentView.setText(contentText);
        contentView.setVisibility(contentText == null ? View.GONE : View.VISIBLE);
        boolean inProgress = alertType == PROGRESS_TYPE;
        // Both tints are applied for every type, but the wheel shows only for type 5.
        progressWheel.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        progressWheel.setIndeterminateTintList(ColorStateList.valueOf(progressHelper.barColor));
        progressWheel.setBackgroundTintList(ColorStateList.valueOf(progressHelper.rimColor));
        // Example: type 3 picks the warning colour and shows the strip. Types 0 and 5 give 0,
        // which hides the strip and skips the colour lookup.
        int typeColor = alertType == ERROR_TYPE ? R.color.message_dialog_error
                : alertType == SUCCESS_TYPE ? R.color.message_dialog_success
                : alertType == WARNING_TYPE ? R.color.message_dialog_warning : 0;
        typeView.setVisibility(typeColor == 0 ? View.GONE : View.VISIBLE);
        if (typeColor != 0) typeView.setBackgroundColor(getContext().getResources().getColor(typeColor));
        confirmButton.setText(confirmText);
        // In progress mode both buttons hide, so showCancel has no effect until the type changes.
        // Type 3 with showCancel true shows the strip, confirm and cancel.
        confirmButton.setVisibility(inProgress ? View.GONE : View.VISIBLE);
        cancelButton.setText(cancelText);
        cancelButton.setVisibility(showCancel && !inProgress ? View.VISIBLE : View.GONE);
    }

    public int getAlertType() {
        return alertType;
    }

    /** Switches the dialog to another type; the flag (SweetAlert's "from create") is unused. */
    public void changeAlertType(int type, boolean fromCreate) {
        alertType = type;
        updateViews();
    }

    public void changeAlertType(int type) { changeAlertType(type, false); }
    public void setType(int type, boolean fromCreate) { changeAlertType(type, fromCreate); }
    public void display(int type, boolean fromCreate) { changeAlertType(type, fromCreate); }
    public void changeType(int type, boolean fromCreate) { changeAlertType(type, fromCreate); }
    public void setDialogType(int type, boolean fromCreate) { changeAlertType(type, fromCreate); }
    public void setMode(int type, boolean fromCreate) { changeAlertType(type, fromCreate); }
    public void showWithType(int type, boolean fromCreate) { changeAlertType(type, fromCreate); }
    public void setViewType(int type) { changeAlertType(type, false); }

    public MessageDialog setTitleText(String text) {
        titleText = text;
        updateViews();
        return this;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Routes Dialog's own setTitle to the custom title view; a null title hides it.
        setTitleText(title == null ? null : title.toString());
    }


    public MessageDialog setContentText(String text) {
        contentText = text;
        updateViews();
        return this;
    }

    public void setMessage(String text) { setContentText(text); }

    /** Title, message and whether the cancel button shows, in one call. */
    public void setMessage(String title, String content, boolean showCancelButton) {
        // Each of the three setters repaints; the end state equals setting all three fields and
        // repainting once.
        setTitleText(title);
        setContentText(content);
        showCancelButton(showCancelButton);
    }

    public MessageDialog setConfirmText(String text) {
        confirmText = text;
        updateViews();
        return this;
    }

    public void setPositiveText(String text) { setConfirmText(text); }
    public void setButtonText(String text) { setConfirmText(text); }
    public void setPositiveButton(String text) { setConfirmText(text); }
    public void setPositiveLabel(String text) { setConfirmText(text); }

    public MessageDialog setCancelText(String text) {
        cancelText = text;
        updateViews();
        return this;
    }

    public MessageDialog showCancelButton(boolean show) {
        // Only toggles the cancel button; the Dialog's cancelable flag stays as the constructor
        // set it.
        showCancel = show;
        updateViews();
        return this;
    }

    /**
     * Each of these forwards the flag to showCancelButton and does nothing else.
     */
    public void setShowCancelButton(boolean show) { showCancelButton(show); }
    public void setCancellable(boolean show) { showCancelButton(show); }
    public void setButtonsVisible(boolean show) { showCancelButton(show); }
    public void setDismissible(boolean show) { showCancelButton(show); }
    public void setDismissable(boolean show) { showCancelButton(show); }
    public void setDismissOnButton(boolean show) { showCancelButton(show); }
    public void setCloseable(boolean show) { showCancelButton(show); }
    public void setCloseOnAction(boolean show) { showCancelButton(show); }
    public void setDismissProgressBarOnClick(boolean show) { showCancelButton(show); }

    /**
     * All four set the cancel button's callback, replacing whatever any of them set before.
     */
    public void setCancelClickListener(ActionCallback cb) { cancelListener = cb; }
    public void setCancelListener(ActionCallback cb) { cancelListener = cb; }
    public void setPositiveClickListener(ActionCallback cb) { cancelListener = cb; }
    public void setOkListener(ActionCallback cb) { cancelListener = cb; }

    /**
     * All three set the confirm button's callback.
     */
    public void setConfirmClickListener(ActionCallback cb) { confirmListener = cb; }
    public void setOnOkListener(ActionCallback cb) { confirmListener = cb; }
    public void setDismissListener(ActionCallback cb) { confirmListener = cb; }

    /**
     * Shortcuts to the wheel's bar and rim colours.
     */
    public void setPrimaryColor(int color) { progressHelper.setBarColor(color); }
    public void setAccentColor(int color) { progressHelper.setRimColor(color); }
}
