package c;

/**
 * Flag read by GPSampleScene.onPause: when true the GL view is paused with the activity, after
 * waiting for az133001.m_isInitEnd.
 */
public class ViewPause {
	public static volatile boolean enabled = true;
}
