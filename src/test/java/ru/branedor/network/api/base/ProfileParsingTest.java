/*
 * Parses profile answer JSON with the Gson from BaseRestClient.createGson into a UserResponse and
 * checks the UserFull it yields. The first test feeds a full profile and checks each field after
 * mapping. String flags and 0/1 numbers become booleans, the gender letter becomes a Sex, counts
 * nested inside objects become plain counts, and the username gets a leading @ as the author name.
 * The second test feeds the odd shapes a profile can arrive in: a city sent as an empty array, an
 * empty gender, and only the small photo.
 */
package ru.branedor.network.api.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.branedor.domain.data.Sex;
import ru.branedor.domain.data.SocialNetworkType;
import ru.branedor.domain.data.UserFull;
import ru.branedor.network.api.profile.response.UserResponse;

/** The profile answer (/me, /user/info) becomes the profile the screens show. */
@RunWith(RobolectricTestRunner.class)
public class ProfileParsingTest {

    @Test
    public void profileAnswerBecomesUserFull() {
        // The user sits nested under profile while inbox_questions stays at the top level, so both
        // the response and its user are read. is_following arrives as a string and verified as a
        // number, so both must be read as booleans.
        UserResponse response = BaseRestClient.createGson().fromJson("{\"status\":\"ok\",\"balance\":30,"
                + "\"inbox_questions\":4,\"notifications\":2,\"profile\":{\"username\":\"masha\","
                + "\"fullname\":\"\",\"photo_big\":\"http://localhost/p.jpg\",\"age\":25,\"gender\":\"w\","
                + "\"city\":{\"id\":\"1\",\"name\":\"Москва\",\"region\":\"Москва\",\"country\":\"Россия\"},"
                + "\"is_following\":\"true\",\"responses\":{\"count\":3,\"items\":[]},\"status\":\"Привет\","
                + "\"private_level\":1,\"type\":5,\"verified\":1,\"birthday\":\"1999-05-17\","
                + "\"interests\":[{\"id\":\"7\",\"name\":\"Музыка\",\"on_moderation\":0}],"
                + "\"social_networks\":[{\"type\":\"vk\",\"link\":\"http://localhost/vk/1\",\"username\":\"masha\",\"visible\":0}],"
                + "\"following\":{\"count\":2},\"followers\":{\"count\":5}}}", UserResponse.class);

        UserFull user = response.getUser();
        assertEquals(4, response.getInboxQuestionsCount());
        assertEquals("masha", user.getUsername());
        // With fullname empty, the author name is the username with an @ in front.
        assertEquals("@masha", user.getAuthorName());
        assertEquals(Sex.FEMALE, user.getSex());
        assertEquals("http://localhost/p.jpg", user.getPhotoBig());
        assertEquals("Москва", user.getCity().getName());
        assertTrue(user.isFollowing());
        // The count comes from responses.count, not from the length of the empty items list.
        assertEquals(3, user.getAnswersCount());
        assertEquals("Привет", user.getStatus());
        assertTrue(user.isVerified());
        assertTrue(user.hasAge());
        assertEquals(5, user.getFollowersUsersCount());
        assertEquals(2, user.getFollowingUsersCount());
        assertEquals("Музыка", user.getInterests().get(0).getName());
        // on_moderation 0 reads as false, and so does visible 0 on the social network below.
        assertFalse(user.getInterests().get(0).isOnModeration());
        assertEquals(SocialNetworkType.VK, user.getSocialNetworks().get(0).getType());
        assertFalse(user.getSocialNetworks().get(0).isVisible());
    }

    @Test
    public void cityGivenAsArrayMeansNoneAndPhotoStandsForMissingBigPhoto() {
        UserResponse response = BaseRestClient.createGson().fromJson(
                "{\"status\":\"ok\",\"profile\":{\"username\":\"petya\",\"gender\":\"\",\"city\":[],\"photo\":\"http://localhost/s.jpg\"}}", UserResponse.class);
        // An empty array in place of the city object is read as no city instead of failing the
        // parse.
        assertNull(response.getUser().getCity());
        // With no photo_big in the body, the big photo falls back to the value of photo.
        assertEquals("http://localhost/s.jpg", response.getUser().getPhotoBig());
        // An empty gender string maps to Sex.UNKNOWN.
        assertEquals(Sex.UNKNOWN, response.getUser().getSex());
    }
}
