/*
 * Routes callbacks from progress dialogs, a bottom navigation bar, a map's my-location button, a
 * lifecycle Observer and a beneficiary list back to the screen that set them up. Each instance
 * holds a kind and a target. onAction switches on kind to pick the screen whose dialog it closes;
 * the other methods ignore kind and cast target to the one type they serve. A mismatched target
 * throws ClassCastException when the callback fires.
 */
package app.handlers;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixranor.kps.R;
import com.ixranor.kps.ui.activities.BillsActivity;
import com.ixranor.kps.ui.activities.MapViewActivity;
import com.ixranor.kps.ui.activities.SecurityQuestionsActivity;
import com.ixranor.kps.ui.activities.ValidateOTPActivity;
import com.ixranor.kps.ui.activities.ValidateTXNOTPActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.standingorders.BeneficiaryAdapter;
import app.standingorders.LoansAdapter;
import app.reports.AgentWithdrawalFragment;
import app.ui.fragments.BeneficiaryListFragment;
import app.ui.fragments.UpdateBeneficiaryFragment;
import dialogs.MessageDialog;
import app.fragments.FavoritesFragment;
import app.fragments.RequestChequeFragment;
import app.ui.saved.SavedBillsAdapter;
import app.loans.GuarantorFragment;
import app.loans.LoanGuarantorFragment;
import app.loans.LoanPaymentFragment;
import app.loans.LoanOffersFragment;
import app.loans.LoansMenuFragment;
import com.google.android.gms.maps.GoogleMap;
import app.models.Beneficiary;
import app.landetra.LandeTraAccountFragment;
import app.landetra.LandeTraCardFragment;
import app.accounts.AccountOpeningFragment;
import app.screens.RefundServiceFragment;
import app.transfer.TransferFragment;
import app.util.ScreenHelpers;

import android.view.MenuItem;

import com.ixranor.kps.ui.activities.MainActivity;

import java.util.List;

