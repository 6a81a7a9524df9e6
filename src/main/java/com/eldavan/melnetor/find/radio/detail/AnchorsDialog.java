/*
 * Shows a bottom-anchored, full-width dialog listing podcasters; tapping one opens that
 * podcaster's "anchor all" screen with its name, avatar and id. Each call to showAnchor builds a
 * new dialog, wires the close icon, fills the list through AnchorsAdapter, then sizes and shows
 * the window. mDialog holds the most recently built dialog, and dismissDialog closes it.
 */
package com.eldavan.melnetor.find.radio.detail;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.listener.IViewClickListener;
import com.eldavan.melnetor.find.utils.StartAcUtil;

import java.util.List;

import main.player.FindRadio;

public class AnchorsDialog {

    private Activity mActivity;
    private List<FindRadio.AppPodcaster> mList;
    private RecyclerView mRecyclerView;
    private Dialog mDialog;

    public AnchorsDialog(Activity context,List<FindRadio.AppPodcaster> anchorList){
        this.mActivity=context;
        this.mList=anchorList;
    }

    public void showAnchor(){
        View contentView = View.inflate(mActivity,R.layout.find_dialog_selection, null);

        mDialog=new Dialog(mActivity,R.style.detail_dialog);
        // A WRAP_CONTENT height lets the dialog grow with the number of rows.
        mDialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mRecyclerView=contentView.findViewById(R.id.anchorsD_recyclerView);
        ImageView iv_close=contentView.findViewById(R.id.anchorsD_iv_close);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // This must run after mRecyclerView is looked up above, since initRecyclerView uses that
        // field.
        initRecyclerView();

        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        window.setWindowAnimations(R.style.DialogIn);
        // The width equals the display width; for example, a 1080-pixel-wide display gives 1080.
        lp.width = (int) (display.getWidth() * 1.0); //设置宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        // Pushes the width, height and bottom gravity to the window before show.
        mDialog.onWindowAttributesChanged(lp);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();

    }

    private void initRecyclerView(){
        LinearLayoutManager manager=new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(manager);
        AnchorsAdapter adapter=new AnchorsAdapter(mActivity,mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new IViewClickListener() {
            @Override
            public void viewClick(View v, final int position) {
                // The position indexes mList, the same list the adapter displays, so a row and its
                // podcaster always correspond.
                FindRadio.AppPodcaster podcaster=mList.get(position);
                StartAcUtil.getInstance().goAnchorAll(mActivity,podcaster.getName(),podcaster.getAvatar(),podcaster.getId());
            }
        });
    }

    private void dismissDialog(){
        // Guards against calls made before showAnchor has created a dialog.
        if (mDialog!=null)
            mDialog.dismiss();
    }

}
