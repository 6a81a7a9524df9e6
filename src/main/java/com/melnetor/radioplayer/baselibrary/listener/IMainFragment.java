/*
 * Contract with setCurrentItem(int) and a no-argument onAppUpdateDialogDissmiss callback.
 */
package com.melnetor.radioplayer.baselibrary.listener;

public interface IMainFragment {
    void setCurrentItem(int index);

    void onAppUpdateDialogDissmiss();
}
