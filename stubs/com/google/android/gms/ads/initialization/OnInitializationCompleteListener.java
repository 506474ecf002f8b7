// Stand-in for Google Mobile Ads: the initialisation listener interface.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
