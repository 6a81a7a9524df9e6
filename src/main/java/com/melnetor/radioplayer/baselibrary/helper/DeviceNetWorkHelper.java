/*
 * Wraps the app's device requests to the server: listing and adding devices, checking firmware
 * versions, finding a virtual device, fetching MQTT credentials and online status, loading
 * supported models and renaming. Every method builds a protobuf request, encodes it with
 * MagicUtil.getRequestMapEnc and sends it through MagicNet.callDataMain. The reply is unwrapped
 * from a Magic.MsgBody envelope into the matching response type. Results go out either as
 * DeviceEvent posts on the EventBus or through the caller's listener, depending on the overload.
 * One shared singleton holds a static context, which getInstance refreshes, and per-operation
 * retry counters for replies that fail to parse.
 */
package com.melnetor.radioplayer.baselibrary.helper;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.entity.DeviceEvent;
import com.melnetor.radioplayer.baselibrary.listener.OnDeviceListLister;
import com.melnetor.radioplayer.baselibrary.listener.OnMQTTDeviceOnLineListener;
import com.melnetor.radioplayer.baselibrary.listener.OnMQTTResponseListener;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.database.bluetooth.BlueToothModelBean;
import com.melnetor.radioplayer.database.bluetooth.BlueToothSupportDBManager;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;

import java.util.ArrayList;
import java.util.List;

import main.player.Device;
import main.player.Magic;

import org.greenrobot.eventbus.EventBus;

public class DeviceNetWorkHelper {

    /**
     * The single shared instance, created lazily by getInstance under the class lock.
     */
    private static DeviceNetWorkHelper helper;
    /**
     * Static context used by every request method that takes no Context argument; it is reassigned
     * on each getInstance call and is null when no activity is current.
     */
    private static Context mContext;
    /**
     * Each of these counters holds the number of consecutive parse-error retries for one
     * operation. They live on the singleton, so every in-flight call of the same operation
     * increments and resets the same value.
     */
    private int getDeviceListCount = 0;
    private int addDeviceCount = 0;
    private int addDeviceCountTwo = 0;
    private int getVMDeviceCount = 0;
    /**
     * The product key sent by checkMQTTDeviceOnLine; nothing in this class reassigns it, including
     * getInitDeviceStatus, whose same-named local variable shadows it.
     */
    private String deviceProductKey = "YOUR_PRODUCT_KEY";
    private int getSupportDeviceList = 0;

    /**
     * Private so that callers can obtain the helper only through getInstance.
     */
    private DeviceNetWorkHelper() {

    }

    public static DeviceNetWorkHelper getInstance() {
        // The class lock ensures a concurrent first call creates only one instance; the context
        // update after the block runs unlocked on every call.
        synchronized (DeviceNetWorkHelper.class) {
            if (helper == null) {
                helper = new DeviceNetWorkHelper();
            }
        }
        // The context is refreshed from the current foreground activity's application context on
        // every getInstance call, and the request methods that take no context argument use it.
        Context activity = AppManager.getAppManager().currentActivity();
        mContext = activity != null ? activity.getApplicationContext() : null;
        return helper;
    }

