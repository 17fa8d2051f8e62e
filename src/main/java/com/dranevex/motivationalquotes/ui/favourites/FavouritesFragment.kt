/*
 * Shows the user's saved favourites as a vertical staggered grid of their imgName strings. When
 * there are none, a "no favourites" text view is shown instead. Like the all-quotes screen, it
 * keeps the latest favourites list and span count from two observers and draws only when both are
 * present. Here, though, any change to either value rebuilds the adapter and layout manager from
 * scratch instead of updating them in place.
 */
package com.dranevex.motivationalquotes.ui.favourites

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.dranevex.motivationalquotes.QuotesAdapter
import com.dranevex.motivationalquotes.R
import com.dranevex.motivationalquotes.database.Favourite
import com.dranevex.motivationalquotes.viewmodel.MainViewModel

class FavouritesFragment : Fragment() {

    private lateinit var mainViewModel: MainViewModel
    /**
     * Assigned in onViewCreated. loadRecyclerView asserts it is non-null, which holds because it
     * only runs from observers registered after this assignment.
     */
    var fragContext: Context? = null
    private var localFavQuotesList: List<Favourite>? = null
    private var localSpanCount: Int? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        mainViewModel = activity!!.application.let {
            ViewModelProvider.AndroidViewModelFactory(it).create(MainViewModel::class.java)
        }

        return inflater.inflate(R.layout.fragment_favourites, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragContext = view.context

        mainViewModel.getFavQuotes().observe(viewLifecycleOwner, object : Observer<List<Favourite>>{
            override fun onChanged(it: List<Favourite>?) {
                if(it != null){
                    localFavQuotesList = it
                    loadRecyclerView()
                }
            }
        })

        mainViewModel.getSpanCount().observe(viewLifecycleOwner, object : Observer<Int>{
            override fun onChanged(it: Int?) {
                if(it != null){
                    localSpanCount = it
                    loadRecyclerView()
                }
            }
        })
    }

    private fun loadRecyclerView(){
        if(localFavQuotesList != null && localSpanCount != null){
            // QuotesAdapter takes plain strings, so each Favourite is reduced to its imgName,
            // keeping the list order.
            val fqList = mutableListOf<String>()
            for(f in localFavQuotesList!!){
                fqList.add(f.imgName)
            }

            // With zero favourites the empty-state text becomes VISIBLE, but an adapter with an
            // empty list is still attached below. With one or more, the text is GONE.
            if(fqList.size > 0){
                requireView().findViewById<TextView>(R.id.TxtNoFav).visibility = View.GONE
            }else{
                requireView().findViewById<TextView>(R.id.TxtNoFav).visibility = View.VISIBLE
            }

            // A new adapter is created on every call and no reference is kept, so each update
            // replaces the whole grid content.
            val quotesAdapter = QuotesAdapter(fragContext!!, fqList.toMutableList(), localSpanCount!!)
            val staggeredGridLayoutManager = StaggeredGridLayoutManager(localSpanCount!!, StaggeredGridLayoutManager.VERTICAL)
            requireView().findViewById<RecyclerView>(R.id.recyclerViewAll).adapter = quotesAdapter
            requireView().findViewById<RecyclerView>(R.id.recyclerViewAll).layoutManager = staggeredGridLayoutManager
        }
    }

    override fun onResume() {
        super.onResume()
        mainViewModel.getSpanCount()
    }
}
