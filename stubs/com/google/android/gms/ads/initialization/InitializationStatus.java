/*
 * Stand-in for the Google Mobile Ads SDK's initialisation status, which the game does not read.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
