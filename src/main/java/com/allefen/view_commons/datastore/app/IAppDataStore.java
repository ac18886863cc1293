/*
 * Contract of the proxy requests AppServiceImpl depends on; both methods answer asynchronously
 * through the callback, so nothing is returned directly.
 */
package com.allefen.view_commons.datastore.app;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVActionBindingResponse;
import com.allefen.core_proxy.model.race.CVRaceHome;

public interface IAppDataStore {

    void getRaceRaceHome(String raceSlug, String lang, DefaultCallback<CVRaceHome> callback);

    void havePermission(String race, String lang, String action, DefaultCallback<CVActionBindingResponse> callback);
}
