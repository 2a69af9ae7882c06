package com.elvevan.klutchengine;

import android.app.Application;
import android.content.Intent;
import android.opengl.GLSurfaceView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Launches the manifest's launcher activity as the host does; tests then make the GL thread's
 * calls on the renderer that the view registered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
    ActivityController<? extends KEActivity> controller;
    KEActivity activity;
    KEView view;
    GLSurfaceView.Renderer renderer;

    @Before
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        controller = Robolectric.buildActivity(Class.forName(launcher).asSubclass(KEActivity.class), intent).setup();
        activity = controller.get();
        view = ReflectionHelpers.getField(activity, "mView");
        renderer = ReflectionHelpers.getField(view, "mRenderer");
        ShadowKEGame.reset();
    }

    /** Surface made at twice the view's size, then frames until the engine has loaded. */
    void startEngine() {
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, view.getWidth() * 2, view.getHeight() * 2);
        while(!KEView.mLoadComplete) {
            renderer.onDrawFrame(null);
        }
        ShadowKEGame.calls.clear();
    }

    void frame() {
        renderer.onDrawFrame(null);
    }
}
