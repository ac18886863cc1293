package com.allefen.core_sportmaniacs.model.athlete;

import java.io.Serializable;

/**
 * The athlete's pass at one split: its name, time and the video of the pass when there is one.
 */
public class AthleteSplit implements Serializable {

    private String split_name;
    private String time;
    /**
     * A long: 1 h 2 min 3 s after the start is 3,723,000 ms.
     */
    private long splitTimeInMs;
    private String videoRepeat;

    public String getSplit_name() {
        return split_name;
    }

    public String getTime() {
        return time;
    }

    /**
     * The split time from the event's start, in milliseconds.
     */
    public long getSplitTimeInMs() {
        return splitTimeInMs;
    }

    public String getVideoRepeat() {
        return videoRepeat;
    }
}
