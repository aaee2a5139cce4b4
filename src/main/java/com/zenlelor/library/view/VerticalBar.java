/*
 * Vertical level control drawn as two side-by-side columns of sixteen rounded segments, lit from
 * the bottom up to the current level. The level is a fraction from 0 to 1, set from code through
 * setLevel or from touch. Each update is clamped, optionally snapped to setSteps, and reported to
 * the listener. onSizeChanged places one segment pair at the bottom and onDraw walks it upward, so
 * sizing must happen before drawing.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class VerticalBar extends View {
    /**
     * One colour per segment from bottom to top; the length of this array sets the segment count.
     */
    private static final int[] levelColors;
    private float barGap;
    private float cornerRadius;
    private int inactiveColor;
    private LevelListener levelListener;
    private RectF leftRect;
    private float level = 0.8f;
    private Paint paint;
    private RectF rightRect;
    private int steps;

    static {
        levelColors = new int[]{-12786232, -12787250, -12788268, -12789541, -12790559, -12857369, -12858900, -12860176, -12861711, -12863247, -12865039, -12932623, -12934415, -12936463, -12938255, -12940303};
    }

    public VerticalBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.cornerRadius = 4.0f;
        this.inactiveColor = 860452280;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.FILL);
        this.leftRect = new RectF();
        this.rightRect = new RectF();
        // The gap between segments is 2 dp.
        this.barGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, getResources().getDisplayMetrics());
    }

    private void updateLevel(boolean fromUser, float level) {
        if (level > 1.0f) {
            level = 1.0f;
        } else if (level < 0.0f) {
            level = 0.0f;
        } else if (this.steps != 0) {
            // Truncates down to the step below. Example: steps 10 and 0.57 give 0.5. Zero steps
            // leave the value as is, and clamped values skip this because 0 and 1 already lie on
            // every step.
            level = ((float) ((int) (((float) this.steps) * level))) / ((float) this.steps);
        }
        // Flags a move into another of six equal bands. Example: 0.30 is band 1 and 0.35 is band
        // 2, so that change sets the flag. The listener is called even when the level does not
        // change.
        int currentStep = (int) (6.0f * level);
        int previousStep = (int) (6.0f * this.level);
        this.level = level;
        postInvalidate();
        if (this.levelListener != null) {
            this.levelListener.onLevelChanged(this, fromUser, level, currentStep != previousStep);
        }
    }

    public final void setLevel(float level) {
        updateLevel(false, level);
    }

    public final void setSteps(int steps) {
        this.steps = steps;
    }

    public final void setListener(LevelListener listener) {
        this.levelListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int colorCount = levelColors.length;
        float barHeight = this.leftRect.height();
        // The previous draw left the rectangles at the top segment, so they are moved back to the
        // bottom row first.
        float bottom = (((float) getHeight()) - ((float) getPaddingBottom())) - barHeight;
        this.leftRect.offsetTo(this.leftRect.left, bottom);
        this.rightRect.offsetTo(this.rightRect.left, bottom);
        // Y of the level within the padded area. Example: 320 px of content, no padding and level
        // 0.5 give 160.
        float levelY = (((float) getHeight()) - ((float) getPaddingBottom())) - ((this.level * ((float) ((getHeight() - getPaddingTop()) - getPaddingBottom()))));
        for (int i = 0; i < colorCount; i++) {
            if (i != 0) {
                this.leftRect.offset(0.0f, -(barHeight + this.barGap));
                this.rightRect.offset(0.0f, -(barHeight + this.barGap));
            }
            // A segment is lit once the level line is above its centre, so it needs to be at least
            // half covered.
            if (levelY < this.leftRect.centerY()) {
                this.paint.setColor(levelColors[i]);
                if (!isEnabled()) {
                    this.paint.setAlpha(64);
                } else {
                    this.paint.setAlpha(255);
                }
            } else {
                this.paint.setAlpha(255);
                this.paint.setColor(this.inactiveColor);
            }
            canvas.drawRoundRect(this.leftRect, this.cornerRadius, this.cornerRadius, this.paint);
            canvas.drawRoundRect(this.rightRect, this.cornerRadius, this.cornerRadius, this.paint);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        int colorCount = levelColors.length;
        // Each column gets half of the padded width minus one gap, and that gap separates the two
        // columns.
        float barWidth = ((((float) width) - this.barGap) - ((float) getPaddingLeft())) - ((float) getPaddingRight());
        barWidth /= 2.0f;
        // Sixteen segments share the padded height less fifteen gaps. Example: 336 px with 2 px
        // gaps gives (336 - 30) / 16 = 19.125 px per segment.
        float barHeight = ((((float) (height - getPaddingTop())) - ((float) getPaddingBottom())) - (this.barGap * ((float) (colorCount - 1)))) / ((float) colorCount);
        this.leftRect.set((float) getPaddingLeft(), (((float) height) - ((float) getPaddingBottom())) - barHeight, barWidth + ((float) getPaddingLeft()), ((float) height) - ((float) getPaddingBottom()));
        this.rightRect.set((((float) width) - ((float) getPaddingRight())) - barWidth, (((float) height) - ((float) getPaddingBottom())) - barHeight, ((float) width) - ((float) getPaddingRight()), ((float) height) - ((float) getPaddingBottom()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Height of the touch above the bottom padding as a fraction of the padded height;
                // points outside the area are clamped by updateLevel.
                updateLevel(true, ((((float) getHeight()) - ((float) getPaddingBottom())) - event.getY()) / ((float) ((getHeight() - getPaddingTop()) - getPaddingBottom())));
            // DOWN and MOVE fall through here, so every action returns true while enabled and the
            // view keeps getting the gesture.
            default:
                return true;
        }
    }
}
