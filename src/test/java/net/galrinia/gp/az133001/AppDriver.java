package net.galrinia.gp.az133001;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import jp.progress.ps.android.control.JniFunction;

import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.GPScene;
import net.galrinia.gp.androidsdk.controller.GPDialogFragment;
import net.galrinia.gp.androidsdk.screen.GPDownloadScene;
import net.galrinia.gp.androidsdk.screen.GPStartingSplashScene;
import net.galrinia.googleplay.xapk.XapkDownloaderService;
import net.galrinia.stub.GPStubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Plays the device's part for the app under Robolectric (used by LaunchApp and the tests): starts the stand-in
 * game server and points the app at it through its "ini" preferences, installs the expansion file as Google Play
 * would, builds az133001, runs the main looper in real time, starts the services the app asks for, plays the
 * GL thread of GPSampleView, and offers key, tap and screenshot actions. Prints each scene change and dialog.
 */
public class AppDriver {

	/**
	 * Starts the server and the app.
	 * @param obb whether the expansion file is installed beside the app
	 */
	public static AppDriver start(boolean obb) throws IOException {
		return start(obb, new GPStubServer());
	}

	/**
	 * Starts the app against a server that an earlier run used, as when the user comes back to the app.
	 * @param obb whether the expansion file is installed beside the app
	 * @param server the stand-in server, stopped or new
	 */
	public static AppDriver start(boolean obb, GPStubServer server) throws IOException {
		return start(obb, server, "stab");
	}

	/**
	 * Starts the app with another server setting of the "ini" preferences ("stab" and "local" skip OAuth).
	 * @param obb whether the expansion file is installed beside the app
	 * @param server the stand-in server, stopped or new
	 * @param setting the "server" preference
	 */
	public static AppDriver start(boolean obb, GPStubServer server, String setting) throws IOException {
		AppDriver d = new AppDriver(server);
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("ini", Context.MODE_PRIVATE).edit().putString("debugmode", "1")
				.putString("server", setting).putString("HOST", "127.0.0.1:" + d.server.start()).commit();
		ShadowEnvironment.addExternalDir("sdcard");
		// the external storage stays from test to test in one JVM
		File file = new File(app.getObbDir(), "main." + BuildConfig.VERSION_CODE + "." + app.getPackageName() + ".obb");
		file.delete();
		if (obb) {
			file.getParentFile().mkdirs();
			try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
				f.setLength(GPDownloadScene.xapkMainSize);
			}
		}
		// a new process: the splash waits on its first resume only, no dialog is held, the engine starts afresh
		try {
			Field first = GPStartingSplashScene.class.getDeclaredField("resumeFlg");
			first.setAccessible(true);
			first.setBoolean(null, true);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		GPMyDialog.onFree();
		JniFunction.reset();
		az133001.m_isFirstStart = true;
		d.controller = Robolectric.buildActivity(az133001.class).setup();
		d.activity = d.controller.get();
		d.report();
		return d;
	}

	/** Ends the GL thread and the server. */
	public void stop() throws InterruptedException {
		controller.pause().stop().destroy();
		if (glThread != null) {
			glThread.interrupt();
			glThread.join();
		}
		server.stop();
	}

	private static final long STEP_MS = 20;
	/** The display's frame time (60 Hz) */
	private static final long FRAME_NS = 16666667;

	public az133001 activity;
	public ActivityController<az133001> controller;
	public final GPStubServer server;
	private GPSampleView glView;
	private Thread glThread;
	private GPScene lastScene;
	private final long started = System.nanoTime();
	private boolean finishing;
	private Bitmap frame;
	private long nextFrame;
	private final Set<Dialog> seen = Collections.newSetFromMap(new IdentityHashMap<Dialog, Boolean>());

	private AppDriver(GPStubServer server) {
		this.server = server;
	}

