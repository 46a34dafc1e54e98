/*
 * Binds Branch records into row_location_item rows showing the name, directions, and weekday and
 * weekend hours, with two buttons on each row. The view button hands the branch to
 * DialogClickListener with mode 0. The navigate button hands it to ClickRouter with action 0,
 * which opens a map view at the branch's latitude and longitude. As in the other adapters, the
 * slide-in animation plays only for positions past the furthest one bound so far.
 */
package app.standingorders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixranor.kps.R;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import app.models.Branch;

public final class BranchAdapter extends RecyclerView.Adapter<BranchAdapter.BranchViewHolder> {
    public Context context;
    public List<Branch> branches = new ArrayList();
    public int lastAnimatedPosition = -1;

    public final class BranchViewHolder extends RecyclerView.ViewHolder {
        public TextView location;
        public TextView name;
        public MaterialButton navigateButton;
        public MaterialButton viewButton;
        public TextView weekdays;
        public TextView weekends;

        public BranchViewHolder(View view) {
            super(view);
            this.name = (TextView) view.findViewById(R.id.tv_branch_name);
            this.location = (TextView) view.findViewById(R.id.tv_branch_location);
            this.weekdays = (TextView) view.findViewById(R.id.tv_branch_time_weekdays);
            this.weekends = (TextView) view.findViewById(R.id.tv_branch_time_weekends);
            this.viewButton = (MaterialButton) view.findViewById(R.id.bt_view);
            this.navigateButton = (MaterialButton) view.findViewById(R.id.bt_navigate);
        }
    }

    public BranchAdapter(Context context, List<Branch> list) {
        this.branches = list;
        this.context = context;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.branches.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(BranchViewHolder branchViewHolder, int i) {
        BranchViewHolder branchViewHolder2 = branchViewHolder;
        Branch branch = this.branches.get(i);
        branchViewHolder2.name.setText(branch.name);
        // The location line shows the directions text; the coordinates are used only by the
        // navigate button.
        branchViewHolder2.location.setText(branch.directions);
        branchViewHolder2.weekdays.setText(branch.weekdays);
        branchViewHolder2.weekends.setText(branch.weekends);
        // New listeners are attached on every bind, replacing those left from the recycled
        // holder's last position, so each click acts on the branch now shown.
        branchViewHolder2.viewButton.setOnClickListener(new DialogClickListener(branch, 0));
        // Action 0 in ClickRouter casts its target to Branch, so the branch must be passed with
        // that code.
        branchViewHolder2.navigateButton.setOnClickListener(new ClickRouter(branch, 0));
        View view = branchViewHolder2.itemView;
        // Positions at or below the furthest one already animated are bound without the slide-in.
        if (i > this.lastAnimatedPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_in_bottom));
            this.lastAnimatedPosition = i;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final BranchViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BranchViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_location_item, viewGroup, false));
    }
}
