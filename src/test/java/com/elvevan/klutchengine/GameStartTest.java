/*
 * Checks that launching installs the EGL context factory, the GameRenderer and a Flurry session.
 * It then calls the renderer by hand to check the order of engine calls during loading and play.
 * Finally it checks the EGL calls made when a context is created and destroyed.
 */
package com.elvevan.klutchengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;

/** Start and render loop; `mvn -B test -Dtest=GameStartTest` is the README's start command. */
public class GameStartTest extends GameTestCase {
    @Test
    public void launcherShowsGameViewWithServicesSetUp() {
        assertTrue(activity instanceof GameActivity);
        assertSame(view, ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(ReflectionHelpers.getField(view, "mEGLContextFactory") instanceof EglContextFactory);
        assertTrue(renderer instanceof GameRenderer);
        // This is the key that GameActivity.getFlurryID returns.
        assertEquals("00000000000000000000", FlurryAgent.getApiKey());
        assertTrue(FlurryAgent.isSessionActive());
    }

    @Test
    public void renderLoopInitsLoadsOnceThenUpdates() {
        Application app = RuntimeEnvironment.getApplication();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 640, 940);
        // The list below shows four frames here: three loading frames, the last of which calls
        // start once loading is done, then one normal frame.
        for(int i = 0; i < ShadowKEGame.LOADING_FRAMES + 1; i++) {
            frame();
        }
        // The surface size comes first, then the name, paths and settings in the order the
        // renderer passes them.
        String init = "init 640 940 SkullPlayer " + app.getPackageCodePath() + " " + app.getExternalCacheDir() + " "
                + app.getFilesDir() + " " + Environment.getExternalStorageDirectory() + " en 1.1 false";
        assertEquals(Arrays.asList("handleContextCreated", init, "loadUpdate", "draw", "loadUpdate", "draw",
                "loadUpdate", "start", "draw", "update", "draw"), ShadowKEGame.calls);
        // Each scalar is the surface size divided by the view size. For example, a 640-pixel-wide
        // surface on a 320-pixel-wide view gives 2.0, which maps touches to surface pixels.
        assertEquals(640f / view.getWidth(), view.mWidthTouchScalar, 0.001f);
        assertEquals(940f / view.getHeight(), view.mHeightTouchScalar, 0.001f);

        ShadowKEGame.calls.clear();
        // While inactive, a frame makes no engine call at all, not even draw.
        view.mUpdateState = UpdateState.INACTIVE;
        frame();
        assertEquals(0, ShadowKEGame.calls.size());
    }

    @Test
    public void contextIsEs2AndItsDestructionReachesEngine() {
        final List<String> egl = new ArrayList<String>();
        // Records each EGL call by name, adding the fourth argument as an int array when there is
        // one. It answers EGL_SUCCESS to int calls and true to boolean calls, so each error check
        // loops once.
        EGL10 fake = (EGL10)Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] {EGL10.class},
                (proxy, method, args) -> {
                    egl.add(method.getName() + (args != null && args.length > 3 ? Arrays.toString((int[])args[3]) : ""));
                    return method.getReturnType() == int.class ? (Object)EGL10.EGL_SUCCESS : method.getReturnType() == boolean.class ? true : null;
                });
        EglContextFactory factory = ReflectionHelpers.getField(view, "mEGLContextFactory");
        factory.destroyContext(fake, null, factory.createContext(fake, null, null));
        // 12440 and 12344 are EGL_CONTEXT_CLIENT_VERSION and EGL_NONE, so the context asks for
        // client version 2. One error check comes before each of the two calls.
        assertEquals(Arrays.asList("eglGetError", "eglCreateContext[12440, 2, 12344]", "eglGetError", "eglDestroyContext"), egl);
        // Destroying the context reaches the engine as handleContextDestroyed.
        assertEquals(Arrays.asList("handleContextDestroyed"), ShadowKEGame.calls);
    }
}
