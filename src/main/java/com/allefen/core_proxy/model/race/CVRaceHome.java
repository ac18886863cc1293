package com.allefen.core_proxy.model.race;

import java.util.ArrayList;

/**
 * The option buttons the proxy API gives for a race's home.
 */
public class CVRaceHome extends ArrayList<CVButtonDescription> {
}
