/*
 * Drives the add and edit screens of the schedule timer list and checks the records the adapters
 * hold afterwards in their scdltimer_body1 map. Opening the screen, finding a unit's row views,
 * tapping and running animation frames all come from ScheduleTimerMainTest's static helpers. Those
 * helpers keep the activity controller in a static field, so finish calls finishActivity after
 * every test. Each test seeds the adapters before openSchedule, then waits on the adapters' maps
 * to see what the screens sent.
 */
package jp.co.peldarel.wwapp.view.schedule;

import static jp.co.peldarel.testsupport.LanTest.current;
import static jp.co.peldarel.wwapp.view.schedule.ScheduleTimerMainTest.LIVING_SUN_0700_COOL;
import static jp.co.peldarel.wwapp.view.schedule.ScheduleTimerMainTest.checked;
import static jp.co.peldarel.wwapp.view.schedule.ScheduleTimerMainTest.frames;
import static jp.co.peldarel.wwapp.view.schedule.ScheduleTimerMainTest.livingRoomTimers;
import static jp.co.peldarel.wwapp.view.schedule.ScheduleTimerMainTest.openSchedule;
import static jp.co.peldarel.wwapp.view.schedule.ScheduleTimerMainTest.tap;
import static jp.co.peldarel.wwapp.view.schedule.ScheduleTimerMainTest.text;
import static jp.co.peldarel.wwapp.view.schedule.ScheduleTimerMainTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import jp.co.peldarel.testsupport.LanTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubAdapter;

