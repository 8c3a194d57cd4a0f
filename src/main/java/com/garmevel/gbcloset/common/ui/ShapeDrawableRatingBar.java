/*
 * Draws the rating bar's stars as tiled heart bitmaps instead of the theme's star art. The
 * constructor stores a scale factor and installs a three-layer drawable. The background and
 * secondary-progress layers share one inactive-heart shape. The progress layer is an active-heart
 * shape clipped from the left in step with the rating. drawableToBitmap turns each heart resource
 * into a bitmap, scaled by the factor unless it is already a bitmap. The first inactive-heart
 * bitmap is kept so that onMeasure can size the bar at one heart per star.
 */
package com.garmevel.gbcloset.common.ui;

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

import com.garmevel.gbcloset.R;

public class ShapeDrawableRatingBar extends AppCompatRatingBar {
    /**
     * Scale applied to the intrinsic size of non-bitmap drawables in drawableToBitmap; it is read
     * while the layers are built, so it must be set before createProgressDrawable runs.
     */
    protected Double multiplier;

    public ShapeDrawableRatingBar(Context context, AttributeSet attrs, double multiplier) {
        super(context, attrs);
        this.multiplier = multiplier;
        // Runs after the multiplier is stored, because building the layers calls drawableToBitmap,
        // which unboxes it.
        setProgressDrawable(createProgressDrawable());
    }

    /**
     * First inactive-heart bitmap built; its width counts as one star in onMeasure.
     */
    private Bitmap mSampleTile;

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mSampleTile != null) {
            // For example, a 40 px tile and 5 stars ask for 200 px, which resolveSizeAndState fits
            // to the parent's spec; the height stays as the superclass measured it.
            final int width = mSampleTile.getWidth() * getNumStars();
            setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, 0), getMeasuredHeight());
        }
    }

    /**
     * Creates the layered progress drawable from the background and progress shapes.
     */
    protected LayerDrawable createProgressDrawable() {
        Drawable bgShape = createBackgroundDrawableShape();
        // The same inactive-heart drawable serves as both background and secondary progress, so
        // secondary progress looks like the background.
        Drawable[] layers = { bgShape, bgShape, createProgressDrawableShape() };
        LayerDrawable drawable = new LayerDrawable(layers);
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.secondaryProgress);
        drawable.setId(2, android.R.id.progress);
        return drawable;
    }

    /*
     * Creates the un-selected hearts by taking the drawable as input.
     */
    protected Drawable createBackgroundDrawableShape() {
        Bitmap b = drawableToBitmap(getResources().getDrawable(R.drawable.ic_rate_heart_inactive));
        // Only the first bitmap is kept, so later calls don't change the measured star width.
        if (mSampleTile == null) {
            mSampleTile = b;
        }

        ShapeDrawable shapeDrawable = new ShapeDrawable(getDrawableShape());
        // REPEAT lays one heart after another across the bar's width, while CLAMP stretches the
        // edge row of pixels below a tile that is shorter than the bar.
        BitmapShader bitmapShader = new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        shapeDrawable.getPaint().setShader(bitmapShader);
        return shapeDrawable;
    }

    /*
     * Creates the selected hearts, clipped horizontally to the progress.
     */
    protected Drawable createProgressDrawableShape() {
        Bitmap b = drawableToBitmap(getResources().getDrawable(R.drawable.ic_rate_heart_active));
        ShapeDrawable shapeDrawable = new ShapeDrawable(getDrawableShape());
        BitmapShader bitmapShader = new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        shapeDrawable.getPaint().setShader(bitmapShader);
        // ProgressBar sets this layer's level from the progress, and the clip shows only that
        // share of the width from the left, so a rating of 3.5 of 5 shows three and a half hearts.
        return new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
    }

    /**
     * Creates a rounded rectangular shape used for the heart draw-able.
     */
    Shape getDrawableShape() {
        // Eight values, an x and y radius for each of the four corners, all 5 px; the null inset
        // and inner radii give a solid rounded rectangle.
        final float[] roundedCorners = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
        return new RoundRectShape(roundedCorners, null, null);
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        // Bitmap drawables come back as they are, so the multiplier never scales them.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // For example, a 24 px intrinsic width gives 48 with multiplier 2.0 and 21 (truncated from
        // 21.12) with 0.88.
        int width = (int) (drawable.getIntrinsicWidth() * multiplier);
        // A drawable with no intrinsic size reports -1, and a tiny one can truncate to 0; both
        // become 1 because createBitmap rejects zero or negative sizes.
        width = width > 0 ? width : 1;
        int height = (int) (drawable.getIntrinsicHeight() * multiplier);
        height = height > 0 ? height : 1;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds match the new bitmap so the drawable fills it at the scaled size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
}
