/*
 * Builds the More menu items for the current user and routes taps on them to screens of the host
 * activity. loadMenu assembles the list from notification, build and account state, tells the view
 * whether to update or clear the badge, and then hands it the items. onMenuItemClicked logs an
 * analytics event and dispatches on each item's clickFrom code. The codes loadMenu assigns are the
 * ones onMenuItemClicked matches, so a new item needs its code handled in both places.
 */
package com.garmevel.gbcloset.common.ui.navigationmenu

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.common.ui.GBActivity
import com.garmevel.gbcloset.common.utils.GBAppConfig
import com.garmevel.gbcloset.common.utils.GBEndpointConfig
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics
import com.garmevel.gbcloset.common.utils.GBUtils
import com.garmevel.gbcloset.gbservices.GBServices
import com.garmevel.gbcloset.loyalty.ui.GBLoyaltyActivity
import java.io.UnsupportedEncodingException

class MoreOptionsMenuPresenter(val moreOptionsMenuView: IMoreOptionsMenuContract.View) : IMoreOptionsMenuContract.Presenter {

    @Throws(UnsupportedEncodingException::class)
    fun appendAdditionalQueryParameters(): String {
        val additionalParams = HashMap<String, String>()
        additionalParams["utm_medium"] = "app.android"
        additionalParams["appSource"] = "app.android"
        additionalParams["utm_medium"] = "mobile_app"
        return GBUtils.updateQueryParam(GBEndpointConfig.getsUpgradeUrl() + "?cluster=" + "app.android" + "&", additionalParams)
    }

    override fun onMenuItemClicked(context: Context, menuItem: MenuItem) {
        // The context must be a GBActivity, since every branch opens screens through it.
        val gbActivity: GBActivity = context as GBActivity;
        // The event is sent before the expandable check, so tapping ABOUT US is logged even though
        // the tap only toggles its children.
        sendGAEventforMenuItem(menuItem)
        if (menuItem.isExpandable) return;
        // Codes above zero lead to web pages or the upgrade flow, and codes below zero lead to
        // native screens or actions. Zero, used by the version row, does nothing beyond the event.
        if (menuItem.clickFrom > 0) {
            if (menuItem.clickFrom == GBActivity.FROM_FAQ) {
                gbActivity.openEmbededBrowser(GBEndpointConfig.getsFaq(), false);
            } else if (menuItem.clickFrom == GBActivity.FROM_UPGRADE) {
                // Opens the upgrade page in the app's web view, which hands it the session through
                // the cookie store, never in the URL.
                gbActivity.onUpgradePlanOptionClick();
            } else {
                // Any other positive code, such as FROM_ACCOUNTS or the codes on the ABOUT US
                // children, goes to the web view fragment as it is.
                gbActivity.addWebViewFragment(menuItem.clickFrom);
            }
        } else if (menuItem.clickFrom < 0) {
            // Each negative literal matches the one loadMenu gives an item, for example -8 for
            // REFER A FRIEND and -1 for LOG OUT; a code with no branch does nothing.
            when (menuItem.clickFrom) {
                -8 -> {
                    gbActivity.addFragment(R.id.content_frame, context.supportFragmentManager, com.garmevel.gbcloset.referfriend.ReferAFriendFragment(), "ReferAFriendFragment");
                }
                -7 -> gbActivity.addFragment(R.id.content_frame, context.supportFragmentManager, com.garmevel.gbcloset.menu.notifications.ui.NotificationCenterFragment(), "NotificationCenterFragment");
                -6 -> {
                    // These cases hand the web view a code through the "ClickFrom" key, FROM_SUBSCRIBE here
                    // and FROM_REDEEM for -5.
                    val subscribeArgs = Bundle();
                    subscribeArgs.putInt("ClickFrom", GBActivity.FROM_SUBSCRIBE);
                    gbActivity.addWebViewFragment(subscribeArgs);
                }
                -3 -> {
                    gbActivity.addFragment(R.id.content_frame, context.supportFragmentManager, com.garmevel.gbcloset.gifting.givegift.ChoosePlanFragment(), "ChoosePlanFragment");
                }
                -5 -> {
                    val redeemArgs = Bundle();
                    redeemArgs.putInt("ClickFrom", GBActivity.FROM_REDEEM);
                    // This branch also passes the content frame id to addWebViewFragment along
                    // with the arguments, which the -6 branch does not.
                    gbActivity.addWebViewFragment(R.id.content_frame, redeemArgs);
                }
                -2 -> if (GBAppConfig.getUserStatus() == "SUBSCRIBER") {
                    // Subscribers open the loyalty activity; other users get the rewards
                    // information page in the web view.
                    gbActivity.startActivity(Intent(context, GBLoyaltyActivity::class.java));
                } else {
                    gbActivity.addWebViewFragment(GBActivity.FROM_ABOUT_GB_REWARDS);
                }
                -1 -> GBUtils.logOut(context)
            }
        }
    }

