package jp.co.peldarel.wwapp.view.setupwizard;

import static jp.co.peldarel.testsupport.LanTest.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.network.DKNetNetworkData;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.testsupport.LanTest;
import jp.co.peldarel.wwapp.view.common.GifImageView;
import jp.co.peldarel.wwapp.view.unitlist.UnitListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubAdapter;
import stubs.StubLan;

/**
 * The setup wizard, opened as a user does, against one stand-in adapter in access point mode (set up before: it keeps
 * the key of its last network, which the network details screen's check asks for).
 */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {

    @Rule
    public final LanTest lanTest = new LanTest(new StubLan(new StubAdapter("10.77.0.13",
            StubAdapter.settings("name", "New unit", "adp_mode", "ap", "wifi_setting.key", "old%20key"))));

    /** Starts the app, accepts the terms and waits until the unit list's first search has ended. */
    public static MainActivity start() {
        MainActivity activity = LanTest.start().get();
        assertTrue("search ended", LanTest.waitFor(() -> current(activity) instanceof UnitListFragment
                && !activity.getDKNetManager().getDeviceManager().isSearching(), 60000));
        return activity;
    }

    /** Taps the view id of the screen shown, which must be of class screen, and waits for the next screen. */
    public static Fragment tap(MainActivity activity, Class<?> screen, int id, Class<?> next) {
        Fragment shown = current(activity);
        assertEquals(screen, shown.getClass());
        shown.getView().findViewById(id).performClick();
        assertTrue("to " + next.getSimpleName(), LanTest.waitFor(() -> next.isInstance(current(activity)), 30000));
        return current(activity);
    }

    /** The dialog shown last: checks its title and taps OK. */
    public static void confirm(MainActivity activity, int title) {
        assertTrue(LanTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 30000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(title), String.valueOf(shadowOf(dialog).getTitle()));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LanTest.waitFor(() -> false, 200);
    }

    /** Touches the drawer's item id as a finger does (down, up). */
    public static void drawerItem(MainActivity activity, int id) {
        View item = activity.findViewById(id);
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        LanTest.waitFor(() -> false, 200);
    }

    /** Job 1, WPS: from the drawer, the model choice, LED checks, success and (after three tries) failure. */
    @Test
    public void wpsPathFromDrawer() {
        MainActivity activity = start();
        drawerItem(activity, R.id.setUp_unit_layout);
        Fragment ch00 = current(activity);
        assertEquals(SetupWizardCh00.class, ch00.getClass());
        assertNotNull("GIF shown", ((GifImageView) ch00.getView().findViewById(R.id.gif_image)).getDrawable());
        tap(activity, SetupWizardCh00.class, R.id.button_continue_su01, AddAdapterSU01.class);
        tap(activity, AddAdapterSU01.class, R.id.button_lit, AddAdapterSU02.class);
        tap(activity, AddAdapterSU02.class, R.id.button_yes, WPSConnectionSU03.class);
        tap(activity, WPSConnectionSU03.class, R.id.button_not_lit, WPSConnectionSU04b.class);
        tap(activity, WPSConnectionSU04b.class, R.id.button_continue, WPSConnectionSU05.class);
        tap(activity, WPSConnectionSU05.class, R.id.button_continue, WPSConnectionSU06.class);
        current(activity).getView().findViewById(R.id.button_lit).performClick();
        confirm(activity, R.string.common_success);
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof UnitListFragment, 10000));

        drawerItem(activity, R.id.setUp_unit_layout);
        tap(activity, SetupWizardCh00.class, R.id.button_continue_su02, AddAdapterSU02.class);
        tap(activity, AddAdapterSU02.class, R.id.button_yes, WPSConnectionSU03.class);
        tap(activity, WPSConnectionSU03.class, R.id.button_blinking, WPSConnectionSU05.class);
        tap(activity, WPSConnectionSU05.class, R.id.button_continue, WPSConnectionSU06.class);
        Fragment su05a = tap(activity, WPSConnectionSU06.class, R.id.button_blinking, WPSConnectionSU05a.class);
        assertEquals(activity.getString(R.string.setup_unit_05a_txt_2),
                ((TextView) su05a.getView().findViewById(androidx.media.R.id.text2)).getText().toString());
        tap(activity, WPSConnectionSU05a.class, R.id.button_continue, WPSConnectionSU06.class);
        tap(activity, WPSConnectionSU06.class, R.id.button_blinking, WPSConnectionSU05b.class);
        tap(activity, WPSConnectionSU05b.class, R.id.button_continue, WPSConnectionSU06.class);
        current(activity).getView().findViewById(R.id.button_blinking).performClick();
        confirm(activity, R.string.common_failure);
        assertTrue("on to the AP path", LanTest.waitFor(() -> current(activity) instanceof APConnectionSU07, 10000));
    }

    /** Turning the phone mid-wizard starts the app afresh in place of this instance (no stale wizard screens). */
    @Test
    public void turningThePhoneMidWizardRestartsTheApp() {
        ActivityController<MainActivity> controller = LanTest.start();
        MainActivity activity = controller.get();
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof UnitListFragment, 60000));
        drawerItem(activity, R.id.setUp_unit_layout);
        tap(activity, SetupWizardCh00.class, R.id.button_continue_su01, AddAdapterSU01.class);
        tap(activity, AddAdapterSU01.class, R.id.button_lit, AddAdapterSU02.class);
        tap(activity, AddAdapterSU02.class, R.id.button_yes, WPSConnectionSU03.class);
        tap(activity, WPSConnectionSU03.class, R.id.button_not_lit, WPSConnectionSU04b.class);
        Configuration turned = new Configuration(Resources.getSystem().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Job 1, access point: from the "no units" screen (the adapter not yet in AP mode answers nothing), the AP LED
     * checks and the manual AP connection, whose search finds the adapter in AP mode and opens its WLAN settings.
     */
    @Test
    public void apPathFromNoUnits() throws Exception {
        StubAdapter adapter = lanTest.lan.adapter(0);
        adapter.stop();
        MainActivity activity = start();
        View addUnit = activity.findViewById(R.id.add_unit);
        assertNotNull("no units screen", addUnit);
        addUnit.performClick();
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof SetupWizardCh00, 10000));
        tap(activity, SetupWizardCh00.class, R.id.button_continue_su02, AddAdapterSU02.class);
        tap(activity, AddAdapterSU02.class, R.id.button_no, APConnectionSU07.class);
        tap(activity, APConnectionSU07.class, R.id.button_not_lit, APConnectionSU08.class);
        tap(activity, APConnectionSU08.class, R.id.button_continue, ManualAPConnectionSU09.class);
        tap(activity, ManualAPConnectionSU09.class, R.id.button_continue, ManualAPConnectionSU10.class);
        adapter.start();
        Fragment wlan = tap(activity, ManualAPConnectionSU10.class, R.id.button_continue,
                WlanConnectionsFragmentForSTMicro.class);
        assertTrue("scan list shown", LanTest.waitFor(() ->
                ((ViewGroup) wlan.getView().findViewById(R.id.ssid_list)).getChildCount() > 0, 20000));
    }

    /** A network the adapter's list no longer holds (index 3 of 2): the permit requests end and the caller gets NG. */
    @Test
    public void aNetworkNoLongerListedEndsTheConnectionWithNG() {
        MainActivity activity = start();
        DKNode node = activity.getDKNetManager().getDeviceManager().getNodes().get(0);
        DKNetNetworkData network = new DKNetNetworkData();
        HashMap<String, String> form = new HashMap<>();
        form.put("idx", "3");
        network.fromMap(form);
        DKRequestParam param = new DKRequestParam();
        param.setType(RequestType.DKNetworkSetting);
        param.setData(network);
        IResponseResult[] answer = new IResponseResult[1];
        param.setListener(new IRequestListener() {
            @Override
            public void onSetFinished(IRequester requester, IResponseResult result) {
                answer[0] = result;
            }

            @Override
            public void onGetFinished(IRequester requester, IResponseResult result) {
            }
        });
        activity.getDKNetManager().getRequestManager().set(node, param);
        assertTrue("answered", LanTest.waitFor(() -> answer[0] != null, 30000));
        assertEquals(ResultType.NG, answer[0].getType());
        assertEquals("ap", lanTest.lan.adapter(0).get("basic", "adp_mode"));
    }

    /** The row of the scan list showing ssid, once the list has come (after a rescan the app holds its requests 50 s). */
    private static View scanRow(MainActivity activity, String ssid) {
        assertTrue("scan list", LanTest.waitFor(() -> current(activity) instanceof WlanConnectionsFragmentForSTMicro
                && current(activity).getView() != null
                && ((ViewGroup) current(activity).getView().findViewById(R.id.ssid_list)).getChildCount() > 0, 70000));
        ViewGroup rows = (ViewGroup) ((ViewGroup) current(activity).getView().findViewById(R.id.ssid_list)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.ssid_name);
            if (ssid.equals(name.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + ssid);
    }

    private static View saveButton(MainActivity activity) {
        LanTest.waitFor(() -> false, 300);
        return activity.getWindow().getDecorView().findViewById(R.id.save);
    }

    /**
     * Job 2: the AP unit's WLAN settings (the unit list's WLAN button), rescan, pick a network, type its password
     * and fixed IPv4 settings, send them (the adapter joins and restarts in run mode), then the result screens' search
     * finds the unit again.
     */
    @Test
    public void sendWlanSettings() {
        StubAdapter adapter = lanTest.lan.adapter(0);
        MainActivity activity = start();
        activity.findViewById(R.id.wlan_button).performClick();
        scanRow(activity, "Guest Net");
        tap(activity, WlanConnectionsFragmentForSTMicro.class, R.id.scan_ssid, ScanSSIDSU12.class);
        tap(activity, ScanSSIDSU12.class, R.id.button_ok, WlanConnectionsFragmentForSTMicro.class);
        scanRow(activity, "HomeNet").performClick();
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof NetworkPasswordInputFragment, 10000));
        assertFalse("no password yet", saveButton(activity).isEnabled());
        ((EditText) current(activity).getView().findViewById(R.id.ssid_pw)).setText("secret 123");
        assertTrue(saveButton(activity).isEnabled());

        Fragment details = tap(activity, NetworkPasswordInputFragment.class, R.id.network_detail_settings,
                NetworkDetailSettingsFragment.class);
        ((android.widget.CompoundButton) details.getView().findViewById(R.id.use_dhcp)).setChecked(false);
        ((EditText) details.getView().findViewById(R.id.ip_address)).setText("10.77.0.50");
        saveButton(activity).performClick();
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof NetworkPasswordInputFragment, 10000));
        saveButton(activity).performClick();
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof SendWlanInformationSU13, 10000));

        assertTrue("adapter joined and restarted", LanTest.waitFor(() -> "run".equals(adapter.get("basic", "adp_mode")), 30000));
        assertEquals("HomeNet", adapter.get("wifi_setting", "ssid"));
        assertEquals("secret%20123", adapter.get("wifi_setting", "key"));
        assertEquals("0", adapter.get("network_setting", "auto_ip"));
        assertEquals("10.77.0.50", adapter.get("network_setting", "ipaddr"));
        // The LED blinks: back through AP mode to run mode, where the search finds this unit (by the node handed on).
        tap(activity, SendWlanInformationSU13.class, R.id.blinking, APConnectionSU08.class);
        tap(activity, APConnectionSU08.class, R.id.button_continue, RunAPRunSU04.class);
        tap(activity, RunAPRunSU04.class, R.id.button_lit, UnitListFragment.class);
    }
}
