/*
 * Shows a product's SKUs as a grid inside a popup window pinned to the bottom of the screen,
 * rather than in this fragment's own dialog. Cells for SKUs the view model does not enable get a
 * disabled overlay, SKUs already in the closet get a label, and the selected size is highlighted.
 * The popup's button mirrors the view model's add-to-closet state. After showing the popup, the
 * page behind is scrolled so the anchor view ends just above it. The popup closes when the view
 * model raises its dismissal event, and its dismiss listener removes the observers that are not
 * tied to the lifecycle.
 */
package com.nordatix.components.productclosetplugin.ui

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.GridLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.nordatix.components.productclosetplugIn.R
import com.nordatix.components.productclosetplugin.NordatixViewModelEvent
import com.nordatix.components.productclosetplugin.ProductViewModel

import platform.nordatix.com.businessentity.product.response.ProductInfo
import platform.nordatix.com.businessentity.product.response.SkusInCloset

import unnamed.AddToClosetButtonState

class ProductSizeSelectorDialog: DialogFragment() {

    /**
     * Displays the available sku sizes in a popup window at the bottom of the screen.
     *
     * @param skuList the list of sku sizes
     */
    fun showSizeSelector(
        viewLifeCycleOwner: LifecycleOwner,
        context: Context,
        skuList: MutableList<out ProductInfo.SKU>,
        productViewModel: ProductViewModel,
        scrollView: View,
        anchorView: View
    ) {
        // Inflated without a parent because this view becomes the popup window's content.
        val sizeSelector = LayoutInflater.from(context).inflate(R.layout.size_selector, null)
        val rlPopup = sizeSelector.findViewById<ScrollView>(R.id.rl_popup)
        rlPopup.background = ContextCompat.getDrawable(context, R.drawable.size_selector_background)
        // View.elevation exists only from API 21, so older devices get no shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rlPopup.elevation = 30F
        }

        val skuLayout = sizeSelector.findViewById<GridLayout>(R.id.gl_sku_sizes)
        skuLayout.removeAllViews()
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val display =
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = Point()
        display.getSize(size)
        // For example, a 1080 px screen gives 1026 px, so each cell in the grid below is 205 px
        // wide.
        val width = (size.x * 0.95).toInt()

        for (sku in skuList) {
            val v = inflater.inflate(R.layout.product_sku_size_item, null)
            val sizeText = v.findViewById<TextView>(R.id.tv_size1)
            val disableStateBackground = v.findViewById<View>(R.id.disable_state_background)
            disableStateBackground.visibility = View.GONE
            sizeText.text = sku.formattedSize
            // SKUs the view model does not enable keep their overlay visible and get no listener.
            if (productViewModel.isSkuEnabled(sku)) {
                v.setOnClickListener {
                }
                v.isEnabled = true
                v.alpha = 1f
            } else {
                disableStateBackground.visibility = View.VISIBLE
            }
            val cellHeightDimension = context.resources.getDimensionPixelSize(R.dimen.product_size_selector_sku_size)
            v.layoutParams = RelativeLayout.LayoutParams(width/5, cellHeightDimension)
            skuLayout.addView(v)
        }

        val advisedSizeObserver = Observer { advisedSize: Pair<String?, ProductInfo.SKU?>? ->
            val advisedSize = advisedSize?.second
            if (advisedSize != null) {
                val advisedSizeIndex = skuList.indexOf(advisedSize)
                if(advisedSizeIndex >= 0) {
                    val advisedSizeItem = skuLayout.getChildAt(advisedSizeIndex)
                }
            }
        }

