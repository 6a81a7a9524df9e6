// Stand-in for com.github.yuweiguocn.library.greendao.MigrationHelper (GreenDaoUpgradeHelper,
// served only by jitpack): upgrades a greenDAO database without losing the rows of the given DAO
// tables. Their rows are copied to temporary tables, all tables are dropped and created again
// through the listener, then the columns the old and new tables share are copied back.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MigrationHelper {
    private static final String TAG = "MigrationHelper";
    private static final String TEMP_SUFFIX = "_TEMP";

    /** Drops and creates the schema's tables, as the generated DaoMaster does. */
    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database database, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            tables.add(new DaoConfig(database, daoClass).tablename);
        }
        List<String> saved = saveToTempTables(database, tables);
        listener.onDropAllTables(database, true);
        listener.onCreateAllTables(database, false);
        restoreFromTempTables(database, saved);
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static boolean tableExists(Database db, String tableName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                    new String[]{"table", tableName});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Copies each existing table to TABLE_TEMP; returns the tables that were copied. */
    private static List<String> saveToTempTables(Database db, List<String> tables) {
        List<String> saved = new ArrayList<>();
        for (String table : tables) {
            if (!tableExists(db, table)) {
                Log.i(TAG, "table " + table + " does not exist yet, nothing to keep");
                continue;
            }
            String temp = table + TEMP_SUFFIX;
            db.execSQL("DROP TABLE IF EXISTS " + quote(temp));
            db.execSQL("CREATE TABLE " + quote(temp) + " AS SELECT * FROM " + quote(table));
            saved.add(table);
        }
        return saved;
    }

    /** Column name to (declared type, not null, default value) of a table. */
    private static Map<String, String[]> columns(Database db, String table) {
        Map<String, String[]> result = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
            int nameIndex = cursor.getColumnIndex("name");
            int typeIndex = cursor.getColumnIndex("type");
            int notNullIndex = cursor.getColumnIndex("notnull");
            int defaultIndex = cursor.getColumnIndex("dflt_value");
            while (cursor.moveToNext()) {
                result.put(cursor.getString(nameIndex), new String[]{
                        cursor.getString(typeIndex),
                        String.valueOf(cursor.getInt(notNullIndex)),
                        cursor.isNull(defaultIndex) ? null : cursor.getString(defaultIndex)});
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static void restoreFromTempTables(Database db, List<String> tables) {
        for (String table : tables) {
            String temp = table + TEMP_SUFFIX;
            Map<String, String[]> newColumns = columns(db, table);
            Map<String, String[]> oldColumns = columns(db, temp);
            List<String> targets = new ArrayList<>();
            List<String> sources = new ArrayList<>();
            for (Map.Entry<String, String[]> column : newColumns.entrySet()) {
                String name = column.getKey();
                if (oldColumns.containsKey(name)) {
                    targets.add(quote(name));
                    sources.add(quote(name));
                } else if ("1".equals(column.getValue()[1]) && column.getValue()[2] == null) {
                    // A new NOT NULL column without a default gets the type's empty value, so the
                    // kept rows still satisfy the new table.
                    String type = column.getValue()[0] == null ? "" : column.getValue()[0].toUpperCase();
                    targets.add(quote(name));
                    sources.add(type.contains("INT") || type.contains("REAL") || type.contains("FLOA")
                            || type.contains("DOUB") || type.contains("NUM") || type.contains("BOOL") ? "0" : "''");
                }
            }
            if (!targets.isEmpty()) {
                db.execSQL("INSERT INTO " + quote(table) + " (" + TextUtils.join(", ", targets) + ") SELECT "
                        + TextUtils.join(", ", sources) + " FROM " + quote(temp));
            }
            db.execSQL("DROP TABLE " + quote(temp));
            Log.i(TAG, "restored table " + table + " (" + targets.size() + " columns)");
        }
    }
}
