/*
 * Lists the myreco records as a popup layer and keeps their clear state across runs.
 * registerRecords fills the controller's record list once from the "myreco" array of the asset
 * JSON, and takes each record's count and clear flag back from preferences keyed by its "no".
 * saveRecords writes those same keys from the list. onPopupCreate copies the list into rows, sorts
 * it by display number and gives it to the adapter, which draws each row and gets its status text
 * from statusStr using the controller. registerRecords must run before the popup opens; otherwise
 * the list is empty and the empty-message view shows instead.
 */
package net.galrinia.gp.androidsdk.material;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.GPMyreco;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * マイレコ一覧
 * レコード(GPMyreco)を表示順に並べ、達成状況と進み具合を出す。
 * レコードの定義は assets/data.json の "myreco" 配列にあり、シミュレータ開始時にコントローラが
 * registerRecords で判定リストに登録する(遊技中の判定はコントローラが行う)。
 * 達成済みフラグは達成時に saveRecords でプリファレンスに残し、次回の登録時に戻す。
 */
@SuppressLint("ViewConstructor")
public class GPMyrecoView extends LinearLayout implements GPPopupLayerIF {

	/** レコード定義のアセット */
	private static final String DATA_FILE = "data.json";
	/** 達成済みフラグの保存先 */
	private static final String PREF_CLEAR = "gpmyreco_clear";

	private GPActivity _activity;
	/**
	 * Supplies the record list and is passed to each record's progress getters in statusStr.
	 * onFree sets it to null, so rows must not be drawn after that.
	 */
	private GPController _controller;

	/**
	 * Set in onPopupCreate and read by closePopup to detach the adapter; it stays null until the
	 * popup is first created.
	 */
	ListView bk_lv = null;
	ImageButton bk_ib = null;
	private MyrecoListAdapter _adapter = null;

	/** 表示するレコード(表示順) */
	private final ArrayList<GPMyreco> rows = new ArrayList<GPMyreco>();

	/**
	 * コンストラクタ
	 * @param activity
	 * @param controller
	 */
	public GPMyrecoView(GPActivity activity, GPController controller) {
		super(activity);
		_activity = activity;
		_controller = controller;

		LayoutInflater li = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root the inflated layout's own layout params are not applied, so the child
		// is added with this LinearLayout's default params.
		addView(li.inflate(R.layout.gpsdk_myrecolist_view, null, false));
		setFocusable(true);
		setOrientation(VERTICAL);
	}

