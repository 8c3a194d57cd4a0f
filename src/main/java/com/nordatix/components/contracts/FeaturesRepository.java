/*
 * Keeps one shared registry of five feature modules. Callers get it through getInstance, store
 * each module with its initialize method, and read it back through the matching getter. A getter
 * returns null until its initialize call has run, so registration has to come before any read. A
 * later initialize call replaces the module stored earlier.
 */
package com.nordatix.components.contracts;

import com.nordatix.components.contracts.closethistory.ClosetHistoryModule;
import com.nordatix.components.contracts.notificationcenter.INotificationCenterModule;
import com.nordatix.components.contracts.reviews.ProductReviewsModule;
import com.nordatix.components.contracts.sizeeditor.ISizeEditorModule;
import com.nordatix.components.contracts.wallet.IwalletComponentModule;

public class FeaturesRepository {
    /**
     * Package-private and not final, so code in this package can read or reassign the shared
     * instance without going through getInstance.
     */
    static FeaturesRepository instance;

    private ProductReviewsModule productReviewsModule;
    private ClosetHistoryModule closetHistoryModule;
    private ISizeEditorModule sizeEditorModule;
    private INotificationCenterModule notificationCenterModule;
    private IwalletComponentModule iwalletComponentModule;

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call, as long as the static field is not reassigned.
     */
    public static FeaturesRepository getInstance() {
        if (instance == null) {
            instance = new FeaturesRepository();
        }

        return instance;
    }

    /**
     * Each initialize method overwrites only its own field, so passing null clears that module and
     * leaves the other four as they were.
     */
    public void initializeReviewsModule(ProductReviewsModule module) {
        this.productReviewsModule = module;
    }

    public void initializeClosetHistoryModule(ClosetHistoryModule module) {
        this.closetHistoryModule = module;
    }

    public void initializeSizeEditorModule(ISizeEditorModule module) {
        this.sizeEditorModule = module;
    }

    public void initializeNotificationCenterModule(INotificationCenterModule module) {
        this.notificationCenterModule = module;
    }

    public void initializeWalletModule(IwalletComponentModule module) {
        this.iwalletComponentModule = module;
    }

    public ProductReviewsModule getProductReviewsModule() {
        return this.productReviewsModule;
    }

    public ClosetHistoryModule getClosetHistoryModule() {
        return this.closetHistoryModule;
    }

    public ISizeEditorModule getSizeEditorModule() {
        return this.sizeEditorModule;
    }

    public INotificationCenterModule getNotificationCenterModule(){ return this.notificationCenterModule; }

    public IwalletComponentModule getIwalletComponentModule(){ return this.iwalletComponentModule; }
}
