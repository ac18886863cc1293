package com.allefen.core_copernico.service.socket;

/**
 * The Copernico live socket: listeners hear of every update of the athlete they subscribed to.
 * The service holds them weakly, so a caller keeps its own reference to its listener.
 */
public interface SocketService {

    void subscribeAthlete(String race, String athleteId, OnSubscriptionListener listener);

    void unsubscribeAthlete(String race, String athleteId, OnSubscriptionListener listener);

    interface OnSubscriptionListener {
        /**
         * message is the event's argument, which for athlete events is the athlete id, not the
         * update's content.
         */
        void onSubscriptionResponse(String message);
    }
}
