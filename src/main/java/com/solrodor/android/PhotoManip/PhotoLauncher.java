/*
 * Start screen that offers to take a photo or pick a folder, with help and settings buttons and an
 * ad banner. onCreate starts the plugins, prepares the camera temp path and its directory, begins
 * a photo scan and opens an analytics session that onDestroy closes. startPhotoFlow scans again
 * and then shows a loading dialog, a no-photos message or the folder picker. onActivityResult
 * routes a camera shot to EditPictureActivity in edit-only mode and a picked folder to
 * PhotoBrowser.
 */
package com.solrodor.android.PhotoManip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.eventadapter.GmAdWhirlEventHandler;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.solrodor.android.Components.Objects.ApplicationBase;
import com.solrodor.android.Components.Objects.SettingsBase;
import com.solrodor.android.Components.UI.FoldersActivity;
import com.solrodor.android.Components.UI.ImageBrowserBase;
import com.solrodor.android.Components.bitmap.AppUtils;
import com.solrodor.android.Components.bitmap.DialogHelper;
import com.solrodor.android.Components.bitmap.FileUtils;
import com.solrodor.android.ImageProcessing.UI.EditImageActivityBase;
import com.solrodor.android.PhotoManip.Objects.PicStudioApplication;
import com.solrodor.android.PhotoManiptlpq.R;

import plugin.bridge.PluginManager;
import plugin.bridge.PluginStarter;
import plugin.loader.core.PluginInitializer;

public class PhotoLauncher extends Activity {

    /**
     * The three request codes are distinct so that onActivityResult can tell the results apart.
     * This one has package access so other classes in the package can use it.
     */
    static int REQUEST_TAKE_PHOTO = 111;
    private static int REQUEST_EDIT_PHOTO = 122;
    private static int REQUEST_PICK_FOLDER = 133;
    public static String TEMP_FILE_PREFIX = "PHOTO_FILE_TEMP_";
    /**
     * Also used by EditPictureActivity to find the benchmark marker file in the same directory.
     */
    public static String TEMP_DIR_SUFFIX = ".photoManipTemp_";
    public static String TAG_MARKER = "@tag@";

    private GmAdWhirlEventHandler adWhirlHandler = null;
    Button takePictureButton = null;
    Button selectPictureButton = null;
    /**
     * onCreate replaces this with <storage>/.photoManipTemp_/PHOTO_FILE_TEMP_. A camera result is
     * always read from this path.
     */
    protected String tempFilePath = "/sdcard/__picture_studio_tmp";
    protected ApplicationBase app = null;
    /**
     * Guards startPhotoFlow against being entered again while a call is still running.
     */
    private boolean isLaunching = false;
    protected ProgressDialog progressDialog = null;
    /**
     * Receives the scan results started by startPhotoFlow.
     */
    private Handler handler = new PhotoLoadHandler(this);

    final void launchFolderBrowser() {
        Intent folderIntent = new Intent();
        folderIntent.setClass(this, FoldersActivity.class);
        startActivityForResult(folderIntent, REQUEST_PICK_FOLDER);
    }

