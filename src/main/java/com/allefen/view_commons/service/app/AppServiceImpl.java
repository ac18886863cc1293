/*
 * Implements AppService by delegating to an IAppDataStore: the race home passes straight through,
 * while havePermission wraps the caller's callback to unwrap the data-store response.
 */
package com.allefen.view_commons.service.app;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_proxy.model.race.CVActionBindingResponse;
import com.allefen.core_proxy.model.race.CVRaceHome;
import com.allefen.view_commons.datastore.app.IAppDataStore;

public class AppServiceImpl implements AppService {

    /**
     * ViewCommonsApp gives it a CloudAppDataStore; every call goes to it.
     */
    private IAppDataStore dsCloud;

    public AppServiceImpl(IAppDataStore dsCloud) {
        this.dsCloud = dsCloud;
    }

    @Override
    public void getRaceRaceHome(String raceSlug, String lang, DefaultCallback<CVRaceHome> callback) {
        dsCloud.getRaceRaceHome(raceSlug, lang, callback);
    }

    @Override
    public void havePermission(String race, String lang, String action, DefaultCallback<CVActionBinding> callback) {
        // The adapter turns a CVActionBindingResponse into the CVActionBinding from its getData;
        // failures pass on with their message and code unchanged.
        dsCloud.havePermission(race, lang, action, new DefaultCallback<CVActionBindingResponse>() {
            @Override
            public void onSuccess(CVActionBindingResponse data) {
                callback.onSuccess(data.getData());
            }

            @Override
            public void onFailure(String message, int code) {
                callback.onFailure(message, code);
            }
        });
    }
}
