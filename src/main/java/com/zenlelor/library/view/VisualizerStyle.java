/*
 * A contract that lets VisualizerView switch between drawing styles; the view passes a style its
 * size, its highlight state and the levels to draw through these calls.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;

/**
 * One way VisualizerView draws its levels. getBarCount is how many levels it asks for, a power of
 * two, and getScale caps a level at that share of the view's height.
 */
public interface VisualizerStyle {
    void setSize(Context context, int width, int height);

    void draw(Canvas canvas, int[] levels);

    void setHighlighted(boolean highlighted);

    boolean hasMultipleBars();

    int getBarCount();

    float getScale();
}
