/*
 * Exposes the running Application as a static Context, set in onCreate; because the field is
 * lateinit, calling getContext before that throws.
 */
package com.cyderel.film.camera

import android.app.Application
import android.content.Context

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
    }

    companion object {
        private lateinit var context: Context

        @JvmStatic
        fun getContext(): Context = context
    }
}
