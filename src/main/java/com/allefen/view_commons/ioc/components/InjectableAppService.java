/*
 * Marks a class that ViewCommonsComponent.inject gives the AppService to.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.view_commons.service.app.AppService;

public interface InjectableAppService {

    void setAppService(AppService appService);
}
