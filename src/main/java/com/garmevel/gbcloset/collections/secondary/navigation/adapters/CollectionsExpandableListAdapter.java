/*
 * Adapts a list of CollectionsNavigationMenu items to an expandable list, where each top-level
 * item is a group and its sub-menu list supplies the children. The adapter keeps the caller's list
 * rather than a copy, and every count and lookup indexes straight into it, so changes to that list
 * show only after the view refreshes. Group rows show a title plus an arrow whose image and text
 * color follow the expanded state. Child rows hand taps to the presenter, which then closes the
 * menu. Row views are recycled, so each bind resets every visual property it touches.
 */
package com.garmevel.gbcloset.collections.secondary.navigation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.collections.secondary.navigation.object.CollectionsNavigationMenu;
import com.garmevel.gbcloset.collections.secondary.navigation.ui.CollectionsNavigationMenuPresenter;

import java.util.List;

/**
 * 
 *         This is the custom adapter for the main app collections expandable list
 */

public class CollectionsExpandableListAdapter extends BaseExpandableListAdapter {
    private Context _context;

    private CollectionsNavigationMenuPresenter mCollectionsNavigationMenuPresenter;

    //holds expandable list data
    private List<CollectionsNavigationMenu> collectionsListData;

    public CollectionsExpandableListAdapter(Context context, List<CollectionsNavigationMenu> listDataHeader,
        CollectionsNavigationMenuPresenter menuPresenter) {
        this._context = context;
        this.collectionsListData = listDataHeader;
        this.mCollectionsNavigationMenuPresenter = menuPresenter;
    }

    @Override
    public int getGroupCount() {
        return collectionsListData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Expects every group's sub-menu list to be non-null. A group with an empty sub-menu
        // counts zero children and gets no arrow in getGroupView.
        return collectionsListData.get(groupPosition).getCollectionNavigationSubMenu().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return collectionsListData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are themselves CollectionsNavigationMenu objects, which getChildView relies on
        // when it casts.
        return collectionsListData.get(groupPosition).getCollectionNavigationSubMenu().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are just positions, and hasStableIds is false, so rows are not tracked by ID across
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        CollectionsNavigationMenu parentItem = (CollectionsNavigationMenu) getGroup(groupPosition);

        // A recycled row arrives as convertView. Only when none is given is a new one inflated,
        // and it is not attached to parent because the list attaches it itself.
        if (convertView == null) {
            LayoutInflater inflater;
            inflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.collections_navigation_parent_item, parent, false);
        }

        TextView collectionsParentRow = convertView.findViewById(R.id.collectionsNavigationParentRow);
        collectionsParentRow.setText(parentItem.getTitle());

        ImageView arrowImageView = convertView.findViewById(R.id.ivGroupIndicatorCollection);
        // Both branches set the color and the icon, since a recycled view may still show the other
        // state.
        if (isExpanded) {
            collectionsParentRow
                .setTextColor(ContextCompat.getColor(this._context, R.color.shop_nav_highlighted_list_item_color));
            arrowImageView.setImageResource(R.drawable.arrow_up_expand_black);
        } else {
            collectionsParentRow.setTextColor(ContextCompat.getColor(this._context, R.color.shop_nav_list_item_color));
            arrowImageView.setImageResource(R.drawable.expand_arrow);
        }


        // Hides the arrow for groups with no children. The else branch resets it because a
        // recycled row may have been hidden.
        if (getChildrenCount(groupPosition) == 0) {
            arrowImageView.setVisibility(View.GONE);
        } else {
            arrowImageView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final CollectionsNavigationMenu childItem = (CollectionsNavigationMenu) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater;
            inflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.collections_navigation_child_item, parent, false);
        }

        TextView collectionsChildRow = convertView.findViewById(R.id.collectionsChildRow);
        collectionsChildRow.setText(childItem.getTitle());

        // A new listener is set at every bind, so it captures this row's current positions rather
        // than those of the row the view was recycled from.
        collectionsChildRow.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // The child position is passed before the group position. The menu closes only
                // after the click has been handled.
                mCollectionsNavigationMenuPresenter.onMenuItemClicked(_context, childPosition, groupPosition);
                mCollectionsNavigationMenuPresenter.onCloseMenu();
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
