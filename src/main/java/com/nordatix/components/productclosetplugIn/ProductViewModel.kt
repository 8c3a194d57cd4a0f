/*
 * Backs a product screen. load asks the repository to fill productInfo and skusInCloset, and the
 * views observe these LiveData fields along with one-shot events for dialogs, the size menu and
 * add-to-closet results. Adding a sku posts IN_PROGRESS and hands reserveSkuResponse to the
 * repository. The observer registered in init then maps the returned status code to a button
 * state, a dialog or a post to reserveResponse. When skusInCloset changes and no size is chosen
 * yet, the size advisor's recommendation becomes the selection. The remaining methods build
 * analytics labels and send custom events.
 */
package com.nordatix.components.productclosetplugin

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.nordatix.components.productclosetplugIn.R
import com.nordatix.components.productclosetplugin.data.CustomDialogResponse
import com.nordatix.components.productclosetplugin.repo.ProductRepository
import org.greenrobot.eventbus.EventBus
import platform.nordatix.com.businessentity.collection.MatchedProductsItem
import platform.nordatix.com.businessentity.collection.response.ReserveSkuResponse
import platform.nordatix.com.businessentity.product.response.ProductContainerNodeResponse
import platform.nordatix.com.businessentity.product.response.ProductInfo
import platform.nordatix.com.businessentity.product.response.SkusInCloset
import platform.caastle.com.caastleinfa.NordatixServices
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.CustomEventBuilder
import platform.nordatix.com.caastleinfa.config.NordatixConfig
import unnamed.AddToClosetButtonState
import unnamed.SizeAdvisorRepository

/**
 * An AndroidViewModel, so getApplication can read the string resources used for dialog texts and
 * analytics actions without holding an Activity.
 */
class ProductViewModel(applicationContext: Application) : AndroidViewModel(applicationContext) {
  /**
   * Runs the fetch and reservation calls, and also supplies the status-code constants that the
   * reservation observer compares against.
   */
  private val productRepository = ProductRepository()
  val sizeAdvisorRepository = SizeAdvisorRepository()

  var slotSize = 0
  /**
   * Starts with no value until load sets it to false. onProductDetailsClicked unwraps it with !!,
   * so it must not run before load.
   */
  var isProductDetailsVisible = MutableLiveData<Boolean>()
  /**
   * Filled during load. The label builders read it with safe calls, but
   * onSizeSelectionMenuClicked, onReviewLinkClicked and getNewAutoAdvisedSize need it to be set.
   */
  var productInfo = MutableLiveData<ProductContainerNodeResponse>()
  var collectionProductHandle: String? = null
  /**
   * When non-null, load fetches by this handle and productId is not used for the fetch.
   */
  var productHandle: String? = null
  /**
   * Holds the currently selected sku.
   * */
  val selectedSkuIndex = MutableLiveData<String>()
  var collectionHandle=MutableLiveData<String>()
  /**
   * Used for the fetch when productHandle is null, and carried in the sticky add-to-closet success
   * event.
   */
  var productId = 0L
  /**
   * Observed only once: the init observer removes itself after its first change, so later values
   * post nothing.
   */
  val sizeSelectorDialogDismissalState = MutableLiveData<NordatixViewModelEvent<Boolean>>()
  val navigateToProductGallery = MutableLiveData<NordatixViewModelEvent<Int>>()
  val addToClosetStatus = MutableLiveData<NordatixViewModelEvent<Boolean>>()
  val addToClosetButtonState = MutableLiveData<AddToClosetButtonState>()
  /**
   * Pairs the sku given to addSelection with the repository's response, which may be null. The
   * init observer routes on the response's status code.
   */
  val reserveSkuResponse = MutableLiveData<Pair<String,ReserveSkuResponse?>>()
  /**
   * Receives the response only when its status code is 0.
   */
  val reserveResponse= MutableLiveData<ReserveSkuResponse>()
  val skusInCloset = MutableLiveData<SkusInCloset>()
  /**
   * Carries the current product's full sku list for the size menu.
   */
  val showSizeSelectorMenu= MutableLiveData<NordatixViewModelEvent<List<ProductInfo.SKU>>>()

  /**
   * One-shot dialog requests. Each CustomDialogResponse holds string resource ids, and every
   * dialog built here passes null in the third slot.
   */
  val toShowDialog =
    MutableLiveData<NordatixViewModelEvent<CustomDialogResponse>>()

