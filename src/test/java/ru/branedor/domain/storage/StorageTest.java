/*
 * Saves a profile and a filter through the storage singletons and waits until both keys are
 * written. It then reads them back through new storage instances, so the values come from
 * persisted data rather than from a singleton's memory. It also checks the filter's age-range
 * helpers on the reloaded copy.
 */
package ru.branedor.domain.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;

import ru.branedor.domain.data.Filter;
import ru.branedor.domain.data.Interest;
import ru.branedor.domain.data.Sex;
import ru.branedor.domain.data.UserFull;

/** The signed-in profile and the people filter outlive a restart. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void profileAndFilterRoundTrip() {
        AnonymousStorage.getInstance().setAnonymous(false);
        UserFull user = new UserFull();
        user.setUsername("masha");
        user.setSex(Sex.FEMALE);
        user.setBirthday(new Date(631152000000L));
        ArrayList<Interest> interests = new ArrayList<>();
        interests.add(new Interest("Музыка", "7"));
        user.setInterests(interests);
        UserStorage.getInstance().setUser(user);

        Filter filter = new Filter();
        filter.setSex(Sex.MALE);
        filter.setAgeFrom(20);
        filter.setAgeTo(30);
        filter.addInterest(new Interest("Кино", "3"));
        FilterStorage.getInstance().setFilter(filter);
        // Writes may finish later, so the test blocks on both keys before reading anything back.
        ru.branedor.user.AuthHandlerTest.awaitStored("KEY_USER");
        ru.branedor.user.AuthHandlerTest.awaitStored("KEY_FILTER");

        // A new UserStorage rather than getInstance, so the user is read back from what was
        // stored.
        UserFull restored = new UserStorage().getUser();
        assertEquals("masha", restored.getUsername());
        assertEquals(Sex.FEMALE, restored.getSex());
        // The birthday must survive as the exact same millisecond value.
        assertEquals(631152000000L, restored.getBirthday().getTime());
        assertEquals("Музыка", restored.getInterests().get(0).getName());

        Filter restoredFilter = new FilterStorage().getFilter();
        assertEquals(Sex.MALE, restoredFilter.getSex());
        assertEquals(20, restoredFilter.getAgeFrom());
        assertEquals(30, restoredFilter.getAgeTo());
        assertEquals("3", restoredFilter.getInterests().get(0).getId());
        // 20 to 30 is not the maximum range. resetAgeRange widens it, after which isMaxRange
        // holds.
        assertFalse(restoredFilter.isMaxRange());
        restoredFilter.resetAgeRange();
        assertTrue(restoredFilter.isMaxRange());
    }
}
