package com.mopub.common;

/**
 * Stand-in for the MoPub SDK (not served by any registry): told when initializeSdk is done.
 */
public interface SdkInitializationListener {
    void onInitializationFinished();
}
