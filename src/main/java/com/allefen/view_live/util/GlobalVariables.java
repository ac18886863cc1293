package com.allefen.view_live.util;

/**
 * The live race being followed: its Copernico id, the selected event's name and position.
 */
public class GlobalVariables {

    /**
     * These are shared mutable state written by the live activities, and stay null or 0 until a
     * live screen sets them.
     */
    public static String race;
    public static String event;
    public static int posEvent;
}
