/*
 * Opens the city setting screen only after location permission is granted. On click it ensures the
 * activity has a PermissionHelper, then requests coarse and fine location and runs the screen
 * launch as the success callback.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.content.Intent
import android.view.View

import com.melnetor.radioplayer.baselibrary.helper.PermissionHelper

class CityLocationClickListener(private val activity:WatchesSettingActivity):View.OnClickListener {
    override fun onClick(v: View?) {
        // The helper is stored on the activity and built only when absent, so later clicks reuse
        // the same instance.
        if(activity.permissionHelper == null) {
            activity.permissionHelper = PermissionHelper(activity.PERMISSION_QRCODE)
        }
        val successRunnable : Runnable = Runnable {
            // The picked city comes back through the activity's onActivityResult under its
            // CITY_QRCODE request code.
            activity.startActivityForResult(Intent(activity,CitySettingActivity::class.java),activity.CITY_QRCODE)
        }
        activity.permissionHelper?.requestPermission("获取所在城市", activity, successRunnable,"android.permission.ACCESS_COARSE_LOCATION","android.permission.ACCESS_FINE_LOCATION")
    }
}
