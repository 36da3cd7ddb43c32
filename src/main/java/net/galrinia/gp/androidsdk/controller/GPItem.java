/*
 * Holds one item record and maps its numeric type code to a genre and an icon resource. Both
 * constructors copy the given values; when the effect count is -1 the effect is time-based, and
 * the "H:M:S" string is parsed into a three-element array, otherwise the array stays null. The
 * static methods getItemGenre and getItemImageId read only the item's type code, so the same code
 * always gives the same genre and icon. Carry count, used count, limit time, morning parameter,
 * setting lottery value and the extra-info string can be changed through setters after
 * construction, while id, name, detail, type and effect values stay fixed. getParam_s parses the
 * extra-info string as an integer only for certain type codes.
 */
package net.galrinia.gp.androidsdk.controller;

import java.util.Date;
import java.util.StringTokenizer;

import net.galrinia.gp.androidsdk.controller.enums.GPItemGenre;
import net.galrinia.gp.androidsdk.storage.GPResStorage;
import net.galrinia.gp.androidsdk.util.GPDateUtil;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * アイテムデータ
 */
public class GPItem {

	/** アイテム種別 設定解析 最大 */
	public static final int ITEM_TYPE_SET_MAX = 1000;
	/** アイテム種別 設定解析 準最大*/
	public static final int ITEM_TYPE_SET_SEMIMAX = 1001;
	/** アイテム種別 設定解析 高設定*/
	public static final int ITEM_TYPE_SET_HIGH = 1002;
	/** アイテム種別 設定解析 激辛*/
	public static final int ITEM_TYPE_SET_HEAVENHELL = 1003;
	/** アイテム種別 設定解析 ランダム */
	public static final int ITEM_TYPE_SET_RANDOM = 1004;
	/** アイテム種別 設定解析 高設定ランダム */
	public static final int ITEM_TYPE_SET_RANDOMHIGH = 1005;
	/** アイテム種別 設定解析 設定1確定 */
	public static final int ITEM_TYPE_SET_UP1 = 1006;
	/** アイテム種別 設定解析 設定2確定 */
	public static final int ITEM_TYPE_SET_UP2 = 1007;
	/** アイテム種別 設定解析 設定3確定 */
	public static final int ITEM_TYPE_SET_UP3 = 1008;
	/** アイテム種別 設定解析 設定4確定 */
	public static final int ITEM_TYPE_SET_UP4 = 1009;
	/** アイテム種別 ボーナスカット */
	public static final int ITEM_TYPE_BONUSCUT = 1100;
	/** アイテム種別 自動(オート) */
	public static final int ITEM_TYPE_AUTO_NONSTOP = 1101;
	/** アイテム種別 自動(踊らし) */
	public static final int ITEM_TYPE_AUTO_MASTER = 1102;
	/** アイテム種別 確変3(キリン) */
	public static final int ITEM_TYPE_TRIPLE_THREE = 1103;
	/** アイテム種別 レチカット */
	public static final int ITEM_TYPE_REACHCUT = 1104;
	/** アイテム種別 レートアップ(範囲開始) */
	public static final int ITEM_TYPE_RATE_UP_START = 1200;
	/**
	 * RATE_UP125 shares the value 1200 with RATE_UP_START, and getItemGenre and getParam_s treat
	 * the whole 1200 to 1299 range as rate-up, so a new code inside that range is classed as
	 * rate-up without a new switch case.
	 */
	public static final int ITEM_TYPE_RATE_UP125 = 1200;
	public static final int ITEM_TYPE_RATE_UP150 = 1201;
	public static final int ITEM_TYPE_RATE_UP200 = 1202;
	/**
	 * The range end is inclusive in both range checks below, so 1299 itself still counts as
	 * rate-up.
	 */
	public static final int ITEM_TYPE_RATE_UP_END = 1299;
	/** アイテム種別 設定付小役(早朝) */
	public static final int ITEM_TYPE_MORNING = 1300;
	/** アイテム種別 設定付直撃(早朝) */
	public static final int ITEM_TYPE_DIRECT = 1301;
	/** アイテム種別 通常時設定付小役 */
	public static final int ITEM_TYPE_1302 = 1302;
	/** アイテム種別 設定付CZ＆RT */
	public static final int ITEM_TYPE_1303 = 1303;
	/** アイテム種別 覚醒演出(高確率) */
	public static final int ITEM_TYPE_AWAKENING = 1401;
	/** アイテム種別 エンペラー演出 */
	public static final int ITEM_TYPE_EMPEROR = 1400;
	
	
	/** 持込アイテム種別 ボーナスカット(B) */
	public static final int ITEM_TYPE_BONUSCUT_BRING = 105;
	/** 持込アイテム種別 自動(オート)(A)*/
	public static final int ITEM_TYPE_AUTO_NONSTOP_BRING = 106;
	/** 持込アイテム種別 自動(踊らし)(A)*/
	public static final int ITEM_TYPE_AUTO_MASTER_BRING = 107;
	/** 持込アイテム種別 確変3(キリン)(A)*/
	public static final int ITEM_TYPE_TRIPLE_THREE_BRING = 108;
	/** 持込アイテム種別 エンペラー(A)*/
	public static final int ITEM_TYPE_EMPEROR_BRING = 109;	
	/** アイテム名 */
    private String itemName = "---";
	/** アイテム概要 */
	private String itemDetail = "---";
	/** 効果時間(H:M:S) */
	private int[] effectTime = null;
	/** 効果回数 */
	private int effectCount = 0;
	/** 使用回数 */
	private int usedCount = 0;
	/** 早朝パラメータ */
	private GPMorningParam morningParam = null;
	/** 期限 */
	private Date limitTime = null;
	/** 設定ON/OFF */
	private int itemRandSetting = 0;
	/** アイテム付加情報 */
	private String itemParam_s = "";
    /** 持込アイテムフラグ */
    private boolean is_bring = false;
    	
