/*
 * Checks how AthleteSocketCommand shares socket listeners and server subscriptions among the
 * listeners of each athlete. The first test wraps the command to log each subscribe and
 * unsubscribe it sends to the server while still running the real ones. The second replaces them
 * so two athletes map to one event name. Both tests use a socket that is never connected and read
 * its listeners with hasListeners.
 */
package com.allefen.core_copernico.service.socket.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allefen.core_copernico.service.socket.SocketService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import io.socket.client.IO;
import io.socket.client.Socket;

@RunWith(RobolectricTestRunner.class)
public class AthleteSocketCommandTest {

    private final List<String> serverCalls = new ArrayList<>();
    /**
     * Built with null; the overrides record each server call and then run the real one, whose
     * returned string names the socket event that is listened on.
     */
    private final AthleteSocketCommand command = new AthleteSocketCommand(null) {
        @Override
        protected String socketSubscribe(Socket socket, String raceId, String payload) {
            serverCalls.add("subscribe " + payload);
            return super.socketSubscribe(socket, raceId, payload);
        }

        @Override
        protected String socketUnsubscribe(Socket socket, String raceId, String payload) {
            serverCalls.add("unsubscribe " + payload);
            return super.socketUnsubscribe(socket, raceId, payload);
        }
    };

    @Test
    public void listenersOfOneAthleteShareOneServerSubscriptionUntilTheLastLeaves() {
        Socket socket = IO.socket(URI.create("https://socket.copernico.example:8443"));
        List<String> heard = new ArrayList<>();
        SocketService.OnSubscriptionListener a = m -> heard.add("a " + m);
        SocketService.OnSubscriptionListener b = m -> heard.add("b " + m);
        SocketService.OnSubscriptionListener c = m -> heard.add("c " + m);
        command.subscribe(socket, "cop-demo-race", "p101", a);
        command.subscribe(socket, "cop-demo-race", "p101", b);
        // b is added a second time, yet the notify check below hears it only once.
        command.subscribe(socket, "cop-demo-race", "p101", b);
        command.subscribe(socket, "cop-demo-race", "p102", c);
        // Only the first listener of each athlete sends a subscribe, so three subscribes for p101
        // give one server call.
        assertEquals(List.of("subscribe p101", "subscribe p102"), serverCalls);
        // Counts athletes with listeners, p101 and p102, not the three listeners.
        assertEquals(2, command.listenersCount());

        command.notifyListeners("p101");
        assertEquals(List.of("a p101", "b p101"), heard);

        command.unsubscribe(socket, "cop-demo-race", "p101", a);
        // b still listens, so the socket event for p101 stays.
        assertTrue(socket.hasListeners("athlete/cop-demo-race/p101"));
        command.unsubscribe(socket, "cop-demo-race", "p101", b);
        assertFalse(socket.hasListeners("athlete/cop-demo-race/p101"));
        assertTrue(socket.hasListeners("athlete/cop-demo-race/p102"));
        // The unsubscribe goes out only when the last listener of p101 leaves.
        assertEquals(List.of("subscribe p101", "subscribe p102", "unsubscribe p101"), serverCalls);
        assertEquals(1, command.listenersCount());
    }

    @Test
    public void groupsSharingAnEventKeepItWhenOneLeaves() {
        Socket socket = IO.socket(URI.create("https://socket.copernico.example:8443"));
        SocketCommand raceCommand = new AthleteSocketCommand(null) {
            @Override
            protected String socketSubscribe(Socket socket, String raceId, String payload) {
                // Both athletes get the same event name, and nothing is sent to the server.
                return "race/" + raceId;
            }

            @Override
            protected String socketUnsubscribe(Socket socket, String raceId, String payload) {
                return "race/" + raceId;
            }
        };
        SocketService.OnSubscriptionListener a = m -> { };
        SocketService.OnSubscriptionListener b = m -> { };
        raceCommand.subscribe(socket, "cop-demo-race", "p101", a);
        raceCommand.subscribe(socket, "cop-demo-race", "p102", b);
        raceCommand.unsubscribe(socket, "cop-demo-race", "p101", a);
        // p102 still uses race/cop-demo-race, so leaving p101 keeps it.
        assertTrue(socket.hasListeners("race/cop-demo-race"));
        raceCommand.unsubscribe(socket, "cop-demo-race", "p102", b);
        assertFalse(socket.hasListeners("race/cop-demo-race"));
    }
}
