/*
 * Lets the user either follow the device's current location or pick a city by hand, and stores the
 * result through the util helpers setLocalCity and setIsCityLocaion. A switch toggles between the
 * two modes. A location client started from initView feeds each fix into mLocation, and that field
 * is shared with the switch handler and the back-press logic. While the switch is on, a fix with a
 * non-empty city is turned into a stored city by CityDaoManager. While it is off, tapping the city
 * row opens a two-wheel province/city picker whose confirmation saves the choice and finishes the
 * activity.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.entity.LocationBean
import com.melnetor.radioplayer.baselibrary.helper.PermissionHelper
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.widget.SwitchView
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.WheelPickerDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.listener.OnItemSelectedListener
import com.melnetor.radioplayer.baselibrary.widget.dialog.listener.OnPositiveClickListener
import com.melnetor.radioplayer.database.other.CityDaoManager
import com.melnetor.radioplayer.database.other.CityEntity
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.util.getLocalCity
import com.melnetor.radioplayer.device.util.isCityLocation
import com.melnetor.radioplayer.device.util.setIsCityLocaion
import com.melnetor.radioplayer.device.util.setLocalCity

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Holds the most recent location fix in mLocation. It may still be null if no fix has arrived yet.
 */
class CitySettingActivity : BaseTitleActivity() {
    var mLocationClient: LocationClient? = null
    private val myListener: MyLocationListener = MyLocationListener()
    var mLocation: BDLocation? = null


    override fun getContentLayoutId(): Int {
        return R.layout.device_activity_city_setting
    }

