package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit (not served by any registry): handed to Fabric.with and never
 * used; nothing is reported.
 */
public class Crashlytics {
}
