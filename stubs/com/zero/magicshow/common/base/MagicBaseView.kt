// Stand-in for the magicshow library (not served here): the base of its rendering views.
package com.zero.magicshow.common.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.zero.magicshow.core.filter.utils.MagicFilterType

abstract class MagicBaseView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    enum class ScaleType { CENTER_INSIDE, CENTER_CROP, FIT_XY }

    var filterType = MagicFilterType.NONE
        protected set

    open fun setFilter(type: MagicFilterType?) {
        filterType = type ?: MagicFilterType.NONE
    }

    /**
     * Empty here; the library's GLSurfaceView puts its surface on top.
     */
    fun setZOrderOnTop(onTop: Boolean) {
    }
}
