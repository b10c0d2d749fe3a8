/*
 * Path and file helpers for picture folders: unique png names, listing and counting media files,
 * directory browsing with a ".." entry, copying, sharing and EXIF rotation. Paths are built by
 * joining strings with the separator field. Listing and counting rely on MediaFileFilter and
 * DirectoryFilter to choose entries, and ordering by time uses LastModifiedComparator.
 */
package com.solrodor.android.Components.bitmap;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import com.solrodor.android.Components.Objects.DirectoryFilter;
import com.solrodor.android.Components.Objects.MediaFileFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;

public final class FileUtils {
  public static String separator = "/";

  public static String pngExtension = ".png";

  /*
   * returns a png file name that is not yet taken in the given directory
   */
  public static String makeUniqueName(String filename, String directory) {
    // Example: if "photo.png" exists, it tries "photo_1.png", then "photo_2.png" and so on. If
    // every suffix through 99998 is taken, the plain "photo.png" is returned. Only regular files
    // count as taken, so a directory of that name does not.
    String tempName = filename + pngExtension;
    if (isRegularFile(directory + separator + tempName)) {
      for (int i = 1; i < 99999; ++i) {
        tempName = filename + "_" + Integer.toString(i) + pngExtension;
        if (!isRegularFile(directory + separator + tempName)) {
          return tempName;
        }
      }
      tempName = filename + pngExtension;
    }
    return tempName;
  }

