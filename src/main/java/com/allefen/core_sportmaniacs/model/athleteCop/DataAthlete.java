/*
 * Holds one athlete's race data as mutable, serializable fields with getters and setters, next to
 * a list of per-event entries. The flattenEvent overloads choose one AthleteEvent, either by event
 * name or by index. When that choice fails they use the first entry instead, and they copy its
 * race-specific values onto the top-level fields, so callers can read the chosen event through the
 * ordinary getters. That copy leaves the personal fields alone: name, surname, club, gender,
 * birthdate and the like. composeFullName and getDistance return an empty string and 0 where a
 * value is missing, instead of null.
 */
package com.allefen.core_sportmaniacs.model.athleteCop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DataAthlete implements Serializable {


    private String category;
    /**
     * Boxed so an unset distance stays null; getDistance reports it as 0.
     */
    private Double distance;
    private Leader leader;
    private String status;
    private ArrayList<String> chip;
    private String gender;
    private String wave;
    private String last_split_seen;
    private HashMap<String, String> attributes;
    private HashMap<String, Float> predictive;
    private String startTime;
    private String event;
    private String surname;
    private String name;
    private String gender_type;
    /**
     * Primitive, so it reads 0 until setRoomId is called.
     */
    private int roomId;
    private String club;
    private ArrayList<String> team_type;
    private String leader_weight;
    /**
     * Per-event entries; flattenEvent copies one of them over category, chip, distance and the
     * other race fields of this class.
     */
    private AthleteEvents events;
    private boolean featured;
    private HashMap<String, Ranking> rankings;
    private String color;
    private HashMap<String, Time> times;
    private String user_id;
    private String dorsal;
    private String id;

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    /**
     * Joins name and surname with one space. Name "A" with surname "B" gives "A B"; with a null or
     * empty surname it gives "A"; both null give ""; a null name with surname "B" gives " B" with
     * a leading space.
     */
    public String composeFullName() {
        String fullName = notNull(name);
        if (surname != null && surname.length() > 0) {
            fullName += " " + surname;
        }
        return fullName;
    }

    public boolean isFeatured() {
        return this.featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String birthdate;
    private String numberID;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getGender_type() {
        return gender_type;
    }

    public void setGender_type(String gender_type) {
        this.gender_type = gender_type;
    }

    /**
     * Unboxes here, so a null distance returns 0 rather than throwing; a real distance of 0 and a
     * missing one look the same to callers.
     */
    public double getDistance() {
        return distance == null ? 0 : distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Leader getLeader() {
        return leader;
    }

    public void setLeader(Leader leader) {
        this.leader = leader;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public ArrayList<String> getChip() {
        return chip;
    }

    public void setChip(ArrayList<String> chip) {
        this.chip = chip;
    }

    public String getLeader_weight() {
        return leader_weight;
    }

    public void setLeader_weight(String leader_weight) {
        this.leader_weight = leader_weight;
    }

    public ArrayList<String> getTeam_type() {
        return team_type;
    }

    public void setTeam_type(ArrayList<String> team_type) {
        this.team_type = team_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public HashMap<String, Ranking> getRankings() {
        return rankings;
    }

    public void setRankings(HashMap<String, Ranking> rankings) {
        this.rankings = rankings;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getClub() {
        return club;
    }

    public void setClub(String club) {
        this.club = club;
    }

    public String getWave() {
        return wave;
    }

    public void setWave(String wave) {
        this.wave = wave;
    }

    public String getDorsal() {
        return dorsal;
    }

    public void setDorsal(String dorsal) {
        this.dorsal = dorsal;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getLast_split_seen() {
        return last_split_seen;
    }

    public void setLast_split_seen(String last_split_seen) {
        this.last_split_seen = last_split_seen;
    }

    public HashMap<String, Time> getTimes() {
        return times;
    }

    public void setTimes(HashMap<String, Time> times) {
        this.times = times;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getNumberID() {
        return numberID;
    }

    public void setNumberID(String numberID) {
        this.numberID = numberID;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * Keeps the concatenation in composeFullName from producing the text "null".
     */
    private String notNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Expected values of status. Status comes from setStatus or from the event copied by
     * flattenEvent, and nothing in this class checks it against these constants.
     */
    public static final String STATUS_NOTSTARTED = "notstarted";
    public static final String STATUS_RUNNING = "running";
    public static final String STATUS_FINISHED = "finished";
    public static final String STATUS_DISQUALIFIED = "disqualified";
    public static final String STATUS_RETIRED = "retired";

    public HashMap<String, Float> getPredictive() {
        return predictive;
    }

    public void setPredictive(HashMap<String, Float> predictive) {
        this.predictive = predictive;
    }

    public HashMap<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(HashMap<String, String> attributes) {
        this.attributes = attributes;
    }

    public AthleteEvents getEvents() {
        return events;
    }

    public void setEvents(AthleteEvents events) {
        this.events = events;
    }

    /**
     * Picks the first event whose name equals the argument and returns whether any event was
     * copied. A null name, a null list or no match leaves the choice empty, so the first entry is
     * copied instead; asking for an absent name with two events copies events.get(0) and still
     * returns true.
     */
    public boolean flattenEvent(String event) {
        AthleteEvent flattenEvent = null;
        if (event != null && events != null) {
            for (AthleteEvent e: events) {
                // Calling equals on the non-null argument means entries with a null event name
                // just fail to match.
                if (event.equals(e.getEvent())) {
                    flattenEvent = e;
                    break;
                }
            }
        }
        return flattenEvent(flattenEvent);
    }

    /**
     * Looks up index i; when i is outside the events, the first event is used.
     */
    public boolean flattenEvent(int i) {
        AthleteEvent flattenEvent = null;
        // Rejects negative indexes, a null list and any i at or beyond the size; for example, i =
        // 2 with two events leaves the choice empty.
        if (i >= 0 && events != null && i < events.size()) {
            flattenEvent = events.get(i);
        }
        return flattenEvent(flattenEvent);
    }

    /**
     * Copies the data of the given event (or the first event when none is given) into this athlete.
     */
    private boolean flattenEvent(AthleteEvent flattenEvent) {
        // Falls back to the first entry. With a null or empty list no event exists, so false is
        // returned before any field changes.
        if (flattenEvent == null && events != null && events.size() > 0) {
            flattenEvent = events.get(0);
        }
        if (flattenEvent == null) {
            return false;
        }

        // Each race field is overwritten with whatever the event holds, nulls included, so values
        // from an earlier flattened event do not survive.
        category = flattenEvent.getCategory();
        chip = flattenEvent.getChip();
        distance = flattenEvent.getDistance();
        dorsal = flattenEvent.getDorsal();
        event = flattenEvent.getEvent();
        last_split_seen = flattenEvent.getLast_split_seen();
        leader = flattenEvent.getLeader();
        predictive = flattenEvent.getPredictive();
        rankings = flattenEvent.getRankings();
        startTime = flattenEvent.getStartTime();
        status = flattenEvent.getStatus();
        times = flattenEvent.getTimes();
        wave = flattenEvent.getWave();

        return true;
    }

}
