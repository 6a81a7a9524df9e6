/*
 * Fills the first page of the channel-move dialog. The title is styled text parsed from an HTML
 * string resource, and the bottom line reads "播放页", then a red-heart icon, then "收藏的内容汇总在频道3". The
 * layout, strings and drawables all come from the base library's R, not the channel module's.
 */
package com.melnetor.radioplayer.channel.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;

/**
 * 频道迁移 第一页dialog
 */
public class OldChannelThreeDialogFirstFragment extends BaseLazyFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_old_channel_three_move_first, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView tvFirstTitle = view.findViewById(R.id.tvFirstTitle);
        TextView tvBottom = view.findViewById(R.id.tvBottom);
        // Html.fromHtml turns the markup in the resource string into spans, so tags in the string
        // appear as styling rather than as literal text.
        tvFirstTitle.setText(Html.fromHtml(_mActivity.getResources().getString(R.string.string_channel_move_title)));

        //使用ImageSpan设置需要显示的图片
        Drawable drawable = _mActivity.getResources().getDrawable(R.mipmap.icon_red_heart);//本地资源图片
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth (), drawable.getIntrinsicHeight());//必须设置图片的大小,否则不显示图片

        // The four characters of "pics" are only a placeholder: the ImageSpan covers all of them,
        // so the icon is drawn in their place and the text itself never shows.
        SpannableStringBuilder stringBuilder=new SpannableStringBuilder("播放页");
        //设置SpanableString ,start设置方式是前闭后开
        SpannableString spannableString = new SpannableString("pics");
        // INCLUSIVE_EXCLUSIVE keeps the text appended after the span from being drawn as part of
        // the image.
        spannableString.setSpan(
                new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),//基线对齐
                0,
                spannableString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        stringBuilder.append(spannableString);
        stringBuilder.append("收藏的内容汇总在频道3");
        tvBottom.setText(stringBuilder);
        super.onViewCreated(view, savedInstanceState);
    }
}
