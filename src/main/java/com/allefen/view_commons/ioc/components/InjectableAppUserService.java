/*
 * Marks a class that ViewCommonsComponent.inject gives the AppUserService to.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.core_sportmaniacs.service.user.AppUserService;

public interface InjectableAppUserService {
    void setAppUserService(AppUserService appUserService);
}
