/*
 * Holds the activity on which a slot's ad shows by itself and the ad's width there; values are set
 * only through the constructors and read through getters.
 */
package com.ixtavio.overseas.ad.strategy.api.response;

/**
 * The activity on which a slot's ad is shown by itself, and the ad's size there.
 */
public class AutoDisplayPage {
    private String activityName;
    private AutoDisplayAdSize autoDisplayAdSize;

    public AutoDisplayPage() {
    }

    public AutoDisplayPage(String activityName, AutoDisplayAdSize autoDisplayAdSize) {
        this.activityName = activityName;
        this.autoDisplayAdSize = autoDisplayAdSize;
    }

    public String getActivityName() {
        return activityName;
    }

    public AutoDisplayAdSize getAutoDisplayAdSize() {
        return autoDisplayAdSize;
    }

    public static class AutoDisplayAdSize {
        private int width;

        public AutoDisplayAdSize() {
        }

        public AutoDisplayAdSize(int width) {
            this.width = width;
        }

        /**
         * Zero when built from a strategy whose size entry carries no width, since PosIdInfoData
         * maps a missing width to 0.
         */
        public int getWidth() {
            return width;
        }
    }
}
