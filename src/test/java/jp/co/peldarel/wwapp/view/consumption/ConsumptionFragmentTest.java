/*
 * Drives the power consumption screens through MainActivity under Robolectric, with the rule
 * starting the LAN before each test and stopping it after. openConsumption sets the shared
 * controller and activity fields, so every test calls it first; the helpers below read rows, name
 * colours, state marks and the graph figures from that activity. Tests then click rows or buttons,
 * or change adapter settings through lanTest.lan, and wait on the screen with LanTest.waitFor.
 * finish tears the activity down after each test.
 */
package jp.co.peldarel.wwapp.view.consumption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import stubs.StubAdapter;
import stubs.StubLan;

/**
 * The power consumption screens against three stand-in adapters: two that measure power use (their figures
 * in 0.1 kWh are the stand-ins' power settings) and one that does not.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsumptionFragmentTest {

    /**
     * adapter(0) is Living room, adapter(1) Bedroom and adapter(2) Study, matching the indices the
     * tests use. Bedroom's current-day values come out as 2.0 and 0.5 in
     * allUnitsGraphShowsTheTotal, and its previous-day zeros leave yesterday's total to Living
     * room alone. Study lacks model_info.en_ipw_sep and is the row expected grey.
     */
    @Rule
    public final LanTest lanTest = new LanTest(new StubLan(
            new StubAdapter("10.77.0.11", StubAdapter.settings("name", "Living room", "model_info.en_ipw_sep", "1")),
            new StubAdapter("10.77.0.12", StubAdapter.settings("name", "Bedroom", "model_info.en_ipw_sep", "1",
                    "power.curr_day_cool", "10/10", "power.curr_day_heat", "5",
                    "power.prev_1day_cool", "0", "power.prev_1day_heat", "0")),
            new StubAdapter("10.77.0.13", StubAdapter.settings("name", "Study"))));

    /**
     * Both stay null until openConsumption runs, which is what finish checks.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Ends the app, so its refresh timer does not run into the next test. */
    @After
    public void finish() {
        if (controller != null) {
            // The lifecycle is walked down in order; skipping it leaves the activity alive and its
            // timer still posting.
            controller.pause().stop().destroy();
        }
    }

    /** Starts the app, accepts the terms, waits for the units, opens the consumption screen from the drawer. */
    private void openConsumption(int rows) {
        controller = LanTest.start();
        activity = controller.get();
        // "Study" is the last name to look for, and the search must also be over, so the list is
        // complete before the drawer is used.
        assertTrue("units listed", LanTest.waitFor(() -> LanTest.texts(activity.getWindow().getDecorView())
                .contains("Study") && !searching(), 60000));
        View item = activity.findViewById(R.id.consumption_layout);
        // The drawer row gets a raw down and up pair (event times 0 and 50 ms, at 1,1) instead of
        // performClick, so its touch handling sees a whole gesture.
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(LanTest.waitFor(() -> LanTest.current(activity) instanceof ConsumptionFragment, 5000));
        // rows is the expected row count. Waiting on it as well as on the progress bar means the
        // list has finished building.
        assertTrue("search finished", LanTest.waitFor(() -> !searching() && !progress() && rows().size() == rows, 60000));
    }

    private boolean searching() {
        return activity.getDKNetManager().getDeviceManager().isSearching();
    }

    private boolean progress() {
        return activity.getWindow().getDecorView().findViewById(R.id.progressBar).getVisibility() == View.VISIBLE;
    }

    /** The unit rows, in screen order. */
    private List<View> rows() {
        // The first child of consumption_list holds the rows. If it is not a LinearLayout, the
        // loop condition fails at once and the result is empty, so waits on rows().size() keep
        // polling.
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.consumption_list)).getChildAt(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; list instanceof LinearLayout && i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private View row(String name) {
        for (View row : rows()) {
            // Matches on the exact name text. Returns null when no row has it, and callers then
            // fail on findViewById.
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static int textColor(View row) {
        return ((TextView) row.findViewById(R.id.name)).getCurrentTextColor();
    }

    /** The figures beside the graph (drawing the graph reports them), once the data has come. */
    private String figures() {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's current size. Bitmap.createBitmap rejects a zero width or
        // height, so the window must have been laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        assertTrue("graph data", LanTest.waitFor(() -> {
            decor.draw(canvas);
            // "0.0" in current_total is read as "no data yet", so a unit whose real total is zero
            // would time out here.
            return !progress() && !"0.0".equals(text(R.id.current_total));
        }, 20000));
        // Example format: "7.6kWh 4.7 2.9 / 6.8 4.7 2.1" is the current total with its unit (no
        // space), cool, heat, a slash, then the previous total, cool and heat.
        return text(R.id.current_total) + text(R.id.current_total_unit) + " " + text(R.id.current_cool) + " "
                + text(R.id.current_heat) + " / " + text(R.id.previous_total) + " " + text(R.id.previous_cool) + " "
                + text(R.id.previous_heat);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsUnitsCapableOnesClickableOthersGrey() {
        // Bedroom reports basic err 5, so its row should show icon_error and the all-units row
        // icon_warning.
        lanTest.lan.adapter(1).put("basic", "err", "5");
        openConsumption(3);
        int grey = activity.getResources().getColor(R.color.grayOut);
        assertTrue(textColor(row("Living room")) != grey);
        assertEquals(grey, textColor(row("Study")));
        assertEquals(View.GONE, row("Study").findViewById(R.id.state_right).getVisibility());
        assertEquals(R.drawable.icon_error, mark(row("Bedroom")));
        assertEquals(R.drawable.icon_warning, mark(activity.findViewById(R.id.all_units)));
        row("Study").performClick();
        // A condition that is always false just runs the looper for 500 ms, giving the grey row's
        // click time to navigate if it were going to.
        LanTest.waitFor(() -> false, 500);
        assertTrue(LanTest.current(activity) instanceof ConsumptionFragment);
        row("Living room").performClick();
        assertTrue(LanTest.waitFor(() -> LanTest.current(activity) instanceof ShowGraphFragment, 5000));
    }

    /** The drawable a row's state mark shows, 0 when it is hidden. */
    private static int mark(View row) {
        ImageView mark = row.findViewById(R.id.state_right);
        // The Robolectric shadow reports the resource id the drawable was created from.
        return mark.getVisibility() == View.VISIBLE ? shadowOf(mark.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void oneUnitsGraphSwitchesDayWeekYear() {
        openConsumption(3);
        row("Living room").performClick();
        assertTrue(LanTest.waitFor(() -> LanTest.current(activity) instanceof ShowGraphFragment, 5000));
        // today: cool 47, heat 29; yesterday: cool 47, heat 21 (0.1 kWh)
        assertEquals("7.6kWh 4.7 2.9 / 6.8 4.7 2.1", figures());
        assertEquals("Today", text(R.id.current_text));
        activity.findViewById(R.id.radiobutton_year).performClick();
        // this year: cool 880, heat 850; last year: cool 875, heat 880
        assertEquals("173.0kWh 88.0 85.0 / 175.5 87.5 88.0", figures());
        assertEquals("This year", text(R.id.current_text));
        // The year axis is expected to hold twelve children plus one, and the week axis seven plus
        // one.
        assertEquals(1 + 12, ((ViewGroup) activity.findViewById(R.id.graph_x_axis)).getChildCount());
        activity.findViewById(R.id.radiobutton_week).performClick();
        // Called only to wait until the week data has arrived.
        figures();
        assertEquals("This week", text(R.id.current_text));
        assertEquals(1 + 7, ((ViewGroup) activity.findViewById(R.id.graph_x_axis)).getChildCount());
    }

    @Test
    public void allUnitsGraphShowsTheTotal() {
        openConsumption(3);
        activity.findViewById(R.id.all_units).performClick();
        assertTrue(LanTest.waitFor(() -> LanTest.current(activity) instanceof TotalShowGraphFragment, 5000));
        // Living room today 4.7 + 2.9, Bedroom 2.0 + 0.5; yesterday Living room only
        assertEquals("10.1kWh 6.7 3.4 / 6.8 4.7 2.1", figures());
    }

    @Test
    public void reloadAndRefreshFollowTheUnits() throws Exception {
        openConsumption(3);
        // Bedroom's lpw change should bring icon_lock, and Study's ver 3_2_0 should bring
        // icon_info after the reload.
        lanTest.lan.adapter(1).put("adapter", "lpw", "1234");
        lanTest.lan.adapter(2).put("basic", "ver", "3_2_0");
        activity.getWindow().getDecorView().findViewById(R.id.reload).performClick();
        assertTrue("reload", LanTest.waitFor(() -> !progress() && mark(row("Bedroom")) == R.drawable.icon_lock
                && mark(row("Study")) == R.drawable.icon_info, 60000));
        // With Study stopped, the refresh is run at once by taking the fragment's mTimerTask field
        // by reflection. Renaming that field, or making it something other than a Runnable, breaks
        // this test.
        lanTest.lan.adapter(2).stop();
        Field timer = ConsumptionFragment.class.getDeclaredField("mTimerTask");
        timer.setAccessible(true);
        ((Runnable) timer.get(LanTest.current(activity))).run();
        // Study no longer answers, so two rows remain.
        assertTrue("the 60 s refresh", LanTest.waitFor(() -> !progress() && rows().size() == 2, 60000));
    }
}
