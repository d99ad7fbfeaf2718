/*
 * Checks how the app starts. The launch intent resolves to SplashActivity, and after four seconds
 * of main-looper time the splash has started MainActivity, whose bottom navigation has four items
 * with home selected.
 */
package com.dorralor.interestwatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.dorralor.interestwatch.main.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The launcher opens the splash ad, and when it times over the main screen shows. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsSplashThenMainWithFourTabs() throws Exception {
        // resolveActivity on the package's launch intent shows which activity the manifest marks
        // as the launcher.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        ResolveInfo info = context().getPackageManager().resolveActivity(launch, 0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // idleFor runs every task posted within four seconds of looper time; the splash's start of
        // MainActivity must fall inside that span for the next assertion to find it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        assertEquals(4, navigation.getMenu().size());
        assertEquals(R.id.navigation_home, navigation.getSelectedItemId());
    }
}
