package com.allefen.view_selector.ioc.components;

import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_proxy.service.race.CVRaceService;

/**
 * Gives view_selector's services to the classes that ask for them through the Injectable*
 * interfaces; one method for all, as a class may implement several of them.
 */
public class ViewSelectorComponent {

    private final CVRaceService cvRaceService;
    private final RaceService copernicoRaceService;

    public ViewSelectorComponent(CVRaceService cvRaceService, RaceService copernicoRaceService) {
        this.cvRaceService = cvRaceService;
        this.copernicoRaceService = copernicoRaceService;
    }

    /**
     * Each interface is checked on its own, not with else-if, so a target implementing both gets
     * both services. A target implementing neither is left as it is.
     */
    public void inject(Object target) {
        if (target instanceof InjectableCVRaceService) ((InjectableCVRaceService) target).setCVRaceService(cvRaceService);
        if (target instanceof InjectableCopernicoRaceService) ((InjectableCopernicoRaceService) target).setCopernicoRaceService(copernicoRaceService);
    }
}
