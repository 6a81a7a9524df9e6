/*
 * Stands in for the backend's protobuf TCP session (OhPlayNetClient, MagicNet.takeDataMain): frames
 * of a Magic.MsgHead (fixed32 fields, 35 bytes or 40 with bodyLen) and a Magic.MsgBody. It verifies
 * tokens of the seed's users (1003 -> 1004, with its RSA public key in extend), answers heartbeats
 * (101 -> 102), decrypts and stores each request by servant and answers it from the seed's
 * "session" rows; it can push a new token and drop every connection. Audio a user adds to a channel
 * (1401) and deletes from one (1403) is kept: 1429 answers which of the asked ids the user has in a
 * channel, and 1415 pages a channel that had audio added from that store. The seed's "collects" are
 * the users' favourites by type: 1475 pages them, 1473 deletes the given ones or all of a type.
 */
package com.melnetor.standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.MGF1ParameterSpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import main.player.Channel;
import main.player.Magic;
import main.player.User;

public class SessionStandIn {
    private static final int ENCRYPT_OAEP = 1;

    private final JsonObject seed;
    private final ServerSocket server;
    private final KeyPair keys;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<Integer, List<byte[]>> received = new ConcurrentHashMap<>();
    private final Map<String, Map<Long, Magic.audio_type>> channelAudio = new ConcurrentHashMap<>();
    private final Map<String, Map<Long, Channel.collect>> collects = new ConcurrentHashMap<>();
    private final List<Socket> open = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger connections = new AtomicInteger();
    private final AtomicInteger verified = new AtomicInteger();
    private final AtomicInteger heartbeats = new AtomicInteger();
    private final AtomicInteger pushSeq = new AtomicInteger(1);

