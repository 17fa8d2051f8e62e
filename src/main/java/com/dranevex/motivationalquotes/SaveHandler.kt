package com.dranevex.motivationalquotes

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class SaveHandler {
    companion object {
        // Picasso holds a Target only weakly, so each pending one is kept here until it is called.
        private val targets = HashSet<Target>()
        fun save(context: Context, activity: Activity, url: String) {
            // Up to Android 10 writing to the shared Pictures folder needs the storage permission;
            // without it the user is asked, and taps save again once it is granted.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(
                    context, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0
                )
                return
            }
            // Loads the image from url and passes the resulting bitmap to saveImage.
            Picasso.get().load(url).into(object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    targets.remove(this)
                    saveImage(context, bitmap, Uri.parse(url).lastPathSegment!!.substringBefore("."))
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    targets.remove(this)
                    Log.d("MQ", "Saving image onBitmapFailed...")
                    Toast.makeText(context, "Could not save the image", Toast.LENGTH_SHORT).show()
                }
            }.also { targets.add(it) })
        }

        private fun saveImage(context: Context, bitmap: Bitmap?, name: String) {
            try {
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                dir.mkdirs()
                // The file is named after the quote, so saving the same quote again replaces it.
                val file = File(dir, "$name.jpg")
                val out = FileOutputStream(file)
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 90, out)
                out.close()
                // Makes the picture known to the media store, so that a gallery lists it.
                MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf("image/jpeg"), null)
                Toast.makeText(context, "Image saved to Pictures", Toast.LENGTH_SHORT).show()
            } catch (e: IOException) {
                e.printStackTrace()
                Toast.makeText(context, "Could not save the image", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
