/*
 * Drives PhotoBrowser in Robolectric over a real folder "pics" on mounted external storage. The
 * folder holds three small pictures with distinct modification times and an empty subfolder. Most
 * tests open the browser through open(), which waits in settle() until the media scan, the listing
 * and the thumbnail loader are idle. Taps, long presses and dialog clicks then go through helpers
 * that find grid cells by the picture path each cell carries as its tag. Adapter items are the
 * strings "..", folder names and picture paths, so listings are compared as plain lists, and
 * background work is awaited by polling in waitFor().
 */
package com.solrodor.android.PhotoManip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.solrodor.android.Components.Objects.ApplicationBase;
import com.solrodor.android.Components.Objects.PagedImageLoader;
import com.solrodor.android.Components.UI.BatchDeleteTask;
import com.solrodor.android.Components.UI.FoldersActivity;
import com.solrodor.android.Components.images.BitmapCache;
import com.solrodor.android.ImageProcessing.CommandCallbacks;
import com.solrodor.android.ImageProcessing.UI.EditImageActivityBase;
import com.solrodor.android.ImageProcessing.settings.ImageEditSettings;
import com.solrodor.android.PhotoManiptlpq.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The photo browser (issue 4), run from PhotoBrowser on a folder of real pictures. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * The running application; it reports whether a media scan is still loading and holds the sort
     * settings that the tests change.
     */
    private ApplicationBase app;
    private File dir;
    /**
     * Paths of the three pictures. a.png, c.jpg and b.png get times 2000, 1000 and 3000, so name
     * order (a, b, c) differs both from time order (c, a, b) and from creation order.
     */
    private String a, b, c;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        app = (ApplicationBase) RuntimeEnvironment.getApplication();
        dir = new File(Environment.getExternalStorageDirectory(), "pics");
        // Created empty, so entering it lists only "..".
        new File(dir, "sub").mkdirs();
        a = picture(dir, "a.png", 2000);
        c = picture(dir, "c.jpg", 1000);
        b = picture(dir, "b.png", 3000);
    }

    /**
     * Writes a 40 x 30 picture filled with a single green, as PNG or JPEG according to the name's
     * extension, and returns its path.
     */
    private static String picture(File folder, String name, long time) throws Exception {
        File f = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(10, 200, 30));
        FileOutputStream out = new FileOutputStream(f);
        bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // time counts seconds past a fixed base, so a larger time means a newer file; b at 3000 is
        // 1000 s newer than a.
        f.setLastModified(1600000000000L + time * 1000);
        return f.getPath();
    }

    private PhotoBrowser open(String folder) {
        Intent intent = new Intent(app, PhotoBrowser.class).putExtra(PhotoBrowser.initFolderExtra, folder);
        // setup().visible() runs the lifecycle through resume and attaches the window, so the grid
        // lays out its cells.
        PhotoBrowser browser = Robolectric.buildActivity(PhotoBrowser.class, intent).setup().visible().get();
        settle(browser);
        return browser;
    }

    /** Waits for the media scan, the listing and the thumbnail loader, running the main looper. */
    private void settle(PhotoBrowser browser) {
        // Each round advances the main looper by 20 ms of clock time and sleeps 10 ms of real time
        // so worker threads can progress. After 300 rounds the loop gives up silently, and the
        // calling test's assertions report the failure.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The adapter must also be the one set on the grid. i > 3 forces a few rounds, so
            // loads started by the first rounds have begun before idleness is trusted.
            if (!app.isLoading() && browser.imageAdapter != null && grid(browser).getAdapter() == browser.imageAdapter
                    && !browser.imageAdapter.isLoading() && i > 3) break;
            sleep(10);
        }
        // Runs whatever the last round posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long ms) {
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    private static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.gridView);
    }

    private static List<Object> items(PhotoBrowser browser) {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < browser.imageAdapter.getCount(); i++) list.add(browser.imageAdapter.getItem(i));
        return list;
    }

    private void tap(PhotoBrowser browser, Object item) {
        // The item must be listed; its position also serves as the item id.
        int pos = items(browser).indexOf(item);
        grid(browser).performItemClick(null, pos, pos);
        settle(browser);
    }

    /** Long-presses the picture's cell and picks the context-menu entry with this order. */
    private void menu(PhotoBrowser browser, String path, int order) {
        GridView grid = grid(browser);
        assertTrue(grid.showContextMenuForChild(grid.findViewWithTag(path)));
        // The context menu appears as an alert dialog whose entries are clicked by index: 0 edit,
        // 1 share, 2 wallpaper, 3 delete and 4 info, as the tests below use them.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(order);
    }

    private void waitFor(PhotoBrowser browser, java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls up to 300 rounds of a 10 ms sleep plus a main looper idle. The condition is then
        // asserted once more, so a timeout fails the test.
        for (int i = 0; i < 300 && !done.call(); i++) {
            sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
        settle(browser);
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String texts(View view) {
        // Each TextView contributes its text and a newline, children in layout order, so a whole
        // line can be matched with text + "\n".
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        String all = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            all += texts(((ViewGroup) view).getChildAt(i));
        return all;
    }

    /** True when the picture's cell draws the selection mark (R.drawable.done) in its lower right corner. */
    private static boolean marked(PhotoBrowser browser, String path) {
        View cell = grid(browser).findViewWithTag(path);
        // Assumes the cell is at least as large as the mark.
        Bitmap shot = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new android.graphics.Canvas(shot));
        Bitmap mark = android.graphics.BitmapFactory.decodeResource(browser.getResources(), R.drawable.done);
        int same = 0, left = shot.getWidth() - mark.getWidth(), top = shot.getHeight() - mark.getHeight();
        for (int y = 0; y < mark.getHeight(); y++)
            for (int x = 0; x < mark.getWidth(); x++) same += shot.getPixel(left + x, top + y) == mark.getPixel(x, y) ? 1 : 0;
        // Compares the cell's lower right corner pixel by pixel with the mark and needs more than
        // half of them to match, so other drawing partly over the mark still counts. A 10 x 10
        // mark needs 51 of its 100 pixels.
        return same > mark.getWidth() * mark.getHeight() / 2;
    }

    private static void clickButton(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void job1_opensTheFolderPickedInTheLauncher() {
        app.getSortSettings().setLastVersion(7);
        // The launcher opens the folder picker for a result. Answering it with dir makes the
        // launcher start PhotoBrowser with the intent that is then used to build it here.
        PhotoLauncher launcher = Robolectric.buildActivity(PhotoLauncher.class).setup().get();
        launcher.launchFolderBrowser();
        Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(FoldersActivity.selectedFolderExtra, dir.getPath()));
        Intent browse = shadowOf(launcher).getNextStartedActivity();
        PhotoBrowser browser = Robolectric.buildActivity(PhotoBrowser.class, browse).setup().visible().get();
        settle(browser);

        // The parent entry and folders come first, then the pictures in name-descending order.
        assertEquals(Arrays.asList("..", "sub", c, b, a), items(browser));
        assertEquals(dir.getPath(), browser.getTitle().toString());
        ImageView cell = (ImageView) grid(browser).findViewWithTag(b);
        Bitmap thumb = ((BitmapDrawable) cell.getDrawable()).getBitmap();
        // The thumbnail's centre has the picture's fill colour, so the real file was decoded.
        assertEquals(Color.rgb(10, 200, 30), thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2));
    }

    @Test
    public void job2_navigatesIntoAndOutOfFoldersAndBackCloses() {
        PhotoBrowser browser = open(dir.getPath());
        tap(browser, "sub");
        assertEquals(dir.getPath() + "/sub", browser.currentPath);
        // Only the parent entry, since sub holds nothing.
        assertEquals(Arrays.asList(".."), items(browser));
        tap(browser, "..");
        assertEquals(dir.getPath(), browser.currentPath);
        // Back from dir opens its parent, the storage root, instead of finishing.
        browser.onBackPressed();
        settle(browser);
        String root = Environment.getExternalStorageDirectory().getPath();
        assertEquals(root, browser.currentPath);
        // The root gets no parent entry.
        assertFalse(items(browser).contains(".."));
        assertFalse(browser.isFinishing());

        // The folders button opens FoldersActivity for a result, and its answer jumps straight to
        // dir.
        browser.findViewById(R.id.imageFoldersButton).performClick();
        Intent pick = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(FoldersActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(browser).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(FoldersActivity.selectedFolderExtra, dir.getPath()));
        settle(browser);
        assertEquals(dir.getPath(), browser.currentPath);
        browser.onBackPressed();
        settle(browser);
        // At the root, Back finishes the activity.
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void job3_itemMenuEditsSharesSetsWallpaperDeletesAndShowsInfo() throws Exception {
        // Writes a camera maker into c's EXIF, so the info dialog has a tag to show.
        ExifInterface exif = new ExifInterface(c);
        exif.setAttribute(ExifInterface.TAG_MAKE, "Acme");
        exif.saveAttributes();
        final PhotoBrowser browser = open(dir.getPath());
        ShadowActivity shadow = shadowOf(browser);

        menu(browser, b, 1);
        Intent chooser = shadow.getNextStartedActivity();
        // Share wraps an ACTION_SEND in a chooser, and the stream is the content URI the
        // application keeps for b.
        Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getImageUri(b), send.getParcelableExtra(Intent.EXTRA_STREAM));

        menu(browser, b, 2);
        final WallpaperManager wallpaper = WallpaperManager.getInstance(browser);
        // The wallpaper is set off the main thread, so the test polls until the shadow holds it.
        // Its width of 40 is the picture's own.
        waitFor(browser, () -> shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        assertEquals(40, shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

        menu(browser, c, 4);
        String info = texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        // The info dialog lists the path on its own line, the size in KB, the 40 x 30 dimensions
        // and the EXIF maker.
        assertTrue(info, info.contains(c + "\n") && info.contains("KB") && info.contains("40 x 30") && info.contains("Acme"));

        int count = browser.imageAdapter.getCount();
        menu(browser, a, 3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button confirms deleting a, and one item drops from the list once the
        // worker finishes.
        waitFor(browser, () -> browser.imageAdapter.getCount() == count - 1);
        assertFalse(new File(a).exists());
        assertFalse(items(browser).contains(a));

        // b is removed behind the browser's back, so the delete it then asks for fails and reports
        // fail_delete as a toast.
        new File(b).delete();
        menu(browser, b, 3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(browser, () -> browser.getString(R.string.fail_delete).equals(ShadowToast.getTextOfLatestToast()));

        menu(browser, c, 0);
        // Edit starts EditPictureActivity for a result, passing c's path.
        Intent edit = shadow.getNextStartedActivityForResult().intent;
        assertEquals(EditPictureActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(c, edit.getStringExtra(EditImageActivityBase.extraImagePath));
    }

    @Test
    public void job3_wallpaperOfAnUnreadableFileShowsAToast() throws Exception {
        // Text bytes under a .jpg name make a file that no decoder reads.
        File bad = new File(dir, "bad.jpg");
        FileOutputStream out = new FileOutputStream(bad);
        out.write("not a picture".getBytes());
        out.close();
        PhotoBrowser browser = open(dir.getPath());
        menu(browser, bad.getPath(), 2);
        waitFor(browser, () -> ShadowToast.getTextOfLatestToast() != null);
        // Setting that file as wallpaper ends with the file_not_exsits toast.
        assertEquals(browser.getString(R.string.file_not_exsits), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job4_selectionSwitchesTheButtonSets() {
        PhotoBrowser browser = open(dir.getPath());
        // With nothing selected, the sort and close buttons show and the selection buttons don't.
        assertTrue(shown(browser, R.id.sortButton) && shown(browser, R.id.closeButton));
        assertFalse(shown(browser, R.id.cancelButton) || shown(browser, R.id.batchButton));
        tap(browser, b);
        assertTrue(browser.imageAdapter.isSelected(items(browser).indexOf(b)));
        // One selected picture swaps in the camera and cancel buttons; batch needs more than one
        // selection.
        assertTrue(shown(browser, R.id.cameraButton) && shown(browser, R.id.cancelButton));
        assertFalse(shown(browser, R.id.sortButton) || shown(browser, R.id.closeButton) || shown(browser, R.id.batchButton));
        tap(browser, c);
        // Cells draw their selection mark only after a new layout pass.
        grid(browser).requestLayout(); // as a tap on the screen does
        settle(browser);
        // Only the two selected cells carry the mark.
        assertTrue(marked(browser, b) && marked(browser, c) && !marked(browser, a));
        assertTrue(shown(browser, R.id.batchButton) && shown(browser, R.id.cameraButton));
        browser.findViewById(R.id.cancelButton).performClick();
        // Cancel clears every selection and restores the first button set.
        assertEquals(0, browser.imageAdapter.getSelectedItems().size());
        assertTrue(shown(browser, R.id.sortButton) && !shown(browser, R.id.cancelButton));
    }

    @Test
    public void job5_batchEditStepsThroughTheSelectedPictures() throws Exception {
        // d has the last name and the oldest time, so it lists first and is selected first.
        String d = picture(dir, "d.png", 500);
        PhotoBrowser browser = open(dir.getPath());
        ShadowActivity shadow = shadowOf(browser);
        for (String path : new String[] { d, c, b, a }) tap(browser, path);
        browser.findViewById(R.id.batchButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView counter = (TextView) dialog.findViewById(R.id.browserCounter);
        // The counter names the current picture and its place, "(1/4)" for the first of four, in
        // the order the pictures were selected.
        assertEquals(browser.getString(R.string.save_prompt, d) + " (1/4)", counter.getText().toString());
        Bitmap thumb = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.browserImage)).getDrawable()).getBitmap();
        assertEquals(Color.rgb(10, 200, 30), thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2)); // d's thumbnail

        // Start opens the editor on the current picture, and an OK result moves the job to the
        // next one.
        clickButton(dialog, R.id.browserStart);
        Intent first = shadow.getNextStartedActivityForResult().intent;
        assertEquals(d, first.getStringExtra(EditImageActivityBase.extraImagePath));
        shadow.receiveResult(first, Activity.RESULT_OK, new Intent());
        // Robolectric re-shows a managed dialog without onPrepareDialog, so the counter is not redrawn
        assertTrue(dialog.isShowing());
        assertEquals(c, browser.batchJob.getCurrentPath());
        // Skip passes over c without editing it, so b becomes third of four.
        clickButton(dialog, R.id.browserSkip);
        assertEquals(browser.getString(R.string.save_prompt, b) + " (3/4)", counter.getText().toString());

        // All opens each remaining picture in turn, each result starting the next, and the job is
        // cleared after the last one.
        clickButton(dialog, R.id.browserAll);
        Intent second = shadow.getNextStartedActivityForResult().intent;
        assertEquals(b, second.getStringExtra(EditImageActivityBase.extraImagePath));
        shadow.receiveResult(second, Activity.RESULT_OK, new Intent());
        Intent third = shadow.getNextStartedActivityForResult().intent;
        assertEquals(a, third.getStringExtra(EditImageActivityBase.extraImagePath));
        shadow.receiveResult(third, Activity.RESULT_OK, new Intent());
        assertNull(browser.batchJob);
    }

    /**
     * With a selection, the delete entry of a selected cell opens the batch dialog over all
     * selected paths.
     */
    private Dialog startBatchDelete(PhotoBrowser browser, String... paths) {
        for (String path : paths) tap(browser, path);
        menu(browser, paths[0], 3);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void job6_batchDeleteDeletesTheSelectedPicturesWithProgress() throws Exception {
        final PhotoBrowser browser = open(dir.getPath());
        final Dialog dialog = startBatchDelete(browser, c, b, a);
        // Start deletes one picture and stops, leaving the counter at the second of three.
        clickButton(dialog, R.id.browserStart);
        waitFor(browser, () -> !new File(c).exists() && ((TextView) dialog.findViewById(R.id.browserCounter)).getText().toString().endsWith("(2/3)"));
        assertTrue(new File(b).exists());
        clickButton(dialog, R.id.browserAll);
        // All deletes the rest, after which the listing holds only the parent entry and the
        // folder.
        waitFor(browser, () -> browser.batchJob == null);
        assertFalse(new File(b).exists() || new File(a).exists());
        assertEquals(Arrays.asList("..", "sub"), items(browser));
    }

    @Test
    public void batchDeleteCancelDeletesNothingOrStopsTheRunningBatch() throws Exception {
        final PhotoBrowser browser = open(dir.getPath());
        Dialog dialog = startBatchDelete(browser, c, b);
        // Cancel before starting deletes nothing and ends the job.
        clickButton(dialog, R.id.browserCancel);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(c).exists() && new File(b).exists());
        assertNull(browser.batchJob);

        dialog = startBatchDelete(browser, c, b, a);
        clickButton(dialog, R.id.browserAll);
        // While All runs, only Cancel stays enabled.
        assertTrue(dialog.findViewById(R.id.browserCancel).isEnabled());
        assertFalse(dialog.findViewById(R.id.browserAll).isEnabled());
        clickButton(dialog, R.id.browserCancel);
        // The job ends asynchronously after Cancel, so it still exists right after the click.
        assertNotNull(browser.batchJob);
        waitFor(browser, () -> browser.batchJob == null);
        List<Object> left = new ArrayList<Object>(Arrays.asList("..", "sub"));
        // Files deleted before the stop are gone, and the list must match exactly the files still
        // on disk.
        for (String path : new String[] { c, b, a }) if (new File(path).exists()) left.add(path);
        assertEquals(left, items(browser));

        ArrayList<String> paths = new ArrayList<String>();
        for (int k = 0; k < 3; k++) paths.add(picture(dir, "d" + k + ".png", k));
        BatchDeleteTask task = new BatchDeleteTask(new Handler(Looper.getMainLooper()), R.string.empty);
        task.setPaths(paths);
        task.cancel();
        // A task cancelled before it runs still deletes its first path and then stops before the
        // other two.
        task.run();
        assertFalse(new File(paths.get(0)).exists());
        for (int k = 1; k < paths.size(); k++) assertTrue(new File(paths.get(k)).exists());
    }

    @Test
    public void job7_optionsMenuCloseButtonAndSortDialog() {
        PhotoBrowser browser = open(dir.getPath());
        ShadowActivity shadow = shadowOf(browser);
        // Settings opens SettingsPreference, and About shows a dialog.
        shadow.clickMenuItem(R.id.settings);
        assertEquals(SettingsPreference.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.about);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        browser.findViewById(R.id.sortButton).performClick();
        ShadowAlertDialog sort = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Sort choice 0 lists the pictures in name-ascending order.
        sort.clickOnItem(0);
        settle(browser);
        assertEquals(Arrays.asList("..", "sub", a, b, c), items(browser));

        shadow.clickMenuItem(R.id.cancel);
        // The cancel menu entry finishes with RESULT_CANCELED; the close button also finishes.
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertTrue(browser.isFinishing());
        PhotoBrowser other = open(dir.getPath());
        other.findViewById(R.id.closeButton).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void sortOrdersAndTheFolderToggle() {
        PhotoBrowser browser = open(dir.getPath());
        // Expected picture order for sort types 0 to 3: name ascending, name descending, time
        // ascending (c 1000, a 2000, b 3000) and time descending.
        String[][] orders = { { a, b, c }, { c, b, a }, { c, a, b }, { b, a, c } };
        for (int type = 0; type < 4; type++) {
            app.getSortSettings().setSortType(type);
            // The listing is reloaded so the new sort type takes effect.
            browser.showFolder(dir.getPath(), null);
            settle(browser);
            // subList(2, 5) skips ".." and "sub".
            assertEquals("sort " + type, Arrays.asList(orders[type]), items(browser).subList(2, 5));
        }
        browser.findViewById(R.id.toggleFolderButton).performClick();
        settle(browser);
        // The toggle hides the parent and folder entries and keeps the pictures in the last sort
        // order, newest first.
        assertEquals(Arrays.asList(b, a, c), items(browser));
    }

    private void rename(PhotoBrowser browser, String name) {
        // The save button opens a dialog whose name field is overwritten here and confirmed with
        // the positive button.
        browser.findViewById(R.id.saveButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.filenameEdit)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(browser);
    }

    @Test
    public void job8_saveDialogRenamesTheSelectedPicture() {
        PhotoBrowser browser = open(dir.getPath());
        tap(browser, c);
        browser.findViewById(R.id.saveButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The name field starts with the selected file's name without its extension, and the
        // folder shown is the file's own.
        assertEquals("c", ((EditText) dialog.findViewById(R.id.filenameEdit)).getText().toString());
        assertEquals(dir.getPath(), ((TextView) dialog.findViewById(R.id.saveFolderText)).getText().toString());
        dialog.dismiss();
        rename(browser, "renamed");
        // The new name gets ".png" even though c was a JPEG.
        String renamed = dir.getPath() + "/renamed.png";
        assertTrue(new File(renamed).exists() && !new File(c).exists());
        assertTrue(items(browser).contains(renamed));
        // A toast reports the new path.
        assertEquals(browser.getString(R.string.file_save_to, renamed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameAddsPngOnlyWhenMissingAndAsksBeforeOverwriting() {
        PhotoBrowser browser = open(dir.getPath());
        tap(browser, c);
        // A name that already ends in .png is kept as typed.
        rename(browser, "x.png");
        assertTrue(new File(dir, "x.png").exists());
        tap(browser, dir.getPath() + "/x.png");
        // "b" becomes b.png, which already exists, so the overwrite question appears and nothing
        // is renamed until it is answered.
        rename(browser, "b");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(browser.getString(R.string.overwrite_file), shadowOf(ask).getMessage().toString());
        assertTrue(new File(dir, "x.png").exists());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(browser);
        assertFalse(new File(dir, "x.png").exists());
        // After yes, x.png replaces b.png, so c is gone under both of its names and the list holds
        // b and a.
        assertEquals(Arrays.asList("..", "sub", b, a), items(browser));
    }

    /** The grid's preview loader: a scroll back onto pictures it already holds ends the load. */
    @Test
    public void previewLoaderEndsWhenTheNewRangeIsAlreadyLoaded() throws Exception {
        // loading opens when p0 starts to load, and scrolled holds that load until the range has
        // been changed.
        CountDownLatch loading = new CountDownLatch(1), scrolled = new CountDownLatch(1);
        BitmapCache source = new BitmapCache() {
            public Bitmap loadBitmap(String key) {
                try {
                    if (key.equals("p0")) {
                        loading.countDown();
                        scrolled.await();
                    }
                } catch (InterruptedException e) {
                    // An interrupted wait yields no bitmap.
                    return null;
                }
                return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            }
            public void cancel() { }
            public boolean isLoading() { return false; }
        };
        PagedImageLoader loader = new PagedImageLoader(source, new String[] { "p0", "p1", "p2", "p3" }, 2);
        try {
            // The first run loads p2 and p3, so the loader already holds them when the range later
            // returns there.
            loader.setRange(2, 3);
            loader.start((bitmap, path) -> { }, () -> { });
            for (int i = 0; i < 300 && loader.isRunning(); i++) sleep(10);
            // The second run blocks inside p0's load.
            loader.setRange(0, 0);
            loader.start((bitmap, path) -> { }, () -> { });
            loading.await();
            // While p0 loads, the range is set back to pictures already held, so the loader must
            // stop instead of loading more.
            loader.setRange(2, 3); // scrolled back while p0 loads
            scrolled.countDown();
            for (int i = 0; i < 300 && loader.isRunning(); i++) sleep(10);
            assertFalse(loader.isRunning());
        } finally {
            // Cancels the loader even when an assertion fails, so its thread does not outlive the
            // test.
            loader.cancel();
        }
    }

    @Test
    public void job9_savedResultIsListedAndSelectedElseTheUriIsReturned() throws Exception {
        File saveFolder = new File(ImageEditSettings.getSaveFolder());
        saveFolder.mkdirs();
        // The editor's save folder holds the result file the browser should list.
        String result = picture(saveFolder, "result.png", 0);
        PhotoBrowser browser = open(dir.getPath());
        tap(browser, b);
        browser.findViewById(R.id.cameraButton).performClick();
        Intent edit = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(b, edit.getStringExtra(EditImageActivityBase.extraImagePath));
        // An OK result that names a saved file makes the browser open the save folder and select
        // that file while staying open.
        shadowOf(browser).receiveResult(edit, Activity.RESULT_OK, new Intent()
                .putExtra(CommandCallbacks.saveFileKey, true).putExtra(CommandCallbacks.fileNameKey, result));
        settle(browser);
        assertEquals(saveFolder.getPath(), browser.currentPath);
        assertTrue(browser.imageAdapter.isSelected(items(browser).indexOf(result)));
        assertFalse(browser.isFinishing());

        // The camera button now edits the selected result.
        browser.findViewById(R.id.cameraButton).performClick();
        edit = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(result, edit.getStringExtra(EditImageActivityBase.extraImagePath));
        android.net.Uri uri = android.net.Uri.parse("content://media/external/images/media/9");
        // An OK result that carries a URI is passed back as the browser's own result, and the
        // browser finishes.
        shadowOf(browser).receiveResult(edit, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals(uri, shadowOf(browser).getResultIntent().getData());
        assertTrue(browser.isFinishing());
    }
}
