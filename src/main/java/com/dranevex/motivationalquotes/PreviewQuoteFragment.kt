/*
 * Shows one quote image full-size on a pager page: newInstance puts the image name into the
 * fragment arguments, and onViewCreated loads the matching bundled .webp asset with Picasso,
 * hiding the progress bar once it arrives. Without an argument the name falls back to
 * PreviewScreenData.currentImg, and each created page writes its own name back there.
 */
package com.dranevex.motivationalquotes

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class PreviewQuoteFragment : Fragment() {
    companion object {
        /**
         * Passing the name through arguments lets Android re-create the fragment with the same
         * image after a configuration change or process restart.
         */
        fun newInstance(img: String): Fragment {
            val fragment = PreviewQuoteFragment()
            val args = Bundle()
            args.putString("image", img)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_preview_quote, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val imageView: ImageView = view.findViewById(R.id.previewImageView)
        val img = arguments?.getString("image") ?: PreviewScreenData.currentImg
        Picasso.get().load(Uri.parse("file:///android_asset/$img.webp")).into(imageView, object: Callback {
            override fun onSuccess() {
                // The null check lets this run on layouts that have no progressBar, and after the
                // pager has dropped this page's view.
                if(this@PreviewQuoteFragment.view?.findViewById<ProgressBar?>(R.id.progressBar) != null) {
                    this@PreviewQuoteFragment.view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                }
            }

            // A failed load leaves the progress bar showing.
            override fun onError(e: Exception?) {
            }

        })

        Log.d("MQ", "Loading Image in preview fragment..."+img)
        // Holds the image of whichever page's view was created last.
        PreviewScreenData.currentImg = img
    }
}
