/*
 * Keeps one process-wide registry of feature component implementations, each held in a nullable
 * slot that stays null until its register function is called. Registering again simply overwrites
 * the slot, so the last registration wins. Wallet components can sit in a single slot or in a map
 * keyed by an integer type. registerAllComponentNavigationGraph reads the registered slots, so
 * components must be registered before it runs.
 */
package com.nordatix.components.contracts

import androidx.navigation.NavController

import com.nordatix.components.contracts.closethistory.IClosetHistoryComponent
import com.nordatix.components.contracts.core.ICoreComponent
import com.nordatix.components.contracts.nextboxcollection.INextBoxCollectionComponent
import com.nordatix.components.contracts.notificationcenter.INotificationCenterComponent
import com.nordatix.components.contracts.productCloset.IProductClosetComponent
import com.nordatix.components.contracts.referafriend.IReferAFriendComponent
import com.nordatix.components.contracts.reviews.IReviewsComponent
import com.nordatix.components.contracts.sizeeditor.ISizeEditorDialogComponent
import com.nordatix.components.contracts.wallet.IWalletComponent

object ComponentManager {
	/**
	 * This object has no register function for this slot; it is set only by assigning the public
	 * var.
	 */
	var coreComponent : ICoreComponent? = null
	var walletComponent : IWalletComponent? = null
	/**
	 * This is separate from walletComponent, and the two overloads of registerWalletComponent fill
	 * different stores. If the map is set to null, registrations are silently dropped and
	 * getWalletComponent throws.
	 */
	var walletComponentMap: HashMap<Int, IWalletComponent>? = HashMap<Int, IWalletComponent>()
	var reviewComponent : IReviewsComponent? = null
	var productClosetComponent : IProductClosetComponent? = null
	var referafriendComponent: IReferAFriendComponent? = null
	var editSizeComponent: ISizeEditorDialogComponent? = null
	var closetHistoryComponent : IClosetHistoryComponent? = null
	var nextBoxCollectionComponent: INextBoxCollectionComponent? = null
	var notificationCenterComponent : INotificationCenterComponent? = null

	// wallet type
	val WALLET_TYPE_DEFAULT: Int = 0
	/**
	 * These are the keys for walletComponentMap; for example, registering with WALLET_TYPE_STRIPE
	 * makes getWalletComponent(1) return that instance.
	 */
	val WALLET_TYPE_STRIPE: Int = 1

	fun registerReviewComponent(reviewComponentImpl : IReviewsComponent) {
		reviewComponent = reviewComponentImpl
	}

	fun registerClosetHistorComponent(closetHistoryComponentImpl : IClosetHistoryComponent) {
		closetHistoryComponent = closetHistoryComponentImpl
	}

	fun registerEditSizeComponent(editSizeComponentImpl : ISizeEditorDialogComponent) {
		editSizeComponent = editSizeComponentImpl
	}

	fun registerNotificationCenterComponent(notificationCenterComponentImpl : INotificationCenterComponent) {
		notificationCenterComponent = notificationCenterComponentImpl
	}

	fun registerNextBoxCollectionComponent(nextBoxCollectionComponentImpl : INextBoxCollectionComponent) {
		nextBoxCollectionComponent = nextBoxCollectionComponentImpl
	}

	fun registerReferAfrinedComponent(referAfrinedComponentImpl : IReferAFriendComponent) {
		referafriendComponent = referAfrinedComponentImpl
	}

	// Adds the navigation graphs of the registered feature components to the given controller
	fun registerAllComponentNavigationGraph(navController : NavController) {
		referafriendComponent?.getNavGraph(navController)?.let {
			navController.graph.addAll(it)
		}
		nextBoxCollectionComponent?.registerNavGraph(navController)
	}

	fun registerWalletComponent(walletComponentImp : IWalletComponent) {
		walletComponent = walletComponentImp
	}

	fun registerWalletComponent(walletComponentImp : IWalletComponent, type : Int) {
		walletComponentMap?.put(type, walletComponentImp)
	}

	fun getWalletComponent(type : Int) : IWalletComponent? {
		// This returns null for a type that was never registered.
		return walletComponentMap!![type]
	}

	fun registerProductClosetComponent(iProductClosetComponent : IProductClosetComponent) {
		productClosetComponent = iProductClosetComponent
	}

}
