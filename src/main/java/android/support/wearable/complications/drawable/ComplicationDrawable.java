/*
 * Adapts ComplicationRenderer to the Drawable API. Style properties collect in two
 * ComplicationStyle builders. inflate fills them with resource defaults and XML attributes; the
 * first setContext fills them with defaults alone. setContext then creates the renderer from both
 * builders and forwards the no-data text and bounds stored so far. Each draw pushes rebuilt styles
 * if isStyleUpToDate is false, then passes the stored time and the ambient, low-bit, burn-in and
 * highlight flags to the renderer. The flag and time setters only store values and need no
 * context.
 */
package android.support.wearable.complications.drawable;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.rendering.ComplicationRenderer;
import android.support.wearable.complications.rendering.ComplicationStyle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Draws complication data through complicationRenderer with a normal and an ambient style. A context must be set
 * before drawing or setting data. Style setters only mark the styles stale; draw pushes them.
 */
@TargetApi(24)
public class ComplicationDrawable
        extends Drawable {
    /**
     * Normal style; getStyleBuilder(false) returns it. It gets resource defaults only from inflate
     * or from the first setContext.
     */
    private final ComplicationStyle.Builder activeStyleBuilder = new ComplicationStyle.Builder();
    /**
     * Ambient style; getStyleBuilder(true) returns it. Both builders live as long as this drawable and are
     * rebuilt with build on each push.
     */
    private final ComplicationStyle.Builder ambientStyleBuilder = new ComplicationStyle.Builder();
    /**
     * Null until setContext runs. Every unguarded use calls assertInitialized first.
     */
    private ComplicationRenderer complicationRenderer;
    /**
     * The context last given to setContext; an equal context passed again is ignored.
     */
    private Context mContext;
    // Whether the current styles have already been handed to the renderer.
    private boolean isStyleUpToDate;
    /**
     * The three mode flags start false and are read only by draw(Canvas).
     */
    private boolean burnInProtection;
    private boolean lowBitAmbient;
    private boolean inAmbientMode;
    /**
     * Starts at 0; draw(Canvas) reuses the last value stored by setCurrentTimeMillis or
     * draw(Canvas, long).
     */
    private long currentTimeMillis;
    private boolean isHighlighted;
    /**
     * Null means no text was ever set; setContext then stores the library's default no-data
     * string.
     */
    private CharSequence noDataText;
    /**
     * True once inflate or setContext has loaded the defaults into both builders.
     */
    private boolean alreadyStyled;

    /**
     * Leaves the drawable without context or renderer; setContext must run before draw or
     * setComplicationData.
     */
    public ComplicationDrawable() {
    }

    /**
     * alreadyStyled is still false here, so setContext loads the defaults before creating the
     * renderer.
     */
    public ComplicationDrawable(Context context) {
        this();
        this.setContext(context);
    }

    /**
     * Overwrites each listed property of builder with the library's resource values, with colors
     * resolved without a theme; the background drawable is not among them.
     */
    private static void setStyleToDefaultValues(ComplicationStyle.Builder builder, Resources res) {
        builder.setBackgroundColor(res.getColor(android.support.wearable.R.color.complicationDrawable_backgroundColor, null));
        builder.setTextColor(res.getColor(android.support.wearable.R.color.complicationDrawable_textColor, null));
        builder.setTitleColor(res.getColor(android.support.wearable.R.color.complicationDrawable_titleColor, null));
        // Style 0 is Typeface.NORMAL; the family name comes from a string resource.
        builder.setTextTypeface(Typeface.create(res.getString(android.support.wearable.R.string.complicationDrawable_textTypeface), 0));
        builder.setTitleTypeface(Typeface.create(res.getString(android.support.wearable.R.string.complicationDrawable_titleTypeface), 0));
        // Sizes and widths are read as pixel dimensions, rounded to whole pixels by
        // getDimensionPixelSize.
        builder.setTextSize(res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_textSize));
        builder.setTitleSize(res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_titleSize));
        builder.setIconColor(res.getColor(android.support.wearable.R.color.complicationDrawable_iconColor, null));
        builder.setBorderColor(res.getColor(android.support.wearable.R.color.complicationDrawable_borderColor, null));
        builder.setBorderWidth(res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_borderWidth));
        builder.setBorderRadius(res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_borderRadius));
        builder.setBorderStyle(res.getInteger(android.support.wearable.R.integer.complicationDrawable_borderStyle));
        builder.setBorderDashWidth(res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_borderDashWidth));
        builder.setBorderDashGap(res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_borderDashGap));
        builder.setRangedValueRingWidth(res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_rangedValueRingWidth));
        builder.setRangedValuePrimaryColor(res.getColor(android.support.wearable.R.color.complicationDrawable_rangedValuePrimaryColor, null));
        builder.setRangedValueSecondaryColor(res.getColor(android.support.wearable.R.color.complicationDrawable_rangedValueSecondaryColor, null));
        builder.setHighlightColor(res.getColor(android.support.wearable.R.color.complicationDrawable_highlightColor, null));
    }

    /**
     * Applies the attributes of the tag at the parser's current position to one builder, resolved
     * without a theme. Each property is set only when the tag has that attribute, so values
     * already in the builder, such as the defaults inflate loaded, stay for the rest.
     */
    private boolean inflateAttributes(boolean ambient, Resources res, XmlPullParser parser) {
        TypedArray array = res.obtainAttributes(Xml.asAttributeSet(parser), android.support.wearable.R.styleable.ComplicationDrawable);
        ComplicationStyle.Builder style = this.getStyleBuilder(ambient);
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_backgroundColor)) {
            style.setBackgroundColor(array.getColor(android.support.wearable.R.styleable.ComplicationDrawable_backgroundColor, res.getColor(android.support.wearable.R.color.complicationDrawable_backgroundColor, null)));
        }
        // setStyleToDefaultValues never sets a background drawable, so one comes only from this
        // attribute.
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_backgroundDrawable)) {
            style.setBackgroundDrawable(array.getDrawable(android.support.wearable.R.styleable.ComplicationDrawable_backgroundDrawable));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_textColor)) {
            style.setTextColor(array.getColor(android.support.wearable.R.styleable.ComplicationDrawable_textColor, res.getColor(android.support.wearable.R.color.complicationDrawable_textColor, null)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_titleColor)) {
            style.setTitleColor(array.getColor(android.support.wearable.R.styleable.ComplicationDrawable_titleColor, res.getColor(android.support.wearable.R.color.complicationDrawable_titleColor, null)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_textTypeface)) {
            style.setTextTypeface(Typeface.create(array.getString(android.support.wearable.R.styleable.ComplicationDrawable_textTypeface), 0));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_titleTypeface)) {
            style.setTitleTypeface(Typeface.create(array.getString(android.support.wearable.R.styleable.ComplicationDrawable_titleTypeface), 0));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_textSize)) {
            style.setTextSize(array.getDimensionPixelSize(android.support.wearable.R.styleable.ComplicationDrawable_textSize, res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_textSize)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_titleSize)) {
            style.setTitleSize(array.getDimensionPixelSize(android.support.wearable.R.styleable.ComplicationDrawable_titleSize, res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_titleSize)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_iconColor)) {
            style.setIconColor(array.getColor(android.support.wearable.R.styleable.ComplicationDrawable_iconColor, res.getColor(android.support.wearable.R.color.complicationDrawable_iconColor, null)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_borderColor)) {
            style.setBorderColor(array.getColor(android.support.wearable.R.styleable.ComplicationDrawable_borderColor, res.getColor(android.support.wearable.R.color.complicationDrawable_borderColor, null)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_borderRadius)) {
            style.setBorderRadius(array.getDimensionPixelSize(android.support.wearable.R.styleable.ComplicationDrawable_borderRadius, res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_borderRadius)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_borderStyle)) {
            style.setBorderStyle(array.getInt(android.support.wearable.R.styleable.ComplicationDrawable_borderStyle, res.getInteger(android.support.wearable.R.integer.complicationDrawable_borderStyle)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_borderDashWidth)) {
            style.setBorderDashWidth(array.getDimensionPixelSize(android.support.wearable.R.styleable.ComplicationDrawable_borderDashWidth, res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_borderDashWidth)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_borderDashGap)) {
            style.setBorderDashGap(array.getDimensionPixelSize(android.support.wearable.R.styleable.ComplicationDrawable_borderDashGap, res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_borderDashGap)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_borderWidth)) {
            style.setBorderWidth(array.getDimensionPixelSize(android.support.wearable.R.styleable.ComplicationDrawable_borderWidth, res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_borderWidth)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_rangedValueRingWidth)) {
            style.setRangedValueRingWidth(array.getDimensionPixelSize(android.support.wearable.R.styleable.ComplicationDrawable_rangedValueRingWidth, res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_rangedValueRingWidth)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_rangedValuePrimaryColor)) {
            style.setRangedValuePrimaryColor(array.getColor(android.support.wearable.R.styleable.ComplicationDrawable_rangedValuePrimaryColor, res.getColor(android.support.wearable.R.color.complicationDrawable_rangedValuePrimaryColor, null)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_rangedValueSecondaryColor)) {
            style.setRangedValueSecondaryColor(array.getColor(android.support.wearable.R.styleable.ComplicationDrawable_rangedValueSecondaryColor, res.getColor(android.support.wearable.R.color.complicationDrawable_rangedValueSecondaryColor, null)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_highlightColor)) {
            style.setHighlightColor(array.getColor(android.support.wearable.R.styleable.ComplicationDrawable_highlightColor, res.getColor(android.support.wearable.R.color.complicationDrawable_highlightColor, null)));
        }
        // Recycling hands the TypedArray back to the system; it must not be read after this.
        array.recycle();
        return true;
    }

    // true selects the ambient style, false the normal one.
    private ComplicationStyle.Builder getStyleBuilder(boolean ambient) {
        return ambient ? this.ambientStyleBuilder : this.activeStyleBuilder;
    }

    /**
     * Builds both styles and hands them to complicationRenderer only while isStyleUpToDate is
     * false. Every style setter and inflate clear isStyleUpToDate.
     */
    private void updateStyleIfRequired() {
        if (!this.isStyleUpToDate) {
            // Both builders are rebuilt even when only one style changed, since the renderer takes
            // both styles in one call.
            this.complicationRenderer.updateStyle(this.activeStyleBuilder.build(), this.ambientStyleBuilder.build());
            this.isStyleUpToDate = true;
        }
    }

    /**
     * Tests mContext, which setContext assigns just before it creates complicationRenderer.
     */
    private void assertInitialized() {
        if (this.mContext == null) {
            throw new IllegalStateException("ComplicationDrawable does not have a context. Use setContext(Context) to set it first.");
        }
    }

    /**
     * Stores the time first, so this frame and any later draw(Canvas) without a time use it.
     */
    public void draw(Canvas canvas, long currentTimeMillis) {
        this.assertInitialized();
        this.setCurrentTimeMillis(currentTimeMillis);
        // draw(Canvas) then checks the context again, pushes stale styles and renders.
        this.draw(canvas);
    }

    /**
     * Needs a context because complicationRenderer only exists after setContext.
     */
    public void setComplicationData(ComplicationData data) {
        this.assertInitialized();
        // The data goes straight to the renderer and is not stored here, so a renderer replaced by
        // a later setContext with a different context starts without it.
        this.complicationRenderer.setComplicationData(data);
    }

    /**
     * These flags are passed to complicationRenderer on every draw, so no style push is needed.
     */
    public void setInAmbientMode(boolean inAmbientMode) {
        this.inAmbientMode = inAmbientMode;
    }

    public void setLowBitAmbient(boolean lowBitAmbient) {
        this.lowBitAmbient = lowBitAmbient;
    }

    public void setBurnInProtection(boolean burnInProtection) {
        this.burnInProtection = burnInProtection;
    }

    /**
     * The *Active setters change the normal style and the *Ambient ones the ambient style. Each
     * clears isStyleUpToDate so the next draw pushes both styles again.
     */
    public void setTextColorActive(int color) {
        // Before the first setContext on a drawable that was not inflated, this value is replaced
        // when setContext loads the defaults.
        this.getStyleBuilder(false).setTextColor(color);
        this.isStyleUpToDate = false;
    }

    public void setTitleColorActive(int color) {
        this.getStyleBuilder(false).setTitleColor(color);
        this.isStyleUpToDate = false;
    }

    public void setIconColorActive(int color) {
        this.getStyleBuilder(false).setIconColor(color);
        this.isStyleUpToDate = false;
    }

    public void setTextSizeActive(int textSize) {
        this.getStyleBuilder(false).setTextSize(textSize);
        this.isStyleUpToDate = false;
    }

    public void setTitleSizeActive(int titleSize) {
        this.getStyleBuilder(false).setTitleSize(titleSize);
        this.isStyleUpToDate = false;
    }

    public void setBorderStyleActive(int borderStyle) {
        this.getStyleBuilder(false).setBorderStyle(borderStyle);
        this.isStyleUpToDate = false;
    }

    public void setBorderRadiusActive(int borderRadius) {
        this.getStyleBuilder(false).setBorderRadius(borderRadius);
        this.isStyleUpToDate = false;
    }

    public void setBorderWidthActive(int borderWidth) {
        this.getStyleBuilder(false).setBorderWidth(borderWidth);
        this.isStyleUpToDate = false;
    }

    public void setRangedValuePrimaryColorActive(int color) {
        this.getStyleBuilder(false).setRangedValuePrimaryColor(color);
        this.isStyleUpToDate = false;
    }

    public void setHighlightColorActive(int color) {
        this.getStyleBuilder(false).setHighlightColor(color);
        this.isStyleUpToDate = false;
    }

    /**
     * As with the Active setters, before the first setContext on a drawable that was not inflated,
     * this value is replaced by the defaults.
     */
    public void setTextColorAmbient(int color) {
        this.getStyleBuilder(true).setTextColor(color);
        this.isStyleUpToDate = false;
    }

    public void setTitleColorAmbient(int color) {
        this.getStyleBuilder(true).setTitleColor(color);
        this.isStyleUpToDate = false;
    }

    public void setIconColorAmbient(int color) {
        this.getStyleBuilder(true).setIconColor(color);
        this.isStyleUpToDate = false;
    }

    public void setTextSizeAmbient(int textSize) {
        this.getStyleBuilder(true).setTextSize(textSize);
        this.isStyleUpToDate = false;
    }

    public void setTitleSizeAmbient(int titleSize) {
        this.getStyleBuilder(true).setTitleSize(titleSize);
        this.isStyleUpToDate = false;
    }

    public void setBorderStyleAmbient(int borderStyle) {
        this.getStyleBuilder(true).setBorderStyle(borderStyle);
        this.isStyleUpToDate = false;
    }

    public void setBorderRadiusAmbient(int borderRadius) {
        this.getStyleBuilder(true).setBorderRadius(borderRadius);
        this.isStyleUpToDate = false;
    }

    public void setBorderWidthAmbient(int borderWidth) {
        this.getStyleBuilder(true).setBorderWidth(borderWidth);
        this.isStyleUpToDate = false;
    }

    public void setRangedValuePrimaryColorAmbient(int color) {
        this.getStyleBuilder(true).setRangedValuePrimaryColor(color);
        this.isStyleUpToDate = false;
    }

    public void setHighlightColorAmbient(int color) {
        this.getStyleBuilder(true).setHighlightColor(color);
        this.isStyleUpToDate = false;
    }

    @Override
    public void draw(Canvas canvas) {
        this.assertInitialized();
        // The style push comes before drawing, so setter changes made since the last frame appear
        // in this one.
        this.updateStyleIfRequired();
        this.complicationRenderer.draw(canvas, this.currentTimeMillis, this.inAmbientMode, this.lowBitAmbient, this.burnInProtection, this.isHighlighted);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    // -3 is PixelFormat.TRANSLUCENT.
    @Override
    public int getOpacity() {
        return -3;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * Loads defaults into both builders and applies the drawable tag's attributes to both. It then
     * walks the child elements until the drawable's end tag, applying each ambient element's
     * attributes to the ambient builder only and logging any other element.
     */
    @Override
    public void inflate(Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        // Set before any reading, so a later setContext keeps the inflated styles instead of
        // reloading defaults.
        this.alreadyStyled = true;
        // Depth of the drawable's own tag; the loop stops at an end tag at this depth or
        // shallower.
        int outerDepth = parser.getDepth();
        // Setter values and an earlier inflate's results for the listed properties are replaced by
        // defaults here.
        ComplicationDrawable.setStyleToDefaultValues(this.activeStyleBuilder, res);
        ComplicationDrawable.setStyleToDefaultValues(this.ambientStyleBuilder, res);
        // Root attributes go to both builders, so the ambient style starts equal to the normal one
        // and ambient elements then override only what they list.
        this.inflateAttributes(false, res, parser);
        this.inflateAttributes(true, res, parser);
        while (true) {
            int type;
            // END_DOCUMENT ends the walk even without a matching end tag.
            if ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                // End tags of child elements are skipped. For a drawable tag at depth 1 with an
                // ambient child at depth 2, the child's END_TAG has depth 2 > 1 and the walk
                // continues, while the root's END_TAG at depth 1 breaks out.
                if (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth) {
                    if (type == XmlPullParser.START_TAG) {
                        String name = parser.getName();
                        // Elements nested inside an ambient element are reached by the same loop,
                        // so an ambient element at any depth applies to the ambient builder.
                        if (TextUtils.equals(name, "ambient")) {
                            this.inflateAttributes(true, res, parser);
                            continue;
                        }
                        // 43 is the length of the two fixed parts: 17 for "Unknown element: " and
                        // 26 for " for ComplicationDrawable ". String.valueOf writes "null" for a
                        // null name.
                        Log.w("ComplicationDrawable", new StringBuilder(43 + String.valueOf(name).length() + String.valueOf(this).length())
                                .append("Unknown element: ").append(name)
                                .append(" for ComplicationDrawable ").append(this).toString());
                    }
                    // Unknown elements, once warned about, and text or other events reach this
                    // point and the walk continues.
                    continue;
                }
                break;
            }
            break;
        }
        // Marks the styles stale for the next draw; if setContext runs first instead, it builds
        // its renderer from these builders and sets the flag back to true.
        this.isStyleUpToDate = false;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Before setContext there is no complicationRenderer; setContext passes the current bounds then.
        if (this.complicationRenderer != null) {
            this.complicationRenderer.setBounds(bounds);
        }
    }

    /**
     * Only stores the value; it reaches the renderer on the next draw(Canvas).
     */
    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }

    public void setNoDataText(CharSequence text) {
        // Null becomes an empty string. noDataText is then non-null, so setContext will not replace it
        // with the default text.
        if (text == null) {
            this.noDataText = "";
        } else {
            this.noDataText = text.subSequence(0, text.length());
        }
        // Without complicationRenderer the text is kept until setContext forwards it.
        if (this.complicationRenderer != null) {
            this.complicationRenderer.setNoDataText(this.noDataText);
        }
    }

    public void setContext(Context context) {
        // Null is rejected before any state changes, so the drawable stays as it was.
        if (context == null) {
            throw new IllegalArgumentException("Argument \"context\" should not be null.");
        }
        // Setting the same context again keeps the current complicationRenderer. A different
        // context replaces complicationRenderer.
        if (Objects.equals(context, this.mContext)) {
            return;
        }
        this.mContext = context;
        // Defaults load only for the first context: reloading them after inflate or for a later
        // context would discard the inflated or set attributes.
        if (!this.alreadyStyled) {
            ComplicationDrawable.setStyleToDefaultValues(this.activeStyleBuilder, context.getResources());
            ComplicationDrawable.setStyleToDefaultValues(this.ambientStyleBuilder, context.getResources());
            this.alreadyStyled = true;
        }
        // complicationRenderer must exist before setNoDataText below, which forwards the text to it.
        this.complicationRenderer = new ComplicationRenderer(this.mContext, this.activeStyleBuilder.build(), this.ambientStyleBuilder.build());
        if (this.noDataText == null) {
            // The default string comes from the new context's resources and is stored, so a later
            // different context keeps this text rather than loading its own.
            this.setNoDataText(context.getString(android.support.wearable.R.string.complicationDrawable_noDataText));
        } else {
            // Text set earlier, including an empty string from a null argument, is forwarded
            // unchanged to the new renderer.
            this.complicationRenderer.setNoDataText(this.noDataText);
        }
        // Bounds set earlier reached no complicationRenderer or only the old one, so the new
        // complicationRenderer gets them now.
        this.complicationRenderer.setBounds(this.getBounds());
        // The new complicationRenderer was built from the current styles, so nothing is stale.
        this.isStyleUpToDate = true;
    }
}
