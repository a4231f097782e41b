/*
 * Checks that a string's length lies in a closed range, with null always counting as outside it.
 */
package net.oblatro.jncloud.utils;

public class Preconditions {

    /**
     * text的长度是否在[min, max]之内，null时为false。
     */
    public static boolean checkLength(String text, int min, int max) {
        return text != null && text.length() >= min && text.length() <= max;
    }
}
