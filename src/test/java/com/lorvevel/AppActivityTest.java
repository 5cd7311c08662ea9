/*
 * Checks what starting AppActivity produces (the INIT message, a loaded reward video and the stats
 * config), then the channel's empty account calls and the ChannelUtils helpers.
 */
package com.lorvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvevel.channel.ChannelAd;
import com.lorvevel.channel.ChannelSDK;
import com.lorvevel.sa.SACommon;
import com.lorvevel.utils.ChannelUtils;

import org.junit.Test;

public class AppActivityTest extends AppTestBase {

    @Test
    public void startInitialisesTheSdkTheAdsAndTheStats() throws Exception {
        // The listener is set before setup, so the INIT message is the first entry.
        assertEquals("{\"sdk_type\":\"INIT\",\"callback\":\"success\"}", game.get(0));
        assertTrue(ChannelAd.instance().isVideoAvailable());
        awaitStats();
        assertEquals("1.0.0", SACommon.getJsonInfo("version"));
        assertFalse(SACommon.getUmengID().isEmpty());
    }

    @Test
    public void theChannelHasNoAccountSdkAndHandsCallbacksToTheGame() {
        ChannelSDK sdk = ChannelSDK.instance();
        assertFalse(sdk.login());
        assertFalse(sdk.exit());
        sdk.onSdkCallBack("LOGIN", "success", "u1");
        // Index 1, because index 0 still holds the INIT message from startup.
        assertEquals("{\"sdk_type\":\"LOGIN\",\"callback\":\"success\",\"userid\":\"u1\"}", game.get(1));
    }

    @Test
    public void md5IsZeroPaddedLowercaseHexTheStampIsInSecondsAndAMissingMetaDataKeyIsEmpty() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", ChannelUtils.stringToMD5(""));
        // This digest begins with "00", which shows that leading zero digits are kept.
        assertEquals("006f52e9102a8d3be2fe5614f42ba989", ChannelUtils.stringToMD5("168"));
        long now = System.currentTimeMillis() / 1000;
        // One second of slack covers the clock ticking between the two reads.
        assertTrue(Math.abs(Long.parseLong(ChannelUtils.getDataStamp()) - now) <= 1);
        assertEquals("1001", ChannelUtils.getMetaData(app, "GAME_ID"));
        assertEquals("", ChannelUtils.getMetaData(app, "NO_SUCH_KEY"));
    }
}
