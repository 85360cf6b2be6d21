/*
 * Drives the device list screen from Home through Remote & Cast, with the boxes described as JSON
 * through AppTest.boxes. The tests cover listing boxes, the no-Wi-Fi alert, PIN pairing and
 * reusing the stored credentials, refusal of a short or wrong PIN, label order for unlabelled
 * services, and the fixed-PIN DMAP flow. Scan results arrive in the background, so the tests poll
 * with waitFor. Pairing results are read both from the intent that opens Secondactivity and from
 * DatabaseManager.
 */
package com.raltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.raltemex.adaptor_files.AppleTVDetails;
import com.raltemex.db.DatabaseManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ListdTest extends AppTest {
    /**
     * Box AA has two services, and only the first (MRP) needs pairing. Box BB has a single DMAP
     * service. Single quotes become double quotes in boxes().
     */
    static final String TWO_BOXES = "["
            + "{'name':'Living Room','model':'Apple TV 4K','identifier':'AA','pin':'4321','services':"
            + "[{'protocol':'MRP','pairing':true},{'protocol':'AirPlay','pairing':false}]},"
            + "{'name':'Bedroom','model':'Apple TV HD','identifier':'BB','pin':'1234','services':"
            + "[{'protocol':'DMAP','pairing':true}]}]";

    /** Home, Remote & Cast, then Start, with the phone on Wi-Fi or not. */
    private Listd scan(boolean wifi, String boxes) throws Exception {
        // The box file and the Wi-Fi state are both set before any screen opens, so the scan
        // started by the Start button sees them.
        boxes(boxes);
        wifi(wifi);
        HomeActivity home = home();
        click(home, R.id.remoteandcast);
        Listd listd = open(next(home));
        click(listd, R.id.scanbutton);
        return listd;
    }

    private static ListView list(Listd listd) {
        return listd.findViewById(R.id.list);
    }

    /** Chooses a box of the list, then one of its services. */
    private static void choose(Listd listd, int box, int service) throws InterruptedException {
        // The list has no adapter until scan results are set, so the test waits before clicking a
        // row.
        waitFor(() -> list(listd).getAdapter() != null);
        list(listd).performItemClick(null, box, 0);
        ((ListView) listd.findViewById(R.id.list_of_services)).performItemClick(null, service, 0);
        // A check that always holds idles the main looper once, so any dialog or intent posted by
        // the clicks is in place when this returns.
        waitFor(() -> true);
    }

    private static void enterPin(String pin) {
        // The latest dialog is taken to be the PIN prompt opened by choose.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void scanListsBoxesOrSaysNoneFound() throws Exception {
        Listd listd = scan(true, TWO_BOXES);
        waitFor(() -> list(listd).getAdapter() != null);
        assertEquals(2, list(listd).getAdapter().getCount());
        AppleTVDetails second = (AppleTVDetails) list(listd).getAdapter().getItem(1);
        assertEquals("Bedroom", second.getDeviceName());
        assertEquals("Apple TV HD", second.getModelName());
        // Passing a null convertView makes the adapter build a fresh row view for position 0.
        View row = list(listd).getAdapter().getView(0, null, list(listd));
        assertEquals("Living Room", ((TextView) row.findViewById(R.id.tvname)).getText().toString());
        assertEquals("Apple TV 4K", ((TextView) row.findViewById(R.id.tvmodel)).getText().toString());

        // The same test scans again with an empty array. The result must be the "none found" text
        // and alert instead of a list.
        Listd empty = scan(true, "[]");
        waitFor(() -> empty.findViewById(R.id.textnofound).getVisibility() == View.VISIBLE);
        assertEquals("No any Apple TV device is discoverd in network",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void withoutWifiAlertsAndDoesNotScan() throws Exception {
        // pyo is cleared first so the final assertion can tell whether a scan set it.
        Listd.pyo = null;
        Listd listd = scan(false, TWO_BOXES);
        waitFor(() -> listd.findViewById(R.id.textnofound).getVisibility() == View.VISIBLE);
        assertEquals("Please connect your phone in Wifi Network.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // pyo stays null, which shows that no scan began without Wi-Fi.
        assertNull(Listd.pyo);
    }

    @Test
    public void pairingWithThePinStoresCredentialsThatAreFoundAgain() throws Exception {
        Listd listd = scan(true, TWO_BOXES);
        // Choosing AA's MRP service, which needs pairing, opens the PIN dialog, and 4321 is the
        // box's PIN.
        choose(listd, 0, 0);
        enterPin("4321");
        Intent second = next(listd);
        assertEquals(Secondactivity.class.getName(), second.getComponent().getClassName());
        assertEquals("AA", second.getStringExtra("id"));
        assertEquals("MRP", second.getStringExtra("servicetype"));
        // The stored credentials must be the very string passed to Secondactivity.
        String credentials = new DatabaseManager(listd).getAllStrings("AA", "MRP");
        assertNotNull(credentials);
        assertEquals(credentials, second.getStringExtra("credentials"));

        // Choosing the same box and service again must reuse the stored credentials. The count of
        // shown dialogs stays the same, which proves no second PIN prompt appeared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        choose(listd, 0, 0);
        assertEquals(credentials, next(listd).getStringExtra("credentials"));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void shortOrWrongPinIsRefused() throws Exception {
        Listd listd = scan(true, TWO_BOXES);
        choose(listd, 0, 0);
        // Two digits are refused before any pairing attempt, and the dialog stays open for another
        // try.
        enterPin("12");
        assertEquals("Please enter 4 digit pin.", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // 9999 differs from AA's PIN 4321, so the box rejects it and nothing is stored.
        enterPin("9999");
        waitFor(() -> "The PIN was not accepted".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(new DatabaseManager(listd).getAllStrings("AA", "MRP"));
    }

    @Test
    public void aServiceWithoutALabelKeepsTheRowsInStep() throws Exception {
        // RAOP comes before MRP. Row 1 must show MRP's label "Remote" and open MRP, so the
        // displayed rows stay aligned with the protocols even when a service gets no label of its
        // own.
        Listd listd = scan(true, "[{'name':'Den','model':'Apple TV HD','identifier':'DD','pin':'1111','services':"
                + "[{'protocol':'RAOP','pairing':false},{'protocol':'MRP','pairing':false}]}]");
        choose(listd, 0, 1);
        assertEquals("Remote", ((ListView) listd.findViewById(R.id.list_of_services)).getAdapter().getItem(1));
        assertEquals("MRP", next(listd).getStringExtra("servicetype"));
    }

    @Test
    public void dmapShowsTheFixedPinAndPairs() throws Exception {
        Listd listd = scan(true, TWO_BOXES);
        // Box BB's DMAP service shows BB's PIN (1234) for the user to type on the box, and pairing
        // continues without any input in the app.
        choose(listd, 1, 0);
        Dialog pin = ShadowDialog.getLatestDialog();
        assertEquals("Please enter this PIN on Apple Tv:- 1234",
                ((TextView) pin.findViewById(android.R.id.message)).getText().toString());
        Intent second = next(listd);
        assertEquals("DMAP", second.getStringExtra("servicetype"));
        // The intent carries the same credentials that were stored under BB and DMAP.
        assertEquals(new DatabaseManager(listd).getAllStrings("BB", "DMAP"), second.getStringExtra("credentials"));
        assertNotNull(second.getStringExtra("credentials"));
    }
}
