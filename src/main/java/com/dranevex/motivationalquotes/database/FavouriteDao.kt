/*
 * Room DAO for the Favourites table, offering single-row insert and delete, a live list of all
 * rows, and a full clear.
 */
package com.dranevex.motivationalquotes.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface FavouriteDao {
    @Insert
    fun insert(favourite: Favourite)

    @Delete
    fun delete(favourite: Favourite)



    @Query("Select * From Favourites")
    fun getAll(): LiveData<List<Favourite>>
    @Query("DELETE FROM Favourites")
    fun deleteAll()
}
