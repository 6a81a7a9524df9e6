/*
 * Folds connect and disconnect events for a two-part device, an earphone half and a controller
 * half told apart by the BluetoothConfigKt checks, into one NewDeviceBean. The online methods fill
 * the caller's bean in place. When the other half is also present, found from the manager's live
 * connections or from the stored "MW-B2" record, they merge both addresses into the combined
 * entry. The offline methods load the stored "MW-B2" record, mark the half that dropped as offline
 * and rename it for the half that remains. They return that record, or null, and nothing here
 * writes it back to the database.
 */
package com.eldavan.melnetor.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.BluetoothConfigKt;

public class BtDeviceTools {
   /**
    * Log tag used by every message in this class.
    */
   public static final String  TAG = "BlueToothDeviceManager";


   /**
    * Uses the manager's live connections to find the other half. Returns true only when both
    * halves are connected, which leaves the bean naming the combined device with both online flags
    * at 1 and its MAC set to the controller's address in either branch. A lone half or an
    * unrelated device returns false.
    */
   public static boolean updateDeviceBeanOnline(BluetoothDevice bluetoothDevice, NewDeviceBean newDeviceBean, BlueToothDeviceManager blueToothDeviceManager){
      boolean isB2Ear = BluetoothConfigKt.isMW_B2_Ear(bluetoothDevice);
      boolean isB2Ctrl = BluetoothConfigKt.isMW_B2(bluetoothDevice);
      LogUtil.i(TAG, "----BtDeviceTools updateDeviceBeanOnline bluetoothDeviceName = " + bluetoothDevice.getName()+", isB2Ear = "+isB2Ear+" , isB2Ctrl = "+isB2Ctrl);
      // Unrelated devices only get their MAC recorded, and every other field keeps whatever the
      // caller put there.
      if(!isB2Ear && !isB2Ctrl){
         newDeviceBean.setDeviceMac(bluetoothDevice.getAddress());
         return false;
      }
      if(isB2Ear) {
         // the earphone came online; merge with the controller if it is connected too
         BluetoothDevice b2CtrlDevice = blueToothDeviceManager.getConnectedB2ControlDevice();
         LogUtil.i(TAG, "++++++>BtDeviceTools updateDeviceBeanOnline b2CtrlDevice = " + b2CtrlDevice);
         // Lone earphone: speech flag 2 and upgrade flag 0. The controller fields are left
         // untouched.
         if(b2CtrlDevice == null){
            newDeviceBean.setDeviceName("猫王收音机·潮无线");
            newDeviceBean.setHeadsetAddress(bluetoothDevice.getAddress());
            newDeviceBean.setHeadsetOnline(1);
            newDeviceBean.setDeviceMac(bluetoothDevice.getAddress());
            newDeviceBean.setDeviceSupportSpeech(2);
            newDeviceBean.setDeviceSupportUpgrade(0);
            return false;
         }

         LogUtil.i(TAG, "+++++++>BtDeviceTools updateDeviceBeanOnline b2CtrlDevice.getName() = " + b2CtrlDevice.getName());
         newDeviceBean.setDeviceName("猫王收音机·潮无线 One");
         newDeviceBean.setHeadsetAddress(bluetoothDevice.getAddress());
         newDeviceBean.setHeadsetOnline(1);
         newDeviceBean.setDeviceSupportSpeech(1);
         newDeviceBean.setDeviceSupportUpgrade(1);
         // The combined entry is keyed by the controller's MAC even though the earphone triggered
         // the call.
         newDeviceBean.setDeviceMac(b2CtrlDevice.getAddress());
         newDeviceBean.setHeadsetCtrlOnline(1);
         newDeviceBean.setHeadsetCtrlAddress(b2CtrlDevice.getAddress());

      } else {
         // the controller came online; merge with the earphone if it is connected too
         BluetoothDevice b2HeadsetDevice = blueToothDeviceManager.getConnectedB2earDevice();

         LogUtil.i(TAG, "======>BtDeviceTools updateDeviceBeanOnline b2HeadsetDevice = " + b2HeadsetDevice);

         // Lone controller: speech and upgrade flags are both 1, the same values as the combined
         // entry.
         if(b2HeadsetDevice == null){
            newDeviceBean.setDeviceName("猫王收音机·超能控");
            newDeviceBean.setHeadsetCtrlAddress(bluetoothDevice.getAddress());
            newDeviceBean.setHeadsetCtrlOnline(1);
            newDeviceBean.setDeviceMac(bluetoothDevice.getAddress());
            newDeviceBean.setDeviceSupportSpeech(1);
            newDeviceBean.setDeviceSupportUpgrade(1);
            return false;
         }

         LogUtil.i(TAG, "======>BtDeviceTools updateDeviceBeanOnline b2HeadsetDevice.getName() = " + b2HeadsetDevice.getName());
         newDeviceBean.setDeviceName("猫王收音机·潮无线 One");
         newDeviceBean.setHeadsetCtrlAddress(bluetoothDevice.getAddress());
         newDeviceBean.setHeadsetCtrlOnline(1);
         newDeviceBean.setDeviceMac(bluetoothDevice.getAddress());
         newDeviceBean.setDeviceSupportSpeech(1);
         newDeviceBean.setDeviceSupportUpgrade(1);
         newDeviceBean.setHeadsetOnline(1);
         newDeviceBean.setHeadsetAddress(b2HeadsetDevice.getAddress());
      }
      return true;
   }

