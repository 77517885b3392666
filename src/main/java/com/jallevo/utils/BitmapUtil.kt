package com.jallevo.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.ByteArrayOutputStream

object BitmapUtil {

    /** The longest side a picked picture keeps before it is sent to the server. */
    private const val MAX_SIDE = 800

    /** PNG bytes of a bitmap (for saving the invite poster). */
    fun bitmapToBytes(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }

    /** Decodes the picture behind [uri], scaled down so that its longest side is at most 800 px. */
    fun getBitmapFromUri(activity: Activity?, uri: Uri?): Bitmap {
        val resolver = activity!!.contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri!!).use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        return resolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, options) }
            ?: throw IllegalArgumentException("not a picture: $uri")
    }
}
