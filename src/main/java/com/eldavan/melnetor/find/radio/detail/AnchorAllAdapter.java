/*
 * Shows a detail screen's two sections as a two-row outer list. Row 0 holds a nested two-column
 * grid of podcasts, and row 1 holds a nested horizontal strip of related podcasts. The owner
 * supplies both lists together through updateList, which copies them into this adapter's own lists
 * and redraws. Each bind builds a fresh inner adapter over those lists and passes on the isBaby
 * flag, which the inner adapters use to pick the navigation call when an item is tapped.
 */
package com.eldavan.melnetor.find.radio.detail;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldavan.melnetor.find.R;

import java.util.ArrayList;
import java.util.List;

import main.player.FindRadio;

public class AnchorAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Activity mActivity;
    private List<FindRadio.AppPodcast> podCastsList;
    private List<FindRadio.AppPodcast> correlateList;
    private boolean isBaby;

    public AnchorAllAdapter(Activity context,boolean isBaby){
        this.mActivity=context;
        this.isBaby=isBaby;
        this.podCastsList=new ArrayList<>();
        this.correlateList=new ArrayList<>();
    }

    /**
     * Both lists are cleared before copying, so a second call replaces rather than appends. The
     * caller's lists are copied element by element, so later changes to them are not seen until
     * the next call. A null argument throws at addAll.
     */
    public void updateList(List<FindRadio.AppPodcast> podCasts,List<FindRadio.AppPodcast> correlates){
        this.podCastsList.clear();
        this.correlateList.clear();
        this.podCastsList.addAll(podCasts);
        this.correlateList.addAll(correlates);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is the grid row and any other type is the strip, matching the types
        // getItemViewType returns.
        if (viewType==0){
            View view= LayoutInflater.from(mActivity).inflate(R.layout.find_anchor_all_radio_all,parent,false);
            return new AllRadioHolder(view);
        }
        View view=LayoutInflater.from(mActivity).inflate(R.layout.find_item_anchor_correlate,parent,false);
        return new CorrelateHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof AllRadioHolder){
            GridLayoutManager gridLayoutManager=new GridLayoutManager(mActivity,2);
            AllRadioHolder myHolder= (AllRadioHolder) holder;
            myHolder.recyclerView.setLayoutManager(gridLayoutManager);
            // The inner adapter receives this adapter's own list object, so after a rebind it
            // shows the contents from the latest updateList.
            AnchorTopAllAdapter adapter=new AnchorTopAllAdapter(mActivity,podCastsList,isBaby);
            myHolder.recyclerView.setAdapter(adapter);
            // Turning nested scrolling off lets the grid scroll together with the outer list
            // instead of on its own.
            myHolder.recyclerView.setNestedScrollingEnabled(false);
        }else if (holder instanceof CorrelateHolder){
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mActivity
                    ,LinearLayoutManager.HORIZONTAL,false);
            CorrelateHolder avatarHolder= (CorrelateHolder) holder;
            avatarHolder.recyclerView.setLayoutManager(linearLayoutManager);
            AnchorCorrelateAdapter aaAdapter=new AnchorCorrelateAdapter(mActivity,correlateList,isBaby);
            avatarHolder.recyclerView.setAdapter(aaAdapter);
        }
    }

    @Override
    public int getItemCount() {
        // There are always two rows, even when a list is empty; an empty list just gives an empty
        // inner list.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position==0) return 0;
        return 1;
    }

    public class AllRadioHolder extends RecyclerView.ViewHolder{
        private RecyclerView recyclerView;

        public AllRadioHolder(View itemView) {
            super(itemView);
            recyclerView=itemView.findViewById(R.id.itemALR_recyclerView);
        }
    }

    public class CorrelateHolder extends RecyclerView.ViewHolder{
        private RecyclerView recyclerView;

        public CorrelateHolder(View itemView) {
            super(itemView);
            recyclerView=itemView.findViewById(R.id.itemAC_recyclerView);
        }
    }
}
