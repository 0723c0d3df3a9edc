/*
 * Text view whose glyphs are painted with a horizontal linear gradient. The gradient runs from
 * startColor at the left edge to endColor at the right edge and is clamped beyond those edges.
 * Colors come from XML attributes in the two constructors that receive an AttributeSet; the
 * single-argument constructor keeps the white-to-black defaults. Because the gradient depends on
 * the view's width, the shader is rebuilt in onLayout whenever the bounds change.
 */
package com.dallavan.hoavt.photo.facechanger.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.tool.photoblender.facechanger.R;

public class GradientTextView extends AppCompatTextView {

    private int startColor = Color.WHITE;
    private int endColor   = Color.BLACK;

    public GradientTextView(Context context) {
        super(context, null, android.R.attr.textViewStyle);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
        initAttributes(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Reads android:startColor and android:endColor from the view's attributes.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // With no attributes the white and black defaults stay in place.
        if (attrs == null) return;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GradientTextViewStyle);
        startColor = array.getColor(R.styleable.GradientTextViewStyle_android_startColor, Color.WHITE);
        endColor = array.getColor(R.styleable.GradientTextViewStyle_android_endColor, Color.BLACK);
        array.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The shader spans 0 to the current width, e.g. a 200 px wide view fades across exactly
        // 200 px. Rebuilding it only when changed is true avoids a new shader on every layout
        // pass.
        if (changed) {
            getPaint().setShader(new LinearGradient(0, 0, getWidth(), 0, startColor, endColor, Shader.TileMode.CLAMP));
        }
    }
}
