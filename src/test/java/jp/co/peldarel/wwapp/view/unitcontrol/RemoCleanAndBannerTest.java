/*
 * Tests the cn model's filter cleaning and hot wash buttons and the remote control screen's
 * banners, using a cn stub LAN. Each test changes a stub adapter's stored values, then reloads or
 * waits on the screen and compares images, visibility, texts and dialogs with what those values
 * should produce.
 */
package jp.co.peldarel.wwapp.view.unitcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import jp.co.peldarel.dknetlib.dk.data.DKRegionType;
import jp.co.peldarel.testsupport.LanTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubAdapter;

/** Filter cleaning and hot wash (cn), and the error, mode-conflict and lock banners. */
@RunWith(RobolectricTestRunner.class)
public class RemoCleanAndBannerTest {

    @Rule
    public final LanTest lanTest = new LanTest(RemoScreen.lan("cn"));

    @Test
    public void filterCleanAndHotWash() {
        StubAdapter bedroom = lanTest.lan.adapter(1);
        RemoScreen screen = RemoScreen.open(DKRegionType.cn, "Bedroom");
        // The button's image name shows its state: off before the first click, on once the adapter
        // reports cleaning.
        assertEquals("op_btm_clean_off", screen.image(R.id.optional_button_clean_cn));

        screen.view(R.id.optional_button_clean_cn).performClick();
        assertTrue(LanTest.waitFor(() -> "1".equals(bedroom.get("cleaning_info", "cl_filter")), 10000));
        assertEquals("op_btm_clean_on", screen.image(R.id.optional_button_clean_cn));
        // While the filter cleaning is on, the hot wash button is disabled, so the second click
        // must turn cleaning off before washing is tried.
        assertFalse("no hot wash while the filter is cleaned", screen.view(R.id.optional_button_washing_cn).isEnabled());
        screen.view(R.id.optional_button_clean_cn).performClick();
        assertTrue(LanTest.waitFor(() -> "0".equals(bedroom.get("cleaning_info", "cl_filter")), 10000));

        screen.view(R.id.optional_button_washing_cn).performClick();
        // Hot wash first asks for confirmation with this message, and nothing is sent until the
        // positive button is tapped.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.activity.getString(R.string.hotwash_txt_2), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(LanTest.waitFor(() -> "1".equals(bedroom.get("cleaning_info", "cl_wash")), 10000));
        // While the unit washes, the controls are covered.
        screen.idle();
        screen.reload();
        assertTrue(LanTest.waitFor(() -> screen.view(R.id.washingb).getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void errorModeConflictAndLockBanners() {
        StubAdapter study = lanTest.lan.adapter(2);
        RemoScreen screen = RemoScreen.open(DKRegionType.cn, "Study");
        // With no error or lock on the adapter, the banner starts hidden.
        assertEquals(View.GONE, screen.view(R.id.banner_info_layer).getVisibility());

        // An err of 58 must show the unit error banner and the error layout titled EA.
        study.put("basic", "err", "58");
        screen.reload();
        assertEquals(View.VISIBLE, screen.view(R.id.banner_info_layer).getVisibility());
        assertEquals(screen.activity.getString(R.string.banner_unit_error), screen.text(R.id.banner_info));
        assertEquals(View.VISIBLE, screen.view(R.id.unit_error_layout).getVisibility());
        assertEquals("EA", screen.text(R.id.dialog_title));

        // An err of 10000 is expected to clear the error layout. With power on, the mode conflict
        // banner is shown instead.
        study.put("basic", "err", "10000");
        study.put("control_info", "pow", "1");
        screen.reload();
        assertEquals(View.GONE, screen.view(R.id.unit_error_layout).getVisibility());
        assertEquals(screen.activity.getString(R.string.banner_mode_confiliction), screen.text(R.id.banner_info));
        // Tapping the banner opens a dialog whose message names the unit.
        screen.view(R.id.banner_info_layer).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .contains("Study"));

        // Setting lpw on the adapter is expected to make the next reload show the authentication
        // error dialog.
        study.put("adapter", "lpw", "1234");
        screen.reload();
        assertEquals(screen.activity.getString(R.string.authenticate_error_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
