/*
 * Exercises logging in from the navigation drawer against the LAN rule's stub cloud server. On
 * that server, account user1 owns one remote unit, Cottage, which the LAN does not carry. Setup
 * registers the account and the unit and copies the account's apw into the unit. Teardown resets
 * the library's shared DKNetManager so no login carries into the next test. Helpers tap drawer
 * rows with raw touch events, fill the login form, and wait until Cottage is listed and the device
 * search has ended. The tests check the login button's enabling rules, control of the remote unit
 * through the server, and logout and stored auto-login across two activity starts.
 */
package jp.co.peldarel.wwapp.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.List;

import jp.co.peldarel.dknetlib.core.DKNetManager;
import jp.co.peldarel.dknetlib.dk.data.DKLoginInfo;
import jp.co.peldarel.testsupport.LanTest;
import jp.co.peldarel.wwapp.view.unitcontrol.RemoFragment;
import jp.co.peldarel.wwapp.view.unitlist.CreateUnitElement;
import jp.co.peldarel.wwapp.view.unitlist.Units;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubAdapter;

/** Logging in to the stand-in server from the drawer, a remote unit, logging out and the stored auto-login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The default rule supplies the two LAN units, Living room at adapter(0) and Bedroom at
     * adapter(1), which the tests list, stop and restart.
     */
    @Rule
    public final LanTest lanTest = new LanTest();

    /** A unit away from home: out of home on, under account user1 with port 30001; it is not on the LAN. */
    private final StubAdapter cottage = new StubAdapter("remote-1", StubAdapter.settings("name", "Cottage",
            "id", "user1", "port", "30001", "method", "polling", "remote_method.method", "polling"));

    @Before
    public void account() {
        lanTest.lan.server().addAccount("user1", "secret123");
        lanTest.lan.server().addUnit("user1", "30001", cottage);
        // This must follow addAccount, since server.account returns the account only once it is
        // registered; the unit's basic pw then matches the apw the server holds for user1.
        cottage.put("basic", "pw", lanTest.lan.server().account("user1").apw);
    }

    /** The library's manager lives for the JVM: leave it logged out with no stored login. */
    @After
    public void logOut() {
        DKNetManager manager = DKNetManager.getSharedInstance(RuntimeEnvironment.getApplication());
        // Demo off, login off, the device timer stopped and the stored login infos cleared:
        // without this, a later test could start already logged in or auto-log in from a stored
        // entry.
        manager.setDemo(false);
        manager.setLogin(false);
        manager.getDeviceManager().stopTimer();
        manager.getCommonInfo().getLoginInfos().clear();
    }

    /** A finger put down on a drawer row and lifted. */
    static void tap(MainActivity activity, int id) {
        View row = activity.findViewById(id);
        // A down and then an up at (1,1) form a complete tap for rows that react to touch events,
        // and the 300 ms pause lets the drawer action open its screen.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        LanTest.waitFor(() -> false, 300);
    }

    /** A dialog button pressed; its listener runs on the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        LanTest.waitFor(() -> false, 100);
    }

    private static View login(MainActivity activity, int id) {
        return LanTest.current(activity).getView().findViewById(id);
    }

    /**
     * Both fields are set together; callers read the login button's enabled state right after, so
     * the form's checks must run on setText.
     */
    private static void type(MainActivity activity, String id, String pw) {
        ((EditText) login(activity, R.id.loginId)).setText(id);
        ((EditText) login(activity, R.id.password)).setText(pw);
    }

    private static List<String> listed(MainActivity activity) {
        return Units.texts(activity.findViewById(R.id.scrollView));
    }

    /** Opens the login screen from the drawer, logs in as user1 and waits for the remote unit list. */
    private static void logIn(MainActivity activity, boolean auto) {
        tap(activity, R.id.logIn_layout);
        assertTrue(LanTest.current(activity) instanceof LoginFragment);
        type(activity, "user1", "secret123");
        // The policy box must be ticked, or the login click only shows a toast, as the first test
        // checks. Auto-login is ticked only when asked, and the third test relies on it being
        // stored.
        login(activity, R.id.checkBox_confirmPolicy).performClick();
        if (auto) {
            login(activity, R.id.checkBox_autoLogin).performClick();
        }
        login(activity, R.id.loginButton).performClick();
        waitRemoteList(activity);
    }

    private static void waitRemoteList(MainActivity activity) {
        // Both conditions are required: the Cottage row must exist and the search must have
        // finished, so later list reads do not happen mid-search. A fixed 300 ms pause follows.
        assertTrue("remote list", LanTest.waitFor(() -> Units.row("Cottage") != null
                && !activity.getDKNetManager().getDeviceManager().isSearching(), 30000));
        LanTest.waitFor(() -> false, 300);
    }

    @Test
    public void buttonRulesAccountNgThenOkShowsTheAccountsRemoteUnits() {
        MainActivity activity = Units.start(2);
        tap(activity, R.id.logIn_layout);
        assertTrue(LanTest.current(activity) instanceof LoginFragment);
        View button = login(activity, R.id.loginButton);
        // The button follows the entered lengths, not correctness: the 3-character ID "use" and
        // the 7-character "secret1" keep it off, while the wrong but 9-character "wrongpass" turns
        // it on, leaving the server to reject it.
        type(activity, "use", "secret123");
        assertFalse(button.isEnabled());
        type(activity, "user1", "secret1");
        assertFalse(button.isEnabled());
        type(activity, "user1", "wrongpass");
        assertTrue(button.isEnabled());

        // without the policy box ticked nothing is sent
        button.performClick();
        assertEquals(activity.getString(R.string.common_agreement_and_secrets_not_checked),
                ShadowToast.getTextOfLatestToast());
        login(activity, R.id.checkBox_confirmPolicy).performClick();
        button.performClick();
        // The wrong password yields the login error dialog, and after pressing OK the manager must
        // still be logged out.
        assertTrue(LanTest.waitFor(() -> activity.getString(R.string.login_error_msg).equals(Units.dialogMessage()),
                20000));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.getDKNetManager().isLogin());

        type(activity, "user1", "secret123");
        button.performClick();
        waitRemoteList(activity);
        assertTrue(activity.getDKNetManager().isLogin());
        // The successful ID, password and policy tick are kept as the manager's login info, which
        // the third test later sees refill the form.
        DKLoginInfo stored = activity.getDKNetManager().getLoginInfo();
        assertEquals("user1", stored.getID());
        assertEquals("secret123", stored.getPW());
        assertTrue(stored.isPolicyChecked());
        // the drawer shows who is logged in; the list holds the account's remote unit only
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_header).getVisibility());
        assertEquals("Logged in as user1", ((TextView) activity.findViewById(R.id.id_header)
                .findViewById(R.id.loginId)).getText().toString());
        assertEquals(activity.getString(R.string.mainmenu_items_logout),
                ((TextView) activity.findViewById(R.id.logIn)).getText().toString());
        // While logged in, the drawer hides the set-up unit row; the third test expects it visible
        // again after logout.
        assertEquals(View.GONE, activity.findViewById(R.id.setUp_unit_layout).getVisibility());
        List<String> listed = listed(activity);
        assertTrue(listed.toString(), listed.contains("Cottage"));
        assertFalse(listed.toString(), listed.contains("Living room"));
        // The listed row's node is flagged remote, and the second test reaches Cottage through
        // that row.
        assertTrue(Units.row("Cottage").getNode().isRemote());
    }

    @Test
    public void aRemoteUnitIsControlledThroughTheServer() {
        MainActivity activity = Units.start(2);
        logIn(activity, false);
        CreateUnitElement row = Units.row("Cottage");
        // the unit is not on the LAN: only the server's hand-on reaches it
        Units.click(row, R.id.on);
        // The server must set control_info/pow to 1 on Cottage, and the row's isSet flag must also
        // be false again before this passes.
        assertTrue(LanTest.waitFor(() -> "1".equals(cottage.get("control_info", "pow"))
                && !row.isSet(), 20000));

        row.getListLayout().findViewById(R.id.main_frame).performClick();
        assertTrue(LanTest.waitFor(() -> LanTest.current(activity) instanceof RemoFragment, 10000));
        View heat = LanTest.current(activity).getView().findViewById(R.id.Heat);
        // Heat is touched only after it is both enabled and shown.
        assertTrue(LanTest.waitFor(() -> heat.isEnabled() && heat.isShown(), 20000));
        long now = SystemClock.uptimeMillis();
        heat.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The up follows the down by 50 ms with the same down time, forming one tap that must set
        // control_info/mode to "4" on Cottage.
        heat.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(LanTest.waitFor(() -> "4".equals(cottage.get("control_info", "mode")), 20000));
    }

    @Test
    public void logOutAfterConfirmSearchesTheLanAndTheStoredAutoLoginLogsIn() throws Exception {
        MainActivity first = Units.start(2);
        logIn(first, true);
        // The auto flag comes from the checkbox logIn ticked because auto was true.
        assertTrue(first.getDKNetManager().getLoginInfo().isAuto());

        // next start, no unit answers at home: the stored login is used
        lanTest.lan.adapter(0).stop();
        lanTest.lan.adapter(1).stop();
        // This second activity finds no unit at home and logs in from the login info stored in the
        // library's shared manager by the first.
        MainActivity activity = Units.start(1);
        waitRemoteList(activity);
        assertTrue(activity.getDKNetManager().isLogin());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_header).getVisibility());
        // The auto-login notice must appear within 5 s, and its OK button is pressed to close it.
        assertTrue(LanTest.waitFor(() -> activity.getString(R.string.login_auto_msg).equals(Units.dialogMessage()),
                5000));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        // Both adapters are restarted before logout so that the LAN search afterwards can find
        // both home units.
        lanTest.lan.adapter(0).start();
        lanTest.lan.adapter(1).start();
        tap(activity, R.id.logIn_layout);
        // While logged in, the drawer's login row asks to confirm logout, and the negative button
        // must keep the session.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.logout_confirmation_msg), shadowOf(confirm).getMessage());
        press(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.getDKNetManager().isLogin());

        tap(activity, R.id.logIn_layout);
        // Confirming logs out and also clears the auto flag, so a later start will not log in by
        // itself.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.getDKNetManager().isLogin());
        assertFalse(activity.getDKNetManager().getLoginInfo().isAuto());
        assertEquals(View.GONE, activity.findViewById(R.id.id_header).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setUp_unit_layout).getVisibility());
        // After the search reports both home units, the list must hold them and no Cottage row.
        Units.waitSearched(activity, 2);
        List<String> listed = listed(activity);
        assertTrue(listed.toString(), listed.contains("Living room") && listed.contains("Bedroom"));
        assertNull(Units.row("Cottage"));

        // the login screen offers the stored login again (auto-login ticked also remembers the password)
        tap(activity, R.id.logIn_layout);
        assertTrue(LanTest.current(activity) instanceof LoginFragment);
        // The stored ID and password refill the form, and those lengths are enough to enable the
        // login button.
        assertEquals("user1", ((EditText) login(activity, R.id.loginId)).getText().toString());
        assertEquals("secret123", ((EditText) login(activity, R.id.password)).getText().toString());
        assertTrue(login(activity, R.id.loginButton).isEnabled());
    }
}
