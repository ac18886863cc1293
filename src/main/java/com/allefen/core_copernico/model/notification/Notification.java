/*
 * Holds a push notification's title and body; the constructor sets both once and the two getters
 * only read them.
 */
package com.allefen.core_copernico.model.notification;

/**
 * The shown part of a push notification.
 */
public class Notification {

    private String title;
    private String body;

    public Notification(String title, String body) {
        this.title = title;
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