  /**
   * Must be assigned before getNewAutoAdvisedSize. Reading it earlier throws
   * UninitializedPropertyAccessException, which that method's catch absorbs.
   */
  lateinit var dbcProductInfo:MatchedProductsItem

  var productAnalyticsEventsHandler = ProductAnalyticsEventsHandler(applicationContext)

  /**
   * An identity map of the advisor's recommendedSize, cast to MutableLiveData. A mapped LiveData
   * only follows its source while it has an active observer, so value can lag until something
   * observes advisedSize. The second element of the pair is the size used as a sku.
   */
  val advisedSize : MutableLiveData<Pair<String, String>> = Transformations.map(this.sizeAdvisorRepository.recommendedSize) {
    it
  } as MutableLiveData<Pair<String, String>>

  /**
   * These observeForever observers are not tied to any lifecycle. All except the dismissal
   * observer stay attached for the ViewModel's life.
   */
  init {
    // setValue requires the main thread, so the ViewModel must be constructed there.
    addToClosetButtonState.value = AddToClosetButtonState.DEFAULT
    // Each new skusInCloset value gives the advisor's size a chance to become the selection.
    skusInCloset.observeForever {
      updateUIForAdvisedSizeIfAvailableWhenSkuInClosetAvailable()
    }
    sizeSelectorDialogDismissalState.observeForever(object : Observer<NordatixViewModelEvent<Boolean>> {
      override fun onChanged(t: NordatixViewModelEvent<Boolean>) {
        // Inside the anonymous object, javaClass is the observer's own class, and its name is the
        // identifier the event is consumed under.
        val identifier = javaClass.name
        if (t.getContentIfNotHandled(identifier) != null) {
          // Posted as sticky, so an EventBus subscriber that registers later still receives it.
          EventBus.getDefault().postSticky(AddToClosetSuccessEvent(productId))
        }
        sizeSelectorDialogDismissalState.removeObserver(this)
      }
    })
    // Only the listed status codes are handled specifically. A null response or any other non-zero
    // code resets addToClosetButtonState to DEFAULT.
    reserveSkuResponse.observeForever {
     val reserveSkuResponse=it.second
      // Each error branch resets the button with setValue but sends its dialog with postValue, so
      // the reset is visible before the dialog event is delivered.
      if(reserveSkuResponse!=null && reserveSkuResponse.status.statusCode==productRepository.RESERVATION_ERROR_NOT_ALLOWED){
        addToClosetButtonState.value=AddToClosetButtonState.DEFAULT
        toShowDialog.postValue(
          NordatixViewModelEvent(
            CustomDialogResponse(
              R.string.expedite_feature_availability_window_expired_dialog_title,
              R.string.expedite_feature_availability_window_expired_dialog_sub_text,
              null,
              R.string.expedite_feature_availability_window_expired_dialog_cta1
            )
          )
        )
      }
      else if(reserveSkuResponse!=null && reserveSkuResponse.status.statusCode==productRepository.RESERVATION_ERROR_INVENTORY_NOT_AVAILABLE){
        val sku=it.first
        addToClosetButtonState.value = AddToClosetButtonState.DEFAULT
        // The only dialog here that passes a second button resource in the fifth slot.
        toShowDialog.postValue(
          NordatixViewModelEvent(
            CustomDialogResponse(
              R.string.dbc_item_not_available,
              R.string.blank,
              null,
              R.string.dbc_view_more_available_style,
              R.string.dbc_try_another_size
            )
          )
        )
      }
      else if(reserveSkuResponse!=null && reserveSkuResponse.status.statusCode==productRepository.RESERVATION_ERROR_LIMIT_EXCEEDED){
        val sku=it.first
        // Limit exceeded only resets the button and shows no dialog.
        addToClosetButtonState.value=AddToClosetButtonState.DEFAULT
      }
      else if(reserveSkuResponse?.status != null && reserveSkuResponse?.status?.statusCode==productRepository.AVAILABLE_SLOTS_MISMATCH){
          // Slots mismatch shows the generic error dialog, with the fifth slot passed as null
          // explicitly.
          addToClosetButtonState.value = AddToClosetButtonState.DEFAULT
          toShowDialog.postValue(
            NordatixViewModelEvent(
              CustomDialogResponse(
                R.string.expedite_generic_error_dialog_title,
                R.string.expedite_generic_something_went_wrong_error_dialog_sub_text,
                null,
                R.string.expedite_generic_error_dialog_cta1,
                null
              )
            ))
        }

        else if(reserveSkuResponse!=null && reserveSkuResponse.status != null && reserveSkuResponse.status?.statusCode==0) {
          // On success this observer leaves addToClosetButtonState unchanged, so it stays
          // IN_PROGRESS as set by onAddToMyBoxClick.
          reserveResponse.postValue(reserveSkuResponse)
        }
        else {
          addToClosetButtonState.value = AddToClosetButtonState.DEFAULT
        }
    }
  }