	/** アイテムID */
	private int itemId;
	/** アイテム種別 */
	private int itemType;
	/** 所持数 */
	private int carryCount;
	/** 使用可能回数 */
	private int maxUseCount;
	/** 所持済み */
	private boolean own_f;
	/** 専用アイテムフラグ */
	private boolean only_f;

	/**
	 * コンストラクタ
	 * @param itemId アイテムID
	 * @param itemName アイテム名
	 * @param itemType アイテム種別
	 *
	 * @param carryCount 所持数
	 * @param effectTime 効果時間
	 * @param effectCount 効果回数
	 * @param maxUseCount 使用可能回数
	 * @param usedCount 使用回数
	 * @param morningParam 早朝パラメータ
	 * @param limitTime 期限
	 * @param itemRandSetting 設定抽選(確率でON/OFFが切り替わる場合に使用される。ONなら発動、OFFなら発動しない)
	 * @param itemParam_s 特殊値
	 * @param is_bring 持込みアイテムフラグ
	 * @param own_f 所持済み
	 * @param only_f 専用アイテムフラグ
	 */
	public GPItem(int itemId, String itemName, String itemDetail, int itemType, int carryCount, String effectTime,
                  int effectCount,  int maxUseCount, int usedCount,
                  GPMorningParam morningParam, Date limitTime, int itemRandSetting, String itemParam_s,
                  boolean is_bring, boolean own_f, boolean only_f) {

		this.itemId = itemId;
		this.itemName = itemName;
		this.itemDetail = itemDetail;
		this.itemType = itemType;
		this.carryCount = carryCount;

		// Logs the item name under the tag "SDK" each time an item is built.
		LogUtil.d("SDK", "アイテム:" + itemName);

		// An effect count of -1 marks a time-based effect, and effectTime must then hold three
		// colon-separated integers, e.g. "1:30:00" gives {1, 30, 0}. Fewer than three tokens makes
		// nextToken throw NoSuchElementException, a non-numeric part makes parseInt throw
		// NumberFormatException, and tokens after the third are ignored.
		if (effectCount == -1){
			//時間効果
			StringTokenizer st = new StringTokenizer(effectTime, ":");

			int h = Integer.parseInt(st.nextToken());
			int m = Integer.parseInt(st.nextToken());
			int s = Integer.parseInt(st.nextToken());

			this.effectTime = new int[3];
			this.effectTime[0] = h;
			this.effectTime[1] = m;
			this.effectTime[2] = s;

		}else{
			// For count-based items the time string is not read at all; a null array makes
			// getEffectTimeSecond return 0 and toString print "null".
			this.effectTime = null;
		}

		// The -1 marker is stored unchanged, so getEffectCount still returns -1 for time-based
		// items.
		this.effectCount = effectCount;
		this.maxUseCount = maxUseCount;
		this.usedCount = usedCount;
		this.morningParam = morningParam;
		this.limitTime = limitTime;
		this.itemRandSetting = itemRandSetting;
		this.itemParam_s = itemParam_s;
		this.is_bring = is_bring;
		this.own_f = own_f;
		this.only_f = only_f;

	}

