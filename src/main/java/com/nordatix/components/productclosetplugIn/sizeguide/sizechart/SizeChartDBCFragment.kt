/*
 * Shows a product's size chart as a table built in code, or an explanatory text instead for
 * open-size products. onViewCreated reads the product and advised size from the arguments, hands
 * brand and type to the view model and asks it to load data. Observers on the view model's chart
 * data and visibility LiveData then drive the screen: makeTable lays out one sub-table per size
 * category and highlights the advised row, and the toggle state shows or hides the scroll area.
 * Every cell is inflated from small layouts and styled by the private helpers below.
 */
package com.nordatix.components.productclosetplugin.sizeguide.sizechart

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap
import com.nordatix.components.productclosetplugIn.R
import platform.nordatix.com.businessentity.product.SizeCategoriesList
import platform.nordatix.com.businessentity.product.response.ProductInfo
import unnamed.SizeChartViewModel

/**
 * Size chart screen for a product. Displays a brand/type heading and the size measurement table.
 */
class SizeChartDBCFragment :  Fragment() {

    /**
     * Built lazily on first access, which only happens after the open-size check in onViewCreated,
     * so open-size products never create or load the view model; the provider is scoped to this
     * fragment.
     */
    private val sizeChartViewModel: SizeChartViewModel by lazy {
        getViewModelProvider(this, null).get(SizeChartViewModel::class.java)
    }
    /**
     * Argument keys read in onViewCreated; PRODUCT_INFO must hold a Serializable ProductInfo,
     * otherwise the cast there throws.
     */
    companion object {
        const val BUNDLE_ADVISED_SIZE="BUNDLE_ADVISED_SIZE"
        const val BUNDLE_PRODUCT_SIZE_CHART_TYPE="BUNDLE_PRODUCT_SIZE_CHART_TYPE"
        const val PRODUCT_INFO="product_info"
    }

    /**
     * A null factory makes the provider use its default factory.
     */
    fun getViewModelProvider(fragment: Fragment, factory: ViewModelProvider.Factory?): ViewModelProvider {
        return ViewModelProviders.of(fragment, factory)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.size_chart_fragment_dbc_layout, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment was created without a bundle; the two string
        // extras may still be null, in which case no row ever matches as advised.
        val arguments = requireArguments()
        val productInfo = arguments.getSerializable(PRODUCT_INFO) as ProductInfo
        // Kept so makeTable and initializingTableHeader can inflate cells after this method
        // returns.
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val advisedSize = arguments.getString(BUNDLE_ADVISED_SIZE)
        val advisedSizeProductType = arguments.getString(BUNDLE_PRODUCT_SIZE_CHART_TYPE)
        /**
         * For open size products the size table and the progress bar are hidden and the alternate text is shown
         * */
        if(productInfo.openSize){
            // Returning early also skips the toggle listeners, so for open-size products the
            // header and plus icon do nothing.
            requireView().findViewById<TextView>(R.id.size_chart_alternate_text_view).setText(resources.getString(R.string.size_advisor_open_size_text))
            requireView().findViewById<TableLayout>(R.id.size_chart_table).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.size_chart_alternate_text_view).setVisibility(View.VISIBLE)
            requireView().findViewById<ProgressBar>(R.id.load_size_chart_progress_bar).setVisibility(View.GONE)
            return
        }
        // Missing brand or type becomes an empty string so the view model never receives null.
        val productBrand = productInfo.brand ?: ""
        val productType = productInfo.productType?: ""

        /**Pass product brand and type to the view model*/
        sizeChartViewModel.productBrand = productBrand
        sizeChartViewModel.productType  = productType
        /**Load the size chart data*/
        sizeChartViewModel.loadSizeChartData()
        /**Build the table from the loaded data, or hide it when no data is available*/
        sizeChartViewModel.sizeChartData.observe(
            viewLifecycleOwner,
            Observer { sizeChartMap ->
                if(sizeChartMap!=null){
                    // A non-null map replaces the progress bar with the table; makeTable clears
                    // any earlier rows first, so a re-delivered value does not duplicate them.
                    requireView().findViewById<ProgressBar>(R.id.load_size_chart_progress_bar).setVisibility(View.GONE)
                    makeTable(sizeChartMap, advisedSize, advisedSizeProductType, inflater)
                }else{
                    // With no data the table is emptied and given a fresh header row, then
                    // onFailureMessage hides both the table and the alternate text.
                    if (requireView().findViewById<TableLayout>(R.id.size_chart_table) != null) {
                        requireView().findViewById<ProgressBar>(R.id.load_size_chart_progress_bar).setVisibility(View.GONE)
                        requireView().findViewById<TableLayout>(R.id.size_chart_table).removeAllViews()
                        initializingTableHeader(inflater)
                        val htmlTextView: TextView = requireView().findViewById<TextView>(R.id.size_chart_alternate_text_view)
                        onFailureMessage(htmlTextView)
                    }
                }
            }
        )

