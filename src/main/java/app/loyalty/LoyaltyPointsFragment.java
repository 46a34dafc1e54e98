/*
 * Shows the user's loyalty point balance and opens the transfer or redeem screens. onCreateView
 * builds the shared progress dialog, wires both cards to navigateToCard, shows a wait state and
 * sends a "loyalty_bal" request tagged "commit", with this fragment registered as ApiClient's
 * static result listener. onResult gets the reply: the "commit" tag fills pointsText and dismisses
 * the dialog, and any other tag goes to handleResponse. navigateToCard picks the child screen by
 * card id, and replaceFragment puts it on the back stack so that closing the child returns here.
 */
package app.loyalty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixranor.kps.R;
import com.google.android.material.card.MaterialCardView;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import dialogs.MessageDialog;
import config.ApiKeys;
import app.dialog.PinDialogDismisser;
import app.handlers.ActivityCallbacks;
import app.handlers.DialogDismissAdapter;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import app.signing.PackageHasher;
import app.util.ScreenHelpers;
import app.util.ViewHelpers;

public class LoyaltyPointsFragment extends Fragment implements ApiClient.ResponseListener2 {

    public TextView pointsText;
    public Session session;
    public MaterialCardView transferCard;
    public MaterialCardView redeemCard;
    /**
     * Request parameters reused for every call from this fragment. Nothing here clears the map, so
     * a key set once is sent again with later requests unless it is overwritten.
     */
    public HashMap<String, String> params = new HashMap<>();
    /**
     * Balance text as read from "LOYALTYBALANCE". It is kept after being shown in pointsText.
     */
    public String balance;

    /**
     * Static, so all instances of this class share one dialog. Each onCreateView replaces it, and
     * every handler below reconfigures whichever instance is current instead of creating its own.
     */
    public static MessageDialog progressDialog;

