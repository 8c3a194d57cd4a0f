/*
 * Builds a star rating bar from tiled star bitmaps instead of the default star drawables. The
 * progress drawable has three layers: two tiled inactive-star shapes, and one tiled active-star
 * shape wrapped in a horizontal clip so that only part of it shows. drawableToBitmap turns each
 * star resource into a bitmap, scaled by multiplier unless it is already a BitmapDrawable. The
 * first inactive bitmap is kept in mSampleTile, and onMeasure uses it to set the width to one tile
 * per star.
 */
package com.nordatix.components.productclosetplugin.utils;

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

import com.nordatix.components.productclosetplugIn.R;

import java.util.Objects;

import platform.nordatix.com.caastleinfa.config.NordatixConfig;

public class ShapeDrawableRatingBar extends  AppCompatRatingBar{

    /**
     * Scale applied to a drawable's intrinsic size before it is rasterized; the constructor must
     * set it before it builds the progress drawable.
     */
    protected double multiplier;
    private Bitmap mSampleTile;

    public ShapeDrawableRatingBar(Context context, AttributeSet attrs, double _multiplier) {
        super(context, attrs);

        multiplier = _multiplier;
        // Runs after multiplier is assigned because drawableToBitmap reads it; swapping these two
        // lines would rasterize at zero scale and give 1x1 bitmaps.
        setProgressDrawable(createProgressDrawable());
    }

    @SuppressWarnings("AccessStaticViaInstance")
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Before any tile is captured, the width from super.onMeasure is kept. Otherwise the width
        // is tile width times star count, e.g. a 20 px tile and 5 stars requests 100 px, resolved
        // against the parent's width spec, while the height is kept as measured.
        if(mSampleTile != null) {
            final int width = mSampleTile.getWidth() * getNumStars();
            setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, 0), getMeasuredHeight());
        }

    }

    protected LayerDrawable createProgressDrawable(){
        final Drawable emptyDrawable = createBackgroundDrawableShape();
        // One inactive-star instance fills both the background and secondary-progress layers, so
        // secondary progress looks the same as empty stars.
        LayerDrawable allStars = new LayerDrawable(new Drawable[] {
                emptyDrawable,	// Stars with no ranking.
                emptyDrawable,	// Stars with low ranking.
                createProgressDrawableShape()	// Stars with high ranking.
        });

        // ProgressBar finds its layers by these IDs; the progress layer is a ClipDrawable, so its
        // level decides how much of the active stars shows over the background.
        allStars.setId(0, android.R.id.background);
        allStars.setId(1, android.R.id.secondaryProgress);

        allStars.setId(2, android.R.id.progress);

        return allStars;
    }


    protected Drawable createBackgroundDrawableShape(){

        final Bitmap star = drawableToBitmap(getResources().getDrawable(R.drawable.ic_rate_inactive));

        // Only the first inactive bitmap is kept as the measuring tile, so later calls cannot
        // change the measured width.
        if(mSampleTile == null)
            mSampleTile = star;

        // Setup shape of the progress bar.

        ShapeDrawable drawable_shape = new ShapeDrawable(getDrawableShape());
        // REPEAT tiles the star across the bar's width; CLAMP stretches the tile's edge pixels
        // down if the bar is taller than one star.
        BitmapShader shader = new BitmapShader( star, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        drawable_shape.getPaint().setShader(shader);

        return drawable_shape;
    }

    protected Drawable createProgressDrawableShape(){

        // Picks the active star image; namespace "0" uses the purple variant.
        final Bitmap star ;
        // Objects.equals handles a null namespaceId, which also picks the non-purple image.
        if (!Objects.equals(NordatixConfig.appConfig.namespaceId, "0")) {
            star = drawableToBitmap(getResources().getDrawable(R.drawable.ic_rate_active));
        } else {
            star = drawableToBitmap(getResources().getDrawable(R.drawable.ic_rate_active_purple));
        }
        // Setup shape of the progress.
        ShapeDrawable drawable_shape = new ShapeDrawable(getDrawableShape());
        BitmapShader shader = new BitmapShader( star, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        drawable_shape.getPaint().setShader(shader);

        // The clip reveals the active stars from the start edge in proportion to the drawable
        // level, e.g. a level of 7000 out of 10000 shows 70% of the width.
        return new ClipDrawable(drawable_shape, Gravity.START, ClipDrawable.HORIZONTAL);
    }


    Shape getDrawableShape(){
        // Eight radii, an x/y pair for each of the four corners, each 5 px; the null inset and
        // inner arguments make a solid rounded rectangle.
        final float[] roundedCorners = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
        return new RoundRectShape(roundedCorners, null, null);
    }


    public Bitmap drawableToBitmap (Drawable drawable) {
        // Bitmap drawables are returned unchanged, so multiplier does not apply to them.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        }

        // Truncates after scaling, e.g. 24 px × 0.88 = 21.12 becomes 21. A zero or negative
        // intrinsic size (-1 when none is defined) ends up at 1, because createBitmap rejects
        // sizes below 1.
        int width = (int) (drawable.getIntrinsicWidth() * multiplier);
        width = width > 0 ? width : 1;
        int height = (int) (drawable.getIntrinsicHeight() * multiplier);
        height = height > 0 ? height : 1;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

}
