/*
 * onDraw lays out a centred square five eighths of the shorter side. It strokes the square's
 * border, its corners and a laser line laserOffset below its top, writes the label, then schedules
 * a redraw of the square 20 ms later, so the laser keeps moving for as long as the view draws.
 * Setters only store values; they take effect on the next draw.
 */
package com.base.qrcodeimpl.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws the scan frame over the camera preview: its border, the corners, a moving laser line and
 * the label above or below it.
 */
public class ViewfinderView extends View {

    public enum TextLocation {
        TOP, BOTTOM
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int frameColor = Color.WHITE;
    private int cornerColor = Color.WHITE;
    private int laserColor = Color.GREEN;
    private String labelText;
    private TextLocation labelTextLocation = TextLocation.BOTTOM;
    /**
     * Pixels from the frame's top to the laser, kept between 0 and size minus 1.
     */
    private int laserOffset;

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewfinderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFrameColor(int frameColor) {
        this.frameColor = frameColor;
    }

    public void setCornerColor(int cornerColor) {
        this.cornerColor = cornerColor;
    }

    public void setLaserColor(int laserColor) {
        this.laserColor = laserColor;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public void setLabelTextLocation(TextLocation labelTextLocation) {
        this.labelTextLocation = labelTextLocation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dp = getResources().getDisplayMetrics().density;
        // Example: a 1080 by 1920 view gives size 675, left 202, top 622, right 877 and bottom
        // 1297.
        int size = Math.min(getWidth(), getHeight()) * 5 / 8;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        int right = left + size;
        int bottom = top + size;
        // Set again on every draw because drawing the label leaves the shared paint in FILL style.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp);
        paint.setColor(frameColor);
        canvas.drawRect(left, top, right, bottom, paint);
        // Each corner is two short thick strokes along the frame's edges.
        paint.setStrokeWidth(4 * dp);
        paint.setColor(cornerColor);
        float arm = size / 10f;
        // i picks the corner: even means left, odd means right, below 2 means top, otherwise
        // bottom; each arm points inward from there.
        for (int i = 0; i < 4; i++) {
            float x = i % 2 == 0 ? left : right;
            float y = i < 2 ? top : bottom;
            canvas.drawLine(x, y, x + (i % 2 == 0 ? arm : -arm), y, paint);
            canvas.drawLine(x, y, x, y + (i < 2 ? arm : -arm), paint);
        }
        paint.setStrokeWidth(2 * dp);
        paint.setColor(laserColor);
        canvas.drawLine(left, top + laserOffset, right, top + laserOffset, paint);
        // The step is a sixtieth of the frame, at least 1 pixel; with size 675 it is 11, and the
        // line wraps to the top once it passes the bottom.
        laserOffset = (laserOffset + Math.max(1, size / 60)) % size;
        if (labelText != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
            paint.setTextAlign(Paint.Align.CENTER);
            float gap = 24 * dp;
            // Text y is the baseline: TOP puts it gap above the frame, and BOTTOM adds one text
            // size so the top of the text sits about gap below.
            float y = labelTextLocation == TextLocation.TOP ? top - gap : bottom + gap + paint.getTextSize();
            canvas.drawText(labelText, getWidth() / 2f, y, paint);
        }
        // Moves the laser on.
        postInvalidateDelayed(20, left, top, right, bottom);
    }
}
