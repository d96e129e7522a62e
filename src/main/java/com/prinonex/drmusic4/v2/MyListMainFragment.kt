/*
 * Shows two selectable rows, each of which replaces the shared container with the record or the
 * weight fragment and pushes that change onto the back stack. It offers no toolbar of its own and
 * supplies a title resource. It answers the host activity's back query from the back-stack depth.
 * The two child fragments are created once per view creation and reused for every click until the
 * view is rebuilt.
 */
package com.prinonex.drmusic4.v2

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar

import com.prinonex.drmusic4.R

class MyListMainFragment : BaseFragment(), HasToolbar, MyListActivityV2Kotlin.IOnBackPressed {
    /**
     * With 0 or 1 back-stack entries it returns true, so the activity finishes. With 2 or more it
     * returns false, so default handling pops one entry. With no fragment manager, as when
     * detached, it also returns false.
     */
    override fun onBackPressed(): Boolean{
        var backStateCnt = fragmentManager?.backStackEntryCount
            Log.e("BJH","MyListMainFragment onBackPressed() : "+backStateCnt)
        if (backStateCnt != null) {
            Log.e("BJH","MyListMainFragment onBackPressed() 111 : ")
            if(backStateCnt < 2){
                Log.e("BJH","MyListMainFragment onBackPressed() 222 : ")
                return true
            }else{
                Log.e("BJH","MyListMainFragment onBackPressed() 333 : ")
                return false
            }
        } else {
            Log.e("BJH","MyListMainFragment onBackPressed() 4444 : ")
            Log.e("BJH","MyListMainFragment onBackPressed() 5555: ")
            return false
        }
    }

    /**
     * This is the same string resource the activity's adapter matches before adding a record
     * fragment.
     */
    override val titleRes: Int = R.string.example_5_title


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.mylist_main_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built once here, so repeated clicks reuse these same instances rather than creating new
        // ones.
        val recordFragment = MyListRecordFragment()
        val weightFragment = MyListWeightFragment()


        // fragmentManager is the host's manager, not childFragmentManager, so the replacement
        // targets the activity's container and back stack. The !! throws if the layout lacks this
        // row.
        this.view?.findViewById<LinearLayout>(R.id.ll_mylist_record_select)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val transaction = fragmentManager?.beginTransaction()

                // replace also removes this fragment from ll_mylist_container, and
                // addToBackStack(null) lets a back press restore it.
                transaction?.replace(R.id.ll_mylist_container, recordFragment)
                transaction?.addToBackStack(null)
                transaction?.commit()
            }
        })

        this.view?.findViewById<LinearLayout>(R.id.ll_mylist_weight_select)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val transaction = fragmentManager?.beginTransaction()

                transaction?.replace(R.id.ll_mylist_container, weightFragment)
                transaction?.addToBackStack(null)
                transaction?.commit()
            }
        })

    }

    /**
     * A null value tells HasToolbar users that this fragment has no toolbar of its own.
     */
    override val toolbar: Toolbar?
        get() = null

    override fun onStart() {
        super.onStart()

        val tag = "BJH"
        Log.e(tag, "onStart")

    }

    override fun onStop() {
        super.onStop()

        val tag = "BJH"
        Log.e(tag, "onStop")

    }
}
