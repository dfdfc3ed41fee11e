/*
 * A Glide transformation that crops a bitmap to its centered square and paints it as an
 * anti-aliased circle. transform hands off to circleCrop, while equals, hashCode and
 * updateDiskCacheKey all rest on one fixed id string, so Glide treats every instance as the same
 * transformation in its caches.
 */
package com.jallelin.common.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide 圆形图像
 */
class CircleCropTransform : BitmapTransformation() {
    private val version = 1
    private val id = "com.jallelin.common.ccc.utils.CircleGlideTransform.${version}"
    private val idBytes = id.toByteArray(Key.CHARSET)

    private fun circleCrop(pool: BitmapPool, source: Bitmap?): Bitmap? {
        if (source == null) return null

        // The square side is the shorter edge, and outWidth/outHeight are not used: a 200x100
        // source gives size 100, x = 50, y = 0, and a 100x100 result.
        val size = Math.min(source.width, source.height)

        val x = (source.width - size) / 2
        val y = (source.height - size) / 2

        // TODO this could be acquired from the pool too
        val squared = Bitmap.createBitmap(source, x, y, size, size)

        var result: Bitmap? = pool.get(size, size, Bitmap.Config.ARGB_8888)
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas(result!!)
        val paint = Paint()
        // The CLAMP shader supplies the square's pixels, and drawCircle with radius size/2 at the
        // center fills only the inscribed disc.
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val r = size / 2f
        canvas.drawCircle(r, r, r, paint)
        return result
    }

    override fun equals(other: Any?): Boolean {
        return other is CircleCropTransform
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        return circleCrop(pool, toTransform)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(idBytes)
    }
}
