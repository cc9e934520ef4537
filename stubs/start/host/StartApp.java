/*
 * The start, the host's part: Robolectric plays the phone. It starts the stand-in server, launches
 * the manifest's launcher activity (or the activity named by -Dstart.activity, e.g. LoginActivity),
 * lets its background work finish, prints the texts the screen shows and saves a PNG of the window
 * under target/. Run it with the README's start command.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.callazo.animo.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        String name = System.getProperty("start.activity", "");
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (!name.isEmpty()) {
            intent.setClassName(RuntimeEnvironment.getApplication(), "com.callazo.animo.activities." + name);
        }
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        Host.settle();

        show(activity, "Screen of " + activityClass.getSimpleName(), activityClass.getSimpleName());
        if (activity instanceof MainActivity) {
            // The categories lie in the sliding menu: open it as the home button does.
            ((MainActivity) activity).getSlidingMenu().toggle(false);
            Host.settle();
            show(activity, "Sliding menu", activityClass.getSimpleName() + "-menu");
        }
    }

    private static void show(Activity activity, String title, String name) throws Exception {
        View window = activity.getWindow().getDecorView().getRootView();
        System.out.println(title + ":");
        for (String text : Host.texts(window)) {
            System.out.println("  " + text.trim());
        }
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        String file = "target/" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
