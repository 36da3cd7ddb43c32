package net.galrinia.gp.az133001;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.progress.ps.android.control.JniFunction;
import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.enums.GPAutoPlayOpe;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w375dp-h667dp-xhdpi")
public class ScratchB6Test {
	@Test
	public void scratch() throws Exception {
		AppDriver d = AppDriver.start(true);
		for (int i = 0; i < 10; i++) {
			d.run(1000);
			GPController c = d.activity.getController();
			System.out.println("t=" + i + " scene=" + d.activity.getScene() + " loading=" + JniFunction.GetNowLoading() + " rot=" + c.getUserTotalRot() + " medal=" + c.getTotalMedal() + " popup=" + d.activity.isPopupVisible() + " dialogs=" + d.dialogs().size() + " auto=" + c.getAutoPlayType());
			if (i == 6) { d.tap(374, 759); }
			if (i == 7) { d.tap(195, 1122); }
		}
		GPController c = d.activity.getController();
		d.key("menu"); d.run(500);
		int r0 = c.getUserTotalRot(); d.run(1000);
		System.out.println("menu: popup=" + d.activity.isPopupVisible() + " dialogs=" + d.dialogs().size() + " rot " + r0 + "->" + c.getUserTotalRot());
		d.shot("b6_menu");
		d.key("back"); d.run(500);
		r0 = c.getUserTotalRot(); d.run(1000);
		System.out.println("closed: popup=" + d.activity.isPopupVisible() + " dialogs=" + d.dialogs().size() + " rot " + r0 + "->" + c.getUserTotalRot());
		android.app.Instrumentation ins = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		ins.callActivityOnPause(d.activity); d.run(300);
		r0 = c.getUserTotalRot(); d.run(1000);
		System.out.println("paused: view=" + ((GPSampleScene) d.activity.getScene()).getSimulatorView() + " rot " + r0 + "->" + c.getUserTotalRot());
		ins.callActivityOnResume(d.activity); d.run(300);
		r0 = c.getUserTotalRot(); d.run(1000);
		System.out.println("resumed: rot " + r0 + "->" + c.getUserTotalRot());
		for (Thread t : Thread.getAllStackTraces().keySet()) System.out.println("thread " + t.getName() + " " + t.getState());
		System.out.println("bb=" + c.getUserTotalBigNum() + " rb=" + c.getUserTotalRegNum() + " ex=" + c.getUserTotalExNum() + " hist=" + c.getBonusHistoryListForView().size());
		d.stop();
	}
}
