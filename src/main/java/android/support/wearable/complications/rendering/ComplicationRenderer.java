package android.support.wearable.complications.rendering;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Handler;
import android.os.Looper;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationText;
import android.support.wearable.complications.rendering.utils.ShortTextLayoutHelper;
import android.support.wearable.complications.rendering.utils.SmallImageLayoutHelper;
import android.text.Layout;
import android.text.TextPaint;

import java.util.Objects;

/**
 * Renders a single complication.
 */
@TargetApi(24)
public class ComplicationRenderer {
    private final Context mContext;
    private final Rect bounds = new Rect();
    private CharSequence noDataText = "";
    private ComplicationData complicationData;
    /**
     * True while complicationData holds the placeholder built from noDataText instead of supplied
     * data. setComplicationData and setNoDataText test it so they do not rebuild the placeholder
     * needlessly.
     */
    private boolean isPlaceholder;
    private final RoundedDrawable roundedBackgroundDrawable = new RoundedDrawable();
    private final RoundedDrawable roundedLargeImage = new RoundedDrawable();
    private final RoundedDrawable roundedSmallImage = new RoundedDrawable();
    private final TextRenderer mainTextRenderer = new TextRenderer();
    private final TextRenderer subTextRenderer = new TextRenderer();
    private final Rect backgroundBounds = new Rect();
    private final RectF backgroundBoundsF = new RectF();
    private Drawable iconDrawable;
    private Drawable smallImage;
    private Drawable largeImage;
    private Drawable burnInProtectionIcon;
    private final Rect iconBounds = new Rect();
    private final Rect smallImageBounds = new Rect();
    private final Rect largeImageBounds = new Rect();
    private final Rect mainTextBounds = new Rect();
    private final Rect subTextBounds = new Rect();
    private final Rect rangedValueBounds = new Rect();
    private ComplicationStyle activeStyle;
    private ComplicationStyle ambientStyle;
    private final RectF rangedValueBoundsF = new RectF();
    /**
     * Paint caches per mode: activePaintSet for normal and ambientPaintSet for ambient. Both are
     * replaced when styles are set. Draw also replaces ambientPaintSet when the ambient flags
     * change.
     */
    PaintSet activePaintSet = null;
    PaintSet ambientPaintSet = null;
    /**
     * These are the last paints handed to mainTextRenderer and subTextRenderer. They are compared
     * by reference, so a new state object forces the text paint to be reapplied.
     */
    private TextPaint lastMainTextPaint = null;
    private TextPaint lastSubTextPaint = null;

    /**
     * Constructs a new renderer within the given {@link Context}.
     */
    public ComplicationRenderer(
            Context context, ComplicationStyle normalStyle, ComplicationStyle ambientStyle) {
        mContext = context;
        updateStyle(normalStyle, ambientStyle);
    }

    /** Returns the corner radius for the given style, limited to half the shorter side. */
    private int getBorderRadius(ComplicationStyle style) {
        // This is zero while the bounds are empty. Example: 100x60 bounds with an uncapped style
        // give min(30, MAX_VALUE) = 30.
        return bounds.isEmpty()
                ? 0 : Math.min(Math.min(bounds.height(), bounds.width()) / 2, style.getBorderRadius());
    }

    /** Draws the drawable into the given rect of the canvas. */
    private static void drawInBounds(Canvas canvas, Rect bounds, Drawable drawable) {
        // The bounds start at the origin and the canvas is translated instead. The save/restore
        // pair keeps the translation from leaking into later draws.
        drawable.setBounds(0, 0, bounds.width(), bounds.height());
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        drawable.draw(canvas);
        canvas.restore();
    }

    /** Draws the background color and, outside burn-in mode, the style's background image. */
    private void drawBackground(Canvas canvas, PaintSet state) {
        int r = getBorderRadius(state.style);
        canvas.drawRoundRect(backgroundBoundsF, r, r, state.backgroundPaint);
        if (state.style.getBackgroundDrawable() != null && !state.isInBurnInProtectionMode()) {
            roundedBackgroundDrawable.setDrawable(state.style.getBackgroundDrawable());
            roundedBackgroundDrawable.setRadius(r);
            roundedBackgroundDrawable.setBounds(backgroundBounds);
            roundedBackgroundDrawable.draw(canvas);
        }
    }

