// Stand-in for the magicshow countdown view (not served here): shows the seconds left, one a
// second, and calls onFinish at zero.
package com.zero.magicshow.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class CountdownView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private var listener: Listener? = null

    interface Listener {
        fun onFinish()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setSecond(second: String) {
        text = second
    }

    fun downSecond(second: Int) {
        setSecond(second.toString())
        postDelayed({ if (second > 1) downSecond(second - 1) else listener?.onFinish() }, 1000)
    }
}
