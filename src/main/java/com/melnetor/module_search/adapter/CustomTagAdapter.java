/*
 * Turns a list of search-history records into tag views for a flow layout, with one TextView per
 * record showing its search text.
 */
package com.melnetor.module_search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melnetor.module_search.R;
import com.melnetor.radioplayer.database.search.SearchHistoryBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class CustomTagAdapter extends TagAdapter {

    private Context mContext;

    public CustomTagAdapter(List datas, Context context){
        super(datas);
        mContext = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, Object o) {
        // A new view is inflated on every call, and the cast requires the item layout's root to be
        // a TextView.
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_search_tag, parent, false);
        // Items come from the list given to the constructor, so each one must be a
        // SearchHistoryBean or this cast fails.
        SearchHistoryBean bean = (SearchHistoryBean) getItem(position);
        tv.setText(bean.getSearchContent());
        return tv;
    }

}
