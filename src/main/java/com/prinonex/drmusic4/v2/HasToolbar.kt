/*
 * Lets a screen expose its own Toolbar, or null when it has none.
 */
package com.prinonex.drmusic4.v2

import androidx.appcompat.widget.Toolbar

interface HasToolbar {
    val toolbar: Toolbar?
}
