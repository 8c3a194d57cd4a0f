package com.nordatix.components.nextboxcollectionplugin

import android.app.Application
import platform.caastle.com.caastleinfa.NordatixServices
import platform.nordatix.com.caastleinfa.analytics.IAnalyticsService
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.CustomEventBuilder
import platform.nordatix.com.caastleinfa.analytics.eventbuilders.ScreenViewBuilder

/**
 * Holds no state but the Application, so one instance can serve every screen in the flow. Each
 * event method builds and sends exactly one event and returns nothing. Keeping the Application
 * rather than an Activity means no screen is retained through this object.
 */
@OpenForTesting
class NBCAnalyticsEventHandler(private val application: Application) {

    /**
     * Sends a screen view rather than a custom event, and the given name goes out unchanged as the
     * screen.
     */
    fun openScreen(screenName: String) {
        // The service is fetched from NordatixServices on every call instead of being kept in a
        // field. Each event therefore goes to whatever service NordatixServices returns at that
        // moment, and every method below repeats this lookup.
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()
        analyticsService.send(ScreenViewBuilder()
                .setScreen(screenName)
                .build())
    }

    /**
     * The category is the caller's screen name, not a fixed resource, so the same action can be
     * reported under different screens.
     */
    fun pushNonInteractiveEventForCampaignDetails(screenName: String, eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        // Category and action strings are resolved from resources at send time through the
        // application context, so they follow that context's configuration. A translated variant
        // of any analytics string would change the reported value. A missing id throws
        // Resources.NotFoundException and nothing is sent.
        val actionName = application.applicationContext.resources.getString(R.string.analytics_non_interactive_event_action_sys_campaign_details)
        // In every four-argument call here the fourth argument of setEvent is null, and a null
        // eventLabel is passed through unchanged.
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(screenName, actionName, eventLabel, null)
                        .build())
    }

    /**
     * The opt-out category is shared with the come-back-later and skip-this-box taps, so these
     * three events group together.
     */
    fun pushNonInteractiveEventForNBCOptOutShown(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_opt_out)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_non_interactive_event_action_sys_nbc_opt_out_shown)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    /**
     * Shares the collection category with the timer-initiated and timer-stopped events, the
     * product select and unselect taps, confirm-selection, add-to-closet and the filter, next and
     * beyond-closet events.
     */
    fun pushNonInteractiveEventForShowCollection(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_collection)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_non_interactive_event_action_sys_show_collection)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    /**
     * Initiated and stopped use the fixed collection category, while alerted and expired take
     * their category from the caller. Keep the two kinds in step if all timer events must group
     * under one category.
     */
    fun pushNonInteractiveEventForTimerInitiated(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_collection)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_non_interactive_event_action_sys_timer_initiated)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }


    /**
     * Unlike the initiated and stopped events, the category here is whatever screen name the
     * caller passes.
     */
    fun pushNonInteractiveEventForTimerAlerted(screenName: String, eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val actionName = application.applicationContext.resources.getString(R.string.analytics_non_interactive_event_action_sys_timer_alerted)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(screenName, actionName, eventLabel, null)
                        .build())
    }

    fun pushNonInteractiveEventForTimerStopped(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_collection)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_non_interactive_event_action_sys_timer_stopped)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    /**
     * Like the alerted event, the category comes from the caller rather than a resource.
     */
    fun pushNonInteractiveEventForTimerExpired(screenName: String, eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val actionName = application.applicationContext.resources.getString(R.string.analytics_non_interactive_event_action_sys_timer_expired)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(screenName, actionName, eventLabel, null)
                        .build())
    }


    /**
     * To be sent when next-box confirmation screen opens up
     */
    fun pushNonInteractiveEventForNBCConfirmationShown(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_confirmation)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_non_interactive_event_action_sys_nbc_confirmation_shown)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    /**
     * The confirmation category is shared with the confirmation-shown, success-screen,
     * dart-my-box, wallet-pay, update-payment and gpay events.
     */
    fun pushNonInteractiveEventForNBCOrderStatus(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_confirmation)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_non_interactive_event_action_sys_nbc_order_status)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    /**
     * To be sent when success screen opens up
     */
    fun pushNonInteractiveEventForSuccessScreenShown(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_confirmation)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_non_interactive_event_action_sys_success_screen_shown)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    /**
     * To be sent when reserved styles expired screen opens up
     */
    fun pushNonInteractiveEventForReservedStyleExpiredShown(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        // Reserved-styles-expired and session-expired each have their own category, and no other
        // event in this class reports under them.
        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_reserved_styles_expired)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_non_interactive_event_action_sys_reserved_styles_expired_shown)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    /**
     * To be sent when session expired screen opens up
     */
    fun pushNonInteractiveEventForSessionExpiredShown(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_session_expired)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_non_interactive_event_action_sys_session_expired_shown)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    /**
     * To be sent when cancel screen opens up
     */
    fun pushNonInteractiveEventForCancelScreenShown(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        // The cancel category is shared with the stay-on-this-page, continue-to-checkout,
        // leave-page and cancel-and-select-again taps.
        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_cancel)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_non_interactive_event_action_sys_cancel_screen_shown)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    /**
     * To be sent when 'goto closet' screen opens up
     */
    fun pushNonInteractiveEventForGotoClosetScreenShown(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        // Uses the go-to-closet category rather than an open-screen resource like the other shown
        // events. It is shared with the continue-with-dart and return-to-closet taps.
        val categoryName = application.applicationContext.resources.getString(R.string.analytics_dart_go_to_closet)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_non_interactive_event_action_sys_goto_closet_screen_shown)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    /**
     * To be sent when 'you missed NBC today cutoff' screen opens up
     */
    fun pushNonInteractiveEventForMissedTodayCutoffShown(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        // The missed-today-cutoff category is shared with the select-styles and skip-for-now taps.
        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_missed_today_cutoff)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_non_interactive_event_action_sys_missed_today_cutoff_shown)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    /**
     * To be sent when 'you missed NBC all cutoff' screen opens up
     */
    fun pushNonInteractiveEventForMissedAllCutoffShown(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        // The missed-all-cutoff category is shared only with the back-to-closet tap.
        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_missed_all_cutoff)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_non_interactive_event_action_sys_missed_all_cutoff_shown)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    /**
     * To be sent when 'something went wrong' screen opens up
     */
    fun pushNonInteractiveEventForSomethingWentWrongShown(screenName: String, eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        // The category is composed as the screen name, a colon, then the resource text, so one
        // error screen is told apart by where it appeared. For example, a screen name of Closet
        // gives "Closet:" followed by that text. An empty screen name still leaves the leading
        // colon.
        val categoryName = screenName + ":" + application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_something_went_wrong)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_non_interactive_event_action_sys_something_went_wrong_shown)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    /**
     * To be sent when 'internet not connected' screen opens up
     */
    fun pushNonInteractiveEventForInternetNotConnectedShown(screenName: String, eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        // Uses the same composition as the something-went-wrong category. The close tap on this
        // screen builds the identical string, so the shown and close events group together.
        val categoryName = screenName + ":" + application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_internet_not_connected)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_non_interactive_event_action_sys_internet_not_connected_shown)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    /**
     * will get pushed on dart from closet prompt shown
     */
    fun pushNonInteractiveEventForSysDartFromClosetAlert(screenName: String) {
        // The label is always an empty string here rather than null, and callers cannot supply
        // one.
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_sys_dart_from_closet_alert)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(screenName, actionName,"", null)
                        .build())
    }

    /**
     * will get pushed on tap of cross button from dart from closet prompt.
     */
    fun pushNonInteractiveEventForTapDartFromClosetCross(screenName: String) {
        // Like the alert event, this always sends an empty label under the caller's screen name.
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_tap_dart_from_closet_cross)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(screenName, actionName,"", null)
                        .build())
    }

    fun pushCustomEventForTapPickItemsNowButton(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        // The landing category is shared only with the skip-it tap.
        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_landing)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_pick_items_now_button)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    fun pushCustomEventForTapSkipItButton(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_landing)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_skip_it_button)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    fun pushCustomEventForTapComeBackLater(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_opt_out)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_come_back_later)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    fun pushCustomEventForTapSkipThisBox(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_opt_out)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_skip_this_box)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    fun pushCustomEventForTapSelectProduct(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_collection)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_select_product)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    fun pushCustomEventForTapUnSelectProduct(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_collection)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_unselect_product)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    fun pushCustomEventForTapConfirmSelectionButton(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_collection)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_confirm_selection_button)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    fun pushCustomEventForTapDartMyBox(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_confirmation)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_dart_my_box)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    /**
     * This is the only label-taking event method whose label is a non-null String, so callers
     * cannot pass null here.
     */
    fun sendCustomEventForAddToCloset(eventLabel: String) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_collection)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_add_to_closet)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    /**
     * The wallet-pay eligibility result travels only in the label, under the confirmation
     * category.
     */
    fun pushCustomEventForSysWalletPayEligibiltyStatus(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_confirmation)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_sys_wallet_pay_eligibilty_status)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    /**
     * The category is the caller's screen name. The same holds for the skip-for-now, cancel,
     * closet, learn-more, pick-items, dart-eligibility and native-back methods, which all send the
     * label as given.
     */
    fun pushCustomEventForTapStartBackButton(screenName: String, eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_start_back_button)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(screenName, actionName, eventLabel, null)
                        .build())
    }

    /**
     * This is not the same event as pushCustomEventForTapSkipForNow. That method reads a different
     * action resource and always uses the missed-today-cutoff category.
     */
    fun pushCustomEventForTapSkipForNowButton(screenName: String, eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_skip_for_now_button)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(screenName, actionName, eventLabel, null)
                        .build())
    }

    fun pushCustomEventForTapCancelButton(screenName: String, eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_cancel_button)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(screenName, actionName, eventLabel, null)
                        .build())
    }

    fun pushCustomEventForTapClosetButton(screenName: String, eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_closet_button)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(screenName, actionName, eventLabel, null)
                        .build())
    }

    fun pushCustomEventForTapStayOnThisPage(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_cancel)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_stay_on_this_page)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    fun pushCustomEventForTapContinueToCheckOut(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_cancel)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_continue_checkout_button)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    fun pushCustomEventForContinueWithDart(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_dart_go_to_closet)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_continue_with_dart_button)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    fun pushCustomEventForTapLeavePage(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_cancel)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_leave_page)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    fun pushCustomEventForcencelAndSelectAgain(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_cancel)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_concel_and_select_again_button_button)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    fun pushCustomEventForReturnToCloset(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_dart_go_to_closet)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_return_closet_button)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    fun pushCustomEventForTapSelectStyles(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_missed_today_cutoff)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_select_styles)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    /**
     * Counterpart of pushCustomEventForTapSkipForNowButton. It uses a separate action resource and
     * a fixed category instead of a caller screen name.
     */
    fun pushCustomEventForTapSkipForNow(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_missed_today_cutoff)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_skip_for_now)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    fun pushCustomEventForTapBackToClosetButton(eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_missed_all_cutoff)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_back_to_closet_button)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    /**
     * Builds the same composed category as pushNonInteractiveEventForSomethingWentWrongShown. Both
     * close taps read the same action resource and are told apart only by category.
     */
    fun pushCustomEventForTapCloseWhenSomethingWentWrong(screenName: String, eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = screenName + ":" + application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_something_went_wrong)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_close)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    /**
     * Shares its action resource with the something-went-wrong close tap, so only the composed
     * category separates the two.
     */
    fun pushCustomEventForTapCloseWhenInternetNotConnected(screenName: String, eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = screenName + ":" + application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_internet_not_connected)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_close)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())
    }

    fun pushCustomEventForTapLearnMoreButton(screenName: String, eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_learn_more_button)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(screenName, actionName, eventLabel, null)
                        .build())
    }

    fun pushCustomEventForTapPickItemsButton(screenName: String, eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_pick_items_button)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(screenName, actionName, eventLabel, null)
                        .build())
    }

    /**
     * Although named non-interactive, this takes its category from the caller like the tap methods
     * around it; the eligibility result goes in the label.
     */
    fun pushNonInteractiveEventForSysDartEligibilityStatus(screenName: String, eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val actionName = application.applicationContext.resources.getString(R.string.analytics_non_interactive_event_action_sys_dart_eligibility_status)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(screenName, actionName, eventLabel, null)
                        .build())
    }

    fun pushCustomEventForTapNativeBackButton(screenName: String, eventLabel: String?) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_native_back_button)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(screenName, actionName, eventLabel, null)
                        .build())
    }


    /**
     * Uses the two-argument setEvent, so neither a label nor a fourth value is supplied, unlike
     * the four-argument calls elsewhere.
     */
    fun onTapUpdatePaymentButtonClicked() {

        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_confirmation)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_update_payment_button_tap)

        analyticsService.send(CustomEventBuilder()
                .setEvent(categoryName, actionName)
                .build())
    }


    /*GOOGLE PAY ANALYTICS EVENT*/
    /**
     * To be sent on order with gpay button tap
     *
     */
    fun pushCustomEventForGpayButtonClick(eventLabel: String?) {
        // Reports under the confirmation category and passes the label through, null included.
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_confirmation)

        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_order_with_gpay_buttton_tap)

        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, eventLabel, null)
                        .build())

    }


    /**
     * These collection events take no arguments and always send a null label.
     */
    fun tabFilterButton() {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_collection)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_filter_button)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, null, null)
                        .build())
    }

    fun tapProductBackButton() {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_collection)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_collection_tap_product_back_button)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, null, null)
                        .build())
    }

    fun tapFilterCrossButton() {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_collection)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_filter_cancel_button)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, null, null)
                        .build())
    }

    fun tapNextButton() {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_collection)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_tap_next_button)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, null, null)
                        .build())
    }

    fun sysDartBeyondClosetAlert() {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_collection)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_sys_dart_beyond_closet_alert)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, null, null)
                        .build())
    }

    /**
     * The label is non-null and is sent as given, under the collection category.
     */
    fun sysFilterWindowShown(label: String) {
        val analyticsService: IAnalyticsService = NordatixServices.getAnalyticsService()

        val categoryName = application.applicationContext.resources.getString(R.string.analytics_open_screen_nbc_collection)
        val actionName = application.applicationContext.resources.getString(R.string.analytics_custom_event_action_sys_filter_windowShown)
        analyticsService.send(
                CustomEventBuilder()
                        .setEvent(categoryName, actionName, label, null)
                        .build())
    }
}
