/*
 * Holds a fixed table of dollar coupons, each paired with the points it costs, and looks up a
 * coupon from an exact point value. DOLLAR_ZERO is returned when no coupon matches, and both label
 * methods join the points and the amount.
 */
package com.garmevel.gbcloset.loyalty.objects;

import java.text.DecimalFormat;

/**
 * Enum for Redeeming Coupons amounts and their corresponding Points
 */
public enum RedeemCoupons {
    DOLLAR_FIVE(5.0f, 2500), DOLLAR_TEN(10f, 4500), DOLLAR_FIFTEEN(15f, 6000), DOLLAR_ZERO(
            0.0f, 0);
    private static DecimalFormat decimalFormat = new DecimalFormat("#.##");

    private float amount;
    private int minimumPointsToRedeem;
    RedeemCoupons(float amount, int minimumPointsToRedeem) {
        this.amount = amount;
        this.minimumPointsToRedeem = minimumPointsToRedeem;
    }

    /**
     * Only exact costs match: 2500 gives DOLLAR_FIVE, but 3000 or 7000 falls through to
     * DOLLAR_ZERO, because there is no at-least comparison.
     */
    public static RedeemCoupons getRedeemCoupon(int points) {
        RedeemCoupons rc = RedeemCoupons.DOLLAR_ZERO;
        switch (points) {
            case 2500:
                rc = RedeemCoupons.DOLLAR_FIVE;
                break;
            case 4500:
                rc = RedeemCoupons.DOLLAR_TEN;
                break;
            case 6000:
                rc = RedeemCoupons.DOLLAR_FIFTEEN;
                break;
            default:
        }
        return rc;
    }

    public int getMinimumPointsToRedeem() {
        return this.minimumPointsToRedeem;
    }

    public float getAmount() {
        return this.amount;
    }

    /**
     * Returns the same text as getGALabel. The "#.##" pattern drops trailing zeros, so DOLLAR_TEN
     * gives "4500-$10" and DOLLAR_ZERO gives "0-$0".
     */
    public String toString() {
        return this.minimumPointsToRedeem + "-$" + decimalFormat.format(this.amount);
    }

    public String getGALabel() {
        return this.minimumPointsToRedeem + "-$" + decimalFormat.format(this.amount);
    }
}
