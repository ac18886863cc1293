/*
 * Holds an app's configuration profile (platform, ids, minimum version, service endpoints, privacy
 * link, user and per-race assets) as a Serializable bean. coupleData merges a second profile into
 * this one. Fields already set here win and null ones are filled from the other profile, while
 * asset lists are merged by race id through coupleAssets and AppAssets.coupleWith. coupleData does
 * not touch multievent or app_user.
 */
package com.allefen.view_commons.model;

import com.allefen.core_commons.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class AppProfile implements Serializable {

    private String platform;
    private String app_id;
    private String min_version;
    private AppUser app_user;
    private ArrayList<AppAssets> assets;
    private String race_group;
    private String sportmaniacs_api;
    private String copernico_api;
    private String copernico_socket;
    private String privacy_url;
    private boolean multievent;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getMin_version() {
        return min_version;
    }

    public void setMin_version(String min_version) {
        this.min_version = min_version;
    }

    public ArrayList<AppAssets> getAppAssets() {
        return assets;
    }

    public void setAppAssets(ArrayList<AppAssets> assets) {
        this.assets = assets;
    }

    public String getRace_group() {
        return race_group;
    }

    public void setRace_group(String race_group) {
        this.race_group = race_group;
    }

    public String getSportmaniacs_api() {
        return sportmaniacs_api;
    }

    public void setSportmaniacs_api(String sportmaniacs_api) {
        this.sportmaniacs_api = sportmaniacs_api;
    }

    public String getCopernico_api() {
        return copernico_api;
    }

    public void setCopernico_api(String copernico_api) {
        this.copernico_api = copernico_api;
    }

    public String getCopernico_socket() {
        return copernico_socket;
    }

    public void setCopernico_socket(String copernico_socket) {
        this.copernico_socket = copernico_socket;
    }

    public String getPrivacy_url() {
        return privacy_url;
    }

    public void setPrivacy_url(String privacy_url) {
        this.privacy_url = privacy_url;
    }

    public boolean isMultievent() {
        return multievent;
    }

    public void setMultievent(boolean multievent) {
        this.multievent = multievent;
    }

    /**
     * If this.platform is "android" and the other's is "ios", platform stays "android"; if
     * this.app_id is null, it takes the other's value. The argument must be non-null, since it is
     * dereferenced without a check.
     */
    public void coupleData(AppProfile otherAppProfile) {
        // New values
        if (this.platform == null) this.platform = otherAppProfile.platform;
        if (this.app_id == null) this.app_id = otherAppProfile.app_id;
        if (this.min_version == null) this.min_version = otherAppProfile.min_version;
        if (this.race_group == null) this.race_group = otherAppProfile.race_group;
        if (this.sportmaniacs_api == null) this.sportmaniacs_api = otherAppProfile.sportmaniacs_api;
        if (this.copernico_api == null) this.copernico_api = otherAppProfile.copernico_api;
        if (this.copernico_socket == null) this.copernico_socket = otherAppProfile.copernico_socket;
        if (this.privacy_url == null) this.privacy_url = otherAppProfile.privacy_url;

        // Assets
        if (assets==null) {
            // With no local assets, the other profile's list is adopted by reference, so later
            // changes to that list show in both profiles.
            assets = otherAppProfile.assets;
        } else {
            coupleAssets(otherAppProfile.assets);
        }
    }

    private void coupleAssets(ArrayList<AppAssets> otherAssets) {
        // There is nothing to merge when the other profile has no assets.
        if (otherAssets == null) return;

        // Each incoming asset is merged into the first local asset with an equal race id, or
        // appended when none matches. Local order is kept and new race ids go to the end.
        outterloop:
        for (AppAssets asset : otherAssets){
            // Every incoming asset is marked as not from resources before matching, including
            // those that end up appended to the local list.
            asset.setFromResources(false);
            for (AppAssets myAsset : assets) {
                if (StringUtils.isEqual(myAsset.getRace_id(), asset.getRace_id())) {
                    myAsset.coupleWith(asset);
                    continue outterloop;
                }
            }
            assets.add(asset);
        }
    }

    public AppUser getApp_user() {
        return app_user;
    }

    public void setApp_user(AppUser app_user) {
        this.app_user = app_user;
    }
}
