package android.support.wearable.complications.a;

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
import android.support.wearable.complications.a.a.g;
import android.support.wearable.complications.a.a.h;
import android.text.Layout;
import android.text.TextPaint;

import java.util.Objects;

/**
 * Renders a single complication.
 */
@TargetApi(24)
public class b {
    private final Context mContext;
    private final Rect LV = new Rect();
    private CharSequence LM = "";
    private ComplicationData LU;
    /**
     * True while LU holds the placeholder built from LM instead of supplied data. a() and p() test
     * it so they do not rebuild the placeholder needlessly.
     */
    private boolean LW;
    private final e Ma = new e();
    private final e Mb = new e();
    private final e Mc = new e();
    private final f Md = new f();
    private final f Me = new f();
    private final Rect Mf = new Rect();
    private final RectF Mg = new RectF();
    private Drawable ud;
    private Drawable LY;
    private Drawable LZ;
    private Drawable LX;
    private final Rect Mh = new Rect();
    private final Rect Mi = new Rect();
    private final Rect Mj = new Rect();
    private final Rect Mk = new Rect();
    private final Rect Ml = new Rect();
    private final Rect Mm = new Rect();
    private c Ms;
    private c Mt;
    private final RectF Mn = new RectF();
    /**
     * Paint caches per mode: Mo for normal and Mp for ambient. Both are replaced when styles are
     * set. Draw also replaces Mp when the ambient flags change.
     */
    a Mo = null;
    a Mp = null;
    /**
     * These are the last paints handed to Md and Me. They are compared by reference, so a new
     * state object forces the text paint to be reapplied.
     */
    private TextPaint Mq = null;
    private TextPaint Mr = null;

    /**
     * Constructs a new renderer within the given {@link Context}.
     */
    public b(
            Context context, c normalStyle, c ambientStyle) {
        mContext = context;
        a(normalStyle, ambientStyle);
    }

    /** Returns the corner radius for the given style, limited to half the shorter side. */
    private int a(c style) {
        // This is zero while the bounds are empty. Example: 100x60 bounds with an uncapped style
        // give min(30, MAX_VALUE) = 30.
        return LV.isEmpty()
                ? 0 : Math.min(Math.min(LV.height(), LV.width()) / 2, style.kE());
    }

    /** Draws the drawable into the given rect of the canvas. */
    private static void a(Canvas canvas, Rect bounds, Drawable drawable) {
        // The bounds start at the origin and the canvas is translated instead. The save/restore
        // pair keeps the translation from leaking into later draws.
        drawable.setBounds(0, 0, bounds.width(), bounds.height());
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        drawable.draw(canvas);
        canvas.restore();
    }

    /** Draws the background color and, outside burn-in mode, the style's background image. */
    private void a(Canvas canvas, a state) {
        int r = a(state.MC);
        canvas.drawRoundRect(Mg, r, r, state.MA);
        if (state.MC.kv() != null && !state.ku()) {
            Ma.setDrawable(state.MC.kv());
            Ma.setRadius(r);
            Ma.setBounds(Mf);
            Ma.draw(canvas);
        }
    }

    /** Draws the border unless the border type is none. */
    private void b(Canvas canvas, a state) {
        if (state.MC.kB() != 0) {
            int r = a(state.MC);
            canvas.drawRoundRect(Mg, r, r, state.Mz);
        }
    }

    /** Draws the highlight overlay. */
    private void c(Canvas canvas, a state) {
        int r = a(state.MC);
        canvas.drawRoundRect(Mg, r, r, state.MB);
    }

    /** Draws the primary text. */
    private void d(Canvas canvas, a state) {
        if (!Mk.isEmpty()) {
            if (Mq != state.Mv) {
                Mq = state.Mv;
                Md.a(Mq);
                Md.ad(state.MD);
            }
            Md.draw(canvas, Mk);
        }
    }

    /** Draws the secondary text. */
    private void e(Canvas canvas, a state) {
        if (!Ml.isEmpty()) {
            if (Mr != state.Mw) {
                Mr = state.Mw;
                Me.a(Mr);
                Me.ad(state.MD);
            }
            Me.draw(canvas, Ml);
        }
    }

