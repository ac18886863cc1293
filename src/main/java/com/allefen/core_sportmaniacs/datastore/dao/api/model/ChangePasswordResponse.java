package com.allefen.core_sportmaniacs.datastore.dao.api.model;

/**
 * Answer of the change-password call; no member is read.
 */
public class ChangePasswordResponse {
}
