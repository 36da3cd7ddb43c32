/*
 * Handles server traffic for the FP variant. Each cre...Req method builds a request object and
 * tags it with the ReqType that getReqType derives from the request's IF id. executeRequest later
 * dispatches on that same id to a private handler. Each handler transmits the post data and keeps
 * the raw response on the request, then stops with false if the result check fails. Otherwise it
 * parses the body, either as a key-value map or as a positional list, and writes the values into
 * the shared GPPlayStorage singleton. Text is converted to and from Shift_JIS bytes by
 * filterAtSend and filterAtRecv.
 */
package net.galrinia.gp.androidsdk.network;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.GPItem;
import net.galrinia.gp.androidsdk.controller.GPItemComparator;
import net.galrinia.gp.androidsdk.controller.GPMarqueeMessage;
import net.galrinia.gp.androidsdk.controller.GPMorningParam;
import net.galrinia.gp.androidsdk.controller.GPOuenMessage;
import net.galrinia.gp.androidsdk.controller.GPSequence;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayI;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayS;
import net.galrinia.gp.androidsdk.util.GPDateUtil;
import net.galrinia.gp.androidsdk.util.GPSharedPrefUtil;
import net.galrinia.gp.androidsdk.util.LogUtil;

/** FP用通信制御クラス */
public final class GPNetworkFP extends GPNetwork {


	// 電文種別とするIF番号

	/** 広告データ取得 */
	public static final int IFID_FP_ADV_DATA = 0x1388;
	/** 認証 */
	public static final int IFID_FP_CERT = 0x03E8;



    /** 本番スロット通信（離席） */
    public static final int IFID_FP_SHUTDOWN = 0x07D0;
    /** 本番スロット台情報取得 */
    public static final int IFID_FP_GET_CASE_INFO = 0x07D1;
    /** 本番スロットレジューム */
    public static final int IFID_FP_RESUME = 0x07D2;
    /** 本番スロットプレイ中 */
    public static final int IFID_FP_PLAYING = 0x07D3;



    /** 本番スロットアイテム購入 */
    public static final int IFID_FP_BUY = 0x0BB8;
    /** 本番スロット所有アイテムリスト取得 */
    public static final int IFID_FP_GET_CARRY_ITEM_LIST = 0x0BB9;
    /** 本番スロットアイテム使用 */
    public static final int IFID_FP_USE_ITEM = 0x0BBA;
    /** 本番スロット使用中アイテムリスト取得 */
    public static final int IFID_FP_GET_USING_ITEM_LIST = 0x0BBB;


    /** リソース情報取得 */
    public static final int IFID_FP_GET_RESOURCE = 0x1389;



	/** サーバー標準文字コード */
	private final static String SERVER_ENCODING_FP = "Shift_JIS";




	/**
	 * Hands the controller to GPNetwork. The code here uses it as this._controller, both to build
	 * requests and to reach the activity for shared preferences.
	 */
	public GPNetworkFP(GPController controller) {
		super(controller);
	}
	
	
	// ★各リクエストの生成
	
	@Override
	public GPNetworkRequest creBuyFixReq(GPNetworkListenerIF l, String[] args, GPSequence seq) {
		// The FP side has no request for buying with a fixed sequence. A GPNetworkRequestNop is
		// returned, and no ReqType is set on it, unlike the requests built from a numbered request
		// class.
		return new GPNetworkRequestNop(l, this._controller);
	}
	
	@Override
	public GPNetworkRequest creBuyReq(GPNetworkListenerIF l, String[] args) {

		// This is the pattern most builders share: construct the request class for the interface,
		// then call getReqType on it so that the type follows from the request's IF id. args is
		// ignored here.
		GPNetworkRequest req = new GPNetworkRequestFP3000(l, this._controller);
		
		// ★リクエストタイプを生成しセット
		req.setReqType(this.getReqType(req));
		return req;
	}
	
	@Override
	public GPNetworkRequest creCertReq(GPNetworkListenerIF l, String[] args) {

		GPNetworkRequest req = new GPNetworkRequestFP1000(l, this._controller);
		// ★リクエストタイプを生成しセット
		req.setReqType(this.getReqType(req));
		return req;
	}

	@Override
	public GPNetworkRequest creGetAdvDataReq(GPNetworkListenerIF l, String[] args) {

		GPNetworkRequest req = new GPNetworkRequestFP5000(l, this._controller);

		// ★リクエストタイプを生成しセット
		req.setReqType(this.getReqType(req));
		return req;
	}

	@Override
	public GPNetworkRequest creGetAvatarReq(GPNetworkListenerIF l, String[] args) {
		// Avatar fetching has no FP request, so a GPNetworkRequestNop without a ReqType stands in;
		// the same holds for the other Nop builders.
		return new GPNetworkRequestNop(l, this._controller);
	}
	
	@Override
	public GPNetworkRequest creGetCDNResourceReq(GPNetworkListenerIF l, String[] args) {
		// CDNは未使用
		return new GPNetworkRequestNop(l, this._controller);
	}
	
