/*
 * Checks the holiday screen through MainActivity: openHoliday starts the app, waits for every
 * unit, opens the screen from the drawer and keeps its switch in holidaySwitch. Tests flip the
 * switch, stop an adapter or change en_hol on the adapters, then wait until the switch is enabled
 * again and the progress bar is hidden. Row state is read from each row's checkbox visibility, and
 * unit state is read back from the adapters.
 */
package jp.co.peldarel.wwapp.view.holiday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.co.peldarel.testsupport.LanTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubAdapter;
import stubs.StubLan;

/** The holiday screen against three stand-in adapters: two with holiday mode (one on), one without. */
@RunWith(RobolectricTestRunner.class)
public class HolidayFragmentTest {

    @Rule
    public final LanTest lanTest = new LanTest(lan());

    /**
     * Living room starts with en_hol 1. Study's basic group loses en_hol after it is built, which
     * is why openHoliday expects two rows.
     */
    private static StubLan lan() {
        StubLan lan = new StubLan(new StubAdapter("10.77.0.11", StubAdapter.settings("name", "Living room", "en_hol", "1")),
                new StubAdapter("10.77.0.12", StubAdapter.settings("name", "Bedroom")),
                new StubAdapter("10.77.0.13", StubAdapter.settings("name", "Study")));
        lan.adapter(2).get("basic").remove("en_hol");
        return lan;
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Set by openHoliday; the switch is disabled while a set is in progress.
     */
    private SwitchCompat holidaySwitch;

    /** Ends the app, so its refresh timer does not run into the next test. */
    @After
    public void finish() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Starts the app, accepts the terms, waits for the units, opens the holiday screen from the drawer. */
    private void openHoliday() {
        controller = LanTest.start();
        activity = controller.get();
        assertTrue("units listed", LanTest.waitFor(() -> LanTest.texts(activity.getWindow().getDecorView())
                .contains("Study") && !searching(), 60000));
        View item = activity.findViewById(R.id.holiday_layout);
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(LanTest.waitFor(() -> LanTest.current(activity) instanceof HolidayFragment, 5000));
        holidaySwitch = activity.findViewById(R.id.holiday_button);
        // Two rows means Study has been left out.
        assertTrue("search finished", LanTest.waitFor(() -> !searching() && holidaySwitch.isEnabled() && rows().size() == 2, 60000));
    }

    private boolean searching() {
        return activity.getDKNetManager().getDeviceManager().isSearching();
    }

    /** The unit rows shown, in screen order. */
    private List<View> rows() {
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.node_view)).getChildAt(0);
        List<View> rows = new ArrayList<>();
        // A missing first child of node_view yields an empty list rather than an exception.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private String name(int row) {
        return ((TextView) rows().get(row).findViewById(R.id.unit_name)).getText().toString();
    }

    private boolean checked(int row) {
        // "Checked" is read from the checkbox being visible, not from a checked state.
        return rows().get(row).findViewById(R.id.checkbox).getVisibility() == View.VISIBLE;
    }

    /**
     * The switch being enabled and the progress bar hidden together mean a set or load has ended.
     */
    private boolean setFinished() {
        return holidaySwitch.isEnabled()
                && activity.getWindow().getDecorView().findViewById(R.id.progressBar).getVisibility() != View.VISIBLE;
    }

    @Test
    public void listsHolidayUnitsWithTheirState() {
        openHoliday();
        // The screen puts Bedroom first, although Living room is adapter 0.
        assertEquals("Bedroom", name(0));
        assertEquals("Living room", name(1));
        assertFalse(checked(0));
        assertTrue(checked(1));
        // A single unit on is enough to show the switch on.
        assertTrue("one unit on: the switch shows on", holidaySwitch.isChecked());
    }

    @Test
    public void oneSwitchSetsEveryUnit() {
        openHoliday();
        // The first click turns every unit off, so Living room's en_hol must read "0". The second
        // click turns both on.
        holidaySwitch.performClick();
        assertTrue(LanTest.waitFor(() -> "0".equals(lanTest.lan.adapter(0).get("basic", "en_hol")) && setFinished(), 20000));
        assertFalse(checked(1));
        holidaySwitch.performClick();
        assertTrue(LanTest.waitFor(() -> "1".equals(lanTest.lan.adapter(1).get("basic", "en_hol")) && setFinished(), 20000));
        assertEquals("1", lanTest.lan.adapter(0).get("basic", "en_hol"));
        assertTrue(checked(0) && checked(1));
        assertTrue(holidaySwitch.isChecked());
    }

    @Test
    public void aFailingUnitIsListedAndTheSwitchFlipsBack() {
        openHoliday();
        // Bedroom is stopped before the click, so only Living room can take the change.
        lanTest.lan.adapter(1).stop();
        holidaySwitch.performClick();
        assertTrue(LanTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && setFinished(), 20000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Bedroom"));
        // Because one unit failed, the switch goes back to on, and the dialog names the failed
        // unit.
        assertTrue("flipped back", holidaySwitch.isChecked());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LanTest.waitFor(() -> false, 2000);
        // No new dialog within 2 s shows that flipping the switch back sent no second request.
        assertSame("flipping back sends nothing", dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("the reachable unit keeps the setting", "0", lanTest.lan.adapter(0).get("basic", "en_hol"));
        assertTrue(holidaySwitch.isChecked());
    }

    @Test
    public void reloadAndRefreshShowChangedUnits() throws Exception {
        openHoliday();
        // Bedroom is switched on at the adapter, so only a reload can check its row (row 0).
        lanTest.lan.adapter(1).put("basic", "en_hol", "1");
        activity.getWindow().getDecorView().findViewById(R.id.reload).performClick();
        assertTrue(LanTest.waitFor(() -> checked(0) && setFinished(), 60000));

        lanTest.lan.adapter(0).put("basic", "en_hol", "0");
        lanTest.lan.adapter(1).put("basic", "en_hol", "0");
        // The refresh is run now by reading the fragment's mTimerTask field by reflection. The
        // field must keep that name and hold a Runnable.
        Field task = HolidayFragment.class.getDeclaredField("mTimerTask");
        task.setAccessible(true);
        ((Runnable) task.get(LanTest.current(activity))).run();
        assertTrue("the 60 s refresh", LanTest.waitFor(() -> !checked(0) && !checked(1) && setFinished(), 60000));
        // With both units off, the switch shows off.
        assertFalse(holidaySwitch.isChecked());
    }
}
