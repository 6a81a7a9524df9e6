package com.soltelor.otacore.tool;

import com.soltelor.otacore.base.BasePacket;
import com.soltelor.otacore.base.CommandBase;
import com.soltelor.otacore.base.CommandWithParam;
import com.soltelor.otacore.base.CommandWithParamAndResponse;
import com.soltelor.otacore.base.CommandWithResponse;
import com.soltelor.otacore.base.CommonResponse;
import com.soltelor.otacore.constant.Command;
import com.soltelor.otacore.model.response.FirmwareUpdateBlockResponse;
import com.soltelor.otacore.model.response.UpgradeBreakPoitRespone;
import com.soltelor.otacore.model.response.UpgradeDeviceInfoResponse;
import com.soltelor.otacore.model.response.UpgradeFileInfoResponse;

import java.util.ArrayList;

/**
 * Frames and parses packets. A frame is
 * <pre>
 * head(3) type(1) hasResponse(1) opCode(1) sn(1) paramLen(2) param(paramLen) sum(2)
 * </pre>
 * with numbers high byte first; sum is the 16-bit sum of the bytes from type to the end of param.
 */
public class ParseHelper {
    private static final byte[] HEAD = {0x4D, 0x56, 0x41};
    private static final int HEADER_LEN = 9;
    private static final int SUM_LEN = 2;

    public static BasePacket convert2BasePacket(CommandBase cmd, int type) {
        if (cmd == null) {
            return null;
        }
        byte[] param = null;
        if (cmd instanceof CommandWithParam && ((CommandWithParam<?>) cmd).getParam() != null) {
            param = ((CommandWithParam<?>) cmd).getParam().getParamData();
        } else if (cmd instanceof CommandWithParamAndResponse && ((CommandWithParamAndResponse<?, ?>) cmd).getParam() != null) {
            param = ((CommandWithParamAndResponse<?, ?>) cmd).getParam().getParamData();
        }
        if (param != null && param.length > 0xFFFF) {
            return null;
        }
        boolean hasResponse = type == BasePacket.TYPE_COMMAND && cmd instanceof CommandWithResponse;
        BasePacket packet = new BasePacket()
                .setType(type)
                .setOpCode(cmd.getId())
                .setHasResponse(hasResponse ? 1 : 0)
                .setParamData(param)
                .setParamLen(param == null ? 0 : param.length);
        packet.setOpCodeSn(cmd.getOpCodeSn());
        return packet;
    }

    public static byte[] packSendBasePacket(BasePacket packet) {
        int len = packet.getParamLen();
        byte[] frame = new byte[HEADER_LEN + len + SUM_LEN];
        System.arraycopy(HEAD, 0, frame, 0, HEAD.length);
        frame[3] = (byte) packet.getType();
        frame[4] = (byte) packet.getHasResponse();
        frame[5] = (byte) packet.getOpCode();
        frame[6] = (byte) packet.getOpCodeSn();
        frame[7] = (byte) (len >> 8);
        frame[8] = (byte) len;
        if (len > 0) {
            System.arraycopy(packet.getParamData(), 0, frame, HEADER_LEN, len);
        }
        int sum = sum(frame, HEAD.length, HEADER_LEN + len);
        frame[HEADER_LEN + len] = (byte) (sum >> 8);
        frame[HEADER_LEN + len + 1] = (byte) sum;
        return frame;
    }

    private static int sum(byte[] data, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += data[i] & 0xFF;
        }
        return sum & 0xFFFF;
    }

    /**
     * All whole frames with a right sum found in the data; bytes outside frames are skipped.
     */
    public static ArrayList<BasePacket> findPacketData(byte[] data) {
        ArrayList<BasePacket> packets = new ArrayList<>();
        if (data == null) {
            return packets;
        }
        int i = 0;
        while (i + HEADER_LEN + SUM_LEN <= data.length) {
            if (data[i] != HEAD[0] || data[i + 1] != HEAD[1] || data[i + 2] != HEAD[2]) {
                i++;
                continue;
            }
            int len = ((data[i + 7] & 0xFF) << 8) | (data[i + 8] & 0xFF);
            int end = i + HEADER_LEN + len;
            if (end + SUM_LEN > data.length) {
                break;
            }
            int sum = ((data[end] & 0xFF) << 8) | (data[end + 1] & 0xFF);
            if (sum != sum(data, i + HEAD.length, end)) {
                i++;
                continue;
            }
            byte[] param = new byte[len];
            System.arraycopy(data, i + HEADER_LEN, param, 0, len);
            BasePacket packet = new BasePacket()
                    .setType(data[i + 3])
                    .setHasResponse(data[i + 4])
                    .setOpCode(data[i + 5] & 0xFF)
                    .setParamLen(len)
                    .setParamData(param);
            packet.setOpCodeSn(data[i + 6] & 0xFF);
            packet.setCrcCode(sum);
            packets.add(packet);
            i = end + SUM_LEN;
        }
        return packets;
    }

    /**
     * An answer to a command kept in CommandHelper is parsed into that command's response; any
     * other packet gives a plain command with the packet's op code.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static CommandBase convert2Command(BasePacket packet) {
        if (packet == null) {
            return null;
        }
        CommandBase cmd = CommandHelper.getInstance().getCommandBase(packet.getOpCode());
        if (packet.getType() != BasePacket.TYPE_RESPONSE || !(cmd instanceof CommandWithResponse)) {
            return new CommandBase(packet.getOpCode(), "DeviceCommand");
        }
        ((CommandWithResponse) cmd).setResponse(parseResponse(packet.getOpCode(), packet.getParamData()));
        return cmd;
    }

    private static CommonResponse parseResponse(int opCode, byte[] data) {
        CommonResponse response;
        switch (opCode) {
            case Command.CMD_INQUARE_UPGRADE_INFO: {
                UpgradeDeviceInfoResponse info = new UpgradeDeviceInfoResponse();
                if (data.length >= 4) {
                    info.setUpgradeModel(data[0]);
                    info.setSdkType(data[1] & 0xFF);
                    info.setChiptype(data[2] & 0xFF);
                    info.setCapBattery(data[3] & 0xFF);
                }
                response = info;
                break;
            }
            case Command.CMD_INQUARE_UPGRADE_FILE_INFO: {
                UpgradeFileInfoResponse info = new UpgradeFileInfoResponse();
                if (data.length >= 1) {
                    info.setRstatue(data[0]);
                }
                response = info;
                break;
            }
            case Command.CMD_UPGRADE_FILE_BLOCK: {
                FirmwareUpdateBlockResponse info = new FirmwareUpdateBlockResponse();
                if (data.length >= 3) {
                    info.setRstatue(data[0]);
                    info.setPackNo(((data[1] & 0xFF) << 8) | (data[2] & 0xFF));
                }
                response = info;
                break;
            }
            case Command.CMD_INQUARE_BREAKPOIT_INFO: {
                // Same layout as the breakpoint the app sets: flag, 16 bytes md5, 4 bytes offset.
                UpgradeBreakPoitRespone info = new UpgradeBreakPoitRespone();
                if (data.length >= 21) {
                    info.setIsBreakPoit(data[0]);
                    byte[] md5 = new byte[16];
                    System.arraycopy(data, 1, md5, 0, 16);
                    info.setMd5(md5);
                    info.setOffset(((data[17] & 0xFF) << 24) | ((data[18] & 0xFF) << 16)
                            | ((data[19] & 0xFF) << 8) | (data[20] & 0xFF));
                }
                response = info;
                break;
            }
            default:
                response = new CommonResponse();
        }
        response.setRawData(data);
        response.setXmOpCode(opCode);
        return response;
    }
}
