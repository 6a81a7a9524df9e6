/*
 * Fills the intro list with exactly two rows: position 0 is a video player row and position 1 is
 * an image row. The video row sets up a lazily prepared player for a fixed video address, with
 * title, back and fullscreen controls hidden and auto-fullscreen off. The image row loads a fixed
 * image at its original size. setVideoPause pauses whatever player the caller passes in.
 */
package com.eldavan.melnetor.find.radio.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.eldavan.melnetor.find.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class IntroPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;

    public IntroPicAdapter(Context context){
        this.mContext=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 comes only from position 0 in getItemViewType; any other type inflates the image
        // row.
        if (viewType==1){
            View view= LayoutInflater.from(mContext).inflate(R.layout.item_intro_video_part,parent,false);
            return new TopHolder(view);
        }

        View view= LayoutInflater.from(mContext).inflate(R.layout.item_detail_intro_pic,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopHolder){
            String videoUrl="https://media.example/video/upload/v1475978853/sample_video.mp4";
            TopHolder topHolder= (TopHolder) holder;
            // setUpLazy defers preparing the source until playback begins. The play tag and
            // position set below identify this row to the player manager.
            topHolder.gsyVideoPlayer.setUpLazy(videoUrl, true, null, null, "title");

            //隐藏title
            topHolder.gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
            //设置返回键
            topHolder.gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
            //设置全屏按钮
            topHolder.gsyVideoPlayer.getFullscreenButton().setVisibility(View.GONE);

            //设置tag
            topHolder.gsyVideoPlayer.setPlayTag("introAdapter");
            //设置播放位置
            topHolder.gsyVideoPlayer.setPlayPosition(position);
            //是否根据视频尺寸自动全屏
            topHolder.gsyVideoPlayer.setAutoFullWithSize(false);
            //音频焦点冲突时是否释放
            topHolder.gsyVideoPlayer.setReleaseWhenLossAudio(false);

        }else if (holder instanceof MyHolder){
            // SIZE_ORIGINAL on both axes loads the image at its full pixel size rather than
            // scaling it to the view, and dontAnimate skips the fade-in from the placeholder.
            Glide.with(mContext)
                    .load("http://photos.example/posts/2019/01/18/1547793020308.jpg")
                    .placeholder(R.mipmap.ic_find_placeholder)
                    .error(R.mipmap.ic_find_placeholder)
                    .dontAnimate()
                    .override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL)
                    .into(((MyHolder) holder).iv_thumb);

        }
    }

    /**
     * The adapter keeps no player reference, so the caller must supply the player to pause.
     */
    public void setVideoPause(StandardGSYVideoPlayer videoPlayer){
        videoPlayer.onVideoPause();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to type 1 and every other position to type 2; because getItemCount is
        // fixed at 2, only positions 0 and 1 occur.
        if (position==0) return 1;
        return 2;
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        private ImageView iv_thumb;

        public MyHolder(View itemView) {
            super(itemView);
            iv_thumb=itemView.findViewById(R.id.itemDIP_iv_thumb);
        }
    }

    public class TopHolder extends RecyclerView.ViewHolder{
        private StandardGSYVideoPlayer gsyVideoPlayer;

        public TopHolder(View itemView) {
            super(itemView);
            gsyVideoPlayer=itemView.findViewById(R.id.itemID_GSYVideoPlayer);
        }
    }
}
