package com.elvevan.klutchengine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGL10;

/**
 * The game's surface. Touches and snippets are queued here on the UI thread and drained by
 * GameRenderer on the GL thread, each under its own lock.
 */
public class KEView extends GLSurfaceView {
    static final String TAG = "KlutchEngine2";
    static Context mContext;
    static boolean mLoadComplete = false;
    static final ReentrantLock lock = new ReentrantLock();
    static final ArrayList<TouchEvent> touches = new ArrayList<TouchEvent>();
    static final ReentrantLock mSnippetLock = new ReentrantLock();
    static final ArrayList<Runnable> mSnippets = new ArrayList<Runnable>();

    UpdateState mUpdateState = UpdateState.ACTIVE;
    float mWidthTouchScalar = 1.0f;
    float mHeightTouchScalar = 1.0f;

    public KEView(Context context, KEActivity activity) {
        super(context);
        mContext = context;
        // The factory must be set before setRenderer, which starts the GL thread.
        this.setEGLContextFactory(new EglContextFactory());
        this.setRenderer(new GameRenderer(this));
    }

    static void checkEglError(String prompt, EGL10 egl) {
        int error;
        while((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
            Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
        }
    }

    static String getAPKLoc() {
        return mContext.getPackageCodePath();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int type = event.getActionMasked();
        if(type == MotionEvent.ACTION_POINTER_DOWN) {
            type = MotionEvent.ACTION_DOWN;
        } else if(type == MotionEvent.ACTION_POINTER_UP) {
            type = MotionEvent.ACTION_UP;
        }

        // A move reports every pointer; the other actions concern only the pointer at the index.
        int first = type == MotionEvent.ACTION_MOVE ? 0 : event.getActionIndex();
        int last = type == MotionEvent.ACTION_MOVE ? event.getPointerCount() - 1 : first;
        lock.lock();
        for(int i = first; i <= last; i++) {
            TouchEvent touch = new TouchEvent(this);
            touch.type = type;
            touch.x = (int)(event.getX(i) * this.mWidthTouchScalar);
            touch.y = (int)(event.getY(i) * this.mHeightTouchScalar);
            touch.pointerId = event.getPointerId(i);
            touches.add(touch);
        }
        lock.unlock();
        return true;
    }

    @Override
    public void onPause() {
        // GLSurfaceView.onPause returns once the GL thread has paused, so the engine is not drawing.
        super.onPause();
        this.mUpdateState = UpdateState.INACTIVE;
        KEGame.handleBecomeInactive();
    }

    @Override
    public void onResume() {
        KEGame.handleBecomeActive();
        this.mUpdateState = UpdateState.ACTIVE;
        super.onResume();
    }

    public void onDestroy() {
        KEGame.handleWillTerminate();
    }

    public void onBackButton() {
        this.queueSnippet(new Runnable() {
            @Override
            public void run() {
                KEGame.handleBackButton();
            }
        });
    }

    public void queueSnippet(Runnable r) {
        mSnippetLock.lock();
        mSnippets.add(r);
        mSnippetLock.unlock();
    }
}
