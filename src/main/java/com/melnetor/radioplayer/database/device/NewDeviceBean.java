/*
 * Holds one device's attributes as a flat, mutable record and carries it between Android
 * components through a Parcel. Most identifiers, addresses, version text and even the volume are
 * kept as strings, while type, support, online, visibility, power and signal values are ints, next
 * to a nullable Long key, a binding boolean and a primitive server id. Objects are built from the
 * no-arg constructor plus setters, from the all-args constructor, or by CREATOR through the
 * protected Parcel constructor, and they are flattened again by writeToParcel. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order with the same types,
 * because the parcel carries no field names. Two predicates classify the device by its UID alone.
 */
package com.melnetor.radioplayer.database.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field has a public getter and setter, and each setter stores the value it is given with no
 * checks or conversion.
 */
public class NewDeviceBean implements Parcelable {

    /**
     * Boxed so it can be null, which is why the parcel format gives it a leading presence byte,
     * unlike serverDevId, which is a primitive.
     */
    private Long deviceKeyID;

    private String deviceUID;
    private String deviceName;
    private String deviceGID;
    /**
     * The four control URL slots are separate fields, parceled in index order 0 to 3, so
     * renumbering or reordering them changes the parcel layout.
     */
    private String deviceCtrlURL_0;
    private String deviceCtrlURL_1;
    private String deviceCtrlURL_2;
    private String deviceCtrlURL_3;
    private String deviceCtrlServiceTYPE;
    private String deviceUserID;
    private String deviceProductModel;
    private String deviceVersion;
    private String deviceAlarmInfo;
    private String deviceVolume;
    private String deviceMac;
    private String deviceSupportPlay;
    private String deviceBaseURL;

    private int deviceType;

    /**
     * These defaults of 1 apply only to objects made by the no-arg constructor, because the other
     * two constructors overwrite both values. For example, new
     * NewDeviceBean().getDeviceSupportSpeech() returns 1, but an object read from a parcel whose
     * writer held 0 returns 0.
     */
    private int deviceSupportUpgrade = 1;
    private int deviceSupportSpeech = 1;

    private int deviceOnLine;
    private int deviceVisible;
    private int deviceAppearance;
    private String headsetCtrlAddress;
    private int headsetCtrlOnline;
    private String headsetAddress;
    private int headsetOnline;
    private String deviceSimICCID;
    private String deviceESimICCID;
    //是否已经绑定
    private boolean isBinding = false;
    /**
     * Written as a plain long with no presence flag, so a stored 0 and a value that was never set
     * look the same after a round trip.
     */
    private long serverDevId = 0;
    private String deviceIMEI;
    private String deviceCardID;
    private int devicePower;
    private int deviceSignal;
    private int cardSum;
    private int cardIndex;

    public NewDeviceBean() {
    }

    /**
     * Called by CREATOR.createFromParcel and reads each field in exactly the order writeToParcel
     * writes them. Reading one field too many or too few shifts every later field onto the wrong
     * data.
     */
    protected NewDeviceBean(Parcel in) {
        // A 0 flag leaves the key null and does not read a long. Any other flag means a long
        // follows. Example: a writer holding key 42 emits 1 and then 42, and this branch reads the
        // 1 and then restores 42.
        if (in.readByte() == 0) {
            deviceKeyID = null;
        } else {
            deviceKeyID = in.readLong();
        }
        // Strings written as null come back as null, so nullable string fields survive the round
        // trip unchanged.
        deviceUID = in.readString();
        deviceName = in.readString();
        deviceGID = in.readString();
        deviceCtrlURL_0 = in.readString();
        deviceCtrlURL_1 = in.readString();
        deviceCtrlURL_2 = in.readString();
        deviceCtrlURL_3 = in.readString();
        deviceCtrlServiceTYPE = in.readString();
        deviceUserID = in.readString();
        deviceProductModel = in.readString();
        deviceVersion = in.readString();
        deviceAlarmInfo = in.readString();
        deviceVolume = in.readString();
        deviceMac = in.readString();
        deviceSupportPlay = in.readString();
        deviceBaseURL = in.readString();
        // This int block must match the writer's writeInt calls one for one, because reading a
        // string where an int was written misaligns everything after it.
        deviceType = in.readInt();
        deviceSupportUpgrade = in.readInt();
        deviceSupportSpeech = in.readInt();
        deviceOnLine = in.readInt();
        deviceVisible = in.readInt();
        deviceAppearance = in.readInt();
        headsetCtrlAddress = in.readString();
        headsetCtrlOnline = in.readInt();
        headsetAddress = in.readString();
        headsetOnline = in.readInt();
        deviceSimICCID = in.readString();
        deviceESimICCID = in.readString();
        // Any nonzero byte becomes true, and writeToParcel only ever emits 1 or 0.
        isBinding = in.readByte() == 0 ? false : true;
        serverDevId = in.readLong();
        deviceIMEI = in.readString();
        deviceCardID = in.readString();
        devicePower = in.readInt();
        deviceSignal = in.readInt();
        cardSum = in.readInt();
        cardIndex = in.readInt();
    }