	@Override
	public GPNetworkRequest creGetCarryItemListReq(GPNetworkListenerIF l, String[] args) {
		// The fixed string "1" is passed as the third constructor argument of
		// GPNetworkRequestFP3001, and args is ignored.
		GPNetworkRequest req = new GPNetworkRequestFP3001(l, this._controller, "1");
		req.setReqType(this.getReqType(req));
		return req;
	}
	
	@Override
	public GPNetworkRequest creGetCaseInfoReq(GPNetworkListenerIF l, String[] args) {

		GPNetworkRequest req = new GPNetworkRequestFP2001(l, this._controller);
		
		// ★リクエストタイプを生成しセット
		req.setReqType(this.getReqType(req));
		
		return req;
	}

	@Override
	public GPNetworkRequest creGetItemIconResourceReq(GPNetworkListenerIF l, String[] args) {
		// 未使用
		return new GPNetworkRequestNop(l, this._controller);
	}
	
	@Override
	public GPNetworkRequest creGetMyrecoReq(GPNetworkListenerIF l, String[] args) {
		return new GPNetworkRequestNop(l, this._controller);
	}

	@Override
	public GPNetworkRequest creGetResourceReq(GPNetworkListenerIF l, String[] args) {
		GPNetworkRequest req = new GPNetworkRequestFP5001(l, this._controller);
		req.setReqType(this.getReqType(req));
		return req;
	}

	@Override
	public GPNetworkRequest creGetUsingItemListReq(GPNetworkListenerIF l, String[] args) {

		GPNetworkRequest req = new GPNetworkRequestFP3003(l, this._controller);
		
		// ★リクエストタイプを生成しセット
		req.setReqType(this.getReqType(req));

		return req;
	}
	
	@Override
	public GPNetworkRequest crePlayingReq(GPNetworkListenerIF l, String[] args) {
		// args must hold at least four elements, in the order the locals name them. A shorter
		// array throws ArrayIndexOutOfBoundsException before any request is built.
		String settingN = args[0];
		String setClutter = args[1];
		String setCoin = args[2];
		String setRot = args[3];
		// getReqType later casts this object back to GPNetworkRequestFP2003 to choose between
		// BREAK and PLAYING.
		GPNetworkRequest req = new GPNetworkRequestFP2003(l, this._controller, settingN, setClutter, setCoin, setRot);

		req.setReqType(this.getReqType(req));

		return req;
	}

	@Override
	public GPNetworkRequest creResumeReq(GPNetworkListenerIF l, String[] args) {

		GPNetworkRequest req = new GPNetworkRequestFP2002(l, this._controller);
		
		// ★リクエストタイプを生成しセット
		req.setReqType(this.getReqType(req));
		
		return req;
	}

	@Override
	public GPNetworkRequest creShutdownReq(GPNetworkListenerIF l, String[] args) {

		GPNetworkRequest req = new GPNetworkRequestFP2000(l, this._controller);
		
		// ★リクエストタイプを生成しセット
		req.setReqType(this.getReqType(req));
		
		return req;
	}

	@Override
	public GPNetworkRequest creUseItemEndReq(GPNetworkListenerIF l, String[] args) {
		// 未使用
		return new GPNetworkRequestNop(l, this._controller);
	}
	
	@Override
	public GPNetworkRequest creUseItemFixReq(GPNetworkListenerIF l, String[] args, GPSequence seq) {
		// 未使用
		return new GPNetworkRequestNop(l, this._controller);
	}
	
	@Override
	public GPNetworkRequest creUseItemReq(GPNetworkListenerIF l, String[] args) {

		// args[0] must exist, and it is passed on unchanged as the id of the item to use.
		String usedId = args[0];
		GPNetworkRequest req = new GPNetworkRequestFP3002(l, this._controller, usedId);
		
		// ★リクエストタイプを生成しセット
		req.setReqType(this.getReqType(req));
		
		return req;
	}


	// ★リクエスト処理
	
	@Override
	boolean executeRequest(GPNetworkRequest req) {
		// Every branch below reassigns ret, so the initial true is never what gets returned.
		boolean ret = true;
		
		// The IF numbers are hex and match the request class names, for example 0x07D0 = 2000 for
		// GPNetworkRequestFP2000 and 0x1389 = 5001 for GPNetworkRequestFP5001.
		switch(req.getIfId()) {
		
		// 通信用関数を呼び出し処理する
		
		case IFID_FP_CERT:

			ret = this._applicheck(req);
			break;
		case IFID_FP_SHUTDOWN:
			
			ret = this._shutdown(req);
			break;
		case IFID_FP_PLAYING:

			ret = this._regular(req);
			break;
		case IFID_FP_GET_USING_ITEM_LIST:
			
			ret = this._getUseItem(req);
			break;
		case IFID_FP_GET_CARRY_ITEM_LIST:
			
			ret = this._getItem(req);
			break;
		case IFID_FP_USE_ITEM:

			ret = this._useItem(req);
			break;
		case IFID_FP_BUY:
			
			ret = this._buy(req);
			break;
		case IFID_FP_GET_CASE_INFO:

			ret = this._caseInfo(req);
			break;
		case IFID_FP_RESUME:

			ret = this._resume(req);
			break;
		case IFID_FP_GET_RESOURCE:

			ret = this._getResource(req);
			break;
		case IFID_FP_ADV_DATA:

			ret = this._adv(req);
			break;
		// URI fetches share this dispatcher but run through the inherited exeReqUriGet rather than
		// an FP handler.
		case GPNetworkRequestUriGet.IFID_URI_GET:

			// URLで受信
			ret = this.exeReqUriGet(req);
			break;
		default:
			
			// 未実装の処理
			LogUtil.e(GPNetworkFP.class.getSimpleName(), "不明なリクエスト " + req);
			// An id with no case here is logged and rejected with false, without transmitting
			// anything.
			ret = false;
			break;
		}
		
		return ret;
	}
	
	

