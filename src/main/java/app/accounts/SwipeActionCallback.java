/*
 * ItemTouchHelper callback that forwards drags and swipes on list rows to an IndexCallback as
 * adapter positions.
 */
package app.accounts;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeActionCallback extends ItemTouchHelper.Callback {

    public final IndexCallback callback;

    /**
     * Keeps the given callback: a drag up or down moves a row, a swipe to either side removes it.
     */
    public SwipeActionCallback(IndexCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Allows vertical drags, and horizontal swipes toward either the start or the end.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Reports a move from the dragged row's position to the target's position; returning true
        // tells ItemTouchHelper the move happened, so dragging continues from the new position.
        callback.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Only the swiped row's position is passed on; the callback does not learn which way the
        // row was swiped.
        callback.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
