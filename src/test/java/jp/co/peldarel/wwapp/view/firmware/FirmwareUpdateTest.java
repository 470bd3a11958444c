package jp.co.peldarel.wwapp.view.firmware;

import static jp.co.peldarel.testsupport.LanTest.current;
import static jp.co.peldarel.wwapp.view.setupwizard.SetupWizardTest.drawerItem;
import static jp.co.peldarel.wwapp.view.setupwizard.SetupWizardTest.start;
import static jp.co.peldarel.wwapp.view.setupwizard.SetupWizardTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.dknetlib.DeviceManager;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.testsupport.LanTest;
import jp.co.peldarel.wwapp.view.unitcontrol.RemoFragment;
import jp.co.peldarel.wwapp.view.setupwizard.APConnectionSU07;
import jp.co.peldarel.wwapp.view.setupwizard.AddAdapterSU02;
import jp.co.peldarel.wwapp.view.setupwizard.ManualAPConnectionSU09;
import jp.co.peldarel.wwapp.view.setupwizard.ManualAPConnectionSU10;
import jp.co.peldarel.wwapp.view.setupwizard.SetupWizardCh00;
import jp.co.peldarel.wwapp.view.setupwizard.WlanConnectionsFragmentForSTMicro;
import jp.co.peldarel.wwapp.view.unitlist.UnitListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubAdapter;
import stubs.StubLan;

/** Firmware update of a stand-in adapter older than the app's firmware (3_2_0 against the bundled 3_3_1). */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    @Rule
    public final LanTest lanTest = new LanTest(new StubLan(new StubAdapter("10.77.0.11",
            StubAdapter.settings("name", "Old unit", "ver", "3_2_0"))));

    /** Upload, progress to 100 and the success screen; the adapter runs the bundled program afterwards. */
    private static SucceedUpdate update(MainActivity activity, StubAdapter adapter) {
        Fragment start = current(activity);
        assertEquals(StartFirmwareUpdate.class, start.getClass());
        assertEquals("Ver.3.2.0", ((TextView) start.getView().findViewById(R.id.current_version)).getText().toString());
        assertEquals("Ver.3.3.1", ((TextView) start.getView().findViewById(R.id.latest_version)).getText().toString());
        Fragment progress = tap(activity, StartFirmwareUpdate.class, R.id.start_update, ProgressFwUpdate.class);
        ProgressBar bar = progress.getView().findViewById(R.id.fw_progress);
        assertTrue("success screen", LanTest.waitFor(() -> current(activity) instanceof SucceedUpdate, 90000));
        assertEquals(100, bar.getProgress());
        assertEquals("3_3_1", adapter.get("basic", "ver"));
        assertEquals(DeviceManager.getFirmwareCheckSum(activity, "STMicroWireless/3_3_1"), adapter.get("adapter", "csum"));
        SucceedUpdate succeed = (SucceedUpdate) current(activity);
        assertTrue(((TextView) succeed.getView().findViewById(R.id.succeed_explatation)).getText().toString()
                .contains("3.3.1"));
        return succeed;
    }

    /** Job 3 from the unit list: the row of the unit opens the update; back home, the unit is found with 3_3_1. */
    @Test
    public void fromUnitRow() {
        MainActivity activity = start();
        assertTrue("row needs an update", activity.getDKNetManager().isNeedFirmwareUpdate(unit()));
        row(activity.findViewById(R.id.content_frame)).performClick();
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof StartFirmwareUpdate, 10000));
        update(activity, lanTest.lan.adapter(0)).getView().findViewById(R.id.button_ok).performClick();
        assertTrue("found again with the new version", LanTest.waitFor(() -> current(activity) instanceof UnitListFragment
                && !MainActivity.getUnitListFragment().getUnitList().isEmpty()
                && "3_3_1".equals(activity.getDKNetManager().getDataManager().get(unit(), DataType.DKBasicInfo).toMap().get("ver"))
                && !activity.getDKNetManager().isNeedFirmwareUpdate(unit()), 60000));
    }

    /** A wireless unit with newer firmware (3_10_0, later than 3_3_1 part by part) is offered no update. */
    @Test
    public void newerVersionNeedsNoUpdate() {
        openControlOfNewerUnit("2");
    }

    /** The same for a wired unit. */
    @Test
    public void newerWiredVersionNeedsNoUpdate() {
        openControlOfNewerUnit("1");
    }

    /** The unit of adp_kind with firmware 3_10_0 needs no update, and its row opens the remote control. */
    private void openControlOfNewerUnit(String kind) {
        lanTest.lan.adapter(0).put("basic", "adp_kind", kind);
        lanTest.lan.adapter(0).put("basic", "ver", "3_10_0");
        MainActivity activity = start();
        assertFalse("row needs no update", activity.getDKNetManager().isNeedFirmwareUpdate(unit()));
        row(activity.findViewById(R.id.content_frame)).performClick();
        assertTrue("a screen opened", LanTest.waitFor(() -> current(activity) instanceof RemoFragment
                || current(activity) instanceof StartFirmwareUpdate, 10000));
        assertEquals(RemoFragment.class, current(activity).getClass());
    }

    /** The unit's row (its main frame). */
    private static View row(View view) {
        if (view.getId() == R.id.main_frame) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static DKNode unit() {
        return MainActivity.getUnitListFragment().getUnitList().get(0).getNode();
    }

    /**
     * Job 3 from the wizard: the manual AP connection finds the adapter in AP mode with old firmware, opens the
     * update, whose search finds it again with the new version before the success screen leads on to its WLAN
     * settings.
     */
    @Test
    public void fromWizard() {
        StubAdapter adapter = lanTest.lan.adapter(0);
        adapter.put("basic", "adp_mode", "ap");
        MainActivity activity = start();
        drawerItem(activity, R.id.setUp_unit_layout);
        tap(activity, SetupWizardCh00.class, R.id.button_continue_su02, AddAdapterSU02.class);
        tap(activity, AddAdapterSU02.class, R.id.button_no, APConnectionSU07.class);
        tap(activity, APConnectionSU07.class, R.id.button_lit, ManualAPConnectionSU09.class);
        tap(activity, ManualAPConnectionSU09.class, R.id.button_continue, ManualAPConnectionSU10.class);
        tap(activity, ManualAPConnectionSU10.class, R.id.button_continue, StartFirmwareUpdate.class);
        update(activity, adapter).getView().findViewById(R.id.button_ok).performClick();
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof WlanConnectionsFragmentForSTMicro, 10000));
    }
}
