package com.allefen.core_sportmaniacs.model.user;

/**
 * The logged user, kept as JSON in the preferences. Its String setters are named after the keys
 * of UpdateCredentials.
 */
public class User {

    private String name;
    private String surname;
    private String email;
    /**
     * No setter for the photo; its sizes change through UserPhoto's own setters, and it may be
     * null.
     */
    private UserPhoto userPhoto;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public UserPhoto getUserPhoto() {
        return userPhoto;
    }
}
