package com.allefen.core_commons.base.datastore;

import android.content.Context;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Base of the file data stores: each entry is one JSON file named prefix + name in the app's files
 * directory. Reads and writes are synchronous.
 */
public class DiskGenericDataStore {

    private final File directory;
    private final String filePrefix;
    private final Gson gson = new Gson();

    public DiskGenericDataStore(Context context, String filePrefix) {
        // The app's internal files directory, private to the app.
        this.directory = context.getFilesDir();
        this.filePrefix = filePrefix;
    }

    protected File getFile(String name) {
        // The prefix keeps stores that share the directory apart: prefix "race_" and name "42"
        // give the file race_42.
        return new File(directory, filePrefix + name);
    }

    /**
     * True when the file was last written more than lifeSpan ms ago; a missing file counts as
     * obsolete.
     */
    protected boolean isObsolete(File file, long lifeSpan) {
        // lastModified is 0 for a missing file, so the difference exceeds any lifeSpan. With a
        // lifeSpan of 60000, a file written 61 s ago is obsolete.
        return System.currentTimeMillis() - file.lastModified() > lifeSpan;
    }

    /**
     * Answers the parsed content, or onFailure(null, 0) when the file is missing, unreadable or
     * empty.
     */
    protected <T> void read(File file, DefaultCallback<T> callback, Class<T> clazz) {
        T object = null;
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                // Any parse or I/O error leaves object null, so it is answered like a missing
                // file.
                object = gson.fromJson(reader, clazz);
            } catch (Exception e) {
                object = null;
            }
        }
        if (object != null) {
            // The callback runs synchronously on the caller's thread.
            callback.onSuccess(object);
        } else {
            callback.onFailure(null, 0);
        }
    }

    protected <T> void write(File file, T object, Class<T> clazz) {
        // FileOutputStream truncates first, so a failed write can leave the file empty or cut off.
        // Writing also restarts the isObsolete clock.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(object, clazz, writer);
        } catch (Exception e) {
            // Not stored: a later read fails and falls through to the next store.
        }
    }
}