   /**
    * Same result fields as the overload above, but the other half's state comes from the stored
    * "MW-B2" record instead of live connections. Returns false when that record is missing or the
    * device is unrelated. Returns true whenever the record exists, whether or not the halves end
    * up merged.
    */
   public static boolean updateDeviceBeanOnline(BluetoothDevice bluetoothDevice, NewDeviceBean newDeviceBean){
      boolean isB2Ear = BluetoothConfigKt.isMW_B2_Ear(bluetoothDevice);
      boolean isB2Ctrl = BluetoothConfigKt.isMW_B2(bluetoothDevice);
      LogUtil.i(TAG, "----BtDeviceTools updateDeviceBeanOnline bluetoothDeviceName = " + bluetoothDevice.getName()+", isB2Ear = "+isB2Ear+" , isB2Ctrl = "+isB2Ctrl);
      if(!isB2Ear && !isB2Ctrl){
         newDeviceBean.setDeviceMac(bluetoothDevice.getAddress());
         return false;
      }
      if(isB2Ear) {
         NewDeviceBean b2Bean = DeviceDBManager.getInstance().getDeviceBeanByUid("MW-B2");
         LogUtil.i(TAG, "-++-BtDeviceTools updateDeviceBeanOnline b2Bean = " + b2Bean);
         if(b2Bean == null){
            newDeviceBean.setDeviceName("猫王收音机·潮无线");
            newDeviceBean.setHeadsetAddress(bluetoothDevice.getAddress());
            newDeviceBean.setHeadsetOnline(1);
            newDeviceBean.setDeviceMac(bluetoothDevice.getAddress());
            // Without a record, a lone earphone gets speech 0 here, where the live overload sets
            // 2.
            newDeviceBean.setDeviceSupportSpeech(0);
            newDeviceBean.setDeviceSupportUpgrade(0);
            return false;
         }

         // The controller fields are copied from the record before the branch, so they stay even
         // when the earphone-only entry is chosen. For example, a record with controller flag 0
         // gives a bean with controller flag 0, the earphone-only name, and a MAC reset to the
         // earphone's address.
         newDeviceBean.setHeadsetCtrlOnline(b2Bean.getHeadsetCtrlOnline());
         newDeviceBean.setHeadsetCtrlAddress(b2Bean.getHeadsetCtrlAddress());
         newDeviceBean.setDeviceMac(b2Bean.getDeviceMac());

         if(b2Bean.getHeadsetCtrlOnline() == 1){
            newDeviceBean.setDeviceName("猫王收音机·潮无线 One");
            newDeviceBean.setHeadsetAddress(bluetoothDevice.getAddress());
            newDeviceBean.setHeadsetOnline(1);
            newDeviceBean.setDeviceSupportSpeech(1);
            newDeviceBean.setDeviceSupportUpgrade(1);
         } else {
            newDeviceBean.setDeviceName("猫王收音机·潮无线");
            newDeviceBean.setHeadsetAddress(bluetoothDevice.getAddress());
            newDeviceBean.setHeadsetOnline(1);
            newDeviceBean.setDeviceMac(bluetoothDevice.getAddress());
            newDeviceBean.setDeviceSupportSpeech(0);
            newDeviceBean.setDeviceSupportUpgrade(0);
         }
      } else {
         NewDeviceBean b2Bean = DeviceDBManager.getInstance().getDeviceBeanByUid("MW-B2");
         LogUtil.i(TAG, "-==-BtDeviceTools updateDeviceBeanOnline b2Bean = " + b2Bean);
         if(b2Bean == null){
            newDeviceBean.setDeviceName("猫王收音机·超能控");
            newDeviceBean.setHeadsetCtrlAddress(bluetoothDevice.getAddress());
            newDeviceBean.setHeadsetCtrlOnline(1);
            newDeviceBean.setDeviceMac(bluetoothDevice.getAddress());
            newDeviceBean.setDeviceSupportSpeech(1);
            newDeviceBean.setDeviceSupportUpgrade(1);
            return false;
         }

         // The headset fields are copied from the record. Both branches below then set the MAC to
         // this controller's address.
         newDeviceBean.setHeadsetOnline(b2Bean.getHeadsetOnline());
         newDeviceBean.setHeadsetAddress(b2Bean.getHeadsetAddress());
         newDeviceBean.setDeviceMac(b2Bean.getDeviceMac());

         if(b2Bean.getHeadsetOnline() == 1){
            newDeviceBean.setDeviceName("猫王收音机·潮无线 One");
            newDeviceBean.setHeadsetCtrlAddress(bluetoothDevice.getAddress());
            newDeviceBean.setHeadsetCtrlOnline(1);
            newDeviceBean.setDeviceMac(bluetoothDevice.getAddress());
            newDeviceBean.setDeviceSupportSpeech(1);
            newDeviceBean.setDeviceSupportUpgrade(1);
         } else {
            newDeviceBean.setDeviceName("猫王收音机·超能控");
            newDeviceBean.setHeadsetCtrlAddress(bluetoothDevice.getAddress());
            newDeviceBean.setHeadsetCtrlOnline(1);
            newDeviceBean.setDeviceMac(bluetoothDevice.getAddress());
            newDeviceBean.setDeviceSupportSpeech(1);
            newDeviceBean.setDeviceSupportUpgrade(1);
         }
      }
      return true;
   }
   /**
    * Called for a device that just disconnected. Returns null for an unrelated device or when the
    * manager reports the other half not connected. Otherwise it returns the stored record, which
    * is null if absent, updated for the half that remains.
    */
   public static NewDeviceBean updateDeviceBeanOffline(BlueToothDeviceManager blueToothDeviceManager, BluetoothDevice bluetoothDevice){
      boolean isB2Ear = BluetoothConfigKt.isMW_B2_Ear(bluetoothDevice);
      boolean isB2Ctrl = BluetoothConfigKt.isMW_B2(bluetoothDevice);
      LogUtil.i(TAG, "----BtDeviceTools updateDeviceBeanOffline bluetoothDeviceName = " + bluetoothDevice.getName() + ", isB2Ear = " + isB2Ear + " , isB2Ctrl = " + isB2Ctrl);
      if (!isB2Ear && !isB2Ctrl) {
         return null;
      }

      NewDeviceBean b2Bean = DeviceDBManager.getInstance().getDeviceBeanByUid("MW-B2");
      LogUtil.i(TAG, "====BtDeviceTools updateDeviceBeanOffline b2Bean = " + b2Bean);

      if(isB2Ctrl){
         if(b2Bean != null){
            // Losing the controller drops the capability flags to the lone-earphone values that
            // the live online overload uses (speech 2, upgrade 0).
            b2Bean.setDeviceSupportSpeech(2);
            b2Bean.setDeviceSupportUpgrade(0);
         }
         // the controller went offline; only the earphone may remain
         BluetoothDevice b2HeadsetDevice = blueToothDeviceManager.getConnectedB2earDevice();
         // With neither half connected, no record is returned.
         if(b2HeadsetDevice == null){
            return null;
         }
         if(b2Bean != null){
            b2Bean.setHeadsetCtrlOnline(0);
            b2Bean.setDeviceName("猫王收音机·潮无线");
            // The entry's MAC moves to the earphone that is still connected.
            b2Bean.setDeviceMac(b2HeadsetDevice.getAddress());
         }
      } else {
         // the earphone went offline; only the controller may remain
         BluetoothDevice b2CtrlDevice = blueToothDeviceManager.getConnectedB2ControlDevice();
         if(b2CtrlDevice == null){
            return null;
         }
         // The earphone branch changes only the online flag, the name and the MAC. The capability
         // flags keep their stored values.
         if(b2Bean != null){
            b2Bean.setHeadsetOnline(0);
            b2Bean.setDeviceName("猫王收音机·超能控");
            b2Bean.setDeviceMac(b2CtrlDevice.getAddress());
         }
      }
      return b2Bean;
   }