    /**
     * Event-bus variant of the device list query: it posts exactly one DeviceEvent per reply or
     * transport failure and never retries on parse errors.
     */
    public void getDeviceList(int id, int pageSize, int pageIndex) {
        Device.app_device_get_req req = Device.app_device_get_req.newBuilder()
                .setId(id)
                .setPageSize(pageSize)
                .setPageIndex(pageIndex)
                .build();
        // The pair 2, 1353 goes with every app_device_get_req sent in this class (getDeviceList,
        // getVMDevice, getSupportDeviceList), while each other request type uses its own last
        // argument.
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 2, 1353), new SocketListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    // The reply bytes are an envelope whose body holds the serialized response; a
                    // malformed envelope or body throws InvalidProtocolBufferException and lands
                    // in the catch below.
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(bytes);
                    Device.app_device_get_rsp app_device_get_rsp = Device.app_device_get_rsp.parseFrom(msgBody.getBody());
                    // An error code of 0 means success. A successful reply with no devices posts
                    // GET_DEVICE_EMPTY rather than a failure, so subscribers can tell "no devices"
                    // from "request failed".
                    if (app_device_get_rsp.getErrInfo().getErrorCode() == 0) {
                        List<Device.app_device> deges = app_device_get_rsp.getListList();
                        if (deges != null && !deges.isEmpty()) {
                            EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.GET_DEVICE_SUCCESS, deges));
                        } else {
                            EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.GET_DEVICE_EMPTY));
                        }
                    } else {
                        EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.GET_DEVICE_FAILED));
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.GET_DEVICE_FAILED));
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.GET_DEVICE_FAILED));
            }
        });
    }

    /**
     * Callback variant of the device list query. Unlike the event variant, it resends the request
     * when the failure is a recognised parse error, and it reports to onResponseState instead of
     * the EventBus.
     */
    public void getDeviceList(int id, int pageSize, int pageIndex, OnResponseState onResponseState) {
        Device.app_device_get_req req = Device.app_device_get_req.newBuilder()
                .setId(id)
                .setPageSize(pageSize)
                .setPageIndex(pageIndex)
                .build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 2, 1353), new SocketListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(bytes);
                    Device.app_device_get_rsp app_device_get_rsp = Device.app_device_get_rsp.parseFrom(msgBody.getBody());
                    if (app_device_get_rsp.getErrInfo().getErrorCode() == 0) {
                        List<Device.app_device> deges = app_device_get_rsp.getListList();
                        if (deges != null && !deges.isEmpty()) {
                            // The protobuf list itself is handed to the caller as the success
                            // payload.
                            onResponseState.onResponseSuccess(deges);
                        } else {
                            onResponseState.onResponseEmpty();
                        }
                    } else {
                        onResponseState.onResponseFailed();
                    }
                    // Any reply that parsed, whatever its error code, ends the retry chain, so the
                    // counter is cleared for the next call.
                    getDeviceListCount = 0;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // Only exceptions that MagicUtil.isParseError recognises are retried; any
                    // other protobuf error fails at once.
                    if (MagicUtil.isParseError(e.getMessage())) {
                        getDeviceListCount++;
                        // The counter is incremented before the check, so the first failure makes
                        // it 1 and triggers a resend, and the tenth consecutive failure makes it
                        // 10 and reports failure. That gives at most ten attempts in all.
                        if (getDeviceListCount < 10) {
                            // The retry re-enters this method, building and sending a fresh
                            // request; the same callback is passed along, so the attempt that ends
                            // the chain is the one that notifies the caller.
                            getDeviceList(id, pageSize, pageIndex, onResponseState);
                        } else {
                            onResponseState.onResponseFailed();
                            getDeviceListCount = 0;
                        }
                    } else {
                        onResponseState.onResponseFailed();
                        getDeviceListCount = 0;
                    }
                }

            }

            @Override
            public void onFailed(String errorMsg) {
                // Transport failures are not retried; they end the chain and clear the counter.
                getDeviceListCount = 0;
                onResponseState.onResponseFailed();
            }
        });
    }

    /**
     * Event-bus variant of adding a device, with parse-error retries counted in addDeviceCount and
     * outcomes posted as ADD_DEVICE_SUCCESS or ADD_DEVICE_FAILED.
     */
    public void addDevice(long id, int uid, String name, String mac, String clientType) {
        MagicLog.d("主页请求----添加设备1");
        Device.app_device_add_req req = Device.app_device_add_req.newBuilder()
                .setId(id)
                .setUid(uid)
                .setName(name)
                .setMac(mac)
                .setClientType(clientType)
                .build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 2, 1351), new SocketListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(bytes);
                    Device.app_device_add_rsp app_device_add_rsp = Device.app_device_add_rsp.parseFrom(msgBody.getBody());
                    // Success carries no payload in the event; only the error code decides which
                    // event is posted.
                    if (app_device_add_rsp.getErrInfo().getErrorCode() == 0) {
                        EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.ADD_DEVICE_SUCCESS));
                    } else {
                        EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.ADD_DEVICE_FAILED));
                    }
                    addDeviceCount = 0;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    if (MagicUtil.isParseError(e.getMessage())) {
                        addDeviceCount++;
                        // Same bound as the list query: a resend while the count is below 10, and
                        // ADD_DEVICE_FAILED on the tenth consecutive parse failure.
                        if (addDeviceCount < 10) {
                            addDevice(id, uid, name, mac, clientType);
                        } else {
                            EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.ADD_DEVICE_FAILED));
                            addDeviceCount = 0;
                        }
                    } else {
                        EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.ADD_DEVICE_FAILED));
                        addDeviceCount = 0;
                    }
                }

            }

            @Override
            public void onFailed(String errorMsg) {
                addDeviceCount = 0;
                LogUtil.debug("添加失败：" + errorMsg);
                EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.ADD_DEVICE_FAILED));
            }
        });
    }

    /**
     * Callback variant of adding a device. It uses its own counter, addDeviceCountTwo, so its
     * retries are counted apart from those of the event variant.
     */
    public void addDevice(long id, int uid, String name, String mac, String clientType, OnResponseState onResponseState) {
        MagicLog.d("主页请求----添加设备2");
        Device.app_device_add_req req = Device.app_device_add_req.newBuilder()
                .setId(id)
                .setUid(uid)
                .setName(name)
                .setMac(mac)
                .setClientType(clientType)
                .build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 2, 1351), new SocketListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(bytes);
                    Device.app_device_add_rsp app_device_add_rsp = Device.app_device_add_rsp.parseFrom(msgBody.getBody());
                    // The error info is kept in a local because on success it is the value handed
                    // to the caller; no other field of the add response is read.
                    Magic.ErrorInfo errInfo = app_device_add_rsp.getErrInfo();
                    if (errInfo.getErrorCode() == 0) {
                        onResponseState.onResponseSuccess(errInfo);
                    } else {
                        onResponseState.onResponseFailed();
                    }
                    addDeviceCountTwo = 0;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    if (MagicUtil.isParseError(e.getMessage())) {
                        addDeviceCountTwo++;
                        if (addDeviceCountTwo < 10) {
                            // The resend keeps every original argument and the same callback.
                            addDevice(id, uid, name, mac, clientType, onResponseState);
                        } else {
                            onResponseState.onResponseFailed();
                            addDeviceCountTwo = 0;
                        }
                    } else {
                        onResponseState.onResponseFailed();
                        addDeviceCountTwo = 0;
                    }
                }

            }

            @Override
            public void onFailed(String errorMsg) {
                LogUtil.debug("添加失败：" + errorMsg);
                onResponseState.onResponseFailed();
                addDeviceCountTwo = 0;
            }
        });
    }

    /**
     * Event-bus variant of the firmware version check. deviceUUID is not sent to the server; it is
     * only copied into the resulting event so that subscribers can match the reply to a device.
     */
    public void getDeviceVersion(int uid, String version, String clientType, String deviceUUID) {
        // Unlike most requests here, version and client type are passed through
        // MagicUtil.convertBs before being set, and the text fields of the reply are read back
        // through MagicUtil.convertText.
        Device.app_device_version_get_req req = Device.app_device_version_get_req.newBuilder()
                .setUid(uid)
                .setVersion(MagicUtil.convertBs(version))
                .setClientType(MagicUtil.convertBs(clientType))
                .build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 2, 1355), new SocketListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(bytes);
                    Device.app_device_version_get_rsp app_device_version_get_rsp = Device.app_device_version_get_rsp.parseFrom(msgBody.getBody());
                    if (app_device_version_get_rsp.getErrInfo().getErrorCode() == 0) {
                        // isEnforcement travels to subscribers in the event's
                        // deviceSoftwareVersion field, while the server's version string goes into
                        // softwareVersion.
                        int isEnforcement = app_device_version_get_rsp.getIsEnforcement();
                        String url = MagicUtil.convertText(app_device_version_get_rsp.getUrl());
                        String version = MagicUtil.convertText(app_device_version_get_rsp.getVersion());
                        String title = MagicUtil.convertText(app_device_version_get_rsp.getTitle());
                        String content = MagicUtil.convertText(app_device_version_get_rsp.getContent());
                        // The event is built with setters rather than a constructor, so that url,
                        // title, content, version, the enforcement flag and the caller's UUID all
                        // reach the subscriber together.
                        DeviceEvent deviceEvent = new DeviceEvent();
                        deviceEvent.setEventType(EventTypeUtils.GET_DEVICE_VERSION_SUCCESS);
                        deviceEvent.setDeviceUpdateUrl(url);
                        deviceEvent.setDeviceSoftwareVersion(isEnforcement);
                        deviceEvent.setSoftwareVersion(version);
                        deviceEvent.setDeviceUpdateTitle(title);
                        deviceEvent.setDeviceUuid(deviceUUID);
                        // The update content text is carried in the event's commonMessage field.
                        deviceEvent.setCommonMessage(content);
                        EventBus.getDefault().post(deviceEvent);
                    } else {
                        EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.GET_DEVICE_VERSION_FAILED));
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.GET_DEVICE_VERSION_FAILED));
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.GET_DEVICE_VERSION_FAILED));
            }
        });
    }

    /**
     * Callback variant of the version check. It hands the whole parsed response to the caller, who
     * reads url, version and the other fields itself, and it does not retry on parse errors.
     */
    public void getDeviceVersion(int uid, String version, String clientType, OnResponseState onResponseState) {
        Device.app_device_version_get_req req = Device.app_device_version_get_req.newBuilder()
                .setUid(uid)
                .setVersion(MagicUtil.convertBs(version))
                .setClientType(MagicUtil.convertBs(clientType))
                .build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 2, 1355), new SocketListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(bytes);
                    Device.app_device_version_get_rsp app_device_version_get_rsp = Device.app_device_version_get_rsp.parseFrom(msgBody.getBody());
                    Magic.ErrorInfo errInfo = app_device_version_get_rsp.getErrInfo();
                    // The error code and message are logged before branching, so failed checks
                    // leave a trace even though the caller only receives onResponseFailed.
                    LogUtil.debug("ChannelNetHelper 请求升级，errCode:" + errInfo.getErrorCode() + ",errMsg:" + MagicUtil.convertText(errInfo.getErrorMessage()));
                    if (errInfo.getErrorCode() == 0) {
                        onResponseState.onResponseSuccess(app_device_version_get_rsp);
                    } else {
                        onResponseState.onResponseFailed();
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    onResponseState.onResponseFailed();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                LogUtil.debug("请求升级，errCode:" + errorMsg);
                onResponseState.onResponseFailed();
            }
        });
    }

    /**
     * Event-bus variant of finding the user's virtual device. It checks the local database first
     * and contacts the server only on a miss.
     */
    public void getVMDevice(int id) {
        MagicLog.d("----获取虚拟设备");
        // The id is turned into a string for the lookup; the same string form is stored as the
        // bean's user id when a device is inserted below.
        NewDeviceBean vmDevice = DeviceDBManager.getInstance().getVMDevice("" + id);
        if (vmDevice != null) {
            // A cache hit posts GET_DEVICE_SUCCESS without any request, and the event carries no
            // device data.
            EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.GET_DEVICE_SUCCESS));
            return;
        }

        // Only the first page of 50 devices is fetched and searched; a virtual device beyond those
        // entries is not found.
        Device.app_device_get_req req = Device.app_device_get_req.newBuilder()
                .setId(id)
                .setPageSize(50)
                .setPageIndex(1)
                .build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 2, 1353), new SocketListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(bytes);
                    Device.app_device_get_rsp app_device_get_rsp = Device.app_device_get_rsp.parseFrom(msgBody.getBody());
                    Magic.ErrorInfo errInfo = app_device_get_rsp.getErrInfo();
                    MagicLog.d("DeviceEvent-----getVMDevice getErrorCode：" + errInfo.getErrorCode());
                    MagicLog.d("DeviceEvent-----getVMDevice getErrorMessage：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                    if (errInfo.getErrorCode() == 0) {
                        List<Device.app_device> deges = app_device_get_rsp.getListList();
                        if (deges != null && !deges.isEmpty()) {
                            Device.app_device vmApp_device = null;
                            boolean isContainVMDevice = false;
                            for (int i = 0; i < deges.size(); i++) {
                                // The match uses contains, not equals, so any client type with
                                // "vm_device" in it qualifies, and the first match in list order
                                // is used.
                                if (deges.get(i).getClientType().contains("vm_device")) {
                                    isContainVMDevice = true;
                                    vmApp_device = deges.get(i);
                                    break;
                                }
                            }
                            if (isContainVMDevice) {
                                // The success event is posted before the bean is built and
                                // inserted, so a subscriber that reads the database at once may
                                // not see the new row yet.
                                EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.GET_DEVICE_SUCCESS));
                                NewDeviceBean bean = new NewDeviceBean();
                                // UID, MAC and product model are all set to the fixed string
                                // "vm_device"; only the name comes from the server, and the user
                                // id comes from the argument.
                                bean.setDeviceUID("vm_device");
                                bean.setDeviceType(4);
                                bean.setDeviceName(vmApp_device.getName());
                                bean.setDeviceMac("vm_device");
                                // The device is stored as online and visible (both flags set to
                                // 1).
                                bean.setDeviceOnLine(1);
                                bean.setDeviceProductModel("vm_device");
                                bean.setDeviceUserID("" + id);
                                bean.setDeviceAppearance(6);
                                bean.setDeviceVisible(1);
                                DeviceDBManager.getInstance().insertDevice(bean);
                            } else {
                                // Devices were returned but none had a matching client type, which
                                // counts as empty rather than failed.
                                EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.GET_DEVICE_EMPTY));
                            }
                        } else {
                            EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.GET_DEVICE_EMPTY));
                        }
                    } else {
                        EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.GET_DEVICE_FAILED));
                    }
                    getVMDeviceCount = 0;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    if (MagicUtil.isParseError(e.getMessage())) {
                        getVMDeviceCount++;
                        if (getVMDeviceCount < 10) {
                            // The retry calls the whole method again, so it repeats the local
                            // database lookup before resending.
                            getVMDevice(id);
                        } else {
                            EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.GET_DEVICE_FAILED));
                            getVMDeviceCount = 0;
                        }
                    } else {
                        EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.GET_DEVICE_FAILED));
                        getVMDeviceCount = 0;
                    }
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                getVMDeviceCount = 0;
                EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.GET_DEVICE_FAILED));
            }
        });
    }

    /**
     * Callback variant of finding the virtual device. It returns a NewDeviceBean, either the
     * cached one or the one just built and inserted, and it shares getVMDeviceCount with the event
     * variant.
     */
    public void getVMDevice(int id, OnResponseState onResponseState) {
        MagicLog.d("有登录情况的，请求----获取虚拟设备");
        NewDeviceBean vmDevice = DeviceDBManager.getInstance().getVMDevice("" + id);
        if (vmDevice != null) {
            // The cached bean is passed straight to the caller, and no request is sent.
            onResponseState.onResponseSuccess(vmDevice);
            return;
        }

        Device.app_device_get_req req = Device.app_device_get_req.newBuilder()
                .setId(id)
                .setPageSize(50)
                .setPageIndex(1)
                .build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 2, 1353), new SocketListener() {
            @Override
            public void onFailed(String errorMsg) {
                getVMDeviceCount = 0;
                onResponseState.onResponseFailed();
            }

            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(bytes);
                    Device.app_device_get_rsp app_device_get_rsp = Device.app_device_get_rsp.parseFrom(msgBody.getBody());
                    Magic.ErrorInfo errInfo = app_device_get_rsp.getErrInfo();
                    MagicLog.d("onResponseState-----getVMDevice getErrorCode：" + errInfo.getErrorCode());
                    MagicLog.d("onResponseState-----getVMDevice getErrorMessage：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                    if (errInfo.getErrorCode() == 0) {
                        List<Device.app_device> deges = app_device_get_rsp.getListList();
                        if (deges != null && !deges.isEmpty()) {
                            Device.app_device vmApp_device = null;
                            boolean isContainVMDevice = false;
                            for (int i = 0; i < deges.size(); i++) {
                                if (deges.get(i).getClientType().contains("vm_device")) {
                                    isContainVMDevice = true;
                                    vmApp_device = deges.get(i);
                                    break;
                                }
                            }
                            if (isContainVMDevice) {
                                // Builds the bean the same way as the event variant, so rows
                                // inserted by either path hold the same fixed values.
                                NewDeviceBean bean = new NewDeviceBean();
                                bean.setDeviceUID("vm_device");
                                bean.setDeviceType(4);
                                bean.setDeviceName(vmApp_device.getName());
                                bean.setDeviceMac("vm_device");
                                bean.setDeviceOnLine(1);
                                bean.setDeviceProductModel("vm_device");
                                bean.setDeviceUserID("" + id);
                                bean.setDeviceAppearance(6);
                                bean.setDeviceVisible(1);
                                DeviceDBManager.getInstance().insertDevice(bean);
                                // The caller receives the same bean object that was just inserted.
                                onResponseState.onResponseSuccess(bean);
                            } else {
                                onResponseState.onResponseEmpty();
                            }
                        } else {
                            onResponseState.onResponseEmpty();
                        }
                    } else {
                        onResponseState.onResponseFailed();
                    }
                    getVMDeviceCount = 0;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    if (MagicUtil.isParseError(e.getMessage())) {
                        getVMDeviceCount++;
                        if (getVMDeviceCount < 10) {
                            // Resends with the same id and callback; the counter bound of 10 caps
                            // the chain at ten attempts.
                            getVMDevice(id, onResponseState);
                        } else {
                            onResponseState.onResponseFailed();
                            getVMDeviceCount = 0;
                        }
                    } else {
                        onResponseState.onResponseFailed();
                        getVMDeviceCount = 0;
                    }
                }
            }
        });
    }

    /**
     * Fetches the MQTT credentials for the app client with the given MAC. It uses the context
     * passed in rather than mContext, both to encode the request and to reach the preferences.
     */
    public void getInitDeviceStatus(Context context, String mac, OnMQTTResponseListener listener) {
        Device.app_device_detail_get_req req = Device.app_device_detail_get_req.newBuilder()
                .setClientType("App")
                .setMac(mac)
                .build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(context, req.toByteString(), 2, 1357), new SocketListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(bytes);
                    Device.app_device_detail_get_rsp rsp = Device.app_device_detail_get_rsp.parseFrom(msgBody.getBody());
                    Magic.ErrorInfo errInfo = rsp.getErrinfo();
                    // Credentials are stored and reported only on a parsed reply whose error code
                    // is 0.
                    if (errInfo != null && errInfo.getErrorCode() == 0) {
                        String deviceProductKey = rsp.getProductKey();
                        String deviceProductSecret = rsp.getProductSecret();
                        String deviceName = rsp.getDeviceName();
                        String deviceSecret = rsp.getDeviceSecret();
                        LogUtil.d("返回MQTT设备信息deviceProductKey:" + deviceProductKey);
                        LogUtil.d("返回MQTT设备信息deviceName:" + deviceName);
                        // All four values are written to the preferences before the listener runs,
                        // so the listener can read them back from the preferences.
                        PreferenceUtils.getInstance(context).setProductKey(deviceProductKey);
                        PreferenceUtils.getInstance(context).setProductSecret(deviceProductSecret);
                        PreferenceUtils.getInstance(context).setPubDeviceName(deviceName);
                        PreferenceUtils.getInstance(context).setDeviceSecret(deviceSecret);
                        // The listener arguments come in a different order from the writes above:
                        // product key, device name, device secret, then product secret.
                        listener.onRequestSuccess(deviceProductKey, deviceName, deviceSecret, deviceProductSecret);
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMsg) {

            }
        });
    }

    /**
     * Asks the server for the status of the named MQTT devices under deviceProductKey, with status
     * type 1.
     */
    public void checkMQTTDeviceOnLine(List<String> deviceNames, OnMQTTDeviceOnLineListener listener) {
        Device.app_device_status_get_req req = Device.app_device_status_get_req.newBuilder()
                .setProductKey(deviceProductKey)
                .setStatusType(1)
                .addAllDeviceName(deviceNames)
                .build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 2, 1359), new SocketListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(bytes);
                    Device.app_device_status_get_rsp rsp = Device.app_device_status_get_rsp.parseFrom(msgBody.getBody());
                    Magic.ErrorInfo errInfo = rsp.getErrinfo();
                    LogUtil.d("查询MQTT是否在线状态Code:" + errInfo.getErrorCode());
                    if (errInfo.getErrorCode() == 0) {
                        // The raw protobuf status list is handed to the listener unchanged.
                        List deviceStatusList = rsp.getListList();
                        LogUtil.d("查询MQTT集合大小:" + deviceStatusList.size());
                        listener.onDeviceOnLine(deviceStatusList);
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMsg) {

            }
        });
    }

    /**
     * Loads the catalogue of supported device models (id 0, first page of up to 200 entries),
     * saves it to the local database and reports it to the listener, which may be null.
     */
    public void getSupportDeviceList(OnDeviceListLister lister) {
        Device.app_device_get_req req = Device.app_device_get_req.newBuilder()
                .setId(0)
                .setPageIndex(1)
                .setPageSize(200)
                .build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 2, 1353), new SocketListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(bytes);
                    Device.app_device_get_rsp app_device_get_rsp = Device.app_device_get_rsp.parseFrom(msgBody.getBody());
                    // A non-zero error code reports failure to the listener, and the counter is
                    // still reset below.
                    if (app_device_get_rsp.getErrInfo() != null) {
                        if (app_device_get_rsp.getErrInfo().getErrorCode() == 0) {
                            // The same body bytes are parsed a second time as
                            // app_device_get_rsp_list, because the list entries are read from that
                            // message type rather than from app_device_get_rsp.
                            Device.app_device_get_rsp_list device_get_rsp_list = Device.app_device_get_rsp_list.parseFrom(msgBody.getBody());
                            List<Device.app_device_list> deges = device_get_rsp_list.getListList();
                            List<BlueToothModelBean> deviceList = new ArrayList<>();
                            // Each server entry is copied field by field into a
                            // BlueToothModelBean: id, image as cover, name, type, client type as
                            // model, and the voice flag.
                            for (int i = 0; i < deges.size(); i++) {
                                long deviceID = deges.get(i).getId();
                                String devicecover = deges.get(i).getImg();
                                String deviceName = deges.get(i).getName();
                                int deviceType = deges.get(i).getType();
                                String deviceModel = deges.get(i).getClientType();
                                int supportVoice = deges.get(i).getIsVoice();
                                BlueToothModelBean modelBean = new BlueToothModelBean();
                                modelBean.setDeviceID(deviceID);
                                modelBean.setDeviceName(deviceName);
                                modelBean.setDevicecover(devicecover);
                                modelBean.setSupportVoice(supportVoice);
                                modelBean.setDeviceType(deviceType);
                                modelBean.setDeviceModel(deviceModel);
                                deviceList.add(modelBean);
                            }
                            // The list is saved before the listener is told, and the listener
                            // receives the same list that was saved.
                            BlueToothSupportDBManager.getInstance().insertSupportDeviceList(deviceList);
                            if (lister != null) {
                                lister.onSuccess(deviceList);
                            }
                        } else if (lister != null) {
                            lister.onFailure();
                        }
                    } else {
                        if (lister != null) {
                            lister.onFailure();
                        }
                    }
                    getSupportDeviceList = 0;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // Retries happen only when a listener was given; with a null listener a parse
                    // error is just printed and the counter is left as it was.
                    if (lister != null) {
                        if (MagicUtil.isParseError(e.getMessage())) {
                            getSupportDeviceList++;
                            // Same bound as the other retrying calls: a resend while the count is
                            // below 10, and onFailure after the tenth consecutive parse failure.
                            if (getSupportDeviceList < 10) {
                                getSupportDeviceList(lister);
                            } else {
                                lister.onFailure();
                                getSupportDeviceList = 0;
                            }
                        } else {
                            lister.onFailure();
                            getSupportDeviceList = 0;
                        }
                    }
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                if (lister != null) {
                    getSupportDeviceList = 0;
                    lister.onFailure();
                }
            }
        });
    }

    /**
     * Renames a device identified by user id, MAC and client type, and reports through
     * onResponseState without retrying.
     */
    public void updateDeviceName(int uid, String name, String deviceMac, String clientType, OnResponseState onResponseState) {
        Device.user_device_rename_req req = Device.user_device_rename_req.newBuilder()
                .setUid(uid)
                .setName(name)
                .setDeviceMac(deviceMac)
                .setClientType(clientType)
                .build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 2, 1361), new SocketListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(bytes);
                    Device.user_device_rename_rsp rsp = Device.user_device_rename_rsp.parseFrom(msgBody.getBody());
                    if (rsp.getErrInfo().getErrorCode() == 0) {
                        // The success payload is the requested name itself, because nothing is
                        // read from the reply apart from its error code.
                        onResponseState.onResponseSuccess(name);
                    } else {
                        onResponseState.onResponseFailed();
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    onResponseState.onResponseFailed();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                onResponseState.onResponseFailed();
            }
        });
    }
}
