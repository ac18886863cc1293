/*
 * Marks a class that ViewCommonsComponent.inject gives the AnalyticsService to.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.view_commons.service.AnalyticsService;

public interface InjectableAnalyticsService {

    void setAnalyticsService(AnalyticsService analyticsService);
}
