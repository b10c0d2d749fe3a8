/*
 * Starts the app through the manifest's launcher intent inside Robolectric and checks that the
 * intent resolves to PhotoLauncher and that its four main labels appear. External storage is
 * mounted and MediaProvider is registered under the "media" authority first. The intent is then
 * resolved, made explicit and used to build the activity. After the main looper idles,
 * collectControlTexts walks the decor view to gather the shown labels, which are printed, and the
 * window is drawn into a PNG before the final assertion.
 */
package com.solrodor.android.PhotoManip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as Android would (mvn test -Dtest=AppStart): the manifest's MAIN/LAUNCHER intent is
 * resolved and started with the MediaStore stand-in registered and external storage mounted. Prints
 * the texts of the controls on screen and saves the window as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void launcherIntentOpensPhotoLauncher() throws Exception {
        // Set before the activity is built, so any storage check made during startup sees a
        // mounted card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals(PhotoLauncher.class.getName(), target.activityInfo.name);
        // Naming the resolved component makes the intent explicit, the form the activity receives
        // when the system launches it.
        launch.setClassName(target.activityInfo.packageName, target.activityInfo.name);

        Activity activity = Robolectric.buildActivity(PhotoLauncher.class, launch).setup().visible().get();
        // Runs work posted to the main thread during setup, so views filled in later are present
        // before the tree is read.
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collectControlTexts(window, texts);
        System.out.println("On screen: " + texts);

        // visible() has already laid out the window, so the decor view's size is the screenshot's
        // size.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        File png = new File("target/app-start.png");
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Window saved to " + png.getAbsolutePath());

        // containsAll ignores order and any further labels, so only these four must appear.
        assertTrue(texts.containsAll(java.util.Arrays.asList("Take picture", "Select picture", "Help", "Settings")));
    }

    /** The text of every shown TextView/Button, or the description of a control without text. */
    private static void collectControlTexts(View view, List<String> texts) {
        // A hidden view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews, so this branch takes their labels; a clickable view without text,
        // such as an image button, is reported by its content description instead.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view.isClickable() && view.getContentDescription() != null) {
            texts.add(view.getContentDescription().toString());
        }
        // Children are visited depth first in layout order, so the list follows the screen's view
        // tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectControlTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
