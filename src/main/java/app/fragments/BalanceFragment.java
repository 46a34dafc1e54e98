package app.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.biometric.BiometricPrompt;

import com.ixranor.kps.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.json.JSONObject;

import config.ApiKeys;
import app.net.ApiClient;
import app.standingorders.ClickRouter;
import app.util.HomeUtils;
import app.signing.PackageHasher;
import compat.BiometricExecutors;
import app.models.Account2;
import response.MessageResponse;
import session.SessionUtils;
import crypto.Validator;

/**
 * Home card with the greeting, the last-login line and an account picker. Choosing an account
 * requests its balance, and the result arrives through the ApiClient callback.
 */
public class BalanceFragment extends androidx.fragment.app.Fragment implements ApiClient.ResultCallback {
    // global vars
    public ViewFlipper flipper;
    public TextView usernameText;
    public TextView lastLoginText;
    public TextView lastLoginText2;
    public TextView welcomeText;
    public Account2 selectedAccount;
    public View balanceLayout;
    public ProgressBar balanceProgress;
    public ImageButton showBalanceButton;
    public TextView loadingText;
    public String userPhone;

    @Override
    public final void onCreate(final Bundle b) {
        super.onCreate(b);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle b) {
        final View view = inflater.inflate(R.layout.card_layout, container, false);
        this.usernameText = (TextView)view.findViewById(R.id.nav_username_TextView);
        this.lastLoginText = (TextView)view.findViewById(R.id.tv_last_login);
        this.lastLoginText2 = (TextView)view.findViewById(R.id.tv_last_login2);
        // userPhone must hold at least three characters, because the wallet check below cuts off
        // its first three.
        this.userPhone = SessionUtils.getPhoneNumber(this.getActivity());
        SessionUtils.setSessionActive(this.getContext(), true);
        this.welcomeText = (TextView)view.findViewById(R.id.welcome_greetings_textView);
        ((TextView)view.findViewById(R.id.nav_username_TextView2)).setText(SessionUtils.getUsername(this.getContext()));
        this.welcomeText.setText(HomeUtils.getGreeting());
        this.usernameText.setText(SessionUtils.getUsername(this.getContext()));
        // Both labels show today's date as of view creation, formatted with the device locale.
        final String currentDateTimeString = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault()).format(new Date());
        this.lastLoginText.setText("Last Login: " + currentDateTimeString);
        this.lastLoginText2.setText("Last Login: " + currentDateTimeString);
        this.showBalanceButton = (ImageButton)view.findViewById(R.id.btn_show_balance);
        final Spinner balanceSpinner = (Spinner)view.findViewById(R.id.spinner_account_balance);
        // A placeholder is inserted at index 0 so the spinner starts with no real account.
        // onItemSelected ignores that position.
        final ArrayList<Account2> accountArrayList = HomeUtils.loadFavorites(this.getContext());
        final Account2 emptyAccount = new Account2("-- Select Account --", "", "", null, null);
        accountArrayList.add(0, emptyAccount);
        // Closed spinner text is white at 16sp. Drop-down rows are centred, since gravity 17
        // equals Gravity.CENTER.
        final ArrayAdapter<Account2> adapter = new ArrayAdapter<Account2>(this.getActivity(), android.R.layout.simple_spinner_item, accountArrayList) {
            @Override
            public final View getView(int position, View convertView, ViewGroup parent) {
                final TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setTextSize(16.0f);
                textView.setTextColor(BalanceFragment.this.getResources().getColorStateList(R.color.white));
                return textView;
            }

            @Override
            public final View getDropDownView(int position, View convertView, ViewGroup parent) {
                final TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
                textView.setGravity(17);
                return textView;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        balanceSpinner.setAdapter(adapter);
        this.balanceLayout = view.findViewById(R.id.balance_progressLayout);
        this.balanceProgress = (ProgressBar)view.findViewById(R.id.balance_progressBar);
        this.balanceProgress.getIndeterminateDrawable().setColorFilter(this.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
        final TextView availAmount = (TextView)view.findViewById(R.id.available_amount_TextView);
        final TextView actualAmount = (TextView)view.findViewById(R.id.actual_amount_TextView);
        this.loadingText = (TextView)view.findViewById(R.id.loading_balance_TextView);
        balanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long l) {
                // Position 0 is the placeholder, so it sends nothing. This also filters the
                // spinner's own first selection callback.
                if (position > 0) {
                    BalanceFragment.this.selectedAccount = (Account2)adapterView.getSelectedItem();
                    final HashMap dictionary = new HashMap();
                    String acctValue = null;
                    String acctKey = null;
                    // Wallet check compares the account number without its first two characters to
                    // the phone without its first three, ignoring case. For example, account
                    // "07712345678" gives "712345678" and phone "254712345678" gives "712345678",
                    // so the account is a wallet. A shorter account number throws
                    // StringIndexOutOfBoundsException.
                    final String accountNumberSubstr = BalanceFragment.this.selectedAccount.accountNumber.substring(2);
                    final String phoneSubStr = BalanceFragment.this.userPhone.substring(3);
                    if (accountNumberSubstr.equalsIgnoreCase(phoneSubStr)) {
                        acctValue = "wallet";
                        // Both branches use the same key. Only the value, wallet or core, differs.
                        acctKey = ApiKeys.ACCOUNT_TYPE;
                    }
                    else {
                        acctValue = "core";
                        acctKey = ApiKeys.ACCOUNT_TYPE;
                    }
                    dictionary.put(acctKey, acctValue);
                    dictionary.put(ApiKeys.ACTION, "balanceInquiry");
                    dictionary.put("reqType", "RETRIEVE");
                    dictionary.put(ApiKeys.CHANNEL, null);
                    dictionary.put(ApiKeys.ACCOUNT_NUMBER, BalanceFragment.this.selectedAccount.accountNumber);

                    // The progress layout is shown before sending, and showBalance hides it again.
                    BalanceFragment.this.balanceLayout.setVisibility(View.VISIBLE);
                    final String jsonText = new JSONObject(dictionary).toString();
                    final String request = Validator.buildRequest(ApiKeys.getBaseUrl(), jsonText);
                    // ApiClient holds one static callback, so the fragment that sent last receives
                    // the result.
                    ApiClient.dashboardListener = BalanceFragment.this;
                    ApiClient.sendRequest(BalanceFragment.this.getActivity(), request);
                }
            }

            @Override
            public final void onNothingSelected(final AdapterView<?> adapterView) {
            }
        });
        this.flipper = (ViewFlipper)view.findViewById(R.id.flipper1);
        final Animation animationIn = AnimationUtils.loadAnimation(this.getContext(), android.R.anim.slide_in_left);
        final Animation animationOut = AnimationUtils.loadAnimation(this.getContext(), android.R.anim.slide_out_right);
        this.flipper.setInAnimation(animationIn);
        this.flipper.setOutAnimation(animationOut);
        androidx.biometric.b_2.a(this.requireContext());
        final Executor newExecutor = BiometricExecutors.getExecutor(this.requireContext());
        // The prompt's success callback advances the flipper. Its failures show a toast.
        final BiometricPrompt myBiometricPrompt = new BiometricPrompt(this.requireActivity(), newExecutor, new BiometricCallback(this));
        final BiometricPrompt.e_2.a_2 promptInfoBuilder = new BiometricPrompt.e_2.a_2();
        promptInfoBuilder.d("Authorize transaction");
        promptInfoBuilder.c("Please authenticate using biometric");
        promptInfoBuilder.b("Cancel");
        promptInfoBuilder.a();
        this.showBalanceButton.setOnClickListener(new ClickRouter(this, 9));
        return view;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void showBalance(final MessageResponse desc) {
        // If anything fails while showing the result, the exception message goes into the balance
        // label instead.
        try {
            final String balance = desc.message;
            this.balanceProgress.setVisibility(View.INVISIBLE);
            this.loadingText.setText((CharSequence)balance);
        }
        catch (Exception e) {
            final String mTAG = PackageHasher.TAG;
            e.getMessage();
            this.balanceProgress.setVisibility(View.INVISIBLE);
            this.loadingText.setText((CharSequence)e.getMessage());
        }
        // The progress layout is hidden on both the success and the exception path.
        this.balanceLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void showError(final Throwable t) {
        // The toast is shown only while the activity is attached and not finishing.
        // BadTokenException is caught in case the window is already gone.
        if (this.getActivity() != null && !this.getActivity().isFinishing()) {
            try {
                this.balanceProgress.setVisibility(View.INVISIBLE);
                Toast.makeText(this.getActivity(), (CharSequence)this.getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
            }
            catch (WindowManager.BadTokenException e) {
                e.toString();
            }
        }
    }
}
