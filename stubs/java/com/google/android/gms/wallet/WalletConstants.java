// Stand-in for Google Play services' com.google.android.gms.wallet.WalletConstants (Google Pay is
// not rebuilt here): the Google Pay environments.
package com.google.android.gms.wallet;

public final class WalletConstants {
    public static final int ENVIRONMENT_PRODUCTION = 1;
    public static final int ENVIRONMENT_TEST = 3;

    private WalletConstants() {
    }
}
