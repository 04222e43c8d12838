/*
 * Stand-in backend (API server replacement), its account calls: sign-in and sign-up, profiles, people,
 * search, settings and the social network accounts.
 */
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;
import apiserver.Store.SocialAccount;
import apiserver.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import static apiserver.ApiServer.Session.NONE;
import static apiserver.ApiServer.Session.OPTIONAL;
import static apiserver.ApiServer.Session.REQUIRED;
import static apiserver.ApiServer.obj;

class Accounts {

    /** The age bounds of the app's people filter: a user of unknown age passes only the full range. */
    private static final int MIN_AGE = 7, MAX_AGE = 70;
    private static final int PAGE = 20;

    static void register(ApiServer server) {
        Store s = server.store;
        server.route("/auth/login", "email pass", NONE, r -> {
            String login = r.get("email", "");
            for (User u : s.users.values()) {
                if ((login.equalsIgnoreCase(u.email) || login.equals(u.username)) && u.pass.equals(r.get("pass"))) {
                    return authorized(s, u);
                }
            }
            throw new ApiError(103, "Неверный логин или пароль");
        });
        server.route("/auth/logout", "", REQUIRED, r -> {
            s.sessions.remove(r.get("session"));
            return obj();
        });
        server.route("/signup/check_username", "username", NONE, r -> {
            checkUsername(s, r.get("username", ""));
            return obj();
        });
        server.route("/signup/check_email", "email", NONE, r -> {
            checkEmail(s, r.get("email", ""));
            return obj();
        });
        server.route("/signup", "username email pass", NONE, r -> {
            checkUsername(s, r.get("username", ""));
            checkEmail(s, r.get("email", ""));
            String pass = r.get("pass", "");
            if (pass.isEmpty()) {
                throw new ApiError(212, "Введите пароль");
            }
            if (pass.length() < 6) {
                throw new ApiError(213, "Пароль слишком короткий");
            }
            User u = new User();
            u.username = r.get("username");
            u.email = r.get("email");
            u.pass = Store.md5(pass);
            u.fullname = r.get("fullname", "").isEmpty() ? u.username : r.get("fullname");
            u.gender = r.get("gender", "x");
            s.users.put(u.username, u);
            String[][] tokens = {{"fb", "fb_access_token"}, {"vk", "vk_access_token"}, {"tw", "twitter_access_token"}};
            for (String[] token : tokens) {
                SocialAccount account = findAccount(s, token[0], r.get(token[1]));
                if (account != null && account.linked == null) {
                    account.linked = u.username;
                }
            }
            return authorized(s, u);
        });
        server.route("/password/recovery", "email", NONE, r -> {
            for (User u : s.users.values()) {
                if (u.email.equalsIgnoreCase(r.get("email", ""))) {
                    String pass = Long.toString(System.nanoTime() % 100000000L, 36);
                    u.pass = Store.md5(pass);
                    u.needChangePassword = true;
                    System.out.println("Password recovery for " + u.email + ": " + pass);
                    return obj();
                }
            }
            throw new ApiError(301, "Пользователь с таким e-mail не найден");
        });
        String[][] socials = {{"/vk/auth", "vk", "code"}, {"/social/vk/auth", "vk", "access_token"},
                {"/social/fb/auth", "fb", "access_token"}, {"/social/twitter/auth", "tw", "access_token access_token_secret"},
                {"/social/ok/auth", "ok", "code"}, {"/social/instagram/auth", "insta", "code"}};
        for (String[] social : socials) {
            server.route(social[0], social[2], NONE,
                    r -> socialAuth(s, social[1], r.get(social[2].split(" ")[0]), r.get("access_token_secret")));
        }

        server.route("/me", "", REQUIRED, r -> userResponse(s, r.user, r.user));
        server.route("/user/info", "username", OPTIONAL, r -> userResponse(s, s.user(r.get("username")), r.user));
        server.route("/user/follow", "username", REQUIRED, r -> {
            User other = s.user(r.get("username"));
            if (other == r.user) {
                throw new ApiError(303, "Нельзя подписаться на себя");
            }
            if (!r.user.following.add(other.username)) {
                throw new ApiError(304, "Вы уже подписаны");
            }
            s.event("follow", r.user.username, other.username);
            return obj();
        });
        server.route("/user/unfollow", "username", REQUIRED, r -> {
            if (!r.user.following.remove(s.user(r.get("username")).username)) {
                throw new ApiError(305, "Вы не подписаны");
            }
            return obj();
        });
        server.route("/user/followers", "username offset", REQUIRED, r -> {
            List<User> list = s.followers(s.user(r.get("username")).username);
            return obj("followers_count", list.size(), "followers", users(s, Store.page(list, r.getInt("offset", 0), PAGE), r.user));
        });
        server.route("/user/following", "username offset", REQUIRED, r -> {
            List<User> list = new ArrayList<>();
            for (String username : s.user(r.get("username")).following) {
                list.add(s.users.get(username));
            }
            return obj("following_count", list.size(), "following", users(s, Store.page(list, r.getInt("offset", 0), PAGE), r.user));
        });
        server.route("/user/flag", "username", REQUIRED, r -> {
            s.user(r.get("username")).complaints.add(r.user.username + ": " + r.get("reason", "OTHER"));
            return obj();
        });

        server.route("/profile/change", "", REQUIRED, r -> {
            User u = r.user;
            if (r.get("fullname") != null) {
                if (r.get("fullname").trim().isEmpty()) {
                    throw new ApiError(206, "Введите имя");
                }
                u.fullname = r.get("fullname").trim();
            }
            u.birthday = r.get("birthday", u.birthday);
            if (r.get("city_id") != null) {
                u.city = s.cities.containsKey(r.get("city_id")) ? r.get("city_id") : null;
            }
            u.gender = r.get("sex", r.get("gender", u.gender));
            u.hideAge = r.get("hide_age") == null ? u.hideAge : "1".equals(r.get("hide_age"));
            return obj();
        });
        server.route("/profile/set_status", "status", REQUIRED, r -> {
            r.user.status = r.get("status", "");
            s.event("status", r.user.username, null).text = r.user.status;
            return obj();
        });
        server.route("/profile/delete_status", "", REQUIRED, r -> {
            r.user.status = "";
            return obj();
        });
        server.route("/profile/interest/add", "interest", REQUIRED, r -> {
            String name = r.get("interest", "").trim();
            if (name.isEmpty()) {
                throw new ApiError(105, "Введите интерес");
            }
            Store.Interest interest = null;
            for (Store.Interest i : s.interests.values()) {
                interest = i.name.equalsIgnoreCase(name) ? i : interest;
            }
            if (interest == null) {
                interest = new Store.Interest();
                interest.id = "i" + s.newId();
                interest.name = name;
                s.interests.put(interest.id, interest);
            }
            if (!r.user.interests.contains(interest.id)) {
                r.user.interests.add(interest.id);
            }
            return obj("interest", Store.interestObj(interest));
        });
        server.route("/profile/interest/remove", "interest", REQUIRED, r -> {
            r.user.interests.remove(r.get("interest"));
            return obj();
        });
        server.route("/avatar/upload", "", REQUIRED, r -> {
            String url = upload(s, r, "photo");
            r.user.photo = url;
            s.event("avatar", r.user.username, null).image = url;
            return obj("media_id", url.substring(url.lastIndexOf('/') + 1), "image", url);
        });
        server.route("/profile/set_cover", "", REQUIRED, r -> {
            r.user.cover = upload(s, r, "media");
            return obj();
        });
        server.route("/profile/social_net/put", "social_network", REQUIRED, r -> {
            String network = networkCode(r.get("social_network"));
            String token = r.get("access_token", r.get("code"));
            SocialAccount account = findAccount(s, network, token);
            if (account == null) {
                throw new ApiError(103, "Аккаунт соцсети не найден");
            }
            if (account.linked != null && !account.linked.equals(r.user.username)) {
                throw new ApiError(103, "Этот аккаунт соцсети привязан к другому пользователю");
            }
            SocialAccount old = findLinked(s, r.user, network);
            if (old != null) {
                old.linked = null;
            }
            account.linked = r.user.username;
            return obj();
        });
        server.route("/profile/social_net/delete", "social_network", REQUIRED, r -> {
            linkedAccount(s, r.user, networkCode(r.get("social_network"))).linked = null;
            return obj();
        });
        server.route("/profile/social_net/set_visible", "social_network visible", REQUIRED, r -> {
            linkedAccount(s, r.user, r.get("social_network")).visible = "1".equals(r.get("visible"));
            return obj();
        });
        server.route("/profile/social_net/friends", "social_network", REQUIRED, r -> {
            SocialAccount mine = linkedAccount(s, r.user, r.get("social_network"));
            List<User> friends = new ArrayList<>();
            for (SocialAccount account : s.socialAccounts) {
                if (account.network.equals(mine.network) && account.linked != null && mine.friends.contains(account.id)) {
                    friends.add(s.users.get(account.linked));
                }
            }
            return obj("profiles", users(s, Store.page(friends, r.getInt("offset", 0), PAGE), r.user), "total", friends.size());
        });

        server.route("/settings/get", "", REQUIRED, r -> obj("settings", obj("allow_comments", r.user.allowComments,
                "allow_indexing", r.user.allowIndexing, "show_online", true, "active", true,
                "private_level", r.user.privateLevel)));
        server.route("/settings/set", "", REQUIRED, r -> {
            r.user.allowComments = r.get("allow_comments") == null ? r.user.allowComments : "1".equals(r.get("allow_comments"));
            r.user.allowIndexing = r.get("allow_indexing") == null ? r.user.allowIndexing : "1".equals(r.get("allow_indexing"));
            int level = r.getInt("private_level", r.user.privateLevel);
            if (level < 0 || level > 2) {
                throw new ApiError(105, "Неверный уровень приватности");
            }
            r.user.privateLevel = level;
            return obj();
        });
        server.route("/settings/change_email", "email pass", REQUIRED, r -> {
            if (!r.user.pass.equals(r.get("pass"))) {
                throw new ApiError(103, "Неверный пароль");
            }
            checkEmail(s, r.get("email", ""));
            r.user.email = r.get("email");
            return obj();
        });
        server.route("/settings/change_password", "new_pass pass", REQUIRED, r -> {
            if (!r.user.pass.equals(r.get("pass"))) {
                throw new ApiError(103, "Неверный пароль");
            }
            if (r.get("new_pass", "").isEmpty()) {
                throw new ApiError(212, "Введите пароль");
            }
            r.user.pass = r.get("new_pass");
            r.user.needChangePassword = false;
            return obj();
        });
        server.route("/settings/update_counters", "", REQUIRED, r -> obj("inbox_questions", s.inboxCount(r.user),
                "notifications", s.unreadNotifications(r.user)));
        server.route("/site/settings", "", NONE, r -> {
            TreeSet<String> paths = new TreeSet<>();
            for (String path : server.paths()) {
                paths.add(path.split("/")[1]);
            }
            paths.add("media");
            return obj("api_url", s.base, "non_username_paths", new ArrayList<>(paths));
        });
        server.route("/users/count", "", REQUIRED, r -> s.users.size());
        server.route("/android/gcm_register", "registration_id", REQUIRED, r -> {
            r.user.gcm.add(r.get("registration_id"));
            return obj();
        });
        // The app withdraws its id after /auth/logout has ended the session: the id alone names it.
        server.route("/android/gcm_unregister", "registration_id", NONE, r -> {
            for (User user : s.users.values()) {
                user.gcm.remove(r.get("registration_id"));
            }
            return obj();
        });

        server.route("/search", "query offset", REQUIRED, r -> search(s, r, s.users.values()));
        server.route("/search/followers", "query offset", REQUIRED, r -> search(s, r, s.followers(r.user.username)));
        server.route("/search/following", "query offset", REQUIRED, r -> {
            List<User> following = new ArrayList<>();
            for (String username : r.user.following) {
                following.add(s.users.get(username));
            }
            return search(s, r, following);
        });
        server.route("/users/find", "gender country city offset", NONE, r -> {
            int from = r.getInt("age_from", MIN_AGE), to = r.getInt("age_to", MAX_AGE);
            List<User> found = new ArrayList<>();
            for (User u : s.users.values()) {
                int age = s.age(u);
                boolean ageOk = age == 0 ? from <= MIN_AGE && to >= MAX_AGE : age >= from && age <= to;
                boolean sexOk = "x".equals(r.get("gender", "x")) || r.get("gender", "x").isEmpty() || r.get("gender").equals(u.gender);
                boolean cityOk = r.get("city", "").isEmpty() || r.get("city").equals(u.city);
                if (ageOk && sexOk && cityOk && hasInterests(s, u, r.all("interests"))) {
                    found.add(u);
                }
            }
            return obj("users", users(s, Store.page(found, r.getInt("offset", 0), r.getInt("limit", 50)), null),
                    "hits", found.size());
        });
        server.route("/cities", "query limit", NONE, r -> {
            List<Object> found = new ArrayList<>();
            for (Store.City city : s.cities.values()) {
                if (found.size() < r.getInt("limit", 5) && lower(city.name).contains(lower(r.get("query", "")))) {
                    found.add(Store.cityObj(city));
                }
            }
            return obj("cities", found);
        });
        server.route("/interests", "query limit", NONE, r -> {
            List<Object> found = new ArrayList<>();
            for (Store.Interest interest : s.interests.values()) {
                if (found.size() < r.getInt("limit", 5) && lower(interest.name).contains(lower(r.get("query", "")))) {
                    found.add(Store.interestObj(interest));
                }
            }
            return obj("interests", found);
        });
    }