    /** Draws the ranged value as a progress arc and its remaining track. */
    private void f(Canvas canvas, a state) {
        if (!Mn.isEmpty()) {
            // Angles are in degrees, with 0 at three o'clock and growing clockwise, so -88 sits 2
            // degrees past twelve. The fill covers value/range of 352 degrees, and a zero or
            // negative range draws no fill. Example: value 25 and range 100 give 88 degrees
            // filled, then a 4-degree gap, then 264 degrees of track ending at -92. That leaves
            // another 4-degree gap at the top.
            float range = LU.jT() - LU.jS();
            final float fillAngle = 176.0f * 2f * (range > 0 ? LU.jR() / range : 0f);
            final float backgroundAngle = 176.0f * 2f - fillAngle;
            // Inset rect so that the wide stroke fits.
            int strokeInset = (int) Math.ceil(state.Mx.getStrokeWidth());
            Mn.inset(strokeInset, strokeInset);
            canvas.drawArc(Mn, -88.0f, fillAngle, false, state.Mx);
            canvas.drawArc(Mn, -88.0f + fillAngle + 4.0f, backgroundAngle,
                    false, state.My);
            // Undo the inset. Mn keeps the laid-out arc rect between frames, so leaving it inset
            // would shrink the arc on every draw.
            Mn.inset(-strokeInset, -strokeInset);
        }
    }

    /** Draws the icon, using the burn-in variant when it is needed and available. */
    private void g(Canvas canvas, a state) {
        if (!Mh.isEmpty() && ud != null) {
            // The burn-in variant is used only in ambient burn-in mode, and only once it has
            // loaded. Otherwise the regular icon is drawn.
            Drawable d = state.ku() && LX != null ? LX : ud;
            // The filter goes on the drawable itself, which was mutated on load so the tint does
            // not reach other drawables sharing its state.
            d.setColorFilter(state.MG);
            a(canvas, Mh, d);
        }
    }

    /** Draws the image placed in the second image rect, outside burn-in mode. */
    private void h(Canvas canvas, a state) {
        if (!Mi.isEmpty() && !state.ku()) {
            // LY may still be null while it loads, and e then draws nothing.
            Mc.setDrawable(LY);
            // When ka() is 2, the image is drawn untinted with square corners. Otherwise it takes
            // the style filter and the corner radius left at its position.
            if (LU.ka() == 2) {
                Mc.setColorFilter(null);
                Mc.setRadius(0);
            } else {
                Mc.setColorFilter(state.MC.getColorFilter());
                Mc.setRadius(a(state.MC, Mi));
            }
            Mc.setBounds(Mi);
            Mc.draw(canvas);
        }
    }

    /** Draws the image placed in the third image rect, outside burn-in mode. */
    private void i(Canvas canvas, a state) {
        if (!Mj.isEmpty() && !state.ku()) {
            Mb.setDrawable(LZ);
            Mb.setRadius(a(state.MC, Mj));
            Mb.setBounds(Mj);
            Mb.setColorFilter(state.MC.getColorFilter());
            Mb.draw(canvas);
        }
    }

