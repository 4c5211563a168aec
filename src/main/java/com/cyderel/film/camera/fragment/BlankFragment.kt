/*
 * Provides the base fragment with the fragment_blank layout and does no widget setup of its own.
 */
package com.cyderel.film.camera.fragment

import com.cyderel.film.camera.R
import com.cyderel.film.camera.base.BaseFragment

/**
 * A simple [Fragment] subclass.
 */
class BlankFragment : BaseFragment() {

    /**
     * 布局ID
     */
    override fun getLayoutId(): Int {
        // The Android build generates this resource ID from the fragment_blank layout file.
        return R.layout.fragment_blank
    }
    /**
     * 初始化控件
     */
    override fun initKotlinWidget() {

    }

}
