package com.allefen.core_copernico.handler.athleteLocation;

import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;

/**
 * Works out where an athlete goes from the results timed so far.
 */
public class AthleteLocationHandler implements IAthleteLocationHandler {

    private final AthleteLocationService athleteLocationService;
    private final AthleteService athleteService;

    public AthleteLocationHandler(AthleteLocationService athleteLocationService, AthleteService athleteService) {
        this.athleteLocationService = athleteLocationService;
        this.athleteService = athleteService;
    }

    /**
     * The pace (seconds per metre) of the athlete's latest timed passing, the one with the longest
     * net time, turned into a speed; before any passing the leader's pace counts. The same speed
     * stands for every split ahead, whichever was seen last.
     */
    @Override
    public double getSpeedBasedOnSplits(DataAthlete data, String lastSeenSplitName) {
        // Null data gives 0, the "unknown" value.
        if (data == null) {
            return 0;
        }
        double pace = 0;
        // Starting at -1 lets a passing with a net time of 0 still count.
        long latest = -1;
        if (data.getRankings() != null) {
            for (Ranking ranking : data.getRankings().values()) {
                // Passings without a net time or with a non-positive average are skipped, so 1 /
                // pace never divides by zero. On equal net times the first one met is kept, and
                // HashMap order is unspecified.
                if (ranking.getNet() != null && ranking.getNet() > latest && ranking.getAverage() > 0) {
                    latest = ranking.getNet();
                    pace = ranking.getAverage();
                }
            }
        }
        // The leader's pace is used only when no ranking gave one.
        if (pace == 0 && data.getLeader() != null) {
            pace = data.getLeader().getAverage();
        }
        // For example, a pace of 0.25 s/m gives 4 m/s, and a pace of 0 gives 0.
        return pace > 0 ? 1 / pace : 0;
    }
}
