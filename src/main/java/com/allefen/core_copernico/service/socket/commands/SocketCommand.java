/*
 * Manages socket.io subscriptions grouped by race id and payload, fanning each incoming event
 * message out to the weakly referenced listeners of matching groups and to a separate list of
 * global listeners. subscribe creates a group on first use, asks the subclass's socketSubscribe
 * for an event name and attaches one handler per event to the socket; later subscribers for the
 * same pair only join the group. unsubscribe drops a listener and, once its group is empty, calls
 * socketUnsubscribe and removes the handler if no other group uses the event.
 * recoverPayloadListeners replays every group's subscription on a socket, and getLastUsage reports
 * the latest delivery or access time.
 */
package com.allefen.core_copernico.service.socket.commands;

import android.util.Log;

import com.allefen.core_copernico.service.socket.SocketService;

import io.socket.client.Socket;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public abstract class SocketCommand {

    //Section Consts
    protected static final String UNSUBSCRIBE = "unsubscribe";
    protected static final String SUBSCRIBE = "subscribe";

    //Section Properties
    protected final List<PayloadListener> payloadListeners;
    protected final List<CommandListener> globalListeners;

    /**
     * May be null, in which case the caller's socket is used as is; otherwise its return value
     * replaces that socket, and a null return skips the server call.
     */
    private OnConnectionRequiredListener onConnectionRequiredListener;


    public SocketCommand(OnConnectionRequiredListener onConnectionRequiredListener){
        this.payloadListeners = new LinkedList<>();
        this.globalListeners = new LinkedList<>();
        this.onConnectionRequiredListener = onConnectionRequiredListener;
    }

    public void notifyListeners(String socketResult){
        synchronized(this.payloadListeners) {
            for(PayloadListener payloadListener : this.payloadListeners) {
                // A null result (an event with no arguments) reaches every group, each receiving
                // its own payload; otherwise only groups whose payload equals the whole message
                // string are notified, e.g. payload A matches message A but not A,B.
                if(socketResult == null || payloadListener.samePayload(socketResult)) {
                    payloadListener.usageTick();
                    for (int index = 0; index < payloadListener.listeners.size(); index++) {
                        try {
                            // A cleared weak reference makes get() return null, so the call throws
                            // and the entry is pruned here; any other Throwable from the callback
                            // also removes it, and index-- keeps the next entry from being
                            // skipped.
                            payloadListener.listeners.get(index).get().onSubscriptionResponse(socketResult == null ? payloadListener.payload : socketResult);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            payloadListener.listeners.remove(index);
                            index--;
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts subscription groups, not individual listeners, and reads the size without taking the
     * list's lock.
     */
    public int listenersCount(){
        return this.payloadListeners.size();
    }

    public void notifyGlobalListeners(String socketResult){
        synchronized(this.globalListeners) {
            for (int index = 0; index < this.globalListeners.size(); index++) {
                try {
                    // getListener() also refreshes the entry's lastUsage; a cleared reference or a
                    // listener throwing an Exception gets the entry removed, while Errors are not
                    // caught here, unlike notifyListeners.
                    this.globalListeners.get(index).getListener().onSubscriptionResponse(socketResult);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    this.globalListeners.remove(index);
                    index--;
                }
            }
        }
    }

    /**
     * Resends every recorded group's subscription, including groups created while no socket was
     * available, and stores the event each returns; an exception from socketSubscribe is not
     * caught here and ends the loop.
     */
    public void recoverPayloadListeners(Socket socket) {
        Socket innerSocket = socket;
        if(this.onConnectionRequiredListener != null){
            innerSocket = this.onConnectionRequiredListener.connectionRequiredLister(socket);
        }
        if(innerSocket != null) {
            synchronized (payloadListeners) {
                for (PayloadListener listener : payloadListeners) {
                    String eventSubscribe = socketSubscribe(innerSocket, listener.raceId, listener.payload);
                    if (eventSubscribe != null) {
                        listener.event = eventSubscribe;
                        registerForEvent(innerSocket, eventSubscribe);
                    }
                }
            }
        }
    }

    private void registerForEvent(Socket socket, String event) {
        // hasListeners counts any handler already attached for the event, so groups sharing an
        // event share one handler and each message is delivered once.
        if(!socket.hasListeners(event)) {
            socket.on(event, objects -> {
                if (objects.length > 0) {
                    try {
                        String socketResponse;
                        try {
                            // A String argument is used directly; other types, such as a JSON
                            // object, fall back to String.valueOf, so listeners always receive
                            // text.
                            socketResponse = (String) objects[0];
                        } catch (Exception e1) {
                            socketResponse = String.valueOf(objects[0]);
                        }
                        notifyListeners(socketResponse);
                        notifyGlobalListeners(socketResponse);
                    } catch (Exception e) {
                        Log.e(SocketCommand.class.toString(), "Impossible to cast arguments");
                    }
                }else {
                    // No arguments is signalled as null, which notifyListeners turns into each
                    // group's own payload.
                    notifyListeners(null);
                    notifyGlobalListeners(null);
                }
            });
        }
    }

    /**
     * True when a payload group other than leaving listens on event, whose handler must then stay.
     */
    private boolean eventShared(PayloadListener leaving, String event) {
        for (PayloadListener payloadListener : this.payloadListeners) {
            // A group whose subscription never returned an event has a null event and never counts
            // as sharing.
            if (payloadListener != leaving && event.equals(payloadListener.event)) {
                return true;
            }
        }
        return false;
    }

    private void unregisterForEvent(Socket socket, String event) {
        if(socket.hasListeners(event)){
            // off(event) drops every handler for the event on that socket, which is why
            // unsubscribe checks eventShared first.
            socket.off(event);
        }
    }

    /**
     * Subclasses send the server request and return the socket event name to listen on; returning
     * null records no event and attaches no handler.
     */
    protected abstract String socketSubscribe(Socket socket, String raceId, String payload);

    /**
     * Returns the event the subscription used; a null return leaves any handler attached.
     */
    protected abstract String socketUnsubscribe(Socket socket, String raceId, String payload);

    public void subscribe(Socket socket, String raceId, String payload, SocketService.OnSubscriptionListener listener) {
        Log.d(this.getClass().toString(), "Subscribing: " + raceId + ", " + payload);
        String eventSubscribe;
        synchronized (this.payloadListeners) {
            PayloadListener payloadListener = null;
            for (PayloadListener currentPayloadListener : this.payloadListeners) {
                if (currentPayloadListener.sameData(raceId, payload)) {
                    payloadListener = currentPayloadListener;
                    break;
                }
            }
            // The group is recorded before any server call, so it stays listed even when no socket
            // is available or socketSubscribe throws, letting recoverPayloadListeners subscribe it
            // later.
            if (payloadListener == null) {
                Socket innerSocket = socket;
                if(this.onConnectionRequiredListener != null){
                    innerSocket = this.onConnectionRequiredListener.connectionRequiredLister(socket);
                }
                payloadListener = new PayloadListener(raceId, payload, listener);
                this.payloadListeners.add(payloadListener);
                if(innerSocket != null) {
                    try {
                        eventSubscribe = socketSubscribe(innerSocket, raceId, payload);
                        if (eventSubscribe != null) {
                            payloadListener.event = eventSubscribe;
                            registerForEvent(innerSocket, eventSubscribe);
                        }
                    } catch (Exception ex) {
                        Log.e(SocketCommand.class.toString(), "Error subscribing");
                    }
                }
            } else if (!payloadListener.containsListener(listener)) {
                payloadListener.listeners.add(new WeakReference<>(listener));
            }
        }
    }

    public void unsubscribe(Socket socket, String raceId, String payload, SocketService.OnSubscriptionListener listener) {
        Log.d(this.getClass().toString(), "Unsubscribing: " + raceId + ", " + payload);
        String eventSubscribe;
        synchronized (payloadListeners) {
            for (PayloadListener payloadListener : this.payloadListeners) {
                if (payloadListener.sameData(raceId, payload)) {
                    payloadListener.removeListener(listener);
                    // Only the last listener's removal unsubscribes on the server and removes the
                    // group (the event's handler goes only when no other group listens on it); this
                    // break also keeps the for-each from touching the list after that removal.
                    if (payloadListener.listeners.size() == 0) {
                        try {
                            // Uses the caller's socket directly, without consulting
                            // onConnectionRequiredListener; the group is removed below even if
                            // this throws.
                            eventSubscribe = socketUnsubscribe(socket, raceId, payload);
                            if(eventSubscribe != null && !eventShared(payloadListener, eventSubscribe)){
                                unregisterForEvent(socket, eventSubscribe);
                            }
                        }catch (Exception e){
                            Log.e(SocketCommand.class.toString(), "Error unsubscribing: " + e.getMessage());
                        }
                        this.payloadListeners.remove(payloadListener);
                    }
                    break;
                }
            }
        }
    }


    public void globalSubscribe(SocketService.OnSubscriptionListener listener) {
        synchronized (this.globalListeners) {
            for (int index = 0; index < this.globalListeners.size(); index++) {
                // The scan calls getListener, so every entry checked has its lastUsage refreshed;
                // cleared references yield null and never match.
                if (listener.equals(this.globalListeners.get(index).getListener())) {
                    return;
                }
            }
            this.globalListeners.add(new CommandListener(listener));
        }
    }

    public void globalUnsubscribe(SocketService.OnSubscriptionListener listener) {
        synchronized (this.globalListeners) {
            for (int index = 0; index < this.globalListeners.size(); index++) {
                if (listener.equals(this.globalListeners.get(index).getListener())) {
                    // Removes only the first match, which is the only one because globalSubscribe
                    // skips duplicates.
                    this.globalListeners.remove(index);
                    break;
                }
            }
        }
    }

    public long getLastUsage() {
        // Takes the largest lastUsage over groups and global listeners, or Long.MIN_VALUE when
        // both lists are empty; e.g. groups at 1000 and 2500 and a global listener at 1800 give
        // 2500.
        long result = Long.MIN_VALUE;
        synchronized (this.payloadListeners) {
            for (int index = 0; index < this.payloadListeners.size(); index++) {
                if (this.payloadListeners.get(index).lastUsage > result) {
                    result = this.payloadListeners.get(index).lastUsage;
                }
            }
        }
        synchronized (this.globalListeners) {
            for (int index = 0; index < this.globalListeners.size(); index++) {
                if (this.globalListeners.get(index).lastUsage > result) {
                    result = this.globalListeners.get(index).lastUsage;
                }
            }
        }
        return result;
    }
    //Section Classes y Interfaces

    protected static class PayloadListener{

        public String raceId;
        protected List<WeakReference<SocketService.OnSubscriptionListener>> listeners;
        public String payload;
        /**
         * Event name from the last socketSubscribe that returned one; null until then.
         */
        public String event;
        /**
         * Epoch milliseconds, set at creation and on each notifyListeners delivery to this group.
         */
        private long lastUsage;

        public PayloadListener(String raceId, String payload, SocketService.OnSubscriptionListener socketListener){
            this.listeners = new LinkedList<>();
            this.payload = payload;
            this.raceId = raceId;
            this.listeners.add(new WeakReference<>(socketListener));
            this.usageTick();
        }

        public void usageTick(){
            this.lastUsage = System.currentTimeMillis();
        }

        public long getLastUsageTime(){
            return this.lastUsage;
        }

        private boolean stringsEquals(String a, String b){
            // Two nulls count as equal, so a null raceId or payload still works as a key.
            return (a == null && b == null) || (a != null && b != null && a.equals(b));
        }

        public boolean sameData(String raceId, String payload) {
            return this.samePayload(payload) && this.sameRaceId(raceId);
        }

        public boolean samePayload(String payload) {
            return stringsEquals(this.payload, payload);
        }

        public boolean sameRaceId(String raceId) {
            return stringsEquals(this.raceId, raceId);
        }

        public boolean containsListener(SocketService.OnSubscriptionListener listener) {
            for (int index = 0; index < this.listeners.size(); index++) {
                // Compares by equals against the referent; a cleared reference yields null and is
                // skipped.
                if (listener.equals(this.listeners.get(index).get())) {
                    return true;
                }
            }
            return false;
        }

        public boolean removeListener(SocketService.OnSubscriptionListener listener) {
            for (int index = 0; index < this.listeners.size(); index++) {
                if (listener.equals(this.listeners.get(index).get())) {
                    // Removes only the first matching entry, leaving the group in place even when
                    // it becomes empty.
                    this.listeners.remove(index);
                    return true;
                }
            }
            return false;
        }

    }

    protected static class CommandListener{

        private WeakReference<SocketService.OnSubscriptionListener> listener;
        private long lastUsage;

        public CommandListener(SocketService.OnSubscriptionListener socketListener){
            this.listener = new WeakReference<>(socketListener);
            this.lastUsage = System.currentTimeMillis();
        }

        public SocketService.OnSubscriptionListener getListener(){
            // Every read counts as usage, including the duplicate checks in globalSubscribe and
            // globalUnsubscribe.
            this.lastUsage = System.currentTimeMillis();
            return this.listener.get();
        }

        public long getLastUsageTime(){
            return this.lastUsage;
        }

    }

    public interface OnConnectionRequiredListener{

        /**
         * Receives the caller's socket and returns the one to use, or null to skip the server
         * call.
         */
        Socket connectionRequiredLister(Socket lastSocket);

    }

}
