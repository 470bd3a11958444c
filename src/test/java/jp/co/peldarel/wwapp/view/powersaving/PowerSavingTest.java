/*
 * Drives the power saving (demand control) screens of MainActivity under Robolectric against three
 * adapters served by the LanTest rule. It checks what the screens show and the demand_control
 * values the adapters end up holding. Every test starts with openPowerSaving, and the settings
 * tests go on through openSettingsFromLivingRoom. The view helpers all search from the window's
 * decor view, so they see whichever fragment is current. demand(i) reads adapter i in the order
 * the rule was built: 0 Living room, 1 Bedroom, 2 Study.
 */
package jp.co.peldarel.wwapp.view.powersaving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.peldarel.testsupport.LanTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubAdapter;
import stubs.StubLan;

/**
 * Power saving (demand control) against three stand-in adapters: Living room (manual, H, off),
 * Bedroom (auto, on) and Study (no demand control).
 */
@RunWith(RobolectricTestRunner.class)
public class PowerSavingTest {

    /**
     * Only the Living room and Bedroom carry demand control settings, and the Study sets
     * model_info.dmnd to 0. Every test expects exactly two rows, so the Study is left out of the
     * list. The Bedroom starts on (en_demand 1) and the Living room off.
     */
    @Rule
    public final LanTest lanTest = new LanTest(new StubLan(
            new StubAdapter("10.77.0.11", StubAdapter.settings("name", "Living room",
                    "demand_control.moc", "1", "demand_control.mo1_en", "1", "demand_control.mo1_t", "480",
                    "demand_control.mo1_p", "40")),
            new StubAdapter("10.77.0.12", StubAdapter.settings("name", "Bedroom",
                    "demand_control.mode", "2", "demand_control.max_pow", "85", "demand_control.en_demand", "1")),
            new StubAdapter("10.77.0.13", StubAdapter.settings("name", "Study", "model_info.dmnd", "0"))));

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Teardown runs only if a test got as far as starting the activity; a test that failed before
     * openPowerSaving leaves controller null.
     */
    @After
    public void finish() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Starts the app, accepts the terms, waits for the units, opens power saving from the drawer. */
    private void openPowerSaving() {
        controller = LanTest.start();
        activity = controller.get();
        // The Study's name on the main screen is taken as the sign that the unit list has been
        // filled; the limit passed is 60000 ms.
        assertTrue("units listed", LanTest.waitFor(() -> LanTest.texts(decor()).contains("Study"), 60000));
        touch(activity.findViewById(R.id.power_saving_layout));
        assertTrue(LanTest.waitFor(() -> LanTest.current(activity) instanceof PowerSavingMainFragment, 5000));
        // listed() alone can be true before the rows arrive, so the row count of 2 is awaited as
        // well.
        assertTrue("demand units listed", LanTest.waitFor(() -> listed() && rows().size() == 2, 60000));
    }

    private View decor() {
        return activity.getWindow().getDecorView();
    }

    private SwitchCompat demandSwitch() {
        return (SwitchCompat) decor().findViewById(R.id.powersaving_control_switch);
    }

    /** The list is built and the screen is idle again. */
    private boolean listed() {
        // All three conditions must hold: the fragment is current, the all-units switch is enabled
        // and the progress bar is not visible.
        return LanTest.current(activity) instanceof PowerSavingMainFragment && demandSwitch().isEnabled()
                && decor().findViewById(R.id.progressBar).getVisibility() != View.VISIBLE;
    }

    private static void touch(View view) {
        // Sends a down and an up event 50 ms apart at point (1, 1) instead of calling
        // performClick, so views that act on touch events are reached the way a user's tap would
        // reach them.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static List<View> children(View group) {
        List<View> out = new ArrayList<>();
        // The instanceof check sits in the loop condition, so a view that is not a ViewGroup, or
        // null, yields an empty list rather than an exception.
        for (int i = 0; group instanceof ViewGroup && i < ((ViewGroup) group).getChildCount(); i++) {
            out.add(((ViewGroup) group).getChildAt(i));
        }
        return out;
    }

