package com.prinonex.drmusic4.v2

import androidx.annotation.StringRes

/**
 * Pairs a title and a subtitle, each given as an Android string resource id.
 */
data class ExampleItem(@StringRes val titleRes: Int, @StringRes val subtitleRes: Int)
