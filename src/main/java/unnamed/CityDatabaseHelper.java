/*
 * Defines and opens the app's SQLite file "db_mcity.db" at schema version 17. getInstance creates
 * one process-wide helper and its writable database, both held in static fields. onCreate builds
 * one table per entry of tableNames. onUpgrade drops every listed table and recreates them, so a
 * version change erases all stored rows.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CityDatabaseHelper extends SQLiteOpenHelper{
    /**
     * The position of each name picks its schema in onCreate, and onUpgrade drops exactly these
     * names. A table added to onCreate must also be listed here.
     */
    public String tableNames[] = {"favorite","journal","magz","slideshow","weather","tree","pager_cat","content"};
    public static CityDatabaseHelper instance;
    /**
     * Set only by the first getInstance call; it stays null until then.
     */
    public static SQLiteDatabase database;

    public CityDatabaseHelper(Context context) {
        // When a device's stored version is lower than 17, onUpgrade runs and wipes all tables.
        super(context, "db_mcity.db", null, 17);
    }

    /**
     * Only the first call uses its context and opens the database; later calls return the same
     * helper whatever context they pass.
     */
    public static CityDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CityDatabaseHelper(context);
            database = instance.getWritableDatabase();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        for (int i = 0; i < tableNames.length; i++) {
            // The names are distinct, so comparing with tableNames[k] matches only at index k. In
            // effect this is a switch on position: index 0 gets the favorite schema, index 1 the
            // journal schema, and so on.
            if (tableNames[i].equalsIgnoreCase(tableNames[0]))
                sqLiteDatabase.execSQL("CREATE TABLE "+tableNames[i]+"(id TEXT PRIMARY KEY," +
                        "category TEXT,content_type TEXT,name TEXT,description TEXT," +
                        "rate REAL,lat TEXT,lng TEXT,path TEXT,path_array TEXT," +
                        "start TEXT,end TEXT,aktif TEXT)");
            else if (tableNames[i].equalsIgnoreCase(tableNames[1]))
                sqLiteDatabase.execSQL("CREATE TABLE "+tableNames[i]+"(id_check_in INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "id TEXT,category TEXT,content_type TEXT,name TEXT,description TEXT," +
                        "rate REAL,lat TEXT,lng TEXT,time TEXT,tanggal TEXT," +
                        "start TEXT,end TEXT,path TEXT,path_array TEXT)");
            else if (tableNames[i].equalsIgnoreCase(tableNames[2]))
                sqLiteDatabase.execSQL("CREATE TABLE "+tableNames[i]+"(id TEXT PRIMARY KEY," +
                        "name TEXT,description TEXT,lat TEXT,lng TEXT," +
                        "path TEXT,tanggal TEXT)");
            else if (tableNames[i].equalsIgnoreCase(tableNames[3]))
                sqLiteDatabase.execSQL("CREATE TABLE "+tableNames[i]+"(language TEXT,json TEXT)");
            else if (tableNames[i].equalsIgnoreCase(tableNames[4]))
                sqLiteDatabase.execSQL("CREATE TABLE " + tableNames[i] + "(" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,temp TEXT,tanggal TEXT," +
                        "path TEXT)");
            else if (tableNames[i].equalsIgnoreCase(tableNames[5]))
                sqLiteDatabase.execSQL( "CREATE TABLE " + tableNames[i] + "(" +
                        "id INTEGER PRIMARY KEY,category TEXT,jtree TEXT)");
            else if (tableNames[i].equalsIgnoreCase(tableNames[6]))
                sqLiteDatabase.execSQL( "CREATE TABLE " + tableNames[i] + "(" +
                        "category TEXT,language TEXT,json TEXT,PRIMARY KEY (category,language))");
            else if (tableNames[i].equalsIgnoreCase(tableNames[7]))
                sqLiteDatabase.execSQL( "CREATE TABLE " + tableNames[i] + "(" +
                        "id TEXT,language TEXT,json TEXT,PRIMARY KEY (id,language))");
        }
    }

    /**
     * The old and new version numbers are ignored; every upgrade does the same full drop and
     * rebuild.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        for (int j = 0; j < tableNames.length; j++) {
            // IF EXISTS lets this run even when a table was never created at an older version.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tableNames[j]);
        }
        onCreate(sqLiteDatabase);
    }
}
