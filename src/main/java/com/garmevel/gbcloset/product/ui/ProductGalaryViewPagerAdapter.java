/*
 * Supplies the pages of a product image gallery to a ViewPager, one page per image URL. For each
 * page, instantiateItem inflates a badge layout, starts loading the image and adds the page to the
 * container. It then stores that page's badge views in fields and calls populateInfluencerBadges,
 * which reads those fields and styles them through setProductBadgeUIProperties. Because the fields
 * are overwritten on every instantiation, badges must be populated within the same call, right
 * after the lookups. Every page receives the same badge list, so all pages show the same badges,
 * and destroyItem clears a page's image and removes it from the container.
 */
package com.garmevel.gbcloset.product.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.utils.CustomFonts;
import com.garmevel.gbcloset.product.objects.response.ProductInfluencerBadgeDetails;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An adapter to handle images for the view pager.
 */
class ProductGalaryViewPagerAdapter extends PagerAdapter {

    /** Logger */
    private Logger LOG = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Badge details applied to every page; a null or empty list leaves all badge views in their
     * inflated state.
     */
    private List<ProductInfluencerBadgeDetails> productInfluencerBadgeDetails;
    /**
     * Container of all badges on the most recently instantiated page; made visible only when at
     * least one badge detail exists.
     */
    private RelativeLayout influencerBadgeLayout;
    /**
     * Slot used for a lone badge, and for the last badge when there are two or three; like all
     * badge view fields it is reassigned on each instantiateItem call.
     */
    private RelativeLayout sizeBadgeLayout;

    private TextView sizeBadgeLabel;
    private TextView sizeBadgeLabelFirstLine;
    private TextView sizeBadgeLabelSecondLine;
    private TextView sizeBadgeTriangularView;

    /**
     * Slot used for the first of two badges, or the second of three.
     */
    private RelativeLayout exclusiveProductBadgeLayout;
    private TextView exclusiveBadgeLabel;
    private TextView exclusiveBadgeLabelFirstLine;
    private TextView exclusiveBadgeLabelSecondLine;
    private TextView exclusiveBadgeTriangularView;

    /**
     * Slot used only when there are three badges, holding the first one on two text lines.
     */
    private RelativeLayout firstFitReviewProductBadgeLayout;
    private TextView firstFitReviewBadgeLabel;
    private TextView firstFitReviewBadgeLabelFirstLine;
    private TextView firstFitReviewBadgeLabelSecondLine;
    private TextView firstFitReviewBadgeTriangularView;
    /**
     * Application context
     */
    private Context ctx;
    /**
     * One page per entry; the list's size is the page count.
     */
    private List<String> mImageUrls;
    /**
     * Two-line split of the first badge's label; assigned only when that badge carries the
     * first-review favourite tag, otherwise they keep the values from an earlier call, starting as
     * null.
     */
    private String mFirstLineLabelText;
    private String mSecondLineLabelText;
    /**
     * The bold face is used for single-line labels and for the second line; the regular face is
     * used only for the first line of a two-line label.
     */
    private Typeface typeFaceProximaBold;
    private Typeface typeFaceProximaNova;

