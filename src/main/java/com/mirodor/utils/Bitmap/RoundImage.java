/*
 * Wraps a bitmap as a Drawable that paints it inside an oval filling the drawable's bounds. The
 * oval is drawn with an anti-aliased paint whose shader samples the bitmap. Alpha and colour
 * filter changes go onto that same paint and ask for a redraw.
 */
package com.mirodor.utils.Bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap cut to a circle (an oval filling the bounds).
 */
public class RoundImage extends Drawable {

    private final Bitmap mBitmap;
    private final Paint mPaint;
    /**
     * Reused on every draw so drawing allocates no rectangle.
     */
    private final RectF mRect = new RectF();

    public RoundImage(Bitmap bitmap) {
        mBitmap = bitmap;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader has no matrix, so bitmap pixels map one to one from the canvas origin and are
        // not scaled to the bounds. Beyond the bitmap's edge, CLAMP repeats the edge pixels.
        mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        // Square bounds give a circle; other bounds give an ellipse.
        mRect.set(getBounds());
        canvas.drawOval(mRect, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The corners outside the oval stay undrawn, so the result is never opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size is the bitmap's, so bounds at this size show the bitmap unscaled.
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

}
