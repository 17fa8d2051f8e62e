/*
 * Shows the day's quote image. When the view is created it asks the view model for the day's image
 * name and loads the matching webp asset with Picasso. Once the image loads, the progress bar is
 * hidden and the image becomes tappable. A tap stores the image as the shared preview data and
 * only then starts PreviewActivity.
 */
package com.dranevex.motivationalquotes.ui.todaysselection

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dranevex.motivationalquotes.PreviewActivity
import com.dranevex.motivationalquotes.R
import com.dranevex.motivationalquotes.viewmodel.MainViewModel
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class TodaysSelectionFragment : Fragment() {

    private lateinit var mainViewModel: MainViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view model is created here so that it exists before onViewCreated asks it for the
        // day's quote.
        mainViewModel = ViewModelProvider.AndroidViewModelFactory(this.activity!!.application).create(
            MainViewModel::class.java)
        return inflater.inflate(R.layout.fragment_todays_selection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val todaysQuote = mainViewModel.getTodaysQuotes()
        loadTodaysSelection(todaysQuote)
    }

    private fun loadTodaysSelection(imageName: String) {
        Picasso.get()
            .load(Uri.parse("file:///android_asset/$imageName.webp"))
            .into(requireView().findViewById<ImageView>(R.id.imgTodaysSelection), object : Callback {
            override fun onSuccess() {
                // No view once the user has left the screen; then nothing is left to update.
                if (view?.findViewById<ProgressBar>(R.id.progressBar) != null) {
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

                    // The click listener is attached only after a successful load, so tapping an
                    // image that failed to load opens nothing.
                    requireView().findViewById<ImageView>(R.id.imgTodaysSelection).setOnClickListener {
                        openInPreview(imageName)
                    }
                }
            }

            override fun onError(e: Exception?) {
            }
        })
    }

    fun openInPreview(imgName: String) {
        // A one-item list with index 0 makes the preview show just this image, and it must be set
        // before the activity starts.
        MainViewModel.setPreviewData(mutableListOf(imgName), 0)
        val to = Intent(context, PreviewActivity::class.java)
        startActivity(to)
    }
}
