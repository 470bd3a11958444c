/*
 * Tests the out-of-home screen of a unit's settings, which ties a LAN unit to an account on the
 * stub cloud server. openOutOfHome reaches OutOfHomeSettingsFragment through UnitSettingsTest's
 * helper. save fills the shared text field of whichever input screen is showing and taps its save
 * button. configure puts an adapter and the server into the state a finished setup leaves, so
 * tests can start with the feature on. Results are read from the adapter's basic and remote_method
 * sections and from the server account's spw, apw, units and ports.
 */
package jp.co.peldarel.wwapp.view.settings;

import static jp.co.peldarel.testsupport.LanTest.current;
import static jp.co.peldarel.testsupport.LanTest.text;
import static jp.co.peldarel.wwapp.view.settings.UnitSettingsTest.openUnitSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.testsupport.LanTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubAdapter;
import stubs.StubCloudServer;

/** Out-of-home access of a unit through the stand-in server's account chain, and its input screens. */
@RunWith(RobolectricTestRunner.class)
public class OutOfHomeTest {

    /**
     * The default rule provides adapter(0) named Living room, adapter(1), and the server reached
     * through lan.server().
     */
    @Rule
    public final LanTest lanTest = new LanTest();

    private MainActivity openOutOfHome(String unit) {
        MainActivity activity = openUnitSettings(unit);
        activity.findViewById(R.id.out_of_home_layout).performClick();
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof OutOfHomeSettingsFragment, 5000));
        return activity;
    }

    /** Types text into the input screen's field and taps its save button; false if the save button is off. */
    private static boolean save(MainActivity activity, Class<?> screen, String text) {
        // Waits until both the expected screen class is current and a save view exists anywhere in
        // the window's decor view, then types into the field with id out_of_home_password, which
        // both input screens use.
        assertTrue(LanTest.waitFor(() -> screen.isInstance(current(activity))
                && activity.getWindow().getDecorView().findViewById(R.id.save) != null, 5000));
        ((EditText) activity.findViewById(R.id.out_of_home_password)).setText(text);
        View save = activity.getWindow().getDecorView().findViewById(R.id.save);
        // Returns false without clicking when save is off; otherwise it returns performClick's
        // result, which is true when a click listener ran.
        return save.isEnabled() && save.performClick();
    }

    /** The adapter as a finished out-of-home setting leaves it: its account, port and polling. */
    private static StubCloudServer.Account configure(StubCloudServer server, StubAdapter adapter, String id, String port) {
        // Reuses an existing account or creates one with password secret123, so several adapters
        // can be set up under the same ID.
        StubCloudServer.Account account = server.account(id) != null ? server.account(id) : server.addAccount(id, "secret123");
        // These values mirror what onWithANewLoginIdAndPassword asserts after a real setup: ID,
        // apw as pw, polling in both sections, and the unit registered at its port.
        adapter.put("basic", "id", id);
        adapter.put("basic", "pw", account.apw);
        adapter.put("basic", "port", port);
        adapter.put("basic", "method", "polling");
        adapter.put("remote_method", "method", "polling");
        server.addUnit(id, port, adapter);
        return account;
    }

    @Test
    public void onWithANewLoginIdAndPassword() {
        StubAdapter living = lanTest.lan.adapter(0);
        MainActivity activity = openOutOfHome("Living room");
        // The login ID row stays hidden while the feature is off and must appear after setup.
        assertEquals(View.GONE, activity.findViewById(R.id.login_id).getVisibility());

        activity.findViewById(R.id.out_of_home_switch).performClick();
        // Turning on with no account on another unit leads through two input screens, login ID
        // then password; the return values of save are not checked here.
        save(activity, OutOfHomeLoginIdInputFragment.class, "user1");
        save(activity, OutOfHomePasswordInputFragment.class, "secret123");

        assertTrue(LanTest.waitFor(() -> current(activity) instanceof OutOfHomeSettingsFragment, 20000));
        StubCloudServer.Account account = lanTest.lan.server().account("user1");
        assertEquals("secret123", account.spw);
        assertEquals("user1", living.get("basic", "id"));
        assertEquals(account.apw, living.get("basic", "pw"));
        assertEquals("polling", living.get("basic", "method"));
        // account.units maps the port stored on the adapter to the adapter itself.
        assertEquals(living, account.units.get(living.get("basic", "port")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_id).getVisibility());
        assertEquals("user1", text(activity, R.id.login_id_text));
    }

    @Test
    public void onWithTheAccountAnotherUnitHas() {
        StubCloudServer server = lanTest.lan.server();
        StubAdapter living = lanTest.lan.adapter(0);
        // Adapter 1 is already set up under "family" at port 30001. Turning Living room on offers
        // that account in a dialog, and the positive button reuses it without input screens.
        StubCloudServer.Account account = configure(server, lanTest.lan.adapter(1), "family", "30001");
        MainActivity activity = openOutOfHome("Living room");

        activity.findViewById(R.id.out_of_home_switch).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Polling in basic/method is awaited first; the ID, apw and port mapping are then checked
        // at once.
        assertTrue(LanTest.waitFor(() -> "polling".equals(living.get("basic", "method")), 20000));
        assertEquals("family", living.get("basic", "id"));
        assertEquals(account.apw, living.get("basic", "pw"));
        assertEquals(living, account.units.get(living.get("basic", "port")));
        assertTrue(LanTest.waitFor(() -> activity.findViewById(R.id.login_id).getVisibility() == View.VISIBLE, 10000));
        assertEquals("family", text(activity, R.id.login_id_text));
    }

    @Test
    public void changePasswordThenOff() {
        StubCloudServer server = lanTest.lan.server();
        StubAdapter living = lanTest.lan.adapter(0);
        // Living room itself starts configured, so its settings row must read On.
        StubCloudServer.Account account = configure(server, living, "user2", "30002");
        MainActivity activity = openUnitSettings("Living room");
        assertEquals(activity.getString(R.string.common_on), text(activity, R.id.out_of_home_state));
        activity.findViewById(R.id.out_of_home_layout).performClick();
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof OutOfHomeSettingsFragment, 5000));

        // change_pw leads straight to the password screen, and the new password must end up as the
        // account's spw.
        activity.findViewById(R.id.change_pw).performClick();
        save(activity, OutOfHomePasswordInputFragment.class, "newpass99");
        assertTrue(LanTest.waitFor(() -> "newpass99".equals(account.spw), 20000));
        assertTrue(LanTest.waitFor(() -> current(activity) instanceof OutOfHomeSettingsFragment, 5000));

        // Switching off must drop port 30002 from the account's ports, set basic/method to "home
        // only", show off_msg and remove the port's unit mapping; back on unit settings the row
        // reads Off.
        activity.findViewById(R.id.out_of_home_switch).performClick();
        assertTrue(LanTest.waitFor(() -> !account.ports.contains("30002"), 20000));
        assertEquals("home only", living.get("basic", "method"));
        assertTrue(LanTest.waitFor(() -> activity.findViewById(R.id.off_msg).getVisibility() == View.VISIBLE, 10000));
        assertFalse(account.units.containsKey("30002"));
        UnitSettingsTest.back(activity);
        assertEquals(activity.getString(R.string.common_off), text(activity, R.id.out_of_home_state));
    }

    @Test
    public void loginIdAndPasswordRules() {
        MainActivity activity = openOutOfHome("Living room");
        activity.findViewById(R.id.out_of_home_switch).performClick();

        // Login ID: 4 to 16 of letters, digits, @ . _ -, not starting with DEMO.
        save(activity, OutOfHomeLoginIdInputFragment.class, "abc");
        // "abc" has 3 characters, one under the minimum, and "DEMO7" starts with DEMO, so neither
        // save may leave the ID screen.
        save(activity, OutOfHomeLoginIdInputFragment.class, "DEMO7");
        assertTrue(current(activity) instanceof OutOfHomeLoginIdInputFragment);
        EditText id = (EditText) activity.findViewById(R.id.out_of_home_password);
        // The field filters input: "a b" holds a space and is dropped whole, leaving "", and the
        // 20-character ID is cut to its first 16.
        id.setText("a b");
        assertEquals("", id.getText().toString());
        id.setText("abcdefghij0123456789");
        assertEquals("abcdefghij012345", id.getText().toString());
        save(activity, OutOfHomeLoginIdInputFragment.class, "me@home.cn");

        // Password: 8 to 16 characters and not the login ID.
        assertFalse(save(activity, OutOfHomePasswordInputFragment.class, "me@home.cn"));
        save(activity, OutOfHomePasswordInputFragment.class, "short");
        LanTest.waitFor(() -> false, 500);
        assertTrue(current(activity) instanceof OutOfHomePasswordInputFragment);
        assertEquals(null, lanTest.lan.server().account("me@home.cn"));
    }
}
