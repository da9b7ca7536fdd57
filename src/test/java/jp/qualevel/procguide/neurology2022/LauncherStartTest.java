/*
 * Launches the app the way a home screen would and saves the resulting top menu as an image. It
 * asks the package manager for the one activity in this package that answers MAIN with LAUNCHER,
 * and builds that activity with the launcher intent. It then polls until that activity starts its
 * next screen, builds that screen from the recorded intent, and checks its menu list. Finally it
 * draws the window's decor view into a bitmap, which the native graphics mode makes real pixels,
 * and writes it out as a PNG.
 */
package jp.qualevel.procguide.neurology2022;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.util.AppSetting;

/**
 * 端末のランチャーと同じ手順でアプリを起動する: スタンドインのサーバーを立て (AppHost)、マニフェストの
 * MAIN/LAUNCHER を解決して起動し、トップメニューの画面を PNG に保存してパスを出力する。
 * README の起動コマンドはこのテストを走らせる。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStartTest {
    /**
     * JUnit applies the rule around each test, which is why the field must be public.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void launcherOpensTopMenuWithTheConfiguredRows() throws Exception {
        // setPackage limits the query to this app, so launcher entries from other packages cannot
        // match.
        final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        final List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // Exactly one launcher entry is expected, so get(0) below is the activity a device would
        // show.
        assertEquals(1, found.size());
        // The class is loaded by the name the manifest resolves to, so the test follows whatever
        // the manifest declares.
        final Class<? extends Activity> startClass = Class.forName(found.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume with the same intent a tap
        // on the icon would deliver.
        final Activity starting = Robolectric.buildActivity(startClass, launcher).setup().get();

        final Intent next = waitForStartedActivity(starting);
        assertEquals(TopMenuActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records a started activity without launching it, so the next screen is built
        // here from the recorded intent.
        final Activity top = Robolectric.buildActivity(TopMenuActivity.class, next).setup().get();
        // Draining the main looper lets posted work, such as filling the list adapter, finish
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        final ListView menu = top.findViewById(R.id.topmenu_list);
        assertNotNull(menu);
        assertTrue(menu.getAdapter().getCount() > 0);
        // Rows may be fewer than AppSetting.topMenuList() holds, but not more.
        assertTrue(menu.getAdapter().getCount() <= AppSetting.topMenuList().length);

        final View decor = top.getWindow().getDecorView();
        // Math.max keeps both sizes at least 1, because createBitmap rejects 0; an unlaid-out view
        // gives a 1x1 image.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the absolute form makes the printed path
        // usable from anywhere.
        final File png = new File("target/screens/start.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png);
    }

    /** StartingActivity の AsyncTask が終わって次の画面を起動するまで待つ */
    private static Intent waitForStartedActivity(Activity activity) throws InterruptedException {
        // There are at most 200 rounds with a 50 ms sleep each, so the loop gives up after about
        // 10 seconds.
        for (int i = 0; i < 200; i++) {
            // Each round drains the main looper so that results posted back by background work are
            // delivered before the check.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so the caller receives it only
            // once.
            final Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        // An AssertionError makes a timeout a test failure rather than a hang.
        throw new AssertionError("StartingActivity did not open the next screen");
    }
}
