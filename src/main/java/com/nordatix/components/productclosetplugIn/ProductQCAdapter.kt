package com.nordatix.components.productclosetplugin

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.nordatix.components.productclosetplugIn.R

import platform.caastle.com.caastleinfa.data.cache.GBImageLoader

internal class ProductQCAdapter(val context: Context, val imgUrls: ArrayList<String>? = null, val isProductDetails: Boolean = false) : RecyclerView.Adapter<ProductQCAdapter.ViewHolder>() {

    var screenWidth:Int = 0

     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.pagger_adapter_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list shows no items, so get(position) below only runs with a valid index.
        return imgUrls?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The context must be an Activity, or the cast below throws. Screen width is read again on
        // every bind.
        val displayMetrics = DisplayMetrics()

        (context as Activity).windowManager.defaultDisplay.getMetrics(
                displayMetrics)
        screenWidth = displayMetrics.widthPixels
        var computedHeightWidthRatio = 0.0
        if (isProductDetails) {
            // Width is screen width divided by 1.33: 1080 px gives 812 px. Height is a fixed 432
            // dp converted to pixels.
            computedHeightWidthRatio = screenWidth / 1.33
            var height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 432f, context.resources.displayMetrics).toInt()
            holder.imageView.layoutParams.height = height
        }else {
            // Width is screen width divided by 1.7: 1080 px gives 635 px. Height is a fixed 330
            // dp.
            computedHeightWidthRatio = screenWidth / 1.7
            var height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 330f, context.resources.displayMetrics).toInt()
            holder.imageView.layoutParams.height = height
        }
        val lp = holder.imageView.layoutParams
        lp.width = (computedHeightWidthRatio).toInt()


        holder.imageView.layoutParams = lp
        GBImageLoader.get(context)
            .setImageUrl(holder.imageView, imgUrls?.get(position), context)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView

        init {
            imageView = itemView.findViewById(R.id.imageView) as ImageView
        }
    }
}
