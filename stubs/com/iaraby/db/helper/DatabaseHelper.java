/*
 * Stand-in for the DatabaseHelper class of the com.iaraby.db.helper library, which no package
 * registry serves. Written from this app's callers only: createDatabase copies the bundled asset
 * into the app's database folder once, and getWritableDatabase opens that copy, so what is
 * written to it lasts.
 */
package com.iaraby.db.helper;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper {
    private final Config config;

    public DatabaseHelper(Config config) {
        this.config = config;
    }

    private File databaseFile() {
        return config.context.getDatabasePath(config.name);
    }

    public void createDatabase() throws IOException {
        File file = databaseFile();
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try (InputStream in = config.context.getAssets().open(config.name);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    public SQLiteDatabase getWritableDatabase() {
        return SQLiteDatabase.openDatabase(databaseFile().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }
}
