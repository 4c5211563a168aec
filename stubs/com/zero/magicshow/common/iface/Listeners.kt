// Stand-in for the magicshow camera/filter library (not served here): its listener interfaces.
package com.zero.magicshow.common.iface

import android.graphics.Bitmap

interface InitFilterListener {
    fun onInitFilter()
}

interface TakePhotoListener {
    fun onTakePhoto(bitmap: Bitmap?)
}