    /**
     * Assigns all 37 fields from positional arguments, so the field defaults for upgrade and
     * speech support do not apply here. Many neighbouring parameters share the type String or int,
     * so passing two of them in swapped order still compiles and silently stores the wrong values.
     */
    public NewDeviceBean(Long deviceKeyID, String deviceUID, String deviceName,
                         String deviceGID, String deviceCtrlURL_0, String deviceCtrlURL_1,
                         String deviceCtrlURL_2, String deviceCtrlURL_3,
                         String deviceCtrlServiceTYPE, String deviceUserID,
                         String deviceProductModel, String deviceVersion, String deviceAlarmInfo,
                         String deviceVolume, String deviceMac, String deviceSupportPlay,
                         String deviceBaseURL, int deviceType, int deviceSupportUpgrade,
                         int deviceSupportSpeech, int deviceOnLine, int deviceVisible,
                         int deviceAppearance, String headsetCtrlAddress, int headsetCtrlOnline,
                         String headsetAddress, int headsetOnline, String deviceSimICCID,
                         String deviceESimICCID, boolean isBinding, long serverDevId,
                         String deviceIMEI, String deviceCardID, int devicePower,
                         int deviceSignal, int cardSum, int cardIndex) {
        this.deviceKeyID = deviceKeyID;
        this.deviceUID = deviceUID;
        this.deviceName = deviceName;
        this.deviceGID = deviceGID;
        this.deviceCtrlURL_0 = deviceCtrlURL_0;
        this.deviceCtrlURL_1 = deviceCtrlURL_1;
        this.deviceCtrlURL_2 = deviceCtrlURL_2;
        this.deviceCtrlURL_3 = deviceCtrlURL_3;
        this.deviceCtrlServiceTYPE = deviceCtrlServiceTYPE;
        this.deviceUserID = deviceUserID;
        this.deviceProductModel = deviceProductModel;
        this.deviceVersion = deviceVersion;
        this.deviceAlarmInfo = deviceAlarmInfo;
        this.deviceVolume = deviceVolume;
        this.deviceMac = deviceMac;
        this.deviceSupportPlay = deviceSupportPlay;
        this.deviceBaseURL = deviceBaseURL;
        this.deviceType = deviceType;
        this.deviceSupportUpgrade = deviceSupportUpgrade;
        this.deviceSupportSpeech = deviceSupportSpeech;
        this.deviceOnLine = deviceOnLine;
        this.deviceVisible = deviceVisible;
        this.deviceAppearance = deviceAppearance;
        this.headsetCtrlAddress = headsetCtrlAddress;
        this.headsetCtrlOnline = headsetCtrlOnline;
        this.headsetAddress = headsetAddress;
        this.headsetOnline = headsetOnline;
        this.deviceSimICCID = deviceSimICCID;
        this.deviceESimICCID = deviceESimICCID;
        this.isBinding = isBinding;
        this.serverDevId = serverDevId;
        this.deviceIMEI = deviceIMEI;
        this.deviceCardID = deviceCardID;
        this.devicePower = devicePower;
        this.deviceSignal = deviceSignal;
        this.cardSum = cardSum;
        this.cardIndex = cardIndex;
    }

