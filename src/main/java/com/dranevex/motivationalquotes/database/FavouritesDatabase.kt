/*
 * Room database holding the single Favourite entity, exposed as a process-wide singleton that
 * hands out the DAO.
 */
package com.dranevex.motivationalquotes.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [Favourite::class], version = 1, exportSchema = false)
abstract class FavouritesDatabase : RoomDatabase() {
    abstract fun favouriteDao(): FavouriteDao


    companion object {
        /**
         * Volatile makes the write to instance visible to other threads, so the unlocked first
         * check never sees a stale null after a build.
         */
        @Volatile
        private var instance: FavouritesDatabase? = null

        fun getInstance(context: Context): FavouritesDatabase {
            // Double-checked locking so only one database gets built
            var database = instance
            if (database == null) {
                synchronized(this) {
                    // Re-read under the lock because another thread may have built the database
                    // while this one waited.
                    database = instance
                    if (database == null) {
                        database = buildDatabase(context)
                        instance = database
                    }
                }
            }

            return database!!
        }

        private fun buildDatabase(context: Context): FavouritesDatabase {
            // Opens the database file named Favourites at schema version 1.
            return Room.databaseBuilder(
                context,
                FavouritesDatabase::class.java, "Favourites"
            ).build()

        }

    }



}