	/** 認証 */
	private boolean _applicheck(GPNetworkRequest req) {

		LogUtil.i(GPNetworkFP.class.getSimpleName(), "認証通信開始");

		// リクエスト送信
		byte[] res = transmit(req.getUrl(), req.getPostData());
		// The response is attached to the request before the result check, so the caller can still
		// see the raw bytes when the result is rejected.
		req.setResponseData(res);
		
		// On a failed result check, the method returns before any storage write or preference
		// change.
		if (!isIfResultOk(res)) {
			return false;
		}
		
		// 返信されたデータは加工する
		HashMap<String, String> kv = getKVmapFromSrvRespdata(res);

		GPPlayStorage preStr = GPPlayStorage.getIns();

		// HashMap.get returns null for a key the response lacks, and that null is passed to setStr
		// as it is.
		String gpid = kv.get("gpid");
		preStr.setStr(GPPlayS.GPID, gpid);
		String newsTitle = kv.get("news_title");
		preStr.setStr(GPPlayS.NEWS_TITLE, newsTitle);
		String newsMsg = kv.get("news_msg");
		preStr.setStr(GPPlayS.NEWS_MSG, newsMsg);
		String sysUrl = kv.get("sys_url");
		preStr.setStr(GPPlayS.SYS_URL, sysUrl);
		String siteUrl = kv.get("site_url");
		preStr.setStr(GPPlayS.SITE_URL, siteUrl);
		String hallUrl = kv.get("hall_url");
		preStr.setStr(GPPlayS.HALL_URL, hallUrl);
		String myUrl = kv.get("mypage_url");
		preStr.setStr(GPPlayS.MYPAGE_URL, myUrl);
		String misUrl = kv.get("mission_url");
		preStr.setStr(GPPlayS.MISSION_URL, misUrl);
		String shopUrl = kv.get("shop_url");
		preStr.setStr(GPPlayS.SHOP_URL, shopUrl);
		String svDt = kv.get("server_dt");
		preStr.setStr(GPPlayS.SERVER_DT, svDt);
		String bginF = kv.get("beginner_f");
		preStr.setStr(GPPlayS.BEGINNER_F, bginF);
		String saund = kv.get("sound_pack");
		preStr.setStr(GPPlayS.SOUND_PACK, saund);
		String specId = kv.get("app_spec");
		preStr.setStr(GPPlayS.APP_SPEC, specId);
		String gachaUrl = kv.get("gacha_url");
		// This is the last stored field. After it, INITIAL_START_FLAG is set to false, which
		// happens only on a successful result. The time correction is then computed from SERVER_DT
		// read back from storage, which is the server_dt value just written.
		preStr.setStr(GPPlayS.GACHA_URL, gachaUrl);
		
		// 初回起動フラグを下ろす
		GPSharedPrefUtil.setBoolean("INITIAL_START_FLAG", false, this._controller.getActivity());

		// 時間補正値を作成
		preStr.setCorrectionTime(this.calcCorrectTime(preStr.getStr(GPPlayS.SERVER_DT)));

		return true;
	}
	
	/** 離席 */
	private boolean _shutdown(GPNetworkRequest req) {

		LogUtil.i(GPNetworkFP.class.getSimpleName(), "離席通信開始");

		// リクエスト送信
		byte[] res = transmit(req.getUrl(), req.getPostData());
		req.setResponseData(res);
		
		if (!isIfResultOk(res)) {
			return false;
		}
		
		// 返信されたデータは加工する
		HashMap<String, String> kv = getKVmapFromSrvRespdata(res);
		
		GPPlayStorage preStr = GPPlayStorage.getIns();

        // result_url is the only value taken from the shutdown response; it is null if the key is
        // absent.
        String resultUrl = kv.get("result_url");
        preStr.setStr(GPPlayS.RESULT_URL, resultUrl);

		return true;
	}
	
