package com.allefen.core_sportmaniacs.datastore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.allefen.app_full.AppFullApplication;
import com.allefen.core_commons.base.dao.api.DefaultCallback;

import org.robolectric.RuntimeEnvironment;

/**
 * Records the answer of a cloud datastore call, which comes on the main looper: await() idles the
 * looper until it arrives (the stub server answers from another process).
 */
public class Answer<T> implements DefaultCallback<T> {

    public T data;
    /**
     * This stays -1 unless onFailure runs; tests compare it with HTTP codes such as 404 and 400.
     */
    public int failureCode = -1;
    private boolean done;

    public static AppFullApplication app() {
        return (AppFullApplication) RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return app().getSharedPreferences("cloud", Context.MODE_PRIVATE);
    }

    @Override
    public void onSuccess(T data) {
        this.data = data;
        done = true;
    }

    @Override
    public void onFailure(String message, int code) {
        failureCode = code;
        done = true;
    }

    public Answer<T> await() throws InterruptedException {
        // After 30 s the loop gives up and the assertion below fails with its message.
        long end = System.currentTimeMillis() + 30000;
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep leaves time for the stub server's answer to be posted to the main looper.
            Thread.sleep(10);
        }
        assertTrue("no answer from the stub server", done);
        return this;
    }
}
