/*
 * Robolectric tests on a minimal GPActivity. Rec scenes append every lifecycle and key call to one
 * shared log, so each test can compare the exact order of calls with a list. The tests cover how
 * setScene replaces one scene with another, including while the activity is paused, and how back
 * and menu keys go to the current scene. They also check that GPMyDialog shows one dialog per id
 * and holds a request until the activity is in front again.
 */
package net.galrinia.gp.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.galrinia.gp.androidsdk.controller.GPDialogIF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * GPActivity's scene lifecycle and key routing, and GPMyDialog's dialog slots, on a bare GPActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class GPActivityTest {

	/**
	 * Returns no simulator scene, so only the scenes a test sets are ever shown.
	 */
	public static class Host extends GPActivity {
		@Override
		public GPScene getSimulatorScene() {
			return null;
		}
	}

	/**
	 * Shared by every Rec in a test. Entries read as name.call, for example "A.onInit".
	 */
	private final List<String> log = new ArrayList<String>();

	/** A scene that writes each call into log; its view carries its name as tag. */
	private class Rec extends GPScene {
		final String name;
		final GPActivity activity;

		Rec(GPActivity activity, String name) {
			super(activity);
			this.activity = activity;
			this.name = name;
		}

		private boolean add(String call) {
			log.add(name + "." + call);
			// Returning false tells the activity that the scene did not consume the key.
			return false;
		}

		@Override public boolean existLayoutResource() { return false; }
		@Override public int getLayoutResource() { return 0; }

		@Override
		public View getView(Context context) {
			// The suffix appears if the activity does not yet report this scene as current when
			// its view is requested, and the expected lists rule that out.
			add("getView" + (activity.getScene() == this ? "" : " (not current)"));
			View v = new View(context);
			v.setTag(name);
			return v;
		}

		@Override
		public void onInit() {
			ViewGroup content = activity.findViewById(android.R.id.content);
			// Checks that this scene's view is already the content's first child when onInit runs.
			add("onInit" + (name.equals(content.getChildAt(0).getTag()) ? "" : " (no content)"));
		}

		@Override public void onResume() { add("onResume"); }
		@Override public void onPause() { add("onPause"); }
		@Override public void onFree() { add("onFree"); }
		@Override public boolean onBackKeyDown() { return add("backDown"); }
		@Override public boolean onBackKeyUp() { return add("backUp"); }
		@Override public boolean onMenuKeyDown() { return add("menuDown"); }
		@Override public boolean onMenuKeyUp() { return add("menuUp"); }
	}

	@Test
	public void sceneLifecycleOrder() {
		// setup runs create, start and resume, so the activity is current before any scene is set.
		ActivityController<Host> c = Robolectric.buildActivity(Host.class).setup();
		Host a = c.get();
		a.setScene(new Rec(a, "A"));
		a.setScene(new Rec(a, "B"));
		// The old scene is paused and freed completely before the new scene's view is built.
		assertEquals(Arrays.asList("A.getView", "A.onInit", "A.onResume",
				"A.onPause", "A.onFree", "B.getView", "B.onInit", "B.onResume"), log);

		// not in front: the old scene is paused once, the new one resumes with the activity
		log.clear();
		c.pause();
		assertFalse(a.isCurrent());
		a.setScene(new Rec(a, "C"));
		// While the activity is paused, the new scene is built and initialised but gets no
		// onResume.
		assertEquals(Arrays.asList("B.onPause", "B.onFree", "C.getView", "C.onInit"), log);
		c.resume();
		assertTrue(a.isCurrent());
		// onResume arrives only once the activity itself resumes.
		assertEquals("C.onResume", log.get(log.size() - 1));
	}

	@Test
	public void backAndMenuGoToTheSceneAndNeverFinish() {
		Host a = Robolectric.buildActivity(Host.class).setup().get();
		a.setScene(new Rec(a, "A"));
		log.clear();
		// Each key is sent as a down event and then an up event: back first, then menu.
		for (int code : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU}) {
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		// Runs any tasks posted to the main looper before checking the log.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("A.backDown", "A.backUp", "A.menuDown", "A.menuUp"), log);
		// Even though every handler returns false, the back key does not finish the activity.
		assertFalse(a.isFinishing());
	}

	/** Makes a plain dialog and counts the calls. */
	private static class Counting implements GPDialogIF {
		int created;
		int dismissed;

		@Override
		public Dialog onCreateDialogIF(GPActivity activity, int id) {
			created++;
			return new Dialog(activity);
		}

		@Override
		public void onPrepareDialogIF(int id, Dialog dialog) {
		}

		@Override
		public void onDismissDialogIF(int id) {
			dismissed++;
		}
	}

	@Test
	public void oneDialogPerIdAndShowDeferredUntilCurrent() {
		// GPMyDialog is used through static calls, so its slots are reset first to keep ids from
		// another test from carrying over.
		GPMyDialog.onFree();
		ActivityController<Host> c = Robolectric.buildActivity(Host.class).setup();
		Counting first = new Counting();
		Counting second = new Counting();
		GPMyDialog.onSetDialog(5, first);
		// While id 5 is taken, the second request is dropped and its dialog is never created.
		GPMyDialog.onSetDialog(5, second);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, first.created);
		assertEquals(0, second.created);
		assertTrue(GPMyDialog.isShowDialog(5));
		assertEquals(1, showing(c.get()));

		// dismissal frees the id for the next one
		GPMyDialog.onDismissDialog(5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, first.dismissed);
		assertFalse(GPMyDialog.isShowDialog());
		assertEquals(0, showing(c.get()));
		// Once dismissed, id 5 is free, and the same second request now creates its dialog.
		GPMyDialog.onSetDialog(5, second);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, second.created);
		GPMyDialog.onDismissDialog(5);

		// not in front: held (re-posted) until the activity is current again
		c.pause();
		Counting later = new Counting();
		GPMyDialog.onSetDialog(7, later);
		// Runs single tasks rather than idle(), checking that the re-posted request still makes no
		// dialog while the activity is paused.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(0, later.created);
		assertFalse(GPMyDialog.isShowDialog(7));
		c.resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, later.created);
		assertEquals(1, showing(c.get()));
		GPMyDialog.onDismissDialog(7);
	}

	private static int showing(GPActivity a) {
		int n = 0;
		// Every fragment is cast to DialogFragment, so any other kind of fragment would throw a
		// ClassCastException.
		for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			Dialog d = ((androidx.fragment.app.DialogFragment) f).getDialog();
			// getDialog is null before a dialog is created and after it has been dismissed, and
			// neither case is counted.
			if (d != null && d.isShowing()) {
				n++;
			}
		}
		return n;
	}
}
