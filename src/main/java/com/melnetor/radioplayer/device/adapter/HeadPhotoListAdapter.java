/*
 * Pages a list of CartoonEntity items six to a RecyclerView page, and lets the user pick at most
 * one of them. Each PhotoPagerHolder maps its page's slice of the shared list onto six
 * HeadPhotoItemView slots and shows from one to four emptyIv filler views, based on how many
 * entities remain. A tap on a slot clears every entity's checked flag and toggles the adapter-wide
 * checkedCartoonEntity. It then rebinds all pages and passes the new selection, or null, to
 * checkChangedCallback.
 */
package com.melnetor.radioplayer.device.adapter;

import android.support.annotation.NonNull;
import android.support.v4.util.Consumer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.annimon.stream.Stream;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.entity.CartoonEntity;
import com.melnetor.radioplayer.device.widget.balls.HeadPhotoItemView;

import java.util.ArrayList;
import java.util.List;

public class HeadPhotoListAdapter extends RecyclerView.Adapter<HeadPhotoListAdapter.PhotoPagerHolder> {

    /**
     * The constructor replaces this with the caller's list by reference, so the clear and addAll
     * in setCartoonEntityList act on that same list object.
     */
    List<CartoonEntity> cartoonEntityList = new ArrayList<>();
    /**
     * The single selected entity, or null; the click handler and cleanData keep it in step with
     * each entity's checked flag.
     */
    CartoonEntity checkedCartoonEntity = null;
    /**
     * Invoked after every tap with the new selection, which is null when the tap deselected.
     */
    Consumer<CartoonEntity> checkChangedCallback;

    public HeadPhotoListAdapter(List<CartoonEntity> list) {
        this.cartoonEntityList = list;
    }

