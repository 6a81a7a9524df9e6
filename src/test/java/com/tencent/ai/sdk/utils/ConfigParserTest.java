package com.tencent.ai.sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

/**
 * The voice SDK's settings file: each log flag lands in its own field.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadSettingsKeepsForceLogAndDisplayLogApart() throws Exception {
        File cfg = folder.newFile("tsr_conf.cfg");
        try (FileWriter out = new FileWriter(cfg)) {
            out.write("forceLog=true\ndisplayLog=false\n");
        }

        ConfigParser.AudioConfig config = ConfigParser.loadSettings(cfg.getPath());

        assertTrue(config.forceLog);
        assertFalse(config.displayLog);
    }
}
