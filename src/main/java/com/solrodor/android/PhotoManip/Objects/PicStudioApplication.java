/*
 * Application subclass that, once at startup, hands the app's layout, view, string, menu and
 * drawable ids to static fields of shared component and image-command classes. It then creates the
 * two settings objects that the getters return. Android runs Application.onCreate before any
 * activity is created, so activities see these statics already filled in.
 */
package com.solrodor.android.PhotoManip.Objects;

import com.solrodor.android.Components.Objects.ApplicationBase;
import com.solrodor.android.Components.Objects.SettingsBase;
import com.solrodor.android.Components.Objects.WallpaperSettingsBase;
import com.solrodor.android.Components.UI.BrowserHandler;
import com.solrodor.android.Components.UI.FileGridAdapter;
import com.solrodor.android.Components.UI.FolderListAdapter;
import com.solrodor.android.Components.UI.FoldersActivity;
import com.solrodor.android.Components.UI.ImageBrowserBase;
import com.solrodor.android.Components.UI.ImagePagerAdapter;
import com.solrodor.android.Components.bitmap.DialogHelper;
import com.solrodor.android.ImageProcessing.CommandCallbacks;
import com.solrodor.android.ImageProcessing.MirrorCommand;
import com.solrodor.android.ImageProcessing.ResizeCommand;
import com.solrodor.android.ImageProcessing.RotateCommand;
import com.solrodor.android.ImageProcessing.ImageCommand;
import com.solrodor.android.ImageProcessing.UI.EditImageActivityBase;
import com.solrodor.android.ImageProcessing.UI.BitmapResource;
import com.solrodor.android.ImageProcessing.UI.EditImageBrowser;
import com.solrodor.android.ImageProcessing.settings.ImageEditSettings;
import com.solrodor.android.PhotoManip.SettingsPreference;
import com.solrodor.android.PhotoManiptlpq.R;

public class PicStudioApplication extends ApplicationBase
{
  /**
   * Null until the end of onCreate; getWallpaperSettings returns this value unchanged.
   */
  SelectionPreferences wallpaperSettings = null;
  /**
   * Holds a FolderPreferences once onCreate has run; hasEdits, getSortSettings and getEditSettings
   * all read it, so calling any of them earlier fails.
   */
  ImageEditSettings editSettings = null;

  @Override
  public final boolean hasEdits()
  {
    return this.editSettings.hasEdits();
  }

  @Override
  public final SettingsBase getSortSettings()
  {
    // Sort settings and edit settings are the same object, which is why callers can cast
    // getSortSettings() to FolderPreferences, as SelectPictureClickListener does.
    return this.editSettings;
  }

  @Override
  public final WallpaperSettingsBase getWallpaperSettings()
  {
    return this.wallpaperSettings;
  }

  public final ImageEditSettings getEditSettings()
  {
    return this.editSettings;
  }

