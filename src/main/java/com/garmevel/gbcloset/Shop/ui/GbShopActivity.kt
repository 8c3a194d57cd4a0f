/*
 * Shows the shop screen: on first creation it adds the home page fragment, and it loads navigation
 * menu data only when a remote config switch is enabled.
 */
package com.garmevel.gbcloset.Shop.ui

import android.os.Bundle
import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.Shop.navigationmenu.ui.ShopNavigationMenuPresenter
import com.garmevel.gbcloset.common.remoteconfig.FirebaseRemoteConfigWrapper
import com.garmevel.gbcloset.common.ui.GBActivity

class GbShopActivity : GBActivity() {

    private val mShopNavigationMenuPresenter = ShopNavigationMenuPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gb_shop_activity)

        // Skipped on recreation, because the fragment manager restores the fragment itself and
        // adding it again would duplicate it.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.shop_fragment, ShopHomePageFragment(), "ShopHomePageFragment")
                .disallowAddToBackStack()
                .commit()
        if(FirebaseRemoteConfigWrapper.isShopNavigationMenuSwitchEnabled()) {
            mShopNavigationMenuPresenter.loadShopNavigationData()
        }
    }
}
