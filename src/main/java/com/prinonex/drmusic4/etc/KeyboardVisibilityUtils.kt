/*
 * Detects the soft keyboard by comparing the height of the window's visible display frame on each
 * global layout pass with the height seen on the pass before. A drop of more than 150 px reports
 * the keyboard as shown, with its height. A rise of more than 150 px reports it as hidden. The
 * listener is attached in the constructor and stays on the decor view's tree observer until
 * detachKeyboardListeners is called.
 */
package com.prinonex.drmusic4.etc

import android.graphics.Rect
import android.util.Log
import android.view.ViewTreeObserver
import android.view.Window

class KeyboardVisibilityUtils(
    private val window: Window?,
    private val onShowKeyboard: ((keyboardHeight: Int) -> Unit)? = null,
    private val onHideKeyboard: (() -> Unit)? = null) {

    private val MIN_KEYBOARD_HEIGHT_PX = 150

    private val windowVisibleDisplayFrame = Rect()
    private var lastVisibleDecorViewHeight: Int = 0

    private val onGlobalLayoutListener = object: ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            Log.e("DBG", "KeyboardVisibilityUtils 111111111111")
            window ?: return
            Log.e("DBG", "KeyboardVisibilityUtils 222222222")
            window?.decorView?.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame)
            val visibleDecorViewHeight = windowVisibleDisplayFrame.height()
            Log.e("DBG", "KeyboardVisibilityUtils 333333333 : $visibleDecorViewHeight")
            Log.e("DBG", "KeyboardVisibilityUtils 4444 : $lastVisibleDecorViewHeight")

            // The first pass only records a baseline, because there is no earlier height to
            // compare against.
            if (lastVisibleDecorViewHeight != 0) {
                if (lastVisibleDecorViewHeight > visibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX) {
                    // Keyboard height is the part of the decor view below the visible frame: a
                    // 2000 px decor view with the frame bottom at 1200 gives 800.
                    val currentKeyboardHeight = window!!.decorView.height - windowVisibleDisplayFrame.bottom
                    onShowKeyboard?.invoke(currentKeyboardHeight)
                } else if (lastVisibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX < visibleDecorViewHeight) {
                    onHideKeyboard?.invoke()
                }
            }

            lastVisibleDecorViewHeight = visibleDecorViewHeight
        }
    }

    init {
        if (window != null) {
            window?.decorView?.getViewTreeObserver()?.addOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }

    fun detachKeyboardListeners() {
        if (window != null) {
            window?.decorView?.getViewTreeObserver()
                ?.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }
}
