/*
 * Enters demo mode from the drawer's startDemo row or the no-units screen's start_demo button, and
 * checks the demo list, header texts, all on and all off, reload, edit units and exit. Demo unit
 * state is read from and written to the server's DEMO_ID account through demoUnit, so assertions
 * can see what the app sent. Waiting uses LanTest.waitFor and the Units helpers. After each test,
 * exitDemo resets the shared manager so no demo state, login or timer carries over.
 */
package jp.co.peldarel.wwapp.view.demo;

import static jp.co.peldarel.testsupport.LanTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.Arrays;

import jp.co.peldarel.dknetlib.core.DKNetManager;
import jp.co.peldarel.testsupport.LanTest;
import jp.co.peldarel.wwapp.view.settings.EditUnits;
import jp.co.peldarel.wwapp.view.settings.LoginFragment;
import jp.co.peldarel.wwapp.view.unitlist.UnitListFragment;
import jp.co.peldarel.wwapp.view.unitlist.Units;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubAdapter;
import stubs.StubCloudServer;

/** The demo: the stand-in server's demo account DEMO with its two units, from the drawer and the "no units" screen. */
@RunWith(RobolectricTestRunner.class)
public class DemoTest {

    /**
     * The default LAN; fromTheNoUnitsScreenAndItsLoginButton stops both of its adapters to reach
     * the no-units screen.
     */
    @Rule
    public final LanTest lanTest = new LanTest();

    /** The library's manager lives for the JVM: leave it out of the demo and logged out. */
    @After
    public void exitDemo() {
        DKNetManager manager = DKNetManager.getSharedInstance(RuntimeEnvironment.getApplication());
        // Demo and login are cleared, and the device manager's timer is stopped, so its periodic
        // work does not reach the next test's activity.
        manager.setDemo(false);
        manager.setLogin(false);
        manager.getDeviceManager().stopTimer();
    }

    private StubAdapter demoUnit(String port) {
        // Units are keyed by port string ("1", "2"). An unknown port gives null from Map.get.
        return lanTest.lan.server().account(StubCloudServer.DEMO_ID).units.get(port);
    }

    /** A finger put down on a drawer row and lifted. */
    private static void tap(MainActivity activity, int id) {
        View row = activity.findViewById(id);
        // Both events carry time 0. The 300 ms idle afterwards lets the resulting fragment change
        // settle.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        LanTest.waitFor(() -> false, 300);
    }

    /** Waits for the demo list to show these names once its search has ended. */
    private static void waitDemoList(MainActivity activity, String... names) {
        // containsAll lets other texts appear alongside the names. The search must also have
        // ended, so the list is final.
        assertTrue("demo list", LanTest.waitFor(() -> LanTest.current(activity) instanceof DemoFragment
                && Units.texts(activity.findViewById(R.id.scrollView)).containsAll(Arrays.asList(names))
                && !activity.getDKNetManager().getDeviceManager().isSearching(), 30000));
        LanTest.waitFor(() -> false, 300);
    }

    @Test
    public void fromTheDrawerAllOnOffReloadEditUnitsAndExit() {
        MainActivity activity = Units.start(2);
        // the server refuses the demo account: a message, and back to the unit list
        StubCloudServer.Account demo = lanTest.lan.server().account(StubCloudServer.DEMO_ID);
        // The wrong spw must be in place before the tap. The dialog text is then compared with
        // demo_login_failed_msg.
        demo.spw = "changed1";
        tap(activity, R.id.startDemo_layout);
        assertTrue(LanTest.waitFor(() -> activity.getString(R.string.demo_login_failed_msg)
                .equals(Units.dialogMessage()), 20000));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog is what returns the app to the unit list with demo mode off.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LanTest.waitFor(() -> false, 300);
        assertFalse(activity.getDKNetManager().isDemo());
        assertTrue(LanTest.current(activity) instanceof UnitListFragment);
        Units.waitSearched(activity, 2);

        // Restoring DEMO_SPW lets the same tap succeed. isDemo is true straight after the tap,
        // before any list loads.
        demo.spw = StubCloudServer.DEMO_SPW;
        tap(activity, R.id.startDemo_layout);
        assertTrue(activity.getDKNetManager().isDemo());
        waitDemoList(activity, "Demo 1", "Demo 2");
        assertEquals(activity.getString(R.string.mainmenu_header_demo), text(activity, R.id.operation_header));
        assertEquals(activity.getString(R.string.mainmenu_items_exit_demo), text(activity, R.id.startDemo));
        assertEquals(View.GONE, activity.findViewById(R.id.logIn_layout).getVisibility());

        activity.findViewById(R.id.all_on).performClick();
        // Both demo units on the server must report pow "1" before all_off is sent, so the later
        // "0" check can only come from all_off.
        assertTrue(LanTest.waitFor(() -> "1".equals(demoUnit("1").get("control_info", "pow"))
                && "1".equals(demoUnit("2").get("control_info", "pow")), 20000));
        LanTest.waitFor(() -> false, 1000);
        activity.findViewById(R.id.all_off).performClick();
        assertTrue(LanTest.waitFor(() -> "0".equals(demoUnit("1").get("control_info", "pow"))
                && "0".equals(demoUnit("2").get("control_info", "pow")), 20000));

        // The rename is made on the server side, so only a reload can bring "Demo one" into the
        // list.
        demoUnit("1").put("basic", "name", "Demo one");
        activity.findViewById(R.id.reload).performClick();
        waitDemoList(activity, "Demo one", "Demo 2");

        Units.menu(activity, R.id.action_settings1);
        assertTrue(LanTest.current(activity) instanceof EditUnits);
        // The back key from EditUnits must return to the demo list, with the new name kept.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        waitDemoList(activity, "Demo one", "Demo 2");

        // The same drawer row now reads "exit demo", so tapping it leaves demo mode and restores
        // the login row and the start-demo text.
        tap(activity, R.id.startDemo_layout);
        assertFalse(activity.getDKNetManager().isDemo());
        assertTrue(LanTest.current(activity) instanceof UnitListFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logIn_layout).getVisibility());
        assertEquals(activity.getString(R.string.mainmenu_items_start_demo), text(activity, R.id.startDemo));
        Units.waitSearched(activity, 2);
    }

    @Test
    public void fromTheNoUnitsScreenAndItsLoginButton() {
        // With no adapter answering, the app falls through to the no-units screen. The 90 s wait
        // allows for its full search.
        lanTest.lan.adapter(0).stop();
        lanTest.lan.adapter(1).stop();
        MainActivity activity = LanTest.start().get();
        assertTrue(LanTest.waitFor(() -> activity.findViewById(R.id.start_demo) != null
                && activity.findViewById(R.id.start_demo).isShown(), 90000));
        activity.findViewById(R.id.start_demo).performClick();
        assertTrue(activity.getDKNetManager().isDemo());
        waitDemoList(activity, "Demo 1", "Demo 2");

        tap(activity, R.id.startDemo_layout);
        assertFalse(activity.getDKNetManager().isDemo());
        assertTrue(LanTest.waitFor(() -> activity.findViewById(R.id.start_demo) != null
                && activity.findViewById(R.id.start_demo).isShown(), 90000));
        // The no-units screen comes back after exit, and its login button leads to LoginFragment.
        activity.findViewById(R.id.loginButton).performClick();
        LanTest.waitFor(() -> false, 300);
        assertTrue(LanTest.current(activity) instanceof LoginFragment);
    }
}
