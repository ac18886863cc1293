package com.allefen.core_copernico.model.notification;

/**
 * The shown part of a push notification.
 */
public class Notification {

    private String title;

    public Notification(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