    @NonNull
    @Override
    public PhotoPagerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_ballpage_item_layout, parent, false);
        return new PhotoPagerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HeadPhotoListAdapter.PhotoPagerHolder holder, int position) {
        int startIndex = getStartIndex(position);
        holder.setPhotos(startIndex);
    }

    @Override
    public int getItemCount() {
        int size = cartoonEntityList.size();
        // Each page holds six entities, so the count rounds up: 13 entities give 13 / 6 = 2 plus a
        // remainder, hence 3 pages; an empty list gives 0 pages.
        if (size % 6 == 0) {
            return size / 6;
        }
        return size / 6 + 1;
    }

    public CartoonEntity getCheckedCartoonEntity() {
        return checkedCartoonEntity;
    }

    public void setCheckChangedCallback(Consumer<CartoonEntity> checkChangedCallback) {
        this.checkChangedCallback = checkChangedCallback;
    }

    public void setCartoonEntityList(List<CartoonEntity> list) {
        // Null or empty input is ignored, and the current entities stay on screen.
        if (list == null || list.isEmpty()) {
            return;
        }
        this.cartoonEntityList.clear();
        this.cartoonEntityList.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Drops the selection and clears every entity's flag, then rebinds; checkChangedCallback is
     * not invoked here.
     */
    public void cleanData() {
        if (this.checkedCartoonEntity != null) {
            this.checkedCartoonEntity.setChecked(false);
            this.checkedCartoonEntity = null;
        }
        for (int i = 0; i < cartoonEntityList.size(); i++) {
            CartoonEntity cartoonEntity = this.cartoonEntityList.get(i);
            cartoonEntity.setChecked(false);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Pages start at multiples of six, e.g. page 2 starts at index 12.
     */
    public int getStartIndex(int position) {
        return position * 6;
    }

    public class PhotoPagerHolder extends RecyclerView.ViewHolder {

        final HeadPhotoItemView  photoIv1;
        final HeadPhotoItemView  photoIv2;
        final HeadPhotoItemView  photoIv3;
        final HeadPhotoItemView  photoIv4;
        final HeadPhotoItemView  photoIv5;
        final HeadPhotoItemView  photoIv6;
        final View emptyIv1;
        final View emptyIv2;
        final View emptyIv3;
        final View emptyIv4;
        List<HeadPhotoItemView> photoItemViews;

        public PhotoPagerHolder(@NonNull View itemView) {
            super(itemView);
            photoIv1 = itemView.findViewById(R.id.photoIv1);
            photoIv2 = itemView.findViewById(R.id.photoIv2);
            photoIv3 = itemView.findViewById(R.id.photoIv3);
            photoIv4 = itemView.findViewById(R.id.photoIv4);
            photoIv5 = itemView.findViewById(R.id.photoIv5);
            photoIv6 = itemView.findViewById(R.id.photoIv6);
            emptyIv1 = itemView.findViewById(R.id.emptyIv1);
            emptyIv2 = itemView.findViewById(R.id.emptyIv2);
            emptyIv3 = itemView.findViewById(R.id.emptyIv3);
            emptyIv4 = itemView.findViewById(R.id.emptyIv4);

            // Keeps slots in order one to six, so list index k is the slot for entity startIndex +
            // k.
            photoItemViews = Stream.of(photoIv1, photoIv2, photoIv3, photoIv4, photoIv5, photoIv6)
                    .toList();

        }


        public void setPhotos(int startIndex) {

            // A start index at or past the end of the list binds nothing.
            if (cartoonEntityList.size() <= startIndex) {
                return;
            }
            for (int i = startIndex; i < startIndex + 6; i++) {
                // Because startIndex is a multiple of six, i % 6 is the slot within the page: with
                // startIndex 12, i = 14 lands in slot 2.
                int holderIndex = i % 6;
                HeadPhotoItemView photoItemView = this.photoItemViews.get(holderIndex);

                if (i < cartoonEntityList.size()) {
                    CartoonEntity cartoonEntity = cartoonEntityList.get(i);
                    photoItemView.setEnabled(true);
                    photoItemView.setImageUrl(cartoonEntity.getImage());
                    photoItemView.setLabelText(cartoonEntity.getName());
                    photoItemView.setChecked(cartoonEntity.isChecked());
                    photoItemView.setOnClickListener(v -> {


                        // Every flag is cleared first, so at most one entity stays checked across
                        // all pages.
                        for (int j = 0; j < cartoonEntityList.size(); j++) {
                            CartoonEntity e = cartoonEntityList.get(j);
                            e.setChecked(false);

                        }
                        // Tapping a different entity selects it; tapping the selected one again
                        // deselects it and leaves null.
                        if (checkedCartoonEntity == null || checkedCartoonEntity != cartoonEntity) {
                            checkedCartoonEntity = cartoonEntity;
                            checkedCartoonEntity.setChecked(true);
                        }else{
                            checkedCartoonEntity.setChecked(false);
                            checkedCartoonEntity = null;
                        }

                        // Rebinding every page redraws slots on other pages whose flags were just
                        // cleared.
                        notifyDataSetChanged();
                        if (checkChangedCallback != null) {
                            checkChangedCallback.accept(checkedCartoonEntity);
                        }
                    });
                    photoItemView.setVisibility(View.VISIBLE);
                } else {
                    // Slots past the end of the list are hidden, e.g. with 8 entities, slots 2 to
                    // 5 of the second page are gone.
                    photoItemView.setVisibility(View.GONE);
                }
            }

            setEmptyView(startIndex);
        }

        /**
         * diff counts the entities from this page's start onward. A diff of 2 or less shows
         * emptyIv1 only, 3 shows two, 4 shows three, and more shows all four. With 8 entities the
         * second page has diff 2, so only emptyIv1 shows; any page followed by more than four
         * entities shows all four.
         */
        void setEmptyView(int startIndex) {
            int size = cartoonEntityList.size();
            int diff = size - startIndex;
            if (diff <= 2) {
                emptyIv1.setVisibility(View.VISIBLE);
                emptyIv2.setVisibility(View.GONE);
                emptyIv3.setVisibility(View.GONE);
                emptyIv4.setVisibility(View.GONE);
            } else if (diff <= 3) {
                emptyIv1.setVisibility(View.VISIBLE);
                emptyIv2.setVisibility(View.VISIBLE);
                emptyIv3.setVisibility(View.GONE);
                emptyIv4.setVisibility(View.GONE);

            } else if (diff <= 4) {
                emptyIv1.setVisibility(View.VISIBLE);
                emptyIv2.setVisibility(View.VISIBLE);
                emptyIv3.setVisibility(View.VISIBLE);
                emptyIv4.setVisibility(View.GONE);
            }else{
                emptyIv1.setVisibility(View.VISIBLE);
                emptyIv2.setVisibility(View.VISIBLE);
                emptyIv3.setVisibility(View.VISIBLE);
                emptyIv4.setVisibility(View.VISIBLE);
            }
        }

    }
}
