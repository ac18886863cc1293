package com.allefen.core_sportmaniacs.model.user;

/**
 * Answer of the user update; the local store answers it with null.
 */
public class ResponseUpdate {
}
