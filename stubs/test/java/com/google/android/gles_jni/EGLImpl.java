package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL;

/**
 * Stand-in for the device's EGL library. Robolectric loads javax.microedition.khronos.egl outside
 * its sandbox, where the real EGLImpl needs the native library; this one, ahead of it on the test
 * class path, lets EGLContext and the EGL10 constants (EGL_NO_CONTEXT) load. It renders nothing.
 */
public class EGLImpl implements EGL {
}
