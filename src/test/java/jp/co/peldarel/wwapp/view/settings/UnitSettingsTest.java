/*
 * Drives the unit settings screen, and the screens it opens, through the real activity against
 * stub adapters whose stored values each test sets beforehand and reads back afterwards.
 * openUnitSettings must come first in every test: it starts the app, taps the named unit's frame,
 * which find locates by searching the view tree, and then taps the settings button. Each test then
 * taps views and polls with LanTest.waitFor until the adapter's stored value or the shown fragment
 * changes. back and drag stand in for the key and touch input that the fragment and wheel tests
 * need.
 */
package jp.co.peldarel.wwapp.view.settings;

import static jp.co.peldarel.testsupport.LanTest.current;
import static jp.co.peldarel.testsupport.LanTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Collections;

import jp.co.peldarel.testsupport.LanTest;
import jp.co.peldarel.wwapp.view.common.wheel.LoopView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubAdapter;

/** The unit settings screen and the screens it opens, against the stand-in adapters. */
@RunWith(RobolectricTestRunner.class)
public class UnitSettingsTest {

    @Rule
    public final LanTest lanTest = new LanTest();

    /**
     * Starts the app, accepts the terms, opens the unit named name from the unit list and its settings with the
     * remote control's settings button.
     */
    public static MainActivity openUnitSettings(String name) {
        MainActivity activity = LanTest.start().get();
        // The unit list fills only after the app's first search of the LAN, so the wait is long;
        // unitFrame returns null until the named frame exists.
        assertTrue("unit " + name + " listed", LanTest.waitFor(() -> unitFrame(activity, name) != null, 60000));
        unitFrame(activity, name).performClick();
        // The settings button is the action view of the menu item; AppCompat gives it the item's id.
        assertTrue(LanTest.waitFor(() -> activity.getWindow().getDecorView().findViewById(R.id.setting) != null, 10000));
        activity.getWindow().getDecorView().findViewById(R.id.setting).performClick();
        // The settings fragment is only reached after the remote control screen opened by the
        // frame tap has shown its menu.
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof UnitSettingsFragment, 10000));
        return activity;
    }

    /** The back key, as MainActivity.onKeyDown takes it. */
    public static void back(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The condition is never true, so this only lets 300 ms pass for the app to act on the key
        // before the caller checks the result.
        LanTest.waitFor(() -> false, 300);
    }

    private static View unitFrame(MainActivity activity, String name) {
        // Only the content frame is searched, so matching text in menus or dialogs is ignored.
        return find(activity.findViewById(R.id.content_frame), name);
    }

    /**
     * Depth first, in child order: a child is tested before its subtree, so the outermost
     * main_frame whose texts contain name wins. Non-groups and trees without a match give null.
     */
    private static View find(View view, String name) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getId() == R.id.main_frame && LanTest.texts(child).contains(name)) {
                    return child;
                }
                View found = find(child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheAdaptersInfoAndClock() throws Exception {
        StubAdapter bedroom = lanTest.lan.adapter(1);
        // Set before opening, because the screen reads the adapter when it is shown.
        bedroom.put("datetime", "zone", "329");
        MainActivity activity = openUnitSettings("Bedroom");

        assertEquals("3.3.1", text(activity, R.id.firmwareVersion));
        assertEquals("10.77.0.12", text(activity, R.id.ipAddress));
        // The regex adds a colon after each pair of characters except the last, so a stored
        // "a1b2c3" must show as "a1:b2:c3".
        assertEquals(bedroom.get("basic", "mac").replaceAll("(..)(?!$)", "$1:"), text(activity, R.id.macAddress));
        assertEquals(activity.getString(R.string.common_off), text(activity, R.id.out_of_home_state));

        activity.findViewById(R.id.timeLayout).performClick();
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof TimeSettings, 5000));
        // The stub's answer is cut down to the text after "cur=", the adapter's own current time,
        // in the same format as the screen's.
        String cur = bedroom.answer("/common/get_datetime", Collections.emptyMap(), true).replaceAll(".*cur=", "");
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        long shown = format.parse(text(activity, R.id.date_time)).getTime();
        // The two times are read at different moments, so up to two minutes of difference is
        // accepted.
        assertTrue(Math.abs(format.parse(cur).getTime() - shown) < 120000);
    }

    @Test
    public void ledSwitchSetsTheAdaptersLamp() {
        StubAdapter bedroom = lanTest.lan.adapter(1);
        MainActivity activity = openUnitSettings("Bedroom");
        View led = activity.findViewById(R.id.isLed);
        // The switch starts on, so the first click must send 0 and the second 1.
        assertTrue(((android.widget.Checkable) led).isChecked());

        led.performClick();
        assertTrue(LanTest.waitFor(() -> "0".equals(bedroom.get("basic", "led")), 10000));
        led.performClick();
        assertTrue(LanTest.waitFor(() -> "1".equals(bedroom.get("basic", "led")), 10000));
    }

    @Test
    public void connectionTestLooksForTheAdapterWhileOpen() {
        StubAdapter bedroom = lanTest.lan.adapter(1);
        MainActivity activity = openUnitSettings("Bedroom");

        activity.findViewById(R.id.connectionLayout).performClick();
        // Opening the connection test sets look to 1 on the adapter, and leaving it must set look
        // back to 0.
        assertTrue(LanTest.waitFor(() -> "1".equals(bedroom.get("adapter", "look")), 10000));
        back(activity);
        assertTrue(LanTest.waitFor(() -> "0".equals(bedroom.get("adapter", "look")), 10000));
        // Back returns from the connection test to the settings screen, not further.
        assertTrue(current(activity) instanceof UnitSettingsFragment);
    }

    @Test
    public void manualOpensTheBrowserAndSupportItsPage() {
        MainActivity activity = openUnitSettings("Living room");

        activity.findViewById(R.id.manual).performClick();
        // The intent is recorded, not run, so its action and PDF link can be checked without a
        // browser.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().endsWith(".pdf"));

        activity.findViewById(R.id.support).performClick();
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof SupportFragment, 5000));
        WebView web = (WebView) activity.findViewById(R.id.support_web);
        assertEquals("file:///android_asset/support.htm", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void cleaningSettingsOnlyForModelsWithClean() {
        MainActivity living = openUnitSettings("Living room");
        // Living room's model has no cleaning, so the personalise entry that leads to the cleaning
        // settings is hidden.
        assertEquals(View.GONE, living.findViewById(R.id.personalise_setting).getVisibility());
    }

    @Test
    public void cleaningSettingsSetForcedCleanAndTheAutoCleanHour() {
        StubAdapter bedroom = lanTest.lan.adapter(1);
        // The stored 72 is expected to show as 12小时 once the cleaning screen is open.
        bedroom.put("cleaning_info", "cl_autotime", "72");
        MainActivity activity = openUnitSettings("Bedroom");
        activity.findViewById(R.id.personalise_setting).performClick();
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof PersonaliseSettingFragment, 5000));
        activity.findViewById(R.id.cleaning_setting).performClick();
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof CleaningSettingFragment1, 5000));
        assertEquals("12小时", text(activity, R.id.timing));

        activity.findViewById(R.id.cleaning_setting_fourced).performClick();
        assertTrue(LanTest.waitFor(() -> "1".equals(bedroom.get("cleaning_info", "cl_forced")), 10000));

        // The wheel starts on its last entry (18 hours); dragging it down three items picks 15 hours.
        activity.findViewById(R.id.timing_linearLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LoopView wheel = (LoopView) dialog.findViewById(R.id.loopView1);
        // The drag distance is derived from the height, so a wheel not yet laid out would give a
        // zero drag.
        assertTrue(LanTest.waitFor(() -> wheel.getHeight() > 0, 2000));
        // Three fifths of the wheel's height is the distance taken as three items; a 500 px wheel
        // is dragged 300 px.
        drag(wheel, 3 * wheel.getHeight() / 5);
        dialog.findViewById(R.id.submit).performClick();
        // Submit must both close the dialog and update the shown hour before the adapter is
        // written.
        assertFalse(dialog.isShowing());
        assertEquals("15小时", text(activity, R.id.timing));
        assertTrue(LanTest.waitFor(() -> "90".equals(bedroom.get("cleaning_info", "cl_autotime")), 10000));
        // Changing the hour must leave the forced cleaning flag that was sent earlier as it was.
        assertEquals("1", bedroom.get("cleaning_info", "cl_forced"));
    }

    private static void drag(View view, int dy) {
        // All events share a down time of t, so the view treats them as one gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 10 ms apart, spread the distance evenly. With dy 300 the finger passes y
            // 40, 70 and on up to 310.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, 10 + dy * i / 10f, 0));
        }
        // The up at 120 ms lands at the full distance, which ends the drag there.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
    }
}
