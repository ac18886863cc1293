package com.allefen.core_copernico.service.socket.commands;

import org.json.JSONException;
import org.json.JSONObject;

import io.socket.client.Socket;

/**
 * Subscriptions to one athlete of a race (payload: the athlete id). The server sends each update
 * of the athlete as an event named after the race and athlete, whose argument is the athlete id.
 */
public class AthleteSocketCommand extends SocketCommand {

    public AthleteSocketCommand(OnConnectionRequiredListener onConnectionRequiredListener) {
        super(onConnectionRequiredListener);
    }

    @Override
    protected String socketSubscribe(Socket socket, String raceId, String payload) {
        socket.emit(SUBSCRIBE, subscription(raceId, payload));
        // The returned name is the event to listen for; subscribe and unsubscribe derive it the
        // same way, so both return the same name.
        return event(raceId, payload);
    }

    @Override
    protected String socketUnsubscribe(Socket socket, String raceId, String payload) {
        socket.emit(UNSUBSCRIBE, subscription(raceId, payload));
        return event(raceId, payload);
    }

    /**
     * Example: race r1 and athlete 42 give athlete/r1/42; a null id becomes the text null.
     */
    private static String event(String raceId, String athleteId) {
        return "athlete/" + raceId + "/" + athleteId;
    }

    /**
     * The keys are fixed and the values are Strings, so put doesn't throw here; a null id drops
     * its key instead.
     */
    private static JSONObject subscription(String raceId, String athleteId) {
        try {
            return new JSONObject().put("race", raceId).put("athlete", athleteId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
