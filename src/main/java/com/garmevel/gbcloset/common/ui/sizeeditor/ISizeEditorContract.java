/*
 * Pairs the size editor's view and presenter. The presenter loads sizes and decides which cells
 * are enabled, selected or advised, what the update button does, and which messages show. It
 * drives the view only through View's methods. The view passes taps back as indices into the size
 * array it was given, along with the update, remove, size-guide and dismiss events.
 * SizeEditorDialog is the View implementation here.
 */
package com.garmevel.gbcloset.common.ui.sizeeditor;

import android.content.Context;

public interface ISizeEditorContract {
	interface View {

		void populateSizes(String[] skuSizes, boolean[] availability);

		void disableSku(int i);

		/**
		 * clickedSize is a position in the array last passed to populateSizes.
		 */
		void selectSize(int clickedSize, boolean skuInclosetBool, boolean skuSuggestedBool);

		void enableUpdateSizeButton(boolean b);

		void showNoSizeAvailableText(boolean b);

		void showNoSizeClosettableText(boolean areSkusRetired, boolean areSkusClosettable);
		
		void showLoadingProgressBar(boolean b);
		
		void makeUIVisible(boolean b);
		
		void showToastMessage(String message);
		
		String getSourceScreenForSizeAdvisor();
		
		void highlightSuggestedSize(int sizePrimaryKey, boolean b, boolean skuIsInCloset);

		void setUpdateButtonStateToUpdating();

		void setUpdateButtonStateToUpdate(boolean b);

		void setUpdateButtonStateToRemoveThisItem(int position, String size);

		void dismiss();

		void setUpdateButtonStateToInTheClosetState();

		void unHighlighteSizeGuideButton();

		void showSizeAlreadyInClosetError();

		void showIsTheOnlySizeAvailable();

		void hideErrorMessage();
		
		String getSectionName();
	}

	interface Presenter {

		void loadAvailableSizes(Context context);

		/**
		 * i is the position of the tapped size in the array given to populateSizes; only cells
		 * marked available report taps.
		 */
		void onSizeSelected(int i);

		void onUpdateButtonClicked();

		void onRemoveItemClicked(int inClosetAt);

		void closePopup();

		void onSizeGuideClicked();

		void onDismiss();
	}
}
