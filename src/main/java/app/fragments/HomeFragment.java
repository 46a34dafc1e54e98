package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixranor.kps.R;
import com.ixranor.kps.ui.activities.AirtimeTopUpActivity;
import com.ixranor.kps.ui.activities.BillsActivity;
import com.ixranor.kps.ui.activities.CustomerRequests;
import com.ixranor.kps.ui.activities.FundsTransferActivity;
import com.ixranor.kps.ui.activities.LoansActivity;
import com.ixranor.kps.ui.activities.MobileMoneyActivity;
import com.ixranor.kps.ui.activities.SavingsActivity;
import com.ixranor.kps.ui.activities.StatementsActivity;
import com.ixranor.kps.ui.activities.ViewBalancesActivity;

import java.util.concurrent.Executor;

import compat.BiometricExecutors;
import analysis.ui.BarChartFragment;
import app.dialog.DialogDismisser;
import app.net.ApiClientFactory;
import app.net.Session;
import app.standingorders.TabsAdapter;
import androidx.appcompat.app.AppCompatActivity;
import dialogs.MessageDialog;
import session.SessionUtils;

/**
 * Home screen with a two-page pager whose tab buttons follow the current page, plus shortcut icons
 * that each open an activity.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    public Session apiClient;

    public String username;
    public static MessageDialog progressDialog;

    public TabsAdapter pagerAdapter;

    public ViewPager viewPager;
    public Button dashboardButton, analysisButton, moreDetailsButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiClient = ApiClientFactory.create();
        username = SessionUtils.getUsername(getContext());

        // Runs before the view exists. The greeting title is set only when the host is a
        // HostActivity.
        if (getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Hello " + username);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Static and replaced on every view creation. BiometricCallback2 and the ivShares alert
        // both use this same instance.
        progressDialog = new MessageDialog(getActivity(), 5);
        progressDialog.setCancelable(false);

        dashboardButton = view.findViewById(R.id.btn_dashboard);
        analysisButton = view.findViewById(R.id.btn_analysis);

        viewPager = view.findViewById(R.id.viewPager);

        pagerAdapter = new TabsAdapter(getChildFragmentManager());

        // The page order is fixed: index 0 is DASHBOARD and index 1 is MY SPENDING. selectTab
        // treats 1 as analysis and every other index as dashboard, so the two must stay aligned.
        pagerAdapter.addFragment(new BalanceFragment(), "DASHBOARD");
        pagerAdapter.addFragment(new BarChartFragment(), "MY SPENDING");

        viewPager.setAdapter(pagerAdapter);

        androidx.biometric.b_2.a(this.requireContext());

        Executor executor = BiometricExecutors.getExecutor(this.requireContext());
        BiometricPrompt biometricPrompt = new BiometricPrompt(this.requireActivity(), executor, new BiometricCallback2(this));

        BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();

        builder.d("Authorize transaction");
        builder.c("Please authenticate using biometric");
        builder.b("Cancel");

        builder.build();
        // The text and click listener of this button are set only by selectTab.
        moreDetailsButton = view.findViewById(R.id.btn_more_details);



        ConstraintLayout icashLayout = view.findViewById(R.id.icash_menu);
        icashLayout.setOnClickListener(this);

        ImageView buyAirtimeImageView = view.findViewById(R.id.ivBuyAirtime);
        buyAirtimeImageView.setOnClickListener(this);

        ImageView transferFundsImageView = view.findViewById(R.id.ivTransferFunds);
        transferFundsImageView.setOnClickListener(this);

        ImageView mobileMoneyImageView = view.findViewById(R.id.ivMobileMoney);
        mobileMoneyImageView.setOnClickListener(this);

        ImageView payBillsImageView = view.findViewById(R.id.ivPayBills);
        payBillsImageView.setOnClickListener(this);

        ImageView savingsImageView = view.findViewById(R.id.ivSavings);
        savingsImageView.setOnClickListener(this);

        ImageView loansImageView = view.findViewById(R.id.ivLoans);
        loansImageView.setOnClickListener(this);

        ImageView customerRequestsImageView = view.findViewById(R.id.ivCustomerRequests);
        customerRequestsImageView.setOnClickListener(this);

        ImageView sharesImageView = view.findViewById(R.id.ivShares);
            sharesImageView.setOnClickListener(this);

        ImageView statementsImageView = view.findViewById(R.id.ivStatements);
        statementsImageView.setOnClickListener(this);

        ImageView savingsImageView2 = view.findViewById(R.id.ivSavings);
        savingsImageView2.setOnClickListener(this);

        TextView usernameTextView = view.findViewById(R.id.nav_username_TextView);

        // Marks the session as logged in every time the home view is created.
        Boolean isLoggedIn = true;
        SessionUtils.setLoggedIn(getContext(), isLoggedIn);

        CardView icash = (CardView) view.findViewById(R.id.icash);
        icash.setOnClickListener(this);
        return view;
    }

    /**
     * Requires the view to exist, since the button and pager fields are assigned in onCreateView.
     * Position 1 highlights analysis and sends "more" to MoreAnalysisActivity; any other position
     * highlights dashboard and sends it to RecentActivity. The pager is moved last.
     */
    public static void selectTab(HomeFragment home, int position) {
        if (position == 1) {
            home.dashboardButton.setBackgroundColor(home.getResources().getColor(android.R.color.transparent));
            home.analysisButton.setBackground(home.getResources().getDrawable(R.drawable.segment_control_btn));
            home.moreDetailsButton.setText("MORE ANALYSIS ➜");

            home.moreDetailsButton.setOnClickListener(new MoreAnalysisClickListener(home));
        } else {
            home.analysisButton.setBackgroundColor(home.getResources().getColor(android.R.color.transparent));
            home.dashboardButton.setBackground(home.getResources().getDrawable(R.drawable.segment_control_btn));
            home.moreDetailsButton.setText("RECENT ACTIVITY ➜");

            home.moreDetailsButton.setOnClickListener(new RecentActivityClickListener(home));
        }
        home.viewPager.setCurrentItem(position);
    }

