/*
 * Declares only a file-private constant holding the name Favourites.
 */
package com.dranevex.motivationalquotes.database

private val DATABASE = "Favourites"
