package com.elvevan.klutchengine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native engine behind KEGame's native methods, registered in
 * robolectric.properties. It records each call with its arguments, in order, and answers
 * loadUpdate as an engine that needs LOADING_FRAMES frames to load.
 */
@Implements(KEGame.class)
public class ShadowKEGame {
    public static final int LOADING_FRAMES = 3;
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private static int loadedFrames = 0;

    /** Static state outlives a test; each test starts from here. */
    public static void reset() {
        calls.clear();
        loadedFrames = 0;
    }

    private static void record(String call, Object... args) {
        StringBuilder entry = new StringBuilder(call);
        for(Object arg : args) {
            // Arguments are appended after single spaces, so handleTouch(1, 20, 30, 0) is recorded
            // as "handleTouch 1 20 30 0" and a null argument as "null".
            entry.append(' ').append(arg);
        }
        calls.add(entry.toString());
    }

    @Implementation
    protected static void draw() {
        record("draw");
    }

    @Implementation
    protected static void handleBackButton() {
        record("handleBackButton");
    }

    @Implementation
    protected static void handleBecomeActive() {
        record("handleBecomeActive");
    }

    @Implementation
    protected static void handleBecomeInactive() {
        record("handleBecomeInactive");
    }

    @Implementation
    protected static void handleContextCreated() {
        record("handleContextCreated");
    }

    @Implementation
    protected static void handleContextDestroyed() {
        record("handleContextDestroyed");
    }

    @Implementation
    protected static void handleTouch(int type, int x, int y, int id) {
        record("handleTouch", type, x, y, id);
    }

    @Implementation
    protected static void handleWillTerminate() {
        record("handleWillTerminate");
    }

    @Implementation
    protected static void init(int width, int height, String gameName, String apkPath, String cachePath,
            String filesPath, String storagePath, String language, String version, boolean oldStorage) {
        record("init", width, height, gameName, apkPath, cachePath, filesPath, storagePath, language, version, oldStorage);
    }

    @Implementation
    protected static boolean loadUpdate() {
        record("loadUpdate");
        // After reset, the first two calls return false and the third and later ones true, since
        // loadedFrames keeps counting.
        return ++loadedFrames >= LOADING_FRAMES;
    }

    @Implementation
    protected static void onShowAdComplete(boolean success) {
        record("onShowAdComplete", success);
    }

    @Implementation
    protected static void showDialog(String title, String msg) {
        record("showDialog", title, msg);
    }

    @Implementation
    protected static void start() {
        record("start");
    }

    @Implementation
    protected static void update() {
        record("update");
    }
}
