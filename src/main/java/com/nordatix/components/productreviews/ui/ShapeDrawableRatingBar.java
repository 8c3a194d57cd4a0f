/*
 * Rating bar that draws its stars as tiled heart images. The background layer repeats an inactive
 * heart through a BitmapShader. The progress layer repeats an active heart and is wrapped in a
 * ClipDrawable that reveals it from the start edge in proportion to the rating. Non-bitmap heart
 * drawables are rasterised at multiplier times their intrinsic size. onMeasure then sizes the
 * width to the tile width times the number of stars.
 */
package com.nordatix.components.productreviews.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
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

import com.nordatix.components.productreviews.R;

public class ShapeDrawableRatingBar extends AppCompatRatingBar {

    /**
     * Scale applied in drawableToBitmap; it must be assigned before createProgressDrawable runs,
     * which is why the constructor sets it first.
     */
    protected double multiplier;
    /**
     * First inactive tile built, kept only for measuring; null until createBackgroundDrawableShape
     * has run.
     */
    private Bitmap mSampleTile;

    public ShapeDrawableRatingBar(Context context, AttributeSet attrs, double multiplier) {
        super(context, attrs);
        this.multiplier = multiplier;
        setProgressDrawable(createProgressDrawable());
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mSampleTile != null) {

            setMeasuredDimension(
                    resolveSizeAndState(mSampleTile.getWidth() * getNumStars(),
                            widthMeasureSpec, 0), getMeasuredHeight());
        }
    }

    protected LayerDrawable createProgressDrawable() {
        // The same instance fills the background and secondary-progress layers, so secondary
        // progress also draws as inactive hearts.
        Drawable star = createBackgroundDrawableShape();
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                star,
                star,
                createProgressDrawableShape()
        });

        // ProgressBar locates layers by these ids and sets the level of the progress layer from
        // the rating.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    protected Drawable createBackgroundDrawableShape() {
        ShapeDrawable shapeDrawable;
        Bitmap sampleTile = this.drawableToBitmap(getResources().getDrawable(R.drawable.ic_rate_heart_inactive));
        // Only the first tile is kept for measuring; later calls still build their shader from
        // their own new bitmap.
        if (mSampleTile == null) {
            mSampleTile = sampleTile;

        }
        shapeDrawable = new ShapeDrawable(getDrawableShape());
        // REPEAT lays hearts side by side horizontally; CLAMP extends edge pixels vertically
        // instead of repeating rows.
        final BitmapShader tileBitmap = new BitmapShader(sampleTile, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        shapeDrawable.getPaint().setShader(tileBitmap);
        return shapeDrawable;
    }

    protected Drawable createProgressDrawableShape() {
        Bitmap sampleTile = this.drawableToBitmap(getResources().getDrawable(R.drawable.ic_rate_heart_active));
        ShapeDrawable shapeDrawable = new ShapeDrawable(getDrawableShape());
        final BitmapShader tileBitmap = new BitmapShader(sampleTile, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        shapeDrawable.getPaint().setShader(tileBitmap);
        // A horizontal START clip shows the share of width given by its level (0 to 10000), so
        // half the maximum rating reveals the left half of the hearts.
        return new ClipDrawable(shapeDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
    }

    Shape getDrawableShape() {
        // Eight values are x and y radii for the four corners, 5px each.
        float[] roundedCorners = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
        return new RoundRectShape(roundedCorners, null, null);
    }

    public Bitmap drawableToBitmap(Drawable drawable) {

        // Bitmap drawables are returned as they are, so the multiplier does not scale them.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }


        // The result is truncated to int. For example, 20×20 at 2.5 gives 50×50. A drawable with
        // no intrinsic size reports -1, which gives a negative result.
        int widthPx = (int) (drawable.getIntrinsicWidth() * multiplier);
        int heightPx = (int) (drawable.getIntrinsicHeight() * multiplier);

        // Clamped to 1 because Bitmap.createBitmap rejects zero or negative dimensions.
        if (widthPx <= 0) widthPx = 1;
        if (heightPx <= 0) heightPx = 1;

        Bitmap bitmap = Bitmap.createBitmap(widthPx,
                heightPx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds cover the whole bitmap, so the drawable is scaled to fill the multiplied size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
}
