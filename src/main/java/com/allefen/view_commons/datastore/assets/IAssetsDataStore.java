/*
 * Contract of the assets requests AssetsServiceImpl forwards to; both answer through the callback,
 * not by return value.
 */
package com.allefen.view_commons.datastore.assets;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVBrand;

public interface IAssetsDataStore {

    void getBrand(String race, String screen, DefaultCallback<CVBrand> callback);

    void getWatermark(String race, String lang, DefaultCallback<String> callback);
}