        /**Observe the toggle changes*/
        var lastSizeChartVisible = sizeChartViewModel.isSizeChartVisible.value
        // lastSizeChartVisible was captured before observing; LiveData hands the current value to
        // a new observer, so that first delivery matches the snapshot and reports no expand or
        // collapse tap.
        sizeChartViewModel.isSizeChartVisible.observe(
            viewLifecycleOwner,
            Observer { show->
                if (show == true) {
                    // A re-delivered value that did not change sends no tap event.
                    if (lastSizeChartVisible != show) sizeChartViewModel.tapExpandSizeChartSection()
                    // Expanded state shows the scroll area and switches the icon to minus;
                    // collapsed hides it and shows plus.
                    view.findViewById<ScrollView>(R.id.scrollView).setVisibility(View.VISIBLE)
                    view.findViewById<ImageView>(R.id.iv_size_details_toggle_btn).setImageResource(R.drawable.minus)
                } else if (show == false) {
                    if (lastSizeChartVisible != show) sizeChartViewModel.tapCollapseSizeChartSection()
                    view.findViewById<ScrollView>(R.id.scrollView).setVisibility(View.GONE)
                    view.findViewById<ImageView>(R.id.iv_size_details_toggle_btn).setImageResource(R.drawable.plus)
                }
                view.findViewById<ScrollView>(R.id.scrollView).setVisibility(if(show) View.VISIBLE else View.GONE)
                // Remembers the last delivered value so only real changes are reported to the view
                // model.
                lastSizeChartVisible = show
            }
        )
        /**Click event on plus icon and heading*/
        view.findViewById<View>(R.id.iv_size_details_toggle_btn).setOnClickListener { sizeChartViewModel.onSizeChartClicked() }
        view.findViewById<View>(R.id.size_chart_header).setOnClickListener { sizeChartViewModel.onSizeChartClicked()}
    }

    /** The logic for creating table*/
    fun makeTable(
        sizeChartMap: HashMap<String, ArrayList<List<SizeCategoriesList>>>,
        advisedSize: String?,
        advisedSizeProductType: String?,
        inflater: LayoutInflater
    ) {
        // Category string the advised size belongs to, in the same "brand type" form as the type
        // built for each category below; for brand B and advised type "jeans" it is "B jeans".
        val advisedSizeCategory = "${sizeChartViewModel.productBrand} $advisedSizeProductType"
        if (requireView().findViewById<TableLayout>(R.id.size_chart_table) != null) {
            requireView().findViewById<TableLayout>(R.id.size_chart_table).removeAllViews()
            // Only the first entry of the map and its first list are used; HashMap order is
            // unspecified, so with several entries which one is shown is not fixed.
            val sizeCategoriesList = sizeChartMap.iterator().next().value.iterator().next()
            val sizeGroupsListSize =sizeCategoriesList.size
            for (element in 0 until sizeGroupsListSize) {
                // Each element of that list is one category; its first size group supplies the
                // rows and the category type.
                val sizeGroupsListPos = sizeChartMap.iterator().next().value.get(0)[element].sizeGroupsList.get(0)
                val brandCat = sizeGroupsListPos.sizeCharts.sizes
                val type = "${sizeChartViewModel.productBrand} ${sizeGroupsListPos.sizeCharts.sizes[0].type}"
                // A category whose first size has the type "defaultcategory" is headed by the
                // brand alone, any other by "BRAND TYPE" in upper case.
                if (!type.equals("${sizeChartViewModel.productBrand} defaultcategory", ignoreCase = true)
                ) {
                    val headerTextView = inflater.inflate(R.layout.size_chart_product_sub_heading_layout, null) as TextView
                    val type_upper = type.uppercase(java.util.Locale.getDefault())
                    fillColumnForType(headerTextView, type_upper)
                    requireView().findViewById<TableLayout>(R.id.size_chart_table).addView(headerTextView)
                } else {
                    val headerTextView = inflater.inflate(R.layout.size_chart_product_sub_heading_layout, null) as TextView
                    val brand_upper = sizeChartViewModel.productBrand.uppercase(java.util.Locale.getDefault())
                    fillColumnForType(headerTextView, brand_upper)
                    requireView().findViewById<TableLayout>(R.id.size_chart_table).addView(headerTextView)
                }
                // Every category gets its own column header row beneath its heading.
                initializingTableHeader(inflater)
                for ((index, sizes) in brandCat.withIndex()) {
                    val tableRow = TableRow(activity)
                    // Even rows get an explicit white background while odd rows keep the layout
                    // default, giving alternating stripes.
                    if (index % 2 == 0) {
                        tableRow.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.size_chart_color_white))
                        tableRow.setLayoutParams(TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT))
                    }
                    val textView = inflater.inflate(R.layout.size_chart_content_layout, null) as TextView
                    val size = sizes.size
                    // A row is highlighted only when both the size text and the category match the
                    // arguments; for size "38" in "B jeans" it needs advisedSize "38" and
                    // advisedSizeProductType "jeans".
                    val isSizeMatched = (size == advisedSize && type == advisedSizeCategory)
                    fillTextFields(
                        textView,
                        makeStringForSize(size, sizes.sizeQualifier),
                        isSizeMatched
                    )
                    tableRow.addView(textView)

                    val textSizeDash = inflater.inflate(R.layout.size_chart_content_layout, null) as TextView
                    // Each dash cell is styled after the value cell to its left, because in the
                    // highlighted case that value cell is recoloured white.
                    fillDashLineColumn(textView, tableRow, textSizeDash, index, isSizeMatched)
                    tableRow.addView(textSizeDash)

                    val textBust = inflater.inflate(R.layout.size_chart_content_layout, null) as TextView
                    fillTextFields(textBust, sizes.sizeMeasure.bust, isSizeMatched)
                    tableRow.addView(textBust)

                    val textBustDash = inflater.inflate(R.layout.size_chart_content_layout, null) as TextView
                    fillDashLineColumn(textBust, tableRow, textBustDash, index, isSizeMatched)
                    tableRow.addView(textBustDash)

                    val textWaist = inflater.inflate(R.layout.size_chart_content_layout, null) as TextView
                    fillTextFields(textWaist, sizes.sizeMeasure.waist, isSizeMatched)
                    tableRow.addView(textWaist)

                    val textWaistDash = inflater.inflate(R.layout.size_chart_content_layout, null) as TextView
                    fillDashLineColumn(textWaist, tableRow, textWaistDash, index, isSizeMatched)
                    tableRow.addView(textWaistDash)

                    val textHip = inflater.inflate(R.layout.size_chart_content_layout, null) as TextView
                    fillTextFields(textHip, sizes.sizeMeasure.hip, isSizeMatched)
                    tableRow.addView(textHip)

                    // Hip is the last column and has no dash after it, so its highlight colour is
                    // set here instead of in fillDashLineColumn.
                    if (isSizeMatched) {
                        textHip.setTextColor(ContextCompat.getColor(requireContext(), R.color.size_chart_color_white))
                    }
                    // Each row has seven cells: size, bust, waist and hip separated by three dash
                    // cells.
                    requireView().findViewById<TableLayout>(R.id.size_chart_table).addView(tableRow, TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT))
                    brandCat.iterator().next()
                    // A 2 px separator follows every row except the last one.
                    if (index < brandCat.size - 1) {
                        val spaceLine = View(activity)
                        spaceLine.layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 2)
                        spaceLine.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.size_chart_table_click))
                        requireView().findViewById<TableLayout>(R.id.size_chart_table).addView(spaceLine)
                    }
                }
            }
        }
    }

    /**Building the table header with column name measurement*/
    private fun initializingTableHeader(inflater: LayoutInflater) {
        // The row is added to the table before its cells; for a string array of n titles it ends
        // with 2n − 1 cells, which lines up with the seven data cells when n is 4.
        val tableRow = TableRow(activity)
        tableRow.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.size_chart_color_white))
        tableRow.setLayoutParams(TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT))

        val sizeTitle = inflater.inflate(R.layout.size_chart_table_title_layout, null) as TextView
        /**Get header Text From String array*/
        val array=resources.getStringArray(R.array.sizeMeasurementArray)
        setTextAttribute(sizeTitle, array[0])
        // Only top padding, so header titles sit lower than the row values, which are padded top
        // and bottom.
        sizeTitle.setPadding(0, convertDpToPixel(16f, requireContext()).toInt(), 0, 0)
        requireView().findViewById<TableLayout>(R.id.size_chart_table).addView(tableRow)
        tableRow.addView(sizeTitle)
        val size=array.size
        // Adds a dash and then a title for every array entry after the first; with a single entry
        // the loop does not run.
        for(i in 0..size-2){
            val dashTitle = inflater.inflate(R.layout.size_chart_table_title_layout, null) as TextView
            dashTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.size_chart_color_white))
            setDashAttribute(dashTitle)
            tableRow.addView(dashTitle)
            val measurementTitle = inflater.inflate(R.layout.size_chart_table_title_layout, null) as TextView
            setTextAttribute(measurementTitle, array[i+1])
            measurementTitle.setPadding(0, convertDpToPixel(16f, requireContext()).toInt(), 0, 0)
            tableRow.addView(measurementTitle)
        }
    }

    /**Display the dash line and change the color based on  index*/
    private fun fillDashLineColumn(sizeTextView: TextView, tableRow: View, textView: TextView, index: Int, isSizeMatched: Boolean) {
        // Outside the highlight, the dash is coloured per row, with the table colour on even rows
        // and white on odd rows; a highlighted row takes the suggested-size background and its
        // value text turns white.
        setDashAttribute(textView)
        if (!isSizeMatched) {
            if (index % 2 == 0) {
                textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.size_chart_table_click))
            } else {
                textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.size_chart_color_white))
            }
        } else {
            tableRow.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.size_chart_background_color_suggested_size))
            sizeTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.size_chart_color_white))
        }
    }

    /**Dash line attributes*/
    private fun setDashAttribute(dash: TextView) {
        dash.text = "\u2014"
        // getDimension returns pixels, so the size is applied in pixel units to avoid scaling it
        // twice.
        dash.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.product_size_chart_attribute_value_text_size))
        dash.gravity = Gravity.CENTER
        // Padding is given in raw pixels, not dp.
        dash.setPadding(20, 20, 20, 20)
    }

    /**
     * Appends the qualifier in brackets unless it equals the empty string; size "38" with
     * qualifier "long" gives "38 (long)".
     */
    private fun makeStringForSize(size: String, sizeQualifier: String?): String = if (sizeQualifier == "") size else "$size ($sizeQualifier)"

    /**fill product size measure*/
    private fun fillTextFields(sizeChartSampleTable: TextView, columnString: String, isSizeMatched: Boolean) {
        setTextAttribute(sizeChartSampleTable, columnString)
        val px = convertDpToPixel(16f, requireContext()).toInt()
        sizeChartSampleTable.setPadding(0, px, 0, px)
    }

    /**Attribute of product measurement in table*/
    private fun setTextAttribute(textView: TextView, textString: String) {
        // Upper-casing uses the device's default locale.
        textView.text = textString.uppercase(java.util.Locale.getDefault())
        textView.gravity = Gravity.CENTER
    }

    /**
     * Scales by densityDpi over 160, the baseline density; 16dp at 480 dpi gives 48 px.
     */
    private fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return dp * (metrics.densityDpi / 160f)
    }

    /**Conversion of measurement and set based on condition comparison*/
    private fun stringAfterCompare(measureMin: Float, measureMax: Float): String {
        // The "0.##" pattern drops trailing zeros and keeps at most two decimals, so 12.50 prints
        // as "12.5".
        val df = DecimalFormat("0.##")
        return if (measureMin.compareTo(measureMax) == 0) {
            val range = df.format(measureMax)
            if (range != "-1") range else "-"
        } else {
            val maxText = df.format(measureMax)
            val minText = df.format(measureMin)
            "$minText - $maxText"
        }
    }

    /**Product brand heading attribute*/
    private fun fillColumnForType(textView: TextView, type: String) {
        // Category headings are left-aligned with 24dp above to separate them from the previous
        // category's rows.
        textView.text = type
        textView.gravity = Gravity.LEFT
        textView.setPadding(0, convertDpToPixel(24f, requireContext()).toInt(), 0, 0)
    }

    /**Product brand and product type heading attribute*/
    private fun fillColumnForProductHeading(textView: TextView, type: String) {
        textView.text = type
        textView.gravity = Gravity.LEFT
        textView.setPadding(0, convertDpToPixel(24f, requireContext()).toInt(), 0, 0)
    }

    /**When no size chart data is available the table and the given text view are hidden*/
    private fun onFailureMessage(htmlTextView: TextView) {
        requireView().findViewById<TableLayout>(R.id.size_chart_table).setVisibility(View.GONE)
        htmlTextView.setVisibility(View.GONE)
    }
}
