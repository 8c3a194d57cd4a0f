package com.garmevel.gbcloset.loyalty.ui;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formatting helpers of the loyalty screens.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Points as the screens show them: 12500 becomes "12,500".
     */
    public static String addCommasToNumber(int number) {
        return NumberFormat.getIntegerInstance(Locale.US).format(number);
    }
}
