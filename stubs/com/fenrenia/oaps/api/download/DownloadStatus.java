// Stand-in for the OAPS download service (the app store's download service, not on this device):
// the states of a download, by the index that the service reports.
package com.fenrenia.oaps.api.download;

public enum DownloadStatus {
    UNINITIALIZED(-1), STARTED(0), PAUSED(2), FINISHED(3), INSTALLING(4), INSTALLED(5), FAILED(8);

    private final int index;

    DownloadStatus(int index) {
        this.index = index;
    }

    public int index() {
        return index;
    }

    /** An unknown index is UNINITIALIZED. */
    public static DownloadStatus valueOf(int index) {
        for (DownloadStatus status : values()) {
            if (status.index == index) {
                return status;
            }
        }
        return UNINITIALIZED;
    }
}