   /**
    * Decides from the stored online flags first, then from the manager's isB2earConnected or
    * isB2ControlConnected. Returns null when the record is missing, when neither flag is 1, or
    * when the dropped half was the only one marked online.
    */
   public static NewDeviceBean updateDeviceBeanOffline1(BlueToothDeviceManager blueToothDeviceManager, BluetoothDevice bluetoothDevice){
      boolean isB2Ear = BluetoothConfigKt.isMW_B2_Ear(bluetoothDevice);
      boolean isB2Ctrl = BluetoothConfigKt.isMW_B2(bluetoothDevice);
      LogUtil.i(TAG, "----BtDeviceTools updateDeviceBeanOffline bluetoothDeviceName = " + bluetoothDevice.getName()+", isB2Ear = "+isB2Ear+" , isB2Ctrl = "+isB2Ctrl);
      if(!isB2Ear && !isB2Ctrl){
         return null;
      }

      NewDeviceBean b2Bean = DeviceDBManager.getInstance().getDeviceBeanByUid("MW-B2");
      LogUtil.i(TAG, "====BtDeviceTools updateDeviceBeanOffline b2Bean = " + b2Bean);

      if(b2Bean != null){
         // Both halves are marked online. For example, if the earphone drops while the controller
         // is still connected, the headset flag becomes 0 and the controller-only name is set. If
         // the other half isn't connected either, the result is null.
         if(b2Bean.getHeadsetCtrlOnline() == 1 && b2Bean.getHeadsetOnline() == 1){
            if(isB2Ear){
               if(blueToothDeviceManager.isB2ControlConnected()){
                  b2Bean.setHeadsetOnline(0);
                  b2Bean.setDeviceName("猫王收音机·超能控");
               } else {
                  return null;
               }
            } else if(isB2Ctrl) {
               if(blueToothDeviceManager.isB2earConnected()){
                  b2Bean.setHeadsetCtrlOnline(0);
                  b2Bean.setDeviceName("猫王收音机·潮无线");
                  b2Bean.setDeviceSupportSpeech(0);
                  b2Bean.setDeviceSupportUpgrade(0);
                  // The MAC switches to the headset address stored in the record, and the
                  // capability flags are zeroed.
                  b2Bean.setDeviceMac(b2Bean.getHeadsetAddress());
               } else {
                  return null;
               }
            }
         } else if(b2Bean.getHeadsetCtrlOnline() == 1){
            if(isB2Ctrl){
               return null;
            }
         } else if(b2Bean.getHeadsetOnline() == 1){
            if(isB2Ear){
               return null;
            }
         } else {
            return null;
         }
      }

      // Clears the dropped half's flag on every path that reaches here. In the both-online case
      // this repeats what was already set.
      if(b2Bean != null) {
         if (isB2Ear) {
            b2Bean.setHeadsetOnline(0);
         } else if (isB2Ctrl) {
            b2Bean.setHeadsetCtrlOnline(0);
         }
      }
      return b2Bean;
   }

   public static void checkConnectBle(BluetoothDevice bluetoothDevice){
      BleServer.getInstance().getConnectState();
   }

   public static void checkDisconnectBle(BluetoothDevice bluetoothDevice){
   }

}
