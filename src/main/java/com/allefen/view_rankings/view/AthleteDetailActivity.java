package com.allefen.view_rankings.view;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.allefen.view_rankings.fragment.AthleteDetailFragment;

/**
 * <p>
 * Detalle de atleta. La actividad recibe como parámetros:
 * dorsal, event, race, eventPos, eventName y participantId.
 * </p>
 *
 */
public class AthleteDetailActivity extends AppCompatActivity {

    protected Fragment athelteFragment;
    protected String dorsal;
    protected String event;
    protected String race;
    protected int eventPos;
    protected String eventName;
    protected String participantId;

    protected void init() {
        // Put data on fragment
        if (athelteFragment != null && athelteFragment instanceof AthleteDetailFragment) {
            ((AthleteDetailFragment) athelteFragment)
                    .setAthlete(dorsal, event, race, eventPos, eventName, participantId);
        }
    }
}
