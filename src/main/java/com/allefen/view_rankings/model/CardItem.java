/*
 * Holds the data for one ranking card as plain serializable state: a family name with a position
 * inside it, event, type, subtype, ranking id, split name, a list of ranking fields, a gender and
 * an ammount count. The single constructor fills every field, and each field has a plain getter
 * and setter with no checks.
 */
package com.allefen.view_rankings.model;

import com.allefen.core_sportmaniacs.model.rankingnew.RankingDataNew;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class implements Serializable, writing a CardItem also writes its fields list, so
 * that list and its elements have to be serializable at that moment or serialization fails.
 */
public class CardItem implements Serializable {
    private String family;
    private int familyPos;
    private String event;
    private String type;
    private String subtype;
    private String rankingId;
    private String splitName;
    /**
     * This field has no access modifier, so classes in the same package can read and replace the
     * list directly without going through the setter.
     */
    List<RankingDataNew.Field> fields;
    private String cardGender;
    private int ammount;

    /**
     * Arguments are stored as given, with no null or range checks. The fields list is kept by
     * reference, so later changes the caller makes to that list show up in this card.
     */
    public CardItem(String family, int familyPos, String event, String type, String subtype, String rankingId, String splitName, List<RankingDataNew.Field> fields, String cardGender, int ammount){
        this.family = family;
        this.familyPos = familyPos;
        this.event = event;
        this.type = type;
        this.subtype = subtype;
        this.rankingId = rankingId;
        this.splitName = splitName;
        this.fields = fields;
        this.cardGender = cardGender;
        this.ammount = ammount;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getRankingId() {
        return rankingId;
    }

    public void setRankingId(String rankingId) {
        this.rankingId = rankingId;
    }

    public String getSplitName() {
        return splitName;
    }

    public void setSplitName(String splitName) {
        this.splitName = splitName;
    }

    public List<RankingDataNew.Field> getFields() {
        return fields;
    }

    public void setFields(List<RankingDataNew.Field> fields) {
        this.fields = fields;
    }

    public int getFamilyPos() {
        return familyPos;
    }

    public void setFamilyPos(int familyPos) {
        this.familyPos = familyPos;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getCardGender() {
        return cardGender;
    }

    public void setCardGender(String cardGender) {
        this.cardGender = cardGender;
    }
    public int getAmmount() {
        return ammount;
    }

    public void setAmmount(int ammount) {
        this.ammount = ammount;
    }
}
