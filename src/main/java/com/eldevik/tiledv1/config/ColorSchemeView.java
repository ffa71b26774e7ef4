/*
 * Draws a colour scheme's name on the left and one square swatch per palette colour packed against
 * the right edge. setData must run before the first draw: it fills a three-colour palette (grey
 * while disabled) and clears the swatches. onDraw then rebuilds the swatches lazily, sized to the
 * height available. Each swatch has a fill, a darker stroke and a gear icon tinted for contrast.
 * Icons are drawn and taps handled only when the scheme's name is "Custom". A tap on a swatch
 * opens a colour-picker dialog seeded with that colour, or shows a toast while the view is
 * disabled.
 */
package com.eldevik.tiledv1.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.eldevik.tiledv1.R;
import com.eldevik.tiledv1.WatchFaceState;
import com.eldevik.tiledv1.WearConfig;
import com.eldevik.tiledv1.paint.ThemePaints;

import java.util.ArrayList;

public class ColorSchemeView extends View {

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    private float textAscent;
    private float textHeight;

    private Paint[] colorPalette;

    private String mName = "Android Default";
    private TextPaint textPaint;

    private ArrayList<Swatch> swatches = null;
    private boolean enabled = true;

    public ColorSchemeView(Context context) {
        super(context);
        initPaints();
    }

    public ColorSchemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ColorSchemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * The text size is taken from a throwaway Button so the label matches button text. The
     * paddings are read once here, so later padding changes are not seen.
     */
    private void initPaints() {
        this.textPaint = new TextPaint();
        this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        Button b = new Button(this.getContext());
        float textSize = b.getTextSize();
        this.textPaint.setTextSize(textSize);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        // Font ascent is negative, so it is negated to give a positive distance above the
        // baseline.
        this.textAscent = -fontMetrics.ascent;
        this.textHeight = this.textAscent + fontMetrics.descent;

        this.paddingLeft = getPaddingLeft();
        this.paddingTop = getPaddingTop();
        this.paddingRight = getPaddingRight();
        this.paddingBottom = getPaddingBottom();
    }

    /**
     * Example: width 500, right padding 10, side 40 gives x 490 and step 60. i=0 spans 450 to 490
     * with palette colour 2, i=1 spans 390 to 430, and i=2 spans 330 to 370 with colour 0, so
     * colours run 0, 1, 2 from left to right.
     */
    private void createSwatches(int swatchSide, Context c) {
        swatches = new ArrayList<>();
        float x = (float) (getWidth() - paddingRight);
        float margin = swatchSide * 1.5f;
        int ii = 0;
        for (int i = 0; i < colorPalette.length; i++) {
            ii = colorPalette.length - 1 - i;
            Paint p = colorPalette[ii];
            float sW = x - (i * margin);
            RectF r = new RectF(sW - (float) swatchSide, (float) this.paddingTop, sW, (float) (this.paddingTop + swatchSide));
            Paint pp = new Paint(p);
            // The outline is the fill colour at 80% brightness.
            pp.setColor(ThemePaints.scaleBrightness(p.getColor(), 0.8f));
            pp.setStyle(Paint.Style.STROKE);
            pp.setStrokeWidth(5f);
            // mutate gives this swatch its own icon state, so tinting one does not tint the
            // others.
            Drawable icon = getContext().getResources().getDrawable(R.drawable.ic_gear).mutate();
            icon.setTint(ThemePaints.contrastColor(p.getColor()));
            swatches.add(new Swatch(r, p, pp, icon));
        }
    }

    public void disable() {
        // The swatches turn grey only at the next setData, which checks this flag.
        this.enabled = false;
        this.textPaint.setColor(Color.LTGRAY);
    }

    /** Undoes disable(); setData then colours the swatches again. */
    public void enable() {
        this.enabled = true;
        this.textPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: height 120 with top and bottom padding of 10 leaves 100; a text height of 40
        // gives spacing 30, placing the baseline at 30 + 10 + ascent.
        int availableHeight = (getHeight() - this.paddingTop) - this.paddingBottom;
        float textVSpacing = (((float) availableHeight) - this.textHeight) / 2f;
        canvas.drawText(this.mName, (float) this.paddingLeft, textVSpacing + ((float) this.paddingTop) + this.textAscent, this.textPaint);
        // Built on the first draw after setData, when getWidth reflects the laid-out size.
        if (swatches == null) {
            createSwatches(availableHeight, getContext());
        }
        for (Swatch s : swatches) {
            canvas.drawRect(s.bounds, s.fillPaint);
            // The corner radius is 10% of the available height.
            canvas.drawRoundRect(s.bounds, ((float) availableHeight) * 0.1f, ((float) availableHeight) * 0.1f, s.strokePaint);
            if (mName.equals("Custom")) {
                s.icon.setBounds(WatchFaceState.squareRect(s.bounds));
                s.icon.draw(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reserves two text lines plus vertical padding and keeps the width measured by super.
        int desiredHeight = getPaddingTop() + ((int) this.textHeight) * 2 + getPaddingBottom();
        setMeasuredDimension(getMeasuredWidth(), desiredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a touch-down on the "Custom" scheme is handled here.
        if (this.mName.equals("Custom") && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!this.enabled) {
                Toast.makeText(getContext(), "Purchase Premium to enable.", Toast.LENGTH_LONG).show();
                return false;
            }
            PointF ep = new PointF(event.getX(), event.getY());
            for (int i = 0; i < swatches.size(); i++) {
                Swatch s = swatches.get(i);
                if (s.bounds.contains(ep.x, ep.y)) {
                    Activity c = (Activity) getContext();
                    // 2 - i equals the palette index, because swatch i holds colour 2 - i; the
                    // cast requires the view's context to be an Activity.
                    com.jaredrummler.android.colorpicker.ColorPickerDialog.newBuilder().setColor(s.fillPaint.getColor()).setShowAlphaSlider(false).setDialogId(2 - i).show(c);
                    return true;
                }
            }
            return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * The scheme's name drives the "Custom" checks in onDraw and onTouchEvent; only the first
     * three colours are read.
     */
    public void setData(WearConfig.ColorScheme cs) {
        this.mName = cs.name();
        this.colorPalette = new Paint[3];
        for (int i = 0; i < this.colorPalette.length; i++) {
            this.colorPalette[i] = new Paint();
            if (!enabled) {
                this.colorPalette[i].setColor(Color.LTGRAY);
                continue;
            }
            this.colorPalette[i].setColor(cs.colors.get(i));
        }
        // Clearing the swatches makes the next onDraw rebuild them from the new palette.
        swatches = null;
    }

    /**
     * Holds one swatch's precomputed bounds, paints and icon so onDraw only draws them.
     */
    class Swatch {
        final RectF bounds;
        final Paint fillPaint;
        final Paint strokePaint;
        final Drawable icon;

        public Swatch(RectF bounds, Paint fillPaint, Paint strokePaint, Drawable icon) {
            this.bounds = bounds;
            this.fillPaint = fillPaint;
            this.strokePaint = strokePaint;
            this.icon = icon;
        }
    }
}