    /** Recomputes all layout rects for the current data and bounds. */
    private void ks() {
        // Layout needs both data and bounds. Each setter calls this again, so whichever arrives
        // last triggers it.
        if (LU == null || LV.isEmpty()) {
            return;
        }

        // Rects are in the complication's own coordinates, because draw translates the canvas to
        // LV.left and LV.top.
        Mf.set(0, 0, LV.width(), LV.height());
        Mg.set(0.0f, 0.0f, LV.width(), LV.height());
        final android.support.wearable.complications.a.a.c layout;
        // Types 3 and 9 share one layout. Unlisted types fall back to the base layout.
        switch (LU.getType()) {
            case 3:
            case 9:
                layout = new g();
                break;
            case 4:
                layout = new android.support.wearable.complications.a.a.e();
                break;
            case 5:
                layout = new android.support.wearable.complications.a.a.f();
                break;
            case 6:
                layout = new android.support.wearable.complications.a.a.a();
                break;
            case 7:
                layout = new h();
                break;
            case 8:
                layout = new android.support.wearable.complications.a.a.b();
                break;
            default:
                layout = new android.support.wearable.complications.a.a.c();
                break;
        }

        layout.a(LV.width(), LV.height(), LU);

        layout.o(Mm);
        Mn.set(Mm);

        layout.k(Mh);
        layout.n(Mi);
        layout.l(Mj);

        final Layout.Alignment primaryAlignment;
        // Type 4 takes its text rects, alignment and gravity from a separate set of layout
        // getters.
        if (LU.getType() == 4) {
            primaryAlignment = layout.kS();
            layout.r(Mk);
            Md.a(primaryAlignment);
            Md.setGravity(layout.kT());
            layout.s(Ml);
            Me.a(layout.kU());
            Me.setGravity(layout.kV());
        } else {
            primaryAlignment = layout.kO();
            layout.p(Mk);
            Md.a(primaryAlignment);
            Md.setGravity(layout.kP());
            layout.q(Ml);
            Me.a(layout.kQ());
            Me.setGravity(layout.kR());
        }
        if (primaryAlignment != Layout.Alignment.ALIGN_CENTER) {
            // This is 10% of the bounds height as a fraction of the primary text width. Example:
            // height 100 and text width 200 give 0.05. The secondary text gets the same value.
            float xInset = (0.1f * LV.height()) / Mk.width();
            Md.d(xInset, 0, 0, 0);
            Me.d(xInset, 0, 0, 0);
        } else {
            Md.d(0, 0, 0, 0);
            Me.d(0, 0, 0, 0);
        }

        Rect r = new Rect();
        // One inner rect serves both modes. It uses the larger of the two styles' corner radii, so
        // switching between normal and ambient does not move the content.
        android.support.wearable.complications.a.a.d.b(r, Mf, Math.max(
                a(Ms), a(Mt)));

        // Rect.intersect leaves the rect unchanged when there is no overlap. The rect is therefore
        // emptied here, and the text is then not drawn.
        if (!Mk.intersect(r)) {
            Mk.setEmpty();
        }
        if (!Ml.intersect(r)) {
            Ml.setEmpty();
        }

        if (!Mh.isEmpty()) {
            android.support.wearable.complications.a.a.d.a(Mh, Mh, 1.0f);
            android.support.wearable.complications.a.a.d.g(Mh, r);
        }

        if (!Mi.isEmpty()) {
            android.support.wearable.complications.a.a.d.a(Mi, Mi, 0.95f);
            // Only with ka() of 2 is this image kept within the inner rect. Mj is never clipped to
            // it.
            if (LU.ka() == 2) {
                android.support.wearable.complications.a.a.d.g(Mi, r);
            }
        }

        if (!Mj.isEmpty()) {
            android.support.wearable.complications.a.a.d.a(Mj, Mj, 1.0f);
        }
    }

    /** Clears the loaded drawables and starts loading the icons of the current data. */
    private void kt() {
        // Load callbacks are posted to the main thread.
        Handler handler = new Handler(Looper.getMainLooper());

        // Clear the drawables first so images of the previous data are not drawn while the new
        // ones load. Draw skips each image until its callback arrives.
        ud = LY = LZ = LX = null;

        Icon icon = null;
        Icon ambientIcon = null;
        Icon highlightIcon = null;
        Icon backgroundIcon = null;
        if (LU != null) {
            icon = LU.getIcon();
            ambientIcon = LU.jY();
            highlightIcon = LU.jZ();
            backgroundIcon = LU.kb();
        }

        if (icon != null) {
            icon.loadDrawableAsync(
                    mContext,
                    new Icon.OnDrawableLoadedListener() {
                        @Override
                        public void onDrawableLoaded(Drawable d) {
                            if (d != null) {
                                ud = d;
                                // Mutated because draw sets a color filter directly on this
                                // drawable. LY and LZ are drawn through e, which carries the
                                // filter on its own paint.
                                ud.mutate();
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
                                LX = d;
                                LX.mutate();
                            }
                        }
                    },
                    handler);
        }

        if (highlightIcon != null) {
            highlightIcon.loadDrawableAsync(
                    mContext,
                    new Icon.OnDrawableLoadedListener() {
                        @Override
                        public void onDrawableLoaded(Drawable d) {
                            if (d != null) {
                                LY = d;
                            }
                        }
                    },
                    handler);
        }

        if (backgroundIcon != null) {
            backgroundIcon.loadDrawableAsync(
                    mContext,
                    new Icon.OnDrawableLoadedListener() {
                        @Override
                        public void onDrawableLoaded(Drawable d) {
                            if (d != null) {
                                LZ = d;
                            }
                        }
                    },
                    handler);
        }
    }