	/**
	 * Runs the main looper for ms of real time, so that timers on other threads fire and their posts run.
	 * As on a device the clock goes on while the main thread works: a task that posts itself again at once
	 * (a retry until the activity is current) uses up a step's time instead of stalling the run.
	 * As the display does, the activity's window is drawn about once a frame, so that the views' own refresh
	 * loops (onDraw asking for the next refresh) run. A frame is drawn within a step's time, and one that takes
	 * long is drawn less often, so that the run keeps real time.
	 */
	public void run(long ms) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long t = 0; t < ms; t += STEP_MS) {
			long end = System.nanoTime() + STEP_MS * 1000000;
			ShadowSystemClock.advanceBy(Duration.ofMillis(STEP_MS));
			drawFrame();
			while (!looper.isIdle() && System.nanoTime() < end) {
				looper.runOneTask();
			}
			Thread.sleep(Math.max(0, (end - System.nanoTime()) / 1000000));
			report();
			Intent service = shadowOf(activity.getApplication()).getNextStartedService();
			if (service != null && XapkDownloaderService.class.getName().equals(service.getComponent().getClassName())) {
				Robolectric.buildService(XapkDownloaderService.class, service).create().startCommand(0, 1);
			}
			startGL();
		}
	}

	/** The display: draws the activity's window into a bitmap kept for it, when a frame is due. */
	private void drawFrame() {
		View screen = activity.getWindow().getDecorView();
		long start = System.nanoTime();
		if (start < nextFrame || screen.getWidth() == 0 || screen.getHeight() == 0) {
			return;
		}
		if (frame == null || frame.getWidth() != screen.getWidth() || frame.getHeight() != screen.getHeight()) {
			frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		}
		screen.draw(new Canvas(frame));
		// drawing takes at most half the time
		nextFrame = start + Math.max(FRAME_NS, 2 * (System.nanoTime() - start));
	}

	/** The last frame the display drew (the activity's window only), null before the first. */
	public Bitmap frame() {
		return frame;
	}

	private void report() {
		GPScene scene = activity.getScene();
		if (scene != lastScene) {
			lastScene = scene;
			System.out.println("scene: " + (scene == null ? "none" : scene.getClass().getName()) + " at "
					+ (System.nanoTime() - started) / 1000000 + " ms");
		}
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof GPDialogFragment) {
				Dialog d = ((GPDialogFragment) f).getDialog();
				if (d != null && d.isShowing() && seen.add(d)) {
					System.out.println("dialog: id=" + ((GPDialogFragment) f).getDialogID()
							+ " texts=" + texts(d.getWindow().getDecorView(), new ArrayList<String>()));
				}
			}
		}
		if (activity.isFinishing() && !finishing) {
			finishing = true;
			System.out.println("activity finishing");
		}
	}

	private static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	/** The simple names of the scenes set so far, in order (from GPActivity's log, so none is missed). */
	public List<String> scenes() {
		List<String> list = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GPActivity")) {
			if (item.msg.startsWith("setScene ")) {
				list.add(item.msg.substring("setScene ".length()));
			}
		}
		return list;
	}

	/** The dialogs showing now, the last one on top. */
	public List<Dialog> dialogs() {
		List<Dialog> list = new ArrayList<Dialog>();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof GPDialogFragment) {
				Dialog d = ((GPDialogFragment) f).getDialog();
				if (d != null && d.isShowing()) {
					list.add(d);
				}
			}
		}
		return list;
	}

	/** The showing dialog with this GPMyDialog id, null if none. */
	public Dialog dialog(int id) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof GPDialogFragment && ((GPDialogFragment) f).getDialogID() == id) {
				Dialog d = ((GPDialogFragment) f).getDialog();
				if (d != null && d.isShowing()) {
					return d;
				}
			}
		}
		return null;
	}

	/** The GPMyDialog id of the dialog on top, 0 for none. */
	public int topDialog() {
		int id = 0;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof GPDialogFragment && ((GPDialogFragment) f).getDialog() != null
					&& ((GPDialogFragment) f).getDialog().isShowing()) {
				id = ((GPDialogFragment) f).getDialogID();
			}
		}
		return id;
	}

	/** The n-th button of the dialog on top, -1 for the last. */
	public View button(int n) {
		List<Dialog> ds = dialogs();
		List<View> buttons = views(ds.get(ds.size() - 1).getWindow().getDecorView(), Button.class);
		return buttons.get(n < 0 ? buttons.size() - 1 : n);
	}

	/** The first view of a type in the activity's window, null if none. */
	public View find(Class<?> type) {
		List<View> out = views(activity.getWindow().getDecorView(), type);
		return out.isEmpty() ? null : out.get(0);
	}

	/** The views of a type in a view's tree, in drawing order. */
	public static List<View> views(View v, Class<?> type) {
		List<View> out = new ArrayList<View>();
		collect(v, type, out);
		return out;
	}

	private static void collect(View v, Class<?> type, List<View> out) {
		if (type.isInstance(v)) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}

	/** Runs the app in steps of 100 ms until cond holds; fails after ms. */
	public void until(BooleanSupplier cond, long ms) throws InterruptedException {
		until(cond, ms, 100);
	}

	/** Runs the app in steps of step ms until cond holds; fails after ms. */
	public void until(BooleanSupplier cond, long ms, long step) throws InterruptedException {
		for (long t = 0; !cond.getAsBoolean(); t += step) {
			assertTrue("timed out", t < ms);
			run(step);
		}
	}

	/** A dialog's window is drawn and touched centred on the screen. */
	private int[] dialogPos(View dv) {
		View screen = activity.getWindow().getDecorView();
		if (dv.getWidth() == 0) {
			dv.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.AT_MOST));
			dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
		}
		return new int[] {(screen.getWidth() - dv.getWidth()) / 2, (screen.getHeight() - dv.getHeight()) / 2};
	}

	public void key(String name) {
		int code = KeyEvent.keyCodeFromString(name.matches("\\d+") ? name : "KEYCODE_" + name.toUpperCase());
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, code);
		List<Dialog> ds = dialogs();
		if (ds.isEmpty()) {
			activity.dispatchKeyEvent(down);
			activity.dispatchKeyEvent(up);
		} else {
			ds.get(ds.size() - 1).dispatchKeyEvent(down);
			ds.get(ds.size() - 1).dispatchKeyEvent(up);
		}
	}

	public void tap(float x, float y) throws InterruptedException {
		List<Dialog> ds = dialogs();
		Dialog d = ds.isEmpty() ? null : ds.get(ds.size() - 1);
		if (d != null) {
			int[] p = dialogPos(d.getWindow().getDecorView());
			x -= p[0];
			y -= p[1];
		}
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent ev = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0);
			if (d != null) {
				d.dispatchTouchEvent(ev);
			} else {
				activity.dispatchTouchEvent(ev);
			}
			ev.recycle();
			if (action == MotionEvent.ACTION_DOWN) {
				run(60);
			}
		}
	}

	/** target/name.png: the activity's window, with the showing dialogs' windows over it. */
	public void shot(String name) throws IOException {
		View screen = activity.getWindow().getDecorView();
		if (screen.getWidth() == 0 || screen.getHeight() == 0) {
			System.out.println("shot " + name + ": no screen");
			return;
		}
		Bitmap bmp = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		screen.draw(canvas);
		for (Dialog d : dialogs()) {
			View dv = d.getWindow().getDecorView();
			int[] p = dialogPos(dv);
			canvas.drawColor(Color.argb(0x99, 0, 0, 0));
			canvas.save();
			canvas.translate(p[0], p[1]);
			dv.draw(canvas);
			canvas.restore();
		}
		File file = new File("target", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("shot: " + file.getPath());
	}

	/** The GL thread of GPSampleView, as the device runs it: surface created and changed once, then a frame
	 * about every 16 ms while the view is resumed. */
	private void startGL() {
		View v = find(GPSampleView.class);
		if (v == null || v == glView) {
			return;
		}
		glView = (GPSampleView) v;
		final GPSampleRenderer r = glView._renderer;
		final GPSampleView view = glView;
		glThread = new Thread(() -> {
			r.onSurfaceCreated(null, null);
			r.onSurfaceChanged(null, view.getWidth(), view.getHeight());
			try {
				while (view.isAttachedToWindow() || !view.m_isPause) {
					// a test that draws frames itself pauses the view, then takes this lock once
					synchronized (r) {
						if (!view.m_isPause) {
							r.onDrawFrame(null);
						}
					}
					Thread.sleep(16);
				}
			} catch (InterruptedException e) {
				// stopped
			}
		}, "GLThread");
		glThread.setDaemon(true);
		glThread.start();
	}
}
