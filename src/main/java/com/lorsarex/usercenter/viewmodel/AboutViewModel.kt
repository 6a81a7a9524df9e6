/*
 * Does nothing beyond being an empty ViewModel with no fields or methods.
 */
package com.lorsarex.usercenter.viewmodel

import android.arch.lifecycle.ViewModel

class AboutViewModel : ViewModel() {

}
