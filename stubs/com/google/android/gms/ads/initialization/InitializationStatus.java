// Stand-in for Google Mobile Ads: the status handed to the initialisation listener (empty).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
