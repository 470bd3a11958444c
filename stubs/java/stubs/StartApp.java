/*
 * The start: runs the app the way its host does. Starts the stand-ins (StubLan), builds and resumes MainActivity with
 * Robolectric, writes a picture of each screen to <build.dir>/start/*.png and the texts it shows to *.txt beside it
 * (printed too, into the test's output file): the terms of use on a fresh start, then, after they are accepted, the
 * unit list once the search has finished. A WebView's page is named by its address (Robolectric draws no web page).
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false && cat target/start/*.txt
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import eu.peldarel.remoapp.MainActivity;
import eu.peldarel.remoapp.R;
import jp.co.peldarel.dknetlib.DeviceManager;
import jp.co.peldarel.testsupport.LanTest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubLan lan = new StubLan().start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            LanTest.waitFor(() -> false, 1000);
            show(activity, "terms");
            activity.findViewById(R.id.accept).performClick();
            DeviceManager devices = activity.getDKNetManager().getDeviceManager();
            LanTest.waitFor(() -> !devices.getNodes().isEmpty() && !devices.isSearching(), 60000);
            LanTest.waitFor(() -> false, 1000);
            show(activity, "unitlist");
        } finally {
            lan.stop();
        }
    }

    /** Draws the window into name.png and prints the texts shown in it. */
    private static void show(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        DisplayMetrics size = activity.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(size.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, size.widthPixels, size.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(size.widthPixels, size.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("build.dir", "target"), "start/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder("== " + name + " (" + file + ")\n");
        texts(decor, texts);
        System.out.print(texts);
        Files.writeString(new File(file.getParentFile(), name + ".txt").toPath(), texts);
    }

    private static void texts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof WebView) {
            texts.append("[page] ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
