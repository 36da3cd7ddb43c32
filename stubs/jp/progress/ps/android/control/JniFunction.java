package jp.progress.ps.android.control;

import java.util.ArrayDeque;
import java.util.Random;

/**
 * Stand-in for the native slot engine (jp.progress.ps.android.control.JniFunction), which can't be had here.
 * A small slot machine in plain Java, no native library: a few loading frames after InitApp; games start
 * while autoplay is on and play is not paused; each game queues bet, reel start and reel stop codes
 * (the codes of E_TOJAVA_RETURNCODE_GRP), pays or replays from a generator seeded by SetGPRandSeed,
 * sometimes decides a bonus (more often on a higher setting) and runs it (start and end codes with the register), raises the save flag
 * once per game and keeps custom counters 51..98. Item flag ids follow PG_ITEM_UNUSABLE
 * (1..3: morning items, 10+n-1: item 1302 number n, 20+n-1: item 1303 number n).
 */
public class JniFunction {

	static final int LOADING_FRAMES = 3;
	static final int SPIN_FRAMES = 2;
	static final int BET = 3;
	/** ボーナスのゲーム数(BIG,REG,AT) */
	static final int[] BONUS_GAMES = { 0, 8, 4, 10 };

	static int loading;
	static boolean started;
	static boolean paused;
	static int auto;
	static int setting = 1, reel, sound, cutType = 1, bonusCut, emperor, triple, awakening, totalBall, packFlg, width, height, initMode;
	static double viewTop;
	static String path;
	static final double[] prob = new double[9];
	static final int[] seed = new int[16];
	static Random rnd = new Random(0);
	static int spin;
	static boolean playing, lastReplay;
	static int uchidashi, payBall;
	static int decided, bonus, bonusLeft;
	static int morning, item1302, item1303;
	static final int[] custom = new int[48];
	static int saveFlag;
	static final ArrayDeque<Integer> q = new ArrayDeque<>();

	/** 状態を起動前(新しいプロセス)に戻す */
	public static synchronized void reset() {
		started = paused = playing = lastReplay = false;
		loading = auto = decided = bonus = bonusLeft = morning = item1302 = item1303 = saveFlag = spin = 0;
		reel = sound = bonusCut = emperor = triple = awakening = totalBall = packFlg = width = height = initMode = 0;
		uchidashi = payBall = 0;
		setting = cutType = 1;
		viewTop = 0;
		path = null;
		java.util.Arrays.fill(prob, 0);
		java.util.Arrays.fill(seed, 0);
		java.util.Arrays.fill(custom, 0);
		rnd = new Random(0);
		q.clear();
	}

	/** テスト用: 台がJavaへ返すコードを積む(GetToJavaReturnCodeで順に返る) */
	public static synchronized void push(int code) {
		q.add(code);
	}

	public static synchronized void InitApp(int mode) {
		initMode = mode;
		started = true;
		loading = LOADING_FRAMES;
		q.clear();
	}

	public static synchronized int GetNowLoading() {
		return (!started || loading > 0) ? 1 : 0;
	}

	public static synchronized void NativeProcess() {
		if (!started) return;
		if (loading > 0) { loading--; return; }
		if (paused) return;
		if (!playing) {
			if (auto == 0 || (!lastReplay && totalBall < BET)) return;
			uchidashi = lastReplay ? 0 : BET;
			q.add(67);
			q.add(lastReplay ? 68 : 69);
			playing = true;
			spin = SPIN_FRAMES;
			return;
		}
		if (--spin > 0) return;
		playing = false;
		int r = rnd.nextInt(1000);
		boolean replay = bonus == 0 && r >= 100 && r < 237;
		payBall = bonus > 0 ? 15 : (r >= 300 && r < 420) ? 8 : (r >= 420 && r < 450) ? 2 : 0;
		lastReplay = replay;
		custom[0]++;
		if (replay) custom[4]++;
		q.add(replay ? 70 : 71);
		saveFlag = 1;
		if (decided > 0) {
			bonus = decided;
			decided = 0;
			bonusLeft = bonusCut == 1 ? 1 : BONUS_GAMES[bonus];
			q.add(bonus == 1 ? 72 + rnd.nextInt(2) : bonus == 2 ? 74 : 75);
			custom[bonus]++;
		} else if (bonus > 0) {
			if (--bonusLeft == 0) {
				q.add(75 + bonus);
				bonus = 0;
			}
		} else {
			int hit = morning > 0 ? morning : r < 4 + setting ? 1 : r < 8 + setting ? 2 : r < 10 + setting ? 3 : (item1302 + item1303 > 0 && r < 60) ? 1 : 0;
			if (hit > 0) {
				decided = hit;
				if (hit < 3) q.add(80 + hit);
				if (morning > 0) { q.add(97); morning = 0; }
				if (item1302 > 0) { q.add(98); item1302 = 0; }
				if (item1303 > 0) { q.add(99); item1303 = 0; }
			}
		}
	}

