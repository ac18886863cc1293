package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("serial")
public class DataAthlete implements Serializable{

	/**
	 * Values the code compares status against; status itself is a free string and may hold other
	 * text.
	 */
	public static final String STATUS_RETIRED = "retired";
	public static final String STATUS_NOTSTARTED = "notstarted";
	public static final String STATUS_FINISHED = "finished";
	public static final String STATUS_DISQUALIFIED = "disqualified";
	public static final String STATUS_RUNNING = "running";

	/** id athlete */
	private String id;
	private String club;
	/** text that acts as description of the athlete current status */
	private String status;
	/** Dorsal number of the current athlete */
	private String dorsal;
	private HashMap<String, Time> times;
	private String startTime;
	/** Chip codes of the current athlete */
	private ArrayList<String> chip;
	/** Contains the last split the athlete has crossed in the race */
	private String last_split_seen;
	private Double distance;
	private String event;
	/** Age group of the current athlete */
	private String category;
	private String name;
	private String surname;
	/** Leader info of the current athlete */
	private Leader leader;
	private String leader_weight;
	/** Gender of the current athlete */
	private String gender;
	/** Gender in teams mode */
	private String gender_type;
	private String color;
	/** Rankings of the current athlete */
	private HashMap<String, Ranking> rankings;
	private String wave;
	private String user_id;
	/** Type of athlete, used to separate elite types */
	private ArrayList<String> team_type;
	private int roomId;
	/** Athlete birthdate */
	private String birthdate;
	private String numberID;

	private boolean featured;

	private HashMap<String,Float> predictive;

	private HashMap<String,String> attributes;

	/** Array listing all the events of an athlete **/
	private AthleteEvents events;

	//getters y setters

	public String getSurname() {
		return surname;
	}
	public void setSurname(String surname) {
		this.surname = surname;
	}
	/**
	 * Never returns null: name null gives "" as the start, and an empty surname adds no trailing
	 * space. Example: name "Ana", surname "" gives "Ana"; name null, surname "Ruiz" gives " Ruiz".
	 */
	public String composeFullName()
	{
		String fullName = "";
		if (name != null) {
			fullName = name;
		}

		if (surname != null && surname.length() > 0) {
			fullName += (" " + surname);
		}
		return fullName;
	}
	public boolean isFeatured() {
		return featured;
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
	 * Unset distance reads as 0, so callers cannot tell a missing distance from a real zero.
	 */
	public double getDistance() {
		if (this.distance==null) {
			return 0;
		} else return this.distance;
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
		return this.name;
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

	public void setBirthdate(String birthday) {
		this.birthdate = birthday;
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

	private String notNull(String val) {
		return (val == null) ? "" : val;
	}

	public HashMap<String,Float> getPredictive() {
		return predictive;
	}

	public void setPredictive(HashMap<String,Float> predictive) {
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
	 * Method to digest the events array into the flattened model for the root athlete
	 * @param event flattening by event key
	 * @return true if an event was flattened (the first one when the key is not found)
	 */
	public boolean flattenEvent(String event) {
		AthleteEvent selectedEvent = null;
		// A null key or null events leaves selectedEvent null, which makes the private overload
		// fall back to the first event.
		if (event != null && events != null) {
			for (AthleteEvent anEvent : events) {
				// Exact, case-sensitive match on the event key; the first match wins when keys
				// repeat.
				if (event.equals(anEvent.getEvent())) {
					selectedEvent = anEvent;
					break;
				}
			}
		}
		return flattenEvent(selectedEvent);
	}

	/**
	 * Method to digest the events array into the flattened model for the root athlete
	 * @param pos flattening by position
	 * @return true if an event was flattened (the first one when the position is not usable)
	 */
	public boolean flattenEvent(int pos) {
		AthleteEvent selectedEvent = null;
		// A position outside the events leaves selectedEvent null, so the first event is used.
		if (pos >= 0 && events != null && pos < events.size()) {
			selectedEvent = events.get(pos);
		}
		return flattenEvent(selectedEvent);
	}

	/**
	 * Flatten the event data into the root object
	 * @param selectedEvent a filtered Athlete object for a single given event
	 * @return true is found, false otherwise
	 */
	private boolean flattenEvent(AthleteEvent selectedEvent) {
		// Fallback to the first event whenever nothing matched; false comes back only when events
		// is null or empty.
		if (selectedEvent == null && events != null && events.size() > 0) {
			selectedEvent = events.get(0);
		}

		if (selectedEvent != null) {
			// Each field is overwritten with the event's value even when that value is null, so
			// earlier root data is lost. The lists and maps are shared with the event, not copied.
			category = selectedEvent.getCategory();
			chip = selectedEvent.getChip();
			distance = selectedEvent.getDistance();
			dorsal = selectedEvent.getDorsal();
			event = selectedEvent.getEvent();
			last_split_seen = selectedEvent.getLast_split_seen();
			leader = selectedEvent.getLeader();
			predictive = selectedEvent.getPredictive();
			rankings = selectedEvent.getRankings();
			startTime = selectedEvent.getStartTime();
			status = selectedEvent.getStatus();
			times = selectedEvent.getTimes();
			wave = selectedEvent.getWave();
			return true;
		} else {
			return false;
		}
	}
}
