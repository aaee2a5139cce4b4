/*
 * Animates sixteen concentric jagged circles that contract toward an inner radius and then expand
 * back. The levels passed to draw only decide whether anything is drawn; their values are not
 * read. Ring 0 leads, and every other ring copies its neighbour's previous radius each frame, so
 * the rings trail one another by one frame. Each ring also gets a random rotation per frame, so
 * its jagged outline changes every time.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DiscretePathEffect;
import android.graphics.Paint;

import java.util.Arrays;
import java.util.Random;

public final class RingVisualizer implements VisualizerStyle {
    private final int ringCount;
    private final float[] radii;
    private final int maxAlpha;
    private DiscretePathEffect[] effects;
    private float centerX;
    private float centerY;
    private float innerRadius;
    private float outerRadius;
    private float radiusStep;
    private Paint paint;
    private boolean reversed;
    Random random;

    public RingVisualizer() {
        this.ringCount = 16;
        this.radii = new float[this.ringCount];
        this.maxAlpha = 255;
        this.effects = new DiscretePathEffect[this.ringCount];
        this.radiusStep = 6.0f;
        this.reversed = false;
        this.random = new Random();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStrokeWidth(1.0f);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(-12786232);
    }

    @Override
    public final void setSize(Context context, int width, int height) {
        if (width != 0 && height != 0) {
            // Example: a 400 by 300 view gives an outer radius of 179 and an inner radius of 35.8.
            this.outerRadius = (float) ((Math.max(width, height) / 2) - 21);
            this.innerRadius = this.outerRadius * 0.2f;
            this.centerX = (float) (width / 2);
            this.centerY = (float) (height / 2);
            Arrays.fill(this.radii, this.outerRadius);
            for (int i = 0; i < this.effects.length; i++) {
                // Index i gets segment length 1 + i/2 and deviation i + 1, so higher indices are
                // coarser and more ragged.
                this.effects[i] = new DiscretePathEffect(((float) i) * 0.5f + 1.0f, i + 1);
            }
        }
    }

    @Override
    public final void draw(Canvas canvas, int[] levels) {
        if (levels != null && levels.length != 0) {
            int i;
            for (i = 0; i < this.ringCount; i++) {
                float radius = this.radii[i];
                // While shrinking, ring 0 gets the most ragged effect and ring 15 the smoothest;
                // while growing, the order is swapped.
                if (this.reversed) {
                    this.paint.setPathEffect(this.effects[i]);
                } else {
                    this.paint.setPathEffect(this.effects[(this.ringCount - 1) - i]);
                }
                // Fades from 255 for ring 0 down to 75 for ring 15.
                this.paint.setAlpha(255 - (i * 12));
                canvas.save();
                canvas.rotate((float) this.random.nextInt(360), this.centerX, this.centerY);
                canvas.drawCircle(this.centerX, this.centerY, radius, this.paint);
                canvas.restore();
            }
            // Once the last ring is back at the outer radius after growing, shrinking starts again
            // in the same frame.
            if (radii[ringCount - 1] == outerRadius) {
                reversed = false;
            }
            // Shrink the rings until the last one reaches the inner radius, then grow them back.
            if (!this.reversed) {
                // The exact comparison works because Math.max clamps ring 0 to innerRadius and
                // that value is then copied down the array. With the example radii and a step of
                // 6, ring 0 takes 24 frames to reach the inner radius and the last ring 15 more.
                if (this.radii[this.ringCount - 1] == this.innerRadius) {
                    this.reversed = true;
                } else {
                    this.radii[0] = Math.max(this.innerRadius, this.radii[0] - this.radiusStep);
                    for (i = this.ringCount - 1; i > 0; i--) {
                        this.radii[i] = this.radii[i - 1];
                    }
                    return;
                }
            }
            this.radii[0] = Math.min(this.outerRadius, this.radii[0] + this.radiusStep);
            for (i = this.ringCount - 1; i > 0; i--) {
                this.radii[i] = this.radii[i - 1];
            }
        }
    }

    @Override
    public final void setHighlighted(boolean enable) {
        // Turning highlight off puts every ring back at the outer radius; turning it on changes
        // nothing.
        if (!enable) {
            this.reversed = false;
            Arrays.fill(this.radii, this.outerRadius);
        }
    }

    @Override
    public final boolean hasMultipleBars() {
        return true;
    }

    @Override
    public final int getBarCount() {
        // A fixed 32, so VisualizerView allocates 32 levels for this style.
        return 32;
    }

    @Override
    public final float getScale() {
        return 1.0f;
    }
}
