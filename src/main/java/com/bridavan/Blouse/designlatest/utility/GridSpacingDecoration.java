package com.bridavan.Blouse.designlatest.utility;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the cells of a grid evenly: every column gets the same width and the gaps between cells
 * are all spacing pixels, with the outer edges spaced too when includeEdge is set.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The column comes from the position alone, so every item must take exactly one cell.
        int column = position % spanCount;

        if (includeEdge) {
            // Example: spanCount 3, spacing 30. Left/right come to 30/10, 20/20 and 10/30. Every
            // column loses 40, and neighbouring gaps add to 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top; the bottom on every row spaces the rows.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Example: spanCount 3, spacing 30. Left/right come to 0/20, 10/10 and 20/0. Every
            // column loses 20, and the gaps between cells add to 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
