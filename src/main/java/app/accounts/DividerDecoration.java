/*
 * Item decoration that leaves a gap above every row except the first and paints a divider drawable
 * into each gap. The divider spans the list's inner width, minus left and right insets given in
 * dp.
 */
package app.accounts;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    public Drawable divider;

    // The sizes (in dp) of the decoration on the sides
    public int leftInset;
    public int rightInset;

    public DividerDecoration(Drawable divider, int leftInset, int rightInset) {
        this.divider = divider;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        outRect.set(0, 0, 0, 0);

        // The first adapter row gets no top offset, so no divider appears above the list.
        if (parent.getChildAdapterPosition(view) == 0) {
            return;
        }

        // Reserves exactly the divider's intrinsic height above every other row; onDraw paints
        // into that space.
        outRect.top = divider.getIntrinsicHeight();
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Always use left to left, right to right, even when RTL.
        int leftInsetPx = (int) (leftInset * parent.getResources().getDisplayMetrics().density);
        // Each dp inset is converted with the display density and truncated to whole pixels; 16 dp
        // at density 2.625 gives 42 px.
        int rightInsetPx = (int) (rightInset * parent.getResources().getDisplayMetrics().density);

        int childCount = parent.getChildCount();
        // Draws below each visible child except the last, which matches the gap reserved above the
        // row that follows it.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts right below the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left + leftInsetPx, top, right - rightInsetPx, bottom);

            divider.draw(canvas);
        }
    }
}
