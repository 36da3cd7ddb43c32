/*
 * Builds the menu list popup: a title bar, a back button and a ListView of menu rows, sized from a
 * 750-pixel design width. Rows map onto seven logical entries, MYRECO through RESOURCE. The static
 * ISUSE and isOption, read from GPInfoStorage in resetStaticVar, shift list positions so hidden
 * entries are skipped, and the adapter's count drops rows for them. getMenuView and the item click
 * listener apply the same position shift, so the image shown and the action taken stay matched.
 * onPopupCreate wires the views and listeners, and onPopupDestroy releases them through onFree.
 */
package net.galrinia.gp.androidsdk.material;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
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

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * メニューリスト用
 */
@SuppressLint("ViewConstructor")
public class GPMenuView extends LinearLayout implements GPPopupLayerIF {
	private Context _context;

	/**
	 * The number of logical entries, MYRECO through RESOURCE, before any are hidden.
	 */
	public static final int MENUMAX = 7;

	/**
	 * Logical entry indexes; each list position is mapped onto these after the ISUSE and
	 * option-pack shifts.
	 */
	public static final int MYRECO			= 0;
	public static final int PLAYDATA		= 1;
	public static final int SETTING			= 2;
	public static final int BUYPACHIDL		= 3;
	public static final int OPTIONPACK		= 4;
	public static final int HOWTO			= 5;
	public static final int RESOURCE		= 6;

	private static GPMenuView instance = null;
	private MenuListAdapter _adapter;
	/**
	 * -1 when GPInfoStorage.isUseMyreco is false, which moves every row one entry on so that row 0
	 * shows PLAYDATA; otherwise 0.
	 */
	public static int ISUSE = 0;

	GPSimulatorSceneBase _sbase;
	/**
	 * When false, the OPTIONPACK entry is hidden; set from GPInfoStorage.optionPackMax.
	 */
	private static boolean isOption = false;

	/**
	 * コンストラクタ
	 * @param context
	 * @param sbase
	 */
	public GPMenuView(Context context ,GPSimulatorSceneBase sbase) {
		super(context);
		_context = context;
		_sbase = sbase;
		// mHandler is declared further down with a null initializer, but field initializers run
		// before this line, so the handler set here is kept.
		mHandler = GPActivity.getHandlerInstance();

		/*
		 * 使用するViewのインスタンス生成
		 */
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		/**
		 * レイアウト生成
		 */
		addView(li.inflate(R.layout.gpsdk_menulist_view, null, false));
		instance = this;
		setFocusable(true);
		setOrientation(VERTICAL);
		setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
	}

	/**
	 * インスタンスの破棄
	 */
	public static void delInstance() {
		if(instance!=null) {
			instance = null;
		}
	}

	/**
	 * インスタンスを取得する
	 * @return インスタンス
	 */
	public static GPMenuView getInstance() {
		return instance;
	}

	/**
	 * 表示位置をもとにメニュー行のビューを取得する
	 */
	@SuppressLint("ResourceAsColor")
	private View getMenuView(int position, View convertView, ViewGroup parent) {
		// flg marks that no reusable row with a holder was passed in, so a new row must be
		// inflated and sized.
		boolean flg = false;
		ViewHolder viewHolder = null;
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		}else {
			flg = true;
		}

