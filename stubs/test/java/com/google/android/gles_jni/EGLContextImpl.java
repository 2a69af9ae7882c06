package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL context handle (see EGLImpl here): keeps the handle without the
 * native GL library, which the real one loads. It has no GL to give.
 */
public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        this.mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
