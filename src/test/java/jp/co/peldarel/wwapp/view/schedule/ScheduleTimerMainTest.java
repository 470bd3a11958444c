/*
 * Checks the schedule timer list: each unit's timers for the selected weekday, its time line
 * colours, the weekday tabs, collapsing a unit, reload, the periodic refresh and the remote
 * control's shortcut. Its static helpers are shared with ScheduleTimerEditTest. openSchedule
 * starts the activity and stores its controller in sController. unit and the lookups built on it
 * find a unit's views through the list fragment's getCreateTimers map, while tap and frames feed
 * input and move the main looper's clock. finishActivity must end each test so the controller is
 * destroyed and cleared before the next test starts.
 */
package jp.co.peldarel.wwapp.view.schedule;

import static jp.co.peldarel.testsupport.LanTest.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.TimerTask;

import jp.co.peldarel.testsupport.LanTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.StubAdapter;

/** The schedule timer list: each unit's timers of one weekday on the 24 h time line. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTimerMainTest {

    @Rule
    public final LanTest lanTest = new LanTest();

    /**
     * Static, so the static helpers can start the activity and finishActivity can end it from
     * either test class.
     */
    static ActivityController<MainActivity> sController;

    /** Ends the activity, so the screen's refresh timer stops with the test. */
    @After
    public void finish() {
        finishActivity();
    }

    static void finishActivity() {
        if (sController != null) {
            sController.pause().stop().destroy();
            // Clearing the field makes a second call do nothing.
            sController = null;
        }
    }

    // Records as the adapter keeps them: enable, power, mode, temperature, minutes, fan, direction,
    // humidity, special mode, special power.
    static final String LIVING_SUN_0700_COOL = "11325.00420A----10";
    static final String LIVING_SUN_1800_OFF = "00325.01080A----10";
    static final String LIVING_MON_0800_HEAT = "11422.00480A----10";

    /** Living room: Sunday 07:00 cool 25 (on), 18:00 power off (timer off), Monday 08:00 heat 22. */
    static void livingRoomTimers(StubAdapter living) {
        // Merges into the adapter's existing map. Each count key (suc, moc) must match the
        // numbered records beside it, because records() in ScheduleTimerEditTest reads entries by
        // that count.
        living.get("scdltimer_body1").putAll(Map.of("suc", "2", "su1", LIVING_SUN_0700_COOL,
                "su2", LIVING_SUN_1800_OFF, "moc", "1", "mo1", LIVING_MON_0800_HEAT));
    }

    /** Starts the app, accepts the terms, waits for the units and opens the schedule screen from the drawer menu. */
    static MainActivity openSchedule() {
        sController = LanTest.start();
        MainActivity activity = sController.get();
        // The drawer is opened only when both unit names are on the main screen, no progress bar
        // is visible and the device manager has stopped searching.
        assertTrue("units listed", LanTest.waitFor(() -> LanTest.texts(activity.findViewById(R.id.content_frame))
                .contains("Living room")
                && LanTest.texts(activity.findViewById(R.id.content_frame)).contains("Bedroom")
                && activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE
                && !activity.getDKNetManager().getDeviceManager().isSearching(), 60000));
        // The drawer item is reached by a touch rather than by performClick.
        tap(activity.findViewById(R.id.scheduleTimer_layout));
        assertTrue("schedule screen", LanTest.waitFor(() -> current(activity) instanceof ScheduleTimerMainFragment, 5000));
        waitLoaded(activity);
        return activity;
    }

    /** Waits until every unit's timers are shown and the search has ended. */
    static void waitLoaded(MainActivity activity) {
        ScheduleTimerMainFragment main = MainActivity.getScheduleTimerMainFragment();
        // Expects exactly two units, each with non-null timer info, and no visible progress bar;
        // with any other unit count the wait cannot succeed.
        assertTrue("timers loaded", LanTest.waitFor(() -> main.getCreateTimers().size() == 2
                && main.getCreateTimers().values().stream().allMatch(t -> t.getScheduleTimerInfos() != null)
                && activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE, 60000));
    }

    static CreateScheduleTimer unit(String name) {
        // Linear search by unit name; a missing name fails with AssertionError.
        for (CreateScheduleTimer timer : MainActivity.getScheduleTimerMainFragment().getCreateTimers().values()) {
            if (timer.getUnitName().equals(name)) {
                return timer;
            }
        }
        throw new AssertionError("no unit " + name);
    }

    static String text(String unit, int id) {
        return ((TextView) unit(unit).getUnit().findViewById(id)).getText().toString();
    }

    static View view(String unit, int id) {
        return unit(unit).getUnit().findViewById(id);
    }

    static boolean checked(String unit, int id) {
        return ((CompoundButton) view(unit, id)).isChecked();
    }

    /** A finger put down and lifted in the middle of view. */
    static void tap(View view) {
        // Event times come from uptimeMillis, so they agree with the looper clock. The up event
        // follows the down by 50 ms at the view's centre.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs the work the tap posted before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets view animations run: the clock moves on and the window is drawn, frame by frame. */
    static void frames(MainActivity activity, long ms) {
        View decor = activity.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1 × 1, because Bitmap.createBitmap rejects zero
        // sizes, which the decor view has before layout.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888));
        // Each pass moves the clock 20 ms and draws once, so 500 ms gives 25 frames. A length that
        // is not a multiple of 20 rounds up: 310 ms runs 16 frames.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }

    /** The colours of the time line's bands. */
    static boolean timeLineHas(String unit, int colorId) {
        ViewGroup line = (ViewGroup) view(unit, R.id.changeTimeLine);
        int color = line.getResources().getColor(colorId);
        for (int i = 0; i < line.getChildCount(); i++) {
            // Only bands with a plain ColorDrawable background count, compared against the colour
            // resource's resolved value.
            if (line.getChildAt(i).getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) line.getChildAt(i).getBackground()).getColor() == color) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void weekdayTimeLinesTabsAccordionReloadRefreshAndShortcut() throws Exception {
        livingRoomTimers(lanTest.lan.adapter(0));
        // The bedroom's only timer: Wednesday 06:00 auto, level M.
        lanTest.lan.adapter(1).get("scdltimer_body1").putAll(Map.of("wec", "1", "we1", "111M0000360A----10"));
        MainActivity activity = openSchedule();

        // Sunday (the first day of the week here) is shown first.
        assertEquals("07:00", text("Living room", R.id.time_setting_1));
        assertEquals("25.0", text("Living room", R.id.temp_setting_1));
        assertTrue(checked("Living room", R.id.switch_1));
        assertEquals("18:00", text("Living room", R.id.time_setting_2));
        assertEquals(View.VISIBLE, view("Living room", R.id.off_text2).getVisibility());
        assertFalse(checked("Living room", R.id.switch_2));
        assertEquals(View.GONE, view("Living room", R.id.timer3).getVisibility());
        // Sunday's cool timer gives a cool band. The Bedroom, which has no Sunday timer, shows its
        // no-timer layout.
        assertTrue(timeLineHas("Living room", R.color.timeline_color_cool));
        assertEquals(View.VISIBLE, view("Bedroom", R.id.not_timer_layout).getVisibility());

        // Wednesday tab.
        tap(activity.findViewById(R.id.wednesday_tab));
        frames(activity, 500);
        assertEquals("06:00", text("Bedroom", R.id.time_setting_1));
        assertEquals("M", text("Bedroom", R.id.temp_setting_1));
        assertTrue(timeLineHas("Bedroom", R.color.timeline_color_auto));
        assertEquals(View.VISIBLE, view("Living room", R.id.not_timer_layout).getVisibility());

        // Monday tab.
        tap(activity.findViewById(R.id.monday_tab));
        // Frames let the tab change finish before the Monday rows are read.
        frames(activity, 500);
        assertEquals("08:00", text("Living room", R.id.time_setting_1));
        assertEquals("22.0", text("Living room", R.id.temp_setting_1));
        assertTrue(timeLineHas("Living room", R.color.timeline_color_heat));

        // Collapse and expand the living room.
        tap(view("Living room", R.id.accordionZone));
        assertEquals(View.GONE, view("Living room", R.id.timer_view_layout).getVisibility());
        tap(view("Living room", R.id.accordionZone));
        assertEquals(View.VISIBLE, view("Living room", R.id.timer_view_layout).getVisibility());

        // Reload shows what the adapter holds now.
        lanTest.lan.adapter(0).get("scdltimer_body1").putAll(Map.of("moc", "2", "mo2", "11325.01200A----10"));
        // The new Monday record at index 2 appears as the second row once the reload has read the
        // adapter again.
        activity.getWindow().getDecorView().findViewById(R.id.reload).performClick();
        assertTrue("reloaded", LanTest.waitFor(() -> "20:00".equals(text("Living room", R.id.time_setting_2)), 60000));
        waitLoaded(activity);

        // The refresh the screen runs every 60 s once a search has ended.
        Field task = ScheduleTimerMainFragment.class.getDeclaredField("mTimerTask");
        task.setAccessible(true);
        assertNotNull("refresh scheduled", task.get(MainActivity.getScheduleTimerMainFragment()));
        lanTest.lan.adapter(0).get("scdltimer_body1").putAll(Map.of("moc", "3", "mo3", "11325.01260A----10"));
        ((TimerTask) task.get(MainActivity.getScheduleTimerMainFragment())).run();
        // The third Monday record shows as the third row after the task runs.
        assertTrue("refreshed", LanTest.waitFor(() -> "21:00".equals(text("Living room", R.id.time_setting_3)), 60000));
        waitLoaded(activity);

        // The remote control's schedule shortcut opens the day of the unit's next timer (Wednesday).
        tap(activity.findViewById(R.id.remoteControl_layout));
        assertTrue(LanTest.waitFor(() -> unitFrame(activity, "Bedroom") != null, 10000));
        // The Bedroom's frame on the unit list opens its remote control, which offers the schedule
        // shortcut.
        unitFrame(activity, "Bedroom").performClick();
        assertTrue("shortcut", LanTest.waitFor(() -> activity.findViewById(R.id.optional_button_schedule_timer_eu) != null, 20000));
        activity.findViewById(R.id.optional_button_schedule_timer_eu).performClick();
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof ScheduleTimerMainFragment, 5000));
        waitLoaded(activity);
        // The shortcut selects the Wednesday tab, seen in its text colour, because the Bedroom's
        // only timer is on Wednesday.
        assertEquals(activity.getResources().getColor(R.color.schedule_timer_week_tab_selected_color),
                ((TextView) activity.findViewById(R.id.wednesday_tab)).getCurrentTextColor());
        assertEquals("06:00", text("Bedroom", R.id.time_setting_1));
    }

    /** The unit list's frame of the unit named name. */
    static View unitFrame(MainActivity activity, String name) {
        return frame(activity.findViewById(R.id.content_frame), name);
    }

    private static View frame(View view, String name) {
        // The view itself is checked before its children, so where main_frame views nest, the
        // outermost one holding the name is returned; null means no frame in the tree holds it.
        if (view.getId() == R.id.main_frame && LanTest.texts(view).contains(name)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = frame(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
