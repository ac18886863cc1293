/*
 * Holds a race's serializable data and answers questions about one event, picked by its index in
 * the events list or by its name. Event start times come as strings parsed through DateUtil, while
 * each wave's time is a string parsed as epoch milliseconds and checked together with its started
 * flag. Most query methods catch any exception and return a fallback value (false, null, "0" or
 * 0), so a missing events list, a bad index or an unparsable time never reaches the caller.
 */
package com.allefen.core_copernico.model;

import android.util.Log;

import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_copernico.service.race.RaceServiceImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

@SuppressWarnings("serial")
public class DataRace implements Serializable{

	/** Code of the current race */
	private String id;
	/** Name of the current race */
	private String name;
	private ArrayList<Event> events;
	private ArrayList<Speaker> speakers;
	private Config config;
	private Boolean finished;
	private Long athletes;
	private String idRace;
	private ArrayList<Video> videos;
	private String competitionId;
	private Twitter twitter;
	private Boolean hasTeams;
	private String hasLaps;
	private String mode;
	private String timezone;
	private String timezoneOrig;
	private Emergency emergency;
	private ExternalAthletePhotoService externalAthletePhotoService;
	
	public String getCompetitionId() {
		return competitionId;
	}

	public void setCompetitionId(String competitionId) {
		this.competitionId = competitionId;
	}

	public Boolean getHasTeams() {
		return hasTeams;
	}

