/*
 * Supplies screen data. Quote lists, the span count and favourites come from MainRepository, while
 * the trending list and the day's quote come from AppData. Favourites are added and removed by
 * wrapping the image name in a Favourite. Each getter replaces its field with a newly built
 * LiveData, so callers should observe the object that is returned. The companion holds a
 * process-wide preview list and index. setPreviewData must run before getPreviewData, because the
 * list is lateinit and reading it first throws.
 */
package com.dranevex.motivationalquotes.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dranevex.motivationalquotes.AppData
import com.dranevex.motivationalquotes.database.Favourite
import com.dranevex.motivationalquotes.repository.MainRepository

class MainViewModel(application: Application) : AndroidViewModel(application) {

    private var allQuotesList: LiveData<List<String>> = MutableLiveData()
    private var trendingQuotesList: MutableLiveData<List<String>> = MutableLiveData()
    private var favQuotesList: LiveData<List<Favourite>> = MutableLiveData()

    private var spanCount: LiveData<Int> = MutableLiveData()
    private var mainRepository: MainRepository = MainRepository(application).getInstance()

    fun getSpanCount(): LiveData<Int> {
        val mediatedSpanCount = mainRepository.getSpanCount()
        // The map passes the source's current value through unchanged; if the repository emits 3,
        // this LiveData emits 3. A new mapped LiveData is created on every call.
        spanCount = Transformations.map(mediatedSpanCount) {
            mediatedSpanCount.value
        }
        return spanCount
    }

    fun getAllQuotes(): LiveData<List<String>> {
        val mediatedAllQuotes = mainRepository.getAllQuotes()
        allQuotesList = Transformations.map(mediatedAllQuotes) {
            android.util.Log.d("MQ", "Updating value in transformation in REPO")
            mediatedAllQuotes.value
        }
        // The mapped LiveData computes a value only once it has an active observer, so this
        // usually logs null.
        android.util.Log.d("MQ", "In here${allQuotesList.value?.size}")
        return allQuotesList
    }

    fun getTrendingQuotes(): MutableLiveData<List<String>> {
        // setValue must run on the main thread, and each call re-emits the list to any existing
        // observers.
        trendingQuotesList.value = AppData.getTopCharts()
        return trendingQuotesList
    }

    fun getTodaysQuotes(): String {
        return AppData.getTodaysQuotes()
    }

    fun getFavQuotes(): LiveData<List<Favourite>> {
        favQuotesList = mainRepository.getAllFav()
        return favQuotesList
    }

    fun addToFav(imgName: String) {
        // Add and remove both build a Favourite from the image name alone and pass it to the
        // repository.
        val favObj = Favourite(imgName)
        mainRepository.insert(favObj)
    }

    fun removeFromFav(imgName: String) {
        val favObj = Favourite(imgName)
        mainRepository.delete(favObj)
    }

    // Companion Object
    companion object {
        private lateinit var previewQuotesList: List<String>
        /**
         * The index defaults to 0 until setPreviewData is called.
         */
        private var previewQuotesIndex: Int = 0

        fun setPreviewData(imagesList: List<String>, index: Int) {
            previewQuotesList = imagesList
            previewQuotesIndex = index
        }

        fun getPreviewData(): List<String> {
            return previewQuotesList
        }

        fun getPreviewIndex(): Int {
            return previewQuotesIndex
        }
    }

}
