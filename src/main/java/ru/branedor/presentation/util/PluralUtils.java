/*
 * Picks a plural form by the last one and two digits: 1 and 21 give one; 3 and 24 give two; 11, 13
 * and 5 give five.
 */
package ru.branedor.presentation.util;

public class PluralUtils {
    public static String pluralize(String one, String two, String five, long count) {
        String result = five;

        if (count % 10 == 1 && count % 100 != 11) {
            result = one;
        } else if (2 <= count % 10 && count % 10 <= 4 && (count % 100 < 10 || count % 100 >= 20)) {
            result = two;
        }

        return result;
    }
}