  /**
   * Loads the product using the product handle, or using the product id when no handle is set.
   * */
  fun load() {
    // Both resets happen before the fetch, so a reload starts with details collapsed and the
    // button idle.
    isProductDetailsVisible.value = false
    addToClosetButtonState.value = AddToClosetButtonState.DEFAULT
    if (productHandle != null) {
      // productHandle is a var property and cannot be smart cast, so !! restates the null check
      // just made.
      productRepository.fetchProductInfo(productHandle!!, productInfo, skusInCloset)
    } else {
      // productId defaults to 0L, which is what gets fetched if neither productId nor
      // productHandle was set.
      productRepository.fetchProductInfo(productId, productInfo, skusInCloset)
    }
  }

  /**
   * isQC must not be null because of the !!; true picks the QC action. Example: sku "M" with isQC
   * true sends the label selectedSize=M with the QC select-size action. The selection is posted,
   * so selectedSkuIndex.value keeps its old value until the main thread runs the post.
   */
  fun onSizeSelected(sku: String,isUsedForSuggestedSize:Boolean,isQC:Boolean?) {
    selectedSkuIndex.postValue(sku)
    val eventLabel = "selectedSize=${sku}"
    val eventAction=if(isQC!!)
       getApplication<Application>().resources.getString(R.string.analytics_custom_event_action_tap_select_size_qc)
    else
      getApplication<Application>().resources.getString(R.string.analytics_custom_event_action_tap_product_size_selection)
    productAnalyticsEventsHandler.sendCustomEventOnSizeSelected(eventLabel,eventAction)
  }

  /**
   * Applies the advised size only while selectedSkuIndex has no value, so an existing selection is
   * kept. Example: advisedSize holds (a, "M") and nothing is selected, so this calls
   * onSizeSelected("M", true, true), which is logged as a QC selection.
   */
  private fun updateUIForAdvisedSizeIfAvailableWhenSkuInClosetAvailable() {
    val suggestedSize = advisedSize.value?.second
    if (suggestedSize != null && selectedSkuIndex.value == null) onSizeSelected(suggestedSize,true,true)
  }

  fun onAddToMyBoxClick(sku: String) {
    // The state returns to DEFAULT when the reservation observer sees any response other than
    // success.
    addToClosetButtonState.postValue(AddToClosetButtonState.IN_PROGRESS)
 // The result comes back through reserveSkuResponse and is handled by the observer registered in
 // init.
 productRepository.addSelection(sku,reserveSkuResponse,"3".toString())
  }

  fun onProductDetailsClicked() {
    productAnalyticsEventsHandler.sendCustomEventWhenProductDetailsTapped(getEventLabelBrandStyleColor())
    // Flips the value with setValue, then posts the same value again, so observers run once now
    // and once more when the post runs. This throws if load has not run, since the value starts
    // out null.
    isProductDetailsVisible.value = !isProductDetailsVisible.value!!
    isProductDetailsVisible.postValue(isProductDetailsVisible.value)
  }

  fun onSizeSelectionMenuClicked() {
    productAnalyticsEventsHandler.sendCustomEventWhenSizeSelectionMenuIsTapped(getEventLabelBrandStyleColor())
    // Throws if productInfo is not loaded. The full sku list is sent, including skus that
    // isSkuEnabled would reject.
    showSizeSelectorMenu.postValue(NordatixViewModelEvent(productInfo.value!!.productInfo.skus))
  }

  /**
   * Example: reviewCount 12 and averageRatings 4.5 give the label "reviewCount=12,
   * averageHeartRating=4.5".
   */
  fun triggerQCProductReviewsClickEvent(reviewCount:Int,averageRatings:Float){
    NordatixServices.analyticsService.send(CustomEventBuilder().setEvent(
        getApplication<Application>().resources.getString(R.string.analytics_open_screen_dart_collection),
        getApplication<Application>().resources.getString(R.string.analytics_custom_event_action_collection_qc_tap_reviews),
        "reviewCount=$reviewCount, averageHeartRating=$averageRatings",null
      )
      .build())
  }
  fun triggerQCProductDetailsClickEvent(){
    NordatixServices.analyticsService.send(CustomEventBuilder().setEvent(
      getApplication<Application>().resources.getString(R.string.analytics_open_screen_dart_collection),
      getApplication<Application>().resources.getString(R.string.analytics_custom_event_action_tap_product_details_qc_link),null,null)
      .build())
  }

