// Stand-in for the phone's image store (MediaStore, authority "media"), which Robolectric does
// not have. The host registers it (Robolectric.setupContentProvider(ImageStoreProvider.class,
// "media")) and fills it with addFolder. Rows live in SQLite under MediaStore's column names.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public class ImageStoreProvider extends ContentProvider {
    private static final String TABLE = "images";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (" + Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Media.DATA + " TEXT, " + Media.BUCKET_ID + " INTEGER, " + Media.BUCKET_DISPLAY_NAME + " TEXT, "
                + Media.DATE_TAKEN + " INTEGER, " + Media.DATE_ADDED + " INTEGER, " + Media.DATE_MODIFIED + " INTEGER, "
                + Media.MIME_TYPE + " TEXT)");
        return true;
    }

    /**
     * Adds the image files under dir, each folder being one album, in name order.
     */
    public void addFolder(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            String name = f.getName().toLowerCase(Locale.ROOT);
            if (f.isDirectory()) {
                addFolder(f);
            } else if (name.matches(".*\\.(jpe?g|png|webp|gif|bmp)")) {
                ContentValues values = new ContentValues();
                values.put(Media.DATA, f.getAbsolutePath());
                values.put(Media.DATE_TAKEN, f.lastModified());
                // Every type but PNG is stored as image/jpeg in this stub, whereas MediaStore
                // records the file's real type, such as WebP, GIF or BMP.
                values.put(Media.MIME_TYPE, name.endsWith(".png") ? "image/png" : "image/jpeg");
                insert(Media.EXTERNAL_CONTENT_URI, values);
            }
        }
    }

    /**
     * The album and dates follow from the file, as the phone's store fills them.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File file = new File(values.getAsString(Media.DATA));
        File folder = file.getAbsoluteFile().getParentFile();
        values.put(Media.BUCKET_ID, folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        values.put(Media.BUCKET_DISPLAY_NAME, folder.getName());
        values.put(Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(Media.DATE_MODIFIED, file.lastModified() / 1000);
        return ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, db.insert(TABLE, null, values));
    }

    /**
     * A Uri ending in a row id answers that row only. The selection is put in brackets, so the
     * app's grouped album query reads as it does on the phone.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.getPath().equals(Media.EXTERNAL_CONTENT_URI.getPath())) {
            selection = DatabaseUtils.concatenateWhere(selection, Media._ID + " = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE);
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Delete and update change nothing and return 0 in this stub, unlike MediaStore, which alters
     * the matching rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
