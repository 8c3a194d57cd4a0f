package com.nordatix.walletplugin

/**
 * Selectable payment methods to be used when loading data.
 */
enum class PaymentMethodType {
    /**
     * Google Pay is the only selectable method listed here.
     */
    GPAY
}
