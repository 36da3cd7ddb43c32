/*
 * Shows a popup list of in-use items followed by carried items, and refreshes it each second so
 * remaining times count down. Tapping a carried row opens a confirm dialog, or a cannot-use
 * notice. Confirming sends the use request and then the in-use list request; the second response
 * posts onUsed to the handler. onUsed takes the server's in-use copy of the item, lowers the
 * carried count, shows the success dialog and passes the item to the controller on a new thread.
 * onFree stops the timer, drops the listeners and clears the static reference.
 */
package net.galrinia.gp.androidsdk.material;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.GPControllerResponseIF;
import net.galrinia.gp.androidsdk.controller.GPDialogIF;
import net.galrinia.gp.androidsdk.controller.GPItem;
import net.galrinia.gp.androidsdk.network.GPNetworkListenerIF;
import net.galrinia.gp.androidsdk.network.GPNetworkRequest;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.GPResStorage;
import net.galrinia.gp.androidsdk.util.GPDialogViewUtil;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * アイテムリスト
 * 使用中アイテム(残り時間付き)と所持アイテムを並べ、所持アイテムを選ぶと使用する。
 * 使用は 確認(12) → アイテム使用(IF3002) → 使用中アイテム取得(IF3003) → 使用完了(13) の順で、
 * 最後にアイテムスレッドへ渡して効果を始める。
 */
@SuppressLint("ViewConstructor")
public class GPItemView extends LinearLayout implements GPPopupLayerIF, GPDialogIF {

	/**
	 * The most recently constructed view, read by getInstance; its own onFree sets it back to
	 * null.
	 */
	private static GPItemView instance = null;

	/** 残り時間の更新間隔(ms) */
	private static final long TIME_INTERVAL = 1000;

	private Context _context;
	private Handler mHandler;

	ListView bk_lv = null;
	ImageButton bk_ib = null;
	private ItemListAdapter _adapter = null;

	/** 表示中の使用中アイテム */
	private final ArrayList<GPItem> usingRows = new ArrayList<GPItem>();
	/** 表示中の所持アイテム */
	private final ArrayList<GPItem> carryRows = new ArrayList<GPItem>();

	/** 使用を選んだアイテム */
	private GPItem selectItem = null;
	/** 選んだアイテムが今は使えないか */
	private boolean selectUnusable = false;
	/** 使用完了ダイアログに出すアイテム名 */
	private String usedName = "";

	/** 残り時間の定期更新 */
	private final Runnable timeTask = new Runnable() {
		@Override
		public void run() {
			// Ends the refresh loop once onFree has cleared the adapter, so a task that is already
			// queued does not reschedule itself.
			if (_adapter == null) {
				return;
			}
			_adapter.notifyDataSetChanged();
			// The task reposts itself, so the single post made in onPopupCreate keeps it running
			// until removeCallbacks is called.
			mHandler.postDelayed(this, TIME_INTERVAL);
		}
	};

	/**
	 * コンストラクタ
	 * @param context
	 */
	public GPItemView(Context context) {
		super(context);
		_context = context;
		// A shared handler from GPActivity; the refresh timer and the posted list updates both run
		// through it.
		mHandler = GPActivity.getHandlerInstance();

		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView(li.inflate(R.layout.gpsdk_itemlist_view, null, false));
		// Only the latest instance is kept; onFree clears it.
		instance = this;
		setFocusable(true);
		setOrientation(VERTICAL);
	}

	/**
	 * インスタンスを取得する
	 * @return インスタンス(表示していなければnull)
	 */
	public static GPItemView getInstance() {
		return instance;
	}

	private GPController getController() {
		// The context must be the GPActivity, because the cast depends on it.
		return ((GPActivity)_context).getController();
	}

