/*
 * Binds each choice of a slot upgrade quote to one inflated card. The quote is passed in once at
 * construction. getItemCount sets how many positions RecyclerView asks onBindViewHolder to fill.
 * Binding reads the price, discount, tenure and info parts of the choice at that position. Those
 * parts set the duration text, the prices formatted through one shared DecimalFormat, the tenure
 * icon chosen by setPreviewImage, and the visibility of the badge, the notice layout and the
 * struck-through old price. SlotViewHolder looks up each card's views once, so a rebind only
 * updates them.
 */
package com.garmevel.gbcloset.closet.adapters;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.closet.objects.response.Choices;
import com.garmevel.gbcloset.closet.objects.response.SlotUpgradeQuote;
import com.garmevel.gbcloset.common.utils.GBLogger;

import java.text.DecimalFormat;

public class SlotPurchaseAdapter extends RecyclerView.Adapter<SlotPurchaseAdapter.SlotViewHolder> {

    private final GBLogger LOG = new GBLogger(getClass());

    private final SlotUpgradeQuote mSlotUpgradeQuote;
    /**
     * Pattern "#.##" keeps at most two decimals and drops trailing zeros, so 12.5 shows as "12.5",
     * 12.0 as "12" and 9.999 rounds to "10".
     */
    private final DecimalFormat mDecimalFormat;

    public SlotPurchaseAdapter(SlotUpgradeQuote mSlotUpgradeQuote) {

        this.mSlotUpgradeQuote = mSlotUpgradeQuote;
        this.mDecimalFormat = new DecimalFormat("#.##");
    }

