package com.elvito.proverbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.astuetz.PagerSlidingTabStrip;
import com.elvito.proverbs.fragments.ListAllFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, the host here (not a test; the plain test run skips it):
 * Robolectric creates ProverbsApplication from the manifest, the launcher activity is started as
 * Android would, and once the first-run data and the loaders are done the screen is printed and
 * drawn to target/start-screen.png.
 * Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.elvito.proverbs");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ListView all = (ListView) Ui.fragment((FragmentActivity) activity, ListAllFragment.class).getView()
                .findViewById(R.id.listView1);
        Ui.idleUntil(() -> all.getAdapter() != null && all.getChildCount() > 0);

        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", title \""
                + activity.getTitle() + "\"");
        System.out.println("Tabs: " + Ui.texts(((PagerSlidingTabStrip) activity.findViewById(R.id.tabs)).getChildAt(0)));
        System.out.println("All tab, " + all.getAdapter().getCount() + " proverbs; first rows:");
        for (int i = 0; i < Math.min(5, all.getChildCount()); i++) {
            System.out.println("  " + Ui.texts(all.getChildAt(i)));
        }

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
    }
}
