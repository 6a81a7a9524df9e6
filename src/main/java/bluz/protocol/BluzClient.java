/*
 * Turns app requests into numbered device commands and routes the device's numbered replies back
 * to registered listeners. Every outgoing call goes through a CommandSender that the constructor
 * opens and subscribes to, and its callbacks arrive in onMessage. Folder and feature replies are
 * decoded at once on the calling thread. All other replies are posted to a Handler and decoded in
 * handleMessage into BluzMessages records. Most setters store a listener and then send the
 * matching query, and many of those listeners are cleared after their first reply, so each query
 * needs its own registration.
 */
package bluz.protocol;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.actions.ibluz.factory.IBluzIO;
import ota.OtaPacketFactory;

import java.util.ArrayList;

public class BluzClient implements MessageDispatcher.MessageListener {

    /**
     * The song, alarm, section, result, music-folder, settings and data listeners are one-shot:
     * each is set to null right after its reply is delivered, so a second reply of that kind is
     * ignored until a listener is registered again.
     */
    private BluzMessages.SongListListener songListListener = null;
    private BluzMessages.AlarmListListener alarmListListener = null;
    private BluzMessages.SectionListListener sectionListListener = null;
    private BluzMessages.ResultListener resultListener = null;
    private BluzMessages.MusicFolderListener musicFolderListener = null;
    /**
     * The packet, page, custom-info, feature and OTA listeners stay set until replaced and receive
     * every matching reply.
     */
    private BluzMessages.PacketListener packetListener = null;
    private BluzMessages.SettingsListener settingsListener = null;
    private BluzMessages.DataListener dataListener = null;
    private BluzMessages.PageListener pageListener = null;
    private BluzMessages.CustomInfoListener customInfoListener = null;
    /**
     * Receives the feature answer (16642); featureCount is updated only while this is set.
     */
    private BluzMessages.CustomInfoListener featureListener = null;
    private BluzMessages.RawDataListener otaListener = null;

    private CommandSender commandSender = null;
    /**
     * Mask of optional track blocks taken from the feature answer. It stays -1 until then, which
     * sets every bit and makes TrackEntry.entrySize return its largest size, 5 + 65 + 93 + 53 + 53
     * + 53 = 322 bytes.
     */
    private int featureCount = -1;
    /**
     * Null until initHandler runs; replies that reach onMessage before then are logged and
     * dropped.
     */
    private Handler handler = null;

    public BluzClient(IBluzIO bluzIO) {
        commandSender = new CommandSender(bluzIO);
        commandSender.open();
        // The sender gets this listener before the Handler exists, so any reply delivered in
        // between finds handler still null and is dropped with a warning.
        commandSender.setListener(this);
        // Handler() with no Looper argument binds to the constructing thread's Looper, so
        // BluzClient must be built on a thread that has one, and queued replies are decoded on
        // that thread.
        initHandler();
    }

    /**
     * The helpers below differ only in which slots they fill: each unset integer slot is passed as
     * Integer.MIN_VALUE and an unset payload as null.
     */
    private void sendSimpleCommand(int msgId) {
        sendRaw(msgId, Integer.MIN_VALUE, Integer.MIN_VALUE, null);
    }

    private void sendCommandWithValue(int msgId, int arg) {
        sendRaw(msgId, arg, Integer.MIN_VALUE, null);
    }

    private void sendCommandWithPayload(int msgId, int arg, byte[] payload) {
        sendRaw(msgId, arg, Integer.MIN_VALUE, payload);
    }

    private void sendCommandWithParams(int msgId, int arg1, int arg2) {
        sendRaw(msgId, arg1, arg2, null);
    }

    private void sendCommandWithData(int msgId, byte[] payload) {
        sendRaw(msgId, Integer.MIN_VALUE, Integer.MIN_VALUE, payload);
    }

    /**
     * Every command in this class except sendData's raw bytes goes out through this one call.
     */
    private void sendRaw(int msgId, int arg1, int arg2, byte[] payload) {
        commandSender.send(msgId, arg1, arg2, payload);
    }

    public void setEnabled(boolean on) {
        commandSender.setEnabled(on);
    }

    /**
     * The listener is stored before the query is sent, so a prompt reply already finds it set; it
     * is kept for later packets.
     */
    public void setPacketListener(BluzMessages.PacketListener listener) {
        packetListener = listener;
        sendSimpleCommand(20736);
    }

