/*
 * Shows a collection's secondary navigation menu as an expandable list, with the title taken from
 * the fragment arguments. onViewCreated takes the navigation data model from a hosting
 * CollectionsActivity, or uses an empty model otherwise, and builds a presenter over it. The
 * presenter's load call is expected to answer through populateCollectionsNavigationMenuData, which
 * installs an adapter sharing that presenter. Group expansion and taps on the root container go to
 * the presenter. closeMenu asks the hosting GBActivity to remove this fragment.
 */
package com.garmevel.gbcloset.collections.secondary.navigation.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.collections.secondary.navigation.adapters.CollectionsExpandableListAdapter;
import com.garmevel.gbcloset.collections.secondary.navigation.object.CollectionsNavigationMenu;
import com.garmevel.gbcloset.collections.secondary.navigation.object.SecondaryNavigationDataModel;
import com.garmevel.gbcloset.collections.ui.CollectionsActivity;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBFragment;

import java.util.ArrayList;

public class CollectionsNavigationMenuFragment extends GBFragment implements ICollectionsNavigationMenuContract.View {
    private static final String ARG_COLLECTION_TITLE = "COLLECTION_TITLE";

    private ExpandableListView expandableListView;

    private CollectionsNavigationMenuPresenter mCollectionsNavigationMenuPresenter = null;

    /**
     * Use this factory rather than the constructor: onViewCreated reads the title from the
     * arguments bundle and calls getString on it directly.
     */
    public static CollectionsNavigationMenuFragment newInstance(String title) {
        CollectionsNavigationMenuFragment fragment = new CollectionsNavigationMenuFragment();
        Bundle args = new Bundle();
        args.putString(ARG_COLLECTION_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.collections_navigation_list_fragment, container,
                false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SecondaryNavigationDataModel secondaryNavigationDataModel;

        // Fetch secondary navigation data from activity if exists else initialize blank model
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof CollectionsActivity) {
            secondaryNavigationDataModel =
                    ((CollectionsActivity) fragmentActivity).getSecondaryNavigationDataModel();
        } else {
            secondaryNavigationDataModel = new SecondaryNavigationDataModel();
        }

        mCollectionsNavigationMenuPresenter
                = new CollectionsNavigationMenuPresenter(this, secondaryNavigationDataModel);

        LinearLayout rootContainer = view.findViewById(R.id.root_container_menu);
        TextView collectionNameTextView = view.findViewById(R.id.title);
        collectionNameTextView.setText(getArguments().getString(ARG_COLLECTION_TITLE));
        expandableListView = view.findViewById(R.id.collections_navigation_expandable_list);
        // Runs after expandableListView is assigned, because the presenter may call back into
        // populateCollectionsNavigationMenuData, which sets the adapter on that field.
        mCollectionsNavigationMenuPresenter.loadCollectionsNavigationData();

        // Collapsing currently expanded group
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Position of the last expanded group, or -1 before any group has been expanded.
            // Example: expanding group 2 and then group 5 collapses group 2. Expanding group 5
            // again after closing it by hand skips the collapse, because it matches.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if(groupPosition != previousGroup) {
                    expandableListView.collapseGroup(previousGroup);
                }
                previousGroup = groupPosition;

                // getContext returns null once the fragment is detached, so the presenter only
                // hears about expansions while the fragment is attached.
                Context context = getContext();
                if (context != null) {
                    mCollectionsNavigationMenuPresenter.onMenuItemExpanded(context, groupPosition);
                }
            }
        });

        // Close this fragment
        rootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCollectionsNavigationMenuPresenter.onCloseMenu();
            }
        });
    }

    @Override
    public void populateCollectionsNavigationMenuData(ArrayList<CollectionsNavigationMenu> data) {
        // The same presenter is handed to the adapter, so the list and this fragment share one
        // presenter.
        CollectionsExpandableListAdapter collectionsExpandableListAdapter
                = new CollectionsExpandableListAdapter(getActivity(), data,
                mCollectionsNavigationMenuPresenter);
        expandableListView.setAdapter(collectionsExpandableListAdapter);
    }

    @Override
    public void closeMenu() {
        GBActivity activity = (GBActivity) getActivity();
        // Both checks keep a close request that arrives after detachment from using a missing
        // activity or fragment manager. The cast assumes the host is a GBActivity.
        if(activity != null && isAdded()) {
            activity.removeFragment(CollectionsNavigationMenuFragment.this,
                    getFragmentManager());
        }
    }
}