    /** Draws the border unless the border type is none. */
    private void drawBorders(Canvas canvas, PaintSet state) {
        if (state.style.getBorderStyle() != 0) {
            int r = getBorderRadius(state.style);
            canvas.drawRoundRect(backgroundBoundsF, r, r, state.borderPaint);
        }
    }

    /** Draws the highlight overlay. */
    private void drawHighlight(Canvas canvas, PaintSet state) {
        int r = getBorderRadius(state.style);
        canvas.drawRoundRect(backgroundBoundsF, r, r, state.highlightPaint);
    }

    /** Draws the primary text. */
    private void drawMainText(Canvas canvas, PaintSet state) {
        if (!mainTextBounds.isEmpty()) {
            if (lastMainTextPaint != state.primaryTextPaint) {
                lastMainTextPaint = state.primaryTextPaint;
                mainTextRenderer.setPaint(lastMainTextPaint);
                mainTextRenderer.setInAmbientMode(state.isAmbientStyle);
            }
            mainTextRenderer.draw(canvas, mainTextBounds);
        }
    }

    /** Draws the secondary text. */
    private void drawSubText(Canvas canvas, PaintSet state) {
        if (!subTextBounds.isEmpty()) {
            if (lastSubTextPaint != state.secondaryTextPaint) {
                lastSubTextPaint = state.secondaryTextPaint;
                subTextRenderer.setPaint(lastSubTextPaint);
                subTextRenderer.setInAmbientMode(state.isAmbientStyle);
            }
            subTextRenderer.draw(canvas, subTextBounds);
        }
    }

    /** Draws the ranged value as a progress arc and its remaining track. */
    private void drawRangedValue(Canvas canvas, PaintSet state) {
        if (!rangedValueBoundsF.isEmpty()) {
            // Angles are in degrees, with 0 at three o'clock and growing clockwise, so -88 sits 2
            // degrees past twelve. The fill covers value/range of 352 degrees, and a zero or
            // negative range draws no fill. Example: value 25 and range 100 give 88 degrees
            // filled, then a 4-degree gap, then 264 degrees of track ending at -92. That leaves
            // another 4-degree gap at the top.
            float range = complicationData.getRangedMaxValue() - complicationData.getRangedMinValue();
            final float fillAngle = 176.0f * 2f * (range > 0 ? complicationData.getRangedValue() / range : 0f);
            final float backgroundAngle = 176.0f * 2f - fillAngle;
            // Inset rect so that the wide stroke fits.
            int strokeInset = (int) Math.ceil(state.inProgressPaint.getStrokeWidth());
            rangedValueBoundsF.inset(strokeInset, strokeInset);
            canvas.drawArc(rangedValueBoundsF, -88.0f, fillAngle, false, state.inProgressPaint);
            canvas.drawArc(rangedValueBoundsF, -88.0f + fillAngle + 4.0f, backgroundAngle,
                    false, state.remainingPaint);
            // Undo the inset. rangedValueBoundsF keeps the laid-out arc rect between frames, so leaving it inset
            // would shrink the arc on every draw.
            rangedValueBoundsF.inset(-strokeInset, -strokeInset);
        }
    }

    /** Draws the icon, using the burn-in variant when it is needed and available. */
    private void drawIcon(Canvas canvas, PaintSet state) {
        if (!iconBounds.isEmpty() && iconDrawable != null) {
            // The burn-in variant is used only in ambient burn-in mode, and only once it has
            // loaded. Otherwise the regular icon is drawn.
            Drawable d = state.isInBurnInProtectionMode() && burnInProtectionIcon != null ? burnInProtectionIcon : iconDrawable;
            // The filter goes on the drawable itself, which was mutated on load so the tint does
            // not reach other drawables sharing its state.
            d.setColorFilter(state.iconColorFilter);
            drawInBounds(canvas, iconBounds, d);
        }
    }

