/*
 * Declares the view/presenter split for the Leonardo home page. The presenter loads tiles and
 * reports each outcome through View callbacks. The View handles drawing, progress display and
 * analytics pushes.
 */
package com.garmevel.gbcloset.leonardo.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.garmevel.gbcloset.leonardo.objects.LeonardoHomePageTileResponse

/**
Interface class for Leonardo Home Page
 */
interface ILeonardoHomePageContract {
    interface View {
        fun populateData(tileDataList: ArrayList<LeonardoHomePageTileResponse>)
        fun showProgressBar()
        fun hideProgressBar()
        fun updateHomePageAdapter(viewModelList: ArrayList<LeonardoHomePageTileResponse>)
        fun pushHomeOpenScreenEvent()
        fun showNoProductText()
        /**
         * The layout manager is nullable, so implementations receive null whenever the caller has
         * none to pass.
         */
        fun pushGAEventsForLeonardoTileViewEvent(tileDataList: ArrayList<LeonardoHomePageTileResponse>, layoutManager: LinearLayoutManager?)
        fun OnLeonardoPageSubscribeButtonClicked()
        fun checkVisibilitySubscribeButton()
    }

    interface Presenter {
        fun loadData()
        fun leoTileClickGAEvent(segmentTag: String, businessType: String?, tileSize: String?, contentName: String?, position: Int)
    }
}
