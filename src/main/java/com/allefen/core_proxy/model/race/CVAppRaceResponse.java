package com.allefen.core_proxy.model.race;

import java.io.Serializable;

/**
 * The proxy API's answer for one race: the race and where it is followed live.
 */
public class CVAppRaceResponse implements Serializable {

    /**
     * Nothing guards a missing level, so getData().getLive().getCopernico().getId() throws if any
     * level is null; check each level in turn.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        private CVRace race;
        private Live live;

        public CVRace getRace() {
            return race;
        }

        public Live getLive() {
            return live;
        }
    }

    public static class Live implements Serializable {

        private Copernico copernico;

        public Copernico getCopernico() {
            return copernico;
        }
    }

    /** The race in the Copernico live API. */
    public static class Copernico implements Serializable {

        private String id;

        public String getId() {
            return id;
        }
    }
}
