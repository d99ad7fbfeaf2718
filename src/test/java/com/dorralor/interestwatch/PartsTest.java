/*
 * Checks four small parts inside activities built by Robolectric: ActivityTest lists touch
 * positions, ImageRequest formats image URLs and loads drawables through Glide, HttpRequest shows
 * a LoadingDialog while a request to the test backend runs, and MyRelativeLayout sizes the video
 * detail's player box. Tests that depend on network answers or Glide decoding wait through
 * waitFor, which idles the main looper until the condition holds.
 */
package com.dorralor.interestwatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.dorralor.interestwatch.home.videodetail.ActivityVideoDetail;
import com.dorralor.interestwatch.http.HttpRequest;
import com.dorralor.interestwatch.http.HttpStringCallBack;
import com.dorralor.interestwatch.image.ImageRequest;
import com.dorralor.interestwatch.my.activity.ActivityTest;
import com.dorralor.interestwatch.widget.LoadingDialog;
import com.dorralor.interestwatch.widget.MyRelativeLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;

/** The touch probe, ImageRequest, LoadingDialog and MyRelativeLayout. */
public class PartsTest extends AppTestBase {

    /**
     * Builds an event with down time, event time and meta state all 0 and sends it through
     * dispatchTouchEvent, so the view group's own touch handling receives it.
     */
    private static void touch(ViewGroup view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Each first-finger down adds its position; moves and a second finger add nothing. */
    @Test
    public void touchProbeListsFirstFingerDowns() {
        ActivityTest probe = Robolectric.buildActivity(ActivityTest.class).setup().get();
        LinearLayout area = probe.findViewById(R.id.llContainer);
        touch(area, MotionEvent.ACTION_DOWN, 10, 20);
        touch(area, MotionEvent.ACTION_MOVE, 15, 25);
        // The pointer index shifted into the action makes this a second-finger down. The expected
        // text therefore lists only the two ACTION_DOWN positions, 10:20 and 100:200, each
        // followed by a newline.
        touch(area, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 60);
        touch(area, MotionEvent.ACTION_UP, 15, 25);
        touch(area, MotionEvent.ACTION_DOWN, 100, 200);
        assertEquals("10:20\n100:200\n", ((TextView) probe.findViewById(R.id.tvShowText)).getText().toString());
    }

    /** Relative paths get the image host; drawables, files and GIFs with a loop count reach their views. */
    @Test
    public void imageRequestFormatsAndLoads() throws Exception {
        // Glide.tearDown drops Glide's singleton and its caches, so the loads below start from a
        // fresh instance.
        Glide.tearDown();
        ActivityTest host = Robolectric.buildActivity(ActivityTest.class).setup().get();
        ImageRequest images = new ImageRequest(host);
        // Absolute URLs pass through unchanged. A relative path gets the image host and a slash
        // whether or not it begins with one, which is why "/up/c.png" yields the double slash.
        assertEquals("https://a.b/c.png", images.format("https://a.b/c.png"));
        assertEquals("http://img.service.example//up/c.png", images.format("/up/c.png"));
        assertEquals("http://img.service.example//up/c.png", images.format("up/c.png"));

        // The decoded bytes are registered as the content stream for the icon_queen_one resource
        // URI, so the GIF load reads them instead of the packaged resource.
        byte[] gif = Base64.decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==", Base64.DEFAULT);
        shadowOf(host.getContentResolver()).registerInputStream(
                Uri.parse("android.resource://com.dorralor.interestwatch/mipmap/icon_queen_one"), new ByteArrayInputStream(gif));
        // Each view gets a fixed 40 by 40 size in the container, which gives Glide target
        // dimensions to load for.
        ImageView[] views = new ImageView[3];
        for (int i = 0; i < 3; i++) {
            views[i] = new ImageView(host);
            ((LinearLayout) host.findViewById(R.id.llContainer)).addView(views[i], new LinearLayout.LayoutParams(40, 40));
        }
        images.getDrawable(host, R.mipmap.icon_play, views[0]);
        images.getFile(host, new File("src/main/res/mipmap-xhdpi/icon_pause.png"), views[1]);
        images.getGif(host, R.mipmap.icon_queen_one, views[2], 2);
        // Glide decodes off the main thread, so the test idles the looper until all three views
        // hold a drawable.
        waitFor(() -> views[0].getDrawable() != null && views[1].getDrawable() != null && views[2].getDrawable() != null);
        GifDrawable drawable = (GifDrawable) views[2].getDrawable();
        // GifDrawable keeps its loop count in a private field, read by reflection to show that
        // getGif's last argument of 2 reached it.
        Field loops = GifDrawable.class.getDeclaredField("maxLoopCount");
        loops.setAccessible(true);
        assertEquals(2, loops.getInt(drawable));
    }

    /** A request with a loading message shows the dialog with it until the answer arrives. */
    @Test
    public void loadingDialogWhileRequestRuns() throws Exception {
        ActivityTest host = Robolectric.buildActivity(ActivityTest.class).setup().get();
        Object[] answer = new Object[1];
        // doPost with a message shows the dialog before it returns. The callback stores either the
        // result or the failure message, so answer stays null until the server replies.
        new HttpRequest(host).doPost("jeecg-boot/api/news/newsList", "正在加载", new JSONObject(), new HttpStringCallBack() {
            public void onSuccess(Object o) { answer[0] = o; }
            public void onFailure(int c, String m) { answer[0] = m; }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog);
        assertTrue(dialog.isShowing());
        assertNull(answer[0]);
        assertEquals("正在加载", ((TextView) dialog.findViewById(R.id.tvLoading)).getText().toString());
        // Once either callback has run, the dialog must already be dismissed.
        waitFor(() -> answer[0] != null);
        assertFalse(dialog.isShowing());
    }

    /** The video detail's player box keeps 16:9 at its measured width. */
    @Test
    public void videoBoxKeepsRatio() {
        ActivityTest host = Robolectric.buildActivity(ActivityTest.class).setup().get();
        // actionStart records the detail intent for id "101"; setup lays out the views, so the box
        // has a measured width.
        ActivityVideoDetail.actionStart(host, "101");
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityVideoDetail detail = Robolectric.buildActivity(ActivityVideoDetail.class, intent).setup().get();
        MyRelativeLayout box = detail.findViewById(R.id.myrlative);
        assertTrue(box.getWidth() > 0);
        // The expected height is width / 16 * 9, truncated: a width of 480 gives 270.
        assertEquals((int) (box.getWidth() / 16f * 9), box.getHeight());
    }
}
