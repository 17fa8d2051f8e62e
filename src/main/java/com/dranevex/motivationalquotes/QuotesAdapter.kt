/*
 * Binds a staggered grid of quote images with full-width native ad rows mixed in. Names are copied
 * into images with an empty string placed as an ad marker, which getItemViewType turns into ad
 * rows. onBindViewHolder either renders the shared NativeAd into an ad row or loads a quote image
 * with Picasso. Tapping a quote removes the markers and passes the plain list and tapped index to
 * MainViewModel before starting PreviewActivity.
 */
package com.dranevex.motivationalquotes

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dranevex.motivationalquotes.viewmodel.MainViewModel
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class QuotesAdapter(
        private val context: Context,
        private var imagesList: MutableList<String>,
        private val spanCount: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val QUOTES = 0
    private val NATIVE_AD = 1
    private val NATIVE_AD_INTERVAL = 7
    var nativeAd: NativeAd? = null
    private var images = mutableListOf<String>()

    init {
        images.clear()
        loadNativeAd()
    }

    fun updateDataSet(imagesList: MutableList<String>) {
        // Clears and refills the constructor's list in place, so a caller still holding that list
        // sees the new contents; images is then rebuilt from it.
        this.imagesList.clear()
        images.clear()

        this.imagesList.addAll(imagesList)
        loadNativeAd()
        notifyDataSetChanged()
    }

    private fun loadNativeAd() {
        // With spanCount 2 a marker goes before every 14th name: indices 0 to 13 are quotes, 14 is
        // the ad, and name 14 moves to 15.
        for(i in 0 until imagesList.size) {
            // an empty entry marks a native ad slot
            if(i > 0 && i % (NATIVE_AD_INTERVAL * spanCount) == 0)
                images.add("")
            images.add(imagesList[i])
        }
        // Each call creates and starts loading a new NativeAd, replacing the previous reference.
        nativeAd = NativeAd(context,context.getString(R.string.NATIVE_AD_ID))
        nativeAd?.loadAd()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == NATIVE_AD) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_native_ad, parent, false)
            NativeAdHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_all, parent, false)
            QuotesHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(holder.adapterPosition)
        if (viewType == NATIVE_AD) {
            holder as NativeAdHolder
            val layoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
            // Full span stretches the ad row across every column of the staggered grid.
            layoutParams.isFullSpan = true

            if(!nativeAd!!.isAdLoaded) return
            // The ad view is added only to an empty container, so a recycled ad row keeps its
            // rendered ad rather than stacking another.
            if (holder.linearLayoutNativeAd.getChildAt(0) == null) {
                val adView = NativeAdView.render(context, nativeAd)
                val params = holder.linearLayoutNativeAd.layoutParams as StaggeredGridLayoutManager.LayoutParams
                params.setMargins(0, 20, 0, 20)
                holder.linearLayoutNativeAd.addView(adView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800))
            }

        }else {
            holder as QuotesHolder
            val uri = when {
                images[position].contains("https://") -> Uri.parse(images[position])
                else -> Uri.parse("file:///android_asset/${images[position]}.webp")
            }
            Picasso.get().load(uri).fit().into(holder.imageViewQuote, object : Callback {
                override fun onSuccess() {
                    holder.progressBar.visibility = View.GONE
                }

                override fun onError(e: Exception?) {
                }
            })
            holder.imageViewQuote.setOnClickListener {
                openPreviewScreen(position)
            }
        }
    }

    override fun getItemCount() = images.size

    override fun getItemViewType(position: Int) = if (images[position] == "") NATIVE_AD else QUOTES

    private fun openPreviewScreen(index: Int) {
        val img = images[index]
        val imagesList = images.toMutableList()
        // Once the markers are removed, positions match the preview pager's list; indexOf takes
        // the first match, so a duplicate name opens at its first occurrence.
        imagesList.removeAll { str ->
            str == ""
        }
        MainViewModel.setPreviewData(imagesList, imagesList.indexOf(img))
        context.startActivity(Intent(context, PreviewActivity::class.java))
    }
}
