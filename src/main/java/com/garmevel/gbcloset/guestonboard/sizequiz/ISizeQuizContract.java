package com.garmevel.gbcloset.guestonboard.sizequiz;

import java.util.ArrayList;

/**
 * Contract between the size quiz screen and its presenter. The presenter decides every state
 * change and the view only draws what it is told. Choices reach the presenter through the
 * on...Selected and get...SelectionUI calls and come back as show and update calls.
 */
public interface ISizeQuizContract {

    /**
     * Product type arguments are the Presenter constants below. SizeQuizFragment gives Dress and
     * Top their own rows and sends every other value to the pants row. Most of its methods return
     * early once its view is gone, so results from a load that finishes late are dropped.
     */
    interface View {

        /**
         * If the flag is true show progressbar else hide progressbar assuming data is being loaded from backend.
         *
         * @param show
         */
        void showLoadingProgressBar(boolean show);

        /**
         * Toggle the UI with control elements i.e spinners, next button etc.
         *
         * @param show
         */
        void showUI(boolean show);

        /**
         * Show brands in a dropdown (or alike UI) for the selected product category.
         *
         * @param productType - Tops, Pants or Dress
         * @param allBrands - The data to be populated in the dropdown view.
         * @param selectedBrand - user prior selected brand for prefill.
         */
        void showBrandSelectionUIFor(String productType, ArrayList<String> allBrands, String selectedBrand);

        /**
         * Show size in a dropdown (or alike UI) for the selected product category.
         *
         * @param productType - Tops, Pants or Dress
         * @param allSizes - The data to be populated in the dropdown view.
         * @param selectedSize - user prior selected size for prefill.
         */
        void showSizeSelectionUIFor(String productType, ArrayList<String> allSizes, String selectedSize);

        /**
         * Move to the style quiz fragment.
         */
        void showStyleQuiz();

        /**
         * Simply update the spinner text view for the selected size type.
         *
         * @param productType - Tops, Pants or Dress
         * @param size - selected size by user to be used to update the text.
         */
        void updateSizeSpinnerText(String productType, String size);

        /**
         * Simply update the spinner text view for the selected brand type.
         *
         * @param productType - Tops, Pants or Dress
         * @param brand - selected brand by user to be used to update the text.
         */
        void updateBrandSpinnerText(String productType, String brand);

        /**
         * Set enable status of next button.
         *
         * @param enabled
         */
        void enableNextButton(boolean enabled);

        /**
         * Resets the dropdown views to normal sizes and show a minimal UI item.
         */
        void resetDropDownUIToNormalSize();

        /**
         * Show error message.
         *
         * @param errorMessage The message to be displayed.
         */
        void showErrorMessage(String errorMessage);

        /**
         * Disables all the UI elements ( including Next button ).
         *
         * @param disabled
         */
        void disableUI(boolean disabled);

        /**
         * Shows the home page.
         */
        void showHomePage();
    }

    /**
     * Current presenter would always determine its next state and the {@link View} shall comply with whatever instructions are given by presenter.
     */
    interface Presenter {

        /**
         * Keys passed between view and presenter to name a garment row. They are matched with
         * equals, so spelling and case must match exactly.
         */
        String PRODUCT_TYPE_TOPS = "Top";
        String PRODUCT_TYPE_PANTS = "Pant";
        /**
         * When its brand or size field is tapped, the pants row in SizeQuizFragment sends this
         * value, not PRODUCT_TYPE_PANTS.
         */
        String PRODUCT_TYPE_SKIRTS = "Skirt";
        String PRODUCT_TYPE_DRESS = "Dress";

        /**
         * Responsible for loading Size Chart data from backend for the current user uuid.
         */
        void loadSizeChart();

        /**
         * Update the user profile with appropriate state.
         *
         * @param newState
         */
        void updateUserState(String newState);

        /**
         * A helper method which simply pipes through the data for onboard logic and flow controller etc.
         */
        String getAnchorData();

        /**
         * Handles triggers for user selecting a size in provided dropdown list
         *
         * @param productType
         * @param selectedSize
         */
        void onSizeSelected(String productType, String selectedSize);

        /**
         * Handles triggers for user selecting a brand in provided dropdown list.
         *
         * @param productType
         * @param selectedBrand
         */
        void onBrandSelected(String productType, String selectedBrand);

        /**
         * Method to trigger when the brand selection UI is to be presented.
         *
         * @param productType
         */
        void getBrandSelectionUI(String productType);

        /**
         * Method to trigger when the sizes selection UI is to be presented.
         *
         * @param productType
         */
        void getSizeSelectionUI(String productType);

        /**
         * Method to trigger on user clicks Next button.
         */
        void onNextButtonClicked();

        /**
         * Posts the quiz data to UPS.
         */
        void postDataToUPS();
    }
}