	/**
	 * アイテムリストの更新(項目数の変更)
	 * アイテムスレッドからも呼ばれるため、表示の更新はハンドラで行う。
	 */
	public void panelUpDate() {
		if (_context == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked again inside the posted task because onFree may run before the task
				// executes.
				if (_context == null || _adapter == null) {
					return;
				}
				loadList();
				_adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 表示する行をストレージから取り込む(使用中 → 所持 の順)
	 */
	private void loadList() {
		GPPlayStorage ps = GPPlayStorage.getIns();
		List<GPItem> using = ps.getUsingItemList();
		List<GPItem> carry = ps.getCarryItemList();
		// Both lists are cleared before refilling, so an item that is gone from storage does not
		// stay on screen.
		usingRows.clear();
		carryRows.clear();
		if (using != null) {
			usingRows.addAll(using);
		}
		if (carry != null) {
			for (GPItem item : carry) {
				// Rows whose carry count is zero or below are left out, so used-up items disappear
				// from the list.
				if (item.getCarryCount() > 0) {
					carryRows.add(item);
				}
			}
		}
	}

	/**
	 * 秒数を H:MM:SS にする
	 */
	private static String timeStr(long sec) {
		// Hours do not wrap: 90061 seconds prints as 25:01:01.
		return String.format("%d:%02d:%02d", sec / 3600, (sec / 60) % 60, sec % 60);
	}

	/**
	 * 所持アイテムの効果(時間か回数)
	 */
	private static String effectStr(GPItem item) {
		// Effect time takes priority over effect count when both are set; if neither is set the
		// line is empty.
		if (item.getEffectTimeSecond() > 0) {
			return "効果時間 " + timeStr(item.getEffectTimeSecond());
		}
		if (item.getEffectCount() > 0) {
			return "効果回数 " + item.getEffectCount() + "回";
		}
		return "";
	}

	/**
	 * 使用中アイテムの残り時間(サーバ補正後の現在時刻から)
	 */
	private static String remainStr(GPItem item) {
		if (!item.hasLimitTime()) {
			return "使用中";
		}
		// The stored server correction is added to the device clock before the time is compared
		// with the item's limit.
		long now = System.currentTimeMillis() + GPPlayStorage.getIns().getCorrectionTime();
		long remain = Math.max(0, item.getLimitTime().getTime() - now);
		// Rounds up to whole seconds, so 1 ms left still shows 0:00:01; an expired limit is
		// clamped to 0 and shows 0:00:00.
		return "残り " + timeStr((remain + 999) / 1000);
	}

	/**
	 * 一覧の行
	 */
	private class ItemListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return usingRows.size() + carryRows.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions below usingRows.size() map to in-use items, and the rest are offset into
			// carryRows. For example, with 2 items in use, position 3 is carryRows[1].
			return position < usingRows.size() ? usingRows.get(position) : carryRows.get(position - usingRows.size());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types make the list reuse a recycled row only for a row of the same kind,
			// in use or carried.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// 0 使用中 / 1 所持
			return position < usingRows.size() ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			boolean using = getItemViewType(position) == 0;
			ViewHolder holder;
			// A convertView that has no holder tag is inflated fresh rather than reused.
			if (convertView == null || convertView.getTag() == null) {
				convertView = ((LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						using ? R.layout.gpsdk_itemlist_view_use_row : R.layout.gpsdk_itemlist_view_row, null);
				holder = new ViewHolder();
				holder.icon = (ImageView)convertView.findViewById(R.id.item_icon);
				holder.name = (TextView)convertView.findViewById(R.id.item_name);
				holder.num = (TextView)convertView.findViewById(R.id.item_num);
				holder.time = (TextView)convertView.findViewById(R.id.item_time);
				holder.time2 = (TextView)convertView.findViewById(R.id.item_time2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			GPItem item = (GPItem)getItem(position);
			int imageId = GPItem.getItemImageId(item);
			// A negative image id means there is no icon; the view is made INVISIBLE, not GONE, so
			// the row keeps its layout.
			Bitmap icon = imageId >= 0 ? GPResStorage.bitmaps[imageId] : null;
			holder.icon.setImageBitmap(icon);
			holder.icon.setVisibility(icon != null ? View.VISIBLE : View.INVISIBLE);
			holder.name.setText(item.getItemName());
			if (using) {
				holder.time.setText(remainStr(item));
				// The second line shows a limit only for items that have a limit time.
				holder.time2.setText(item.hasLimitTime() ? "期限 " + item.getLimitTimeStr() : "");
			} else {
				holder.num.setText("所持数 " + item.getCarryCount());
				holder.time.setText(effectStr(item));
			}
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView num;
		TextView time;
		TextView time2;
	}

	/**
	 * ポップアップ上部のタイトル画像と戻るボタンを置き、全面・半透明の背景にする(GPMyrecoViewと共用)
	 * 750基準の大きさを画面幅に合わせる(GPMenuViewと同じ配置)。
	 * @return 戻るボタン
	 */
	static ImageButton initPopupHeader(final GPActivity activity, LinearLayout popup, int titleId, int titleImg, int buttonId) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Sizes are given in a 750-wide design space. On a 1080-pixel screen xRatio is 1.44, so
		// the title becomes 1080 by 103 pixels.
		float xRatio = (float)metrics.widthPixels / 750.0F;

		ImageView title = (ImageView)popup.findViewById(titleId);
		title.setImageResource(titleImg);
		title.setLayoutParams(new FrameLayout.LayoutParams((int)(750 * xRatio), (int)(72 * xRatio)));

		ImageButton ib = (ImageButton)popup.findViewById(buttonId);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(138 * xRatio), (int)(42 * xRatio));
		lp.setMargins((int)(75 * xRatio), (int)(15 * xRatio), 0, 0);
		ib.setLayoutParams(lp);
		ib.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.drawable.back_b);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(R.drawable.back_a);
					break;
				}
				// Returns false so the click listener still receives the tap after the background
				// swap.
				return false;
			}
		});
		ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// メニューなどに戻る(GPSimulatorSceneBase がポップアップを閉じる)
				((GPSimulatorSceneBase)activity.getScene()).onBackKeyDown();
			}
		});

		popup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// ポップアップ部分の背景は半透明
		popup.setBackgroundColor(0xB3000000);
		return ib;
	}

	@Override
	public View onPopupCreate(final GPActivity activity) {
		bk_ib = initPopupHeader(activity, this, R.id.itemlist_title, R.drawable.gpsdk_10_000, R.id.itemlist_button);

		bk_lv = (ListView)findViewById(R.id.itemlist_list);
		bk_lv.setScrollingCacheEnabled(false);
		bk_lv.setCacheColorHint(0x00000000);
		bk_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 使用中の行は選べない
				if (position >= usingRows.size()) {
					// Only carried rows respond to a tap; the position minus the in-use count
					// gives the index into carryRows.
					GPResStorage.playTouchSound();
					onSelectItem(carryRows.get(position - usingRows.size()));
				}
			}
		});

		loadList();
		_adapter = new ItemListAdapter();
		bk_lv.setAdapter(_adapter);
		// Starts the one-second refresh loop, which onFree removes.
		mHandler.postDelayed(timeTask, TIME_INTERVAL);
		return this;
	}

	/**
	 * 所持アイテムを選んだ: 使用確認(12)を出す
	 */
	private void onSelectItem(GPItem item) {
		// Taps are ignored while any dialog is open, so selectItem cannot be replaced under a
		// confirm dialog that is showing.
		if (GPMyDialog.isShowDialog()) {
			return;
		}
		selectItem = item;
		// Decided when the item is selected and read later by onCreateDialogIF to choose the
		// dialog text.
		selectUnusable = isUnusable(item);
		GPMyDialog.onSetDialog(GPMyDialog.DIALOG_ID_ITEM_USE, this);
	}

	/**
	 * 台の状態で使えないアイテムか(1302/1303 は台側のフラグで判定する)
	 */
	private boolean isUnusable(GPItem item) {
		int type = item.getItemType();
		GPControllerResponseIF res = getController().getResponseInstance();
		// Only types 1302 and 1303 are checked against the controller response; any other type
		// counts as usable, as does any item when there is no response object.
		if (res == null || (type != GPItem.ITEM_TYPE_1302 && type != GPItem.ITEM_TYPE_1303)) {
			return false;
		}
		return res.isGPItemUnusable(type, item.getParam_s(type));
	}

	/**
	 * アイテム使用の通信(IF3002 → IF3003)
	 */
	private void requestUse(final GPItem item) {
		final GPController controller = getController();
		// The requests are chained: the in-use list is fetched only after the use call answers, so
		// onUsed reads the list after the use.
		controller.requestTransUseItem(new GPNetworkListenerIF() {
			@Override
			public boolean onResponse(GPNetworkRequest request) {
				LogUtil.d(GPItemView.class.getSimpleName(), "アイテム使用完了:" + item.getItemId());
				controller.requestTransGetUsingItemList(new GPNetworkListenerIF() {
					@Override
					public boolean onResponse(GPNetworkRequest request) {
						// onUsed shows a dialog and edits the list, so it is posted to the
						// handler.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								onUsed(item);
							}
						});
						return false;
					}
				});
				return false;
			}
		}, String.valueOf(item.getItemId()));
	}

	/**
	 * 使用の通信が終わった: 所持数を減らし、完了(13)を出してアイテムスレッドへ渡す
	 */
	private void onUsed(GPItem item) {
		GPPlayStorage ps = GPPlayStorage.getIns();

		// 使用中リスト(IF3003)にある同じアイテムを渡す(期限はサーバのもの)
		GPItem used = null;
		List<GPItem> using = ps.getUsingItemList();
		if (using != null) {
			for (GPItem u : using) {
				// There is no break, so if IDs repeat, the last matching entry is the one used.
				if (u.getItemId() == item.getItemId()) {
					used = u;
				}
			}
		}
		if (used == null) {
			used = item;
			// 見つからなければ効果時間から期限を作る
			if (!used.hasLimitTime() && used.getEffectTimeSecond() > 0) {
				long now = System.currentTimeMillis() + ps.getCorrectionTime();
				// Falls back to now plus the effect seconds; for example, 3600 gives a limit one
				// hour after the corrected current time.
				used.setLimitTime(new Date(now + used.getEffectTimeSecond() * 1000L));
			}
		}

		// 所持数を1つ減らす(0になったら所持リストから外す)
		item.setCarryCount(item.getCarryCount() - 1);
		List<GPItem> carry = ps.getCarryItemList();
		// When the count reaches zero or below the item is removed; a positive count keeps it in
		// storage with its new value.
		if (carry != null && item.getCarryCount() <= 0) {
			// The item is removed from a copy, and the copy is stored back instead of the
			// storage's own list being edited.
			ArrayList<GPItem> rest = new ArrayList<GPItem>(carry);
			rest.remove(item);
			ps.setCarryItemList(rest);
		}

		// Saved for the success dialog, which onCreateDialogIF builds afterwards.
		usedName = used.getItemName();
		GPMyDialog.onSetDialog(GPMyDialog.DIALOG_ID_ITEM_SUCCESS, this);

		// アイテムスレッドは効果を掛け終えるまで戻らないので別スレッドから渡す
		final GPItem target = used;
		final GPController controller = getController();
		// Refreshes again after requestUseItem returns, so the list shows the state after the
		// effect is applied.
		new Thread(new Runnable() {
			@Override
			public void run() {
				controller.requestUseItem(target);
				panelUpDate();
			}
		}).start();
		// An immediate refresh for the lowered count, before the effect thread finishes.
		panelUpDate();
	}

	@Override
	public Dialog onCreateDialogIF(GPActivity activity, final int id) {
		Runnable close = new Runnable() {
			@Override
			public void run() {
				GPMyDialog.onDismissDialog(id);
			}
		};
		String msg;
		LinearLayout buttons;

		if (id == GPMyDialog.DIALOG_ID_ITEM_USE) {
			// Captured now because closing this dialog sets selectItem to null before the confirm
			// runnable runs.
			final GPItem item = selectItem;
			// An unusable item gets a single close button, and no request is made.
			if (selectUnusable) {
				msg = "「" + item.getItemName() + "」は現在使用できません。";
				buttons = getController().createButtons(new int[] { R.drawable.gpsdk_14_001 }, close);
			} else {
				msg = "「" + item.getItemName() + "」を使用しますか？\n" + item.getItemDetail() + "\n" + effectStr(item);
				buttons = getController().createButtons(new int[] { R.drawable.gpsdk_14_005, R.drawable.gpsdk_14_006 }, new Runnable() {
					@Override
					public void run() {
						GPMyDialog.onDismissDialog(id);
						requestUse(item);
					}
				}, close);
			}
		} else if (id == GPMyDialog.DIALOG_ID_ITEM_SUCCESS) {
			msg = "「" + usedName + "」を使用しました。";
			buttons = getController().createButtons(new int[] { R.drawable.gpsdk_14_001 }, close);
		} else {
			return null;
		}
		// Both dialogs use the same header image and the same layout helper.
		return GPDialogViewUtil.createDialog(activity, R.drawable.gpsdk_14_204, msg, buttons);
	}

	@Override
	public void onPrepareDialogIF(int id, Dialog dialog) {
	}

	@Override
	public void onDismissDialogIF(int id) {
		if (id == GPMyDialog.DIALOG_ID_ITEM_USE) {
			// The selection is cleared whenever the confirm dialog closes, whether the item was
			// used or not.
			selectItem = null;
		}
	}

	/**
	 * 参照の解放
	 */
	public void onFree() {
		LogUtil.d("onFree", "GPItemView");
		// Clears the static reference only when it still points here, so freeing an older view
		// does not drop a newer one.
		if (instance == this) {
			instance = null;
		}
		// Removes the pending refresh; because _adapter is set to null below, a task that is
		// already running also stops.
		mHandler.removeCallbacks(timeTask);
		if (bk_lv != null) {
			bk_lv.setOnItemClickListener(null);
			bk_lv.setAdapter(null);
			bk_lv = null;
		}
		if (bk_ib != null) {
			bk_ib.setOnTouchListener(null);
			bk_ib.setOnClickListener(null);
			bk_ib = null;
		}
		_adapter = null;
		removeAllViews();
	}

	@Override
	public void onPopupDestroy(GPActivity activity) {
		onFree();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch so that views under the popup receive none.
		return true;
	}
}
