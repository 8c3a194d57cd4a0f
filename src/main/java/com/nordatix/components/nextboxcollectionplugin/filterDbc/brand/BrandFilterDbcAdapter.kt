/*
 * Lists every brand from the collection response in a RecyclerView, grouped by first character in
 * SideSelectorDbc.ALPHABET order, and exposes where each group starts through SectionIndexer for
 * the side fast-scroll selector. allFilters keeps the full list in response order, while
 * displayedFilters holds the searched and regrouped list that rows bind from. Every change to
 * displayedFilters goes through generateIndexMap, then mSideSelector.updateListData, then
 * notifyDataSetChanged. Rows read availability and current selection from the view model when they
 * bind and report taps back through onBrandSelected.
 */
package com.nordatix.components.nextboxcollectionplugin.filterDbc.brand

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SectionIndexer
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.nordatix.components.nextboxcollectionplugin.R
import com.nordatix.components.nextboxcollectionplugin.filterDbc.FilterCollectionDbcViewModel
import java.util.Locale

class BrandFilterDbcAdapter(
    private val filterCollectionViewModel: FilterCollectionDbcViewModel,
    brandFastScroll: SideSelectorDbc
) : RecyclerView.Adapter<BrandFilterDbcAdapter.BrandFilterViewHolder>(), SectionIndexer {

    private val mSideSelector = brandFastScroll
    /**
     * Maps a section character to the adapter position of its first brand; only groups with at
     * least one brand get an entry, so lookups for empty letters miss.
     */
    private var sectionIndexMap = HashMap<Char, Int>()
    /**
     * Keys are inserted in ALPHABET order on the first generateIndexMap call. As a LinkedHashMap
     * it keeps that order when their lists are replaced later, which fixes the display order of
     * the groups.
     */
    private val mIndexedMap = LinkedHashMap<String, ArrayList<String>>()
    private var mCategoryShowMap = HashMap<Int, String>()
    private var displayedFilters: MutableList<String>? = null
    private var allFilters: List<String>? = null

    init {
        displayedFilters = if (filterCollectionViewModel.collectionNodeResponse.value != null) {
            getDefaultValue(filterCollectionViewModel.collectionNodeResponse.value?.allBrands)
                as MutableList<String>
        } else {
            getDefaultValue(null) as MutableList<String>
        }
        // The copy is taken before generateIndexMap regroups displayedFilters, so allFilters stays
        // in response order and search always filters the full list.
        allFilters = ArrayList(displayedFilters!!)
        generateIndexMap()
        notifyDataSetChanged()
    }

    private fun getDefaultValue(list: List<String>?): List<String> {
        return list ?: ArrayList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandFilterViewHolder {
        return BrandFilterViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.filter_brand_item, parent, false
            ), filterCollectionViewModel
        )
    }

    override fun getItemCount() = displayedFilters!!.size

    override fun onBindViewHolder(holder: BrandFilterViewHolder, position: Int) {
        holder.bindItem(position)
    }

    inner class BrandFilterViewHolder(
        itemView: View,
        private val filterCollectionViewModel: FilterCollectionDbcViewModel
    ) : RecyclerView.ViewHolder(
        itemView
    ) {
        private var isFirstDigit: Boolean = true

        /**
         * Reads availableBrands and queryBuilder on every bind, so rows reflect view model changes
         * only after the adapter is notified; collectionNodeResponse must hold a value with
         * availableBrands set by the time any row binds.
         */
        fun bindItem(position: Int) {
            if (displayedFilters != null && displayedFilters!!.size >= position) {
                val brand = displayedFilters!![position]

                val availableBrands: List<String> = filterCollectionViewModel.collectionNodeResponse.value!!.availableBrands!!
                val isBrandAvailable: Boolean = availableBrands.contains(brand)

                itemView.findViewById<TextView>(R.id.individual_filter).text = brand

                makeBrandEnableForSelection(isBrandAvailable, brand)

                val isBrandSelected =
                    filterCollectionViewModel.queryBuilder.value?.query?.includeBrands?.contains(brand)
                // Unavailable rows skip the selected check, so a brand that is in includeBrands
                // but not available still shows the disabled drawable.
                if (isBrandAvailable) {
                    makeBrandSelected(isBrandSelected == true)
                }

                // Compares the previous row's section with this one. After Acme, Bosch starts
                // group B and shows B, while Brill after Bosch shows nothing and hides the gap; a
                // row that follows a digit-initial brand never shows an initial.
                val noDuplicateCharacter: Char? =
                    if (position > 0) sectionOf(displayedFilters!![position - 1][0]) else null
                val firstCharacter = sectionOf(brand[0])

                // Show the section initial only on the first brand of each letter group
                if (noDuplicateCharacter == null || firstCharacter != noDuplicateCharacter && noDuplicateCharacter !in CharRange(
                        '0', '9'
                    )
                ) {
                    setBrandInitial(firstCharacter.toString())
                } else {
                    setBrandInitial("")
                }

            }
        }

        // Brands whose first character matches no ALPHABET entry belong to the '#' group
        private fun sectionOf(character: Char): Char =
            if (character in SideSelectorDbc.ALPHABET) character else '#'

        private fun setBrandInitial(initial: String) {
            val brandInitialTextView = itemView.findViewById<TextView>(R.id.brand_category_text)
            val gap = itemView.findViewById<View>(R.id.gap)
            gap.visibility = if (initial.isEmpty()) View.GONE else View.VISIBLE
            // A digit initial is displayed as '#'.
            brandInitialTextView.text = if (initial.isNotBlank() && initial.first() in '0' .. '9') "#" else initial
        }

        private fun makeBrandEnableForSelection(
            toEnable: Boolean,
            brand: String
        ) {
            if (toEnable) {
                itemView.findViewById<ImageView>(R.id.filter_brand_select).setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.brand_filter_item_background
                    )
                )
                itemView.findViewById<TextView>(R.id.individual_filter).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.black
                    )
                )
                itemView.isEnabled = true
                // The click toggles the selection first and then reports the row's new isSelected
                // state, so these two calls must stay in this order.
                itemView.findViewById<RelativeLayout>(R.id.brand_selector).setOnClickListener {
                    makeBrandSelected(!itemView.isSelected)
                    filterCollectionViewModel.onBrandSelected(brand, itemView.isSelected)
                }
            } else {
                itemView.findViewById<ImageView>(R.id.filter_brand_select).setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.brand_filter_item_disabled
                    )
                )
                itemView.findViewById<TextView>(R.id.individual_filter).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.grey
                    )
                )
                itemView.isEnabled = false
                // Rows are recycled, so this empty listener replaces any toggle listener left on
                // this holder by an earlier available brand.
                itemView.findViewById<RelativeLayout>(R.id.brand_selector).setOnClickListener {}
            }
        }

        private fun makeBrandSelected(
            isSelected: Boolean
        ) {
            if (isSelected) {
                itemView.findViewById<ImageView>(R.id.filter_brand_select).setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.ic_filter_brand_check_selected
                    )
                )
                itemView.isSelected = true
            } else {
                itemView.findViewById<ImageView>(R.id.filter_brand_select).setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.brand_filter_item_background
                    )
                )
                itemView.isSelected = false
            }
        }
    }

    // Groups brands by first character (unknown ones under "#") and rebuilds the section positions
    private fun generateIndexMap() {
        // Putting a fresh list under each ALPHABET key empties the groups from the previous run.
        // ALPHABET must contain '#', because brands with no matching key are added to that key
        // with !!.
        SideSelectorDbc.ALPHABET.forEach {
            mIndexedMap[it.toString()] = ArrayList()
        }

        displayedFilters!!.forEach {
            // Each brand must be non-empty, and its first character must equal an ALPHABET entry
            // exactly, case included, to join that group.
            val firstCharacter = it.substring(0, 1)
            if (mIndexedMap[firstCharacter] == null) {
                mIndexedMap["#"]!!.add(it)
            } else {
                mIndexedMap[firstCharacter]!!.add(it)
            }
        }

        displayedFilters = ArrayList()
        sectionIndexMap = HashMap()
        mCategoryShowMap = HashMap()

        // Rebuilds displayedFilters group by group and records where each non-empty group starts.
        // With groups ordered A, B, # and 3 not in ALPHABET, [Bosch, Acme, 3M, Apex] becomes
        // [Acme, Apex, Bosch, 3M], with A at 0, B at 2 and # at 3.
        var currentIndex = 0
        mIndexedMap.keys.forEach {
            val brandList = mIndexedMap[it]!!
            displayedFilters!!.addAll(brandList)
            if (brandList.isNotEmpty()) {
                sectionIndexMap[it[0]] = currentIndex
            }
            // Every key is written here, so an empty group shares its start with the next group,
            // and the later key overwrites the earlier one at that position.
            mCategoryShowMap[currentIndex] = it
            currentIndex += brandList.size
        }
    }

    override fun getSections(): Array<Any> {
        return sectionIndexMap.keys.toTypedArray<Any>()
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        // sectionIndex is read as an index into ALPHABET and anything outside it falls back to
        // '#'; -1 is returned when that section has no brands.
        val char = if (sectionIndex in 0 until SideSelectorDbc.ALPHABET.size) SideSelectorDbc.ALPHABET[sectionIndex] else '#'

        return if (sectionIndexMap.containsKey(char)) sectionIndexMap[char]!! else -1
    }

    fun setSearchView(searchView: EditText) {
        searchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // An empty query restores the full list, and any other text filters it again after
            // every edit.
            override fun afterTextChanged(s: Editable) {
                val query = s.toString()
                if ("" == query) {
                    flushQuery()
                } else {
                    filterQuery(query)
                }
            }
        })
    }

    private fun flushQuery() {
        displayedFilters = ArrayList(allFilters!!)
        generateIndexMap()
        mSideSelector.updateListData()
        notifyDataSetChanged()
    }

    fun filterQuery(queryText: String) {
        var queryText = queryText
        // Matching is a case-insensitive substring search under the default locale, so ac keeps
        // Acme and Black but not Bosch.
        queryText = queryText.lowercase(Locale.getDefault())
        displayedFilters = ArrayList()
        for (brand in allFilters!!) {
            if (brand.lowercase(Locale.getDefault())
                    .contains(queryText.lowercase(Locale.getDefault()))
            ) displayedFilters!!.add(brand)
        }
        generateIndexMap()
        // generateIndexMap runs first so that the side selector refresh and notifyDataSetChanged
        // both see the rebuilt sections and rows.
        mSideSelector.updateListData()
        notifyDataSetChanged()
    }

    /**
     * Returns 0 for every position, whatever group the row belongs to.
     */
    override fun getSectionForPosition(position: Int) = 0
}
