/*
 * Hosts the my-list screen. On creation it sets the layout, background and toolbar title, then
 * places either the record or the weight fragment in ll_mylist_container, depending on the
 * "menutype" extra. The back key is handed to whichever fragment in that container implements
 * IOnBackPressed, and that fragment's answer decides between finishing the activity and the
 * default back handling. The adapter field adds a record fragment over the container, with slide
 * animations, when its one recognised option is chosen.
 */
package com.prinonex.drmusic4.v2

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.prinonex.drmusic4.R
import com.prinonex.drmusic4.Ver2BaseActivity

class MyListActivityV2Kotlin : Ver2BaseActivity() {

    interface IOnBackPressed {
        fun onBackPressed(): Boolean
    }

    override fun onBackPressed() {
        (supportFragmentManager.findFragmentById(R.id.ll_mylist_container) as? IOnBackPressed)?.let {
            val shouldFinish =  it.onBackPressed()
            Log.e("BJH","it : "+shouldFinish)
            // A true answer finishes the activity outright. A false answer falls to the default
            // handling, which pops the fragment back stack while it has entries.
            if (shouldFinish) {
                finish()
            } else {
                super.onBackPressed()
            }

        }
    }


    /**
     * Only an option whose titleRes is example_5_title is handled, and any other throws
     * IllegalArgumentException. The record fragment is added on top rather than replacing, and its
     * class name is both its tag and its back-stack name.
     */
    private val examplesAdapter = HomeOptionsAdapter { option ->
        when (option.titleRes) {
            R.string.example_5_title -> {
                val fragment = MyListRecordFragment()
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_up, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_down)
                    .add(R.id.ll_mylist_container, fragment, fragment.javaClass.simpleName)
                    .addToBackStack(fragment.javaClass.simpleName)
                    .commit()
            }
            else -> throw IllegalArgumentException()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.v2_activity_mylist)


        // A missing extra reads as 0 and selects the weight fragment, while any non-zero value
        // selects the record fragment.
        val menuType = intent.getIntExtra("menutype", 0)

        val window: Window? = window
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        val baseLayout = findViewById<LinearLayout>(R.id.fullView)
        baseLayout.setBackgroundColor(baseContext.getColorCompat(R.color.v2_main_default_background))

        setToolbarTitle(getString(R.string.v2_menu_titlebar_mylist_activity))

        val parentView = findViewById<LinearLayout>(R.id.fullView)
        val ivBaseConfigurationButton =
            parentView.findViewById<ImageView>(R.id.iv_basetoolbar_navi)
        // The toolbar navigation image closes the activity directly, without asking the fragment
        // through onBackPressed.
        ivBaseConfigurationButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view_: View) {
                Log.e("BJH", " ivBaseConfigurationButton!!!!!! ")
                finish()
            }
        })

        val initialFragment:Fragment
        initialFragment = if(menuType != 0) {MyListRecordFragment()
        } else { MyListWeightFragment()
        }

        // After a configuration change the fragment manager has already restored the fragment
        // and its back-stack entry.
        if (savedInstanceState == null) initialFragment.let {
            with(supportFragmentManager.beginTransaction()) {
                replace(R.id.ll_mylist_container, it)
                // Pushing even the first fragment makes backStackEntryCount 1 while it alone is
                // shown.
                addToBackStack(null)
                commit()
            }
        }


    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up/home goes through onBackPressed, so it follows the same fragment-driven decision
            // as the hardware back key.
            android.R.id.home -> {
                onBackPressed()

                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
