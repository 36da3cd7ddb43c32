/*
 * Builds a settings popup from an inflated layout over a translucent black background.
 * onPopupCreate then binds each toggle and spinner to a GPSettingStorage field, saving the value
 * and usually notifying the controller on change. It hides rows that do not apply to slot or
 * pachinko mode or to disabled features. onPopupCreate must run after the constructor, because its
 * findViewById lookups search the inflated layout.
 */
package net.galrinia.gp.androidsdk.material;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.controller.enums.GPMode;
import net.galrinia.gp.androidsdk.controller.enums.GPReelStopOrder;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.GPSettingStorage;

/**
 * 設定画面
 */
public class GPSettingView extends LinearLayout implements GPPopupLayerIF {

	/**
	 * Cast to GPActivity by the sleep toggle and the bonus check, so the view must be built with a
	 * GPActivity context.
	 */
	private Context _context;
	
	public GPSettingView(final Context context) {
		super(context);
		
		_context = context;
		
		// フォーカスを設定.
		setFocusable(true);
		
		// 設定画面レイアウトの構築.
		LayoutInflater li = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// The inflated layout is this view's only child, and every findViewById in onPopupCreate
		// resolves inside it.
		addView(li.inflate(R.layout.gpsdk_setting_view, null, false));
		
		// 設定画面の背景色の設定.
		setBackgroundColor(0xBF000000);
		
		// 設定画面の縦横サイズ.
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		// Fills the parent both ways; the params type is FrameLayout's.
		setLayoutParams(new FrameLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT
		));
	}
	
	/**
	 * With a configured order list, one label is added per entry in that order, so the spinner
	 * position serves as the stored reel index. Without the list, all six orders are listed in a
	 * fixed order.
	 */
	private final void setReelStopOrder(ArrayAdapter<String> adapter) {
		if (GPInfoStorage.reelStopOrder != null) {
			for (int i = 0; i < GPInfoStorage.reelStopOrder.length; i++) {
				GPReelStopOrder ro = GPInfoStorage.reelStopOrder[i];
				     if (ro == GPReelStopOrder.LCR) adapter.add("左→中→右");
				else if (ro == GPReelStopOrder.LRC) adapter.add("左→右→中");
				else if (ro == GPReelStopOrder.CLR) adapter.add("中→左→右");
				else if (ro == GPReelStopOrder.CRL) adapter.add("中→右→左");
				else if (ro == GPReelStopOrder.RLC) adapter.add("右→左→中");
				else if (ro == GPReelStopOrder.RCL) adapter.add("右→中→左");
			}
			// Resets an out-of-range stored index to 0 in memory only; for example, a stored 3
			// with two orders becomes 0.
			if (GPSettingStorage.reel >= GPInfoStorage.reelStopOrder.length) {
				GPSettingStorage.reel = 0;
			}
		} else {
			adapter.add("左→中→右");
			adapter.add("左→右→中");
			adapter.add("中→左→右");
			adapter.add("中→右→左");
			adapter.add("右→左→中");
			adapter.add("右→中→左");
		}
	}
	
	@Override
	public View onPopupCreate(final GPActivity activity) {
		
		// 効果音.
		ToggleButton soundBtn = (ToggleButton)findViewById(R.id.setting_sound);
		// Each toggle gets its stored state before its listener is attached, so this initial
		// setChecked triggers no save or controller call.
		soundBtn.setChecked(GPSettingStorage.sound);
		soundBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				GPSettingStorage.sound = isChecked;
				GPSettingStorage.save(activity);
				
				// The controller is updated only after the value is stored and saved.
				activity.getController().changeSound(GPSettingStorage.sound);
			}
		});
		
		// オートズーム.
		ToggleButton autozoomBtn = (ToggleButton)findViewById(R.id.setting_autozoom);
		autozoomBtn.setChecked(GPSettingStorage.autozoom);
		autozoomBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				GPSettingStorage.autozoom = isChecked;
				GPSettingStorage.save(activity);
				
				activity.getController().changeAutoZoom(isChecked);
			}
		});
		
		// スリープさせないボタン.
		ToggleButton sleepBtn = (ToggleButton)findViewById(R.id.setting_sleep);
		sleepBtn.setChecked(GPSettingStorage.sleep);
		sleepBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// スリープさせない設定の変更時の挙動はアクティビティにお任せ.
				((GPActivity)_context).setSleepFlags(isChecked);
				GPSettingStorage.save(activity);
			}
		});
		
		// メダル追加通知ボタン.
		ToggleButton medalBtn = (ToggleButton)findViewById(R.id.setting_medal);
		medalBtn.setChecked(GPSettingStorage.medal);
		medalBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				GPSettingStorage.medal = isChecked;
				GPSettingStorage.save(activity);
			}
		});
		
		// オートプレイ.
		ToggleButton autoplayBtn = (ToggleButton)findViewById(R.id.setting_autoplay);
		autoplayBtn.setChecked(GPSettingStorage.autoplay);
		autoplayBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				GPSettingStorage.autoplay = isChecked;
				// Only the in-memory flag is changed before the controller is asked to apply it,
				// with no save call here.
				activity.getController().setResvChangeAutoPlay();
			}
		});
		
		// ボーナスカット.
		ArrayAdapter<String> bonuscutAdapter = new ArrayAdapter<String>(
				activity, android.R.layout.simple_spinner_item);
		bonuscutAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// With JAC the labels are BONUS, JACのみ and OFF (positions 0–2); without it they are ON and
		// OFF. The stored value always uses the three-value scale.
		if (GPInfoStorage.existJacGame) {
			bonuscutAdapter.add("BONUS");
			bonuscutAdapter.add("JACのみ");
		} else {
			bonuscutAdapter.add("ON");
		}
		
		bonuscutAdapter.add("OFF");
		
		Spinner bonuscutSpinner = (Spinner)findViewById(R.id.setting_bonuscut);
		bonuscutSpinner.setAdapter(bonuscutAdapter);
		
		// ボーナスカットが使用可能な場合のみ有効にする.
		bonuscutSpinner.setEnabled(GPPlayStorage.getIns().getBonusCutState().isUsing());
		
		// ボーナスカットのセレクターの初期選択.
		int bcSel = GPSettingStorage.bonuscut;
		// Converts stored to position; without JAC, stored 2 (OFF) becomes position 1.
		if (!GPInfoStorage.existJacGame && bcSel > 0) bcSel--;
		bonuscutSpinner.setSelection(bcSel);
		
		// ボーナスカットの挙動定義.
		bonuscutSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				// 選択された値を取得.
				int sel = position;
				// Converts position back to stored; without JAC, position 1 becomes stored 2, and
				// position 0 stays 0.
				if (!GPInfoStorage.existJacGame && sel > 0) sel++;
				
				// 値を取得し、設定に変化があった場合のみ更新.
				if (GPSettingStorage.bonuscut == sel) {
					// Skips the save and controller call when the selection matches the stored
					// value, as with the spinner's initial selection callback.
					return;
				}
				
				// コンテキストへ保存.
				GPSettingStorage.bonuscut = sel;
				GPSettingStorage.save(activity);
				
				activity.getController().setResvChangeBonusCut();

			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		// While the controller reports a bonus, the spinner stays clickable only when OFF (the
		// last entry) is selected; otherwise it is locked and grayed. With JAC, that means count 3
		// − 1 = 2.
		if(((GPSimulatorSceneBase)((GPActivity)_context).getScene()).getController().chkBonus()){
			if(bonuscutAdapter.getCount() - 1 == bcSel){
				bonuscutSpinner.setClickable(true);
			}else{
				bonuscutSpinner.setClickable(false);
				bonuscutSpinner.setBackgroundColor(Color.GRAY);
			}
			
		}else{
			bonuscutSpinner.setClickable(true);
		}
		
		// オートズーム機能の判定.
		if (!GPInfoStorage.existAutoZoom) {
			LinearLayout azLayout = (LinearLayout)findViewById(R.id.st_autozoomLayout);
			azLayout.setVisibility(View.GONE);
		}
		
		// スロットでの処理.
		if (GPInfoStorage.appMode == GPMode.SLOT) {
			
			// リーチカットが無くなる.
			LinearLayout reachLayout = (LinearLayout)findViewById(R.id.st_reachLayout);
			reachLayout.setVisibility(View.GONE);
			
			// リールストップ順設定.
			ArrayAdapter<String> reelAdapter = new ArrayAdapter<String>(
					activity, android.R.layout.simple_spinner_item);
			reelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			// Must run before setSelection, because it may reset GPSettingStorage.reel to 0 for a
			// shorter order list.
			setReelStopOrder(reelAdapter);
			
			Spinner reelSpinner = (Spinner)findViewById(R.id.setting_reel);
			reelSpinner.setAdapter(reelAdapter);
			reelSpinner.setSelection(GPSettingStorage.reel);
			reelSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					
					// The spinner position is stored directly as the reel index.
					if (GPSettingStorage.reel != position) {
						GPSettingStorage.reel = position;
						GPSettingStorage.save(activity);
						activity.getController().setResvChangeReel();
					}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
		}
		// パチンコでの処理.
		else {
			
			// リールストップが無くなる.
			LinearLayout reelLayout = (LinearLayout)findViewById(R.id.st_reelLayout);
			reelLayout.setVisibility(View.GONE);
			
			// リーチカット設定.
			ToggleButton reachCutBtn = (ToggleButton)findViewById(R.id.setting_reachcut);
			// This listener is attached before the state is set below, so any change setChecked
			// makes runs it, which stores, saves and notifies the controller.
			reachCutBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					GPSettingStorage.reachcut = isChecked;
					GPSettingStorage.save(activity);
					activity.getController().setResvChangeReachCut();
					
				}
			});
			// リーチカットが使用可能な場合のみ有効にする.
			if(GPPlayStorage.getIns().getReachCutState().isUsing()){
				if(GPSettingStorage.reachcut){
					reachCutBtn.setChecked(true);
				}else{
					reachCutBtn.setChecked(false);
				}
				reachCutBtn.setEnabled(true);
			}else{
				// When reach cut is unavailable the button is forced off, and through the listener
				// this can clear a stored reachcut of true.
				reachCutBtn.setEnabled(false);
				reachCutBtn.setChecked(false);
			}
		}
		
		// バイブレーション設定.
		if (GPInfoStorage.useVibration) {
			final ToggleButton vibrationBtn = 
				(ToggleButton)findViewById(R.id.setting_vibration);
			vibrationBtn.setChecked(GPSettingStorage.vibration);
			vibrationBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					
					GPSettingStorage.vibration = isChecked;
					GPSettingStorage.save(activity);
					activity.getController().changeVibration(GPSettingStorage.vibration);
				}
			});
		} else {
			LinearLayout vibLayout = (LinearLayout)findViewById(R.id.st_vibrationLayout);
			vibLayout.setVisibility(View.GONE);
		}
		
		return this;
	}

	@Override
	public void onPopupDestroy(final GPActivity activity) {
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		
		switch(me.getAction()) {
			case MotionEvent.ACTION_DOWN: {
			} break;
			case MotionEvent.ACTION_MOVE: {
			} break;
			case MotionEvent.ACTION_UP: {
			} break;
		}
		
		// Every touch is reported as handled, whatever its action.
		return true;
	}
	
	/**
	 * Recolors each row's text black; the row resource must produce a CheckedTextView, or the cast
	 * in getView fails.
	 */
	class MyAdapter extends ArrayAdapter {
		public MyAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			CheckedTextView ctv = (CheckedTextView)view;
			ctv.setTextColor(Color.BLACK);
			return view;
		}
	}
}
