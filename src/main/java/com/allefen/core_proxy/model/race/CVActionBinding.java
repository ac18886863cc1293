package com.allefen.core_proxy.model.race;

import java.io.Serializable;

/**
 * What a user must do before an action of a race is allowed (e.g. pay for it); null when the action
 * is allowed as it is.
 */
public class CVActionBinding implements Serializable {
}
