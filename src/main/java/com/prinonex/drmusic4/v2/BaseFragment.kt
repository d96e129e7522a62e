/*
 * Sets up the host activity's action bar while a subclass fragment is started and undoes the
 * back-button part when it stops. Subclasses that are also HasToolbar get their toolbar installed
 * as the support action bar. HasBackButton subclasses get titleRes as the title, or an empty title
 * when it is null, plus an up arrow; onStop restores the app name and removes the arrow. The host
 * must be an AppCompatActivity or the casts throw.
 */
package com.prinonex.drmusic4.v2

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prinonex.drmusic4.R

abstract class BaseFragment : Fragment() {

    /**
     * @return The string resource id of the title to be displayed when using [HasBackButton]
     */
    abstract val titleRes: Int?

    override fun onStart() {
        super.onStart()
        if (this is HasToolbar) {
            with(requireActivity() as AppCompatActivity) {
                setSupportActionBar(this@BaseFragment.toolbar)
            }
        }
        if (this is HasBackButton) {
            with(requireActivity() as AppCompatActivity) {
                supportActionBar?.title = if (titleRes != null) context?.getString(titleRes!!) else ""
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (this is HasToolbar) {
        }
        if (this is HasBackButton) {
            with(requireActivity() as AppCompatActivity) {
                supportActionBar?.title = context?.getString(R.string.app_name)
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
            }
        }
    }
}
