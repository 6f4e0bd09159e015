/*
 * Checks that BaseUnityPlayerActivity keeps CurrentActivity in step with its lifecycle. It also
 * checks that LocalStorage, once the activity is set up, stores, returns and deletes values.
 */
package com.melletia.plugin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melletia.plugin.util.LocalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseUnityPlayerActivityTest {

    @Test
    public void currentActivityFollowsLifecycle() {
        ActivityController<BaseUnityPlayerActivity> controller =
                Robolectric.buildActivity(BaseUnityPlayerActivity.class).setup();
        // setup runs through resume, so the activity is current and not paused.
        assertSame(controller.get(), CurrentActivity.get());
        assertFalse(CurrentActivity.isPaused());
        controller.pause();
        assertTrue(CurrentActivity.isPaused());
        controller.resume();
        assertFalse(CurrentActivity.isPaused());
    }

    @Test
    public void localStorageKeepsAndDeletesValues() {
        Robolectric.buildActivity(BaseUnityPlayerActivity.class).setup();
        // Missing keys read as the empty string and as false.
        assertEquals("", LocalStorage.GetString("k"));
        assertFalse(LocalStorage.GetBool("b"));
        LocalStorage.SetString("k", "20240101");
        LocalStorage.SetBool("b", true);
        assertEquals("20240101", LocalStorage.GetString("k"));
        assertTrue(LocalStorage.GetBool("b"));
        // After DeleteKey the key reads as missing again.
        LocalStorage.DeleteKey("k");
        assertEquals("", LocalStorage.GetString("k"));
    }
}
