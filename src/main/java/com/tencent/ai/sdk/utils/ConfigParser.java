/*
 * Loads two kinds of settings from Java properties files into immutable value objects: recognition
 * confidence bounds with domain lists, and audio and logging options. Each loader starts from
 * built-in defaults, walks every property name, overwrites only the keys it knows and ignores the
 * rest. A missing file or a value that fails to parse makes the whole loader return null rather
 * than a partly filled object, so callers must check for null.
 */
package com.tencent.ai.sdk.utils;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

public class ConfigParser {

    /**
     * Holds the confidence bounds and the two comma-separated domain lists that loadTsrConfig
     * reads.
     */
    public static class TsrConfig {
        public final double maxConfidence;
        public final double minConfidence;
        public final ArrayList<String> preOffUsedDomains;
        public final ArrayList<String> preOnUsedDomains;

        public TsrConfig(double maxConfidence, double minConfidence,
                         ArrayList<String> preOffUsedDomains,
                         ArrayList<String> preOnUsedDomains) {
            this.maxConfidence = maxConfidence;
            this.minConfidence = minConfidence;
            this.preOffUsedDomains = preOffUsedDomains;
            this.preOnUsedDomains = preOnUsedDomains;
        }

    }

    public static class AudioConfig {
        public final int silentTimeMs;
        public final int silentTimeoutMs;
        public final boolean saveSpeech;
        public final boolean logTime;
        /**
         * Stored as 1 or 0, converted from the userLocalVad boolean property.
         */
        public final int userLocalVad;
        public final boolean forceLog;
        public final boolean displayLog;

        public AudioConfig(int silentTimeMs, int silentTimeoutMs,
                           boolean saveSpeech,
                           boolean logTime, int userLocalVad, boolean displayLog, boolean forceLog) {
            this.silentTimeMs = silentTimeMs;
            this.silentTimeoutMs = silentTimeoutMs;
            this.saveSpeech = saveSpeech;
            this.logTime = logTime;
            this.userLocalVad = userLocalVad;
            this.forceLog = forceLog;
            this.displayLog = displayLog;
        }
    }

    public static ConfigParser.TsrConfig loadTsrConfig(String configPath) {
        // Try-with-resources closes the stream before parsing starts, even if load throws.
        Properties ps = new Properties();
        try {
            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(configPath))) {
                ps.load(in);
            }
            Enumeration<?> enumeration = ps.propertyNames();
            // These defaults are kept when a key is absent; a value such as "0.85" replaces them,
            // while "high" throws and the method returns null.
            double maxConfidence = 0.7;
            double minConfidence = 0.3;
            ArrayList<String> preOffUsedDomains = new ArrayList<>();
            ArrayList<String> preOnUsedDomains = new ArrayList<>();
            String key;
            while (enumeration.hasMoreElements()) {
                key = (String) enumeration.nextElement();
                if ("maxConfidence".equals(key)) {
                    String str = ps.getProperty(key);
                    maxConfidence = Double.parseDouble(str);
                } else if ("minConfidence".equals(key)) {
                    String str = ps.getProperty(key);
                    minConfidence = Double.parseDouble(str);
                } else if ("pre_off_used_domains".equals(key)) {
                    String str = ps.getProperty(key);
                    ArrayList<String> domains = parseList(str);
                    // Properties keeps only the last value of a repeated key, so each domain list
                    // is built from a single line of the file.
                    preOffUsedDomains.addAll(domains);
                } else if ("pre_on_used_domains".equals(key)) {
                    String str = ps.getProperty(key);
                    ArrayList<String> domains = parseList(str);
                    preOnUsedDomains.addAll(domains);
                }
            }
            TsrConfig config = new TsrConfig(maxConfidence, minConfidence, preOffUsedDomains,
                    preOnUsedDomains);
            return config;
        } catch (Exception e) {
            Logger2.error("CFGParseHelper", "loadTsrConfig", e);
            return null;
        }
    }

    public static AudioConfig loadSettings(String path) {
        Properties props = new Properties();
        try {
            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(path))) {
                props.load(in);
            }
            Enumeration<?> enumeration = props.propertyNames();
            // Booleans go through Boolean.parseBoolean, so only "true" in any letter case turns an
            // option on; any other text, including a typo, leaves it off without an error.
            boolean saveSpeech = false, logTime = false, displayLog = false, forceLog = false;
            // Defaults when a key is absent are VAD off, silentTime 500 and silentTimeout 10000.
            // Non-integer text such as "500ms" throws NumberFormatException, which is caught
            // below, so the method returns null.
            int userLocalVad = 0,silientime = 500, silentimeout = 10000;
            String key;
            while (enumeration.hasMoreElements()) {
                key = (String) enumeration.nextElement();
                if ("saveSpeech".equals(key)) {
                    String str = props.getProperty(key);
                    saveSpeech = Boolean.parseBoolean(str);
                }else if("logTimeFomat".equals(key)){
                    String str = props.getProperty(key);
                    logTime = Boolean.parseBoolean(str);
                } else if ("userLocalVad".equals(key)) {
                    String str = props.getProperty(key);
                    userLocalVad = Boolean.parseBoolean(str) ? 1 : 0;
                } else if ("silentTime".equals(key)){
                    String str = props.getProperty(key);
                    silientime = Integer.parseInt(str);
                } else if ("silentTimeout".equals(key)){
                    String str = props.getProperty(key);
                    silentimeout = Integer.parseInt(str);
                } else if("forceLog".equals(key)){
                    String str = props.getProperty(key);
                    forceLog = Boolean.parseBoolean(str);
                }else if("displayLog".equals(key)){
                    String str = props.getProperty(key);
                    displayLog = Boolean.parseBoolean(str);
                }
            }
            // The last two arguments are passed in the constructor's declared order, displayLog
            // then forceLog.
            return new AudioConfig(silientime, silentimeout, saveSpeech, logTime, userLocalVad, displayLog, forceLog);
        } catch (Throwable e){
            Logger2.error("CFGParseHelper", "loadTsrConfig", e);
            return null;
        }
    }

    /**
     * Splits on commas and drops empty pieces, so "a,,b" gives [a, b]; spaces are not trimmed, so
     * "a, b" keeps " b". A failure, such as a null string, is logged and yields an empty list.
     */
    private static ArrayList<String> parseList(String str) {
        ArrayList<String> list = new ArrayList<>();
        try {
            String[] domains = str.split(",");
            int len = domains.length;
            for (int i = 0; i < len; i++) {
                String domain = domains[i];
                if (!TextUtils.isEmpty(domain)) {
                    list.add(domain);
                }
            }
        } catch (Exception e) {
            Logger2.error("CFGParseHelper", "parseList", e);
        }
        return list;
    }
}
