/*
 * Stand-in backend (API server replacement), its content calls: questions, answers, comments, likes, the
 * feed and the notifications, gifts and money.
 */
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;
import apiserver.Store.Comment;
import apiserver.Store.Event;
import apiserver.Store.Gift;
import apiserver.Store.Question;
import apiserver.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static apiserver.ApiServer.Session.OPTIONAL;
import static apiserver.ApiServer.Session.REQUIRED;
import static apiserver.ApiServer.obj;

class Content {

    private static final int PAGE = 20;

    static void register(ApiServer server) {
        Store s = server.store;
        server.route("/question/ask", "username question anonymously", REQUIRED, r -> {
            User to = s.user(r.get("username"));
            if (r.get("question", "").trim().isEmpty()) {
                throw new ApiError(105, "Введите вопрос");
            }
            s.newQuestion(r.user.username, to.username, r.get("question").trim(), "true".equals(r.get("anonymously")));
            return obj();
        });
        server.route("/questions/inbox", "offset", REQUIRED, r -> {
            long offset = r.getInt("offset", 0);
            List<Object> page = new ArrayList<>();
            List<Question> inbox = new ArrayList<>();
            int passed = 0;
            for (Question q : s.questions.values()) {
                if (!q.deleted && q.to.equals(r.user.username)) {
                    if (q.answer != null) {
                        passed++;
                    } else if (offset == 0 || q.time < offset) {
                        inbox.add(q);
                    }
                }
            }
            inbox.sort((a, b) -> Long.compare(b.time, a.time));
            for (Question q : Store.page(inbox, 0, PAGE)) {
                page.add(s.questionObj(q, r.user));
            }
            return obj("questions", page, "inbox_questions", s.inboxCount(r.user), "questions_passed", passed);
        });
        server.route("/question/delete", "question", REQUIRED, r -> {
            Question q = own(s, r);
            q.deleted = true;
            return obj("inbox_questions", s.inboxCount(r.user), "question", q.id);
        });
        server.route("/media/attach", "", REQUIRED, r -> {
            byte[] image = r.files.get("media");
            if (image == null || image.length == 0) {
                throw new ApiError(105, "Нет изображения");
            }
            String url = s.putMedia(image);
            return obj("media_id", url.substring(url.lastIndexOf('/') + 1), "image", url);
        });
        server.route("/question/answer", "question answer", REQUIRED, r -> {
            Question q = own(s, r);
            if (q.answer != null) {
                throw new ApiError(404, "На вопрос уже есть ответ");
            }
            String media = r.get("media", "");
            if (!media.isEmpty() && s.media(media) == null) {
                throw new ApiError(105, "Изображение не найдено");
            }
            if (r.get("answer", "").trim().isEmpty() && media.isEmpty()) {
                throw new ApiError(105, "Введите ответ");
            }
            q.answer = r.get("answer", "").trim().isEmpty() ? "[pic]" : r.get("answer").trim();
            q.media = media.isEmpty() ? null : media;
            q.answerTime = s.tick();
            s.event("question", r.user.username, null).question = q.id;
            return obj();
        });
        server.route("/response/info", "response", OPTIONAL, r -> obj("response", s.questionObj(answer(s, r.get("response")), r.user)));
        server.route("/responses/load", "username offset", OPTIONAL, r ->
                answers(s, s.answers(s.user(r.get("username")).username), r.getInt("offset", 0), r.user));
        server.route("/my_responses", "offset", REQUIRED, r ->
                answers(s, s.answers(r.user.username), r.getInt("offset", 0), r.user));
        server.route("/response/remove", "response", REQUIRED, r -> {
            Question q = answer(s, r.get("response"));
            if (!q.to.equals(r.user.username)) {
                throw new ApiError(401, "Ответ не найден");
            }
            q.deleted = true;
            return obj("responses_count", s.answers(r.user.username).size(), "inbox_count", String.valueOf(s.inboxCount(r.user)));
        });
        server.route("/question/like", "question", REQUIRED, r -> {
            Question q = answer(s, r.get("question"));
            boolean liked = !q.likes.remove(r.user.username);
            if (liked) {
                q.likes.add(r.user.username);
                if (!q.to.equals(r.user.username)) {
                    s.event("like", r.user.username, q.to).question = q.id;
                }
            }
            return obj("liked", liked ? 1 : 0, "count", q.likes.size());
        });
        server.route("/question/comments", "question", REQUIRED, r -> {
            Question q = answer(s, r.get("question"));
            List<Object> comments = new ArrayList<>();
            for (Comment c : q.comments) {
                comments.add(s.commentObj(q, c, r.user));
            }
            return obj("comments", comments);
        });
        server.route("/comment/post", "question", REQUIRED, r -> {
            Question q = answer(s, r.get("question"));
            if (!s.users.get(q.to).allowComments && !q.to.equals(r.user.username)) {
                throw new ApiError(0, "Пользователь запретил комментарии");
            }
            if (r.get("comment", "").trim().isEmpty()) {
                throw new ApiError(105, "Введите комментарий");
            }
            Comment c = new Comment();
            c.id = s.newId();
            // The answer's addressee is known to every reader, so her comments keep her name.
            c.from = "true".equals(r.get("anonymously")) && !q.to.equals(r.user.username) ? null : r.user.username;
            c.text = r.get("comment").trim();
            c.time = s.tick();
            q.comments.add(c);
            if (!q.to.equals(r.user.username)) {
                s.event("comment", c.from, q.to).question = q.id;
            }
            return obj("comment", s.commentObj(q, c, r.user), "comments", q.comments.size(), "comment_id", c.id);
        });
        server.route("/comment/delete", "comment", REQUIRED, r -> {
            for (Question q : s.questions.values()) {
                for (Comment c : q.comments) {
                    if (c.id.equals(r.get("comment"))) {
                        if (!r.user.username.equals(q.to) && !r.user.username.equals(c.from)) {
                            throw new ApiError(0, "Этот комментарий нельзя удалить");
                        }
                        q.comments.remove(c);
                        return obj();
                    }
                }
            }
            throw new ApiError(0, "Комментарий не найден");
        });

        server.route("/feed", "offset", REQUIRED, r -> {
            long offset = r.getInt("offset", 0);
            List<Event> events = newestFirst(s, r.user, false);
            events.removeIf(e -> e.question != null && s.questions.get(e.question).deleted);
            List<Event> page = pageBelow(events, offset);
            List<Object> items = new ArrayList<>();
            for (Event e : page) {
                User actor = s.users.get(e.actor);
                Map<String, Object> item = obj("type", e.type, "user", s.userObj(actor, r.user), "time", e.time);
                if (e.type.equals("question")) {
                    item.put("question", s.questionObj(s.questions.get(e.question), r.user));
                } else if (e.type.equals("gift")) {
                    item.put("gift", s.giftObj(gift(s, e.gift), r.user));
                } else if (e.type.equals("status")) {
                    item.put("status", obj("text", e.text));
                } else {
                    item.put("avatar", obj("image_url", e.image, "image_big_url", e.image));
                }
                items.add(item);
            }
            return obj("feed", items, "new_offset", page.isEmpty() ? offset : page.get(page.size() - 1).time);
        });
        server.route("/notifications", "offset", REQUIRED, r -> {
            long offset = r.getInt("offset", 0);
            List<Event> page = pageBelow(newestFirst(s, r.user, true), offset);
            List<Object> items = new ArrayList<>();
            for (Event e : page) {
                Map<String, Object> item = obj("id", e.id, "type", e.type,
                        "user", e.actor == null ? null : s.userObj(s.users.get(e.actor), r.user), "time", e.time,
                        "unread", e.unread);
                if (e.question != null) {
                    item.put("response", s.questionObj(s.questions.get(e.question), r.user));
                } else if (e.gift != null) {
                    item.put("gift", s.giftObj(gift(s, e.gift), r.user));
                }
                // Shown once: a notification the user has been given counts as read from then on.
                e.unread = false;
                items.add(item);
            }
            // The count left unread after this page, as /me gives it from now on: the badge clears once they are seen.
            return obj("notifications_count", s.unreadNotifications(r.user), "notifications", items,
                    "new_offset", page.isEmpty() ? offset : page.get(page.size() - 1).time);
        });

        server.route("/gifts", "", REQUIRED, r -> {
            List<Object> catalogue = new ArrayList<>();
            for (Store.GiftType type : s.giftTypes.values()) {
                catalogue.add(obj("id", type.id, "price", type.price, "time", type.time,
                        "image_small", type.image, "image", type.image));
            }
            return obj("responses_count", catalogue.size(), "gifts", catalogue, "balance", r.user.balance);
        });
        server.route("/gifts/send", "username gift", REQUIRED, r -> {
            User to = s.user(r.get("username"));
            Store.GiftType type = s.giftTypes.get(r.get("gift"));
            if (type == null) {
                throw new ApiError(0, "Подарок не найден");
            }
            if (r.user.balance < type.price) {
                throw new ApiError(0, "Недостаточно голосов на балансе");
            }
            r.user.balance -= type.price;
            Gift gift = new Gift();
            gift.id = s.newId();
            gift.type = type.id;
            gift.from = r.user.username;
            gift.to = to.username;
            gift.message = r.get("message", "");
            gift.privacy = r.getInt("privacy", 0);
            gift.time = s.tick();
            s.gifts.add(gift);
            s.event("gift", gift.privacy == 2 ? null : gift.from, to.username).gift = gift.id;
            if (gift.privacy != 1) {
                s.event("gift", to.username, null).gift = gift.id;
            }
            return obj("balance", r.user.balance);
        });
        server.route("/user/gifts", "username offset", REQUIRED, r -> {
            List<Gift> list = s.giftsOf(s.user(r.get("username")).username, r.user);
            return obj("count", list.size(), "gifts", s.giftObjs(Store.page(list, r.getInt("offset", 0), PAGE), r.user));
        });
        server.route("/sms_live", "", OPTIONAL, r -> {
            Map<String, Object> answer = obj("balance", r.user == null ? 0 : r.user.balance,
                    "sms_live", Accounts.users(s, Accounts.popularUsers(s, r.getInt("limit", 9)), r.user),
                    "price", s.popularPrice);
            for (String method : s.popularMethods.keySet()) {
                answer.put(method, s.popularMethods.get(method));
            }
            return answer;
        });
        server.route("/sms_live/place", "", REQUIRED, r -> {
            if (r.user.balance < s.popularPrice) {
                throw new ApiError(0, "Недостаточно голосов на балансе");
            }
            r.user.balance -= s.popularPrice;
            placePopular(s, r.user);
            return obj("balance", r.user.balance);
        });
        // The replacement holds no key to check a Play signature, so it refuses every purchase as
        // a bad signature and credits nothing.
        server.route("/android/in_app_purchase", "purchase", REQUIRED, r -> {
            throw new ApiError(400, "Неверная подпись покупки");
        });
    }

