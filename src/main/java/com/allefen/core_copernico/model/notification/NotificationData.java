package com.allefen.core_copernico.model.notification;

/**
 * The data of a push notification: its type (split, live, upload_photo, athlete_video, link,
 * photos, photo, athlete) and the race, athlete and photo it is about.
 */
public class NotificationData {

    private String type;
    private String race;
    private String athlete;
    private String photo;

    public NotificationData(String type, String race, String athlete, String photo) {
        this.type = type;
        this.race = race;
        this.athlete = athlete;
        this.photo = photo;
    }

    public String getType() {
        return type;
    }

    public String getRace() {
        return race;
    }

    public String getAthlete() {
        return athlete;
    }

    public String getPhoto() {
        return photo;
    }
}
