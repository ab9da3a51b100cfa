/*
 * Host stand-in for Android's MediaStore files provider (authority "media"), which Robolectric
 * does not have: it answers content://media/external/file (MediaStore.Files.getContentUri(
 * "external")) over the files under Environment.getExternalStorageDirectory(), walked again at
 * each query, and opens one of them by id for reading. Tests and the start command register it
 * with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS = {
            "_id", "_data", "mime_type", "title", "_display_name", "_size", "date_modified", "date_added"
    };
    private static final Map<String, String> MIME_TYPES = new HashMap<>();
    private static final int FILES = 1;
    private static final int FILE_ID = 2;
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // mime_type comes only from these eleven extensions and is null for any other, where
        // Android's MediaStore knows far more types.
        MIME_TYPES.put("pdf", "application/pdf");
        MIME_TYPES.put("doc", "application/msword");
        MIME_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIME_TYPES.put("xls", "application/vnd.ms-excel");
        MIME_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIME_TYPES.put("ppt", "application/vnd.ms-powerpoint");
        MIME_TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        MIME_TYPES.put("txt", "text/plain");
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        URI_MATCHER.addURI("media", "*/file", FILES);
        URI_MATCHER.addURI("media", "*/file/#", FILE_ID);
    }

    /** Each path keeps the id it was first given for as long as this provider lives. */
    private final Map<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The selection may be null (all files), "column=?", or such terms joined by OR, each term
     * taking the next selection argument; a row matches when one term equals its argument.
     * The sort order is ignored: rows come in path order.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> selectionColumns = new ArrayList<>();
        if (selection != null) {
            for (String term : selection.split("(?i)\\s+OR\\s+")) {
                String[] sides = term.split("=");
                if (sides.length != 2 || !sides[1].trim().equals("?")) {
                    throw new IllegalArgumentException("Unsupported selection: " + selection);
                }
                selectionColumns.add(sides[0].trim());
            }
        }
        long id = match(uri) == FILE_ID ? Long.parseLong(uri.getLastPathSegment()) : -1;

        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        for (File file : listFiles()) {
            Map<String, Object> row = row(file);
            if (id != -1 && !row.get("_id").equals(id)) {
                continue;
            }
            boolean matches = selectionColumns.isEmpty();
            for (int i = 0; i < selectionColumns.size() && !matches; i++) {
                Object value = row.get(selectionColumns.get(i));
                matches = value != null && String.valueOf(value).equals(selectionArgs[i]);
            }
            if (matches) {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : cursor.getColumnNames()) {
                    builder.add(row.get(column));
                }
            }
        }
        return cursor;
    }

    /**
     * Opens the file of content://media/external/file/<id> read-only, whatever the mode.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (match(uri) == FILE_ID) {
            long id = Long.parseLong(uri.getLastPathSegment());
            for (File file : listFiles()) {
                if (idFor(file) == id) {
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
        }
        throw new FileNotFoundException("No file for " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI here, where Android's MediaStore gives the MIME type of the item.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert, delete and update all throw here, unlike Android's MediaStore, which lets an app
        // add, change and remove its own entries.
        throw new UnsupportedOperationException("This MediaStore stand-in is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("This MediaStore stand-in is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("This MediaStore stand-in is read-only");
    }

    private static int match(Uri uri) {
        int match = URI_MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return match;
    }

    private Map<String, Object> row(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        long seconds = file.lastModified() / 1000;
        Map<String, Object> row = new HashMap<>();
        row.put("_id", idFor(file));
        row.put("_data", file.getAbsolutePath());
        row.put("mime_type", MIME_TYPES.get(extension));
        row.put("title", dot < 0 ? name : name.substring(0, dot));
        row.put("_display_name", name);
        row.put("_size", file.length());
        row.put("date_modified", seconds);
        // date_added repeats the modified time, while Android's MediaStore records when the file
        // entered its index.
        row.put("date_added", seconds);
        return row;
    }

    private synchronized long idFor(File file) {
        String path = file.getAbsolutePath();
        Long id = ids.get(path);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(path, id);
        }
        return id;
    }

    /** Every file (not folder) under external storage, in path order. */
    private static List<File> listFiles() {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        return files;
    }

    private static void collect(File folder, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child);
            }
        }
    }
}
