// Stand-in for the magicshow library (not served here): the filters offered in the lists.
package com.zero.magicshow.common.utils

import com.zero.magicshow.core.filter.utils.MagicFilterType

object Constants {
    @JvmField
    val FILTER_TYPES = MagicFilterType.values().copyOfRange(0, MagicFilterType.IMAGE_ADJUST.ordinal)
}
