package com.chartboost.sdk.Model;

/** Stand-in for the Chartboost SDK's error kinds. */
public class CBError {
    public enum CBImpressionError { NO_AD_FOUND }

    public enum CBClickError { URI_INVALID }
}
