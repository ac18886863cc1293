package com.allefen.core_copernico.model;

import java.util.List;

/**
 * Answer of the streams service for one competition: {"data": {"streams": [...]}}.
 */
public class CompetitionResponse {

    /**
     * Both data and its streams may be null when missing from the answer, so check each before
     * reading.
     */
    private Competition data;

    public Competition getData() {
        return data;
    }

    public static class Competition {

        private List<Stream> streams;

        public List<Stream> getStreams() {
            return streams;
        }
    }
}
