package com.reyun.solar.engine.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.utils.FastKV;
import com.reyun.solar.engine.utils.Objects;

/**
 * Holds only static methods and keeps no state: every store handle and resolver is passed in by
 * the caller, so nothing is cached between calls.
 */
final public class ContentProviderUtils {

    public static final String TAG = "ContentProviderUtils";

    /**
     * Returns a cursor for the string under paramKey, or null when the chosen store is null or
     * lacks the key. The presence check runs once here, but the value itself is read again each
     * time getString is called on the returned cursor.
     */
    public static CursorWrapper handlerGetStringKey(String paramKey,
                                                    int type,
                                                    FastKV fastKV,
                                                    SharedPreferences sharedPreferences) {
        // Any type other than 1, including 0 or negative values, falls through to the FastKV
        // branch.
        if (type == 1) {
            if (sharedPreferences != null && sharedPreferences.contains(paramKey)) {
                String[] columnNames = new String[1];
                columnNames[0] = "value";
                // The wrapped MatrixCursor has the single column "value" and no rows. The override
                // ignores columnIndex and the cursor position, so a caller's moveToFirst returning
                // false does not stop getString from returning the stored value. Column lookup is
                // delegated to the wrapped cursor, so getColumnIndex("value") yields 0.
                return new CursorWrapper(new MatrixCursor(columnNames)) {
                    @Override
                    public String getString(int columnIndex) {
                        try {
                            // SharedPreferences.getString throws ClassCastException when the key
                            // holds a non-string value; that case is logged and reported as the
                            // empty string.
                            return sharedPreferences.getString(paramKey, "");
                        } catch (Exception e) {
                            Global.getInstance().getLogger().logError(TAG, "");
                        }
                        return "";
                    }
                };
            }
        } else {
            if (fastKV != null && fastKV.contains(paramKey)) {
                String[] columnNames = new String[1];
                columnNames[0] = "value";
                return new CursorWrapper(new MatrixCursor(columnNames)) {

                    @Override
                    public String getString(int columnIndex) {
                        try {
                            return fastKV.getString(paramKey, "");
                        } catch (Exception e) {
                            Global.getInstance().getLogger().logError(TAG, "");
                        }
                        return "";
                    }
                };
            }
        }
        return null;
    }

    /**
     * Same shape as the string handler but for int values. A read that throws yields -1, which the
     * caller cannot tell apart from a stored -1.
     */
    public static CursorWrapper handlerGetIntKey(String paramKey,
                                                 int type,
                                                 FastKV fastKV,
                                                 SharedPreferences sharedPreferences) {
        if (type == 1) {
            if (sharedPreferences != null && sharedPreferences.contains(paramKey)) {
                String[] columnNames = new String[1];
                columnNames[0] = "value";
                return new CursorWrapper(new MatrixCursor(columnNames)) {

                    @Override
                    public int getInt(int columnIndex) {
                        try {
                            return sharedPreferences.getInt(paramKey, -1);
                        } catch (Exception e) {
                            Global.getInstance().getLogger().logError(TAG, "");
                        }
                        return -1;
                    }
                };
            }
        } else {
            if (fastKV != null && fastKV.contains(paramKey)) {
                String[] columnNames = new String[1];
                columnNames[0] = "value";
                return new CursorWrapper(new MatrixCursor(columnNames)) {

                    @Override
                    public int getInt(int columnIndex) {
                        try {
                            return fastKV.getInt(paramKey, -1);
                        } catch (Exception e) {
                            Global.getInstance().getLogger().logError(TAG, "");
                        }
                        return -1;
                    }
                };
            }
        }
        return null;
    }

