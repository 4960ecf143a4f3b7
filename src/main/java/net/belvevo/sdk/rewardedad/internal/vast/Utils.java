/*
 * Static helpers for VAST handling: URL encoding, picking media-file elements out of a DOM
 * NodeList, making a cache-busting number and formatting timestamps. They also convert between
 * VAST time strings and milliseconds and parse numbers leniently, yielding null instead of
 * throwing. The type parameter is used only by the instance method mergeLists, so callers create a
 * Utils<String> or similar just to merge lists. Every date formatter is created inside the call
 * that uses it, so calls share no formatter state.
 */
package net.belvevo.sdk.rewardedad.internal.vast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import net.belvevo.sdk.rewardedad.internal.vast.models.VastMediaFile;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Utils<T> {
    private static final String FORMAT_HMS = "HH:mm:ss";
    private static final String FORMAT_HMSS = "HH:mm:ss.SSS";
    private static final String FORMAT_YMD = "yyyy-MM-dd ";
    private static final String FORMAT_RFC8601 = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ";
    private static final String FORMAT_TIME_STRING = "%02d:%02d:%02d.%03d";
    private static final String UNIX_TIME_BASE = "1970-01-01 ";

    public static String encode(String target) {
        try {
            // Unlike MacroKeyValue, this always encodes as UTF-8 and also turns '*', which
            // URLEncoder leaves alone, into %2A; "a b*" becomes "a%20b%2A". An encoding failure
            // yields an empty string.
            return URLEncoder.encode(target, "UTF-8").replaceAll("\\+", "%20").replaceAll("\\*", "%2A");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static List<VastMediaFile> extractMediaFiles(NodeList mediaFiles) {
        List<VastMediaFile> list = new ArrayList<>();
        for (int i = 0; i < mediaFiles.getLength(); i++) {
            // Every node is cast to Element, so the list must hold element nodes only.
            list.add(new VastMediaFile((Element) mediaFiles.item(i)));
        }
        return list;
    }

    public static List<VastMediaFile> extractMediaFiles(NodeList mediaFiles, @NonNull String deliveryMethod, @NonNull String mimeType) {
        List<VastMediaFile> list = new ArrayList<>();
        for (int i = 0; i < mediaFiles.getLength(); i++) {
            final Element element = ((Element) mediaFiles.item(i));
            final String deliveryM = element.getAttribute("delivery");
            final String type = element.getAttribute("type");
            // Delivery must match exactly, while type is only a suffix match: mimeType "mp4" or
            // "video/mp4" both accept type "video/mp4".
            if (deliveryMethod.equals(deliveryM) && type != null &&
                    type.endsWith(mimeType)) {
                list.add(new VastMediaFile((Element) mediaFiles.item(i)));
            }
        }
        return list;
    }

    public static List<VastMediaFile> extractVPAIDFiles(NodeList nodeList) {
        List<VastMediaFile> list = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Element element = (Element) nodeList.item(i);
            String apiFramework = element.getAttribute("apiFramework");
            String type = element.getAttribute("type");

            // Keeps entries declared as VPAID whose type ends in /javascript, such as
            // application/javascript.
            if ("VPAID".equals(apiFramework) && type != null && type.endsWith("/javascript")) {
                list.add(new VastMediaFile(element));
            }
        }
        return list;
    }

    public static String generateCacheBuster() {
        StringBuilder generatedString;
        final String characterSet = "1234567890";
        generatedString = new StringBuilder();
        Random random = new Random();
        final int destLen = 8;
        while (generatedString.length() < destLen) {
            // nextFloat stays below 1, so index stays within 0 to 9; the result is always eight
            // digits and may start with 0.
            int index = (int) (random.nextFloat() * characterSet.length());
            generatedString.append(characterSet.charAt(index));
        }
        return generatedString.toString();
    }

    public static String getTimestamp() {
        // Current time in the device's time zone, with milliseconds and the zone offset.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_RFC8601, Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * @param value   HH:mm:ss or hh:mm:ss.milis string
     * @param pOffset value returned when the string cannot be parsed
     * @return milisecond int value
     */
    public static int timeToMilliseconds(@Nullable String value, int pOffset) {
        if (value == null) {
            return pOffset;
        }
        String dateFormat;
        // Only the two exact lengths are accepted: 8 for HH:mm:ss and 12 for HH:mm:ss.SSS; any
        // other length returns pOffset.
        if (value.length() == 8) {
            dateFormat = FORMAT_YMD + FORMAT_HMS;
        } else if (value.length() == 12) {
            dateFormat = FORMAT_YMD + FORMAT_HMSS;
        } else {
            return pOffset;
        }
        // Prefixing the epoch date and parsing in UTC makes getTime the offset from midnight:
        // "00:01:30" gives 90000 and "00:00:05.250" gives 5250.
        value = UNIX_TIME_BASE + value;
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        sdf.setTimeZone(cal.getTimeZone());
        long time = 0;
        try {
            time = sdf.parse(value).getTime();
        } catch (ParseException e) {
            return pOffset;
        }
        return (int) time;
    }

    /**
     * @param value    HH:mm:ss or hh:mm:ss.milis or percent string
     * @param duration video duration used to calculate percentage.
     * @param pOffset  value returned when the string cannot be parsed
     * @return milisecond int value
     */
    public static int timeToMilliseconds(@Nullable String value, int duration, int pOffset) {
        if (value == null) {
            return pOffset;
        } else {
            // The percent form scales duration: "25%" with 20000 ms gives 5000, and an unparsable
            // number before the % returns pOffset.
            if (value.endsWith("%")) {
                final Float proportion = tryParseFloat(value.substring(0, value.length() - 1));
                if (proportion == null) {
                    return pOffset;
                } else {
                    return (int) Math.round((double) duration * proportion / 100);
                }
            }
            return timeToMilliseconds(value, pOffset);
        }
    }

    public static String toTimeString(int milliseconds) {
        // Splits milliseconds into fields by modulo, so 3723456 gives 01:02:03.456; hours are not
        // wrapped at 24, so longer values simply show more hours.
        long millis = milliseconds % 1000;
        long second = TimeUnit.MILLISECONDS.toSeconds(milliseconds % 60000);
        long minute = TimeUnit.MILLISECONDS.toMinutes(milliseconds % 3600000);
        long hour = TimeUnit.MILLISECONDS.toHours(milliseconds);
        return String.format(Locale.ROOT, FORMAT_TIME_STRING, hour, minute, second, millis);
    }

    @Nullable
    public static Double tryParseDouble(@Nullable String doubleStr) {
        // Catching Exception covers both malformed text and null input, so each tryParse method
        // returns null in either case.
        try {
            return Double.parseDouble(doubleStr);
        } catch (Exception ignored) {
        }
        return null;
    }

    @Nullable
    public static Float tryParseFloat(@Nullable String floatStr) {
        try {
            return Float.parseFloat(floatStr);
        } catch (Exception ignored) {
        }
        return null;
    }

    @Nullable
    public static Integer tryParseInt(@Nullable String intStr) {
        try {
            return Integer.parseInt(intStr);
        } catch (Exception ignored) {
        }
        return null;
    }

    @Nullable
    public static Long tryParseLong(@Nullable String longStr) {
        try {
            return Long.parseLong(longStr);
        } catch (Exception ignored) {
        }
        return null;
    }

    public List<T> mergeLists(@Nullable List<T> listA, @Nullable List<T> listB) {
        // Returns a new list of listA's items followed by listB's; a null list counts as empty and
        // neither input is changed.
        List<T> out = new ArrayList<>();
        if (listA != null) out.addAll(listA);
        if (listB != null) out.addAll(listB);
        return out;
    }
}
