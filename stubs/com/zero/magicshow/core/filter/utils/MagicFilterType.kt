// Stand-in for the magicshow library (not served here): the filter types, camera filters first,
// then the adjust types the editor uses.
package com.zero.magicshow.core.filter.utils

enum class MagicFilterType {
    NONE, ANTIQUE, WARM, COOL, SUNRISE, SUNSET, ROMANCE, SKETCH, NOSTALGIA,
    IMAGE_ADJUST, BRIGHTNESS, CONTRAST, EXPOSURE, HUE, SATURATION, SHARPEN
}
