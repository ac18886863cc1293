/*
 * Holds one race as RaceResponse.getData returns it: its id, slug and name, its list of events,
 * and the outside photo service whose action URL ExternalAthletePhotoService.formatUrl fills with
 * an athlete's dorsal.
 */
package com.allefen.core_sportmaniacs.model.race;

import java.util.List;

/**
 * A race of the Sportmaniacs API: its id, slug, name and events.
 */
public class Race {

    private String id;
    private String slug;
    private String name;
    private List<Event> events;
    private ExternalAthletePhotoService externalAthletePhotoService;

    public String getId() {
        return id;
    }

    public String getSlug() {
        return slug;
    }

    public String getName() {
        return name;
    }

    public List<Event> getEvents() {
        return events;
    }

    public ExternalAthletePhotoService getExternalAthletePhotoService() {
        return externalAthletePhotoService;
    }
}
