/*
 * Enumerates four device constants with no fields or behavior of their own.
 */
package com.melnetor.radioplayer.confignet;

public enum DeviceType {

    MW_R,
    MAO_KING_PLUS,
    MW_X_4G,
    MW_4G_PAY
}
