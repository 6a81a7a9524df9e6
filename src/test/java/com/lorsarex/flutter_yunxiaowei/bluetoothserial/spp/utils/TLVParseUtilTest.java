package com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.model.TLVCmdBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The TLV frames that the SPP service hands to the command resolver as they arrive: a frame split
 * across two reads is parsed once its rest arrives, with the frame that follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class TLVParseUtilTest {

    @Test
    public void aFrameSplitAcrossReadsIsParsedWhenItsRestArrives() {
        TLVParseUtil.clearCache();
        // head "TDDH", version 1, frame length 10, cmd 0x27, content length 2 | content 01 02
        assertNull(TLVParseUtil.findTLVCmd(new byte[]{0x54, 0x44, 0x44, 0x48, 1, 10, 0x27}));
        // the rest, then a single-command frame (length 7): cmd 0x05
        List<TLVCmdBean> commands = TLVParseUtil.findTLVCmd(new byte[]{2, 1, 2, 0x54, 0x44, 0x44, 0x48, 1, 7, 0x05});

        assertEquals(2, commands.size());
        assertEquals(0x27, commands.get(0).getCmd());
        assertArrayEquals(new byte[]{0x27, 2, 1, 2}, commands.get(0).getData());
        assertArrayEquals(new byte[]{0x05}, commands.get(1).getData());
    }

    @Test
    public void aFrameAfterOneWithABadLengthIsStillParsed() {
        TLVParseUtil.clearCache();
        // a single-command frame (cmd 0x05), a head whose length byte is 0, then a frame with cmd 0x06
        List<TLVCmdBean> commands = TLVParseUtil.findTLVCmd(new byte[]{0x54, 0x44, 0x44, 0x48, 1, 7, 0x05,
                0x54, 0x44, 0x44, 0x48, 1, 0, 0x54, 0x44, 0x44, 0x48, 1, 7, 0x06});

        assertEquals(2, commands.size());
        assertEquals(0x05, commands.get(0).getCmd());
        assertEquals(0x06, commands.get(1).getCmd());
    }
}
