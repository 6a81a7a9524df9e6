/*
 * Shows app logs live on screen. In onCreate it registers a PrintLogHelper listener, and each log
 * passes a print switch, a level check and a tag check. Warn and error lines become colored HTML
 * spans, and printLogger hands the text to a main-looper Handler whose handleMessage appends it to
 * a scrolling TextView. Level, inclusive mode, pause, auto-scroll and background alpha are static
 * fields changed from the navigation drawer and a level popup. The comma-separated tag filter is
 * saved in SPUtil. Back only moves the task to the background, and onDestroy clears the handler
 * and the views.
 */
package com.lorsarex.usercenter.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.text.HtmlCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorsarex.logger.Level;
import com.lorsarex.logger.PrintLogHelper;
import com.lorsarex.logger.PrintLogListener;
import com.lorsarex.usercenter.R;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;

public class UCLogActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, Handler.Callback {

    public static final String TAG = "UCLogActivity";
    /**
     * Identifies log messages for handleMessage.
     */
    private static final int MSG_PRINT_LOG = 9527;

    TextView titleTv;
    /**
     * These static settings are shared by every instance and keep their values for the life of the
     * process, so reopening the screen restores the last choices.
     */
    static Level mLevel = Level.V;
    static boolean isPrint = true;
    static boolean isScrolltoBottom = true;
    static int alpha = 100;
    static boolean containLevel = true;
    View bg;
    DrawerLayout mDrawerLayout;
    /**
     * Default tag filter; onCreate replaces it with the value saved under "MWLOG_TAG".
     */
    String logTag = "BleServer_CRP";
    /**
     * Set only when logTag contains a comma; null means logTag is matched as one single tag.
     */
    String[] logTags;
    private ScrollView mLogScrollView;
    private TextView mLogTv;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_log);
        // Must run before the listener and setupLogTags, because it creates mHandler and the views
        // that printLogger and setupLogTags use.
        initView();

        PrintLogHelper.getInstance().setPrintLogListener(new PrintLogListener() {
            @Override
            public void printLog(Level level, String tag, String log) {
                if (isPrint && checkLogLevel(level)) {
                    int res = checkTag(tag);
                    if (res > 0) {
                        // 多个tag一起显示时，补充tag标签
                        if (res > 1)
                            log = tag + ": " + log;
                        // Warn and error lines are formatted into string resources and parsed as
                        // HTML, so the TextView keeps their colors as spans.
                        if (level == Level.W) {
                            // warn log设置蓝色字体
                            Spanned content = HtmlCompat.fromHtml(
                                    String.format(ApplicationUtils.getString(R.string.spaned_color_blue), log),
                                    HtmlCompat.FROM_HTML_MODE_LEGACY);
                            printLogger(content);
                        } else if (level == Level.E) {
                            // error log设置红色字体
                            Spanned content = HtmlCompat.fromHtml(
                                    String.format(ApplicationUtils.getString(R.string.spaned_color_red), log),
                                    HtmlCompat.FROM_HTML_MODE_LEGACY);
                            printLogger(content);
                        } else {
                            printLogger(log);
                        }
                    }
                }
            }
        });

        logTag = SPUtil.INSTANCE.getSpString("MWLOG_TAG", "BleServer_CRP");
        setupLogTags();
    }

    /**
     * Returns 0 for no match, 1 when the tag equals the whole logTag, or the number of listed tags
     * when the tag is one of them; a result above 1 makes the caller prefix the tag. With logTag
     * "A,B", tag "B" returns 2 and prints "B: ...", while tag "A,B" returns 1. With "A," the split
     * drops the trailing empty part, so logTags has one entry and a match on "A" returns 1.
     */
    int checkTag(String tag) {
        if (TextUtils.isEmpty(tag))
            return 0;
        if (TextUtils.equals(logTag, tag))
            return 1;
        if (logTags != null && logTags.length > 0) {
            for (String s : logTags) {
                if (TextUtils.equals(s, tag)) {
                    return logTags.length;
                }
            }
        }
        return 0;
    }

    boolean checkLogLevel(Level level) {
        if (containLevel) {
            // 当前level为v，打印verbose+debug+info+warn+error
            return !(mLevel.ordinal() > level.ordinal());
        } else {
            // 当前level为e，只打印error
            return !(mLevel.ordinal() != level.ordinal());
        }
    }

    protected void initView() {
        bg = findViewById(R.id.bg);
        bg.setAlpha(alpha / 100f);
        titleTv = findViewById(R.id.titleTv);
        titleTv.setText(logTag);
        mLogTv = findViewById(R.id.log_tv);
        mLogScrollView = findViewById(R.id.log_scroller);
        // On each layout pass while auto-scroll is on, it posts a scroll to the bottom so that
        // newly appended lines stay in view. Posting lets the layout finish first, and the inner
        // null check covers a run after onDestroy has cleared the field.
        mLogScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isScrolltoBottom && null != mLogScrollView) {
                    mLogScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mLogScrollView != null)
                                mLogScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            }
        });

        // Bound to the main looper, so printLog callbacks from any thread reach the TextView only
        // through handleMessage.
        mHandler = new Handler(Looper.getMainLooper(), this);

        initNavigationView();
    }

    /**
     * 打印日志到屏幕上，如果需要打印错误日志，请使用Spanned类型来打印红色提醒
     *
     * @param log 需要显示的日志
     */
    protected void printLogger(CharSequence log) {
        if (null == mLogTv) {
            Log.e(TAG, "initView should be invoked first!");
            return;
        }
        if (TextUtils.isEmpty(log)) {
            Log.e(TAG, "log is empty!");
            return;
        }
        // The text travels as message.obj, so a Spanned keeps its color spans until handleMessage
        // appends it.
        if (null != mHandler) {
            Message message = mHandler.obtainMessage(MSG_PRINT_LOG);
            message.obj = log;
            mHandler.sendMessage(message);
        }
    }

    void initNavigationView() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(
                (MenuItem menuItem) -> {
                    if (menuItem.getItemId() == R.id.action_tag) {
                        showTagDialog();
                    } else if (menuItem.getItemId() == R.id.action_togger) {
                        // The item shows as checked while printing is paused, so isPrint is the
                        // inverse of the new check state.
                        menuItem.setChecked(!menuItem.isChecked());
                        isPrint = !menuItem.isChecked();
                    } else if (menuItem.getItemId() == R.id.action_level) {
                        containLevel = !containLevel;
                    } else if (menuItem.getItemId() == R.id.action_scroll) {
                        isScrolltoBottom = !isScrolltoBottom;
                    } else if (menuItem.getItemId() == R.id.action_println) {
                        // Adding a blank line returns early and leaves the drawer open.
                        if (null != mLogTv) {
                            mLogTv.append("\n");
                            return true;
                        }
                    } else if (menuItem.getItemId() == R.id.action_clean) {
                        mLogTv.setText("");
                    } else if (menuItem.getItemId() == R.id.action_exit) {
                        // Returns false after finish, so the item is not shown as selected.
                        finish();
                        return false;
                    } else if (menuItem.getItemId() == R.id.action_alpha) {
                        showAlphaDialog();
                    } else if (menuItem.getItemId() == R.id.action_test) {
                        startActivity(new Intent(this, UCTestActivity.class));
                    }

                    mDrawerLayout.closeDrawers();
                    return true;
                });
        // Before the drawer opens, the items at positions 1, 2 and 3 are refreshed from isPrint,
        // containLevel and isScrolltoBottom. This depends on the menu keeping those items in those
        // positions, and the titles depend on the current flag.
        findViewById(R.id.menuIv).setOnClickListener(v -> {
            mDrawerLayout.openDrawer(GravityCompat.START);
            Menu menu = navigationView.getMenu();
            menu.getItem(1).setChecked(!isPrint);
            String title = containLevel ? "只有该level" : "包含level";
            menu.getItem(2).setTitle(title);
            title = !isScrolltoBottom ? "自动滑动" : "不滑动";
            menu.getItem(3).setTitle(title);
        });
        findViewById(R.id.menuIv1).setOnClickListener(v -> showMenu(v));
    }

    /**
     * Checks the item whose index equals mLevel's ordinal, so the menu_log_level items must follow
     * the order of Level.
     */
    public void showMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.menu_log_level);
        popupMenu.show();
        Menu menu = popupMenu.getMenu();
        MenuItem menuItem;
        for (int i = 0; i < menu.size(); i++) {
            menuItem = menu.getItem(i);
            if (i == mLevel.ordinal()) {
                menuItem.setChecked(true);;
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.menu_v) {
            mLevel = Level.V;
        } else if (id == R.id.menu_d) {
            mLevel = Level.D;
        } else if (id == R.id.menu_i) {
            mLevel = Level.I;
        } else if (id == R.id.menu_w) {
            mLevel = Level.W;
        } else if (id == R.id.menu_e) {
            mLevel = Level.E;
        }
        menuItem.setChecked(true);;
        return false;
    }

    void showTagDialog() {
        EditText editText = new EditText(this);
        editText.setText(logTag);
        new AlertDialog.Builder(this).setTitle("设置log标签，多个以英文,符号间隔").setView(editText)
                .setPositiveButton("确定", (dialog, which) -> {
                    // The entered text replaces logTag, is saved under the key read in onCreate
                    // and is split again at once, so new logs use the new filter.
                    logTag = editText.getText().toString();
                    SPUtil.INSTANCE.putSpString("MWLOG_TAG", logTag);
                    setupLogTags();
                }).create().show();
    }

    /**
     * Uses titleTv, so it must run after initView. An empty logTag clears logTags and the title,
     * and checkTag then returns 0 for every tag.
     */
    void setupLogTags() {
        if (!TextUtils.isEmpty(logTag)) {
            if (logTag.contains(",")) {
                logTags = logTag.split(",");
            } else {
                logTags = null;
            }
            titleTv.setText(logTag);
        } else {
            logTags = null;
            titleTv.setText("");
        }
    }

    void showAlphaDialog() {
        EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setText(alpha + "");
        new AlertDialog.Builder(this).setTitle("透明度，0-100").setView(editText)
                .setPositiveButton("确定", (dialog, which) -> {
                    String input = editText.getText().toString();
                    // Input that is not a whole number, such as "0.5" which the decimal flag
                    // allows, ends the click without changing alpha or the background. An input of
                    // 40 gives setAlpha(0.4f).
                    try {
                        alpha = Integer.parseInt(input);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    bg.setAlpha(alpha / 100f);
                })
                .create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mHandler) {
            // Dropping pending messages and nulling mHandler and the views makes later printLogger
            // calls return before any view is touched.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mLogTv = null;
        mLogScrollView = null;
        PrintLogHelper.getInstance().release();
    }

    @Override
    public void onBackPressed() {
        // Sends the task to the background instead of finishing, so the activity and its listener
        // stay alive.
        moveTaskToBack(true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_PRINT_LOG) {
            CharSequence content = (CharSequence) msg.obj;
            if (null != mLogTv) {
                mLogTv.append(content);
                // Each entry ends with the full-width "。" and a newline.
                mLogTv.append("。\n");
            }
        }
        return true;
    }
}
