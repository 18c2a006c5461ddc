/*
 * Unit tests for how XZMessageResponse builds its intent-data map from parallel name and type
 * arrays, and for MsgType.fromString.
 */
package com.lanrolix.familyeducation.WebSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanrolix.familyeducation.WebSocket.Msg.MsgType;

import java.util.HashMap;

import org.junit.Test;

public class XZMessageResponseTest {

    @Test
    public void namesArePairedWithTypesByIndexFirstNameWinsAndMissingTypesAreStrings() {
        // Four names against three types: the repeated "room_id" keeps its first type Integer
        // rather than Double. "extra", with no type at its index, falls back to String, leaving
        // three keys.
        XZMessageResponse response = new XZMessageResponse(MsgType.message, "ticker", Object.class,
                new String[]{"room_id", "name", "room_id", "extra"}, new Class[]{Integer.class, Long.class, Double.class});
        HashMap<String, Class<?>> map = response.getIntentDatasMap();
        assertEquals(3, map.size());
        assertEquals(Integer.class, map.get("room_id"));
        assertEquals(Long.class, map.get("name"));
        assertEquals(String.class, map.get("extra"));

        // A null types array makes every name map to String.
        XZMessageResponse noTypes = new XZMessageResponse(MsgType.addFriend, "t", "title", "content", Object.class,
                new String[]{"a"}, null);
        assertEquals(String.class, noTypes.getIntentDatasMap().get("a"));
        assertEquals("title", noTypes.getTitle());
        assertTrue(new XZMessageResponse(MsgType.ping, "t", Object.class, null, null).getIntentDatasMap().isEmpty());
    }

    @Test
    public void msgTypeParsesExactNamesOnly() {
        // Matching is case-sensitive: "AcceptFriend" gives null, as do unknown names and null.
        assertEquals(MsgType.acceptFriend, MsgType.fromString(MsgType.acceptFriend.toString()));
        assertNull(MsgType.fromString("AcceptFriend"));
        assertNull(MsgType.fromString("nothing"));
        assertNull(MsgType.fromString(null));
    }
}
