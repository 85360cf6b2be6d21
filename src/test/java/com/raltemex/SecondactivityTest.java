/*
 * Tests the connected remote screen against boxes reached through the Python module "script" run
 * by Chaquopy, with MediaStore answered by the Videos provider defined here. Each test opens
 * Secondactivity with the extras the list screen would pass and waits until the module holds a
 * connection. It then drives buttons, swipes, the keyboard dialog or the cast grid, and checks
 * what the boxes received by reading the record file. Every test ends by destroying the
 * controller, and the AirPlay test checks that this stops the web server and drops the connection.
 */
package com.raltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.chaquo.python.Python;
import com.chaquo.python.android.AndroidPlatform;

import fi.iki.elonen.SimpleWebServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SecondactivityTest extends AppTest {
    /** The phone's videos, as MediaStore answers. */
    public static class Videos extends ContentProvider {
        /**
         * The column order here must match the order of values in each row added by query.
         */
        static final String[] COLUMNS = {MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
        /**
         * This field is static, so a test sets it before the screen queries; the empty default
         * yields a cursor with no rows.
         */
        static String[] paths = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and sort order are ignored, and every query returns all the
            // configured paths.
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (int i = 0; i < paths.length; i++) {
                // The name is the part after the last slash, so ".../Movies/one.mp4" gives
                // "one.mp4".
                String name = paths[i].substring(paths[i].lastIndexOf('/') + 1);
                // The row index serves as the id, the file name fills both the display name and
                // the title, and the type, date, duration and size are fixed.
                cursor.addRow(new Object[]{name, i, paths[i], "video/mp4", 0, name, 1000, 10});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    static final String STORAGE = Environment.getExternalStorageDirectory().toString();
    private ActivityController<Secondactivity> controller;

    @Before
    public void phone() throws Exception {
        // Box CC offers MRP and AirPlay, and neither needs pairing, so the tests can connect
        // without credentials.
        boxes("[{'name':'Den','model':'Apple TV 4K','identifier':'CC','pin':'1111','services':"
                + "[{'protocol':'MRP','pairing':false},{'protocol':'AirPlay','pairing':false}]}]");
        // The provider is registered under the "media" authority, which is the one MediaStore
        // content URIs use.
        Robolectric.setupContentProvider(Videos.class, "media");
        Videos.paths = new String[]{STORAGE + "/Movies/one.mp4", STORAGE + "/DCIM/two.mp4"};
        // This static would otherwise carry a value from an earlier test in the same JVM.
        Secondactivity.titleofvideo = null;
        // Chaquopy may be started only once per process, and later tests reuse the running
        // interpreter.
        if (!Python.isStarted()) {
            Python.start(new AndroidPlatform(RuntimeEnvironment.getApplication()));
        }
        // These tests skip the list screen, so they set Listd.pyobj to the module themselves.
        Listd.pyobj = Python.getInstance().getModule("script");
    }

    private static boolean connected() {
        // The Python expression is evaluated through builtins.eval, and the result's string form
        // is "True" once the module's _atv holds a connection.
        return "True".equals(String.valueOf(Python.getInstance().getModule("builtins")
                .callAttr("eval", "__import__('script')._atv is not None")));
    }

    /** Opens the remote as Listd does once a service is chosen, and waits for the connection. */
    private Secondactivity connect(String service) throws Exception {
        // Only the id and servicetype extras are passed, with no credentials, to match a box whose
        // services need no pairing.
        controller = Robolectric.buildActivity(Secondactivity.class, new Intent(RuntimeEnvironment.getApplication(),
                Secondactivity.class).putExtra("id", "CC").putExtra("servicetype", service)).setup();
        waitFor(SecondactivityTest::connected);
        return controller.get();
    }

    private static List<String> sorted(List<String> values) {
        // Sorting in place lets the comparison ignore the order in which the commands reach the
        // record.
        Collections.sort(values);
        return values;
    }

    @Test
    public void remoteButtonsSendTheirCommands() throws Exception {
        Secondactivity remote = connect("MRP");
        View tab = remote.findViewById(R.id.remotelayout);
        assertEquals(View.VISIBLE, tab.getVisibility());
        // Sixteen clicks plus the long press on menu make 17 commands. Repeat arrives as
        // "set_repeat All" and the long press as "top_menu".
        for (int id : new int[]{R.id.upidbutton, R.id.rightidbutton, R.id.downidbutton, R.id.leftidbutton,
                R.id.okidbutton, R.id.plus, R.id.home, R.id.skippre, R.id.minus, R.id.skipnext, R.id.rev,
                R.id.paus, R.id.stop, R.id.forwa, R.id.repeat, R.id.menu}) {
            tab.findViewById(id).performClick();
        }
        tab.findViewById(R.id.menu).performLongClick();
        waitFor(() -> received("command").size() == 17);
        assertEquals(sorted(Arrays.asList("up", "right", "down", "left", "select", "volume_up", "home",
                "previous", "volume_down", "next", "skip_backward", "play_pause", "stop", "skip_forward",
                "set_repeat All", "menu", "top_menu")), sorted(received("command")));
        controller.destroy();
    }

    @Test
    public void touchpadAndKeyboardReachTheBox() throws Exception {
        Secondactivity remote = connect("Companion");
        click(remote, R.id.touchhand);
        View tab = remote.findViewById(R.id.touchlayout);
        assertEquals(View.VISIBLE, tab.getVisibility());
        View pad = tab.findViewById(R.id.linears);
        // These three swipes produce right, up (despite the 10 px sideways drift) and, for the 2
        // px move, select.
        IrRemoteTest.swipe(pad, 100, 100, 250, 100);
        IrRemoteTest.swipe(pad, 100, 300, 110, 150);
        IrRemoteTest.swipe(pad, 50, 50, 52, 50);
        tab.findViewById(R.id.home).performClick();
        tab.findViewById(R.id.menu).performClick();
        waitFor(() -> received("command").size() == 5);
        assertEquals(Arrays.asList("home", "menu", "right", "select", "up"), sorted(received("command")));
        IrRemoteTest.swipe(pad, 100, 300, 100, 150); // straight up: no select after it
        // The straight-up swipe adds exactly one command, and the check below confirms that it is
        // "up".
        waitFor(() -> received("command").size() == 6);

        click(remote, R.id.keyboard);
        AlertDialog keyboard = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) keyboard.findViewById(R.id.edit_text)).setText("hello box");
        keyboard.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> received("text").equals(List.of("hello box")));
        assertEquals("up", received("command").get(5));
        // Sending the text adds no command.
        assertEquals(6, received("command").size());

        click(remote, R.id.applaunch);
        // Opening the app launcher shows its layout and hides the touch tab.
        assertEquals(View.VISIBLE, remote.findViewById(R.id.applayout).getVisibility());
        assertEquals(View.GONE, tab.getVisibility());
        controller.destroy();
    }

    @Test
    public void airPlayCastsTheTappedVideoAndLeavingStopsTheServer() throws Exception {
        // The permission is granted before the screen opens, so the grid is filled on arrival.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Secondactivity cast = connect("AirPlay");
        assertEquals(View.VISIBLE, cast.findViewById(R.id.nowlayout).getVisibility());
        GridView grid = cast.findViewById(R.id.idGVcourses);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("two.mp4", grid.getAdapter().getItem(1).toString());
        // The test expects the served address to use port 8080.
        assertTrue(Secondactivity.url.endsWith(":8080"));
        click(cast, R.id.remoteremote);
        click(cast, R.id.nowplay);
        // Leaving the cast tab and coming back keeps two entries instead of adding a second copy.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 0);
        // Tapping item 1 casts the server address plus the file's path below external storage,
        // here "/DCIM/two.mp4".
        waitFor(() -> received("url").equals(List.of(Secondactivity.url + "/DCIM/two.mp4")));

        // The server field is private, so it is read by reflection before the activity goes away.
        Field field = Secondactivity.class.getDeclaredField("server");
        field.setAccessible(true);
        SimpleWebServer server = (SimpleWebServer) field.get(cast);
        controller.destroy();
        // Destroying the activity must stop the server and drop the box connection.
        assertFalse(server.isAlive());
        assertFalse(connected());
    }

    @Test
    public void castWithoutVideosOrPermissionSaysSo() throws Exception {
        // With no videos but with permission, opening the cast tab only shows a toast.
        Videos.paths = new String[]{};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(connect("MRP"), R.id.nowplay);
        assertEquals("No Videos Found In Internal Storage.", ShadowToast.getTextOfLatestToast());
        controller.destroy();

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Secondactivity remote = connect("MRP");
        click(remote, R.id.nowplay);
        String[] asked = shadowOf(remote).getLastRequestedPermission().requestedPermissions;
        // The test answers the permission request itself with a single denial, as if the user had
        // refused.
        remote.onRequestPermissionsResult(Secondactivity.PERMISSION_REQUEST_CODE, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Please Grant Storage Access Permission To Work This App Correctly..",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        controller.destroy();
    }
}
