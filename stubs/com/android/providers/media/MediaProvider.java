/*
 * Stand-in for the host's MediaStore provider (authority "media"), which Robolectric lacks.
 * Register it with Robolectric.setupContentProvider(MediaProvider.class, "media").
 * query lists the image files under external storage (directories starting with a dot are not
 * scanned, as on a device) plus the rows added by insert, as _id/_data rows in _id order; it
 * honours a "_data=?" selection and an id at the end of the uri. insert and update are recorded.
 * openFile opens a row's file, so MediaStore.Images.Media.insertImage can write one and
 * MediaStore.Images.Thumbnails.getThumbnail can decode one (getType gives its image type). call answers
 * MediaStore.scanFile with the file's row. No network.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MediaProvider extends ContentProvider {

    /** The values of every insert, in order. */
    public final List<ContentValues> inserted = new ArrayList<ContentValues>();
    /** The values of every update, in order. */
    public final List<ContentValues> updated = new ArrayList<ContentValues>();

    private final Map<Long, ContentValues> rows = new TreeMap<Long, ContentValues>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        scan(Environment.getExternalStorageDirectory());
        String[] columns = projection != null ? projection
                : new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
        MatrixCursor cursor = new MatrixCursor(columns);
        long wantedId = idOf(uri);
        String wantedPath = "_data=?".equals(selection) && selectionArgs != null ? selectionArgs[0] : null;
        for (Map.Entry<Long, ContentValues> row : rows.entrySet()) {
            ContentValues values = row.getValue();
            String path = values.getAsString(MediaStore.Images.Media.DATA);
            if (path == null || !new File(path).isFile()) continue;
            if (wantedId >= 0 && wantedId != row.getKey()) continue;
            if (wantedPath != null && !wantedPath.equals(path)) continue;
            Object[] line = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                line[i] = MediaStore.Images.Media._ID.equals(columns[i]) ? row.getKey() : values.get(columns[i]);
            }
            cursor.addRow(line);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        inserted.add(new ContentValues(values));
        long id = nextId++;
        rows.put(id, new ContentValues(values));
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        updated.add(new ContentValues(values));
        ContentValues row = rows.get(idOf(uri));
        if (row == null) return 0;
        row.putAll(values);
        return 1;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return rows.remove(idOf(uri)) != null ? 1 : 0;
    }

    /**
     * MediaStore.scanFile, which Intent calls for a file:// camera output (targetSdkVersion below
     * 30): the file's row, added if new, as a content uri.
     */
    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method) || arg == null) return null;
        String path = arg;
        long id = -1;
        for (Map.Entry<Long, ContentValues> row : rows.entrySet()) {
            if (path.equals(row.getValue().getAsString(MediaStore.Images.Media.DATA))) id = row.getKey();
        }
        if (id < 0) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            id = nextId++;
            rows.put(id, values);
        }
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
        return out;
    }

    /** The image type of a row's file, by its name, so a thumbnail request ("image/*") opens it. */
    @Override
    public synchronized String getType(Uri uri) {
        ContentValues row = rows.get(idOf(uri));
        String path = row == null ? null : row.getAsString(MediaStore.Images.Media.DATA);
        return path == null ? null : URLConnection.guessContentTypeFromName(path);
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues row = rows.get(idOf(uri));
        if (row == null) throw new FileNotFoundException(uri.toString());
        String path = row.getAsString(MediaStore.Images.Media.DATA);
        if (path == null) {
            // a row made by insertImage gets its file in Pictures/, as on a device
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            path = new File(dir, idOf(uri) + ".jpg").getPath();
            row.put(MediaStore.Images.Media.DATA, path);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    private static long idOf(Uri uri) {
        try {
            return ContentUris.parseId(uri);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".")) scan(file);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|bmp|gif|webp)") && !known(file.getPath())) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, file.getPath());
                rows.put(nextId++, values);
            }
        }
    }

    private boolean known(String path) {
        for (ContentValues values : rows.values()) {
            if (path.equals(values.getAsString(MediaStore.Images.Media.DATA))) return true;
        }
        return false;
    }
}
