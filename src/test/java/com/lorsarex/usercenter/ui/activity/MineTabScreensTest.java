package com.lorsarex.usercenter.ui.activity;

import static com.melnetor.ohplay.ScreenCheck.checkDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.lorsarex.usercenter.R;
import com.lorsarex.usercenter.entity.AccountBean;
import com.lorsarex.usercenter.ui.adapter.CouponAdapter;
import com.lorsarex.usercenter.ui.adapter.InvalidCouponHolder;
import com.lorsarex.usercenter.ui.adapter.UserCouponHolder;
import com.lorsarex.usercenter.ui.dialog.AccountDialog;
import com.lorsarex.usercenter.ui.fragment.AccountSettingFragment;
import com.lorsarex.usercenter.ui.fragment.ChangePhoneNumberFragment;
import com.lorsarex.usercenter.ui.fragment.EditNickNameFragment;
import com.lorsarex.usercenter.ui.fragment.EditPersonSignFragment;
import com.lorsarex.usercenter.ui.fragment.ModifyPwdFragment;
import com.lorsarex.usercenter.ui.fragment.SetPwdFragment;
import com.lorsarex.usercenter.ui.fragment.UserInfoFragment;
import com.lorsarex.usercenter.ui.fragment.VerifyPhoneFragment;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radioplayer.baselibrary.adapter.BaseViewHolder;
import com.melnetor.radioplayer.baselibrary.entity.CouponEntity;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The mine tab as user 7 sees it from the app's start, and each screen that its entries open,
 * drawn at 480x800 (target/screens/mine-*.png): every entry and control of their jobs shows a word
 * or an image with nothing over it. The change-phone screen starts at the login screen's zone; a
 * coupon code typed on the coupon screen is redeemed with the backend's answer shown.
 * The second case draws the profile, the password screens, the favourites' edit screen, the
 * messages, the coupon rows and the user centre's dialogs, each with data of its own. A newer version
 * offered in 关于 is downloaded from its dialog and handed to the installer, or cancelled from the
 * download card; a birthday is picked on the profile's wheels, a sex from its menu under a loading panel. The profile's nickname and signature are edited on their own pages and shown once saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTabScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void mineTabAndItsScreensShowTheirControls() throws Exception {
        // the window as large as the drawing, so that a view low on it counts as on the screen
        RuntimeEnvironment.setQualifiers("w480dp-h800dp");
        AppStart.boot();
        MainActivity host = AppStart.openTabHost();
        host.findViewById(com.melnetor.ohplay.R.id.rb_main_mine).performClick();
        AppStart.await(() -> mine(host) != null);
        TextView name = host.findViewById(R.id.userNameTv);
        AppStart.await(() -> "Ada".contentEquals(name.getText()));
        ScreenCheck.assertTappable(host, "mine-tab", R.id.userIconIv, R.id.userNameTv, R.id.msgIv, R.id.collectTv,
                R.id.couponTv, R.id.purchasedTv, R.id.accountTv, R.id.settingTv, R.id.helpTv, R.id.aboutTv);

        SettingActivity settings = open(host, R.id.settingTv, SettingActivity.class);
        check(settings, settings.getTopFragment(), "mine-settings", R.id.backBtn, R.id.cleanCacheLayout,
                R.id.accountSettingLayout, R.id.logoutBtn);
        // the switches draw themselves
        assertTrue(settings.findViewById(R.id.lockScreenCb).getWidth() > 0);
        settings.findViewById(R.id.accountSettingLayout).performClick();
        AppStart.await(() -> settings.getTopFragment() instanceof AccountSettingFragment);
        idle();
        check(settings, settings.getTopFragment(), "mine-account-settings", R.id.backBtn, R.id.endBtn, R.id.cancellationBtn);
        ((Fragment) settings.getTopFragment()).getView().findViewById(R.id.endBtn).performClick();
        AppStart.await(() -> settings.getTopFragment() instanceof ChangePhoneNumberFragment);
        idle();
        Fragment phone = (Fragment) settings.getTopFragment();
        check(settings, phone, "mine-change-phone", R.id.backBtn, R.id.countryLayout, R.id.phoneNumEt, R.id.codeEt,
                R.id.codeBtn, R.id.confirmBtn);
        assertEquals("+86", ((TextView) phone.getView().findViewById(R.id.countryNumTv)).getText().toString());
        settings.onBackPressedSupport();
        idle();
        ((Fragment) settings.getTopFragment()).getView().findViewById(R.id.cancellationBtn).performClick();
        ScreenCheck.assertTappable(build(CancellationAccountActivity.class), "mine-cancellation", R.id.btn_left,
                R.id.cancellation_read_checkbox, R.id.cancellation_start_btn);

        ScreenCheck.assertTappable(open(host, R.id.collectTv, MyCollectActivity.class), "mine-favourites",
                R.id.btn_left, R.id.ivRight, R.id.magicIndicator);
        GetCouponActivity coupons = open(host, R.id.couponTv, GetCouponActivity.class);
        ScreenCheck.assertTappable(coupons, "mine-coupons", R.id.backBtn, R.id.textview1, R.id.exchangedBtn);
        // the code field draws its own boxes
        assertTrue(coupons.findViewById(R.id.cdkeyCodeEt).getHeight() > 0);
        // a typed code is sent with 兑换 and the backend's answer shown: a wrong code, then a good one
        EditText code = coupons.findViewById(R.id.cdkeyCodeEt);
        code.setText("000000");
        coupons.findViewById(R.id.exchangedBtn).performClick();
        AppStart.await(() -> "兑换码无效".equals(toast()));
        code.setText("A8K2Q9");
        ScreenCheck.assertTappable(coupons, "mine-coupon-code", R.id.cdkeyCodeEt, R.id.exchangedBtn);
        coupons.findViewById(R.id.exchangedBtn).performClick();
        AppStart.await(() -> "兑换成功，优惠券已放入您的账户".equals(toast()));
        ScreenCheck.assertTappable(open(host, R.id.msgIv, MessageActivity.class), "mine-messages",
                R.id.btn_left, R.id.magicIndicator, R.id.titleTv);
        ScreenCheck.assertTappable(open(host, R.id.purchasedTv, OrderActivity.class), "mine-orders",
                R.id.btn_left, R.id.magicIndicator);
        AccountActivity account = open(host, R.id.accountTv, AccountActivity.class);
        ScreenCheck.assertTappable(account, "mine-account", R.id.btn_left, R.id.balanceTv, R.id.btn_right);
        account.findViewById(R.id.btn_right).performClick();
        ScreenCheck.assertTappable(build(TradeListActivity.class), "mine-trades", R.id.btn_left);
        ScreenCheck.assertTappable(open(host, R.id.helpTv, FeedBackActivity.class), "mine-feedback",
                R.id.btn_left, R.id.btn_right, R.id.productRb, R.id.vipRb, R.id.feedbackEt, R.id.commitBtn);
        ScreenCheck.assertTappable(open(host, R.id.aboutTv, AboutActivity.class), "mine-about",
                R.id.btn_left, R.id.updateLayout, R.id.aboutTv, R.id.userAgreementTv, R.id.privacyAgreementTv);
    }

    @Test
    public void profilePasswordsFavouritesMessagesCouponsAndDialogsShowTheirControls() throws Exception {
        RuntimeEnvironment.setQualifiers("w480dp-h800dp");
        AppStart.boot();
        // as a phone login leaves it
        UserInfoManager.INSTANCE.setLoginType(0);
        UserInfoManager.INSTANCE.setUserPhone("13800000007");
        MainActivity host = AppStart.openTabHost();
        host.findViewById(com.melnetor.ohplay.R.id.rb_main_mine).performClick();
        AppStart.await(() -> mine(host) != null);

        // the profile as the backend answers it (1029)
        mine(host).getView().findViewById(R.id.userIconIv).performClick();
        AppStart.await(() -> host.getTopFragment() instanceof UserInfoFragment);
        Fragment profile = (Fragment) host.getTopFragment();
        AppStart.await(() -> "Shanghai".contentEquals(((TextView) profile.getView().findViewById(R.id.locationTv)).getText()));
        idle();
        check(host, profile, "mine-profile", R.id.backBtn, R.id.headPhotoLayout, R.id.nickNameLayout, R.id.sexLayout,
                R.id.birthdayLayout, R.id.locationLayout, R.id.signatureLayout);
        assertEquals("女", ((TextView) profile.getView().findViewById(R.id.sexTv)).getText().toString());
        assertEquals("Morning radio", ((TextView) profile.getView().findViewById(R.id.signatureTv)).getText().toString());
        host.onBackPressedSupport();
        idle();

        // the password row's button: user 7 has a password and changes
        // it; without one, the phone is checked first and then a password set
        SettingActivity settings = open(host, R.id.settingTv, SettingActivity.class);
        settings.findViewById(R.id.accountSettingLayout).performClick();
        AppStart.await(() -> settings.getTopFragment() instanceof AccountSettingFragment);
        View pwdButton = ((Fragment) settings.getTopFragment()).getView().findViewById(R.id.safeSettingLayout)
                .findViewById(R.id.accountLayout).findViewById(R.id.endBtn);
        AppStart.await(() -> pwdButton.getTag() instanceof AccountBean);
        pwdButton.performClick();
        AppStart.await(() -> settings.getTopFragment() instanceof ModifyPwdFragment);
        idle();
        check(settings, settings.getTopFragment(), "mine-modify-password", R.id.backBtn, R.id.oldPwdEt, R.id.oldPwdCb,
                R.id.newPwdEt, R.id.newPwdIv, R.id.newConfirmPwdEt, R.id.newConfirmPwdIv, R.id.confirmBtn);
        settings.onBackPressedSupport();
        idle();
        ((AccountBean) pwdButton.getTag()).setPwdEmpty(true);
        pwdButton.performClick();
        AppStart.await(() -> settings.getTopFragment() instanceof VerifyPhoneFragment);
        idle();
        Fragment verify = (Fragment) settings.getTopFragment();
        check(settings, verify, "mine-verify-phone", R.id.backBtn, R.id.phoneNumTv, R.id.codeEt, R.id.codeBtn, R.id.confirmBtn);
        ((EditText) verify.getView().findViewById(R.id.codeEt)).setText("246810");
        verify.getView().findViewById(R.id.confirmBtn).performClick();
        AppStart.await(() -> settings.getTopFragment() instanceof SetPwdFragment);
        idle();
        check(settings, settings.getTopFragment(), "mine-set-password", R.id.backBtn, R.id.newPwdEt, R.id.newPwdIv,
                R.id.newConfirmPwdEt, R.id.newConfirmPwdIv, R.id.confirmBtn);

        // the favourites' edit screen of the first tab, with the favourites the backend holds
        MyCollectActivity favourites = open(host, R.id.collectTv, MyCollectActivity.class);
        AppStart.drainStarted();
        favourites.findViewById(R.id.ivRight).performClick();
        CollectEditActivity edit = build(CollectEditActivity.class);
        RecyclerView favouriteRows = edit.findViewById(R.id.recyclerView);
        AppStart.await(() -> favouriteRows.getAdapter().getItemCount() > 0);
        idle();
        ScreenCheck.assertTappable(edit, "mine-edit-favourites", R.id.btn_left, R.id.btn_right, R.id.bottomLayout);

        // the feedback screen's picture cell (the add cell)
        ScreenCheck.assertTappable(open(host, R.id.helpTv, FeedBackActivity.class), "mine-feedback-picture", R.id.parent);

        // the system messages' screen, which nothing in the app opens (the mine tab opens MessageActivity)
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        RecyclerView messageRows = messages.findViewById(R.id.rv_message);
        AppStart.await(() -> messageRows.getAdapter().getItemCount() == 2);
        idle();
        View messagesRoot = ScreenCheck.draw(messages, "mine-system-messages");
        ScreenCheck.assertTappable(messagesRoot, messages.findViewById(R.id.btn_left));
        ScreenCheck.assertTappable(messagesRoot, messageRows.getChildAt(1).findViewById(R.id.detailTv));

        // coupon rows as their holders bind them (no screen of the tree lists them: the pay part's
        // /mine/ChoiceCouponAty is absent), and the rule that a row's help opens
        CouponEntity coupon = new CouponEntity(1, 500);
        coupon.setName("新用户专享券");
        coupon.setRemark("全部付费节目可用");
        coupon.setMoneyOffAmount(3000);
        coupon.setStartTime(1765000000);
        coupon.setEndTime(1767000000);
        coupon.setStatus(1);
        Activity couponHost = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout rows = new LinearLayout(couponHost);
        rows.setOrientation(LinearLayout.VERTICAL);
        View valid = LayoutInflater.from(couponHost).inflate(R.layout.uc_coupon_item_layout, rows, false);
        new UserCouponHolder(couponHost, valid, 0).bindView(coupon);
        View invalid = LayoutInflater.from(couponHost).inflate(R.layout.uc_invalid_coupon_item_layout, rows, false);
        new InvalidCouponHolder(couponHost, invalid, 0).bindView(coupon);
        BaseViewHolder<CouponEntity> select = new CouponAdapter(couponHost, 5000, 9).onCreateViewHolder(rows, 0);
        select.bindView(coupon);
        rows.addView(valid);
        rows.addView(invalid);
        rows.addView(select.itemView);
        couponHost.setContentView(rows);
        idle();
        View couponRoot = ScreenCheck.draw(couponHost, "mine-coupon-rows");
        for (View control : new View[] {valid.findViewById(R.id.couponBtn), valid.findViewById(R.id.helpIv),
                valid.findViewById(R.id.priceTv), invalid.findViewById(R.id.invalidIv), invalid.findViewById(R.id.couponNameTv),
                select.itemView, select.itemView.findViewById(R.id.checkbox)}) {
            ScreenCheck.assertTappable(couponRoot, control);
        }
        // the user's coupon page and the light title bar, which nothing in the tree inflates
        Activity userCoupons = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout page = new LinearLayout(userCoupons);
        page.setOrientation(LinearLayout.VERTICAL);
        View lightBar = LayoutInflater.from(userCoupons).inflate(R.layout.uc_layout_light_title_bar, page, false);
        ((TextView) lightBar.findViewById(R.id.titleTv)).setText("我的优惠券");
        page.addView(lightBar);
        page.addView(LayoutInflater.from(userCoupons).inflate(R.layout.activity_user_coupon, page, false),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        userCoupons.setContentView(page);
        ((TextView) userCoupons.findViewById(R.id.albumTitleTv)).setText("适用专辑：晚安故事");
        idle();
        ScreenCheck.assertTappable(userCoupons, "mine-user-coupons", R.id.backBtn, R.id.titleTv, R.id.redeemCodeLayout,
                R.id.albumTitleTv, R.id.disabledCouponTv);
        valid.findViewById(R.id.helpIv).performClick();
        checkDialog(ShadowDialog.getLatestDialog(), "mine-coupon-rule", R.id.closeIv, R.id.ruleContentTv);

        new AccountDialog(host).show();
        checkDialog(ShadowDialog.getLatestDialog(), "mine-account-dialog", R.id.confirmBtn, R.id.contentTv);
        // the update dialog's layout: nothing in the tree shows it
        Dialog update = new Dialog(host);
        update.setContentView(R.layout.uc_layout_update_dialog);
        ((TextView) update.findViewById(R.id.contentTv)).setText("1. 新增儿童频道\n2. 修复已知问题");
        update.show();
        checkDialog(update, "mine-update-dialog", R.id.titleTv, R.id.cancelBtn, R.id.confirmBtn);

        // cancelling the account (1049) ends with its notice
        settings.onBackPressedSupport();
        settings.onBackPressedSupport();
        idle();
        ((Fragment) settings.getTopFragment()).getView().findViewById(R.id.cancellationBtn).performClick();
        CancellationAccountActivity cancel = build(CancellationAccountActivity.class);
        cancel.findViewById(R.id.cancellation_read_checkbox).performClick();
        cancel.findViewById(R.id.cancellation_start_btn).performClick();
        AppStart.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.cancellation_dialog_click) != null);
        checkDialog(ShadowDialog.getLatestDialog(), "mine-cancellation-dialog", R.id.cancellation_dialog_title,
                R.id.cancellation_dialog_context, R.id.cancellation_dialog_click);
    }

    @Test
    public void accountShowsTheLatestBalanceItsTradesAndPurchasedListsTheProgrammes() throws Exception {
        RuntimeEnvironment.setQualifiers("w480dp-h800dp");
        AppStart.boot();
        MainActivity host = AppStart.openTabHost();
        host.findViewById(com.melnetor.ohplay.R.id.rb_main_mine).performClick();
        AppStart.await(() -> mine(host) != null);
        // user 7's latest trade (1741, the seed's two trades of one month) left 40.10
        AccountActivity account = open(host, R.id.accountTv, AccountActivity.class);
        TextView balance = account.findViewById(R.id.balanceTv);
        AppStart.await(() -> "40.10".contentEquals(balance.getText()));
        ScreenCheck.assertTappable(account, "mine-account-balance", R.id.balanceTv, R.id.btn_right);

        account.findViewById(R.id.btn_right).performClick();
        TradeListActivity trades = build(TradeListActivity.class);
        RecyclerView tradeList = trades.findViewById(R.id.recyclerView);
        AppStart.await(() -> tradeList.getAdapter().getItemCount() == 3);
        ScreenCheck.draw(trades, "mine-trade-details");
        assertEquals("2025年12月", text(tradeList, 0, R.id.monthTv));
        assertEquals("购买 晚安故事", text(tradeList, 1, R.id.titleTv));
        assertEquals("9.90", text(tradeList, 1, R.id.amountTv));
        assertEquals("充值", text(tradeList, 2, R.id.titleTv));
        assertEquals("50.00", text(tradeList, 2, R.id.amountTv));

        // Purchased: the programmes' tab (1743, type 2) lists the two programmes
        OrderActivity orders = open(host, R.id.purchasedTv, OrderActivity.class);
        MagicIndicator titles = orders.findViewById(R.id.magicIndicator);
        ((View) ((CommonNavigator) titles.getNavigator()).getPagerTitleView(1)).performClick();
        for (int frame = 0; frame < 3; frame++) {
            // the pager scrolls to the tab as it is drawn
            ScreenCheck.draw(orders, "mine-purchased-programmes");
            idle();
        }
        View programmesTab = orders.getMFragments()[1].getView();
        RecyclerView programmes = programmesTab.findViewById(R.id.recyclerView);
        AppStart.await(() -> programmes.getAdapter().getItemCount() == 2);
        View root = ScreenCheck.draw(orders, "mine-purchased-programmes");
        assertEquals("第一集 小兔回家", text(programmes, 0, R.id.titleTv));
        assertEquals("第二集 月亮船", text(programmes, 1, R.id.titleTv));
        ScreenCheck.assertTappable(root, programmes.findViewHolderForAdapterPosition(0).itemView);
        ScreenCheck.assertTappable(root, programmesTab.findViewById(R.id.bottomBtn));
    }

    @Test
    public void theUpdateDialogsButtonDownloadsTheNewerVersionAndOpensTheInstaller() throws Exception {
        AboutActivity about = updateOffered();
        View panel = ScreenCheck.drawWithDialog(about, ShadowDialog.getLatestDialog(), "mine-app-update");
        assertEquals("发现新版本 V2.6.6", ((TextView) panel.findViewById(R.id.tv_title)).getText().toString());
        ScreenCheck.assertTappable(panel, panel.findViewById(R.id.iv_close));
        ScreenCheck.assertTappable(panel, panel.findViewById(R.id.tv_download));

        // 立即升级: the package is downloaded from the download host and handed to the installer
        AppStart.drainStarted();
        panel.findViewById(R.id.tv_download).performClick();
        File apk = new File(about.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ohplay.apk");
        AppStart.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("ohplay 2.6.6 package: manifest, classes and resources", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void theDownloadCardsCloseCancelsTheDownload() throws Exception {
        AboutActivity about = updateOffered();
        // a slow download host: the package is still on its way when the card is closed
        try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            String backend = System.getProperty("radio.backend.http");
            System.setProperty("radio.backend.http", "http://127.0.0.1:" + host.getLocalPort() + "/");
            AppStart.drainStarted();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_download).performClick();
            AppStart.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_download_dialog_close) != null);
            System.setProperty("radio.backend.http", backend);
            host.setSoTimeout(5000);
            Socket download = host.accept();
            Dialog card = ShadowDialog.getLatestDialog();
            View panel = ScreenCheck.drawWithDialog(about, card, "mine-app-download");
            assertEquals("正在下载…", ((TextView) panel.findViewById(R.id.tv_download_dialog_content)).getText().toString());
            ScreenCheck.assertTappable(panel, panel.findViewById(R.id.iv_download_dialog_close));
            panel.findViewById(R.id.iv_download_dialog_close).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // the app drops the download: its connection ends
            download.setSoTimeout(5000);
            InputStream in = download.getInputStream();
            while (in.read() != -1) {
                // the request, then the end
            }
            assertTrue(!card.isShowing() && shadowOf(app).getNextStartedActivity() == null);
        }
    }

    /** 关于 -> 检查更新 for user 18, to whom the server offers version 2660: the update dialog shows. */
    private AboutActivity updateOffered() throws Exception {
        RuntimeEnvironment.setQualifiers("w480dp-h800dp");
        AppStart.boot();
        // user 18, to whom the server offers version 2660, signed in as phone login leaves a user
        AppStart.signOut();
        MagicUtil.saveToken(app, "token-18");
        MagicUtil.saveUserId(app, 18);
        UserInfoManager.INSTANCE.setUserId(18);
        OhPlayNetClient.getInstance().startClient();
        AppStart.await(() -> OhPlayNetClient.getInstance().isVerifySuccess());
        // storage granted, and installs from the app allowed, as the user had allowed them
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        MainActivity host = AppStart.openTabHost();
        host.findViewById(com.melnetor.ohplay.R.id.rb_main_mine).performClick();
        AppStart.await(() -> mine(host) != null);

        // 关于 -> 检查更新: the server's newer version is offered with its notes
        AboutActivity about = open(host, R.id.aboutTv, AboutActivity.class);
        about.findViewById(R.id.updateLayout).performClick();
        AppStart.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_download) != null);
        // a new process: no tap of another test that the dialog's double-tap guard would count
        Field lastTap = TimeUtil.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        return about;
    }

    @Test
    public void aBirthdayPickedOnTheProfilesWheelsIsShown() throws Exception {
        MainActivity host = profileOpened();
        View profile = ((Fragment) host.getTopFragment()).getView();
        // the profile as the backend answers it (1029)
        AppStart.await(() -> "Shanghai".contentEquals(((TextView) profile.findViewById(R.id.locationTv)).getText()));
        idle();

        // 生日: the wheels open on 1995-05-27; the year wheel turned to 1998, then 完成
        profile.findViewById(R.id.birthdayLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        View sheet = ScreenCheck.drawWithDialog(host, picker, "mine-profile-birthday");
        ScreenCheck.assertTappable(sheet, sheet.findViewById(R.id.tv_cancel));
        ScreenCheck.assertTappable(sheet, sheet.findViewById(R.id.tv_finish));
        ((WheelPicker) sheet.findViewById(R.id.wp_left)).setSelectedItemPosition(1998 - 1900);
        sheet.findViewById(R.id.tv_finish).performClick();
        TextView birthday = profile.findViewById(R.id.birthdayTv);
        AppStart.await(() -> "1998-05-27".contentEquals(birthday.getText()));
        check(host, host.getTopFragment(), "mine-profile-birthday-set", R.id.birthdayTv);
    }

    @Test
    public void theProfilesMenusReadAndASexChosenLoadsAndIsShown() throws Exception {
        MainActivity host = profileOpened();
        View profile = ((Fragment) host.getTopFragment()).getView();
        TextView sex = profile.findViewById(R.id.sexTv);
        AppStart.await(() -> "女".contentEquals(sex.getText()));
        idle();

        // 头像: a menu of 拍照/从相册选择 over 取消, which closes it
        profile.findViewById(R.id.headPhotoLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog photo = ShadowDialog.getLatestDialog();
        View menu = ScreenCheck.drawWithDialog(host, photo, "mine-profile-photo-menu");
        LinearLayout rows = menu.findViewById(R.id.listLayout);
        ScreenCheck.assertTappable(menu, rows.getChildAt(0).findViewById(R.id.textView));
        ScreenCheck.assertTappable(menu, rows.getChildAt(1).findViewById(R.id.textView));
        assertEquals("取消", ((TextView) menu.findViewById(R.id.textView_cancel)).getText().toString());
        ScreenCheck.assertTappable(menu, menu.findViewById(R.id.textView_cancel));
        menu.findViewById(R.id.textView_cancel).performClick();
        assertTrue(!photo.isShowing());

        // 性别 男: the loading panel shows until the profile update (1029) is answered
        profile.findViewById(R.id.sexLayout).performClick();
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.listLayout)).getChildAt(0)
                .findViewById(R.id.textView).performClick();
        // drawn before the looper runs the answer, which closes it
        Dialog loading = ShadowDialog.getLatestDialog();
        View panel = ScreenCheck.drawWithDialog(host, loading, "mine-profile-loading");
        View box = panel.findViewById(R.id.llLoading);
        assertTrue(loading.isShowing() && box.getWidth() > 0 && box.getHeight() > 0);
        assertEquals("加载中…", ((TextView) box.findViewById(R.id.tv_load_dialog)).getText().toString());
        AppStart.await(() -> "男".contentEquals(sex.getText()) && !loading.isShowing());
    }

    @Test
    public void theNicknameAndTheSignatureAreEditedFromTheProfile() throws Exception {
        MainActivity host = profileOpened();
        Fragment profile = (Fragment) host.getTopFragment();
        TextView nickName = profile.getView().findViewById(R.id.nickNameTv);
        AppStart.await(() -> "Ada".contentEquals(nickName.getText()));

        profile.getView().findViewById(R.id.nickNameLayout).performClick();
        AppStart.await(() -> host.getTopFragment() instanceof EditNickNameFragment);
        idle();
        Fragment editName = (Fragment) host.getTopFragment();
        check(host, editName, "mine-edit-nickname", R.id.backBtn, R.id.titleTv, R.id.nickNameEt, R.id.endTv);
        ((EditText) editName.getView().findViewById(R.id.nickNameEt)).setText("Ada Lin");
        editName.getView().findViewById(R.id.endTv).performClick();
        AppStart.await(() -> host.getTopFragment() == profile && "Ada Lin".contentEquals(nickName.getText()));

        profile.getView().findViewById(R.id.signatureLayout).performClick();
        AppStart.await(() -> host.getTopFragment() instanceof EditPersonSignFragment);
        idle();
        Fragment editSign = (Fragment) host.getTopFragment();
        check(host, editSign, "mine-edit-signature", R.id.backBtn, R.id.titleTv, R.id.singEt, R.id.textLengthTv, R.id.endTv);
        ((EditText) editSign.getView().findViewById(R.id.singEt)).setText("Evening jazz");
        editSign.getView().findViewById(R.id.endTv).performClick();
        TextView signature = profile.getView().findViewById(R.id.signatureTv);
        AppStart.await(() -> host.getTopFragment() == profile && "Evening jazz".contentEquals(signature.getText()));
        idle();
        ScreenCheck.draw(host, "mine-profile-edited");
    }

    /** the words of a row's view, once the list is drawn */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The profile, opened from the mine tab's avatar from the app's start. */
    private static MainActivity profileOpened() throws Exception {
        RuntimeEnvironment.setQualifiers("w480dp-h800dp");
        AppStart.boot();
        MainActivity host = AppStart.openTabHost();
        host.findViewById(com.melnetor.ohplay.R.id.rb_main_mine).performClick();
        AppStart.await(() -> mine(host) != null);
        mine(host).getView().findViewById(R.id.userIconIv).performClick();
        AppStart.await(() -> host.getTopFragment() instanceof UserInfoFragment);
        return host;
    }

    private static Fragment mine(MainActivity host) {
        return host.getSupportFragmentManager().findFragmentByTag(PathUtils.MINE_UI_MINEFRG);
    }

    /** the views of the fragment on top, as drawn with the fragments under it */
    private static void check(Activity activity, Object top, String png, int... ids) throws Exception {
        View root = ScreenCheck.draw(activity, png);
        for (int id : ids) {
            ScreenCheck.assertTappable(root, ((Fragment) top).getView().findViewById(id));
        }
    }

    private <T extends Activity> T open(MainActivity host, int entry, Class<T> screen) throws Exception {
        AppStart.drainStarted();
        mine(host).getView().findViewById(entry).performClick();
        return build(screen);
    }

    private <T extends Activity> T build(Class<T> screen) throws Exception {
        AppStart.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        T activity = AppStart.started(screen);
        idle();
        return activity;
    }

    /** lets the screen's requests answer and its fragments settle */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
