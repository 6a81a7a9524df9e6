/*
 * Stands in for the backend's protobuf TCP session (OhPlayNetClient, MagicNet.takeDataMain): frames
 * of a Magic.MsgHead (fixed32 fields, 35 bytes or 40 with bodyLen) and a Magic.MsgBody. It verifies
 * tokens of the seed's users (1003 -> 1004, with its RSA public key in extend), answers heartbeats
 * (101 -> 102), decrypts and stores each request by servant and answers it from the seed's
 * "session" rows; it can push a new token and drop every connection. Audio a user adds to a channel
 * (1401, with the catalogue's name and address of each id) and deletes from one (1403) is kept:
 * 1429 answers which of the asked ids the user has in a channel, and 1415 pages a channel that had
 * audio added from that store. The seed's "collects" are the users' favourites by type: 1475
 * pages them, 1473 deletes the given ones or all of a type; its "kidsCollects" (a Baby.Qinzi in
 * text format, by uid) are the kids' favourites: 1557 pages them or answers whether an album is
 * one, 1555 adds an album (named as the catalogue names it), 1559 deletes the given albums or all.
 * Heart rates uploaded (1067) are kept with their time by user and watch (clientType), and 1065
 * pages those of a user's watch (newest first) once there are any. A night's sleep uploaded (1073)
 * is kept under its day by user and watch, and 1075 answers those in the asked times: type 1 one
 * entry per segment (by its start), else one entry per day with all its segments. Its "trades" (a User.user_trade_month in text format,
 * by uid, the latest first) are the users' trades: 1741 pages the months; its "orders" (a
 * User.user_order, by uid) are what the users bought: 1743 pages those of the asked type. Logout
 * (1023) ends the tokens of the session's user. A channel import (1417) copies the channels that 1413
 * lists for the source device onto the target device (by user, device id and model), whose 1413 then
 * lists them; a source without channels is refused. A profile update (1029 setting more than the
 * user id) that its answer accepts (errorCode 0) is kept by user: that user's later 1029 answers carry
 * the fields it set (by name) and, as "address", the names that the seed's "places" (id: name) give
 * its country, province and city, joined by '-'. A version check (1355) answers its row's version
 * only when it is newer than the request's, else an empty version. A code of the seed's "couponCodes"
 * is redeemed once (redeem, for the HTTP stand-in), and its coupon joins that user's 1721 answers.
 *
 * The seed's "session" form, one object per servant:
 *   "2021": {"requestType": "main.player.FindRadio$AppGetPodcastDetailsReq",
 *            "type": "main.player.FindRadio$AppGetPodcastDetailsRsp",
 *            "rows": [{"request": "id: 101", "user": 7, "text": "errInfo { errorCode: 0 } id: 101"}]}
 * The request is parsed as requestType; the first row answers whose "request" (text format) names
 * only fields whose values equal the request's (a named field with its default value, e.g. "id: 0",
 * must be unset) and whose "user", if given, is the session's user (verified by 1003, else the
 * head's routeId). The answer is "text" in text format as "type". No row selected answers "type"
 * with its errInfo's errorCode 404. A row without "request" selects nothing and answers only a
 * request that sets no field; the old form {"type", "text"} is such a row. A command not in the
 * seed gets a head without body, which the app's client reports as failed ("body is null").
 */
package com.melnetor.standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;
import com.google.protobuf.TextFormatParseInfoTree;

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
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import main.player.Baby;
import main.player.Channel;
import main.player.Device;
import main.player.Magic;
import main.player.Payment;
import main.player.User;
import main.player.Watches;

public class SessionStandIn {
    private static final int ENCRYPT_OAEP = 1;

    private final JsonObject seed;
    private final ServerSocket server;
    private final KeyPair keys;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final List<JsonObject> accounts = new CopyOnWriteArrayList<>();
    private final Map<Integer, List<byte[]>> received = new ConcurrentHashMap<>();
    private final Map<Socket, Integer> sessionUser = new ConcurrentHashMap<>();
    private final Map<String, Map<Long, Channel.channel_audio>> channelAudio = new ConcurrentHashMap<>();
    private final Map<String, Map<Long, Channel.collect>> collects = new ConcurrentHashMap<>();
    private final Map<Integer, Map<Long, Baby.Qinzi>> kidsCollects = new ConcurrentHashMap<>();
    private final Map<String, List<Watches.user_heart_rate_info>> heartRates = new ConcurrentHashMap<>();
    private final Map<String, Map<Long, Watches.user_sleep_info>> sleeps = new ConcurrentHashMap<>();
    private final Map<Integer, List<User.user_trade_month>> trades = new ConcurrentHashMap<>();
    private final Map<Integer, List<User.user_order>> orders = new ConcurrentHashMap<>();
    private final Map<String, Channel.channel_get_rsp> deviceChannels = new ConcurrentHashMap<>();
    private final Map<Integer, User.user_info_detail_update_req> profiles = new ConcurrentHashMap<>();
    private final Map<Integer, List<Payment.user_coupon>> coupons = new ConcurrentHashMap<>();
    private final java.util.Set<String> redeemed = ConcurrentHashMap.newKeySet();
    private final List<Socket> open = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger connections = new AtomicInteger();
    private final AtomicInteger verified = new AtomicInteger();
    private final AtomicInteger heartbeats = new AtomicInteger();
    private final AtomicInteger pushSeq = new AtomicInteger(1);

