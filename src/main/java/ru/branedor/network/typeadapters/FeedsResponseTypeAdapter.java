/*
 * Turns a feed response into a FeedResponse holding typed feed items plus a paging offset. The
 * whole body is parsed into a tree first. An "error" status is handed to ErrorParser and null is
 * returned. Otherwise each element of the "feed" array is mapped to a question, gift, status or
 * avatar class chosen by its "type" field and appended in array order. Syntax errors during
 * mapping are rethrown carrying the raw JSON.
 */
package ru.branedor.network.typeadapters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import ru.branedor.network.api.feed.response.FeedResponse;
import ru.branedor.network.data.CityObj;
import ru.branedor.network.data.UserObj;
import ru.branedor.network.data.feed.FeedAvatarObj;
import ru.branedor.network.data.feed.FeedGiftObj;
import ru.branedor.network.data.feed.FeedQuestionObj;
import ru.branedor.network.data.feed.FeedStatusObj;
import ru.branedor.network.error.ErrorParser;

public class FeedsResponseTypeAdapter extends TypeAdapter<FeedResponse> {

    @Override
    public void write(JsonWriter out, FeedResponse value) throws IOException {
        // ничего не делаем
    }

    @Override
    public FeedResponse read(JsonReader source) throws IOException {

        FeedResponse data = new FeedResponse();

        // Only users and cities get custom adapters here; boolean fields directly on feed items
        // use Gson's built-in handling rather than BooleanAdapter.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(UserObj.class, new UserTypeAdapter().nullSafe())
                .registerTypeAdapter(CityObj.class, new CityTypeAdapter().nullSafe())
                .create();

        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(source);

        String debugInfo = jsonElement != null ? jsonElement.toString() : "";

        try {
            // A top-level array or primitive skips all mapping and returns an empty FeedResponse.
            if (jsonElement.isJsonObject()) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();

                // Checked before the feed is read, so an error body produces null instead of a
                // partly filled response.
                if (jsonObject.get("status").getAsString().equals("error")) {
                    ErrorParser.parse(jsonObject);
                    return null;
                }

                JsonArray jsonFeedArray = jsonObject.getAsJsonArray("feed");

                // A missing "feed" leaves the item list empty, and new_offset is still read.
                if (jsonFeedArray != null) {
                    for (JsonElement jsonFeed : jsonFeedArray) {
                        JsonObject element = jsonFeed.getAsJsonObject();
                        // Items whose type matches none of the four strings below are skipped
                        // without error; for example "type": "poll" adds nothing.
                        String type = element.get("type").getAsString();
                        if (type.equals("question")) {
                            FeedQuestionObj feedData = gson.fromJson(jsonFeed, FeedQuestionObj.class);
                            data.addFeed(feedData);
                        }
                        if (type.equals("gift")) {
                            FeedGiftObj feedData = gson.fromJson(jsonFeed, FeedGiftObj.class);
                            data.addFeed(feedData);
                        }
                        if (type.equals("status")) {
                            FeedStatusObj feedData = gson.fromJson(jsonFeed, FeedStatusObj.class);
                            data.addFeed(feedData);
                        }
                        if (type.equals("avatar")) {
                            FeedAvatarObj feedData = gson.fromJson(jsonFeed, FeedAvatarObj.class);
                            data.addFeed(feedData);
                        }
                    }
                }

                // Offset examples: a value of 40 or "40" yields 40 through getAsLong, while false
                // or {} yields 0.
                JsonElement newOffset = jsonObject.get("new_offset");
                // A missing, null, boolean or non-primitive "new_offset" means 0.
                data.setNewOffset(newOffset == null || !newOffset.isJsonPrimitive() || newOffset.getAsJsonPrimitive().isBoolean() ? 0 : newOffset.getAsLong());
            }
        } catch (JsonSyntaxException e) {
            // The JSON text becomes the message; the tree parse above sits outside the try, so
            // stream syntax errors are not wrapped.
            throw new JsonSyntaxException(debugInfo, e);
        }

        return data;
    }

}