	/** プレイ中通信 */
	private boolean _regular(GPNetworkRequest req) {

		LogUtil.i(GPNetworkFP.class.getSimpleName(), "プレイ中通信開始");

		// リクエスト送信
		byte[] res = transmit(req.getUrl(), req.getPostData());
		req.setResponseData(res);

		if (!isIfResultOk(res)) {
			return false;
		}

		// デリミタで区切られたデータを加工する
		GPPlayStorage resumeParam = GPPlayStorage.getIns();
		
		// The body is read by position, not by key: getValueFromKVlist takes the expected key and
		// an index, and ji tracks the next index. Only NullPointerException is caught, for example
		// name[i].length() on a null name, and it makes the method return false. Storage writes
		// made before that point stay in place.
		try {
			ArrayList<String> kvl = getKVlistFromSrvRespdata(res);

			// if_result
			String ifResult = getValueFromKVlist("if_result", kvl, 0);
			// s_code
			String sCode = getValueFromKVlist("s_code", kvl, 1);


			// 読み出し位置
			int ji = 2;
			
			// マーキーメッセージ数
			int rotNum = Integer.parseInt(getValueFromKVlist("marquee_len", kvl, ji++));
			// marquee_len gives the count of (message, command_id) pairs that follow from index 3.
			// For marquee_len 2: messages at 3 and 5, command ids at 4 and 6, server_dt at 7, the
			// twelve ouen fields at 8 to 19, bring_flg at 20.
			resumeParam.setInt(GPPlayI.MARQUEE_LEN, rotNum);
			
			// メッセージ数分領域確保
			String[] simMsg = new String[rotNum];
			// With marquee_len 0 both arrays are empty and the loop does not run, so no message is
			// created or started.
			GPMarqueeMessage[] mm = new GPMarqueeMessage[rotNum];
			
			for (int i = 0; i < rotNum; i++) {
				// マーキーメッセージの取得
				simMsg[i] = getValueFromKVlist("marquee_msgs", kvl, ji++);		
				
				// スクロールメッセージ用command_id
				String cmdId = getValueFromKVlist("command_id", kvl, ji++);		

				// command_id is read only to move ji past it; nothing else uses it.
				mm[i] = new GPMarqueeMessage();
				if (i == 0) {
					// The shared size held by GPMarqueeMessage is reset to 0 just before the first
					// message of this response is set. With zero messages it is not reset.
					GPMarqueeMessage.setAllSize(0);
				}
				
                mm[i].setMsg(simMsg[i], GPInfoStorage.simViewWidth + 10, 188);
				
			}
			
			// The whole array is stored first, and then only the first message is started.
			resumeParam.setMarqueeMsg(mm);
			if (rotNum > 0) {
				
		        // 先頭からスタートする
				mm[0].start();
			}

			
			// server_dt サーバー時刻
			String svDt = getValueFromKVlist("server_dt", kvl, ji++);
			// This server_dt is what the time correction after the try block reads back from
			// storage.
			resumeParam.setStr(GPPlayS.SERVER_DT, svDt);
			
			// 応援メッセージ3件分
			String[] name = new String[3];
			// Exactly three ouen slots are always read, in the order name, text, color, size,
			// whether or not they are filled.
			String[] text = new String[3];
			String[] color = new String[3];
			String[] size = new String[3];
			name[0] = getValueFromKVlist("name1", kvl, ji++);
			text[0] = getValueFromKVlist("text1", kvl, ji++);
			color[0] = getValueFromKVlist("color1", kvl, ji++);
			size[0] = getValueFromKVlist("size1", kvl, ji++);
			name[1] = getValueFromKVlist("name2", kvl, ji++);
			text[1] = getValueFromKVlist("text2", kvl, ji++);
			color[1] = getValueFromKVlist("color2", kvl, ji++);
			size[1] = getValueFromKVlist("size2", kvl, ji++);
			name[2] = getValueFromKVlist("name3", kvl, ji++);
			text[2] = getValueFromKVlist("text3", kvl, ji++);
			color[2] = getValueFromKVlist("color3", kvl, ji++);
			size[2] = getValueFromKVlist("size3", kvl, ji++);
			
			// 空でない要素を数える
			int oNum = 0;
			// The count covers only leading entries whose name and text are both non-empty, and it
			// stops at the first gap. If entries 1 and 3 are filled but entry 2 is empty, oNum is
			// 1 and entry 3 is dropped.
			for (int i = 0; i < 3; i++) {
				if (name[i].length() != 0 && text[i].length() != 0) {
					++oNum;
				} else {
					break;
				}
			} 
			
			// The array holds only the counted entries. An empty array is still stored, but
			// nothing is started.
			GPOuenMessage[] ouenMessage = new GPOuenMessage[oNum];
			for (int i = 0; i < oNum; i++) {
				ouenMessage[i] = new GPOuenMessage(name[i], text[i], color[i], size[i]);
			}
			resumeParam.setOuenMessage(ouenMessage);

			if (oNum > 0) {
				ouenMessage[0].start();
			}

			// bring_flg is the last positional field. It is parsed after the marquee and ouen
			// messages have already been stored and started.
			int bringF = Integer.parseInt(getValueFromKVlist("bring_flg", kvl, ji++));
			resumeParam.setInt(GPPlayI.BRING_FLG, bringF);
			
		} catch (NullPointerException e) {

			LogUtil.e(GPNetworkFP.class.getSimpleName(), "受信データ解析エラー発生", e);
			return false;
		}

		// 時間補正値を作成
		resumeParam.setCorrectionTime(this.calcCorrectTime(resumeParam.getStr(GPPlayS.SERVER_DT)));

		return true;
	}