    SessionStandIn(JsonObject seed, int port) throws Exception {
        this.seed = seed;
        if (seed.has("users")) {
            for (JsonElement user : seed.getAsJsonArray("users")) {
                JsonObject u = user.getAsJsonObject();
                if (u.has("password")) {
                    u.addProperty("md5", md5(u.get("password").getAsString()));
                }
                accounts.add(u);
                if (u.has("token")) {
                    users.put(u.get("token").getAsString(), u);
                }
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
        if (seed.has("kidsCollects")) {
            for (JsonElement row : seed.getAsJsonArray("kidsCollects")) {
                Baby.Qinzi.Builder kids = Baby.Qinzi.newBuilder();
                TextFormat.merge(row.getAsJsonObject().get("text").getAsString(), kids);
                kidsOf(row.getAsJsonObject().get("uid").getAsInt()).put(kids.getChannelId(), kids.build());
            }
        }
        if (seed.has("trades")) {
            for (JsonElement row : seed.getAsJsonArray("trades")) {
                User.user_trade_month.Builder month = User.user_trade_month.newBuilder();
                TextFormat.merge(row.getAsJsonObject().get("text").getAsString(), month);
                trades.computeIfAbsent(row.getAsJsonObject().get("uid").getAsInt(), k -> new CopyOnWriteArrayList<>()).add(month.build());
            }
        }
        if (seed.has("orders")) {
            for (JsonElement row : seed.getAsJsonArray("orders")) {
                User.user_order.Builder order = User.user_order.newBuilder();
                TextFormat.merge(row.getAsJsonObject().get("text").getAsString(), order);
                orders.computeIfAbsent(row.getAsJsonObject().get("uid").getAsInt(), k -> new CopyOnWriteArrayList<>()).add(order.build());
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
     * @return a copy of the plain request bodies the app sent with this servant so far
     */
    public List<byte[]> received(int servant) {
        List<byte[]> list = received.get(servant);
        if (list == null) {
            return Collections.emptyList();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /**
     * Issues a new token to the user and pushes it on every open connection as a verify reply.
     */
    public String refreshToken(int userId) throws IOException {
        JsonObject user = userById(userId);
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
     * Drops the kept profile updates and redeemed coupon codes: each user's profile and coupons are the seed's again.
     */
    public void forgetEdits() {
        profiles.clear();
        redeemed.clear();
        coupons.clear();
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
        } catch (java.io.EOFException | java.net.SocketException e) {
            // connection ended by the app
        } catch (Exception e) {
            // an answer that failed ends the connection: say why, as the app's pending requests then fail
            System.err.println("session stand-in: connection ended by " + e);
        } finally {
            open.remove(socket);
            sessionUser.remove(socket);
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
                sessionUser.put(socket, user.get("id").getAsInt());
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
        Message account = account(head.getServant(), request);
        if (account != null) {
            write(socket, reply.build(), Magic.MsgBody.newBuilder().setBody(account.toByteString()).build());
            return;
        }
        if (head.getServant() == 1401) {
            Channel.channel_audio_add_req add = Channel.channel_audio_add_req.parseFrom(request);
            for (long id : add.getAudioIdList()) {
                // what the app sends (type, album) and the catalogue's name and address of the audio
                Channel.channel_audio.Builder audio = Channel.channel_audio.newBuilder().setAudioId(id)
                        .setType(add.getType()).setAlbumId((int) add.getAlbumId());
                catalogue(id, audio);
                audioOf(add.getUid(), add.getChannelId()).put(id, audio.build());
            }
        } else if (head.getServant() == 1403) {
            Channel.channel_del_audio_req del = Channel.channel_del_audio_req.parseFrom(request);
            Map<Long, Channel.channel_audio> stored = channelAudio.get(del.getUid() + "_" + del.getId());
            if (stored != null) {
                stored.keySet().removeAll(del.getListList());
            }
        } else if (head.getServant() == 1429) {
            Channel.channel_has_audio_req has = Channel.channel_has_audio_req.parseFrom(request);
            Channel.channel_has_audio_rsp.Builder rsp = Channel.channel_has_audio_rsp.newBuilder()
                    .setErrinfo(Magic.ErrorInfo.newBuilder().setErrorCode(0));
            for (long id : has.getListList()) {
                for (Map.Entry<String, Map<Long, Channel.channel_audio>> channel : channelAudio.entrySet()) {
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
            Map<Long, Channel.channel_audio> stored = channelAudio.get(get.getUid() + "_" + get.getChannelId());
            if (stored != null) {
                // a page (pageIndex counts from 1) of what was added to the channel, in order
                List<Channel.channel_audio> all;
                synchronized (stored) {
                    all = new ArrayList<>(stored.values());
                }
                Channel.channel_audio_get_rsp.Builder rsp = Channel.channel_audio_get_rsp.newBuilder()
                        .setErrInfo(Magic.ErrorInfo.newBuilder().setErrorCode(0)).setTotalCount(all.size());
                for (int i = (get.getPageIndex() - 1) * get.getPageSize(); i >= 0 && i < all.size()
                        && i < get.getPageIndex() * get.getPageSize(); i++) {
                    rsp.addList(all.get(i).toBuilder().setAudioOrder(i + 1));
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
        } else if (head.getServant() == 1557) {
            Baby.QinziCollectGetReq get = Baby.QinziCollectGetReq.parseFrom(request);
            List<Baby.Qinzi> all = new ArrayList<>(kidsOf(get.getUid()).values());
            // an id asks whether that album is a favourite
            all.removeIf(kids -> get.getId() != 0 && kids.getChannelId() != get.getId());
            Baby.QinziCollectGetRsp.Builder rsp = Baby.QinziCollectGetRsp.newBuilder()
                    .setErrInfo(Magic.ErrorInfo.newBuilder().setErrorCode(0)).setTotalCount(all.size());
            for (int i = Math.max(0, (get.getPageIndex() - 1) * get.getPageSize()); i < all.size()
                    && (get.getId() != 0 || i < get.getPageIndex() * get.getPageSize()); i++) {
                rsp.addList(all.get(i));
            }
            write(socket, reply.build(), Magic.MsgBody.newBuilder().setBody(rsp.build().toByteString()).build());
            return;
        } else if (head.getServant() == 1555) {
            Baby.QinziCollectAddReq add = Baby.QinziCollectAddReq.parseFrom(request);
            Channel.channel_audio.Builder album = Channel.channel_audio.newBuilder();
            catalogue(add.getId(), album);
            kidsOf(add.getUid()).put(add.getId(), Baby.Qinzi.newBuilder().setChannelId(add.getId())
                    .setName(album.getAudioName().toStringUtf8()).build());
            Baby.QinziCollectAddRsp rsp = Baby.QinziCollectAddRsp.newBuilder()
                    .setErrInfo(Magic.ErrorInfo.newBuilder().setErrorCode(0)).build();
            write(socket, reply.build(), Magic.MsgBody.newBuilder().setBody(rsp.toByteString()).build());
            return;
        } else if (head.getServant() == 1067) {
            Watches.user_heart_rate_add_req add = Watches.user_heart_rate_add_req.parseFrom(request);
            // newest first, as the watch home shows a page's first rate as the latest
            heartRates.computeIfAbsent(add.getUid() + "_" + add.getClientType(), k -> new CopyOnWriteArrayList<>()).add(0, Watches.user_heart_rate_info
                    .newBuilder().setHeartRate(add.getHeartRate()).setTime(System.currentTimeMillis() / 1000).build());
            Watches.user_heart_rate_add_rsp rsp = Watches.user_heart_rate_add_rsp.newBuilder()
                    .setErrinfo(Magic.ErrorInfo.newBuilder().setErrorCode(0)).build();
            write(socket, reply.build(), Magic.MsgBody.newBuilder().setBody(rsp.toByteString()).build());
            return;
        } else if (head.getServant() == 1065 && heartRates.containsKey(heartRatesOf(request))) {
            Watches.user_heart_rate_get_req get = Watches.user_heart_rate_get_req.parseFrom(request);
            List<Watches.user_heart_rate_info> all = heartRates.get(heartRatesOf(request));
            Watches.user_heart_rate_get_rsp.Builder rsp = Watches.user_heart_rate_get_rsp.newBuilder()
                    .setErrinfo(Magic.ErrorInfo.newBuilder().setErrorCode(0)).setTotalCount(all.size());
            for (int i = Math.max(0, (get.getPageIndex() - 1) * get.getPageSize()); i < all.size() && i < get.getPageIndex() * get.getPageSize(); i++) {
                rsp.addList(all.get(i));
            }
            write(socket, reply.build(), Magic.MsgBody.newBuilder().setBody(rsp.build().toByteString()).build());
            return;
        } else if (head.getServant() == 1073) {
            Watches.user_sleep_add_req add = Watches.user_sleep_add_req.parseFrom(request);
            sleeps.computeIfAbsent(add.getUid() + "_" + add.getClientType(), k -> new ConcurrentHashMap<>())
                    .put(add.getTime(), Watches.user_sleep_info.newBuilder().addAllList(add.getListList()).build());
            Watches.user_sleep_add_rsp rsp = Watches.user_sleep_add_rsp.newBuilder()
                    .setErrinfo(Magic.ErrorInfo.newBuilder().setErrorCode(0)).build();
            write(socket, reply.build(), Magic.MsgBody.newBuilder().setBody(rsp.toByteString()).build());
            return;
        } else if (head.getServant() == 1075) {
            Watches.user_sleep_get_req get = Watches.user_sleep_get_req.parseFrom(request);
            Watches.user_sleep_get_rsp.Builder rsp = Watches.user_sleep_get_rsp.newBuilder()
                    .setErrinfo(Magic.ErrorInfo.newBuilder().setErrorCode(0));
            for (Map.Entry<Long, Watches.user_sleep_info> night : sleeps.getOrDefault(get.getUid() + "_" + get.getClientType(),
                    Collections.emptyMap()).entrySet()) {
                if (get.getType() != 1) {
                    if (night.getKey() >= get.getBeginTime() && night.getKey() <= get.getEndTime()) {
                        rsp.putMapSleepInfo(night.getKey(), night.getValue());
                    }
                    continue;
                }
                for (Watches.user_sleep_detail part : night.getValue().getListList()) {
                    if (part.getStartTime() >= get.getBeginTime() && part.getStartTime() <= get.getEndTime()) {
                        rsp.putMapSleepInfo(part.getStartTime(), Watches.user_sleep_info.newBuilder().addList(part).build());
                    }
                }
            }
            write(socket, reply.build(), Magic.MsgBody.newBuilder().setBody(rsp.build().toByteString()).build());
            return;
        } else if (head.getServant() == 1559) {
            Baby.QinziCollectDelReq del = Baby.QinziCollectDelReq.parseFrom(request);
            if (del.getIsDelAll() == 1) {
                kidsOf(del.getUid()).clear();
            } else {
                kidsOf(del.getUid()).keySet().removeAll(del.getListList());
            }
            Baby.QinziCollectDelRsp rsp = Baby.QinziCollectDelRsp.newBuilder()
                    .setErrInfo(Magic.ErrorInfo.newBuilder().setErrorCode(0)).build();
            write(socket, reply.build(), Magic.MsgBody.newBuilder().setBody(rsp.toByteString()).build());
            return;
        } else if (head.getServant() == 1741) {
            User.user_trade_get_req get = User.user_trade_get_req.parseFrom(request);
            List<User.user_trade_month> all = trades.getOrDefault(get.getUid(), Collections.emptyList());
            User.user_trade_get_rsp.Builder rsp = User.user_trade_get_rsp.newBuilder()
                    .setErrInfo(Magic.ErrorInfo.newBuilder().setErrorCode(0)).setTotalCount(all.size());
            for (int i = Math.max(0, (get.getPageIndex() - 1) * get.getPageSize()); i < all.size() && i < get.getPageIndex() * get.getPageSize(); i++) {
                rsp.addList(all.get(i));
            }
            write(socket, reply.build(), Magic.MsgBody.newBuilder().setBody(rsp.build().toByteString()).build());
            return;
        } else if (head.getServant() == 1743) {
            User.user_order_get_req get = User.user_order_get_req.parseFrom(request);
            List<User.user_order> all = new ArrayList<>(orders.getOrDefault(get.getUid(), Collections.emptyList()));
            all.removeIf(order -> order.getType() != get.getType());
            User.user_order_get_rsp.Builder rsp = User.user_order_get_rsp.newBuilder()
                    .setErrInfo(Magic.ErrorInfo.newBuilder().setErrorCode(0)).setTotalCount(all.size());
            for (int i = Math.max(0, (get.getPageIndex() - 1) * get.getPageSize()); i < all.size() && i < get.getPageIndex() * get.getPageSize(); i++) {
                rsp.addList(all.get(i));
            }
            write(socket, reply.build(), Magic.MsgBody.newBuilder().setBody(rsp.build().toByteString()).build());
            return;
        } else if (head.getServant() == 1417) {
            // an import copies the source device's channels, as 1413 lists them, onto the target device
            Channel.channel_import_req imp = Channel.channel_import_req.parseFrom(request);
            Channel.channel_get_req source = Channel.channel_get_req.newBuilder().setUid(imp.getUid())
                    .setDeviceMac(imp.getFromDeviceMac()).setClientType(imp.getFromClientType()).build();
            Channel.channel_get_rsp.Builder from = Channel.channel_get_rsp.newBuilder();
            if (deviceChannels.containsKey(channelsKey(source))) {
                from.mergeFrom(deviceChannels.get(channelsKey(source)));
            } else if (seed.has("session") && seed.getAsJsonObject("session").has("1413")) {
                JsonObject row = findRow(seed.getAsJsonObject("session").getAsJsonObject("1413"), source.toByteArray(),
                        sessionUser.getOrDefault(socket, head.getRouteId()));
                if (row != null) {
                    TextFormat.merge(row.get("text").getAsString(), from);
                }
            }
            boolean copied = from.getErrInfo().getErrorCode() == 0 && from.getListCount() > 0;
            if (copied) {
                deviceChannels.put(channelsKey(Channel.channel_get_req.newBuilder().setUid(imp.getUid())
                        .setDeviceMac(imp.getToDeviceMac()).setClientType(imp.getToClientType()).build()), from.build());
            }
            write(socket, reply.build(), Magic.MsgBody.newBuilder().setBody(setError(Channel.channel_import_rsp.newBuilder(),
                    copied ? 0 : 404, copied ? "" : "no channels").build().toByteString()).build());
            return;
        } else if (head.getServant() == 1413 && deviceChannels.containsKey(channelsKey(Channel.channel_get_req.parseFrom(request)))) {
            write(socket, reply.build(), Magic.MsgBody.newBuilder().setBody(
                    deviceChannels.get(channelsKey(Channel.channel_get_req.parseFrom(request))).toByteString()).build());
            return;
        } else if (head.getServant() == 1023) {
            int user = sessionUser.getOrDefault(socket, head.getRouteId());
            users.values().removeIf(u -> u.get("id").getAsInt() == user);
            write(socket, reply.build(), Magic.MsgBody.newBuilder().setBody(
                    setError(builderOf("main.player.User$logout_rsp"), 0, "").build().toByteString()).build());
            return;
        }
        User.user_info_detail_update_req profile = head.getServant() == 1029 ? User.user_info_detail_update_req.parseFrom(request) : null;
        JsonObject command = seed.has("session") ? seed.getAsJsonObject("session").getAsJsonObject(String.valueOf(head.getServant())) : null;
        if (command == null) {
            write(socket, reply.setBodyLen(0).build(), null);
            return;
        }
        Message.Builder message = builderOf(command.get("type").getAsString());
        JsonObject row = findRow(command, request, sessionUser.getOrDefault(socket, head.getRouteId()));
        if (row == null) {
            setError(message, 404, "not found");
        } else {
            TextFormat.merge(row.get("text").getAsString(), message);
        }
        if (head.getServant() == 1041 && row != null) {
            // whether the user has a password is the user's as it stands (a password set since counts), not the row's
            JsonObject user = userById(User.bind_account_get_req.parseFrom(request).getId());
            ((User.bind_account_get_rsp.Builder) message).setPasswdIsEmpty(user != null && user.has("md5") ? 0 : 1);
        }
        if (profile != null && row != null && ((User.user_info_detail_get_rsp.Builder) message).getErrInfo().getErrorCode() == 0
                && profile.getAllFields().size() > (profile.getId() != 0 ? 1 : 0)) {
            // only an update that the answer accepts is kept
            profiles.merge(profile.getId(), profile, (kept, update) -> kept.toBuilder().mergeFrom(update).build());
        }
        if (profile != null && row != null && profiles.containsKey(profile.getId())) {
            keptProfile(profiles.get(profile.getId()), message);
        }
        if (head.getServant() == 1355 && row != null && !newer(((Device.app_device_version_get_rsp.Builder) message).getVersion().toStringUtf8(),
                Device.app_device_version_get_req.parseFrom(request).getVersion().toStringUtf8())) {
            // no newer version than the one asked: an empty version
            message = Device.app_device_version_get_rsp.newBuilder().setErrInfo(((Device.app_device_version_get_rsp.Builder) message).getErrInfo());
        }
        Payment.user_coupon_get_req get = head.getServant() == 1721 ? Payment.user_coupon_get_req.parseFrom(request) : null;
        if (get != null && coupons.containsKey(get.getUid())) {
            // the coupons the user redeemed, of the asked status, follow the seed's on the first page
            Payment.user_coupon_get_rsp.Builder list = (Payment.user_coupon_get_rsp.Builder) (row == null ? setError(message, 0, "") : message);
            for (Payment.user_coupon coupon : coupons.get(get.getUid())) {
                if (coupon.getStatus() == get.getStatus() && get.getPageIndex() <= 1) {
                    list.addList(coupon).setTotalCount(list.getTotalCount() + 1);
                }
            }
        }
        write(socket, reply.build(), Magic.MsgBody.newBuilder().setBody(message.build().toByteString()).build());
    }

    /**
     * Redeems a coupon code (the HTTP host's V6/pay/redeem_coupon) for the user of the sskey: a code
     * of the seed's "couponCodes" (code: a Payment.user_coupon in text format) is redeemed once, and
     * its coupon is then that user's (1721).
     */
    JsonObject redeem(String sskey, String code) throws IOException {
        JsonObject answer = new JsonObject();
        JsonObject user = null;
        for (JsonObject u : accounts) {
            if (u.has("sskey") && text(u, "sskey").equals(sskey)) {
                user = u;
            }
        }
        JsonObject codes = seed.has("couponCodes") ? seed.getAsJsonObject("couponCodes") : new JsonObject();
        boolean good = user != null && codes.has(code) && redeemed.add(code);
        if (good) {
            Payment.user_coupon.Builder coupon = Payment.user_coupon.newBuilder();
            TextFormat.merge(codes.get(code).getAsString(), coupon);
            coupons.computeIfAbsent(user.get("id").getAsInt(), k -> new CopyOnWriteArrayList<>()).add(coupon.build());
        }
        answer.addProperty("code", good ? 0 : user == null ? 10004 : codes.has(code) ? 10022 : 10021);
        answer.addProperty("msg", good ? "兑换成功，优惠券已放入您的账户" : user == null ? "token失效" : codes.has(code) ? "该兑换码已兑换" : "兑换码无效");
        return answer;
    }

    /** Whether version a is newer than b: their dot-separated parts in turn (a longer number is the larger), then the longer. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.min(x.length, y.length); i++) {
            int diff = x[i].length() != y[i].length() ? x[i].length() - y[i].length() : x[i].compareTo(y[i]);
            if (diff != 0) {
                return diff > 0;
            }
        }
        return x.length > y.length;
    }

    /** The kept update's fields on the profile answer, by name, and its place ids named by the seed's "places". */
    private void keptProfile(User.user_info_detail_update_req kept, Message.Builder answer) {
        for (Map.Entry<Descriptors.FieldDescriptor, Object> field : kept.getAllFields().entrySet()) {
            Descriptors.FieldDescriptor same = answer.getDescriptorForType().findFieldByName(field.getKey().getName());
            if (same != null && same.getJavaType() == field.getKey().getJavaType()) {
                answer.setField(same, field.getValue());
            }
        }
        JsonObject places = seed.has("places") ? seed.getAsJsonObject("places") : new JsonObject();
        List<String> names = new ArrayList<>();
        for (int place : new int[]{kept.getCountry(), kept.getProvince(), kept.getCity()}) {
            if (places.has(String.valueOf(place))) {
                names.add(places.get(String.valueOf(place)).getAsString());
            }
        }
        if (!names.isEmpty()) {
            answer.setField(answer.getDescriptorForType().findFieldByName("address"), ByteString.copyFromUtf8(String.join("-", names)));
        }
    }

    /**
     * The first row of the command whose "user" (if given) is the session's user and whose
     * "request" fields each equal the request's; a row without "request" (and a command in the
     * old form) answers only a request that sets no field.
     */
    private static JsonObject findRow(JsonObject command, byte[] request, int user) throws Exception {
        if (!command.has("rows")) {
            return request.length == 0 ? command : null;
        }
        Message got = command.has("requestType") ? builderOf(command.get("requestType").getAsString()).mergeFrom(request).build() : null;
        for (JsonElement element : command.getAsJsonArray("rows")) {
            JsonObject row = element.getAsJsonObject();
            boolean match = (!row.has("user") || row.get("user").getAsInt() == user) && (row.has("request") || request.length == 0);
            if (match && row.has("request")) {
                Message.Builder want = got.newBuilderForType();
                TextFormatParseInfoTree.Builder named = TextFormatParseInfoTree.builder();
                TextFormat.Parser.newBuilder().setParseInfoTreeBuilder(named).build().merge(row.get("request").getAsString(), want);
                TextFormatParseInfoTree info = named.build();
                for (Descriptors.FieldDescriptor f : want.getDescriptorForType().getFields()) {
                    match &= info.getLocations(f).isEmpty() || want.getField(f).equals(got.getField(f));
                }
            }
            if (match) {
                return row;
            }
        }
        System.err.println("session stand-in: no row selects " + command.get("requestType") + " " + (got == null ? "" : TextFormat.shortDebugString(got)));
        return null;
    }

    /**
     * Register (1001), login (1005, type 1 with the password's md5, 2 with the SMS code), account
     * check (1007), SMS code (1009), SMS verify (1011), password set by SMS code (1013), password
     * change (1021, with the old one) and phone change (1035, with the SMS code of the new phone)
     * against the seed's users: "phone", "zone" (as "+86"), "password" (kept as the md5 the app
     * sends) and current SMS code "sms"; a user with a password or a token (an account, e.g. by
     * WeChat) is registered, and one without either (a phone not yet registered) gets
     * "token-<id>" and "sskey-<id>" when it registers. A phone that no seed user has was sent no
     * code. Third-party accounts (1007 type > 1) are a user's "account"; the bound accounts (1041,
     * answered from the seed's row) say whether the user has a password as it stands. Returns null
     * for other servants.
     */
    private Message account(int servant, byte[] request) throws Exception {
        String phone;
        String code = null;
        String password = null;
        String type;
        int kind = 1;
        int id = 0;
        if (servant == 1001) {
            User.register_req r = User.register_req.parseFrom(request);
            phone = r.getPhone().toStringUtf8();
            code = r.getVerifyCode().toStringUtf8();
            password = r.getPassword().toStringUtf8();
            type = "register_rsp";
        } else if (servant == 1005) {
            User.login_req r = User.login_req.parseFrom(request);
            phone = r.getPhone().toStringUtf8();
            if (r.getType() == 2) {
                code = r.getVerifyInfo().toStringUtf8();
            } else {
                password = r.getVerifyInfo().toStringUtf8();
            }
            type = "login_rsp";
        } else if (servant == 1007) {
            User.verify_account_req r = User.verify_account_req.parseFrom(request);
            phone = r.getAccount().toStringUtf8();
            kind = r.getType();
            type = "verify_account_rsp";
        } else if (servant == 1009) {
            User.sms_get_req r = User.sms_get_req.parseFrom(request);
            phone = r.getPhone().toStringUtf8();
            code = r.getZone().toStringUtf8();
            type = "sms_get_rsp";
        } else if (servant == 1011) {
            User.sms_verify_req r = User.sms_verify_req.parseFrom(request);
            phone = r.getPhone().toStringUtf8();
            code = r.getVerifyCode().toStringUtf8();
            type = "sms_verify_rsp";
        } else if (servant == 1013) {
            User.sms_passwd_change_req r = User.sms_passwd_change_req.parseFrom(request);
            phone = r.getPhone().toStringUtf8();
            code = r.getVerifyCode().toStringUtf8();
            password = r.getPassword().toStringUtf8();
            type = "sms_passwd_change_rsp";
        } else if (servant == 1021) {
            // a password change: the old password's md5 must be the user's, whose password is then the new one
            User.passwd_change_req r = User.passwd_change_req.parseFrom(request);
            JsonObject user = userById(r.getId());
            boolean right = user != null && user.has("md5") && r.getOldPassword().toStringUtf8().equals(text(user, "md5"));
            if (right) {
                user.addProperty("md5", r.getPassword().toStringUtf8());
            }
            return setError(builderOf("main.player.User$passwd_change_rsp"), right ? 0 : 10009, right ? "" : "原密码错误").build();
        } else if (servant == 1035) {
            User.phone_change_req r = User.phone_change_req.parseFrom(request);
            phone = r.getPhone().toStringUtf8();
            code = r.getVerifyCode().toStringUtf8();
            id = r.getId();
            type = "phone_change_rsp";
        } else {
            return null;
        }
        JsonObject user = null;
        for (JsonObject u : accounts) {
            if (phone.equals(text(u, kind == 1 ? "phone" : "account"))) {
                user = u;
            }
        }
        Message.Builder rsp = builderOf("main.player.User$" + type);
        boolean registered = user != null && (user.has("md5") || user.has("token"));
        if (servant == 1007 && kind == 1) {
            return setError(rsp, registered ? 10003 : 10004, registered ? "该手机号已注册" : "该手机号未注册").build();
        } else if (servant == 1009) {
            // a code goes to any phone, but not with another zone than the user's
            boolean zone = user == null || code.equals(text(user, "zone"));
            return setError(rsp, zone ? 0 : 10007, zone ? "" : "区号与手机号不符").build();
        } else if ((user == null || kind == 1 && !registered) && servant != 1001 && servant != 1011 && servant != 1035) {
            return setError(rsp, kind == 1 ? 10005 : 10004, "该手机号未注册").build();
        } else if ((servant == 1001 || servant == 1035) && registered) {
            return setError(rsp, 10006, "该手机号已注册").build();
        } else if (code != null && (user == null || !code.equals(text(user, "sms")))) {
            return setError(rsp, 10008, "验证码错误").build();
        } else if (servant == 1005 && password != null && !password.equals(text(user, "md5"))) {
            return setError(rsp, 10009, "密码错误").build();
        }
        if (servant == 1001 || servant == 1013) {
            user.addProperty("md5", password);
        }
        if (servant == 1001 && !user.has("token")) {
            user.addProperty("token", "token-" + user.get("id").getAsInt());
            user.addProperty("sskey", "sskey-" + user.get("id").getAsInt());
        }
        if (servant == 1001 || servant == 1005 || servant == 1013) {
            // a login (again after logout) or registration makes the user's token valid
            users.put(text(user, "token"), user);
        }
        if (servant == 1035) {
            // the user takes the new number, whose own entry held only its SMS code
            for (JsonObject u : accounts) {
                if (u.has("id") && u.get("id").getAsInt() == id) {
                    u.addProperty("phone", phone);
                }
            }
            accounts.remove(user);
        }
        setError(rsp, 0, "");
        for (String name : new String[]{"id", "token", "sskey", "phone"}) {
            Descriptors.FieldDescriptor f = rsp.getDescriptorForType().findFieldByName(name);
            if (f != null) {
                rsp.setField(f, name.equals("id") ? (Object) user.get(name).getAsInt() : ByteString.copyFromUtf8(text(user, name)));
            }
        }
        return rsp.build();
    }

    /** Sets the code and message of the reply's error field (any field of an error type). */
    private static Message.Builder setError(Message.Builder message, int code, String text) {
        for (Descriptors.FieldDescriptor f : message.getDescriptorForType().getFields()) {
            if (f.getType() == Descriptors.FieldDescriptor.Type.MESSAGE && f.getMessageType().findFieldByName("errorCode") != null) {
                Message.Builder error = message.newBuilderForField(f);
                error.setField(f.getMessageType().findFieldByName("errorCode"), code);
                error.setField(f.getMessageType().getFields().get(1), ByteString.copyFromUtf8(text));
                message.setField(f, error.build());
            }
        }
        return message;
    }

    private JsonObject userById(int id) {
        for (JsonObject u : accounts) {
            if (u.has("id") && u.get("id").getAsInt() == id) {
                return u;
            }
        }
        return null;
    }

    private static String text(JsonObject user, String name) {
        return user.has(name) ? user.get(name).getAsString() : "";
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Message.Builder builderOf(String type) throws Exception {
        return (Message.Builder) Class.forName(type).getMethod("newBuilder").invoke(null);
    }

    /**
     * Fills the audio's name and address from the first message in the seed's session rows whose
     * id (id, songId, sid, audioId) is the audio's and which has a name (name, title, songName,
     * audioName).
     */
    private void catalogue(long id, Channel.channel_audio.Builder audio) throws Exception {
        for (Map.Entry<String, JsonElement> command : seed.getAsJsonObject("session").entrySet()) {
            JsonObject form = command.getValue().getAsJsonObject();
            for (JsonElement row : form.has("rows") ? form.getAsJsonArray("rows") : java.util.Collections.singletonList((JsonElement) form)) {
                Message.Builder message = builderOf(form.get("type").getAsString());
                TextFormat.merge(row.getAsJsonObject().get("text").getAsString(), message);
                if (find(id, message.build(), audio)) {
                    return;
                }
            }
        }
    }

    private static boolean find(long id, Message message, Channel.channel_audio.Builder audio) {
        Object name = null;
        Object url = null;
        boolean same = false;
        for (Map.Entry<Descriptors.FieldDescriptor, Object> field : message.getAllFields().entrySet()) {
            String key = field.getKey().getName();
            Object value = field.getValue();
            if (field.getKey().getType() == Descriptors.FieldDescriptor.Type.MESSAGE) {
                for (Object child : field.getKey().isRepeated() ? (List<?>) value : Collections.singletonList(value)) {
                    if (child instanceof Message && find(id, (Message) child, audio)) {
                        return true;
                    }
                }
            } else if (key.matches("id|songId|sid|audioId")) {
                same |= value instanceof Number && ((Number) value).longValue() == id;
            } else if (key.matches("name|title|songName|audioName")) {
                name = value;
            } else if (key.matches("sourceUrl|audioUrl|url|playUrl")) {
                url = value;
            }
        }
        if (same && name != null) {
            audio.setAudioName(name instanceof ByteString ? (ByteString) name : ByteString.copyFromUtf8(name.toString()));
            if (url != null) {
                audio.setAudioUrl(url instanceof ByteString ? ((ByteString) url).toStringUtf8() : url.toString());
            }
        }
        return same && name != null;
    }

    private Map<Long, Channel.channel_audio> audioOf(int uid, long channelId) {
        return channelAudio.computeIfAbsent(uid + "_" + channelId, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /** A device's channels that an import (1417) gave it: by user, device id and model. */
    private static String channelsKey(Channel.channel_get_req get) {
        return get.getUid() + "_" + get.getDeviceMac() + "_" + get.getClientType();
    }

    private Map<Long, Channel.collect> collectsOf(int uid, int type) {
        return collects.computeIfAbsent(uid + "_" + type, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    private static String heartRatesOf(byte[] request) throws Exception {
        Watches.user_heart_rate_get_req get = Watches.user_heart_rate_get_req.parseFrom(request);
        return get.getUid() + "_" + get.getClientType();
    }

    private Map<Long, Baby.Qinzi> kidsOf(int uid) {
        return kidsCollects.computeIfAbsent(uid, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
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
