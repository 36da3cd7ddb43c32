/*
 * Checks that GPRand steps and restores from a saved seed, and that GPDateUtil parses and formats
 * the server's Tokyo-time dates.
 */
package net.galrinia.gp.androidsdk.util;

import static org.junit.Assert.*;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class GPUtilTest {

	@Test
	public void randStepsAndRestoresFromSavedSeed() {
		GPRand r = new GPRand(12345L);
		assertEquals(12345L, r.getSeed());
		// 描画側(UpdateRandSeed(1)): 1つ進めるとネイティブに渡す(int)シードが変わる
		r.nextInt();
		long saved = r.getSeed();
		// Only the int part is compared, as that is what the native side receives.
		assertNotEquals(12345, (int) saved);
		assertEquals(saved, r.getNowSeed());
		// GPAppData.saveLastSeed は状態を巻き戻さない
		r.setLastSeed(r.getNowSeed());
		assertEquals(saved, r.getSeed());
		// 保存したシードから復元(GPSdkInfoV1.load)すると同じ続きになる
		GPRand restored = new GPRand();
		restored.setLastSeed(saved);
		assertEquals(r.nextInt(), restored.nextInt());
		assertEquals(r.getSeed(), restored.getSeed());
		assertNotEquals(saved, r.getSeed());
	}

	/** GPNetwork._dtFormatterと同じ、サーバー日時の書式(日本時間) */
	private static SimpleDateFormat serverFormat() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);
		f.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		return f;
	}

	@Test
	public void dateParsesServerForm() throws ParseException {
		SimpleDateFormat f = serverFormat();
		// 2024/01/02 03:04:05 in Tokyo (UTC+9) is 2024/01/01 18:04:05 UTC, that is 1704132245
		// seconds.
		assertEquals(1704132245000L, GPDateUtil.getDate("2024/01/02 03:04:05", f).getTime());
		// Null input gives null, not an exception.
		assertNull(GPDateUtil.getDate(null, f));
		try {
			GPDateUtil.getDate("2024-01-02", f);
			fail();
		} catch (ParseException expected) {
		}
	}

	@Test
	public void dateTimeStrShowsServerForm() throws ParseException {
		TimeZone tz = TimeZone.getDefault();
		// The default zone is pinned to Tokyo for the round trip and put back in finally for later
		// tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		try {
			Date d = GPDateUtil.getDate("2024/12/31 23:59:58", serverFormat());
			assertEquals("2024/12/31 23:59:58", GPDateUtil.getDateTimeStr(d));
		} finally {
			TimeZone.setDefault(tz);
		}
	}
}
