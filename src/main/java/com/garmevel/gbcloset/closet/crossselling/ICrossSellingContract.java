/*
 * Declares the callbacks a cross-selling fragment view gives for loading state and click tracking.
 */
package com.garmevel.gbcloset.closet.crossselling;

/**
 * Contract List.
 */
public interface ICrossSellingContract {

    interface CrossSellingFragmentView {
        void showLoading();
        void hideLoading(boolean isError);
        void pushGAForDFPClick();
    }
}
