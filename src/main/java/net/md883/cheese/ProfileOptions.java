/*
 * Build-wide settings: the debug switch, server scheme and hosts, field-name lists, profile
 * parameter resource ids, and accepted image and video MIME types.
 */
package net.md883.cheese;

public class ProfileOptions {

    /**
     * AppLog writes nothing while this returns false.
     */
    static boolean isDebug() {
        return false;
    }

    static String getScheme() {
        return "https";
    }

    static String getBaseUrl() {
        return getScheme() + "://" + getHost("") + "/";
    }

    /**
     * "WEB" gets the bare host; "BILLING" and any other value, including "", get the app. prefix.
     */
    static String getHost(String type) {
        switch (type) {
            case "WEB":
                return "service.example";
            case "BILLING":
            default:
                return "app." + "service.example";
        }
    }

    static final String[] selfIntroductionFields = new String[]{
            "selfIntroduction", "param1", "param2", "attachment"};

    static final String[] profileFields = new String[]{
            "nickName", "area", "age", "height", "param1", "param2", "image", "movie"};

    static final String[] searchFields = new String[]{
            "order", "sex", "age", "height", "area", "attachment", "param1", "param2"};

    static final String[] sexAreaFields = new String[]{
            "sex", "age", "area", "param1", "param2", "attachment"};

    static final String[] noticeFields = new String[]{
            "notice", "area", "sex", "age", "param1", "param2", "attachment",
            "messageFlag", "message"};

    static final int[] maleProfileParamIds = new int[]{
            R.array.profileParamsMale1,
            R.array.profileParamsMale2
    };

    static final int[] femaleProfileParamIds = new int[]{
            R.array.profileParamsFemale1,
            R.array.profileParamsFemale2
    };

    static final int[] profileTypeIds1 = new int[]{
            11,
            12
    };

    static final int[] profileTypeIds2 = new int[]{
            7,
            8
    };

    static final String[] imageMimeTypes = {"image/jpeg", "image/png", "image/gif"};
    static final String[] videoMimeTypes = {"video/mp4", "video/3gpp", "video/x-ms-wmv", "video/x-msvideo", "video/quicktime"};
}
