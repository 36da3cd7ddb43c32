package net.galrinia.gp.az133001;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric (not part of mvn test): mvn -q test -Dtest=LaunchApp
 * <ul>
 * <li>-Dduration=5 seconds to run the main looper in real time after start</li>
 * <li>-Dactions=wait:5,key:menu,key:back,tap:x:y,shot:name,restart user actions, in order, afterwards</li>
 * <li>-Dobb=false starts without the expansion file</li>
 * <li>-Dlog=true prints the app's log</li>
 * </ul>
 * Prints each scene change and each dialog shown, and writes target/launch.png at the end.
 * The screen is 750x1334 px, the app's design size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w375dp-h667dp-xhdpi")
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		if (Boolean.getBoolean("log")) {
			ShadowLog.stream = System.out;
		}
		boolean obb = !"false".equals(System.getProperty("obb"));
		AppDriver d = AppDriver.start(obb);
		d.run((long) (Double.parseDouble(System.getProperty("duration", "5")) * 1000));

		for (String action : System.getProperty("actions", "").split(",")) {
			String[] a = action.trim().split(":");
			switch (a[0]) {
			case "":
				break;
			case "wait":
				d.run((long) (Double.parseDouble(a[1]) * 1000));
				break;
			case "key":
				d.key(a[1]);
				d.run(300);
				break;
			case "tap":
				d.tap(Float.parseFloat(a[1]), Float.parseFloat(a[2]));
				d.run(300);
				break;
			case "restart":
				d.stop();
				d = AppDriver.start(obb, d.server);
				break;
			case "shot":
				d.shot(a[1]);
				break;
			default:
				System.out.println("unknown action: " + action);
			}
		}
		d.shot("launch");
		d.stop();
	}
}
