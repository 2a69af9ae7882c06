/*
 * Plays one looping music track taken from a byte range of the file at KEView.getAPKLoc, using
 * MediaPlayer. The constructor opens that file once, and each player reads through its descriptor.
 * load builds a fresh player for an offset and size, and play either starts a prepared player or
 * calls prepareAsync. onPrepared then starts playback only if play is still wanted, and stop
 * pauses rather than releases, so a later play resumes quickly.
 */
package com.elvevan.klutchengine;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

class KEMusicMgr implements MediaPlayer.OnPreparedListener
{
	private static String TAG = "KlutchEngine2";
	
	FileDescriptor mAPKFD = null;
	FileInputStream mAPKFileInputStream = null;
	
	private float mVolume = 1.0f;
	
	private MediaPlayer mPlayer = null;
	
	/**
	 * Shared between the prepare callback and the callers of play and stop.
	 */
	private volatile boolean mPrepared = false;
	private volatile boolean mPlaying = false;
	
	/**
	 * Kept so that play can rebuild the player with load after it has been released.
	 */
	int mOffset;
	int mSize;
		
	public KEMusicMgr()
	{
		try
		{
	    	Log.w(TAG, "APK file: " + KEView.getAPKLoc());
			mAPKFileInputStream = new FileInputStream(KEView.getAPKLoc());
			mAPKFD = mAPKFileInputStream.getFD();
		}
		catch(Exception e)
		{
        	Log.e(TAG, "1 Exception:" + e);
		}

	}
	
	/**
	 * Releases the player and closes the package stream when the object is collected.
	 */
	@Override
	protected void finalize()
		throws IOException
	{	
		if (mPlayer != null)
		{
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		
		if(mAPKFileInputStream != null)
		{
			mAPKFileInputStream.close();
			mAPKFileInputStream = null;
		}
	}
	
	/**
	 * Any earlier player is stopped and released first, and mPrepared is reset so play prepares
	 * the new one. A setDataSource error is only logged, leaving a player with no source.
	 */
	public void load(int offset, int size)
	{
		if (mPlayer != null)
		{
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		
		mPlayer = new MediaPlayer();
		mPlayer.setLooping(true);
		mPlayer.setOnPreparedListener(this);
		
		mPrepared = false;
		
		mOffset = offset;
		mSize = size;
		
		try
		{
			mPlayer.setDataSource(mAPKFD, mOffset, mSize);
		}
		catch (IllegalArgumentException e)
		{
        	Log.e(TAG, "2 Exception:" + e);
		}
		catch (IllegalStateException e)
		{
        	Log.e(TAG, "3 Exception:" + e);
		}
		catch (IOException e)
		{
        	Log.e(TAG, "4 Exception:" + e);
		}
	}
	
	@Override
	public void onPrepared(MediaPlayer mp)
	{
		// A finished prepare starts playback only if play was asked for and no stop came in
		// between; either way the player is prepared, so a later play starts it directly.
		mPrepared = true;
		if (mPlaying)
		{
			play();
		}
	}
	
	public void pause()
	{
		if (mPlayer != null)
		{
			mPlayer.pause();
		}
	}
	
	public void play()
	{
		try
		{
			// Set before preparing, so that onPrepared knows to call play again. For example,
			// load(5000, 200000) followed by play calls prepareAsync; onPrepared then calls play,
			// which now starts the player.
			mPlaying = true;
			
			if (mPrepared)
			{
				mPlayer.setVolume(mVolume, mVolume);
				mPlayer.start();
			}
			else
			{
				if(mPlayer == null)
				{
					load(mOffset, mSize);
				}
				
				mPlayer.prepareAsync();
			}
		}
		catch(Throwable e)
		{
			Log.e(TAG, "play exception:" + e);
		}
	}
	
	public void setVolume(float volume)
	{
		// Stored so that play reapplies it on every start.
		mVolume = volume;
		if (mPlayer != null)
		{
			mPlayer.setVolume(mVolume, mVolume);
		}
	}
	
	public void stop()
	{
		try
		{
			// Pausing keeps the player prepared, so the next play goes straight to start.
			mPlaying = false;
			if (mPlayer != null)
			{
				mPlayer.pause();
			}
		}
		catch(Throwable e)
		{
			Log.e(TAG, "stop exception:" + e);
		}
	}
}
