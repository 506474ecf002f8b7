/*
 * A Picasso transformation that draws the source through a clamped bitmap shader into an oval
 * covering the whole bitmap, leaving the corners transparent.
 */
package com.obrilio.batak.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the image to the oval that fills it.
 */
public class OvalTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawOval(new RectF(0, 0, source.getWidth(), source.getHeight()), paint);
        // Picasso requires the source to be recycled when a different bitmap is returned. output
        // is always a new bitmap here, so the source is always recycled.
        if (output != source)
            source.recycle();
        return output;
    }

    @Override
    public String key() {
        // Becomes part of Picasso's cache key, so oval results are cached apart from untransformed
        // images.
        return "oval";
    }
}
