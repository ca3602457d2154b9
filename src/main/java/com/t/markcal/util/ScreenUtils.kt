/*
 * Converts dp to pixels with the display density, and reads the screen width in pixels.
 */
package com.t.markcal.util

import android.content.Context
import android.util.TypedValue

class ScreenUtils {
    companion object {
        fun dp2px(context: Context, dp: Int): Int {
            // toInt truncates, so at density 1.5, 5dp gives 7.5 and returns 7.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
        }

        fun getScreenWidth(context: Context): Int {
            return context.resources.displayMetrics.widthPixels
        }
    }
}