    /**
     * Opcode 21248 carries a selector in its first slot: 0 here, 1 volume, 2 play mode, 3 time, 4
     * display.
     */
    public void sendConfig(BluzMessages.ConfigBlock cfg) {
        sendCommandWithPayload(21248, 0, cfg.toBytes());
    }

    public void setMode(int mode) {
        int opcode;
        // Modes 0–5, 8, 9, 10, 13 and 21 map to fixed opcodes from 20490 to 20501. Any other mode
        // uses its low byte plus 20480, e.g. mode 6 gives 20486, and mode 262 gives (262 & 255) +
        // 20480 = 20486 as well.
        switch (mode) {
            case 0:
                opcode = 20490;
                break;
            case 1:
                opcode = 20495;
                break;
            case 2:
                opcode = 20496;
                break;
            case 3:
                opcode = 20492;
                break;
            case 4:
                opcode = 20493;
                break;
            case 5:
                opcode = 20501;
                break;
            case 8:
                opcode = 20494;
                break;
            case 9:
                opcode = 20498;
                break;
            case 10:
                opcode = 20497;
                break;
            case 13:
                opcode = 20499;
                break;
            case 21:
                opcode = 20500;
                break;
            default:
                // The mask keeps the result in 20480–20735 even for negative modes, e.g. -1 & 255
                // = 255 gives 20735.
                opcode = (mode & 255) + 20480;
                break;
        }
        sendSimpleCommand(opcode);
    }

    public void setVolume(int volume) {
        sendCommandWithParams(21248, 1, volume);
    }

    public void requestStatus() {
        sendSimpleCommand(17170);
    }

    /**
     * Opcode 21250 uses its first slot as a selector, 0 for repeat and 1 for shuffle, and carries
     * the mode value in the second slot.
     */
    public void setRepeatMode(int mode) {
        sendCommandWithParams(21250, 0, mode);
    }

    public void setShuffleMode(int mode) {
        sendCommandWithParams(21250, 1, mode);
    }

    public void setPlayMode(int mode) {
        sendCommandWithParams(21248, 2, mode);
    }

    public void sendTime(BluzMessages.TimeData data) {
        sendCommandWithPayload(21248, 3, data.toBytes());
    }

    /**
     * Unlike the other 21248 calls, this sets the second slot to 0 instead of leaving it unset,
     * and it sends the nine-byte DisplayCommand buffer.
     */
    public void sendDisplay(BluzMessages.DisplayCommand cmd) {
        sendRaw(21248, 4, 0, cmd.toBytes());
    }

    public void setMusicFolderListener(BluzMessages.MusicFolderListener listener) {
        musicFolderListener = listener;
        sendSimpleCommand(20739);
    }

    public void setSupportFeatureListener(BluzMessages.CustomInfoListener listener) {
        featureListener = listener;
        Log.i("BluzClient", "send QUE_SUPPORT_FEATURE");
        sendSimpleCommand(20738);
    }

    /**
     * Passes all four slots through unchanged; unlike the private helpers, it puts nothing in
     * place of unused slots.
     */
    public void sendCommand(int command, int sequence, int index, byte[] data) {
        sendRaw(command, sequence, index, data);
    }

    public void sendData(byte[] data) {
        // Raw bytes go to CommandSender.sendData instead of send, so no command id or argument
        // slots go with them.
        commandSender.sendData(data);
    }

    /**
     * Only stores the listener and sends no query; it then receives every reply that falls into
     * the default branch of handleMessage.
     */
    public void setCustomInfoListener(BluzMessages.CustomInfoListener listener) {
        customInfoListener = listener;
    }

    /**
     * Also fed from the default branch, after customInfoListener when both are set, with each
     * reply wrapped by OtaPacketFactory.create.
     */
    public void setOtaListener(BluzMessages.RawDataListener listener) {
        otaListener = listener;
    }

    public void setAlarmListListener(BluzMessages.AlarmListListener listener) {
        alarmListListener = listener;
        sendSimpleCommand(20784);
    }

    public void sendAlarm(int slot, boolean enable, BluzMessages.AlarmEntry entry) {
        // A null entry sends no payload, and enable goes in the second slot as 1 or 0.
        sendRaw(21296, slot, enable ? 1 : 0, entry == null ? null : entry.toBytes());
    }

