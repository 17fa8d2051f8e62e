/*
 * Shows every quote string in a vertical staggered grid whose column count comes from the view
 * model. Two LiveData observers, one for the quote list and one for the span count, each store
 * their value in a field. loadRecyclerView builds the adapter and layout manager only once both
 * fields are non-null, so whichever value arrives second triggers the first display. After that,
 * new quote lists go into the existing adapter through updateDataSet, while every span-count
 * change rebuilds the grid. mainViewModel must be assigned in onCreateView before onViewCreated
 * subscribes.
 */
package com.dranevex.motivationalquotes.ui.all

import android.content.Context
import android.os.Bundle
import android.util.Log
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

class AllFragment : Fragment() {

    private lateinit var fragContext: Context
    private lateinit var mainViewModel: MainViewModel
    /**
     * Null means no list has arrived yet. The observer uses this to send the first list to
     * loadRecyclerView and later lists to updateRecyclerAdapter.
     */
    private var localAllQuotesList: MutableList<String>? = null
    private var localSpanCount: Int? = null
    private var quotesAdapter: QuotesAdapter? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        mainViewModel = activity!!.application.let {
            ViewModelProvider.AndroidViewModelFactory(it).create(MainViewModel::class.java)
        }

        return inflater.inflate(R.layout.fragment_all, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragContext = view.context

        mainViewModel.getAllQuotes().observe(viewLifecycleOwner, object : Observer<List<String>> {
            override fun onChanged(it: List<String>?) {
                if(it != null){
                    Log.d("MQ", "Updating local Quotes in Fragment")
                    // For example, a first list of 10 quotes is stored and loaded, which shows
                    // nothing until the span count is known. A later list of 12 takes the update
                    // path instead.
                    if(localAllQuotesList == null){
                        localAllQuotesList = it.toMutableList()
                        loadRecyclerView()
                    }else{
                        Log.d("MQ", "Updating firebase quotes in Fragment...${localAllQuotesList!!.size}")
                        localAllQuotesList = it.toMutableList()
                        updateRecyclerAdapter()
                    }
                }else{
                    Log.d("MQ", "Null Received in All Fragments")
                }
            }
        })

        mainViewModel.getSpanCount().observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(it: Int?) {
                if(it != null){
                    localSpanCount = it
                    loadRecyclerView()
                }
            }
        })
    }

    private fun loadRecyclerView(){
        if(localAllQuotesList != null && localSpanCount != null){
            // The adapter gets a new list built from the field, so reassigning localAllQuotesList
            // later does not change the adapter's list.
            quotesAdapter = QuotesAdapter(fragContext, localAllQuotesList!!.toMutableList(), localSpanCount!!)
            val staggeredGridLayoutManager = StaggeredGridLayoutManager(localSpanCount!!, StaggeredGridLayoutManager.VERTICAL)
            requireView().findViewById<RecyclerView>(R.id.recyclerViewAll).adapter = quotesAdapter
            requireView().findViewById<RecyclerView>(R.id.recyclerViewAll).layoutManager = staggeredGridLayoutManager
        }
    }

    private fun updateRecyclerAdapter(){
        Log.d("MQ", "Updating recycler view...")
        // If the span count has not arrived yet, quotesAdapter is still null and the safe call
        // skips the update. The stored list is still used when loadRecyclerView finally runs.
        quotesAdapter?.updateDataSet(localAllQuotesList!!)
    }

    override fun onResume() {
        super.onResume()
        mainViewModel.getSpanCount()
    }

}