    /** The unit rows of a list (a ScrollView holding one LinearLayout). */
    private List<View> rows(int scrollViewId) {
        List<View> list = children(decor().findViewById(scrollViewId));
        // A missing or empty scroll view gives an empty list; otherwise the rows are the children
        // of its first child.
        return list.isEmpty() ? list : children(list.get(0));
    }

    private List<View> rows() {
        return rows(R.id.powersaving_list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        // The result of this wait is not checked: if the view never appears, findViewById below
        // returns null and the click fails with a NullPointerException.
        LanTest.waitFor(() -> decor().findViewById(id) != null, 5000);
        decor().findViewById(id).performClick();
        // The condition is never true, so this call serves only as a pause of about 300 ms for the
        // click's work to settle.
        LanTest.waitFor(() -> false, 300);
    }

    private Map<String, String> demand(int adapter) {
        // Returns the adapter's whole demand_control map, so assertions read the values as the app
        // last wrote them.
        return lanTest.lan.adapter(adapter).get("demand_control");
    }

    @Test
    public void listsDemandUnitsSwitchesAllAndReloads() {
        openPowerSaving();
        // Rows come in the order Bedroom, then Living room. The Bedroom's mode 2 is shown as Auto,
        // and because it is enabled its demand icon is visible.
        assertEquals("Bedroom", text(rows().get(0), R.id.unit_name));
        assertEquals("Auto", text(rows().get(0), R.id.demand_mode));
        assertEquals(View.VISIBLE, rows().get(0).findViewById(R.id.demand_icon).getVisibility());
        assertEquals("Living room", text(rows().get(1), R.id.unit_name));
        assertEquals("Manual", text(rows().get(1), R.id.demand_mode));
        // With one unit on and one off, the switch shows on. Because the two units' settings
        // differ, the warning icon is raised.
        assertTrue("one unit on: the switch shows on", demandSwitch().isChecked());
        assertEquals("units differ", View.VISIBLE, decor().findViewById(R.id.powersaving_settings_warning_icon).getVisibility());

        // Turning the switch off writes en_demand 0 to both listed units. The wait also requires
        // the list to be rebuilt before the switch and the icon are checked.
        demandSwitch().performClick();
        assertTrue(LanTest.waitFor(() -> "0".equals(demand(0).get("en_demand")) && "0".equals(demand(1).get("en_demand"))
                && listed() && rows().size() == 2, 30000));
        assertFalse(demandSwitch().isChecked());
        assertEquals(View.INVISIBLE, rows().get(0).findViewById(R.id.demand_icon).getVisibility());

        // The Living room's mode is changed to 1 on the adapter without the app's knowledge. Only
        // the reload button makes the screen read it, after which row 1 reads Schedule.
        lanTest.lan.adapter(0).put("demand_control", "mode", "1");
        click(R.id.reload);
        assertTrue("reload", LanTest.waitFor(() -> listed() && rows().size() == 2
                && "Schedule".equals(text(rows().get(1), R.id.demand_mode)), 60000));

        lanTest.lan.adapter(1).put("demand_control", "mode", "0");
        // The screen-off broadcast puts the fragment into its background state. Pause and resume
        // must then refresh it, as the Bedroom row now showing Manual (mode 0) proves.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(LanTest.waitFor(() -> ((PowerSavingMainFragment) LanTest.current(activity)).isBackGround(), 2000));
        controller.pause().resume();
        assertTrue("refresh on return", LanTest.waitFor(() -> listed() && rows().size() == 2
                && "Manual".equals(text(rows().get(0), R.id.demand_mode)), 60000));
    }

    @Test
    public void aUnitTheSwitchCannotReachIsNamed() {
        // Both units are turned on first, so clicking the switch turns them off. The Bedroom
        // adapter is stopped after the list is shown, so only its write can fail.
        lanTest.lan.adapter(0).put("demand_control", "en_demand", "1");
        openPowerSaving();
        lanTest.lan.adapter(1).stop();
        demandSwitch().performClick();
        assertTrue(LanTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 60000));
        String message = String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The alert names the unreachable Bedroom but not the Living room, whose en_demand was
        // still written as 0.
        assertTrue(message, message.contains("Bedroom") && !message.contains("Living room"));
        assertEquals("the reachable unit is set", "0", demand(0).get("en_demand"));
    }

