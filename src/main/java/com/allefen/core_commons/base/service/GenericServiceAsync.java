package com.allefen.core_commons.base.service;

/**
 * Common type of the asynchronous services of entity T; each service declares its own calls.
 */
public interface GenericServiceAsync<T> {
}
