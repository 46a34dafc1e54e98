/*
 * Hosts a three-page ViewPager of analysis fragments with three buttons that act as a segmented
 * control. Button clicks and page swipes both go through selectTab, which highlights the matching
 * button and moves the pager, so buttons and pages stay in step either way. Page indices follow
 * the order pages are added: summary 0, expenses 1, withdrawal 2.
 */
package analysis.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixranor.kps.R;

import app.standingorders.TabsAdapter;

public class FinancialAnalysisFragment extends Fragment {
    public Button summaryButton;
    public Button expensesButton;
    public Button withdrawalsButton;
    public ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_financial_analysis, container, false);
        summaryButton = v.findViewById(R.id.btn_summary);
        expensesButton = v.findViewById(R.id.btn_expenses);
        withdrawalsButton = v.findViewById(R.id.btn_withdrawals);
        pager = v.findViewById(R.id.viewPager);
        // The child fragment manager makes the pages children of this fragment, and the
        // addFragment order fixes the indices that selectTab and the button listeners use.
        TabsAdapter adapter = new TabsAdapter(getChildFragmentManager());
        adapter.addFragment(new SummaryAnalysisFragment(), "SUMMARY");
        adapter.addFragment(new ExpenseAnalysisFragment(), "EXPENSES");
        adapter.addFragment(new WithdrawalFragment(), "WITHDRAWAL");
        pager.setAdapter(adapter);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        summaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button passes the index its page was added at.
                selectTab(FinancialAnalysisFragment.this, 0);
            }
        });

        expensesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(FinancialAnalysisFragment.this, 1);
            }
        });

        withdrawalsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(FinancialAnalysisFragment.this, 2);
            }
        });


        // Only onPageSelected acts, passing its int to selectTab; the others ignore their arguments.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // Here selectTab calls setCurrentItem with the page already current, which
                // ViewPager ignores without selecting it again, so this does not loop.
                selectTab(FinancialAnalysisFragment.this, i);
            }
        });
    }

    /**
     * Selects the tab with the item index
     *
     * @param fragment the fragment whose tabs are updated
     * @param index the index for tab selection
     */
    public static void selectTab(FinancialAnalysisFragment fragment, int index) {
        // Exactly one button gets the segment drawable and the other two turn transparent; any
        // index other than 1 or 2, such as 0 or a negative, selects the summary button, and
        // ViewPager clamps a negative item to page 0.
        if (index == 2) {
            fragment.summaryButton.setBackgroundColor(fragment.getResources().getColor(android.R.color.transparent));
            fragment.expensesButton.setBackgroundColor(fragment.getResources().getColor(android.R.color.transparent));
            fragment.withdrawalsButton.setBackground(fragment.getResources().getDrawable(R.drawable.segment_control_btn));
        } else if (index == 1) {
            fragment.summaryButton.setBackgroundColor(fragment.getResources().getColor(android.R.color.transparent));
            fragment.withdrawalsButton.setBackgroundColor(fragment.getResources().getColor(android.R.color.transparent));
            fragment.expensesButton.setBackground(fragment.getResources().getDrawable(R.drawable.segment_control_btn));
        } else {
            fragment.withdrawalsButton.setBackgroundColor(fragment.getResources().getColor(android.R.color.transparent));
            fragment.expensesButton.setBackgroundColor(fragment.getResources().getColor(android.R.color.transparent));
            fragment.summaryButton.setBackground(fragment.getResources().getDrawable(R.drawable.segment_control_btn));
        }
        // Moving the pager last means a button click also reaches onPageSelected, which calls
        // selectTab again with the same index.
        fragment.pager.setCurrentItem(index);
    }
}
