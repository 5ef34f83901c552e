package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash-reporting kit, which no registry serves here: a kit that
 * reports nothing anywhere.
 */
public class Crashlytics {
}
