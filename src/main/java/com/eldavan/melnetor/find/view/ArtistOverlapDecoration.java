/*
 * Every item after the first gets a negative left offset, converted from dp by DisplayUtil with
 * the parent's context, so it is drawn partly over its predecessor; position 0 keeps the default
 * zero offset.
 */
package com.eldavan.melnetor.find.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melnetor.radioplayer.baselibrary.util.DisplayUtil;

//除第一项外，每项向左与前一项重叠20dp
public class ArtistOverlapDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        if(position!=0){
            outRect.left =DisplayUtil.dip2px(parent.getContext(),-20);
        }
    }
}
