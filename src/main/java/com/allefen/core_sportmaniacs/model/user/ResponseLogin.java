package com.allefen.core_sportmaniacs.model.user;

/**
 * Answer of login and register: status "ok" and {"data": {"user": {...}}}.
 */
public class ResponseLogin {

    private String status;
    private LoginData data;

    /**
     * There is no isOk here: callers compare the status with "ok" themselves.
     */
    public String getStatus() {
        return status;
    }

    public LoginData getData() {
        return data;
    }

    public static class LoginData {

        private User user;

        public User getUser() {
            return user;
        }
    }
}
