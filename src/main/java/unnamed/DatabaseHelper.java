/*
 * Wraps the parent helper's databases in small per-table queries: counts go through count, row
 * lists through rows, and writes build ContentValues for insert, update or delete. Each query
 * opens and closes its own Cursor, while the database objects are never closed here.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The queries of the screens on the tables that CityDatabaseHelper creates in "db_mcity.db".
 */
public class DatabaseHelper extends CityDatabaseHelper {

    public DatabaseHelper(Context context) {
        super(context);
    }

    /**
     * Reads the first column of the first row, or gives 0 when the query returns no rows; the
     * finally block closes the cursor even if getInt throws.
     */
    private int count(String sql, String... args) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Every column is read with getString, so numbers come back as text (a lat of 7.8 as "7.8")
     * and SQL nulls as null; an empty result gives an empty list, never null.
     */
    private ArrayList<ArrayList<Object>> rows(String sql, String... args) {
        ArrayList<ArrayList<Object>> rows = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                ArrayList<Object> row = new ArrayList<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.add(cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    // favorite

    public int getFavoriteCount() {
        // aktif is compared as the text '1'; updateFavoriteFlag stores String.valueOf(flag), so
        // flag 1 makes a row count here and any other value hides it.
        return count("SELECT COUNT(*) FROM favorite WHERE aktif = '1'");
    }

    public ArrayList<ArrayList<Object>> getAllRows() {
        // Callers read these rows by position, so the column order is part of the contract: 0 is
        // id and 7 is path.
        return rows("SELECT id, category, content_type, name, description, lat, lng, path FROM favorite WHERE aktif = '1'");
    }

    public void updateFavoriteFlag(String id, int flag) {
        ContentValues values = new ContentValues();
        values.put("aktif", String.valueOf(flag));
        getWritableDatabase().update("favorite", values, "id = ?", new String[]{id});
    }

    /**
     * Runs the caller's SQL unchanged and counts the rows it returns, unlike count, which reads a
     * value; a "SELECT COUNT(*) ..." passed here gives 1.
     */
    public int countByQuery(String query) {
        Cursor cursor = getReadableDatabase().rawQuery(query, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public ArrayList<ArrayList<Object>> queryCards(String query) {
        return rows(query);
    }

    // journal

    public int getJournalCount() {
        return count("SELECT COUNT(*) FROM journal");
    }

    public ArrayList<ArrayList<Object>> getAllJournals() {
        // category and path are each selected twice, so row positions 1 and 4 both hold category
        // and 5 and 13 both hold path; larger id_check_in values come first.
        return rows("SELECT id, category, name, description, category, path, rate, lat, lng, time, content_type,"
                + " start, end, path, path_array FROM journal ORDER BY id_check_in DESC");
    }

    public void deleteJournal(String id) {
        getWritableDatabase().delete("journal", "id = ?", new String[]{id});
    }

    // magz

    public int getMagazineCount() {
        return count("SELECT COUNT(*) FROM magz");
    }

    public int getMagazineIdCount() {
        // Differs from getMagazineCount only when the same id is stored more than once.
        return count("SELECT COUNT(DISTINCT id) FROM magz");
    }

    public void insertMagazine(String id, String name, String description, String lat, String lng, String path,
                               String tanggal) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("description", description);
        values.put("lat", lat);
        values.put("lng", lng);
        values.put("path", path);
        values.put("tanggal", tanggal);
        // With CONFLICT_REPLACE, a row that breaks a unique constraint of the table replaces the
        // stored row instead of failing.
        getWritableDatabase().insertWithOnConflict("magz", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clearMagazines() {
        getWritableDatabase().delete("magz", null, null);
    }

    // slideshow

    public int getFeatureImageCount() {
        return count("SELECT COUNT(*) FROM slideshow");
    }

    public ArrayList<ArrayList<Object>> getFeatureImages() {
        return rows("SELECT language, json FROM slideshow");
    }

    public void insertFeatureImage(String language, String json) {
        ContentValues values = new ContentValues();
        values.put("language", language);
        values.put("json", json);
        // A plain insert, so repeated calls keep adding rows for the same language;
        // clearFeatureImages is what removes them.
        getWritableDatabase().insert("slideshow", null, values);
    }

    public void clearFeatureImages() {
        getWritableDatabase().delete("slideshow", null, null);
    }

    // weather

    public int countCache() {
        return count("SELECT COUNT(*) FROM weather");
    }

    public void clearCache() {
        getWritableDatabase().delete("weather", null, null);
    }

    // pager_cat

    public int countCategories(String category, String language) {
        return count("SELECT COUNT(*) FROM pager_cat WHERE category = ? AND language = ?", category, language);
    }

    public ArrayList<ArrayList<Object>> getCategories(String category, String language) {
        return rows("SELECT category, language, json FROM pager_cat WHERE category = ? AND language = ?",
                category, language);
    }

    public void saveCategories(String category, String language, String json) {
        ContentValues values = new ContentValues();
        values.put("category", category);
        values.put("language", language);
        values.put("json", json);
        getWritableDatabase().insertWithOnConflict("pager_cat", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // content

    public int countPlaces(String id, String language) {
        return count("SELECT COUNT(*) FROM content WHERE id = ? AND language = ?", id, language);
    }

    public ArrayList<ArrayList<Object>> getPlaces(String id, String language) {
        return rows("SELECT id, language, json FROM content WHERE id = ? AND language = ?", id, language);
    }

    public void insertData(String id, String language, String json) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("language", language);
        values.put("json", json);
        getWritableDatabase().insert("content", null, values);
    }

    /**
     * Changes only an existing id and language pair; if none matches, nothing is written, so new
     * content needs insertData, and countPlaces tells which of the two applies.
     */
    public void updateData(String id, String language, String json) {
        ContentValues values = new ContentValues();
        values.put("json", json);
        getWritableDatabase().update("content", values, "id = ? AND language = ?", new String[]{id, language});
    }
}