    /** Updates the primary and secondary text for the given time. */
    private void q(long currentTimeMillis) {
        // LU must be non-null here; only draw calls this, after its null check. When both jV and
        // jX are set, the jX branch runs last and wins. When neither is set, the texts from the
        // previous call stay.
        if (LU.jV() != null) {
            Md.setMaxLines(1);
            Md.setText(LU.jV().getText(mContext, currentTimeMillis));
            if (LU.jU() != null) {
                this.Me.setText(
                        LU.jU().getText(mContext, currentTimeMillis));
            } else {
                this.Me.setText("");
            }
        }
        if (LU.jX() != null) {
            this.Md.setText(LU.jX().getText(mContext, currentTimeMillis));
            if (LU.jW() != null) {
                this.Me.setText(LU.jW().getText(mContext, currentTimeMillis));
                Md.setMaxLines(1);
            } else {
                this.Me.setText("");
                // With no secondary text, the primary text may use two lines.
                Md.setMaxLines(2);
            }
        }
    }

    /** Returns the corner radius left for a rect placed inside the bounds. */
    int a(c style, Rect rect) {
        // This is the style radius minus the rect's smallest distance to an edge, never below 0.
        // Example: radius 30 and a rect 10 px from the left edge, and farther from the others,
        // give 20.
        return !LV.isEmpty()
                ? Math.max(a(style) -
                        Math.min(Math.min(rect.left, LV.width() - rect.right),
                        Math.min(rect.top, LV.height() - rect.bottom)), 0) : 0;
    }

    /** Draws the complication onto the {@link Canvas}. */
    public void a(Canvas canvas, long currentTimeMillis, boolean ambientMode,
            boolean lowBitAmbient, boolean burnInProtection, boolean highlight) {
        // Types 1 and 2, data not active at this time, and empty bounds draw nothing.
        if (LU == null || LU.getType() == 2
                || LU.getType() == 1
                || !LU.i(currentTimeMillis) || LV.isEmpty()) {
            return;
        }

        // Only the ambient state depends on these flags. It is rebuilt from the ambient style when
        // either flag differs from the cached one.
        if (ambientMode && (Mp.ME != lowBitAmbient ||
                Mp.MF != burnInProtection)) {
            Mp = new a(Mt, true, lowBitAmbient, burnInProtection);
        }

        final a state = ambientMode ? Mp : Mo;
        // Text is refreshed every frame because it may depend on the time.
        q(currentTimeMillis);

        canvas.save();
        canvas.translate(LV.left, LV.top);

        // The call order sets the z-order: background, images, ranged arc, and text, then the
        // highlight over them. The border comes last so nothing covers it.
        a(canvas, state);
        g(canvas, state);
        h(canvas, state);
        i(canvas, state);
        f(canvas, state);
        d(canvas, state);
        e(canvas, state);
        if (highlight) {
            c(canvas, state);
        }
        b(canvas, state);

        canvas.restore();
    }

    /** Sets the data for this complication. */
    public void a(ComplicationData data) {
        // Equal data is ignored, so repeated updates do not reload icons or relayout.
        if (!Objects.equals(LU, data)) {
            if (data == null) {
                // Clearing skips icon loading and layout. Draw returns early while LU is null.
                LU = null;
            } else {
                // Type 10 is replaced by a type 3 placeholder carrying the text from LM. While
                // that placeholder is shown, further type 10 data is ignored.
                if (data.getType() == 10) {
                    if (LW) {
                        return;
                    } else {
                        // Without data, the placeholder text is shown instead.
                        LW = true;
                        LU = new ComplicationData.a(3)
                                .a(ComplicationText.o(LM)).ke();
                    }
                } else {
                    LU = data;
                    LW = false;
                }
                kt();
                ks();
            }
        }
    }

