/*
 * Collects a feedback message, sends it as a JSON request through ApiClient and shows the outcome
 * in a single dialog. onClick checks the field, shows the loading dialog, fills requestParams and
 * registers this fragment as ApiClient's static listener before sending. The reply arrives in
 * onError, which turns that same dialog into a success or failure message. A transport failure
 * arrives in onFailure, which closes the dialog and shows a toast.
 */
package app.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixranor.kps.R;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import app.net.ApiClient;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;
import app.validation.Validator;
import config.ApiKeys;
import dialogs.MessageDialog;
import response.MessageResponse;
import session.SessionUtils;

/**
 * Feedback form of FeedbackActivity: the customer's message goes to the bank under service
 * "feedback", with the username of the session. An empty message is refused on its field.
 */
public class FeedbackFragment extends Fragment implements View.OnClickListener, ApiClient.ResultCallback {

    public MessageDialog loadingDialog;
    public EditText feedbackField;
    /**
     * A field rather than a local, so each send overwrites the same three keys.
     */
    public HashMap<String, String> requestParams = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        feedbackField = view.findViewById(R.id.EditText_feedback);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        // onClick sets alert type 5 again before every show, because onError switches the same
        // dialog to type 2 or 1.
        loadingDialog = new MessageDialog(getActivity(), 5);
        loadingDialog.setCancelable(false);
        return view;
    }

    @Override
    public void onClick(View v) {
        String feedback = feedbackField.getText().toString().trim();
        // The text is trimmed first, so a message of only spaces also counts as empty.
        if (feedback.isEmpty()) {
            feedbackField.setError("Enter your feedback");
            return;
        }
        ScreenHelpers.fillDialog(loadingDialog, "Sending Feedback", "Please wait....", false);
        loadingDialog.changeAlertType(5, false);
        loadingDialog.show();
        requestParams.put(ApiKeys.SERVICE, "feedback");
        requestParams.put(ApiKeys.KEY_USERNAME, SessionUtils.getUsername(getActivity()));
        requestParams.put("feedback", feedback);
        // The listener slot is static and shared, so it is set just before sending; another sender
        // registering later would take this reply.
        ApiClient.dashboardListener = this;
        ApiClient.sendRequest(getActivity(), Validator.buildRequest(ApiKeys.getUrl(), new JSONObject(requestParams).toString()));
    }

    /** Status 1: the bank has the message, and the field is cleared; otherwise the failure. */
    @Override
    public void onError(MessageResponse response) {
        // A null response throws NullPointerException here and leaves the dialog in its loading
        // state.
        Objects.requireNonNull(response);
        if (response.status == 1) {
            // The text is cleared only on success, so a failed message can be sent again as typed.
            feedbackField.setText("");
        }
        ViewHelpers.fillDialog(loadingDialog, response.status == 1 ? "Thank You" : "Transaction Failed!", response.message, "OK", false);
        // Drops any confirm listener left from an earlier use of this dialog.
        loadingDialog.confirmListener = null;
        loadingDialog.changeAlertType(response.status == 1 ? 2 : 1, false);
    }

    @Override
    public void onFailure(Throwable e) {
        // getString throws on a detached fragment, and a finishing activity should get no toast,
        // so both cases are checked first.
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }
}
