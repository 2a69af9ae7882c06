/*
 * Supplies GLSurfaceView with its EGL context. createContext asks for client version 2 with no
 * shared context and checks EGL errors before and after the call. destroyContext frees the context
 * and then tells the engine it is gone.
 */
package com.elvevan.klutchengine;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class EglContextFactory implements GLSurfaceView.EGLContextFactory {
    private static int contextClientVersion = 12440;

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
        Log.w(KEView.TAG, "creating OpenGL ES 2.0 context");
        KEView.checkEglError("Before eglCreateContext", egl);
        // The attribute list is key/value pairs ended by EGL_NONE; here the single key
        // contextClientVersion is given the value 2.
        int[] attrib_list = new int[]{contextClientVersion, 2, EGL10.EGL_NONE};
        EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
        KEView.checkEglError("After eglCreateContext", egl);
        return context;
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
        // The engine is told only after eglDestroyContext returns, which pairs with
        // handleContextCreated in GameRenderer.onSurfaceCreated.
        KEGame.handleContextDestroyed();
    }
}