	/**
	 * レコードをコントローラの判定リストに登録する(登録済みなら何もしない)
	 * @param context アセットとプリファレンスの読み出し元
	 * @param controller 登録先
	 */
	public static void registerRecords(Context context, GPController controller) {
		// The controller's list is filled in place. If it already holds anything the method
		// returns, so definitions load only once per list. Records added before an exception stay
		// in the list, and later calls then return here too.
		List<GPMyreco> list = controller.getMyrecoList();
		if (!list.isEmpty()) {
			return;
		}
		// Mode 0 is private mode; the keys are "num_<no>" and "clear_<no>", the same keys
		// saveRecords writes.
		SharedPreferences pref = context.getSharedPreferences(PREF_CLEAR, 0);
		try {
			// Reads the whole asset as UTF-8 text. The lines are joined again with '\n' so that
			// the JSON parser sees the original layout.
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8"));
			StringBuilder buf = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				buf.append(line).append('\n');
			}
			reader.close();

			// optJSONArray gives null when the key is missing or is not an array; the list then
			// stays empty.
			JSONArray array = new JSONObject(buf.toString()).optJSONArray("myreco");
			if (array == null) {
				LogUtil.d(GPMyrecoView.class.getSimpleName(), "マイレコ定義なし");
				return;
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// getInt throws when "no" is missing, which ends the loop at the catch. For no =
				// 5, the count comes from "num_5" and the flag from "clear_5", each 0 when absent.
				// lookno falls back to 5 and kind falls back to KIND_ONEWAY; other missing numbers
				// are 0 and missing strings are "".
				int no = o.getInt("no");
				list.add(new GPMyreco(no, o.optString("title"), o.optString("detail"),
						o.optInt("kind", GPMyreco.KIND_ONEWAY), o.optInt("check1"), o.optInt("check2"),
						o.optInt("condition1"), o.optInt("condition2"), o.optInt("hidden"),
						o.optString("rank"), o.optString("reward"),
						pref.getInt("num_" + no, 0), pref.getInt("clear_" + no, 0), o.optInt("lookno", no)));
			}
		} catch (Exception e) {
			// A missing asset, bad JSON or a missing field is only logged, and the caller goes on.
			LogUtil.e(GPMyrecoView.class.getSimpleName(), "マイレコ定義の読み込み失敗", e);
		}
	}

	/**
	 * 達成済みフラグと達成回数を保存する
	 * @param context プリファレンスの保存先
	 * @param controller 判定リストの持ち主
	 */
	public static void saveRecords(Context context, GPController controller) {
		SharedPreferences.Editor edit = context.getSharedPreferences(PREF_CLEAR, 0).edit();
		for (GPMyreco reco : controller.getMyrecoList()) {
			// The flag is stored as 1 or 0, which registerRecords reads back as an int.
			edit.putInt("clear_" + reco.getNo(), reco.isClear() ? 1 : 0);
			edit.putInt("num_" + reco.getNo(), reco.getNum());
		}
		// apply changes the in-memory preferences at once and writes them to disk in the
		// background.
		edit.apply();
	}

	/**
	 * 一覧の行
	 */
	private class MyrecoListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they stay valid only until rows is rebuilt.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row is reused only when it carries a holder tag; otherwise a fresh row is
			// inflated and tagged.
			if (convertView == null || convertView.getTag() == null) {
				convertView = ((LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.gpsdk_myrecolist_view_row, null);
				holder = new ViewHolder();
				holder.no = (TextView)convertView.findViewById(R.id.myreco_no);
				holder.title = (TextView)convertView.findViewById(R.id.myreco_title);
				holder.detail = (TextView)convertView.findViewById(R.id.myreco_detail);
				holder.rank = (TextView)convertView.findViewById(R.id.myreco_rank);
				holder.status = (TextView)convertView.findViewById(R.id.myreco_status);
				holder.clear = (ImageView)convertView.findViewById(R.id.myreco_clear);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			GPMyreco reco = rows.get(position);
			boolean clear = reco.isClear();
			// 隠しレコードは達成するまで内容を見せない
			boolean hide = reco.isHidden() && !clear;
			// Pads to three digits, so look number 7 shows as "No.007" and 1234 as "No.1234".
			holder.no.setText(String.format("No.%03d", reco.getLookNo()));
			holder.title.setText(hide ? "？？？" : reco.getTitle());
			holder.detail.setText(hide ? "？？？" : reco.getDetail());
			// The rank stays visible even while the title and detail are masked.
			holder.rank.setText(reco.getRank());
			// INVISIBLE keeps the mark's space, so row layout does not shift between cleared and
			// uncleared rows.
			holder.clear.setVisibility(clear ? View.VISIBLE : View.INVISIBLE);
			holder.status.setText(statusStr(reco));
			return convertView;
		}
	}

	static class ViewHolder {
		TextView no;
		TextView title;
		TextView detail;
		TextView rank;
		TextView status;
		ImageView clear;
	}

	/**
	 * 達成状況の文言(達成 / 進み具合% と 現在値/目標値)
	 */
	private String statusStr(GPMyreco reco) {
		if (reco.isClear()) {
			return "達成";
		}
		// The percentage is clamped to 0..100, and the current value is capped at the goal. For
		// example, state 130, current 12 and goal 10 give "100%  (10/10)". A goal of 0 or less
		// gives only the percentage, such as "45%".
		int per = Math.max(0, Math.min(100, reco.getClearState(_controller)));
		int goal = reco.getClearNum(_controller);
		if (goal > 0) {
			return per + "%  (" + Math.min(reco.getNowNum(_controller), goal) + "/" + goal + ")";
		}
		return per + "%";
	}

	@Override
	public View onPopupCreate(final GPActivity activity) {

		// The returned button is kept so that onFree can remove its listeners.
		bk_ib = GPItemView.initPopupHeader(activity, this, R.id.myrecolist_title, R.drawable.gpsdk_11_000, R.id.myrecolist_button);

		// Clearing first stops reopening the popup from doubling the rows, and copying lets the
		// sort leave the controller's order untouched.
		rows.clear();
		rows.addAll(_controller.getMyrecoList());
		// Collections.sort is stable, so records with equal look numbers keep the controller's
		// order.
		Collections.sort(rows, new Comparator<GPMyreco>() {
			@Override
			public int compare(GPMyreco a, GPMyreco b) {
				return a.getLookNo() - b.getLookNo();
			}
		});

		bk_lv = (ListView)findViewById(R.id.myrecolist_list);
		bk_lv.setScrollingCacheEnabled(false);
		// A hint of 0 is fully transparent.
		bk_lv.setCacheColorHint(0x00000000);
		// Shown when the adapter reports 0 rows, that is, when no records were registered.
		bk_lv.setEmptyView(findViewById(R.id.myreco_msg));
		_adapter = new MyrecoListAdapter();
		bk_lv.setAdapter(_adapter);
		return this;
	}

	/**
	 * 戻るで閉じる前の後始末(一覧を外す)
	 */
	public void closePopup() {
		// The adapter is detached before rows is cleared, so the list never reads from the emptied
		// rows.
		if (bk_lv != null) {
			bk_lv.setAdapter(null);
		}
		_adapter = null;
		rows.clear();
	}

	/**
	 * 参照の解放
	 */
	public void onFree() {
		LogUtil.d("onFree", "GPMyrecoView");
		// After removeAllViews the inflated layout is gone, so a later onPopupCreate on this
		// instance would find no list view.
		closePopup();
		if (bk_ib != null) {
			bk_ib.setOnTouchListener(null);
			bk_ib.setOnClickListener(null);
			bk_ib = null;
		}
		bk_lv = null;
		_controller = null;
		removeAllViews();
	}

	@Override
	public void onPopupDestroy(GPActivity activity) {
		// Releasing is the same as onFree, which also runs closePopup.
		onFree();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch so that views under the popup receive none.
		return true;
	}
}
