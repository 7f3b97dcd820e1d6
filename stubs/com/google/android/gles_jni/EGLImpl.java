/* Stand-in for the platform's EGL (EGLContext.getEGL()); the GPU and its driver can't be had here,
 * and the platform class only calls native code. One display with one config; contexts and window
 * surfaces (on any native window) are handles kept until destroyed; buffers swap only on a live
 * surface made current on the calling thread. Nothing is drawn. */
package com.google.android.gles_jni;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
    private static final EGLDisplay DISPLAY = new EGLDisplayImpl(1);
    private static final EGLConfig CONFIG = new EGLConfig() {
    };

    private boolean initialized;
    private int error = EGL_SUCCESS;
    private long nextHandle = 1;
    private final Set<EGLSurface> surfaces = new HashSet<>();
    private final Set<EGLContext> contexts = new HashSet<>();
    private final ThreadLocal<EGLSurface> currentSurface = new ThreadLocal<>();
    private final ThreadLocal<EGLContext> currentContext = new ThreadLocal<>();

    @Override
    public synchronized EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return DISPLAY;
    }

    @Override
    public synchronized boolean eglInitialize(EGLDisplay display, int[] version) {
        initialized = DISPLAY.equals(display);
        if (initialized && version != null) {
            version[0] = 1;
            version[1] = 4;
        }
        return check(initialized, EGL_BAD_DISPLAY);
    }

    @Override
    public synchronized boolean eglTerminate(EGLDisplay display) {
        initialized = false;
        return true;
    }

    @Override
    public synchronized boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size,
            int[] count) {
        if (!check(initialized, EGL_NOT_INITIALIZED)) {
            return false;
        }
        if (configs != null && size > 0) {
            configs[0] = CONFIG;
        }
        count[0] = 1;
        return true;
    }

    @Override
    public synchronized boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
        return eglChooseConfig(display, null, configs, size, count);
    }

    @Override
    public synchronized boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        return check(false, EGL_BAD_ATTRIBUTE);
    }

    @Override
    public synchronized EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share,
            int[] attribs) {
        if (!check(initialized && config == CONFIG, EGL_BAD_CONFIG)) {
            return EGL_NO_CONTEXT;
        }
        EGLContext context = new EGLContextImpl(nextHandle++);
        contexts.add(context);
        return context;
    }

    @Override
    public synchronized boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return check(contexts.remove(context), EGL_BAD_CONTEXT);
    }

    @Override
    public synchronized EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window,
            int[] attribs) {
        if (!check(initialized && window != null, EGL_BAD_NATIVE_WINDOW)) {
            return EGL_NO_SURFACE;
        }
        EGLSurface surface = new EGLSurfaceImpl(nextHandle++);
        surfaces.add(surface);
        return surface;
    }

    @Override
    public synchronized EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) {
        check(false, EGL_BAD_MATCH);
        return EGL_NO_SURFACE;
    }

    @Override
    public synchronized EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap,
            int[] attribs) {
        check(false, EGL_BAD_NATIVE_PIXMAP);
        return EGL_NO_SURFACE;
    }

    @Override
    public synchronized boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return check(surfaces.remove(surface), EGL_BAD_SURFACE);
    }

    @Override
    public synchronized boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read,
            EGLContext context) {
        if (EGL_NO_SURFACE.equals(draw)) {
            currentSurface.remove();
            currentContext.remove();
            return true;
        }
        if (!check(surfaces.contains(draw) && contexts.contains(context), EGL_BAD_MATCH)) {
            return false;
        }
        currentSurface.set(draw);
        currentContext.set(context);
        return true;
    }

    @Override
    public synchronized boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return check(surfaces.contains(surface) && surface.equals(currentSurface.get()), EGL_BAD_SURFACE);
    }

    @Override
    public synchronized EGLContext eglGetCurrentContext() {
        EGLContext context = currentContext.get();
        return context == null ? EGL_NO_CONTEXT : context;
    }

    @Override
    public synchronized EGLDisplay eglGetCurrentDisplay() {
        return currentContext.get() == null ? EGL_NO_DISPLAY : DISPLAY;
    }

    @Override
    public synchronized EGLSurface eglGetCurrentSurface(int readdraw) {
        EGLSurface surface = currentSurface.get();
        return surface == null ? EGL_NO_SURFACE : surface;
    }

    @Override
    public synchronized boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        return check(false, EGL_BAD_ATTRIBUTE);
    }

    @Override
    public synchronized boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        return check(false, EGL_BAD_ATTRIBUTE);
    }

    @Override
    public synchronized String eglQueryString(EGLDisplay display, int name) {
        return null;
    }

    @Override
    public synchronized boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) {
        return check(false, EGL_BAD_NATIVE_PIXMAP);
    }

    @Override
    public synchronized boolean eglReleaseThread() {
        currentSurface.remove();
        currentContext.remove();
        return true;
    }

    @Override
    public synchronized boolean eglWaitGL() {
        return true;
    }

    @Override
    public synchronized boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }

    @Override
    public synchronized int eglGetError() {
        int last = error;
        error = EGL_SUCCESS;
        return last;
    }

    private boolean check(boolean ok, int failure) {
        if (!ok) {
            error = failure;
        }
        return ok;
    }
}
