package net.galrinia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game's server (the FP interface server that GPNetworkFP talks to), which can't be had here.
 * A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that keeps its own state: a user with medals
 * and gdol, a machine with a setting and day counters, the user's seat (hall id/pos) with its app data, and the
 * carried / in-use item lists. Every answer is computed from that state and the request.
 * <p>
 * Wire format (the one GPNetwork sends and parses):
 * <ul>
 * <li>request: POST {@code /fp/if}, body Shift_JIS {@code k=v&k=v...} (no escaping), with the header fields of
 * GPNetworkRequestSP.addHeader (if_id, s_code, hall_id, ...) and the interface's own fields;</li>
 * <li>answer: Shift_JIS, one {@code key=value} per line, {@code if_result} ("0" = OK) then {@code s_code} first,
 * then the interface's fields in the order GPNetworkFP reads them. The s_code of an answer must come back in the
 * next request (an empty one starts a new session); another one is answered with if_result 90;</li>
 * <li>{@code GET /ad.png}: the ad image (a PNG made here) named by IF5000.</li>
 * </ul>
 * Set {@link #ifResult} to anything but "0" to make every interface answer an error (dialog 9 in the app).
 */
public class GPStubServer {

	private static final Charset SJIS = Charset.forName("Shift_JIS");
	private static final String AD_PATH = "/ad.png";
	/** 1ゲームの投入枚数 */
	private static final int BET = 3;
	/** IF3000: 1回の購入で増えるメダルと減るgdol */
	public static final int BUY_COIN = 250;
	public static final int BUY_GDOL = 50;
	/** IF3001: 1ページのアイテム数 */
	private static final int PAGE_SIZE = 5;

	/** if_result of every interface answer; "0" is OK, anything else makes the app show dialog 9. */
	public volatile String ifResult = "0";
	/** Every request received (its fields), in order. */
	public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private HttpServer _server;
	private String _base;
	private final SimpleDateFormat _fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);
	private final Random _rnd;
	private final byte[] _adPng;

	// ユーザー
	private int _usrCoin = 500;
	private int _gdol = 300;
	private boolean _certified = false;
	// 座席
	private int _hallId = 3;
	private int _hallPos = 12;
	private int _plyCoin, _plyRot, _plyBB, _plyRB, _plyAT;
	private int _plyBnsRot;
	private String _appData = "";
	private boolean _onBreak = false;
	private String _gameState = "0";
	// 台(本日分)
	private final int _setting;
	private int _dayBB, _dayRB, _dayAT, _dayRot, _bnsRot, _dayIn, _dayOut;
	// アイテム
	private final List<Item> _carried = new ArrayList<Item>();
	private final List<Item> _using = new ArrayList<Item>();
	// 通信
	private String _sCode = null;
	private int _sCodeSeq = 0;
	private int _buySeq = 0;

	private static class Item {
		final int id, type, eN, max;
		final String name, detail, eT, morning;
		int n, used;
		long limit;

		Item(int id, String name, String detail, int type, int n, String eT, int eN, int max, String morning) {
			this.id = id;
			this.name = name;
			this.detail = detail;
			this.type = type;
			this.n = n;
			this.eT = eT;
			this.eN = eN;
			this.max = max;
			this.morning = morning;
		}

		/** 効果時間(秒)。回数効果なら1日 */
		long seconds() {
			if (eN != -1) {
				return 24 * 3600;
			}
			String[] t = eT.split(":");
			return Integer.parseInt(t[0]) * 3600L + Integer.parseInt(t[1]) * 60L + Integer.parseInt(t[2]);
		}
	}

	/** The machine's setting and the day's counters so far come from the date (the same all day). */
	public GPStubServer() {
		_fmt.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		long day = System.currentTimeMillis() / 86400000L;
		Random dayRnd = new Random(day);
		_setting = 1 + dayRnd.nextInt(6);
		_dayRot = 300 + dayRnd.nextInt(2000);
		_dayBB = _dayRot * (4 + _setting) / 1500;
		_dayRB = _dayRot * (2 + _setting) / 2000;
		_bnsRot = dayRnd.nextInt(200);
		_dayIn = _dayRot * BET;
		_dayOut = _dayIn * (95 + 2 * _setting) / 100;
		_rnd = new Random(day * 31 + 7);
		_carried.add(new Item(101, "設定6確定チケット", "30分間 設定6で遊技できます", 1000, 2, "0:30:0", -1, 1, "0"));
		_carried.add(new Item(102, "ボーナスカット", "1時間 ボーナス演出を短縮します", 1100, 1, "1:0:0", -1, 1, "0"));
		_carried.add(new Item(103, "オートプレイ", "10分間 自動で遊技します", 1101, 3, "0:10:0", -1, 1, "0"));
		_carried.add(new Item(104, "リーチカット", "30分間 リーチ演出を短縮します", 1104, 1, "0:30:0", -1, 1, "0"));
		_carried.add(new Item(105, "早朝モーニング", "BIGから開始します", 1300, 1, "0:0:0", 1, 1, "1"));
		_adPng = makeAdPng();
	}

	/** Starts on 127.0.0.1 and a free port; returns the port. */
	public int start() throws IOException {
		return start(0);
	}

	/** Starts on 127.0.0.1 and the given port (0 = a free one); returns the port. */
	public synchronized int start(int port) throws IOException {
		_server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		_server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} finally {
				exchange.close();
			}
		});
		_server.start();
		int p = _server.getAddress().getPort();
		_base = "http://127.0.0.1:" + p;
		return p;
	}

	/** Not synchronized: stop waits for the request in hand, whose answer takes the lock. */
	public void stop() {
		HttpServer server = _server;
		_server = null;
		if (server != null) {
			server.stop(0);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] out;
		String type;
		if (AD_PATH.equals(ex.getRequestURI().getPath())) {
			out = _adPng;
			type = "image/png";
		} else if ("POST".equals(ex.getRequestMethod())) {
			out = answer(parse(new String(ex.getRequestBody().readAllBytes(), SJIS))).getBytes(SJIS);
			type = "text/plain; charset=Shift_JIS";
		} else {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** k=v&k=v (値はそのまま。Base64の'+'等も変えない) */
	private Map<String, String> parse(String body) {
		Map<String, String> q = new HashMap<String, String>();
		for (String kv : body.split("&")) {
			int p = kv.indexOf('=');
			if (p > 0) {
				q.put(kv.substring(0, p), kv.substring(p + 1));
			}
		}
		requests.add(q);
		return q;
	}

	private static int num(Map<String, String> q, String key) {
		try {
			return Integer.parseInt(q.get(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private String now(long plusSec) {
		synchronized (_fmt) {
			return _fmt.format(new Date(System.currentTimeMillis() + plusSec * 1000));
		}
	}

	/** 応答行を足す */
	private static void kv(StringBuilder sb, String key, Object val) {
		sb.append(key).append('=').append(val).append('\n');
	}

	private synchronized String answer(Map<String, String> q) {
		StringBuilder sb = new StringBuilder();
		String sc = q.get("s_code");
		String result = ifResult;
		if (sc != null && sc.length() > 0 && !sc.equals(_sCode)) {
			result = "90";
		}
		_sCode = "sc" + (++_sCodeSeq) + "x" + Integer.toHexString(_rnd.nextInt(0x10000));
		int ifId = num(q, "if_id");
		if ("0".equals(result) && !body(ifId, q, sb)) {
			result = "80";
		}
		StringBuilder head = new StringBuilder();
		kv(head, "if_result", result);
		kv(head, "s_code", _sCode);
		return "0".equals(result) ? head.append(sb).toString() : head.toString();
	}

	/** I/F毎の応答本体。できなければfalse(エラー応答) */
	private boolean body(int ifId, Map<String, String> q, StringBuilder sb) {
		switch (ifId) {
		case 1000:
			kv(sb, "gpid", "GP" + q.get("app_id") + "-0001");
			kv(sb, "news_title", "お知らせ");
			kv(sb, "news_msg", "ようこそ。本日は" + _hallId + "番ホール" + _hallPos + "番台です。\\n持ちメダル " + _usrCoin
					+ "枚 / Gドル " + _gdol);
			kv(sb, "sys_url", _base + "/sys/");
			kv(sb, "site_url", _base + "/site/");
			kv(sb, "hall_url", _base + "/hall/");
			kv(sb, "mypage_url", _base + "/mypage/");
			kv(sb, "mission_url", _base + "/mission/");
			kv(sb, "shop_url", _base + "/shop/");
			kv(sb, "server_dt", now(0));
			kv(sb, "beginner_f", _certified ? "0" : "1");
			kv(sb, "sound_pack", "0");
			kv(sb, "app_spec", "1");
			kv(sb, "gacha_url", _base + "/gacha/");
			_certified = true;
			return true;
		case 2000: // 離席: 座席を精算して空ける
			kv(sb, "result_url", _base + "/result?hall_id=" + _hallId + "&pos=" + _hallPos + "&coin=" + _plyCoin);
			_usrCoin = _plyCoin;
			_plyRot = _plyBB = _plyRB = _plyAT = _plyBnsRot = 0;
			_appData = "";
			return true;
		case 2001:
			if (_plyCoin == 0 && _plyRot == 0) {
				_plyCoin = _usrCoin;
			}
			kv(sb, "hall_id", _hallId);
			kv(sb, "hall_pos", _hallPos);
			kv(sb, "setting_n", _setting);
			kv(sb, "usr_coin", _usrCoin);
			kv(sb, "usr_ply_coin", _plyCoin);
			kv(sb, "usr_ply_rot", _plyRot);
			kv(sb, "dai_day_bb", _dayBB);
			kv(sb, "dai_day_rb", _dayRB);
			kv(sb, "dai_day_at", _dayAT);
			kv(sb, "dai_day_rot", _dayRot);
			kv(sb, "dai_bns_rot", _bnsRot);
			kv(sb, "usr_ply_bns_rot", _plyBnsRot);
			kv(sb, "usr_ply_bb", _plyBB);
			kv(sb, "usr_ply_rb", _plyRB);
			kv(sb, "usr_ply_at", _plyAT);
			kv(sb, "bring_flg", 0);
			kv(sb, "morning", "0");
			kv(sb, "gdol", _gdol);
			kv(sb, "app_data", _appData);
			kv(sb, "slump_data", "");
			kv(sb, "dai_day_in", _dayIn);
			kv(sb, "dai_day_out", _dayOut);
			return true;
		case 2002:
			_onBreak = false;
			kv(sb, "hall_id", _hallId);
			kv(sb, "hall_pos", _hallPos);
			kv(sb, "gdol", _gdol);
			kv(sb, "usr_direction", "0");
			kv(sb, "server_dt", now(0));
			kv(sb, "bring_flg", 0);
			return true;
		case 2003:
			return playing(q, sb);
		case 3000:
			if (_gdol < BUY_GDOL) {
				return false;
			}
			_gdol -= BUY_GDOL;
			_usrCoin += BUY_COIN;
			_plyCoin += BUY_COIN;
			kv(sb, "buy_id", ++_buySeq);
			kv(sb, "gdol", _gdol);
			kv(sb, "buy_coin", BUY_COIN);
			kv(sb, "close_limit", now(3600));
			return true;
		case 3001: {
			int pageMax = Math.max(1, (_carried.size() + PAGE_SIZE - 1) / PAGE_SIZE);
			int page = Math.min(Math.max(1, num(q, "page")), pageMax);
			List<Item> list = _carried.subList(Math.min((page - 1) * PAGE_SIZE, _carried.size()),
					Math.min(page * PAGE_SIZE, _carried.size()));
			kv(sb, "item_list_len", list.size());
			for (Item it : list) {
				item(sb, it);
				kv(sb, "used", it.used);
				kv(sb, "morning_param", it.morning);
				kv(sb, "param_s", "");
			}
			kv(sb, "page_n", page);
			kv(sb, "page_max", pageMax);
			return true;
		}
		case 3002:
			return useItem(num(q, "item_id"), sb);
		case 3003: {
			long now = System.currentTimeMillis();
			_using.removeIf(it -> it.limit <= now);
			kv(sb, "item_list_len", _using.size());
			for (Item it : _using) {
				item(sb, it);
				kv(sb, "morning_param", it.morning);
				kv(sb, "limit_t", now((it.limit - now) / 1000));
				kv(sb, "param_s", "");
			}
			return true;
		}
		case 5000:
			kv(sb, "ad_image_url", _base + AD_PATH);
			return true;
		case 5001:
			kv(sb, "res_url", _base + "/res/");
			return true;
		default:
			return false;
		}
	}

	private static void item(StringBuilder sb, Item it) {
		kv(sb, "id", it.id);
		kv(sb, "name", it.name);
		kv(sb, "detail", it.detail);
		kv(sb, "type", it.type);
		kv(sb, "n", it.n);
		kv(sb, "e_t", it.eT);
		kv(sb, "e_n", it.eN);
		kv(sb, "max", it.max);
	}

	/** IF3002: 所有アイテムを1つ使い、使用中リストへ期限付きで移す */
	private boolean useItem(int id, StringBuilder sb) {
		for (Item it : _carried) {
			if (it.id == id && it.n > 0) {
				it.n--;
				it.used++;
				if (it.n == 0) {
					_carried.remove(it);
				}
				Item u = new Item(it.id, it.name, it.detail, it.type, 1, it.eT, it.eN, it.max, it.morning);
				u.limit = System.currentTimeMillis() + u.seconds() * 1000;
				_using.removeIf(x -> x.id == u.id);
				_using.add(u);
				kv(sb, "limit_t", now(u.seconds()));
				return true;
			}
		}
		return false;
	}

	/** IF2003: 座席と台を遊技の進みで更新し、マーキー・応援メッセージ・サーバー時刻を返す */
	private boolean playing(Map<String, String> q, StringBuilder sb) {
		int rot = num(q, "rot");
		int coin = num(q, "coin");
		int games = Math.max(0, rot - _plyRot);
		String state = q.get("game_state") == null ? "0" : q.get("game_state");
		// ボーナスの開始(状態が0から変わった時)を数える
		if (!state.equals(_gameState) && !"0".equals(state)) {
			if ("1".equals(state)) {
				_dayBB++;
				_plyBB++;
			} else if ("2".equals(state)) {
				_dayRB++;
				_plyRB++;
			} else {
				_dayAT++;
				_plyAT++;
			}
			_bnsRot = 0;
			_plyBnsRot = 0;
		} else {
			_bnsRot += games;
			_plyBnsRot += games;
		}
		_gameState = state;
		_dayRot += games;
		_dayIn += games * BET;
		_dayOut += Math.max(0, coin - _plyCoin + games * BET);
		_plyRot = rot;
		// the app plays with the user's medals (usr_coin, which IF2001 hands back): they follow the seat's
		_usrCoin = _plyCoin = coin;
		String clutter = q.get("clutter");
		if (clutter != null && clutter.length() > 0) {
			_appData = clutter;
		}
		_onBreak = "1".equals(q.get("break_f"));

		kv(sb, "marquee_len", 2);
		kv(sb, "marquee_msgs", "本日の" + _hallPos + "番台 " + _dayRot + "G BIG" + _dayBB + "回 REG" + _dayRB + "回");
		kv(sb, "command_id", 1);
		kv(sb, "marquee_msgs", "持ちメダル " + coin + "枚 ボーナス間 " + _bnsRot + "G");
		kv(sb, "command_id", 2);
		kv(sb, "server_dt", now(0));
		String[][] cheer = {
				{ "店長", _onBreak ? "休憩いってらっしゃいませ" : (games > 0 ? games + "G 回りました" : "いらっしゃいませ"), "FFFF00", "L" },
				{ "常連さん", (_plyBB + _plyRB + _plyAT) > 0 ? "ボーナス" + (_plyBB + _plyRB + _plyAT) + "回おめでとう" : "", "00FFFF", "S" },
				{ "", "", "FFFFFF", "M" } };
		for (int i = 0; i < cheer.length; i++) {
			kv(sb, "name" + (i + 1), cheer[i][0]);
			kv(sb, "text" + (i + 1), cheer[i][1]);
			kv(sb, "color" + (i + 1), cheer[i][2]);
			kv(sb, "size" + (i + 1), cheer[i][3]);
		}
		kv(sb, "bring_flg", 0);
		return true;
	}

	/** 広告画像: 600x200 の帯模様(日付で色が変わる) */
	private static byte[] makeAdPng() {
		int w = 600, h = 200;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int hue = (int) (System.currentTimeMillis() / 86400000L % 6);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				boolean frame = x < 8 || y < 8 || x >= w - 8 || y >= h - 8;
				boolean stripe = ((x + y) / 25) % 2 == 0;
				int v = 120 + 120 * y / h;
				int rgb = frame ? 0xFFD700 : (stripe ? (v << (8 * (hue % 3))) : 0x202040);
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", bo);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bo.toByteArray();
	}
}
