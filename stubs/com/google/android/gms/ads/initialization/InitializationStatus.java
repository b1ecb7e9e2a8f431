// Stand-in for Google Mobile Ads' initialisation status (see README, "Stand-ins").
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
