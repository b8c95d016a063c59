/*
 * Renders handwriting strokes into a Bitmap. A scan of every coordinate picks a 48 or 76 pixel
 * size for each axis and a stroke width, then each stroke on the last page is drawn as a smoothed
 * path. The input nests pages, strokes and points, and a point's first two entries are x and y.
 */
package com.valravia.kousuan.module_mine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.valravia.android.base.manager.ApplicationContext;
import com.valravia.kousuan.module_mine.R;

import java.util.ArrayList;

public class PointToBitmap {
    private final static String TAG = PointToBitmap.class.getSimpleName();
    private Context mContext = ApplicationContext.getInstance().get();
    private int mBackgroundColor;
    private int mPaintColor;

    /**
     * Both colors are color resource ids resolved at draw time, not ARGB values; setPaintColor
     * takes the same kind.
     */
    public PointToBitmap(){
        this(R.color.transparent, R.color.color_black);
    }
    public PointToBitmap(int backgroundColor, int paintColor){
        mBackgroundColor = backgroundColor;
        mPaintColor = paintColor;
    }

    public Bitmap drawBitmap(ArrayList<ArrayList<ArrayList<ArrayList<Float>>>> writingPoints) {
        // A null or empty page list yields null instead of a bitmap.
        if (writingPoints!= null && writingPoints.size() > 0) {
            int[] maxPointValue = getMaxPointValue(writingPoints);
            // The 3px stroke is used only when either side is 76: max x 60 and max y 30 give a 76
            // by 48 bitmap with width 3.
            float strokeWidth = (Math.max(maxPointValue[0], maxPointValue[1]) == 76 ? 3f : 2f);

            Paint paint = new Paint();
            paint.setColor(mContext.getResources().getColor(mPaintColor));
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);    // set the join to round you want
            paint.setStrokeCap(Paint.Cap.ROUND);      // set the paint cap to round too
            paint.setStrokeWidth(strokeWidth);        // set the width

            Bitmap bitmap = Bitmap.createBitmap(maxPointValue[0], maxPointValue[1], Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(mContext.getResources().getColor(mBackgroundColor));

            // only the last page is drawn
            ArrayList<ArrayList<ArrayList<Float>>> page = writingPoints.get(writingPoints.size() - 1);
            for (ArrayList<ArrayList<Float>> line : page) {
                Path path = new Path();
                float pre_x = 0.0f;
                float pre_y = 0.0f;
                for (int index = 0; index < line.size(); index++) {
                    ArrayList<Float> point = line.get(index);
                    // The first point gets a zero-length segment, so a stroke of one point still
                    // leaves a round-capped dot.
                    if (index == 0) {
                        path.moveTo(point.get(0), point.get(1));
                        path.lineTo(point.get(0), point.get(1));
                    } else {
                        // Each later point adds a curve controlled by the previous point that ends
                        // halfway to the current one: previous (10,10) and current (20,30) give
                        // control (10,10) and end (15,20).
                        path.quadTo(pre_x, pre_y, (point.get(0) + pre_x) / 2.0f, (point.get(1) + pre_y) / 2.0f);
                    }
                    pre_x = point.get(0);
                    pre_y = point.get(1);
                }
                canvas.drawPath(path, paint);
            }
            return bitmap;
        }

        return null;
    }
    private int[] getMaxPointValue(ArrayList<ArrayList<ArrayList<ArrayList<Float>>>> writingPoints){
        float maxX = Float.MIN_VALUE;
        float maxY = Float.MIN_VALUE;

        // The size counts points on every page even though only the last page is drawn, and points
        // beyond 76 fall outside the bitmap.
        for (ArrayList<ArrayList<ArrayList<Float>>> page : writingPoints) {
            for (ArrayList<ArrayList<Float>> line : page) {
                for (ArrayList<Float> point : line) {
                    maxX = Math.max(point.get(0), maxX);
                    maxY = Math.max(point.get(1), maxY);
                }
            }
        }

        // canvas side is either 48 or 76
        return new int[]{(int)((maxX > 48.0F)? 76.0F : 48.0F), (int)((maxY > 48.0F)? 76.0F : 48.0F)};
    }

    public void setPaintColor(int paintColor) {
        this.mPaintColor = paintColor;
    }
}
