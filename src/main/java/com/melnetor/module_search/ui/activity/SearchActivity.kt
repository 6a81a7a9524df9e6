/*
 * Runs a search screen with an input field, clear and cancel controls, a history fragment loaded
 * as the root, and result fragments pushed above it. Pressing Enter, picking a history entry and
 * choosing a hot word all lead to startSearch. It pushes a new SearchResultFragment carrying
 * "search" and "searchTag", makes the field unfocusable, hides the keyboard and records the query
 * unless isHistory is true. Tapping the field again pops back to the history page, and back
 * navigation pops results until only the root remains, then finishes.
 */
package com.melnetor.module_search.ui.activity

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.melnetor.module_search.R
import com.melnetor.module_search.adapter.MatchingSearchAdapter
import com.melnetor.module_search.ui.fragment.SearchHistoryFragment
import com.melnetor.module_search.ui.fragment.SearchResultFragment
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity
import com.melnetor.radioplayer.baselibrary.listener.OnRecyclerViewItemClickListener
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil

import kotlinx.android.synthetic.main.activity_search.*

import main.player.Search

import me.yokeyword.fragmentation.anim.DefaultNoAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

class SearchActivity : BaseActivity() {
    private var searchResultFragment: SearchResultFragment? = null
    /**
     * Each caller sets this just before startSearch, and startSearch is the only place that reads
     * it.
     */
    private var isHistory: Boolean? = false
    private var defaultHint: String? = null
    private var matchingSearchAdapter: MatchingSearchAdapter? = null
    /**
     * Zero-based type taken from setDefaultSearch; it is used only when the hint is searched,
     * while typed text always searches with tag 0.
     */
    private var defaultSearchType = 0

    /**
     * Lazy, so the single instance loaded as root is also the one that receives updateHistory and
     * autoScrollToTop later.
     */
    private val searchHistoryFragment: SearchHistoryFragment by lazy { SearchHistoryFragment() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        initView()
        initListener()
    }

    private fun initView() {
        // 第一次进入页面
        loadRootFragment(R.id.flContent, searchHistoryFragment)
        matchingSearchAdapter = MatchingSearchAdapter(this)
        rvSearch?.adapter = matchingSearchAdapter
        // Kept so the Enter handler can tell the stock hint from a default word that
        // setDefaultSearch put into the hint.
        defaultHint = resources.getString(R.string.search_hint)
    }

