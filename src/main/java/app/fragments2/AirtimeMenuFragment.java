package app.fragments2;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;

import app.handlers.CallbackAdapter;
import app.models.BenefitItem;
import app.standingorders.CommonAdapter;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass that lists the airtime networks.
 */
public class AirtimeMenuFragment extends Fragment {

    public ArrayList items;
    public RecyclerView recyclerView;
    public CommonAdapter adapter;
    public String spId,spName;

    public AirtimeMenuFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_buy_airtime_menu, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // This covers the fragment already being visible when its view is built. If it becomes
        // visible later, setUserVisibleHint loads the networks instead.
        if (getUserVisibleHint()) {
            loadNetworks();
        }

        return view;
    }

    public void loadNetworks(){

        // Initialize a new instance of LinearLayoutManager with vertical orientation
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getContext(), // Context
                LinearLayoutManager.VERTICAL, // Orientation
                false
        );

        // Set the layout manager for recycler view
        recyclerView.setLayoutManager(layoutManager);

        // The recycler view keeps a fixed size
        recyclerView.setHasFixedSize(true);


        // Get the networks from the array resources
        Context context = getContext();
        // The list is rebuilt on every call, so loading again on each visibility change does not
        // duplicate entries.
        items = new ArrayList();
        String[] sp_ids = context.getResources().getStringArray(R.array.Airtime_mnos_Id);
        String[] mnos = context.getResources().getStringArray(R.array.Airtime_mnos);
        TypedArray icons = context.getResources().obtainTypedArray(R.array.Airtime_mnos_icons);

        // The loop is bounded by Airtime_mnos. Airtime_mnos_Id must have at least as many entries,
        // or indexing it throws.
        for (int i = 0; i < mnos.length; i++) {
            // An icon entry that is not a resource reference yields -1.
            items.add(new BenefitItem(sp_ids[i],mnos[i], icons.getResourceId(i, -1)));
        }

        // Initialize a new instance of recycler view adapter instance
        adapter = new CommonAdapter(
                getContext(),
                items
        );

        // Handle recycler view item click listener
        adapter.listener = new CallbackAdapter(this, 10);

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Load the networks once the fragment becomes visible while resumed
        if (isVisibleToUser && isResumed()) {
            loadNetworks();
        }
    }
}