    /**
     * コンストラクタ
     * @param itemId アイテムID
     * @param itemName アイテム名
     * @param itemType アイテム種別
     *
     * @param carryCount 所持数
     * @param effectTime 効果時間
     * @param effectCount 効果回数
     * @param maxUseCount 使用可能回数
     * @param usedCount 使用回数
     * @param morningParam 早朝パラメータ
     * @param limitTime 期限
     * @param itemRandSetting 設定抽選(確率でON/OFFが切り替わる場合に使用される。ONなら発動、OFFなら発動しない)
     * @param itemParam_s 特殊値
     * @param own_f 所持済み
     * @param only_f 専用アイテムフラグ
     */
    public GPItem(int itemId, String itemName, String itemDetail, int itemType, int carryCount, String effectTime,
                  int effectCount,  int maxUseCount, int usedCount,
                  GPMorningParam morningParam, Date limitTime, int itemRandSetting, String itemParam_s,
                  boolean own_f, boolean only_f) {

        // Same steps as the other constructor, except that the carry-in flag is always set to
        // false below.
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemDetail = itemDetail;
        this.itemType = itemType;
        this.carryCount = carryCount;

        LogUtil.d("SDK", "アイテム:" + itemName);

        if (effectCount == -1){
            //時間効果
            StringTokenizer st = new StringTokenizer(effectTime, ":");

            int h = Integer.parseInt(st.nextToken());
            int m = Integer.parseInt(st.nextToken());
            int s = Integer.parseInt(st.nextToken());

            this.effectTime = new int[3];
            this.effectTime[0] = h;
            this.effectTime[1] = m;
            this.effectTime[2] = s;

        }else{
            this.effectTime = null;
        }

        this.effectCount = effectCount;
        this.maxUseCount = maxUseCount;
        this.usedCount = usedCount;
        this.morningParam = morningParam;
        this.limitTime = limitTime;
        this.itemRandSetting = itemRandSetting;
        this.itemParam_s = itemParam_s;
        // Items built through this constructor always report false from isBringItem.
        this.is_bring = false;
        this.own_f = own_f;
        this.only_f = only_f;

    }

