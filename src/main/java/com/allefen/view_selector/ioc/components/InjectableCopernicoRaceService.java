/*
 * Lets a class receive the Copernico race service through ViewSelectorComponent.inject.
 */
package com.allefen.view_selector.ioc.components;

import com.allefen.core_copernico.service.race.RaceService;

public interface InjectableCopernicoRaceService {

    void setCopernicoRaceService(RaceService raceService);
}
