/*
 * Draws a column of short horizontal segments for each level, mirrored above and below the
 * vertical middle of the view. setSize works out how many columns fit and where they start, then
 * rounds that count up to a power of two, which it reports as the bar count. draw reads one level
 * per column and turns it into a segment count. setHighlighted rewrites the alpha of the colour
 * array shared by all columns.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zenlelor.library.crash.ScreenUtil;

public final class BlockVisualizer implements VisualizerStyle {
    private float blockSize;
    private final int[] colors;
    private int columnCount;
    private float lowerBaseY;
    private int levelCount;
    private Paint paint;
    private int rowCount;
    private float segmentHeight;
    private float spacing;
    private float startX;

    private float upperBaseY;

    private int viewHeight;
    private int viewWidth;

    public BlockVisualizer() {
        this.colors = new int[]{-12785978, -14251094, -16104090, -15521214};
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public final void setSize(Context context, int width, int height) {
        this.blockSize = ScreenUtil.dpToPx(context, 12.0f);
        this.segmentHeight = ScreenUtil.dpToPx(context, 3.0f);
        this.spacing = ScreenUtil.dpToPx(context, 2.0f);
        // Each column takes blockSize plus one spacing and the last needs no trailing spacing, so
        // one spacing is added first. Example: width 400, blockSize 12 and spacing 2 give 402/14 =
        // 28 columns using 390 px, so startX is 5.
        this.columnCount = (int) ((((float) width) + this.spacing) / (this.blockSize + this.spacing));
        this.rowCount = (int) (((((float) (height / 2)) - this.spacing) + this.spacing) / (this.segmentHeight + this.spacing));
        this.startX = (((float) width) - ((this.blockSize * ((float) this.columnCount)) + (this.spacing * ((float) (this.columnCount - 1))))) / 2.0f;
        // Both halves start one spacing away from the middle, leaving a gap of two spacings
        // between them.
        this.upperBaseY = ((float) (height / 2)) - this.spacing;
        this.lowerBaseY = ((float) (height / 2)) + this.spacing;
        this.viewHeight = height;
        this.viewWidth = width;
        // Round the column count up to a power of two.
        int shift = 0;
        // Example: 28 columns give levelCount 32, and 0 columns give 1, so hasMultipleBars is
        // false.
        while (true) {
            if (this.columnCount <= 1 << shift) {
                this.levelCount = 1 << shift;
                this.paint.setStrokeWidth(this.segmentHeight);
                return;
            }
            shift++;
        }
    }

    @Override
    public final void draw(Canvas canvas, int[] levels) {
        if (levels != null && levels.length != 0) {
            // Reads levels up to columnCount - 1; an array sized from getBarCount is long enough
            // because that count is rounded up from columnCount.
            for (int i = 0; i < this.columnCount; i++) {
                int l;
                float c;
                float x1 = this.startX + ((this.blockSize + this.spacing) * ((float) i));
                float x2 = x1 + this.blockSize;
                float lower = this.upperBaseY;
                // The added and subtracted spacing cancel, leaving half the level divided by one
                // segment pitch. With segmentHeight 3 and spacing 2, a level of 50 gives 25/5 = 5
                // segments, and a zero level still draws one.
                int segments = (int) (((((float) (levels[i] / 2)) - this.spacing) + this.spacing) / (this.segmentHeight + this.spacing));
                int count = Math.max(1, segments);
                // Upper half grows upwards from the middle.
                for (l = 0; l < count; l++) {
                    int color;
                    // The segment furthest from the middle gets colors[0], the next two get
                    // colors[1] and colors[2], and all others get colors[3].
                    if (l == count - 1) {
                        color = this.colors[0];
                    } else if (l == count - 2) {
                        color = this.colors[1];
                    } else if (l == count - 3) {
                        color = this.colors[2];
                    } else {
                        color = this.colors[3];
                    }
                    this.paint.setColor(color);
                    c = lower - (((float) l) * (this.segmentHeight + this.spacing));
                    // The stroke is segmentHeight thick and centred on the line, so moving up by
                    // half of it puts the segment's bottom edge at c.
                    canvas.drawLine(x1, c - (this.segmentHeight / 2.0f), x2, c - (this.segmentHeight / 2.0f), this.paint);
                }
                // Lower half mirrors it downwards.
                lower = this.lowerBaseY;
                for (l = 0; l < count; l++) {
                    int color;
                    if (l == count - 1) {
                        color = this.colors[0];
                    } else if (l == count - 2) {
                        color = this.colors[1];
                    } else if (l == count - 3) {
                        color = this.colors[2];
                    } else {
                        color = this.colors[3];
                    }
                    this.paint.setColor(color);
                    c = lower + (((float) l) * (this.segmentHeight + this.spacing));
                    canvas.drawLine(x1, c + (this.segmentHeight / 2.0f), x2, c + (this.segmentHeight / 2.0f), this.paint);
                }
            }
        }
    }

    @Override
    public final void setHighlighted(boolean highlighted) {
        // Keeps the RGB bits and sets the top byte to 0xFF or 0x80; the result is stored back into
        // colors, so it lasts until the next call.
        int alpha = highlighted ? -16777216 : Integer.MIN_VALUE;
        for (int i = 0; i < this.colors.length; i++) {
            this.colors[i] = (this.colors[i] & 16777215) | alpha;
        }
    }

    @Override
    public final boolean hasMultipleBars() {
        return this.levelCount > 1;
    }

    @Override
    public final int getBarCount() {
        return this.levelCount;
    }

    @Override
    public final float getScale() {
        return 0.7f;
    }
}
