/*
 * Covers the eu and jp layouts of the remote-control screen's optional button row against one LAN
 * built by RemoScreen.lan("eu"). Each test opens a unit through RemoScreen, taps a row button to
 * open its bottom popup, picks an item and reads back the keys the app wrote into that unit's
 * control_info. For jp, the test first rewrites every adapter's region so that it matches the jp
 * region open() sets.
 */
package jp.co.peldarel.wwapp.view.unitcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import jp.co.peldarel.dknetlib.dk.data.DKRegionType;
import jp.co.peldarel.testsupport.LanTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubAdapter;
import stubs.StubLan;

/** The eu row (air flow, special modes, streamer, humidity) and the jp row (fan speed, air flow). */
@RunWith(RobolectricTestRunner.class)
public class RemoEuJpTest {

    /**
     * Kept in a field so the tests and the rule share one StubLan. A new one is built for each
     * test instance.
     */
    private final StubLan mEu = RemoScreen.lan("eu");

    @Rule
    public final LanTest lanTest = new LanTest(mEu);

    @Test
    public void airFlowSpecialModesAndStreamer() {
        StubAdapter living = mEu.adapter(0);
        // Put before open(), so the first read of the unit already finds it on.
        living.put("control_info", "pow", "1");
        RemoScreen screen = RemoScreen.open(DKRegionType.eu, "Living room");

        screen.view(R.id.optional_button_fdir_eu).performClick();
        RemoScreen.tap(RemoScreen.popup(R.id.fan_dir_3d));
        screen.idle();
        // The chosen air flow lands in both f_dir and dfd3.
        assertEquals("3", living.get("control_info", "f_dir"));
        assertEquals("3", living.get("control_info", "dfd3"));
        RemoScreen.tap(RemoScreen.popup(R.id.popup_item_fan_dir_close_layer));

        screen.view(R.id.optional_button_special_function_eu).performClick();
        RemoScreen.tap(RemoScreen.popup(R.id.special_function_powerful));
        // Special modes are awaited by polling adv for up to ten seconds rather than through
        // idle().
        assertTrue(LanTest.waitFor(() -> "2".equals(living.get("control_info", "adv")), 10000));
        // The circle's text-only line then shows the powerful label from the app's strings.
        assertTrue(LanTest.waitFor(() -> screen.activity.getString(R.string.common_spop_powerful)
                .equals(screen.text(R.id.circle_text_only)), 10000));
        RemoScreen.tap(RemoScreen.popup(R.id.special_function_econo));
        // Picking econo after powerful moves adv from "2" to "12".
        assertTrue(LanTest.waitFor(() -> "12".equals(living.get("control_info", "adv")), 10000));
        RemoScreen.tap(RemoScreen.popup(R.id.popup_item_special_function_close_layer));

        screen.view(R.id.optional_button_streamer_function_eu).performClick();
        RemoScreen.tap(RemoScreen.popup(R.id.streamer_function_on));
        // With econo still set, turning the streamer on makes adv "12/13".
        assertTrue(LanTest.waitFor(() -> "12/13".equals(living.get("control_info", "adv")), 10000));
        RemoScreen.tap(RemoScreen.popup(R.id.popup_item_streamer_function_close_layer));
        assertTrue(LanTest.waitFor(() -> "strbtn_on_on".equals(screen.image(R.id.optional_button_streamer_function_eu)), 10000));
    }

    @Test
    public void humidifyModeHumidityAndPowerOnAUnitWithCleaning() {
        // Adapter 1 is the unit listed as "Bedroom", the one whose model info offers humidity.
        StubAdapter bedroom = mEu.adapter(1);
        RemoScreen screen = RemoScreen.open(DKRegionType.eu, "Bedroom");
        // Bedroom has filter cleaning and hot wash, whose buttons only the cn row shows.
        RemoScreen.tap(screen.view(R.id.button_ON));
        screen.idle();
        assertEquals("1", bedroom.get("control_info", "pow"));
        RemoScreen.tap(screen.view(R.id.Humidity));
        screen.idle();
        // The humidify mode is written to mode as "HUM".
        assertEquals("HUM", bedroom.get("control_info", "mode"));

        screen.view(R.id.optional_button_humid_eu).performClick();
        // The humidity popup's items are matched by their shown text, walking the popup's content
        // view. The cast requires every child to be a TextView.
        ViewGroup items = (ViewGroup) BottomMenu_Popup_Base.mPopupWindowInstance.getContentView();
        String continuous = screen.activity.getString(R.string.common_humidity_continuous);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (continuous.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
            }
        }
        screen.idle();
        // Continuous humidity reaches both shum and dhh as "CONTINUE".
        assertEquals("CONTINUE", bedroom.get("control_info", "shum"));
        assertEquals("CONTINUE", bedroom.get("control_info", "dhh"));
    }

    @Test
    public void fanSpeedAndAirFlowFromTheJpRow() {
        // Each adapter's basic reg is switched to jp before the app starts, matching the jp region
        // open() sets.
        for (StubAdapter adapter : mEu.adapters()) {
            adapter.put("basic", "reg", "jp");
        }
        StubAdapter living = mEu.adapter(0);
        RemoScreen screen = RemoScreen.open(DKRegionType.jp, "Living room");

        screen.view(R.id.optional_button_frate_up_jp).performClick();
        RemoScreen.tap(RemoScreen.popup(R.id.fan_speed_silent));
        screen.idle();
        // The silent item is written as f_rate "B".
        assertEquals("B", living.get("control_info", "f_rate"));
        RemoScreen.tap(RemoScreen.popup(R.id.popup_item_fan_speed_close_layer));

        screen.view(R.id.optional_button_fdir_bottom_jp).performClick();
        RemoScreen.tap(RemoScreen.popup(R.id.fan_dir_vertical));
        screen.idle();
        // The vertical item is written as f_dir "1".
        assertEquals("1", living.get("control_info", "f_dir"));
        RemoScreen.tap(RemoScreen.popup(R.id.popup_item_fan_dir_close_layer));
    }
}
