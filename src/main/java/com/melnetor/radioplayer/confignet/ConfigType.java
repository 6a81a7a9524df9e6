/*
 * Enumerates two constants, ConfigWifi and Config4G, with no fields or behavior.
 */
package com.melnetor.radioplayer.confignet;

public enum ConfigType {

    ConfigWifi,
    Config4G

}