        // Walks every SKU of the current product info, which must be non-null. A SKU's position is
        // 1-based and is turned into a grid child index, so position 3 marks child 2. This assumes
        // the grid was built in the same order as those SKUs. Comparing isInCloset with true makes
        // a null answer count as not in the closet.
        val skusInClosetObserver = Observer { skusInCloset: SkusInCloset? ->
            productViewModel.productInfo.value!!.productInfo.skus.forEach { skuItem ->
                val index = skuItem.position - 1
                if(skusInCloset != null && index < productViewModel.productInfo.value!!.productInfo.skus.size && skusInCloset.isInCloset(productViewModel.productInfo.value!!.productInfo.skus[index].sku) == true) {
                    val skuItem = skuLayout.getChildAt(index)
                    val inClosetText = skuItem.findViewById<TextView>(R.id.in_closet_text_layout)
                    inClosetText.visibility = View.VISIBLE
                }
            }
        }

        // Clears all cells, then marks only an index that falls inside the grid.
        val selectedIndexObserver = Observer { index : Int? ->
            deselectAll(skuLayout)
            if(index != null && index >= 0 && index < skuLayout.childCount ) {
                skuLayout.getChildAt(index).isSelected = true
            }
        }

        val updateSizeButton = sizeSelector.findViewById<Button>(R.id.btn_update_size)
        updateSizeButton.setOnClickListener {
        }

        // The `!!` means a null state is not accepted.
        val addToClosetButtonStateObserver = Observer<AddToClosetButtonState> {
            updateAddToClosetButtonState(updateSizeButton, it!!)
        }
        productViewModel.addToClosetButtonState.observe(viewLifeCycleOwner, addToClosetButtonStateObserver)
        // The view model holds the selected size; its cell is the one showing that size.
        productViewModel.selectedSkuIndex.observe(viewLifeCycleOwner) { sku -> selectedIndexObserver.onChanged(skuList.indexOfFirst { it.formattedSize == sku }) }
        // This observer is not tied to viewLifeCycleOwner, so it stays registered until the
        // dismiss listener below removes it.
        productViewModel.skusInCloset.observeForever(skusInClosetObserver)

