/*
 * Supplies the second and third menu levels to an ExpandableListView: each group is a SubMenu from
 * the list passed in by the recycler adapter, and each child is a SubMenu2 from that SubMenu's
 * getSubMenus(). Group rows show the title and an arrow, which is hidden for SubMenus without
 * children. The arrow image and the title colour switch with the expanded state. Rows are inflated
 * only when no recycled view is offered, and their text is refilled on every call.
 */
package com.garmevel.gbcloset.Shop.navigationmenu.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.Shop.navigationmenu.listener.ShopNavigationClickOnListItem;
import com.garmevel.gbcloset.Shop.navigationmenu.objects.SubMenu;
import com.garmevel.gbcloset.Shop.navigationmenu.objects.SubMenu2;

import java.util.List;

public class ShopNavigationSecondLevelAdapter extends BaseExpandableListAdapter {
    private Context context;
    private int parentMenuPos;
    private List<SubMenu> subMenuList;
    private ShopNavigationClickOnListItem shopNavigationClickOnListItem;

    public ShopNavigationSecondLevelAdapter(Context context, int parentMenuPos, List<SubMenu> subMenuList, ShopNavigationClickOnListItem shopNavigationClickOnListItem) {
        this.context = context;
        this.parentMenuPos = parentMenuPos;
        this.subMenuList = subMenuList;
        this.shopNavigationClickOnListItem = shopNavigationClickOnListItem;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes straight into both lists with no bounds check, and getChildView casts the result
        // to SubMenu2.
        return this.subMenuList.get(groupPosition).getSubMenus().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions. Because hasStableIds returns false, the list does not treat
        // them as identities that last across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final SubMenu2 childEntry = (SubMenu2) getChild(groupPosition, childPosition);
        // convertView is a recycled row of the same kind. Inflating only when it is null avoids
        // building a new view on each scroll step, and the text is set on every call so stale
        // content is replaced.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.shop_navigation_list_row_third, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.rowThirdText);

        txtListChild.setText(childEntry.getTitle());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.subMenuList.get(groupPosition).getSubMenus().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.subMenuList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.subMenuList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final SubMenu subMenu = (SubMenu) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.shop_navigation_list_row_second, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.rowSecondText);
        ImageView ivGroupIndicator = convertView.findViewById(R.id.ivGroupIndicator);
        // Next, the arrow is hidden when getChildrenCount is 0, because there are no SubMenu2
        // entries to open.
        lblListHeader.setText(subMenu.getTitle());

        //code to set group indicator
        if(getChildrenCount(groupPosition) == 0)
            ivGroupIndicator.setVisibility(View.GONE);
        else
            ivGroupIndicator.setVisibility(View.VISIBLE);
        // isExpanded comes from the ExpandableListView, whose expand and collapse calls the
        // recycler adapter drives from the SubMenu flags. Expanded groups get the highlight colour
        // and the grey arrow.
        if(isExpanded) {
            lblListHeader.setTextColor(ContextCompat.getColor(context, R.color.shop_nav_highlighted_list_item_color));
            ivGroupIndicator.setImageResource(R.drawable.expand_arrow_grey);
        }else {
            lblListHeader.setTextColor(ContextCompat.getColor(context, R.color.shop_nav_list_item_color));
            ivGroupIndicator.setImageResource(R.drawable.expand_arrow);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true keeps child rows enabled, so taps reach the child click listener that the
        // recycler adapter sets.
        return true;
    }
}
