package com.lorsarex.module.speech.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldavan.melnetor.device.DeviceManager;
import com.lorsarex.module.speech.R;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.tencent.ai.sdk.tr.TrSession;

import spp.speech.jackwaiting.record.PcmRecorder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The voice assistant with a speaker checked: each time the user taps to speak, the recording (a
 * short loud sound, then quiet) goes to the voice service, whose answer (the words heard and the
 * semantic result put for it) shows as the user's chat row and the assistant's reply; once a reply
 * is spoken, the song asked for goes to QQ Music (not installed here: the app says so) and the
 * station asked for plays in the app's player; the screen is drawn with its record button. The
 * device tab's voice button opens it; while recording the volume circle stands under the chat, and
 * a recording in which nobody speaks ends with the tip to speak and the record button back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class DingDangVoiceActivityTest {
    private static final String UID = "uuid:Voice_TEST0001";
    private static final String SONG = "{\"query\": \"播放周杰伦的晴天\", \"answer\": \"好的，为你播放周杰伦的晴天\","
            + " \"semantic_json\": {\"semantic\": {\"domain\": \"music\", \"intent\": \"play\"}},"
            + " \"data\": {\"listItems\": [{\"mediaId\": \"0039MnYb0qxYhV\", \"title\": \"晴天\", \"subTitle\": \"周杰伦\","
            + " \"selfData\": {\"singer\": \"周杰伦\", \"songMid\": \"0039MnYb0qxYhV\"}}]}}";
    private static final String STATION = "{\"query\": \"我想听中国之声\", \"answer\": \"好的，为你播放中国之声\","
            + " \"semantic_json\": {\"semantic\": {\"domain\": \"fm\", \"intent\": \"play_radio\"}},"
            + " \"data\": {\"listItems\": [{\"mediaId\": \"fm-1\", \"title\": \"中国之声\","
            + " \"audio\": {\"stream\": {\"url\": \"http://127.0.0.1/fm/1.m3u8\"}},"
            + " \"image\": {\"sources\": [{\"url\": \"http://127.0.0.1/fm/1.png\"}]},"
            + " \"selfData\": {\"sShowName\": \"中国之声\", \"sSource\": \"企鹅电台\"}}]}}";
    private static final String STREAM = "http://127.0.0.1/fm/1.m3u8";
    private ActivityController<DingDangVoiceActivity> controller;

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ShadowAudioRecord.clearSource();
        DeviceDBManager.getInstance().deleteDeviceByUUID(UID);
        AppStart.stop();
    }

    @Test
    public void askedForASongAndAStationItAnswersInTheChatAndPlaysTheStation() throws Exception {
        AppStart.boot();
        // frames come as the clock moves, so the screen's endless pulse doesn't run the clock on
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        NewDeviceBean speaker = new NewDeviceBean();
        speaker.setDeviceUID(UID);
        speaker.setDeviceName("客厅音箱");
        speaker.setDeviceType(1);
        speaker.setDeviceOnLine(1);
        DeviceDBManager.getInstance().insertDevice(speaker);
        DeviceManager.getInstance().resetCheckDevice(speaker);
        speaksLoudlyThenFallsQuiet();
        // the user lets the app play on mobile data (a setting)
        PreferenceUtils.getInstance(app).putBoolean("mobilePlayFlag", true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // QQ Music, an outside app, isn't on the phone: its service doesn't bind
        shadowOf(app).declareComponentUnbindable(new ComponentName("com.tencent.qqmusic", "com.tencent.qqmusic.third.api.QQMusicApiService"));
        TrSession.answer("播放周杰伦的晴天", SONG);
        TrSession.answer("我想听中国之声", STATION);

        controller = Robolectric.buildActivity(DingDangVoiceActivity.class);
        DingDangVoiceActivity voice = controller.setup().get();
        RecyclerView chat = voice.findViewById(R.id.recyclerView);
        TextView hint = voice.findViewById(R.id.voiceInputTv);
        String ready = app.getString(R.string.speech_tip);
        for (int asked = 1; asked <= 2; asked++) {
            voice.findViewById(R.id.startRecognizeIcon).performClick();
            // the station asked for plays, and its card follows the reply
            int rows = asked == 1 ? 3 : 6;
            AppStart.await(() -> chat.getAdapter().getItemCount() == rows && ready.contentEquals(hint.getText()));
        }
        AppStart.await(() -> chat.getChildCount() == 6);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < chat.getChildCount(); i++) {
            texts(chat.getChildAt(i), words);
        }
        for (String said : new String[]{"播放周杰伦的晴天", "好的，为你播放周杰伦的晴天", "我想听中国之声", "好的，为你播放中国之声", "中国之声"}) {
            assertTrue(words + " lacks " + said, words.contains(said));
        }
        ScreenCheck.assertTappable(voice, "voice-assistant", R.id.startRecognizeIcon);
        // the song went to QQ Music, which the app asks the user to install; the station plays
        String noQQMusic = app.getString(com.melnetor.radioplayer.playercontrol.R.string.please_install_qq_music);
        assertTrue(ShadowToast.showedToast(noQQMusic) || shadowOf(app).getShownToasts().stream()
                .anyMatch(t -> t.getView() instanceof TextView && noQQMusic.contentEquals(((TextView) t.getView()).getText())));
        PlayerControlManager player = PlayerControlManager.getManagerInstance();
        AppStart.await(() -> STREAM.equals(player.getCurrentTrackUri()) && player.isLocalPlaying());

        // the speaker plays the song asked for and the player reports it: its card takes the station's
        MusicBean song = new MusicBean();
        song.setSongName("晴天");
        song.setSongArtist("周杰伦");
        song.setSongFrom("7");
        song.setSongInfoID("0039MnYb0qxYhV");
        PlayerInfoManager.getManagerInstance().setStartQQMusicPlayInfo(song);
        AppStart.await(() -> chat.getAdapter().getItemCount() == 6 && chat.findViewHolderForAdapterPosition(5) != null
                && "晴天".contentEquals(((TextView) chat.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tv_chat_music_name)).getText()));
        shadowOf(Looper.getMainLooper()).idle();
        View root = drawSettled(voice, "voice-assistant-music");
        View card = chat.findViewHolderForAdapterPosition(5).itemView;
        for (int id : new int[]{R.id.tv_chat_music_name, R.id.tv_chat_music_singer, R.id.tv_chat_music_from}) {
            ScreenCheck.assertTappable(root, card.findViewById(id));
        }
    }

    @Test
    public void theDeviceTabsVoiceButtonOpensTheAssistant() throws Exception {
        AppStart.boot();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppStart.checkRadio(UID, "MW-P2").setDeviceName("客厅音箱");
        MainActivity main = AppStart.openTabHost();
        main.findViewById(com.melnetor.ohplay.R.id.rb_main_device).performClick();
        AppStart.await(() -> main.findViewById(com.melnetor.radioplayer.device.R.id.svgVoice) != null);
        // the list of devices above the tab opens a second after it shows and closes at three
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ScreenCheck.assertTappable(main, "device-tab-voice", com.melnetor.radioplayer.device.R.id.svgVoice);
        main.findViewById(com.melnetor.radioplayer.device.R.id.svgVoice).performClick();

        DingDangVoiceActivity voice = AppStart.started(DingDangVoiceActivity.class);
        ScreenCheck.assertTappable(voice, "voice-assistant-opened", R.id.startRecognizeIcon);
        assertEquals(voice.getString(R.string.speech_tip), ((TextView) voice.findViewById(R.id.voiceInputTv)).getText().toString());
    }

    @Test
    public void aSilentRecordingEndsWithTheTipAndTheButtonBack() throws Exception {
        AppStart.boot();
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppStart.checkRadio(UID, "MW-P2");
        // the room is quiet: the microphone hears nothing, as fast as time passes (16 kHz, 16 bits)
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                Arrays.fill(data, offset, offset + size, (byte) 0);
                return size;
            }
        });
        AppStart.openTabHost();
        controller = Robolectric.buildActivity(DingDangVoiceActivity.class, new Intent(app, DingDangVoiceActivity.class));
        DingDangVoiceActivity voice = controller.setup().get();
        TextView hint = voice.findViewById(R.id.voiceInputTv);
        View button = voice.findViewById(R.id.startRecognizeIcon);
        button.performClick();
        View root = drawSettled(voice, "voice-assistant-recording");
        assertEquals("正在录音...", hint.getText().toString());
        // the chat stays above the volume circle, which stands where the button was
        assertTrue(voice.findViewById(R.id.recyclerView).getHeight() > 0);
        ScreenCheck.assertTappable(root, voice.findViewById(R.id.volumeCenterView));

        AppStart.await(() -> app.getString(R.string.speech_tip).contentEquals(hint.getText()) && button.getVisibility() == View.VISIBLE);
        ScreenCheck.assertTappable(drawSettled(voice, "voice-assistant-no-speech"), button);
    }

    @Test
    public void aSongWithoutAnIdAfterAnotherTakesItsCard() throws Exception {
        AppStart.boot();
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        controller = Robolectric.buildActivity(DingDangVoiceActivity.class);
        RecyclerView chat = controller.setup().get().findViewById(R.id.recyclerView);
        // the speaker plays two songs in turn, and the player reports neither with an id
        for (String name : new String[]{"晴天", "稻香"}) {
            MusicBean song = new MusicBean();
            song.setSongName(name);
            song.setSongArtist("周杰伦");
            song.setSongFrom("7");
            song.setSongInfoID(null);
            PlayerInfoManager.getManagerInstance().setStartQQMusicPlayInfo(song);
            AppStart.await(() -> chat.findViewHolderForAdapterPosition(1) != null && name.contentEquals(
                    ((TextView) chat.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_chat_music_name)).getText()));
        }
    }

    @Test
    public void aStopBeforeTheRecorderRunsEndsTheRecording() throws Exception {
        // the user stops so soon after starting that the recorder thread hasn't begun to record
        PcmRecorder recorder = new PcmRecorder((buffer, size) -> { });
        recorder.stopThread();
        recorder.start();
        recorder.join(3000);
        assertFalse(recorder.isAlive());
    }

    @Test
    public void aJokeWhoseOnlyTextIsItsItemIsToldOnce() throws Exception {
        AppStart.boot();
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        speaksLoudlyThenFallsQuiet();
        String joke = "小明说：今天的作业我写完了，就是忘在了明天。";
        // the service puts the joke in its first item only: no answer, tips or template
        TrSession.answer("讲个笑话", "{\"query\": \"讲个笑话\", \"answer\": \"\", \"tips\": \"\", \"noscreen_answer\": \"\","
                + " \"speak_tips\": \"\", \"semantic_json\": {\"semantic\": {\"domain\": \"joke\", \"intent\": \"tell\"}},"
                + " \"data\": {\"listItems\": [{\"textContent\": \"" + joke + "\"}]}}");
        controller = Robolectric.buildActivity(DingDangVoiceActivity.class);
        DingDangVoiceActivity voice = controller.setup().get();
        RecyclerView chat = voice.findViewById(R.id.recyclerView);
        voice.findViewById(R.id.startRecognizeIcon).performClick();
        AppStart.await(() -> chat.getChildCount() == 3);
        List<String> words = new ArrayList<>();
        texts(chat, words);
        assertTrue(words + " lacks " + joke, words.contains(joke));
    }

    /** Each recording: a quarter second of a loud sound, then quiet. */
    private static void speaksLoudlyThenFallsQuiet() {
        Map<AudioRecord, int[]> recorded = Collections.synchronizedMap(new WeakHashMap<>());
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int[] read = recorded.computeIfAbsent(record, r -> new int[1]);
                for (int i = 0; i + 1 < size; i += 2, read[0] += 2) {
                    short sample = (short) (read[0] < 8000 ? (read[0] % 64 < 32 ? 8000 : -8000) : 0);
                    data[offset + i] = (byte) sample;
                    data[offset + i + 1] = (byte) (sample >> 8);
                }
                return size;
            }
        });
    }

    /** Draws the screen as its frames come while the clock runs on past its 300 ms grow and shrink. */
    private static View drawSettled(DingDangVoiceActivity voice, String name) throws Exception {
        // the frame time that views animate by, which only the window's own drawing sets
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        View root = null;
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            Object window = attachInfo.get(voice.getWindow().getDecorView());
            Field frameTime = window.getClass().getDeclaredField("mDrawingTime");
            frameTime.setAccessible(true);
            frameTime.setLong(window, SystemClock.uptimeMillis());
            root = ScreenCheck.draw(voice, name);
        }
        return root;
    }

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
    }
}
