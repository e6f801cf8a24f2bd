package com.mirodor.utils.GoogleServices;

/**
     * Push notification targets:
     *  map
     *  ranking
     *  profile
     *  campaign
     *  rewards
     */

public enum NotificationTarget {
    /**
     * Constant names are matched as text, so their exact spelling matters.
     */
    map,
    ranking,
    profile,
    campaign,
    rewards
}
