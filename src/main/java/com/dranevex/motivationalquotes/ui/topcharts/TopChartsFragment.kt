/*
 * Shows the trending quote images in a vertical staggered grid. The view model supplies two
 * LiveData streams, the trending list and the span count. Each observer caches its latest non-null
 * value in a field and calls loadRecyclerView. That method builds the grid only once both values
 * are known, so whichever value arrives second triggers the first build, and every later emission
 * rebuilds it. The observers are tied to viewLifecycleOwner, so they stop when the view is
 * destroyed.
 */
package com.dranevex.motivationalquotes.ui.topcharts

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dranevex.motivationalquotes.QuotesAdapter
import com.dranevex.motivationalquotes.R
import com.dranevex.motivationalquotes.viewmodel.MainViewModel

class TopChartsFragment : Fragment() {

    /**
     * This stays null until the first span-count emission, and loadRecyclerView treats null as not
     * ready.
     */
    private var localSpanCount: Int? = null
    private lateinit var fragContext: Context
    private lateinit var mainViewModel: MainViewModel

    private var localTopChartsQuotesList: List<String>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mainViewModel = ViewModelProvider.AndroidViewModelFactory(this.activity!!.application).create(
            MainViewModel::class.java)
        return inflater.inflate(R.layout.fragment_topcharts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The context is stored before the observers are registered, because loadRecyclerView
        // needs it to build the adapter.
        fragContext = view.context

        // getTrendingQuotes sets the list when it is called, so this observer receives it as soon
        // as the view lifecycle starts.
        mainViewModel.getTrendingQuotes().observe(viewLifecycleOwner, object : Observer<List<String>> {
            override fun onChanged(t: List<String>?) {
                if (t != null) {
                    localTopChartsQuotesList = t
                    loadRecyclerView()
                }
            }
        })

        mainViewModel.getSpanCount().observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(t: Int?) {
                if (t != null) {
                    localSpanCount = t
                    loadRecyclerView()
                }
            }
        })
    }

    private fun loadRecyclerView() {
        // toMutableList gives the adapter its own copy, separate from the cached list.
        val quotes = localTopChartsQuotesList?.toMutableList()
        val spanCount = localSpanCount

        if (quotes != null && spanCount != null) {
            val adapter = QuotesAdapter(fragContext, quotes, spanCount)
            val layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
            // The adapter and layout manager are both replaced on every call. A span-count change
            // from 2 to 3, for example, recreates the grid with three columns.
            requireView().findViewById<RecyclerView>(R.id.recyclerViewAll).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.recyclerViewAll).layoutManager = layoutManager
        }
    }

    override fun onResume() {
        super.onResume()
        mainViewModel.getSpanCount()
    }
}
