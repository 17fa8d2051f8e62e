/*
 * Holds the image and progress-bar views of one quote cell, looked up once when the holder is
 * created.
 */
package com.dranevex.motivationalquotes

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView

class QuotesHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    var imageViewQuote: ImageView = itemView.findViewById(R.id.imageViewQuote)
    var progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
}
