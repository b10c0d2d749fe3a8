package com.solrodor.android.PhotoManip.Objects;

import com.solrodor.android.Components.Objects.ApplicationBase;
import com.solrodor.android.Components.Objects.SettingsBase;
import com.solrodor.android.Components.Objects.WallpaperSettingsBase;
import com.solrodor.android.Components.UI.FileGridAdapter;
import com.solrodor.android.Components.UI.FolderListAdapter;
import com.solrodor.android.Components.UI.FoldersActivity;
import com.solrodor.android.Components.UI.ImageBrowserBase;
import com.solrodor.android.Components.UI.ImagePagerAdapter;
import com.solrodor.android.Components.bitmap.DialogHelper;
import com.solrodor.android.ImageProcessing.CommandCallbacks;
import com.solrodor.android.ImageProcessing.MirrorCommand;
import com.solrodor.android.ImageProcessing.ResizeCommand;
import com.solrodor.android.ImageProcessing.AlignResources;
import com.solrodor.android.ImageProcessing.ImageCommand;
import com.solrodor.android.ImageProcessing.UI.EditImageActivityBase;
import com.solrodor.android.ImageProcessing.UI.EditImageBrowser;
import com.solrodor.android.ImageProcessing.processing.ImageEditSettings;
import com.solrodor.android.PhotoManip.SettingsPreference;
import com.solrodor.android.PhotoManiptlpq.R;

public class PicStudioApplication extends ApplicationBase
{
  SelectionPreferences settingsHolder = null;
  ImageEditSettings imageProcessor = null;

  @Override
  public final boolean hasEdits()
  {
    return this.imageProcessor.hasEdits();
  }

  @Override
  public final SettingsBase getSortSettings()
  {
    return this.imageProcessor;
  }

  @Override
  public final WallpaperSettingsBase getWallpaperSettings()
  {
    return this.settingsHolder;
  }

