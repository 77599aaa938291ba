/*
 * Checks app launch: the launcher intent for the package must target the splash activity, which
 * starts nothing at first, then finishes on its own and starts the menu activity, whose layout
 * must exist when built from that intent.
 */
package com.welvenor.word_and_more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start: the launcher intent opens the splash, which hands over to the menu after 1.5 s. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherOpensSplashThenMenu() throws Exception {
        // Clears the noted clips and installs the shadow media provider, so any sound the splash
        // plays has a duration.
        Sonido.instalar();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.welvenor.word_and_more");
        assertNotNull(launch);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertNotNull(splash.findViewById(android.R.id.content));
        // Right after setup, nothing has been started yet.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Polls wall-clock time every 50 ms for up to 5 s until the splash finishes, and the
        // assertion below fails if it never does.
        long end = System.currentTimeMillis() + 5000;
        while (!splash.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
        assertNotNull((RelativeLayout) menu.findViewById(R.id.LayoutMenu));
    }
}