    /** Draws the image placed in the second image rect, outside burn-in mode. */
    private void drawSmallImage(Canvas canvas, PaintSet state) {
        if (!smallImageBounds.isEmpty() && !state.isInBurnInProtectionMode()) {
            // smallImage may still be null while it loads, and roundedSmallImage then draws nothing.
            roundedSmallImage.setDrawable(smallImage);
            // With IMAGE_STYLE_ICON, the image is drawn untinted with square corners. Otherwise it
            // takes the style filter and the corner radius left at its position.
            if (complicationData.getImageStyle() == ComplicationData.IMAGE_STYLE_ICON) {
                roundedSmallImage.setColorFilter(null);
                roundedSmallImage.setRadius(0);
            } else {
                roundedSmallImage.setColorFilter(state.style.getColorFilter());
                roundedSmallImage.setRadius(getImageBorderRadius(state.style, smallImageBounds));
            }
            roundedSmallImage.setBounds(smallImageBounds);
            roundedSmallImage.draw(canvas);
        }
    }

    /** Draws the image placed in the third image rect, outside burn-in mode. */
    private void drawLargeImage(Canvas canvas, PaintSet state) {
        if (!largeImageBounds.isEmpty() && !state.isInBurnInProtectionMode()) {
            roundedLargeImage.setDrawable(largeImage);
            roundedLargeImage.setRadius(getImageBorderRadius(state.style, largeImageBounds));
            roundedLargeImage.setBounds(largeImageBounds);
            roundedLargeImage.setColorFilter(state.style.getColorFilter());
            roundedLargeImage.draw(canvas);
        }
    }

