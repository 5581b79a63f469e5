package com.mibevik.match4app;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Starts the program": starts the local replacement of the search and seeded-deck servers,
 * launches the activity that the manifest marks MAIN/LAUNCHER, prints what
 * is on its screen, and saves a PNG of it drawn in Robolectric's native graphics mode (at SDK 35 the
 * native library comes from android-all 15-robolectric-14663667-2: linux x86_64 and aarch64).
 * The README's start command; not part of the normal suite (its name does not end in Test):
 *   mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

  static Activity startLauncherActivity() throws Exception {
    // the local search and seeded-deck replacement (stubs/localserver), on a free loopback port
    localserver.SearchAndDecksServer.start(0);
    Context app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
    Class<? extends Activity> cls =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    return Robolectric.buildActivity(cls, launch).setup().get();
  }

  @Test
  public void start() throws Exception {
    Activity a = startLauncherActivity();
    System.out.println("Started " + a.getClass().getName() + ", title \"" + a.getTitle() + "\"");
    dump(a.getWindow().getDecorView(), "");
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE) // LEGACY, the default, draws nothing
  public void screenshot() throws Exception {
    Activity a = startLauncherActivity();
    // UiAutomation.takeScreenshot() would also draw dialogs, but Robolectric 4.18.1's shadow of it
    // calls List.getFirst() (Java 21) and fails on Java 17: draw the window's decor view instead.
    View root = a.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File png = new File("target/screenshots/" + a.getClass().getSimpleName() + ".png");
    png.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot " + bitmap.getWidth() + "x" + bitmap.getHeight() + ": " + png.getAbsolutePath());
  }

  private static void dump(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) return;
    String id = v.getId() > 0 ? safeName(v) : "";
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
    System.out.println(indent + v.getClass().getSimpleName() + id + text
        + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }

  private static String safeName(View v) {
    try {
      return " #" + v.getResources().getResourceEntryName(v.getId());
    } catch (RuntimeException e) {
      return "";
    }
  }
}