    /** Opens the settings from the unit list: the units differ, so through the base unit screen, picking Living room. */
    private void openSettingsFromLivingRoom() {
        // The Living room is picked by position, row 1, and the name check below confirms it
        // before the click.
        decor().findViewById(R.id.powersaving_settings_layout).performClick();
        assertTrue(LanTest.waitFor(() -> LanTest.current(activity) instanceof PowerSavingSettingBaseUnitFragment
                && rows(R.id.powersaving_setting_base_unit_scrollview).size() == 2, 5000));
        View living = rows(R.id.powersaving_setting_base_unit_scrollview).get(1);
        assertEquals("Living room", text(living, R.id.unit_name));
        living.performClick();
        assertTrue(LanTest.waitFor(() -> LanTest.current(activity) instanceof PowerSavingEditSettingsFragment, 5000));
    }

    private RadioButton radio(int id) {
        return (RadioButton) decor().findViewById(id);
    }

    @Test
    public void settingsFromABaseUnitAreSavedToEveryUnit() {
        openPowerSaving();
        openSettingsFromLivingRoom();
        // The edit screen starts from the Living room's settings: manual mode with level H.
        assertTrue(radio(R.id.radioButton_manual).isChecked());
        assertTrue(radio(R.id.radioButton_H).isChecked());

        // Auto hides the M layer and manual shows it again, so which level radios are offered
        // depends on the chosen mode.
        radio(R.id.radioButton_auto).performClick();
        assertEquals(View.GONE, decor().findViewById(R.id.power_saving_M_layer).getVisibility());
        radio(R.id.radioButton_manual).performClick();
        assertEquals(View.VISIBLE, decor().findViewById(R.id.power_saving_M_layer).getVisibility());
        radio(R.id.radioButton_M).performClick();
        click(R.id.save);

        // Saving from a base unit writes to both units: level M becomes max_pow 50 and manual
        // becomes mode 0 on each. The Bedroom row, which was Auto, now reads Manual, and the
        // warning icon goes away.
        assertTrue(LanTest.waitFor(() -> "50".equals(demand(0).get("max_pow")) && "50".equals(demand(1).get("max_pow")), 20000));
        assertEquals("0", demand(0).get("mode"));
        assertEquals("0", demand(1).get("mode"));
        assertTrue(LanTest.waitFor(() -> listed() && rows().size() == 2
                && "Manual".equals(text(rows().get(0), R.id.demand_mode)), 60000));
        assertEquals("same settings now", View.GONE,
                decor().findViewById(R.id.powersaving_settings_warning_icon).getVisibility());
    }

    /** The limit timers shown for the selected weekday: "HH:MM level". */
    private List<String> timers() {
        // Only the visible day container is read, so the list follows the selected weekday tab.
        // Each entry is the time text and the level text joined by a space.
        List<String> out = new ArrayList<>();
        for (View day : children(decor().findViewById(R.id.power_saving_timer_list_layout))) {
            if (day.getVisibility() == View.VISIBLE) {
                for (View row : children(day)) {
                    out.add(text(row, R.id.schedule_timer_time) + " " + text(row, R.id.schedule_timer_power));
                }
            }
        }
        return out;
    }

    private View timerRow(int index) {
        for (View day : children(decor().findViewById(R.id.power_saving_timer_list_layout))) {
            if (day.getVisibility() == View.VISIBLE) {
                // Returns a row of the first visible day. An index past its rows throws
                // IndexOutOfBoundsException, and null comes back when no day is visible.
                return children(day).get(index);
            }
        }
        return null;
    }

    private void addTimerAt(int hour, int minute, int level) {
        click(R.id.power_saving_add_timer);
        assertTrue(LanTest.waitFor(() -> LanTest.current(activity) instanceof PowerSavingAddTimerDataFragment, 5000));
        decor().findViewById(R.id.timer_layout).performClick();
        // The time picker is taken as the latest dialog shown, so it must be the one the
        // timer_layout click just opened.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        // This picks the level but does not save; callers choose any extra days and press save
        // themselves.
        radio(level).performClick();
    }

