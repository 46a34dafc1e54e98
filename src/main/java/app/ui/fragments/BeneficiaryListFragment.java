/*
 * Fetches the member's beneficiaries with a lookup request and shows them in a list, or shows an
 * empty-state panel when none come back. onCreateView fills the request map, registers the
 * fragment as ApiClient's static result listener and sends the request. It then binds an adapter
 * to the same beneficiaries list that onResult later fills from the JSON reply. onResult also
 * decides whether the list or the empty view is shown. onError shows a toast while the activity is
 * still alive.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import config.ApiKeys;
import dialogs.MessageDialog;
import app.models.Beneficiary;
import app.net.ApiClient;
import app.net.ApiClientFactory;
import app.net.Session;
import session.SessionUtils;
import app.standingorders.BeneficiaryAdapter;
import app.handlers.DispatchClickListener;
import app.handlers.FragmentCallbacks;

public class BeneficiaryListFragment extends Fragment implements ApiClient.ResponseListener2
{
    /**
     * Only one of recyclerView and emptyView is left visible once a reply has been handled.
     */
    public RecyclerView recyclerView;
    public ConstraintLayout emptyView;

    /**
     * The adapter holds this same list object, so rows appended in onResult show up after
     * notifyDataSetChanged without building a new adapter.
     */
    public ArrayList beneficiaries = new ArrayList<>();
    public BeneficiaryAdapter adapter;

    public Beneficiary selectedBeneficiary;
    public Session apiSession;
    public HashMap<String,String> params = new HashMap<>();
    /**
     * Static, so each onCreateView replaces it with a dialog bound to the current activity;
     * onError dismisses whichever instance was built last.
     */
    public static MessageDialog loadingDialog;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_beneficiary_list, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyView = rootView.findViewById(R.id.empty_stos);

        loadingDialog = new MessageDialog(getActivity(), 5);
        loadingDialog.setCancelable(false);

        apiSession = ApiClientFactory.getInstance();
        SessionUtils.describe(getActivity());

        ((TextView)rootView.findViewById(R.id.action_TextView)).setText("UBF BENEFICIARIES");

        ((ImageView)rootView.findViewById(R.id.bt_close)).setOnClickListener(new DispatchClickListener(this, 14));

        // The token entry is stored with a null value, so the key is present in the map even
        // though it carries no value.
        params.put(ApiKeys.SERVICE_KEY, "ubf_lookup");
        params.put(ApiKeys.TOKEN_KEY, null);
        // Clearing before the request matters because field values outlive the view; a re-created
        // view would otherwise append a second copy of every row.
        beneficiaries.clear();

        // resultListener is a static field, so this assignment replaces any listener another
        // screen set earlier. It is done before sending so the reply has a receiver.
        ApiClient.resultListener = this;
        // The tag "lookUp" must match the check in onResult, or the reply is ignored.
        ApiClient.sendMap(this.getActivity(), params, "lookUp");

        //Init Adapter here
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(
                getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Passing the list by reference lets onResult fill the adapter's data without touching the
        // adapter itself.
        adapter = new BeneficiaryAdapter(getActivity(), beneficiaries);
        adapter.listener = new FragmentCallbacks(this, 0);

        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public final void onResult(String result, String lookUpTag)
    {
        // The comparison ignores case, and replies with any other tag are dropped without changing
        // the view.
        if (lookUpTag.equalsIgnoreCase("lookUp"))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(result);


                // Rows are added only for status 1. Any other status still reaches the refresh
                // below, so an empty list then shows the empty panel.
                if (jsonObject.getInt("status") == 1)
                {

                    JSONArray myArray = jsonObject.getJSONArray("data");
                    for (int idx=0; idx<myArray.length(); idx++)
                    {
                        JSONObject myValue = myArray.getJSONObject(idx);

                        // Every field except PhoneNumber is trimmed. getString throws when a key
                        // is missing, which jumps to the catch and skips the refresh and
                        // visibility steps.
                        String name = myValue.getString("FullNames").trim();
                        String relationship = myValue.getString("Relationship").trim();
                        String phone_number = myValue.getString("PhoneNumber");
                        String id_number = myValue.getString("IdNumber").trim();
                        String dob = myValue.getString("DOB").trim();
                        String percentage = myValue.getString("Percentage").trim();

                        Beneficiary value = new Beneficiary(name, relationship, phone_number, id_number, dob, percentage);
                        // Rows built from the lookup carry no reference.
                        value.reference = null;
                        beneficiaries.add(value);
                    }
                }

                adapter.notifyDataSetChanged();
                // Example: a status-1 reply with three data rows leaves three items, so the list
                // shows; a reply with status 0 adds nothing and the empty panel shows instead.
                if (adapter.getItemCount() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                } else {
                    emptyView.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex){}
        }
    }

    @Override
    public final void onError(Throwable error) {
        // getActivity() is null once the fragment is detached, so the dialog and toast are only
        // touched while an activity exists and is not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingDialog.dismiss();
            error.getMessage();
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }
}
