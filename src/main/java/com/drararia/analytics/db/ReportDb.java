/*
 * SQLite storage for the analytics' ErrorReport and ReportEvent records, reached through one
 * shared instance. Both tables are created together when the database is first made, each with an
 * autoincrement id and one column per other public field. Callers insert a record, later fetch
 * records by state in id order, and then update or delete them by id. Every method is synchronized
 * on the instance, so no two calls overlap across threads.
 */
package com.drararia.analytics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drararia.analytics.bean.ErrorReport;
import com.drararia.analytics.bean.ReportEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores the beans in bean/, one table each named after the class, one column per public field.
 */
public class ReportDb extends SQLiteOpenHelper {

    private static ReportDb instance;

    private ReportDb(Context context) {
        super(context, "drararia_report.db", null, 1);
    }

    public static synchronized ReportDb getInstance(Context context) {
        if (instance == null) {
            instance = new ReportDb(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only these two classes get tables; a record of any other class finds no table, so its
        // insert returns -1.
        for (Class<?> clazz : new Class<?>[]{ReportEvent.class, ErrorReport.class}) {
            // The id column is declared here, which is why columns() leaves id out: SQLite assigns
            // it on insert.
            StringBuilder sql = new StringBuilder("CREATE TABLE " + clazz.getSimpleName() + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(clazz)) {
                // int and long fields both map to INTEGER.
                sql.append(", ").append(field.getName()).append(field.getType() == String.class ? " TEXT" : " INTEGER");
            }
            db.execSQL(sql.append(")").toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized long insertReport(Object report) {
        // The row id SQLite assigns, or -1 if the insert failed, is copied into the record's
        // public id field, which every stored record must have.
        long id = getWritableDatabase().insert(report.getClass().getSimpleName(), null, values(report));
        try {
            report.getClass().getField("id").setLong(report, id);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    public synchronized <T> List<T> findEventByState(int state, Class<T> clazz) {
        List<T> found = new ArrayList<>();
        // Rows come back in id order, oldest first, and try-with-resources closes the cursor even
        // when reflection throws.
        try (Cursor cursor = getReadableDatabase().query(clazz.getSimpleName(), null, "state = ?",
                new String[]{String.valueOf(state)}, null, null, "id")) {
            while (cursor.moveToNext()) {
                T item = clazz.newInstance();
                // Unlike columns(), this loop includes id, filling it from the table's id column.
                for (Field field : clazz.getFields()) {
                    int column = cursor.getColumnIndex(field.getName());
                    // Fields other than String and int are read as long, which covers the long
                    // fields of both record classes.
                    if (field.getType() == String.class) {
                        field.set(item, cursor.getString(column));
                    } else if (field.getType() == int.class) {
                        field.setInt(item, cursor.getInt(column));
                    } else {
                        field.setLong(item, cursor.getLong(column));
                    }
                }
                found.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    /**
     * Returns the number of rows removed: 1 when the id exists, 0 otherwise.
     */
    public synchronized int deleteById(long id, Class<?> clazz) {
        return getWritableDatabase().delete(clazz.getSimpleName(), "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The record's own id picks the row, and every other field overwrites the stored values.
     */
    public synchronized int updateById(Object report) {
        try {
            return getWritableDatabase().update(report.getClass().getSimpleName(), values(report), "id = ?",
                    new String[]{String.valueOf(report.getClass().getField("id").getLong(report))});
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getFields()) {
            // Static fields are skipped, and so is id, because SQLite assigns it.
            if (!Modifier.isStatic(field.getModifiers()) && !field.getName().equals("id")) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static ContentValues values(Object report) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(report.getClass())) {
                Object value = field.get(report);
                // The boxed value decides the column type; a null String falls through to the else
                // branch and is stored as NULL.
                if (value instanceof String) {
                    values.put(field.getName(), (String) value);
                } else if (value instanceof Integer) {
                    values.put(field.getName(), (Integer) value);
                } else if (value instanceof Long) {
                    values.put(field.getName(), (Long) value);
                } else {
                    values.putNull(field.getName());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }
}
