package app.reports;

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
import app.standingorders.CommonAdapter;

import java.util.ArrayList;

import app.models.BenefitItem;

/**
 * Lists withdrawal options built from resource arrays.
 */
public class WithdrawalMenuFragment extends Fragment{
	public static final int DEFAULT_INDEX;
	public ArrayList items;
	public CommonAdapter adapter;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.fragment_cash_withdrawal_menu, container, false);
		recyclerView = result.findViewById(R.id.recyclerView);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		// The RecyclerView's size does not depend on adapter contents, so item changes skip a full
		// relayout.
		recyclerView.setHasFixedSize(true);
		items = getDefaultItems(getContext());
		adapter = new CommonAdapter(getContext(), items);
		adapter.listener = new CallbackAdapter(this, 12);
		recyclerView.setAdapter(adapter);
		adapter.refresh();
		return result;
	}

	private static ArrayList getDefaultItems(Context context) {
		ArrayList list = new ArrayList();
		// ids, names and icons are parallel arrays indexed together. names sets the count, so ids
		// and icons need at least as many entries.
		String[] ids = context.getResources().getStringArray(R.array.withdrawal_mnos_Id);
		String[] names = context.getResources().getStringArray(R.array.withdrawal_mnos);
		TypedArray images = context.getResources().obtainTypedArray(R.array.withdrawal_icons);
		for (int i = 0; i < names.length; i++) {
			String id = ids[i];
			String name = names[i];
			// -1 is returned when the entry is not a resource reference.
			int res = images.getResourceId(i, -1);
			BenefitItem item = new BenefitItem(id, name, res);
			list.add(item);
		}
		return list;
	}

	static {
		DEFAULT_INDEX = 0;
	}

	public RecyclerView recyclerView;
}
