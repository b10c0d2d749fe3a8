/*
 * Robolectric tests drive the photo app's start screen and the screens it opens, checking the
 * intents it starts, the dialogs it shows and the folder list built by the application's
 * background media scan. Each test mounts emulated external storage, writes PNG folders into it
 * with the folder helper, then launches an activity and clicks its views. Scans run on their own
 * thread, so tests poll the application's loaded and loading flags and then idle the main looper
 * to deliver what the scan posted. The shared application object carries the scanned items and
 * sort settings across activities within one test.
 */
package com.solrodor.android.PhotoManip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.solrodor.android.Components.Objects.ImageItem;
import com.solrodor.android.Components.UI.FoldersActivity;
import com.solrodor.android.Components.UI.ImageBrowserBase;
import com.solrodor.android.Components.bitmap.AppUtils;
import com.solrodor.android.Components.bitmap.FileUtils;
import com.solrodor.android.ImageProcessing.UI.EditImageActivityBase;
import com.solrodor.android.PhotoManip.Objects.PicStudioApplication;
import com.solrodor.android.PhotoManiptlpq.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start screen and what it opens: camera, folder picker, help dialogs and settings. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * The running application; its item list and sort settings are what the scan fills and the
     * screens read.
     */
    PicStudioApplication app;
    /**
     * Root of the emulated external storage where test folders are written.
     */
    File storage;

    @Before
    public void setUp() {
        // Marks storage as mounted so the app can create its temp folder and scan for pictures.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the media provider under the "media" authority so MediaStore queries and
        // inserts resolve during tests.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        app = (PicStudioApplication) RuntimeEnvironment.getApplication();
        storage = Environment.getExternalStorageDirectory();
    }

    /**
     * Creates a folder holding the given number of 300 by 200 PNGs and returns it; the modified
     * time drives the date sort orders.
     */
    File folder(String name, int images, long modified) throws Exception {
        File dir = new File(storage, name);
        // The mkdirs result is ignored, so calling this for a folder that exists only adds files.
        dir.mkdirs();
        for (int i = 0; i < images; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, i + ".png"))) {
                Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Set after the files are written, because adding files would otherwise move the folder's
        // time to now.
        dir.setLastModified(modified);
        return dir;
    }

    /** Waits for the media scan thread, then runs what it posted to the main thread. */
    void waitForScan() throws Exception {
        // Ten second limit so a stuck scan fails the test rather than hanging it.
        long end = System.currentTimeMillis() + 10000;
        // Loaded alone is not enough: a rescan may have begun, so the loop also waits for loading
        // to clear.
        while (!app.isLoaded() || app.isLoading()) {
            if (System.currentTimeMillis() > end) fail("scan did not finish");
            Thread.sleep(10);
        }
        // Runs messages the scan thread posted, such as dismissing the progress dialog or opening
        // the folder picker.
        shadowOf(Looper.getMainLooper()).idle();
    }

    PhotoLauncher launch() {
        // setup drives the activity through create, start, resume and visible, so its views and
        // click handlers are ready.
        return Robolectric.buildActivity(PhotoLauncher.class).setup().get();
    }

    String folders() {
        StringBuilder s = new StringBuilder();
        // Appends the last path component of each scanned item in list order with a space after
        // each; trim drops the final space, so two folders give "Alpha beta".
        for (ImageItem item : app.getItems()) s.append(FileUtils.getFileName(item.path)).append(' ');
        return s.toString().trim();
    }

    @Test
    public void startScreenShowsItsControlsAndPreparesTheApp() throws Exception {
        PhotoLauncher a = launch();
        assertEquals(app.getString(R.string.take_picture), ((Button) a.findViewById(R.id.take_picture)).getText().toString());
        assertEquals(app.getString(R.string.select_picture), ((Button) a.findViewById(R.id.select_picture)).getText().toString());
        assertTrue(a.findViewById(R.id.help_main).isShown() && a.findViewById(R.id.settings_main).isShown());
        // The camera output goes to a fixed file under a hidden folder in storage.
        assertEquals(new File(storage, ".photoManipTemp_/PHOTO_FILE_TEMP_").getPath(), a.tempFilePath);
        assertTrue(new File(storage, ".photoManipTemp_").isDirectory());
        assertEquals(AppUtils.getVersionCode(app), app.getSortSettings().getLastVersion());
        // The layout at adLayout holds exactly one child view once the screen is set up.
        assertEquals(1, ((LinearLayout) a.findViewById(R.id.adLayout)).getChildCount());
        waitForScan();
        // With nothing written to storage the scan finds no folders.
        assertTrue(app.isEmpty());
    }

    @Test
    public void takePictureOpensTheCameraThenTheEditorOnItsFile() {
        PhotoLauncher a = launch();
        a.findViewById(R.id.take_picture).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // file: uri, scanned into the MediaStore
        Cursor row = app.getContentResolver().query(output, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        assertTrue(row.moveToFirst());
        // The MediaStore row for the camera's output uri points at the launcher's temp file.
        assertEquals(a.tempFilePath, row.getString(0));
        row.close();
        assertEquals(111, camera.requestCode);

        // A successful result opens the editor on the temp file, in edit-only mode.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(EditPictureActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(a.tempFilePath, edit.getStringExtra(EditImageActivityBase.extraImagePath));
        assertTrue(edit.getBooleanExtra(EditImageActivityBase.onlyEditExtra, false));

        // With this set, starting an intent that nothing resolves throws, and the launcher must
        // show a toast instead.
        shadowOf(app).checkActivities(true); // no camera app on the device
        a.findViewById(R.id.take_picture).performClick();
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectPictureScansOpensTheFolderPickerAndThenTheBrowser() throws Exception {
        File dcim = folder("DCIM", 1, 1000000L);
        PhotoLauncher a = launch();
        a.findViewById(R.id.select_picture).performClick();
        ShadowActivity.IntentForResult picker; // the scan thread's last message may trail its flags
        long end = System.currentTimeMillis() + 10000;
        while ((picker = shadowOf(a).getNextStartedActivityForResult()) == null && System.currentTimeMillis() < end) waitForScan();
        assertEquals(FoldersActivity.class.getName(), picker.intent.getComponent().getClassName());
        // After the scan the progress dialog is cleared.
        assertEquals(null, a.progressDialog);

        // The picker's result carries the chosen folder path, which the launcher hands to the
        // browser.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(FoldersActivity.selectedFolderExtra, dcim.getPath()));
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoBrowser.class.getName(), browser.getComponent().getClassName());
        assertEquals(dcim.getPath(), browser.getStringExtra(ImageBrowserBase.folderPathExtra));
    }

    @Test
    public void selectPictureWithNoPicturesShowsTheMessage() throws Exception {
        PhotoLauncher a = launch();
        waitForScan();
        a.findViewById(R.id.select_picture).performClick();
        // Lets the click's dialog be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.no_images_database),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        // a picture appears: the next start's scan finds it and the folder picker opens
        folder("DCIM", 1, 1000000L);
        // A new launch starts a new scan, so the folder written after the first scan is found.
        PhotoLauncher again = launch();
        waitForScan();
        again.findViewById(R.id.select_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FoldersActivity.class.getName(), shadowOf(again).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void folderPickerListsSortsOpensSettingsAndReturnsTheFolder() throws Exception {
        folder("Alpha", 1, 1000000L);
        File beta = folder("beta", 2, 2000000L);
        // Starts the scan directly, with no launcher, so the folder picker finds items already
        // loaded.
        app.startScan(null, null, true);
        waitForScan();
        FoldersActivity f = Robolectric.buildActivity(FoldersActivity.class).setup().get();
        ListView list = f.getListView();
        // Thumbnails are shown at four fifths of the app thumbnail size; for a size of 100 the
        // loop waits for an 80 pixel wide bitmap.
        int size = AppUtils.getThumbnailSize(app) * 4 / 5;
        View row = null;
        long end = System.currentTimeMillis() + 10000;
        // Thumbnails load off the main thread, so the loop idles the looper and refetches the
        // first row until its image holds a bitmap of that width.
        while (row == null || !(((ImageView) row.findViewWithTag("Image")).getDrawable() instanceof BitmapDrawable)
                || ((BitmapDrawable) ((ImageView) row.findViewWithTag("Image")).getDrawable()).getBitmap().getWidth() != size) {
            if (System.currentTimeMillis() > end) fail("no thumbnail");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            row = list.getChildAt(0);
        }
        assertEquals(2, list.getCount());
        // The default order puts beta, with two images, first; the row shows name and count, and
        // the small text the full path.
        assertEquals("beta (2)", ((TextView) row.findViewWithTag("Text")).getText().toString());
        assertEquals(beta.getPath(), ((TextView) row.findViewWithTag("SmallText")).getText().toString());

        shadowOf(f).clickMenuItem(R.id.folder_sort);
        AlertDialog sort = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(6, sort.getListView().getCount());
        // The dialog lists all six orders with the current one, 1, checked.
        assertEquals(1, sort.getListView().getCheckedItemPosition());
        shadowOf(sort).clickOnItem(2); // name ascending
        // Picking an order clears the items and rescans, so the test waits for the new list.
        waitForScan();
        assertEquals(2, app.getSortSettings().getFolderSortType());
        assertEquals("Alpha beta", folders());
        // Cutting the storage path length plus one for the separator leaves the bare folder name.
        assertEquals("Alpha", ((ImageItem) f.getListView().getAdapter().getItem(0)).path.substring(storage.getPath().length() + 1));

        shadowOf(f).clickMenuItem(R.id.settings);
        assertEquals(SettingsPreference.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());

        // After the name sort, position 1 is beta, which the picker returns before finishing.
        shadowOf(f.getListView()).performItemClick(1);
        assertTrue(f.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        assertEquals(beta.getPath(), shadowOf(f).getResultIntent().getStringExtra(FoldersActivity.selectedFolderExtra));
    }

    @Test
    public void folderScanOffersSixOrders() throws Exception {
        // x is the newest folder with one image, Y is in the middle with three, and z is the
        // oldest with two.
        folder("x", 1, 1721000000000L); // 2024-07-15, 2024-03-01, 2023-11-20
        folder("Y", 3, 1709251200000L);
        folder("z", 2, 1700438400000L);
        // Read against those counts and times: 0 is fewest images first, 1 most first, 2 name
        // ascending with uppercase before lowercase, 3 name descending, 4 oldest first, 5 newest
        // first.
        String[] expected = { "x z Y", "Y z x", "Y x z", "z x Y", "z Y x", "x Y z" };
        for (int sort = 0; sort < 6; sort++) {
            app.getSortSettings().setFolderSortType(sort);
            app.clearImages(); // as the folder picker's sort does, with no scan before the first
            app.startScan(null, null, true);
            waitForScan();
            // The message names the sort index, so a failure shows which order broke.
            assertEquals("sort " + sort, expected[sort], folders());
        }
    }

    @Test
    public void helpShowsTheVersionDialogAndItsChangeLog() throws Exception {
        PhotoLauncher a = launch();
        a.findViewById(R.id.help_main).performClick();
        AlertDialog version = ShadowAlertDialog.getLatestAlertDialog();
        // The title joins the app name and the version name read from the package.
        assertEquals(app.getString(R.string.app_version, app.getString(R.string.app_name), AppUtils.getVersionName(app)),
                shadowOf(version).getTitle().toString());
        Button changeLog = version.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.change_log), changeLog.getText().toString());
        changeLog.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog text = ShadowAlertDialog.getLatestAlertDialog();
        // The changelog dialog must show the raw resource text; both sides are trimmed so
        // surrounding whitespace does not count.
        String raw = new String(app.getResources().openRawResource(R.raw.changelog).readAllBytes(), "UTF-8");
        assertEquals(raw.trim(), ((TextView) text.findViewById(R.id.logView)).getText().toString().trim());
    }

    @Test
    public void settingsShowBooleanDefaultsAndFolderStartOffOpensTheBrowser() {
        Map<String, Boolean> defaults = new HashMap<>();
        defaults.put("FOLDER_START", true);
        defaults.put("FOLDER_NAME_LINES", false);
        defaults.put("DIRECT_EDIT", false);
        defaults.put("AUTO_ROTATE", true);
        defaults.put("FACE_DETECTION", true);
        defaults.put("DRAW_HANDLES", true);
        defaults.put("DRAW_BORDER", true);
        defaults.put("SHOW_FOLDERS", true);
        SettingsPreference s = Robolectric.buildActivity(SettingsPreference.class).setup().get();
        PreferenceScreen screen = s.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            // The cast fails the test if any preference on the screen is not a checkbox.
            CheckBoxPreference p = (CheckBoxPreference) screen.getPreference(i);
            // An unknown key gives null from the map and fails against the checked state, so every
            // key must be listed.
            assertEquals(p.getKey(), defaults.get(p.getKey()), p.isChecked());
        }
        // Together with the loop above, this means the screen holds exactly the eight listed
        // checkboxes.
        assertEquals(defaults.size(), screen.getPreferenceCount());

        ((CheckBoxPreference) s.findPreference("FOLDER_START")).setChecked(false);
        // The setting unchecked above is stored, so this launch skips the folder picker.
        PhotoLauncher a = launch();
        a.findViewById(R.id.select_picture).performClick();
        // The browser is started directly rather than for a result.
        assertEquals(PhotoBrowser.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
