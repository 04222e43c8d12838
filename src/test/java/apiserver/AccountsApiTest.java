/*
 * Each test drives an ApiClient against its own server, built in setUp and stopped in tearDown, so
 * sign-ups and follows in one test never reach another. Failures are checked through the numeric
 * code of an error answer, and the tests expect accounts such as ivan, anna, sergey and olga to
 * exist.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountsApiTest {

    private ApiClient api;

    @Before
    public void setUp() throws Exception {
        api = new ApiClient();
    }

    @After
    public void tearDown() {
        api.server.stop();
    }

    /**
     * Asserts the answer is an error before reading its code, so it must only wrap calls expected
     * to fail.
     */
    private static int code(JsonObject answer) {
        assertEquals("error", answer.get("status").getAsString());
        return answer.get("code").getAsInt();
    }

    @Test
    public void refusesAWrongSignatureAndAMissingOrUnknownSession() throws Exception {
        // postRaw returns the body as text, so code 100 is searched for rather than read as JSON.
        String wrongSig = api.postRaw("/auth/login", null, "0000", "email", "ivan@example.ru", "pass", "x");
        assertTrue(wrongSig.contains("\"code\":100"));
        // No session and an unknown one both give 101.
        assertEquals(101, code(api.post("/me", null)));
        assertEquals(101, code(api.post("/me", "unknown")));
        String session = api.login("ivan@example.ru", "ivan123");
        assertEquals("ivan", api.post("/me", session, "-v", "1.2").getAsJsonObject("profile").get("username").getAsString());
        api.post("/auth/logout", session);
        // The same session that worked before logout now gives 101.
        assertEquals(101, code(api.post("/me", session)));
    }

    @Test
    public void signUpRefusesATakenLoginOrEmailAndLogsTheNewUserIn() throws Exception {
        // The stored login is ivan, so the check is expected to ignore case.
        assertEquals(205, code(api.post("/signup/check_username", null, "username", "Ivan")));
        // A taken email gives 211 even with a free login.
        assertEquals(211, code(api.post("/signup", null, "username", "petya", "email", "ivan@example.ru", "pass", "secret1")));
        JsonObject signUp = api.post("/signup", null, "username", "petya", "email", "petya@example.ru", "pass", "secret1",
                "-fullname", "Пётр", "-gender", "m", "-v", "1.2");
        assertEquals("ok", signUp.get("status").getAsString());
        // Right after sign-up the new login counts as taken.
        assertEquals(205, code(api.post("/signup/check_username", null, "username", "petya")));
        assertTrue(api.login("petya@example.ru", "secret1").length() > 0);
    }

    @Test
    public void logInRefusesAWrongPassword() throws Exception {
        // The password goes through ApiClient.hash with MD5 before sending, and a wrong one gives
        // 103.
        JsonObject answer = api.post("/auth/login", null, "email", "ivan@example.ru", "pass", ApiClient.hash("MD5", "wrong"));
        assertEquals(103, code(answer));
    }

    @Test
    public void peopleFilterMatchesSexCityAgeAndInterests() throws Exception {
        JsonObject women = api.post("/users/find", null, "gender", "w", "country", "", "city", "1", "offset", "0",
                "-age_from", "7", "-age_to", "70", "-limit", "50");
        // hits counts every match: for gender "w" in city 1 aged 7 to 70 that is anna alone.
        assertEquals(1, women.get("hits").getAsInt());
        assertEquals("anna", women.getAsJsonArray("users").get(0).getAsJsonObject().get("username").getAsString());
        JsonObject football = api.post("/users/find", null, "gender", "m", "country", "", "city", "", "offset", "0",
                "-age_from", "35", "-age_to", "45", "-limit", "50", "-interests", "футбол");
        // The interest filter narrows gender "m" aged 35 to 45 to sergey alone.
        JsonArray users = football.getAsJsonArray("users");
        assertEquals(1, users.size());
        assertEquals("sergey", users.get(0).getAsJsonObject().get("username").getAsString());
        JsonObject secondPage = api.post("/users/find", null, "gender", "x", "country", "", "city", "", "offset", "4",
                "-age_from", "7", "-age_to", "70", "-limit", "2");
        // Five people match gender "x"; with offset 4 and limit 2 the page holds only the fifth,
        // while hits still reports all 5.
        assertEquals(5, secondPage.get("hits").getAsInt());
        assertEquals(1, secondPage.getAsJsonArray("users").size());
    }

    @Test
    public void followingChangesTheCountsOfBothSides() throws Exception {
        String session = api.login("sergey@example.ru", "sergey123");
        assertEquals("ok", api.post("/user/follow", session, "username", "olga").get("status").getAsString());
        // A second follow of the same user gives 304.
        assertEquals(304, code(api.post("/user/follow", session, "username", "olga")));
        JsonObject olga = api.post("/user/info", session, "username", "olga").getAsJsonObject("profile");
        // olga had 2 followers before, which the count of 2 after unfollowing confirms.
        assertEquals(3, olga.getAsJsonObject("followers").get("count").getAsInt());
        assertTrue(olga.get("is_following").getAsBoolean());
        assertEquals(1, api.post("/user/following", session, "username", "sergey", "offset", "0").get("following_count").getAsInt());
        api.post("/user/unfollow", session, "username", "olga");
        assertEquals(2, api.post("/user/followers", session, "username", "olga", "offset", "0").get("followers_count").getAsInt());
        // Unfollowing someone no longer followed gives 305.
        assertEquals(305, code(api.post("/user/unfollow", session, "username", "olga")));
    }
}
