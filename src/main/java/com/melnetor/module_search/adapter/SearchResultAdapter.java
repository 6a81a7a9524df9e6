/*
 * Renders search results of one kind (songs, broadcast radio, albums, music albums, podcasts or
 * articles), chosen by the SearchTag given at construction. The holder constructor shows or hides
 * views once for that kind. onBindViewHolder casts each item to the matching protobuf message,
 * picks out its name, subtitle and image, and tints the part of the name that matches the query.
 * updateData replaces the results, loadMoreData appends a page, and updateSearchContent changes
 * the query used in later binds.
 */
package com.melnetor.module_search.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.protobuf.ProtocolStringList;
import com.melnetor.module_search.R;
import com.melnetor.module_search.utils.SearchTag;
import com.melnetor.radioplayer.baselibrary.listener.OnRecyclerViewItemClickListener;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView;

import java.util.ArrayList;
import java.util.List;

import main.player.Search;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultHolder> {

    /**
     * This is the query used for highlighting; it must not be null, because every bind upper-cases
     * it.
     */
    private String searchContent;
    /**
     * Holds messages of the single type that searchTag implies; a mixed list would fail the casts
     * in onBindViewHolder.
     */
    private List<Object> searchResults = new ArrayList<>();
    private Context mContext;
    /**
     * Fixed for the adapter's lifetime, so every holder is built and bound for the same kind of
     * result.
     */
    private SearchTag searchTag;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    private OnSearchMusicMoreClick onSearchMusicMoreClick;

    public SearchResultAdapter(SearchTag searchTag, Context context, String searchContent) {
        this.searchTag = searchTag;
        mContext = context;
        this.searchContent = searchContent;
    }

    @NonNull
    @Override
    public SearchResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchResultHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_result, parent, false), searchTag);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultHolder holder, final int position) {
        String radioLogo = "";
        String name = "";
        // These defaults stay when a branch sets nothing: song rows keep the empty image URL, and
        // broadcast and article rows keep the unknown-artist text.
        String artist = mContext.getResources().getString(R.string.unknown);
        // The color is reset on every bind because the Album branch below switches it to gray for
        // its count text.
        holder.tvResultArtist.setTextColor(mContext.getResources().getColor(R.color.clr_353535));
        Object object = searchResults.get(position);
        // Each branch casts to the message type for this tag; the final else handles Article and
        // any tag not listed above.
        if (searchTag == SearchTag.Song) {
            Search.SongLike songLike = (Search.SongLike) object;
            name = songLike.getTitle();
            ProtocolStringList protocolStringList = songLike.getArtistsList();
            if (null != protocolStringList && !protocolStringList.isEmpty()) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < protocolStringList.size(); i++) {
                    stringBuilder.append(protocolStringList.get(i)).append(",");
                }
                // Each artist is followed by a comma and the last comma is then removed: ["A",
                // "B"] builds "A,B," and ends as "A,B".
                artist = stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(",")).toString();
            }
        } else if (searchTag == SearchTag.BroadRadio) {
            Search.SearchAppBroadcast searchAppBroadcast = (Search.SearchAppBroadcast) object;
            name = searchAppBroadcast.getName();
            radioLogo = searchAppBroadcast.getThumb();

        } else if (searchTag == SearchTag.Album) {
            Search.MusicLike musicLikeMuiscAlbum = (Search.MusicLike) object;
            name = musicLikeMuiscAlbum.getTitle();
            holder.tvResultArtist.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            // For albums the subtitle is the song count formatted into the string_demand_unit
            // resource, not an artist name.
            artist =  String.format(mContext.getResources().getString(R.string.string_demand_unit), musicLikeMuiscAlbum.getSongNum());
            radioLogo = musicLikeMuiscAlbum.getCoverUrl();

        } else if (searchTag == SearchTag.MusicAlbum) {
            Search.MusicLike musicLikeMuiscAlbum = (Search.MusicLike) object;
            name = musicLikeMuiscAlbum.getTitle();
            artist = musicLikeMuiscAlbum.getArtistName();
            radioLogo = musicLikeMuiscAlbum.getCoverUrl();

        } else if (searchTag == SearchTag.AnchorRadio) {
            Search.SearchAppPodCast searchAppPodCast = (Search.SearchAppPodCast) object;
            name = searchAppPodCast.getName();
            artist = searchAppPodCast.getPodcasters();
            radioLogo = searchAppPodCast.getThumb();

        } else {
            Search.ArticleLike article = (Search.ArticleLike) object;
            name = article.getTitle();
            radioLogo = article.getCoverPic();
        }
        // Matching ignores case by comparing upper-cased copies; the indices found are then
        // applied to the original name.
        String searchContentUpperCase = searchContent.toUpperCase();
        int start = 0;
        int end = 0;

        if (!TextUtils.isEmpty(name)) {
            String nameUpperCase = name.toUpperCase();
            // A full match tints the whole query span: query "ab" in "Cab Ride" matches "CAB RIDE"
            // at index 1, so characters 1 to 3 are tinted. An empty query matches at 0 and gives
            // an empty span.
            if (nameUpperCase.contains(searchContentUpperCase)) {
                start = nameUpperCase.indexOf(searchContentUpperCase);
                end = start + searchContentUpperCase.length();
            } else {
                // No full match: highlight the first character of the query found in the name
                char[] chars = searchContentUpperCase.toCharArray();
                // The query's characters are tried in query order: query "xz" in "zoo" finds no X,
                // then finds Z at 0 and tints only that character. If no character is found, start
                // and end stay 0 and nothing is tinted.
                for (char aChar : chars) {
                    int i = nameUpperCase.indexOf(aChar);
                    if (i >= 0) {
                        start = i;
                        end = start + 1;
                        break;
                    }
                }
            }
        }

        if (start < 0) {
            end = 0;
            start = 0;
        }
        LogUtil.debug("搜索结果 start:" + start + ",end:" + end);

        SpannableString spannableString = new SpannableString(name);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_6547A3)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Article rows write the name to tvArticleName, because their holder hides tvResultName.
        if (searchTag == SearchTag.Article) {
            holder.tvArticleName.setText(spannableString);
        } else {
            holder.tvResultName.setText(spannableString);
        }

        // Only song rows highlight the artist line, and only on a full query match; start and end
        // are reused here, so the name's values no longer apply.
        if (searchTag == SearchTag.Song) {
            if (!TextUtils.isEmpty(artist)) {
                String artistUpperCase = artist.toUpperCase();
                if (artistUpperCase.contains(searchContentUpperCase)) {
                    start = artistUpperCase.indexOf(searchContentUpperCase);
                    end = start + searchContentUpperCase.length();
                    SpannableString artistSpannableString = new SpannableString(artist);
                    artistSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_6547A3)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.tvResultArtist.setText(artistSpannableString);
                } else {
                    holder.tvResultArtist.setText(artist);
                }
            } else {
                holder.tvResultArtist.setText(artist);
            }
        } else {
            holder.tvResultArtist.setText(artist);
        }

        // An image loads only into a view whose own visibility flag is VISIBLE; the holder
        // constructor makes ivArticle visible for articles, and both views use the same URL and
        // placeholder.
        if (holder.ivRadioIcon.getVisibility() == View.VISIBLE) {
            Glide.with(mContext).load(radioLogo).placeholder(R.mipmap.bg_place_holder).error(R.mipmap.bg_place_holder).into(holder.ivRadioIcon);
        }
        if (holder.ivArticle.getVisibility() == View.VISIBLE) {
            Glide.with(mContext).load(radioLogo).placeholder(R.mipmap.bg_place_holder).error(R.mipmap.bg_place_holder).into(holder.ivArticle);
        }

        // The click reports the position this row had when it was bound.
        holder.itemView.setOnClickListener(v -> {
            if (null != onRecyclerViewItemClickListener) {
                onRecyclerViewItemClickListener.onItemClick(position);
            }
        });

        holder.ivArrow.setOnClickListener(v -> {
            // Only song rows call the more-options callback; on other rows, arrow taps do nothing.
            if (null != onSearchMusicMoreClick && searchTag == SearchTag.Song) {
                onSearchMusicMoreClick.onSearchMusicMoreClick(position);
            }
        });
    }

    /**
     * This does not redraw; rows already on screen keep their old highlighting until they are
     * bound again or updateData is called.
     */
    public void updateSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    /**
     * Replaces the results with copies of the given list's elements and redraws every row; later
     * changes to the caller's list have no effect.
     */
    public void updateData(List<?> searchResults) {
        this.searchResults.clear();
        this.searchResults.addAll(searchResults);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current last index; for 20 existing items and 10 new ones it notifies
     * positions 20 to 29 as inserted.
     */
    public void loadMoreData(List<?> searchResults) {
        int positionStart = this.searchResults.size();
        this.searchResults.addAll(searchResults);
        notifyItemRangeInserted(positionStart, searchResults.size());
    }

    /**
     * Returns the live internal list, not a copy; changes made through it are not announced to the
     * RecyclerView.
     */
    public List<Object> getSearchResults() {
        return searchResults;
    }

    @Override
    public int getItemCount() {
        return searchResults.size();
    }

    class SearchResultHolder extends RecyclerView.ViewHolder {
        FrameLayout flIcon;
        FrameLayout flRadio;
        ImageView ivOtherShadow;
        ImageView ivMusicAlbumShadow;
        YLCircleImageView ivRadioIcon;
        YLCircleImageView ivArticle;
        TextView tvResultName;
        TextView tvResultArtist;
        TextView tvAdditionalDescription;
        TextView tvArticleName;
        ImageView ivMore;
        ImageView ivArrow;

        /**
         * Visibility is set once here from the tag, so a bind never has to undo another kind's
         * layout. ivArrow gets the jump icon first, and song rows swap it for the more icon.
         */
        SearchResultHolder(View itemView, SearchTag searchTag) {
            super(itemView);
            flIcon = itemView.findViewById(R.id.flIcon);
            flRadio = itemView.findViewById(R.id.flRadio);
            ivOtherShadow = itemView.findViewById(R.id.ivOtherShadow);
            ivMusicAlbumShadow = itemView.findViewById(R.id.ivMusicAlbumShadow);
            ivRadioIcon = itemView.findViewById(R.id.ivRadioIcon);
            ivArticle = itemView.findViewById(R.id.ivArticle);
            tvResultName = itemView.findViewById(R.id.tvResultName);
            tvResultArtist = itemView.findViewById(R.id.tvResultArtist);
            tvAdditionalDescription = itemView.findViewById(R.id.tvAdditionalDescription);
            tvArticleName = itemView.findViewById(R.id.tvArticleName);
            ivMore = itemView.findViewById(R.id.ivMore);
            ivArrow = itemView.findViewById(R.id.ivArrow);
            ivArrow.setImageResource(R.mipmap.icon_search_result_jump);

            // A tag with no case here keeps the layout's own visibility.
            switch (searchTag) {
                case Song:
                    flIcon.setVisibility(View.GONE);
                    ivArrow.setImageResource(R.mipmap.icon_search_result_more);
                    tvAdditionalDescription.setVisibility(View.GONE);
                    tvArticleName.setVisibility(View.GONE);
                    break;
                case Album:
                case AnchorRadio:
                    ivMusicAlbumShadow.setVisibility(View.GONE);
                    tvArticleName.setVisibility(View.GONE);
                    break;
                case MusicAlbum:
                    ivOtherShadow.setVisibility(View.GONE);
                    tvArticleName.setVisibility(View.GONE);
                    break;
                case BroadRadio:
                    // Broadcast rows hide the subtitle line, so the unknown-artist text set in
                    // bind never shows.
                    tvResultArtist.setVisibility(View.GONE);
                    tvAdditionalDescription.setVisibility(View.GONE);
                    ivMusicAlbumShadow.setVisibility(View.GONE);
                    tvArticleName.setVisibility(View.GONE);
                    break;
                case Article:
                    flRadio.setVisibility(View.GONE);
                    ivArticle.setVisibility(View.VISIBLE);
                    tvResultName.setVisibility(View.GONE);
                    tvResultArtist.setVisibility(View.GONE);
                    tvAdditionalDescription.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * Called with the row position when the arrow on a song row is tapped.
     */
    public interface OnSearchMusicMoreClick {
        void onSearchMusicMoreClick(int position);
    }

    public void setOnSearchMusicMoreClick(OnSearchMusicMoreClick onSearchMusicMoreClick) {
        this.onSearchMusicMoreClick = onSearchMusicMoreClick;
    }
}
