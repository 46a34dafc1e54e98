package app.standingorders;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixranor.kps.R;
import com.ixranor.kps.ui.activities.LoansActivity;

import java.util.Objects;

import app.handlers.FragmentCallbacks;
import app.loans.LoansMenuFragment;
import app.models.LoanDetails;

/**
 * Opens LoansMenuFragment for the tapped loan, sliding it in over the activity's content view.
 */
public final class LoanClickListener implements View.OnClickListener {


	public final LoansAdapter adapter;
	public final LoanDetails loan;


	@Override
	public void onClick(View v) {
        LoansAdapter.LoanAdapterListener listener = adapter.listener;
        LoanDetails loanDetails = loan;
        // The adapter's listener must be a FragmentCallbacks whose target is a LoansActivity, or
        // this cast throws. A null target stops at requireNonNull.
        androidx.fragment.app.o loansActivity = (LoansActivity) ( (FragmentCallbacks) listener).target;
        Objects.requireNonNull(loansActivity);
        androidx.fragment.app.x_2 supportFragmentManager = loansActivity.getSupportFragmentManager();
        Fragment loansMenuFragment = new LoansMenuFragment();
        Bundle bundle = new Bundle();
        // The key is "loans" even though one LoanDetails is stored, and the reading side must use
        // the same key.
        bundle.putSerializable("loans", loanDetails);
        loansMenuFragment.setArguments(bundle);
        androidx.fragment.app.a_2 supportFragmentTransaction = new androidx.fragment.app.a_2(supportFragmentManager);
        supportFragmentTransaction.i(R.anim.slide_in, R.anim.slide_out, 0, 0);
        supportFragmentTransaction.g(android.R.id.content, loansMenuFragment, null, 1);
        supportFragmentTransaction.c(null);
        supportFragmentTransaction.e();
	}

	public LoanClickListener(LoansAdapter loansAdapter, LoanDetails loanDetails, int position) {
        this.adapter = loansAdapter;
        this.loan = loanDetails;
	}

}
