/*
 * Declares one callback that receives an item view and its float position.
 */
package com.eldavan.melnetor.find.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {

    void transformItem(View view, float position);
}
