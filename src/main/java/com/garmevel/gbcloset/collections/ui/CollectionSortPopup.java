/*
 * Shows a drop-down of sort choices under a given view and reports the chosen sort identifier to a
 * listener. showPopup builds a popup as wide as the anchor, dismisses it on outside touches and
 * forwards dismissals to the listener's onDismissed. It then wires the option taps and shows the
 * popup. Taps report one of three fixed identifiers, or null from the "Sort By" header when a sort
 * is active. The applied identifier gets a check mark and the other options are dimmed.
 */
package com.garmevel.gbcloset.collections.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.utils.PixelConverterUtils;

public class CollectionSortPopup {
    /**
     * These identifiers are passed to onItemClicked and compared with currentTab; the featured row
     * maps to reverse created date.
     */
    private static final String COLLECTION_SORT_BY_BRAND_ASCENDING_ORDER = "brand-asc";
    private static final String COLLECTION_SORT_BY_COLOR_ASCENDING_ORDER = "color-asc";
    private static final String COLLECTION_SORT_BY_REVERSE_CREATED_DATE = "created-desc";

    public void showPopup(Context context, View dimContainerView, String currentTab,
            final CollectionSortPopupItemClickListner listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View layout = inflater.inflate(R.layout.collection_list_sorting_layout_bottom_navigation, null);
        // The width follows the anchor so the popup lines up with it; the height wraps the
        // options.
        final PopupWindow popupWindow =
                new PopupWindow(layout, dimContainerView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(true);

        // Outside touches dismiss the popup and consume the event; every other touch goes to the
        // popup as usual.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        // Any dismissal, whether from an outside touch or from an option tap, reaches onDismissed
        // when a listener is given.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });

        initializeSortOption(popupWindow, layout, currentTab, listener);

        // Shifted 1dp left and 1dp down from the anchor's bottom-left corner.
        popupWindow.showAsDropDown(dimContainerView,
                -PixelConverterUtils.getPixelsFromDP(1, context),
                PixelConverterUtils.getPixelsFromDP(1, context));

    }

    private void initializeSortOption(final PopupWindow popupWindow, final View rootView,
            final String currentlySelectedItem, final CollectionSortPopupItemClickListner listener) {
        // Returning here also skips initializedMenuItemConfiguration, so a null listener gives a
        // popup with no tap handling and no highlight.
        if (listener == null) {
            // couldn't work with null listener
            return;
        }

        View.OnClickListener onClickListner = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    default:
                        break;
                    case R.id.sort_by_text:
                        // close the pop up menu on click on 'Sort By'
                        if (currentlySelectedItem != null) {
                            popupWindow.dismiss();
                            listener.onItemClicked(null);
                        }
                        break;
                    case R.id.sort_by_brand_text:
                        // Tapping the option already applied keeps the popup open but still
                        // reports it, while any other option closes the popup first.
                        // equalsIgnoreCase is false for null, so with no current sort every option
                        // closes the popup. The popup is dismissed before onItemClicked is called.
                        if (!COLLECTION_SORT_BY_BRAND_ASCENDING_ORDER.equalsIgnoreCase(currentlySelectedItem)) {
                            popupWindow.dismiss();
                        }
                        listener.onItemClicked(COLLECTION_SORT_BY_BRAND_ASCENDING_ORDER);
                        break;
                    case R.id.sort_by_featured_text:
                        if (!COLLECTION_SORT_BY_REVERSE_CREATED_DATE.equalsIgnoreCase(currentlySelectedItem)) {
                            popupWindow.dismiss();
                        }
                        listener.onItemClicked(COLLECTION_SORT_BY_REVERSE_CREATED_DATE);
                        break;

                    case R.id.sort_by_color_text:
                        if (!COLLECTION_SORT_BY_COLOR_ASCENDING_ORDER
                                .equalsIgnoreCase(currentlySelectedItem)) {
                            popupWindow.dismiss();
                        }
                        listener.onItemClicked(COLLECTION_SORT_BY_COLOR_ASCENDING_ORDER);
                        break;
                }
            }

        };
        rootView.findViewById(R.id.sort_by_featured_text).setOnClickListener(onClickListner);
        rootView.findViewById(R.id.sort_by_color_text).setOnClickListener(onClickListner);
        rootView.findViewById(R.id.sort_by_brand_text).setOnClickListener(onClickListner);
        rootView.findViewById(R.id.sort_by_text).setOnClickListener(onClickListner);
        initializedMenuItemConfiguration(rootView, currentlySelectedItem);
    }

    private void initializedMenuItemConfiguration(View rootView, String currentTab) {
        // With no current sort, all options stay at full opacity with no check mark. The null
        // check also keeps the string switch from throwing.
        if (currentTab == null) {
            return;
        }
        rootView.findViewById(R.id.sort_by_featured_text).setAlpha((float) 0.2);
        rootView.findViewById(R.id.sort_by_color_text).setAlpha((float) 0.2);
        rootView.findViewById(R.id.sort_by_brand_text).setAlpha((float) 0.2);
        TextView selectedItem = null;
        // Matching here is exact and case-sensitive, unlike the click handler. An unknown value
        // leaves all three options dimmed with none checked.
        switch (currentTab) {
            default:
                break;
            case COLLECTION_SORT_BY_REVERSE_CREATED_DATE:
                selectedItem = rootView.findViewById(R.id.sort_by_featured_text);
                break;
            case COLLECTION_SORT_BY_BRAND_ASCENDING_ORDER:
                selectedItem = rootView.findViewById(R.id.sort_by_brand_text);
                break;
            case COLLECTION_SORT_BY_COLOR_ASCENDING_ORDER:
                selectedItem = rootView.findViewById(R.id.sort_by_color_text);
                break;
        }
        if (selectedItem != null) {
            selectedItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_filter_color_check_black, 0, 0, 0);
            selectedItem.setAlpha((float) 1.0);
        }
    }

    /**
     * onItemClicked gets one of the three identifiers, or null when the active sort is dropped
     * from the header. onDismissed follows each dismissal.
     */
    public interface CollectionSortPopupItemClickListner {

        void onItemClicked(String selectionIdentifier);

        void onDismissed();
    }

}
