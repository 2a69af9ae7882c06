/*
 * Drives the engine from GLSurfaceView's render callbacks. onSurfaceCreated and onSurfaceChanged
 * pass the new context, the surface size, storage paths, language and app version to KEGame.
 * onDrawFrame runs the game only while the view's update state is ACTIVE. Frames first poll
 * KEGame.loadUpdate until loading finishes and the game starts; after that, each frame replays
 * queued touches, runs queued snippets and updates. Draw runs in both phases.
 */
package com.elvevan.klutchengine;

import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Iterator;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GameRenderer implements GLSurfaceView.Renderer {
    private KEView view;

    public GameRenderer(KEView view) {
        this.view = view;
        // mLoadComplete is static, so each new renderer makes the load phase run again.
        KEView.mLoadComplete = false;
    }

    private String getGameName() {
        return "SkullPlayer";
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if(this.view.mUpdateState == UpdateState.ACTIVE) {
            if(!KEView.mLoadComplete) {
                // loadUpdate is polled once per frame, and start runs only on the frame where it
                // first returns true.
                if(KEGame.loadUpdate()) {
                    KEGame.start();
                    KEView.mLoadComplete = true;
                }
            } else {
                // Touches and snippets are drained under separate locks, each held from iteration
                // through clear, so nothing added by other holders of that lock falls between the
                // two.
                KEView.lock.lock();
                Iterator<TouchEvent> touchIter = KEView.touches.iterator();

                while(touchIter.hasNext()) {
                    TouchEvent touch = touchIter.next();
                    KEGame.handleTouch(touch.type, touch.x, touch.y, touch.pointerId);
                }

                KEView.touches.clear();
                KEView.lock.unlock();
                KEView.mSnippetLock.lock();
                Iterator<Runnable> snippetIter = KEView.mSnippets.iterator();

                while(snippetIter.hasNext()) {
                    Runnable snippet = snippetIter.next();
                    // Snippets run on the render thread, after touches and before update.
                    snippet.run();
                }

                KEView.mSnippets.clear();
                KEView.mSnippetLock.unlock();
                KEGame.update();
            }

            KEGame.draw();
        }

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Ratio of surface pixels to view pixels, used to scale touches; for example, a 1280-wide
        // surface on a 640-wide view gives 2.0.
        view.mWidthTouchScalar = (float)width / view.getWidth();
        view.mHeightTouchScalar = (float)height / view.getHeight();
        String gameName = this.getGameName();
        File cacheFolder = KEView.mContext.getExternalCacheDir();
        // Falls back to the internal cache when no external cache dir is available.
        if(cacheFolder == null) {
            cacheFolder = KEView.mContext.getCacheDir();
        }

        File filesFolder = KEView.mContext.getFilesDir();
        File storageDir = Environment.getExternalStorageDirectory();
        String language = Locale.getDefault().getLanguage();
        // This default is kept if the package lookup throws.
        String version = "1.0";

        try {
            version = KEView.mContext.getPackageManager().getPackageInfo(KEView.mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(KEView.TAG, "Exception:" + e);
        }

        // True below API 14, Ice Cream Sandwich.
        boolean oldStorage = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        KEGame.init(width, height, gameName, KEView.getAPKLoc(), cacheFolder.getAbsolutePath(), filesFolder.getAbsolutePath(), storageDir.getAbsolutePath(), language, version, oldStorage);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        KEGame.handleContextCreated();
    }
}