    /**
     * Sets the styles for this complication.
     */
    public void a(c normalStyle, c ambientStyle) {
        this.Ms = normalStyle;
        this.Mt = ambientStyle;
        // The new Mp starts with both ambient flags false, so draw rebuilds it on the first
        // ambient frame that uses other flags.
        Mo = new a(normalStyle, false, false, false);
        Mp = new a(ambientStyle, true, false, false);
        // Relayout because the inner rect depends on both styles' corner radii.
        ks();
    }

    /**
     * Sets the bounds for this complication. If the size of the bounds changes the layout will be
     * updated.
     *
     * @param bounds outer bounds of this complication
     * @return True if the size of the bounds has changed.
     */
    public boolean j(Rect bounds) {
        // Only a size change triggers relayout. The rects are relative to the bounds, and the
        // position is applied in draw.
        boolean changed = this.LV.width() != bounds.width()
                || this.LV.height() != bounds.height();
        this.LV.set(bounds);
        if (changed) {
            ks();
        }
        return changed;
    }

    /**
     * Sets the placeholder text to use for this complication. It is shown while no data is
     * available; complication data that is set overrides it.
     */
    public void p(CharSequence text) {
        if (text == null) {
            text = "";
        }
        this.LM = text.subSequence(0, text.length());
        // If the placeholder is showing, LW is cleared first so a() does not return early. Type 10
        // is then resubmitted to rebuild the placeholder with the new text.
        if (LW) {
            LW = false;
            a(new ComplicationData.a(10).ke());
        }
    }

    /** Caches the paints used to draw in one mode. */
    static class a {
        final c MC;
        final boolean MD;
        final boolean ME;
        final boolean MF;

        final TextPaint Mv;
        final ColorFilter MG;
        final TextPaint Mw;
        final Paint Mx;
        final Paint My;
        final Paint Mz;
        final Paint MA;
        final Paint MB;

        a(c style,
                boolean ambient, boolean lowBitAmbient, boolean burnInProtection) {
            this.MC = style;
            this.MD = ambient;
            this.ME = lowBitAmbient;
            this.MF = burnInProtection;
            // Antialiasing is off only in low-bit ambient mode.
            boolean antialias = !ambient || !lowBitAmbient;

            // Initialize time-independent paints.
            Mv = new TextPaint();
            Mv.setColor(style.getTextColor());
            Mv.setAntiAlias(antialias);
            Mv.setTypeface(style.kx());
            Mv.setTextSize(style.getTextSize());
            Mv.setAntiAlias(antialias);

            // SRC_IN keeps the icon's alpha and replaces its colors with the tint.
            MG = new PorterDuffColorFilter(
                    style.kw(), PorterDuff.Mode.SRC_IN);

            Mw = new TextPaint();
            Mw.setColor(style.getTitleColor());
            Mw.setAntiAlias(antialias);
            Mw.setTypeface(style.ky());
            Mw.setTextSize(style.kz());
            Mw.setAntiAlias(antialias);

            Mx = new Paint();
            Mx.setColor(style.kH());
            Mx.setStyle(Paint.Style.STROKE);
            Mx.setAntiAlias(antialias);
            Mx.setStrokeWidth(style.kG());

            My = new Paint();
            My.setColor(style.kI());
            My.setStyle(Paint.Style.STROKE);
            My.setAntiAlias(antialias);
            My.setStrokeWidth(style.kG());

            Mz = new Paint();
            Mz.setStyle(Paint.Style.STROKE);
            Mz.setColor(style.kA());
            // Border type 2 is dashed, 0 is none.
            if (style.kB() == 2) {
                // The intervals alternate dash and gap lengths, starting at phase 0.
                Mz.setPathEffect(
                        new DashPathEffect(new float[] {style.kC(),
                        style.kD()}, 0));
            }
            // A border of type none is made fully transparent, and b() also skips drawing it.
            if (style.kB() == 0) {
                Mz.setAlpha(0);
            }
            Mz.setStrokeWidth(style.kF());
            Mz.setAntiAlias(antialias);

            MA = new Paint();
            MA.setColor(style.getBackgroundColor());
            MA.setAntiAlias(antialias);

            MB = new Paint();
            MB.setColor(style.getHighlightColor());
            MB.setAntiAlias(antialias);
        }

        /** Returns whether burn-in protection applies, in which case images are not drawn. */
        boolean ku() {
            // Burn-in protection applies only in ambient mode.
            return MD && MF;
        }
    }
}
