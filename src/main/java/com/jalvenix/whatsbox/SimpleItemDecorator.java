/*
 * Adds even spacing around RecyclerView items: each item gets the same gap on its left, right and
 * bottom, and only adapter position 0 also gets it on top.
 */
package com.jalvenix.whatsbox;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleItemDecorator extends RecyclerView.ItemDecoration {

    private int space;

    public SimpleItemDecorator(Context context) {
        // getDimension returns pixels as a float, and the cast truncates it, so 16.5 px becomes
        // 16.
        space = (int) context.getResources().getDimension(R.dimen.normal_size);
    }


    public SimpleItemDecorator(int mSpace) {
        space = mSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //Add top margin only  to first item to avoid double space between items
        outRect.bottom = space;
        outRect.right = space;
        outRect.left = space;

        if (parent.getChildAdapterPosition(view) == 0)
            outRect.top = space;
        else
            outRect.top = 0;
    }


}
