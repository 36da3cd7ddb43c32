package net.galrinia.gp.az133001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import java.util.function.BooleanSupplier;

import net.galrinia.gp.androidsdk.GPScene;
import net.galrinia.gp.androidsdk.controller.GPDialogFragment;
import net.galrinia.gp.androidsdk.material.GPInfoView;
import net.galrinia.gp.androidsdk.material.GPItemView;
import net.galrinia.gp.androidsdk.material.GPMenuView;
import net.galrinia.gp.androidsdk.material.GPMyrecoView;
import net.galrinia.gp.androidsdk.material.GPSettingNewView;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPResStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Every screen, popup and dialog the user reaches opens with its resources: a layout, string, style or drawable
 * the code asks for that is missing throws Resources$NotFoundException, and a drawable that does not decode
 * leaves a null bitmap that the panels' drawing or the popups' sizing trips over. Each step draws the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w375dp-h667dp-xhdpi")
public class ScreensTest {

	private AppDriver d;

	@Test
	public void everyScreenOpens() throws Exception {
		d = AppDriver.start(true);
		// splash, certificate and preload; the simulator then shows the news dialog
		until(() -> topDialog() == 3, 40000);
		step("news");
		// SLOT mode loads every slot below the pachinko handle's
		for (int i = 0; i < GPResStorage.hdi_level_bg; i++) {
			assertNotNull("bitmap slot " + i, GPResStorage.bitmaps[i]);
		}
		assertNotNull("avatar sheet", GPResStorage.AvatarBmp);
		for (int i = 0; i < 3; i++) {
			assertNotNull("bonus image " + i, GPInfoStorage.bonusImage[i]);
		}
		clickButton(0);
		until(() -> topDialog() == 0, 2000);

		// data panel modes
		for (int i = 0; i < 4; i++) {
			d.tap(375, 80);
			step("panel" + i);
		}

		// the menu and each popup it opens; back returns to the menu
		d.key("menu");
		until(() -> find(GPMenuView.class) != null, 2000);
		step("menu");
		Class<?>[] rows = {GPMyrecoView.class, GPInfoView.class, GPSettingNewView.class};
		for (int i = 0; i < rows.length; i++) {
			final Class<?> c = rows[i];
			d.tap(375, 132 + 120 * i);
			until(() -> find(c) != null, 2000);
			step(c.getSimpleName());
			if (c == GPSettingNewView.class) {
				View reel = d.activity.findViewById(net.galrinia.gp.androidsdk.R.id.setting_reelstop_on);
				reel.performClick();
				until(() -> topDialog() == 23, 2000);
				step("reelstop");
				d.key("back");
				until(() -> topDialog() == 0, 2000);
			}
			d.key("back");
			until(() -> find(GPMenuView.class) != null, 2000);
			step("menu" + i);
		}
		// buy, option pack, how to: the leave-for-the-shop dialogs
		for (int i = 3; i < 6; i++) {
			d.tap(375, 132 + 120 * i);
			until(() -> topDialog() != 0, 2000);
			step("menurow" + i);
			d.key("back");
			until(() -> topDialog() == 0, 2000);
		}
		d.key("back");
		until(() -> find(GPMenuView.class) == null, 2000);

		// control panel: item, shop, gacha, end
		d.tap(330, 1122);
		until(() -> topDialog() != 0 || find(GPItemView.class) != null, 3000);
		step("item");
		d.key("back");
		d.run(300);
		int[] xs = {450, 570, 690};
		for (int x : xs) {
			d.tap(x, 1122);
			until(() -> topDialog() != 0, 2000);
			step("ctl" + x);
			d.key("back");
			until(() -> topDialog() == 0, 2000);
		}
		d.stop();
	}

	private void step(String name) throws Exception {
		d.run(200);
		if (Boolean.getBoolean("shots")) {
			d.shot("screens_" + name);
		}
		View screen = d.activity.getWindow().getDecorView();
		Canvas c = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		screen.draw(c);
		for (Dialog dialog : d.dialogs()) {
			dialog.getWindow().getDecorView().draw(c);
		}
	}

	private void until(BooleanSupplier cond, long ms) throws InterruptedException {
		for (long t = 0; !cond.getAsBoolean(); t += 100) {
			assertTrue("timed out", t < ms);
			d.run(100);
		}
	}

	/** The id of the dialog on top, 0 for none. */
	private int topDialog() {
		int id = 0;
		for (Fragment f : d.activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof GPDialogFragment && ((GPDialogFragment) f).getDialog() != null
					&& ((GPDialogFragment) f).getDialog().isShowing()) {
				id = ((GPDialogFragment) f).getDialogID();
			}
		}
		return id;
	}

	private void clickButton(int n) {
		java.util.List<Dialog> ds = d.dialogs();
		java.util.List<View> buttons = new java.util.ArrayList<>();
		collect(ds.get(ds.size() - 1).getWindow().getDecorView(), Button.class, buttons);
		buttons.get(n).performClick();
	}

	private View find(Class<?> type) {
		java.util.List<View> out = new java.util.ArrayList<>();
		collect(d.activity.getWindow().getDecorView(), type, out);
		return out.isEmpty() ? null : out.get(0);
	}

	private static void collect(View v, Class<?> type, java.util.List<View> out) {
		if (type.isInstance(v)) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}
}
