/*
 * Robolectric tests for moving between screens: the bottom bar on each of the four screens, back
 * from Settings, and pressing back twice to exit. SCREENS, BARS and ITEMS are parallel arrays, so
 * screen s has bar BARS[s] and its own item ITEMS[s]. ItemID.Back is the shared static that
 * records which screen opened Settings.
 */
package com.valdarex.fastramcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @SuppressWarnings("unchecked")
    static final Class<? extends Activity>[] SCREENS = new Class[]{MainActivity.class, allapps.class, info.class, more.class};
    static final int[] BARS = {R.id.bottom_navigation, R.id.bottom_navigation4, R.id.bottom_navigation2, R.id.bottom_navigation3};
    static final int[] ITEMS = {R.id.Home, R.id.AppManager, R.id.Help, R.id.More};
    /** What each item opens; More opens Settings, except on the about screen, whose own item it is. */
    static final Class<?>[] OPENS = {MainActivity.class, allapps.class, info.class, Settings.class};

    @Test
    public void eachBottomBarItemOpensItsScreenAndTheCurrentOneDoesNothing() {
        // Granting storage first keeps the home screen from raising its permission request on
        // every build.
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int s = 0; s < SCREENS.length; s++) {
            for (int i = 0; i < ITEMS.length; i++) {
                // Back is static and outlives each screen, so it is reset before every tap to show
                // that only a Settings tap sets it.
                ItemID.Back = 0;
                Activity screen = Robolectric.buildActivity(SCREENS[s]).setup().get();
                ((BottomNavigationView) screen.findViewById(BARS[s])).setSelectedItemId(ITEMS[i]);
                Intent opened = shadowOf(screen).getNextStartedActivity();
                if (i == s) {
                    assertNull(opened);
                    assertFalse(screen.isFinishing());
                } else {
                    assertEquals(OPENS[i].getName(), opened.getComponent().getClassName());
                    assertTrue(screen.isFinishing());
                    // Opening Settings records s + 1, which is 1 for home, 2 for the app manager
                    // and 3 for info. The about screen never records a value, because More is its
                    // own item.
                    assertEquals(OPENS[i] == Settings.class ? s + 1 : 0, ItemID.Back);
                }
            }
        }
    }

    @Test
    public void backInSettingsReturnsToTheScreenThatOpenedIt() {
        for (int back = 1; back <= 3; back++) {
            ItemID.Back = back;
            Settings settings = SettingsTest.open();
            settings.onBackPressed();
            // Back values 1 to 3 index OPENS from 0. The system back and the back_key preference
            // must both lead to the same screen.
            assertEquals(OPENS[back - 1].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
            assertTrue(settings.isFinishing());

            settings = SettingsTest.open();
            SettingsTest.tap(settings, "back_key");
            assertEquals(OPENS[back - 1].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void secondBackPressEmptiesTheCacheAndExits() throws Exception {
        // System.exit would end the test JVM, so this security manager turns it into an exception
        // that carries the status. It lets every other permission check pass, and it is removed in
        // finally.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            for (Class<? extends Activity> kind : SCREENS) {
                Activity screen = Robolectric.buildActivity(kind).setup().get();
                File cached = ScanTest.cacheFile(screen.getCacheDir());
                screen.onBackPressed();
                assertEquals("Press the back key again to exit!", ShadowToast.getTextOfLatestToast());
                // The first press only shows the toast, so the cache file stays and the screen
                // keeps running.
                assertTrue(cached.exists());
                assertFalse(screen.isFinishing());
                try {
                    screen.onBackPressed();
                    fail("no exit");
                } catch (SecurityException exit) {
                    assertEquals("exit 0", exit.getMessage());
                }
                // The second press must empty the cache and finish the screen by the time exit is
                // called with status 0.
                assertFalse(cached.exists());
                assertTrue(screen.isFinishing());
            }
        } finally {
            System.setSecurityManager(null);
        }
    }
}
