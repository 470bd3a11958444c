package jp.co.peldarel.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ch.peldarel.remoapp.R;
import eu.peldarel.remoapp.MainActivity;
import stubs.StubLan;

/**
 * JUnit rule: starts the stand-in LAN (adapters, UDP search answer, cloud server) before each test
 * (@Rule) or test class (@ClassRule) and stops it after.
 */
public class LanTest extends ExternalResource {

    public final StubLan lan;

    /** The default LAN: two adapters and the server. */
    public LanTest() {
        this(new StubLan());
    }

    public LanTest(StubLan lan) {
        this.lan = lan;
    }

    @Override
    protected void before() throws Throwable {
        lan.start();
    }

    @Override
    protected void after() {
        lan.stop();
    }

    /**
     * Runs the main looper (paused under Robolectric) until condition holds or timeoutMs passes; the library's
     * network work runs on background threads and posts back to it. Returns the condition's last value.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return condition.getAsBoolean();
            }
        }
    }

    /**
     * Builds and resumes MainActivity as its host does and accepts the terms where they show (they show until
     * accepted once; the library keeps that for the process).
     */
    public static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        if (waitFor(() -> activity.findViewById(R.id.accept) != null, 1000)) {
            activity.findViewById(R.id.accept).performClick();
        }
        return controller;
    }

    /** The texts of every TextView under view, hidden ones too, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The fragment shown in the activity's content_frame. */
    public static Fragment current(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The text of the TextView with id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
