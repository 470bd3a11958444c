/*
 * Drives the main activity under Robolectric, with a JUnit rule that supplies a local network and
 * a server the tests configure. Each test starts the activity through an ActivityController and
 * runs the main looper after every action. It then checks which fragment is shown, which intents
 * were started and which alert dialogs appeared. The library manager's statics are cleared before
 * and after each test, and between restarts inside one test, so every start behaves like a new
 * process. Helpers tap drawer rows with down and up touch events, press back, find dialogs by
 * title and press their positive button.
 */
package eu.peldarel.remoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import jp.co.peldarel.dknetlib.DeviceManager;
import jp.co.peldarel.dknetlib.core.DKNetManager;
import jp.co.peldarel.dknetlib.core.data.TemperatureUnitType;
import jp.co.peldarel.dknetlib.dk.data.DKRegionType;
import jp.co.peldarel.testsupport.LanTest;
import jp.co.peldarel.wwapp.view.consumption.ConsumptionFragment;
import jp.co.peldarel.wwapp.view.demo.DemoFragment;
import jp.co.peldarel.wwapp.view.holiday.HolidayFragment;
import jp.co.peldarel.wwapp.view.powersaving.PowerSavingMainFragment;
import jp.co.peldarel.wwapp.view.schedule.ScheduleTimerMainFragment;
import jp.co.peldarel.wwapp.view.settings.AppRegion;
import jp.co.peldarel.wwapp.view.settings.ApplicationSettingsFragment;
import jp.co.peldarel.wwapp.view.settings.LoginFragment;
import jp.co.peldarel.wwapp.view.settings.OpenSourceLicense;
import jp.co.peldarel.wwapp.view.settings.Reminder;
import jp.co.peldarel.wwapp.view.settings.ShowInfo;
import jp.co.peldarel.wwapp.view.settings.TemperatureUnit;
import jp.co.peldarel.wwapp.view.setupwizard.SetupWizardCh00;
import jp.co.peldarel.wwapp.view.unitlist.UnitListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubCloudServer;

