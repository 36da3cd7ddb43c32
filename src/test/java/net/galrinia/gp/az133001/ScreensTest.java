package net.galrinia.gp.az133001;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.material.GPInfoView;
import net.galrinia.gp.androidsdk.material.GPItemView;
import net.galrinia.gp.androidsdk.material.GPMenuView;
import net.galrinia.gp.androidsdk.material.GPMyrecoView;
import net.galrinia.gp.androidsdk.material.GPSettingNewView;
import net.galrinia.gp.androidsdk.material.GPSettingView;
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
		d.until(() -> d.topDialog() == 3, 40000);
		step("news");
		// SLOT mode loads every slot below the pachinko handle's
		for (int i = 0; i < GPResStorage.hdi_level_bg; i++) {
			assertNotNull("bitmap slot " + i, GPResStorage.bitmaps[i]);
		}
		assertNotNull("avatar sheet", GPResStorage.AvatarBmp);
		for (int i = 0; i < 3; i++) {
			assertNotNull("bonus image " + i, GPInfoStorage.bonusImage[i]);
		}
		closeDialog();

		// data panel modes
		for (int i = 0; i < 4; i++) {
			d.tap(375, 80);
			step("panel" + i);
		}

		// the bonus-cut band under the control panel (while a bonus-cut item runs)
		GPSimulatorSceneBase scene = (GPSimulatorSceneBase) d.activity.getScene();
		scene.dispBonusCutView(true);
		step("bonusCut");
		scene.dispBonusCutView(false);

		// the menu and each popup it opens; back returns to the menu
		d.key("menu");
		d.until(() -> d.find(GPMenuView.class) != null, 2000);
		step("menu");
		Class<?>[] rows = {GPMyrecoView.class, GPInfoView.class, GPSettingNewView.class};
		for (int i = 0; i < rows.length; i++) {
			final Class<?> c = rows[i];
			d.tap(375, 132 + 120 * i);
			d.until(() -> d.find(c) != null, 2000);
			step(c.getSimpleName());
			if (c == GPSettingNewView.class) {
				d.activity.findViewById(R.id.setting_sound_off).performClick();
				step("soundOff");
				d.activity.findViewById(R.id.setting_sound_on).performClick();
				d.activity.findViewById(R.id.setting_reelstop_on).performClick();
				d.until(() -> d.topDialog() == 23, 2000);
				step("reelstop");
				closeDialog();
			}
			d.key("back");
			d.until(() -> d.find(GPMenuView.class) != null, 2000);
			step("menu" + i);
		}
		// buy machines: the leave-for-the-hall-app dialog (shop, gacha, option pack and help build the same)
		d.tap(375, 492);
		d.until(() -> d.topDialog() == GPMyDialog.DIALOG_ID_BREAK_SHOP_PACHIDOLL, 2000);
		step("leave");
		closeDialog();
		d.key("back");
		d.until(() -> d.find(GPMenuView.class) == null, 2000);

		// control panel: auto on and off, the item list and its use dialog
		d.tap(195, 1122);
		step("autoOn");
		d.tap(195, 1122);
		// with no shot between, the display's frames keep the panel's refresh loop going: the button is drawn off
		int[] p = new int[2];
		scene.getCtlPanel().getLocationInWindow(p);
		int x = p[0] + GPResStorage.ctlpnlp_auto[0] + 20;
		int y = p[1] + GPResStorage.ctlpnlp_auto[1] + 50;
		int off = GPResStorage.bitmaps[GPResStorage.ctrlpnl_autoplay_slot_new].getPixel(20, 50);
		d.until(() -> d.frame().getPixel(x, y) == off, 1000);
		d.tap(330, 1122);
		d.until(() -> d.find(GPItemView.class) != null, 3000);
		step("items");
		d.tap(375, 140);
		d.until(() -> d.topDialog() == GPMyDialog.DIALOG_ID_ITEM_USE, 2000);
		step("itemUse");
		closeDialog();
		d.key("back");
		d.until(() -> d.find(GPItemView.class) == null, 2000);
		// end: rest or quit, and the dialogs each leads to
		for (int b = 0; b < 2; b++) {
			d.tap(690, 1122);
			d.until(() -> d.topDialog() == GPMyDialog.DIALOG_ID_END_BREAK, 2000);
			step("end");
			d.button(b).performClick();
			d.until(() -> d.topDialog() != GPMyDialog.DIALOG_ID_END_BREAK && d.topDialog() != 0, 2000);
			step("end" + b);
			closeDialog();
		}
		// camera and picture-in-picture buttons on the data panel
		d.tap(697, 207);
		step("camera");
		d.tap(697, 291);
		d.until(() -> d.topDialog() == GPMyDialog.DIALOG_ID_ERR_PINP, 2000);
		step("pinp");
		closeDialog();
		// the older menu dialog and its settings popup, which the scene still carries (drawMenuDialig)
		scene.drawMenuDialig();
		d.until(() -> d.topDialog() == GPMyDialog.DIALOG_ID_MENU, 2000);
		step("menuDialog");
		d.dialogs().get(0).findViewById(R.id.Button01).performClick();
		d.until(() -> d.find(GPSettingView.class) != null, 2000);
		step("oldSetting");
		d.key("back");
		d.until(() -> d.find(GPSettingView.class) == null, 2000);
		// a server error answer
		d.server.ifResult = "1";
		d.tap(330, 1122);
		d.until(() -> d.topDialog() == GPMyDialog.DIALOG_ID_SERVRESP_ERR, 3000);
		step("serverError");
		d.server.ifResult = "0";
		closeDialog();
		// OK retries: the item list opens; close it so that nothing is left in flight
		d.until(() -> d.find(GPItemView.class) != null, 3000);
		d.key("back");
		d.until(() -> d.find(GPItemView.class) == null, 2000);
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

	/** Presses the last button of the dialog on top (close, back or cancel). */
	private void closeDialog() throws InterruptedException {
		d.button(-1).performClick();
		d.until(() -> d.topDialog() == 0, 2000);
	}
}
