/*
 * One athlete of an event, kept with snake_case field names as they come in the API's JSON. The
 * nested Category and Meta hold the category and finish result. DiplomaInfo, UserPhoto and the
 * AthleteSplit list carry the diploma, the photo and the split times. The class implements
 * Serializable, so every field type that is not transient must also be Serializable for Java
 * serialization of an Athlete to work. That is why Category and Meta implement it too.
 */
package com.allefen.core_sportmaniacs.model.athlete;

import com.allefen.core_sportmaniacs.model.diploma.DiplomaInfo;
import com.allefen.core_sportmaniacs.model.user.UserPhoto;

import java.io.Serializable;
import java.util.List;

/**
 * An athlete of an event as the Sportmaniacs API sends it.
 */
public class Athlete implements Serializable {

    private String dorsal;
    private String complete_name;
    private String club;
    /**
     * These booleans are primitives and default to false. A flag missing from the data therefore
     * cannot be told apart from false.
     */
    private boolean raceCompetitive;
    private boolean raceMultiDiscipline;
    private boolean finisher;
    private UserPhoto user_photo;
    /**
     * This is the nested Athlete.Category, which has only a name. It is not the key/value Category
     * in the model package.
     */
    private Category category;
    private Meta meta;
    private DiplomaInfo diploma;
    private List<AthleteSplit> splits;

    public String getDorsal() {
        return dorsal;
    }

    public String getComplete_name() {
        return complete_name;
    }

    public String getClub() {
        return club;
    }

    public boolean isRaceCompetitive() {
        return raceCompetitive;
    }

    public boolean isRaceMultiDiscipline() {
        return raceMultiDiscipline;
    }

    public boolean isFinisher() {
        return finisher;
    }

    public UserPhoto getUser_photo() {
        return user_photo;
    }

    public Category getCategory() {
        return category;
    }

    public Meta getMeta() {
        return meta;
    }

    public DiplomaInfo getDiploma() {
        return diploma;
    }

    /**
     * The athlete's times at each split, in race order.
     */
    public List<AthleteSplit> getSplits() {
        return splits;
    }

    /**
     * The athlete's category in the event.
     */
    public static class Category implements Serializable {

        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * The athlete's result at the finish: positions, official time and average pace.
     */
    public static class Meta implements Serializable {

        /**
         * Positions and times are kept as Strings, as sent. Sorting or comparing them as numbers
         * needs parsing first.
         */
        private String overallPosition;
        private String splitTime;
        private String categoryPosition;
        private String genderPosition;
        private String average;

        public String getOverallPosition() {
            return overallPosition;
        }

        public String getSplitTime() {
            return splitTime;
        }

        public String getCategoryPosition() {
            return categoryPosition;
        }

        public String getGenderPosition() {
            return genderPosition;
        }

        public String getAverage() {
            return average;
        }
    }
}
