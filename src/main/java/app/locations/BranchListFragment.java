/*
 * Shows a scrolling list of branch locations built from the branches.json asset, all within
 * onCreateView. That method sets up the RecyclerView and creates branchList with a BranchAdapter
 * over it. It then parses the asset and passes its "message" array through branchJson to
 * parseBranches before attaching the adapter. branchList is shared with the adapter, so rows
 * appear as parseBranches appends to it.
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

/**
 * A simple {@link Fragment} subclass.
 */
public class BranchListFragment extends Fragment {
    public RecyclerView recyclerView;
    public ArrayList<Branch> branchList;
    public BranchAdapter adapter;
    public JSONArray branchJson;

    /**
     * Builds one Branch per element of branchJson and appends it to branchList, refreshing the
     * adapter once at the end. Each entry is parsed in its own try, so one failing entry is
     * skipped without stopping the rest. For example, a latitude of "12.5" parses, while "north"
     * throws NumberFormatException and drops just that entry.
     */
    public final void parseBranches() {
        for (int i = 0; i < branchJson.length(); i++) {
            try {
                JSONObject object = branchJson.getJSONObject(i);
                Branch branch = new Branch();
                // The id and phone values are not stored, yet a missing or non-numeric id, or a
                // missing phone key, throws and the entry is skipped.
                object.getInt("id");
                branch.name = object.getString("name");
                branch.directions = object.getString("directions");
                branch.weekdays = object.getString("weekdays");
                branch.weekends = object.getString("weekends");
                object.getString("phone");
                branch.latitude = Double.parseDouble(object.getString("latitude"));
                branch.longitude = Double.parseDouble(object.getString("longitude"));
                branchList.add(branch);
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
        View view = inflater.inflate(R.layout.fragment_branch, container, false);
        //init & configure recyclerview
        recyclerView = view.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        //get data from JSON
        branchList = new ArrayList();
        // Created before parsing because parseBranches writes to branchList and notifies this
        // adapter.
        adapter = new BranchAdapter(getActivity(), branchList);
        try
        {
            String data = Validator.readAsset(getActivity(), "branches.json");
            JSONObject object = new JSONObject(data);
            // Any JSONException here, such as a missing success key or text that is not a JSON
            // object, is caught below. It leaves the list empty while the adapter is still
            // attached.
            if (object.getBoolean("success")) {
                JSONArray array = object.getJSONArray("message");
                if (array.length() > 0) {
                    try {
                        branchJson = array;
                        parseBranches();
                        branchJson.toString();
                    } catch (Exception t) {
                    }
                } else {
                    // An empty message array shows a short toast instead of parsing anything.
                    Toast.makeText(getActivity(), "Error in parsing", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(getActivity(), "Error processing request", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException t) {
        }
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return view;
    }

}
