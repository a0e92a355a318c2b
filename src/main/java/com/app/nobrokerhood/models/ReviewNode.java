package com.app.nobrokerhood.models;

/**
 * The user's review trigger in the realtime database: when it was last set (epoch ms) and how
 * long to wait (ms) before showing the review screen.
 */
public class ReviewNode {
    private long lastUpdatedOn;
    private long delay;

    public long getLastUpdatedOn() {
        return lastUpdatedOn;
    }

    public void setLastUpdatedOn(long lastUpdatedOn) {
        this.lastUpdatedOn = lastUpdatedOn;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
