package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Flurry analytics SDK (nothing is sent): keeps the session and the events
 * here, timed ones open until ended, and logs each one when log events is on.
 */
public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean logEvents = false;
    private static String apiKey;
    private static Context session;
    private static final List<String> events = new ArrayList<String>();
    private static final Set<String> openTimedEvents = new HashSet<String>();

    public static void setLogEvents(boolean log) {
        logEvents = log;
    }

    public static void init(Context context, String key) {
        apiKey = key;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static void onStartSession(Context context) {
        session = context;
    }

    public static void onEndSession(Context context) {
        if(session == context) {
            session = null;
        }
    }

    public static boolean isSessionActive() {
        return session != null;
    }

    public static void logEvent(String event, Map<String, String> params) {
        logEvent(event, params, false);
    }

    public static void logEvent(String event, Map<String, String> params, boolean timed) {
        if(timed) {
            openTimedEvents.add(event);
        }
        record(event + " " + params);
    }

    public static void endTimedEvent(String event, Map<String, String> params) {
        if(openTimedEvents.remove(event)) {
            record("end " + event + " " + params);
        }
    }

    /** The events logged so far, each as "name {params}" or "end name {params}", oldest first. */
    public static List<String> getEvents() {
        return events;
    }

    public static boolean isTimedEventOpen(String event) {
        return openTimedEvents.contains(event);
    }

    private static void record(String entry) {
        events.add(entry);
        if(logEvents) {
            Log.i(TAG, entry);
        }
    }
}
