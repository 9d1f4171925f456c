/*
 * Encodes values with RCodeHandler and decodes them back, checking both the round trip and the
 * leading int of each encoding, which differs between a string and an object and changes again
 * when the object is large. A counter encoded with the flag false has no such header and decodes
 * to its decimal text.
 */
package com.calvatro.common.oredis.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * Values encoded by RCodeHandler come back as they went in.
 */
public class RCodeHandlerTest {

    public static class Order implements Serializable {
        List<String> lines = new ArrayList<>();
    }

    @Test
    public void stringsAndScalarsRoundTrip() throws Exception {
        // Casting to Object binds the call to encode's Object parameter, whatever other overloads
        // exist.
        byte[] encoded = RCodeHandler.encode((Object) "héllo");
        assertEquals(32, ByteBuffer.wrap(encoded).getInt());
        assertEquals("héllo", RCodeHandler.decode(encoded));
        // A Long comes back as a Long, unlike the unwrapped counter in the next test.
        assertEquals(42L, RCodeHandler.decode(RCodeHandler.encode((Object) 42L)));
        Date date = new Date(1234567890123L);
        assertEquals(date, RCodeHandler.decode(RCodeHandler.encode((Object) date)));
        assertArrayEquals(new byte[] {1, 2}, (byte[]) RCodeHandler.decode(RCodeHandler.encode((Object) new byte[] {1, 2})));
    }

    @Test
    public void counterIsWrittenUnwrapped() throws Exception {
        // With false the long is written as its bare UTF-8 digits, so 7 becomes the single byte of
        // "7" with no leading int.
        byte[] encoded = RCodeHandler.encode(7L, false);
        assertArrayEquals("7".getBytes("UTF-8"), encoded);
        // Decoding with false gives the text "7", not the Long 7.
        assertEquals("7", RCodeHandler.decode(encoded, false));
    }

    @Test
    public void largeObjectIsGzipped() throws Exception {
        Order order = new Order();
        for (int i = 0; i < 500; i++) {
            order.lines.add("line " + i);
        }
        byte[] encoded = RCodeHandler.encode(order);
        // The header is the small order's 8 with the 2 bit added, which is the only difference 500
        // lines make to it.
        assertEquals(8 | 2, ByteBuffer.wrap(encoded).getInt());
        // The 500 strings alone hold 3,890 characters (500 times "line " plus 1,390 digits), so
        // this bound shows the encoding stayed compact.
        assertTrue(encoded.length < 4096);
        assertEquals(order.lines, ((Order) RCodeHandler.decode(encoded)).lines);

        Order small = new Order();
        small.lines.add("one");
        // A one-line order stays below the compression threshold and keeps the plain header 8.
        assertEquals(8, ByteBuffer.wrap(RCodeHandler.encode(small)).getInt());
    }
}
