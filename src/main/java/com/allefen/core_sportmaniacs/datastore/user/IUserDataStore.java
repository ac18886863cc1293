/*
 * The user's account operations: login, registration, profile update, profile and race photo
 * uploads, password recovery and change, and token validation. It also covers per-race athlete
 * prompts, the chosen action binding and the leads prompt. Most calls answer through a
 * DefaultCallback. Three do not: loginBounced and saveProfileImageBounce take a result already
 * obtained, and clearLoggedUserAndPreferences returns nothing.
 */
package com.allefen.core_sportmaniacs.datastore.user;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ChangePasswordCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ChangePasswordResponse;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.PhotoUserCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RacePhotoCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RecoveryPasswordCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RegisterCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ResponseSavePhoto;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.TokenCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.UpdateCredentials;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.ResponseUpdate;
import com.allefen.core_sportmaniacs.model.user.User;

/**
 * The user's account and the answers the user gave; results arrive through the callbacks.
 */
public interface IUserDataStore {

    void login(Credentials credentials, DefaultCallback<ResponseLogin> callback);

    void loginBounced(Credentials credentials, ResponseLogin entity);

    void register(RegisterCredentials credentials, String language, DefaultCallback<ResponseLogin> callback);

    /**
     * Besides the fields to change, the update carries the user's nick name and an event name.
     */
    void updateUser(UpdateCredentials credentials, DefaultCallback<ResponseUpdate> callback, String nickName, String eventName);

    void saveProfileImage(PhotoUserCredentials credentials, DefaultCallback<ResponseSavePhoto> callback, String nickName);

    void saveProfileImageBounce(PhotoUserCredentials credentials, String nickName, ResponseSavePhoto entity);

    void saveRaceImage(RacePhotoCredentials credentials, DefaultCallback<ResponseSavePhoto> callback, String nickName);

    /**
     * Recovery answers with ResponseSavePhoto, the same type as the photo uploads, and takes the
     * nick name before the callback.
     */
    void recoveryPassword(RecoveryPasswordCredentials credentials, String nickName, DefaultCallback<ResponseSavePhoto> callback);

    void validateToken(TokenCredentials credentials, DefaultCallback<ResponseLogin> callback);

    void changePassword(ChangePasswordCredentials credentials, DefaultCallback<ChangePasswordResponse> callback, String nickName);

    /**
     * The three athlete-prompt methods are keyed by race name. Only askedForAthlete carries a
     * value from the caller, asAthlete.
     */
    void shouldAskForAthlete(String raceName, DefaultCallback<Boolean> callback);

    void askedForAthlete(String raceName, boolean asAthlete, DefaultCallback<Boolean> callback);

    void askedAsAthlete(String raceName, DefaultCallback<Boolean> callback);

    void getLoggedUser(DefaultCallback<User> callback);

    /**
     * The selection is read back as a String. actionBindingPicked below takes the picked value and
     * answers with a Boolean.
     */
    void actionBindingSelected(DefaultCallback<String> callback);

    void actionBindingPicked(String purchaseSelected, DefaultCallback<Boolean> callback);

    /**
     * This method has no callback, so callers get no signal when it finishes.
     */
    void clearLoggedUserAndPreferences();

    /**
     * The leads prompts are keyed by nick name, while the athlete prompts are keyed by race name.
     */
    void dontAskForLeads(String nickName, DefaultCallback<Boolean> callback);

    void askedForLeads(String nickName, DefaultCallback<Boolean> callback);
}
