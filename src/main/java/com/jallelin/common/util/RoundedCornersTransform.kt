/*
 * A Glide bitmap transformation that optionally centre-crops the bitmap to the target size and
 * optionally trims it to a centred square. It then paints the result through a rounded-rectangle
 * path, so the corners are left unpainted. The radii are converted once into the eight-value array
 * that Path.addRoundRect expects. That array and the two flags drive equals, hashCode and the disk
 * cache key.
 */
package com.jallelin.common.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

import java.security.MessageDigest

class RoundedCornersTransform(

    private var roundLeftTop: Float = 5f,
    private var roundRightTop: Float = 5f,
    private var roundRightBottom: Float = 5f,
    private var roundLeftBottom: Float = 5f,

    private val square: Boolean = true,
    private val centerCrop: Boolean = true
) : BitmapTransformation() {

    // 缓存 key
    private val version: Int = 1
    private val cacheKey: String =
        "com.jallelin.common.ccc.utils.RoundGlideTransform." + version
    private val cacheKeyBytes: ByteArray =
        cacheKey.toByteArray(Key.CHARSET)

    /**
     * Holds x and y radius pairs for the top-left, top-right, bottom-right and bottom-left
     * corners, in that order.
     */
    private var radii: FloatArray

    // 预计算不同圆角
    init {
        // Corner arguments are treated as dp and replaced by whole-pixel values before radii is
        // built, so equality compares converted pixels.
        roundLeftTop = DensityUtil.dpToPx(roundLeftTop).toFloat()
        roundRightTop = DensityUtil.dpToPx(roundRightTop).toFloat()
        roundRightBottom = DensityUtil.dpToPx(roundRightBottom).toFloat()
        roundLeftBottom = DensityUtil.dpToPx(roundLeftBottom).toFloat()
        radii = floatArrayOf(
            roundLeftTop, roundLeftTop,
            roundRightTop, roundRightTop,
            roundRightBottom, roundRightBottom,
            roundLeftBottom, roundLeftBottom
        )
    }

    private fun roundBitmap(pool: BitmapPool, bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null

        var w = bitmap.width
        var h = bitmap.height
        // Square mode trims to the shorter side, centred: a 300x200 bitmap gives w = h = 200 and a
        // source offset of (50, 0).
        if (square) {
            w = minOf(w, h)
            h = w
        }

        // 裁剪到目标尺寸
        val clipped =
            Bitmap.createBitmap(bitmap, (bitmap.width - w) / 2, (bitmap.height - h) / 2, w, h)

        val output = pool.get(w, h, Bitmap.Config.ARGB_8888)
            ?: Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(output)
        val paint = Paint()
        // The shader maps clipped from the output's origin, so filling the rounded path over the
        // full w x h rectangle copies the image and leaves the corners unpainted.
        paint.shader = BitmapShader(clipped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true

        val rect = RectF(0f, 0f, w.toFloat(), h.toFloat())
        val path = Path()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.drawPath(path, paint)

        return output
    }

    override fun equals(other: Any?): Boolean = other is RoundedCornersTransform &&
        other.radii.contentEquals(radii) && other.square == square && other.centerCrop == centerCrop

    override fun hashCode(): Int =
        ((cacheKey.hashCode() * 31 + radii.contentHashCode()) * 31 + square.hashCode()) * 31 +
            centerCrop.hashCode()

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap? {
        // With centerCrop, the bitmap is first scaled and cropped to outWidth x outHeight;
        // otherwise rounding works on the source at its own size.
        val result = if (centerCrop) {
            TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        } else {
            toTransform
        }
        return roundBitmap(pool, result)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKeyBytes)
        // Appending the radii and flags, e.g. "12.0,12.0,…;false;true", keeps disk-cache entries
        // of different shapes apart, since cacheKeyBytes is identical for every instance.
        messageDigest.update(
            (radii.joinToString(",") + ";" + square + ";" + centerCrop).toByteArray(Key.CHARSET)
        )
    }

}
