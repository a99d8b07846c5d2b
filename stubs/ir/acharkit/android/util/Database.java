/*
 * Stands in for AcharKit's Database (ir.acharkit.android.util), a library no registry serves: a
 * SQLite file copied from the app's assets, with the members the app calls, written from its callers.
 */
package ir.acharkit.android.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Database {

    private static final String TAG = "Database";
    private static Database instance;

    private final Context context;
    private File file;
    private SQLiteDatabase database;
    private int openCount;

    private Database(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void init(Context context) {
        instance = new Database(context);
    }

    public static synchronized Database getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Database.init(Context) was not called");
        }
        return instance;
    }

    private File directory() {
        File dir = context.getExternalFilesDir("db");
        if (dir == null) {
            dir = context.getDatabasePath("db").getParentFile();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Copies assets/assetName to the app's "db" folder when the file is missing or the version kept in
     * Cache is older than version; the old file (and its journals) is replaced, so its rows are lost.
     * Returns false when the copy failed.
     */
    public synchronized boolean prepareDatabaseAssets(String assetName, int version) {
        file = new File(directory(), assetName);
        String versionKey = context.getPackageName() + ".database_version." + assetName;
        if (file.exists() && Cache.get(versionKey, 0) >= version) {
            return true;
        }
        closeNow();
        File temp = new File(file.getPath() + ".tmp");
        try {
            InputStream in = context.getAssets().open(assetName);
            try {
                OutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            for (String suffix : new String[]{"", "-journal", "-wal", "-shm"}) {
                new File(file.getPath() + suffix).delete();
            }
            if (!temp.renameTo(file)) {
                throw new IOException("cannot rename " + temp + " to " + file);
            }
            Cache.put(versionKey, version);
            return true;
        } catch (IOException e) {
            temp.delete();
            Log.w(TAG, e);
            return false;
        }
    }

    /**
     * Opens the file prepared by prepareDatabaseAssets. Opens and closes are counted, so a close only
     * shuts the database once every open has been matched.
     */
    public synchronized void openDatabase() {
        if (database == null || !database.isOpen()) {
            if (file == null) {
                throw new IllegalStateException("prepareDatabaseAssets was not called");
            }
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
            openCount = 0;
        }
        openCount++;
    }

    public synchronized void closeDatabase() {
        if (openCount > 0 && --openCount == 0) {
            closeNow();
        }
    }

    private void closeNow() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
        openCount = 0;
    }

    public synchronized SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Runs one statement, opening the database for it and closing it again.
     */
    public synchronized void execSQL(String sql) {
        openDatabase();
        try {
            database.execSQL(sql);
        } finally {
            closeDatabase();
        }
    }
}