    /** Recomputes all layout rects for the current data and bounds. */
    private void calculateBounds() {
        // Layout needs both data and bounds. Each setter calls this again, so whichever arrives
        // last triggers it.
        if (complicationData == null || bounds.isEmpty()) {
            return;
        }

        // Rects are in the complication's own coordinates, because draw translates the canvas to
        // bounds.left and bounds.top.
        backgroundBounds.set(0, 0, bounds.width(), bounds.height());
        backgroundBoundsF.set(0.0f, 0.0f, bounds.width(), bounds.height());
        final android.support.wearable.complications.rendering.utils.LayoutHelper layout;
        // Short text and no permission share one layout. Unlisted types fall back to the base
        // layout.
        switch (complicationData.getType()) {
            case ComplicationData.TYPE_SHORT_TEXT:
            case ComplicationData.TYPE_NO_PERMISSION:
                layout = new ShortTextLayoutHelper();
                break;
            case ComplicationData.TYPE_LONG_TEXT:
                layout = new android.support.wearable.complications.rendering.utils.LongTextLayoutHelper();
                break;
            case ComplicationData.TYPE_RANGED_VALUE:
                layout = new android.support.wearable.complications.rendering.utils.RangedValueLayoutHelper();
                break;
            case ComplicationData.TYPE_ICON:
                layout = new android.support.wearable.complications.rendering.utils.IconLayoutHelper();
                break;
            case ComplicationData.TYPE_SMALL_IMAGE:
                layout = new SmallImageLayoutHelper();
                break;
            case ComplicationData.TYPE_LARGE_IMAGE:
                layout = new android.support.wearable.complications.rendering.utils.LargeImageLayoutHelper();
                break;
            default:
                layout = new android.support.wearable.complications.rendering.utils.LayoutHelper();
                break;
        }

        layout.update(bounds.width(), bounds.height(), complicationData);

        layout.getRangedValueBounds(rangedValueBounds);
        rangedValueBoundsF.set(rangedValueBounds);

        layout.getIconBounds(iconBounds);
        layout.getSmallImageBounds(smallImageBounds);
        layout.getLargeImageBounds(largeImageBounds);

        final Layout.Alignment primaryAlignment;
        // Long text takes its text rects, alignment and gravity from a separate set of layout
        // getters.
        if (complicationData.getType() == ComplicationData.TYPE_LONG_TEXT) {
            primaryAlignment = layout.getLongTextAlignment();
            layout.getLongTextBounds(mainTextBounds);
            mainTextRenderer.setAlignment(primaryAlignment);
            mainTextRenderer.setGravity(layout.getLongTextGravity());
            layout.getLongTitleBounds(subTextBounds);
            subTextRenderer.setAlignment(layout.getLongTitleAlignment());
            subTextRenderer.setGravity(layout.getLongTitleGravity());
        } else {
            primaryAlignment = layout.getShortTextAlignment();
            layout.getShortTextBounds(mainTextBounds);
            mainTextRenderer.setAlignment(primaryAlignment);
            mainTextRenderer.setGravity(layout.getShortTextGravity());
            layout.getShortTitleBounds(subTextBounds);
            subTextRenderer.setAlignment(layout.getShortTitleAlignment());
            subTextRenderer.setGravity(layout.getShortTitleGravity());
        }
        if (primaryAlignment != Layout.Alignment.ALIGN_CENTER) {
            // This is 10% of the bounds height as a fraction of the primary text width. Example:
            // height 100 and text width 200 give 0.05. The secondary text gets the same value.
            float xInset = (0.1f * bounds.height()) / mainTextBounds.width();
            mainTextRenderer.setRelativePadding(xInset, 0, 0, 0);
            subTextRenderer.setRelativePadding(xInset, 0, 0, 0);
        } else {
            mainTextRenderer.setRelativePadding(0, 0, 0, 0);
            subTextRenderer.setRelativePadding(0, 0, 0, 0);
        }

        Rect r = new Rect();
        // One inner rect serves both modes. It uses the larger of the two styles' corner radii, so
        // switching between normal and ambient does not move the content.
        android.support.wearable.complications.rendering.utils.LayoutUtils.getInnerBounds(r, backgroundBounds, Math.max(
                getBorderRadius(activeStyle), getBorderRadius(ambientStyle)));

        // Rect.intersect leaves the rect unchanged when there is no overlap. The rect is therefore
        // emptied here, and the text is then not drawn.
        if (!mainTextBounds.intersect(r)) {
            mainTextBounds.setEmpty();
        }
        if (!subTextBounds.intersect(r)) {
            subTextBounds.setEmpty();
        }

        if (!iconBounds.isEmpty()) {
            android.support.wearable.complications.rendering.utils.LayoutUtils.scaledAroundCenter(iconBounds, iconBounds, 1.0f);
            android.support.wearable.complications.rendering.utils.LayoutUtils.fitSquareToBounds(iconBounds, r);
        }

        if (!smallImageBounds.isEmpty()) {
            android.support.wearable.complications.rendering.utils.LayoutUtils.scaledAroundCenter(smallImageBounds, smallImageBounds, 0.95f);
            // Only with IMAGE_STYLE_ICON is this image kept within the inner rect. largeImageBounds
            // is never clipped to it.
            if (complicationData.getImageStyle() == ComplicationData.IMAGE_STYLE_ICON) {
                android.support.wearable.complications.rendering.utils.LayoutUtils.fitSquareToBounds(smallImageBounds, r);
            }
        }

        if (!largeImageBounds.isEmpty()) {
            android.support.wearable.complications.rendering.utils.LayoutUtils.scaledAroundCenter(largeImageBounds, largeImageBounds, 1.0f);
        }
    }