    /**
     * Long counterpart of handlerGetIntKey, with -1 as the fallback on a failed read.
     */
    public static CursorWrapper handlerGetLongKey(String paramKey,
                                                  int type,
                                                  FastKV fastKV,
                                                  SharedPreferences sharedPreferences) {
        if (type == 1) {
            if (sharedPreferences != null && sharedPreferences.contains(paramKey)) {
                String[] columnNames = new String[1];
                columnNames[0] = "value";
                return new CursorWrapper(new MatrixCursor(columnNames)) {
                    @Override
                    public long getLong(int columnIndex) {
                        try {
                            return sharedPreferences.getLong(paramKey, -1);
                        } catch (Exception e) {
                            Global.getInstance().getLogger().logError(TAG, "");
                        }
                        return -1;
                    }
                };
            }
        } else {
            if (fastKV != null && fastKV.contains(paramKey)) {
                String[] columnNames = new String[1];
                columnNames[0] = "value";
                return new CursorWrapper(new MatrixCursor(columnNames)) {
                    @Override
                    public long getLong(int columnIndex) {
                        try {
                            return fastKV.getLong(paramKey, -1);
                        } catch (Exception e) {
                            Global.getInstance().getLogger().logError(TAG, "");
                        }
                        return -1;
                    }
                };
            }
        }
        return null;
    }

    // Booleans are encoded inverted: 0 means true, 1 means false.
    public static CursorWrapper handlerGetBooleanKey(String paramKey,
                                                     int type,
                                                     FastKV fastKV,
                                                     SharedPreferences sharedPreferences) {
        if (type == 1) {
            if (sharedPreferences != null && sharedPreferences.contains(paramKey)) {
                String[] columnNames = new String[1];
                columnNames[0] = "value";
                return new CursorWrapper(new MatrixCursor(columnNames)) {
                    @Override
                    public int getInt(int columnIndex) {
                        try {
                            // Stored true: !true is false, so 0 is returned; stored false gives 1.
                            // A read that throws also gives 1, which the client getBoolean decodes
                            // as false.
                            return !sharedPreferences.getBoolean(paramKey, false) ? 1 : 0;
                        } catch (Exception e) {
                            Global.getInstance().getLogger().logError(TAG, "");
                        }
                        return 1;
                    }
                };
            }
        } else {
            if (fastKV != null && fastKV.contains(paramKey)) {
                String[] columnNames = new String[1];
                columnNames[0] = "value";
                return new CursorWrapper(new MatrixCursor(columnNames)) {
                    @Override
                    public int getInt(int columnIndex) {
                        try {
                            return !fastKV.getBoolean(paramKey, false) ? 1 : 0;
                        } catch (Exception e) {
                            Global.getInstance().getLogger().logError(TAG, "");
                        }
                        return 1;
                    }
                };
            }
        }
        return null;
    }

    /**
     * Returns null for an absent key rather than a cursor holding 1, so a cursor is only ever
     * produced for a key that was present at query time.
     */
    public static Cursor handlerContains(String paramKey,
                                         int type,
                                         FastKV fastKV,
                                         SharedPreferences sharedPreferences) {
        if (type == 1) {
            if (sharedPreferences != null && sharedPreferences.contains(paramKey)) {
                String[] columnNames = new String[1];
                columnNames[0] = "value";
                return new CursorWrapper(new MatrixCursor(columnNames)) {
                    @Override
                    public int getInt(int columnIndex) {
                        try {
                            // Presence is checked again at read time. If the key was removed after
                            // the cursor was built, getInt reports 1 (absent) even though a cursor
                            // was returned.
                            return !sharedPreferences.contains(paramKey) ? 1 : 0;
                        } catch (Exception e) {
                            Global.getInstance().getLogger().logError(TAG, "");
                        }
                        return 1;
                    }
                };
            }
        } else {
            if (fastKV != null && fastKV.contains(paramKey)) {
                String[] columnNames = new String[1];
                columnNames[0] = "value";
                return new CursorWrapper(new MatrixCursor(columnNames)) {
                    @Override
                    public int getInt(int columnIndex) {
                        try {
                            return !fastKV.contains(paramKey) ? 1 : 0;
                        } catch (Exception e) {
                            Global.getInstance().getLogger().logError(TAG, "");
                        }
                        return 1;
                    }
                };
            }
        }
        return null;
    }