	/**
	 * アイテムのジャンル判定を返却します。
	 * @param item
	 * @return ジャンル
	 */
	public static GPItemGenre getItemGenre(GPItem item){
	    // UNKNOWN is what the caller gets for any type code that neither the switch nor the
	    // rate-up range check below matches.
	    GPItemGenre genre = GPItemGenre.UNKNOWN;

		// The item must not be null, since its type is read with no check.
		switch (item.getItemType()) {
			//設定解析
			case GPItem.ITEM_TYPE_SET_MAX:
			case GPItem.ITEM_TYPE_SET_SEMIMAX:
			case GPItem.ITEM_TYPE_SET_HIGH:
			case GPItem.ITEM_TYPE_SET_HEAVENHELL:
			case GPItem.ITEM_TYPE_SET_RANDOM:
			case GPItem.ITEM_TYPE_SET_RANDOMHIGH:
			case GPItem.ITEM_TYPE_SET_UP1:
			case GPItem.ITEM_TYPE_SET_UP2:
			case GPItem.ITEM_TYPE_SET_UP3:
			case GPItem.ITEM_TYPE_SET_UP4:
				genre = GPItemGenre.SETTING;
                break;
			//ボーナスカット
			case GPItem.ITEM_TYPE_BONUSCUT:
				genre = GPItemGenre.BONUS_CUT;
                break;
			//レチカット
			case GPItem.ITEM_TYPE_REACHCUT:
				genre = GPItemGenre.REACH_CUT;
                break;
			//自動
			case GPItem.ITEM_TYPE_AUTO_NONSTOP:
			case GPItem.ITEM_TYPE_AUTO_MASTER:
				genre = GPItemGenre.AUTO;
                break;
			//確変3
			case GPItem.ITEM_TYPE_TRIPLE_THREE:
				genre = GPItemGenre.TRIPLE_THREE;
                break;
			//通常時設定(早朝)
			case GPItem.ITEM_TYPE_MORNING:
				genre = GPItemGenre.MORNING;
                break;
			//通常時設定直撃(早朝)
			case GPItem.ITEM_TYPE_DIRECT:
				// The morning code and the direct code both resolve to the same MORNING genre, so
				// a caller can only tell them apart by the raw type code.
				genre = GPItemGenre.MORNING;
                break;
			//その他強制対象(テンパイ/当選)
			case GPItem.ITEM_TYPE_1302:
				genre = GPItemGenre.ITEM_GENRE_1302;
                break;
			//確変(大当たり強制)
			case GPItem.ITEM_TYPE_1303:
				genre = GPItemGenre.ITEM_GENRE_1303;
                break;
			// Carry-in codes 105 to 109 get their own genres, separate from their counterparts in
			// the 1100 and 1400 ranges, so a caller can tell a carried-in item apart by genre
			// alone.
			case GPItem.ITEM_TYPE_AUTO_NONSTOP_BRING:
			case GPItem.ITEM_TYPE_AUTO_MASTER_BRING:
				genre = GPItemGenre.AUTO_BRING;
                break;
			case GPItem.ITEM_TYPE_BONUSCUT_BRING:
				genre = GPItemGenre.BONUS_CUT_BRING;
                break;
			case GPItem.ITEM_TYPE_TRIPLE_THREE_BRING:
				genre = GPItemGenre.TRIPLE_THREE_BRING;
                break;
			case GPItem.ITEM_TYPE_EMPEROR_BRING:
				genre = GPItemGenre.EMPEROR_BRING;
				break;
			//レートUP
			case GPItem.ITEM_TYPE_RATE_UP_START:
				genre = GPItemGenre.RATEUP;
				break;
			//エンペラー
			case GPItem.ITEM_TYPE_EMPEROR:
				genre = GPItemGenre.EMPEROR;
				break;
			//覚醒演出
			case GPItem.ITEM_TYPE_AWAKENING:
				genre = GPItemGenre.AWAKENING;
				break;
			default:
		}

		// Catches the rate-up codes the switch does not list, e.g. RATE_UP200 (1202) leaves the
		// switch as UNKNOWN and becomes RATEUP here. The UNKNOWN test keeps a genre the switch has
		// already set.
		if(genre == GPItemGenre.UNKNOWN && GPItem.ITEM_TYPE_RATE_UP_START <= item.getItemType() && item.getItemType() <= GPItem.ITEM_TYPE_RATE_UP_END){	//1200~1299(レートアップ系)
			genre = GPItemGenre.RATEUP;
		}

		return genre;
	}

