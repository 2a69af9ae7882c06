/*
 * Static bridge to the native game library, declaring the calls between Java and native code. The
 * static initializer loads the library named by the running activity's getGameLibName, so this
 * class must not be first used before KEActivity.onCreate has stored the instance.
 */
package com.elvevan.klutchengine;

import android.util.Log;

public class KEGame
{
	private static String logTag = "KlutchEngine2";
	
	/**
	 * A failed load is only logged; any native method called afterwards throws
	 * UnsatisfiedLinkError.
	 */
	static 
	{
	    try
	    {
	    	System.loadLibrary(KEActivity.getInstance().getGameLibName());
	    } 
	    catch (UnsatisfiedLinkError e) 
	    {
	        Log.e(logTag, "WARNING: Failed to load a shared library");
	    }
	}
	
	public native static void draw();

	public native static void handleBackButton();
	public native static void handleBecomeActive();
	public native static void handleBecomeInactive();
	public native static void handleContextCreated();
	public native static void handleContextDestroyed();
	public native static void handlePurchaseFailure(String id, boolean canceled);
	public native static void handlePurchaseSuccess(String id);
	public native static void handleTouch(int type, int x, int y, int id);
	public native static void handleWillTerminate();

	public native static void init
    ( 
		int width, 
		int height,
		String gameName, 
		String apkPath, 
		String cachePath,
		String filesPath,
		String storagePath, 
		String language,
		String version,
		boolean oldStorage
    );
	public native static boolean loadUpdate();
	    
	public native static void onShowAdComplete(boolean success);
	
	public native static void prepExpansionDownload(String url, String file, String local, long expectedBytes, long time);

	public native static void showDialog(String title, String msg);
	public native static void skipExpansionDownload(boolean success, String url, String local, long expectedBytes);
	public native static void start();
	public native static void updateProductPrice(String sku, String price);
	
	public native static void update();

}
