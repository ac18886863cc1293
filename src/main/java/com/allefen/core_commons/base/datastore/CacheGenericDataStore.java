package com.allefen.core_commons.base.datastore;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

/**
 * Base of the in-memory data stores: each store builds its Guava caches here.
 */
public class CacheGenericDataStore {

    /**
     * A cache of at most maxSize entries, each kept for expireMinutes minutes after it is written.
     */
    protected <K, V> Cache<K, V> buildCache(int maxSize, int expireMinutes) {
        // Entries are evicted past maxSize, and writing an entry again restarts its expiry. A
        // maxSize of 0 keeps nothing.
        return CacheBuilder.newBuilder()
                .maximumSize(maxSize)
                .expireAfterWrite(expireMinutes, TimeUnit.MINUTES)
                .build();
    }
}