/** Adding, editing, deleting and switching schedule timers, saved to the stand-in adapters. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTimerEditTest {

    @Rule
    public final LanTest lanTest = new LanTest();

    @After
    public void finish() {
        ScheduleTimerMainTest.finishActivity();
    }

    /**
     * Seeded as the Bedroom's only Sunday record by three tests. Where no edit reaches it, the
     * tests expect it back unchanged.
     */
    static final String BEDROOM_SUN_0600_AUTO_M = "111M0000360A----10";

    private StubAdapter living() {
        // Adapter 0 is the unit the screens name Living room, and adapter 1 is the Bedroom.
        return lanTest.lan.adapter(0);
    }

    private StubAdapter bedroom() {
        return lanTest.lan.adapter(1);
    }

    /** The records the adapter keeps for one day of schedule 1. */
    private static HashSet<String> records(StubAdapter adapter, String day) {
        Map<String, String> body = adapter.get("scdltimer_body1");
        HashSet<String> records = new HashSet<>();
        // The count stored under day + "c" says how many numbered entries to read: for day "su"
        // with suc "2", the records are su1 and su2. A missing count makes Integer.parseInt throw
        // NumberFormatException. The results go into a set, so assertions ignore order.
        for (int i = 1; i <= Integer.parseInt(body.get(day + "c")); i++) {
            records.add(body.get(day + i));
        }
        return records;
    }

    private static HashSet<String> set(String... records) {
        return new HashSet<>(Arrays.asList(records));
    }

    private static View find(MainActivity activity, int id) {
        return activity.getWindow().getDecorView().findViewById(id);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Picks a time in the time dialog of the add / edit screen. */
    private static void pickTime(MainActivity activity, int hour, int minute) {
        find(activity, R.id.timer_layout).performClick();
        // The latest dialog must be the time picker that the click above opened.
        CustomTimePickerDialog picker = (CustomTimePickerDialog) dialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LanTest.waitFor(() -> true, 0);
    }

    /** Opens the temperature dialog, presses + (or - for negative steps) and takes the value. */
    private static void stepTemperature(MainActivity activity, int steps) {
        find(activity, R.id.temperature_layout).performClick();
        TemperatureDialog temperature = (TemperatureDialog) dialog();
        // Positive steps press plus and negative steps press minus, |steps| times in all. Zero
        // presses nothing and just confirms the dialog. In editThenDeleteATimer, two minus presses
        // move the auto level from M to L.
        for (int i = 0; i < Math.abs(steps); i++) {
            temperature.findViewById(steps > 0 ? R.id.dialog_circle_plusback : R.id.dialog_circle_minusback).performClick();
        }
        temperature.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LanTest.waitFor(() -> true, 0);
    }

    /** Taps a control of the add / edit screen and lets its panel animation end. */
    private static void touch(MainActivity activity, int id) {
        tap(find(activity, id));
        // The tap is followed by 500 ms of frames, so panels that the control shows or hides have
        // finished animating before visibility is checked.
        frames(activity, 500);
    }

    private static ApplyToUnit applyTo(AddScheduleFragment add, String name) {
        // Searches the fragment's mApplyToUnits by unit name, and fails with AssertionError when
        // no row has that name.
        for (ApplyToUnit unit : add.mApplyToUnits) {
            if (unit.getCreateScheduleTimer().getUnitName().equals(name)) {
                return unit;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static boolean selectable(AddScheduleFragment add, String name) {
        // A row counts as selectable when its apply_to_unit_icon is visible. The tests read this
        // to see which units may take a copy of the timer.
        return applyTo(add, name).getLayout().findViewById(R.id.apply_to_unit_icon).getVisibility() == View.VISIBLE;
    }

    @Test
    public void addTimerToOtherDaysAndUnitsAfterTheChecks() {
        livingRoomTimers(living());
        // The living room has no indoor quiet fan: a quiet timer cannot be copied to it.
        living().put("model_info", "en_frate_silent", "0");
        bedroom().get("scdltimer_body1").putAll(Map.of("suc", "1", "su1", BEDROOM_SUN_0600_AUTO_M));
        MainActivity activity = openSchedule();

        tap(view("Bedroom", R.id.addZone));
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof AddScheduleFragment, 5000));
        frames(activity, 300);
        // Adding starts from the Bedroom's row, so the Bedroom is the unit being edited and the
        // Living room is the one a copy may go to.
        AddScheduleFragment add = (AddScheduleFragment) current(activity);
        assertTrue(selectable(add, "Living room"));

        // Same time as a timer of the other unit: that unit cannot take the copy.
        pickTime(activity, 7, 0);
        assertFalse(selectable(add, "Living room"));
        // Same time as a timer of this unit's day: saving is refused.
        pickTime(activity, 6, 0);
        // Moving off 07:00 lets the Living room take the copy again. The conflict now comes from
        // the Bedroom's own 06:00 Sunday record.
        assertTrue(selectable(add, "Living room"));
        find(activity, R.id.save).performClick();
        LanTest.waitFor(() -> true, 0);
        // The save is refused with the time conflict message, and the dialog is dismissed before
        // the screen is used again.
        assertEquals(activity.getString(R.string.time_confliction_msg),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().dismiss();

        // Humidify: the living room cannot humidify.
        touch(activity, R.id.drive_mode_hum);
        // Humidify drops the Living room from the rows, and switching back to cool restores it.
        assertFalse(selectable(add, "Living room"));
        touch(activity, R.id.drive_mode_cool);
        assertTrue(selectable(add, "Living room"));
        // Off hides the mode; on brings it back.
        touch(activity, R.id.drive_off);
        // Turning the drive off hides the mode layout. Turning it on shows it again with cool
        // still chosen, as the mode name confirms.
        assertEquals(View.GONE, find(activity, R.id.mode_layout).getVisibility());
        touch(activity, R.id.drive_on);
        assertEquals(View.VISIBLE, find(activity, R.id.mode_layout).getVisibility());
        assertEquals(activity.getString(R.string.common_mode_cool), ((TextView) find(activity, R.id.mode_name)).getText().toString());
        // Indoor quiet fan: the living room has none.
        touch(activity, R.id.indoor_quiet);
        assertFalse(selectable(add, "Living room"));
        touch(activity, R.id.middle);
        assertTrue(selectable(add, "Living room"));

        // 09:30 cool 25.5, fan level 3, also on Monday, also for the living room.
        pickTime(activity, 9, 30);
        // One plus press shows 25.5℃.
        stepTemperature(activity, 1);
        assertEquals("25.5℃", ((TextView) find(activity, R.id.temperature_view)).getText().toString());
        touch(activity, R.id.monday_button);
        tap(applyTo(add, "Living room").getLayout().findViewById(R.id.unit_layout));
        find(activity, R.id.save).performClick();

        // The same record value is expected in both adapters, on Sunday (the day shown when the
        // screen opened) and on Monday. The Bedroom's Sunday then holds its 06:00 record plus the
        // copy, the Living room's Sunday holds three records and its Monday two.
        String added = "11325.505705----10";
        assertTrue("saved", LanTest.waitFor(() -> current(activity) instanceof ScheduleTimerMainFragment
                && records(living(), "mo").contains(added), 20000));
        assertEquals(set(BEDROOM_SUN_0600_AUTO_M, added), records(bedroom(), "su"));
        assertEquals(set(added), records(bedroom(), "mo"));
        assertEquals(3, records(living(), "su").size());
        assertTrue(records(living(), "su").contains(added));
        assertEquals(2, records(living(), "mo").size());
        // The new timer is shown second in the Bedroom row, after 06:00.
        assertTrue("shown", LanTest.waitFor(() -> "09:30".equals(text("Bedroom", R.id.time_setting_2)), 60000));
    }

    @Test
    public void editThenDeleteATimer() {
        livingRoomTimers(living());
        bedroom().get("scdltimer_body1").putAll(Map.of("suc", "1", "su1", BEDROOM_SUN_0600_AUTO_M));
        MainActivity activity = openSchedule();

        // The bedroom's 06:00 auto M becomes 06:15 auto L (its auto mode takes the levels L, M, H).
        tap(view("Bedroom", R.id.timer1));
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof EditScheduleFragment, 5000));
        frames(activity, 300);
        // For an auto mode timer, the temperature view shows a level (M here) rather than a
        // temperature.
        assertEquals("M", ((TextView) find(activity, R.id.temperature_view)).getText().toString());
        pickTime(activity, 6, 15);
        stepTemperature(activity, -2);
        assertEquals("L", ((TextView) find(activity, R.id.temperature_view)).getText().toString());
        find(activity, R.id.save).performClick();
        // The edited record replaces the old one; the day still holds a single record.
        assertTrue("saved", LanTest.waitFor(() -> records(bedroom(), "su").equals(set("111L0000375A----10")), 20000));
        assertTrue("shown", LanTest.waitFor(() -> current(activity) instanceof ScheduleTimerMainFragment
                && "06:15".equals(text("Bedroom", R.id.time_setting_1)), 60000));
        assertEquals("L", text("Bedroom", R.id.temp_setting_1));
        // The list is awaited again, so the next tap finds every unit's timers loaded.
        ScheduleTimerMainTest.waitLoaded(activity);

        // Delete the living room's 18:00.
        tap(view("Living room", R.id.timer2));
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof EditScheduleFragment, 5000));
        frames(activity, 300);
        // Delete asks for confirmation, and only the positive button sends it. Afterwards only the
        // 07:00 record is left and the second timer row is hidden.
        find(activity, R.id.delete_timer).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("deleted", LanTest.waitFor(() -> records(living(), "su").equals(set(LIVING_SUN_0700_COOL)), 20000));
        assertTrue("shown", LanTest.waitFor(() -> current(activity) instanceof ScheduleTimerMainFragment
                && view("Living room", R.id.timer2).getVisibility() == View.GONE, 60000));
    }

    @Test
    public void anEditTheAdapterRefusesShowsTheAuthenticationErrorAndReturnsOnce() {
        bedroom().get("scdltimer_body1").putAll(Map.of("suc", "1", "su1", BEDROOM_SUN_0600_AUTO_M));
        MainActivity activity = openSchedule();

        tap(view("Bedroom", R.id.timer1));
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof EditScheduleFragment, 5000));
        frames(activity, 300);
        // The adapter now refuses (a lock code was set on it).
        bedroom().put("adapter", "lpw", "1234");
        // The lock code was set after the edit screen opened, so the refusal meets the save, not
        // the opening.
        pickTime(activity, 6, 15);
        find(activity, R.id.save).performClick();
        // The refused save shows the authentication error, and its OK button leads back to the
        // list.
        assertTrue("refused", LanTest.waitFor(() -> dialog() instanceof AlertDialog && dialog().isShowing()
                && activity.getString(R.string.authenticate_error_msg).equals(
                        ((TextView) dialog().findViewById(android.R.id.message)).getText().toString()), 10000));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof ScheduleTimerMainFragment, 5000));
        // Frames run after the return and the list must still be current, showing that the error
        // path goes back one screen only. The adapter keeps the original record.
        frames(activity, 500);
        assertTrue(current(activity) instanceof ScheduleTimerMainFragment);
        assertEquals(set(BEDROOM_SUN_0600_AUTO_M), records(bedroom(), "su"));
    }

    @Test
    public void rowSwitchesAreSentTogetherAndRolledBackOnError() {
        livingRoomTimers(living());
        MainActivity activity = openSchedule();

        // Switch 07:00 off and 18:00 on: one send a moment later.
        view("Living room", R.id.switch_1).performClick();
        // Both switch clicks reach the adapter together. The expected set holds both Sunday
        // records with their on states swapped: 07:00 is now off and 18:00 on.
        view("Living room", R.id.switch_2).performClick();
        assertTrue("sent", LanTest.waitFor(() -> records(living(), "su")
                .equals(set("01325.00420A----10", "10325.01080A----10")), 10000));
        // Waiting for the switch to be enabled again marks the end of the send, and the lock is
        // set only after that.
        assertTrue(LanTest.waitFor(() -> view("Living room", R.id.switch_1).isEnabled(), 5000));

        // The adapter now refuses (a lock code was set on it): the switch goes back.
        living().put("adapter", "lpw", "1234");
        // The click shows the switch off at once. When the send fails, the switch returns to on
        // and is enabled again, switch_1 keeps its earlier state, and the adapter's records stay
        // as they were.
        view("Living room", R.id.switch_2).performClick();
        assertFalse(checked("Living room", R.id.switch_2));
        assertTrue("rolled back", LanTest.waitFor(() -> checked("Living room", R.id.switch_2)
                && view("Living room", R.id.switch_2).isEnabled(), 10000));
        assertFalse(checked("Living room", R.id.switch_1));
        assertEquals(set("01325.00420A----10", "10325.01080A----10"), records(living(), "su"));
    }
}
