package com.allefen.core_copernico.service.socket;

import com.allefen.core_copernico.service.socket.commands.AthleteSocketCommand;
import com.allefen.core_copernico.service.socket.commands.SocketCommand;

import java.net.URI;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.WebSocket;
import okhttp3.OkHttpClient;

/**
 * One socket.io connection (WebSocket) to the Copernico live socket, over the app's HTTP client, opened on
 * the first subscription; after a reconnection the subscriptions are sent again.
 */
public class SocketServiceImpl implements SocketService {

    private final String url;
    private final OkHttpClient client;
    /**
     * No connection-required listener: both subscription methods get the socket through socket(),
     * which opens it first.
     */
    private final SocketCommand athleteCommand = new AthleteSocketCommand(null);
    private Socket socket;

    public SocketServiceImpl(String url, OkHttpClient client) {
        this.url = url;
        this.client = client;
    }

    /**
     * Synchronized, so two threads subscribing at once still share one connection and one
     * reconnect handler.
     */
    private synchronized Socket socket() {
        if (socket == null) {
            IO.Options options = new IO.Options();
            // Builds its own connection rather than sharing one already open to the same URL.
            options.forceNew = true;
            options.callFactory = client;
            options.webSocketFactory = client;
            // WebSocket only: the app's client doesn't retry the pooled connections that long
            // polling leaves closed.
            options.transports = new String[]{WebSocket.NAME};
            socket = IO.socket(URI.create(url), options);
            // Registered before connect, so the first reconnection re-sends the subscriptions as
            // well.
            socket.on(Socket.EVENT_RECONNECT, args -> athleteCommand.recoverPayloadListeners(socket));
            socket.connect();
        }
        return socket;
    }

    @Override
    public void subscribeAthlete(String race, String athleteId, OnSubscriptionListener listener) {
        athleteCommand.subscribe(socket(), race, athleteId, listener);
    }

    @Override
    public void unsubscribeAthlete(String race, String athleteId, OnSubscriptionListener listener) {
        // Unsubscribing still goes through socket(), so it opens the connection if none exists
        // yet.
        athleteCommand.unsubscribe(socket(), race, athleteId, listener);
    }
}
