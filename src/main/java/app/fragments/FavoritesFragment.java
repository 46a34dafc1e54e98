/*
 * Lists saved bills in a RecyclerView fed by FavoritesViewModel and turns each row action into
 * navigation or a delete prompt. onCreateView sets up the database handle, a reusable
 * MessageDialog, the adapter and the LiveData observer, and passes the fragment itself to the
 * adapter as its SavedBillListener. The adapter then calls handleItemAction: a plain tap pushes
 * BillsPaymentFragment with isSaved and itemId arguments, and a deletion opens a confirm dialog
 * whose confirm button passes the item to ConfirmDeleteListener.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;
import com.ixranor.kps.data.db.KPSDatabase;

import dialogs.MessageDialog;
import app.fragments2.BillsPaymentFragment;
import app.handlers.CallbackAdapter;
import app.handlers.FragmentCallbacks;
import app.model.ApiResult;
import app.ui.saved.SavedBillsAdapter;
import app.util.ScreenHelpers;
import app.viewmodel.FavoritesViewModel;

public class FavoritesFragment extends Fragment implements View.OnClickListener, SavedBillsAdapter.SavedBillListener {
    public SavedBillsAdapter favoritesAdapter;

    public static final int DEFAULT_ID = 0;

    public RecyclerView recyclerView;
    public MessageDialog progressDialog;

    /**
     * Set to true on the first tap and never set back, so every later navigation also sends
     * isSaved true.
     */
    public Boolean saved = false;
    /**
     * Holds whatever the adapter passes as position, and that value is sent to
     * BillsPaymentFragment under the itemId key.
     */
    public int itemId;

    public KPSDatabase database;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View viewWallet = inflater.inflate(R.layout.nav_favorite, container, false);

        database = KPSDatabase.getInstance(getContext());
        // One dialog is created here and refilled each time a deletion prompt is needed.
        progressDialog = new MessageDialog(getContext(), 5);
        // Not cancelable, so Back or an outside touch cannot close it; only its own buttons can.
        progressDialog.setCancelable(false);

        recyclerView = viewWallet.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        favoritesAdapter = new SavedBillsAdapter(getContext(), this);

        recyclerView.setAdapter(favoritesAdapter);

        // Observe the saved favorites
        new ViewModelProvider(this).get(FavoritesViewModel.class).favorites.observe(this, new FragmentCallbacks(this, 10));

        // Runs before the observer has delivered any data, so it only redraws what the adapter
        // already holds.
        favoritesAdapter.notifyDataSetChanged();

        return viewWallet;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public final void handleItemAction(int position, ApiResult item, Boolean isDeletion) {
        // A non-deletion tap opens BillsPaymentFragment with isSaved true. itemId is the saved
        // bill's record id.
        if (!isDeletion) {
            // Transaction intent
            saved = true;
            itemId = position;

            // navigate to transact fr with position
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            BillsPaymentFragment transactionFragment = new BillsPaymentFragment();

            Bundle bundle = new Bundle();
            bundle.putBoolean("isSaved", saved);
            bundle.putInt("itemId", itemId);

            transactionFragment.setArguments(bundle);
            // The payment screen slides in and slides out through the two animation resources.
            FragmentTransaction fragment2Transaction = ScreenHelpers.beginAnimated(fragmentManager, R.anim.slide_in, R.anim.slide_out, 0, 0);
            // add rather than replace leaves this list under the new fragment, and the back-stack
            // entry lets Back remove the payment screen.
            fragment2Transaction.add(R.id.drawer_layout, transactionFragment, null);
            fragment2Transaction.addToBackStack(null);
            fragment2Transaction.commit();
        } else {
            // Deletion intent
            if (!progressDialog.isShowing()) {
                // The isShowing check stops a second delete tap from refilling a dialog that is
                // already on screen.
                progressDialog.setTitleText("Confirm Deletion!");
                progressDialog.setContentText("Are you sure you want to delete this favorite?");
                progressDialog.showCancelButton(true);
                progressDialog.setCancelText("No Cancel");
                progressDialog.setConfirmText("Yes Delete");
                // Cancel goes to CallbackAdapter with code 6, while confirm goes to
                // ConfirmDeleteListener, which carries this exact item.
                progressDialog.cancelListener = new CallbackAdapter(this, 6);
                progressDialog.confirmListener = new ConfirmDeleteListener(this, item);
                progressDialog.changeAlertType(3, false);
                progressDialog.show();
            }
        }
    }
}