	/**
	 * アイテムの画像IDを取得します。
	 * @param item
	 * @return 画像ID
	 */
	public static int getItemImageId(GPItem item){
		// -1 is returned when no icon matches, which includes the 1302, 1303, morning, direct and
		// all rate-up codes, so callers must check for -1 before using the value as a resource id.
		int resId = -1;

		switch (item.getItemType()) {
			//設定解析
			case GPItem.ITEM_TYPE_SET_MAX:
				resId = GPResStorage.ctlpnli_icon_maxticket;
                break;
			case GPItem.ITEM_TYPE_SET_SEMIMAX:
				resId = GPResStorage.ctlpnli_icon_minimaxticket;
                break;
			case GPItem.ITEM_TYPE_SET_HIGH:
				resId = GPResStorage.ctlpnli_icon_ticket;
                break;
			case GPItem.ITEM_TYPE_SET_HEAVENHELL:
				resId = GPResStorage.ctlpnli_icon_dead_or_alive;
                break;
			case GPItem.ITEM_TYPE_SET_RANDOM:
				resId = GPResStorage.ctlpnli_icon_random;
                break;
			case GPItem.ITEM_TYPE_SET_RANDOMHIGH:
				resId = GPResStorage.ctlpnli_icon_kou_random;
                break;
			case GPItem.ITEM_TYPE_SET_UP1:
				resId = GPResStorage.ctlpnli_icon_setei_1;
                break;
			case GPItem.ITEM_TYPE_SET_UP2:
				resId = GPResStorage.ctlpnli_icon_setei_2;
                break;
			case GPItem.ITEM_TYPE_SET_UP3:
				resId = GPResStorage.ctlpnli_icon_setei_3;
                break;
			case GPItem.ITEM_TYPE_SET_UP4:
				resId = GPResStorage.ctlpnli_icon_setei_4;
                break;
			//ボーナスカット
			case GPItem.ITEM_TYPE_BONUSCUT:
				resId = GPResStorage.ctlpnli_icon_bcut;
                break;
			//自動
			case GPItem.ITEM_TYPE_AUTO_NONSTOP:
				resId = GPResStorage.ctlpnli_icon_nonstop;
                break;
			case GPItem.ITEM_TYPE_AUTO_MASTER:
				resId = GPResStorage.ctlpnli_icon_tatujin;
                break;
			//確変3
			case GPItem.ITEM_TYPE_TRIPLE_THREE:
				resId = GPResStorage.ctlpnli_icon_break;
                break;
			//レチカット
			case GPItem.ITEM_TYPE_REACHCUT:
				resId = GPResStorage.ctlpnli_icon_lcut;
                break;
			//覚醒演出
			case GPItem.ITEM_TYPE_AWAKENING:
				resId = GPResStorage.ctlpnli_icon_awakening;
				break;
			//エンペラー
			case GPItem.ITEM_TYPE_EMPEROR:
				resId = GPResStorage.ctlpnli_icon_emperor;
				break;
			//持込 自動(オート)
			case GPItem.ITEM_TYPE_AUTO_NONSTOP_BRING:
				resId = GPResStorage.ctlpnli_icon_nonstop;
				break;
			//持込 自動(踊らし)
			case GPItem.ITEM_TYPE_AUTO_MASTER_BRING:
				resId = GPResStorage.ctlpnli_icon_tatujin;
				break;
			//持込 ボーナスカット
			case GPItem.ITEM_TYPE_BONUSCUT_BRING:
				resId = GPResStorage.ctlpnli_icon_bcut;
				break;
			//持込 確変3
			case GPItem.ITEM_TYPE_TRIPLE_THREE_BRING:
				resId = GPResStorage.ctlpnli_icon_break;
				break;
			//持込 エンペラー
			case GPItem.ITEM_TYPE_EMPEROR_BRING:
				resId = GPResStorage.ctlpnli_icon_emperor;
				break;
			default:
				break;
		}

		return resId;
	}

