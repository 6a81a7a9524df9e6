/*
 * Command contract for driving a networked player. initService sets the service up with the local
 * MAC address, a friendly name and launch arguments. Most other methods send one command to a
 * device addressed by its control URL. Values such as times, flags and actions are passed as
 * strings, while volume and mute are plain integers.
 */
package com.evdelix.listeners

interface OnDeviceControlListeners {
    /**
     * Takes the argument count and the argument array as separate parameters, next to the MAC
     * address, friendly name, a device-info string and a version code.
     */
    fun initService(localMac: String, friendlyName: String, argc: Int, argv: Array<String>, deviceInfo: String, versionCode: Int)
    fun setChannelUpdate(ctrlURL: String, userID: String, timestamp: String, channelOrder: String, serviceTYPE: String, extra: String)
    /**
     * The weekly schedule comes as two string arrays, weekOfDayList and weekflagList, beside a
     * weeklyRepeat string; enable, operation and action are strings rather than booleans.
     */
    fun setDeviceAlarmInfo(ctrlURL: String, alarmID: String, alarmName: String, currentTimestamp: String, alarmTime: String, weeklyRepeat: String, weekOfDayList: Array<String>, weekflagList: Array<String>, enable: String, operation: String, songUri: String, action: String, serviceType: String)
    /**
     * Group members come as three separate arrays of device UIDs, base URLs and names, together
     * with the group id, an action string and a timestamp.
     */
    fun setDeviceGroupId(ctrlURL: String, serviceType: String, groupId: String, deviceUID: Array<String>, baseURL: Array<String>, deviceNames: Array<String>, action: String, timestamp: String)
    fun setDeviceLowBatteryNotification(ctrlURL: String, serviceType: String, notificationType: String)
    fun setDeviceMute(ctrlURL: String, channel: String, mute: Int)
    fun setDevicePause(ctrlURL: String)
    fun setDevicePauseShutDownTime(ctrlURL: String, serviceType: String, notificationType: String)
    fun setDevicePlay(ctrlURL: String)
    fun setDeviceReName(ctrlURL: String, serviceType: String, newName: String)
    fun setDeviceRebootService(ctrlURL: String, serviceType: String)
    fun setDeviceStop(ctrlURL: String)
    fun setDeviceUpdate(ctrlURL: String, serviceType: String, productModel: String, softwareVersion: String, md5Key: String, updateUrl: String)
    fun setDeviceVolume(ctrlURL: String, channel: String, volume: Int)
    fun setDeviceZoneMediaChannel(ctrlURL: String, serviceType: String, channel: String)
    fun setDeviceZoneMute(ctrlURL: String, serviceType: String, channel: String, mute: Int)
    fun setDeviceZonePause(ctrlURL: String, serviceType: String)
    fun setDeviceZoneStop(ctrlURL: String, serviceType: String)
    /**
     * Unlike setDeviceVolume, the zone variant carries a sign string alongside the integer volume
     * and addresses a service type instead of a channel.
     */
    fun setDeviceZoneVolume(ctrlURL: String, serviceType: String, sign: String, volume: Int)
    fun setMediaSeek(ctrlURL: String, seekTime: String)
    /**
     * Describes a single track with metadata, protocol info and UPnP class, plus channel number,
     * song order, control point and source strings.
     */
    fun setPlayAVTransportURI(ctrlURL: String, serviceType: String, songName: String, songArtist: String, album: String, albumArtURI: String, songDuration: String, protocolInfo: String, upnpClass: String, timestamp: String, channelNum: String, songOrder: String, ctrlPoint: String, songFrom: String, songInfoID: String, albumID: String)
    /**
     * Per-track fields arrive as separate string arrays, followed by scalar playback state such as
     * the current index, position and play mode. It is the only command without a ctrlURL, so the
     * target is named only by deviceUid.
     */
    fun setPlayM3UList(playSeconds: Array<String>, songArtist: Array<String>, songName: Array<String>, songURL: Array<String>, songCUE: Array<String>, songAlbum: Array<String>, albumURI: Array<String>, songDuration: Array<String>, protocolInfo: Array<String>, upnpClass: Array<String>, channelNumList: Array<String>, songOrderList: Array<String>, resourceFrom: Array<String>, startTime: Array<String>, endTime: Array<String>, vipCanPlay: Array<String>, songID: Array<String>, albumID: Array<String>, controlPoint: String, currentChannel: String, currentPlayMode: String, currentIndex: String, currentPosition: String, channelInfo: String, userID: String, startPosition: String, endPosition: String, songTotal: String, deviceUid: String)
    fun setPlayMode(ctrlURL: String, playMode: String)
    fun setPlayNext(ctrlURL: String)
    fun setPlayNumFlag(ctrlURL: String, playNum: String, userID: String, timestamp: String, extra: String, userVip: String)
    fun setPlayPrevious(ctrlURL: String)
}
