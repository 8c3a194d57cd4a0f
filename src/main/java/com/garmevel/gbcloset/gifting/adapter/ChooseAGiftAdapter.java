/*
 * Shows each gift plan Choice as a card in a RecyclerView. onCreateViewHolder inflates the card
 * layout, ChooseViewHolder looks up its child views once, and onBindViewHolder fills them from the
 * Choice at the given position. The adapter holds the caller's list and context by reference, so
 * it reads the list as it is at bind time. Each bind sets or clears every changing field and picks
 * a border and badge for both the premium and other cases, because the RecyclerView reuses holders
 * across positions.
 */
package com.garmevel.gbcloset.gifting.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.gifting.Response.Choice;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ChooseAGiftAdapter extends RecyclerView.Adapter<ChooseAGiftAdapter.ChooseViewHolder> {

    private ArrayList<Choice> mChoices;
    private Context mContext;
    /**
     * The "#.##" pattern keeps at most two decimals and drops trailing zeros, so 19.5 shows as
     * "19.5", 20.0 as "20" and 19.999 rounds to "20".
     */
    private DecimalFormat mDecimalFormat;

    public ChooseAGiftAdapter(ArrayList<Choice> choices, Context context) {
        mDecimalFormat = new DecimalFormat("#.##");

        mChoices = choices;
        mContext = context;
    }

    @Override
    public ChooseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent but attachToRoot false lets the card's layout params resolve
        // against the RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.choose_gift_card_view, viewGroup, false);
        return new ChooseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChooseViewHolder chooseViewHolder, int position) {

        // With a null list nothing is bound and the holder keeps whatever it showed before.
        if (mChoices != null) {
            Choice choice = mChoices.get(position);

            if (choice != null) {
                chooseViewHolder.mGiftPlanType.setText(choice.getGiftType());

                if (choice.getGiftTenureUnit() != null) {
                    // A tenure of 3 with unit "MONTHS" gives "for 3 months"; without a unit the
                    // line is cleared so a reused holder shows no stale duration.
                    chooseViewHolder.mPlanDuration.setText("for " + choice.getGiftingTenure() + " " + choice.getGiftTenureUnit().toLowerCase());
                } else {
                    chooseViewHolder.mPlanDuration.setText("");
                }

                // The count picks the plural form of the resource and is also passed as its format
                // argument, so 1 and 3 can read differently.
                chooseViewHolder.mNumberOfItemsAtOneTime.setText(mContext.getResources().getQuantityString(R.plurals.number_of_items, choice.getNumItems(), choice.getNumItems()));

                // When the two prices differ, the original is shown with "$" and struck through
                // next to the discounted price; when they match, the text is cleared.
                if (choice.getmOriginalPrice() != choice.getDiscountedPrice()) {
                    chooseViewHolder.mScratchPrice.setText(mContext.getResources().getString(R.string.ttb_final_price, "$", choice.getmOriginalPrice()));
                    chooseViewHolder.mScratchPrice.setPaintFlags(chooseViewHolder.mScratchPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    chooseViewHolder.mScratchPrice.setText("");
                }

                chooseViewHolder.mGiftMemberPrice.setText(String.valueOf(mDecimalFormat.format(choice.getDiscountedPrice())));

                // The match ignores case, so "premium" and "PREMIUM" also get the badge and
                // selector border. INVISIBLE, not GONE, keeps the badge's space so cards line up.
                if (choice.getGiftType().equalsIgnoreCase("Premium")) {
                    chooseViewHolder.mMostPopularGifting.setVisibility(View.VISIBLE);

                    chooseViewHolder.mCardView.setBackground(mContext.getResources().getDrawable(R.drawable.card_view_border_selector));

                } else {
                    chooseViewHolder.mMostPopularGifting.setVisibility(View.INVISIBLE);
                    chooseViewHolder.mCardView.setBackground(mContext.getResources().getDrawable(R.drawable.button_boarder));

                }

            }

        }

    }

    @Override
    public int getItemCount() {

        return mChoices.size();
    }

    /**
     * Holds the views of one inflated card so binding needs no repeated findViewById.
     */
    public static class ChooseViewHolder extends RecyclerView.ViewHolder {
        private CardView mCardView;
        private RelativeLayout mMostPopularGifting;
        private TextView mGiftPlanType;
        private TextView mPlanDuration;
        private TextView mNumberOfItemsAtOneTime;
        private TextView mScratchPrice;
        private TextView mGiftMemberPrice;

        public ChooseViewHolder(View view) {
            super(view);
            mGiftPlanType = view.findViewById(R.id.gift_plan_type);
            mMostPopularGifting = view.findViewById(R.id.most_popular_gifting);
            mNumberOfItemsAtOneTime = view.findViewById(R.id.plan_item_number);
            mScratchPrice = view.findViewById(R.id.scratch_price);
            mGiftMemberPrice = view.findViewById(R.id.gift_member_price);
            mPlanDuration = view.findViewById(R.id.plan_duration);
            mMostPopularGifting = view.findViewById(R.id.most_popular_gifting);
            mCardView = view.findViewById(R.id.card_view);

        }

    }

}