   /**
    * The caller supplies the action text. Only the screen name is fixed here, and no label is
    * sent.
    */
   fun tapQCSizeDropdownEvent(action:String) {
    NordatixServices.analyticsService.send(CustomEventBuilder().setEvent(getApplication<Application>().resources.getString(R.string.analytics_open_screen_dart_collection), action,null,null).build())
  }

  fun tapQCSelectSizeButtonDropdownEvent(action:String){
    NordatixServices.analyticsService.send(CustomEventBuilder().setEvent(getApplication<Application>().resources.getString(R.string.analytics_open_screen_dart_collection), action,null,null).build())

  }

  /**
   * Same shape as the dropdown events, with an optional label added.
   */
  fun sendNonInteractiveEventWhenSysDisplayQCModalDrawer(eventLabel:String?,action:String){
    NordatixServices.analyticsService.send(CustomEventBuilder().setEvent(getApplication<Application>().resources.getString(R.string.analytics_open_screen_dart_collection),action,eventLabel,null).build())
  }

  fun sendNonInteractiveEventWhenSysDartError(eventLabel:String?) {
    NordatixServices.analyticsService.send(CustomEventBuilder().setEvent(
        getApplication<Application>().resources.getString(R.string.analytics_open_screen_dart_collection),
        getApplication<Application>().resources.getString(R.string.analytics_custom_event_action_sys_darteError),
        eventLabel,
        null)
      .build())
  }

  fun tapViewAvailableStylesButton(){
    NordatixServices.analyticsService.send(CustomEventBuilder().setEvent(getApplication<Application>().resources.getString(R.string.analytics_open_screen_dart_collection),getApplication<Application>().resources.getString(R.string.analytics_custom_event_action_tap_view_available_styles_button),null,null).build())

  }

  fun tapTryAnotherSizeButton(){
    NordatixServices.analyticsService.send(CustomEventBuilder().setEvent(getApplication<Application>().resources.getString(R.string.analytics_open_screen_dart_collection),getApplication<Application>().resources.getString(R.string.analytics_custom_event_action_tap_try_another_size_button),null,null).build())

  }

  fun sendCustomEventForAddToBoX(eventLabel: String) {
    NordatixServices.analyticsService.send(CustomEventBuilder().setEvent(
        getApplication<Application>().resources.getString(R.string.analytics_open_screen_dart_collection),
        getApplication<Application>().resources.getString(R.string.analytics_custom_event_action_tap_add_to_box),
        eventLabel,
        null)
      .build())
  }

  fun tapExpandProductDetailsSection(){
    NordatixServices.analyticsService.send(
      CustomEventBuilder().setEvent(
        getApplication<Application>().getString(R.string.analytics_open_screen_dart_collection)
      ,getApplication<Application>().getString(R.string.analytics_custom_event_action_tap_expand_product_details_section)
      ,null,
        null).build()
    )

  }

  fun tapCollapseProductDetailsSection(){
    NordatixServices.analyticsService.send(
      CustomEventBuilder().setEvent(
        getApplication<Application>().getString(R.string.analytics_open_screen_dart_collection)
        ,getApplication<Application>().getString(R.string.analytics_custom_event_action_tap_collapse_product_details_section)
        ,null,
        null).build()
    )
  }

  fun swipeQCImageRight(){
    NordatixServices.analyticsService.send(
      CustomEventBuilder().setEvent(
        getApplication<Application>().getString(R.string.analytics_open_screen_dart_collection)
        ,getApplication<Application>().getString(R.string.analytics_custom_event_action_swipe_qc_imageRight)
        ,null,
        null).build()
    )
  }

  fun swipeQCImageLeft(){
    NordatixServices.analyticsService.send(
      CustomEventBuilder().setEvent(
        getApplication<Application>().getString(R.string.analytics_open_screen_dart_collection)
        ,getApplication<Application>().getString(R.string.analytics_custom_event_action_swipe_qc_image_left)
        ,null,
        null).build()
    )
  }

