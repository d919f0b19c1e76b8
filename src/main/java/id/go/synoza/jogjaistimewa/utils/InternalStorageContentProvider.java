package id.go.synoza.jogjaistimewa.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Lets the camera write its picture into the app's internal storage when no external storage is
 * mounted: CONTENT_URI opens the same "temporary_file.jpg" in getFilesDir() that the photo screens
 * use as their temporary file.
 */
public class InternalStorageContentProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://id.go.synoza.jogjaistimewa.internal/");

    public static final String TEMP_FILE_NAME = "temporary_file.jpg";

    @Override
    public boolean onCreate() {
        try {
            File file = new File(getContext().getFilesDir(), TEMP_FILE_NAME);
            if (!file.exists()) {
                file.createNewFile();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getFilesDir(), TEMP_FILE_NAME);
        if (file.exists()) {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
        }
        throw new FileNotFoundException(uri.getPath());
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
