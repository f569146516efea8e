/*
 * Displays the drawable scaled to cover the whole padded area through a custom image matrix,
 * rebuilt after every layout. The constructors switch to MATRIX scale type so the view draws with
 * that matrix instead of fitting the image itself. Horizontal overflow is split evenly between
 * both sides, while vertical overflow hangs below the view and is cut off at its bottom edge.
 */
package com.quanero.android.common.custom_views

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import android.util.AttributeSet
import android.widget.ImageView

class BottomCropImageView : AppCompatImageView {

    constructor(context: Context) : super(context) {
        scaleType = ImageView.ScaleType.MATRIX
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        scaleType = ImageView.ScaleType.MATRIX
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        scaleType = ImageView.ScaleType.MATRIX
    }

    // Scales the drawable to fill the view and centers any horizontal overflow
    private fun cropToBottom() {

        val d = drawable ?: return

        val matrix = imageMatrix
        val viewWidth = width - paddingRight - paddingLeft
        val viewHeight = height - paddingTop - paddingBottom
        val drawableWidth = d.intrinsicWidth
        val drawableHeight = d.intrinsicHeight
        val scale: Float

        // Compares aspect ratios by cross-multiplying: a 300x300 drawable in a 100x200 view gives
        // 60000 > 30000, so the height is fitted with scale 200/300.
        if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
            scale = viewHeight.toFloat() / drawableHeight.toFloat()
        } else {
            scale = viewWidth.toFloat() / drawableWidth.toFloat()
        }

        matrix.setScale(scale, scale)

        val croppedWidth = drawableWidth * scale
        if (croppedWidth > viewWidth) {
            // In that example the scaled width is 200, so the image moves left by 50 and the
            // middle 100 pixels stay visible.
            matrix.postTranslate(-(croppedWidth - viewWidth) / 2, 0F)
        }

        imageMatrix = matrix
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        cropToBottom()
    }

}
