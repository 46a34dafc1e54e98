/*
 * Shows a scrolling list of ATM locations built from the atms.json asset. onCreateView sets up the
 * RecyclerView and creates atmList with a BranchAdapter over it. It then calls loadAndVerifyJSON,
 * which hands the asset's "message" array through atmJson to parseAtms. parseAtms fills atmList
 * with Branch objects and refreshes the adapter. Because these fields are shared, parsing depends
 * on onCreateView having created the list and adapter first.
 */
package app.locations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.standingorders.BranchAdapter;

import app.models.Branch;

import util.Validator;

public class AtmListFragment extends Fragment {

    public RecyclerView recyclerView;
    public BranchAdapter adapter;
    public ArrayList atmList;
    public JSONArray atmJson;

    /**
     * Turns each element of atmJson into a Branch, appends it to atmList (the list the adapter
     * displays) and then refreshes the adapter once. Each entry is parsed in its own try, so an
     * entry that lacks a field or whose coordinates do not parse is skipped on its own. For
     * example, a three-entry array with one latitude of "n/a" yields two rows.
     */
    public final void parseAtms() {

        for (int i = 0; i < atmJson.length(); i++) {
            try {
                JSONObject object = atmJson.getJSONObject(i);
                Branch br = new Branch();
                br.name = object.getString("name");
                br.directions = object.getString("directions");
                br.weekdays = object.getString("weekdays");
                br.weekends = object.getString("weekends");
                // The phone value is not kept, but a missing phone key still throws and drops the
                // entry.
                object.getString("phone");
                br.latitude = Double.parseDouble(object.getString("latitude"));
                br.longitude = Double.parseDouble(object.getString("longitude"));
                atmList.add(br);
            } catch (Exception t) {
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_atm, container, false);
        //init & configure recyclerview
        recyclerView = view.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        //get data from JSON
        atmList = new ArrayList();
        // The list and adapter must exist before loading, because parseAtms adds to atmList and
        // notifies the adapter.
        adapter = new BranchAdapter(getActivity(), atmList);
        loadAndVerifyJSON();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return view;
    }

    private void loadAndVerifyJSON()
    {
        try
        {
            String data = Validator.readAsset(getActivity(), "atms.json");
            JSONObject object = new JSONObject(data);
            // The asset must be an object whose boolean success is true and whose message array
            // holds the ATM entries. A missing key throws JSONException, which is caught below and
            // leaves the list empty.
            if (object.getBoolean("success")) {
                JSONArray array = object.getJSONArray("message");
                if (array.length() > 0) {
                    try {
                        atmJson = array;
                        parseAtms();
                    } catch (Exception ignored) {
                    }
                } else {
                    Toast.makeText(getActivity(), "Error in parsing", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(getActivity(), "Error processing request", Toast.LENGTH_LONG).show();
            }
        }
        catch (JSONException jex)
        {
            String ex = jex.getMessage();
        }
    }
}