    /**
     * Constructor to initialise member from the context
     *
     * @param ctx
     *            application context
     * @param imageUrls
     *            image url List
     * @param productInfluencerBadgeDetails
     *            influencers details
     */
    public ProductGalaryViewPagerAdapter(Context ctx, List<String> imageUrls, List<ProductInfluencerBadgeDetails> productInfluencerBadgeDetails) {
        this.ctx = ctx;
        this.mImageUrls = imageUrls;
        LayoutInflater.from(ctx);
        // The badge list is kept by reference and read again on every page instantiation.
        this.productInfluencerBadgeDetails = productInfluencerBadgeDetails;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false so the page is added to the container exactly once,
        // explicitly, further down.
        View view = LayoutInflater.from(this.ctx).inflate(R.layout.product_gallery_fragment_badges_layout, container, false);

        final String imageUrl = mImageUrls.get(position);

        GBTouchImageView imageView = view.findViewById(R.id.niv_product_image);
        // Placeholder shown until the loader delivers the image for this URL.
        imageView.setImageResource(R.drawable.product_gallery_bg);
        GBImageLoader.get(ctx).setImageUrl(imageView, imageUrl, this.ctx);
        imageView.setBackgroundColor(0xffffff);

        // The page must be in the container before returning; the same view is then returned as
        // the page key.
        container.addView(view);

        // These lookups overwrite the previous page's references, so the fields now point into
        // this page only.
        influencerBadgeLayout = view.findViewById(R.id.product_badge_layout);

        // Set the component references for the size badge
        sizeBadgeLayout = view.findViewById(R.id.size_badge_layout);
        sizeBadgeLabel = view.findViewById(R.id.size_influencer_badge_rectangle);
        sizeBadgeLabelFirstLine = view.findViewById(R.id.size_influencer_badge_label1);
        sizeBadgeLabelSecondLine = view.findViewById(R.id.size_influencer_badge_label2);
        sizeBadgeTriangularView = view.findViewById(R.id.size_influencer_badge_triangle);

        // Set the component references for the exclusive badge
        exclusiveProductBadgeLayout = view.findViewById(R.id.exclusive_badge_layout);
        exclusiveBadgeLabel = view.findViewById(R.id.exclusive_influencer_badge_rectangle);
        exclusiveBadgeLabelFirstLine = view.findViewById(R.id.exclusive_influencer_badge_label1);
        exclusiveBadgeLabelSecondLine = view.findViewById(R.id.exclusive_influencer_badge_label2);
        exclusiveBadgeTriangularView = view.findViewById(R.id.exclusive_influencer_badge_triangle);

        // Set the component references for the first fit badge
        firstFitReviewProductBadgeLayout = view.findViewById(R.id.first_fit_review_badge_layout);
        firstFitReviewBadgeLabel = view.findViewById(R.id.exclusive_influencer_badge_rectangle);
        firstFitReviewBadgeLabelFirstLine = view.findViewById(R.id.first_fit_review_influencer_badge_label1);
        firstFitReviewBadgeLabelSecondLine = view.findViewById(R.id.first_fit_review_influencer_badge_label2);
        firstFitReviewBadgeTriangularView = view.findViewById(R.id.first_fit_review_influencer_badge_triangle);

        // Typefaces are fetched per page before populateInfluencerBadges, which passes them to
        // each badge.
        typeFaceProximaBold = CustomFonts.proximaNovaBold(ctx);
        typeFaceProximaNova = CustomFonts.proximaNovaRegular(ctx);

        // Must run after the lookups above, since it styles the views now held in the fields.
        populateInfluencerBadges(productInfluencerBadgeDetails);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, matching what instantiateItem returns.
        return view == object;
    }

