/*
 * Shows a feedback form whose submit button reads no field; it only shows a long thank-you toast
 * and closes the screen.
 */
package com.cyderel.film.camera.activity

import android.widget.Toast
import com.cyderel.film.camera.R
import com.cyderel.film.camera.base.BaseActivity
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_feedback
    }

    override fun init() {
        topBar.setTitle("给点建议")

        // The back button finishes directly instead of going through onBackPressed.
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        submit.setOnClickListener {
            Toast.makeText(this@FeedbackActivity, "谢谢您的宝贵建议~", Toast.LENGTH_LONG).show()
            finish()
        }
    }
}
