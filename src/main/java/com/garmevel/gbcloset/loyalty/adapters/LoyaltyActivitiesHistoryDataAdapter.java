/*
 * Binds a list of loyalty point activities into RecyclerView rows. Each row shows an icon picked
 * from the activity type, heading and description lines built as TextViews at bind time, a
 * comma-grouped point total and a reformatted date. onCreateViewHolder inflates a row and its
 * holder caches the row's views; onBindViewHolder fills them from the list entry at that position
 * and shows a toast for each missing piece of data. The row count is capped at three until
 * updateCount(true) switches to the full list. Per-row values are kept in instance fields that
 * every bind overwrites, so they only ever reflect the most recently bound row.
 */
package com.garmevel.gbcloset.loyalty.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.utils.CustomFonts;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.loyalty.objects.RewardDetails;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class LoyaltyActivitiesHistoryDataAdapter
        extends RecyclerView.Adapter<LoyaltyActivitiesHistoryDataAdapter.RecentActivityViewHolder> {
    /**
     * The list is kept by reference, not copied, and getItemCount and activityListCount read its
     * size directly, so it must be non-null before the RecyclerView asks for a count.
     */
    private ArrayList<RewardDetails.RecentEarnedActivity> mRecentEarnedActivities;
    /**
     * messages, mRecentEarnedActivity, heading2, description and mRecentActivityEarnedType are
     * rewritten at the start of their part of every bind and are not read between binds.
     */
    private RewardDetails.RedemptionQuote.Messages messages;
    private RewardDetails.RecentEarnedActivity mRecentEarnedActivity;
    private Context mContext;
    private LayoutInflater layoutInflater;
    private GBLogger LOG = new GBLogger(LoyaltyActivitiesHistoryDataAdapter.class);
    private String mRecentActivityEarnedType;
    private Typeface proximaNovaSemiBold;
    private Typeface proximaNovaRegular;
    private Typeface proximaNovaBold;
    private ArrayList<String> heading2;
    private ArrayList<String> description;
    /**
     * FIVE, TEN and FIFTEEN are the only redemption quantities with a dedicated badge image.
     */
    private final int FIVE = 5;
    private final int TEN = 10;
    private final int FIFTEEN = 15;
    /**
     * While false, getItemCount caps the rows at DEFAULT_SHOW; updateCount changes it.
     */
    private boolean showMore = false;
    private final int DEFAULT_SHOW = 3;

    public LoyaltyActivitiesHistoryDataAdapter(Context context,
            ArrayList<RewardDetails.RecentEarnedActivity> mRecentEarnedActivities) {
        this.mContext = context;
        this.mRecentEarnedActivities = mRecentEarnedActivities;
        // The inflater and typefaces are created once here and reused for every row instead of
        // being looked up on each bind.
        layoutInflater = LayoutInflater.from(context);
        proximaNovaSemiBold = CustomFonts.proximaNovaSemiBold(context);
        proximaNovaBold = CustomFonts.proximaNovaSemiBold(context);
        proximaNovaRegular = CustomFonts.proximaNovaRegular(context);
    }

    @Override
    public RecentActivityViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemLayoutView = layoutInflater.inflate(R.layout.loyalty_activities_history_item, viewGroup, false);
        return new RecentActivityViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(RecentActivityViewHolder recentActivityViewHolder, int position) {
        LOG.debug("In On OnBindView>>>>> ");

        // With a null or empty list nothing is bound and the recycled row keeps its old content.
        if (mRecentEarnedActivities != null && mRecentEarnedActivities.size() >= 1) {
            //a single recent activity
            mRecentEarnedActivity = mRecentEarnedActivities.get(position);
            if (mRecentEarnedActivity != null) {
                messages = mRecentEarnedActivity.getMessage();
                if (messages != null) {
                    heading2 = messages.getHeading2();
                    if (heading2 != null) {
                        int idDescription1 = 0;
                        // Holders are recycled, so without clearing, the lines of an earlier row
                        // would stay in the container and the new lines would be added next to
                        // them.
                        recentActivityViewHolder.mRelativeLayoutDescription1.removeAllViews();
                        for (String headingLine : heading2
                                ) {
                            TextView description1TextView = new TextView(mContext);
                            // setLetterSpacing only exists from API 21, so older devices keep the
                            // default spacing.
                            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                description1TextView.setLetterSpacing(0.04f);
                            }
                            description1TextView.setText(headingLine);
                            description1TextView.setTextColor(ContextCompat.getColor(mContext, R.color.light_black));
                            description1TextView.setTypeface(proximaNovaSemiBold);
                            description1TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 12.1);
                            // Ids count up from 1 in this container, so each line sits BELOW the
                            // one added just before it: the first line gets id 1 with rule BELOW
                            // 0, the second gets id 2 below id 1, and so on. Ids repeat across
                            // containers and rows, but each RelativeLayout resolves rules only
                            // among its own children.
                            idDescription1 = idDescription1 + 1;
                            description1TextView.setId(idDescription1);
                            description1TextView.setGravity(4);
                            RelativeLayout.LayoutParams params =
                                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // stack each line below the previous one
                            params.addRule(RelativeLayout.BELOW, idDescription1 - 1);
                            description1TextView.setLayoutParams(params);
                            recentActivityViewHolder.mRelativeLayoutDescription1.addView(description1TextView, params);
                        }
                    } else {
                        // Cleared even without data, so a recycled row does not keep the heading
                        // lines of a previous item.
                        recentActivityViewHolder.mRelativeLayoutDescription1.removeAllViews();
                        Toast.makeText(mContext,
                                mContext.getString(R.string.error_in_showing_recent_activity_text), Toast.LENGTH_SHORT)
                             .show();
                    }

                    // Description lines use the same stacking scheme, with their own id counter
                    // starting again at 1 in the second container.
                    description = messages.getDescription();
                    if (description != null) {
                        int idDescription2 = 0;
                        recentActivityViewHolder.mRelativeLayoutDescription2.removeAllViews();
                        for (String descriptionLine : description
                                ) {
                            TextView description2TextView;
                            description2TextView = new TextView(mContext);
                            description2TextView.setText(descriptionLine);
                            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                description2TextView.setLetterSpacing(0.04f);
                            }
                            description2TextView.setTextColor(ContextCompat.getColor(mContext, R.color.light_black));
                            description2TextView.setTypeface(proximaNovaRegular);
                            description2TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 13.2);
                            idDescription2 = idDescription2 + 1;
                            description2TextView.setId(idDescription2);
                            description2TextView.setGravity(4);
                            RelativeLayout.LayoutParams params =
                                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.BELOW, idDescription2 - 1);
                            description2TextView.setLayoutParams(params);
                            recentActivityViewHolder.mRelativeLayoutDescription2.addView(description2TextView, params);
                        }
                    } else {
                        Toast.makeText(mContext,
                                mContext.getString(R.string.error_in_showing_recent_activity_text), Toast.LENGTH_SHORT)
                             .show();
                    }
                } else {
                    Toast.makeText(mContext,
                            mContext.getString(R.string.error_in_showing_recent_activity_text), Toast.LENGTH_SHORT)
                         .show();
                }
                // Types are matched against string resources, so a type sent in the data must
                // equal one of those strings exactly. user_cancelled and any unmatched type get
                // the default image. A null type shows a toast and leaves the image as it was.
                mRecentActivityEarnedType = mRecentEarnedActivity.getActivityType();
                if (mRecentActivityEarnedType != null) {
                    if (mRecentActivityEarnedType.equals(mContext.getString(R.string.closeting))) {
                        recentActivityViewHolder.mRecentActivityImage.setImageResource(R.drawable.star_closeting);
                    } else if (mRecentActivityEarnedType.equals(mContext.getString(R.string.subscription_renewed))) {
                        recentActivityViewHolder.mRecentActivityImage.setImageResource(R.drawable.star_loyalty);
                    } else if (mRecentActivityEarnedType.equals(mContext.getString(R.string.return_points_earned))) {
                        recentActivityViewHolder.mRecentActivityImage.setImageResource(R.drawable.star_return_points);
                    } else if (mRecentActivityEarnedType.equals(mContext.getString(R.string.user_subscribed))) {
                        recentActivityViewHolder.mRecentActivityImage.setImageResource(R.drawable.star_bonus);
                    } else if (mRecentActivityEarnedType.equals(mContext.getString(R.string.purchase_fav))) {
                        recentActivityViewHolder.mRecentActivityImage.setImageResource(R.drawable.ic_star_purchase_my_points);
                    } else if (mRecentActivityEarnedType.equals(mContext.getString(R.string.redeem_ttb))
                            || mRecentActivityEarnedType.equals(mContext.getString(R.string.redeem_slot))
                            || mRecentActivityEarnedType.equals(mContext.getString(R.string.redeem_purchase))) {
                        // Only quantities 5, 10 and 15 have badge artwork. Any other quantity sets
                        // the default image and shows a toast.
                        if (mRecentEarnedActivity.getQuantity() == FIVE) {
                            recentActivityViewHolder.mRecentActivityImage.setImageResource(R.drawable.badge_redeem_five);
                        } else if (mRecentEarnedActivity.getQuantity() == TEN) {
                            recentActivityViewHolder.mRecentActivityImage.setImageResource(R.drawable.badge_redeem_ten);
                        } else if (mRecentEarnedActivity.getQuantity() == FIFTEEN) {
                            recentActivityViewHolder.mRecentActivityImage.setImageResource(R.drawable.badge_redeem_fifteen);
                        } else {
                            recentActivityViewHolder.mRecentActivityImage.setImageResource(R.drawable.my_activity_default);
                            Toast.makeText(mContext,
                                    mContext.getString(R.string.error_in_getting_redeemed_points), Toast.LENGTH_SHORT)
                                 .show();
                        }
                    } else if (mRecentActivityEarnedType.equals(mContext.getString(R.string.user_cancelled))) {
                        recentActivityViewHolder.mRecentActivityImage.setImageResource(R.drawable.my_activity_default);
                    } else {
                        recentActivityViewHolder.mRecentActivityImage.setImageResource(R.drawable.my_activity_default);
                    }
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT)
                         .show();
                }
                // Only the colour depends on the sign: negative totals are light_black, zero and
                // positive are purple. The text is the same in both branches, for example -1500
                // shows as "-1,500".
                if (mRecentEarnedActivity.getPoints() < 0) {
                    recentActivityViewHolder.mPoints.setTextColor(ContextCompat.getColor(mContext, R.color.light_black));
                    recentActivityViewHolder.mPoints.setText(addCommasToNumber(mRecentEarnedActivity.getPoints()));
                } else {
                    recentActivityViewHolder.mPoints.setTextColor(ContextCompat.getColor(mContext, R.color.purple));
                    recentActivityViewHolder.mPoints.setText(addCommasToNumber(mRecentEarnedActivity.getPoints()));
                }

                //get date and set format
                if (mRecentEarnedActivity.getCreatedAt() != null) {
                    // getFormattedDateString returns the raw string when it cannot parse it, so a
                    // non-null createdAt always puts some text in the date view.
                    if (getFormattedDateString(mRecentEarnedActivity.getCreatedAt()) != null) {
                        recentActivityViewHolder.mActivityDate.setText(getFormattedDateString(mRecentEarnedActivity.getCreatedAt()));
                    }
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.error_in_getting_date), Toast.LENGTH_SHORT)
                         .show();
                }
            } else {
                Toast.makeText(mContext,
                        mContext.getString(R.string.error_in_showing_recent_activity_text), Toast.LENGTH_SHORT)
                     .show();
            }
        }
    }

    /**
     * DateFormat.parse(String) stops at the first character it cannot use, so a value that begins
     * with yyyy-MM-dd parses even if a time part follows. The output is the US three-letter month
     * abbreviation in upper case, two spaces, the unpadded day and a trailing space. Any
     * exception, including a null input, is logged and the input is returned unchanged.
     */
    public String getFormattedDateString(String timestamp) {
        // falls back to the unformatted value if parsing fails
        String recentActivityDate = timestamp;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat dateFormatToPrint = new SimpleDateFormat("MMM  d ", Locale.US);
            recentActivityDate = dateFormatToPrint.format(dateFormat.parse(timestamp)).toUpperCase();
        } catch (Exception ex) {
            LOG.debug("Exception in date formatting" + ex);
        }
        return recentActivityDate;
    }

    /**
     * When showMore is false the count is min(size, 3): 7 entries give 3 rows and 2 entries give
     * 2. When it is true, 7 entries give 7 rows.
     */
    @Override
    public int getItemCount() {
        // shows all if showMore true.Else shows default ones
        return showMore ? mRecentEarnedActivities.size()
                : mRecentEarnedActivities.size() < DEFAULT_SHOW ?
                        mRecentEarnedActivities.size() : DEFAULT_SHOW;
    }

    /**
     * Looks up the five row views once per inflated layout, so binding only sets their content.
     */
    class RecentActivityViewHolder extends RecyclerView.ViewHolder {
        private ImageView mRecentActivityImage;
        private TextView mActivityDate;
        private RelativeLayout mRelativeLayoutDescription1;
        private RelativeLayout mRelativeLayoutDescription2;
        private TextView mPoints;

        public RecentActivityViewHolder(View v) {
            super(v);
            mRecentActivityImage = v.findViewById(R.id.user_activity_image);
            mActivityDate = v.findViewById(R.id.user_activity_date);
            mRelativeLayoutDescription1 = v.findViewById(R.id.rl_activity_text_description);
            mRelativeLayoutDescription2 = v.findViewById(R.id.rl_activity_text_description2);
            mPoints = v.findViewById(R.id.points_earned);
        }
    }

    /**
     * A fixed US locale groups thousands with commas whatever the device locale is: 12345 becomes
     * "12,345".
     */
    public String addCommasToNumber(int number) {
        return NumberFormat.getNumberInstance(Locale.US).format(number);
    }

    /**
     * notifyDataSetChanged makes the RecyclerView ask getItemCount again and rebind, so the extra
     * rows appear or disappear.
     */
    public void updateCount(boolean status) {
        this.showMore = status;
        notifyDataSetChanged();
    }

    /**
     * Gives the full list size and ignores showMore, unlike getItemCount.
     */
    public int activityListCount() {
        return mRecentEarnedActivities.size();
    }
}
