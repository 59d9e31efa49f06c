/*
 * Application class built on multidex support; its static block turns on AppCompat vector
 * drawables from resources when the class loads.
 */
package com.telnerix.android;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

public class Telnerix extends MultiDexApplication {

  static {
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }
}
