/*
 * Shows eight body type rows as a single choice that can also be cleared, and reports each change
 * to a registered handler. When the view is created, the selection comes from the saved state or
 * else from the arguments list, both under the same key, and each name in it is marked through
 * selectBodyType. A tap on a row goes through onBodyTypeClicked, which reads the radio image's
 * selected flag, updates the views and the list together, then calls the handler.
 * setBodyTypeFilterHandler must be called before the first tap. The instance is retained across
 * configuration changes, so the handler and the list outlive a recreated view.
 */
package com.garmevel.gbcloset.product.sort.product.reviews.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.garmevel.gbcloset.R;

import java.util.ArrayList;

public class BodyTypeFilterFragment extends Fragment {

    /**
     * Bundle key for both the seed list in the arguments and the saved state, so a caller's list
     * and a restored list are read the same way.
     */
    public static final String ARG_BODY_TYPE_ALREADY_SELECTED = "bodytype_already_selected";

    /**
     * Radio images are looked up in onCreateView and stay null until then; getBodyTypeRadioButton
     * maps each body type key to one of these.
     */
    private ImageView radio_button_for_triangle;
    private ImageView radio_button_for_oval;
    private ImageView radio_button_for_inverted_triangle;
    private ImageView radio_button_for_hourglass;
    private ImageView radio_button_for_column;
    private ImageView radio_button_for_petite;
    private ImageView radio_button_for_tall;
    private ImageView radio_button_for_other;

    /**
     * onBodyTypeClicked calls this on every tap, so it has to be set before the first one.
     */
    private IBodyTypeFilterHandler bodyTypeFilterFragmentHandler;

    /**
     * Seeds which radio images start selected. The click handlers keep this list in step with the
     * views, so this list is also what onSaveInstanceState writes.
     */
    ArrayList<String> bodyTypeAlreadySelected = null;

    /**
     * bodyType is one of the eight keys, and selected is that row's new state, which is false when
     * the tap cleared it.
     */
    public interface IBodyTypeFilterHandler {
        void onBodyTypeSelected(String bodyType, boolean selected);
    }

