package android.support.wearable.complications.rendering;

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
class RoundedDrawable extends Drawable {
    /**
     * Renders drawable once into a bitmap of the bounds' size and draws it through a shader limited to a
     * rounded rect, so the corners are antialiased.
     */
    private Drawable drawable;
    private int radius;
    private final RectF roundedRect = new RectF();
    final Paint paint = new Paint();

    public RoundedDrawable() {
        paint.setAntiAlias(true);
    }

    /** Renders the drawable into a new bitmap of the given size. */
    private Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Rebuilds the bitmap shader from the drawable for the current bounds. */
    private void updateBitmapShader() {
        if (drawable != null) {
            Rect b = getBounds();
            if (!b.isEmpty()) {
                // A new bitmap is made on each rebuild. This runs only when the drawable changes
                // or setBounds changes the bounds, not on every draw.
                Bitmap bitmap = drawableToBitmap(drawable, b.width(), b.height());
                BitmapShader bitmapShader =
                        new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paint.setShader(bitmapShader);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (drawable != null && !b.isEmpty()) {
            canvas.save();
            canvas.translate(b.left, b.top);
            canvas.drawRoundRect(roundedRect, radius, radius, paint);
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
        paint.setAlpha(alpha);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Left and top stay 0 because draw translates to the bounds origin instead.
        roundedRect.right = bounds.width();
        roundedRect.bottom = bounds.height();
        updateBitmapShader();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /** Sets the drawable to render in a rounded rect. */
    public void setDrawable(Drawable drawable) {
        // The same drawable keeps the existing shader, which matters because b sets the drawable
        // on every frame.
        if (!Objects.equals(this.drawable, drawable)) {
            this.drawable = drawable;
            updateBitmapShader();
        }
    }

    /** Sets the corner radius of the rounded rect. */
    public void setRadius(int radius) {
        this.radius = radius;
    }
}