    private static Map<String, Object> authorized(Store s, User u) {
        return obj("status", "ok", "session", s.newSession(u), "username", u.username, "need_change_password", u.needChangePassword);
    }

    private static Map<String, Object> userResponse(Store s, User u, User viewer) {
        boolean self = viewer == u;
        return obj("profile", s.userFullObj(u, viewer), "sms_live", users(s, popularUsers(s, 9), viewer),
                "inbox_questions", self ? s.inboxCount(u) : 0, "notifications", self ? s.unreadNotifications(u) : 0,
                "balance", self ? u.balance : 0);
    }

    static List<User> popularUsers(Store s, int limit) {
        List<User> list = new ArrayList<>();
        for (String username : s.popular) {
            if (list.size() < limit && s.users.containsKey(username)) {
                list.add(s.users.get(username));
            }
        }
        return list;
    }

    static List<Object> users(Store s, List<User> list, User viewer) {
        List<Object> objs = new ArrayList<>();
        for (User u : list) {
            objs.add(s.userObj(u, viewer));
        }
        return objs;
    }

    private static Map<String, Object> search(Store s, Request r, Iterable<User> among) {
        String query = lower(r.get("query", ""));
        List<User> found = new ArrayList<>();
        for (User u : among) {
            if (lower(u.username).contains(query) || lower(u.fullname).contains(query)) {
                found.add(u);
            }
        }
        if (found.isEmpty() && r.getInt("offset", 0) == 0) {
            throw new ApiError(301, "Пользователь не найден");
        }
        return obj("profiles", users(s, Store.page(found, r.getInt("offset", 0), PAGE), r.user), "total", found.size());
    }