    public void setAlarmIndex(int index) {
        sendCommandWithValue(21297, index);
    }

    public void setSectionListListener(BluzMessages.SectionListListener listener) {
        sectionListListener = listener;
        sendSimpleCommand(20785);
    }

    public void requestDeviceInfo() {
        sendSimpleCommand(17196);
    }

    public void requestVersion() {
        sendSimpleCommand(17197);
    }

    public void sendPlayInfo(BluzMessages.PlayInfo info) {
        sendRaw(21298, 0, 0, info.toBytes());
    }

    /**
     * Replaces any pending folder listener and sends -1 as the value; folder replies (ids 16643
     * and 16690) are decoded in dealNonMainThread, not on the Handler.
     */
    public void requestMusicFolder(BluzMessages.MusicFolderListener listener) {
        musicFolderListener = listener;
        sendCommandWithValue(20786, -1);
    }

    public void setResultListener(BluzMessages.ResultListener listener) {
        resultListener = listener;
        sendSimpleCommand(20787);
    }

    public void setSongListListener(BluzMessages.SongListListener listener) {
        songListListener = listener;
        sendSimpleCommand(20768);
    }

    public void setBrightness(int value) {
        sendCommandWithValue(21281, value);
    }

    public void requestPowerState() {
        sendSimpleCommand(17187);
    }

    public void requestFirmwareState() {
        sendSimpleCommand(17188);
    }

    public void requestSystemInfo() {
        sendSimpleCommand(17191);
    }

    public void setTimeFormat(int format) {
        sendCommandWithValue(21280, format);
    }

    public void requestBtStatus() {
        sendCommandWithValue(21249, 0);
    }

    public void setSetting(int value) {
        sendCommandWithValue(21265, value);
    }

    /**
     * Sends 17163, the same opcode that requestPlayMode and requestBattery send.
     */
    public void requestPlayState() {
        sendSimpleCommand(17163);
    }

    /**
     * Sends 17164, the same opcode that requestVolumeState sends.
     */
    public void requestTrackInfo() {
        sendSimpleCommand(17164);
    }

    public void requestPlayList() {
        sendSimpleCommand(17165);
    }

    public void requestDisplay() {
        sendSimpleCommand(17166);
    }

    public void setTrackIndex(int index) {
        sendCommandWithParams(21264, 0, index);
    }

    public void setSettingsListener(BluzMessages.SettingsListener listener) {
        settingsListener = listener;
        sendSimpleCommand(20752);
    }

    public void setDataListener(BluzMessages.DataListener listener) {
        dataListener = listener;
        sendSimpleCommand(20753);
    }

    /**
     * Page and size go in the two argument slots; pageListener is not cleared after a reply, so
     * later page replies reach it too.
     */
    public void requestPages(int page, int size, BluzMessages.PageListener listener) {
        pageListener = listener;
        sendCommandWithParams(20754, page, size);
    }

    public void sendFileData(byte[] data) {
        sendCommandWithData(21266, data);
    }

    public void requestPlayMode() {
        sendSimpleCommand(17163);
    }

    public void requestVolumeState() {
        sendSimpleCommand(17164);
    }

    public void requestSettings() {
        sendSimpleCommand(17176);
    }

    public void requestBattery() {
        sendSimpleCommand(17163);
    }

    /**
     * Handles exactly the ids that isWorkerMessage keeps off the Handler, on whichever thread
     * called onMessage, so these listeners may run off the Handler's thread.
     */
    private void dealNonMainThread(int msgId, int arg0, int arg1, byte[] payload) {
        if (msgId != 16643 && msgId != 16690) {
            if (msgId == 16642) {
                Log.i("BluzClient", "Ans_SUPPORT_FEATURE :" + arg0);
                if (featureListener != null) {
                    // featureCount is set only while a feature listener is registered. An answer
                    // that arrives with no listener leaves the previous mask in place, and that
                    // mask keeps sizing track pages.
                    featureCount = arg0;
                    featureListener.onCustomInfo(msgId, arg0, arg1, payload);
                }
            } else {
                Log.w("BluzClient", "invalid command in non main thread:" + msgId);
            }
        } else {
            Log.i("BluzClient", "ANS_MUSIC_FOLDER :" + arg0);
            if (musicFolderListener != null) {
                ArrayList<BluzMessages.FolderEntry> folders = new ArrayList<>();
                int folderSize = BluzMessages.FolderEntry.entrySize();
                // The count is the smaller of the announced total and the whole 32-byte entries
                // present, e.g. arg0 = 5 with a 100-byte payload yields 3 folders; a null payload
                // yields an empty list.
                int available = payload == null ? 0 : payload.length / folderSize;
                int count = Math.min(arg0, available);
                for (int i = 0; i < count; i++) {
                    folders.add(new BluzMessages.FolderEntry(payload, folderSize * i));
                }
                musicFolderListener.onMusicFolder(folders);
                // Cleared after delivery, so the next folder reply is dropped until a listener is
                // set again.
                musicFolderListener = null;
            }
        }
    }

