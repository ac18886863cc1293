package com.allefen.view_commons.model;

import java.io.Serializable;

/**
 * The app's user section of the profile settings.
 */
public class AppUser implements Serializable {
}
