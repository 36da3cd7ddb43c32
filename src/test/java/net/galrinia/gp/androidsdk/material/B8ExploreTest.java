package net.galrinia.gp.androidsdk.material;

import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.controller.GPController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w375dp-h667dp-xhdpi")
public class B8ExploreTest extends SimulatorPopupsTest {
	@Test
	public void walk() throws Exception {
		net.galrinia.gp.az133001.AppDriver d = startPlaying();
		GPController c = d.activity.getController();
		for (int k : new int[] {1, 4}) { // bonus cut, then morning (list shifts as used rows come first)
			d.tap(330, 1122);
			until(() -> find(GPItemView.class) != null, 3000);
			ListView list = (ListView) find(GPItemView.class).findViewById(R.id.itemlist_list);
			until(() -> list.getChildCount() >= 5, 2000);
			tap(list.getChildAt(k));
			until(() -> topDialog() == 12, 2000);
			press(0);
			until(() -> topDialog() == 13, 3000);
			press(0);
			d.shot("b8_x_items" + k);
			d.key("back");
			until(() -> find(GPItemView.class) == null, 2000);
		}
		d.tap(195, 1122);
		for (int i = 0; i < 100 && !c.getDispBonusCutView(); i++) d.run(100);
		System.out.println("DBG disp=" + c.getDispBonusCutView() + " type=" + c.getBonusCutType() + " bonus=" + c.getBonusState());
		c.dispBonusCutView(true);
		d.activity.getScene(); ((net.galrinia.gp.androidsdk.GPSimulatorSceneBase) d.activity.getScene()).onPanelRefresh();
		d.run(300);
		System.out.println("DBG disp now=" + c.getDispBonusCutView() + " drawType=" + ((net.galrinia.gp.androidsdk.GPSimulatorSceneBase) d.activity.getScene()).getCtlPanel().drawType);
		d.shot("b8_x_band");
		d.tap(120, 1002 + 250); d.run(300);
		System.out.println("DBG after gap tap type=" + c.getBonusCutType());
		d.shot("b8_x_band2");
		d.stop();
	}
}
