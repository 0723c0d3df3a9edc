package com.dallavan.hoavt.photo.facechanger.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dallavan.hoavt.photo.facechanger.Styles;

public class GradientTextView extends AppCompatTextView {

    private int startColor = Color.WHITE;
    private int endColor   = Color.BLACK;

    public GradientTextView(Context context) {
        super(context, null, -1);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
        initAttributes(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Index 0 and 1 of the styleable are read as start and end colours, so the attribute order in
     * that styleable must stay fixed.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray array = context.obtainStyledAttributes(attrs, Styles.Styleable.GradientTextViewStyle);
        startColor = array.getColor(0, Color.WHITE);
        endColor = array.getColor(1, Color.BLACK);
        array.recycle();
    }

    /**
     * The horizontal gradient spans the current width, so it is rebuilt only when the bounds
     * change; the shader is set after super so getWidth is up to date.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            getPaint().setShader(new LinearGradient(0, 0, getWidth(), 0, startColor, endColor, Shader.TileMode.CLAMP));
        }
    }
}
