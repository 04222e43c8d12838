/*
 * Checks FormatUtils and PluralUtils, using the application's resources, for the Russian word
 * forms after counts, the K shortening of large counts, and the today, yesterday or date wording.
 */
package ru.branedor.presentation.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.branedor.R;

/**
 * Counts and dates as the profile, people and question screens show them.
 */
@RunWith(RobolectricTestRunner.class)
public class CountAndDateFormatTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void russianPluralFormsFollowTheCount() {
        String[] ages = context.getResources().getStringArray(R.array.profile_ages);
        // The last digits choose the form. An ending of 1 gives the first form, except 11. An
        // ending of 2 to 4 gives the second. 11 and 25 give the third. 101 and 112 show that the
        // last two digits decide.
        assertEquals("год", FormatUtils.formatPluralCount(ages, 21));
        assertEquals("года", FormatUtils.formatPluralCount(ages, 34));
        assertEquals("лет", FormatUtils.formatPluralCount(ages, 11));
        assertEquals("лет", FormatUtils.formatPluralCount(ages, 25));
        assertEquals("год", PluralUtils.pluralize("год", "года", "лет", 101));
        assertEquals("лет", PluralUtils.pluralize("год", "года", "лет", 112));
    }

    @Test
    public void largeCountsAreShortenedToThousandsAndTheWordFollowsTheShortNumber() {
        Locale locale = Locale.getDefault();
        // The US locale makes the fraction in 1.5K use a dot. The default locale is restored
        // before the checks that don't depend on it.
        Locale.setDefault(Locale.US);
        String[] forms = {"ответ", "ответа", "ответов"};
        assertEquals("999", FormatUtils.formatCount(999));
        assertEquals("1K", FormatUtils.formatCount(1000));
        assertEquals("1.5K", FormatUtils.formatCount(1500));
        Locale.setDefault(locale);
        assertEquals("ответов", FormatUtils.formatPluralCount(forms, 1500));
        // The number and the word fill the pattern's two %s, and the bold markup does not appear
        // in the string form.
        assertEquals("22 ответа", FormatUtils.formatCountHtml(forms, 22, "<b>%s</b> %s").toString());
    }

    @Test
    public void datesReadTodayYesterdayOrTheDate() {
        // formatRelativeDate takes seconds, so the millisecond clock is divided by 1000 and
        // multiplied back for the expected Date. Older dates use dd.MM.yy in the default time
        // zone.
        long now = System.currentTimeMillis() / 1000;
        long threeDaysAgo = now - 3 * 24 * 3600;
        assertEquals("сегодня", FormatUtils.formatRelativeDate(context, now));
        assertEquals("вчера", FormatUtils.formatRelativeDate(context, now - 24 * 3600));
        assertEquals(new SimpleDateFormat("dd.MM.yy").format(new Date(threeDaysAgo * 1000)),
                FormatUtils.formatRelativeDate(context, threeDaysAgo));
    }
}