    /**
     * Writes the entry for paramKey from values into the chosen store and returns 1. It returns 0
     * when the store is null, paramKey is empty, or values has no usable string for it. Null
     * values remove paramKey instead, and still return 0.
     */
    public static int updateString(ContentValues values,
                                   String paramKey,
                                   int type,
                                   FastKV fastKV,
                                   SharedPreferences sharedPreferences) {
        if (type == 1) {
            if (sharedPreferences == null) return 0;
            // The null-values check comes before the empty-key check, so removal is attempted even
            // for an empty or null paramKey.
            if (values == null) {
                try {
                    sharedPreferences.edit().remove(paramKey).apply();
                } catch (Exception e) {
                    Global.getInstance().getLogger().logError(TAG, "");
                }
                return 0;
            }

            if (TextUtils.isEmpty(paramKey)) return 0;
            // getAsString converts a non-string entry with toString, so a number put under
            // paramKey is stored as its text. Only a missing or null entry returns 0 here.
            if (values.getAsString(paramKey) == null) return 0;
            try {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so a following read in this process sees the new value.
                sharedPreferences.edit().putString(paramKey,
                        values.getAsString(paramKey)).apply();
                return 1;
            } catch (Exception e) {
                Global.getInstance().getLogger().logError(TAG, "");
            }
        } else {
            if (fastKV == null) return 0;
            if (values == null) {
                try {
                    fastKV.remove(paramKey);
                } catch (Exception e) {
                    Global.getInstance().getLogger().logError(TAG, "");
                }
                return 0;
            }
            if (TextUtils.isEmpty(paramKey)) return 0;
            if (values.getAsString(paramKey) == null) return 0;
            try {
                fastKV.putString(paramKey,
                        values.getAsString(paramKey));
                return 1;
            } catch (Exception e) {
                Global.getInstance().getLogger().logError(TAG, "");
            }
        }
        return 1;
    }

    /**
     * Int counterpart of updateString. In the FastKV branch the write and remove calls have no
     * try/catch, so an exception from FastKV reaches the caller.
     */
    public static int updateInt(ContentValues values,
                                String paramKey,
                                int type,
                                FastKV fastKV,
                                SharedPreferences sharedPreferences) {
        if (type == 1) {
            if (sharedPreferences == null) return 0;
            if (values == null) {
                try {
                    sharedPreferences.edit().remove(paramKey).apply();
                } catch (Exception e) {
                    Global.getInstance().getLogger().logError(TAG, "");
                }
                return 0;
            }

            if (TextUtils.isEmpty(paramKey)) return 0;

            // getAsInteger returns null for an absent entry or a string that does not parse. For
            // example, "12" is stored as 12, while "abc" returns 0 without writing. A Long entry
            // is narrowed by intValue, so 4294967297L is stored as 1.
            if (values.getAsInteger(paramKey) == null) return 0;
            try {
                sharedPreferences.edit().putInt(paramKey,
                        values.getAsInteger(paramKey)).apply();
            } catch (Exception e) {
                Global.getInstance().getLogger().logError(TAG, "");
            }
        } else {
            if (fastKV == null) return 0;
            if (values == null) {
                fastKV.remove(paramKey);
                return 0;
            }
            if (TextUtils.isEmpty(paramKey)) return 0;
            if (values.getAsInteger(paramKey) == null) return 0;
            fastKV.putInt(paramKey, values.getAsInteger(paramKey));
        }
        return 1;
    }

    /**
     * Long counterpart of updateInt, with the same removal-on-null-values rule and an unguarded
     * FastKV branch.
     */
    public static int updateLong(ContentValues values,
                                 String paramKey,
                                 int type,
                                 FastKV fastKV,
                                 SharedPreferences sharedPreferences) {
        if (type == 1) {
            if (sharedPreferences == null) return 0;
            if (values == null) {
                try {
                    sharedPreferences.edit().remove(paramKey).apply();
                } catch (Exception e) {
                    Global.getInstance().getLogger().logError(TAG, "");
                }
                return 0;
            }
            if (TextUtils.isEmpty(paramKey)) return 0;
            // getAsLong accepts any Number or a parsable string, so an int entry such as 5 is
            // widened and stored as 5L.
            if (values.getAsLong(paramKey) == null) return 0;
            try {
                sharedPreferences.edit().putLong(paramKey,
                        values.getAsLong(paramKey)).apply();
            } catch (Exception e) {
                Global.getInstance().getLogger().logError(TAG, "");
            }
        } else {
            if (fastKV == null) return 0;
            if (values == null) {
                fastKV.remove(paramKey);
                return 0;
            }

            if (TextUtils.isEmpty(paramKey)) return 0;

            if (values.getAsLong(paramKey) == null) return 0;
            fastKV.putLong(paramKey, values.getAsLong(paramKey));
        }
        return 1;
    }

