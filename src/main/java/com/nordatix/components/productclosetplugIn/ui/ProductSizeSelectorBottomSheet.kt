/*
 * Shows the product's sizes as a grid in a bottom sheet. Each size in skuList becomes one cell,
 * and tapping a cell reports that size to the view model and closes the sheet. Once built, the
 * sheet follows the view model's selected size and advised size, highlighting the matching cell
 * and labelling the advised one. The cells are added in skuList order, so a size's index in
 * skuList is also its child index in the grid, and every lookup relies on that. When the sheet
 * opens it sends one analytics event, and which one depends on isQC.
 */
package com.nordatix.components.productclosetplugin.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.nordatix.components.productclosetplugIn.R
import com.nordatix.components.productclosetplugin.ProductViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ProductSizeSelectorBottomSheet(
    private val skuList: List<String?> = emptyList(),
    private val viewModel: ProductViewModel? = null,
    private val isQC: Boolean? = null
): BottomSheetDialogFragment()  {
    // Null only in a sheet the fragment manager re-created (rotation, process restore), which
    // closes in onViewCreated before it is read.
    private val productViewModel get() = viewModel!!

    /**
     * Dims what lies behind the sheet to 40%. The Material sheet container is made transparent in
     * the show listener, so the layout's own background is what shows.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setDimAmount(0.4f)
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout
            bottomSheet.setBackgroundResource(android.R.color.transparent)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.size_selector_bottom_sheet,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Closing here, before initializeSelector, means productViewModel is never read while
        // viewModel is null.
        if (viewModel == null) return dismiss()
        initializeSelector()
    }

    /**
     * Runs only with a view model present and needs isQC to be non-null because of the `!!`. It
     * sends the opening event, rebuilds the grid from scratch, then registers the observers that
     * tie the cells to the view model.
     */
    private fun initializeSelector() {
        // Exactly one opening event is sent. The QC event goes out with recommendStatus false and
        // sku "None", and a second one follows if an advised size arrives.
        if (!isQC!!) {
            sysProductDrawer()
        }
        if (isQC!!) {
            sysQCDrawer(false, "None", "success")
        }
        val skuLayout = requireView().findViewById<GridLayout>(R.id.gl_sku_sizes)
        skuLayout.removeAllViews()

        val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val display = (requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = Point()
        display.getSize(size)

        // Cells are a fifth of 95% of the screen width. For example, a 1080 px screen gives 1026
        // px, so each cell is 205 px wide.
        val width = (size.x * 0.95).toInt()

        for (sku in skuList) {

            val v = inflater.inflate(R.layout.product_sku_size_item, null)
            val sizeText = v.findViewById<TextView>(R.id.tv_size1)
            val disableStateBackground = v.findViewById<View>(R.id.disable_state_background)
            disableStateBackground.visibility = View.GONE
            sizeText.text = sku

            // Passes false as the second argument, where the advised-size path passes true. A null
            // entry in skuList throws here when its cell is tapped.
            v.setOnClickListener {
                productViewModel.onSizeSelected(sku!!, false, isQC)
                dismiss()
            }
            v.isEnabled = true
            v.alpha = 1f


            val cellHeightDimension = requireContext().resources.getDimensionPixelSize(R.dimen.product_size_selector_sku_size)
            v.layoutParams = RelativeLayout.LayoutParams(width / 5, cellHeightDimension)
            requireView().findViewById<GridLayout>(R.id.gl_sku_sizes).addView(v)
        }


        // Uses only the second value of the pair. A value that appears in skuList marks its cell
        // selected and shows that cell's advised label. For example, with skuList ["S", "M", "L"]
        // and advised "M", child 1 is marked.
        val advisedSizeObserver = Observer { size: Pair<String?, String?>? ->
            val advisedSizeValue = size?.second
            if (advisedSizeValue != null) {
                if (isQC!!) {
                    sysQCDrawer(true, advisedSizeValue, "success")
                }
                val advisedSizeIndex = skuList.indexOf(advisedSizeValue)
                if (advisedSizeIndex >= 0) {
                    requireView().findViewById<GridLayout>(R.id.gl_sku_sizes).getChildAt(advisedSizeIndex).isSelected = true
                    val advisedSizeItem = requireView().findViewById<GridLayout>(R.id.gl_sku_sizes).getChildAt(advisedSizeIndex)
                    // The advised size is chosen only while nothing is selected, so it does not
                    // replace a size the view model already holds.
                    if (productViewModel.selectedSkuIndex.value == null) {
                        productViewModel.onSizeSelected(advisedSizeValue, true, isQC)
                    }
                    val advisedSizeLayout = advisedSizeItem.findViewById<TextView>(R.id.advised_text_layout)
                    advisedSizeLayout.visibility = View.VISIBLE
                }
            }
        }

        // Updated by selectedIndexObserver to the last index it marked. It stays 0 until a valid
        // index arrives.
        var selectedIndex = 0
        // Clears every cell before marking one. An index of -1 or one past the last child leaves
        // no cell selected.
        val selectedIndexObserver = Observer { index: Int? ->
            val skuLayout = this.requireView().findViewById<GridLayout>(R.id.gl_sku_sizes)
            this.deselectAll(skuLayout)

            if (index != null && index >= 0 && index < skuLayout.childCount) {
                this.requireView().findViewById<GridLayout>(R.id.gl_sku_sizes).getChildAt(index).isSelected = true
                selectedIndex = index
            }
        }

        val selectedSkuObserver = Observer { sku: String? ->
            skuList[selectedIndex]
        }

        // The observed value is looked up as a size string in skuList. A size not in the list
        // gives -1, which clears the selection. Observers registered with viewLifecycleOwner are
        // removed when the sheet's view is destroyed.
        productViewModel.selectedSkuIndex.observe(viewLifecycleOwner) { sku -> selectedIndexObserver.onChanged(skuList.indexOf(sku)) }

        productViewModel.advisedSize.observe(viewLifecycleOwner, advisedSizeObserver)
    }

    /**
     * Builds comma-separated properties. For example, (true, "M", "success") gives
     * "status=success,recommendedSizeStatus=true, recommendedSize=M".
     */
    fun sysQCDrawer(recommendStatus: Boolean, sku: String, status: String) {
        val eventProperties = "status=" + status + "," + "recommendedSizeStatus=" + recommendStatus + ", " + "recommendedSize=" + sku
        productViewModel.sendNonInteractiveEventWhenSysDisplayQCModalDrawer(
            eventProperties,
            this.getString(R.string.analytics_non_interactive_event_action_sys_display_qc_modal_drawer)
        )
    }

    /**
     * Sends the same view model event as sysQCDrawer, but with no properties and with the
     * product-drawer action string.
     */
    fun sysProductDrawer() {
        productViewModel.sendNonInteractiveEventWhenSysDisplayQCModalDrawer(
            null,
            this.getString(R.string.analytics_non_interactive_event_action_sys_display_product_drawer)
        )
    }

    /**
     * Clears the selected state on every child, leaving the grid with nothing marked.
     */
    private fun deselectAll(gridLayout: GridLayout) {
        for (i in 0 until gridLayout.childCount) {
            gridLayout.getChildAt(i).isSelected = false
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }
}
