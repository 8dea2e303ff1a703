/*
 * The start command (README): on a phone Android starts the launcher activity; here Robolectric is
 * the host. This starts the backend stub, launches BloTourActivity, presses Skip as a person would,
 * follows the app to the splash and on to home, and writes a PNG of each screen it reaches to
 * target/screens/. Run it with: mvn test -Dtest=StartApp
 */
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bridavan.Blouse.designlatest.activity.BloTourActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        backend.BackendStub.start();
        Activity tour = Robolectric.buildActivity(BloTourActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(tour, "1-tour");
        tour.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();

        Activity splash = follow(tour);
        screenshot(splash, "2-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Activity home = follow(splash);
        // The home screen fills from the backend stub; Volley delivers on the main looper.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        screenshot(home, "3-home");
    }

    private static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type;
        try {
            type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written: target/screens/" + name + ".png");
    }
}
