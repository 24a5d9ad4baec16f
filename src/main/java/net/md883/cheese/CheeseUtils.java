/*
 * Static helpers shared across the app: preference access, dialogs, keyboard and GPS checks, app
 * version and user agent, MD5 hex, and parsing of the server's tab- and newline-separated replies.
 * Server timestamps arrive as Japan Standard Time strings. formatRelativeTime passes them through
 * convertToLocalTime, which shifts them to the device's zone, and then parseDateTime, which reads
 * fixed character offsets, before bucketing the age into minutes, hours or days. buildOpToken
 * builds a request token from the user id, the current time and random characters.
 */
package net.md883.cheese;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.RandomStringUtils;

public class CheeseUtils {

    /**
     * Scales by densityDpi/160 in float: at 480 dpi, 10 dp gives 10 * 3.0 = 30 px.
     */
    static float dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        return dp * (density / 160);
    }

    /**
     * Subtracts shiftPos from every char code, so "e" with shiftPos 4 becomes "a"; a negative
     * shift adds instead.
     */
    private static String shiftCharacters(String input, int shiftPos) {
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < input.length(); ++pos) {
            sb.append(String.valueOf((char) (input.charAt(pos) - shiftPos)));
        }
        return sb.toString();
    }

    /**
     * Accepts yyyyMMdd with or without dashes and throws ParseException if the parser rejects the
     * text. Whole years come from subtracting the dates as yyyyMMdd numbers: 20100614 - 20000615 =
     * 99999, and dividing by 10000 gives 9. One day later the difference is 100000, which gives
     * 10. A future date returns "0".
     */
    static String yearsSinceDate(String date) throws ParseException {
        date = date.replace("-", "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.JAPAN);
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdf.parse(date));
        Date currentDate = new Date();
        // 入力の日付が未来の場合は不正な日付として０を返す
        if (cal.getTime().after(currentDate)) {
            return "0";
        }
        // 今日の日付と入力の日付をYYYYMMDDの数値として差を取り、経過年数を取得
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(currentDate);
        String todayText = new SimpleDateFormat("yyyyMMdd", Locale.JAPAN).format(currentDate);
        long todayNumber = Long.parseLong(todayText);
        long dateNumber = Long.parseLong(date);
        long period = todayNumber - dateNumber;
        return String.valueOf(period / 10000L);
    }

    static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns null for null or input shorter than 10 chars. Fields are read at fixed offsets, so
     * the separators may be any char but digits must sit at positions 0-3, 5-6 and 8-9.
     * Milliseconds are set to 0.
     */
    private static Calendar parseDateTime(String dateTime) {
        // datetime is like this: '2012-03-17' or '2012-03-17 01:23:45'
        Calendar calendar = null;

        // Shorter strings return null. Non-digit characters at the digit offsets make parseInt
        // throw NumberFormatException.
        if (null != dateTime && dateTime.length() >= 10) {
            calendar = Calendar.getInstance();
            calendar.set(Calendar.MILLISECOND, 0); // not now's, or a time of this second lies ahead
            // Month text is 1-based while Calendar months are 0-based, hence the minus one. This
            // set keeps the current time of day until one of the branches below overwrites it.
            calendar.set(Integer.parseInt(dateTime.substring(0, 4)),
                    Integer.parseInt(dateTime.substring(5, 7)) - 1,
                    Integer.parseInt(dateTime.substring(8, 10)));
            // Nineteen or more chars means a time part at offsets 11, 14 and 17; otherwise the
            // time is set to midnight.
            if (dateTime.length() >= 19) {
                int hour = Integer.parseInt(dateTime.substring(11, 13));
                int minute = Integer.parseInt(dateTime.substring(14, 16));
                int second = Integer.parseInt(dateTime.substring(17, 19));
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, second);
            }
            else {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
            }
        }

        return calendar;
    }

    /**
     * Returns "" for null or empty input. After conversion to device time, an age under one minute
     * gives textNow and under 60 minutes gives "n"+textMinute. Under 24 hours it gives
     * "n"+textHour, and up to 30 on the day count it gives "n"+textDay. Older or future times show
     * only the text before the space.
     */
    static String formatRelativeTime(String at, Context context) {
        // 日付表示を作成する
        String dateString = "";
        if (null != at && at.length() > 0) {
            dateString = convertToLocalTime(at);
            // 現在時刻からの差分を表示
            Calendar nowCal = Calendar.getInstance();
            Calendar atCal = parseDateTime(dateString);
            if (null == atCal) {
                // An unparseable converted string is returned as is; this is "" when
                // convertToLocalTime could not parse the input.
                return dateString;
            }
            long nowTime = nowCal.getTimeInMillis();
            long atTime = atCal.getTimeInMillis();
            if (nowTime >= atTime) {
                double diffMinutes = (double) (nowTime - atTime) / 1000 / 60;
                if (diffMinutes < 60) {
                    // 1時間以内は n 分前
                    if ((long) diffMinutes <= 0) {
                        dateString = context.getString(R.string.textNow);
                    }
                    else {
                        // Minutes are truncated, so 59.9 minutes shows as 59.
                        dateString = (long) diffMinutes + context.getString(R.string.textMinute);
                    }
                }
                else {
                    double diffHours = diffMinutes / 60;
                    if (diffHours < 24) {
                        // 24時間以内は n 時間前
                        if (diffHours <= 0) {
                            diffHours = 1;
                        }
                        dateString = (long) diffHours + context.getString(R.string.textHour);
                    }
                    else {
                        // Days are floored and then one is added. So 25 hours gives 1 + 1 = 2, and
                        // 29 full days gives 30, the last value still shown as days.
                        long diffDays = (long) (diffHours / 24) + 1;
                        if (diffDays <= 30) {
                            // 30日以内は n 日前
                            if (diffDays <= 0) {
                                diffDays = 1;
                            }
                            dateString = diffDays + context.getString(R.string.textDay);
                        }
                        else {
                            // Splitting on the single space strips the time, leaving "2012/03/17"
                            // for converted strings, or the original date text when no conversion
                            // happened.
                            String[] parts = dateString.split(" ");
                            if (parts.length == 2) {
                                // 時刻を削除
                                dateString = parts[0];
                            }
                        }
                    }
                }
            }
            else {
                String[] parts = dateString.split(" ");
                if (parts.length == 2) {
                    // 時刻を削除
                    dateString = parts[0];
                }
            }
        }
        return dateString;
    }

    /**
     * zh-CN maps to "zh-Hans" and zh-TW to "zh-Hant", other zh regions keep "zh", ja stays "ja",
     * and every other language becomes "en".
     */
    static String getLanguageCode() {
        String languageCode = Locale.getDefault().getLanguage();
        switch (languageCode) {
            case "zh":
                switch (Locale.getDefault().getCountry()) {
                    case "CN":
                        languageCode += "-Hans";
                        break;
                    case "TW":
                        languageCode += "-Hant";
                        break;
                }
                break;
            case "ja":
                break;
            default:
                // 言語コードが ja, zh でない場合は、enを使用
                languageCode = "en";
        }
        return languageCode;
    }

    /**
     * Rows split on newline and cells on tab, then "||" inside a cell becomes a newline:
     * "a\tb||c\nd" gives [[a, "b\nc"], [d]]. String.split drops trailing empty cells and rows, and
     * null or empty input gives an empty list.
     */
    public static ArrayList<ArrayList<String>> splitRowsAndCells(String response) {
        ArrayList<ArrayList<String>> splitListsArray = new ArrayList<>();
        if (null != response && response.length() != 0) {
            // 行ごとに分解
            String[] rows = response.split("\n");
            for (String row : rows) {
                // カラムごとに分解
                ArrayList<String> splitList = new ArrayList<>();
                String[] columns = row.split("\t");
                for (String column : columns) {
                    // 置換し直し
                    column = column.replace("||", "\n");
                    splitList.add(column);
                }
                splitListsArray.add(splitList);
            }
        }
        return splitListsArray;
    }

    /**
     * The date pattern is the literal with every char shifted down by N. L is a digit 1-9 and ch
     * is a random alphanumeric. A random char, uid, formatted time and ch are Base64-encoded
     * without padding or line breaks. The result is then L, the first L encoded chars, ch and the
     * rest: with L = 3, "ABCDEFG" and ch "x", it is "3ABCxDEFG".
     */
    static String buildOpToken(String uid, int N) {
        DateFormat sdf = new SimpleDateFormat(CheeseUtils.shiftCharacters("/}}}}QQhhLLqqww", N), Locale.getDefault());
        final Date date = new Date(System.currentTimeMillis());
        String ch = RandomStringUtils.randomAlphanumeric(1);
        String L = RandomStringUtils.random(1, "123456789");
        String token = Base64.encodeToString((RandomStringUtils.randomAlphanumeric(1) + uid + sdf.format(date) + ch).getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
        token = L + token.substring(0, Integer.valueOf(L)) + ch + token.substring(Integer.valueOf(L));

        // ＜デバッグログを出力＞
        AppLog.logDebugTagged("op", token);

        return token;
    }

    /**
     * A missing key reads as 0.
     */
    public static int getPrefInt(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * A missing key reads as "".
     */
    public static String getPrefString(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Splits like one row of splitRowsAndCells: tabs separate items and "||" becomes a newline.
     * Null or empty input gives an empty list.
     */
    public static ArrayList<String> splitTabbedList(String response) {
        ArrayList<String> splitList = new ArrayList<>();
        if (null != response && response.length() != 0) {
            // タブ単位で分解
            String[] items = response.split("\t");
            for (String item : items) {
                // 置換し直し
                item = item.replace("||", "\n");
                splitList.add(item);
            }
        }
        return splitList;
    }

    // 日本標準時の日時を、端末のタイムゾーンの日時に変換する
    private static String convertToLocalTime(String at) {
        String atString = "";
        if (null != at && at.length() > 0) {
            // The text is read as device-zone wall time and then moved by the zone's gap from
            // GMT+9, so the result names the same instant in local time.
            Calendar calendar = parseDateTime(at);
            if (calendar == null) {
                return atString;
            }
            Date date = calendar.getTime();
            TimeZone tz = TimeZone.getDefault();
            // 端末のタイムゾーンと日本標準時(GMT+9)との時差
            long time = 9 * 60 * 60 * 1000L;
            // getOffset includes daylight saving at that instant. At UTC+0 the shift is 0 - 9 h,
            // so "2012-03-17 10:00:00" becomes "2012/03/17 01:00:00".
            long offset = tz.getOffset(date.getTime());
            time = offset - time;
            if (time == 0) {
                // In a GMT+9 zone the input comes back untouched, keeping its own separators and
                // any date-only form.
                return at;
            }
            date.setTime(date.getTime() + time);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
            // This branch always outputs a time part with slash separators, which parseDateTime
            // still reads by offset.
            atString = String.format(Locale.getDefault(), "%04d/%02d/%02d %02d:%02d:%02d",
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        }
        return atString;
    }

    static String getUserAgent(Context context) {
        return "Cheese/" + getAppVersion(context) + " Android";
    }

    static String getAppVersion(Context context) {
        String versionName;
        PackageManager packageManager = context.getPackageManager();
        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // エラーになった場合は固定値を設定
            versionName = "1.0.0.0";
        }
        return versionName;
    }

    public static void hideKeyboard(Activity act, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves in place a keyboard the user opened explicitly.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        // Reports only the GPS provider, not network location.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Hashes the bytes in the platform's default charset and returns 32 lowercase hex digits. Each
     * byte is masked to 0-255 so negative bytes print as two digits. Returns "" if MD5 is
     * unavailable.
     */
    public static String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest)
                hexString.append(String.format("%02x", 0xFF & aMessageDigest));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void putPrefInt(Context context, String name, String key, int value) {
        // apply writes to disk asynchronously, while the in-memory value is visible to reads at
        // once.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).apply();

        // ＜デバッグログを出力＞
        AppLog.logDebugTagged("SharedPreferences.apply", key + ": " + String.valueOf(value));
    }

    public static void putPrefString(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();

        // ＜デバッグログを出力＞
        AppLog.logDebugTagged("SharedPreferences.apply", key + ": " + value);
    }

    /**
     * A title id of 0 omits the title. The dialog cannot be cancelled by back or outside taps, and
     * the button has no listener, so it only dismisses the dialog.
     */
    public static void showErrorDialog(Context context, int title, int message, int ok) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (0 != title) {
            builder.setTitle(context.getString(title));
        }
        builder.setMessage(context.getString(message));
        builder.setPositiveButton(context.getString(ok), null);
        builder.setCancelable(false);
        // ダイアログを表示
        builder.show();
    }

    /**
     * Same as showErrorDialog but takes the message as text rather than a resource id.
     */
    public static void showMessageDialog(Context context, int title, String message, int ok) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (0 != title) {
            builder.setTitle(context.getString(title));
        }
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(ok), null);
        builder.setCancelable(false);
        // ダイアログを表示
        builder.show();
    }
}
