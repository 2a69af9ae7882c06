/*
 * Abstract base activity that keeps itself in a static instance, so that static entry points can
 * open links, PDFs and share sheets, show ads and dialogs, and log analytics events against the
 * current activity. onCreate must therefore run before any of those statics are used. It builds
 * the AdManager and the KEView, makes the view the content, and forwards lifecycle events to both.
 * The view's resume is held back until the window has focus. Subclasses supply the configuration
 * fields, the analytics id, the public storage path and the marketplace action.
 */
package com.elvevan.klutchengine;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public abstract class KEActivity extends Activity
{
    public static final int ENTITLED_UNCHECKED = 0;
    public static final int ENTITLED_YES = 1;
    public static final int ENTITLED_UNKNOWN = 2;
    
    private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    
    private static final boolean mLoggingEnabled = false;
    
	private KEView mView;
	/**
	 * Assigned in onCreate; every static helper reaches the activity through this field or
	 * getInstance.
	 */
	static KEActivity mInstance;
	
	public static String kPublicKey = "";
	
	protected String mGameLibName = null;
	protected String mChartboostAppId = null;
	protected String mChartboostAppSig = null;
	protected String mAdColonyZones = null;
	protected String mAdColonyId = null;
	protected String mAdColonyVerInfo = null;
	
    private AdManager mAdManager;
    
    /**
     * mLostFocus mirrors the window focus. mDelayedResume marks an onResume that came while the
     * window had no focus, so the view's resume waits for onWindowFocusChanged.
     */
    private boolean mLostFocus = false;
    private boolean mDelayedResume = false;
        
    private static String TAG = "KlutchEngine2";
    
    private int mEntitlementStatus = ENTITLED_UNKNOWN;
	
    /**
     * o must be a Map of string keys to string values; the cast is unchecked. The true flag starts
     * a timed event, which endFlurryTimedEvent closes under the same name.
     */
    public static void beginFlurryTimedEvent(String _event, Object o) 
    {
    	@SuppressWarnings("unchecked")
		Map<String,String> s = (Map<String,String>) o;
    	FlurryAgent.logEvent(_event, s, true);
    }
    
    /**
     * Copies the whole file in 1024-byte chunks into a fixed temp file on external storage. On an
     * open or read error it logs and still returns that File, which may be empty or partly
     * written.
     */
    private static File copyLocalFile(String file)
    {
    	// copyPackageFile uses the same name, so each copy overwrites the previous one.
    	File outFile = new File(Environment.getExternalStorageDirectory(), "_comclutchplayskulltemp.png");
    	
    	InputStream in = null;
    	OutputStream out = null;

    	try 
    	{
    		out = new FileOutputStream(outFile);
    		in = new FileInputStream(file);

    		byte[] buf = new byte[1024];
    		int len;
    		while ((len = in.read(buf)) != -1) {
    			out.write(buf, 0, len);
    		}
    	} 
    	catch (FileNotFoundException e) 
    	{
    		Log.e(TAG, "copyLocalFile failed:", e);
    	} 
    	catch (IOException e) 
    	{
    		Log.e(TAG, "copyLocalFile failed:", e);
    	} 
    	finally
    	{
    		// Both streams are closed whichever way the copy ended, and close errors are ignored.
    		if (in != null) 
    		{
    			try
    			{
    				in.close();
    			}
    			catch(IOException e)
    			{
    			}
    		}
    		if (out != null) 
    		{
    			try
    			{
    				out.close();
    			}
    			catch(IOException e)
    			{
    			}
    		}
    	}
    	
    	return outFile;
    }
    
    /**
     * Copies length bytes starting startPos bytes into file, one byte at a time. For example,
     * startPos 100 and length 3 copy bytes 100, 101 and 102.
     */
    private static File copyPackageFile(String file, int startPos, int length)
    {
    	File outFile = new File(Environment.getExternalStorageDirectory(), "_comclutchplayskulltemp.png");
    	
    	InputStream in = null;
    	OutputStream out = null;

    	try 
    	{
    		out = new FileOutputStream(outFile);
    		in = new FileInputStream(file);

    		in.skip(startPos);
    		
    		for (int i = 0; i < length; i++)
    		{
    			out.write(in.read());
    		}
    	} 
    	catch (FileNotFoundException e) 
    	{
    		Log.e(TAG, "copyPackageFile failed:", e);
    	} 
    	catch (IOException e) 
    	{
    		Log.e(TAG, "copyPackageFile failed:", e);
    	} 
    	finally
    	{
    		if (in != null) 
    		{
    			try
    			{
    				in.close();
    			}
    			catch(IOException e)
    			{
    			}
    		}
    		if (out != null) 
    		{
    			try
    			{
    				out.close();
    			}
    			catch(IOException e)
    			{
    			}
    		}
    	}
    	
    	return outFile;
    }
    
    /**
     * Walks up the canonical parents of check and returns true when one of them, or check itself,
     * equals dir. For example, cache/img/a.png matches cache after two steps. It returns false
     * when dir is not an existing directory.
     */
    private static boolean dirCheck(File check, File dir) throws IOException 
    {
    	File canonDir = dir.getCanonicalFile();
    	if (canonDir.exists() && canonDir.isDirectory()) 
    	{
    		check = check.getCanonicalFile();
    		while (check != null) 
    		{
    			if (check.equals(canonDir)) 
    			{
    				return true;
    			}
    			check = check.getParentFile();
    		}
    	}
    	return false;
    }

    public static void endFlurryTimedEvent(String _event, Object o) 
    {
    	@SuppressWarnings("unchecked")
		Map<String,String> s = (Map<String,String>) o;
    	FlurryAgent.endTimedEvent(_event, s);
    }
    
    public static KEActivity getInstance()
    {    
    	return mInstance;
    }
    
    /**
     * Returns the absolute path of the subclass's storage path, creating the directory if it is
     * missing. The result is "" when mkdirs fails or when any exception is thrown, since result is
     * set before anything can throw.
     */
    public static String getPublicDocumentPath()
    {    
    	String result = null;
    	
    	try
    	{
    		result = "";
			File path = getInstance().getPublicStoragePath();
			
	        if(path != null && path.exists())
	        {
	        	result = path.getAbsolutePath();
	        }
	        else
	        {
		        if(path.mkdirs())
		        {
		        	result = path.getAbsolutePath();
		        }
	        }
    	}
    	catch(Exception e)
    	{
    	}
    		
    	return result;
    }
    
    
    /**
     * Empty body: messages passed here are dropped.
     */
    public static void log(String msg)
    {
    }
    
    public static void logFlurryEvent(String event, Object o) 
    {
    	@SuppressWarnings("unchecked")
		Map<String,String> s = (Map<String,String>)o;
    	FlurryAgent.logEvent(event, s);
    }
    
    /**
     * finish alone would leave the process alive; System.exit ends it.
     */
    public static void onExitApp()
    {
    	getInstance().finish();
    	System.exit(0);
    }
    
    public static void onShowVideoAd(String adKey)
    {
    	KEActivity.log("showing video ad!");
    	KEActivity.getInstance().showVideoAd(adKey);
    }
    
    public static void openMarketplace()
    {
    	mInstance.onOpenMarketplace();
    }
    
    /**
     * url is taken as a local file path. NO_HISTORY keeps the viewer out of the back stack, and a
     * missing viewer app shows a toast instead.
     */
    public static void openPDF(String url)
    {
		File pdfFile = new File(url);  
		
		Intent target = new Intent(Intent.ACTION_VIEW);
		target.setDataAndType(Uri.fromFile(pdfFile),"application/pdf");	  	
		target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);		  	

		try 
		{
			mInstance.startActivity(target);
		} 
		catch (ActivityNotFoundException e) 
		{
			Toast.makeText(mInstance, "No PDF application found", Toast.LENGTH_SHORT).show();
		}	
		catch (Exception e) 
		{
			Toast.makeText(mInstance, "Unknown error", Toast.LENGTH_SHORT).show();
		}
    }
    
    /**
     * The encoded address is sent as a query parameter to a hosted viewer, which is loaded on the
     * UI thread.
     */
    public static void openPDFInWebView(String url)
    {
		String pdfURL = "http://docs.google.com/gview?embedded=true&url=" + Uri.encode(url);
		mInstance.runOnUiThread(new WebViewLoader(pdfURL));
    }	
    
	public static void openURLInBrowser(String url)
	{
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mInstance.startActivity(intent);
	}
	
	public static void openURLInWebView(String url)
	{
		mInstance.runOnUiThread(new WebViewLoader(url));
	}
	
	public static void shareText(String text)
	{
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_TEXT, text); 
		share.setType("text/plain");
		mInstance.startActivity(Intent.createChooser(share, "send"));
	}
	
	/**
	 * Files inside the app's cache directory are first copied to the shared external temp file so
	 * that the receiving app can read them; other paths are shared as given. If dirCheck throws,
	 * the original path is used.
	 */
	public static void shareTextAndImage(String text, String file)
	{
        Log.d(TAG, "shareTextAndImage image path:" + file);
        
		File outFile = new File(file);
        Log.d(TAG, "shareTextAndImage image exists:" + outFile.exists());
		
		try 
		{
			if(dirCheck(outFile, mInstance.getCacheDir()))
			{
		        Log.d(TAG, "shareTextAndImage local file");
				outFile = copyLocalFile(file);
			}
		}
		catch(IOException e)
		{
			Log.e(TAG, "shareTextAndImage failed:", e);
		}
		
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_TEXT, text); 
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outFile));
		share.setType("image/*");
		share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mInstance.startActivity(Intent.createChooser(share, "send"));
	}
	
	/**
	 * Shares a byte range cut out of a larger file, copied through copyPackageFile into the
	 * external temp file.
	 */
	public static void shareTextAndPackageImage(String text, String file, int startPos, int length)
	{
        Log.d(TAG, "shareTextAndPackageImage path:" + file + " offset:" + startPos + " size:" + length);

		File outFile = copyPackageFile(file, startPos, length);
		
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_TEXT, text); 
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outFile));
		share.setType("image/*");
		share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mInstance.startActivity(Intent.createChooser(share, "send"));
	}
	
	/**
	 * Not shown directly: the runnable is queued to the view through runOnGLThread.
	 */
	public static void showDialog(final String title, final String msg)
	{			
		getInstance().runOnGLThread(new DialogRunnable(title, msg));
	}	

    public String getAdColonyAppId()
    {
        return mAdColonyId;
    }
    
    public String getAdColonyVerInfo()
    {
        return mAdColonyVerInfo;
    }
    
    public String getAdColonyZones()
    {
        return mAdColonyZones;
    }
    
	public String getChartboostAppId()
	{
	    return mChartboostAppId;
	}

    public String getChartboostAppSig()
    {
        return mChartboostAppSig;
    }

    /**
     * Returning null skips analytics initialisation in onCreate.
     */
    protected String getFlurryID()
    {
        return null;
    }
    
    public String getGameLibName()
    {
        return mGameLibName;
    }
    
    /**
     * Read by getPublicDocumentPath; subclasses may point it elsewhere.
     */
    protected File getPublicStoragePath()
    {
    	return Environment.getExternalStorageDirectory();
    }

    public void goToHomeScreen()
    {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }
    
    /**
     * An open web view is closed back to the game view first. Otherwise the ad manager gets the
     * press, and only when it returns false is it passed to the game view.
     */
    @Override
    public void onBackPressed()
    {
        if (mCurrWebView != null) {
            showDefaultView();
        } else {
            if (mAdManager.onBackPressed() == false) {
                mView.onBackButton();
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // Set before the ad manager and view are built, so code they run can already reach this
        // activity through getInstance.
        mInstance = this;
        
        super.onCreate(savedInstanceState);
        mAdManager = new AdManager(this);
        mAdManager.initSdks();
        
        FlurryAgent.setLogEvents(true);

        String id = getFlurryID();
        if (id != null)
            FlurryAgent.init(this, id);
        
        // Create our view and set it as the content of our Activity
        mView = new KEView(getApplication(), this);

        setContentView(mView);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mAdManager.onDestroy();
        mView.onDestroy();
    }
    
    protected void onOpenMarketplace()
    {
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        mAdManager.onPause();
        mView.onPause();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        mAdManager.onResume();
        // If the window has no focus, the view's resume is deferred. For example, onResume with
        // mLostFocus true sets mDelayedResume and skips mView.onResume, and a later
        // onWindowFocusChanged(true) resumes the view once.
        mDelayedResume = mLostFocus;
        if (mLostFocus == false) {
            mView.onResume();
        }
    }
    
    @Override
    protected void onStart() 
    {
        super.onStart();
        mAdManager.onStart();
        FlurryAgent.onStartSession(this);
    }
    
    @Override
    protected void onStop() 
    {
        super.onStop();
        mAdManager.onStop();
        FlurryAgent.onEndSession(this);   
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) 
    {
        super.onWindowFocusChanged(hasFocus);
        // The flag is cleared before resuming, so one delayed resume fires per onResume.
        mLostFocus = !hasFocus;
        if (mDelayedResume && hasFocus) {
            mDelayedResume = false;
            mView.onResume();
        }
    }
    
    /**
     * When the runnable runs is decided by the view's queueSnippet, not by the calling thread.
     */
    public void runOnGLThread(Runnable r) 
    {
    	mView.queueSnippet(r);
    }

    /**
     * Non-null only while a web view has replaced the game view as content; onBackPressed checks
     * it.
     */
    private WebView mCurrWebView = null;
    public void showDefaultView()
    {
        mCurrWebView = null;
        setContentView(mView);
    }
    
    /**
     * The key is set before showNextAd so that the ad shown uses it.
     */
    public void showVideoAd(String adKey)
    {
        mAdManager.setAdKey(adKey);
        mAdManager.showNextAd();
    }
    
    public void showWebView(WebView view)
    {
        mCurrWebView = view;
        setContentView(view);
    }
}