    @Override
    public int describeContents() {
        // Returning 0 marks the parcel as holding no special objects such as file descriptors,
        // which holds because every field is a string or a primitive.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Mirrors the reader's presence check. A null key writes only the 0 byte, and a non-null
        // key writes 1 followed by the long value.
        if (deviceKeyID == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeLong(deviceKeyID);
        }
        // From here on, the write order is the parcel layout the protected constructor reads back.
        // A new field must go in at the same position in both methods.
        parcel.writeString(deviceUID);
        parcel.writeString(deviceName);
        parcel.writeString(deviceGID);
        parcel.writeString(deviceCtrlURL_0);
        parcel.writeString(deviceCtrlURL_1);
        parcel.writeString(deviceCtrlURL_2);
        parcel.writeString(deviceCtrlURL_3);
        parcel.writeString(deviceCtrlServiceTYPE);
        parcel.writeString(deviceUserID);
        parcel.writeString(deviceProductModel);
        parcel.writeString(deviceVersion);
        parcel.writeString(deviceAlarmInfo);
        parcel.writeString(deviceVolume);
        parcel.writeString(deviceMac);
        parcel.writeString(deviceSupportPlay);
        parcel.writeString(deviceBaseURL);
        parcel.writeInt(deviceType);
        parcel.writeInt(deviceSupportUpgrade);
        parcel.writeInt(deviceSupportSpeech);
        parcel.writeInt(deviceOnLine);
        parcel.writeInt(deviceVisible);
        parcel.writeInt(deviceAppearance);
        parcel.writeString(headsetCtrlAddress);
        parcel.writeInt(headsetCtrlOnline);
        parcel.writeString(headsetAddress);
        parcel.writeInt(headsetOnline);
        parcel.writeString(deviceSimICCID);
        parcel.writeString(deviceESimICCID);
        // The boolean goes out as a byte, 1 or 0, to match the readByte in the constructor.
        parcel.writeByte((byte) (isBinding ? 1 : 0));
        parcel.writeLong(serverDevId);
        parcel.writeString(deviceIMEI);
        parcel.writeString(deviceCardID);
        parcel.writeInt(devicePower);
        parcel.writeInt(deviceSignal);
        parcel.writeInt(cardSum);
        parcel.writeInt(cardIndex);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances.
     * createFromParcel hands the parcel to the protected constructor, so the field order is
     * decided there.
     */
    public static final Creator<NewDeviceBean> CREATOR = new Creator<NewDeviceBean>() {
        @Override
        public NewDeviceBean createFromParcel(Parcel in) {
            return new NewDeviceBean(in);
        }

        @Override
        public NewDeviceBean[] newArray(int size) {
            // Allocates an array of the requested length whose slots are all null, and nothing in
            // it is constructed.
            return new NewDeviceBean[size];
        }
    };

    public Long getDeviceKeyID() {
        return deviceKeyID;
    }

    public void setDeviceKeyID(Long deviceKeyID) {
        this.deviceKeyID = deviceKeyID;
    }

    public String getDeviceUID() {
        return deviceUID;
    }

    public void setDeviceUID(String deviceUID) {
        this.deviceUID = deviceUID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceGID() {
        return deviceGID;
    }

    public void setDeviceGID(String deviceGID) {
        this.deviceGID = deviceGID;
    }

    public String getDeviceCtrlURL_0() {
        return deviceCtrlURL_0;
    }

    public void setDeviceCtrlURL_0(String deviceCtrlURL_0) {
        this.deviceCtrlURL_0 = deviceCtrlURL_0;
    }

    public String getDeviceCtrlURL_1() {
        return deviceCtrlURL_1;
    }

    public void setDeviceCtrlURL_1(String deviceCtrlURL_1) {
        this.deviceCtrlURL_1 = deviceCtrlURL_1;
    }

    public String getDeviceCtrlURL_2() {
        return deviceCtrlURL_2;
    }

    public void setDeviceCtrlURL_2(String deviceCtrlURL_2) {
        this.deviceCtrlURL_2 = deviceCtrlURL_2;
    }

    public String getDeviceCtrlURL_3() {
        return deviceCtrlURL_3;
    }

    public void setDeviceCtrlURL_3(String deviceCtrlURL_3) {
        this.deviceCtrlURL_3 = deviceCtrlURL_3;
    }

    public String getDeviceCtrlServiceTYPE() {
        return deviceCtrlServiceTYPE;
    }

    public void setDeviceCtrlServiceTYPE(String deviceCtrlServiceTYPE) {
        this.deviceCtrlServiceTYPE = deviceCtrlServiceTYPE;
    }

    public String getDeviceUserID() {
        return deviceUserID;
    }

    public void setDeviceUserID(String deviceUserID) {
        this.deviceUserID = deviceUserID;
    }

    public String getDeviceProductModel() {
        return deviceProductModel;
    }

    public void setDeviceProductModel(String deviceProductModel) {
        this.deviceProductModel = deviceProductModel;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getDeviceAlarmInfo() {
        return deviceAlarmInfo;
    }

    public void setDeviceAlarmInfo(String deviceAlarmInfo) {
        this.deviceAlarmInfo = deviceAlarmInfo;
    }

    public String getDeviceVolume() {
        return deviceVolume;
    }

    public void setDeviceVolume(String deviceVolume) {
        this.deviceVolume = deviceVolume;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceSupportPlay() {
        return deviceSupportPlay;
    }

    public void setDeviceSupportPlay(String deviceSupportPlay) {
        this.deviceSupportPlay = deviceSupportPlay;
    }

    public String getDeviceBaseURL() {
        return deviceBaseURL;
    }

    public void setDeviceBaseURL(String deviceBaseURL) {
        this.deviceBaseURL = deviceBaseURL;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceSupportUpgrade() {
        return deviceSupportUpgrade;
    }

    public void setDeviceSupportUpgrade(int deviceSupportUpgrade) {
        this.deviceSupportUpgrade = deviceSupportUpgrade;
    }

    public int getDeviceSupportSpeech() {
        return deviceSupportSpeech;
    }

    public void setDeviceSupportSpeech(int deviceSupportSpeech) {
        this.deviceSupportSpeech = deviceSupportSpeech;
    }

    public int getDeviceOnLine() {
        return deviceOnLine;
    }

    public void setDeviceOnLine(int deviceOnLine) {
        this.deviceOnLine = deviceOnLine;
    }

    public int getDeviceVisible() {
        return deviceVisible;
    }

    public void setDeviceVisible(int deviceVisible) {
        this.deviceVisible = deviceVisible;
    }

    public int getDeviceAppearance() {
        return deviceAppearance;
    }

    public void setDeviceAppearance(int deviceAppearance) {
        this.deviceAppearance = deviceAppearance;
    }

    public String getHeadsetCtrlAddress() {
        return headsetCtrlAddress;
    }

    public void setHeadsetCtrlAddress(String headsetCtrlAddress) {
        this.headsetCtrlAddress = headsetCtrlAddress;
    }

    public int getHeadsetCtrlOnline() {
        return headsetCtrlOnline;
    }

    public void setHeadsetCtrlOnline(int headsetCtrlOnline) {
        this.headsetCtrlOnline = headsetCtrlOnline;
    }

    public String getHeadsetAddress() {
        return headsetAddress;
    }

    public void setHeadsetAddress(String headsetAddress) {
        this.headsetAddress = headsetAddress;
    }

    public int getHeadsetOnline() {
        return headsetOnline;
    }

    public void setHeadsetOnline(int headsetOnline) {
        this.headsetOnline = headsetOnline;
    }

    public String getDeviceSimICCID() {
        return deviceSimICCID;
    }

    public void setDeviceSimICCID(String deviceSimICCID) {
        this.deviceSimICCID = deviceSimICCID;
    }

    public String getDeviceESimICCID() {
        return deviceESimICCID;
    }

    public void setDeviceESimICCID(String deviceESimICCID) {
        this.deviceESimICCID = deviceESimICCID;
    }

    /**
     * Returns the flag set by the setter, by either constructor or by the parcel, and it is false
     * by default.
     */
    public boolean getIsBinding() {
        return this.isBinding;
    }

    public void setIsBinding(boolean isBinding) {
        this.isBinding = isBinding;
    }

    public long getServerDevId() {
        return serverDevId;
    }

    public void setServerDevId(long serverDevId) {
        this.serverDevId = serverDevId;
    }

    public String getDeviceIMEI() {
        return deviceIMEI;
    }

    public void setDeviceIMEI(String deviceIMEI) {
        this.deviceIMEI = deviceIMEI;
    }

    public String getDeviceCardID() {
        return deviceCardID;
    }

    public void setDeviceCardID(String deviceCardID) {
        this.deviceCardID = deviceCardID;
    }

    public int getDevicePower() {
        return devicePower;
    }

    public void setDevicePower(int devicePower) {
        this.devicePower = devicePower;
    }

    public int getDeviceSignal() {
        return deviceSignal;
    }

    public void setDeviceSignal(int deviceSignal) {
        this.deviceSignal = deviceSignal;
    }

    public int getCardSum() {
        return cardSum;
    }

    public void setCardSum(int cardSum) {
        this.cardSum = cardSum;
    }

    public int getCardIndex() {
        return cardIndex;
    }

    public void setCardIndex(int cardIndex) {
        this.cardIndex = cardIndex;
    }

    // 虚拟设备
    public boolean isPretendDevice() {
        // Putting the literal first makes a null UID return false instead of throwing. The match
        // is exact and case-sensitive, so a UID of "VM_DEVICE" returns false.
        return "vm_device".equals(deviceUID);
    }

    // 没有UID的空设备
    public boolean isEmptyDevice() {
        // The null test runs first and short-circuits, so isEmpty is never called on null. A
        // whitespace-only UID such as " " counts as non-empty and returns false. A device that
        // satisfies isPretendDevice can never satisfy this check.
        return deviceUID == null || deviceUID.isEmpty();
    }
}
