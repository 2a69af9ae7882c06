/*
 * Launcher activity that sets the game library name and ad service ids, then calls KEActivity's
 * onCreate, supplies the analytics key, and opens the store page for its own package.
 */
package com.elvevan.klutchengine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The launcher activity: supplies the game's library name and service ids to KEActivity.
 */
public class GameActivity extends KEActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // These fields are set before super.onCreate so they already hold their values when the
        // base class's onCreate runs.
        mGameLibName = "game";
        mChartboostAppId = "000000000000000000000000";
        mChartboostAppSig = "0000000000000000000000000000000000000000";
        mAdColonyId = "app0000000000000000000";
        mAdColonyZones = "vz0000000000000000000";
        mAdColonyVerInfo = "version:1.1,store:google";
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getFlurryID()
    {
        return "00000000000000000000";
    }

    @Override
    protected void onOpenMarketplace()
    {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }
}
