/*
 * Builds Glide requests that load a url (or any other model Glide accepts) into an ImageView,
 * optionally shaped by a bitmap transformation and backed by a placeholder. The shape-specific
 * entry points only choose a transformation and hand off to loadTransformed, which configures the
 * request and starts it with into. loadWithPlaceholder and loadCenterCrop build their own requests
 * instead. When both a resource id and a drawable are supplied, the resource id takes precedence
 * and the drawable is ignored.
 */
package com.jallelin.common.util

import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.annotation.DrawableRes

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

object ImageLoader {

    /**
     * 创建通用的 thumbnail 请求
     */
    private fun createTransformRequest(
        context: android.content.Context,
        url: Any?,
        loadTransform: BitmapTransformation
    ): RequestBuilder<Drawable> =
        Glide.with(context).load(url).transform(loadTransform)

    /**
     * Generates Java overloads so callers may omit the trailing error arguments; with neither
     * given, the request runs with no placeholder, fallback, error image or thumbnail.
     */
    @JvmOverloads
    fun loadTransformed(
        url: Any?,
        loadTransform: BitmapTransformation,
        imageView: ImageView,
        errorDrawable: Drawable? = null,
        @DrawableRes errorDefaultRes: Int? = null
    ) {
        val builder = Glide.with(imageView.context)
            .load(url)
            .transform(loadTransform)

        // 将 placeholder 与 error 设置为可空参数，并只有在非 null 时才调用
        if (errorDefaultRes != null) {
            // The same resource serves as the placeholder while loading, the fallback for a null
            // url and the error image on failure. It is also loaded as a thumbnail through
            // loadTransform, so it appears in the same shape as the final image.
            builder.placeholder(errorDefaultRes)
                .fallback(errorDefaultRes)
                .error(errorDefaultRes)
                .thumbnail(createTransformRequest(imageView.context, errorDefaultRes, loadTransform))
        } else if (errorDrawable != null) {
            builder.placeholder(errorDrawable)
                .fallback(errorDrawable)
                .error(errorDrawable)
                .thumbnail(createTransformRequest(imageView.context, errorDrawable, loadTransform))
        }

        builder.into(imageView)
    }

    /**
     * 将 errorDefaultRes 设为可空参数，允许传入 null
     */
    @JvmOverloads
    fun loadWithPlaceholder(url: Any?, imageView: ImageView?, @DrawableRes errorDefaultRes: Int? = null) {
        // A null view ends the call silently, without starting any request.
        if (imageView == null) return
        val builder = Glide.with(imageView.context).load(url)
        if (errorDefaultRes != null) {
            builder.placeholder(errorDefaultRes)
                .fallback(errorDefaultRes)
                .error(errorDefaultRes)
        }
        builder.into(imageView)
    }

    /**
     * Crops to a circle via CircleCropTransform and leaves all placeholder handling to
     * loadTransformed.
     */
    @JvmOverloads
    fun loadCircle(
        url: Any?,
        imageView: ImageView,
        errorDrawable: Drawable? = null,
        @DrawableRes errorDefaultRes: Int? = null
    ) = loadTransformed(url, CircleCropTransform(), imageView, errorDrawable, errorDefaultRes)


    @JvmOverloads
    fun loadCenterCrop(
        url: Any?,
        imageView: ImageView,
        overrideSize: Int? = null,
        errorDrawable: Drawable? = null,
        @DrawableRes errorDefaultRes: Int? = null
    ) {
        val builder = Glide.with(imageView.context)
            .load(url)
            .centerCrop()
        // Glide's single-argument override requests equal width and height, so 120 yields a
        // 120x120 centre-cropped image.
        overrideSize?.let { builder.override(it) }
        // Unlike loadTransformed, no thumbnail request is added here.
        if (errorDefaultRes != null) {
            builder.placeholder(errorDefaultRes).fallback(errorDefaultRes).error(errorDefaultRes)
        } else if (errorDrawable != null) {
            builder.placeholder(errorDrawable).fallback(errorDrawable).error(errorDrawable)
        }
        builder.into(imageView)
    }


    @JvmOverloads
    fun loadRoundedCorners(
        url: Any?,
        roundLeftTop: Float,
        roundRightTop: Float,
        roundRightBottom: Float,
        roundLeftBottom: Float,
        imageView: ImageView,
        errorDrawable: Drawable? = null,
        @DrawableRes errorDefaultRes: Int? = null
    ) {
        // Each corner takes its own value, which RoundedCornersTransform converts with
        // DensityUtil.dpToPx. square is false, so the aspect ratio is kept, while centre cropping
        // to the view stays on by default.
        val transformation = RoundedCornersTransform(
            roundLeftTop,
            roundRightTop,
            roundRightBottom,
            roundLeftBottom,
            false
        )
        loadTransformed(url, transformation, imageView, errorDrawable, errorDefaultRes)
    }


    @JvmOverloads
    fun loadRounded(
        url: Any?,
        imageView: ImageView,
        round: Float,
        errorDrawable: Drawable? = null,
        @DrawableRes errorDefaultRes: Int? = null
    ) {
        val transformation =
            RoundedCornersTransform(round, round, round, round, square = false)
        loadTransformed(url, transformation, imageView, errorDrawable, errorDefaultRes)
    }


    @JvmOverloads
    fun loadWithDefaultRounding(
        url: Any?,
        imageView: ImageView,
        errorDrawable: Drawable? = null,
        @DrawableRes errorDefaultRes: Int? = null
    ) {
        // 使用默认圆角，不裁剪为正方形
        val transformation =
            RoundedCornersTransform(square = false)
        // Relies on the transformation's default of 5 per corner before density conversion.
        loadTransformed(url, transformation, imageView, errorDrawable, errorDefaultRes)
    }
}
