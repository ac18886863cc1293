package com.allefen.core_sportmaniacs.model.race;

import com.allefen.core_sportmaniacs.model.athlete.Athlete;

import java.io.Serializable;

/**
 * A photo service outside the app that holds the race's photos: its logo and the address of an
 * athlete's photos, with {dorsal} standing for the athlete's dorsal.
 */
public class ExternalAthletePhotoService implements Serializable {

    private String urlLogo;
    private String urlAction;

    public String getUrlLogo() {
        return urlLogo;
    }

    public String getUrlAction() {
        return urlAction;
    }

    /**
     * Replaces every "{dorsal}", e.g. "/p/{dorsal}" with dorsal 123 gives "/p/123"; a null
     * urlAction or dorsal throws.
     */
    public static String formatUrl(String urlAction, Athlete athlete) {
        return urlAction.replace("{dorsal}", athlete.getDorsal());
    }
}