    @Override
    public int getCount() {
        // Badges add no pages; only image URLs count.
        return mImageUrls.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {

        // Only the destroyed page's own picture is cleared. The badge fields belong to the most
        // recently instantiated page, so they are left alone. The view is removed from the
        // container in every case.
        if (view instanceof View) {
            ImageView imageView = (ImageView) ((View) view).findViewById(R.id.niv_product_image);
            imageView.setImageBitmap(null);
        }
        container.removeView((View) view);
    }

    /**
     * Populate the layout according to the influencers' details in product
     *
     * @param productInflBadgeDetails
     *            influencers details
     */
    private void populateInfluencerBadges(List<ProductInfluencerBadgeDetails> productInflBadgeDetails) {

        // With a null or empty list nothing is styled, and the badge container keeps its inflated
        // visibility.
        if (null != productInflBadgeDetails && productInflBadgeDetails.size() > 0) {
            influencerBadgeLayout.setVisibility(View.VISIBLE);
            // For example, the label "First Review Favorite" splits at the last space into "First
            // Review" and "Favorite". A label with no space leaves the first line empty.
            if (productInflBadgeDetails.get(0).getBadge().equals(ctx.getResources().getString(R.string.first_review_favorite_badge_tag))) {
                // Worked indices for the label in the comment above: lastIndexOf gives 12, so the
                // first line is characters 0 to 11.
                mFirstLineLabelText = productInflBadgeDetails.get(0).getLabel()
                        .substring(0, Math.max(0, productInflBadgeDetails.get(0).getLabel().lastIndexOf(" ")));
                // The second line starts one past the space, at 13 in that example; with no space
                // lastIndexOf is -1, so this starts at 0 and keeps the whole label.
                mSecondLineLabelText = productInflBadgeDetails.get(0).getLabel()
                        .substring(productInflBadgeDetails.get(0).getLabel().lastIndexOf(" ") + 1);
            }

            // Four or more badges match no branch below, so only the container is made visible.
            if (productInflBadgeDetails.size() == 1) { // 1 means one badge
                // A lone badge always goes into the size slot; a tag matching none of the four
                // branches shows nothing there.
                if (productInflBadgeDetails.get(0).getBadge().equals(ctx.getResources().getString(R.string.first_review_favorite_badge_tag))) {

                    // Both lines share the layout and triangle, so the second call sets the same
                    // triangle drawable again; only the text view, text and typeface differ.
                    setProductBadgeUIProperties(sizeBadgeLayout, sizeBadgeLabelFirstLine, mFirstLineLabelText,
                            Color.parseColor(productInflBadgeDetails.get(0).getColor()), R.color.white, typeFaceProximaNova, sizeBadgeTriangularView,
                            R.drawable.influencer_badge_first_review_favorite_triangular_background);
                    setProductBadgeUIProperties(sizeBadgeLayout, sizeBadgeLabelSecondLine, mSecondLineLabelText,
                            Color.parseColor(productInflBadgeDetails.get(0).getColor()), R.color.white, typeFaceProximaBold, sizeBadgeTriangularView,
                            R.drawable.influencer_badge_first_review_favorite_triangular_background);
                } else if (productInflBadgeDetails.get(0).getBadge().equals(ctx.getResources().getString(R.string.exclusive_badge_tag))) {
                    // Single-line badges use the rectangle label and differ only in the triangle
                    // drawable: the exclusive one here, the shared size up/down one for both size
                    // tags.
                    setProductBadgeUIProperties(sizeBadgeLayout, sizeBadgeLabel, productInflBadgeDetails.get(0).getLabel(),
                            Color.parseColor(productInflBadgeDetails.get(0).getColor()), R.color.white, typeFaceProximaBold, sizeBadgeTriangularView,
                            R.drawable.influencer_badge_exclusive_triangular_background);
                } else if (productInflBadgeDetails.get(0).getBadge().equals(ctx.getResources().getString(R.string.size_up_badge_tag))) {
                    setProductBadgeUIProperties(sizeBadgeLayout, sizeBadgeLabel, productInflBadgeDetails.get(0).getLabel(),
                            Color.parseColor(productInflBadgeDetails.get(0).getColor()), R.color.white, typeFaceProximaBold, sizeBadgeTriangularView,
                            R.drawable.influencer_badge_size_up_down_triangular_background);
                } else if (productInflBadgeDetails.get(0).getBadge().equals(ctx.getResources().getString(R.string.size_down_badge_tag))) {
                    setProductBadgeUIProperties(sizeBadgeLayout, sizeBadgeLabel, productInflBadgeDetails.get(0).getLabel(),
                            Color.parseColor(productInflBadgeDetails.get(0).getColor()), R.color.white, typeFaceProximaBold, sizeBadgeTriangularView,
                            R.drawable.influencer_badge_size_up_down_triangular_background);
                }
            } else if (productInflBadgeDetails.size() == 2) { // 2 for two
                // Two badges: the first fills the exclusive slot and the second the size slot,
                // whatever the second one's tag.
                if (productInflBadgeDetails.get(0).getBadge().equals(ctx.getResources().getString(R.string.first_review_favorite_badge_tag))) {

                    setProductBadgeUIProperties(exclusiveProductBadgeLayout, exclusiveBadgeLabelFirstLine, mFirstLineLabelText,
                            Color.parseColor(productInflBadgeDetails.get(0).getColor()), R.color.white, typeFaceProximaNova, exclusiveBadgeTriangularView,
                            R.drawable.influencer_badge_first_review_favorite_triangular_background);
                    setProductBadgeUIProperties(exclusiveProductBadgeLayout, exclusiveBadgeLabelSecondLine, mSecondLineLabelText,
                            Color.parseColor(productInflBadgeDetails.get(0).getColor()), R.color.white, typeFaceProximaBold, exclusiveBadgeTriangularView,
                            R.drawable.influencer_badge_first_review_favorite_triangular_background);
                    // Both branches below style the size slot identically from the second badge.
                    if (productInflBadgeDetails.get(0).getBadge().equals(ctx.getResources().getString(R.string.exclusive_badge_tag))) {

                        setProductBadgeUIProperties(sizeBadgeLayout, sizeBadgeLabel, productInflBadgeDetails.get(1).getLabel(),
                                Color.parseColor(productInflBadgeDetails.get(1).getColor()), R.color.white, typeFaceProximaBold, sizeBadgeTriangularView,
                                R.drawable.influencer_badge_size_up_down_triangular_background);
                    } else {
                        setProductBadgeUIProperties(sizeBadgeLayout, sizeBadgeLabel, productInflBadgeDetails.get(1).getLabel(),
                                Color.parseColor(productInflBadgeDetails.get(1).getColor()), R.color.white, typeFaceProximaBold, sizeBadgeTriangularView,
                                R.drawable.influencer_badge_size_up_down_triangular_background);
                    }
                } else {
                    // A first badge other than the first-review tag is shown as a single line with
                    // the exclusive triangle.
                    setProductBadgeUIProperties(exclusiveProductBadgeLayout, exclusiveBadgeLabel, productInflBadgeDetails.get(0).getLabel(),
                            Color.parseColor(productInflBadgeDetails.get(0).getColor()), R.color.white, typeFaceProximaBold, exclusiveBadgeTriangularView,
                            R.drawable.influencer_badge_exclusive_triangular_background);
                    setProductBadgeUIProperties(sizeBadgeLayout, sizeBadgeLabel, productInflBadgeDetails.get(1).getLabel(),
                            Color.parseColor(productInflBadgeDetails.get(1).getColor()), R.color.white, typeFaceProximaBold, sizeBadgeTriangularView,
                            R.drawable.influencer_badge_size_up_down_triangular_background);
                }
            } else if (productInflBadgeDetails.size() == 3) { // 3 for three
                // Three badges: the first always gets the two-line split in the first-fit slot
                // without its tag being checked, so the lines come from the fields set above only
                // if that tag matched.
                setProductBadgeUIProperties(firstFitReviewProductBadgeLayout, firstFitReviewBadgeLabelFirstLine, mFirstLineLabelText,
                        Color.parseColor(productInflBadgeDetails.get(0).getColor()), R.color.white, typeFaceProximaNova, firstFitReviewBadgeTriangularView,
                        R.drawable.influencer_badge_first_review_favorite_triangular_background);
                setProductBadgeUIProperties(firstFitReviewProductBadgeLayout, firstFitReviewBadgeLabelSecondLine, mSecondLineLabelText,
                        Color.parseColor(productInflBadgeDetails.get(0).getColor()), R.color.white, typeFaceProximaBold, firstFitReviewBadgeTriangularView,
                        R.drawable.influencer_badge_first_review_favorite_triangular_background);
                // The second badge goes to the exclusive slot and the third to the size slot.
                setProductBadgeUIProperties(exclusiveProductBadgeLayout, exclusiveBadgeLabel, productInflBadgeDetails.get(1).getLabel(),
                        Color.parseColor(productInflBadgeDetails.get(1).getColor()), R.color.white, typeFaceProximaBold, exclusiveBadgeTriangularView,
                        R.drawable.influencer_badge_exclusive_triangular_background);
                setProductBadgeUIProperties(sizeBadgeLayout, sizeBadgeLabel, productInflBadgeDetails.get(2).getLabel(),
                        Color.parseColor(productInflBadgeDetails.get(2).getColor()), R.color.white, typeFaceProximaBold, sizeBadgeTriangularView,
                        R.drawable.influencer_badge_size_up_down_triangular_background);
            }
        }
    }

    /**
     * This method will set the attributes of a product badge.
     *
     * @param productBadgelayout
     *            The layout which will be set by a particular product badge
     * @param badgeLabel
     *            This holds the text of a particular badge label
     * @param labelText
     *            The text which is going to be set in product badge layout
     * @param badgeColor
     *            The color for populating a particular badge view
     * @param textColor
     *            The color of the text in a particular product badge view
     * @param roboto_font
     *            Type of text font.
     * @param triangularBadge
     *            The triangular shape view of a product badge
     * @param triangularbackground
     *            The drawable of the triangular shape
     */
    private void setProductBadgeUIProperties(RelativeLayout productBadgelayout, TextView badgeLabel, String labelText, int badgeColor, int textColor,
            Typeface roboto_font, TextView triangularBadge, int triangularbackground) {
        // Each call makes the parent layout, label and triangle visible; nothing here hides a
        // view, so a slot keeps any visibility set earlier.
        productBadgelayout.setVisibility(View.VISIBLE);
        badgeLabel.setVisibility(View.VISIBLE);
        // badgeColor is an already parsed ARGB int; Color.parseColor at the call sites throws
        // IllegalArgumentException on a malformed color string.
        badgeLabel.setBackgroundColor(badgeColor);
        badgeLabel.setText(labelText);
        // textColor is a color resource id resolved against the context, unlike badgeColor.
        badgeLabel.setTextColor(ContextCompat.getColor(ctx, textColor));
        badgeLabel.setTypeface(roboto_font);
        triangularBadge.setVisibility(View.VISIBLE);
        // triangularbackground is a drawable resource id, loaded anew on every call.
        triangularBadge.setBackground(ContextCompat.getDrawable(ctx, triangularbackground));
    }
}
