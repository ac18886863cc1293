package com.allefen.core_sportmaniacs.datastore.preferences;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * The Sportmaniacs preferences; AndroidAnnotations generates SportmaniacsPrefs_ from it.
 */
@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface SportmaniacsPrefs {

    /**
     * The logged user as JSON.
     */
    String user();

    /**
     * The UserPreferences list as JSON.
     */
    String askedForRunner();

    /**
     * A plain string, unlike the JSON held by user and askedForRunner.
     */
    String actionBindingSelected();

    /**
     * Reads false when never written.
     */
    boolean askedForLeads();
}
