/*
 * Lets a RecyclerView row be swiped sideways and passes the swiped holder to one listener.
 * Dragging is turned off, so rows cannot be reordered.
 */
package app.swipe;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Swipe-to-remove for a list: a row swiped left or right is handed to the listener. */
public class SwipeCallback extends ItemTouchHelper.SimpleCallback {

    /** Told which row was swiped away. */
    public interface SwipeListener {
        void onItemSwiped(RecyclerView.ViewHolder viewHolder);
    }

    public final SwipeListener listener;

    public SwipeCallback(SwipeListener listener) {
        // 0 turns off all drag directions, and LEFT | RIGHT allows horizontal swipes both ways.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The direction is ignored, so both swipes are handled alike. The listener must remove or
        // restore the row itself.
        listener.onItemSwiped(viewHolder);
    }
}