/** The start, its terms of use, update prompt, drawer and app settings, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The rule's lan field gives the server whose version list the update test sets. The rule's
     * static helpers poll for a condition and report the fragment on screen.
     */
    @Rule
    public final LanTest lan = new LanTest();

    /**
     * Holds the controller of the most recent start, so that close and the restarts inside a test
     * can pause, stop and destroy that activity.
     */
    private ActivityController<MainActivity> mController;

    /** The app keeps its library manager in statics: each start here begins as a new process, and leaves none. */
    @Before
    public void newProcess() throws Exception {
        // Both statics are private and are reset through reflection. If a field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test fails in setup.
        for (Field field : new Field[] {DKNetManager.class.getDeclaredField("mSharedInstance"),
                MainActivity.class.getDeclaredField("mDKNetManagar")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void close() throws Exception {
        // A test may already have destroyed the activity itself, and the isDestroyed check keeps
        // it from being destroyed a second time.
        if (mController != null && !mController.get().isDestroyed()) {
            mController.pause().stop().destroy();
        }
        // Clearing again after teardown keeps a manager made by this test out of the next one.
        newProcess();
    }

    @Test
    public void termsAtFirstStartCancelLeavesAcceptIsKept() throws Exception {
        MainActivity activity = start();
        assertTrue(LanTest.current(activity) instanceof Reminder);
        assertEquals("file:///android_asset/license.htm", loaded(activity, R.id.termsWeb));
        // Cancel finishes the activity without recording acceptance, so the next start shows the
        // terms again.
        activity.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
        mController.pause().stop().destroy();

        newProcess();
        activity = start();
        // Opens the info page from the terms screen. A WebViewClient that returns true and loads
        // the URL itself keeps the link inside the app's WebView.
        activity.findViewById(R.id.secrets).performClick();
        idle();
        WebView page = activity.findViewById(R.id.infoWeb);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.appvendor.example/a"));
        assertEquals("https://www.appvendor.example/a", shadowOf(page).getLastLoadedUrl());
        // Back returns to the terms screen, where accept is pressed this time.
        activity.findViewById(R.id.back).performClick();
        idle();
        activity.findViewById(R.id.accept).performClick();
        idle();
        assertTrue(LanTest.current(activity) instanceof UnitListFragment);
        mController.pause().stop().destroy();

        newProcess();
        // A third start goes straight to the unit list, so the acceptance survived a full restart.
        assertTrue(LanTest.current(start()) instanceof UnitListFragment);
    }

    @Test
    public void updatePromptOpensTheDownloadWhenTheServerOffersANewerVersion() {
        // The server offers 2.1.3. The app shows 2.1.2 on its settings screen, so an update prompt
        // is expected.
        lan.lan.server().setVersionList(StubCloudServer.versionList("2.1.3", "0"));
        MainActivity activity = startAccepted();
        String title = activity.getString(R.string.firmup_update);
        // The version check finishes asynchronously, so the test polls for the dialog for up to
        // 20000 ms.
        assertTrue(LanTest.waitFor(() -> dialog(title) != null, 20000));
        ok(dialog(title));
        // Pressing OK must start an ACTION_VIEW intent whose data is a download address that
        // contains the offered version.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.vendor-cn.example/app/DS-RA/remoapp_2.1.3.apk", intent.getDataString());
    }

    @Test
    public void updateIsNeededOnlyForAHigherVersionComparedByNumber() {
        // Parts are compared as numbers. In the last part 10 > 2, so 2.1.10 is newer, though as a
        // string it sorts below 2.1.2. Equal versions, and 2.0.9 with its lower middle part, need
        // no update.
        assertTrue(MainActivity.isNeedUpdate("2.1.10", "2.1.2"));
        assertFalse(MainActivity.isNeedUpdate("2.1.2", "2.1.2"));
        assertFalse(MainActivity.isNeedUpdate("2.0.9", "2.1.2"));
    }

    @Test
    public void drawerRowsOpenTheirScreensAndBackPops() {
        MainActivity activity = startAccepted();
        // Each drawer tap is followed by idle inside tap, so the fragment transaction has run
        // before the check.
        tap(activity, R.id.scheduleTimer_layout);
        assertTrue(LanTest.current(activity) instanceof ScheduleTimerMainFragment);
        back(activity);
        assertTrue(LanTest.current(activity) instanceof UnitListFragment);
        // a touch cancelled on a row gives the highlight back to the row of the screen shown
        View row = activity.findViewById(R.id.logIn_layout);
        // MotionEvent.obtain(downTime, eventTime, action, x, y, metaState): both events are at
        // (1,1), inside the row.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        // The colour helper resolves an id with no view as a colour resource, so a resource colour
        // can be compared with a row's background.
        assertEquals(color(activity, R.color.mainmenu_list_button_color_select), color(activity, R.id.remoteControl_layout));
        assertEquals(color(activity, R.color.mainmenu_background_color), color(activity, R.id.scheduleTimer_layout));
        assertEquals(color(activity, R.color.mainmenu_background_color), color(activity, R.id.logIn_layout));
        tap(activity, R.id.consumption_layout);
        assertTrue(LanTest.current(activity) instanceof ConsumptionFragment);
        tap(activity, R.id.power_saving_layout);
        assertTrue(LanTest.current(activity) instanceof PowerSavingMainFragment);
        tap(activity, R.id.holiday_layout);
        assertTrue(LanTest.current(activity) instanceof HolidayFragment);
        tap(activity, R.id.setUp_unit_layout);
        assertTrue(LanTest.current(activity) instanceof SetupWizardCh00);
        tap(activity, R.id.setting_layout);
        assertTrue(LanTest.current(activity) instanceof ApplicationSettingsFragment);

        // Back from settings lands on the setup wizard, not the unit list, so the screens opened
        // from the drawer are stacked.
        back(activity);
        assertTrue(LanTest.current(activity) instanceof SetupWizardCh00);
        tap(activity, R.id.remoteControl_layout);
        assertTrue(LanTest.current(activity) instanceof UnitListFragment);

        tap(activity, R.id.startDemo_layout);
        // The demo row switches the shared manager into demo mode before the demo screen shows.
        assertTrue(activity.getDKNetManager().isDemo());
        assertTrue(LanTest.current(activity) instanceof DemoFragment);
        back(activity);
        // Back from the demo screen must not finish the activity.
        assertFalse(activity.isFinishing());
        tap(activity, R.id.startDemo_layout); // leaves the demo: its login row is hidden
        tap(activity, R.id.logIn_layout);
        assertTrue(LanTest.current(activity) instanceof LoginFragment);
    }

    @Test
    public void helpIftttAndFaqOpenTheBrowserAndHelpIsHiddenForEu() throws Exception {
        MainActivity activity = startAccepted();
        // Each of these rows leaves the app: the next started activity is a VIEW intent for a web
        // address.
        for (int row : new int[] {R.id.help_layout, R.id.ifttt_layout, R.id.faq_layout}) {
            tap(activity, row);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getDataString().startsWith("http"));
        }
        mController.pause().stop().destroy();

        newProcess();
        // The region is written to the app's private preferences before the restart, so the drawer
        // is built for EU from the start.
        RuntimeEnvironment.getApplication().getSharedPreferences("wwapp", Context.MODE_PRIVATE).edit()
                .putString("region", "eu").commit();
        assertEquals(View.GONE, start().findViewById(R.id.help_layout).getVisibility());
    }

    @Test
    public void appSettingsRowsOpenTheirScreens() {
        MainActivity activity = startAccepted();
        tap(activity, R.id.setting_layout);
        // The settings screen shows the app version, the same 2.1.2 that the update test compares
        // against.
        assertEquals("2.1.2", ((TextView) activity.findViewById(R.id.version)).getText().toString());

        activity.findViewById(R.id.term_of_use).performClick();
        idle();
        // The terms screen is reached again here, told apart by its "type" argument.
        assertEquals("Agreement", LanTest.current(activity).getArguments().get("type"));
        activity.findViewById(R.id.back).performClick();
        idle();
        activity.findViewById(R.id.open_source_license).performClick();
        idle();
        assertTrue(LanTest.current(activity) instanceof OpenSourceLicense);
        assertEquals("file:///android_asset/open_source.htm", loaded(activity, R.id.open_source_license));
        back(activity);
        activity.findViewById(R.id.temperature_unit).performClick();
        idle();
        assertTrue(LanTest.current(activity) instanceof TemperatureUnit);
        // Picking the second radio button changes the manager's unit to Fahrenheit at once, with
        // no separate save step.
        activity.findViewById(R.id.radioButton2).performClick();
        assertEquals(TemperatureUnitType.Fahrenheit, activity.getDKNetManager().getTemperatureUnit());
        back(activity);

        // Confirming the initialise dialog clears the stored terms acceptance.
        activity.findViewById(R.id.initialize_settings).performClick();
        ok(dialog(activity.getString(R.string.settings_items_initialize_setting)));
        assertFalse(activity.getDKNetManager().isTermsOfUse());
    }

    @Test
    public void regionChangeAfterALocalSearchFinishesTheApp() {
        MainActivity activity = startAccepted();
        pickEuAfterTheFirstSearch(activity);
        // Confirming the region change after the search has ended stores EU and finishes the app.
        ok(dialog("Region"));
        assertEquals(DKRegionType.eu, activity.getDKNetManager().getRegion());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void regionChangeDuringASearchKeepsTheScreenRespondingAndFinishesWhenItEnds() {
        MainActivity activity = startAccepted();
        DeviceManager devices = pickEuAfterTheFirstSearch(activity);
        // A new search starts before confirming, so the change has to wait for it.
        devices.search(null, null);
        ok(dialog("Region"));
        // While the search runs, the activity stays open and the search keeps going.
        assertTrue(devices.isSearching());
        assertFalse(activity.isFinishing());
        assertTrue(LanTest.waitFor(() -> {
            // Each poll advances the main looper 100 ms, so that posted and delayed work,
            // including the finish, can run during the wait of up to 40000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.isFinishing();
        }, 40000));
        assertFalse(devices.isSearching());
    }

    /** Waits for the first local search to end, then picks EU on the region screen (its dialog opens). */
    private static DeviceManager pickEuAfterTheFirstSearch(MainActivity activity) {
        DeviceManager devices = activity.getDKNetManager().getDeviceManager();
        // Waits until at least one node has been found and searching has stopped, up to 40000 ms.
        assertTrue(LanTest.waitFor(() -> !devices.getNodes().isEmpty() && !devices.isSearching(), 40000));
        tap(activity, R.id.setting_layout);
        activity.findViewById(R.id.app_region).performClick();
        idle();
        assertTrue(LanTest.current(activity) instanceof AppRegion);
        activity.findViewById(R.id.radio_eu).performClick();
        return devices;
    }

    private MainActivity start() {
        // setup() runs create, start, postCreate, resume and visible. idle then runs any work
        // posted during startup.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return mController.get();
    }

    private MainActivity startAccepted() {
        MainActivity activity = start();
        activity.findViewById(R.id.accept).performClick();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs every task that is due on the main looper. Delayed tasks stay queued until the
        // clock is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String loaded(MainActivity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    /** A finger put down on a drawer row and lifted. */
    private static void tap(MainActivity activity, int id) {
        View row = activity.findViewById(id);
        // ACTION_DOWN then ACTION_UP at the same point inside the row. idle afterwards runs the
        // transaction the row starts.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    private static void back(MainActivity activity) {
        // Calls onKeyDown directly rather than dispatching the event, so only the activity's own
        // back handling runs.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** The alert dialog shown with this title, or null. */
    private static Dialog dialog(String title) {
        // Searches the dialogs that Robolectric recorded as shown. The title is a CharSequence, so
        // String.valueOf turns it into a String for equals.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Given null from dialog(), this throws NullPointerException and the test fails at that point.
     */
    private static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A colour resource, or the background colour of a view. */
    private static int color(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        // An id with no view is read as a colour resource. Otherwise the view's background must be
        // a ColorDrawable, or the cast throws.
        return view == null ? activity.getResources().getColor(id) : ((ColorDrawable) view.getBackground()).getColor();
    }
}
