package net.galrinia.gp.az133001;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.galrinia.gp.androidsdk.GPScene;
import net.galrinia.gp.androidsdk.controller.GPDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric (not part of mvn test): mvn -q test -Dtest=LaunchApp
 * <ul>
 * <li>-Dduration=5 seconds to run the main looper in real time after start</li>
 * <li>-Dactions=wait:5,key:menu,key:back,tap:x:y,shot:name user actions, in order, afterwards</li>
 * <li>-Dlog=true prints the app's log</li>
 * </ul>
 * Prints each scene change and each dialog shown, and writes target/launch.png at the end.
 * The screen is 750x1334 px, the app's design size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w375dp-h667dp-xhdpi")
public class LaunchApp {

	private static final long STEP_MS = 20;

	private az133001 activity;
	private GPScene lastScene;
	private boolean finishing;
	private final Set<Dialog> seen = Collections.newSetFromMap(new IdentityHashMap<Dialog, Boolean>());

	@Test
	public void launch() throws Exception {
		if (Boolean.getBoolean("log")) {
			ShadowLog.stream = System.out;
		}
		activity = Robolectric.buildActivity(az133001.class).setup().get();
		run((long) (Double.parseDouble(System.getProperty("duration", "5")) * 1000));

		for (String action : System.getProperty("actions", "").split(",")) {
			String[] a = action.trim().split(":");
			switch (a[0]) {
			case "":
				break;
			case "wait":
				run((long) (Double.parseDouble(a[1]) * 1000));
				break;
			case "key":
				key(a[1]);
				run(300);
				break;
			case "tap":
				tap(Float.parseFloat(a[1]), Float.parseFloat(a[2]));
				run(300);
				break;
			case "shot":
				shot(a[1]);
				break;
			default:
				System.out.println("unknown action: " + action);
			}
		}
		shot("launch");
	}

	/** Runs the main looper for ms of real time, so that timers on other threads fire and their posts run. */
	private void run(long ms) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long t = 0; t < ms; t += STEP_MS) {
			Thread.sleep(STEP_MS);
			looper.idleFor(Duration.ofMillis(STEP_MS));
			report();
		}
	}

	private void report() {
		GPScene scene = activity.getScene();
		if (scene != lastScene) {
			lastScene = scene;
			System.out.println("scene: " + (scene == null ? "none" : scene.getClass().getName()));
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

	/** The dialogs showing now, the last one on top. */
	private List<Dialog> dialogs() {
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

	private void key(String name) {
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

	private void tap(float x, float y) throws InterruptedException {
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
	private void shot(String name) throws IOException {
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
}
