/*
 * Handles a click in one of three modes chosen by kind, casting owner, item and target to
 * different types in each. Kinds 0 and 1 open an icon-showing popup at a row's more button, for
 * saved bills or saved EFT recipients, and hand the choice to PopupMenuItemListener with the same
 * kind. Any other kind treats owner as BillsActivity, item as the service name and target as a
 * radio group, and sends a bill presentment request built from the activity's input dialog.
 */
package app.ui.saved;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import com.ixranor.kps.R;
import com.ixranor.kps.ui.activities.BillsActivity;

import org.json.JSONObject;

import dialogs.MessageDialog;
import config.ApiKeys;
import app.model.ApiResult;
import app.model.UserProfile;
import app.net.ApiClient;
import app.validation.Validator;

public final class SavedItemClickListener implements View.OnClickListener {
   /**
    * Decides how the three Object fields are cast. A kind that does not match the objects passed
    * throws ClassCastException at click time, not at construction.
    */
   public final int kind;  
   public final Object owner;   
   public final Object item;    
   public final Object target;  
   public SavedItemClickListener(Object owner,
                                 Object item,
                                 Object target,
                                 int kind) {
   this.kind = kind;
   this.owner = owner;
   this.item = item;
   this.target = target;
}   
@Override
public final void onClick(View view) {
switch (kind) {
case 0: {
    SavedBillsAdapter adapter = (SavedBillsAdapter) owner;
    SavedBillsAdapter.SavedBillViewHolder holder = (SavedBillsAdapter.SavedBillViewHolder) item;
    ApiResult bill = (ApiResult) target;
    PopupMenu popupMenu = new PopupMenu(adapter.context, holder.moreButton);
    new SupportMenuInflater(adapter.context).inflate(R.menu.favarite_bills_pop_up, popupMenu.getMenu());
    popupMenu.setOnMenuItemClickListener(new PopupMenuItemListener(adapter, bill, 0));
    // The menu is shown through MenuPopupHelper with setForceShowIcon so its icons appear. The
    // click listener was set on this same menu object, so it still receives the choice.
    MenuPopupHelper helper = new MenuPopupHelper(adapter.context,
            (MenuBuilder) popupMenu.getMenu(),
            holder.moreButton,
            false,
            R.attr.popupMenuStyle,
            0);
    helper.setForceShowIcon(true);
    helper.setGravity(16);
    helper.show();
    return;
}
case 1: {
    SavedEftAdapter adapter = (SavedEftAdapter) owner;
    SavedEftAdapter.SavedEftViewHolder holder = (SavedEftAdapter.SavedEftViewHolder) item;
    UserProfile profile = (UserProfile) target;
    PopupMenu menu = new PopupMenu(adapter.context, holder.moreButton);
    new SupportMenuInflater(adapter.context).inflate(R.menu.favarite_pop_up, menu.getMenu());
    menu.setOnMenuItemClickListener(new PopupMenuItemListener(adapter, profile, 1));
    MenuPopupHelper helper = new MenuPopupHelper(adapter.context,
            (MenuBuilder) menu.getMenu(),
            holder.moreButton, false, R.attr.popupMenuStyle, 0);
    helper.setForceShowIcon(true);
    helper.show();
    return;
}
default: {

    BillsActivity activity = (BillsActivity) owner;
    String serviceDesc = (String) item;
    RadioGroup rg = (RadioGroup) target;
    Dialog dialog = BillsActivity.dialog;
    // The number is read from BillsActivity's static input dialog before that dialog is dismissed
    // below.
    activity.accountNumber = ((EditText) dialog
            .findViewById(R.id.meter_number_EditText)).getText().toString();
    // For these six services, with case ignored, the service is sent uppercased with the number as
    // meternumber, and no amount is set here.
    if (serviceDesc.equalsIgnoreCase("startimes")
            || serviceDesc.equalsIgnoreCase("dstv")
            || serviceDesc.equalsIgnoreCase("KPLCPOSTPAID")
            || serviceDesc.equalsIgnoreCase("gotv")
            || serviceDesc.equalsIgnoreCase("KPLCPREPAID")
            || serviceDesc.equalsIgnoreCase("nwsc")) {
        activity.requestParams.put(ApiKeys.SERVICE_KEY,        serviceDesc.toUpperCase());
        activity.requestParams.put("meternumber",              activity.accountNumber);
    } else if (serviceDesc.equalsIgnoreCase("NHIF")) {
        // With none checked the id is -1 and the lookup returns no view, so the checked id is
        // kept as is.
        int selectedRadioButtonID = rg.getCheckedRadioButtonId();
        RadioButton rb            = rg.findViewById(selectedRadioButtonID);
        int radioId               = rb != null ? rb.getId() : selectedRadioButtonID;
        // NHIF keeps the service name as typed and always sends the fixed amount "100", which is
        // also stored on the activity.
        activity.requestParams.put(ApiKeys.SERVICE_KEY,        serviceDesc);
        activity.requestParams.put("meternumber",              activity.accountNumber);
        activity.amount = "100";
        activity.requestParams.put(ApiKeys.AMOUNT_KEY,         activity.amount);
    }

    // Any service outside both branches adds no entries, so the request carries whatever
    // requestParams already held. The input dialog closes first, and the progress dialog is then
    // configured and shown only if it is not already showing.
    dialog.dismiss();
    if (!activity.progressDialog.isShowing()) {
        MessageDialog pd = activity.progressDialog;
        pd.setTitle("Processing");
        pd.setMessage("Fetching your Bill....");
        pd.showCancelButton(false);
        pd.okAction = null;
        pd.dismissAction = null;
        pd.setType(5, false);
        activity.progressDialog.progress.setIndeterminateColor(
                activity.getResources().getColor(R.color.colorPrimary));
        activity.progressDialog.progress.setProgressColor(
                activity.getResources().getColor(R.color.colorPrimary));
        activity.progressDialog.show();
    }
    // The presentment request follows the transfer pattern: it adds the action, serializes the map
    // to JSON and encrypts it with the endpoint. The activity becomes the static dashboard
    // listener just before sending, so the reply goes to it.
    activity.requestParams.put(ApiKeys.ACTION_KEY, "presentment");
    activity.requestParams.put(ApiKeys.EXTRA_KEY,  null);
    String endpoint    = ApiKeys.getEndpoint();
    String requestBody = new JSONObject(activity.requestParams).toString();
    String body        = Validator.encrypt(endpoint, requestBody);
    ApiClient.dashboardListener = activity;
    ApiClient.sendRequest(activity, body);
    activity.requestParams.toString();
    return;
}
}
}
}
