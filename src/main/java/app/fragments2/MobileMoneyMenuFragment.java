package app.fragments2;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;

import app.handlers.ActivityCallbacks;
import app.models.BenefitItem;
import app.standingorders.CommonAdapter;
import app.util.ScreenHelpers;

import java.util.ArrayList;

/**
 * Lists mobile money networks from three parallel array resources. The list is built eagerly in
 * onCreateView, whatever the visibility hint.
 */
public class MobileMoneyMenuFragment extends Fragment {
    public ArrayList items;
    public RecyclerView recyclerView;
    public CommonAdapter adapter;
    public String spId,spName;


    public MobileMoneyMenuFragment() {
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
        View view = inflater.inflate(R.layout.fragment_mobile_money_menu, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);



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
        items = new ArrayList();
        String[] sp_ids = context.getResources().getStringArray(R.array.mobile_money_mnos_ids);
        String[] mnos = context.getResources().getStringArray(R.array.mobile_money_mnos);
        TypedArray icons = context.getResources().obtainTypedArray(R.array.mobile_money_mnos_icons);

        // Bounded by mobile_money_mnos. mobile_money_mnos_ids must be at least as long, or
        // indexing it throws. A missing icon yields -1.
        for (int i = 0; i < mnos.length; i++) {
            items.add(new BenefitItem(sp_ids[i],mnos[i], icons.getResourceId(i, -1)));
        }

        // Initialize a new instance of recycler view adapter instance
        adapter = new CommonAdapter(
                getContext(),
                items
        );

        // Handle recycler view item click listener
        adapter.listener = new ActivityCallbacks(this, 10);

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return view;
    }
    /**
     * Passes spId and spName as they stand at call time, with service fixed to "b2c". A target
     * such as StkPushFragment reads these keys in its onCreate.
     */
    public void navigateTo(Fragment fragment) {

        // We have to add the fragment into the activity
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putString("sp_id",spId);
        args.putString("sp_name", spName);
        args.putString("service", "b2c");
        // Arguments are set before the transaction is built, so the target sees them when it is
        // created.
        fragment.setArguments(args);
        FragmentTransaction ft = ScreenHelpers.beginAnimated(fm, R.anim.slide_in, R.anim.slide_out, 0, 0);
        // The target is placed in android.R.id.content, the activity's root content view.
        ft.add(android.R.id.content, fragment,null);
        ft.addToBackStack(null);
        ft.commit();
    }
}
