/*
 * Stands in for AcharKit's FadeProgress (ir.acharkit.android.component.progress), a library no
 * registry serves: a loading view (used in XML) of three dots fading in and out in turn.
 */
package ir.acharkit.android.component.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class FadeProgress extends AbstractProgress {

    private static final int DOTS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public FadeProgress(Context context) {
        this(context, null);
    }

    public FadeProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadeProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFF757575);
    }

    @Override
    public void start() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(900);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(48 * density), widthMeasureSpec),
                resolveSize(Math.round(16 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) DOTS;
        float radius = Math.min(cell, getHeight()) / 3f;
        for (int i = 0; i < DOTS; i++) {
            // each dot is brightest when the phase passes its third of the cycle
            float distance = Math.abs(phase - (i + 0.5f) / DOTS);
            distance = Math.min(distance, 1f - distance);
            paint.setAlpha(Math.round(255 * Math.max(0.25f, 1f - 2f * distance)));
            canvas.drawCircle(cell * (i + 0.5f), getHeight() / 2f, radius, paint);
        }
    }
}
