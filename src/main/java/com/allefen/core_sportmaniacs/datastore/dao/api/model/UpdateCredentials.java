package com.allefen.core_sportmaniacs.datastore.dao.api.model;

import java.util.HashMap;

/**
 * The user's fields to change, by name: "name" -> the new name is applied through User.setName.
 */
public class UpdateCredentials extends HashMap<String, String> {
}
