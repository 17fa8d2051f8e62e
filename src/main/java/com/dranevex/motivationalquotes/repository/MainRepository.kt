/*
 * Gives the UI its data as LiveData: the Room favourites list, the bundled quote list and the grid
 * column count. The constructor opens the shared database and reads the span count from
 * preferences. Favourite inserts and deletes go through MainAsyncTask off the main thread.
 */
package com.dranevex.motivationalquotes.repository

import android.app.Application
import android.os.AsyncTask
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import com.dranevex.motivationalquotes.AppData
import com.dranevex.motivationalquotes.database.Favourite
import com.dranevex.motivationalquotes.database.FavouriteDao
import com.dranevex.motivationalquotes.database.FavouritesDatabase

class MainRepository(private var application: Application) {

    private var favouriteDao: FavouriteDao
    private var allQuotes: MutableLiveData<MutableList<String>> = MutableLiveData<MutableList<String>>()
    private var allFavQuotes: LiveData<List<Favourite>>
    private var spanCount: MutableLiveData<Int> = MutableLiveData<Int>(3)
    private var instance: MainRepository? = null

    init {
        favouriteDao = FavouritesDatabase.getInstance(application).favouriteDao()

        // Room re-emits this LiveData whenever the table changes, so MainAsyncTask writes reach
        // observers without a refetch.
        allFavQuotes = favouriteDao.getAll()
        allQuotes.setValue(ArrayList<String>())
        // Relies on spanCount's initializer having run; getSpanCount refreshes that same object
        // from preferences and returns it.
        spanCount = getSpanCount()
    }

    @Synchronized
    private fun createInstance() {
        if (instance == null) {
            instance = MainRepository(application)
        }
    }

    fun getInstance(): MainRepository {
        if (instance == null) {
            createInstance()
        }
        return instance!!
    }

    fun getSpanCount(): MutableLiveData<Int> {
        updateSpanCount()
        return spanCount
    }

    fun updateSpanCount() {
        // Stored as a string, so "4" becomes 4 and a missing value gives 2; a non-numeric string
        // throws NumberFormatException.
        spanCount.value=PreferenceManager.getDefaultSharedPreferences(application).getString("Grid Count", "2")?.toInt()!!
    }

    public fun insert(favourite: Favourite) {
        // Room rejects main-thread DAO calls by default, so each write runs in a new AsyncTask
        // whose operation string picks the DAO call.
        MainAsyncTask(this, favouriteDao, "Insert").execute(favourite)
    }

    public fun delete(favourite: Favourite) {
        MainAsyncTask(this, favouriteDao, "Delete").execute(favourite)
    }

    public fun getAllFav(): LiveData<List<Favourite>> {
        return allFavQuotes
    }
    class MainAsyncTask(
        mainRepository: MainRepository,
        favouriteDao: FavouriteDao,
        operationType: String
    ) : AsyncTask<Favourite, Void, Void>() {

        private var favRepo: MainRepository = mainRepository
        private var favDao: FavouriteDao = favouriteDao
        private var operation: String = operationType

        /**
         * Only params[0] is used; an unmatched operation does nothing.
         */
        override fun doInBackground(vararg params: Favourite): Void? {
            if (operation == "Insert") {
                if (favDao != null) {
                    favDao.insert(params[0])
                }
                Log.d("MQ", "Inserting value..." + favDao)
            } else if (operation == "Delete") {
                if (favDao != null) {
                    favDao.delete(params[0])
                }
            } else if (operation == "DeleteAll") {
                if (favDao != null) {
                    favDao.deleteAll()
                }
            }
            return null
        }

    }

    @Suppress("UNCHECKED_CAST")
    fun getAllQuotes(): LiveData<List<String>> {
        fetchAllQuotes()
        return allQuotes as LiveData<List<String>>
    }

    private fun fetchAllQuotes() {
        Log.d("MQ", "Fetching All Quotes")
        getLocalQuotes()
    }

    private fun getLocalQuotes() {
        // Appends in place without setting a new value; the safe call skips the add if the value
        // is null.
        allQuotes.value?.addAll(AppData.getAllQuotes(application))
    }

}
