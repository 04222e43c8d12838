/*
 * Turns a notifications response into a NotificationsResponse with an unread count, typed
 * notifications and a paging offset. The body is parsed into a tree, and an "error" status goes to
 * ErrorParser with null returned. Otherwise the count is read, and each element of "notifications"
 * is mapped by its "type" to a comment, like, gift or follow class and appended in array order.
 * The offset is then read. Syntax errors while mapping are rethrown with the raw JSON as the
 * message.
 */
package ru.branedor.network.typeadapters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import ru.branedor.network.api.feed.response.NotificationsResponse;
import ru.branedor.network.data.CityObj;
import ru.branedor.network.data.UserObj;
import ru.branedor.network.data.notification.NotificationCommentObj;
import ru.branedor.network.data.notification.NotificationFollowObj;
import ru.branedor.network.data.notification.NotificationGiftObj;
import ru.branedor.network.data.notification.NotificationLikeObj;
import ru.branedor.network.error.ErrorParser;

public class NotificationsResponseTypeAdapter extends TypeAdapter<NotificationsResponse> {

    @Override
    public void write(JsonWriter out, NotificationsResponse value) throws IOException {
        // ничего не делаем
    }

    @Override
    public NotificationsResponse read(JsonReader source) throws IOException {

        NotificationsResponse data = new NotificationsResponse();

        // Only users and cities get custom adapters; boolean fields directly on notification items
        // use Gson's built-in handling rather than BooleanAdapter.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(UserObj.class, new UserTypeAdapter().nullSafe())
                .registerTypeAdapter(CityObj.class, new CityTypeAdapter().nullSafe())
                .create();

        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(source);

        String debugInfo = jsonElement != null ? jsonElement.toString() : "";

        try {
            // A top-level array or primitive returns a NotificationsResponse on which no setter
            // has been called.
            if (jsonElement.isJsonObject()) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();

                // Checked first, so an error body yields null rather than a partly filled
                // response.
                if (jsonObject.get("status").getAsString().equals("error")) {
                    ErrorParser.parse(jsonObject);
                    return null;
                }

                JsonElement notificationCount = jsonObject.get("notifications_count");
                // A missing "notifications_count" counts as 0; a present value such as 3 or "3" is
                // read with getAsInt, giving 3.
                data.setNewNotificationCount(notificationCount == null ? 0 : notificationCount.getAsInt());

                JsonArray jsonNotificationArray = jsonObject.getAsJsonArray("notifications");

                // A missing array leaves the list empty; the count and the offset are still set.
                if (jsonNotificationArray != null) {
                    for (JsonElement jsonNotification : jsonNotificationArray) {
                        JsonObject element = jsonNotification.getAsJsonObject();
                        // Dispatch on the type string; a type outside the four below, such as
                        // "mention", is skipped silently.
                        String type = element.get("type").getAsString();
                        if (type.equals("comment")) {
                            NotificationCommentObj notificationData = gson.fromJson(jsonNotification, NotificationCommentObj.class);
                            data.addNotification(notificationData);
                        }
                        if (type.equals("like")) {
                            NotificationLikeObj notificationData = gson.fromJson(jsonNotification, NotificationLikeObj.class);
                            data.addNotification(notificationData);
                        }
                        if (type.equals("gift")) {
                            NotificationGiftObj notificationData = gson.fromJson(jsonNotification, NotificationGiftObj.class);
                            data.addNotification(notificationData);
                        }
                        if (type.equals("follow")) {
                            NotificationFollowObj notificationData = gson.fromJson(jsonNotification, NotificationFollowObj.class);
                            data.addNotification(notificationData);
                        }
                    }
                }

                // new_offset может отсутствовать или быть не примитивом
                JsonElement newOffsetElement = jsonObject.get("new_offset");
                // Keeps only a primitive, so an array or object offset collapses to 0, the same
                // rule the feed adapter uses.
                JsonPrimitive newOffset = newOffsetElement != null && newOffsetElement.isJsonPrimitive()
                        ? newOffsetElement.getAsJsonPrimitive() : null;
                // A boolean offset also gives 0; for example 25 or "25" gives 25, and true gives
                // 0.
                data.setNewOffset(newOffset != null && !newOffset.isBoolean() ? newOffset.getAsLong() : 0);
            }
        } catch (JsonSyntaxException e) {
            // The JSON text becomes the message; the tree parse above is outside the try, so
            // stream syntax errors are not wrapped.
            throw new JsonSyntaxException(debugInfo, e);
        }

        return data;
    }

}
