/*
 * Shows five rating rows, each with a check image whose selected state and visibility together
 * mark that rating as chosen. The initial checks come from saved state if present, otherwise from
 * the arguments. Tapping a row toggles its check, clearing all the others first so that a tap
 * leaves at most one check showing. It then reports the rating and its new state to the handler
 * set through setRatingFilterHandler. onSaveInstanceState rebuilds the list from the checks on
 * screen.
 */
package com.garmevel.gbcloset.product.sort.product.reviews.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.ui.GBFragment;

import java.util.ArrayList;

public class RatingFilterFragment extends GBFragment {

    /**
     * Used as the key both in the arguments and in the saved state bundle.
     */
    public static final String ARG_RATING_ALREADY_SELECTED = "rating_already_selected";
    /**
     * Ratings from 1 to 5 to pre-check; a null from either source becomes an empty list.
     */
    private ArrayList<Integer> ratingAlreadySelected;
    /**
     * Receives every row tap and must be set before the first tap.
     */
    private IRatingFilterFragmentHandler ratingFilterFragmentHandler;
    private ImageView check_rating1, check_rating2, check_rating3, check_rating4, check_rating5;

    public void setRatingFilterHandler(IRatingFilterFragmentHandler ratingFilterFragmentHandler) {
        this.ratingFilterFragmentHandler = ratingFilterFragmentHandler;
    }

    public interface IRatingFilterFragmentHandler {
        void onRatingItemClicked(int rating, boolean isSelected);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Saved state is preferred over the arguments because it holds what the user had checked
        // on screen, not what was passed in at creation.
        if (savedInstanceState != null) {
            ratingAlreadySelected = savedInstanceState.getIntegerArrayList(ARG_RATING_ALREADY_SELECTED);
        } else if (getArguments() != null) {

            ratingAlreadySelected = getArguments().getIntegerArrayList(ARG_RATING_ALREADY_SELECTED);
        }

        View view = inflater.inflate(R.layout.filter_reviews_rating_layout, container, false);

        LinearLayout rating_layout1 = view.findViewById(R.id.rating_layout1);
        LinearLayout rating_layout2 = view.findViewById(R.id.rating_layout2);
        LinearLayout rating_layout3 = view.findViewById(R.id.rating_layout3);
        LinearLayout rating_layout4 = view.findViewById(R.id.rating_layout4);
        LinearLayout rating_layout5 = view.findViewById(R.id.rating_layout5);

        check_rating1 = view.findViewById(R.id.check_rating1);
        check_rating2 = view.findViewById(R.id.check_rating2);
        check_rating3 = view.findViewById(R.id.check_rating3);
        check_rating4 = view.findViewById(R.id.check_rating4);
        check_rating5 = view.findViewById(R.id.check_rating5);

        if(ratingAlreadySelected == null) {
            ratingAlreadySelected = new ArrayList<>();
        }

        // Every value must be between 1 and 5, since selectRating uses the view getRatingView
        // returns, which is null for any other number.
        for (int i=0; i<ratingAlreadySelected.size(); i++) {

            selectRating(ratingAlreadySelected.get(i), true);

        }



        // Tapping a checked row unchecks it; tapping an unchecked row clears every check and then
        // checks this one. For example, with 3 checked, tapping row 1 hides 3 and shows 1, and
        // tapping row 1 again hides it.
        rating_layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View v = getRatingView(1);
                if(v.isSelected()) {
                    v.setSelected(false);
                    v.setVisibility(View.GONE);
                } else {
                        clearAllSelectionFromUI();
                        v.setSelected(true);
                        v.setVisibility(View.VISIBLE);
                }

                // The state is read after the toggle, so the handler gets true when this rating
                // became checked and false when it was unchecked.
                ratingFilterFragmentHandler.onRatingItemClicked(1, v.isSelected());

            }
        });

        // Same toggle as row 1, reporting rating 2.
        rating_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View v = getRatingView(2);
                if(v.isSelected()) {
                    v.setSelected(false);
                    v.setVisibility(View.GONE);
                } else {
                        clearAllSelectionFromUI();
                        v.setSelected(true);
                        v.setVisibility(View.VISIBLE);
                }

                ratingFilterFragmentHandler.onRatingItemClicked(2, v.isSelected());

            }
        });

        // Same toggle as row 1, reporting rating 3.
        rating_layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View v = getRatingView(3);
                if(v.isSelected()) {
                    v.setSelected(false);
                    v.setVisibility(View.GONE);
                } else {
                    clearAllSelectionFromUI();
                    v.setSelected(true);
                    v.setVisibility(View.VISIBLE);
                }

                ratingFilterFragmentHandler.onRatingItemClicked(3, v.isSelected());

            }
        });


        // Same toggle as row 1, reporting rating 4.
        rating_layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                View v = getRatingView(4);
                if(v.isSelected()) {
                    v.setSelected(false);
                    v.setVisibility(View.GONE);
                } else {
                    clearAllSelectionFromUI();
                    v.setSelected(true);
                    v.setVisibility(View.VISIBLE);
                }

                ratingFilterFragmentHandler.onRatingItemClicked(4, v.isSelected());

            }
        });


        // Same toggle as row 1, reporting rating 5.
        rating_layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View v = getRatingView(5);
                if(v.isSelected()) {
                    v.setSelected(false);
                    v.setVisibility(View.GONE);
                } else {
                    clearAllSelectionFromUI();
                    v.setSelected(true);
                    v.setVisibility(View.VISIBLE);
                }

                ratingFilterFragmentHandler.onRatingItemClicked(5, v.isSelected());
            }
        });


        return view;
    }

    /**
     * Maps ratings 1 to 5 onto their check images; any other value falls through the switch and
     * returns null.
     */
    private View getRatingView(int rating) {

        View v = null;
        switch (rating) {
            case 1:
                v = check_rating1;
                break;

            case 2:
                v = check_rating2;
                break;

            case 3:
                v = check_rating3;
                break;

            case 4:
                v = check_rating4;
                break;

            case 5:
                v = check_rating5;
                break;
        }

        return v;
    }

    /**
     * Changes only the views; the handler is not called here, so the tapping row reports just its
     * own rating.
     */
    private void clearAllSelectionFromUI() {

        for (int i=1; i<=5; i++) {

            View v = getRatingView(i);
            v.setSelected(false);
            v.setVisibility(View.GONE);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the ratings currently checked on screen, once the views exist.
        if (check_rating1 != null) {
            // The list is rebuilt from what is visible; for example, with only check 4 showing it
            // becomes [4]. Before the views exist, the list read in onCreateView or from the
            // arguments is saved unchanged.
            ratingAlreadySelected = new ArrayList<>();
            for (int i=1; i<=5; i++) {
                if (getRatingView(i).isSelected()) {
                    ratingAlreadySelected.add(i);
                }
            }
        }
        outState.putIntegerArrayList(ARG_RATING_ALREADY_SELECTED, ratingAlreadySelected);
        super.onSaveInstanceState(outState);
    }

    /**
     * Selected state and visibility are set together because the click listeners and
     * onSaveInstanceState read isSelected, while the user sees visibility.
     */
    private void selectRating(int rating, boolean isChecked) {
        View v = getRatingView(rating);
        v.setSelected(isChecked);
        v.setVisibility(isChecked ? View.VISIBLE : View.GONE);


    }
}
