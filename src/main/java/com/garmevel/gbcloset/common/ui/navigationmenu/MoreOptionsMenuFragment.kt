/*
 * Shows the More menu as a two-level expandable list and passes taps to a presenter. The fragment
 * creates its presenter once its view exists and asks it to load the menu. The presenter answers
 * through populateListItems, which installs a fresh adapter and click listeners, and through the
 * badge, refresh and close callbacks. Attach and detach post events on the default EventBus.
 * Resume and destroy toggle the host's reactivation UI, so the host must be a GBActivity.
 */
package com.garmevel.gbcloset.common.ui.navigationmenu

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.common.ui.GBActivity
import com.garmevel.gbcloset.common.ui.GBFragment
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics
import com.garmevel.gbcloset.common.utils.PixelConverterUtils
import com.garmevel.gbcloset.gbservices.GBServices
import org.greenrobot.eventbus.EventBus

class MoreOptionsMenuFragment : GBFragment(),  IMoreOptionsMenuContract.View {
    /**
     * Set in onViewCreated; calling updateNotificationCount, or firing a click listener, before
     * then fails because the lateinit property is still unset.
     */
    private lateinit var moreOptionsMenuPresenter: MoreOptionsMenuPresenter
    /**
     * Rebuilds the whole menu rather than only the count, since loadMenu ends by installing a new
     * adapter through populateListItems.
     */
    override fun updateNotificationCount() {
        this.moreOptionsMenuPresenter.loadMenu();
    }

    override fun updateNotificationBadgeCount(toClearBadgeCounter: Boolean) {
        // Skipped while the fragment is detached; both badge calls get the application context
        // rather than the activity itself.
        if(activity != null){
            if(toClearBadgeCounter){
                GBServices.notificationCenter.clearNotificationBadger(activity!!.applicationContext)
            }else{
                GBServices.notificationCenter.updateNotificationBadgeCount(activity!!.applicationContext)
            }
        }
    }

    override fun populateListItems(menuItems: List<MenuItem>) {
        // A new adapter is installed on each call, so the list shows exactly the items passed in
        // this time.
        this.requireView().findViewById<ExpandableListView>(R.id.menuList).setAdapter(MoreOptionsMenuListAdapter(menuItems));
        // Both listeners return false, so the list still does its default handling, such as
        // expanding or collapsing a group, after the presenter sees the tap; taps arriving while
        // no context is attached are dropped.
        this.requireView().findViewById<ExpandableListView>(R.id.menuList).setOnGroupClickListener(ExpandableListView.OnGroupClickListener{ parent, v, groupPosition, id ->
            context?.let { this.moreOptionsMenuPresenter.onMenuItemClicked(it, menuItems.get(groupPosition)) }
            false
        });
        this.requireView().findViewById<ExpandableListView>(R.id.menuList).setOnChildClickListener(ExpandableListView.OnChildClickListener{ parent, v, groupPosition, childPosition, id ->
            context?.let {
                // Children are looked up in the same list the adapter draws from, so group and
                // child positions match what is on screen.
                this.moreOptionsMenuPresenter.onMenuItemClicked(it,menuItems.get(groupPosition).childItems.get(childPosition) )
            }
            false
        });
    }


    override fun onCreateView(
         inflater: LayoutInflater,
       container: ViewGroup?,
         savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return  inflater.inflate(R.layout.more_options_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter must exist before loadMenu, which calls straight back into
        // updateNotificationBadgeCount and populateListItems on this fragment.
        this.moreOptionsMenuPresenter = MoreOptionsMenuPresenter(this);
        GBGoogleAnalytics.pushOpenScreenEvent("More Menu");
        this.moreOptionsMenuPresenter.loadMenu();
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Subscribers to MoreOptionMenuEvent receive 0 when the fragment attaches and 1 from
        // onDetach.
        EventBus.getDefault().post(MoreOptionMenuEvent(0))
    }


    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().post(MoreOptionMenuEvent(1))
    }

    override fun refreshList() {
        // Redraws rows from the items the adapter already holds; it needs populateListItems to
        // have run first, because with no adapter the cast fails.
        var adapter =  this.requireView().findViewById<ExpandableListView>(R.id.menuList).expandableListAdapter
        (adapter as BaseExpandableListAdapter).notifyDataSetChanged();
    }

    override fun closeMenu() {
        this.popBackStack()
    }

    override fun onResume() {
        // Hides the host's reactivation UI while the menu is showing; onDestroy shows it again.
        if((context as GBActivity).reactivationView != null){
            (context as GBActivity).reactivationView?.toShowReactivationUi(false)
        }
        super.onResume()
    }