    /** Clears the loaded drawables and starts loading the icons of the current data. */
    private void loadDrawableIconAndImages() {
        // Load callbacks are posted to the main thread.
        Handler handler = new Handler(Looper.getMainLooper());

        // Clear the drawables first so images of the previous data are not drawn while the new
        // ones load. Draw skips each image until its callback arrives.
        iconDrawable = smallImage = largeImage = burnInProtectionIcon = null;

        Icon icon = null;
        Icon ambientIcon = null;
        Icon smallImageIcon = null;
        Icon largeImageIcon = null;
        if (complicationData != null) {
            icon = complicationData.getIcon();
            ambientIcon = complicationData.getBurnInProtectionIcon();
            smallImageIcon = complicationData.getSmallImage();
            largeImageIcon = complicationData.getLargeImage();
        }

        if (icon != null) {
            icon.loadDrawableAsync(
                    mContext,
                    new Icon.OnDrawableLoadedListener() {
                        @Override
                        public void onDrawableLoaded(Drawable d) {
                            if (d != null) {
                                iconDrawable = d;
                                // Mutated because draw sets a color filter directly on this
                                // drawable. smallImage and largeImage are drawn through e, which carries the
                                // filter on its own paint.
                                iconDrawable.mutate();
                            }
                        }
                    },
                    handler);
        }

        if (ambientIcon != null) {
            ambientIcon.loadDrawableAsync(
                    mContext,
                    new Icon.OnDrawableLoadedListener() {
                        @Override
                        public void onDrawableLoaded(Drawable d) {
                            if (d != null) {
                                burnInProtectionIcon = d;
                                burnInProtectionIcon.mutate();
                            }
                        }
                    },
                    handler);
        }

        if (smallImageIcon != null) {
            smallImageIcon.loadDrawableAsync(
                    mContext,
                    new Icon.OnDrawableLoadedListener() {
                        @Override
                        public void onDrawableLoaded(Drawable d) {
                            if (d != null) {
                                smallImage = d;
                            }
                        }
                    },
                    handler);
        }

        if (largeImageIcon != null) {
            largeImageIcon.loadDrawableAsync(
                    mContext,
                    new Icon.OnDrawableLoadedListener() {
                        @Override
                        public void onDrawableLoaded(Drawable d) {
                            if (d != null) {
                                largeImage = d;
                            }
                        }
                    },
                    handler);
        }
    }

    /** Updates the primary and secondary text for the given time. */
    private void updateComplicationTexts(long currentTimeMillis) {
        // complicationData must be non-null here; only draw calls this, after its null check. When both jV and
        // jX are set, the jX branch runs last and wins. When neither is set, the texts from the
        // previous call stay.
        if (complicationData.getShortText() != null) {
            mainTextRenderer.setMaxLines(1);
            mainTextRenderer.setText(complicationData.getShortText().getText(mContext, currentTimeMillis));
            if (complicationData.getShortTitle() != null) {
                this.subTextRenderer.setText(
                        complicationData.getShortTitle().getText(mContext, currentTimeMillis));
            } else {
                this.subTextRenderer.setText("");
            }
        }
        if (complicationData.getLongText() != null) {
            this.mainTextRenderer.setText(complicationData.getLongText().getText(mContext, currentTimeMillis));
            if (complicationData.getLongTitle() != null) {
                this.subTextRenderer.setText(complicationData.getLongTitle().getText(mContext, currentTimeMillis));
                mainTextRenderer.setMaxLines(1);
            } else {
                this.subTextRenderer.setText("");
                // With no secondary text, the primary text may use two lines.
                mainTextRenderer.setMaxLines(2);
            }
        }
    }

    /** Returns the corner radius left for a rect placed inside the bounds. */
    int getImageBorderRadius(ComplicationStyle style, Rect rect) {
        // This is the style radius minus the rect's smallest distance to an edge, never below 0.
        // Example: radius 30 and a rect 10 px from the left edge, and farther from the others,
        // give 20.
        return !bounds.isEmpty()
                ? Math.max(getBorderRadius(style) -
                        Math.min(Math.min(rect.left, bounds.width() - rect.right),
                        Math.min(rect.top, bounds.height() - rect.bottom)), 0) : 0;
    }

