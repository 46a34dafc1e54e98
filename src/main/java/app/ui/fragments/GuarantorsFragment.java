package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import config.ApiKeys;
import app.net.ApiClient;
import response.MessageResponse;
import session.SessionUtils;
import app.standingorders.MiniStatementAdapter;
import crypto.Validator;

/**
 * Sends a "GuarantorsListing" request and shows the returned message text in place of the progress
 * indicators.
 */
public class GuarantorsFragment extends Fragment implements View.OnClickListener, ApiClient.ResultCallback
{
    public TextView messageView;
    public ProgressBar progressBar;
    public LinearLayout miniProgressBar;

    public ArrayList guarantors;
    public RecyclerView recyclerView;

    public HashMap<String,String> params = new HashMap<>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_guarantors, container, false);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        progressBar = rootView.findViewById(R.id.progressBar);
        messageView = rootView.findViewById(R.id.message);
        miniProgressBar = rootView.findViewById(R.id.mini_progressBar);

        recyclerView = rootView.findViewById(R.id.recyclerView);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(
                getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.g(new androidx.recyclerview.widget.l_2(recyclerView.getContext()));
        recyclerView.setHasFixedSize(true);

        guarantors = new ArrayList<>();

        new MiniStatementAdapter(guarantors);
        params.put("service", "GuarantorsListing");
        params.put("username", "254700000000");

        TextView transfer_title = rootView.findViewById(R.id.mini_account_TextView);
        transfer_title.setText(SessionUtils.describe(getContext()));

        ImageView btClose = rootView.findViewById(R.id.bt_close);
        btClose.setOnClickListener(this);

        params.put(ApiKeys.TOKEN_KEY, null);
        params.toString();
        // The parameters are serialized to JSON and passed through Validator.buildRequest with the
        // service URL. The string it returns is what gets sent.
        String strPostData = new JSONObject(params).toString();
        String strEncrypted = Validator.buildRequest(ApiKeys.getUrl(), strPostData);
        //Web call
        ApiClient.dashboardListener = this;
        ApiClient.sendRequest(getContext(), strEncrypted);

        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }


    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.bt_close)
        {
            this.getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public final void onResult(final MessageResponse result) {
        // If result is null, the exception is thrown before any view changes, so the progress
        // indicators stay visible.
        try {
            final String message = result.message;
            // Both the full and the mini progress indicators are hidden before the message is
            // shown.
            progressBar.setVisibility(View.INVISIBLE);
            miniProgressBar.setVisibility(View.INVISIBLE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onFailure(Throwable error) {
        // Views and toasts are used only while the activity is alive and not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressBar.setVisibility(View.INVISIBLE);
            miniProgressBar.setVisibility(View.INVISIBLE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(getString(R.string.unexpected_error));
            Toast.makeText(getActivity(), getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }

}