  // if true app will be able to read from external storage
  public static boolean isExternalStorageReady() {
    // Requires the "mounted" state plus an existing, absolute, readable root; a read-only mount
    // reports a different state and fails.
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      File extFile = Environment.getExternalStorageDirectory();
      if (extFile.exists() && extFile.isAbsolute() && extFile.canRead()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Wraps an ACTION_SEND image intent in a chooser titled from titleRes. With isForResult set, the
   * outcome comes back to the activity under the request code code. Returns false only when no
   * activity can be started.
   */
  public static boolean shareImage(Activity activity, Uri uri, int titleRes, int code,
      boolean isForResult) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("image/*");
    intent.putExtra(Intent.EXTRA_STREAM, uri);
    try {
      if (isForResult) {
        activity.startActivityForResult(
            Intent.createChooser(intent, activity.getResources().getString(titleRes)), code);
      } else {
        activity.startActivity(Intent.createChooser(intent, activity.getResources()
            .getString(titleRes)));
      }
    } catch (ActivityNotFoundException ex) {
      return false;
    }
    return true;
  }

  /**
   * A relative path returns false even when the file exists.
   */
  public static boolean isExistingFile(String filename) {
    File file = new File(filename);
    return file.exists() && file.isAbsolute() && file.canRead();
  }

  /*
   * returns array of full path names of all picture files contained in the directory
   */
  public static String[] listFilePaths(String path, int sortMode) {
    // Sort modes: 0 or any unlisted value is ascending by name, 1 is descending by name, 2 is
    // ascending by modification time and 3 is descending by time. A missing or unreadable
    // directory gives an empty array.
    File dir = new File(path + separator);
    String[] list = null;
    MediaFileFilter imageFileFilter = new MediaFileFilter();
    // modes 2 and 3 sort by modification time
    if (sortMode == 2 || sortMode == 3) {
      // Sorting by time needs File objects for lastModified, so this branch uses absolute paths,
      // while the name branch joins path and name itself.
      File[] tempFileArray = dir.listFiles(imageFileFilter);
      if (tempFileArray == null)
        return new String[] {};
      Arrays.sort(tempFileArray, new LastModifiedComparator());
      list = new String[tempFileArray.length];
      for (int i = 0; i < list.length; i++) {
        list[i] = tempFileArray[i].getAbsolutePath();
      }
    } else { // must be alphabetical sort otherwise
      // Names are sorted before the directory is prepended, in case-sensitive String order, so
      // "B.png" comes before "a.png".
      list = dir.list(imageFileFilter);
      if (list == null)
        return new String[] {};
      if (list != null && list.length > 0) {
        Arrays.sort(list);
      }
      for (int i = 0; i < list.length; i++) {
        list[i] = path + separator + list[i];
      }
    }
    // modes 1 and 3 are descending
    if (sortMode == 1 || sortMode == 3) {
      // Reversing the list view reverses the array in place, which turns either ascending order
      // into descending.
      Collections.reverse(Arrays.asList(list));
    }

    return list;
  }

  public static String getExternalStoragePath() {
    return Environment.getExternalStorageDirectory().getPath();
  }

  /**
   * Compares the absolute forms of both paths, ignoring case; a null path matches nothing.
   */
  public static boolean isSamePath(String first, String second) {
    if (first == null || second == null) {
      return false;
    }
    return new File(first).getAbsolutePath().equalsIgnoreCase(new File(second).getAbsolutePath());
  }

  /**
   * Going up drops the last element, so "/mnt/sdcard" with ".." gives "/mnt". "/sdcard" gives null
   * because nothing is left, and a parent with no separator also gives null.
   */
  public static String resolveChildPath(String parent, String child) {
    if (child.equals("..")) {
      int index = parent.lastIndexOf(separator);
      if (index >= 0) {
        String result = parent.substring(0, index);
        return (result.equals("") ? null : result);
      }
    } else {
      return parent + separator + child;
    }
    return null;
  }

  /**
   * Returns true if the path already exists and is absolute and readable. Otherwise mkdir creates
   * only the last element, so a missing parent yields false.
   */
  public static boolean ensureDirectory(String directory) {
    File file = new File(directory);
    return (file.exists() && file.isAbsolute() && file.canRead()) ? true : file.mkdir();
  }

  /**
   * The suffix check ignores case, so "IMG.PNG" matches.
   */
  public static boolean isPngFile(String filename) {
    return filename.toLowerCase().endsWith(pngExtension);
  }

  /**
   * Copies in 1024 byte chunks and replaces any existing destination; returns false if the source
   * is missing or any read or write fails.
   */
  public static boolean copyFile(String srcFilename, String destFilename) {
    try {
      File srcFile = new File(srcFilename);
      File destFile = new File(destFilename);
      InputStream inStream = new FileInputStream(srcFile);
      OutputStream outStream = new FileOutputStream(destFile);
      byte[] buffer = new byte[1024];
      int len;
      while ((len = inStream.read(buffer)) > 0) {
        outStream.write(buffer, 0, len);
      }
      inStream.close();
      outStream.close();
    } catch (FileNotFoundException e) {
      return false;
    } catch (IOException e) {
      return false;
    }
    return true;
  }

  /**
   * Only ".jpg" matches, so a ".jpeg" name returns false.
   */
  public static boolean isJpegFile(String filename) {
    return filename.toLowerCase().endsWith(".jpg");
  }

  public static boolean isBmpFile(String filename) {
    return filename.toLowerCase().endsWith(".bmp");
  }

  public static boolean isRegularFile(String filename) {
    File file = new File(filename);
    return (file.exists() && file.isFile()) ? true : false; // may exists but not a regular file
  }

  /**
   * A missing directory gives an empty array. Otherwise subdirectories are sorted by path, and
   * "..", when it is added, always comes first.
   */
  public static String[] listDirectoryNames(String directory) {
    File file = new File(directory + separator);
    String[] list = null;
    if (!file.exists()) {
      list = new String[] {};
    } else {
      File[] files = file.listFiles(new DirectoryFilter());
      if (files != null && files.length > 0) {
        Arrays.sort(files);
      }

      // The external storage root, compared ignoring case, gets no ".." entry. Every other
      // directory gets one, even when its listing fails.
      if (directory.equalsIgnoreCase(android.os.Environment.getExternalStorageDirectory().getPath())) {
        list = new String[files == null ? 0 : files.length];
        for (int i = 0; i < list.length; ++i) {
          list[i] = files[i].getName();
        }
      } else {
        list = new String[files == null ? 1 : files.length + 1];
        list[0] = "..";
        for (int i = 0; i < list.length - 1; ++i) {
          list[i + 1] = files[i].getName();
        }
      }
    }
    return list;
  }

  /**
   * "/a/b/c.png" gives "c.png", a name without a separator comes back unchanged, and a trailing
   * separator gives an empty string.
   */
  public static String getFileName(String filePath) {
    String name = filePath;

    int index = name.lastIndexOf(separator);
    if (index >= 0) {
      name = name.substring(index + 1, name.length());
    }
    return name;
  }

  /**
   * Counts the entries MediaFileFilter accepts; a missing or unreadable folder counts as 0.
   */
  public static int countFiles(String folderPath) {
    File dir = new File(folderPath + separator);

    MediaFileFilter imageFileFilter = new MediaFileFilter();
    File[] files = dir.listFiles(imageFileFilter);
    return files == null ? 0 : files.length;
  }

  /**
   * Maps the three plain rotation values of the EXIF orientation tag to 270, 180 or 90 degrees.
   * Any other value, including a mirrored or missing tag, gives 0.
   */
  public static float getExifRotation(String filename) {
    float degrees = 0.0F;
    try {
      ExifInterface exif = new ExifInterface(filename);
      int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
          ExifInterface.ORIENTATION_UNDEFINED);
      if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
        degrees = 270.0F;
      } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
        degrees = 180.0F;
      } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
        degrees = 90.0F;
      }
    } catch (IOException e) {
      // unreadable file: no rotation
    }
    return degrees;
  }
}
