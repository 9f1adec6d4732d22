/*
 * A small reflection-based store: an object's public, non-static String, int, long, float and
 * double fields become the columns of a table named after its simple class name. The table is
 * created on first use by every insert or find rather than in onCreate, so a new record class
 * needs no schema version. Inserts replace rows by the first column, and finds build new instances
 * by reflection and fill their fields from matching columns.
 */
package com.drararia.analytics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores app records: one table per record class, named after it, with a column for each public
 * String or number field; the first such field is the key, so a record stored again replaces the
 * old one.
 */
public class AppInfoDb extends SQLiteOpenHelper {
    private static AppInfoDb instance;

    public static synchronized AppInfoDb getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoDb(context.getApplicationContext());
        }
        return instance;
    }

    private AppInfoDb(Context context) {
        super(context, "appinfo.db", null, 1);
    }

    /**
     * Left empty because table() creates each table lazily on demand.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * getFields lists public fields, inherited ones included; whichever matching field comes first
     * becomes the primary key in table().
     */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getFields()) {
            Class<?> t = field.getType();
            if (!Modifier.isStatic(field.getModifiers()) && (t == String.class || t == int.class
                    || t == long.class || t == float.class || t == double.class)) {
                fields.add(field);
            }
        }
        return fields;
    }

    private SQLiteDatabase table(Class<?> type) {
        SQLiteDatabase db = getWritableDatabase();
        // Runs on every insert and find, and IF NOT EXISTS makes repeat runs no-ops. A class Pkg
        // with String name and int count gives CREATE TABLE IF NOT EXISTS Pkg (name TEXT PRIMARY
        // KEY, count INTEGER).
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (");
        List<Field> fields = columns(type);
        for (int i = 0; i < fields.size(); i++) {
            Class<?> t = fields.get(i).getType();
            sql.append(i > 0 ? ", " : "").append(fields.get(i).getName())
                    .append(t == String.class ? " TEXT" : t == float.class || t == double.class ? " REAL" : " INTEGER")
                    .append(i == 0 ? " PRIMARY KEY" : "");
        }
        db.execSQL(sql.append(")").toString());
        return db;
    }

    /** Stores the record, replacing the one with the same key; returns the row id or -1. */
    public synchronized long insertAppinfo(Object info) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(info.getClass())) {
                Object value = field.get(info);
                // Every value is stored as text; SQLite's column affinity turns numeric text back
                // into numbers in INTEGER and REAL columns.
                values.put(field.getName(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // CONFLICT_REPLACE removes any row with the same key before inserting, so storing a record
        // twice keeps only the newest values.
        return table(info.getClass()).insertWithOnConflict(info.getClass().getSimpleName(), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The records of the given class matching the selection, whose values are passed as arguments. */
    public synchronized <T> List<T> findAppInfo(String selection, String[] selectionArgs, Class<T> type) {
        List<T> result = new ArrayList<>();
        // A null selection returns every row of the type's table.
        Cursor cursor = table(type).query(type.getSimpleName(), null, selection, selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // newInstance needs an accessible no-argument constructor; without one, the
                // reflection error is rethrown as an IllegalStateException.
                T item = type.newInstance();
                for (Field field : columns(type)) {
                    int i = cursor.getColumnIndex(field.getName());
                    // A missing or NULL column leaves the field at its default, null for String
                    // and 0 for numbers.
                    if (i < 0 || cursor.isNull(i)) {
                        continue;
                    }
                    Class<?> t = field.getType();
                    // Anything that is not String, int, long or float must be double here, because
                    // columns() admits no other types.
                    field.set(item, t == String.class ? cursor.getString(i) : t == int.class ? (Object) cursor.getInt(i)
                            : t == long.class ? (Object) cursor.getLong(i) : t == float.class ? (Object) cursor.getFloat(i)
                            : (Object) cursor.getDouble(i));
                }
                result.add(item);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return result;
    }
}
