package util;

import java.security.SecureRandom;

public class RandomStrings {

    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    /**
     * count random ASCII letters and digits.
     */
    public static String randomString(int count) {
        return randomFromChars(count, ALPHANUMERIC);
    }

    /**
     * count characters, each drawn at random from chars.
     */
    public static String randomFromChars(int count, String chars) {
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
