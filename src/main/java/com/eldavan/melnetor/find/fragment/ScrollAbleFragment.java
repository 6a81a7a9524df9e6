/*
 * Abstract fragment base with no members that joins BaseFragment to ScrollableHelper's
 * ScrollableContainer contract.
 */
package com.eldavan.melnetor.find.fragment;

import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment;
import com.eldavan.melnetor.find.view.labelview.ScrollableHelper;

public abstract class ScrollAbleFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {

}