    override fun onDestroy() {
        // onDestroy runs before onDetach, so the context here is still the host GBActivity.
        if((context as GBActivity).reactivationView != null){
            (context as GBActivity).reactivationView?.toShowReactivationUi(true)
        }
        super.onDestroy()
    }

    /**
     * Maps groups to top-level items and children to each item's childItems; ids are plain
     * positions, so a child id repeats across groups, and hasStableIds reports false.
     */
    inner class MoreOptionsMenuListAdapter(val menuItems: List<MenuItem>) : BaseExpandableListAdapter(){

        override fun getGroup(groupPosition: Int): Any {
            return this.menuItems.get(groupPosition);
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            return menuItems.get(groupPosition).childItems.size;
        }

        override fun getChild(groupPosition: Int, childPosition: Int): Any {
            return menuItems.get(groupPosition).childItems.get(childPosition);
        }

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong();
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return childPosition.toLong();
        }

        override fun hasStableIds(): Boolean {
            return false;
        }

        override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            convertView: View?,
            parent: ViewGroup?
        ): View {
            // Reuses convertView when one is given and otherwise inflates the shared row layout
            // with no parent.
            var menuItem : MenuItem? = getGroup(groupPosition) as MenuItem?;
            var menuItemView: View? = convertView;
            if (menuItemView == null) {
                var inflater: LayoutInflater? = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
                menuItemView = inflater?.inflate(R.layout.more_menu_item, null);
            }

            var tvTitle: TextView = menuItemView?.findViewById(R.id.tv_menuItemTitle)!!;
            var iconMenuItem: ImageView = menuItemView?.findViewById(R.id.iv_menuItem)!!;
            var tvDesc: TextView = menuItemView?.findViewById(R.id.tv_menuItemDesc)!!;
            iconMenuItem.setImageResource(menuItem?.drawableId!!);
            tvTitle.setText(menuItem?.name!!);
            // The description shows only when non-empty: a notifications row with 3 unread carries
            // "3" and shows it, while with none it carries "" and the line is set to GONE.
            if (menuItem!!.description.length > 0) {
                tvDesc.setText(menuItem?.description!!);
                tvDesc.setVisibility(View.VISIBLE);
            } else {
                tvDesc.setVisibility(View.GONE);
            }
            var ivArrow: ImageView = menuItemView?.findViewById(R.id.iv_listGroupArrow)!!;
            // Only expandable items show the arrow, pointing up while the group is open; in
            // loadMenu that is only the ABOUT US item.
            if (menuItem?.isExpandable!!) {
                ivArrow.setVisibility(View.VISIBLE);
                if (isExpanded) {
                    ivArrow.setImageResource(R.drawable.arrow_up_expand_black);
                } else {
                    ivArrow.setImageResource(R.drawable.expand_arrow);
                }
            } else {
                ivArrow.setVisibility(View.GONE);
            }
            return menuItemView!!;
        }

        override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            convertView: View?,
            parent: ViewGroup?
        ): View {
            var menuItem : MenuItem? = getChild(groupPosition,childPosition) as MenuItem?;
            var menuItemView: View? = convertView;
            if (menuItemView == null) {
                var inflater: LayoutInflater? = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
                menuItemView = inflater?.inflate(R.layout.more_menu_item, null);
            }

            var tvTitle: TextView = menuItemView?.findViewById(R.id.tv_menuItemTitle)!!;
            var iconMenuItem: ImageView = menuItemView?.findViewById(R.id.iv_menuItem)!!;
            var tvDesc: TextView = menuItemView?.findViewById(R.id.tv_menuItemDesc)!!;
            iconMenuItem.setImageResource(menuItem?.drawableId!!);
            tvTitle.setText(menuItem?.name!!);
            if (menuItem!!.description.length > 0) {
                tvDesc.setText(menuItem?.description!!);
                tvDesc.setVisibility(View.VISIBLE);
            } else {
                tvDesc.setVisibility(View.GONE);
            }
            // Indents child rows 20dp from the left so they read as nested; the call also sets the
            // other three paddings to zero.
            menuItemView?.setPadding(PixelConverterUtils.convertDpToPixel(20f, context).toInt(),0,0,0);
            return menuItemView!!;
        }

        /**
         * Returning true lets child rows take clicks, so the child click listener set in
         * populateListItems fires.
         */
        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return true;
        }

        override fun getGroupCount(): Int {
           return menuItems.size;
        }

    }

}