    @Override
    public void onMessage(int msgId, int arg0, int arg1, byte[] payload) {
        // Ids 16642, 16643 and 16690 are decoded immediately; every other id is queued for the
        // Handler's thread.
        if (isWorkerMessage(msgId)) {
            if (handler != null) {
                // obtainMessage stores arg0 and arg1 in the Message's arg1 and arg2 and the
                // payload in obj, so handleMessage reads msg.arg1 as the device's first argument.
                Message msg = handler.obtainMessage(msgId, arg0, arg1, payload);
                handler.sendMessage(msg);
            } else {
                Log.w("BluzClient", "Handler not ready yet");
            }
        } else {
            Log.i("BluzClient", "notify dealNonMainThread");
            dealNonMainThread(msgId, arg0, arg1, payload);
        }
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The payload from onMessage may be null; the list branches below treat null as an
                // empty payload.
                byte[] data = (byte[]) msg.obj;
                if (msg.what != 16640) {
                    Log.v("BluzClient", "msg what:" + msg.what);
                }
                switch (msg.what) {
                    case 16640:
                        if (BluzClient.this.packetListener != null) {
                            BluzMessages.PacketHeader header = new BluzMessages.PacketHeader(data, 0);
                            // At most one of these five is filled, chosen by header.type, and only
                            // when the payload runs past the 24-byte header; a payload of exactly
                            // 24 bytes delivers the header with all five null.
                            BluzMessages.TimingConfig timing = null;
                            BluzMessages.HeaderInfo info = null;
                            BluzMessages.ShortHeader shortHdr = null;
                            BluzMessages.StatusInfo status = null;
                            BluzMessages.FlagInfo flag = null;
                            // The block following the header depends on the header type
                            if (data.length > BluzMessages.PacketHeader.entrySize()) {
                                int offset = BluzMessages.PacketHeader.entrySize();
                                if (header.type == 3) {
                                    shortHdr = new BluzMessages.ShortHeader(data, offset);
                                } else if (header.type == 4) {
                                    info = new BluzMessages.HeaderInfo(data, offset);
                                } else if (header.type == 5) {
                                    flag = new BluzMessages.FlagInfo(data, offset);
                                } else if (header.type == 13 || header.type == 21) {
                                    status = new BluzMessages.StatusInfo(data, offset);
                                } else {
                                    // Every type not matched above, including 0–2, is read as a
                                    // 24-byte TimingConfig.
                                    timing = new BluzMessages.TimingConfig(data, offset);
                                }
                            }
                            BluzClient.this.packetListener.onPacket(header, timing, info, shortHdr, status, flag);
                            break;
                        }
                        break;
                    case 16688:
                        if (BluzClient.this.alarmListListener != null) {
                            ArrayList<BluzMessages.AlarmEntry> alarmItems = new ArrayList<>();
                            int i = 0;
                            // The alarm count comes from the payload length alone, not msg.arg1:
                            // each full 44-byte record is read, e.g. 100 bytes give 2 alarms and
                            // the last 12 bytes are left unread.
                            while (data != null && i + BluzMessages.AlarmEntry.entrySize() <= data.length) {
                                alarmItems.add(new BluzMessages.AlarmEntry(data, i));
                                i += BluzMessages.AlarmEntry.entrySize();
                            }
                            BluzClient.this.alarmListListener.onAlarmList(alarmItems);
                            BluzClient.this.alarmListListener = null;
                            break;
                        }
                        break;
                    case 16656:
                        if (BluzClient.this.settingsListener != null) {
                            BluzMessages.DeviceStatus status2 = new BluzMessages.DeviceStatus(data, 0);
                            BluzClient.this.settingsListener.onSettings(status2);
                            BluzClient.this.settingsListener = null;
                            break;
                        }
                        break;
                    case 16657:
                        if (BluzClient.this.dataListener != null) {
                            // Hands over the raw payload and msg.arg1 with no decoding.
                            BluzClient.this.dataListener.onDataBlock(msg.arg1, data);
                            BluzClient.this.dataListener = null;
                            break;
                        }
                        break;
                    case 16658:
                        if (BluzClient.this.pageListener != null) {
                            ArrayList<BluzMessages.TrackEntry> pages = new ArrayList<>();
                            // The entry size follows featureCount, so pages are split with the
                            // last reported mask, e.g. mask 0x1000000 gives 70-byte entries, and
                            // 210 bytes with arg1 = 5 yield min(5, 3) = 3 tracks.
                            int trackSize = BluzMessages.TrackEntry.entrySize(BluzClient.this.featureCount);
                            int pageCount = Math.min(msg.arg1, data == null ? 0 : data.length / trackSize);
                            for (int i2 = 0; i2 < pageCount; i2++) {
                                pages.add(new BluzMessages.TrackEntry(data, i2 * trackSize, BluzClient.this.featureCount));
                            }
                            BluzClient.this.pageListener.onPages(pages);
                            break;
                        }
                        break;
                    case 16691:
                        if (BluzClient.this.resultListener != null) {
                            BluzClient.this.resultListener.onResult(new BluzMessages.PlayInfo(data, 0));
                            BluzClient.this.resultListener = null;
                            break;
                        }
                        break;
                    case 16689:
                        if (BluzClient.this.sectionListListener != null) {
                            ArrayList<BluzMessages.SectionEntry> sections = new ArrayList<>();
                            int sectionSize = BluzMessages.SectionEntry.entrySize();
                            // 64-byte section records, capped by msg.arg1 in the same way as
                            // folders and pages.
                            int sectionCount = Math.min(msg.arg1, data == null ? 0 : data.length / sectionSize);
                            for (int i3 = 0; i3 < sectionCount; i3++) {
                                sections.add(new BluzMessages.SectionEntry(data, sectionSize * i3));
                            }
                            BluzClient.this.sectionListListener.onSectionList(sections);
                            BluzClient.this.sectionListListener = null;
                            break;
                        }
                        break;
                    case 16672:
                        if (BluzClient.this.songListListener != null) {
                            ArrayList<BluzMessages.SongEntry> songs = new ArrayList<>();
                            // Song ids are 4 bytes each and, as with alarms, counted from the
                            // payload length only, e.g. 10 bytes give 2 ids.
                            for (int i4 = 0; data != null && i4 + BluzMessages.SongEntry.entrySize() <= data.length; i4 += BluzMessages.SongEntry.entrySize()) {
                                songs.add(new BluzMessages.SongEntry(data, i4));
                            }
                            BluzClient.this.songListListener.onSongList(songs);
                            BluzClient.this.songListListener = null;
                            break;
                        }
                        break;
                    default:
                        // Any other id goes to both persistent listeners when they are set:
                        // customInfoListener receives the raw slots and payload, and otaListener
                        // receives what OtaPacketFactory.create builds from them.
                        if (BluzClient.this.customInfoListener != null) {
                            Log.i("BluzClient", "OnCustomInfoListener");
                            BluzClient.this.customInfoListener.onCustomInfo(msg.what, msg.arg1, msg.arg2, (byte[]) msg.obj);
                        }
                        if (BluzClient.this.otaListener != null) {
                            Log.v("BluzClient", "handle ota" + msg.what);
                            BluzClient.this.otaListener.onData(OtaPacketFactory.create(msg.what, msg.arg1, msg.arg2, (byte[]) msg.obj));
                            break;
                        }
                        break;
                }
            }
        };
    }

    // Folder and feature answers are handled directly on the calling thread
    private boolean isWorkerMessage(int msgId) {
        // Must stay the exact complement of the ids dealNonMainThread decodes; any other id sent
        // there is only logged as invalid.
        return msgId != 16643 && msgId != 16690 && msgId != 16642;
    }
}
