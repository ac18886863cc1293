package com.allefen.view_commons.service.assets;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVBrand;

/**
 * The race's art, from the assets API.
 */
public interface AssetsService {

    /** The sponsor brand of the race on the given screen. */
    void getBrand(String race, String screen, DefaultCallback<CVBrand> callback);

    /** The URL of the race's photo watermark. */
    void getWatermark(String race, String lang, DefaultCallback<String> callback);
}