public final class FragmentCallbacks
implements MessageDialog.ActionCallback,
LoansAdapter.LoanAdapterListener,
BottomNavigationView.OnNavigationItemSelectedListener,
GoogleMap.OnMyLocationButtonClickListener,
androidx.lifecycle.Observer,
BeneficiaryAdapter.OnBeneficiarySelectedListener {
    /**
     * Only onAction reads kind, and any unlisted value falls to the default branch.
     */
    public final int kind;
    public final Object target;

    public FragmentCallbacks(Object object, int n) {
        this.kind = n;
        this.target = object;
    }

    // kind selects which screen's dialog is closed
    @Override
    public final void onAction() {
        // Some kinds only dismiss the dialog; others also pop the back stack, so the user returns
        // to the previous screen once the result is acknowledged.
        switch (this.kind) {
            case 1: {
                ((BillsActivity) this.target).progressDialog.dismiss();
                return;
            }
            case 6: {
                ((SecurityQuestionsActivity) this.target).progressDialog.dismiss();
                return;
            }
            case 7: {
                ((ValidateOTPActivity) this.target).alertDialog.dismiss();
                return;
            }
            case 8: {
                ((ValidateTXNOTPActivity) this.target).alertDialog.dismiss();
                return;
            }
            case 9: {
                RequestChequeFragment requestFragment = (RequestChequeFragment) this.target;
                requestFragment.progressDialog.dismiss();
                // Popping after the dismiss leaves the cheque request form once its dialog is
                // closed.
                requestFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            case 11: {
                AccountOpeningFragment requestFormFragment = (AccountOpeningFragment) this.target;
                requestFormFragment.loadingDialog.dismiss();
                // Account opening closes its loading dialog and then pops the form off the back
                // stack.
                requestFormFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            case 14: {
                AgentWithdrawalFragment enquiryFragment = (AgentWithdrawalFragment) this.target;
                // This dialog is a static field, shared by every AgentWithdrawalFragment instance.
                AgentWithdrawalFragment.progressDialog.dismiss();
                enquiryFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            case 16: {
                ((UpdateBeneficiaryFragment) this.target).loadingDialog.dismiss();
                return;
            }
            case 18: {
                TransferFragment transferFragment = (TransferFragment) this.target;
                transferFragment.progressDialog.dismiss();
                // The transfer form is popped only after its dialog is dismissed.
                transferFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            case 19: {
                ((GuarantorFragment) this.target).progressDialog.dismiss();
                return;
            }
            case 20: {
                ((LoansMenuFragment) this.target).progressDialog.dismiss();
                return;
            }
            case 21: {
                ((LoanOffersFragment) this.target).progressDialog.dismiss();
                return;
            }
            case 23: {
                ((RefundServiceFragment) this.target).loadingDialog.dismiss();
                return;
            }
            case 25: {
                ((LandeTraAccountFragment) this.target).progressDialog.dismiss();
                return;
            }
            case 26: {
                LandeTraCardFragment landeTraCardFragment = (LandeTraCardFragment) this.target;
                // The card fragment's dialog is static and shared by every instance. It is
                // dismissed before the fragment is popped.
                LandeTraCardFragment.progressDialog.dismiss();
                landeTraCardFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            default: {
                // Unlisted kinds behave like kind 14: they close the agent withdrawal dialog and
                // pop the back stack.
                AgentWithdrawalFragment agentWithdrawalFragment = (AgentWithdrawalFragment) this.target;
                AgentWithdrawalFragment.progressDialog.dismiss();
                agentWithdrawalFragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
        }
    }

    /**
     * Kind 5, MapViewActivity's my-location button: with location off it offers the location
     * settings; returning false lets the map centre on the user as usual.
     */
    @Override
    public final boolean onMyLocationButtonClick() {
        MapViewActivity mapViewActivity = (MapViewActivity) this.target;
        // Only the GPS provider is checked, so a device with network location on but GPS off still
        // gets the dialog.
        LocationManager locationManager = (LocationManager) mapViewActivity.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            mapViewActivity.showGpsDialog();
        }
        return false;
    }

    /** Kind 4, MainActivity's bottom navigation: shows the chosen tab's fragment. */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        MainActivity.handleNavigationItem((MainActivity) this.target, item);
        // Returning true marks the tapped item as selected in the bar.
        return true;
    }

    @Override
    public final void onChanged(Object object) {
        FavoritesFragment favoritesFragment = (FavoritesFragment) this.target;
        // The emitted value must be a List. It replaces the adapter's items by reference, and the
        // whole list is redrawn.
        List list = (List) object;
        SavedBillsAdapter favoritesAdapter = favoritesFragment.favoritesAdapter;
        favoritesAdapter.items = list;
        favoritesAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onBeneficiarySelected(Beneficiary beneficiary) {
        BeneficiaryListFragment beneficiaryListFragment = (BeneficiaryListFragment) this.target;
        // Works like the next-of-kin selection: the beneficiary is stored and passed as a
        // serializable argument, with update_masterUBF as both param1 and service.
        beneficiaryListFragment.selectedBeneficiary = beneficiary;
        Fragment fragment = new UpdateBeneficiaryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", "update_masterUBF");
        bundle.putString("param2", "View UBF Beneficiary");
        bundle.putSerializable("beneficiary", beneficiaryListFragment.selectedBeneficiary);
        bundle.putString("service", "update_masterUBF");
        fragment.setArguments(bundle);
        androidx.fragment.app.FragmentTransaction transaction = ScreenHelpers.beginAnimated(beneficiaryListFragment.getActivity().getSupportFragmentManager(), R.anim.slide_in,
                R.anim.slide_out, 0, 0);
        transaction.replace(android.R.id.content, fragment, null);
        // Adding the transaction to the back stack lets Back return to the beneficiary list.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
