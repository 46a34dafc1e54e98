/*
 * Routes callbacks from message dialogs, a map's info windows, an item list and a next-of-kin list
 * back to the screen that registered them. Each instance holds a kind number and a target object.
 * Each callback method casts the target to the single screen type it serves, so the caller must
 * pair the wired method with a matching target, or a ClassCastException is thrown when it fires.
 * onAction uses kind to pick whose dialog to close, and some kinds also pop the back stack or
 * close the app; the other methods ignore kind.
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixranor.kps.R;
import com.ixranor.kps.adapters.AdapterTransfers;
import com.ixranor.kps.ui.activities.DeviceActivationActivity;
import com.ixranor.kps.ui.activities.MapViewActivity;
import com.ixranor.kps.ui.activities.SplashActivity;
import com.ixranor.kps.ui.activities.ValidateOTPActivity;
import com.ixranor.kps.ui.activities.ValidateTXNOTPActivity;

import app.standingorders.BeneficiaryAdapter;
import app.standingorders.CommonAdapter;
import beneficiaries.NextOfKinFormFragment;
import app.ui.fragments.NextOfKinListFragment;
import app.fragments.RequestChequeFragment;
import app.registration.RegistrationStepFiveFragment;
import dialogs.MessageDialog;
import app.loans.GuarantorFragment;
import app.loans.LoanGuarantorFragment;
import app.loans.LoanOffersFragment;
import app.loans.LoanPaymentFragment;
import app.loans.LoanRequestFragment;
import app.loans.LoansMenuFragment;
import app.loyalty.LoyaltyPointsFragment;
import app.loyalty.LoyaltyTransferFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import app.fragments2.AirtimeTopupFragment;
import app.fragments2.BillsPaymentFragment;
import app.fragments2.MobileMoneyMenuFragment;
import app.fragments2.StkPushFragment;
import app.models.Beneficiary;
import app.models.BenefitItem;
import app.models.Branch;
import app.savings.FixedDepositDepositFragment;
import app.screens.InvestmentMembershipFragment;
import app.transfer.TransferFragment;
import app.util.ScreenHelpers;

public final class ActivityCallbacks
implements MessageDialog.ActionCallback,
GoogleMap.OnInfoWindowClickListener,
CommonAdapter.OnItemClickListener,
BeneficiaryAdapter.OnBeneficiarySelectedListener,
AdapterTransfers.TransferListener {
    /**
     * Only onAction reads this value, and for each case it must match the runtime type of target.
     */
    public final int kind;
    public final Object target;

    public ActivityCallbacks(Object object, int n) {
        this.kind = n;
        this.target = object;
    }

    // kind selects which screen's dialog is closed
    @Override
    public final void onAction() {
        // Kinds not listed fall to the default branch, so they are treated as the fixed-deposit
        // screen.
        switch (this.kind) {
            case 2: {
                ((DeviceActivationActivity) this.target).progressDialog.dismiss();
                return;
            }
            case 4: {
                SplashActivity splashActivity = (SplashActivity) this.target;
                // finishAffinity closes this activity and the ones below it in the same task, and
                // then the splash screen is finished too.
                splashActivity.alertDialog.dismiss();
                splashActivity.finishAffinity();
                splashActivity.finish();
                return;
            }
            case 5: {
                ((ValidateOTPActivity) this.target).alertDialog.dismiss();
                return;
            }
            case 6: {
                ((ValidateTXNOTPActivity) this.target).alertDialog.dismiss();
                return;
            }
            case 8: {
                ((RequestChequeFragment) this.target).progressDialog.dismiss();
                return;
            }
            case 9: {
                BillsPaymentFragment billsPaymentFragment = (BillsPaymentFragment) this.target;
                // The dialog is read through the class because it is a static field, shared by
                // every instance. The form fields are cleared before the fragment is popped off
                // the back stack.
                BillsPaymentFragment.progressDialog.dismiss();
                billsPaymentFragment.clearFields();
                billsPaymentFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            case 14: {
                ((InvestmentMembershipFragment) this.target).loadingDialog.dismiss();
                return;
            }
            case 15: {
                ((TransferFragment) this.target).progressDialog.dismiss();
                return;
            }
            case 17: {
                GuarantorFragment guarantorFragment = (GuarantorFragment) this.target;
                guarantorFragment.progressDialog.dismiss();
                // Closing the dialog and then popping takes the user back to the screen beneath
                // the guarantor form.
                guarantorFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            case 18: {
                LoanGuarantorFragment loansMenuFragment = (LoanGuarantorFragment) this.target;
                loansMenuFragment.progressDialog.dismiss();
                loansMenuFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            case 19: {
                LoansMenuFragment loanPaymentFragment = (LoansMenuFragment) this.target;
                loanPaymentFragment.progressDialog.dismiss();
                loanPaymentFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            case 20: {
                ((LoanPaymentFragment) this.target).progressDialog.dismiss();
                return;
            }
            case 21: {
                ((LoanRequestFragment) this.target).loadingDialog.dismiss();
                return;
            }
            case 22: {
                ((LoanOffersFragment) this.target).progressDialog.dismiss();
                return;
            }
            case 23: {
                LoyaltyTransferFragment loyaltyTransferFragment = (LoyaltyTransferFragment) this.target;
                // The loyalty dialogs here are static, shared across instances; each one is
                // dismissed before its fragment is popped.
                LoyaltyTransferFragment.progressDialog.dismiss();
                loyaltyTransferFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            case 24: {
                LoyaltyPointsFragment loyaltyPointsFragment = (LoyaltyPointsFragment) this.target;
                LoyaltyPointsFragment.progressDialog.dismiss();
                loyaltyPointsFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            case 28: {
                ((RegistrationStepFiveFragment) this.target).loadingDialog.dismiss();
                return;
            }
            // Target must be a FixedDepositDepositFragment here, or the cast throws ClassCastException.
            default: {
                FixedDepositDepositFragment savingsAccountFragment = (FixedDepositDepositFragment) this.target;
                FixedDepositDepositFragment.progressDialog.dismiss();
                savingsAccountFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
        }
    }

    @Override
    public final void onItemClick(BenefitItem benefitItem) {
        MobileMoneyMenuFragment mobileMoneyMenuFragment = (MobileMoneyMenuFragment) this.target;
        // Stores the chosen item's id and name on the menu fragment before navigating. A null id
        // throws NullPointerException at the comparison below.
        String spId = mobileMoneyMenuFragment.spId = benefitItem.id;
        mobileMoneyMenuFragment.spName = benefitItem.name;
        // Only the checkout id, compared ignoring case, leads to the push-payment screen; every
        // other item opens airtime top-up.
        mobileMoneyMenuFragment.navigateTo(spId.equalsIgnoreCase("mpesacheckout") ? new StkPushFragment() : new AirtimeTopupFragment());
    }

    @Override
    public final void onInfoWindowClick(Marker marker) {
        MapViewActivity mapViewActivity = (MapViewActivity) this.target;
        // A marker with no branch in markersById is ignored. The lookup is repeated to fetch the
        // branch whose latitude and longitude form the map query.
        if (mapViewActivity.markersById.get(marker.getId()) != null) {
            Branch branch = mapViewActivity.markersById.get(marker.getId());
            // Directions to the branch, as the list row's navigate button opens them.
            mapViewActivity.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("http://maps.google.com/maps?q=loc:" + branch.latitude + "," + branch.longitude)));
        }
    }

    @Override
    public final void onBeneficiarySelected(Beneficiary beneficiary) {
        NextOfKinListFragment nextOfKinListFragment = (NextOfKinListFragment) this.target;
        // The selection is kept on the list fragment and also passed as a serializable argument,
        // so the form gets the beneficiary to edit under the update_nextOfKin service.
        nextOfKinListFragment.selectedBeneficiary = beneficiary;
        Fragment fragment = new NextOfKinFormFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", "update_nextOfKin");
        bundle.putString("param2", "View Next Of Kins");
        bundle.putSerializable("beneficiary", nextOfKinListFragment.selectedBeneficiary);
        bundle.putString("service", "update_nextOfKin");
        fragment.setArguments(bundle);
        // Replacing the whole content area and adding the transaction to the back stack lets Back
        // return to the next-of-kin list.
        androidx.fragment.app.FragmentTransaction transaction = ScreenHelpers.beginAnimated(nextOfKinListFragment.getActivity().getSupportFragmentManager(), R.anim.slide_in,
                R.anim.slide_out, 0, 0);
        transaction.replace(android.R.id.content, fragment, null);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
