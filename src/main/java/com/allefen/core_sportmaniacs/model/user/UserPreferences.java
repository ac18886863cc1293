package com.allefen.core_sportmaniacs.model.user;

import java.util.ArrayList;

/**
 * The user's answers per race, kept as a JSON list in the preferences.
 */
public class UserPreferences extends ArrayList<UserPreference> {

    public UserPreferences() {
    }

    /**
     * The first entry of the race, or null when there is none.
     */
    public UserPreference getForRace(String raceName) {
        // Linear scan; if a race has duplicate entries, the first one wins. A null raceName never
        // matches anything.
        for (UserPreference preference : this) {
            if (raceName != null && raceName.equals(preference.getRaceName())) {
                return preference;
            }
        }
        return null;
    }
}
