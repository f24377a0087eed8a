/*
 * Static helpers that convert between strings, bytes and numbers and return defaults instead of
 * throwing, mask phone numbers, split query or key=value text into maps or JSON, turn sizes into
 * pixels using the application's display metrics, and render dates as relative Chinese labels. No
 * method keeps state. Most parse helpers catch any exception and fall back to a default, and
 * getQueryString leaves all its parsing to toMap.
 */
package com.norteren.yun.utils;

import android.text.TextUtils;
import android.util.TypedValue;

import com.norteren.yun.MyApplication;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class StringUtil {

    /**
     * Captures the first three and last four digits of an 11-digit run, so the middle four are
     * replaced: 13812345678 becomes 138****5678.
     */
    private static final String MOBILE_HIDDEN = "(\\d{3})\\d{4}(\\d{4})";

    /**
     * 隐藏手机号，用****代替
     */
    public static String formatPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            phone = phone.trim();
            // The pattern is not anchored, so an 11-digit run inside longer text is masked as
            // well.
            phone = phone.replaceAll(MOBILE_HIDDEN, "$1****$2");
            return phone;
        }
        // Null or empty input yields an empty string, not null.
        return "";
    }

    public static String getStrByBytes(byte[] strByte) {
        try {
            String str = new String(strByte, "UTF-8");
            return str;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static byte double2Byte(double value) {
        byte result = 0;
        try {
            // Keeps the text before the decimal point of the double's string form, so 12.7 gives
            // "12" and then byte 12; text that does not parse as a byte, such as "200", leaves the
            // result at 0.
            String valueString = value + "";
            int point = valueString.indexOf(".");
            String resultStr = valueString.substring(0, point);
            result = Byte.parseByte(resultStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static double byte2double(byte value) {
        double result = 0;
        try {
            // Goes through the decimal text of the byte, so 5 becomes "5" and then 5.0.
            String s = value + "";
            result = Double.parseDouble(s);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns defaultNum for null or any text Integer.parseInt rejects, such as "12.5" or " 7".
     */
    public static int str2Int(String numStr, int defaultNum) {
        if (numStr == null) {
            return defaultNum;
        }
        try {
            int result = Integer.parseInt(numStr);
            return result;
        } catch (Exception e) {
            return defaultNum;
        }
    }

    public static int str2Int(String numStr) {
        if (numStr == null) {
            return 0;
        }
        try {
            int result = Integer.parseInt(numStr);
            return result;
        } catch (Exception e) {
            return 0;
        }
    }

    public static double str2Double(String s) {
        if (s == null) {
            return 0;
        }
        double result = 0;
        try {
            result = Double.parseDouble(s);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Null gives null; any other text gives true only for a case-insensitive "true", so "yes"
     * gives false, not null.
     */
    public static Boolean str2Boolean(String s) {
        if (s == null) {
            return null;
        }
        Boolean result = null;
        try {
            result = Boolean.parseBoolean(s);
        } catch (Exception e) {
        }
        return result;
    }

    public static int str2Int0(String numStr) {
        int result = 0;
        result = str2Int(numStr, 0);
        return result;
    }

    /**
     * 返回不为空字符串
     */
    public static boolean strNotNull(String s) {
        // Blank means trimming leaves nothing or removing every ideographic space leaves nothing;
        // a mix of ASCII and ideographic spaces still counts as non-blank, because each check
        // strips only one kind.
        return (s != null && s.trim().length() != 0
                && s.replaceAll("　", "").length() != 0);
    }

    public static boolean strIsNull(String s) {
        return !strNotNull(s);
    }

    public static byte str2Byte0(String str) {
        byte result = 0;
        result = str2Byte(str, (byte) 0);
        return result;
    }

    /**
     * Null, non-numeric text or a value outside -128..127 all return defaultValue.
     */
    public static byte str2Byte(String str, byte defaultValue) {
        try {
            return Byte.parseByte(str);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static long str2Long(String str, long defaultValue) {
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static JSONObject string2JSON(String str, String splitStr) {
        JSONObject json = new JSONObject();
        try {
            // splitStr is a regular expression. Each piece's key is the text before its first '='
            // and its value is everything after it, so "a=1=2" gives key a and value "1=2". A
            // piece with no '=' throws, which ends the loop but keeps the earlier entries; null
            // input returns an empty object.
            String[] strArray = str.split(splitStr);
            for (int i = 0; i < strArray.length; i++) {
                String[] keyValSplit = strArray[i].split("=");
                String key = keyValSplit[0];
                String value = strArray[i].substring(key.length() + 1);
                json.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;

    }

    /**
     * Returns null for blank input, for a URL with nothing after '?', or for text that has no '='.
     */
    public static Map<String, String> toMap(String urlString) {
        if (strIsNull(urlString)) {
            return null;
        }
        if (urlString.contains("?")) {
            // Only the part between the first and second '?' is kept.
            String[] urlArray = urlString.split("\\?");
            if (urlArray.length <= 1) {
                return null;
            }
            urlString = urlArray[1];
        }
        if (!urlString.contains("=")) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        String[] split = urlString.split("&");
        for (String s : split) {
            // Only the text up to a second '=' is stored, so "k=a=b" stores "a". A bare "k" or
            // "k=" stores an empty string, and a repeated key keeps its last value.
            String[] s2 = s.split("=");
            if (s2.length > 1) {
                map.put(s2[0], s2[1]);
            } else {
                map.put(s2[0], "");
            }
        }

        return map;
    }

    public static String getQueryString(String url, String key) {
        if (toMap(url) == null) {
            return null;
        }
        // The URL is parsed a second time for the lookup; a missing key returns null.
        return toMap(url).get(key);
    }

    /**
     * 按指定单位将尺寸转换为px
     */
    public static float getRawSize(int unit, float size) {
        // unit is a TypedValue.COMPLEX_UNIT_* constant; for example, COMPLEX_UNIT_DIP with 8 on a
        // density-2 screen gives 16 px. MyApplication.getInstance() must already be available.
        return TypedValue.applyDimension(unit, size, MyApplication.getInstance().getResources().getDisplayMetrics());
    }

    /**
     * 将发布时间转化为相对时间的显示格式
     */
    public static String showTime(Date d) {
        if (d == null) return null;
        // Moves the calendar to midnight of the current day in UTC+8, and the later checks compare
        // the date against this point.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        if (d.getTime() > calendar.getTimeInMillis()) {
            //今天
            float timeStamp = (System.currentTimeMillis() - d.getTime()) / 1000;
            // Integer division drops the fraction before the float cast. For example, 23 seconds
            // rounds up to "30秒前" and 125 seconds to "3分钟前"; from an hour on, the clock time is
            // shown.
            if (timeStamp <= 10) {
                return "10秒前";
            } else if (timeStamp <= 50) {
                int temp = (int) ((Math.ceil(timeStamp / 10) * 10));
                return temp + "秒前";
            } else if (timeStamp < 60 * 60) {
                int temp = (int) (Math.ceil(timeStamp / 60));
                return temp + "分钟前";
            } else if (timeStamp < 24 * 60 * 60) {
                return "今天" + new SimpleDateFormat("HH:mm").format(d);
            }
        }
        // Dates at or before today's midnight are compared against the previous midnight.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        if (d.getTime() > calendar.getTimeInMillis()) {
            return "昨天" + new SimpleDateFormat("HH:mm").format(d);
        }
        String format = "MM-dd";
        // The year is shown only when it differs from the calendar's year; getYear counts from
        // 1900.
        if (calendar.get(Calendar.YEAR) != (d.getYear() + 1900)) {
            format = "yyyy-MM-dd";
        }
        return new SimpleDateFormat(format).format(d);
    }

    public static String dateConvert(long dateTime, String format) {
        Date date = new Date(dateTime);
        // Uses the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String sd = sdf.format(date);
        return sd;
    }

    /**
     * Shifts printable ASCII 33..126 by 65248 into the full-width block, so 'A' (65) becomes
     * 65313, and turns space 32 into 12288; all other characters stay unchanged. Null input
     * throws.
     */
    public static String halfToFull(String s) {
        char[] c = s.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 32) {
                //半角空格
                c[i] = (char) 12288;
            } else if (c[i] < 127 && c[i] > 32) {
                //其他可见半角字符转为全角
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }
}
