/*
 * Checks that one tap on a gender image in SSelectActivity stores that gender in the shared
 * BluetoothDataSingleton and finishes the screen. It also checks that result code 212 comes back
 * only when the intent names MainActivity as the parent.
 */
package com.prinonex.drmusic4.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.data.GenderType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One tap stores the gender and closes; MainActivity as parent gets 212. */
@RunWith(RobolectricTestRunner.class)
public class SSelectActivityTest {

    @Test
    public void tapStoresGenderAndReturns212ToMainActivity() {
        // The parent goes in as the simple class name under "INTENT_PARENT_ACTIVITY", so the
        // screen sees a plain string, not a class.
        Intent intent = new Intent().putExtra("INTENT_PARENT_ACTIVITY", MainActivity.class.getSimpleName());
        SSelectActivity activity = Robolectric.buildActivity(SSelectActivity.class, intent).setup().get();
        activity.iv_female.performClick();
        // The singleton is process-wide, so this reads whatever gender the click just wrote.
        assertEquals(GenderType.WOMAN, BluetoothDataSingleton.getInstance().getmGender());
        // shadowOf exposes the result code the activity set before it finished.
        assertEquals(212, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherCallerGetsNo212() {
        // No extra is given, so the screen has no named parent.
        SSelectActivity activity = Robolectric.buildActivity(SSelectActivity.class).setup().get();
        activity.iv_male.performClick();
        assertEquals(GenderType.MAN, BluetoothDataSingleton.getInstance().getmGender());
        // Without the parent extra the code stays at RESULT_CANCELED, the value an activity
        // reports unless another code is set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
