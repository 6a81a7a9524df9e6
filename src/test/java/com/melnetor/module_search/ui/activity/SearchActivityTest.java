package com.melnetor.module_search.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnetor.module_search.R;
import com.melnetor.module_search.adapter.SearchResultAdapter;
import com.melnetor.module_search.ui.fragment.SearchAnchorRadioFragment;
import com.melnetor.module_search.ui.fragment.SearchResultFragment;
import com.melnetor.module_search.utils.SearchTag;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import main.player.Search;

/**
 * Typing a word and pressing Enter opens the results, sends the word to the anchor radio search
 * (5011) and lists the podcasts the backend answers with. Each of the five titles shows its own
 * search's results: broadcast (5009), song sheets (5003), articles (5007), music albums (5001).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SessionStandIn session;

    @Before
    public void start() throws Exception {
        session = AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void typedWordListsTheAnchorRadiosFound() throws Exception {
        SearchActivity activity = openSearch();
        AppManager.getAppManager().addActivity(activity);
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        EditText etSearch = activity.findViewById(R.id.etSearch);
        int searches = session.received(5011).size();
        etSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(searches, session.received(5011).size());
        etSearch.setText("相声");
        etSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();

        await(() -> anchorList(activity) != null && anchorList(activity).getAdapter() != null
                && anchorList(activity).getAdapter().getItemCount() == 1);
        Search.SearchRequest req = Search.SearchRequest.parseFrom(last(session.received(5011)));
        assertEquals("相声", req.getKeyword());

        RecyclerView list = anchorList(activity);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("相声大会", ((TextView) list.getChildAt(0).findViewById(R.id.tvResultName)).getText().toString());
    }

    @Test
    public void eachTitleListsTheResultsOfItsSearch() throws Exception {
        SearchActivity activity = openSearch();
        AppManager.getAppManager().addActivity(activity);
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        EditText etSearch = activity.findViewById(R.id.etSearch);
        etSearch.setText("相声");
        etSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await(() -> anchorList(activity) != null);
        SearchResultFragment result = null;
        for (Fragment f : allFragments(activity.getSupportFragmentManager().getFragments())) {
            if (f instanceof SearchResultFragment) result = (SearchResultFragment) f;
        }
        CommonNavigator titles = (CommonNavigator) ((MagicIndicator) result.getView().findViewById(R.id.searchIndicator)).getNavigator();
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) result.getView().findViewById(R.id.viewPager)).getAdapter();
        String[] titleTexts = activity.getResources().getStringArray(R.array.search_tags);
        String[] found = {"相声大会", "相声广播", "相声歌单", "说相声", "相声金曲"};
        assertEquals(5, pages.getCount());
        for (int i = 0; i < 5; i++) {
            // the titles take no tap within a second of the last one
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            TextView title = (TextView) titles.getPagerTitleView(i);
            assertEquals(titleTexts[i], title.getText().toString());
            title.performClick();
            RecyclerView list = pages.getItem(i).getView().findViewById(R.id.rvSearchResult);
            await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // article rows show their title in their own view
            int name = i == 3 ? R.id.tvArticleName : R.id.tvResultName;
            assertEquals(found[i], ((TextView) list.getChildAt(0).findViewById(name)).getText().toString());
        }
        assertEquals("相声", Search.GetMusicByLikeReq.parseFrom(last(session.received(5001))).getKeyword());
    }

    @Test
    public void aFurtherPageIsAddedAsInsertedRows() {
        SearchResultAdapter adapter = new SearchResultAdapter(SearchTag.BroadRadio, RuntimeEnvironment.getApplication(), "相声");
        adapter.updateData(Collections.singletonList(Search.SearchAppBroadcast.getDefaultInstance()));
        int[] inserted = {-1, -1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        adapter.loadMoreData(Collections.nCopies(2, Search.SearchAppBroadcast.getDefaultInstance()));
        assertArrayEquals(new int[]{1, 2}, inserted);
    }

    /** The search, as the discover tab's search box opens it. */
    private static SearchActivity openSearch() {
        AppStart.openTabHost().findViewById(com.eldavan.melnetor.find.R.id.findSearchTv).performClick();
        return AppStart.started(SearchActivity.class);
    }

    private static RecyclerView anchorList(SearchActivity activity) {
        for (Fragment f : allFragments(activity.getSupportFragmentManager().getFragments())) {
            if (f instanceof SearchAnchorRadioFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.rvSearchResult);
            }
        }
        return null;
    }

    private static List<Fragment> allFragments(List<Fragment> fragments) {
        List<Fragment> all = new ArrayList<>();
        for (Fragment f : fragments) {
            all.add(f);
            if (f.isAdded()) all.addAll(allFragments(f.getChildFragmentManager().getFragments()));
        }
        return all;
    }

    private static byte[] last(List<byte[]> received) {
        return received.get(received.size() - 1);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
