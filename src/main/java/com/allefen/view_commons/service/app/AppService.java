package com.allefen.view_commons.service.app;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_proxy.model.race.CVRaceHome;

/**
 * The app's settings for a race, from the proxy API.
 */
public interface AppService {

    /** The option buttons of the race's home. */
    void getRaceRaceHome(String raceSlug, String lang, DefaultCallback<CVRaceHome> callback);

    /** Null when the action is allowed, else what the user must do first. */
    void havePermission(String race, String lang, String action, DefaultCallback<CVActionBinding> callback);
}