	/** アイテム使用更新 */
	private boolean _useItem(GPNetworkRequest req) {

		LogUtil.i(GPNetworkFP.class.getSimpleName(), "アイテム消費通信開始");

		// リクエスト送信
		byte[] res = transmit(req.getUrl(), req.getPostData());
		req.setResponseData(res);
		
		if (!isIfResultOk(res)) {
			return false;
		}
		
		// 返信されたデータは加工する
		HashMap<String, String> kv = getKVmapFromSrvRespdata(res);

		GPPlayStorage preStr = GPPlayStorage.getIns();

		// limit_t is stored as the raw string, or null if it is absent.
		String limitT = kv.get("limit_t");
		preStr.setStr(GPPlayS.ITEM_LIMIT_T, limitT);

		// ITEM_SETTING is set to the fixed "6" on every successful response, whatever the body
		// contains.
		preStr.setStr(GPPlayS.ITEM_SETTING, "6");

		return true;
	}

	/** 使用中アイテム取得 */
	private boolean _getUseItem(GPNetworkRequest req) {

		LogUtil.i(GPNetworkFP.class.getSimpleName(), "使用中アイテムリスト取得通信開始");

		// リクエスト送信
		byte[] res = transmit(req.getUrl(), req.getPostData());
		req.setResponseData(res);

		if (!isIfResultOk(res)) {
			return false;
		}

		// データは加工する
        GPPlayStorage ins = GPPlayStorage.getIns();
		try {

            // The list is built locally and stored only after every item has parsed. On a caught
            // exception, the stored using-item list is left as it was.
            ArrayList<GPItem> itemList = new ArrayList<GPItem>();
			ArrayList<String> kvl = getKVlistFromSrvRespdata(res);

            // ヘッダ
			int ji = 0;
			// 情報
			String ifResult = getValueFromKVlist("if_result", kvl, ji++);
			// Indexes 0 to 2 are the header. Each item then takes 11 fields, starting at 3 + 11*i.
			// With 2 items, the first uses 3 to 13 and the second 14 to 24.
			String sCode = getValueFromKVlist("s_code", kvl, ji++);

			// アイテム数
			int itemListLen = Integer.parseInt(getValueFromKVlist("item_list_len", kvl, ji++));

			for (int i = 0; i < itemListLen; i++) {
                int id = Integer.parseInt(getValueFromKVlist("id", kvl, ji++));
                String name = getValueFromKVlist("name", kvl, ji++);
                String detail = getValueFromKVlist("detail", kvl, ji++);
                int type = Integer.parseInt(getValueFromKVlist("type", kvl, ji++));
                int num = Integer.parseInt(getValueFromKVlist("n", kvl, ji++));
                String effectType = getValueFromKVlist("e_t", kvl, ji++);
                int effectNum = Integer.parseInt(getValueFromKVlist("e_n", kvl, ji++));
                int max = Integer.parseInt(getValueFromKVlist("max", kvl, ji++));
                String mornig = getValueFromKVlist("morning_param", kvl, ji++);
                String limitT = getValueFromKVlist("limit_t", kvl, ji++);
                String paramS = getValueFromKVlist("param_s", kvl, ji++);

                // -1 goes in the argument where _getItem passes the used count. limit_t is parsed
                // with _dtFormatter, and a ParseException from it makes the method return false.
                GPItem item = new GPItem(id, name, detail, type, num, effectType, effectNum, max, -1,
                        new GPMorningParam(mornig), GPDateUtil.getDate(limitT, _dtFormatter), 0, paramS,
                        false, false, false);
                itemList.add(item);
            }
			
			// Items are sorted by GPItemComparator before storage, so the stored order does not
			// follow the server's order.
			Collections.sort(itemList, new GPItemComparator());
			ins.setUsingItemList(itemList);

		} catch (NullPointerException e) {

			LogUtil.e(GPNetworkFP.class.getSimpleName(), "受信データ解析エラー発生", e);
			return false;
		} catch (ParseException e) {

			LogUtil.e(GPNetworkFP.class.getSimpleName(), "受信データ解析エラー発生", e);
			return false;
		}
		
		
		return true;
	}
	
	
	/** 全アイテム取得 */
	private boolean _getItem(GPNetworkRequest req) {

		LogUtil.i(GPNetworkFP.class.getSimpleName(), "アイテムリスト取得通信開始,");

		// リクエスト送信
		byte[] res = transmit(req.getUrl(), req.getPostData());
		req.setResponseData(res);
		
		if (!isIfResultOk(res)) {
			return false;
		}
		
		GPPlayStorage ins = GPPlayStorage.getIns();
		try {
            // As in _getUseItem, nothing is stored until the whole body parses, including the page
            // fields after the items.
            ArrayList<GPItem> itemList = new ArrayList<GPItem>();
			ArrayList<String> kvl = getKVlistFromSrvRespdata(res);
			
            // ヘッダ
			int ji = 0;
			// 情報
			String ifResultS = getValueFromKVlist("if_result", kvl, ji++);
			String sCode = getValueFromKVlist("s_code", kvl, ji++);

			// アイテム数
			int itemListLen = Integer.parseInt(getValueFromKVlist("item_list_len", kvl, ji++));
			
			// Each item takes 11 fields: it has used where _getUseItem has limit_t. page_n and
			// page_max follow the last item. With 2 items these are indexes 3-13 and 14-24, then
			// page_n at 25 and page_max at 26; with 0 items, page_n is at 3.
			for (int i = 0; i < itemListLen; i++) {
                int id = Integer.parseInt(getValueFromKVlist("id", kvl, ji++));
                String name = getValueFromKVlist("name", kvl, ji++);
                String detail = getValueFromKVlist("detail", kvl, ji++);
                int type = Integer.parseInt(getValueFromKVlist("type", kvl, ji++));
                int num = Integer.parseInt(getValueFromKVlist("n", kvl, ji++));
                String effectType = getValueFromKVlist("e_t", kvl, ji++);
                int effectNum = Integer.parseInt(getValueFromKVlist("e_n", kvl, ji++));
                int max = Integer.parseInt(getValueFromKVlist("max", kvl, ji++));
                int usedNum = Integer.parseInt(getValueFromKVlist("used", kvl, ji++));
                String mornig = getValueFromKVlist("morning_param", kvl, ji++);
                String paramS = getValueFromKVlist("param_s", kvl, ji++);

                // This response carries no limit time, so getDate is called with null.
                GPItem item = new GPItem(id, name, detail, type, num, effectType, effectNum, max, usedNum,
                        new GPMorningParam(mornig), GPDateUtil.getDate(null, _dtFormatter), 0, paramS,
                        false, false, false);
                itemList.add(item);
			}
			
			// ページ情報
			int pageN = Integer.parseInt(getValueFromKVlist("page_n", kvl, ji++));
			int maxNum = Integer.parseInt(getValueFromKVlist("page_max", kvl, ji++));
			
			// The page numbers and the sorted list are written together, only once parsing has
			// finished.
			ins.setInt(GPPlayI.ITEM_PAGE_N, pageN);
			ins.setInt(GPPlayI.ITEM_PAGE_MAX, maxNum);
			Collections.sort(itemList, new GPItemComparator());
			ins.setCarryItemList(itemList);
			
			
		} catch (NullPointerException e) {
			
			LogUtil.e(GPNetworkFP.class.getSimpleName(), "受信データ解析エラー発生", e);
			return false;
		} catch (ParseException e) {

			LogUtil.e(GPNetworkFP.class.getSimpleName(), "受信データ解析エラー発生", e);
			return false;
		}

		return true;
	}

