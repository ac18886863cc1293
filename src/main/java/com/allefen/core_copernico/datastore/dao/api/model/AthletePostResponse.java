package com.allefen.core_copernico.datastore.dao.api.model;

/**
 * Answer to an athlete inscription; not read.
 */
public class AthletePostResponse {
}
