// Stand-in for Google Mobile Ads' initialisation callback (see README, "Stand-ins").
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