	/** アイテム購入 */
	private boolean _buy(GPNetworkRequest req) {
		
		LogUtil.i(GPNetworkFP.class.getSimpleName(), "購入通信開始");
		
		// リクエスト送信
		byte[] res = transmit(req.getUrl(), req.getPostData());
		req.setResponseData(res);
		
		if (!isIfResultOk(res)) {
			return false;
		}
		
		// 返信されたデータは加工する
		HashMap<String, String> kv = getKVmapFromSrvRespdata(res);

		GPPlayStorage preStr = GPPlayStorage.getIns();
		
		// Each numeric key here must be present and a valid integer. Otherwise Integer.parseInt
		// throws NumberFormatException out of the method, and fields stored before it remain
		// written.
		String buyId = kv.get("buy_id");
		preStr.setInt(GPPlayI.BUY_ID, Integer.parseInt(buyId));
		String gdol = kv.get("gdol");
		preStr.setInt(GPPlayI.GDOL, Integer.parseInt(gdol));
		String buyCoin = kv.get("buy_coin");
		preStr.setInt(GPPlayI.BUY_COIN, Integer.parseInt(buyCoin));
		String limitT = kv.get("close_limit");
		preStr.setStr(GPPlayS.CLOSE_LIMIT, limitT);
		
		// 購入分を即時反映する
		int buyC = preStr.getInt(GPPlayI.BUY_COIN);
		preStr.addInt(GPPlayI.USR_COIN, buyC);
		preStr.addInt(GPPlayI.USR_PLY_COIN, buyC);


		return true;
	}
	
