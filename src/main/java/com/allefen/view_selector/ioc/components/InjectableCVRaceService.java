/*
 * Lets a class receive the proxy race service through ViewSelectorComponent.inject.
 */
package com.allefen.view_selector.ioc.components;

import com.allefen.core_proxy.service.race.CVRaceService;

public interface InjectableCVRaceService {

    void setCVRaceService(CVRaceService cvRaceService);
}
