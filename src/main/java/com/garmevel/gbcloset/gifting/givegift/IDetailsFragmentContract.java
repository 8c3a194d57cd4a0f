/*
 * Package-private contract for the gift details step. DetailsFragment implements the view side,
 * and GiftingDetailsPresenter implements the presenter, reaching the screen only through these
 * view methods.
 */
package com.garmevel.gbcloset.gifting.givegift;

interface IDetailsFragmentContract {

    interface DetailsFragmentView{

        void navigateToConfirm();

        void onBackIconClick();

        void pushOpenScreenEvent();

        void showDatePickerDialog();

        void validateTheStateOfUser(String email);

        void showErrorToast();

        void showDialogForMemberEmailValidation();

        void showDialogForAlreadyGiftMemberValidation();

        void validateDetailsFields();

        void setCurrentDate();

        void setSenderName();

        void setSenderEmail();

        void showRequiredFieldsDialog();

        void hideProgress();

        void showProgress();

        void sendGA(boolean isSuccess);
    }

    interface Presenter{

        /**
         * Starts the recipient lookup; its outcome comes back through the view methods above.
         */
        void fetchUserDetails(String email);
    }
}