    private static void placePopular(Store s, User user) {
        s.popular.remove(user.username);
        s.popular.add(0, user.username);
    }

    /** A question to the current user, for answering or deleting. */
    private static Question own(Store s, Request r) {
        Question q = s.question(r.get("question"));
        if (!q.to.equals(r.user.username)) {
            throw new ApiError(401, "Вопрос не найден");
        }
        return q;
    }

    private static Question answer(Store s, String id) {
        Question q = s.question(id);
        if (q.answer == null) {
            throw new ApiError(401, "Ответ не найден");
        }
        return q;
    }

    private static Gift gift(Store s, String id) {
        for (Gift gift : s.gifts) {
            if (gift.id.equals(id)) {
                return gift;
            }
        }
        return null;
    }

    private static Map<String, Object> answers(Store s, List<Question> list, int offset, User viewer) {
        List<Object> page = new ArrayList<>();
        for (Question q : Store.page(list, offset, PAGE)) {
            page.add(s.questionObj(q, viewer));
        }
        int next = offset + page.size();
        return obj("responses_count", String.valueOf(list.size()), "responses", page, "new_offset", next < list.size() ? next : 0);
    }

    /**
     * One page of a newest-first list, paged by time as the inbox is: below the offset, the time of
     * the last item shown (0 for the first page), so whatever came in since repeats no item.
     */
    private static List<Event> pageBelow(List<Event> newestFirst, long offset) {
        List<Event> page = new ArrayList<>();
        for (Event e : newestFirst) {
            if (page.size() == PAGE) {
                break;
            }
            if (offset == 0 || e.time < offset) {
                page.add(e);
            }
        }
        return page;
    }

    /** The notifications of the user, or the feed: what the people the user follows did; newest first. */
    private static List<Event> newestFirst(Store s, User user, boolean notifications) {
        List<Event> list = new ArrayList<>();
        for (Event e : s.events) {
            if (notifications ? user.username.equals(e.owner) : e.owner == null && user.following.contains(e.actor)) {
                list.add(e);
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }
}
