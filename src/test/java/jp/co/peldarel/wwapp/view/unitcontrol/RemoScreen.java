package jp.co.peldarel.wwapp.view.unitcontrol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.dknetlib.core.DKNetManager;
import jp.co.peldarel.dknetlib.dk.data.DKRegionType;
import jp.co.peldarel.testsupport.LanTest;

import org.robolectric.RuntimeEnvironment;

import stubs.StubAdapter;
import stubs.StubLan;

/** The remote-control screen of one unit, opened from the unit list as a user does, and touches on it. */
final class RemoScreen {

    final MainActivity activity;
    final RemoFragment fragment;

    /**
     * Units in region reg: "Living room" (10.77.0.11, the stand-in's default unit), "Bedroom" (humidifying, filter
     * cleaning and hot wash) and "Study" (no schedule timer, fan speed, air flow or cleaning).
     */
    static StubLan lan(String reg) {
        return new StubLan(new StubAdapter("10.77.0.11", StubAdapter.settings("reg", reg, "name", "Living room")),
                new StubAdapter("10.77.0.12", StubAdapter.settings("reg", reg, "name", "Bedroom",
                        "model_info.humd", "1", "model_info.s_humd", "1", "model_info.en_spmode", "3",
                        "model_info.en_cleaning", "1", "model_info.en_washing", "1", "sensor_info.hhum", "45")),
                new StubAdapter("10.77.0.13", StubAdapter.settings("reg", reg, "name", "Study",
                        "model_info.en_scdltmr", "0", "model_info.en_frate", "0", "model_info.en_fdir", "0",
                        "model_info.en_spmode", "0")));
    }

    private RemoScreen(MainActivity activity) {
        this.activity = activity;
        this.fragment = (RemoFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Starts the app in region (as AppRegion sets it), accepts the terms and opens the unit named name. */
    static RemoScreen open(DKRegionType region, String name) {
        DKNetManager manager = DKNetManager.getSharedInstance(RuntimeEnvironment.getApplication());
        if (manager.getRegion() != region) {
            manager.setRegion(region);
        }
        MainActivity activity = LanTest.start().get();
        assertTrue("unit " + name + " listed", LanTest.waitFor(() -> unitFrame(activity, name) != null, 60000));
        unitFrame(activity, name).performClick();
        assertTrue("remote control shown", LanTest.waitFor(() ->
                activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof RemoFragment, 10000));
        RemoScreen screen = new RemoScreen(activity);
        screen.idle();
        return screen;
    }

    /** Waits until the screen's last request chain (update or set) has ended. */
    void idle() {
        assertTrue("requests ended", LanTest.waitFor(() -> !fragment.mTimerControl.mIsRefresh
                && !fragment.mTimerControl.isWaitingRequest(), 20000));
        LanTest.waitFor(() -> false, 300);
    }

    View view(int id) {
        return fragment.rootView.findViewById(id);
    }

    /** A view of the action bar (reload, setting). */
    View actionBar(int id) {
        return activity.getWindow().getDecorView().findViewById(id);
    }

    /** A view of the popup window that is open. */
    static View popup(int id) {
        return BottomMenu_Popup_Base.mPopupWindowInstance.getContentView().findViewById(id);
    }

    /** Reloads from the unit and waits for the screen to show what it read. */
    void reload() {
        actionBar(R.id.reload).performClick();
        idle();
    }

    /** A finger down and up on v. */
    static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        if (v.isClickable()) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /** The name of the drawable an image view shows. */
    String image(int id) {
        return image((ImageView) view(id));
    }

    String image(ImageView v) {
        int res = v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
        return res == 0 ? "" : activity.getResources().getResourceEntryName(res);
    }

    /**
     * A finger put on the arc at value from, moved to value to and lifted. The arc (remo_control_circle: start 30,
     * sweep 300, rotated 180, so it opens at the bottom) has radius 103/252 of its height around its centre.
     */
    void drag(int id, double from, double to) {
        SeekArc arc = (SeekArc) view(id);
        assertTrue("arc laid out", arc.getWidth() > 0);
        float[] a = arcPoint(arc, from);
        float[] b = arcPoint(arc, to);
        long now = SystemClock.uptimeMillis();
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, b[0], b[1], 0));
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, b[0], b[1], 0));
    }

    private static float[] arcPoint(SeekArc arc, double value) {
        double radius = Math.ceil(Math.min(arc.getWidth(), arc.getHeight()) / 252.0 * 103);
        // Half a degree past the value, so the arc's rounding to half steps lands on it.
        double degrees = (value - arc.getMin()) / (arc.getMax() - arc.getMin()) * 300 + 0.5 + 120;
        return new float[] {(float) (arc.getWidth() / 2 + radius * Math.cos(Math.toRadians(degrees))),
                (float) (arc.getHeight() / 2 + radius * Math.sin(Math.toRadians(degrees)))};
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static View unitFrame(MainActivity activity, String name) {
        return find(activity.findViewById(R.id.content_frame), R.id.main_frame, name);
    }

    /** The first view with id that holds a text view showing text (any text when text is null). */
    static View find(View view, int id, String text) {
        if (view.getId() == id && (text == null || LanTest.texts(view).contains(text))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