    /**
     * Boolean counterpart of the other update methods. Values are stored as real booleans here;
     * the inverted 0/1 encoding appears only when reading through the handler cursors.
     */
    public static int updateBoolean(ContentValues values,
                                    String paramKey,
                                    int type,
                                    FastKV fastKV,
                                    SharedPreferences sharedPreferences) {
        if (type == 1) {
            if (sharedPreferences == null) return 0;
            if (values == null) {
                try {
                    sharedPreferences.edit().remove(paramKey).apply();
                } catch (Exception e) {
                    Global.getInstance().getLogger().logError(TAG, "");
                }
                return 0;
            }

            if (TextUtils.isEmpty(paramKey)) {
                return 0;
            }

            // A string entry goes through Boolean.valueOf, so "TRUE" stores true and "yes" stores
            // false, rather than returning 0.
            if (values.getAsBoolean(paramKey) == null) {
                return 0;
            }
            try {
                sharedPreferences.edit().putBoolean(paramKey,
                        values.getAsBoolean(paramKey)).apply();
            } catch (Exception e) {
                Global.getInstance().getLogger().logError(TAG, "");
            }
        } else {
            if (fastKV == null) return 0;
            if (values == null) {
                fastKV.remove(paramKey);
                return 0;
            }

            if (TextUtils.isEmpty(paramKey)) {
                return 0;
            }

            if (values.getAsBoolean(paramKey) == null) {
                return 0;
            }
            fastKV.putBoolean(paramKey,
                    values.getAsBoolean(paramKey));
        }
        return 1;
    }

    /**
     * Deletes paramKey from the chosen store and returns 1 whether or not the key existed. An
     * empty paramKey is rejected first, unlike the null-values path of the update methods, and
     * these calls are not wrapped in try/catch.
     */
    public static int remove(String paramKey,
                             int type,
                             FastKV fastKV,
                             SharedPreferences sharedPreferences) {
        if (type == 1) {
            if (sharedPreferences == null) return 0;

            if (TextUtils.isEmpty(paramKey)) {
                return 0;
            }

            sharedPreferences.edit().remove(paramKey).apply();
        } else {
            if (fastKV == null) return 0;

            if (TextUtils.isEmpty(paramKey)) {
                return 0;
            }

            fastKV.remove(paramKey);
        }
        return 1;
    }

    /**
     * Queries uriStr with key as the selection argument and reads the "value" column. A null
     * cursor, a null value, or any exception returns defaultValue; that includes a null resolver,
     * because exceptions from the resource expression are caught too. try-with-resources closes
     * the cursor and skips the close when it is null.
     */
    public static String getString(ContentResolver contentResolver,
                                   String key,
                                   String defaultValue,
                                   String uriStr) {
        try (Cursor cursor = (contentResolver.query(Uri.parse(uriStr), null, key,
                null, null))) {
            if (cursor == null) return defaultValue;
            // The result of moveToFirst is ignored; on row-less cursors such as those built by
            // handlerGetStringKey, the overridden getString still returns the value.
            cursor.moveToFirst();

            String value = cursor.getString(cursor.getColumnIndex("value"));
            if (value == null) return defaultValue;

            return value;
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(e);
        }
        return defaultValue;
    }

