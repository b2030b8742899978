/*
 * Stand-in for the SparkButton library (not served here): a small toggle view. A tap flips the
 * checked state, draws it (a filled star when checked, an outline when not) and reports the new
 * state to the listener.
 */
package com.varunest.sparkbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A toggle that flips its state on each tap. Unlike the library button, which animates a tap, this
 * stub sends the start, event and end calls at once, and it draws a star instead of the library's
 * images.
 */
public class SparkButton extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private boolean checked;
    private int activeColor = Color.rgb(0xFB, 0xC0, 0x2D);
    private int inactiveColor = Color.rgb(0x9E, 0x9E, 0x9E);
    private SparkEventListener listener;

    public SparkButton(Context context) {
        this(context, null);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> {
            setChecked(!checked);
            if (listener != null) {
                listener.onEventAnimationStart(this, checked);
                listener.onEvent(this, checked);
                listener.onEventAnimationEnd(this, checked);
            }
        });
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setColors(int startColor, int endColor) {
        activeColor = startColor;
        inactiveColor = endColor;
        invalidate();
    }

    public void setEventListener(SparkEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float outer = Math.min(cx, cy) * 0.9f, inner = outer * 0.45f;
        star.reset();
        for (int i = 0; i < 10; i++) {
            double a = Math.PI / 2 + i * Math.PI / 5;
            float r = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(a)), y = cy - (float) (r * Math.sin(a));
            if (i == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.close();
        paint.setColor(checked ? activeColor : inactiveColor);
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(outer * 0.15f);
        canvas.drawPath(star, paint);
    }
}