    /**
     * Swaps the given fragment in with the slide animations for enter and exit. The pop animations
     * are passed as 0.
     */
    public final void replaceFragment(Fragment fragment) {

        androidx.fragment.app.FragmentTransaction fragmentTransaction = ScreenHelpers.beginAnimated(getActivity().getSupportFragmentManager(),
                R.anim.slide_in, R.anim.slide_out, 0, 0);
        // Replacing the activity's root content container makes the child cover this whole screen
        // rather than nest inside its layout.
        fragmentTransaction.replace(android.R.id.content, fragment, null);
        // The back-stack entry is what lets the child screens' close button, which calls
        // popBackStack, bring this fragment back.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Turns a non-balance reply into a result dialog by changing progressDialog in place. Status 1
     * shows a success view whose confirm action is ActivityCallbacks, and any other status shows
     * the server message as a failure. Bad JSON or a missing "status" or "message" key falls into
     * the catch, which shows the exception through fillDialogWithError.
     */
    public final void handleResponse(String serverResponse) {
        try {
            JSONObject jObject = new JSONObject(serverResponse);

            int status = jObject.getInt("status");
            String message = jObject.getString("message");
            // Only exactly 1 counts as success; 0, 2 or any negative value takes the failure
            // branch.
            if (status == 1) {
                progressDialog.setTitleText("Request Received Successfully");
                progressDialog.setContentText(message);
                progressDialog.setConfirmText("OK");
                progressDialog.showCancelButton(false);
                // Both listeners are set on every state change, so nothing from an earlier state
                // of the shared dialog carries over.
                progressDialog.cancelListener = null;
                progressDialog.confirmListener = new ActivityCallbacks(this, 24);
                progressDialog.changeAlertType(2, false);
            } else {
                progressDialog.setTitleText("Transaction Failed!");
                progressDialog.setContentText(message);
                progressDialog.setConfirmText("OK");
                progressDialog.showCancelButton(false);
                progressDialog.cancelListener = null;
                progressDialog.confirmListener = DialogDismissAdapter.DISMISS_LOYALTY_POINTS;
                progressDialog.changeAlertType(1, false);

            }
        } catch (Exception e) {
            ViewHelpers.fillDialogWithError(progressDialog, "Sorry...", e, "OK", false);
            progressDialog.cancelListener = null;
            progressDialog.confirmListener = PinDialogDismisser.DISMISS_NINE;
            progressDialog.changeAlertType(1, false);
        }
    }

    /**
     * Must run before any response arrives, because it creates the progressDialog that onResult,
     * handleResponse and onError all dereference.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_loyalty_points_menu, container, false);


        progressDialog = new MessageDialog(getActivity(), 5);
        ScreenHelpers.fillDialog(progressDialog, "Processing", "Making the Transfer....", false);
        progressDialog.cancelListener = null;
        progressDialog.confirmListener = null;
        // With cancelable off, the back key cannot dismiss the dialog while a request is pending.
        // It changes only through onResult, handleResponse or onError.
        progressDialog.setCancelable(false);
        progressDialog.progressHelper.setBarColor(getResources().getColor(R.color.colorPrimary));
        progressDialog.progressHelper.setRimColor(getResources().getColor(R.color.colorPrimary));

        session = ApiClientFactory.create();

        pointsText = view.findViewById(R.id.tv_loyalty_points);
        transferCard= view.findViewById(R.id.cv_loyalty_transfer);
        redeemCard = view.findViewById(R.id.cv_loyalty_redeem);

        // Both cards share navigateToCard, which tells them apart by the clicked view's id.
        transferCard.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              navigateToCard(LoyaltyPointsFragment.this, v);
          }
      });

        redeemCard.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              navigateToCard(LoyaltyPointsFragment.this, v);
          }
      });

        // The isShowing check keeps a dialog that is already visible from being shown a second
        // time before the balance request.
        if (!progressDialog.isShowing()) {
            ScreenHelpers.fillDialog(progressDialog, "Processing", "Please Wait......", false);
            progressDialog.cancelListener = null;
            progressDialog.confirmListener = null;
            progressDialog.changeAlertType(5, false);
            progressDialog.progressHelper.setBarColor(getResources().getColor(R.color.colorPrimary));
            progressDialog.progressHelper.setRimColor(getResources().getColor(R.color.colorPrimary));
            progressDialog.show();
        }

        // The service is "loyalty_bal", but the request is tagged "commit" below. onResult uses
        // that tag, not the service name, to treat the reply as the balance.
        params.put(ApiKeys.SERVICE, "loyalty_bal");
        params.put(ApiKeys.EMPTY_PARAM, null);
        // resultListener is one static slot, so the reply goes to whichever fragment set it last.
        // It is set right before sendMap so this fragment receives this reply.
        ApiClient.resultListener = this;

        ApiClient.sendMap(getActivity(), params, "commit");

        return view;
    }

    /**
     * requireNonNull throws NullPointerException at once for a null fragment. A view id other than
     * the two cards returns without navigating.
     */
    public static void navigateToCard(LoyaltyPointsFragment loyaltyPointsFragment, View view) {
        Objects.requireNonNull(loyaltyPointsFragment);


        // Both children are DialogFragment subclasses, but they are added through an ordinary
        // replace transaction rather than shown as dialogs.
        androidx.fragment.app.DialogFragment fragment;
        switch (view.getId()) {
            case R.id.cv_loyalty_transfer:
                fragment = new LoyaltyTransferFragment();
                break;
            case R.id.cv_loyalty_redeem:
               fragment = new LoyaltyRedeemFragment();
                break;
            default:
                return;
        }

        loyaltyPointsFragment.replaceFragment(fragment);
    }

    @Override
    public void onResult(String serverResponse, String serviceName) {

        try {
            // equalsIgnoreCase, so a tag in any letter case matches.
            if (serviceName.equalsIgnoreCase("commit")) {
                JSONObject jObject = new JSONObject(serverResponse);
                int status = jObject.getInt(ApiKeys.STATUS);
                String mesdsage = jObject.getString(ApiKeys.MESSAGE);
                if (status == 1) {

                    JSONObject data = jObject.getJSONObject(ApiKeys.DATA);


                    // getString coerces numbers, so {"LOYALTYBALANCE":150} yields "150". A missing
                    // key throws JSONException, which is handled by the catch below.
                    balance = data.getString("LOYALTYBALANCE");

                    String tag = PackageHasher.TAG;
                    data.toString();

                    pointsText.setText(balance);


                    // The dialog is dismissed only after the balance text is set. A failure before
                    // this point leaves it to the catch.
                    progressDialog.dismiss();
                } else {
                    // A non-1 status reuses the dialog as an error with the server message, and
                    // DISMISS_EIGHT is its confirm action.
                    progressDialog.setTitleText("Validation Failed!");
                    progressDialog.setContentText(mesdsage);
                    progressDialog.setConfirmText("OK");
                    progressDialog.showCancelButton(false);
                    progressDialog.cancelListener = null;
                    progressDialog.confirmListener = PinDialogDismisser.DISMISS_EIGHT;
                    progressDialog.changeAlertType(1, false);
                }
            } else {
                handleResponse(serverResponse);
            }
        } catch (JSONException e){
            // Only JSONException is caught here. Exceptions thrown inside handleResponse are
            // caught there instead.
            ViewHelpers.fillDialogWithError(progressDialog, "Sorry...", e, "OK", false);
            progressDialog.cancelListener = null;
            progressDialog.confirmListener = PinDialogDismisser.DISMISS_NINE;
            progressDialog.changeAlertType(1, false);
        }
    }

    @Override
    public void onError(Throwable e) {
        // getString and Toast need a live context; getString throws IllegalStateException on a
        // detached fragment, so both are skipped when there is no activity or it is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }

    }


}