	public void setHasTeams(Boolean hasTeams) {
		this.hasTeams = hasTeams;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public Twitter getTwitter() {
		return twitter;
	}

	public void setTwitter(Twitter twitter) {
		this.twitter = twitter;
	}

	public String getHasLaps() {
		return hasLaps;
	}

	public void setHasLaps(String hasLaps) {
		this.hasLaps = hasLaps;
	}

	public ArrayList<Video> getVideos() {
		return videos;
	}

	public void setVideos(ArrayList<Video> videos) {
		this.videos = videos;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Config getConfig() {
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	public ArrayList<Event> getEvents() {
		return events;
	}

	public void setEvents(ArrayList<Event> events) {
		this.events = events;
	}

	public ArrayList<Speaker> getSpeakers() {
		return this.speakers;
	}

	public void setSpeakers(ArrayList<Speaker> speakers) {
		this.speakers = speakers;
	}

	public Boolean getFinished() {
		return finished;
	}

	public void setFinished(Boolean finished) {
		this.finished = finished;
	}

	public Long getAthletes() {
		return athletes;
	}

	public void setAthletes(Long athletes) {
		this.athletes = athletes;
	}

	public String getIdRace() {
		return idRace;
	}

	public void setIdRace(String idRace) {
		this.idRace = idRace;
	}

	public String getTimezoneOrig() {
		return timezoneOrig;
	}

	public void setTimezoneOrig(String timezoneOrig) {
		this.timezoneOrig = timezoneOrig;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public Emergency getEmergency() {
		return emergency;
	}

	public void setEmergency(Emergency emergency) {
		this.emergency = emergency;
	}

	/**
	 * Compares the later of the event start and the earliest wave's time (used only when that wave
	 * is started) with the current UTC time. If that moment is not yet past, any started wave
	 * still counts as begun. Example: event start 10:00, earliest wave started at 10:15, now 10:10
	 * gives 10:15, which is not past, but the started wave makes the result true.
	 */
	public boolean hasBegun(int posEvent) {
		try {
			Calendar calRace = DateUtil.getCalFromDate(getEvents().get(posEvent).getStartTime());
			Wave firstWave = getFirstWave(posEvent);

			Calendar calWaves = null;
			//We take the first wave (if exists) to check if race has begun
			if (firstWave != null && firstWave.isStarted()) {
				Calendar waveStart = Calendar.getInstance();
				waveStart.setTimeZone(TimeZone.getTimeZone("UTC"));
				try {
					// An unparsable wave time leaves calWaves null, so only the event start is
					// compared.
					waveStart.setTimeInMillis(Long.parseLong(firstWave.getTime()));
					calWaves = waveStart;
				} catch(Exception e){
					//ignore it
				}
			}
			Calendar calFinal = calRace;
			//Check the next date: such between race start and wave start
			if (calWaves != null && calWaves.after(calFinal)) {
				calFinal = calWaves;
			}
			Calendar calNow = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			boolean hasTime = calFinal.before(calNow);
			//Check if anyone has started.
			if (!hasTime) {
				// A null waves list throws here only when the time check failed, and the outer
				// catch then returns false.
				for (Wave wave: getEvents().get(posEvent).getWaves()) {
					if (wave.isStarted()) {
						hasTime = true;
						break;
					}

				}
			}
			return hasTime;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean hasEnded(int posEvent) {
		try {
			// Boolean.TRUE.equals makes a null finished flag count as not ended, and a bad index
			// is swallowed into false.
			if (Boolean.TRUE.equals(getEvents().get(posEvent).getFinished())) {
				return true;
			}
		} catch (Exception e) {
			//No finished
		}
		return false;
	}

	public boolean hasWaves(int posEvent) {
		try {
			return getEvents().get(posEvent).getWaves() != null && getEvents().get(posEvent).getWaves().size() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean hasStartedWaves(int posEvent) {
		try {
			for (Wave wave: getEvents().get(posEvent).getWaves()) {
				if (wave.isStarted()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Picks the wave with the smallest parsed time, started or not; an empty list gives null, and
	 * a single unparsable time or a null waves list aborts the whole search with null.
	 */
	public Wave getFirstWave(int posEvent){
		try{
			long dateLong=0;
			Wave firstwave=null;
			for (Wave wave: getEvents().get(posEvent).getWaves()) {
				long waveTime = Long.parseLong(wave.getTime());
				if (firstwave==null || waveTime<dateLong) {
					firstwave=wave;
					dateLong=waveTime;
				}
			}
			return firstwave;
		} catch(Exception e){
			Log.e(RaceServiceImpl.class.toString(), "No waves");
		}
		return null;
	}

	public String getRaceStartTimeLong(int posEvent) {
		try {
			return getEvents().get(posEvent).getStartTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0";
	}

	/**
	 * Looks for a case-insensitive name match first and only then uses posEvent as a fallback. It
	 * returns 0 when neither finds an event, or when an event with a null name throws during the
	 * search.
	 */
	public long getRaceStartedTime(String eventName,int posEvent) {
		try {
			for (Event event: getEvents()) {
				if (event.getName().equalsIgnoreCase(eventName)) {
					return getStartedTimeFromEvent(event);
				}
			}
			if (posEvent >= 0 && posEvent < getEvents().size()) {
				return getStartedTimeFromEvent(getEvents().get(posEvent));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * Returns the smallest time among started waves, treating an unparsable time as Long.MAX_VALUE
	 * so it can never win. Example: started waves at 1000 and 800 and an unstarted one at 500 give
	 * 800. With no usable started wave the sentinel stays and 0 is returned; a null waves list
	 * throws to the caller, which catches it.
	 */
	private long getStartedTimeFromEvent(Event event) {
		long timeMin = Long.MAX_VALUE;
		for (Wave wave: event.getWaves()) {
			if (!wave.isStarted()) continue;
			long waveTime;
			try {
				waveTime = Long.parseLong(wave.getTime());
			} catch(Exception e)  {
				Log.d(RaceServiceImpl.class.toString(), "Error parsing wave time");
				waveTime=Long.MAX_VALUE;
			}
			if (waveTime < timeMin) timeMin = waveTime;
		}
		if (timeMin==Long.MAX_VALUE) return 0;
		else return timeMin;
	}

	/**
	 * Same name-then-position lookup as getRaceStartedTime, but it returns the event's own start
	 * time string, and "0" on failure.
	 */
	public String getRaceStartTimeLongByName(String eventName, int eventPos) {
		try {
			for (Event event: getEvents()) {
				if (event.getName().equalsIgnoreCase(eventName)) {
					return event.getStartTime();
				}
			}
			//If not found we return the event by position
			return getRaceStartTimeLong(eventPos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0";
	}

	/**
	 * Gives null when the index is bad or DateUtil throws on the start time string.
	 */
	public Calendar getRaceStartTime(int posEvent) {
		try {
			return DateUtil.getCalFromDate(getEvents().get(posEvent).getStartTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Same minimum search as getStartedTimeFromEvent, but it works by position only and reports
	 * "no started wave" as null instead of 0.
	 */
	public Calendar getRaceStartedTime(int posEvent) {
		try {
			long timeMin = Long.MAX_VALUE;
			for (Wave wave: getEvents().get(posEvent).getWaves()) {
				if (!wave.isStarted()) continue;
				long waveTime;
				try {
					waveTime = Long.parseLong(wave.getTime());
				} catch(Exception e)  {
					Log.d(RaceServiceImpl.class.toString(), "Error parsing wave time");
					waveTime=Long.MAX_VALUE;
				}
				if (waveTime < timeMin) timeMin = waveTime;
			}
			if (timeMin==Long.MAX_VALUE) return null;
			Calendar start = Calendar.getInstance();
			start.setTimeInMillis(timeMin);
			return start;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Method to check if current race config has legs
	 *
	 * @return true if race has legs
	 */
	public boolean haveLegs(int posEvent) {
		// The order of the conjuncts matters: each check guards the get call after it, so a
		// missing id, events list, intervals list or first-interval leg gives false instead of an
		// exception. Only the first interval's leg name is examined.
		return hasDataRace()
				&& this.getEvents() != null
				&& this.getEvents().size() > posEvent
				&& this.getEvents().get(posEvent).getIntervals() != null
				&& posEvent < this.getEvents().size() && this.getEvents().get(posEvent).getIntervals().size() > 0
				&& this.getEvents().get(posEvent).getIntervals().get(0).getLeg() != null
				&& this.getEvents().get(posEvent).getIntervals().get(0).getLeg().getName() != null;
	}

	/**
	 * Checks if race is ok
	 *
	 * @return true if the race has an id
	 */
	public boolean hasDataRace() {
		// The other checks rely on this to see whether race data was loaded at all.
		return this.getId() != null;
	}

	/**
	 * A video counts only when its visible flag is exactly TRUE; -1 means no list, an empty list
	 * or no visible video.
	 */
	public int getPosFirstVideoVisible(){
		if(this.getVideos() != null && this.getVideos().size() > 0){
			for(int i = 0; i < this.getVideos().size(); i++){
				if(Boolean.TRUE.equals(this.getVideos().get(i).getVisible())){
					return i;
				}
			}
		}
		return -1;

	}

	/**
	 * Runs the per-event check on every index, so a single begun event makes the whole race count
	 * as begun; a null list gives false.
	 */
	public boolean hasBegun(){
		if (events!=null) {
			for (int i=0;i<events.size();i++) {
				if (hasBegun(i)) return true;
			}
		}
		return false;
	}

	public ExternalAthletePhotoService getExternalAthletePhotoService() {
		return externalAthletePhotoService;
	}

	public void setExternalAthletePhotoService(
			ExternalAthletePhotoService externalAthletePhotoService) {
		this.externalAthletePhotoService = externalAthletePhotoService;
	}
}
