/*
 * Keeps one process-wide database handle shared by reference counting. getInstance creates the
 * singleton and its helper on first use. Each getReadableDatabase or getWritableDatabase call
 * raises the count and opens the database only when the count goes from 0 to 1, and close lowers
 * it again, so every get must be paired with a close.
 */
package device.identity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    private static DatabaseManager instance;

    private static SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    private AtomicInteger refCount = new AtomicInteger();
    private AtomicInteger writeRefCount = new AtomicInteger();

    private static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DatabaseManager();
            helper = DatabaseHelperFactory.getHelper(context);
        }
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        // The call that raises the count from 0 decides the kind of handle; while others hold it,
        // a later writable request gets the handle already open.
        if (refCount.incrementAndGet() == 1) {
            database = helper.getReadableDatabase();
        }

        return database;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (refCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }

        return database;
    }

    public synchronized void close() {
        if (refCount.decrementAndGet() == 0) {
            database.close();
        }

        if (writeRefCount.decrementAndGet() == 0) {
            database.close();
        }
    }

}
