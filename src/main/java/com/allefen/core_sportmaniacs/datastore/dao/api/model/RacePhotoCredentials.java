package com.allefen.core_sportmaniacs.datastore.dao.api.model;

/**
 * A race photo the user sends: the race, the kind of photo, its hashtag and comment, and the
 * picture's file.
 */
public class RacePhotoCredentials {

    /**
     * Put, encoded, into the upload path as one segment.
     */
    private String race;
    private String type;
    private String hashtag;
    private String comment;
    /**
     * A local file path; CloudUserDataStore sends this file as image/jpeg whatever its content.
     */
    private String imagePath;

    public RacePhotoCredentials(String race, String type, String hashtag, String comment, String imagePath) {
        this.race = race;
        this.type = type;
        this.hashtag = hashtag;
        this.comment = comment;
        this.imagePath = imagePath;
    }

    public String getRace() {
        return race;
    }

    public String getType() {
        return type;
    }

    public String getHashtag() {
        return hashtag;
    }

    public String getComment() {
        return comment;
    }

    public String getImagePath() {
        return imagePath;
    }
}
