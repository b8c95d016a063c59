package com.valravia.camera.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描框: four white corner marks over the camera preview, showing where to put the sums.
 */
public class ViewfinderView extends View {

    //框距离边缘的距离
    private static final int FRAME_MARGIN_DP = 24;
    //角标长度
    private static final int CORNER_LENGTH_DP = 28;
    //角标宽度
    private static final int CORNER_WIDTH_DP = 4;

    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewfinderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read once; dp sizes are turned into pixels with it on each draw.
        density = context.getResources().getDisplayMetrics().density;
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float margin = FRAME_MARGIN_DP * density;
        float length = CORNER_LENGTH_DP * density;
        float width = CORNER_WIDTH_DP * density;
        float left = margin;
        float top = margin;
        float right = getWidth() - margin;
        float bottom = getHeight() - margin;
        // No marks if the frame cannot fit two corner lengths per side. At density 3, margin is 72
        // px and length 84 px, so the view needs to be at least 312 px each way.
        if (right - left < length * 2 || bottom - top < length * 2) {
            return;
        }
        // top left
        canvas.drawRect(left, top, left + length, top + width, cornerPaint);
        canvas.drawRect(left, top, left + width, top + length, cornerPaint);
        // top right
        canvas.drawRect(right - length, top, right, top + width, cornerPaint);
        canvas.drawRect(right - width, top, right, top + length, cornerPaint);
        // bottom left
        canvas.drawRect(left, bottom - width, left + length, bottom, cornerPaint);
        canvas.drawRect(left, bottom - length, left + width, bottom, cornerPaint);
        // bottom right
        canvas.drawRect(right - length, bottom - width, right, bottom, cornerPaint);
        canvas.drawRect(right - width, bottom - length, right, bottom, cornerPaint);
    }
}