    SessionStandIn(JsonObject seed, int port) throws Exception {
        this.seed = seed;
        if (seed.has("users")) {
            for (JsonElement user : seed.getAsJsonArray("users")) {
                users.put(user.getAsJsonObject().get("token").getAsString(), user.getAsJsonObject());
            }
        }
        if (seed.has("collects")) {
            for (JsonElement row : seed.getAsJsonArray("collects")) {
                JsonObject c = row.getAsJsonObject();
                collectsOf(c.get("uid").getAsInt(), c.get("type").getAsInt()).put(c.get("audioId").getAsLong(),
                        Channel.collect.newBuilder().setAudioId(c.get("audioId").getAsLong()).setAudioType(c.get("type").getAsInt())
                                .setAudioName(c.get("audioName").getAsString()).build());
            }
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "session-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public int connections() {
        return connections.get();
    }

    public int verified() {
        return verified.get();
    }

    public int heartbeats() {
        return heartbeats.get();
    }

    /**
     * @return the plain request bodies the app sent with this servant
     */
    public List<byte[]> received(int servant) {
        List<byte[]> list = received.get(servant);
        return list == null ? Collections.emptyList() : list;
    }

    /**
     * Issues a new token to the user and pushes it on every open connection as a verify reply.
     */
    public String refreshToken(int userId) throws IOException {
        JsonObject user = null;
        for (JsonObject u : users.values()) {
            if (u.get("id").getAsInt() == userId) {
                user = u;
            }
        }
        String token = "token-" + userId + "-" + pushSeq.get();
        JsonObject renewed = user.deepCopy();
        renewed.addProperty("token", token);
        users.put(token, renewed);
        Magic.MsgHead head = Magic.MsgHead.newBuilder().setVersion(1).setApp(1).setServer(2).setServant(1004)
                .setSeq(pushSeq.getAndIncrement()).setRouteId(userId).setEncrypt(3).build();
        for (Socket socket : new ArrayList<>(open)) {
            write(socket, head, verifyBody(renewed));
        }
        return token;
    }

    /**
     * Closes every open connection, as a lost server link does.
     */
    public void dropConnections() throws IOException {
        for (Socket socket : new ArrayList<>(open)) {
            socket.close();
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                connections.incrementAndGet();
                open.add(socket);
                Thread reader = new Thread(() -> serve(socket), "session-stand-in-" + socket.getPort());
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                // each field is a 1-byte tag and a fixed32; encrypt (field 8, tag 0x45) ends the head
                ByteArrayOutputStream headBytes = new ByteArrayOutputStream();
                byte[] field = new byte[5];
                do {
                    in.readFully(field);
                    headBytes.write(field);
                } while (field[0] != 0x45);
                Magic.MsgHead head = Magic.MsgHead.parseFrom(headBytes.toByteArray());
                byte[] body = new byte[head.getBodyLen()];
                in.readFully(body);
                answer(socket, head, Magic.MsgBody.parseFrom(body));
            }
        } catch (Exception e) {
            // connection ended
        } finally {
            open.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void answer(Socket socket, Magic.MsgHead head, Magic.MsgBody body) throws Exception {
        Magic.MsgHead.Builder reply = head.toBuilder().setApp(1).setServant(head.getServant() + 1).setEncrypt(3);
        if (head.getServant() == 101) {
            heartbeats.incrementAndGet();
            write(socket, reply.build(), null);
            return;
        }
        if (head.getServant() == 1003) {
            JsonObject user = users.get(User.verify_req.parseFrom(body.getBody()).getToken().toStringUtf8());
            if (user != null) {
                verified.incrementAndGet();
                write(socket, reply.setRouteId(user.get("id").getAsInt()).build(), verifyBody(user));
            } else {
                User.verify_rsp rsp = User.verify_rsp.newBuilder().setErrInfo(Magic.ErrorInfo.newBuilder()
                        .setErrorCode(10004).setErrorMessage(ByteString.copyFromUtf8("token失效"))).build();
                write(socket, reply.build(), Magic.MsgBody.newBuilder().setBody(rsp.toByteString()).build());
            }
            return;
        }
        byte[] request;
        if (!body.getExtend().isEmpty()) {
            request = body.getExtend().toByteArray();
        } else if (head.getEncrypt() == ENCRYPT_OAEP && !body.getBody().isEmpty()) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate(), new OAEPParameterSpec("SHA-256", "MGF1",
                    MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
            request = cipher.doFinal(body.getBody().toByteArray());
        } else {
            request = body.getBody().toByteArray();
        }
        received.computeIfAbsent(head.getServant(), k -> Collections.synchronizedList(new ArrayList<>())).add(request);
        if (head.getServant() == 1401) {
            Channel.channel_audio_add_req add = Channel.channel_audio_add_req.parseFrom(request);
            for (long id : add.getAudioIdList()) {
                audioOf(add.getUid(), add.getChannelId()).put(id, add.getType());
            }
        } else if (head.getServant() == 1403) {
            Channel.channel_del_audio_req del = Channel.channel_del_audio_req.parseFrom(request);
            Map<Long, Magic.audio_type> stored = channelAudio.get(del.getUid() + "_" + del.getId());
            if (stored != null) {
                stored.keySet().removeAll(del.getListList());
            }
        } else if (head.getServant() == 1429) {
            Channel.channel_has_audio_req has = Channel.channel_has_audio_req.parseFrom(request);
            Channel.channel_has_audio_rsp.Builder rsp = Channel.channel_has_audio_rsp.newBuilder()
                    .setErrinfo(Magic.ErrorInfo.newBuilder().setErrorCode(0));
            for (long id : has.getListList()) {
                for (Map.Entry<String, Map<Long, Magic.audio_type>> channel : channelAudio.entrySet()) {
                    if (channel.getKey().startsWith(has.getUid() + "_") && channel.getValue().containsKey(id)) {
                        rsp.addList(id);
                        break;
                    }
                }
            }
            write(socket, reply.build(), Magic.MsgBody.newBuilder().setBody(rsp.build().toByteString()).build());
            return;
        } else if (head.getServant() == 1415) {
            Channel.channel_audio_get_req get = Channel.channel_audio_get_req.parseFrom(request);
            Map<Long, Magic.audio_type> stored = channelAudio.get(get.getUid() + "_" + get.getChannelId());
            if (stored != null) {
                // a page (pageIndex counts from 1) of what was added to the channel, in order
                List<Map.Entry<Long, Magic.audio_type>> all;
                synchronized (stored) {
                    all = new ArrayList<>(stored.entrySet());
                }
                Channel.channel_audio_get_rsp.Builder rsp = Channel.channel_audio_get_rsp.newBuilder()
                        .setErrInfo(Magic.ErrorInfo.newBuilder().setErrorCode(0)).setTotalCount(all.size());
                for (int i = (get.getPageIndex() - 1) * get.getPageSize(); i >= 0 && i < all.size()
                        && i < get.getPageIndex() * get.getPageSize(); i++) {
                    rsp.addList(Channel.channel_audio.newBuilder().setAudioId(all.get(i).getKey())
                            .setType(all.get(i).getValue()).setAudioOrder(i + 1));
                }
                write(socket, reply.build(), Magic.MsgBody.newBuilder().setBody(rsp.build().toByteString()).build());
                return;
            }
        }
        if (head.getServant() == 1475) {
            Channel.collect_get_req get = Channel.collect_get_req.parseFrom(request);
            List<Channel.collect> all = new ArrayList<>(collectsOf(get.getUid(), get.getType()).values());
            Channel.collect_get_rsp.Builder rsp = Channel.collect_get_rsp.newBuilder()
                    .setErrinfo(Magic.ErrorInfo.newBuilder().setErrorCode(0)).setTotalCount(all.size());
            for (int i = Math.max(0, (get.getPageIndex() - 1) * get.getPageSize()); i < all.size() && i < get.getPageIndex() * get.getPageSize(); i++) {
                rsp.addList(all.get(i));
            }
            write(socket, reply.build(), Magic.MsgBody.newBuilder().setBody(rsp.build().toByteString()).build());
            return;
        } else if (head.getServant() == 1473) {
            Channel.collect_del_audio_req del = Channel.collect_del_audio_req.parseFrom(request);
            Map<Long, Channel.collect> stored = collectsOf(del.getUid(), del.getCollectType());
            if (del.getType() == 1) {
                stored.clear();
            } else {
                stored.keySet().removeAll(del.getListList());
            }
            Channel.collect_del_audio_rsp rsp = Channel.collect_del_audio_rsp.newBuilder()
                    .setErrinfo(Magic.ErrorInfo.newBuilder().setErrorCode(0)).build();
            write(socket, reply.build(), Magic.MsgBody.newBuilder().setBody(rsp.toByteString()).build());
            return;
        }
        JsonObject row = seed.has("session") ? seed.getAsJsonObject("session").getAsJsonObject(String.valueOf(head.getServant())) : null;
        if (row == null) {
            write(socket, reply.setBodyLen(0).build(), null);
            return;
        }
        Message.Builder message = (Message.Builder) Class.forName(row.get("type").getAsString()).getMethod("newBuilder").invoke(null);
        TextFormat.merge(row.get("text").getAsString(), message);
        write(socket, reply.build(), Magic.MsgBody.newBuilder().setBody(message.build().toByteString()).build());
    }

    private Map<Long, Magic.audio_type> audioOf(int uid, long channelId) {
        return channelAudio.computeIfAbsent(uid + "_" + channelId, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    private Map<Long, Channel.collect> collectsOf(int uid, int type) {
        return collects.computeIfAbsent(uid + "_" + type, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    private Magic.MsgBody verifyBody(JsonObject user) {
        User.verify_rsp rsp = User.verify_rsp.newBuilder()
                .setErrInfo(Magic.ErrorInfo.newBuilder().setErrorCode(0))
                .setId(user.get("id").getAsInt())
                .setToken(ByteString.copyFromUtf8(user.get("token").getAsString()))
                .setSskey(ByteString.copyFromUtf8(user.get("sskey").getAsString()))
                .build();
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(keys.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----";
        return Magic.MsgBody.newBuilder().setBody(rsp.toByteString()).setExtend(ByteString.copyFromUtf8(pem)).build();
    }

    private static void write(Socket socket, Magic.MsgHead head, Magic.MsgBody body) throws IOException {
        byte[] bodyBytes = body == null ? new byte[0] : body.toByteArray();
        byte[] headBytes = head.toBuilder().setBodyLen(bodyBytes.length).build().toByteArray();
        synchronized (socket) {
            OutputStream out = socket.getOutputStream();
            // one frame in one write, as the app reads a reply's head and body together
            byte[] frame = new byte[headBytes.length + bodyBytes.length];
            System.arraycopy(headBytes, 0, frame, 0, headBytes.length);
            System.arraycopy(bodyBytes, 0, frame, headBytes.length, bodyBytes.length);
            out.write(frame);
            out.flush();
        }
    }
}
