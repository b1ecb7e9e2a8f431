// Stand-in for the consent SDK: no network call; the user counts as outside the EEA, so the app
// never needs a consent form. The status the app sets is kept for the process.
// Ad services are not rebuilt here (see README, "Stand-ins").
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static final ConsentInformation INSTANCE = new ConsentInformation();
    private ConsentStatus status = ConsentStatus.UNKNOWN;

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(status);
    }

    public void setConsentStatus(ConsentStatus status) {
        this.status = status;
    }

    public ConsentStatus getConsentStatus() {
        return status;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }
}
