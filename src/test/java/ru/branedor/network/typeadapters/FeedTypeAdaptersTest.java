/*
 * Runs the feed and notification type adapters directly on JSON text and checks how they dispatch
 * items by type. Items of a type the adapter does not handle are dropped from the list, and known
 * types become their domain classes. new_offset given as false or null reads as 0, and an error
 * envelope throws WebServiceException carrying its code.
 */
package ru.branedor.network.typeadapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.branedor.domain.data.feed.FeedStatus;
import ru.branedor.domain.data.notification.NotificationFollow;
import ru.branedor.network.api.feed.response.FeedResponse;
import ru.branedor.network.api.feed.response.NotificationsResponse;
import ru.branedor.network.error.exception.WebServiceException;

/** The type dispatch of the feed and notification lists: unknown item types are left out, an error envelope throws. */
@RunWith(RobolectricTestRunner.class)
public class FeedTypeAdaptersTest {

    @Test
    public void unknownItemTypesAreLeftOutAndAnErrorEnvelopeThrows() throws Exception {
        // The poll item comes first, so dropping it must not stop the status item after it from
        // being read; the list ends with one item.
        FeedResponse feed = new FeedsResponseTypeAdapter().fromJson("{\"status\":\"ok\",\"feed\":[{\"type\":\"poll\",\"time\":6},"
                + "{\"type\":\"status\",\"user\":0,\"time\":5,\"status\":{\"text\":\"Привет\"}}],\"new_offset\":5}");
        assertEquals(1, feed.getFeeds().size());
        assertTrue(feed.getFeeds().get(0) instanceof FeedStatus);
        assertEquals(5, feed.getNewOffset());
        // new_offset false is read as 0 instead of causing a parse error, and null does the same
        // on the next line.
        assertEquals(0, new FeedsResponseTypeAdapter().fromJson("{\"status\":\"ok\",\"feed\":[],\"new_offset\":false}").getNewOffset());
        assertEquals(0, new FeedsResponseTypeAdapter().fromJson("{\"status\":\"ok\",\"feed\":[],\"new_offset\":null}").getNewOffset());

        // The mention item is dropped and the follow item becomes a NotificationFollow.
        // notifications_count says 1 on its own and does not come from the list length.
        NotificationsResponse notifications = new NotificationsResponseTypeAdapter().fromJson("{\"status\":\"ok\",\"notifications_count\":1,"
                + "\"notifications\":[{\"type\":\"mention\"},{\"type\":\"follow\",\"id\":\"7\",\"user\":0,\"time\":3,\"unread\":true}],\"new_offset\":false}");
        assertEquals(1, notifications.getNotifications().size());
        assertTrue(notifications.getNotifications().get(0) instanceof NotificationFollow);
        assertEquals(0, notifications.getNewOffset());

        try {
            // An error status throws even though the body has no feed list or new_offset.
            new FeedsResponseTypeAdapter().fromJson("{\"status\":\"error\",\"code\":407,\"message\":\"Лента пуста\"}");
            fail();
        } catch (WebServiceException e) {
            assertEquals(407, e.getCode());
        }
    }
}
