/*
 * Keeps one athlete's follow star in step with the server for one race. The constructor wires the
 * tap handler and asks for the followed athletes to set the first state. Every change goes through
 * show, which stores the state and redraws the star and background. A tap unfollows at once. To
 * follow, it first hands the listener a continue runnable, and following only happens if that is
 * run. A change is shown, and reported to the listener, only after the service confirms it.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;

/**
 * The follow star of one athlete (by dorsal) in a race: shows whether the user follows the athlete
 * and switches it on a tap. Following first asks the listener, which may need the user to do
 * something before; unfollowing does not.
 */
public class FollowingAdapter {

    /**
     * onFollowingChangeStatus runs only after a confirmed change. canFollowAthelete gets a
     * runnable that performs the follow and one that does nothing.
     */
    public interface OnFollowingChangeStatusListener {
        void onFollowingChangeStatus(boolean following);

        void canFollowAthelete(Runnable onContinue, Runnable onCancel);
    }

    private final String raceId;
    private final FrameLayout follow;
    private final ImageView followStar;
    private final String dorsal;
    private final AthleteService athleteService;
    private OnFollowingChangeStatusListener listener;
    /**
     * Zero means no unfollowed background: show then leaves the frame's background as it is.
     */
    @DrawableRes
    private int resUnfollowing = 0;
    /**
     * Mirrors the last shown state; false until the first lookup answers, so an early tap is taken
     * as a follow.
     */
    private boolean following = false;

    public FollowingAdapter(String raceId, FrameLayout follow, ImageView followStar, String dorsal, AthleteService athleteService, Context context) {
        this.raceId = raceId;
        this.follow = follow;
        this.followStar = followStar;
        this.dorsal = dorsal;
        this.athleteService = athleteService;

        follow.setOnClickListener(v -> {
            if (following) {
                athleteService.setAthleteUnfollowed(raceId, new AthleteFollowed(dorsal), changed(false));
            } else if (listener != null) {
                // The follow request goes out only if the listener runs the first runnable; the
                // cancel runnable is empty, so cancelling changes nothing.
                listener.canFollowAthelete(() -> athleteService.setAthleteFollowed(raceId, new AthleteFollowed(dorsal), changed(true)), () -> {
                });
            } else {
                athleteService.setAthleteFollowed(raceId, new AthleteFollowed(dorsal), changed(true));
            }
        });

        // Sets the first state; until this answers, the star keeps whatever the layout gave it.
        athleteService.getAthletesFollowed(raceId, new DefaultCallback<AthleteFollowedResponse>() {
            @Override
            public void onSuccess(AthleteFollowedResponse response) {
                boolean found = false;
                // A null response or null data counts as not followed.
                if (response != null && response.getData() != null) {
                    for (AthleteFollowed a : response.getData()) {
                        // The OR keeps found true once any entry matches, so duplicate entries
                        // change nothing. Each entry is compared against a new AthleteFollowed
                        // built from this dorsal.
                        found |= new AthleteFollowed(dorsal).same(a);
                    }
                }
                show(found);
            }

            @Override
            public void onFailure(String message, int code) {
                // A failed lookup shows the athlete as not followed.
                show(false);
            }
        });
    }

    /**
     * Builds the callback for one change; nowFollowing is the state to show once the service
     * confirms.
     */
    private DefaultCallback<Boolean> changed(boolean nowFollowing) {
        return new DefaultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean done) {
                show(nowFollowing);
                if (listener != null) {
                    listener.onFollowingChangeStatus(nowFollowing);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                // Here following is the outer field, so a failed request redraws the state as it
                // stood before the tap.
                show(following);
            }
        };
    }

    /**
     * The parameter shadows the field and is stored first, so the click handler and later redraws
     * see the new state.
     */
    private void show(boolean following) {
        this.following = following;
        followStar.setImageResource(following ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        if (following) {
            follow.setBackground(null);
        } else if (resUnfollowing != 0) {
            follow.setBackgroundResource(resUnfollowing);
        }
    }

    public void setOnFollowingChangeStatusListener(OnFollowingChangeStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws at once with the current state, so a new unfollowed background shows without waiting
     * for a change.
     */
    public void setResUnfollowing(@DrawableRes int resUnfollowing) {
        this.resUnfollowing = resUnfollowing;
        show(following);
    }
}