    private static boolean hasInterests(Store s, User u, List<String> names) {
        for (String name : names) {
            boolean has = false;
            for (String id : u.interests) {
                has |= s.interests.get(id).name.equalsIgnoreCase(name);
            }
            if (!has) {
                return false;
            }
        }
        return true;
    }

    private static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.ROOT);
    }

    private static void checkUsername(Store s, String username) {
        if (username.isEmpty()) {
            throw new ApiError(201, "Введите логин");
        }
        if (username.length() < 3) {
            throw new ApiError(202, "Логин слишком короткий");
        }
        if (username.length() > 20) {
            throw new ApiError(203, "Логин слишком длинный");
        }
        if (!username.matches("[A-Za-z0-9_.]+")) {
            throw new ApiError(204, "Логин может содержать только латинские буквы, цифры, точку и подчёркивание");
        }
        for (String taken : s.users.keySet()) {
            if (taken.equalsIgnoreCase(username)) {
                throw new ApiError(205, "Этот логин уже занят");
            }
        }
    }

    private static void checkEmail(Store s, String email) {
        if (email.isEmpty()) {
            throw new ApiError(209, "Введите e-mail");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(210, "Неверный e-mail");
        }
        for (User u : s.users.values()) {
            if (u.email.equalsIgnoreCase(email)) {
                throw new ApiError(211, "Этот e-mail уже зарегистрирован");
            }
        }
    }

    private static String upload(Store s, Request r, String part) {
        byte[] image = r.files.get(part);
        if (image == null || image.length == 0) {
            throw new ApiError(105, "Нет изображения");
        }
        return s.putMedia(image);
    }

    /** The app's enum names (VK, FB, OK, TW, INSTAGRAM) as the short codes of the wire (vk, fb, ok, tw, insta). */
    private static String networkCode(String name) {
        return "INSTAGRAM".equals(name) ? "insta" : lower(name);
    }

    static SocialAccount findAccount(Store s, String network, String token) {
        for (SocialAccount account : s.socialAccounts) {
            if (account.network.equals(network) && account.token.equals(token)) {
                return account;
            }
        }
        return null;
    }

    private static SocialAccount linkedAccount(Store s, User user, String network) {
        SocialAccount account = findLinked(s, user, network);
        if (account == null) {
            throw new ApiError(301, "Соцсеть не привязана");
        }
        return account;
    }

    /** The user's account of that network, or null when the user has not linked one. */
    private static SocialAccount findLinked(Store s, User user, String network) {
        for (SocialAccount account : s.socialAccounts) {
            if (account.network.equals(network) && user.username.equals(account.linked)) {
                return account;
            }
        }
        return null;
    }

    private static Map<String, Object> socialAuth(Store s, String network, String token, String secret) {
        SocialAccount account = findAccount(s, network, token);
        if (account == null || account.secret != null && !account.secret.equals(secret)) {
            throw new ApiError(103, "Не удалось войти через соцсеть");
        }
        if (account.linked != null) {
            return authorized(s, s.users.get(account.linked));
        }
        Map<String, Object> data = obj("screen_name", account.screen_name, "gender", account.gender,
                "email", account.email, "fullname", account.fullname);
        if (network.equals("fb")) {
            data.putAll(obj("photo", account.photo, "photo_s", account.photo, "fbId", account.id, "access_token", token));
        } else if (network.equals("tw")) {
            data.putAll(obj("twitter_id", account.id, "access_token", token, "access_token_secret", account.secret,
                    "city", account.city));
        }
        return obj("status", "register", network.equals("tw") ? "twitter" : network, data);
    }
}
