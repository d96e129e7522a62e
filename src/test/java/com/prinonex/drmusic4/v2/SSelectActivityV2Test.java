/*
 * Checks the gender screen. A tap stores the gender in the shared singleton and finishes the
 * screen. When INTENT_PARENT_ACTIVITY holds MainActivity's simple name, a pick sets result 212.
 * The guide popup is kept in a static field; it appears on the first launch and not on a later
 * one.
 */
package com.prinonex.drmusic4.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.prinonex.drmusic4.Activity.MainActivity;
import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.data.GenderType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The gender screen stores the tapped gender; its guide shows on the first opening only. */
@RunWith(RobolectricTestRunner.class)
public class SSelectActivityV2Test {

    @Test
    public void tappingWomanStoresGenderAndCloses() {
        // Starting from MAN means the WOMAN tap visibly changes the stored value.
        BluetoothDataSingleton.getInstance().setmGender(GenderType.MAN);
        SSelectActivityV2 activity = Robolectric.buildActivity(SSelectActivityV2.class).setup().get();

        activity.findViewById(R.id.ll_v2_sselect_woman).performClick();

        assertEquals(GenderType.WOMAN, BluetoothDataSingleton.getInstance().getmGender());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickAfterMainActivityOpenedItReturns212() {
        // The parent is named by its simple class name, not its full name, and the 212 result
        // depends on this extra.
        Intent intent = new Intent().putExtra("INTENT_PARENT_ACTIVITY", MainActivity.class.getSimpleName());
        SSelectActivityV2 activity = Robolectric.buildActivity(SSelectActivityV2.class, intent).setup().get();

        activity.findViewById(R.id.ll_v2_sselect_man).performClick();

        assertEquals(212, shadowOf(activity).getResultCode());
    }

    @Test
    public void guideShowsOnFirstOpeningOnly() {
        // The static field is cleared so the check sees this launch's popup, not one left over.
        SSelectActivityV2.changeSortPopUp = null;
        Robolectric.buildActivity(SSelectActivityV2.class).setup();
        // The main looper is drained so any work queued during setup, such as showing the guide,
        // has run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SSelectActivityV2.changeSortPopUp.isShowing());
        SSelectActivityV2.changeSortPopUp.dismiss();
        // Clearing the field again means a null after the second launch proves that launch made no
        // popup.
        SSelectActivityV2.changeSortPopUp = null;

        Robolectric.buildActivity(SSelectActivityV2.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // What marks the first opening outlives the first activity, so the second launch leaves
        // the field null.
        assertNull(SSelectActivityV2.changeSortPopUp);
    }
}
