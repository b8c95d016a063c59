/*
 * A grid layout manager that, after the normal measure, sets the RecyclerView's height to the sum
 * of its row heights, capped at the height the normal pass gave.
 */
package com.valravia.plugins.share.view;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class CGridLayoutManager extends GridLayoutManager {
    private RecyclerView recyclerView;
    /**
     * The RecyclerView is kept so its measured size can be read; if it is null, onMeasure keeps
     * the plain grid result.
     */
    public CGridLayoutManager(Context context,RecyclerView recyclerView, int spanCount) {
        super(context, spanCount);
        this.recyclerView=recyclerView;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                          int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        if(recyclerView==null) {
            return;
        }

        // These are read after super.onMeasure, so they hold the size the default pass set, and
        // that height becomes the cap.
        final int width = recyclerView.getMeasuredWidth();
        final int height = recyclerView.getMeasuredHeight();

        int reMeasureHeight=0;

        final int count = state.getItemCount();
        // Every item is fetched, but only the first item of each row is measured, so each row
        // counts with the height of its first column.
        for(int i=0;i<count;i++) {
            final View view = recycler.getViewForPosition(i);
            if (view != null) {

                // measure the first child of each row until the available height is filled
                if(reMeasureHeight<height && i%getSpanCount()==0){
                    final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                    final int childWidthSpec = ViewGroup.getChildMeasureSpec(
                            widthSpec,
                            getPaddingLeft() + getPaddingRight(),
                            lp.width);
                    final int childHeightSpec = ViewGroup.getChildMeasureSpec(
                            heightSpec,
                            getPaddingTop() + getPaddingBottom(),
                            lp.height);
                    view.measure(childWidthSpec, childHeightSpec);

                    reMeasureHeight+=view.getMeasuredHeight()+lp.bottomMargin+lp.topMargin;
                }

                // Each view taken from the recycler is handed back, so measuring keeps none of
                // them.
                recycler.recycleView(view);
            }
        }
        // The width stays as measured and the height is the smaller of cap and row sum. Example:
        // span 4, ten items 100 tall with no margins, cap 250. Items 0, 4 and 8 are measured,
        // since 200 is still under 250 before item 8, so the sum is 300 and the height is 250.
        setMeasuredDimension(width, Math.min(height,reMeasureHeight));
    }

}
