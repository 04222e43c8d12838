/*
 * Stand-in backend (API server replacement): its in-memory store, filled from the seed file, and
 * the JSON shapes of the app's wire objects (UserObj, UserFullObj, QuestionObj, GiftObj, ...).
 */
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import static apiserver.ApiServer.obj;

class Store {

    static class City {
        String id, name, region, country;
    }

    static class Interest {
        String id, name;
    }

    static class GiftType {
        String id, image;
        int price;
        long time;
    }

    /** A social network account known to the server; linked = the username it signs in, or null. */
    static class SocialAccount {
        String network, id, token, secret, email, screen_name, fullname, gender, link, city, photo, linked;
        List<String> friends = new ArrayList<>();
        boolean visible = true;
    }

    static class User {
        String username, fullname, email, pass, gender = "x", birthday = "", city, photo = "", cover = "", status = "";
        boolean hideAge, allowComments = true, allowIndexing = true, needChangePassword;
        int balance, privateLevel;
        List<String> interests = new ArrayList<>();
        Set<String> following = new LinkedHashSet<>();
        Set<String> gcm = new LinkedHashSet<>();
        List<String> complaints = new ArrayList<>();
    }

    static class Question {
        String id, from, to, text, answer, media;
        long time, answerTime;
        boolean anonymous, deleted;
        Set<String> likes = new LinkedHashSet<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        String id, from, text;
        long time;
    }

    static class Gift {
        String id, type, from, to, message;
        int privacy;
        long time;
    }

    /** Something that happened: an activity of actor (owner null) or a notification to owner. */
    static class Event {
        String id, type, actor, owner, question, gift, text, image;
        long time;
        boolean unread = true;
    }

    final String base;
    final Map<String, City> cities = new LinkedHashMap<>();
    final Map<String, Interest> interests = new LinkedHashMap<>();
    final Map<String, GiftType> giftTypes = new LinkedHashMap<>();
    final List<SocialAccount> socialAccounts = new ArrayList<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, Question> questions = new LinkedHashMap<>();
    final List<Gift> gifts = new ArrayList<>();
    final List<Event> events = new ArrayList<>();
    final List<String> popular = new ArrayList<>();
    final JsonObject popularMethods;
    final int popularPrice;
    private final Map<String, byte[]> media = new HashMap<>();
    private long lastTime;
    private int lastId;

