package com.garmevel.gbcloset.common.notification

/**
 * Pairs the notification dialog's user actions with the presenter methods that handle them.
 */
interface INotificationDialogContract {

    /**
     * Callbacks for user actions in the dialog.
     */
    interface View {

        /**
         * Called when the got it button is clicked
         */
        fun clickGotItButton()

        /**
         * Called when the cta link is clicked
         */
        fun clickCTALink()

    }

    interface Presenter {
        /**
         * Method to dismiss dialog from presenter
         */
        fun dismissDialog()

        /**
         * Method to perform cta action from presenter
         */
        fun performCTAAction()
    }
}
