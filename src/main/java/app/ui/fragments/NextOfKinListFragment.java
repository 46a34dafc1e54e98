/*
 * Fetches the member's next-of-kin records and lists them with the same Beneficiary model and
 * adapter as the beneficiary list, switching to an empty panel when none arrive. onCreateView
 * fills a "nextOfKin_lookup" request map, registers the fragment as ApiClient's static result
 * listener, sends the request and binds the adapter to the shared list. onResult parses the JSON
 * reply into rows and picks which view to show. onError reports failures with a toast.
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
import app.handlers.ActivityCallbacks;
import app.standingorders.ClickRouter;

public class NextOfKinListFragment extends Fragment implements ApiClient.ResponseListener2
{
    public RecyclerView recyclerView;
    /**
     * Shown instead of recyclerView when the adapter reports no items after a reply.
     */
    public ConstraintLayout emptyView;
    public Session apiSession;

    /**
     * The adapter is given this same list object, so onResult only appends and then notifies.
     */
    public ArrayList beneficiaries = new ArrayList<>();
    public BeneficiaryAdapter adapter;

    /**
     * Static and rebuilt on each onCreateView, so it always belongs to the activity that created
     * the latest view.
     */
    public static MessageDialog loadingDialog;
    public HashMap<String,String> params = new HashMap<>();
    public Beneficiary selectedBeneficiary;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_next_of_kin_list, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyView = rootView.findViewById(R.id.empty_stos);

        loadingDialog = new MessageDialog(getActivity(), 5);
        loadingDialog.setCancelable(false);

        apiSession = ApiClientFactory.getInstance();
        SessionUtils.describe(getActivity());

        ((TextView)rootView.findViewById(R.id.action_TextView)).setText("VIEW NEXT OF KINS");

        ((ImageView)rootView.findViewById(R.id.bt_close)).setOnClickListener(new ClickRouter(this, 10));


        params.put(ApiKeys.SERVICE_KEY, "nextOfKin_lookup");
        // The token key is stored with a null value rather than left out of the map.
        params.put(ApiKeys.TOKEN_KEY, null);
        // The list outlives view re-creation, so clearing it before a new request keeps rows from
        // being doubled.
        beneficiaries.clear();

        // Static assignment: it replaces any listener set elsewhere and must come before sendMap
        // so the reply has a receiver.
        ApiClient.resultListener = this;
        // The tag "lookUp" must match the check in onResult.
        ApiClient.sendMap(this.getActivity(), params, "lookUp");

        //Init Adapter here
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(
                getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new BeneficiaryAdapter(getActivity(), beneficiaries);
        // Row clicks from the adapter go through ActivityCallbacks, built with this fragment and
        // code 0.
        adapter.listener = new ActivityCallbacks(this, 0);

        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public final void onResult(String result, String lookUpTag)
    {
        // Replies with another tag are ignored; the match ignores case.
        if (lookUpTag.equalsIgnoreCase("lookUp"))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(result);
                // Only status 1 appends rows; other statuses still fall through to the refresh, so
                // with nothing added the empty panel appears.
                if (jsonObject.getInt("status") == 1) {

                    JSONArray myArray = jsonObject.getJSONArray("data");
                    for (int idx=0; idx<myArray.length(); idx++)
                    {
                        JSONObject myValue = myArray.getJSONObject(idx);

                        // PhoneNumber is the one field kept untrimmed. A missing key makes
                        // getString throw, which jumps to the catch and skips the refresh below.
                        String name = myValue.getString("FullNames").trim();
                        String relationship = myValue.getString("Relationship").trim();
                        String phone_number = myValue.getString("PhoneNumber");
                        String id_number = myValue.getString("IdNumber").trim();
                        String dob = myValue.getString("DOB").trim();
                        String percentage = myValue.getString("Percentage").trim();

                        Beneficiary value = new Beneficiary(name, relationship, phone_number, id_number, dob, percentage);
                        // Rows from this lookup have no reference set.
                        value.reference = null;
                        beneficiaries.add(value);
                    }
                }
                adapter.notifyDataSetChanged();
                // Example: a status-1 reply with two data entries gives two items and shows the
                // list; an empty data array shows the empty panel.
                if (adapter.getItemCount() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                } else {
                    emptyView.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

            }
            catch (Exception jsonException) {}
        }
    }

    @Override
    public final void onError(Throwable error) {
        // Skips all UI work once the fragment has no activity or the activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingDialog.dismiss();
            error.getMessage();
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
        }
    }
}
