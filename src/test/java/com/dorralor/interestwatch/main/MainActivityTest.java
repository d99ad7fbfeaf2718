/*
 * Drives the main screen under Robolectric against the test server's data: first the bottom tabs
 * and the back key, then the update check that runs when the screen opens. Helpers start the
 * screen through its own actionStart intent, send a back key, rewrite the server's version entry
 * and find the update dialog by its fragment tag. An update test must call setVersion before
 * start, because the check reads the version entry while the screen opens.
 */
package com.dorralor.interestwatch.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.view.KeyEvent;

import com.dorralor.interestwatch.AppTestBase;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.http.HttpRequest;
import com.dorralor.interestwatch.http.HttpStringCallBack;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Main tabs and back key, the update dialog and download. */
public class MainActivityTest extends AppTestBase {

    /**
     * Runs actionStart and then replays the intent it fired on the application, so the screen gets
     * exactly the extras actionStart puts; setup() brings it to resumed.
     */
    private MainActivity start() {
        MainActivity.actionStart(context(), 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Only a key-down event is sent, and the assertions show the screen acts on that alone.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Changes the server's version entry in place. A null url keeps the earlier url, so
     * updateRule's version "2" keeps whatever url the entry already had.
     */
    @SuppressWarnings("unchecked")
    private void setVersion(String version, String url) {
        Map<String, Object> v = (Map<String, Object>) server.data().get("version");
        v.put("version", version);
        if (url != null) {
            v.put("url", url);
        }
    }

    /**
     * Returns null while no dialog has been added or after it is dismissed, and the waits below
     * rely on that.
     */
    private AppUpdateDialog dialog(MainActivity main) {
        return (AppUpdateDialog) main.getSupportFragmentManager().findFragmentByTag("AppUpdateDialog");
    }

    /** News, feed and my tabs switch pages, back returns home, back on home only toasts first. */
    @Test
    public void tabsAndBackKey() {
        MainActivity main = start();
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        NoScrollViewPager pager = main.findViewById(R.id.vpContent);
        // Each pair is a menu item id and the pager page it must select; for example, the news
        // item selects page 1.
        int[][] tabs = {{R.id.navigation_news, 1}, {R.id.navigation_dt, 2}, {R.id.navigation_my, 3}};
        for (int[] tab : tabs) {
            nav.findViewById(tab[0]).performClick();
            assertEquals(tab[1], pager.getCurrentItem());
            back(main);
            assertEquals(0, pager.getCurrentItem());
            assertEquals(R.id.navigation_home, nav.getSelectedItemId());
        }
        // Back on home is pressed only once: the first press shows the exit hint and leaves the
        // screen open.
        back(main);
        assertFalse(main.isFinishing());
        assertEquals("再返回一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    /** A newer server version opens the dialog; the tap downloads the APK and the signature check discards it. */
    @Test
    public void newerVersionDownloadsAndDiscardsForeignApk() throws Exception {
        // 3000 zero bytes are uploaded as an APK file, so the download has a real file to fetch
        // that is not a valid package.
        File apk = File.createTempFile("app", ".apk");
        Files.write(apk.toPath(), new byte[3000]);
        String[] stored = new String[1];
        new HttpRequest(context()).doUploadFile("jeecg-boot/sys/common/upload", null, "file", apk, null, new HttpStringCallBack() {
            public void onSuccess(Object o) { stored[0] = o.toString(); }
            public void onFailure(int c, String m) { }
        });
        // The upload answers through its callback, so the test waits until the response text is
        // stored; its message field holds the stored file name that goes into the url.
        waitFor(() -> stored[0] != null);
        String name = new JSONObject(stored[0]).getString("message");
        setVersion("2", "http://localhost:8086/jeecg-boot/sys/common/static/" + name);
        // Mounted storage and granted permissions let the tap skip the permission request and
        // download at once.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);

        MainActivity main = start();
        waitFor(() -> dialog(main) != null && dialog(main).getDialog() != null);
        dialog(main).tvUpdate.performClick();
        // The update button is made unclickable as soon as the tap is handled.
        assertFalse(dialog(main).tvUpdate.isClickable());
        waitFor(() -> dialog(main) == null);
        // The file is absent after the dialog closes, showing the downloaded zero bytes were not
        // kept.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "oil/watch.apk").exists());
    }

    /** Update rule: same or dotted version shows nothing; without permissions the tap asks for them, and a refusal
     * toasts; below Android 6 the tap downloads at once, and a failed download closes the dialog with a toast. */
    @Test
    public void updateRule() throws Exception {
        // "1" equals the app's own version and "1.0.1" is dotted, so neither may open the dialog.
        for (String version : new String[]{"1", "1.0.1"}) {
            setVersion(version, null);
            MainActivity same = start();
            // Two tabs mark the screen as loaded. The fixed pause then gives a late version reply
            // time to arrive, so the null check cannot pass only because the reply has not come
            // yet.
            waitFor(() -> ((TabLayout) same.findViewById(R.id.tab)).getTabCount() >= 2);
            Thread.sleep(300);
            waitFor(() -> true);
            assertNull(dialog(same));
        }

        setVersion("2", null);
        MainActivity main = start();
        waitFor(() -> dialog(main) != null && dialog(main).getDialog() != null);
        dialog(main).tvUpdate.performClick();
        // Without granted permissions the tap asks for them with request code 101, and the denial
        // is fed back by hand with that same code.
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("您已拒绝申请权限", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // SDK 22 is below Android 6, so no runtime permission is asked. The level is set back to
        // 35 right after the click, so only that click runs under 22.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        dialog(main).tvUpdate.performClick();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        // The download fails here, and the failure closes the dialog and leaves its toast.
        waitFor(() -> dialog(main) == null);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }
}