    override fun loadMenu() {
        var menuItems: MutableList<MenuItem> = mutableListOf<MenuItem>();
        // The notifications row keeps the unread count in its description, which the adapter shows
        // only when non-empty; with 5 unread it reads "5", and with none it stays empty.
        var notificationsItem = MenuItem(0, "NOTIFICATIONS", -7, "TapOnNotificationCenter");
        notificationsItem.description = "";
        if (GBServices.notificationCenter.getUnreadMessageCount() != 0) {
            notificationsItem.description = GBServices.notificationCenter.getUnreadMessageCount().toString();
        }

        // On builds newer than KITKAT the notifications row is listed and the badge is updated;
        // otherwise the row is left out and the badge is cleared.
        if (GBAppConfig.getAndroidBuildVersion() > Build.VERSION_CODES.KITKAT) {
            menuItems.add(notificationsItem);
            moreOptionsMenuView.updateNotificationBadgeCount(false);
        } else {
            moreOptionsMenuView.updateNotificationBadgeCount(true);
        }

        // Subscribers get account, upgrade and gift items, with GB REWARDS left out in the PAID
        // PAST DUE and DELINQUENT states; everyone else gets referral and gift redemption only. A
        // delinquent subscriber on a newer build ends with eight rows: NOTIFICATIONS, MY ACCOUNT,
        // REFER A FRIEND, UPGRADE, GIVE A GIFT, HELP & SUPPORT, ABOUT US and LOG OUT.
        if (GBAppConfig.getUserStatus() == "SUBSCRIBER") {
            menuItems.add(MenuItem(0, "MY ACCOUNT", GBActivity.FROM_ACCOUNTS, "TapMenuMyAccount"));
            menuItems.add(MenuItem(0, "REFER A FRIEND", -8, "TapMenuReferAFriend"));
            menuItems.add(MenuItem(0, "UPGRADE", GBActivity.FROM_UPGRADE, "TapMenuUpgrade"));
            if (GBAppConfig.getUserState() != "PAID PAST DUE" && GBAppConfig.getUserState() != "DELINQUENT") {
                menuItems.add(MenuItem(0, "GB REWARDS", -2, "TapMenuGBRewards"));
            }
            menuItems.add(MenuItem(0, "GIVE A GIFT", -3, "TapMenuGiveAGift"));
        } else {
            menuItems.add(MenuItem(0, "REFER A FRIEND", -8, "TapMenuReferAFriend"));
            menuItems.add(MenuItem(0, "REDEEM A GIFT", -5, "TapMenuReedemAGift"));
        }

        menuItems.add(MenuItem(0, "HELP & SUPPORT", GBActivity.FROM_FAQ, "TapMenuHelp&Support"));
        var aboutUsItem = MenuItem(0, "ABOUT US", 0, "TapAboutUs");
        // ABOUT US has code 0 and is expandable, so tapping it only logs and toggles the group;
        // its children carry the codes that open pages.
        aboutUsItem.isExpandable = true;
        aboutUsItem.childItems.add(MenuItem(0, "The Company", GBActivity.FROM_COMPANY, null));
        aboutUsItem.childItems.add(MenuItem(0, "How it works", GBActivity.FROM_HOW_IT_WORKS, "TapHowItWorks"));
        aboutUsItem.childItems.add(MenuItem(0, "Terms of Service", GBActivity.FROM_TERMS_OF_SERVICE, null));
        aboutUsItem.childItems.add(MenuItem(0, "Privacy Policy", GBActivity.FROM_PRIVACY, null));
        aboutUsItem.childItems.add(MenuItem(0, "Social media", GBActivity.FROM_SOCIAL, null));
        aboutUsItem.childItems.add(MenuItem(0, "Version : 3.4.5", 0, null));
        menuItems.add(aboutUsItem);
        menuItems.add(MenuItem(0, "LOG OUT", -1, "TapMenuLogOut"));

        // The view installs a new adapter built from this list, replacing any earlier one.
        moreOptionsMenuView.populateListItems(menuItems);
    }

    private fun sendGAEventforMenuItem(menuItem: MenuItem) {
        // The two leading strings are fixed and the item's gaAction follows them, so events from
        // this menu differ only by that value.
        GBGoogleAnalytics.pushCustomEvent(
            "More Menu", "More Menu",
            menuItem.gaAction, "")
    }

}