    @Override
    public SlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slot_upgrade_screen_option_cardview,
                parent, false);

        return new SlotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SlotViewHolder slotViewHolder, int positon) {

        // All four parts come from the same choice at this position. Binding only happens for
        // positions below getItemCount, so getChoices() is non-null here.
        Choices.SlotPrice slotPriceChoices = mSlotUpgradeQuote.getChoices().get(positon).getSlotPrice();
        Choices.SlotDiscount slotDiscountChoices = mSlotUpgradeQuote.getChoices().get(positon).getSlotDiscount();
        Choices.SlotTenure slotTenureChoices = mSlotUpgradeQuote.getChoices().get(positon).getSlotTenure();
        Choices.SlotInfo slotInfoChoices = mSlotUpgradeQuote.getChoices().get(positon).getSlotInfo();

        LOG.debug("slotPurchaseChoice: original Price : " + slotPriceChoices.getOriginalPrice()
                + ", discounted price : " + slotDiscountChoices.getDiscountedPrice());

        // The numeric duration is turned into text, e.g. 6 becomes "6". The unit beside it is
        // lowercased, so "MONTHS" shows as "months".
        String durationText = String.valueOf(slotTenureChoices.getDuration());
        slotViewHolder.upgrade_notify_textView.setText(durationText);
        slotViewHolder.upgrade_tenure_duration_textView.setText(slotTenureChoices.getDurationUnit().toLowerCase());

        // The formatted discounted price is passed into the dollar_price_string format resource,
        // e.g. 19.99 goes in as "19.99".
        slotViewHolder.new_price_slot_upgrade_textView.setText(slotViewHolder.new_price_slot_upgrade_textView
                .getContext()
                .getString(R.string.dollar_price_string, mDecimalFormat.format(slotDiscountChoices
                        .getDiscountedPrice())));

        // Monthly price goes through the same formatter and the per-month format resource.
        slotViewHolder.cost_per_month.setText(slotViewHolder.cost_per_month
                .getContext()
                .getString(R.string.dollar_per_month_price, mDecimalFormat.format(slotDiscountChoices
                        .getDiscountedPricePerMonth())));

        setPreviewImage(slotViewHolder, slotTenureChoices);

        // Both branches set visibility explicitly because holders are recycled. A state left from
        // an earlier row would otherwise stay on this card.
        if (slotInfoChoices.getPopularDisplayScheme()) {
            slotViewHolder.most_popular_frame_layout.setVisibility(View.VISIBLE);
        } else {
            slotViewHolder.most_popular_frame_layout.setVisibility(View.GONE);
        }

        if (slotDiscountChoices.getDiscountExpiresOn() == null) {
            slotViewHolder.expire_soon_relative_layout.setVisibility(View.VISIBLE);
        } else {
            slotViewHolder.expire_soon_relative_layout.setVisibility(View.GONE);
        }

        // The struck-through original price is shown only when the discount has a non-null,
        // non-empty value. Otherwise the old price is hidden.
        if (slotDiscountChoices.getValue() != null && !slotDiscountChoices.getValue().isEmpty()) {

            slotViewHolder.earlier_price_slot_upgrade_textView.setText(slotViewHolder.earlier_price_slot_upgrade_textView
                    .getContext()
                    .getString(R.string.dollar_old_price_string,
                            mDecimalFormat.format(slotPriceChoices.getOriginalPrice())));

            slotViewHolder.earlier_price_slot_upgrade_textView.setVisibility(View.VISIBLE);
            // The strike-through flag is OR-ed into the existing paint flags so the other text
            // flags are kept.
            slotViewHolder.earlier_price_slot_upgrade_textView.setPaintFlags(slotViewHolder.earlier_price_slot_upgrade_textView.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            slotViewHolder.new_price_slot_upgrade_textView
                    .setText(slotViewHolder.new_price_slot_upgrade_textView.getText());

        } else {
            slotViewHolder.earlier_price_slot_upgrade_textView.setVisibility(View.GONE);
        }

    }

    /**
     * Picks the tenure icon by duration. 12 or more gives the black icon, above 3 and below 12 the
     * magenta one, and 0 to 3 the default one. For example, 6 gives magenta. A negative duration
     * matches no branch and leaves the icon as it was.
     */
    private void setPreviewImage(SlotViewHolder slotViewHolder, Choices.SlotTenure slotTenureChoices) {
        if (slotTenureChoices.getDuration() >= 12) {
            slotViewHolder.at_home_slot_upgrade_icon
                    .setImageResource(R.drawable.ic_gb_preview_item_icon_black);
        } else if (slotTenureChoices.getDuration() > 3 && slotTenureChoices.getDuration() < 12) {
            slotViewHolder.at_home_slot_upgrade_icon
                    .setImageResource(R.drawable.ic_gb_preview_item_icon_magenta);
        } else if (slotTenureChoices.getDuration() >= 0 && slotTenureChoices.getDuration() <= 3) {
            slotViewHolder.at_home_slot_upgrade_icon
                    .setImageResource(R.drawable.ic_gb_preview_item_icon);
        }
    }

    @Override
    public int getItemCount() {
        // A null choices list counts as zero rows, so no card is bound.
        if (mSlotUpgradeQuote.getChoices() != null) {
            return mSlotUpgradeQuote.getChoices().size();
        } else {
            return 0;
        }
    }

    /**
     * Holds each card's views, found once by id when the holder is created and reused on every
     * bind.
     */
    public static class SlotViewHolder extends RecyclerView.ViewHolder {

        private final TextView new_price_slot_upgrade_textView;
        private final TextView earlier_price_slot_upgrade_textView;
        private final RelativeLayout expire_soon_relative_layout;
        private final TextView upgrade_notify_textView;
        private final TextView cost_per_month;
        private final TextView upgrade_tenure_duration_textView;
        private final FrameLayout most_popular_frame_layout;
        private final ImageView at_home_slot_upgrade_icon;

        public SlotViewHolder(View itemView) {
            super(itemView);
            upgrade_notify_textView = itemView.findViewById(R.id.upgrade_notify_textView);
            cost_per_month = itemView.findViewById(R.id.cost_per_month);
            at_home_slot_upgrade_icon = itemView.findViewById(R.id.at_home_slot_upgrade_icon);
            expire_soon_relative_layout = (RelativeLayout) itemView
                    .findViewById(R.id.expire_soon_relative_layout);
            upgrade_tenure_duration_textView = itemView.findViewById(R.id.duration_unit_text_view);
            most_popular_frame_layout = itemView.findViewById(R.id.most_popular_framelayout);
            new_price_slot_upgrade_textView = (TextView) itemView
                    .findViewById(R.id.new_price_slot_upgrade_textView);
            earlier_price_slot_upgrade_textView = (TextView) itemView
                    .findViewById(R.id.earlier_price_slot_upgrade_textView);
        }

    }

}
