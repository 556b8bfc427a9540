package com.cymedor.ui.post

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import coil3.Image
import coil3.SingletonImageLoader
import coil3.asDrawable
import coil3.request.ImageRequest
import coil3.target.Target
import java.lang.ref.WeakReference

/**
 * Bridges Coil 3.x into Android's [Html.ImageGetter] API. Returns a placeholder
 * Drawable synchronously; once Coil's request succeeds, the loaded drawable is
 * placed inside it and the [TextView] is redrawn or re-laid out.
 *
 * [imageScale] shrinks the rendered image proportionally to the available width.
 *
 * [availWidthPx] is the explicit pixel width of the TextView's content area
 * (width minus horizontal padding). With [availWidthPx] = 0, the getter uses
 * the measured TextView width if there is one, otherwise the display width
 * minus 64.
 */
internal class CoilImageGetter(
    private val context: Context,
    private val tvRef: WeakReference<TextView>,
    private val imageScale: Float = 1f,
    private val availWidthPx: Int = 0,
) : Html.ImageGetter {
    override fun getDrawable(source: String): Drawable {
        val url = if (source.startsWith("//")) "https:$source" else source
        val wrap = WrapDrawable()
        val targetWidth = targetWidth()
        val ratio = ratioFromUrl(url)
        // Example: width 1000 and hint 1024x530 give 1000 * 0.5176 = 517. Without a hint the
        // placeholder is square.
        val placeholderHeight = (ratio?.let { targetWidth * it } ?: targetWidth.toFloat()).toInt().coerceAtLeast(1)
        wrap.setBounds(0, 0, targetWidth, placeholderHeight)

        val request = ImageRequest.Builder(context)
            .data(url)
            .target(object : Target {
                override fun onStart(placeholder: Image?) {}

                override fun onSuccess(result: Image) {
                    // The request holds no strong reference to the view, so a discarded TextView
                    // just drops the result.
                    val tv = tvRef.get() ?: return
                    val drawable = result.asDrawable(context.resources)
                    val finalHeight = if (ratio != null) {
                        placeholderHeight
                    } else {
                        // Intrinsic sizes can be -1 when a drawable has no size. Example: 800x400
                        // at width 1000 gives height 500.
                        val iw = drawable.intrinsicWidth.coerceAtLeast(1)
                        val ih = drawable.intrinsicHeight.coerceAtLeast(1)
                        (ih.toFloat() / iw * targetWidth).toInt().coerceAtLeast(1)
                    }
                    drawable.setBounds(0, 0, targetWidth, finalHeight)
                    wrap.inner = drawable
                    // Wrapper bounds still hold the placeholder height here, so with a size hint
                    // from the URL this branch is always taken.
                    if (finalHeight == wrap.bounds.height()) {
                        // Height unchanged: a redraw is enough.
                        tv.invalidate()
                    } else {
                        // Height changed: resetting the text forces a new layout.
                        wrap.setBounds(0, 0, targetWidth, finalHeight)
                        tv.text = tv.text
                    }
                }

                override fun onError(error: Image?) {}
            })
            .build()

        // The load is asynchronous, so the text lays out with placeholder bounds first.
        SingletonImageLoader.get(context).enqueue(request)
        return wrap
    }

    private fun targetWidth(): Int {
        val tv = tvRef.get()
        val raw = when {
            availWidthPx > 0 -> availWidthPx
            tv != null && tv.width > 0 -> tv.width - tv.paddingLeft - tv.paddingRight
            else -> context.resources.displayMetrics.widthPixels - 64
        }
        // Example: raw 1000 at scale 0.5 gives 500. The minimum of 1 keeps bounds positive even if
        // the display is narrower than 64 px.
        return (raw * imageScale).toInt().coerceAtLeast(1)
    }

    private fun ratioFromUrl(url: String): Float? {
        // Reads the size hint encoded in the file name, e.g. src_w_1024_h_530_img0.png,
        // and returns height / width.
        val match = SIZE_IN_URL.find(url) ?: return null
        val w = match.groupValues[1].toFloatOrNull() ?: return null
        val h = match.groupValues[2].toFloatOrNull() ?: return null
        // Zero sizes yield no ratio, which avoids division by zero and a zero-height placeholder.
        return if (w > 0f && h > 0f) h / w else null
    }

    /**
     * Drawable shell handed out synchronously; Coil's loaded Drawable is drawn
     * through it once it arrives.
     */
    private class WrapDrawable : Drawable() {
        var inner: Drawable? = null
        override fun draw(c: Canvas) { inner?.draw(c) }
        override fun setAlpha(alpha: Int) { inner?.alpha = alpha }
        override fun setColorFilter(cf: ColorFilter?) { inner?.colorFilter = cf }
        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSPARENT
        /**
         * The reserved area comes from bounds, so space is held before the image arrives.
         */
        override fun getIntrinsicWidth(): Int = bounds.width()
        override fun getIntrinsicHeight(): Int = bounds.height()
    }

    companion object {
        /**
         * Digits must be followed by "_" or ".", so a run that continues into other characters
         * does not match.
         */
        private val SIZE_IN_URL = Regex("_w_(\\d+)_h_(\\d+)[_.]")
    }
}
