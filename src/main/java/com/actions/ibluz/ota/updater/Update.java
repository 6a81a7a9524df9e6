/*
 * Holds the listener and the ordered list of part providers; OTAUpdater.startUpdate reads both
 * through the protected getters from the same package. Builder collects a firmware path, a map
 * from part id to file path, extra providers and an optional part config. build checks that
 * something was supplied and falls back to a built-in four-part config when none was given. It
 * then validates every file part against the config and assembles the providers in a fixed order:
 * firmware first, then one provider for all file parts, then the extras.
 */
package com.actions.ibluz.ota.updater;

import android.util.Log;

import app.ota.file.HexFormatter;
import app.ota.parts.FirmwarePartProvider;
import app.ota.parts.PartProvider;
import app.ota.parts.SingleFilePartProvider;

import com.actions.ibluz.ota.data.xml.XmlPartConfig;
import com.actions.ibluz.ota.data.xml.XmlPartParam;
import com.actions.ibluz.ota.data.xml.XmlPartSub;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Update {
    public static final String NORMAL_PART = "普通分区";
    private final OnUpdateListener listener;
    private final List<PartProvider> partManagers;

    private Update(OnUpdateListener listener,
                   List<PartProvider> partManagers) {
        this.listener = listener;
        this.partManagers = partManagers;
    }

    /**
     * Returns the case version of the first FirmwarePartProvider in the list, or NORMAL_PART when
     * no firmware was added.
     */
    public String getFileVersion() {
        for (PartProvider manager : partManagers) {
            if (manager instanceof FirmwarePartProvider) {
                return ((FirmwarePartProvider) manager).getCaseVersion();
            }
        }
        return NORMAL_PART;
    }

    protected OnUpdateListener getListener() {
        return listener;
    }

    protected List<PartProvider> getPartManagers() {
        return partManagers;
    }

    public static class Builder {
        /** 升级配置依赖 */
        private UpdatePartConfig partConfig;
        /** 固件路径 */
        private String firmwarePath;
        /** file分区表 */
        private HashMap<Byte, String> fileParts = new HashMap<>();
        /** OTA状态监听 */
        private OnUpdateListener listener;
        /** 额外添加的分区管理类 */
        private List<PartProvider> extraPartManagers;
        /** 实际上运行时的类，当build时，将extra与内置的合并放到这里 */
        private List<PartProvider> partManagers = new ArrayList<>();

        public Builder() {
            extraPartManagers = new ArrayList<>();
        }

        /**
         * The file must exist at the time of this call. Only the path is kept; the firmware is
         * opened later in build.
         */
        public Builder addFirmware(String firmwarePath) {
            HexFormatter.checkNotNull(firmwarePath, "firmwarePath ==null");

            File file = new File(firmwarePath);
            if (!file.exists()) {
                throw new IllegalArgumentException("firmware not exists");
            }

            this.firmwarePath = firmwarePath;
            return this;
        }

        public Builder listener(OnUpdateListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder addPartManager(PartProvider manager) {
            extraPartManagers.add(HexFormatter.checkNotNull(manager, "partManager == null"));
            return this;
        }

        /**
         * Adding the same part id twice keeps only the later path, because the map is keyed by
         * part id.
         */
        public Builder addFile(byte partId, String path) {
            HexFormatter.checkNotNull(path, "filePath == null");

            File file = new File(path);
            if (!file.exists()) {
                throw new IllegalArgumentException("file not exists");
            }

            fileParts.put(HexFormatter.checkNotNull(partId, "partId == null"), path);
            return this;
        }

        /**
         * 升级分区配置
         */
        public Builder partConfig(UpdatePartConfig partConfig) {
            HexFormatter.checkNotNull(partConfig, "updatePartConfig == null");
            this.partConfig = partConfig;
            return this;
        }

        public Update build() {
            // An empty build, with no firmware, no files and no extra providers, is rejected.
            if (firmwarePath == null && fileParts.isEmpty() && extraPartManagers.isEmpty()){
                throw new NullPointerException("Nothing to update.");
            }

            // With no config supplied, a default table of four parts is built. Ids 1, 2, 16 and 17
            // get max sizes 0x10000 (65536), 0x200000 (2097152) and 0x100000 (1048576) for the
            // last two. Ids 16 and 17 each list one file name.
            if (partConfig == null) {
                List<XmlPartConfig> xmlPartConfigs = new ArrayList<>();
                XmlPartParam xmlPartParam1 = new XmlPartParam(1, "0x10000");
                XmlPartConfig xmlPartConfig1 = new XmlPartConfig("brec是第一分区，允许最大大小64KB", 1, xmlPartParam1, null);

                XmlPartParam xmlPartParam2 = new XmlPartParam(1, "0x200000");
                XmlPartConfig xmlPartConfig2 = new XmlPartConfig("lfi是第二个分区，允许最大大小2M", 2, xmlPartParam2, null);

                XmlPartParam xmlPartParam3 = new XmlPartParam(1, "0x100000");
                XmlPartSub xmlPartSub = new XmlPartSub("alarm1.mp3");
                List<XmlPartSub> xmlPartSubs1 = new ArrayList<>();
                xmlPartSubs1.add(xmlPartSub);
                XmlPartConfig xmlPartConfig3 = new XmlPartConfig("第一个数据分区，允许最大大小1M", 16, xmlPartParam3, xmlPartSubs1);

                XmlPartParam xmlPartParam4 = new XmlPartParam(1, "0x100000");
                XmlPartSub xmlPartSub2 = new XmlPartSub("alarm2.mp3");
                List<XmlPartSub> xmlPartSubs2 = new ArrayList<>();
                xmlPartSubs2.add(xmlPartSub2);
                XmlPartConfig xmlPartConfig4 = new XmlPartConfig("第二个数据分区，允许最大大小1M", 17, xmlPartParam4, xmlPartSubs2);

                xmlPartConfigs.add(xmlPartConfig1);
                xmlPartConfigs.add(xmlPartConfig2);
                xmlPartConfigs.add(xmlPartConfig3);
                xmlPartConfigs.add(xmlPartConfig4);

                try {
                    partConfig = new UpdatePartConfig(xmlPartConfigs);
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (fileParts != null) {
                Iterator<Map.Entry<Byte, String>> iterator = fileParts.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Byte, String> entry = iterator.next();
                    // Every file part is checked before any provider is made, so one bad entry
                    // stops the whole build. The file length is cast to int for the size check.
                    File file = new File(entry.getValue());
                    if (!partConfig.isValidFilePartId(entry.getKey())) {
                        throw new IllegalArgumentException("file part id " + entry.getKey() + " not valid");
                    } else if (!partConfig.isValidFilePartSize(entry.getKey(), (int) file.length())) {
                        throw new IllegalArgumentException("file part with id " + entry.getKey()
                                + " has a max size limit " + partConfig.getPartMaxSize(entry.getKey())
                                + " , your file is too large");
                    }
                }
            }

            // Cleared so that a second build on the same builder does not pile up providers from
            // the first.
            partManagers.clear();
            if (firmwarePath != null) {
                try {
                    FirmwarePartProvider provider = new FirmwarePartProvider(firmwarePath, partConfig);
                    partManagers.add(provider);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Init firmware fail");
                }
            }

            if (fileParts != null && fileParts.size() > 0) {
                // A single provider, built from the whole map, covers all file parts.
                SingleFilePartProvider provider = new SingleFilePartProvider(fileParts, partConfig);
                partManagers.add(provider);
            }

            if (extraPartManagers != null && extraPartManagers.size() > 0) {
                partManagers.addAll(extraPartManagers);
            }

            // The Update gets its own copy of the list. A later build on this builder clears
            // partManagers but leaves earlier Updates unchanged.
            List<PartProvider> list = new ArrayList<>(partManagers);
            Log.d("Update", "build: " + list.size());
            return new Update(listener, list);
        }
    }

}
