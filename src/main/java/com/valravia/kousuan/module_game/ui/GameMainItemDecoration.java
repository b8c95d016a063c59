/*
 * Spaces the columns of a grid. Items whose adapter position is a multiple of the count get 22 dp
 * on the right, and the rest get 22 dp on the left. With a count of 2, the two columns sit 44 dp
 * apart and the outer edges get no offset.
 */
package com.valravia.kousuan.module_game.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valravia.android.base.utils.ScreenUtil;

public class GameMainItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpaceCount = 0;
    public GameMainItemDecoration(int spaceCount) {
        this.mSpaceCount = spaceCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A count of zero or less adds no offsets and avoids a modulo by zero.
        if (mSpaceCount <= 0)
            return;

        int position = parent.getChildAdapterPosition(view);
        if (position % mSpaceCount == 0) {
            outRect.right = ScreenUtil.dip2px(parent.getContext(), 22);
        } else {
            outRect.left = ScreenUtil.dip2px(parent.getContext(), 22);
        }

    }
}