  @Override
  public void onCreate()
  {
    // The base class's startup runs before any of the ids below are assigned.
    super.onCreate();
    // Hand the app's resource ids to the shared component classes
    FileGridAdapter.bmpIcon = R.drawable.bmp_file;
    FileGridAdapter.jpegIcon = R.drawable.jpeg_file;
    FileGridAdapter.pngIcon = R.drawable.png_file;
    FileGridAdapter.itemLayoutRes = R.layout.folder_view;
    FileGridAdapter.nameTextId = R.id.folderNameText;
    FileGridAdapter.iconId = R.id.folderIconView;
    FileGridAdapter.parentIconRes = R.drawable.folder_up;
    FileGridAdapter.folderIconRes = R.drawable.folder_icon;
    FolderListAdapter.defaultImageRes = R.drawable.folder_image;
    // The full-screen pager takes its view and progress-bar ids plus the failure and empty-folder
    // messages.
    ImagePagerAdapter.fullScreenViewId = R.id.fullScreenView;
    ImagePagerAdapter.fullProgressBarId = R.id.fullProgressBar;
    ImagePagerAdapter.failDeleteRes = R.string.fail_delete;
    ImagePagerAdapter.noFilesRes = R.string.no_files;
    // DialogHelper's dialogs need the message text, the about layout, title and version-format
    // strings, the launcher icon, and the raw change-log text with its own layout.
    DialogHelper.messageId = R.string.no_images_database;
    DialogHelper.resolutionLabelId = R.string.resolution;
    DialogHelper.fileSizeFormat = R.string.file_size;
    DialogHelper.changeLogButtonId = R.string.change_log;
    DialogHelper.versionLayoutId = R.layout.about_dialog;
    DialogHelper.versionRootViewId = R.id.about_layout;
    DialogHelper.titleId = R.string.app_name;
    DialogHelper.titleFormatId = R.string.app_version;
    DialogHelper.iconId = R.drawable.ic_launcher;
    DialogHelper.rawTextResourceId = R.raw.changelog;
    DialogHelper.textViewId = R.id.logView;
    DialogHelper.textLayoutId = R.layout.change_log;
    DialogHelper.textRootViewId = R.id.changelog_layout;
    // Progress, save, delete, no-SD-card, overwrite and share strings for the image browser;
    // savePromptFormat on the next line belongs to EditImageBrowser.
    ImageBrowserBase.progressTitle = R.string.empty;
    ImageBrowserBase.progressMessage = R.string.loading;
    EditImageBrowser.savePromptFormat = R.string.save_prompt;
    ImageBrowserBase.saveFileFailRes = R.string.save_file_fail;
    ImageBrowserBase.errorMessage = R.string.file_not_exsits;
    ImageBrowserBase.fileWillDeletedRes = R.string.file_will_deleted;
    // The same fail_delete string already given to ImagePagerAdapter.failDeleteRes.
    ImageBrowserBase.DELETE_FAILED_TEXT = R.string.fail_delete;
    ImageBrowserBase.warningNoSdRes = R.string.warning_no_sd;
    ImageBrowserBase.overwriteFileRes = R.string.overwrite_file;
    ImageBrowserBase.fileSaveToRes = R.string.file_save_to;
    ImageBrowserBase.imageActionsRes = R.string.image_actions;
    ImageBrowserBase.shareTitle = R.string.please_choose;
    ImageBrowserBase.saveImageRes = R.string.save_image;
    ImageBrowserBase.noImagesRes = R.string.no_images;
    ImageBrowserBase.noFilesRes = R.string.no_files;
    // View and layout ids of the save-file dialog: its container, folder label and filename field.
    EditImageBrowser.saveFileLayoutId = R.id.saveFileLayout;
    EditImageBrowser.saveFolderTextId = R.id.saveFolderText;
    EditImageBrowser.filenameEditId = R.id.filenameEdit;
    EditImageBrowser.saveFileDialogLayoutRes = R.layout.save_file_dialog;
    // Deletion in the edit screen reuses the file_will_deleted confirmation string given to
    // ImageBrowserBase.
    EditImageActivityBase.deleteConfirmRes = R.string.file_will_deleted;
    EditImageActivityBase.deleteMenuRes = R.menu.delete;
    EditImageActivityBase.deleteItemId = R.id.delete_this;
    // Options menu and action labels for the edit browser.
    EditImageBrowser.optionsMenuRes = R.menu.optionsmenu;
    EditImageBrowser.editLabel = R.string.edit;
    EditImageBrowser.shareLabel = R.string.share;
    EditImageBrowser.deleteLabel = R.string.delete_file;
    EditImageBrowser.wallpaperLabel = R.string.setas_wallpaper;
    EditImageBrowser.infoLabel = R.string.info;
    // Labels for camera details shown in the info view: aperture, focal length, exposure, make,
    // model and ISO.
    EditImageBrowser.fNumberLabel = R.string.aperture;
    EditImageBrowser.focalLengthLabel = R.string.focal_lenght;
    EditImageBrowser.exposureTimeLabel = R.string.exposure;
    EditImageBrowser.makeLabel = R.string.make;
    EditImageBrowser.modelLabel = R.string.model;
    EditImageBrowser.isoLabel = R.string.iso;
    // Title and four entries of the sort dialog, by date or name, ascending and descending.
    EditImageBrowser.dialogTitleRes = R.string.sort_type;
    EditImageBrowser.sortByDateLabel = R.string.date_ascend;
    EditImageBrowser.sortByDateDescLabel = R.string.date_descend;
    EditImageBrowser.sortByNameLabel = R.string.name_ascend;
    EditImageBrowser.sortByNameDescLabel = R.string.name_descend;
    // Yes and no come from the platform's own strings rather than the app's.
    EditImageBrowser.positiveButtonLabel = android.R.string.yes;
    EditImageBrowser.negativeButtonLabel = android.R.string.no;
    EditImageBrowser.confirmMessage = R.string.confirm_next;
    // The same done drawable later given to CommandCallbacks.doneIconRes.
    BitmapResource.resourceId = R.drawable.done;
    // Layout and control ids of the browser dialog: image, counter, progress, start, delete-all,
    // skip, cancel and busy bar.
    BrowserHandler.LAYOUT_RES = R.layout.browser_dialog;
    BrowserHandler.IMAGE_VIEW_ID = R.id.browserImage;
    BrowserHandler.COUNTER_VIEW_ID = R.id.browserCounter;
    BrowserHandler.PROGRESS_VIEW_ID = R.id.browserProgress;
    BrowserHandler.START_BUTTON_ID = R.id.browserStart;
    BrowserHandler.DELETE_ALL_BUTTON_ID = R.id.browserAll;
    BrowserHandler.SKIP_BUTTON_ID = R.id.browserSkip;
    BrowserHandler.CANCEL_BUTTON_ID = R.id.browserCancel;
    BrowserHandler.BUSY_BAR_ID = R.id.browserBusy;
    // FoldersActivity gets its title, menu and sort dialog; its sort options add subfolder-count
    // ordering to the date and name orders.
    FoldersActivity.titleResId = R.string.folders;
    FoldersActivity.sortDialogTitleResId = R.string.sort_type;
    FoldersActivity.menuResId = R.menu.folder_activity;
    FoldersActivity.optionDateAscendingResId = R.string.date_ascend;
    FoldersActivity.optionDateDescendingResId = R.string.date_descend;
    FoldersActivity.optionNameAscendingResId = R.string.name_ascend;
    FoldersActivity.optionNameDescendingResId = R.string.name_descend;
    FoldersActivity.optionCountAscendingResId = R.string.sub_ascend;
    FoldersActivity.optionCountDescendingResId = R.string.sub_descend;
    FoldersActivity.sortMenuItemId = R.id.folder_sort;
    FoldersActivity.settingsMenuItemId = R.id.settings;
    // A class rather than a resource id: the settings menu item opens SettingsPreference, the same
    // screen SettingsClickListener starts.
    FoldersActivity.settingsActivityClass = SettingsPreference.class;
    // Progress strings and icons for the command bar: background, done, cancel, reset and more.
    CommandCallbacks.progressTitleRes = R.string.empty;
    CommandCallbacks.progressMessageRes = R.string.loading;
    CommandCallbacks.commandBackgroundRes = R.drawable.command_background;
    CommandCallbacks.doneIconRes = R.drawable.done;
    CommandCallbacks.normalIconRes = R.drawable.cancel;
    CommandCallbacks.activeIconRes = R.drawable.reset;
    CommandCallbacks.moreIconRes = R.drawable.more;
    // Direction labels for the rotate and mirror commands.
    RotateCommand.leftLabelRes = R.string.left;
    RotateCommand.rightLabelRes = R.string.right;
    MirrorCommand.horizontalLabelRes = R.string.horizontal;
    MirrorCommand.verticalLabelRes = R.string.vertical;
    // ResizeCommand's custom-size dialog, size chooser and keep-ratio checkbox.
    ResizeCommand.dialogTitleRes = R.string.custom;
    ResizeCommand.chooserTitleRes = R.string.select_size;
    ResizeCommand.invalidValueRes = R.string.wrong_size;
    ResizeCommand.adapterLayoutRes = R.layout.size_item;
    ResizeCommand.adapterTextViewId = R.id.sizeText;
    ResizeCommand.heightFieldId = R.id.heightInput;
    ResizeCommand.widthFieldId = R.id.widthInput;
    ResizeCommand.dialogLayoutRes = R.layout.custom_size_dialog;
    ResizeCommand.confirmButtonId = R.id.sizeOkButton;
    ResizeCommand.cancelButtonId = R.id.sizeCancelButton;
    ResizeCommand.checkboxId = R.id.keepRatioCheck;
    // ImageCommand gets the same strings, layouts and ids as ResizeCommand, plus the ratio, size,
    // lock-ratio and resize-hint strings below.
    ImageCommand.dialogTitleRes = R.string.custom;
    ImageCommand.sizeTitleRes = R.string.select_size;
    ImageCommand.invalidSizeMsgRes = R.string.wrong_size;
    ImageCommand.spinnerLayoutRes = R.layout.size_item;
    ImageCommand.spinnerTextViewRes = R.id.sizeText;
    ImageCommand.heightFieldId = R.id.heightInput;
    ImageCommand.widthFieldId = R.id.widthInput;
    ImageCommand.dialogLayoutRes = R.layout.custom_size_dialog;
    ImageCommand.applyButtonId = R.id.sizeOkButton;
    ImageCommand.cancelButtonId = R.id.sizeCancelButton;
    ImageCommand.keepRatioCheckboxId = R.id.keepRatioCheck;
    ImageCommand.ratioTitleRes = R.string.set_ratio;
    ImageCommand.sizeLabelRes = R.string.set_size;
    ImageCommand.ratioSuffixRes = R.string.lock_ratio;
    ImageCommand.cropHintRes = R.string.resize_toast;
    // Settings are created only after every static id is set; until these two assignments run, the
    // getters above see null.
    this.wallpaperSettings = new SelectionPreferences(this);
    // A FolderPreferences stored under the ImageEditSettings type.
    this.editSettings = new FolderPreferences(this);
  }
}
