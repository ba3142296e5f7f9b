package dev.ralvilin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Runs SQL scripts from the assets.
 */
public class DatabaseManager {

    private static final String LOG = DatabaseManager.class.getSimpleName();

    /**
     * Reads the asset, splits it on ';' and runs each non-blank statement. With inTransaction the
     * statements commit together, and a failing one rolls all of them back. Errors are thrown to
     * the caller.
     */
    public static void executeSqlScript(Context context, SQLiteDatabase db, String assetPath, boolean inTransaction) throws IOException {
        String script = readAsset(context, assetPath);
        String[] statements = script.split(";");

        if (inTransaction) {
            db.beginTransaction();
        }
        try {
            for (String statement : statements) {
                String sql = statement.trim();
                if (sql.length() > 0) {
                    db.execSQL(sql);
                    Log.i(LOG, "[ EXECUTE SQL = '" + sql + "']");
                }
            }
            if (inTransaction) {
                db.setTransactionSuccessful();
            }
        } finally {
            if (inTransaction) {
                db.endTransaction();
            }
        }
    }

    private static String readAsset(Context context, String assetPath) throws IOException {
        StringBuilder builder = new StringBuilder();
        InputStream inputStream = context.getAssets().open(assetPath);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        return builder.toString();
    }
}