  fun swipeProductImageRight(){
    NordatixServices.analyticsService.send(
      CustomEventBuilder().setEvent(
        getApplication<Application>().getString(R.string.analytics_open_screen_dart_collection)
        ,getApplication<Application>().getString(R.string.analytics_custom_event_action_swipe_product_imageRight)
        ,null,
        null).build()
    )
  }

  fun swipeProductImageLeft(){
    NordatixServices.analyticsService.send(
      CustomEventBuilder().setEvent(
        getApplication<Application>().getString(R.string.analytics_open_screen_dart_collection)
        ,getApplication<Application>().getString(R.string.analytics_custom_event_action_swipe_product_image_left)
        ,null,
        null).build()
    )
  }

  fun swipeCloseQCSizeDrawer(){
    NordatixServices.analyticsService.send(
      CustomEventBuilder().setEvent(
        getApplication<Application>().getString(R.string.analytics_open_screen_dart_collection)
        ,getApplication<Application>().getString(R.string.analytics_custom_event_action_swipe_close_qc_size_drawer)
        ,null,
        null).build()
    )

  }

  fun onProductPageBackIconTapped() {
    val eventLabel = getEventLabelBrandStyleColor()
    productAnalyticsEventsHandler.sendCustomEventWhenProductPageBackIconTapped(eventLabel)
  }

  fun pushEventOnSizeGuideButtonTapped() {
    productAnalyticsEventsHandler.sendCustomEventWhenSizeGuideButtonTapped(getEventLabelBrandStyleColor())
  }

  /**
   * A sku is disabled when it is retired, out of stock, or not closetable while the user status is
   * SUBSCRIBER. For any other status, closetability does not matter. Example: an in-stock,
   * unretired sku with isClosetable false is enabled for a non-subscriber and disabled for a
   * subscriber.
   */
  fun isSkuEnabled(sku: ProductInfo.SKU): Boolean {
    return !(sku.isRetired || !sku.isInventoryAvailable || (!sku.isClosetable && NordatixConfig.userConfig.userStatus == "SUBSCRIBER"))
  }

  fun getEventLabelBrandStyleColor(): String {
    val brand = productInfo.value?.productInfo?.brand
    // Style and color are the first two dash-separated parts of the first sku, e.g. "ABC-RED-M"
    // gives style=ABC, color=RED. An empty sku list gives null for both, and a sku with no dash
    // gives a null color.
    val style = productInfo.value?.productInfo?.skus?.getOrNull(0)?.sku?.split("-")?.getOrNull(0)
    val color = productInfo.value?.productInfo?.skus?.getOrNull(0)?.sku?.split("-")?.getOrNull(1)
    // With no product loaded, every part prints as null: "brand=null, style=null, color=null".
    return "brand=$brand, style=$style, color=$color"
  }

  /**
   * Prefers productStyle, and falls back to the first sku's variant fields only when productStyle
   * is null.
   */
  fun onReviewLinkClicked() {
    val productStyle = productInfo.value?.productInfo?.productStyle
    val style: String?
    val color: String?
    if ( productStyle != null) {
      // dropLastWhile only strips trailing empty parts. A productStyle with no dash logs color as
      // null.
      style = productStyle.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
      color = productStyle.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().getOrNull(1)
    } else {
      val sku = productInfo.value?.productInfo?.skus
      if (sku != null && sku.isNotEmpty()) {
        style = sku[0].variantStyle
        color = sku[0].variantColor
      } else {
        color = null
        style = null
      }
    }

    // Unlike the style lookup, brand is read through !!, so this throws when productInfo is not
    // loaded.
    val eventLabel = "brand=${productInfo.value!!.productInfo.brand}, style=${style}, color=${color}"
    productAnalyticsEventsHandler.sendCustomEventWhenReviewLinkTapped(eventLabel)
  }

  /**
   * Returns the same advisedSize LiveData whether or not the request succeeds, so a caller
   * observing it sees whatever the advisor next publishes to recommendedSize. screen and
   * GBPageView are passed through unchanged.
   */
  fun getNewAutoAdvisedSize(screen: String, GBPageView: String): MutableLiveData<Pair<String, String>> {
    try {
      // Needs both dbcProductInfo and a loaded productInfo. If either is missing, the resulting
      // throw is swallowed by the catch below.
      this.sizeAdvisorRepository.getNewRecommendedSize(dbcProductInfo, productInfo.value!!.productInfo.skus, productAnalyticsEventsHandler, screen, GBPageView)
    } catch (ex: Throwable) {
      // Any failure falls back to the current advised size
    }
    return this.advisedSize
  }
}
