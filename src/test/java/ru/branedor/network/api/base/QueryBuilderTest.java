/*
 * Builds request parameters with BaseRestClient.QueryBuilder and checks the map that build
 * returns. Fields given to put enter the signature, fields given to putNoSig are sent unsigned,
 * and useSession and useVersion add the session held in SessionStorage and the version. The
 * expected sig is recomputed here as SHA-256 over the signed fields, joined as key=value with & in
 * key order.
 */
package ru.branedor.network.api.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.branedor.domain.storage.SessionStorage;
import ru.branedor.network.api.base.BaseRestClient.QueryBuilder;

/** What every request carries: signed and unsigned fields, the session, the version and the signature. */
@RunWith(RobolectricTestRunner.class)
public class QueryBuilderTest {

    /**
     * BigInteger with signum 1 keeps the digest positive, and %064x pads it to 64 hex digits so
     * leading zero bytes are kept.
     */
    private static String sha256(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%064x", new BigInteger(1, digest));
    }

    @Test
    public void signsOnlyPutFieldsAndAddsSessionAndVersion() throws Exception {
        // SessionStorage is a shared singleton, so the session is set before building; useSession
        // copies it from there.
        SessionStorage.getInstance().setSession("s-1");
        HashMap<String, String> params = new QueryBuilder()
                .useSession(true)
                .put("pass", "пароль")
                .put("email", "masha@example.ru")
                .put("offset", 40)
                .putNoSig("fullname", "Маша")
                .putNoSig("limit", 9)
                .putNoSig("anonymously", true)
                .putNoSig("message", null)
                .useVersion(true)
                .build();

        assertEquals("s-1", params.get("session"));
        assertEquals("1.2", params.get("v"));
        assertEquals("Маша", params.get("fullname"));
        assertEquals("9", params.get("limit"));
        assertEquals("true", params.get("anonymously"));
        // A null value is left out of the map instead of being sent as text.
        assertFalse(params.containsKey("message"));
        // The signed text is in key order (email, offset, pass), not in put order (pass, email,
        // offset). The Cyrillic password is hashed as UTF-8.
        assertEquals(sha256("email=masha@example.ru&offset=40&pass=пароль"), params.get("sig"));
    }

    @Test
    public void leavesSessionAndVersionOutUnlessAskedAndSignsNothingAsEmpty() throws Exception {
        SessionStorage.getInstance().setSession("s-1");
        HashMap<String, String> params = new QueryBuilder().putNoSig("limit", 9).build();

        assertFalse(params.containsKey("session"));
        assertFalse(params.containsKey("v"));
        // With no signed fields, sig is still added, as the digest of the empty joined text.
        assertEquals(sha256(""), params.get("sig"));
        // Passing the same field through put changes sig, which shows that putNoSig really keeps
        // it out of the signed text.
        assertNotEquals(params.get("sig"), new QueryBuilder().put("limit", 9).build().get("sig"));
    }

    @Test
    public void fieldArrayKeepsItemOrder() {
        // createFieldArray maps each item in list order without sorting, so 3, 1, 2 stays 3, 1, 2.
        assertEquals(Arrays.asList("3", "1", "2"),
                QueryBuilder.createFieldArray(Arrays.asList(3, 1, 2), String::valueOf));
    }
}
