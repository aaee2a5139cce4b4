/*
 * Shows audio levels with one of three drawing styles and turns raw waveform bytes into the
 * per-bar levels those styles draw. feedWaveform runs the transform, scales each magnitude to the
 * view height and averages it with the previous frame before redrawing. onSizeChanged and
 * setRenderer size the current style and reset the level array to its bar count. Horizontal swipes
 * cycle the styles and store the chosen index through AppSettings, while a tap is passed on as a
 * click.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlelor.library.equalizer.AppSettings;
import com.zenlelor.library.equalizer.Fft;
import com.zenlelor.library.math.Complex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VisualizerView extends View {
    /**
     * Static, so every VisualizerView shares these style objects and whatever sizes and colours
     * were last set on them. The list order defines the indices that switchRenderer saves.
     */
    private static List renderers = new ArrayList();

    static {
        renderers.add(new BlockVisualizer());
        renderers.add(new PeakVisualizer());
        renderers.add(new RingVisualizer());
    }

    private Fft analyzer;
    private boolean enabled;
    private boolean detached;
    private int[] levels;
    private VisualizerStyle renderer;
    private int viewHeight;
    private int viewWidth;

    public VisualizerView(Context context) {
        super(context);
        this.renderer = (VisualizerStyle) renderers.get(0);
        this.enabled = true;
        this.analyzer = new Fft();
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.renderer = (VisualizerStyle) renderers.get(0);
        this.enabled = true;
        this.analyzer = new Fft();
    }

    public final void switchRenderer(int direction) {
        int index = renderers.indexOf(this.renderer);
        // Direction 2 moves to the next style and 1 to the previous one, both wrapping around; any
        // other value reapplies the current style. Example: from index 2, direction 2 gives 0.
        if (direction == 2) {
            index++;
            if (index >= renderers.size()) {
                index = 0;
                setRenderer(index);
                AppSettings.getInstance().saveRenderer(index);
                return;
            }
        }
        if (direction == 1) {
            index--;
            if (index < 0) {
                index = renderers.size() - 1;
            }
        }
        setRenderer(index);
        AppSettings.getInstance().saveRenderer(index);
    }

    public final void setVisualizerEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (!enabled) {
                // Disabling clears the levels to zeros, so the next frame draws an empty display.
                this.levels = new int[this.renderer.getBarCount()];
            }
            this.renderer.setHighlighted(enabled);
            postInvalidate();
        }
    }

    public final void feedWaveform(byte[] waveformData, boolean showRealtimeData) {
        int multiplier = 0;
        // Frames are skipped while disabled or detached, or when the style does not draw multiple
        // bars.
        if (this.enabled && !this.detached && this.renderer != null && this.renderer.hasMultipleBars()) {
            multiplier = 1;
        }
        if (multiplier != 0) {
            multiplier = this.renderer.getBarCount();
            if (multiplier <= 1) {
                postInvalidate();
            } else if (showRealtimeData) {
                int i;
                int[] newLevels;
                Complex[] complexes = new Complex[multiplier];
                // Reads the first barCount bytes, so waveformData must hold at least that many.
                for (i = 0; i < multiplier; i++) {
                    complexes[i] = new Complex(waveformData[i]);
                }
                this.analyzer.fft(complexes, multiplier);
                if (this.levels == null) {
                    this.levels = new int[multiplier];
                }
                newLevels = new int[multiplier];
                float levelScale = ((float) this.viewHeight) / 256.0f;
                // i is reused here as the cap on any level for this style.
                i = (int) (((float) this.viewHeight) * this.renderer.getScale());
                // Average the new magnitude with the previous level to smooth the animation.
                for (multiplier = 0; multiplier < newLevels.length; multiplier++) {
                    // Example: height 400 and scale 0.7 give a cap of 280 and a factor of 1.5625.
                    // A magnitude of 100 gives 156, halved to 78; adding half of an old level of
                    // 60 gives 108.
                    newLevels[multiplier] = (((int) Math.min(complexes[multiplier].getMagnitude() * levelScale, i)) / 2) + (this.levels[multiplier] / 2);
                }
                this.levels = newLevels;
                postInvalidate();
            } else {
                // With realtime data off, levels drop to zero instead of keeping the last frame.
                if (this.levels != null) {
                    Arrays.fill(this.levels, 0);
                } else {
                    this.levels = new int[multiplier];
                }
                postInvalidate();
            }
        }
    }

    public final void setRenderer(int index) {
        // The modulo lets a stored index past the end still select a style. setSize is skipped
        // before layout, and onSizeChanged does it later.
        this.renderer = (VisualizerStyle) renderers.get(index % renderers.size());
        if (getWidth() > 0) {
            this.renderer.setSize(getContext(), getWidth(), getHeight());
        }
        this.renderer.setHighlighted(this.enabled);
        this.levels = new int[this.renderer.getBarCount()];
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.detached = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.renderer.draw(canvas, this.levels);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.viewHeight = height;
        this.viewWidth = width;
        this.renderer.setSize(getContext(), width, height);
        this.levels = new int[this.renderer.getBarCount()];
    }

    float touchStartX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // A horizontal swipe switches the renderer, a tap counts as a click.
                if (isEnabled() && event.getX() - touchStartX > 50f) {
                    switchRenderer(2);
                } else if (isEnabled() && touchStartX - event.getX() > 50f) {
                    switchRenderer(1);
                } else {
                    callOnClick();
                }
        }
        // Consuming every event keeps ACTION_DOWN arriving, so touchStartX is set for each
        // gesture.
        return true;
    }
}