    /** Draws the complication onto the {@link Canvas}. */
    public void draw(Canvas canvas, long currentTimeMillis, boolean ambientMode,
            boolean lowBitAmbient, boolean burnInProtection, boolean highlight) {
        // Not configured and empty types, data not active at this time, and empty bounds draw
        // nothing.
        if (complicationData == null || complicationData.getType() == ComplicationData.TYPE_EMPTY
                || complicationData.getType() == ComplicationData.TYPE_NOT_CONFIGURED
                || !complicationData.isActive(currentTimeMillis) || bounds.isEmpty()) {
            return;
        }

        // Only the ambient state depends on these flags. It is rebuilt from the ambient style when
        // either flag differs from the cached one.
        if (ambientMode && (ambientPaintSet.lowBitAmbient != lowBitAmbient ||
                ambientPaintSet.burnInProtection != burnInProtection)) {
            ambientPaintSet = new PaintSet(ambientStyle, true, lowBitAmbient, burnInProtection);
        }

        final PaintSet state = ambientMode ? ambientPaintSet : activePaintSet;
        // Text is refreshed every frame because it may depend on the time.
        updateComplicationTexts(currentTimeMillis);

        canvas.save();
        canvas.translate(bounds.left, bounds.top);

        // The call order sets the z-order: background, images, ranged arc, and text, then the
        // highlight over them. The border comes last so nothing covers it.
        drawBackground(canvas, state);
        drawIcon(canvas, state);
        drawSmallImage(canvas, state);
        drawLargeImage(canvas, state);
        drawRangedValue(canvas, state);
        drawMainText(canvas, state);
        drawSubText(canvas, state);
        if (highlight) {
            drawHighlight(canvas, state);
        }
        drawBorders(canvas, state);

        canvas.restore();
    }