    @Test
    public void weeklyLimitTimersAreEditedAndSentWithSave() {
        openPowerSaving();
        openSettingsFromLivingRoom();
        radio(R.id.radioButton_schedule).performClick();
        assertEquals(View.VISIBLE, decor().findViewById(R.id.power_saving_add_timer).getVisibility());
        // The tabs start on Sunday, which has no timer. Monday holds the Living room's mo1 entry:
        // 480 minutes, shown as 08:00 with level L.
        assertTrue("Sunday first: no timers", timers().isEmpty());
        touch(decor().findViewById(R.id.monday_tab));
        assertEquals(List.of("08:00 L"), timers());

        // add 07:30 M on Monday and Wednesday
        addTimerAt(7, 30, R.id.add_timer_radioButton_middle);
        touch(decor().findViewById(R.id.wednesday_button));
        click(R.id.save);
        assertTrue(LanTest.waitFor(() -> LanTest.current(activity) instanceof PowerSavingEditSettingsFragment, 5000));
        // Rows are listed by time, so the new 07:30 comes before 08:00.
        assertEquals(List.of("07:30 M", "08:00 L"), timers());

        // the same time again is refused
        addTimerAt(8, 0, R.id.add_timer_radioButton_high);
        click(R.id.save);
        AlertDialog conflict = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A timer already exists at this time.", String.valueOf(org.robolectric.Shadows.shadowOf(conflict).getMessage()));
        // The alert's positive button closes the message, and the back key then leaves the add
        // screen without adding anything.
        conflict.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(LanTest.waitFor(() -> LanTest.current(activity) instanceof PowerSavingEditSettingsFragment, 5000));
        assertEquals(List.of("07:30 M", "08:00 L"), timers());

        // edit 08:00 L to 08:00 H
        timerRow(1).performClick();
        assertTrue(LanTest.waitFor(() -> LanTest.current(activity) instanceof PowerSavingAddTimerDataFragment, 5000));
        assertTrue(radio(R.id.add_timer_radioButton_low).isChecked());
        radio(R.id.add_timer_radioButton_high).performClick();
        click(R.id.save);
        assertTrue(LanTest.waitFor(() -> LanTest.current(activity) instanceof PowerSavingEditSettingsFragment, 5000));
        assertEquals(List.of("07:30 M", "08:00 H"), timers());

        // switch 07:30 off
        ((CompoundButton) ((ViewGroup) timerRow(0).findViewById(R.id.schedule_timer_switch_layer)).getChildAt(0)).setChecked(false);

        // delete Wednesday's timer
        touch(decor().findViewById(R.id.wednesday_tab));
        // Wednesday holds only the 07:30 copy; deleting it leaves that day empty.
        assertEquals(List.of("07:30 M"), timers());
        timerRow(0).performClick();
        assertTrue(LanTest.waitFor(() -> LanTest.current(activity) instanceof PowerSavingAddTimerDataFragment, 5000));
        click(R.id.delete_timer);
        assertTrue(LanTest.waitFor(() -> LanTest.current(activity) instanceof PowerSavingEditSettingsFragment, 5000));
        assertTrue(timers().isEmpty());

        // After this save, each unit has mode 1 and two Monday entries. mo1 is 07:30 (7 × 60 + 30
        // = 450 minutes), level value 50, disabled by the switch. mo2 is 08:00 (480), value 70
        // after the change to H, enabled. Wednesday's count, wec, is 0.
        click(R.id.save);
        assertTrue(LanTest.waitFor(() -> "1".equals(demand(0).get("mode")) && "1".equals(demand(1).get("mode")), 20000));
        for (int unit = 0; unit < 2; unit++) {
            Map<String, String> d = demand(unit);
            assertEquals("2", d.get("moc"));
            assertEquals("450/50/0", d.get("mo1_t") + "/" + d.get("mo1_p") + "/" + d.get("mo1_en"));
            assertEquals("480/70/1", d.get("mo2_t") + "/" + d.get("mo2_p") + "/" + d.get("mo2_en"));
            assertEquals("0", d.get("wec"));
        }
    }
}
