package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * An athlete's result at one interval: times in ms (rawTime is the passing's epoch ms), pace in
 * seconds per metre and the positions, gross and net.
 */
public class Ranking implements Serializable {

    private String id;
    private String location;
    /**
     * time, net and rawTime are boxed and can be null, so check them before any arithmetic.
     */
    private Long time;
    private Long net;
    private Long rawTime;
    private double average;
    /**
     * Positions without the Net suffix are gross and those with it are net; any that were never
     * set read 0.
     */
    private int pos;
    private int posCat;
    private int posGen;
    private double posNet;
    private int posCatNet;
    private int posGenNet;

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public Long getTime() {
        return time;
    }

    public Long getNet() {
        return net;
    }

    public Long getRawTime() {
        return rawTime;
    }

    public double getAverage() {
        return average;
    }

    public int getPos() {
        return pos;
    }

    public int getPosCat() {
        return posCat;
    }

    public int getPosGen() {
        return posGen;
    }

    public double getPosNet() {
        return posNet;
    }

    public int getPosCatNet() {
        return posCatNet;
    }

    public int getPosGenNet() {
        return posGenNet;
    }
}
