/*
 * Shows a list of Menu rows, each holding a nested expandable list whose groups are that Menu's
 * SubMenus, filled by ShopNavigationSecondLevelAdapter. Expansion state is kept in the isExpanded
 * flags of the Menu and SubMenu objects in menuList, not in the views, so each bind replays those
 * flags onto the nested list. Expanding a group calls collapsGroup, which rewrites the flags for
 * every Menu and then rebinds all rows. Collapsing clears only that SubMenu's flag. Group and
 * child taps are forwarded to the ShopNavigationClickOnListItem callback with the row and group
 * indexes.
 */
package com.garmevel.gbcloset.Shop.navigationmenu.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.Shop.navigationmenu.listener.ShopNavigationClickOnListItem;
import com.garmevel.gbcloset.Shop.navigationmenu.objects.Menu;
import com.garmevel.gbcloset.Shop.navigationmenu.objects.SubMenu;
import com.garmevel.gbcloset.Shop.navigationmenu.ui.ShopNavigationExpandedListView;

import java.util.List;

public class ShopNavigationRecyclerAdapter extends RecyclerView.Adapter<ShopNavigationRecyclerAdapter.MyViewHolder> {

    /**
     * This is the shared model: bind reads its expansion flags, and the listeners and collapsGroup
     * change them in place.
     */
    private List<Menu> menuList;
    private Context mContext;
    private ShopNavigationClickOnListItem shopNavigationClickOnListItem;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ShopNavigationExpandedListView mExpandableList;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.rowParentText);
            mExpandableList = view.findViewById(R.id.expandible_listview);
        }
    }

    public ShopNavigationRecyclerAdapter(Context mContext, List<Menu> menuList, ShopNavigationClickOnListItem shopNavigationClickOnListItem) {
        this.menuList = menuList;
        this.mContext = mContext;
        this.shopNavigationClickOnListItem = shopNavigationClickOnListItem;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shop_navigation_list_row_first, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        Menu menu = menuList.get(position);
        holder.title.setText(menu.getTitle());

        // A new second-level adapter is built on every bind because a recycled holder may now show
        // a different Menu's SubMenus.
        holder.mExpandableList.setAdapter(new ShopNavigationSecondLevelAdapter(mContext, holder.getAdapterPosition(), menuList.get(holder.getAdapterPosition()).getSubMenus(), shopNavigationClickOnListItem));
        holder.mExpandableList.setGroupIndicator(null);

        // Removing the collapse listener first stops the collapseGroup calls below from writing
        // false into the model, including flags of the Menu this holder showed before.
        holder.mExpandableList.setOnGroupCollapseListener(null);
        if(menu.isExpanded()){
            // Without this, expandGroup during the replay would fire an expand listener left from
            // an earlier bind and call collapsGroup and notifyDataSetChanged while still binding.
            holder.mExpandableList.setOnGroupExpandListener(null);
            for (int j = 0; j < menu.getSubMenus().size(); j++) {
                SubMenu subMenu = menu.getSubMenus().get(j);
                if (subMenu.isExpanded())
                    holder.mExpandableList.expandGroup(j, false);
                else
                    holder.mExpandableList.collapseGroup(j);
            }
            holder.mExpandableList.setOnGroupExpandListener(null);
        }else {
            // A collapsed Menu shows every group closed, whatever its SubMenus' flags say, because
            // collapsGroup leaves those flags untouched for other Menus.
            for (int i = 0; i < menu.getSubMenus().size(); i++) {
                holder.mExpandableList.collapseGroup(i);
            }
        }

        holder.mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                collapsGroup(holder.getAdapterPosition(), groupPosition);
            }
        });

        holder.mExpandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                int menuPosition = holder.getAdapterPosition();
                // getAdapterPosition gives NO_POSITION (-1) while the row is being removed or the
                // data was just invalidated, and indexing menuList with it would throw.
                if (menuPosition != RecyclerView.NO_POSITION) {
                    menuList.get(menuPosition).getSubMenus().get(groupPosition).setExpanded(false);
                }
            }
        });

        holder.mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                // Level 0 marks a group tap, and child -1 means no child. Returning false lets
                // ExpandableListView expand or collapse the group itself, which then fires the
                // listeners above.
                shopNavigationClickOnListItem.itemClickListener(0,holder.getAdapterPosition(), groupPosition, -1);
                return false;
            }
        });

        holder.mExpandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                shopNavigationClickOnListItem.itemClickListener(1,holder.getAdapterPosition(), groupPosition, childPosition);
                return false;
            }
        });

    }

    /**
     * Marks the Menu at menuPosition, and only its SubMenu at groupPosition, as expanded.
     * Every other Menu is marked collapsed. If menuPosition is -1, no index matches, so all
     * Menus end up collapsed.
     */
    private void collapsGroup(int menuPosition, int groupPosition) {
        Log.e("Adapter","collapsGroup: menuPos-"+menuPosition+" subMenuPos-"+groupPosition);
        // Example: with three Menus, menuPosition 1 and groupPosition 2, Menus 0 and 2 are set
        // collapsed, and Menu 1 is set expanded with only SubMenu 2 expanded. The SubMenus of
        // Menus 0 and 2 keep their old flags.
        for (int i = 0; i < menuList.size(); i++) {
            Menu menu = menuList.get(i);
            if(i != menuPosition) {
                menu.setExpanded(false);
            }else {
                for (int j = 0; j < menu.getSubMenus().size(); j++) {
                    SubMenu subMenu = menu.getSubMenus().get(j);
                    if(j != groupPosition) {
                        subMenu.setExpanded(false);
                    } else {
                        subMenu.setExpanded(true);
                    }
                    menu.getSubMenus().set(j, subMenu);
                }
                menu.setExpanded(true);
            }
            menuList.set(i, menu);
        }
        // Rebinds every row so onBindViewHolder replays the new flags and closes groups that are
        // open in other rows.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }
}
