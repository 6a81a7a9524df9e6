/*
 * Declares an empty ViewModel that has no fields or methods.
 */
package com.lorsarex.usercenter.viewmodel

import android.arch.lifecycle.ViewModel

class FeedBackViewModel : ViewModel()
