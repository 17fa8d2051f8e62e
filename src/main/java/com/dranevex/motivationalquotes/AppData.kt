/*
 * Supplies image names of the form motivational_quotes_N: the full set, shuffled unless the
 * Shuffle preference is off; a fixed top-chart subset; and one quote picked per day. The lists are
 * filled on first use into companion-level lists that last for the process. They are returned
 * directly, so every caller gets the same instance and the same order.
 */
package com.dranevex.motivationalquotes

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import kotlin.random.Random

class AppData {

    companion object {
        // Just change the TOTAL_QUOTES variable with total IMAGES
        private const val TOTAL_QUOTES = 113
        private lateinit var prefs: SharedPreferences
        private val allImages = ArrayList<String>()
        private val topChartImages = ArrayList<String>()

        private val topCharts = arrayOf(
            72,
            90,
            68,
            29,
            39,
            102,
            59,
            86,
            87,
            98,
            26,
            10,
            31,
            45,
            67,
            19,
            76,
            69,
            5,
            14,
            36,
            22,
            21,
            28,
            58,
            111,
            13,
            108,
            88,
            75
        )


        fun getAllQuotes(context: Context): List<String> {
            // Filled on the first call; after that the size matches the total and the same order
            // is returned. Numbering is 1-based, so i = 0 gives motivational_quotes_1.
            if (allImages.size != getTotalQuotes()) {
                for (i in 0 until getTotalQuotes()) {
                    allImages.add("motivational_quotes_${i + 1}")
                }
                prefs = PreferenceManager.getDefaultSharedPreferences(context)
                // Shuffle counts as on when the preference has never been set, and it is only read
                // while the list is first filled.
                if (prefs.getBoolean("Shuffle", true)) {
                    allImages.shuffle()
                }

            }

            return allImages

        }

        fun getTopCharts(): List<String> {
            // Entries keep the order of topCharts, so the first one is motivational_quotes_72.
            if (topChartImages.size != topCharts.size) {
                for (i in topCharts.indices) {
                    topChartImages.add("motivational_quotes_${topCharts[i]}")
                }
            }

            return topChartImages

        }


        fun getTodaysQuotes(): String {

            // In SimpleDateFormat, D is the day of the year and Y is the week year, so the
            // formatted string changes every day and contains only digits.
            val dateFormat = SimpleDateFormat("DDMMYYYY", Locale.getDefault())

            val calendar = Calendar.getInstance()
            val dateString = dateFormat.format(calendar.time)

            // Seeding from the date gives the same pick for every call on a given day. Because
            // nextInt's upper bound is exclusive, the result falls in 1..113.
            val random = Random(dateString.toLong())

            return "motivational_quotes_${
                random.nextInt(
                    1,
                    getTotalQuotes() + 1
                )
            }"

        }


        private fun getTotalQuotes(): Int {
            return TOTAL_QUOTES
        }

    }

}
