/*
 * Shows the funds transfer menu as a vertical list built from resource arrays, and opens the
 * chosen transfer screen. onCreateView turns four parallel arrays (ids, titles, narrations, icons)
 * into TransferItem rows for AdapterTransfers, whose listener is an ActivityCallbacks bound to
 * this fragment. openFragment passes the transfer type, title and service as arguments and swaps
 * the new screen in with slide animations and a back-stack entry.
 */
package app.transfer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;
import com.ixranor.kps.adapters.AdapterTransfers;

import java.util.ArrayList;

import dialogs.MessageDialog;
import app.handlers.ActivityCallbacks;
import app.models.TransferItem;
import app.util.ScreenHelpers;

public class TransferMenuFragment extends Fragment{

    public AdapterTransfers adapter;
    public ArrayList items;

    public RecyclerView recyclerView;
    /**
     * Static and separate from AccountTransferFragment's field of the same name. It is created
     * non-cancelable here but is not shown by this class.
     */
    public static MessageDialog progressDialog;

    public TransferMenuFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @SuppressLint("ResourceType")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_transfer_menu, container, false);

        progressDialog = new MessageDialog(getActivity(), 5);
        progressDialog.setCancelable(false);

        recyclerView = v.findViewById(R.id.recyclerView);


        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);

        Context context = getContext();


        items = new ArrayList<>();

        final String[] list_ids = context.getResources().getStringArray(R.array.funds_transfer_list_ids);
        final String[] list = context.getResources().getStringArray(R.array.funds_transfer_list);
        final String[] list_narrations = context.getResources().getStringArray(R.array.funds_transfer_narrations);
        final TypedArray icons = context.getResources().obtainTypedArray(R.array.funds_transfer_list_icons);

        // The arrays are read by the same index, so they must list entries in the same order, and
        // ids, narrations and icons need at least as many entries as list. getResourceId returns
        // -1 when an icon entry has no resource.
        for (int i = 0; i < list.length; i++) {
            String id = list_ids[i];//ID
            String name = list[i];//Item Title
            String narration = list_narrations[i];//Item Narration
            int icon = icons.getResourceId(i, -1);//Icon

            items.add(new TransferItem(id, name, narration, icon));
        }

        adapter = new AdapterTransfers(getContext(), items);

        adapter.listener = new ActivityCallbacks(this, 16);

        recyclerView.setAdapter(adapter);
        adapter.refresh();
        return v;
    }

    public final void openFragment(Fragment fragment, String transType, String title){
        Bundle args = new Bundle();
        // These keys match AccountTransferFragment's argument keys. For example, transType "own"
        // is stored as "OWN".
        args.putString("param1", transType.toUpperCase());
        args.putString("param2", title);
        args.putString("service", "fundsTransfer");


        fragment.setArguments(args);

        androidx.fragment.app.FragmentTransaction ft = ScreenHelpers.beginAnimated(getActivity().getSupportFragmentManager(), R.anim.slide_in, R.anim.slide_out,0,0);
        // Replaces the activity's root content and adds a back-stack entry, so Back or the
        // transfer screen's close button returns to this menu.
        ft.replace(android.R.id.content, fragment, null);
        ft.addToBackStack(null);
        ft.commit();

    }
}
