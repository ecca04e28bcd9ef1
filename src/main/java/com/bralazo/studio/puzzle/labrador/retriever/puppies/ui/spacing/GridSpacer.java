/*
 * Holds four padding values and sets them on the activity's gridViewImages view when apply is
 * called; setSpacing comes first, since unset fields stay 0.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies.ui.spacing;

import android.app.Activity;

import com.bralazo.studio.puzzle.labrador.retriever.puppies.R;

/**
 * Puts the spacing around the thumbnail grid of an activity as the grid's padding.
 */
public final class GridSpacer {

    private final Activity activity;
    private int left, top, right, bottom;

    public GridSpacer(Activity activity) {
        this.activity = activity;
    }

    public final void setSpacing(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * The activity's layout must already be set, or findViewById returns null.
     */
    public final void apply() {
        activity.findViewById(R.id.gridViewImages).setPadding(left, top, right, bottom);
    }
}