  public final ImageEditSettings getImageProcessor()
  {
    return this.imageProcessor;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    // Hand the app's resource ids to the shared component classes
    FileGridAdapter.imageIcon = R.drawable.bmp_file;
    FileGridAdapter.fileIcon = R.drawable.jpeg_file;
    FileGridAdapter.movieIcon = R.drawable.png_file;
    FileGridAdapter.itemLayoutRes = R.layout.folder_view;
    FileGridAdapter.nameTextId = R.id.folderNameText;
    FileGridAdapter.iconId = R.id.folderIconView;
    FileGridAdapter.parentIconRes = R.drawable.folder_up;
    FileGridAdapter.fileIconRes = R.drawable.folder_icon;
    FolderListAdapter.defaultImageRes = R.drawable.folder_image;
    ImagePagerAdapter.fullScreenViewId = R.id.fullScreenView;
    ImagePagerAdapter.fullProgressBarId = R.id.fullProgressBar;
    ImagePagerAdapter.loadingRes = R.string.loading;
    ImagePagerAdapter.failDeleteRes = R.string.fail_delete;
    ImagePagerAdapter.emptyRes = R.string.empty;
    ImagePagerAdapter.noFilesRes = R.string.no_files;
    ImagePagerAdapter.loadingMessageRes = R.string.loading_message;
    DialogHelper.exitAppRes = R.string.exit_app;
    DialogHelper.noImagesDatabaseRes = R.string.no_images_database;
    DialogHelper.infoRes = R.string.info;
    DialogHelper.resolutionRes = R.string.resolution;
    DialogHelper.fileSizeRes = R.string.file_size;
    DialogHelper.changeLogRes = R.string.change_log;
    DialogHelper.infoDialogLayoutRes = R.layout.info_dialog;
    DialogHelper.infoLayoutId = R.id.info_layout;
    DialogHelper.filenameId = R.id.filename;
    DialogHelper.filesizeId = R.id.filesize;
    DialogHelper.resolutionId = R.id.resolution;
    DialogHelper.aboutDialogLayoutRes = R.layout.about_dialog;
    DialogHelper.aboutLayoutId = R.id.about_layout;
    DialogHelper.appNameRes = R.string.app_name;
    DialogHelper.appVersionRes = R.string.app_version;
    DialogHelper.launcherIconRes = R.drawable.ic_launcher;
    DialogHelper.changelogRawRes = R.raw.changelog;
    DialogHelper.logViewId = R.id.logView;
    DialogHelper.changeLogLayoutRes = R.layout.change_log;
    DialogHelper.changelogLayoutId = R.id.changelog_layout;
    ImageBrowserBase.emptyMessageRes = R.string.empty;
    ImageBrowserBase.loadingRes = R.string.loading;
    ImageBrowserBase.savePromptRes = R.string.save_prompt;
    ImageBrowserBase.saveFileFailRes = R.string.save_file_fail;
    ImageBrowserBase.fileNotExistsRes = R.string.file_not_exsits;
    ImageBrowserBase.fileWillDeletedRes = R.string.file_will_deleted;
    ImageBrowserBase.failDeleteRes = R.string.fail_delete;
    ImageBrowserBase.warningNoSdRes = R.string.warning_no_sd;
    ImageBrowserBase.overwriteFileRes = R.string.overwrite_file;
    ImageBrowserBase.savingRes = R.string.saving;
    ImageBrowserBase.fileSaveToRes = R.string.file_save_to;
    ImageBrowserBase.imageActionsRes = R.string.image_actions;
    ImageBrowserBase.pleaseChooseRes = R.string.please_choose;
    ImageBrowserBase.saveImageRes = R.string.save_image;
    ImageBrowserBase.chooseFolderRes = R.string.choose_folder;
    ImageBrowserBase.imagePreviewRes = R.string.image_preview;
    ImageBrowserBase.noImagesRes = R.string.no_images;
    ImageBrowserBase.noFilesRes = R.string.no_files;
    EditImageBrowser.saveFileLayoutId = R.id.saveFileLayout;
    EditImageBrowser.saveFolderTextId = R.id.saveFolderText;
    EditImageBrowser.filenameEditId = R.id.filenameEdit;
    EditImageBrowser.saveFileDialogLayoutRes = R.layout.save_file_dialog;
    EditImageBrowser.mainLayoutRes = R.layout.main;
    EditImageActivityBase.deleteConfirmRes = R.string.file_will_deleted;
    EditImageActivityBase.deleteMenuRes = R.menu.delete;
    EditImageActivityBase.deleteItemId = R.id.delete_this;
    EditImageBrowser.optionsMenuRes = R.menu.optionsmenu;
    EditImageBrowser.cancelGroupId = R.id.cancel_group;
    EditImageBrowser.mainGroupId = R.id.main_group;
    EditImageBrowser.editLabel = R.string.edit;
    EditImageBrowser.shareLabel = R.string.share;
    EditImageBrowser.deleteFileLabel = R.string.delete_file;
    EditImageBrowser.setAsWallpaperLabel = R.string.setas_wallpaper;
    EditImageBrowser.infoLabel = R.string.info;
    EditImageBrowser.flashLabel = R.string.flash;
    EditImageBrowser.apertureLabel = R.string.aperture;
    EditImageBrowser.focalLengthLabel = R.string.focal_lenght;
    EditImageBrowser.exposureLabel = R.string.exposure;
    EditImageBrowser.makeLabel = R.string.make;
    EditImageBrowser.modelLabel = R.string.model;
    EditImageBrowser.isoLabel = R.string.iso;
    EditImageBrowser.dialogTitleRes = R.string.sort_type;
    EditImageBrowser.sortByDateLabel = R.string.date_ascend;
    EditImageBrowser.sortBySizeLabel = R.string.date_descend;
    EditImageBrowser.sortByNameLabel = R.string.name_ascend;
    EditImageBrowser.sortByTypeLabel = R.string.name_descend;
    FoldersActivity.titleResId = R.string.folders;
    FoldersActivity.sortDialogTitleResId = R.string.sort_type;
    FoldersActivity.menuResId = R.menu.folder_activity;
    FoldersActivity.optionFolderOrderResId = R.string.date_ascend;
    FoldersActivity.optionCountResId = R.string.date_descend;
    FoldersActivity.optionSizeResId = R.string.name_ascend;
    FoldersActivity.optionTypeResId = R.string.name_descend;
    FoldersActivity.optionNameResId = R.string.sub_ascend;
    FoldersActivity.optionDateResId = R.string.sub_descend;
    FoldersActivity.sortMenuItemId = R.id.folder_sort;
    FoldersActivity.settingsMenuItemId = R.id.settings;
    FoldersActivity.settingsActivityClass = SettingsPreference.class;
    CommandCallbacks.emptyRes = R.string.empty;
    CommandCallbacks.loadingRes = R.string.loading;
    CommandCallbacks.commandBackgroundRes = R.drawable.command_background;
    CommandCallbacks.shareIconRes = R.drawable.share;
    CommandCallbacks.doneIconRes = R.drawable.done;
    CommandCallbacks.cancelIconRes = R.drawable.cancel;
    CommandCallbacks.resetIconRes = R.drawable.reset;
    CommandCallbacks.moreIconRes = R.drawable.more;
    AlignResources.leftLabelRes = R.string.left;
    AlignResources.rightLabelRes = R.string.right;
    MirrorCommand.secondLabelRes = R.string.horizontal;
    MirrorCommand.firstLabelRes = R.string.vertical;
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
    ImageCommand.customLabelRes = R.string.custom;
    ImageCommand.selectSizeRes = R.string.select_size;
    ImageCommand.wrongSizeRes = R.string.wrong_size;
    ImageCommand.sizeItemLayoutRes = R.layout.size_item;
    ImageCommand.sizeTextId = R.id.sizeText;
    ImageCommand.heightInputId = R.id.heightInput;
    ImageCommand.widthInputId = R.id.widthInput;
    ImageCommand.customSizeDialogLayoutRes = R.layout.custom_size_dialog;
    ImageCommand.sizeOkButtonId = R.id.sizeOkButton;
    ImageCommand.sizeCancelButtonId = R.id.sizeCancelButton;
    ImageCommand.keepRatioCheckId = R.id.keepRatioCheck;
    ImageCommand.setRatioRes = R.string.set_ratio;
    ImageCommand.setSizeRes = R.string.set_size;
    ImageCommand.lockRatioRes = R.string.lock_ratio;
    ImageCommand.resizeToastRes = R.string.resize_toast;
    this.settingsHolder = new SelectionPreferences(this);
    this.imageProcessor = new FolderPreferences(this);
  }
}
