/*
 * Declares an empty singleton object with no members.
 */
package com.dranevex.motivationalquotes.firebase

object FirebaseStorageHandler {
}
