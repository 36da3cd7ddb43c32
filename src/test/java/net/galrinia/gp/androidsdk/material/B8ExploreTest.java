package net.galrinia.gp.androidsdk.material;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.galrinia.gp.az133001.AppDriver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w375dp-h667dp-xhdpi")
public class B8ExploreTest {
	@Test
	public void walk() throws Exception {
		AppDriver d = AppDriver.start(true);
		d.run(8000);
		d.tap(374, 758);
		d.run(1000);
		d.tap(60, 1120); d.run(800); d.shot("b8_1menu");
		d.tap(374, 130); d.run(800); d.shot("b8_2reco");
		d.key("back"); d.run(500); d.shot("b8_3back");
		d.tap(374, 250); d.run(800); d.shot("b8_4info");
		d.key("back"); d.run(500);
		d.tap(374, 370); d.run(800); d.shot("b8_5set");
		d.key("back"); d.run(500);
		d.key("back"); d.run(500); d.shot("b8_6closed");
		d.tap(330, 1120); d.run(1500); d.shot("b8_7item");
		d.tap(374, 130); d.run(800); d.shot("b8_8use");
		d.stop();
	}
}
