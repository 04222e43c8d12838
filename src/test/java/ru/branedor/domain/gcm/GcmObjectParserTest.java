/*
 * Checks that GcmObjectParser copies string extras of a push Bundle into GcmPushData by key. Keys
 * missing from the Bundle must come back as null, not as an empty string or a default value.
 */
package ru.branedor.domain.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A push payload becomes the data that picks the screen the notification opens. */
@RunWith(RobolectricTestRunner.class)
public class GcmObjectParserTest {

    @Test
    public void readsAnswerPushAndLeavesAbsentKeysUnset() throws Exception {
        Bundle answer = new Bundle();
        answer.putString("collapse_key", "response");
        answer.putString("title", "Новый ответ");
        answer.putString("response_id", "42");
        answer.putString("username", "masha");
        // Every value, the response id included, is put into the Bundle as a string, and the
        // getters return strings.
        GcmPushData data = GcmObjectParser.parse(answer);
        assertEquals("response", data.getCollapseKey());
        assertEquals("Новый ответ", data.getTitle());
        assertEquals("42", data.getResponseId());
        assertEquals("masha", data.getUsername());

        Bundle question = new Bundle();
        question.putString("collapse_key", "question");
        // A payload with only collapse_key set: every other getter returns null.
        GcmPushData bare = GcmObjectParser.parse(question);
        assertNull(bare.getResponseId());
        assertNull(bare.getUsername());
        assertNull(bare.getTitle());
    }
}
