/*
 * Shares an image by URL. Picasso downloads it into a Target, and the bitmap is written as a JPEG
 * into the external cache directory. A FileProvider content URI for that file is then sent through
 * the system share chooser. Each target stays in the set from the start of its load until either
 * callback runs.
 */
package com.dranevex.motivationalquotes

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ShareHandler {
    companion object {
        // Picasso holds a Target only weakly, so each pending one is kept here until it is called.
        private val targets = HashSet<Target>()
        fun share(context: Context, url: String) {
            Picasso.get().load(url).into(object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    targets.remove(this)
                    shareImage(context, bitmap)
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    targets.remove(this)
                    Log.d("MQ", "Sharing image onBitmapFailed...")
                }

            }.also { targets.add(it) })
        }

        private fun shareImage(context: Context, bitmap: Bitmap?) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_STREAM, getUriForBitmap(context, bitmap))
            context.startActivity(Intent.createChooser(intent, "Share Image"))
        }

        private fun getUriForBitmap(context: Context, bmp: Bitmap?): Uri? {
            var bmpUri: Uri? = null
            try {
                // The millisecond timestamp gives each share its own file name; nothing here
                // deletes these files.
                val file = File(context.externalCacheDir, System.currentTimeMillis().toString() + ".jpg")
                val out = FileOutputStream(file)
                // JPEG at quality 90; a null bitmap writes nothing and leaves an empty file.
                bmp?.compress(Bitmap.CompressFormat.JPEG, 90, out)
                out.close()
                // A content URI from the app's FileProvider, which the receiving app may read.
                bmpUri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            } catch (e: IOException) {
                // After an IOException the URI stays null, and shareImage still sends the intent
                // with a null stream extra.
                e.printStackTrace()

                Log.d("MQ", "Sharing image getUriForBitmap...")
            }
            return bmpUri
        }
    }
}
