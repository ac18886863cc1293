/*
 * Holds the four module services and pushes them into a target through its setters: inject tests
 * the target against each Injectable interface in turn and calls every setter that matches.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;

/**
 * Gives view_commons' services to the classes that ask for them through the Injectable*
 * interfaces; one method for all, as a class may implement several of them.
 */
public class ViewCommonsComponent {

    /**
     * Set once in the constructor and handed out as given, so every injected target shares the
     * same instances.
     */
    private final AppService appService;
    private final AssetsService assetsService;
    private final AnalyticsService analyticsService;
    private final AppUserService appUserService;

    public ViewCommonsComponent(AppService appService, AssetsService assetsService, AnalyticsService analyticsService, AppUserService appUserService) {
        this.appService = appService;
        this.assetsService = assetsService;
        this.analyticsService = analyticsService;
        this.appUserService = appUserService;
    }

    /**
     * The four checks are independent: ActivityUploadPhoto, which implements the analytics and
     * app-user interfaces, gets exactly those two; a target implementing none, or null, is left
     * untouched.
     */
    public void inject(Object target) {
        if (target instanceof InjectableAppService) ((InjectableAppService) target).setAppService(appService);
        if (target instanceof InjectableAssetsService) ((InjectableAssetsService) target).setAssetsService(assetsService);
        if (target instanceof InjectableAnalyticsService) ((InjectableAnalyticsService) target).setAnalyticsService(analyticsService);
        if (target instanceof InjectableAppUserService) ((InjectableAppUserService) target).setAppUserService(appUserService);
    }
}
