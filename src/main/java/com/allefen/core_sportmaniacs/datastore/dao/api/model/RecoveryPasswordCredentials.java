package com.allefen.core_sportmaniacs.datastore.dao.api.model;

/**
 * What the user sends for this account call; the local user store takes it and answers failure.
 */
public class RecoveryPasswordCredentials {
}
