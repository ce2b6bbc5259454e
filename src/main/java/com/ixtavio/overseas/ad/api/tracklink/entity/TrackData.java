/*
 * Plain mutable holder for one tracking entry: an event code, a retry flag, a validity period in
 * minutes, a metric switch and the URLs to call. Each field starts at its default (0, false or
 * null) until a setter fills it.
 */
package com.ixtavio.overseas.ad.api.tracklink.entity;

import java.util.Arrays;

public class TrackData {
    private int event;
    private boolean needRetry = false;
    private int validMinutes = 0;
    private boolean metricSwitch = false;
    /**
     * Held by reference: setUrls stores the caller's array and getUrls returns that same array, so
     * an edit to it through either side shows up in this object.
     */
    private String[] urls;

    public TrackData() {
    }

    public int getEvent() {
        return event;
    }


    public boolean getMetricSwitch() {
        return metricSwitch;
    }

    public String[] getUrls() {
        return urls;
    }

    public int getValidMinutes() {
        return validMinutes;
    }

    public boolean isNeedRetry() {
        return needRetry;
    }

    public void setEvent(int event) {
        this.event = event;
    }


    public void setMetricSwitch(boolean metricSwitch) {
        this.metricSwitch = metricSwitch;
    }

    public void setNeedRetry(boolean needRetry) {
        this.needRetry = needRetry;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public void setValidMinutes(int validMinutes) {
        this.validMinutes = validMinutes;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the URL contents rather than the array identity, and prints
        // "null" when urls was never set.
        return "TrackData{" +
                "event=" + event +
                ", needRetry=" + needRetry +
                ", validMinutes=" + validMinutes +
                ", metricSwitch=" + metricSwitch +
                ", urls=" + Arrays.toString(urls) +
                '}';
    }
}
