/*
 * Checks CheeseUtils helpers under Robolectric, which supplies the application context for string
 * resources. The tests cover splitting tab and newline replies, relative times read as Tokyo time,
 * age in whole years, language codes, MD5 and the one-time token's form. Tests that change the
 * default time zone or locale rely on restore to put them back afterwards.
 */
package net.md883.cheese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheeseUtilsTest {

    /**
     * Captured when JUnit creates the instance for each test, before the test changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void splitsCellsAndRowsRestoringNewlinesAndDroppingTrailingEmptyCells() {
        // "||" inside a cell becomes a newline, and the trailing empty cells are dropped.
        assertEquals(Arrays.asList("SUCCESS", "a\nb"), CheeseUtils.splitTabbedList("SUCCESS\ta||b\t\t"));
        assertEquals(Collections.emptyList(), CheeseUtils.splitTabbedList(null));
        // "2\t" yields just "2", a blank line yields one empty cell, and trailing blank rows are
        // dropped.
        assertEquals(Arrays.asList(Arrays.asList("1", "x\ny"), Arrays.asList("2"), Arrays.asList(""), Arrays.asList("3")),
                CheeseUtils.splitRowsAndCells("1\tx||y\n2\t\n\n3\n\n"));
        assertEquals(Collections.emptyList(), CheeseUtils.splitRowsAndCells(""));
    }

    /**
     * Formats the moment millisAgo before now as Tokyo wall-clock text, the form that
     * formatRelativeTime reads.
     */
    private static String jst(long millisAgo) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        return f.format(new Date(System.currentTimeMillis() - millisAgo));
    }

    @Test
    public void formatsTimesRelativeToNowFromJapanTime() {
        Context c = RuntimeEnvironment.getApplication();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        long minute = 60 * 1000L;
        assertEquals(c.getString(R.string.textNow), CheeseUtils.formatRelativeTime(jst(0), c));
        // 5 min 5 s gives 5 minutes, and 190 minutes (3 h 10 min) gives 3 hours; 25 hours gives 2
        // days, not 1.
        assertEquals("5" + c.getString(R.string.textMinute), CheeseUtils.formatRelativeTime(jst(5 * minute + 5000), c));
        assertEquals("3" + c.getString(R.string.textHour), CheeseUtils.formatRelativeTime(jst(190 * minute), c));
        assertEquals("2" + c.getString(R.string.textDay), CheeseUtils.formatRelativeTime(jst(25 * 60 * minute), c));
        assertEquals("2020-01-02", CheeseUtils.formatRelativeTime("2020-01-02 03:04:05", c));
        assertEquals("", CheeseUtils.formatRelativeTime("", c));

        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals(c.getString(R.string.textNow), CheeseUtils.formatRelativeTime(jst(0), c));
        // Under UTC the same text shows a slash date of the day before, since 03:04 Tokyo time is
        // 18:04 on 1 January UTC.
        assertEquals("2020/01/01", CheeseUtils.formatRelativeTime("2020-01-02 03:04:05", c));
    }

    @Test
    public void countsWholeYearsAndRejectsFutureDates() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN);
        Calendar cal = Calendar.getInstance();
        // Exactly 20 years back gives 20. One day later gives 19, as that day has not yet
        // recurred. Adding 21 years puts the date a year ahead, which gives 0.
        cal.add(Calendar.YEAR, -20);
        assertEquals("20", CheeseUtils.yearsSinceDate(f.format(cal.getTime())));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals("19", CheeseUtils.yearsSinceDate(f.format(cal.getTime())));
        cal.add(Calendar.YEAR, 21);
        assertEquals("0", CheeseUtils.yearsSinceDate(f.format(cal.getTime())));
    }

    @Test
    public void languageCodeIsJapaneseChineseScriptOrEnglish() {
        // Hong Kong keeps plain zh, and a language outside these falls back to en.
        String[][] cases = {{"zh", "CN", "zh-Hans"}, {"zh", "TW", "zh-Hant"}, {"zh", "HK", "zh"},
                {"ja", "JP", "ja"}, {"fr", "FR", "en"}};
        for (String[] c : cases) {
            Locale.setDefault(new Locale(c[0], c[1]));
            assertEquals(c[2], CheeseUtils.getLanguageCode());
        }
    }

    @Test
    public void md5IsLowercaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CheeseUtils.md5("abc"));
    }

    @Test
    public void theOneTimeTokenIsOneLine() {
        // Only the absence of a line break is checked, not the token's content.
        String token = CheeseUtils.buildOpToken("0123456789abcdef0123456789abcdef", 4);
        assertFalse(token, token.contains("\n"));
    }
}