    public void setBodyTypeFilterHandler(IBodyTypeFilterHandler bodyTypeFilterFragmentHandler) {
        this.bodyTypeFilterFragmentHandler = bodyTypeFilterFragmentHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its handler and list, when the host activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Saved state takes priority over the arguments, so a restored selection wins over the one
        // the fragment was created with.
        if (savedInstanceState != null) {
            // Restore last state for checked position.
            bodyTypeAlreadySelected = savedInstanceState.getStringArrayList(ARG_BODY_TYPE_ALREADY_SELECTED);
        } else if (getArguments() != null) {
            bodyTypeAlreadySelected = getArguments().getStringArrayList(ARG_BODY_TYPE_ALREADY_SELECTED);
        }
        View v = inflater.inflate(R.layout.filter_reviews_body_type_layout, container, false);
        LinearLayout triangleLayout = v.findViewById(R.id.layout_for_triangle);
        LinearLayout ovalLayout = v.findViewById(R.id.layout_for_oval);
        LinearLayout invertedTriangleLayout = v.findViewById(R.id.layout_for_inverted_triangle);
        LinearLayout hourglassLayout = v.findViewById(R.id.layout_for_hourglass);
        LinearLayout columnLayout = v.findViewById(R.id.layout_for_column);
        LinearLayout petiteLayout = v.findViewById(R.id.layout_for_petite);
        LinearLayout tallLayout = v.findViewById(R.id.layout_for_tall);
        LinearLayout other = v.findViewById(R.id.layout_for_other);

        radio_button_for_triangle = v.findViewById(R.id.radio_button_for_triangle);
        radio_button_for_oval = v.findViewById(R.id.radio_button_for_oval);
        radio_button_for_inverted_triangle = v.findViewById(R.id.radio_button_for_inverted_triangle);
        radio_button_for_hourglass = v.findViewById(R.id.radio_button_for_hourglass);
        radio_button_for_column = v.findViewById(R.id.radio_button_for_column);
        radio_button_for_petite = v.findViewById(R.id.radio_button_for_petite);
        radio_button_for_tall = v.findViewById(R.id.radio_button_for_tall);
        radio_button_for_other = v.findViewById(R.id.radio_button_for_other);

        // Neither source gave a list, so start with an empty one for the seeding loop below to
        // walk.
        if (bodyTypeAlreadySelected == null) {
            bodyTypeAlreadySelected = new ArrayList<String>();
        }

        // Each name must be one of the eight keys exactly as spelled in getBodyTypeRadioButton,
        // because the switch is case-sensitive. Seeding can mark several rows, while taps later
        // keep at most one.
        for (int i = 0; i < bodyTypeAlreadySelected.size(); i++) {
            selectBodyType(bodyTypeAlreadySelected.get(i), true);
        }

        // The whole row takes the tap, not just its image, and the string passed here is the key
        // the handler will receive.
        triangleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBodyTypeClicked("Triangle");
            }
        });
        ovalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBodyTypeClicked("Oval");
            }
        });
        invertedTriangleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBodyTypeClicked("InvertedTriangle");
            }
        });
        hourglassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBodyTypeClicked("Hourglass");
            }
        });
        columnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBodyTypeClicked("Column");
            }
        });
        petiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBodyTypeClicked("Petite");
            }
        });
        tallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBodyTypeClicked("Tall");
            }
        });
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBodyTypeClicked("Other");
            }
        });
        return v;
    }

    /**
     * Any string other than the eight cases returns null, and selectBodyType then has no image to
     * update.
     */
    private ImageView getBodyTypeRadioButton(String bodyType) {
        ImageView radioImage = null;
        switch (bodyType) {
            case "Triangle":
                radioImage = radio_button_for_triangle;
                break;
            case "Oval":
                radioImage = radio_button_for_oval;
                break;
            case "InvertedTriangle":
                radioImage = radio_button_for_inverted_triangle;
                break;
            case "Hourglass":
                radioImage = radio_button_for_hourglass;
                break;
            case "Column":
                radioImage = radio_button_for_column;
                break;
            case "Petite":
                radioImage = radio_button_for_petite;
                break;
            case "Tall":
                radioImage = radio_button_for_tall;
                break;
            case "Other":
                radioImage = radio_button_for_other;
                break;
        }
        return radioImage;
    }

    /**
     * Tapping an unselected row clears all eight rows and selects it, and tapping the selected row
     * clears it. Example: with Oval selected, tapping Triangle gives the list [Triangle] and the
     * call (Triangle, true). Tapping Triangle again gives an empty list and (Triangle, false).
     */
    private void onBodyTypeClicked(String bodyType) {
        ImageView bodyTypeRadioButton = getBodyTypeRadioButton(bodyType);
        if (!bodyTypeRadioButton.isSelected()) {
            // Clearing before selecting is what keeps at most one row selected after a tap.
            clearAllSelection();
            selectBodyType(bodyType, true);
        } else {
            selectBodyType(bodyType, false);
        }
        // The list is rebuilt from the view state after the change, so it holds zero or one key
        // and matches what onSaveInstanceState will write.
        bodyTypeAlreadySelected = new ArrayList<String>();
        if (bodyTypeRadioButton.isSelected()) {
            bodyTypeAlreadySelected.add(bodyType);
        }
        bodyTypeFilterFragmentHandler.onBodyTypeSelected(bodyType, bodyTypeRadioButton.isSelected());
    }

    /**
     * Deselects each of the eight rows by key. The order has no effect, since each call touches
     * only its own image.
     */
    private void clearAllSelection() {
        selectBodyType("Tall", false);
        selectBodyType("Oval", false);
        selectBodyType("Triangle", false);
        selectBodyType("InvertedTriangle", false);
        selectBodyType("Petite", false);
        selectBodyType("Column", false);
        selectBodyType("Hourglass", false);
        selectBodyType("Other", false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the list as it stands, which can still hold several seeded keys if no row has
        // been tapped yet.
        outState.putStringArrayList(ARG_BODY_TYPE_ALREADY_SELECTED, bodyTypeAlreadySelected);
        super.onSaveInstanceState(outState);
    }

    /**
     * Sets both the selected flag and the background. onBodyTypeClicked reads the flag, so
     * changing only the drawable would break the toggle.
     */
    private void selectBodyType(String bodyType, boolean select) {
        ImageView bodyTypeRadioButton = getBodyTypeRadioButton(bodyType);
        bodyTypeRadioButton.setSelected(select);
        if (select) {
            bodyTypeRadioButton.setBackground(getResources().getDrawable(R.drawable.check_button));
        } else {
            bodyTypeRadioButton.setBackground(getResources().getDrawable(R.drawable.radio_disable));
        }
    }
}