	/**
	 * アイテム所持数を取得します。
	 * @return carryCount 所持数
	 **/
	public int getCarryCount() {
		return carryCount;
	}

	/**
	 * 効果回数を取得します。
	 * @return 効果回数
	 */
	public int getEffectCount() {
		return this.effectCount;
	}

	/**
	 * 効果時間を取得します。
	 * @return 効果時間
	 */
	public int[] getEffectTime() {
		// Returns the stored array itself, so changing its elements changes this item's effect
		// time. It is null for count-based items.
		return this.effectTime;
	}

	/**
	 * 効果時間(t)秒に変換して取得します。
	 * @return 効果時間
	 */
	public int getEffectTimeSecond(){

		int sec = 0;

		// Converts {hours, minutes, seconds} to a total, e.g. {1, 30, 15} gives 3600 + 1800 + 15 =
		// 5415. Count-based items, whose array is null, give 0.
		if(this.effectTime != null && this.effectTime.length >= 3){
			sec += this.effectTime[0] * 60 * 60;
			sec += this.effectTime[1] * 60;
			sec += this.effectTime[2] * 1;
		}

		return sec;
	}

	/**
	 * アイテム概要を取得します。
	 * @return アイテム概要
	 */
	public String getItemDetail() {
		return itemDetail;
	}

	/**
	 * アイテムIDを取得します。
	 * @return アイテムID
	 */
	public int getItemId() {
		return itemId;
	}

	/**
	 * アイテム名を取得します。
	 * @return アイテム名
	 */
	public String getItemName() {
		return itemName;
	}

	/**
	 * アイテム種別を取得します。
	 * @return アイテム種別
	 */
	public int getItemType() {
		return itemType;
	}

	/**
	 * 期限を取得します。
	 * @return 期限
	 */
	public Date getLimitTime() {
		return limitTime;
	}

	/**
	 * 期限(文字列)を取得します。
	 * @return 期限
	 */
	public String getLimitTimeStr() {

		// Returns null when there is no limit; otherwise the date is formatted by
		// GPDateUtil.getDateTimeStr.
		String strLimitTime = null;

		if(limitTime != null){
			strLimitTime = GPDateUtil.getDateTimeStr(limitTime);
		}

		return strLimitTime;
	}

	/**
	 * 使用可能回数を取得します。
	 * @return 使用可能回数
	 */
	public int getMaxUseCount(){
		return maxUseCount;
	}

	/**
	 * 朝一パラメータを取得します。
	 * @return 朝一パラメータ
	 */
	public GPMorningParam getMorningParam() {
		return morningParam;
	}

    /**
     * 専用アイテムフラグを返します。
     * @return 専用アイテムフラグ
     */
    public boolean getOnly_f(){
        return this.only_f;
    }

    /**
     * 所持済み フラグを返します。
     * @return 所持済
     */
    public boolean getOwn_f(){
        return this.own_f;
    }

	/**
	 * アイテム付加情報を取得します。
	 * @param itemType アイテム種別
	 * @return アイテム付加情報
	 */
	public int getParam_s(int itemType) {

		// The itemType argument, not this item's own type, decides whether the string is parsed.
		// Other types give 0 without reading the string.
		int result = 0;

		switch(itemType) {
		// For the listed codes the string must hold a decimal integer, e.g. "3" gives 3. Anything
		// else, including null, makes parseInt throw NumberFormatException.
		case GPItem.ITEM_TYPE_DIRECT:
			result = Integer.parseInt(itemParam_s);
			break;
		case GPItem.ITEM_TYPE_1302:
		case GPItem.ITEM_TYPE_1303:
			result = Integer.parseInt(itemParam_s);
			break;
		default:
			// Covers the full rate-up range 1200 to 1299, both ends included.
			if(GPItem.ITEM_TYPE_RATE_UP_START<=itemType && itemType<=GPItem.ITEM_TYPE_RATE_UP_END){
				result = Integer.parseInt(itemParam_s);
			}
		}

		return result;
	}

