package com.allefen.core_sportmaniacs.model.rankingnew;

import android.net.Uri;

import java.io.Serializable;
import java.util.List;

/**
 * A ranking of the new rankings API: as a descriptor (family, type, split, fields) in a
 * RankingResponseNew, and with its rows (data) when fetched by URI.
 */
public class RankingDataNew {

    private String family;
    private String type;
    private String typeValue;
    private String split;
    /**
     * A primitive, so it reads 0 when never set.
     */
    private int amount;
    private List<Field> fields;
    private List<DataItem> data;
    private Resources resources;

    public String getFamily() {
        return family;
    }

    public String getType() {
        return type;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public String getSplit() {
        return split;
    }

    public int getAmount() {
        return amount;
    }

    public List<Field> getFields() {
        return fields;
    }

    public List<DataItem> getData() {
        return data;
    }

    public Resources getResources() {
        return resources;
    }

    /**
     * Where the ranking's rows are stored: a URI with the placeholder "{event}" for the event name.
     */
    public static class Resources {
        private String uri;

        /**
         * Replaces every "{event}" with the name encoded by Uri.encode, e.g. "Half Marathon"
         * becomes "Half%20Marathon"; a null uri throws.
         */
        public String getEncodedUri(String eventName) {
            return uri.replace("{event}", Uri.encode(eventName));
        }
    }

    /**
     * A column of the ranking.
     */
    public static class Field implements Serializable {
    }

    /**
     * A row of the ranking: one participant (or team) and its values.
     */
    public static class DataItem {

        private String participantId;
        private String teamId;
        private String formatedDorsal;
        private String formatedFullName;
        private List<DataDetail> data;
        /**
         * transient keeps this display state out of serialized forms; a new or parsed row starts
         * folded (false).
         */
        private transient boolean expanded;

        public String getParticipantId() {
            return participantId;
        }

        public String getTeamId() {
            return teamId;
        }

        public String getFormatedDorsal() {
            return formatedDorsal;
        }

        public String getFormatedFullName() {
            return formatedFullName;
        }

        public List<DataDetail> getData() {
            return data;
        }

        /** Whether the row shows its values unfolded in the list. */
        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }

    /**
     * One value of a row.
     */
    public static class DataDetail {

        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
