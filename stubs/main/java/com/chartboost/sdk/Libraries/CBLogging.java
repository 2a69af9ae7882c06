package com.chartboost.sdk.Libraries;

/** Stand-in for the Chartboost SDK's logging levels. */
public class CBLogging {
    public enum Level { NONE, INTEGRATION, ALL }
}
