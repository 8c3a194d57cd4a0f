/*
 * Draws a rating bar whose stars are tiled heart images. The constructor stores a scale factor and
 * then builds a three-layer progress drawable: the inactive heart as background and secondary
 * progress, and a clipped active heart as progress. Each heart is turned into a bitmap, scaled by
 * the factor unless it already is a bitmap, and painted as a repeating shader on a rounded
 * rectangle. Building the background also records the tile that onMeasure uses to size the width.
 */
package com.nordatix.assets.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRatingBar;

import nordatix.com.caastleassets.R;

public class ShapeDrawableRatingBar extends AppCompatRatingBar {

    /**
     * Set once, from the first background bitmap; onMeasure skips its width change while this is
     * null.
     */
    private Bitmap mSampleTile;
    /**
     * Scales the intrinsic size of non-bitmap drawables in drawableToBitmap.
     */
    protected double	 multiplier;

    public ShapeDrawableRatingBar(Context context, AttributeSet attrs, double factor) {
            super(context,attrs);
            // Must be set before createProgressDrawable runs, since drawableToBitmap reads it.
            multiplier = factor;
            setProgressDrawable(createProgressDrawable());
        }

        @Override
        protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Width follows the tile width times the star count; the measured height is kept.
            if (mSampleTile != null) {
            // For example, a 40 px tile and 5 stars request 200 px, which resolveSizeAndState then
            // limits by the width spec.
            setMeasuredDimension(
                 resolveSizeAndState(
                           mSampleTile.getWidth() * getNumStars(),widthMeasureSpec,0),
                getMeasuredHeight());
            }

        }

        /**
         * Convert the image into a drawable that can be resized and tiled
         *
         * @return A layered drawable representing this rating bar.
         */
        protected LayerDrawable createProgressDrawable() {
            Drawable bg = createBackgroundDrawableShape();
            // The same background instance fills both the background and secondary progress
            // layers.
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { bg, bg, createProgressDrawableShape() });
            // These ids let the progress bar find the layers it clips by progress.
            layerDrawable.setId(0, android.R.id.background);
            layerDrawable.setId(1, android.R.id.secondaryProgress);
            layerDrawable.setId(2, android.R.id.progress);
            return layerDrawable;
        }

        /**
         * Creates the background drawable
         */
        protected Drawable createBackgroundDrawableShape() {
            Bitmap bitmap =	drawableToBitmap( getResources().getDrawable(R.drawable.ic_rate_heart_inactive));
            if(mSampleTile == null) mSampleTile = bitmap;
            ShapeDrawable shapeDrawable = new ShapeDrawable(getDrawableShape());
            // REPEAT tiles one heart per tile width across the bar; CLAMP stretches edge pixels
            // vertically.
            BitmapShader shader = new BitmapShader (bitmap ,Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            Paint paint = shapeDrawable.getPaint();
            paint.setShader(shader);
            return shapeDrawable;
        }

        /**
         * Creates the fill drawable
         */
        protected Drawable createProgressDrawableShape() {
            Bitmap bitmap =	drawableToBitmap( this.getResources().getDrawable(R.drawable.ic_rate_heart_active) );
            ShapeDrawable shapeDrawable = new ShapeDrawable(getDrawableShape());
            BitmapShader shader = new BitmapShader (bitmap,  Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            Paint paint = shapeDrawable.getPaint();
            paint.setShader(shader);
            // The clip shows a share of the width from the start edge, following the level the
            // progress bar sets.
            return new ClipDrawable(shapeDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        }

        /**
         * Returns a rectangle with rounded corners
         */
        Shape getDrawableShape() {
            // Eight radii, an x and a y for each corner, all 5 px.
            float[] roundedCorners = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
            return new RoundRectShape(roundedCorners, null, null);
        }

        public Bitmap drawableToBitmap(Drawable drawable) {
            // Bitmap drawables come back unscaled; the multiplier is not applied.
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable)drawable).getBitmap();
            }
            // For example, an intrinsic width of 24 times 1.5 gives 36; zero or negative sizes
            // become 1 so createBitmap gets a positive size.
            int width = (int) (drawable.getIntrinsicWidth() * multiplier);
            if (width <=0) width = 1;
            int height = (int) (drawable.getIntrinsicHeight() * multiplier);
            if (height <=0)  height = 1;
            Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The bounds cover the whole bitmap, so the drawable is drawn to fill it.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }

}