	/** 台情報取得 */
	private boolean _caseInfo(GPNetworkRequest req) {

		LogUtil.i(GPNetworkFP.class.getSimpleName(), "台情報取得通信開始");

		// HTTP通信を行う
		byte[] res = transmit(req.getUrl(), req.getPostData());
		req.setResponseData(res);

		if (!isIfResultOk(res)) {
			return false;
		}

		// 返信されたデータは加工する
		HashMap<String, String> kv = getKVmapFromSrvRespdata(res);
		
		GPPlayStorage preStr = GPPlayStorage.getIns();
	        // Each value is written as soon as it is parsed. A missing or non-numeric key throws
	        // NumberFormatException part-way, leaving the earlier fields in storage and the later
	        // ones unchanged.
	        String hallId = kv.get("hall_id");
	        preStr.setInt(GPPlayI.HALL_ID, Integer.parseInt(hallId));
	        String hallPos = kv.get("hall_pos");
	        preStr.setInt(GPPlayI.HALL_POS, Integer.parseInt(hallPos));
	        String setNum = kv.get("setting_n");
	        preStr.setInt(GPPlayI.SETTING, Integer.parseInt(setNum));
	        String usrCoin = kv.get("usr_coin");
	        preStr.setInt(GPPlayI.USR_COIN, Integer.parseInt(usrCoin));
	        String plyCoin = kv.get("usr_ply_coin");
	        preStr.setInt(GPPlayI.USR_PLY_COIN, Integer.parseInt(plyCoin));
	        String plyRot = kv.get("usr_ply_rot");
	        preStr.setInt(GPPlayI.USR_PLY_ROT, Integer.parseInt(plyRot));
	        String dayBb = kv.get("dai_day_bb");
	        preStr.setInt(GPPlayI.DAI_DAY_BB, Integer.parseInt(dayBb));
	        String dayRb = kv.get("dai_day_rb");
	        preStr.setInt(GPPlayI.DAI_DAY_RB, Integer.parseInt(dayRb));
	        String dayAt = kv.get("dai_day_at");
	        preStr.setInt(GPPlayI.DAI_DAY_AT, Integer.parseInt(dayAt));
	        String dayRot = kv.get("dai_day_rot");
	        preStr.setInt(GPPlayI.DAI_DAY_ROT, Integer.parseInt(dayRot));
	        String bnsRot = kv.get("dai_bns_rot");
	        preStr.setInt(GPPlayI.DAI_BNS_ROT, Integer.parseInt(bnsRot));
	        String plyBnsRot = kv.get("usr_ply_bns_rot");
	        preStr.setInt(GPPlayI.USR_PLY_BNS_ROT, Integer.parseInt(plyBnsRot));
	        String plyBb = kv.get("usr_ply_bb");
	        preStr.setInt(GPPlayI.USR_PLY_BB, Integer.parseInt(plyBb));
	        String plyRb = kv.get("usr_ply_rb");
	        preStr.setInt(GPPlayI.USR_PLY_RB, Integer.parseInt(plyRb));
	        String plyAt = kv.get("usr_ply_at");
	        preStr.setInt(GPPlayI.USR_PLY_AT, Integer.parseInt(plyAt));
	        String bringF = kv.get("bring_flg");
	        preStr.setInt(GPPlayI.BRING_FLG, Integer.parseInt(bringF));
			
		// The string fields are stored as received, null if the key is absent. app_data is kept
		// under INIT_CASE_APP_DATA.
		String dayMorning = kv.get("morning");
		preStr.setStr(GPPlayS.DAI_MORNING, dayMorning);
		String gdol = kv.get("gdol");
		preStr.setInt(GPPlayI.GDOL, Integer.parseInt(gdol));
        String appData = kv.get("app_data");
        preStr.setStr(GPPlayS.INIT_CASE_APP_DATA, appData);
		String slumpData =  kv.get("slump_data");
		preStr.setStr(GPPlayS.SLUMP_DATA, slumpData);

		// dai_day_in and dai_day_out are the last integers read; they follow the same
		// parse-then-store rule as the ones above.
		String in =  kv.get("dai_day_in");
		preStr.setInt(GPPlayI.DAI_DAY_IN, Integer.parseInt(in));
		String out =  kv.get("dai_day_out");
		preStr.setInt(GPPlayI.DAI_DAY_OUT, Integer.parseInt(out));


		return true;
	}
	


	/** レジューム */
	private boolean _resume(GPNetworkRequest req) {
		
		LogUtil.i(GPNetworkFP.class.getSimpleName(), "レジューム通信開始");
		
		// リクエスト送信
		byte[] res = transmit(req.getUrl(), req.getPostData());
		req.setResponseData(res);
		
		if (!isIfResultOk(res)) {
			return false;
		}
		
		// 返信されたデータは加工する
		HashMap<String, String> kv = getKVmapFromSrvRespdata(res);
		
		GPPlayStorage preStr = GPPlayStorage.getIns();
        // hall_id, hall_pos and gdol must be numeric, and each is stored right after it is parsed.
        String hallId = kv.get("hall_id");
        preStr.setInt(GPPlayI.HALL_ID, Integer.parseInt(hallId));
        String hallPos = kv.get("hall_pos");
        preStr.setInt(GPPlayI.HALL_POS, Integer.parseInt(hallPos));
		String gdol = kv.get("gdol");
		preStr.setInt(GPPlayI.GDOL, Integer.parseInt(gdol));
		
		String uDir = kv.get("usr_direction");
		preStr.setStr(GPPlayS.USR_DIRECTION, uDir);
		// サーバー時刻
		String svDt = kv.get("server_dt");
		// SERVER_DT is written before bring_flg is parsed. If that parse throws, the new server
		// time stays stored but the correction at the end is not recomputed.
		preStr.setStr(GPPlayS.SERVER_DT, svDt);
		
		String bringF = kv.get("bring_flg");
		preStr.setInt(GPPlayI.BRING_FLG, Integer.parseInt(bringF));

		// 時間補正する
		preStr.setCorrectionTime(this.calcCorrectTime(preStr.getStr(GPPlayS.SERVER_DT)));
		
		return true;
	}

