/*
 * Checks the user data that the disk store keeps in the app's preferences: per-race answers about
 * being asked as an athlete, the flag for the leads prompt, and the saved logged user that
 * updateUser edits. Each test builds a new store in setUp over the same preferences. The local
 * Answer callback records success and data so each call can be checked as soon as it returns.
 */
package com.allefen.core_sportmaniacs.datastore.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.UpdateCredentials;
import com.allefen.core_sportmaniacs.datastore.preferences.SportmaniacsPrefs_;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.ResponseUpdate;
import com.allefen.core_sportmaniacs.model.user.User;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiskUserDataStoreTest {

    /** Keeps the answer of one call: whether it succeeded and its data. */
    static class Answer<T> extends UnifiedDefaultCallback<T> {
        Boolean success;
        T data;

        @Override
        public void onResult(boolean success, T data, String message, int code) {
            this.success = success;
            this.data = data;
        }
    }

    private DiskUserDataStore store;

    @Before
    public void setUp() {
        store = new DiskUserDataStore(new SportmaniacsPrefs_(RuntimeEnvironment.getApplication()), new Gson());
    }

    /**
     * Asks shouldAskForAthlete when shouldAsk is true, otherwise askedAsAthlete, for one race.
     * Because data is a Boolean, unboxing it throws if the callback got no data.
     */
    private boolean ask(boolean shouldAsk, String race) {
        Answer<Boolean> answer = new Answer<>();
        if (shouldAsk) store.shouldAskForAthlete(race, answer);
        else store.askedAsAthlete(race, answer);
        return answer.data;
    }

    @Test
    public void askedForAthleteIsKeptPerRace() {
        // A race with no stored answer gives false to both questions.
        assertFalse(ask(true, "demo-race"));
        assertFalse(ask(false, "demo-race"));

        store.askedForAthlete("demo-race", true, new Answer<>());
        store.askedForAthlete("other-race", false, new Answer<>());
        // Once a race has an answer, shouldAskForAthlete reports true whatever that answer was,
        // while askedAsAthlete reports the answer itself; other-race shows this with true then
        // false.
        assertTrue(ask(true, "demo-race"));
        assertTrue(ask(false, "demo-race"));
        assertTrue(ask(true, "other-race"));
        assertFalse(ask(false, "other-race"));

        // Answering again for a race changes its one entry.
        store.askedForAthlete("demo-race", false, new Answer<>());
        assertFalse(ask(false, "demo-race"));
        // The preference holds a JSON array with one entry per race, so demo-race answered twice
        // plus other-race once gives 2, not 3.
        assertEquals(2, new Gson().fromJson(new SportmaniacsPrefs_(RuntimeEnvironment.getApplication()).askedForRunner().get(), Object[].class).length);
    }

    @Test
    public void leadsAreAskedUntilDeclinedAndAgainAfterLogout() {
        Answer<Boolean> asked = new Answer<>();
        // The same answer object is reused, and each call overwrites its data.
        store.askedForLeads("ana", asked);
        assertFalse(asked.data);

        // Stores the decline for this user, after which askedForLeads reports true.
        store.dontAskForLeads("ana", new Answer<>());
        store.askedForLeads("ana", asked);
        assertTrue(asked.data);

        // Clearing the logged user also drops the decline, so the prompt counts as not asked
        // again.
        store.clearLoggedUserAndPreferences();
        store.askedForLeads("ana", asked);
        assertFalse(asked.data);
    }

    @Test
    public void updateUserChangesTheSavedUserByKey() {
        UpdateCredentials credentials = new UpdateCredentials();
        credentials.put("name", "Ana");
        // A key that matches no field of the user is passed alongside a known one, and the update
        // below still succeeds once a user is saved.
        credentials.put("unknownField", "x");
        Answer<ResponseUpdate> update = new Answer<>();
        store.updateUser(credentials, update, "ana", "10k");
        // With no saved user, the update fails.
        assertFalse(update.success);

        // loginBounced with a null first argument saves the user from the login response, which is
        // the state that updateUser needs.
        store.loginBounced(null, new Gson().fromJson(
                "{\"status\":\"ok\",\"data\":{\"user\":{\"name\":\"Anna\",\"surname\":\"Ruiz\"}}}", ResponseLogin.class));
        store.updateUser(credentials, update, "ana", "10k");
        assertTrue(update.success);
        // The update reports success but passes no ResponseUpdate on.
        assertNull(update.data);

        Answer<User> user = new Answer<>();
        store.getLoggedUser(user);
        // The name is replaced by the credential, while the surname keeps its saved value.
        assertEquals("Ana", user.data.getName());
        assertEquals("Ruiz", user.data.getSurname());

        store.clearLoggedUserAndPreferences();
        store.getLoggedUser(user);
        // After clearing, no logged user is found and the call fails.
        assertFalse(user.success);
    }
}
