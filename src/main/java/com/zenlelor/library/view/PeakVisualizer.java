/*
 * Draws a thin bar for each level, growing up from the bottom edge, with a dot above it that marks
 * a falling peak. setSize fixes the bar count, the left offset, the vertical gradient and the
 * per-bar peak and age arrays. draw updates every peak once per call, so the speed of the fall
 * depends on how often frames are drawn.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.zenlelor.library.crash.ScreenUtil;

public final class PeakVisualizer implements VisualizerStyle {
    private float barWidth;
    private int barCount;
    private float gap;
    private int gravity;
    private int height;
    private int[] peaks;
    private int[] peakAges;
    private int levelCount;
    private Paint paint;
    private float leftOffset;
    private int maxHeight;

    public PeakVisualizer() {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.gravity = 1;
        this.paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public final void setSize(Context context, int width, int height) {
        int shift;
        this.barWidth = ScreenUtil.dpToPx(context, 4.0f);
        this.gap = ScreenUtil.dpToPx(context, 4.0f);
        this.barCount = (int) ((((float) width) + this.gap) / (this.barWidth + this.gap));
        this.leftOffset = (((float) width) - ((this.barWidth * ((float) this.barCount)) + (this.gap * ((float) (this.barCount - 1))))) / 2.0f;
        // Bars are capped at the view height less two gaps.
        this.maxHeight = (int) (((float) height) - (this.gap * 2.0f));
        this.peaks = new int[this.barCount];
        this.peakAges = new int[this.barCount];
        // Round the bar count up to a power of two.
        for (shift = 0; this.barCount > 1 << shift; shift++) {
        }
        this.levelCount = 1 << shift;
        this.height = height;
        this.paint.setStrokeWidth(this.barWidth);
        Shader shader =
                new LinearGradient(width / 2, 0.0f, width / 2, height, -12860687, -12717644, Shader.TileMode.CLAMP);
        this.paint.setShader(shader);
    }

    @Override
    public final void draw(Canvas canvas, int[] levels) {
        if (levels != null && levels.length != 0) {
            int minPeak = (int) (((3.0f * this.gap) / 2.0f));
            for (int i = 0; i < this.barCount; i++) {
                int age = this.peakAges[i];
                // The peak falls by age squared over two with integer division, so on successive
                // frames it drops 0, 0, 2, 4, 8, 12 px. A level that reaches the peak minus
                // minPeak lifts the peak and restarts the fall.
                this.peaks[i] = this.peaks[i] - ((this.gravity * age) * age) / 2;
                this.peakAges[i] = age + 1;
                if (this.peaks[i] <= levels[i] + minPeak) {
                    this.peaks[i] = levels[i] + minPeak;
                    this.peakAges[i] = 0;
                }
                float offset = this.leftOffset + ((this.barWidth + this.gap) * ((float) i));
                float center = (this.barWidth / 2.0f) + offset;
                // The dot is never drawn below three bar widths and the bar is at least two bar
                // widths tall, so zero levels still show something.
                canvas.drawPoint(center,
                        (float) (this.height - Math.max((int) this.barWidth * 3, this.peaks[i])), this.paint);
                canvas.drawLine(center, (float) this.height,
                        center, (float) (this.height - Math.max((int) this.barWidth * 2, Math.min(this.maxHeight, levels[i]))), this.paint);
            }
        }
    }

    @Override
    public final void setHighlighted(boolean highlighted) {
        // Alpha 204 of 255 dims the gradient while not highlighted.
        this.paint.setAlpha(highlighted ? 255 : 204);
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
        return 0.8f;
    }
}