		if (flg) {
			convertView = ((LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gpsdk_menulist_view_row, null);
			if(viewHolder != null) {
				viewHolder.Free();
			}
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.menu_block);
			DisplayMetrics metrics = new DisplayMetrics();
			_sbase.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.gpsdk_09_000a);
			// The ratio is screen width over bitmap width, so the row image fills the screen width
			// and keeps its aspect; a 600x120 bitmap on a 1080-pixel screen gives 1.8, so
			// 1080x216.
			float xRatio = (float)metrics.widthPixels/bitmap.getWidth();
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams((int)(bitmap.getWidth() * xRatio), (int)(bitmap.getHeight() * xRatio));
			viewHolder.image.setLayoutParams(llParams);
			// Storing the holder as the tag lets a recycled row skip inflation and sizing.
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// リソースIDを取得する
		// オプションパックが無い場合はその項目を飛ばす
		 int original = position;
		 // With ISUSE 0 and no option pack, position 4 would be OPTIONPACK, so it becomes 5,
		 // HOWTO; positions 0 to 3 are unchanged.
		 position = (!isOption && (position - ISUSE) == OPTIONPACK) ? (position + 1) : position;
		 // Uses original, not the value shifted above, so a row is never moved twice. With ISUSE
		 // -1 and no option pack, row 3 stays 3 here, and the next line makes it 4 + 1 = 5, HOWTO.
		 position = (!isOption &&(position - ISUSE) == HOWTO) ? (original + 1) : position;
		 // Turns the row into a logical index; with ISUSE -1, row 0 becomes 1, PLAYDATA. With
		 // isOption true, only this shift applies.
		 position = position - ISUSE;
		 int resID = R.drawable.i_004;
		switch (position)
		{
			case MYRECO:
				viewHolder.image.setImageResource(R.drawable.gpsdk_09_myreco);
				break;
			case PLAYDATA:
				viewHolder.image.setImageResource(R.drawable.gpsdk_09_playdata);
				break;
			case SETTING:
				viewHolder.image.setImageResource(R.drawable.gpsdk_09_setting);
				break;
			case BUYPACHIDL:
				viewHolder.image.setImageResource(R.drawable.gpsdk_09_buypachidl);
				break;
			case OPTIONPACK:
				viewHolder.image.setImageResource(R.drawable.gpsdk_09_optionpack);
				break;
			case HOWTO:
				viewHolder.image.setImageResource(R.drawable.gpsdk_09_howto);
				break;
			case RESOURCE:
				viewHolder.image.setImageResource(R.drawable.gpsdk_09_008);
				break;
			default:
				// Only an index outside 0 to 6 reaches here, and it sets the background rather
				// than the image.
				viewHolder.image.setBackgroundResource(resID);
				break;
		}
		return convertView;
	}



	private class MenuListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Example: ISUSE 0, no option pack and not in CDN light mode give 7 - 1 - 1 = 5 rows:
			// MYRECO, PLAYDATA, SETTING, BUYPACHIDL, HOWTO.
			int count = MENUMAX+ISUSE;

			//オプションパック時の処理
			if(!isOption){count-=1;}
			// CDNリソースのライトモード時のみリソース項目を表示する
			count = GPInfoStorage.isCDNResourceMode && GPInfoStorage.isLight ? count : count - 1;

			// RESOURCE is the last entry, so taking one row off the count is enough to hide it.
			return count;
		}

		@Override
		public Object getItem(int position) {
			// No data object backs a row; getView works everything out from the position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getMenuView(position, convertView , parent);
		}
	}
	/**
	 * Holds the row's image view and is stored as the row's tag.
	 */
	static class ViewHolder {
		ImageView image;
		public void Free() {
			if(image != null) {
				image.destroyDrawingCache();
				image = null;
			}
		}
	}

	/**
	 * Found in onPopupCreate and kept so that onFree can detach their listeners and drop them.
	 */
	ListView bk_lv = null;
	ImageButton bk_ib = null;
	ImageView bk_title = null;
	Handler mHandler = null;

	/**
	 * 参照の解放
	 */
	public void onFree() {
		LogUtil.d("onFree", "GPMenuView");
		delInstance();
		if(bk_lv != null) {
			bk_lv.clearDisappearingChildren();
			bk_lv.setDivider(null);
			bk_lv.setOnItemClickListener(null);
			bk_lv.destroyDrawingCache();
			bk_lv = null;
		}
		if(bk_ib != null) {
			bk_ib = null;
		}

		if(bk_title != null) {
			bk_title = null;
		}
		if(_context != null) {
			_context = null;
		}
		destroyDrawingCache();
		removeAllViews();
	}

	static {
		// Runs once when the class loads; later changes to the GPInfoStorage flags take effect
		// only when resetStaticVar is called again.
		resetStaticVar();
	}
	/**
	 * static変数の解放
	 */
	public static void resetStaticVar() {
		instance = null;

		// マイレコを使用しない場合は項目をずらす
		if(!GPInfoStorage.isUseMyreco) {
			ISUSE = -1;
		}else{
			ISUSE = 0;
		}

		//オプションパックが購入済みかどうかの判断
		if(GPInfoStorage.optionPackMax.equals("0x0") || GPInfoStorage.optionPackMax.equals("0x00") ) {
			isOption = false;
		}else{
			isOption = true;
		}
	}

	@Override
	public View onPopupCreate(final GPActivity activity) {

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Example: a 1080-pixel screen gives 1.44, so the title becomes 1080x103 and the back
		// button 198x60, with margins of 108 and 21.
		float xRatio = (float)metrics.widthPixels/ 750.0F;

		bk_title = (ImageView)this.findViewById(R.id.menulist_title);
		FrameLayout.LayoutParams lpbt = new FrameLayout.LayoutParams((int)(750 * xRatio) , (int)(72 * xRatio));
		bk_title.setLayoutParams(lpbt);

		bk_ib = (ImageButton)this.findViewById(R.id.menulist_button);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(138 * xRatio) , (int)(42 * xRatio));
		lp.setMargins((int)(75 * xRatio), (int)(15 * xRatio), 0, 0);
		bk_ib.setLayoutParams(lp);

		// Swaps the pressed and normal images on down and on up or cancel; returning false leaves
		// the event to the button, so the click listener still fires.
		bk_ib.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					bk_ib.setBackgroundResource(R.drawable.back_b);
					break;

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					bk_ib.setBackgroundResource(R.drawable.back_a);
					break;
				}

				return false;
			}
		});

		// The back button goes through the scene's back-key handling instead of closing the popup
		// directly.
		bk_ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((GPSimulatorSceneBase)activity.getScene()).onBackKeyDown();
			}
		});

		bk_lv = (ListView)this.findViewById(R.id.menulist_list);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT , LinearLayout.LayoutParams.FILL_PARENT);
			llp.gravity = Gravity.CENTER_VERTICAL;
			bk_lv.setLayoutParams(llp);
			bk_lv.setScrollingCacheEnabled(false);
			bk_lv.setBackgroundColor(0x00000000);
			bk_lv.setCacheColorHint(0x00000000);	//Draging時に背景を黒くさせない

		bk_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int nClickTaskID = position;
				// Uses the same shift as getMenuView, so a click triggers the entry whose image
				// that row shows.
				nClickTaskID = (!isOption && (nClickTaskID - ISUSE) == OPTIONPACK) ? (nClickTaskID + 1) : nClickTaskID;
				nClickTaskID = (!isOption &&(nClickTaskID - ISUSE) == HOWTO) ? (position + 1) : nClickTaskID;
				// The first three entries close the menu and open a new popup; the rest pass a
				// request code to the scene's popUpRequest.
				switch (nClickTaskID - ISUSE)
				{
					case MYRECO:
						_sbase.onMenuCloseBySelected();
						_sbase.closePopup();
						_sbase.openPopup(new GPMyrecoView(_sbase.getActivity() , _sbase.getActivity().getController()));
						break;
					case PLAYDATA:
						_sbase.onMenuCloseBySelected();
						_sbase.closePopup();
						_sbase.openPopup(new GPInfoView(_sbase.getActivity()));
						break;
					case SETTING:
						_sbase.onMenuCloseBySelected();
						_sbase.closePopup();
						_sbase.openPopup(new GPSettingNewView(_sbase.getActivity()));
						break;
					case BUYPACHIDL:
						_sbase.popUpRequest(GPSimulatorSceneBase.POPUP_REQUEST_SHOP_PACHIDOLL);
						break;
					case OPTIONPACK:
						_sbase.popUpRequest(GPSimulatorSceneBase.POPUP_REQUEST_SHOP_OPTION);
						break;
					case HOWTO:
						_sbase.popUpRequest(GPSimulatorSceneBase.POPUP_REQUEST_HELP);
						break;
					case RESOURCE:
						_sbase.popUpRequest(GPSimulatorSceneBase.POPUP_REQUEST_RESOURCE);
						break;
				}
			}
		});

		_adapter = new MenuListAdapter();

		//アダプターの値セット
		bk_lv.setAdapter(_adapter);

		setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));

		// ポップアップ部分の背景は半透明
		setBackgroundColor(0xB3000000);
		return this;
	}

	@Override
	public void onPopupDestroy(GPActivity activity) {
		// All cleanup is done in onFree, which also clears the static instance.
		onFree();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

	    // Every touch is consumed; a finger lifted on the layer outside its children acts like the
	    // back key through the scene.
	    switch (event.getAction()) {
	      case MotionEvent.ACTION_DOWN:
	        break;
	      case MotionEvent.ACTION_MOVE:
	        break;
	      case MotionEvent.ACTION_UP:
			_sbase.onBackKeyDown();
	        break;
	    }
		return true;
	}


}
