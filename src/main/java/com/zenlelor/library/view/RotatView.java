/*
 * Rotary control whose value is an indicator angle from -150 to 150 degrees; a touch straight
 * above the centre maps to 0. A 300 degree arc fills up to the indicator. onSizeChanged must run
 * before drawing or touch handling, because it sets the centre, the arc rectangle and the bounds
 * of all four drawables. Dragging turns the touch point into an angle, holds it at the arc's ends
 * and notifies the listener. setProgress moves the dial from code without notifying.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlelor.library.crash.ScreenUtil;

import music.bass.booster.equalizer.R;

public class RotatView extends View {
    private final RectF arcBounds;
    private final int gapPx;
    private final Point tempPoint;
    private final Drawable thumbDrawable;
    float centerX;
    float centerY;
    private boolean dragging;
    private Drawable indicatorDisabledDrawable;
    private Drawable indicatorDrawable;
    private RotatListener listener;
    private Paint progressPaint;
    private int progressAngle;
    private final int strokeWidthPx;
    private final Drawable thumbPressedDrawable;
    private Paint trackPaint;

    public RotatView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Starts at the lowest end, which is fraction 0.
        this.progressAngle = -150;
        this.tempPoint = new Point();
        this.gapPx = ScreenUtil.dpToPx(getContext(), 3.0f);
        // gapPx and strokeWidthPx come from the same call, so the two are equal.
        this.strokeWidthPx = ScreenUtil.dpToPx(getContext(), 3.0f);
        this.thumbDrawable = getResources().getDrawable(R.drawable.equalizer_circle_thumb);
        this.thumbPressedDrawable = getResources().getDrawable(R.drawable.equalizer_circle_thumb_pressed);
        this.indicatorDrawable = getResources().getDrawable(R.drawable.equalizer_indicator);
        this.indicatorDisabledDrawable = getResources().getDrawable(R.drawable.equalizer_indicator_disabled);
        this.arcBounds = new RectF();
        this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeCap(Paint.Cap.ROUND);
        this.progressPaint.setStrokeWidth((float) this.strokeWidthPx);
        this.trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.trackPaint.setColor(Integer.MIN_VALUE);
        this.trackPaint.setStyle(Paint.Style.STROKE);
        this.trackPaint.setStrokeCap(Paint.Cap.ROUND);
        this.trackPaint.setStrokeWidth((float) (this.strokeWidthPx - 2));
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void notifyListener() {
        if (this.listener != null) {
            // Example: angle -150 gives 0, angle 0 gives 0.5 and angle 150 gives 1.
            this.listener.onRotate(this, ((float) (this.progressAngle + 150)) / 300.0f);
        }
    }

    public final void setProgress(double percentage) {
        // Example: 0.25 gives -75. The cast truncates toward zero, values outside 0..1 are not
        // clamped, and no listener is called.
        int angle = (int) ((300.0d * percentage) - 150.0d);
        if (this.progressAngle != angle) {
            this.progressAngle = angle;
            postInvalidate();
        }
    }

    public final void setListener(RotatListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        (this.dragging ? this.thumbPressedDrawable : this.thumbDrawable).draw(canvas);
        canvas.save();
        // Android arcs start at three o'clock and run clockwise. Rotating by 120 moves the start
        // so that the 300 degree sweep leaves its 60 degree gap centred at the bottom.
        canvas.rotate(120.0f, this.centerX, this.centerY);
        canvas.drawArc(this.arcBounds, 0.0f, 300.0f, false, this.trackPaint);
        if (!isEnabled()) {
            this.progressPaint.setAlpha(64);
        } else {
            this.progressPaint.setAlpha(255);
        }
        // The sweep is the angle shifted into 0..300, so -150 draws an empty arc and 150 a full
        // one.
        canvas.drawArc(this.arcBounds, 0.0f, (float) (this.progressAngle + 150), false, this.progressPaint);
        canvas.restore();
        canvas.save();
        canvas.rotate((float) this.progressAngle, this.centerX, this.centerY);
        (isEnabled() ? this.indicatorDrawable : this.indicatorDisabledDrawable).draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (width != 0 && height != 0) {
            this.centerX = (float) (width / 2);
            this.centerY = (float) (height / 2);
            // The arc's diameter is the smaller inner side minus two strokes. For example, 200x200
            // with no padding and a 9 px stroke gives 182.
            int circleDiameter = Math.min((width - getPaddingLeft()) - getPaddingRight(), (height - getPaddingTop()) - getPaddingBottom()) - (this.strokeWidthPx * 2);
            // Following the example above, 182 - 2*9 - 9 gives a 155 px thumb.
            int thumbDiameter = (circleDiameter - (this.gapPx * 2)) - this.strokeWidthPx;
            // Stop 0.8333 is 300/360, so the colours change over the visible sweep and return
            // across the gap. The canvas rotation in onDraw turns the gradient together with the
            // arc.
            SweepGradient gradient = new SweepGradient(this.centerX, this.centerY, new int[]{-12717644, -12860687, -12717644}, new float[]{0.0f, 0.8333333f, 1.0f});
            this.progressPaint.setShader(gradient);
            this.thumbDrawable.setBounds((width - thumbDiameter) / 2, (height - thumbDiameter) / 2, (width + thumbDiameter) / 2, (height + thumbDiameter) / 2);
            this.arcBounds.set((float) ((width - circleDiameter) / 2), (float) ((height - circleDiameter) / 2), (float) ((width + circleDiameter) / 2), (float) ((height + circleDiameter) / 2));
            this.indicatorDrawable.setBounds(this.thumbDrawable.copyBounds());
            this.thumbPressedDrawable.setBounds(this.thumbDrawable.copyBounds());
            this.indicatorDisabledDrawable.setBounds(this.thumbDrawable.copyBounds());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        if (!isEnabled()) {
            handled = false;
        } else {
            int angle;
            // Angle used when the touch lies outside the arc and the indicator is on the right half.
            int target = 150;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The arc's bounding rectangle is tested, so its corners also start a drag.
                    // Returning false here means the rest of this gesture is not delivered.
                    if (!this.arcBounds.contains(event.getX(), event.getY())) {
                        return false;
                    }
                    this.dragging = true;
                    // fall through to track the touch point
                case MotionEvent.ACTION_MOVE:
                    if (this.dragging) {
                        float x = event.getX();
                        float y = event.getY();
                        // Handled separately because the atan argument would divide by zero; these
                        // two cases also skip the jump check below.
                        if (y == this.centerY) {
                            if (x < this.centerX) {
                                this.progressAngle = -90;
                                postInvalidate();
                                notifyListener();
                                break;
                            } else {
                                this.progressAngle = 90;
                                postInvalidate();
                                notifyListener();
                                break;
                            }
                        }
                        // Measured clockwise from straight up. Above the centre atan already gives
                        // -90..90, and below it the value is moved by 180 toward the side of the
                        // touch. Example: a touch below and right at 45 degrees gives -45 + 180 =
                        // 135.
                        angle = (int) Math.toDegrees(Math.atan((double) ((this.centerX - x) / (y - this.centerY))));
                        if (y > this.centerY) {
                            if (x < this.centerX) {
                                angle -= 180;
                            } else {
                                angle += 180;
                            }
                        }
                        // Angles inside the bottom gap snap to -150 if the dial is at 0 or on the
                        // left half; otherwise the target stays 150.
                        if (angle >= -150 && angle <= 150) {
                            target = angle;
                        } else if (this.progressAngle <= 0) {
                            target = -150;
                        }
                        // A target more than 200 degrees from the current angle is ignored, so a
                        // drag through the gap cannot jump from one end to the other, e.g. from
                        // -150 to 150.
                        if (Math.abs(this.progressAngle - target) <= 200) {
                            this.progressAngle = target;
                            postInvalidate();
                            notifyListener();
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.dragging = false;
                    postInvalidate();
                    break;
            }
        }
        return handled;
    }
}