    public final void startPhotoFlow() {
        // isLaunching is reset at the end of the same call, so it only blocks a call made while
        // this one is still in progress.
        if (isLaunching)
            return;
        isLaunching = true;
        // The loading dialog is shown only while progressDialog is null, so repeated calls do not
        // stack dialogs.
        boolean hasPhotos = app.startScan(handler, null, false);
        if (hasPhotos) {
            if (progressDialog == null)
                progressDialog = ProgressDialog.show(this, getResources().getString(R.string.empty),
                        getResources().getString(R.string.loading), true);
        } else {
            // With no photos reported, an empty app gets the message dialog in the current theme.
            // Otherwise the folder picker opens.
            if (app.isEmpty()) {
                DialogHelper.showMessageDialog(this, SettingsBase.isDarkTheme());
            } else {
                launchFolderBrowser();
            }
        }
        isLaunching = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for REQUEST_EDIT_PHOTO, and any result that is not OK, fall through to super.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // The editor opens the fixed temp path that the camera wrote to. Its focused-file and
            // edit-only extras are set below.
            String cameraPath = tempFilePath;

            // start image editing activity
            Intent photoEditIntent = new Intent();
            photoEditIntent.setClass(this, EditPictureActivity.class);
            photoEditIntent.putExtra(EditImageActivityBase.extraImagePath, cameraPath);
            photoEditIntent.putExtra(EditImageActivityBase.onlyEditExtra, true);
            startActivityForResult(photoEditIntent, REQUEST_EDIT_PHOTO);
        } else if (requestCode == REQUEST_PICK_FOLDER && resultCode == Activity.RESULT_OK) {
            // A missing or empty folder path opens nothing.
            String folderPath = data.getStringExtra(FoldersActivity.selectedFolderExtra);
            if (folderPath != null && folderPath.length() > 0) {
                Intent browserIntent = new Intent();
                browserIntent.putExtra(ImageBrowserBase.folderPathExtra, folderPath);
                browserIntent.setClass(this, PhotoBrowser.class);
                this.startActivity(browserIntent);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Plugins are started and resumed before the layout and the rest of the setup.
        PluginStarter.start(this);
        PluginManager.resume();

        if (com.adwhirl.h.a() == null) {
            com.adwhirl.h.a(new AdWhirlConfigFetcher(this));
        }
        setContentView(R.layout.activity_main);
        app = (ApplicationBase)getApplicationContext();
        // For example <storage>/.photoManipTemp_/PHOTO_FILE_TEMP_, built with the same separator
        // as the benchmark path in EditPictureActivity.
        tempFilePath = FileUtils.getExternalStoragePath() + FileUtils.separator +
                TEMP_DIR_SUFFIX + FileUtils.separator + TEMP_FILE_PREFIX;
        // Creates the temp directory up front so that the camera output path already has a parent
        // directory.
        FileUtils.ensureDirectory(FileUtils.getExternalStoragePath() + FileUtils.separator +
                TEMP_DIR_SUFFIX);

        takePictureButton = (Button)findViewById(R.id.take_picture);
        selectPictureButton = (Button)findViewById(R.id.select_picture);
        takePictureButton.setOnClickListener(new TakePhotoClickListener(this));
        selectPictureButton.setOnClickListener(new SelectPictureClickListener(this));

        ImageButton helpButton = (ImageButton)findViewById(R.id.help_main);
        helpButton.setOnClickListener(new ActionClickListener(this));

        ImageButton settingsButton = (ImageButton)findViewById(R.id.settings_main);
        settingsButton.setOnClickListener(new SettingsClickListener(this));

        // This first scan passes no handler and true, unlike the scan in startPhotoFlow, which
        // passes a handler and false.
        app.startScan(null, null, true);
        PicStudioApplication theApp = (PicStudioApplication)getApplicationContext();
        // The cast assumes the application is a PicStudioApplication. It records the running
        // version code in its settings.
        theApp.getSortSettings().setLastVersion(AppUtils.getVersionCode(this));

        LinearLayout adLayout = (LinearLayout)findViewById(R.id.adLayout);
        // Ads are chosen by locale in the same way as in PhotoBrowser.
        if (AppUtils.isSimplifiedChinese()) {
            if (adLayout != null) {
                ViewGroup.LayoutParams adParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                AdWhirlLayout adWhirlLayout = new AdWhirlLayout(this, "no");
                adWhirlHandler = new GmAdWhirlEventHandler(adWhirlLayout, null);
                adWhirlLayout.setTag(adWhirlHandler);
                adLayout.addView(adWhirlLayout, adParams);
            }
        } else {
            AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
            adLayout.addView(adView);
            adView.loadAd(new AdRequest());
        }
        // The session opened here stays open until onDestroy ends it.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        PluginInitializer.init(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FlurryAgent.onEndSession(this);
    }

}
