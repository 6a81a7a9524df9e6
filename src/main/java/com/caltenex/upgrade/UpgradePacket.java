/*
 * Splits a raw notification into a four-byte little-endian type and the remaining payload.
 */
package com.caltenex.upgrade;

public class UpgradePacket {
  public int type;
  public byte[] payload;

  public static UpgradePacket parse(byte[] packet) {

    if (packet == null || (packet.length < 4)) {
      return null;
    }
    UpgradePacket upgradePacket = new UpgradePacket();
    // Byte 0 is least significant, e.g. {4,0,0,0,9,9} gives type 4 and a two-byte payload.
    upgradePacket.type = (packet[3] << 24) & 0xff000000 | (packet[2] << 16) & 0x00ff0000
        | (packet[1] << 8) & 0x0000ff00 | (packet[0]) & 0x000000ff;

    // Exactly four bytes give an empty payload, not null.
    upgradePacket.payload = new byte[packet.length - 4];
    if (packet.length > 4) {
      System.arraycopy(packet, 4, upgradePacket.payload, 0,packet.length - 4);
    }

    return upgradePacket;
  }
}