    /** Sets the data for this complication. */
    public void setComplicationData(ComplicationData data) {
        // Equal data is ignored, so repeated updates do not reload icons or relayout.
        if (!Objects.equals(complicationData, data)) {
            if (data == null) {
                // Clearing skips icon loading and layout. Draw returns early while complicationData is null.
                complicationData = null;
            } else {
                // No data is replaced by a short text placeholder carrying the text from
                // noDataText. While that placeholder is shown, further no-data updates are ignored.
                if (data.getType() == ComplicationData.TYPE_NO_DATA) {
                    if (isPlaceholder) {
                        return;
                    } else {
                        // Without data, the placeholder text is shown instead.
                        isPlaceholder = true;
                        complicationData = new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT)
                                .setShortText(ComplicationText.plainText(noDataText)).build();
                    }
                } else {
                    complicationData = data;
                    isPlaceholder = false;
                }
                loadDrawableIconAndImages();
                calculateBounds();
            }
        }
    }

    /**
     * Sets the styles for this complication.
     */
    public void updateStyle(ComplicationStyle normalStyle, ComplicationStyle ambientStyle) {
        this.activeStyle = normalStyle;
        this.ambientStyle = ambientStyle;
        // The new ambientPaintSet starts with both ambient flags false, so draw rebuilds it on the first
        // ambient frame that uses other flags.
        activePaintSet = new PaintSet(normalStyle, false, false, false);
        ambientPaintSet = new PaintSet(ambientStyle, true, false, false);
        // Relayout because the inner rect depends on both styles' corner radii.
        calculateBounds();
    }

    /**
     * Sets the bounds for this complication. If the size of the bounds changes the layout will be
     * updated.
     *
     * @param bounds outer bounds of this complication
     * @return True if the size of the bounds has changed.
     */
    public boolean setBounds(Rect bounds) {
        // Only a size change triggers relayout. The rects are relative to the bounds, and the
        // position is applied in draw.
        boolean changed = this.bounds.width() != bounds.width()
                || this.bounds.height() != bounds.height();
        this.bounds.set(bounds);
        if (changed) {
            calculateBounds();
        }
        return changed;
    }

    /**
     * Sets the placeholder text to use for this complication. It is shown while no data is
     * available; complication data that is set overrides it.
     */
    public void setNoDataText(CharSequence text) {
        if (text == null) {
            text = "";
        }
        this.noDataText = text.subSequence(0, text.length());
        // If the placeholder is showing, isPlaceholder is cleared first so setComplicationData does
        // not return early. No data is then resubmitted to rebuild the placeholder with the new
        // text.
        if (isPlaceholder) {
            isPlaceholder = false;
            setComplicationData(new ComplicationData.Builder(ComplicationData.TYPE_NO_DATA).build());
        }
    }

    /** Caches the paints used to draw in one mode. */
    static class PaintSet {
        final ComplicationStyle style;
        final boolean isAmbientStyle;
        final boolean lowBitAmbient;
        final boolean burnInProtection;

        final TextPaint primaryTextPaint;
        final ColorFilter iconColorFilter;
        final TextPaint secondaryTextPaint;
        final Paint inProgressPaint;
        final Paint remainingPaint;
        final Paint borderPaint;
        final Paint backgroundPaint;
        final Paint highlightPaint;

        PaintSet(ComplicationStyle style,
                boolean ambient, boolean lowBitAmbient, boolean burnInProtection) {
            this.style = style;
            this.isAmbientStyle = ambient;
            this.lowBitAmbient = lowBitAmbient;
            this.burnInProtection = burnInProtection;
            // Antialiasing is off only in low-bit ambient mode.
            boolean antialias = !ambient || !lowBitAmbient;

            // Initialize time-independent paints.
            primaryTextPaint = new TextPaint();
            primaryTextPaint.setColor(style.getTextColor());
            primaryTextPaint.setAntiAlias(antialias);
            primaryTextPaint.setTypeface(style.getTextTypeface());
            primaryTextPaint.setTextSize(style.getTextSize());
            primaryTextPaint.setAntiAlias(antialias);

            // SRC_IN keeps the icon's alpha and replaces its colors with the tint.
            iconColorFilter = new PorterDuffColorFilter(
                    style.getIconColor(), PorterDuff.Mode.SRC_IN);

            secondaryTextPaint = new TextPaint();
            secondaryTextPaint.setColor(style.getTitleColor());
            secondaryTextPaint.setAntiAlias(antialias);
            secondaryTextPaint.setTypeface(style.getTitleTypeface());
            secondaryTextPaint.setTextSize(style.getTitleSize());
            secondaryTextPaint.setAntiAlias(antialias);

            inProgressPaint = new Paint();
            inProgressPaint.setColor(style.getRangedValuePrimaryColor());
            inProgressPaint.setStyle(Paint.Style.STROKE);
            inProgressPaint.setAntiAlias(antialias);
            inProgressPaint.setStrokeWidth(style.getRangedValueRingWidth());

            remainingPaint = new Paint();
            remainingPaint.setColor(style.getRangedValueSecondaryColor());
            remainingPaint.setStyle(Paint.Style.STROKE);
            remainingPaint.setAntiAlias(antialias);
            remainingPaint.setStrokeWidth(style.getRangedValueRingWidth());

            borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(style.getBorderColor());
            // Border type 2 is dashed, 0 is none.
            if (style.getBorderStyle() == 2) {
                // The intervals alternate dash and gap lengths, starting at phase 0.
                borderPaint.setPathEffect(
                        new DashPathEffect(new float[] {style.getBorderDashWidth(),
                        style.getBorderDashGap()}, 0));
            }
            // A border of type none is made fully transparent, and drawBorders also skips drawing it.
            if (style.getBorderStyle() == 0) {
                borderPaint.setAlpha(0);
            }
            borderPaint.setStrokeWidth(style.getBorderWidth());
            borderPaint.setAntiAlias(antialias);

            backgroundPaint = new Paint();
            backgroundPaint.setColor(style.getBackgroundColor());
            backgroundPaint.setAntiAlias(antialias);

            highlightPaint = new Paint();
            highlightPaint.setColor(style.getHighlightColor());
            highlightPaint.setAntiAlias(antialias);
        }

        /** Returns whether burn-in protection applies, in which case images are not drawn. */
        boolean isInBurnInProtectionMode() {
            // Burn-in protection applies only in ambient mode.
            return isAmbientStyle && burnInProtection;
        }
    }
}
