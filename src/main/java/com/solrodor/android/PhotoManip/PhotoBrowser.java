/*
 * Shows the photo grid from which pictures are chosen for editing. It finds the toolbar and grid
 * views, adds an ad banner, and names EditPictureActivity as the editor class. onCreate sets the
 * tag and layout before the base class initializes, registers the close button, and picks a
 * starting folder when the stored last version is 0. prepareImages saves the selection, the scroll
 * position and the wallpaper settings. handleOptionsItem sends menu choices to the settings
 * screen, the version dialog or closing.
 */
package com.solrodor.android.PhotoManip;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.eventadapter.GmAdWhirlEventHandler;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.solrodor.android.Components.bitmap.AppUtils;
import com.solrodor.android.Components.bitmap.DialogHelper;
import com.solrodor.android.Components.bitmap.FileUtils;
import com.solrodor.android.ImageProcessing.UI.EditImageBrowser;
import com.solrodor.android.ImageProcessing.settings.ImageEditSettings;
import com.solrodor.android.PhotoManip.Objects.SelectionPreferences;
import com.solrodor.android.PhotoManiptlpq.R;

public class PhotoBrowser extends EditImageBrowser {

    /**
     * Intent extra key from which onCreate reads the starting folder path.
     */
    public static String initFolderExtra = "INIT_FOLDER";

    private ImageButton closeButton = null;
    private String initialFolder = null;
    /**
     * Holds the event handler created together with the ad layout. The layout also carries it as
     * its tag.
     */
    private GmAdWhirlEventHandler adWhirlHandler = null;

    @Override
    protected final void initPhotoViews() {
        helpButton = (ImageButton) findViewById(R.id.helpButton);
        imageFoldersButton = (ImageButton) findViewById(R.id.imageFoldersButton);
        saveButton = (ImageButton) findViewById(R.id.saveButton);
        toggleFolderButton = (ImageButton) findViewById(R.id.toggleFolderButton);
        cancelButton = (ImageButton) findViewById(R.id.cancelButton);
        closeButton = (ImageButton) findViewById(R.id.closeButton);
        // The close button finishes this activity through CloseClickListener.
        closeButton.setOnClickListener(new CloseClickListener(this));
        gridView = (GridView) findViewById(R.id.gridView);
        previewLayout = (LinearLayout) findViewById(R.id.previewLayout);
        toolbarLayout = (LinearLayout) findViewById(R.id.toolbarLayout);
        buttonSecondary = (ImageButton) findViewById(R.id.sortButton);
        buttonPrimary = (ImageButton) findViewById(R.id.cameraButton);
        buttonTertiary = (ImageButton) findViewById(R.id.batchButton);
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
        // Simplified Chinese locales get a full-width AdWhirlLayout, added only when adLayout
        // exists. All other locales get a banner AdView that loads at once with a new AdRequest.
        if (AppUtils.isSimplifiedChinese()) {
            if (adLayout != null) {
                ViewGroup.LayoutParams adParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
        // Set after the views are found, this names EditPictureActivity as the class to open for
        // editing.
        editorClass = EditPictureActivity.class;
    }

    @Override
    protected final boolean handleOptionsItem(MenuItem item) {
        // Every item returns true, unknown ids included, so the menu event is always reported as
        // handled.
        if (item.getItemId() == R.id.settings) {
            Intent settings_intent = new Intent();
            settings_intent.setClass(this, SettingsPreference.class);
            startActivity(settings_intent);
        } else if (item.getItemId() == R.id.about) {
            DialogHelper.showVersionDialog(this, false);
        } else if (item.getItemId() == R.id.cancel) {
            closeWithResult(false);
        }
        return true;
    }

    @Override
    protected final void showHelp() {
        // Reuses the version dialog with its flag set to true, while the about item passes false.
        DialogHelper.showVersionDialog(this, true);
    }

    @Override
    protected final void prepareImages() {
        // save selected items.
        ((SelectionPreferences) folderInfo).saveSelected();
        ((ImageEditSettings)app.getSortSettings()).setLastPosition(gridView.getFirstVisiblePosition());
        app.getWallpaperSettings().save();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // appTag and the layout are set before super.onCreate so that they already exist while the
        // base class initializes.
        appTag = "photomanip";
        setContentView(R.layout.main);
        super.onCreate(savedInstanceState);
        if (com.adwhirl.h.a() == null) {
            com.adwhirl.h.a(new AdConfigFetcher(this));
        }
        // closeButton is assigned only in initPhotoViews, so that method must have run by now for
        // a real button to be added.
        dismissViews.add(closeButton);
        // Only when the stored last version is 0 is the folder taken from the INIT_FOLDER extra. A
        // missing or empty extra falls back to the external storage path.
        boolean launchedByActivity = app.getSortSettings().getLastVersion() == 0;
        if (launchedByActivity) {
            initialFolder = getIntent().getStringExtra(initFolderExtra);
            if (initialFolder == null || initialFolder.isEmpty())
                initialFolder = FileUtils.getExternalStoragePath();
        }
        initWith(initialFolder);
    }

}
