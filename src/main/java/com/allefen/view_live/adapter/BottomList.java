package com.allefen.view_live.adapter;

/**
 * The bottom-sheet list of view_commons, under the name view_live uses.
 */
public class BottomList extends com.allefen.view_commons.adapter.BottomList {
}
