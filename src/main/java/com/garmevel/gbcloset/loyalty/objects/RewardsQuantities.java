/*
 * Public integer reward-quantity constants: five, ten and fifteen.
 */
package com.garmevel.gbcloset.loyalty.objects;

public class RewardsQuantities {
    public static final int REWARDS_QUANTITY_FIVE = 5;
    public static final int REWARDS_QUANTITY_TEN = 10;
    public static final int REWARDS_QUANTITY_FIFTEEN = 15;
}
