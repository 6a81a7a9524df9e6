/*
 * Runs the search screen for baby content. The keyboard opens at start, and searches come from the
 * keyboard's search action or from a tapped history tag. startSearch then hides the keyboard,
 * moves the keyword to the front of the history, posts a search EventBus event and shows a
 * progress dialog. searchOver hides the dialog and, on a successful finish event, shows the result
 * pager with the counts the fragments set through setAlbumCount and setProgramCount. setViewState
 * picks which area is visible: the history tags, nothing, or the album/program results pager.
 */
package com.eldavan.melnetor.find.baby;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil;
import com.melnetor.radioplayer.database.bean.BabySearchInfo;
import com.melnetor.radioplayer.database.dao.BabySearchInfoDao;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.adapter.FavoritePagerAdapter;
import com.eldavan.melnetor.find.baby.bean.EventBabySearch;
import com.eldavan.melnetor.find.utils.StartAcUtil;
import com.eldavan.melnetor.find.utils.TigerUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BabySearchActivity extends BaseBabyActivity implements View.OnClickListener {

    ImageView mIvBg;
    EditText mEtSearch;
    ImageView mIvClear;
    ImageView ivPlay;
    ViewGroup mLlSearch;
    ImageView mIvClearSearchHistory;
    TagFlowLayout mFlowLayout;
    TextView mTvProgram;
    TextView mTvProgramLine;
    RelativeLayout mRlProgram;
    TextView mTvAlbum;
    TextView mTvAlbumLine;
    RelativeLayout mRlAlbum;
    ViewPager mViewPager;
    RelativeLayout mRlHistory;
    LinearLayout mLlContent;

    private TagAdapter mFlowAdapter;
    private BabySearchInfoDao mHistoryInfoDao;
    /**
     * History shown as tags, newest first. The tag adapter wraps this same list, so changes here
     * appear only after notifyDataChanged.
     */
    private List<BabySearchInfo> mHistoryList;
    /**
     * Result counts for the two tab labels. They are read only in searchOver, so they must be set
     * before the finish event arrives.
     */
    private int albumCount, programCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_search);

        // Views must be bound before listeners are attached and before initData uses mEtSearch,
        // mFlowLayout and the history views.
        initTitle();
        initView();
        initData();
    }


    protected void initTitle() {
        createFloatView(findViewById(R.id.content));

        mIvBg = findViewById(R.id.babyS_iv_bg);
        mEtSearch = findViewById(R.id.babyS_et_search);
        mIvClear = findViewById(R.id.babyS_iv_clear);
        ivPlay = findViewById(R.id.ivPlay);
        mLlSearch = findViewById(R.id.babyS_ll_search);
        mIvClearSearchHistory = findViewById(R.id.babyS_iv_clear_search_history);
        mFlowLayout = findViewById(R.id.babyS_flowLayout);
        mTvProgram = findViewById(R.id.babyS_tv_program);
        mTvProgramLine = findViewById(R.id.babyS_tv_program_line);
        mRlProgram = findViewById(R.id.babyS_rl_program);
        mTvAlbum = findViewById(R.id.babyS_tv_album);
        mTvAlbumLine = findViewById(R.id.babyS_tv_album_line);
        mRlAlbum = findViewById(R.id.babyS_rl_album);
        mViewPager = findViewById(R.id.babyS_view_pager);
        mRlHistory = findViewById(R.id.babyS_rl_history);
        mLlContent = findViewById(R.id.babyS_ll_content);


        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));

        setImageView(ivPlay);

    }


    protected void initView() {

        mIvClear.setOnClickListener(this);
        findViewById(R.id.ivExit).setOnClickListener(this);
        mRlProgram.setOnClickListener(this);
        mRlAlbum.setOnClickListener(this);
        mIvClearSearchHistory.setOnClickListener(this);
        ivPlay.setOnClickListener(view -> {
            StartAcUtil.getInstance().goMusic(BabySearchActivity.this);
        });
        initViewPager();

    }


    protected void initData() {

        // Created before initFlowLayout fills it and hands it to the tag adapter; onClick and the
        // tag listener also rely on it not being null.
        mHistoryList = new ArrayList<>();
        mHistoryInfoDao = GreenDaoHelper.getDaoSession().getBabySearchInfoDao();
        initSearchView();
        initFlowLayout();

        // Opens the keyboard on the search field as soon as the screen is built.
        showSoftInputStart();

    }

    @Override
    protected void callBackPlayInfo() {
    }


    @Override
    public void onBackPressedSupport() {
        // The exit transition is applied right after finish; the exit button in onClick does the
        // same.
        finish();
        TigerUtil.finishActivityTransition(this);

    }


    @Override
    protected boolean getShowFloatView() {
        return true;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.babyS_iv_clear) {
            // Clearing the text fires afterTextChanged, which hides the clear icon again.
            mEtSearch.setText("");
            showSoftInput(this, mEtSearch);
            // With the field cleared, history is shown if any remains; otherwise the screen is
            // blank.
            if (mHistoryList.size() > 0) {//历史记录
                setViewState(1);
            } else {//什么都不显示
                setViewState(2);
            }
        } else if (id == R.id.ivExit) {
            finish();
            TigerUtil.finishActivityTransition(this);
        } else if (id == R.id.babyS_iv_clear_search_history) {
            showClearHistoryDialog();
        } else if (id == R.id.babyS_rl_program) {
            // Pager index 1 holds the program fragment and index 0 the album fragment, matching
            // the order in initViewPager.
            mViewPager.setCurrentItem(1);
        } else if (id == R.id.babyS_rl_album) {
            mViewPager.setCurrentItem(0);
        }

    }


    /************************************************viewPager**************************************************/

    private void initViewPager() {
        FavoritePagerAdapter mAdapter = new FavoritePagerAdapter(getSupportFragmentManager());
        // Fragments are added in order, so the album fragment is page 0 and the program fragment
        // is page 1.
        mAdapter.addFragmentData(new BabySearchAlbumFragment(), getString(R.string.sdcard_text_singer));
        mAdapter.addFragmentData(new BabySearchProgramFragment(), getString(R.string.sdcard_text_song));
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // The page listener fires only on later page changes, so the tab styling for the first
        // page is set here by hand.
        setPagerTitleColor(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                setPagerTitleColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void setPagerTitleColor(int position) {

        // Only positions 0 and 1 change anything. The selected tab gets the selected state and its
        // underline; the other loses both.
        switch (position) {
            case 0:
                mTvProgram.setSelected(false);
                mTvAlbum.setSelected(true);
                mTvProgramLine.setVisibility(View.GONE);
                mTvAlbumLine.setVisibility(View.VISIBLE);
                break;
            case 1:
                mTvProgram.setSelected(true);
                mTvAlbum.setSelected(false);
                mTvProgramLine.setVisibility(View.VISIBLE);
                mTvAlbumLine.setVisibility(View.GONE);
                break;
        }

    }


    /************************************************历史搜索 flowLayout**************************************************/

    private void initFlowLayout() {

        // Loads at most the 6 rows with the highest Id, newest first.
        List<BabySearchInfo> historyList = mHistoryInfoDao.queryBuilder().orderDesc(BabySearchInfoDao.Properties.Id).limit(6).list();
        if (historyList != null && historyList.size() > 0) {//有记录
            mHistoryList.addAll(historyList);
            setViewState(1);
        } else {//无记录
            setViewState(2);
        }

        // The adapter takes mHistoryList itself, not a copy of the query result, so later edits in
        // manageHistoryInfo reach it.
        mFlowAdapter = new TagAdapter<BabySearchInfo>(mHistoryList) {
            @Override
            public View getView(FlowLayout parent, int position, BabySearchInfo info) {
                TextView tv = (TextView) LayoutInflater.from(BabySearchActivity.this)
                        .inflate(R.layout.layout_hot_words, mFlowLayout, false);
                tv.setText(info.getTitle());
                return tv;
            }
        };

        mFlowLayout.setAdapter(mFlowAdapter);

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The tag's stored title is used as it is, without trimming, then goes through the
                // same path as a typed search.
                String keyWord = mHistoryList.get(position).getTitle();
                mEtSearch.setText(keyWord);
                mEtSearch.setSelection(keyWord.length());
                startSearch(keyWord);
                return true;
            }
        });
    }


    /************************************************mEtSearch**************************************************/

    private void initSearchView() {

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action with non-blank trimmed text is handled and
                // consumed. Any other action, or blank text, returns false so the default handling
                // runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = v.getText().toString().trim();

                    if (!MagicUtil.isEmpty(keyWord)) {
                        startSearch(keyWord);
                        return true;
                    }
                }

                return false;
            }

        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while there is text. INVISIBLE keeps its layout
                // space, so the field does not shift.
                if (s.length() > 0) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    private void setViewState(int state) {
        // Guards against calls before the views are bound.
        if (mRlHistory == null) return;
        // 1 shows history, 2 shows nothing, 3 shows results; any other value changes nothing.
        if (state == 1) {//历史记录
            mRlHistory.setVisibility(View.VISIBLE);
            mLlContent.setVisibility(View.INVISIBLE);

        } else if (state == 2) {//什么都不显示
            mRlHistory.setVisibility(View.GONE);
            mLlContent.setVisibility(View.INVISIBLE);

        } else if (state == 3) {//搜索结果
            mRlHistory.setVisibility(View.GONE);
            mLlContent.setVisibility(View.VISIBLE);
            MagicLog.d("----mLlContent visible");
        }
    }


    private void hideSoftInputMine() {
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        InputMethodManager imm = (InputMethodManager) mEtSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while the input method reports itself active.
        if (imm.isActive()) {//若返回true，则表明输入法打开
            imm.hideSoftInputFromWindow(mEtSearch.getApplicationWindowToken(), 0);//关闭软键盘，开启方法相同，只是status需传入InputMethodManager.SHOW_IMPLICIT。
        }

    }

    /**
     * 显示键盘
     */
    public void showSoftInput(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.
                getSystemService(Context.INPUT_METHOD_SERVICE);

        if (view != null && inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }


    private void showSoftInputStart() {
        try {
            mEtSearch.setFocusable(true);
            mEtSearch.setFocusableInTouchMode(true);

            mEtSearch.requestFocus();//获取焦点
            Window window = getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            InputMethodManager imm = (InputMethodManager) mEtSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            // The toggle runs only when the input method is not already active. Any exception on
            // this path is printed and swallowed, so start-up continues without the keyboard.
            if (!imm.isActive()) {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onStop() {
        super.onStop();
        Window window = getWindow();
        // Asks for the keyboard to be hidden when the window regains focus, replacing the
        // always-visible mode set in showSoftInputStart.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /************************************************search method**************************************************/


    private void manageHistoryInfo(String keyWord) {

        //数据库   有  移除旧的，添加新的  无  直接添加
        BabySearchInfo historyInfo = new BabySearchInfo();
        // The keyword is written to the database before the in-memory list is updated.
        historyInfo.setTitle(keyWord);
        mHistoryInfoDao.insertOrReplace(historyInfo);

        boolean isExist = false;
        int pos = -1;
        // Matching uses case-sensitive equals on the title, and the first match wins.
        for (int i = 0; i < mHistoryList.size(); i++) {
            if (mHistoryList.get(i).getTitle().equals(keyWord)) {
                isExist = true;
                pos = i;
                break;
            }
        }


        // An existing keyword moves to the front: [a, b, c] searching b becomes [b, a, c], and the
        // size is unchanged.
        if (isExist) {//已存在
            BabySearchInfo exitInfo = mHistoryList.get(pos);
            mHistoryList.remove(pos);
            mHistoryList.add(0, exitInfo);
        } else {//不存在
            BabySearchInfo info = new BabySearchInfo();
            info.setTitle(keyWord);
            // A new keyword is added at the front. When the list already holds 10 entries, the
            // oldest last entry is dropped first, so the count stays at 10.
            if (mHistoryList.size() == 10)//过滤
                mHistoryList.remove(mHistoryList.size() - 1);

            //添加到第一个
            mHistoryList.add(0, info);
        }

        // Redraws the tags from the updated mHistoryList.
        mFlowAdapter.notifyDataChanged();    //通知更新
    }


    private void startSearch(String keyWord) {
        MagicLog.d("----keyWord:" + keyWord);
        // Hides the keyboard, records the keyword, sends the BABY_SEARCH event, then shows a
        // progress dialog that cannot be cancelled and is dismissed in searchOver.
        hideSoftInputMine();//软键盘收起
        manageHistoryInfo(keyWord);//管理历史记录
        EventBus.getDefault().post(new EventBabySearch(ZConstant.BABY_SEARCH, keyWord));
        ProgressDialogUtil.showDialog(this, false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchOver(EventBabySearch search) {
        // The dialog is dismissed for every EventBabySearch received, whatever its source or
        // result.
        ProgressDialogUtil.dismissDialog();
        // Only a successful BABY_SEARCH_OVER event switches to the results view; a failure leaves
        // the current view as it is.
        if (search.getEventFrom() == ZConstant.BABY_SEARCH_OVER && search.isSuccess()) {
            if (mTvProgram != null) {
                setViewState(3);
                // Labels use the counts last given to setProgramCount and setAlbumCount, for
                // example 3 programs shows 节目（3）.
                mTvProgram.setText("节目（" + programCount + "）");
                mTvAlbum.setText("专辑（" + albumCount + "）");
            }
        }

    }


    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public void setProgramCount(int programCount) {
        this.programCount = programCount;
    }


    private void showClearHistoryDialog() {

        View view = View.inflate(this, R.layout.dialog_baby_clear_history, null); //自定义layout，注意要和style中的一致
        final Dialog dialog = new Dialog(this, R.style.detail_dialog); //创建dialog
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView okView = view.findViewById(R.id.babyS_tv_ok);
        view.findViewById(R.id.babyS_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming deletes every stored history row and empties the in-memory list, then
                // hides the history area.
                mHistoryInfoDao.deleteAll();
                mHistoryList.clear();
                setViewState(2);
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog is 70% of the display width, so a 1080-pixel-wide screen gives 756.
        lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.7); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  // 高度
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true); //点dialog外部消失
        dialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops search events from reaching searchOver after the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }


}
