package jp.co.peldarel.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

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
}
