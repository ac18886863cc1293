/*
 * Implements AssetsService by forwarding the brand and watermark requests, with the caller's
 * callback unchanged, to the IAssetsDataStore given at construction; ViewCommonsApp gives it a
 * CloudAssetsDataStore.
 */
package com.allefen.view_commons.service.assets;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.view_commons.datastore.assets.IAssetsDataStore;

public class AssetsServiceImpl implements AssetsService {

    private IAssetsDataStore dsCloud;

    public AssetsServiceImpl(IAssetsDataStore dsCloud) {
        this.dsCloud = dsCloud;
    }

    @Override
    public void getBrand(String race, String screen, DefaultCallback<CVBrand> callback) {
        dsCloud.getBrand(race, screen, callback);
    }

    @Override
    public void getWatermark(String race, String lang, DefaultCallback<String> callback) {
        dsCloud.getWatermark(race, lang, callback);
    }
}