    private fun initListener() {
        tvCancel?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressedSupport()
            }

        })

        etSearch?.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // INVISIBLE keeps the icon's space in the layout, so the field does not shift
                // while typing.
                if (etSearch?.text?.isEmpty()!!) {
                    ivClearContent.visibility = View.INVISIBLE
                } else {
                    ivClearContent.visibility = View.VISIBLE
                }
            }

        })

        etSearch?.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                var isEnterEvent = false
                // Only Enter key-down events are handled; an IME action arriving with a null event
                // falls through and returns false.
                if (event != null && KeyEvent.KEYCODE_ENTER == event.keyCode
                    && KeyEvent.ACTION_DOWN == event.action) {
                    // 软键盘输入的是系统默认的提示信息
                    if (TextUtils.isEmpty(etSearch?.text)) {
                        if (etSearch?.hint.toString() == defaultHint) {
                            // 提示用户输入搜索信息
                            ToastUtil.showToast(R.string.search_err_tips)
                        } else {
                            // 进行搜索操作
                            isHistory = false
                            // Empty text with a replaced hint searches the hint word itself, using
                            // the type that setDefaultSearch stored.
                            startSearch(etSearch?.hint.toString(), defaultSearchType)
                        }
                    } else {
                        //进行搜索操作
                        isHistory = false
                        startSearch(etSearch?.text.toString(), 0)
                    }
                    // Returning true consumes the key event, so the editor does no default
                    // handling.
                    isEnterEvent = true
                }
                return isEnterEvent
            }

        })

        etSearch?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                focusEditText()
            }

        })

        ivClearContent?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                etSearch?.setText("")
                focusEditText()
            }
        })

        // 匹配搜索
        matchingSearchAdapter?.setOnRecyclerViewItemClickListener(object : OnRecyclerViewItemClickListener{
            override fun onItemClick(position: Int) {
                ToastUtil.showToast("搜索匹配第" + (position + 1) + "项数据")
            }

        })
    }

    private fun focusEditText() {
        val isFocus = etSearch?.hasFocus()
        // Runs only while the field lacks focus, which is the state hideSearch leaves after a
        // search. A count above 1 means a result page sits over the history root, so it is popped
        // before editing resumes.
        if (!isFocus!!) {
            if (supportFragmentManager.backStackEntryCount > 1) {
                onBackPressedSupport()
            }
            etSearch?.isFocusable = true
            etSearch?.isFocusableInTouchMode = true
            etSearch?.requestFocus()
            etSearch?.findFocus()
            // Moves the caret to the end of any existing text.
            etSearch?.text?.length?.let { etSearch?.setSelection(it) }
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Toggling here shows the keyboard, which startSearch had hidden.
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            if (etSearch?.text?.isEmpty()!!) {
                ivClearContent.visibility = View.INVISIBLE
            } else {
                ivClearContent.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultNoAnimator()
    }

    private fun hideSearch(cancel: Boolean, isCancelFocusable: Boolean) {
        // Dropping focusability forces the next tap through focusEditText, which restores it.
        if (isCancelFocusable) {
            etSearch?.isFocusable = false
            etSearch?.isFocusableInTouchMode = false
        }
    }

    fun historySearch(search: String) {
        // True keeps startSearch from adding an entry that already came from history.
        isHistory = true
        startSearch(search, 0)
        // Setting the text after the search fires onTextChanged, which updates the clear icon.
        etSearch?.setText(search)
    }

    //热词搜索
    fun hotSearch(search: String,searchTag: Int) {
        isHistory = false
        startSearch(search,searchTag)
        etSearch?.setText(search)
    }

    fun updateSearchText(text: String) {
        val searchingText = String.format(getString(R.string.searching), text)
        tvSearch?.text = searchingText
    }

    private fun startSearch(content: String,searchTag:Int) {
        // A fresh fragment is built per search, and start pushes it above whatever is on the
        // stack.
        searchResultFragment = SearchResultFragment()
        val bundle = Bundle()
        bundle.putString("search", content)
        bundle.putInt("searchTag",searchTag)
        Log.i("SearchResultFragment","startSearch searchTag = "+searchTag)
        searchResultFragment?.arguments = bundle
        start(searchResultFragment)
        hideSearch(false, true)
        hideSoftKeyboard()
        if (!isHistory!!) {
            // 保存至历史记录
            searchHistoryFragment.updateHistory(content)
        }
    }

    //默认搜索
    fun setDefaultSearch(defaultSearch: Search.TopSearch) {
        etSearch?.hint=defaultSearch.word
        defaultSearchType=defaultSearch.type
        // Types 1 to 6 become 0 to 5, so type 3 gives 2; 0, negatives and 7 or more all become 0.
        if (defaultSearchType>0&&defaultSearchType<=6){
            defaultSearchType--
        }else{
            defaultSearchType=0
        }
    }

    private fun hideSoftKeyboard() {
        // Uses the focused view's window token; when nothing has focus the keyboard is left as it
        // is.
        val view = currentFocus
        if (view != null) {
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(
                view.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    override fun onBackPressedSupport() {
        // Above 1 means a result fragment is on top: pop it and scroll history to the top;
        // otherwise close the screen with the slide-out animation.
        if (supportFragmentManager.backStackEntryCount > 1) {
            super.onBackPressedSupport()
            searchHistoryFragment.autoScrollToTop()
        } else {
            finish()
            // 退出搜索页面动画
            overridePendingTransition(R.anim.i_slide_in_right, R.anim.i_slide_out_right)
        }
    }
}
