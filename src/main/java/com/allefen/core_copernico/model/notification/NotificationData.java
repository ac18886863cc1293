package com.allefen.core_copernico.model.notification;

/**
 * The data of a push notification: its type (split, live, upload_photo, athlete_video, link,
 * photos, photo, athlete), the race, athlete and photo it is about and the URL a link opens.
 */
public class NotificationData {

    private String type;
    private String race;
    private String athlete;
    private String photo;
    private String link;

    public NotificationData(String type, String race, String athlete, String photo, String link) {
        this.type = type;
        this.race = race;
        this.athlete = athlete;
        this.photo = photo;
        this.link = link;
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

    public String getLink() {
        return link;
    }
}