        sizeSelector.requestLayout()
        val mSizeSelectorPopupWindow =
            PopupWindow(
                sizeSelector, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // With focus, the popup receives key events such as back. The touch interceptor below
        // consumes ACTION_OUTSIDE, so PopupWindow does not handle a touch outside it.
        mSizeSelectorPopupWindow.isOutsideTouchable = true
        mSizeSelectorPopupWindow.isFocusable = true
        // Without clipping, the popup may be placed partly outside the screen bounds, which the
        // nonzero bottom offset below can require.
        mSizeSelectorPopupWindow.isClippingEnabled = false
        // Both removals stop a closed popup from being updated. The selection and dismissal
        // observers remain bound to viewLifeCycleOwner.
        mSizeSelectorPopupWindow.setOnDismissListener {
            productViewModel.addToClosetButtonState.removeObserver(addToClosetButtonStateObserver)
            productViewModel.skusInCloset.removeObserver(skusInClosetObserver)
        }
        mSizeSelectorPopupWindow.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    context,
                    R.color.product_transparent_background
                )
            )
        )
        mSizeSelectorPopupWindow.setTouchInterceptor(View.OnTouchListener { v, event ->
            // Consume touches outside the popup window
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                return@OnTouchListener true
            }
            false
        })
        sizeSelector.findViewById<View>(R.id.up_arrow).visibility = View.GONE
        sizeSelector.findViewById<View>(R.id.down_arrow).visibility = View.GONE

        // Animation
        mSizeSelectorPopupWindow.animationStyle = R.style.PopupAnimations
        // Anchored to the bottom and lifted by the height of the area below the visible window
        // frame, so the popup sits above that area.
        mSizeSelectorPopupWindow.showAtLocation(sizeSelector, Gravity.BOTTOM, 0, getNavigationDrawerHeight(context))
        // Takes any pending dismissal content before the observer below is registered.
        val sizeSelectorDialogDismissedEventValue =
            productViewModel.sizeSelectorDialogDismissalState.value?.getContentIfNotHandled()

        // Acts only on an event that is not yet handled and has non-null content. It then drops
        // every observer this owner has on the dismissal state, including itself.
        productViewModel.sizeSelectorDialogDismissalState.observe(
            viewLifeCycleOwner,
            Observer { event: NordatixViewModelEvent<Boolean>? ->
                if (event != null && !event.hasBeenHandled && event.getContentIfNotHandled() != null) {
                    mSizeSelectorPopupWindow.dismiss()
                    productViewModel.sizeSelectorDialogDismissalState.removeObservers(
                        viewLifeCycleOwner
                    )
                }
            })
        adjustPageToSizeSelector(context, scrollView, anchorView, sizeSelector)


    }

    /**
     * This function adjusts the page scroll so that the popup box is not blocked.
     */
    private fun adjustPageToSizeSelector(
        context: Context?,
        parentScrollView: View,
        anchorView: View,
        sizeSelector: View
    ) {
        if (context == null) {
            return
        }
        // Handler() binds to the calling thread's looper. The 20 ms delay lets the popup get a
        // position on screen before it is measured.
        val handler = Handler()
        //post the runnable after a slight delay such that the size selector can be rendered on the window
        handler.postDelayed(
            {
                // determine the position of the size selector and view to scroll too.
                var y = IntArray(2)
                anchorView.getLocationOnScreen(y)
                // Works out the scroll needed so the anchor's bottom edge meets the popup's top
                // edge. For example, an anchor at y 1500 with height 120 ends at 1620, and a popup
                // top at 1400 gives a 220 px scroll down. A negative result scrolls up. Parents
                // that are neither NestedScrollView nor RecyclerView are not scrolled.
                val addToClosetButtonY = y[1] + anchorView.height
                sizeSelector.getLocationOnScreen(y)
                var sizeSelectorY = y[1]
                val scrollViewTo = addToClosetButtonY - sizeSelectorY
                //scroll to that position
                if (parentScrollView is NestedScrollView) {
                    parentScrollView.smoothScrollBy(0, scrollViewTo)
                } else if (parentScrollView is RecyclerView) {
                    parentScrollView.smoothScrollBy(0, scrollViewTo)
                }
            }, 20L
        )
    }

    /**
     * Only ADD_TO_CLOSET enables the button, and only IN_PROGRESS sets it activated. Any other
     * state leaves the button as it was.
     */
    private fun updateAddToClosetButtonState(
        addToClosetButton: Button,
        state: AddToClosetButtonState
    ) {
        when (state) {
            AddToClosetButtonState.ADD_TO_CLOSET -> {
                addToClosetButton.isEnabled = true
                addToClosetButton.isActivated = false
                addToClosetButton.setText(R.string.product_button_add_to_closet)
            }
            AddToClosetButtonState.IN_THE_CLOSET -> {
                addToClosetButton.isEnabled = false
                addToClosetButton.isActivated = false
                addToClosetButton.setText(R.string.product_button_in_the_closet)
            }
            AddToClosetButtonState.IN_PROGRESS -> {
                addToClosetButton.isEnabled = false
                addToClosetButton.isActivated = true
                addToClosetButton.setText(R.string.product_button_adding_to_closet)
            }
            AddToClosetButtonState.DEFAULT -> {
                addToClosetButton.isEnabled = false
                addToClosetButton.isActivated = false
                addToClosetButton.setText(R.string.product_button_choose_size)
            }
            else -> {}
        }
    }

    /**
     * Get navigation drawer height
     */
    fun getNavigationDrawerHeight(context: Context): Int {
        if (context is Activity) {
            val rectangle = Rect()
            val window = context.getWindow()
            window.decorView.getWindowVisibleDisplayFrame(rectangle)
            val statusBarHeight = rectangle.bottom
            return window.decorView.height - statusBarHeight
        }
        return 0
    }

    /**
     * Clears the selected state on every cell, so at most the one cell marked next stays
     * highlighted.
     */
    private fun deselectAll(gridLayout: GridLayout) {
        for (i in 0 until gridLayout.childCount) {
            gridLayout.getChildAt(i).isSelected = false
        }
    }

}
