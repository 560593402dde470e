package mg.locations.track5;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches the manifest's MAIN/LAUNCHER activity on the
 * Robolectric host, runs the main looper through the start gate, and for each activity that opens
 * prints its texts and saves a picture of it as target/screens/N-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The intent is null when the manifest has no MAIN/LAUNCHER activity. The loop then runs
        // no round and saves no picture.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // The loop runs at most 10 rounds, so activities that keep starting one another still
        // stop. A round that starts nothing ends the loop early.
        for (int n = 1; intent != null && n <= 10; n++) {
            // The class comes from the intent's component, so every followed intent must name one.
            // setup() creates, starts and resumes the activity.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Posted callbacks and timers due within 10 seconds run here, so an activity started
            // by a timer is picked up in the next round.
            shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(10));
            View root = activity.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("opened " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : "") + ":" + texts);
            File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
            draw(root, png);
            System.out.println("  picture: " + png.getPath());
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden or gone view skips its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested before TextView because an EditText is also a TextView. It is listed
        // even when empty, together with its hint.
        if (view instanceof EditText) {
            texts.append(" [").append(((EditText) view).getText()).append(" / hint: ").append(((EditText) view).getHint()).append("]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" \"").append(((TextView) view).getText()).append("\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void draw(View root, File png) throws Exception {
        // The size is a fixed 480x800 pixels, whatever the emulated screen, so the layout matches
        // the bitmap below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
