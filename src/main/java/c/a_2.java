package c;

/**
 * Flag read by GPSampleScene.onPause: when true the GL view is paused with the activity, after
 * waiting for az133001.m_isInitEnd.
 */
public class a_2 {
	public static volatile boolean d = true;
}
