/*
 * An OpenGL ES 2 surface view whose drawing is handed to GPSampleRenderer. A custom context
 * factory records in a static flag whether the EGL context currently exists, so other code can
 * skip drawing while it is gone. Pause, resume and close record the paused state before passing
 * the call on to the GL thread.
 */
package net.galrinia.gp.az133001;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * ゲーム画面のView(GPSampleRendererで描画する)
 */
public class GPSampleView extends GLSurfaceView {

	/** EGLコンテキストが破棄されている間はtrue(描画を飛ばす) */
	public static volatile boolean m_isEGLDestroy = false;

	/** 描画クラス */
	public GPSampleRenderer _renderer;

	/** onPause中か否か */
	public volatile boolean m_isPause = false;

	public GPSampleView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		// A custom context factory does not receive the version set by setEGLContextClientVersion,
		// so createContext requests version 2 again in its own attribute list.
		setEGLContextFactory(new EGLContextFactory() {
			@Override
			public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
				m_isEGLDestroy = false;
				return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE });
			}

			@Override
			public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
				// The flag is raised before the context is destroyed, so code that checks it stops
				// using the context first.
				m_isEGLDestroy = true;
				egl.eglDestroyContext(display, context);
			}
		});
		_renderer = new GPSampleRenderer(context);
		setRenderer(_renderer);
	}

	@Override
	public void onPause() {
		m_isPause = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		m_isPause = false;
		super.onResume();
	}

	/** 終了処理(描画を止めてから描画クラスを閉じる) */
	public void onClose() {
		// Drawing is paused before the renderer closes, so the GL thread is not drawing while the
		// renderer shuts down.
		onPause();
		_renderer.onClose();
	}

	/** スリープ解除時(再描画を要求する) */
	public void onExitSleep() {
		requestRender();
	}
}
