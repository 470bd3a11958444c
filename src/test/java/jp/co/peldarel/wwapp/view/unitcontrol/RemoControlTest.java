/*
 * Drives the remote-control screen of one cn-region unit under Robolectric with native graphics.
 * Each test opens the screen through RemoScreen from the unit list, then checks two sides of each
 * touch: the keys the screen wrote into the adapter's control_info, and the drawables and texts
 * shown after a reload reads the unit back. Taps that send a setting are followed by
 * screen.idle(), so the set request has ended before the adapter is read. Every test opens its own
 * screen from scratch.
 */
package jp.co.peldarel.wwapp.view.unitcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import ch.peldarel.remoapp.R;

import java.time.Duration;

import jp.co.peldarel.dknetlib.dk.data.DKRegionType;
import jp.co.peldarel.testsupport.LanTest;
import jp.co.peldarel.wwapp.view.schedule.ScheduleTimerMainFragment;
import jp.co.peldarel.wwapp.view.settings.UnitSettingsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubAdapter;

/** Power, mode, temperature, fan speed, reload, settings and the schedule shortcut (cn, the default region). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoControlTest {

    /**
     * JUnit builds a new instance for each test, so each test gets freshly made adapters from
     * RemoScreen.lan.
     */
    @Rule
    public final LanTest lanTest = new LanTest(RemoScreen.lan("cn"));

    /**
     * Adapter 0 is the unit listed as "Living room". Reading it returns what the app last set or
     * what the test put there.
     */
    private StubAdapter living() {
        return lanTest.lan.adapter(0);
    }

    @Test
    public void openFromTheUnitRowThenPowerModeAndSettings() {
        RemoScreen screen = RemoScreen.open(DKRegionType.cn, "Living room");
        // The stand-in's unit is off, in cool at 25.0.
        assertEquals("power_stop_on", screen.image(R.id.button_OFF));
        assertEquals("mode_cool_on", screen.image(R.id.Cool));
        assertEquals("25", screen.text(R.id.circle_temp_value));
        // The off grey of the set temperature lies on the circle's art in another colour, so it can be read.
        View art = screen.view(R.id.circle_temperature_image_layer);
        // Draws the art layer into an offscreen ARGB bitmap so its centre pixel can be compared
        // with the off text colour. The class's native graphics mode is what makes this drawing
        // produce actual pixels.
        Bitmap drawn = Bitmap.createBitmap(art.getWidth(), art.getHeight(), Bitmap.Config.ARGB_8888);
        art.draw(new Canvas(drawn));
        assertNotEquals(screen.activity.getColor(R.color.circleView_off_textColor),
                drawn.getPixel(art.getWidth() / 2, art.getHeight() / 2));

        // tap dispatches a down and an up rather than calling performClick, so the button's own
        // touch handling runs.
        RemoScreen.tap(screen.view(R.id.button_ON));
        screen.idle();
        assertEquals("1", living().get("control_info", "pow"));

        // Heat is chosen while cool is at 25.0.
        RemoScreen.tap(screen.view(R.id.Heat));
        screen.idle();
        assertEquals("4", living().get("control_info", "mode"));
        // The switch to heat also sends a set temperature of 22.0, not cool's 25.0, so a new
        // temperature goes out with the mode.
        assertEquals("22.0", living().get("control_info", "stemp"));

        // The reload reads the unit back, so the checks below show the screen rebuilt from the
        // adapter, not just the state the taps left.
        screen.reload();
        assertEquals("power_start_on", screen.image(R.id.button_ON));
        assertEquals("mode_heat_on", screen.image(R.id.Heat));
        assertEquals("mode_cool_off", screen.image(R.id.Cool));
        // The circle shows the whole-degree form: "22" for 22.0.
        assertEquals("22", screen.text(R.id.circle_temp_value));

        // The setting item sits in the action bar, outside the fragment's root view, hence
        // actionBar() instead of view().
        screen.actionBar(R.id.setting).performClick();
        assertTrue(LanTest.waitFor(() -> LanTest.current(screen.activity) instanceof UnitSettingsFragment, 5000));
    }

    @Test
    public void temperatureByPlusLongPressMinusAndTheArc() {
        RemoScreen screen = RemoScreen.open(DKRegionType.cn, "Living room");
        // One plus tap raises 25.0 by a half step to 25.5.
        RemoScreen.tap(screen.view(R.id.circle_plusback));
        screen.idle();
        assertEquals("25.5", living().get("control_info", "stemp"));
        // The same value lands in dt3, the per-mode copy the unit keeps.
        assertEquals("25.5", living().get("control_info", "dt3"));

        // Held: the value steps down every half second until the finger lifts, then is sent once. The steps run
        // as an AsyncTask, queued behind the unit search's.
        assertTrue(LanTest.waitFor(() -> !screen.activity.getDKNetManager().getDeviceManager().isSearching(), 30000));
        View minus = screen.view(R.id.circle_minusback);
        long now = SystemClock.uptimeMillis();
        // A down with no matching up, followed by advancing the main looper past the long-press
        // timeout plus 100 ms, turns the press into a hold.
        minus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // From 25.5, reaching 24.0 takes at least three half steps. waitFor lets the background
        // steps run meanwhile.
        assertTrue(LanTest.waitFor(() -> screen.fragment.mCurrentTemp <= 24.0, 5000));
        minus.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Captured before idle(), so the check compares the sent stemp with the value held at
        // release, in the String.valueOf form such as "24.0".
        String held = String.valueOf(screen.fragment.mCurrentTemp);
        screen.idle();
        assertEquals(held, living().get("control_info", "stemp"));

        // Dragged along the arc (cool: 18 to 32 over 300 degrees) from the thumb to 28.
        screen.drag(R.id.seekArcTemp, Double.parseDouble(held), 28);
        screen.idle();
        assertEquals("28.0", living().get("control_info", "stemp"));
        screen.reload();
        assertEquals("28", screen.text(R.id.circle_temp_value));

        // Held on plus until the scroll view takes the touch over: the steps stop and the value reached is sent.
        View plus = screen.view(R.id.circle_plusback);
        now = SystemClock.uptimeMillis();
        plus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // From 28, reaching 29.5 takes at least three steps up.
        assertTrue(LanTest.waitFor(() -> screen.fragment.mCurrentTemp >= 29.5, 5000));
        // ACTION_CANCEL is the event a parent scroll view sends when it intercepts the touch. The
        // test expects it to stop the steps just as an up does.
        plus.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 1, 1, 0));
        double reached = screen.fragment.mCurrentTemp;
        // A wait that always times out. It gives a step still running about four half-second
        // chances to move the value, which the next check would catch.
        LanTest.waitFor(() -> false, 2000);
        screen.idle();
        assertEquals(reached, screen.fragment.mCurrentTemp, 0);
        assertEquals(String.valueOf(reached), living().get("control_info", "stemp"));
        // The cancel must also leave the plus button showing op_plusback.
        assertEquals("op_plusback", screen.image(R.id.circle_plusback));
    }

    @Test
    public void fanSpeedReloadAndTheScheduleShortcut() {
        RemoScreen screen = RemoScreen.open(DKRegionType.cn, "Living room");
        // The fan-speed button opens a bottom popup. popup() looks its items up in that window,
        // not in the fragment.
        screen.view(R.id.optional_button_frate_eu).performClick();
        RemoScreen.tap(RemoScreen.popup(R.id.fan_speed_high));
        screen.idle();
        // The high item writes "7" to both f_rate and dfr3.
        assertEquals("7", living().get("control_info", "f_rate"));
        assertEquals("7", living().get("control_info", "dfr3"));
        RemoScreen.tap(RemoScreen.popup(R.id.popup_item_fan_speed_close_layer));
        // After the popup closes, the button's drawable reflects the speed that was sent.
        assertEquals("fbtn_lv5_on", screen.image(R.id.optional_button_frate_eu));

        // Changed at the unit itself (it keeps each mode's last temperature too): the reload shows it.
        living().put("control_info", "stemp", "30.0");
        living().put("control_info", "dt3", "30.0");
        living().put("control_info", "f_rate", "A");
        screen.reload();
        assertEquals("30", screen.text(R.id.circle_temp_value));
        // f_rate "A" is shown with the auto drawable.
        assertEquals("fbtn_auto_on", screen.image(R.id.optional_button_frate_eu));

        // No reservation yet: the row offers the schedule timer.
        ViewGroup row = (ViewGroup) screen.view(R.id.optional_function_layout);
        // The row's buttons are matched by drawable name rather than by id. If several match, the
        // last one is used; if none matches, the click fails the test.
        View add = null;
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child instanceof ImageView && "op_btm_schedule_nome_timer_background".equals(screen.image((ImageView) child))) {
                add = child;
            }
        }
        add.performClick();
        // Clicking must lead to the schedule timer screen within five seconds.
        assertTrue(LanTest.waitFor(() -> LanTest.current(screen.activity) instanceof ScheduleTimerMainFragment, 5000));
    }
}
