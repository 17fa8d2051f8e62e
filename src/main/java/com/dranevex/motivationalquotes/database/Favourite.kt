/*
 * Room entity for the Favourites table, one row per favourite, keyed by its image name.
 */
package com.dranevex.motivationalquotes.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "Favourites")
data class Favourite(
    @PrimaryKey @ColumnInfo(name = "ImageName") val imgName: String
) {

}
