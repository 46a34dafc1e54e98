/*
 * Builds a vertical list of share menu entries from three parallel resource arrays (ids, names,
 * icons) and shows it in a RecyclerView through CommonAdapter. The adapter's listener is a
 * CallbackAdapter bound to this fragment with the code 27. navigateTo swaps the whole activity
 * content for another fragment, passing the chosen service in its arguments, and adds a back-stack
 * entry. recyclerView, menuItems and menuAdapter stay null until onCreateView has run.
 */
package app.fragments3;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.models.BenefitItem;
import app.handlers.CallbackAdapter;
import app.standingorders.CommonAdapter;
import app.util.ScreenHelpers;
import com.ixranor.kps.R;

import java.util.ArrayList;

public class SharesMenuFragment extends Fragment {

    public RecyclerView recyclerView;
    public ArrayList<BenefitItem> menuItems;
    public CommonAdapter menuAdapter;

    public static final int DEFAULT_INDEX = 0;

    /**
     * The target fragment gets three arguments: "param1" is selectedServiceLower upper-cased,
     * "param2" is selectedService as given, and "service" is selectedServiceLower as given; for
     * example "mtn" gives param1 "MTN". selectedServiceLower must not be null because toUpperCase
     * is called on it, and the fragment must be attached so that getActivity() is not null.
     */
    public final void navigateTo(Fragment fragment, String selectedServiceLower, String selectedService) {
        Bundle arguments = new Bundle();
        arguments.putString("param1", selectedServiceLower.toUpperCase());
        arguments.putString("param2", selectedService);
        arguments.putString("service", selectedServiceLower);
        fragment.setArguments(arguments);
        androidx.fragment.app.FragmentTransaction trans = ScreenHelpers.beginAnimated(getActivity().getSupportFragmentManager(),
                R.anim.slide_in, R.anim.slide_out, 0, 0);
        // Replacing android.R.id.content swaps out whatever fills the activity's root content
        // view, not just a child container.
        trans.replace(android.R.id.content, fragment, null);
        // Recording the transaction on the back stack lets Back undo the replace and bring this
        // menu back.
        trans.addToBackStack(null);
        trans.commit();

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_shares_menu, container, false);
        recyclerView = root.findViewById(R.id.recyclerView);
        getContext();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // Fixed size tells RecyclerView that adapter changes never resize the list view itself, so
        // it can skip a full relayout.
        recyclerView.setHasFixedSize(true);
        Context context1 = getContext();
        ArrayList arrayList = new ArrayList();
        String[] stringArray = context1.getResources().getStringArray(R.array.shares_mnos_Id);
        String[] stringArray2 = context1.getResources().getStringArray(R.array.shares_mnos);
        TypedArray obtainTypedArray = context1.getResources().obtainTypedArray(R.array.shares_icons);
        int i = 0;
        // The loop runs once per name, and the ids and icons arrays are read with the same index.
        // If either is shorter, this throws ArrayIndexOutOfBoundsException. A missing icon
        // resource yields -1.
        int stringArraryLength = stringArray2.length;
        while (i < stringArraryLength) {
            String mnoId = stringArray[i];
            String mnoName = stringArray2[i];
            int img_Id = obtainTypedArray.getResourceId(i, -1);
            arrayList.add(new BenefitItem(mnoId, mnoName, img_Id));
            i++;
        }
        this.menuItems = arrayList;
        menuAdapter = new CommonAdapter(getContext(), menuItems);
        menuAdapter.listener = new CallbackAdapter(this, 27);
        recyclerView.setAdapter(menuAdapter);
        // The adapter already holds the full list, so this refresh only repeats what setAdapter
        // shows.
        menuAdapter.notifyDataSetChanged();
        return root;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