    override fun initView() {
        // The stored auto-location flag must be non-null here, because !! throws on null. It
        // decides the switch state and whether the city row accepts taps.
        val isCityLocation = isCityLocation()!!
        if (isCityLocation) {
            findViewById<SwitchView>(R.id.autoSetCb).setOpened(true)
            findViewById<TextView>(R.id.cityLabelTv).text = "定位城市"
            findViewById<RelativeLayout>(R.id.cityLayout).isEnabled = false
        } else {
            findViewById<SwitchView>(R.id.autoSetCb).setOpened(false)
            findViewById<TextView>(R.id.cityLabelTv).text = "选择城市"
            findViewById<RelativeLayout>(R.id.cityLayout).isEnabled = true
            // Only manual mode fills the city text right away. In auto mode it stays as laid out
            // until a fix arrives or the switch is toggled on with a fix already stored.
            findViewById<TextView>(R.id.cityTv).text = getLocalCity().district
        }
        // Location starts before the switch listener is attached. This does not conflict because
        // onReceiveLocation checks the switch state itself at the moment of each fix.
        initBDLocation()
        findViewById<SwitchView>(R.id.autoSetCb)
            .setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
                override fun toggleToOn(view: SwitchView) {
                    setIsCityLocaion(true)
                    view.setOpened(true)
                    findViewById<TextView>(R.id.cityLabelTv).text = "定位城市"
                    findViewById<RelativeLayout>(R.id.cityLayout).isEnabled = false
                    // With no fix yet, the stored city is left unchanged here. MyLocationListener
                    // fills it in later, since the switch is now on.
                    if (mLocation != null) {
                        setLocalCity(CityDaoManager.getInstance().getCityByLocation(mLocation))
                        findViewById<TextView>(R.id.cityTv).text = getLocalCity().city
                    }
                }

                // Turning auto mode off leaves the stored city and the displayed text as they
                // were; it only re-enables manual picking.
                override fun toggleToOff(view: SwitchView) {
                    setIsCityLocaion(false)
                    view.setOpened(false)
                    findViewById<TextView>(R.id.cityLabelTv).text = "选择城市"
                    findViewById<RelativeLayout>(R.id.cityLayout).isEnabled = true
                }
            })
        findViewById<RelativeLayout>(R.id.cityLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showCitysDialog()
            }
        })
    }

    override fun initData() {
    }

    override fun initTitle() {
        setTitleText("所在城市")
        setRootLayoutBackground(ApplicationUtils.getColor(R.color.base_statusbar_color))
    }


    /**
     * The listener is registered before start() so the first fix is delivered. isNeedAddress asks
     * for address fields, without which city and district would be empty and the listener would
     * never store a city.
     */
    private fun initBDLocation() {
        mLocationClient = LocationClient(this)
        mLocationClient?.registerLocationListener(myListener)
        val option = LocationClientOption()
        option.isNeedAddress = true
        mLocationClient?.locOption = option
        mLocationClient?.start()
    }

    override fun onBackPressedSupport() {
        // Result is OK only when auto location is on and a city has been located
        if (findViewById<SwitchView>(R.id.autoSetCb).isOpened && mLocation != null && !TextUtils.isEmpty(mLocation!!.city)) {
            setResult(Activity.RESULT_OK)
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        super.onBackPressedSupport()
    }

    /**
     * Every fix is kept in mMyLocation's field mLocation, even one with an empty city. The stored
     * city is only overwritten when the city is non-empty and the switch is on, e.g. a fix with
     * city "" while auto mode is on changes nothing on screen.
     */
    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            mLocation = location
            val province = location.province
            val city = location.city
            val district = location.district
            val country = location.country
            MagicLog.d("----定位getLocType：" + location.locType)
            MagicLog.d("----定位country：" + country)
            MagicLog.d("----定位province：" + province)
            MagicLog.d("----定位city：" + city)
            MagicLog.d("----定位district：" + district)
            if (!TextUtils.isEmpty(city)) {
                if (findViewById<SwitchView>(R.id.autoSetCb).isOpened) {
                    setLocalCity(CityDaoManager.getInstance().getCityByLocation(mLocation))
                    findViewById<TextView>(R.id.cityTv).text = getLocalCity().city
                }

            }
        }

    }

    var permissionHelper: PermissionHelper? = null
    var locList: List<LocationBean>? = null
    var loadingDialog: LoadingDialog? = null
    /**
     * Forwards results to permissionHelper when one has been set, so a permission flow started
     * through it can finish.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        permissionHelper?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Needs a non-empty list, because list[0] seeds the middle wheel; an empty list throws before
     * the dialog shows.
     */
    fun showLocationDialog(list: List<LocationBean>) {
        WheelPickerDialog<LocationBean, LocationBean.LocationEntity, Unit>(this)
            .setBackgroundResId(R.drawable.view_ripple_rect)
            .setSelectedItemTypeface(Typeface.DEFAULT).setIsShowMiddleView(true)


            .setCyclic(true)
            .setLeftWheelPicker(list, 0, object : OnItemSelectedListener<LocationBean> {
                // Picking a province replaces the middle wheel with that entry's own sub-list,
                // keeping the two wheels in step.
                override fun onItemSelected(
                    dialog: WheelPickerDialog<*, *, *>,
                    bean: LocationBean?,
                    position: Int
                ) {
                    (dialog as WheelPickerDialog<LocationBean, LocationBean.LocationEntity, Unit>).setMiddlePickData(list[position].list)
                }
            })
            .setMiddleWheelPicker(list[0].list, 0, null)
            .setPositiveButton(null, object :
                OnPositiveClickListener<LocationBean, LocationBean.LocationEntity, Unit> {
                override fun onPositiveClick(
                    dialog: WheelPickerDialog<LocationBean, LocationBean.LocationEntity, Unit>,
                    bean: LocationBean?,
                    entity: LocationBean.LocationEntity?,
                    t: Unit?
                ) {
                    dialog.dismiss()
                    // The sub-entry's name wins over the top-level name when one is selected. With
                    // no middle entry, the top-level name becomes the result.
                    var text = bean!!.name
                    if (entity != null) {
                        text = entity.name
                    }
                    // The row text is updated only in manual mode, so a located city shown in auto
                    // mode is not overwritten.
                    if (!findViewById<SwitchView>(R.id.autoSetCb).isOpened){
                        findViewById<TextView>(R.id.cityTv).text = text
                    }
                    val intent = Intent()
                    // Unlike showCitysDialog, this path hands the choice back in the result intent
                    // under "city" instead of storing it.
                    intent.putExtra("city", text)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

            })
            .show()
    }

    /**
     * Reads the province list on the io scheduler and builds the dialog on the main thread, since
     * the view code must run there. An error is only printed and no dialog appears.
     */
    fun showCitysDialog() {
        Observable.create(ObservableOnSubscribe<List<CityEntity>> {
            it.onNext(CityDaoManager.getInstance().provinceList)
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
            showCitysDialog(it)
        }, Consumer {
            it.printStackTrace()
        })

    }

    /**
     * The middle wheel starts empty and is filled from CityDaoManager only once a province is
     * selected on the left wheel.
     */
    fun showCitysDialog(list: List<CityEntity>) {
        WheelPickerDialog<CityEntity, CityEntity, Unit>(this)
            .setBackgroundResId(R.drawable.view_ripple_rect)
            .setSelectedItemTypeface(Typeface.DEFAULT).setIsShowMiddleView(true)


            .setCyclic(true)
            .setLeftWheelPicker(list, 0, object : OnItemSelectedListener<CityEntity> {
                override fun onItemSelected(
                    dialog: WheelPickerDialog<*, *, *>,
                    bean: CityEntity?,
                    position: Int
                ) {
                    (dialog as WheelPickerDialog<CityEntity, CityEntity, Unit>).setMiddlePickData(
                        CityDaoManager.getInstance().getCityListByProvince(
                            list[position]
                        )
                    )
                }
            })
            .setMiddleWheelPicker(listOf(), 0, null)
            .setPositiveButton(null, object : OnPositiveClickListener<CityEntity, CityEntity, Unit> {
                // Prefers the city from the middle wheel and falls back to the province entity
                // when none is selected.
                override fun onPositiveClick(
                    dialog: WheelPickerDialog<CityEntity, CityEntity, Unit>,
                    entity: CityEntity?,
                    middle: CityEntity?,
                    t: Unit?
                ) {
                    dialog.dismiss()
                    var cityEntity = entity
                    if (middle != null) {
                        cityEntity = middle
                    }
                    if (!findViewById<SwitchView>(R.id.autoSetCb).isOpened){
                        // In manual mode the row shows the entity's district field, whereas the
                        // auto-location paths show the city field.
                        findViewById<TextView>(R.id.cityTv).text = cityEntity!!.district
                    }
                    // Stores the choice even while auto mode is on. The activity then finishes
                    // with RESULT_OK and no extras, so callers must read the stored city rather
                    // than the intent.
                    setLocalCity(cityEntity)
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
            .show()
    }

}