    Store(String seedJson, String base) throws IOException {
        this.base = base;
        JsonObject seed = JsonParser.parseString(seedJson).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            City city = ApiServer.GSON.fromJson(e, City.class);
            cities.put(city.id, city);
        }
        for (JsonElement e : seed.getAsJsonArray("interests")) {
            Interest interest = ApiServer.GSON.fromJson(e, Interest.class);
            interests.put(interest.id, interest);
        }
        long start = System.currentTimeMillis() / 1000;
        for (JsonElement e : seed.getAsJsonArray("gifts")) {
            JsonObject o = e.getAsJsonObject();
            GiftType gift = new GiftType();
            gift.id = o.get("id").getAsString();
            gift.price = o.get("price").getAsInt();
            gift.time = start - giftTypes.size();
            gift.image = putMedia(image(Color.decode(o.get("color").getAsString())));
            giftTypes.put(gift.id, gift);
        }
        for (JsonElement e : seed.getAsJsonArray("social_accounts")) {
            socialAccounts.add(ApiServer.GSON.fromJson(e, SocialAccount.class));
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User user = ApiServer.GSON.fromJson(e, User.class);
            users.put(user.username, user);
        }
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            JsonObject o = e.getAsJsonObject();
            Question q = newQuestion(o.get("from").getAsString(), o.get("to").getAsString(), o.get("question").getAsString(),
                    o.get("anonymous").getAsBoolean());
            q.time = start - o.get("ago").getAsLong();
            if (o.has("answer")) {
                q.answer = o.get("answer").getAsString();
                q.answerTime = q.time + 60;
                event("question", q.to, null).question = q.id;
                events.get(events.size() - 1).time = q.answerTime;
            }
        }
        for (JsonElement e : seed.getAsJsonArray("popular")) {
            popular.add(e.getAsString());
        }
        JsonObject pay = seed.getAsJsonObject("pay");
        popularPrice = pay.get("popular_price").getAsInt();
        popularMethods = pay.getAsJsonObject("methods");
    }

    /** Now in unix seconds, strictly after every earlier call, so times order events and page lists. */
    long tick() {
        lastTime = Math.max(System.currentTimeMillis() / 1000, lastTime + 1);
        return lastTime;
    }

    String newId() {
        return String.valueOf(++lastId);
    }

    static String md5(String text) {
        try {
            return ApiServer.hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    User sessionUser(String token) {
        String username = sessions.get(token);
        return username == null ? null : users.get(username);
    }

    String newSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.username);
        return token;
    }

    User user(String username) {
        User user = username == null ? null : users.get(username);
        if (user == null) {
            throw new ApiServer.ApiError(301, "Пользователь не найден");
        }
        return user;
    }

    Question question(String id) {
        Question q = id == null ? null : questions.get(id);
        if (q == null) {
            throw new ApiServer.ApiError(401, "Вопрос не найден");
        }
        if (q.deleted) {
            throw new ApiServer.ApiError(403, "Вопрос удалён");
        }
        return q;
    }

    Question newQuestion(String from, String to, String text, boolean anonymous) {
        Question q = new Question();
        q.id = newId();
        q.from = from;
        q.to = to;
        q.text = text;
        q.anonymous = anonymous;
        q.time = tick();
        questions.put(q.id, q);
        return q;
    }

    Event event(String type, String actor, String owner) {
        Event event = new Event();
        event.id = newId();
        event.type = type;
        event.actor = actor;
        event.owner = owner;
        event.time = tick();
        events.add(event);
        return event;
    }

    byte[] media(String id) {
        return media.get(id);
    }

    /** Keeps an uploaded image and gives back the URL the server serves it at. */
    String putMedia(byte[] bytes) {
        String id = UUID.randomUUID().toString().replace("-", "");
        media.put(id, bytes);
        return base + "/media/" + id;
    }

    private static byte[] image(Color color) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillOval(4, 4, 56, 56);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    int age(User user) {
        if (user.hideAge || user.birthday == null || user.birthday.isEmpty()) {
            return 0;
        }
        try {
            return Period.between(LocalDate.parse(user.birthday), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    List<Question> answers(String username) {
        List<Question> list = new ArrayList<>();
        for (Question q : questions.values()) {
            if (!q.deleted && q.answer != null && q.to.equals(username)) {
                list.add(q);
            }
        }
        list.sort((a, b) -> Long.compare(b.answerTime, a.answerTime));
        return list;
    }

    int inboxCount(User user) {
        int count = 0;
        for (Question q : questions.values()) {
            count += !q.deleted && q.answer == null && q.to.equals(user.username) ? 1 : 0;
        }
        return count;
    }

    int unreadNotifications(User user) {
        int count = 0;
        for (Event e : events) {
            count += user.username.equals(e.owner) && e.unread ? 1 : 0;
        }
        return count;
    }

    List<User> followers(String username) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.following.contains(username)) {
                list.add(u);
            }
        }
        return list;
    }

    /** The gifts of a user that the viewer may see, newest first. */
    List<Gift> giftsOf(String username, User viewer) {
        List<Gift> list = new ArrayList<>();
        for (Gift gift : gifts) {
            if (gift.to.equals(username) && (gift.privacy != 1 || viewer != null && viewer.username.equals(username))) {
                list.add(0, gift);
            }
        }
        return list;
    }

    // JSON shapes of the wire objects

    Map<String, Object> userObj(User user, User viewer) {
        City city = user.city == null ? null : cities.get(user.city);
        // A user without a photo has no photo keys: the app loads an empty path as an error.
        String photo = user.photo.isEmpty() ? null : user.photo;
        return obj("username", user.username, "fullname", user.fullname, "photo", photo,
                "photo_big", photo, "photo_main", photo, "age", age(user),
                "city", city == null ? null : cityObj(city),
                "is_following", viewer != null && viewer.following.contains(user.username),
                "responses", obj("count", answers(user.username).size(), "items", new ArrayList<>()),
                "gender", user.gender);
    }

    Map<String, Object> userFullObj(User user, User viewer) {
        Map<String, Object> full = userObj(user, viewer);
        List<Object> networks = new ArrayList<>();
        for (SocialAccount account : socialAccounts) {
            if (user.username.equals(account.linked)) {
                networks.add(obj("type", account.network, "link", account.link, "username", account.screen_name,
                        "visible", account.visible));
            }
        }
        List<Object> interestList = new ArrayList<>();
        for (String id : user.interests) {
            interestList.add(interestObj(interests.get(id)));
        }
        List<Gift> giftList = giftsOf(user.username, viewer);
        boolean self = viewer != null && viewer.username.equals(user.username);
        full.putAll(obj("status", user.status, "photo_cover", user.cover, "private_level", user.privateLevel,
                "online", false, "official", false, "verified", false, "reason", "", "type", 3,
                "social_networks", networks, "email", self ? user.email : null, "birthday", user.birthday,
                "interests", interestList, "following", obj("count", user.following.size()),
                "followers", obj("count", followers(user.username).size()),
                "gifts", obj("count", giftList.size(), "gifts", giftObjs(giftList.subList(0, Math.min(3, giftList.size())), viewer))));
        return full;
    }

    static Map<String, Object> cityObj(City city) {
        return obj("id", city.id, "name", city.name, "region", city.region, "country", city.country);
    }

    static Map<String, Object> interestObj(Interest interest) {
        return obj("id", interest.id, "name", interest.name, "on_moderation", false);
    }

    Map<String, Object> questionObj(Question q, User viewer) {
        User to = users.get(q.to);
        boolean mine = viewer != null && viewer.username.equals(q.to);
        List<Object> comments = new ArrayList<>();
        for (Comment c : q.comments) {
            comments.add(commentObj(q, c, viewer));
        }
        List<Object> likers = new ArrayList<>();
        for (String username : q.likes) {
            likers.add(userObj(users.get(username), viewer));
        }
        return obj("id", q.id, "question", q.text, "answer", q.answer, "time", q.answer == null ? q.time : q.answerTime,
                "qotd", false, "removable", mine, "sponsored", false, "comments_allowed", to.allowComments,
                "from", q.anonymous || q.from == null ? null : userObj(users.get(q.from), viewer),
                "to", userObj(to, viewer),
                "media", q.media == null ? null : obj("id", q.media, "image", base + "/media/" + q.media,
                        "image_big", base + "/media/" + q.media),
                "comments", obj("count", comments.size(), "items", comments),
                "likes", obj("count", q.likes.size(), "liked", viewer != null && q.likes.contains(viewer.username),
                        "items", likers));
    }

    Map<String, Object> commentObj(Question q, Comment c, User viewer) {
        boolean removable = viewer != null && (viewer.username.equals(q.to) || viewer.username.equals(c.from));
        return obj("id", c.id, "comment", c.text, "time", c.time,
                "from", c.from == null ? null : userObj(users.get(c.from), viewer), "removable", removable);
    }

    Map<String, Object> giftObj(Gift gift, User viewer) {
        GiftType type = giftTypes.get(gift.type);
        return obj("id", gift.id, "price", type.price, "time", gift.time,
                "from", gift.privacy == 2 || gift.from == null ? null : userObj(users.get(gift.from), viewer),
                "message", gift.message, "image_small", type.image, "image", type.image);
    }

    List<Object> giftObjs(List<Gift> list, User viewer) {
        List<Object> objs = new ArrayList<>();
        for (Gift gift : list) {
            objs.add(giftObj(gift, viewer));
        }
        return objs;
    }

    /** A page of a list: from offset, at most limit items. */
    static <T> List<T> page(List<T> list, int offset, int limit) {
        return new ArrayList<>(list.subList(Math.min(Math.max(offset, 0), list.size()),
                Math.min(Math.max(offset, 0) + limit, list.size())));
    }
}
