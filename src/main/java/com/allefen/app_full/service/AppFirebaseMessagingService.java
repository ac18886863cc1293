package com.allefen.app_full.service;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * The app's push messaging service; LAST_TOKEN is the latest messaging token of this device.
 */
public class AppFirebaseMessagingService extends FirebaseMessagingService {

    public static String LAST_TOKEN;
}
