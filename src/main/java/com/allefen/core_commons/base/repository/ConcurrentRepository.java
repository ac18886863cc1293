package com.allefen.core_commons.base.repository;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the repositories that share one running call between callers asking the same thing at
 * once. Thread-safe: answers may come on any thread.
 */
public class ConcurrentRepository {

    private final Map<String, List<DefaultCallback>> runningCalls = new HashMap<>();

    /**
     * Registers the callback for the call named by method and keys. When that call is already
     * running, the callback waits for its answer and null is returned: the caller does nothing
     * more. Otherwise the call is marked running and the callback to give it is returned; its
     * answer goes to every callback registered meanwhile, and the call is no longer running.
     */
    protected <T> DefaultCallback<T> enqueueCall(DefaultCallback<T> callback, String method, String... keys) {
        // The key is the method plus the keys, e.g. "getAthlete" with "r1" and "7" gives
        // "getAthlete[r1, 7]". Callers join the same running call only when every key matches, in
        // the same order.
        final String key = method + Arrays.toString(keys);
        // The lookup and the insert happen under one lock, so two callers arriving together cannot
        // both start the call.
        synchronized (runningCalls) {
            List<DefaultCallback> waiting = runningCalls.get(key);
            if (waiting != null) {
                waiting.add(callback);
                return null;
            }
            waiting = new ArrayList<>();
            waiting.add(callback);
            runningCalls.put(key, waiting);
        }
        return new DefaultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                // finish takes the entry off under the lock before any callback runs. A caller
                // arriving after the answer then starts a new call instead of joining one that has
                // ended. The callbacks themselves run outside the lock.
                for (DefaultCallback waiting : finish(key)) {
                    waiting.onSuccess(data);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                for (DefaultCallback waiting : finish(key)) {
                    waiting.onFailure(message, code);
                }
            }
        };
    }

    private List<DefaultCallback> finish(String key) {
        synchronized (runningCalls) {
            return runningCalls.remove(key);
        }
    }
}
