/*
 * Draws a 270-degree ring arc whose stroke fades in from transparent, over a wider blurred glow
 * arc, and spins the whole view without end. The constructor builds both paints and an infinite
 * linear animator on the view's rotation. onSizeChanged fits sweep gradients to the view centre
 * and derives the start angle. onDraw starts the animator on first draw, then paints glow and body
 * over the same bounds. Detaching cancels the animator, and the next onDraw restarts it because a
 * cancelled animator no longer reports started.
 */
package dallafen.frisian.istar;

import androidx.core.content.res.ResourcesCompat;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class GradientCircularProgressBar extends View {
    public int[] bodyColors;
    public RectF arcBounds;
    public Paint bodyPaint;
    public float strokeWidth;
    public int startAngle;
    public Paint glowPaint;
    public float[] gradientStops;
    public int[] glowColors;
    public float arcInset;
    public float glowStrokeWidth;
    public ObjectAnimator rotationAnimator;
    public SweepGradient bodyGradient;
    public SweepGradient glowGradient;


    public GradientCircularProgressBar(Context context, AttributeSet attr) {
        super(context, attr);
        startAngle = 0;

        // Software rendering is set because BlurMaskFilter, used by the glow paint, is not applied
        // under hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        final int bodyColor = ResourcesCompat.getColor(getResources(), R.color.neon_body, null),
                glowColor = ResourcesCompat.getColor(getResources(), R.color.neon_glow, null);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Sizes are given in dp and converted to pixels once; at density 2.0 this gives a 24 px
        // stroke, a 60 px inset and a 72 px glow.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, metrics);
        arcInset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics);
        glowStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, metrics);


        arcBounds = new RectF();

        bodyPaint = new Paint();
        bodyPaint.setAntiAlias(true);
        bodyPaint.setColor(bodyColor);
        bodyPaint.setStrokeWidth(strokeWidth);
        bodyPaint.setStyle(Paint.Style.STROKE);
        bodyPaint.setStrokeJoin(Paint.Join.ROUND);

        bodyPaint.setStrokeCap(Paint.Cap.ROUND);


        glowPaint = new Paint();
        glowPaint.set(bodyPaint);
        glowPaint.setColor(glowColor);
        glowPaint.setStrokeWidth(glowStrokeWidth);
        glowPaint.setMaskFilter(new BlurMaskFilter(strokeWidth, BlurMaskFilter.Blur.NORMAL));

        bodyColors = new int[]{Color.TRANSPARENT, bodyColor};
        // Both gradients ramp from transparent at 0 to full colour at 0.375 of the sweep, which is
        // the first 135 degrees clockwise from 3 o'clock, and stay solid after that.
        gradientStops = new float[]{0f, .375F};
        glowColors = new int[]{Color.TRANSPARENT, glowColor};
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "rotation", new float[]{0.0f, 360.0f});
        objectAnimator.setDuration(1200);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator = objectAnimator;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);


        // w / 2 is integer division, so for an odd width the gradient centre sits half a pixel
        // left of xCenter.
        float centerX = w / 2, centerY = h / 2;
        bodyGradient = new SweepGradient(centerX, centerY, bodyColors, gradientStops);
        glowGradient = new SweepGradient(centerX, centerY, glowColors, gradientStops);
        bodyPaint.setShader(bodyGradient);
        glowPaint.setShader(glowGradient);

        float xCenter = w / 2.0F;

        // startAngle is ceil(asin(arcInset / (w/2 - arcInset))) in degrees; for w = 300 px and
        // arcInset = 30 px that is asin(30/120) ≈ 14.48, giving 15. When the ratio leaves [-1, 1],
        // asin returns NaN and the int cast gives 0.
        float b = xCenter - arcInset;
        double a = Math.asin(arcInset / b);
        startAngle = (int) Math.ceil(Math.toDegrees(a));


    }


    @Override
    public final void onDraw(Canvas canvas) {
        if (!rotationAnimator.isStarted()) {
            rotationAnimator.start();
        }
        canvas.rotate(0, getWidth() / 2, getHeight() / 2);
        arcBounds.set(arcInset, arcInset, getWidth() - arcInset, getHeight() - arcInset);
        canvas.drawArc(arcBounds, startAngle, 270.0F, false, glowPaint);
        canvas.drawArc(arcBounds, startAngle, 270.0F, false, bodyPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        rotationAnimator.cancel();
        super.onDetachedFromWindow();
    }
}
