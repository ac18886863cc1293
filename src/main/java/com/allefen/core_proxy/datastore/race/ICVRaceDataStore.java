/*
 * Declares fetching one proxy race by id in a given language, answered through the callback.
 */
package com.allefen.core_proxy.datastore.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;

public interface ICVRaceDataStore {

    void getRace(String raceId, String lang, DefaultCallback<CVAppRaceResponse> callback);
}