    /**
     * Sends key and value as a one-entry ContentValues through update, with the key again as the
     * selection. Unlike putLong, putInt and putBoolean, the value is also checked here, so a value
     * rejected by isNotEmpty is dropped silently rather than sent.
     */
    public static void putString(ContentResolver contentResolver,
                                 String key,
                                 String value,
                                 String uriStr) {
        if (Objects.isNotEmpty(key) && Objects.isNotEmpty(value) && Objects.isNotNull(contentResolver)) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put(key, value);
                contentResolver.update(Uri.parse(uriStr), contentValues, key, null);
            } catch (Exception e) {
                Global.getInstance().getLogger().logError(e);
            }
        }
    }

    /**
     * Returns the column read directly as a long. Unlike getString there is no null check on the
     * value, so defaultValue is used only for a null cursor or an exception.
     */
    public static long getLong(ContentResolver contentResolver,
                               String key,
                               long defaultValue,
                               String uriStr) {
        try (Cursor cursor = (contentResolver.query(Uri.parse(uriStr), null, key,
                null, null))) {
            if (cursor == null) return defaultValue;
            cursor.moveToFirst();
            return cursor.getLong(cursor.getColumnIndex("value"));
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(e);
        }
        return defaultValue;
    }

    public static void putLong(ContentResolver contentResolver,
                               String key,
                               long value,
                               String uriStr) {
        if (Objects.isNotEmpty(key) && Objects.isNotNull(contentResolver)) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put(key, value);
                contentResolver.update(Uri.parse(uriStr), contentValues, key, null);
            } catch (Exception e) {
                Global.getInstance().getLogger().logError(e);
            }
        }
    }

    /**
     * Example: a value column reading 0 gives true and 1 gives false. A null cursor or an
     * exception gives defaultValue instead, which may differ from the false that a failed
     * provider-side read (1) decodes to.
     */
    public static boolean getBoolean(ContentResolver contentResolver,
                                     String key,
                                     boolean defaultValue,
                                     String uriStr) {
        try (Cursor cursor = (contentResolver.query(Uri.parse(uriStr), null, key,
                null, null))) {
            if (cursor == null) return defaultValue;
            cursor.moveToFirst();
            // The provider reports true as 0.
            return cursor.getInt(cursor.getColumnIndex("value")) == 0;
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(e);
        }
        return defaultValue;
    }

    public static void putBoolean(ContentResolver contentResolver,
                                  String key,
                                  boolean value,
                                  String uriStr) {
        if (Objects.isNotEmpty(key) && Objects.isNotNull(contentResolver)) {
            try {
                ContentValues contentValues = new ContentValues();
                // ContentValues holds a Boolean here, which updateBoolean reads back with
                // getAsBoolean.
                contentValues.put(key, value);
                contentResolver.update(Uri.parse(uriStr), contentValues, key, null);
            } catch (Exception e) {
                Global.getInstance().getLogger().logError(e);
            }
        }
    }

    /**
     * Passes null ContentValues to update; the update* methods above treat null values as a
     * request to delete paramKey.
     */
    public static void remove(ContentResolver contentResolver,
                              String key,
                              String uriStr) {
        if (Objects.isNotEmpty(key) && Objects.isNotNull(contentResolver)) {
            try {
                contentResolver.update(Uri.parse(uriStr), null, key, null);
            } catch (Exception e) {
                Global.getInstance().getLogger().logError(e);
            }
        }
    }

    /**
     * Int counterpart of getLong: the column is read with getInt, and defaultValue is used only
     * for a null cursor or an exception.
     */
    public static int getInt(ContentResolver contentResolver,
                             String key,
                             int defaultValue,
                             String uriStr) {
        try (Cursor cursor = (contentResolver.query(Uri.parse(uriStr), null, key,
                null, null))) {
            if (cursor == null) return defaultValue;
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex("value"));
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(e);
        }
        return defaultValue;
    }

    public static void putInt(ContentResolver contentResolver,
                              String key,
                              int value,
                              String uriStr) {
        // Only key and resolver are checked, so any int, including 0 or -1, is sent.
        if (Objects.isNotEmpty(key) && Objects.isNotNull(contentResolver)) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put(key, value);
                contentResolver.update(Uri.parse(uriStr), contentValues, key, null);
            } catch (Exception e) {
                Global.getInstance().getLogger().logError(e);
            }
        }
    }

    /**
     * A null cursor or an exception reads as absent. Otherwise 0 in the value column means
     * present, the same encoding that handlerContains produces.
     */
    public static boolean contains(ContentResolver contentResolver,
                                   String key,
                                   String uriStr) {
        try (Cursor cursor = (contentResolver.query(Uri.parse(uriStr), null, key,
                null, null))) {
            if (cursor == null) return false;
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex("value")) == 0;
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(e);
        }
        return false;
    }
}
