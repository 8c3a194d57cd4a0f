/*
 * Feeds a RecyclerView of image cards from a list of CollectionType, loading each entry's
 * collection image URL into the card's ImageView through GBImageLoader. While the list is empty it
 * reports ten cards and binds none of them.
 */
package com.garmevel.gbcloset.Shop.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.garmevel.gbcloset.R
import com.garmevel.gbcloset.collections.objects.CollectionType
import com.garmevel.gbcloset.common.ui.GBImageLoader
import com.garmevel.gbcloset.common.ui.inflate

import java.util.ArrayList

class ShopHomepageAdapter(
    private val context: Context,
    private val list: ArrayList<CollectionType>
) : RecyclerView.Adapter<ShopHomepageAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItemCount returns 10 for an empty list, so without this check binding a placeholder
        // position would index past the end of the list.
        if (list.size > 0) {
            val itemsCart = list[position]
            holder.bindItems(itemsCart, context)
        }
    }

    // Shows 10 placeholder cards while the list is still empty
    override fun getItemCount(): Int {
        return if (list.size == 0) 10 else list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // RecyclerView attaches the card itself, so it is inflated without attaching it to the
        // parent.
        val view: View =
            parent.inflate(R.layout.image_card_view, false)

        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(
            collectionType: CollectionType,
            context: Context
        ) {
            GBImageLoader.get(context).setImage(
                itemView.findViewById<View>(R.id.imageView) as ImageView,
                collectionType.getCollectionImageURL(),
                context
            )
        }
    }
}
