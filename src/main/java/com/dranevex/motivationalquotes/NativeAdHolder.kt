/*
 * RecyclerView holder for a native ad row; it looks up the row's LinearLayoutNativeAd container
 * once, when the holder is created.
 */
package com.dranevex.motivationalquotes

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

class NativeAdHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var linearLayoutNativeAd : LinearLayout = itemView.findViewById(R.id.LinearLayoutNativeAd)

}
