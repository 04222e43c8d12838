/*
 * Formats counts, plural words and relative dates for display. Counts of 1000 and up get a short K
 * form, and the plural word is chosen from the count cut down to whole thousands. Dates are
 * compared by calendar day against today and labelled from the time_question string array.
 */
package ru.branedor.presentation.util;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Patterns;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import ru.branedor.R;

public class FormatUtils {
    public static boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static String formatCount(int count) {
        // Values of 1000 and up are divided by 1000 and shown with at most one decimal and a
        // literal K suffix, so 1500 gives 1.5K and 12345 gives 12.3K, while 999 stays 999.
        return count >= 1000 ? new DecimalFormat("0.#K").format(count / 1000f) : String.valueOf(count);
    }

    /**
     * timeForms needs at least three entries, the forms for one, two and five. Any count of 1000
     * or more becomes a multiple of 1000, whose last digit is 0, so the third form is always
     * picked for it.
     */
    public static String formatPluralCount(String[] timeForms, int count) {
        return PluralUtils.pluralize(timeForms[0], timeForms[1], timeForms[2], roundToThousands(count));
    }

    /**
     * template takes two string arguments in order, the short count and its plural word, and the
     * filled string is then parsed as HTML.
     */
    public static Spanned formatCountHtml(String[] timeForms, int count, String template) {
        return Html.fromHtml(String.format(
                        template,
                        formatCount(count),
                        formatPluralCount(timeForms, count)
                )
        );
    }

    private static int roundToThousands(int value) {
        return value >= 1000 ? (value / 1000) * 1000 : value;
    }

    public static String formatRelativeDate(Context context, long unixTimestamp) {
        Calendar today = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();

        // The timestamp is in seconds, hence the factor of 1000. Both calendars are then cut to
        // local midnight so only the calendar day matters.
        calendar.setTimeInMillis(unixTimestamp * 1000);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Rounded, so a midnight gap of 23 or 25 hours across a clock change still counts as a day.
        long differenceInDays = Math.round(Math.abs(today.getTimeInMillis() - calendar.getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
        // Restores the full timestamp that the midnight truncation overwrote, before it is passed
        // on for formatting.
        calendar.setTimeInMillis(unixTimestamp * 1000);
        return getDateLabel(context, (int) differenceInDays, calendar);
    }

    /**
     * The day difference arrives as an absolute value, so a date one day ahead gets the same label
     * as one day back. Anything two or more days apart is printed as two-digit day, month and year
     * joined by dots.
     */
    private static String getDateLabel(Context context, int differenceInDays, Calendar calendar) {
        String dateText;
        String[] timeQuestionStrings = context.getResources().getStringArray(R.array.time_question);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy");
        switch (differenceInDays) {
            case 0:
                dateText = timeQuestionStrings[0];
                break;
            case 1:
                dateText = timeQuestionStrings[1];
                break;
            default:
                dateText = dateFormat.format(calendar.getTime());
        }
        return dateText;
    }
}
