/*
 * Keeps the logged-in user and per-race choices on the device as JSON strings in the generated
 * preferences object, using Gson in both directions. Every callback runs synchronously before its
 * method returns. Operations that need the server (login, register, photo uploads, password
 * recovery, token check and password change) immediately report onFailure(null, 0). The
 * Bounced/Bounce methods instead take a response obtained elsewhere and copy it into the stored
 * user. The askedForRunner entry holds a JSON list of UserPreference objects, which
 * shouldAskForAthlete, askedForAthlete and askedAsAthlete read and rewrite.
 */
package com.allefen.core_sportmaniacs.datastore.user;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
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
import com.allefen.core_sportmaniacs.datastore.preferences.SportmaniacsPrefs_;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.ResponseUpdate;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.model.user.UserPreference;
import com.allefen.core_sportmaniacs.model.user.UserPreferences;

import java.lang.reflect.Method;

public class DiskUserDataStore implements IUserDataStore {

    private SportmaniacsPrefs_ myPrefs;
    private Gson gson;

    public DiskUserDataStore(SportmaniacsPrefs_ myPrefs, Gson gson) {
        this.myPrefs = myPrefs;
        this.gson = gson;
    }


    @Override
    public void login(Credentials credentials, DefaultCallback<ResponseLogin> responseLoginDefaultCallback) {
        responseLoginDefaultCallback.onFailure(null, 0);
    }

    @Override
    public void loginBounced(Credentials credentials, ResponseLogin entity) {
        // Only a response whose status is exactly "ok" is stored. A null entity or null status
        // leaves the saved user untouched.
        if (entity != null && entity.getStatus() != null && entity.getStatus().equals("ok")) {
            // Overwrites any previously stored user with the user inside the response.
            myPrefs.edit().user().put(new Gson().toJson(entity.getData().getUser())).apply();
        }
    }

    @Override
    public void register(RegisterCredentials credentials, String language, DefaultCallback<ResponseLogin> responseLoginDefaultCallback) {
        responseLoginDefaultCallback.onFailure(null, 0);
    }

    @Override
    public void updateUser(UpdateCredentials credentials, DefaultCallback<ResponseUpdate> responseUpdateDefaultCallback, String nickName, String eventName) {
        // An update needs a stored user. Without one the callback fails and nothing is written.
        if (myPrefs.user().exists()) {
            User mUser = gson.fromJson(myPrefs.user().get(), User.class);
            for (String key : credentials.keySet()) {

                Class<User> c = User.class;
                try {
                    // Calls the matching String setter on User, e.g. "name" -> setName
                    String name = "set" + key.substring(0, 1).toUpperCase() + key.substring(1);
                    // A key with no public setter taking one String makes getMethod throw. The
                    // catch drops it, so unknown keys are ignored silently while the rest still
                    // apply.
                    Method method = c.getMethod(name, String.class);
                    method.invoke(mUser, credentials.get(key));
                } catch (Exception e) {

                }

            }
            // The whole user is written back once, after all keys are processed, and success is
            // reported with a null body.
            myPrefs.edit().user().put(new Gson().toJson(mUser)).apply();
            responseUpdateDefaultCallback.onSuccess(null);
        } else {
            responseUpdateDefaultCallback.onFailure(null, 0);
        }
    }

    @Override
    public void saveProfileImage(final PhotoUserCredentials credentials, DefaultCallback<ResponseSavePhoto> responseSavePhotoDefaultCallback, String nickName) {
        responseSavePhotoDefaultCallback.onFailure(null, 0);
    }

    @Override
    public void saveProfileImageBounce(PhotoUserCredentials credentials, String nickName, final ResponseSavePhoto entity) {
        // Writing "ok".equals(...) avoids a NullPointerException when the status is null.
        if (entity != null && "ok".equals(entity.getStatus())) {
            // getLoggedUser runs its callback immediately. onSuccess fires only when a user is
            // stored, so with no stored user nothing changes.
            getLoggedUser(new EmptyDefaultCallback<User>() {
                @Override
                public void onSuccess(User mUser) {
                    // The md and sm photo entries both get the same value from the response.
                    mUser.getUserPhoto().setMd(entity.getData());
                    mUser.getUserPhoto().setSm(entity.getData());
                    myPrefs.user().put(gson.toJson(mUser));
                }
            });
        }
    }

    @Override
    public void saveRaceImage(RacePhotoCredentials credentials, DefaultCallback<ResponseSavePhoto> responseSavePhotoDefaultCallback, String nickName) {
        responseSavePhotoDefaultCallback.onFailure(null, 0);
    }

    @Override
    public void recoveryPassword(RecoveryPasswordCredentials credentials, String nickName, DefaultCallback<ResponseSavePhoto> responseSavePhotoDefaultCallback) {
        responseSavePhotoDefaultCallback.onFailure(null, 0);
    }

    @Override
    public void validateToken(TokenCredentials credentials, DefaultCallback<ResponseLogin> responseLoginDefaultCallbackRecoveryPasswordValid) {
        responseLoginDefaultCallbackRecoveryPasswordValid.onFailure(null, 0);
    }

