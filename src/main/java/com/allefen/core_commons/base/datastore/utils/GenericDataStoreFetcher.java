/*
 * Fetches one result through three stores supplied by subclasses: RAM, then disk, then cloud. Each
 * level's failure falls through to the next, and only the cloud's failure, with its message and
 * code unchanged, reaches the caller. A success is written back into the faster stores before the
 * caller is answered: a disk result into RAM, a cloud result to disk and then into RAM. The chain
 * moves on only when each store calls back, so the stores may answer either at once or later.
 */
package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

/**
 * Fetches one result through three stores: RAM first, then disk, then cloud. A disk answer is
 * stored in RAM; a cloud answer is stored on disk and in RAM. Only the cloud's failure reaches the
 * callback.
 */
public abstract class GenericDataStoreFetcher<T> {

    public abstract void fetchRamDataStore(DefaultCallback<T> callback);

    public abstract void storeRamDataStore(T response);

    public abstract void fetchDiskDataStore(DefaultCallback<T> callback);

    public abstract void storeDiskDataStore(T response);

    public abstract void fetchCloudDataStore(DefaultCallback<T> callback);

    public void fetch(final DefaultCallback<T> callback) {
        fetchRamDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(String message, int code) {
                // The RAM failure's message and code are dropped; only the cloud's failure is
                // reported.
                fetchDisk(callback);
            }
        });
    }

    private void fetchDisk(final DefaultCallback<T> callback) {
        fetchDiskDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                // A disk hit refills RAM only; the disk already holds the value.
                storeRamDataStore(data);
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(String message, int code) {
                fetchCloud(callback);
            }
        });
    }

    private void fetchCloud(final DefaultCallback<T> callback) {
        fetchCloudDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                // Disk is written first and then RAM, both before the callback, so a fetch started
                // from the callback hits RAM.
                storeDiskDataStore(data);
                storeRamDataStore(data);
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(String message, int code) {
                // The cloud's message and code pass through unchanged, so an HTTP store's 404
                // reaches the caller as 404.
                callback.onFailure(message, code);
            }
        });
    }
}
