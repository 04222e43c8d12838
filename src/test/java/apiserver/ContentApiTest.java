/*
 * Calls the API server directly through ApiClient, without the app, to check paging, media, likes,
 * comments, feed, gifts, paid placement and purchases. Each test gets a fresh server from the seed
 * with two logged-in sessions, and `tearDown` stops it. The tests read balances and counts back
 * through other endpoints to see that each call changed, or left alone, the stored data.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ContentApiTest {

    private ApiClient api;
    private String ivan, olga;

    @Before
    public void setUp() throws Exception {
        api = new ApiClient();
        // One user logs in by email and the other by username, so both forms are accepted.
        ivan = api.login("ivan@example.ru", "ivan123");
        olga = api.login("olga", "olga123");
    }

    @After
    public void tearDown() {
        api.server.stop();
    }

    private static String status(JsonObject answer) {
        return answer.get("status").getAsString();
    }

    /** Olga's answer to a new question of Ivan's; gives the answer's id. */
    private String answered(String text) throws Exception {
        // "-v" is sent unsigned. The new question must come first in the inbox for the next line
        // to pick it.
        api.post("/question/ask", ivan, "username", "olga", "question", text, "anonymously", "false", "-v", "1.2");
        String id = api.post("/questions/inbox", olga, "offset", "0").getAsJsonArray("questions").get(0).getAsJsonObject()
                .get("id").getAsString();
        // An empty unsigned media field means an answer with no media.
        assertEquals("ok", status(api.post("/question/answer", olga, "question", id, "answer", "Ответ", "-media", "")));
        return id;
    }

    @Test
    public void inboxPagesByTheLastQuestionsTime() throws Exception {
        for (int i = 0; i < 25; i++) {
            api.post("/question/ask", olga, "username", "ivan", "question", "Вопрос " + i, "anonymously", "true", "-v", "1.2");
        }
        JsonObject first = api.post("/questions/inbox", ivan, "offset", "0");
        JsonArray page = first.getAsJsonArray("questions");
        // 25 new questions plus one more from the seed give 26 in the inbox count.
        assertEquals(26, first.get("inbox_questions").getAsInt());
        // A page holds 20 questions, leaving 26 - 20 = 6 for the next page.
        assertEquals(20, page.size());
        // Questions asked anonymously carry no "from".
        assertTrue(!page.get(0).getAsJsonObject().has("from"));
        // The offset is the time of the page's last question, not an index, and the next page
        // starts strictly older than it.
        String last = page.get(19).getAsJsonObject().get("time").getAsString();
        JsonArray next = api.post("/questions/inbox", ivan, "offset", last).getAsJsonArray("questions");
        assertEquals(6, next.size());
        assertTrue(next.get(0).getAsJsonObject().get("time").getAsLong() < Long.parseLong(last));
    }

    @Test
    public void answerWithMediaShowsOnTheProfileAndLikesToggle() throws Exception {
        // A few bytes starting with the JPEG marker; the server must serve them back unchanged at
        // the big image URL.
        byte[] image = {(byte) 0xff, (byte) 0xd8, 1, 2, 3};
        String mediaId = api.upload("/media/attach", olga, "media", image).get("media_id").getAsString();
        api.post("/question/ask", ivan, "username", "olga", "question", "Фото?", "anonymously", "false", "-v", "1.2");
        String id = api.post("/questions/inbox", olga, "offset", "0").getAsJsonArray("questions").get(0).getAsJsonObject()
                .get("id").getAsString();
        api.post("/question/answer", olga, "question", id, "answer", "[pic]", "-media", mediaId);
        JsonObject answer = api.post("/responses/load", ivan, "username", "olga", "offset", "0", "-support_media", "true")
                .getAsJsonArray("responses").get(0).getAsJsonObject();
        assertEquals(id, answer.get("id").getAsString());
        assertArrayEquals(image, api.get(answer.getAsJsonObject("media").get("image_big").getAsString()));

        // Liking toggles: the first call gives liked 1 and count 1, and the second gives 0 and 0.
        JsonObject like = api.post("/question/like", ivan, "question", id);
        assertEquals(1, like.get("liked").getAsInt());
        assertEquals(1, like.get("count").getAsInt());
        like = api.post("/question/like", ivan, "question", id);
        assertEquals(0, like.get("liked").getAsInt());
        assertEquals(0, like.get("count").getAsInt());
        JsonObject notifications = api.post("/notifications", olga, "offset", "0");
        // The like notification stays after the unlike. The unread count in `/me` is 0 once the
        // list has been fetched.
        assertEquals("like", notifications.getAsJsonArray("notifications").get(0).getAsJsonObject().get("type").getAsString());
        assertEquals(0, api.post("/me", olga).get("notifications").getAsInt());
    }

    @Test
    public void commentIsRefusedWhenTheAnswererTurnedCommentsOff() throws Exception {
        String id = answered("Можно комментировать?");
        JsonObject posted = api.post("/comment/post", ivan, "question", id, "-comment", "Да", "-anonymously", "false");
        assertEquals(1, posted.get("comments").getAsInt());
        // Comments are switched off with an unsigned "0".
        api.post("/settings/set", olga, "-allow_comments", "0");
        JsonObject refused = api.post("/comment/post", ivan, "question", id, "-comment", "Ещё", "-anonymously", "false");
        assertEquals("error", status(refused));
        // The refused comment was not stored, so only the first one is listed.
        assertEquals(1, api.post("/question/comments", ivan, "question", id).getAsJsonArray("comments").size());
    }

    @Test
    public void friendsFeedShowsTheAnswersOfFollowedPeople() throws Exception {
        // The feed of the asker shows the answerer's reply, which relies on the seed making the
        // one follow the other.
        answered("Что нового?");
        JsonObject item = api.post("/feed", ivan, "offset", "0").getAsJsonArray("feed").get(0).getAsJsonObject();
        assertEquals("question", item.get("type").getAsString());
        assertEquals("Что нового?", item.getAsJsonObject("question").get("question").getAsString());
    }

    @Test
    public void giftIsRefusedOnAShortBalanceAndPaidOtherwise() throws Exception {
        String sergey = api.login("sergey", "sergey123");
        JsonObject refused = api.post("/gifts/send", sergey, "username", "olga", "gift", "2", "-privacy", "0", "-message", "");
        // A balance of 3 is too short for gift 2, and the refusal leaves it at 3.
        assertEquals("error", status(refused));
        assertEquals(3, api.post("/me", sergey).get("balance").getAsInt());
        // Privacy 2 hides the sender: another user viewing the gifts sees the message but no
        // "from".
        JsonObject sent = api.post("/gifts/send", ivan, "username", "olga", "gift", "2", "-privacy", "2", "-message", "Привет");
        assertEquals(90, sent.get("balance").getAsInt());
        JsonObject gift = api.post("/user/gifts", sergey, "username", "olga", "offset", "0").getAsJsonArray("gifts")
                .get(0).getAsJsonObject();
        assertEquals("Привет", gift.get("message").getAsString());
        assertTrue(!gift.has("from"));
    }

    @Test
    public void placementIsPaidFromTheBalance() throws Exception {
        JsonObject placed = api.post("/sms_live/place", ivan);
        assertEquals(90, placed.get("balance").getAsInt());
        // "-v" and "-limit" are sent unsigned.
        JsonObject live = api.post("/sms_live", olga, "-v", "1.2", "-limit", "9");
        assertEquals("ivan", live.getAsJsonArray("sms_live").get(0).getAsJsonObject().get("username").getAsString());
        // The dima account is refused placement.
        assertEquals("error", status(api.post("/sms_live/place", api.login("dima", "dima123"))));
    }

    @Test
    public void everyPurchaseIsRefusedAsABadSignatureAndNothingCredited() throws Exception {
        String purchase = "{\"orderId\":\"GPA.1\",\"productId\":\"votes_30\",\"developerPayload\":\"olga\",\"purchaseState\":0}";
        // A purchase with the signature "x" answers with code 400, and the balance stays at 50.
        assertEquals(400, api.post("/android/in_app_purchase", olga, "purchase", purchase, "-purchase_sig", "x")
                .get("code").getAsInt());
        assertEquals(50, api.post("/me", olga).get("balance").getAsInt());
    }
}