    @Override
    public void changePassword(ChangePasswordCredentials credentials, DefaultCallback<ChangePasswordResponse> responseChangePasswordDefaultCallback, String nickName) {
        responseChangePasswordDefaultCallback.onFailure(null, 0);
    }

    @Override
    public void shouldAskForAthlete(String raceName, DefaultCallback<Boolean> resp) {
        UserPreferences preferences = null;
        try {
            // A missing entry defaults to "[]", an empty list. Unparseable JSON is caught and
            // leaves preferences null.
            preferences = gson.fromJson(myPrefs.askedForRunner().getOr("[]"), UserPreferences.class);
        } catch (Exception e) {
        }

        // If no list could be read, the answer is false.
        if (preferences == null) {
            resp.onSuccess(false);
        } else {
            // The first entry whose race name matches decides the answer. For example, a stored
            // entry for "X" marked asked gives true for "X" and false for any other race.
            for (UserPreference pref : preferences) {
                if (pref.getRaceName().equals(raceName)) {
                    resp.onSuccess(pref.isAskedForAthlete());
                    return;
                }
            }

            resp.onSuccess(false);

        }
    }


    @Override
    public void askedForAthlete(String raceName, boolean asAthlete, DefaultCallback<Boolean> resp) {
        UserPreferences preferences = null;
        try {
            preferences = gson.fromJson(myPrefs.askedForRunner().getOr("[]"), UserPreferences.class);
        } catch (Exception e) {
        }

        boolean found = false;
        if (preferences != null) {
            // Updates the first matching entry in place, marking it asked and recording the new
            // athlete choice.
            for (UserPreference pref : preferences) {
                if (pref.getRaceName().equals(raceName)) {
                    pref.setAskedForAthlete(true);
                    pref.setAthlete(asAthlete);
                    found = true;
                    break;
                }
            }
        }

        if (found) {
            myPrefs.askedForRunner().put(gson.toJson(preferences));
        } else {
            // If there is no match, or no readable list, a new entry is appended. If the stored
            // JSON could not be parsed, the rewritten list holds only this entry and the earlier
            // entries are lost.
            UserPreference moreAsked = new UserPreference();
            moreAsked.setRaceName(raceName);
            moreAsked.setAthlete(asAthlete);
            moreAsked.setAskedForAthlete(true);

            if (preferences == null) {
                preferences = new UserPreferences();
            }

            preferences.add(moreAsked);

            myPrefs.askedForRunner().put(gson.toJson(preferences));
        }
        // Reports true on every path.
        resp.onSuccess(true);
    }

    @Override
    public void askedAsAthlete(String raceName, DefaultCallback<Boolean> responseDefaultCallback) {

        UserPreference preference = null;
        try {
            // Any failure, including unparseable JSON or an exception from getForRace, leaves
            // preference null and yields false.
            preference = gson.fromJson(myPrefs.askedForRunner().getOr("[]"), UserPreferences.class).getForRace(raceName);
        } catch (Exception e) {
        }

        // True only when the race has an entry that is marked both asked and athlete.
        responseDefaultCallback.onSuccess(preference != null && preference.isAskedForAthlete() && preference.isAthlete());
    }

    @Override
    public void getLoggedUser(DefaultCallback<User> responseDefaultCallback) {
        if (myPrefs.user().exists()) {
            // Parses the stored JSON again on each call, so every caller gets a separate User
            // object.
            responseDefaultCallback.onSuccess(gson.fromJson(myPrefs.user().get(), User.class));
        } else {
            responseDefaultCallback.onFailure(null, 0);
        }
    }

    @Override
    public void actionBindingSelected(DefaultCallback<String> action) {
        if (!myPrefs.actionBindingSelected().exists()) {
            // With no stored selection, the callback gets an empty string instead of null.
            action.onSuccess("");
        } else {
            action.onSuccess(myPrefs.actionBindingSelected().get());
        }
    }

    @Override
    public void actionBindingPicked(String purchaseSelected, DefaultCallback<Boolean> action) {
        myPrefs.actionBindingSelected().put(purchaseSelected);
        action.onSuccess(true);
    }

    @Override
    public void clearLoggedUserAndPreferences() {
        // Removes the user and the selected binding and resets the leads flag to false. The
        // askedForRunner list is kept.
        myPrefs.user().remove();
        myPrefs.actionBindingSelected().remove();
        myPrefs.askedForLeads().put(false);
    }

    @Override
    public void dontAskForLeads(String nickName, DefaultCallback<Boolean> resp) {
        // nickName is not used, so the flag covers the whole preferences store rather than one
        // user.
        myPrefs.askedForLeads().put(true);
        resp.onSuccess(true);
    }

    @Override
    public void askedForLeads(String nickName, DefaultCallback<Boolean> resp) {
        // Reads the same flag that clearLoggedUserAndPreferences resets to false and
        // dontAskForLeads sets to true.
        resp.onSuccess(myPrefs.askedForLeads().get());
    }
}