	public static synchronized int GetToJavaReturnCode() {
		return q.isEmpty() ? 0 : q.poll();
	}

	public static synchronized int GetUserNewerSaveEntryFlg() {
		int f = saveFlag;
		saveFlag = 0;
		return f;
	}

	public static synchronized int GetUserUchidashi() { return uchidashi; }
	public static synchronized int GetUserPayBall() { return payBall; }
	public static synchronized int GetGPCustomData(int id) { return (id >= 51 && id <= 98) ? custom[id - 51] : 0; }
	public static synchronized int isGPBonusState() { return bonus; }
	public static synchronized int isGPBonusWinning() { return decided > 0 ? 1 : 0; }
	public static synchronized int isGPPlaying() { return playing ? 1 : 0; }
	public static synchronized int isGPReelMove() { return playing ? 1 : 0; }
	public static synchronized int isGPQuickMove() { return ((bonusCut == 1 && bonus > 0) || cutType >= 2) ? 1 : 0; }

	public static synchronized int isGPBonusItemFlag(int id) {
		if (id >= 1 && id <= 3) return morning == id ? 1 : 0;
		if (id >= 10 && id < 20) return item1302 == id - 9 ? 0 : 1;
		if (id >= 20 && id < 30) return item1303 == id - 19 ? 0 : 1;
		return 0;
	}

	public static synchronized void SetGPProbability(int idx, double p) { prob[idx] = p; }

	public static synchronized void SetGPRandSeed(int idx, int s) {
		seed[idx] = s;
		if (idx == 0) rnd = new Random(s);
	}

	public static synchronized void SetGPChangeSetting(int s) { setting = s; }
	public static synchronized void SetUserTotalBall(int medals) { totalBall = medals; }
	public static synchronized void SetGameMainPause(int on) { paused = on == 1; }
	public static synchronized void SetGPSoundPackFlg(int flg) { packFlg = flg; }
	public static synchronized void SetGPAutoPlay(int m) { auto = m; }
	public static synchronized void SetGPAwakening(int on) { awakening = on; }
	public static synchronized void SetGPBonusCut(int on) { bonusCut = on; }
	public static synchronized void SetGPEmperor(int on) { emperor = on; }
	public static synchronized void SetGPTripleThree(int on) { triple = on; }
	public static synchronized void SetGPChangeBonusCutType(int t) { cutType = t; }
	public static synchronized void SetGPChangeReel(int order) { reel = order; }
	public static synchronized void SetGPChangeSound(int v) { sound = v; }
	public static synchronized void SetGPMorning(int kind) { morning = kind; }
	public static synchronized void SetGPMorning2(int number) { item1302 = number; }
	public static synchronized void SetGPMorning3(int number) { item1303 = number; }
	public static synchronized void SetViewareaTopPerGRP(double per) { viewTop = per; }
	public static synchronized void SetResize(int w, int h) { width = w; height = h; }
	public static synchronized void SetCurrentPath(String p) { path = p; }

	public static synchronized void SetIsNewSeat(int on) {
		if (on == 1) java.util.Arrays.fill(custom, 0);
	}

	public static synchronized void onGPEndApplication() {
		auto = 0;
		playing = false;
		q.clear();
	}
}
