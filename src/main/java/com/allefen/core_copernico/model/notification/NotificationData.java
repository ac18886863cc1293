package com.allefen.core_copernico.model.notification;

/**
 * The data of a push notification: its type (split, live, upload_photo, athlete_video, link,
 * photos, photo, athlete), the race, athlete and photo it is about, the URL a link opens, and the
 * hashtag, owner and comment of the photo an upload_photo asks for.
 */
public class NotificationData {

    /**
     * With no constructor or setter, these fields are filled only by reflection, as a JSON mapper
     * does. Compare type as text with the names above; a field the type doesn't use may be null.
     */
    private String type;
    private String race;
    private String athlete;
    private String photo;
    private String link;
    private String hashtag;
    private String owner;
    private String comment;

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

    public String getHashtag() {
        return hashtag;
    }

    public String getOwner() {
        return owner;
    }

    public String getComment() {
        return comment;
    }
}
