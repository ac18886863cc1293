/*
 * Carries the race leader's identity, position counters, times, average and weight as a
 * serializable bean with getters and setters. Gson maps the JSON flag "new" onto mNew.
 * composeFullName builds a display name by the same rule DataAthlete uses. The fields are
 * protected, so subclasses can reach them directly.
 */
package com.allefen.core_sportmaniacs.model.athleteCop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Leader implements Serializable {
    /**
     * "new" is a Java keyword and cannot name a field, so Gson maps that JSON key onto mNew.
     */
    @SerializedName("new")
    protected Boolean mNew;
    protected double average;
    protected String club;
    protected String dorsal;
    protected String id;
    protected String name;
    protected String surname;
    protected String split;
    /**
     * Positions are primitives and default to 0 when never set, so a 0 cannot be told apart from a
     * missing position.
     */
    protected int pos;
    protected int posCat;
    protected int posGen;
    protected int posGenNet;
    protected int posCatNet;
    protected double posNet;
    /**
     * Boxed like rawTime, so an absent time stays null; callers unboxing getTime() must handle
     * that.
     */
    protected Long time;
    protected float weight;
    protected Long rawTime;

    public int getPosGen() {
        return posGen;
    }

    public void setPosGen(int posGen) {
        this.posGen = posGen;
    }

    public int getPosCat() {
        return posCat;
    }

    public void setPosCat(int posCat) {
        this.posCat = posCat;
    }

    public double getPosNet() {
        return posNet;
    }

    public void setPosNet(double posNet) {
        this.posNet = posNet;
    }

    public int getPosGenNet() {
        return posGenNet;
    }

    public void setPosGenNet(int posGenNet) {
        this.posGenNet = posGenNet;
    }

    public int getPosCatNet() {
        return posCatNet;
    }

    public void setPosCatNet(int posCatNet) {
        this.posCatNet = posCatNet;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public double getAverage() {
        return average;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getDorsal() {
        return dorsal;
    }

    public void setDorsal(String dorsal) {
        this.dorsal = dorsal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public String composeFullName() {
        // A null name becomes empty, and the surname is appended after one space only when it is
        // non-empty; for example, name "A" and surname "B" give "A B".
        String fullName = name == null ? "" : name;
        if (surname != null && surname.length() > 0) {
            fullName += " " + surname;
        }
        return fullName;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getClub() {
        return club;
    }

    public void setClub(String club) {
        this.club = club;
    }

    /**
     * Boxed, so it is null when no value was ever set.
     */
    public Boolean getmNew() {
        return mNew;
    }

    public void setmNew(Boolean aNew) {
        this.mNew = aNew;
    }

    public String getSplit() {
        return split;
    }

    public void setSplit(String split) {
        this.split = split;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public Long getRawTime() {
        return rawTime;
    }

    public void setRawTime(Long rawTime) {
        this.rawTime = rawTime;
    }
}
