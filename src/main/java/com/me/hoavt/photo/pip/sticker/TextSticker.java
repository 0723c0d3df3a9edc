package com.me.hoavt.photo.pip.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import com.me.hoavt.photo.pip.layout.AssetUtils;

/**
 * A sticker that shows one or more lines of text (type 1), filled with a colour or a pattern.
 * Size and padding are kept as the slider progress that set them: the size in sp (12..70) and the
 * padding in dp around the text.
 */
public class TextSticker extends Sticker {
    /**
     * Only 18 and 19 are tested when drawing, so any other value, not just 17, draws left-aligned.
     */
    public static final int ALIGN_LEFT = 17;
    public static final int ALIGN_CENTER = 18;
    public static final int ALIGN_RIGHT = 19;
    public static final String NO_PATTERN = "ic_bag_0.png";

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    /**
     * Kept as one empty line to match the empty text, so measuring and drawing work before
     * setText.
     */
    private String[] lines = {""};
    private int align = ALIGN_CENTER;
    private int sizeProgress = 30;
    private int paddingProgress = 0;
    /**
     * 0 means unset; setText then centres in the parent view's own height.
     */
    private int parentHeight = 0;

    public TextSticker(View parent) {
        this(parent, -1);
    }

    public TextSticker(View parent, int index) {
        super(parent, index);
        textPaint.setColor(Color.WHITE);
        // Pixels are progress times scaledDensity, so the text follows the user's font scale. For
        // example, 30 at a scaledDensity of 2 gives 60 px.
        textPaint.setTextSize(sizeProgress * density());
    }

    private float density() {
        return parent == null ? 1f : parent.getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    public int getType() {
        return TYPE_TEXT;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // The old size is read before the change so keepCenter can hold the old centre still.
        float ow = getContentWidth(), oh = getContentHeight();
        // A zero width means the sticker had no size yet. It is then centred instead of kept in
        // place.
        boolean first = ow == 0;
        this.text = text == null ? "" : text;
        // The limit of -1 keeps trailing empty lines, so "a\n" is two lines and the height counts
        // both.
        this.lines = this.text.split("\n", -1);
        if (first && parent != null) {
            placeInCenter(parent.getWidth(), parentHeight > 0 ? parentHeight : parent.getHeight());
        } else {
            keepCenter(ow, oh);
        }
    }

    /** Centres the sticker in the parent's width and this height. */
    public void setParentHeight(int height) {
        this.parentHeight = height;
        if (parent != null) {
            // This centres the sticker again even if it had been moved.
            placeInCenter(parent.getWidth(), height);
        }
    }

    public void setTypeface(Typeface typeface) {
        float ow = getContentWidth(), oh = getContentHeight();
        textPaint.setTypeface(typeface);
        keepCenter(ow, oh);
    }

    /** Uses the font file assets/font/name, or the given path inside the assets. */
    public void setFontFromAsset(Context context, String name) {
        // A name with a slash is taken as a whole asset path, and "a.ttf" becomes "font/a.ttf".
        String path = name.contains("/") ? name : "font/" + name;
        // Typeface.createFromAsset throws when the asset cannot be read; the current typeface is
        // then kept.
        try {
            setTypeface(Typeface.createFromAsset(context.getAssets(), path));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** A plain colour; it replaces a pattern. */
    public void setTextColor(int color) {
        // A paint's shader takes the place of its colour, so the shader must go for the colour to
        // show.
        textPaint.setShader(null);
        textPaint.setColor(color);
        invalidate();
    }

    /** Fills the letters with the pattern assets/bg/name repeated; ic_bag_0.png clears it. */
    public void setPatternFromAsset(Context context, String name) {
        if (NO_PATTERN.equals(name)) {
            textPaint.setShader(null);
        } else {
            // If the bitmap does not load, the current fill stays, but the view is still redrawn.
            Bitmap pattern = AssetUtils.loadBitmap(context, "bg/" + name);
            if (pattern != null) {
                textPaint.setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }
        }
        invalidate();
    }

    /** 17 left, 18 centre, 19 right. */
    public void setTextAlign(int align) {
        this.align = align;
        invalidate();
    }

    public int getTextAlign() {
        return align;
    }

    /** The size slider's progress, in sp. */
    public void setTextSize(int progress) {
        float ow = getContentWidth(), oh = getContentHeight();
        this.sizeProgress = progress;
        textPaint.setTextSize(progress * density());
        keepCenter(ow, oh);
    }

    /** The padding slider's progress, in dp around the text. */
    public void setTextPadding(int progress) {
        float ow = getContentWidth(), oh = getContentHeight();
        this.paddingProgress = progress;
        // Padding changes the content size, so the centre is kept as for the size.
        keepCenter(ow, oh);
    }

    /** The padding progress, shown on the padding slider. */
    public int getPaddingProgress() {
        return paddingProgress;
    }

    /** The size progress, shown on the size slider. */
    public int getSizeProgress() {
        return sizeProgress;
    }

    private float padding() {
        // Padding uses density, not scaledDensity, so the font scale does not change it. For
        // example, 10 at a density of 2 is 20 px on each side.
        return paddingProgress * (parent == null ? 1f : parent.getResources().getDisplayMetrics().density);
    }

    private float textWidth() {
        float max = 0;
        for (String line : lines) {
            // The widest line sets the content width, and the other lines are aligned within it.
            max = Math.max(max, textPaint.measureText(line));
        }
        return max;
    }

    private float lineHeight() {
        return textPaint.getFontSpacing();
    }

    @Override
    protected float getContentWidth() {
        // The empty text has zero size; setText reads that as "not yet placed".
        return text.isEmpty() ? 0 : textWidth() + 2 * padding();
    }

    @Override
    protected float getContentHeight() {
        // For example, 3 lines at 40 px spacing with 20 px padding gives 3*40 + 40 = 160.
        return text.isEmpty() ? 0 : lines.length * lineHeight() + 2 * padding();
    }

    @Override
    protected void drawContent(Canvas canvas, int alpha) {
        float width = textWidth();
        float pad = padding();
        // ascent() is negative, so this puts the first baseline one ascent below the top padding.
        float y = pad - textPaint.ascent();
        int savedAlpha = textPaint.getAlpha();
        // setAlpha replaces the paint colour's alpha while drawing; it is restored after the loop
        // so the set colour is not lost.
        textPaint.setAlpha(alpha);
        for (String line : lines) {
            float x = pad;
            if (align == ALIGN_CENTER) {
                // The gap is halved to centre a shorter line inside the widest one.
                x += (width - textPaint.measureText(line)) / 2f;
            } else if (align == ALIGN_RIGHT) {
                x += width - textPaint.measureText(line);
            }
            canvas.drawText(line, x, y, textPaint);
            y += lineHeight();
        }
        textPaint.setAlpha(savedAlpha);
    }
}