	/** 広告データ取得 */
	private boolean _adv(GPNetworkRequest req) {

		LogUtil.i(GPNetworkFP.class.getSimpleName(), "広告データ取得通信開始");

		// HTTP通信を行う
		byte[] res = transmit(req.getUrl(), req.getPostData());
		req.setResponseData(res);

		if (!isIfResultOk(res)) {
			return false;
		}

		// 返信されたデータは加工する
		HashMap<String, String> kv = getKVmapFromSrvRespdata(res);

		GPPlayStorage preStr = GPPlayStorage.getIns();

		// ad_image_url is the only value kept from this response.
		String url = kv.get("ad_image_url");
		preStr.setStr(GPPlayS.AD_IMAGE_URL, url);
		return true;
	}

	/** リソース情報取得 */
	private boolean _getResource(GPNetworkRequest req) {


		LogUtil.i(GPNetworkFP.class.getSimpleName(), "リソース情報取得通信開始");

		// リクエスト送信
		byte[] res = transmit(req.getUrl(), req.getPostData());
		req.setResponseData(res);

		if (!isIfResultOk(res)) {
			return false;
		}

		// 返信されたデータは加工する
		HashMap<String, String> kv = getKVmapFromSrvRespdata(res);

		GPPlayStorage preStr = GPPlayStorage.getIns();

		// res_url is the only value kept from this response; it is null if the key is absent.
		String resUrl= kv.get("res_url");
		preStr.setStr(GPPlayS.RES_URL, resUrl);

		return true;
	}


    @Override
    GPNetwork.ReqType getReqType(GPNetworkRequest req) {

        // null is returned for any id without a case below. The listed ids are the same ones
        // executeRequest dispatches.
        ReqType reqType = null;

        switch (req.getIfId()) {
            case IFID_FP_CERT:

                reqType = ReqType.CERTIFICATE;
                break;
            case IFID_FP_SHUTDOWN:

                reqType = ReqType.SHUTDOWN;
                break;
            case IFID_FP_PLAYING:
                // This cast holds for requests built by crePlayingReq. Any other class carrying
                // IFID_FP_PLAYING would throw ClassCastException here.
                GPNetworkRequestFP2003 regular = (GPNetworkRequestFP2003) req;
                if (regular.isBreak()) {
                    reqType = ReqType.BREAK;
                } else {
                    reqType = ReqType.PLAYING;
                }
                break;
            case IFID_FP_GET_CARRY_ITEM_LIST:

                reqType = ReqType.GET_CARRY_ITEM_LIST;
                break;
            case IFID_FP_USE_ITEM:
                reqType = ReqType.USE_ITEM;
                break;
            case IFID_FP_GET_USING_ITEM_LIST:
                reqType = ReqType.GET_USING_ITEM_LIST;
                break;

            case IFID_FP_BUY:
                reqType = ReqType.BUY;
                break;
            case IFID_FP_GET_CASE_INFO:
                reqType = ReqType.GET_CASE_INFO;
                break;
            case IFID_FP_RESUME:
                reqType = ReqType.RESUME;
                break;
            case IFID_FP_ADV_DATA:
                reqType = ReqType.GET_ADV_DATA;
                break;
            case IFID_FP_GET_RESOURCE:
                reqType = ReqType.GET_RESOURCE;
                break;
            case GPNetworkRequestUriGet.IFID_URI_GET:
                reqType = ReqType.URI_GET;
                break;
            default:
                reqType = null;
                break;
        }

		return reqType;
	}
	
	
	// ★各共通処理
	
	@Override
	String filterAtRecv(byte[] dtRecvData) {
		
		// The received bytes are decoded as Shift_JIS. If that charset is unsupported, the error
		// is logged and null is returned instead of a string.
		String strBuf = null;
		try {
			strBuf = new String(dtRecvData, SERVER_ENCODING_FP);

		} catch (UnsupportedEncodingException e) {

			LogUtil.e(GPNetworkCrypt.class.getSimpleName(), "Unicodeへの変換エラー", e);
			return null;
		}

		return strBuf;
	}
	
	/** Shift_JISのバイト列に変換する */
	@Override
	byte[] filterAtSend(String rawStr) {
		byte[] bytes = null;
		try {
			// The string is encoded to Shift_JIS with the same charset constant as filterAtRecv.
			// null is returned if the charset is unsupported.
			bytes = rawStr.getBytes(SERVER_ENCODING_FP);

		} catch (UnsupportedEncodingException e) {

			LogUtil.e(GPNetworkCrypt.class.getSimpleName(), "Shift_JISへの変換エラー", e);
			return null;
		}

		return bytes;
	}
}