	/**
	 * 設定抽選を取得します。
	 * @return 設定抽選
	 */
	public int getRandSetting() {
		return itemRandSetting;
	}

	/**
	 * 使用回数を取得します。
	 * @return 使用回数
	 */
	public int getUsedCount(){
		return usedCount;
	}

	/**
	 * 期限があるアイテムかどうか判断します。<br>
	 * @return 期限があればtrue
	 */
	public boolean hasLimitTime(){
		// True exactly when a limit date is set, so setLimitTime(null) turns it back to false.
		boolean result = false;

		if(limitTime != null){
			result = true;
		}

		return result;
	}

    /**
     * 持込アイテムか否かを返します。
     * @return 持込フラグ
     */
    public boolean isBringItem(){
        // True only when the first constructor was given true; the other constructor always leaves
        // it false.
        return this.is_bring;
    }

	/**
	 * 所持アイテム数を設定します。
	 * @param carryCount 所持アイテム数
	 */
	public void setCarryCount(int carryCount) {
		// Stored without checks; negative or zero counts are accepted as given.
		this.carryCount = carryCount;
	}

	/**
	 * アイテムの期限を設定します。
	 * @param limitTime 期限
	 */
	public void setLimitTime(Date limitTime){
		this.limitTime = limitTime;
	}

	/**
	 * 朝一パラメータを設定します。
	 * @param morningParam 朝一パラメータ
	 */
	public void setMorningParam(GPMorningParam morningParam){
		this.morningParam = morningParam;
	}

	/**
	 * アイテム付加情報を設定します。
	 * @param itemType アイテム種別
	 * @param param_s
	 */
	public void setParam_s(int itemType, String param_s){
		// The string is stored as given and is only read when getParam_s asks for a matching type
		// code.
		this.itemParam_s = param_s;
	}

	/**
	 * 設定抽選を設定します。
	 * @param randSetting
	 */
	public void setRandSetting(int randSetting){
		this.itemRandSetting = randSetting;
	}

	/**
	 * アイテム使用回数を設定します。
	 * @param count 使用回数
	 */
	public void setUsedCount(int count){
		// Stored without comparison to the maximum use count; any limit on use has to be enforced
		// by the caller.
		this.usedCount = count;
	}

	/**
	 * オブジェクトを文字列化して取得します。
	 * @return 文字列化したオブジェクト
	 */
	@Override
	public String toString(){
		// Builds a comma-separated summary of the fields, e.g.
		// "itemId=5,itemName=...,effectTime=1/30/0/,...".
		StringBuffer sb = new StringBuffer();

		sb.append("itemId=" + this.itemId + ",");
		sb.append("itemName=" + this.itemName + ",");
		sb.append("itemDetail=" + this.itemDetail + ",");
		sb.append("itemType=" + this.itemType + ",");
		sb.append("carryCount=" + this.carryCount + ",");

		sb.append("effectTime=");
		if (this.effectTime != null) {
			for (int i=0; i<effectTime.length; i++) {
				// Each element is followed by "/", so the time part ends with a slash before its
				// comma.
				sb.append(this.effectTime[i] + "/");
			}
			sb.append(",");
		}else{
			sb.append("null,");
		}


		sb.append("effectCount=" + this.effectCount + ",");
		sb.append("maxUseCount=" + this.maxUseCount + ",");
		sb.append("usedCount=" + this.usedCount + ",");
		// The morning parameter is appended through its own toString, or as "null" when unset.
		sb.append("morningParam=" + this.morningParam + ",");


		// Goes through getLimitTimeStr, so an item with no limit prints "limitTime=null,". The
		// result ends with a trailing comma.
		sb.append("limitTime=" + getLimitTimeStr() + ",");

		return sb.toString();
	}

}
