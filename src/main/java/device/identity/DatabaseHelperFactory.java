/*
 * Each call builds a new helper for the fixed database file, at version 1, on the application
 * context. Its onCreate and onUpgrade are empty, so opening it makes no tables and a version
 * change alters nothing.
 */
package device.identity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Makes the helper of the library's database; its tables are made by the code that uses them.
 */
public class DatabaseHelperFactory {
    private static final String NAME = "umeng_identity.db";

    public static SQLiteOpenHelper getHelper(Context context) {
        return new SQLiteOpenHelper(context.getApplicationContext(), NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }
}