@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attached here because the button fields are assigned in onCreateView, which runs first.
        analysisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(HomeFragment.this, 1);
            }
        });

        dashboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(HomeFragment.this, 0);
            }
        });

        // c(int) passes its index to selectTab so the buttons follow swipes. a and b do nothing.
        viewPager.b(new ViewPager.i_2() {
            @Override
            public void a(int i, float v, int i1) {
            }

            @Override
            public void b(int i) {
            }

            @Override
            public void c(int i) {
                selectTab(HomeFragment.this, i);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each shortcut id opens one activity. ivShares shows a "Coming Soon!" alert instead, and
        // ids not listed here do nothing.
        Intent intent = null;

        switch (view.getId()) {
            case R.id.icash_menu: {
                intent = new Intent(getActivity(), ViewBalancesActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.ivBuyAirtime:
                intent = new Intent(getActivity(), AirtimeTopUpActivity.class);
                startActivity(intent);
                break;

            case R.id.ivTransferFunds:
                intent = new Intent(getActivity(), FundsTransferActivity.class);
                startActivity(intent);
                break;
            case R.id.ivMobileMoney:
                intent = new Intent(getActivity(), MobileMoneyActivity.class);
                startActivity(intent);
                break;
            case R.id.ivPayBills:
                intent = new Intent(getActivity(), BillsActivity.class);
                startActivity(intent);
                break;
            case R.id.ivSavings:
                intent = new Intent(getActivity(), SavingsActivity.class);
                startActivity(intent);
                break;
            case R.id.ivLoans:
                intent = new Intent(getActivity(), LoansActivity.class);
                startActivity(intent);
                break;
            case R.id.ivCustomerRequests:
                intent = new Intent(getActivity(), CustomerRequests.class);
                startActivity(intent);
                break;
            case R.id.ivShares:

                progressDialog.setTitleText("Alert!");
                progressDialog.setContentText("Coming Soon!");
                progressDialog.setConfirmText("OK");
                progressDialog .showCancelButton(false);
                progressDialog .cancelListener = null;
                // OK dismisses the alert through DialogDismisser. No cancel button is shown.
                progressDialog .confirmListener = DialogDismisser.INSTANCE;
                progressDialog .changeAlertType(1, false);
                progressDialog.show();

                break;
            case R.id.ivStatements:
                intent = new Intent(getActivity(), StatementsActivity.class);
                startActivity(intent);
                break;
        }


    }


}
