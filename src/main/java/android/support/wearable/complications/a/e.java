package android.support.wearable.complications.a;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import java.util.Objects;

/** Converts another Drawable into a rounded drawable. */
@TargetApi(24)
class e extends Drawable {
    /**
     * Renders mE once into a bitmap of the bounds' size and draws it through a shader limited to a
     * rounded rect, so the corners are antialiased.
     */
    private Drawable mE;
    private int Ns;
    private final RectF Nt = new RectF();
    final Paint aT = new Paint();

    public e() {
        aT.setAntiAlias(true);
    }

    /** Renders the drawable into a new bitmap of the given size. */
    private Bitmap a(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Rebuilds the bitmap shader from the drawable for the current bounds. */
    private void kL() {
        if (mE != null) {
            Rect b = getBounds();
            if (!b.isEmpty()) {
                // A new bitmap is made on each rebuild. This runs only when the drawable changes
                // or setBounds changes the bounds, not on every draw.
                Bitmap bitmap = a(mE, b.width(), b.height());
                BitmapShader bitmapShader =
                        new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                aT.setShader(bitmapShader);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (mE != null && !b.isEmpty()) {
            canvas.save();
            canvas.translate(b.left, b.top);
            canvas.drawRoundRect(Nt, Ns, Ns, aT);
            canvas.restore();
        }
    }

    @Override
    public int getOpacity() {
        // Rounded corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        aT.setAlpha(alpha);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Left and top stay 0 because draw translates to the bounds origin instead.
        Nt.right = bounds.width();
        Nt.bottom = bounds.height();
        kL();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        aT.setColorFilter(colorFilter);
    }

    /** Sets the drawable to render in a rounded rect. */
    public void setDrawable(Drawable drawable) {
        // The same drawable keeps the existing shader, which matters because b sets the drawable
        // on every frame.
        if (!Objects.equals(this.mE, drawable)) {
            this.mE = drawable;
            kL();
        }
    }

    /** Sets the corner radius of the rounded rect. */
    public void setRadius(int radius) {
        this.Ns = radius;
    }
}
