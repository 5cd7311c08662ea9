package com.lorvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvevel.channel.ChannelAd;
import com.lorvevel.sa.SACommon;

import org.junit.Test;

public class AppActivityTest extends AppTestBase {

    @Test
    public void startInitialisesTheSdkTheAdsAndTheStats() throws Exception {
        assertEquals("{\"sdk_type\":\"INIT\",\"callback\":\"success\"}", game.get(0));
        assertTrue(ChannelAd.instance().isVideoAvailable());
        awaitStats();
        assertEquals("1.0.0", SACommon.getJsonInfo("version"));
        assertFalse(SACommon.getUmengID().isEmpty());
    }
}
