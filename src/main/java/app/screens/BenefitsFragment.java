/*
 * Builds a menu screen that lists benefit entries read from three parallel resource arrays (ids,
 * titles and icons) and shows them in a vertical RecyclerView through CommonAdapter. Taps on list
 * rows go to a CallbackAdapter built with this fragment and code 22. The close icon goes to a
 * DialogClickListener built with code 13. openFragment pushes another fragment over the whole
 * content area with slide animations and a back-stack entry, handing it param1 and param2 as
 * arguments.
 */
package app.screens;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;

import java.util.ArrayList;

import dialogs.MessageDialog;
import app.handlers.CallbackAdapter;
import app.models.BenefitItem;
import app.standingorders.CommonAdapter;
import app.standingorders.DialogClickListener;
import app.util.ScreenHelpers;

public class BenefitsFragment extends Fragment {

    public CommonAdapter adapter;
    public RecyclerView recyclerView;
    public ArrayList<BenefitItem> benefitItems;
    public static MessageDialog loadingDialog;

    /**
     * param1 is stored twice, under "param1" and "service", so the target can read it by either
     * key; param2 goes under "param2".
     */
    public final void openFragment(Fragment fragment, String param1, String param2) {
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        args.putString("service", param1);
        fragment.setArguments(args);
        androidx.fragment.app.FragmentTransaction transaction = ScreenHelpers.beginAnimated(getActivity().getSupportFragmentManager(), R.anim.slide_in,
                R.anim.slide_out, 0, 0);
        // Replacing android.R.id.content swaps out the whole visible content, and addToBackStack
        // lets a back press or popBackStack bring this screen back.
        transaction.replace(android.R.id.content, fragment, null);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public BenefitsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_benefits_menu, container, false);
        ImageView imgBack = (ImageView) view.findViewById(R.id.bt_close);
        TextView action = view.findViewById(R.id.action_TextView);
        action.setText("UBF REQUESTS");
        imgBack.setOnClickListener(new DialogClickListener(this,13));
        FragmentActivity activity = getActivity();
        // The field is static, so each new view replaces the dialog held for any earlier instance.
        loadingDialog = new MessageDialog(activity, 5);
        loadingDialog.setCancelable(false);
        recyclerView = view.findViewById(R.id.recyclerView);
        // 1 = vertical orientation
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        benefitItems = new ArrayList<>();

        Context context = getContext();
        ArrayList<BenefitItem> items = new ArrayList<>();
        String[] ids = context.getResources().getStringArray(R.array.benefit_ids);
        String[] titles = context.getResources().getStringArray(R.array.benefit_titles);
        TypedArray icons = context.getResources().obtainTypedArray(R.array.benefit_icons);
        // The loop runs for the length of the titles array, so ids and the icons array must each
        // have at least as many entries; an icon slot with no resource gives -1 for that item.
        for (int i = 0; i < titles.length; i++) {
            String idString = ids[i];
            String titleString = titles[i];
            int resId = icons.getResourceId(i, -1);
            items.add(new BenefitItem(idString,titleString,resId));
        }
        benefitItems = items;

        // The adapter gets the list just filled, so its rows are the benefit entries in
        // resource-array order.
        adapter = new CommonAdapter(getContext(), benefitItems);
        adapter.listener = new CallbackAdapter(this,22);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
