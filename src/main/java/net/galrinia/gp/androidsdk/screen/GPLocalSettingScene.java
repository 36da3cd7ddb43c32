package net.galrinia.gp.androidsdk.screen;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPScene;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * ローカル起動画面.
 * <p>Reached from dialog 31's "no" (GPHall), which has already written the local server setting
 * into the "ini" preferences. Starts again from the splash scene, which
 * then goes to the certificate scene without OAuth.</p>
 */
public class GPLocalSettingScene extends GPScene {

	private GPActivity _activity;

	public GPLocalSettingScene(GPActivity activity) {
		super(activity);
		_activity = activity;
	}

	@Override
	public boolean existLayoutResource() {
		return false;
	}

	@Override
	public int getLayoutResource() {
		return 0;
	}

	@Override
	public View getView(Context context) {
		TextView view = new TextView(context);
		view.setBackgroundColor(Color.BLACK);
		view.setTextColor(Color.WHITE);
		view.setTextSize(20);
		view.setGravity(Gravity.CENTER);
		view.setText("ローカル起動");
		return view;
	}

	@Override
	public boolean onBackKeyDown() {
		return false;
	}

	@Override
	public boolean onBackKeyUp() {
		return false;
	}

	@Override
	public boolean onMenuKeyDown() {
		return false;
	}

	@Override
	public boolean onMenuKeyUp() {
		return false;
	}

	@Override
	public void onInit() {
		// シーン切り替えの完了後にスプラッシュへ
		GPActivity.getHandlerInstance().post(new Runnable() {
			@Override
			public void run() {
				if (_activity.getScene() == GPLocalSettingScene.this) {
					_activity.setScene(new GPStartingSplashScene(_activity));
				}
			}
		});
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onFree() {
		LogUtil.d("onFree", "GPLocalSettingScene");
	}
}
