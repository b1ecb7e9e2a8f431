// Stand-in for the consent SDK's status (see README, "Stand-ins").
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
