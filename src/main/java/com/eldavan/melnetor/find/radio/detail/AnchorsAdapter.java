/*
 * Lists podcasters as rows showing avatar and name. Taps are handed to an optional
 * IViewClickListener, set through setItemClickListener, which receives the tapped view and the
 * row's position.
 */
package com.eldavan.melnetor.find.radio.detail;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.listener.IViewClickListener;

import java.util.List;

import main.player.FindRadio;

public class AnchorsAdapter extends RecyclerView.Adapter<AnchorsAdapter.MyHolder>{

    private Activity mActivity;
    private List<FindRadio.AppPodcaster> mList;
    /**
     * Stays null until setItemClickListener is called; taps made before then are ignored.
     */
    private IViewClickListener mItemClickListener;

    public AnchorsAdapter(Activity context, List<FindRadio.AppPodcaster> anchorList){
        mActivity=context;
        mList=anchorList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mActivity).inflate(R.layout.find_item_anchor_desc,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        FindRadio.AppPodcaster podcaster=mList.get(position);

        Glide.with(mActivity)
                .load(podcaster.getAvatar())
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into(holder.iv_thumb);

        holder.tv_name.setText(podcaster.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed is the one captured at bind time, not re-read when the tap
                // happens.
                if (mItemClickListener!=null)
                    mItemClickListener.viewClick(v,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Can be set after the adapter is attached. Bound rows read the field at click time, so the
     * new listener also applies to rows already on screen.
     */
    public void setItemClickListener(IViewClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public class MyHolder extends RecyclerView.ViewHolder{

        private ImageView iv_thumb;
        private TextView tv_name;
        public MyHolder(View itemView) {
            super(itemView);
            iv_thumb=itemView.findViewById(R.id.itemAAD_iv_thumb);
            tv_name=itemView.findViewById(R.id.itemAAD_tv_name);
        }
    }
}
