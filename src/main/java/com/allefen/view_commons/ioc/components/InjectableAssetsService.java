/*
 * Marks a class that ViewCommonsComponent.inject gives the AssetsService to.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.view_commons.service.assets.AssetsService;

public interface InjectableAssetsService {

    void setAssetsService(AssetsService assetsService);
}
