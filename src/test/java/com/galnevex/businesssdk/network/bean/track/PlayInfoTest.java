package com.galnevex.businesssdk.network.bean.track;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A track's play addresses as the server sends them, kept through Java serialization.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayInfoTest {
    @Test
    public void playAddressesSurviveJavaSerialization() throws Exception {
        String url = "http://127.0.0.1/xmly/9002.m4a";
        PlayInfo info = new Gson().fromJson("{\"play_64\": {\"size\": 1024, \"url\": \"" + url + "\"}}", PlayInfo.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(info);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertEquals(url, ((PlayInfo) in.readObject()).getValidPlayUrl());
        }
    }
}
