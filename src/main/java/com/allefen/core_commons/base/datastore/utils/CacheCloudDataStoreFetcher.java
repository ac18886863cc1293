/*
 * Fetches one result through two stores supplied by subclasses: RAM first, then cloud. A RAM hit
 * answers at once. A RAM failure, whose message is dropped, moves on to the cloud, and a cloud
 * answer is stored in RAM before the callback hears it. Only the cloud's failure, with its message
 * and code, reaches the caller.
 */
package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

/**
 * Fetches one result through two stores: RAM first, then cloud; a cloud answer is stored in RAM.
 * Only the cloud's failure reaches the callback.
 */
public abstract class CacheCloudDataStoreFetcher<T> {

    public abstract void fetchRamDataStore(DefaultCallback<T> callback);

    public abstract void storeRamDataStore(T response);

    public abstract void fetchCloudDataStore(DefaultCallback<T> callback);

    public void fetch(final DefaultCallback<T> callback) {
        fetchRamDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(String message, int code) {
                fetchCloudDataStore(new DefaultCallback<T>() {
                    @Override
                    public void onSuccess(T data) {
                        // Storing before the callback means a fetch started from inside the
                        // callback already finds the result in RAM.
                        storeRamDataStore(data);
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        callback.onFailure(message, code);
                    }
                });
            }
        });
    }
}
