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
import android.support.wearable.complications.a.b;
import android.support.wearable.complications.a.c;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Draws complication data through LJ with a normal and an ambient style. A context must be set
 * before drawing or setting data. Style setters only mark the styles stale; draw pushes them.
 */
@TargetApi(24)
public class ComplicationDrawable
        extends Drawable {
    private final c.a LK = new c.a();
    /**
     * Ambient style; ag(true) returns it. Both builders live as long as this drawable and are
     * rebuilt with kK on each push.
     */
    private final c.a LL = new c.a();
    /**
     * Null until setContext runs. Every unguarded use calls kr first.
     */
    private b LJ;
    private Context mContext;
    // Whether the current styles have already been handed to the renderer.
    private boolean LS;
    private boolean LQ;
    private boolean LP;
    private boolean LO;
    private long LN;
    private boolean LR;
    /**
     * Null means no text has been set yet, so setContext falls back to the no-data string.
     */
    private CharSequence LM;
    private boolean LT;

    public ComplicationDrawable() {
    }

    public ComplicationDrawable(Context context) {
        this();
        this.setContext(context);
    }

    /**
     * Sets every style field from the default resources. The background drawable is left as it
     * was.
     */
    private static void a(c.a builder, Resources res) {
        builder.cZ(res.getColor(android.support.wearable.R.color.complicationDrawable_backgroundColor, null));
        builder.da(res.getColor(android.support.wearable.R.color.complicationDrawable_textColor, null));
        builder.db(res.getColor(android.support.wearable.R.color.complicationDrawable_titleColor, null));
        builder.a(Typeface.create(res.getString(android.support.wearable.R.string.complicationDrawable_textTypeface), 0));
        builder.b(Typeface.create(res.getString(android.support.wearable.R.string.complicationDrawable_titleTypeface), 0));
        builder.dd(res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_textSize));
        builder.de(res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_titleSize));
        builder.dc(res.getColor(android.support.wearable.R.color.complicationDrawable_iconColor, null));
        builder.df(res.getColor(android.support.wearable.R.color.complicationDrawable_borderColor, null));
        builder.dk(res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_borderWidth));
        builder.dj(res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_borderRadius));
        builder.dg(res.getInteger(android.support.wearable.R.integer.complicationDrawable_borderStyle));
        builder.dh(res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_borderDashWidth));
        builder.di(res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_borderDashGap));
        builder.dl(res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_rangedValueRingWidth));
        builder.dm(res.getColor(android.support.wearable.R.color.complicationDrawable_rangedValuePrimaryColor, null));
        builder.dn(res.getColor(android.support.wearable.R.color.complicationDrawable_rangedValueSecondaryColor, null));
        builder.do__2(res.getColor(android.support.wearable.R.color.complicationDrawable_highlightColor, null));
    }

    /**
     * Overrides only the attributes present on the parser's current element; absent ones keep
     * their earlier values. The fallbacks passed to the getters never apply, because hasValue is
     * checked first. Always returns true.
     */
    private boolean a(boolean ambient, Resources res, XmlPullParser parser) {
        TypedArray array = res.obtainAttributes(Xml.asAttributeSet(parser), android.support.wearable.R.styleable.ComplicationDrawable);
        c.a style = this.ag(ambient);
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_backgroundColor)) {
            style.cZ(array.getColor(android.support.wearable.R.styleable.ComplicationDrawable_backgroundColor, res.getColor(android.support.wearable.R.color.complicationDrawable_backgroundColor, null)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_backgroundDrawable)) {
            style.p(array.getDrawable(android.support.wearable.R.styleable.ComplicationDrawable_backgroundDrawable));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_textColor)) {
            style.da(array.getColor(android.support.wearable.R.styleable.ComplicationDrawable_textColor, res.getColor(android.support.wearable.R.color.complicationDrawable_textColor, null)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_titleColor)) {
            style.db(array.getColor(android.support.wearable.R.styleable.ComplicationDrawable_titleColor, res.getColor(android.support.wearable.R.color.complicationDrawable_titleColor, null)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_textTypeface)) {
            style.a(Typeface.create(array.getString(android.support.wearable.R.styleable.ComplicationDrawable_textTypeface), 0));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_titleTypeface)) {
            style.b(Typeface.create(array.getString(android.support.wearable.R.styleable.ComplicationDrawable_titleTypeface), 0));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_textSize)) {
            style.dd(array.getDimensionPixelSize(android.support.wearable.R.styleable.ComplicationDrawable_textSize, res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_textSize)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_titleSize)) {
            style.de(array.getDimensionPixelSize(android.support.wearable.R.styleable.ComplicationDrawable_titleSize, res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_titleSize)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_iconColor)) {
            style.dc(array.getColor(android.support.wearable.R.styleable.ComplicationDrawable_iconColor, res.getColor(android.support.wearable.R.color.complicationDrawable_iconColor, null)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_borderColor)) {
            style.df(array.getColor(android.support.wearable.R.styleable.ComplicationDrawable_borderColor, res.getColor(android.support.wearable.R.color.complicationDrawable_borderColor, null)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_borderRadius)) {
            style.dj(array.getDimensionPixelSize(android.support.wearable.R.styleable.ComplicationDrawable_borderRadius, res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_borderRadius)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_borderStyle)) {
            style.dg(array.getInt(android.support.wearable.R.styleable.ComplicationDrawable_borderStyle, res.getInteger(android.support.wearable.R.integer.complicationDrawable_borderStyle)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_borderDashWidth)) {
            style.dh(array.getDimensionPixelSize(android.support.wearable.R.styleable.ComplicationDrawable_borderDashWidth, res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_borderDashWidth)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_borderDashGap)) {
            style.di(array.getDimensionPixelSize(android.support.wearable.R.styleable.ComplicationDrawable_borderDashGap, res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_borderDashGap)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_borderWidth)) {
            style.dk(array.getDimensionPixelSize(android.support.wearable.R.styleable.ComplicationDrawable_borderWidth, res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_borderWidth)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_rangedValueRingWidth)) {
            style.dl(array.getDimensionPixelSize(android.support.wearable.R.styleable.ComplicationDrawable_rangedValueRingWidth, res.getDimensionPixelSize(android.support.wearable.R.dimen.complicationDrawable_rangedValueRingWidth)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_rangedValuePrimaryColor)) {
            style.dm(array.getColor(android.support.wearable.R.styleable.ComplicationDrawable_rangedValuePrimaryColor, res.getColor(android.support.wearable.R.color.complicationDrawable_rangedValuePrimaryColor, null)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_rangedValueSecondaryColor)) {
            style.dn(array.getColor(android.support.wearable.R.styleable.ComplicationDrawable_rangedValueSecondaryColor, res.getColor(android.support.wearable.R.color.complicationDrawable_rangedValueSecondaryColor, null)));
        }
        if (array.hasValue(android.support.wearable.R.styleable.ComplicationDrawable_highlightColor)) {
            style.do__2(array.getColor(android.support.wearable.R.styleable.ComplicationDrawable_highlightColor, res.getColor(android.support.wearable.R.color.complicationDrawable_highlightColor, null)));
        }
        array.recycle();
        return true;
    }

    // true selects the ambient style, false the normal one.
    private c.a ag(boolean ambient) {
        return ambient ? this.LL : this.LK;
    }

    /**
     * Builds both styles and hands them to LJ only while LS is false. Every style setter and
     * inflate clear LS.
     */
    private void kq() {
        if (!this.LS) {
            this.LJ.a(this.LK.kK(), this.LL.kK());
            this.LS = true;
        }
    }

    private void kr() {
        if (this.mContext == null) {
            throw new IllegalStateException("ComplicationDrawable does not have a context. Use setContext(Context) to set it first.");
        }
    }

    /**
     * Throws before storing the time when there is no context.
     */
    public void a(Canvas canvas, long time) {
        this.kr();
        this.p(time);
        this.draw(canvas);
    }

    /**
     * Needs a context because LJ only exists after setContext.
     */
    public void setComplicationData(ComplicationData data) {
        this.kr();
        this.LJ.a(data);
    }

    /**
     * These flags are passed to LJ on every draw, so no style push is needed.
     */
    public void ad(boolean lowBitAmbient) {
        this.LO = lowBitAmbient;
    }

    public void ae(boolean burnInProtection) {
        this.LP = burnInProtection;
    }

    public void af(boolean inAmbientMode) {
        this.LQ = inAmbientMode;
    }

    /**
     * cF to cO change the normal style and cP to cY the ambient one. Each clears LS so the next
     * draw pushes both styles again.
     */
    public void cF(int color) {
        this.ag(false).da(color);
        this.LS = false;
    }

    public void cG(int color) {
        this.ag(false).db(color);
        this.LS = false;
    }

    public void cH(int color) {
        this.ag(false).dc(color);
        this.LS = false;
    }

    public void cI(int textSize) {
        this.ag(false).dd(textSize);
        this.LS = false;
    }

    public void cJ(int titleSize) {
        this.ag(false).de(titleSize);
        this.LS = false;
    }

    public void cK(int borderStyle) {
        this.ag(false).dg(borderStyle);
        this.LS = false;
    }

    public void cL(int borderRadius) {
        this.ag(false).dj(borderRadius);
        this.LS = false;
    }

    public void cM(int borderWidth) {
        this.ag(false).dk(borderWidth);
        this.LS = false;
    }

    public void cN(int color) {
        this.ag(false).dm(color);
        this.LS = false;
    }

    public void cO(int color) {
        this.ag(false).do__2(color);
        this.LS = false;
    }

    public void cP(int color) {
        this.ag(true).da(color);
        this.LS = false;
    }

    public void cQ(int color) {
        this.ag(true).db(color);
        this.LS = false;
    }

    public void cR(int color) {
        this.ag(true).dc(color);
        this.LS = false;
    }

    public void cS(int textSize) {
        this.ag(true).dd(textSize);
        this.LS = false;
    }

    public void cT(int titleSize) {
        this.ag(true).de(titleSize);
        this.LS = false;
    }

    public void cU(int borderStyle) {
        this.ag(true).dg(borderStyle);
        this.LS = false;
    }

    public void cV(int borderRadius) {
        this.ag(true).dj(borderRadius);
        this.LS = false;
    }

    public void cW(int borderWidth) {
        this.ag(true).dk(borderWidth);
        this.LS = false;
    }

    public void cX(int color) {
        this.ag(true).dm(color);
        this.LS = false;
    }

    public void cY(int color) {
        this.ag(true).do__2(color);
        this.LS = false;
    }

    @Override
    public void draw(Canvas canvas) {
        this.kr();
        // Pushes stale styles before drawing, so setter changes show on this frame.
        this.kq();
        this.LJ.a(canvas, this.LN, this.LO, this.LP, this.LQ, this.LR);
    }

    /**
     * Alpha and the color filter are ignored.
     */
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

    @Override
    public void inflate(Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        // Set first so a later setContext keeps the inflated styles instead of reloading defaults.
        this.LT = true;
        int outerDepth = parser.getDepth();
        // Defaults go in first, then the root element's attributes apply to both modes. A nested
        // ambient element then overrides only the ambient style.
        ComplicationDrawable.a(this.LK, res);
        ComplicationDrawable.a(this.LL, res);
        this.a(false, res, parser);
        this.a(true, res, parser);
        while (true) {
            int type;
            // Stops at the end of the document or at the end tag that closes the root element, at
            // or below the starting depth.
            if ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth) {
                    if (type == XmlPullParser.START_TAG) {
                        String name = parser.getName();
                        if (TextUtils.equals(name, "ambient")) {
                            this.a(true, res, parser);
                            continue;
                        }
                        // Unknown elements are only logged. The loop still walks into them, so an
                        // ambient element nested inside one is still applied.
                        Log.w("ComplicationDrawable", new StringBuilder(43 + String.valueOf(name).length() + String.valueOf(this).length())
                                .append("Unknown element: ").append(name)
                                .append(" for ComplicationDrawable ").append(this).toString());
                    }
                    continue;
                }
                break;
            }
            break;
        }
        // Marks styles stale, so a drawable that already has a context pushes the inflated styles
        // on the next draw.
        this.LS = false;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Before setContext there is no LJ; setContext passes the current bounds then.
        if (this.LJ != null) {
            this.LJ.j(bounds);
        }
    }

    public void p(long time) {
        this.LN = time;
    }

    public void p(CharSequence text) {
        // Null becomes an empty string. LM is then non-null, so setContext will not replace it
        // with the default text.
        if (text == null) {
            this.LM = "";
        } else {
            this.LM = text.subSequence(0, text.length());
        }
        // Without LJ the text is kept until setContext forwards it.
        if (this.LJ != null) {
            this.LJ.p(this.LM);
        }
    }

    public void setContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Argument \"context\" should not be null.");
        }
        // Setting the same context again keeps the current LJ. A different context replaces LJ.
        if (Objects.equals(context, this.mContext)) {
            return;
        }
        this.mContext = context;
        // Defaults load only for the first context: reloading them after inflate or for a later
        // context would discard the inflated or set attributes.
        if (!this.LT) {
            ComplicationDrawable.a(this.LK, context.getResources());
            ComplicationDrawable.a(this.LL, context.getResources());
            this.LT = true;
        }
        // LJ must exist before p(CharSequence) below, which forwards the text to it.
        this.LJ = new b(this.mContext, this.LK.kK(), this.LL.kK());
        if (this.LM == null) {
            this.p(context.getString(android.support.wearable.R.string.complicationDrawable_noDataText));
        } else {
            this.LJ.p(this.LM);
        }
        // Bounds set earlier reached no LJ or only the old one, so the new LJ gets them now.
        this.LJ.j(this.getBounds());
        // The new LJ was built from the current styles, so nothing is stale.
        this.LS = true;
    }
}
