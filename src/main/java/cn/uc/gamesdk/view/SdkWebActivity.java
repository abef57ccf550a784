/*
 * Hosts SDK screens in a WebBridge activity: the work type from the intent extras chooses between
 * a rex update under a spinner, an H5 page looked up by entry key, or a native page shown through
 * NativeUiManager. onCreate and onNewIntent both go through enterSdkUI; the first launch of an H5
 * page waits for a running rex download or checks for updates before loading, while a new intent
 * loads the page at once. Each page start or finish loads a per-URL UI config on ThreadPool and
 * applies it on the UI thread to the top bar built in topBar(), its back-page and back-game
 * NavButtons and the webview configurer. finish() sends one exit callback chosen by uiBusiness,
 * then resets static state shared with the rest of the SDK, such as GameConfig.sdkUiActive and
 * CommonService.currentNativeSourcePageInfo.
 */
package cn.uc.gamesdk.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.bridge.WebBridge;
import cn.uc.gamesdk.business.ClientCleaner;
import cn.uc.gamesdk.business.OrderService;
import cn.uc.gamesdk.rex.BusinessRegistry;
import cn.uc.gamesdk.rex.RexProjectUpdater;
import cn.uc.gamesdk.rex.UiConfigLoader;
import cn.uc.gamesdk.core.AppContextHolder;
import cn.uc.gamesdk.util.Callback;
import cn.uc.gamesdk.core.CallbackDispatcher;
import cn.uc.gamesdk.core.GameConfig;
import cn.uc.gamesdk.core.ThreadPool;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.log.Logger;
import cn.uc.gamesdk.net.Response;
import cn.uc.gamesdk.service.CommonService;
import cn.uc.gamesdk.util.StringUtil;

import org.json.JSONObject;

/**
 * UC SDK WebActivity<br>
 * 系统会杀webactivity，杀完后再起activity时，bundle有可能为空。
 */
public class SdkWebActivity extends WebBridge {
    private static final String TAG = "SdkWebActivity";
    /**
     * Values of the ACTIVITY_WORK_TYPE extra; a missing extra reads as 0, which matches none of
     * them.
     */
    public static final int ACTIVITY_WORK_TYPE_REX_UPDATE = 1;
    public static final int ACTIVITY_WORK_TYPE_WEBVIEW = 2;
    /**
     * 此功能不再使用
     */
    public static final int ACTIVITY_WORK_TYPE_WEBVIEW_WAP_PAY = 3;
    /**
     * 使用原生UI
     */
    public static final int ACTIVITY_WORK_TYPE_NATIVE_UI = 4;

    public static final String ACTIVITY_WORK_TYPE = "activity_work_type";
    public static final String SDK_REX_ACTION = "rex_action";
    public static final int SDK_REX_ACTION_INIT = 1;
    public static final int SDK_REX_ACTION_UPDATE = 2;
    public static final String STRING_LOADING = "正在加载";
    public static final String STRING_UPDATING = "正在更新";

    /**
     * Both buttons and the title view are created in topBar() and stay null until then, which is
     * why onUpdateWebviewHistory checks backPageButton first.
     */
    private NavButton backPageButton, backGameButton = null;
    private TextView titleView = null;
    private View topBarLayout = null;
    /**
     * Set from the visiblePersist config value; while true, onUpdateWebviewHistory leaves the
     * back-page button's enabled state alone.
     */
    private boolean backPagePersist = false;

    /**
     * Written in onCreate and again by enterSdkUI on each new intent, and read later by the rex
     * update callback and isToWapPay, so those see the latest intent's type.
     */
    private int workType;
    private String h5EntryKey;
    private String uiBusiness;
    private final static String BACK_GAME_ACTION = "backGame";
    private final static String BACK_PAGE_ACTION = "backPage";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置显示的方向
        if (AppContextHolder.isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Logger.info(TAG, "onCreate", "soucepageinfo = " + CommonService.currentNativeSourcePageInfo);

        // 设置application context
        if (savedInstanceState != null) {
            // GameConfig.save in onSaveInstanceState stores this state, so it is put back before
            // anything below reads GameConfig.
            GameConfig.restore(savedInstanceState);
        }
        GameConfig.appContext = getApplicationContext();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras the empty bundle makes workType 0, which falls through to enterSdkUI.
        if (bundle == null) {
            bundle = new Bundle();
        }
        workType = bundle.getInt(ACTIVITY_WORK_TYPE);
        // The update path returns before enterSdkUI, so sdkUiActive is not set and uiBusiness
        // stays null.
        if (workType == ACTIVITY_WORK_TYPE_REX_UPDATE) {
            rexFrontUpdateUI(bundle);
            return;
        }
        enterSdkUI(intent, false);
    }

    // 进入SDK界面；newIntent表示是否来自onNewIntent
    private void enterSdkUI(Intent intent, boolean newIntent) {
        Bundle bundle = intent.getExtras();
        // Returning here leaves sdkUiActive untouched and uiBusiness null, so a later finish()
        // takes the generic notifyBusinessResult branch.
        if (bundle == null) {// 系统回收SdkWebActivity后再启动时bundle可能为空
            h5EntryKey = null;
            uiBusiness = null;
            return;
        }
        // Cleared again at the end of finish().
        GameConfig.sdkUiActive = true;

        workType = bundle.getInt(ACTIVITY_WORK_TYPE);
        h5EntryKey = bundle.getString("h5EntryKey");
        uiBusiness = bundle.getString("uiBusiness");

        // Native UI state is reset before either path, so a native page from an earlier intent
        // does not carry over.
        NativeUiManager.reset();
        if (workType == ACTIVITY_WORK_TYPE_WEBVIEW) {
            // A new intent skips the rex wait or check and passes a null bundle, so
            // loadUrlByH5EntryKey never takes its wap-pay branch on this path.
            if (newIntent) {
                loadUrlByH5EntryKey(h5EntryKey, null);
            } else {
                loadUrlByH5EntryKeyAfterCheckRex(bundle);
            }
            return;

        } else {
            if (workType == ACTIVITY_WORK_TYPE_NATIVE_UI) {
                clearWebview();
                // A missing nativePageId reads as 0.
                int nativePageId = bundle.getInt("nativePageId");
                // 显示原生界面
                NativeUiManager.showPage(nativePageId, this);
                return;

            }
        }
        // Reached only when the work type is neither webview nor native UI, for example 0 or 3;
        // nothing is loaded then.
        Logger.info(TAG, "onCreate", "soucepageinfo = " + CommonService.currentNativeSourcePageInfo);
    }

    /**
     * Any action value other than SDK_REX_ACTION_INIT runs as an update. While the activity still
     * shows the update, it finishes whatever string the callback returns; because uiBusiness is
     * still null, finish() dispatches the generic error. A page shown since by enterSdkUI stays.
     */
    public void rexFrontUpdateUI(Bundle bundle) {
        int sdkOperType = bundle.getInt(SDK_REX_ACTION);
        spinnerStart(STRING_UPDATING, 1);
        // The first argument is true only for SDK_REX_ACTION_INIT; a missing action reads as 0 and
        // runs an update.
        BusinessRegistry.startRexUpdate(sdkOperType == SDK_REX_ACTION_INIT, BusinessRegistry.getRexFiles(),
                new Callback<String>() {
                    @Override
                    public void onResult(String msg) {
                        spinnerStop();
                        if (workType == ACTIVITY_WORK_TYPE_REX_UPDATE) {
                            finish();
                        }
                    }
                });
    }

    private void loadUrlByH5EntryKeyAfterCheckRex(Bundle bundle) {
        Logger.info(TAG, "loadUIHtmlByEntryKey", "是否正在下载：" + BusinessRegistry.isDownloading() + ", 下载使用的更新频率："
                + BusinessRegistry.updateFrequency);

        // 正在下载且更新频率为0时，先等待下载解压完成再加载界面
        if (BusinessRegistry.isDownloading() && BusinessRegistry.updateFrequency == 0) {
            loadUrlByH5EntryKeyAfterWaitForRexDownUnzip(bundle);
        }
        // 否则先初始化界面，检查更新后再加载界面
        else {
            loadUrlByH5EntryKeyAfterCheckRexUpdate(bundle);
        }
    }

    private void loadUrlByH5EntryKeyAfterCheckRexUpdate(final Bundle bundle) {
        // The entry key is captured now, so a new intent arriving before the asynchronous check
        // ends does not change which page this callback loads.
        final String finalH5EntryKey = h5EntryKey;
        // The web UI is initialised before the update check, so the view exists while the check
        // runs.
        initWebUI();
        Message.obtain(mHandler, 0, 20).sendToTarget();

        BusinessRegistry.checkRexUpdate(BusinessRegistry.getRexFiles(), new Callback<String>() {
            @Override
            public void onResult(String msg) {
                // The page loads whatever the check reports; msg is not inspected.
                loadUrlByH5EntryKey(finalH5EntryKey, bundle);
            }
        });
    }

    private void loadUrlByH5EntryKeyAfterWaitForRexDownUnzip(final Bundle bundle) {
        spinnerStart(STRING_UPDATING, 1);
        final String finalH5EntryKey = h5EntryKey;
        BusinessRegistry.waitForRexDownload(new Callback<Boolean>() {
            @Override
            public void onResult(Boolean isDownSuccess) {
                // Files are unzipped only when the download succeeded and the downloaded files
                // exist. The page is loaded on every outcome, including a failed download.
                if (isDownSuccess && RexProjectUpdater.isDownFilesExist(BusinessRegistry.getRexFiles())) {
                    BusinessRegistry.unzipRexFiles(BusinessRegistry.getRexFiles());
                    BusinessRegistry.finishRexUpdate();
                }
                spinnerStop();
                loadUrlByH5EntryKey(finalH5EntryKey, bundle);
            }
        });
    }

    private void loadUrlByH5EntryKey(String h5EntryKey, Bundle bundle) {
        // A key unknown to BusinessRegistry still goes to loadUrl with whatever URL it returns,
        // because isToWapPay returns false for a null URL.
        String url = BusinessRegistry.getH5Url(h5EntryKey);
        Logger.info(TAG, "onCreate", "进入界面，界面入口key=" + h5EntryKey + "，界面url=" + url);
        if (isToWapPay(url) && bundle != null) {
            toLoadWapPay(bundle);
        } else {
            loadUrl(url);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        enterSdkUI(intent, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is the state that onCreate and onRestoreInstanceState read back through
        // GameConfig.restore.
        GameConfig.save(outState);
    }

    @Override
    public void onDestroy() {
        // The spinner is stopped and bridge resources released before the superclass tears the
        // activity down.
        spinnerStop();
        bridgeResources.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Logs are flushed on Back, but the key still goes to the superclass for its normal
            // handling.
            Logger.flush();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 内部数据被回收时调用
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        GameConfig.restore(savedInstanceState);
        GameConfig.appContext = getApplicationContext();
        // A restored activity closes itself right after restoring the shared config, so finish()
        // runs and sends the exit callback for the current uiBusiness.
        finish();
    }

    /**
     * 配置变化时调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 界面finish时调用
     */
    @Override
    public void finish() {
        // The first call sends one exit callback chosen by uiBusiness, then clears pending
        // callbacks, so the exit callback is dispatched before the clear. A null uiBusiness goes to
        // notifyBusinessResult with null as its first argument. Later calls do nothing.
        if (isFinishing()) {
            return;
        }
        super.finish();

        NativeUiManager.reset();

        if ("login".equals(uiBusiness)) {
            CallbackDispatcher.notifyLoginResult(-600, "登录退出");
        }
        else if ("pay".equals(uiBusiness)) {
            CallbackDispatcher.notifyPayResult(-500, null);

        }
        else if ("userCenter".equals(uiBusiness)) {
            CallbackDispatcher.notifyUserCenterResult(0, "");
        }
        else {
            CallbackDispatcher.notifyBusinessResult(uiBusiness, 0, "界面退出");
        }

        // 清除未发放的回调
        CallbackDispatcher.clearPending();
        // After the callback, logs are flushed and cleared and the shared SDK state is reset, so
        // the next SDK screen starts without this screen's source page or active flag. uiBusiness
        // is left as it is.
        Logger.flush();
        Logger.clear();
        ClientCleaner.clean();
        CommonService.currentNativeSourcePageInfo = null;
        GameConfig.sdkUiActive = false;
        h5EntryKey = null;
    }

    /**
     * Touches views, so it must run on the UI thread, which checkAndSetUIConfig arranges. Sections
     * are applied in order (top bar, back-page button, back-game button, webview); any exception,
     * such as a missing or non-object section or an unparseable colour, is logged and skips every
     * section after it.
     */
    public void setUIConfig(final JSONObject uiConfig) {

        try {
            Logger.info(TAG, "setUIStyle", "uiConfig=" + uiConfig);
            // 配置topBar属性
            if (uiConfig.has("topBar")) {
                JSONObject topBarObj = uiConfig.optJSONObject("topBar");
                if (topBarObj.has("text")) {
                    String topBarTitle = topBarObj.optString("text", "");
                    titleView.setText(topBarTitle);
                }
                if (topBarObj.has("visible")) {
                    boolean topBarVisible = topBarObj.optBoolean("visible");
                    if (topBarVisible) {
                        topBarLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        topBarLayout.setVisibility(View.GONE);
                    }
                }
                if (topBarObj.has("backgroundColor")) {
                    String topBarBackgroundColor = topBarObj.optString("backgroundColor", "");
                    // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
                    // IllegalArgumentException for anything else, which the catch below handles.
                    topBarLayout.setBackgroundColor(Color.parseColor(topBarBackgroundColor));
                }

            }
            // 配置TopBarBtnBackPage按钮属性
            if (uiConfig.has("topBarBtnBackPage")) {
                JSONObject backPageConfig = uiConfig.optJSONObject("topBarBtnBackPage");
                backPageButton.bindConfig(backPageConfig);
                if (backPageConfig.has("visible")) {
                    // 按钮是否可用决定能否返回历史记录
                    boolean flag = backPageButton.isEnabled();
                    super.setBackHistoryEnable(flag);

                    // 按钮状态是否保持，不随历史记录变化
                    if (backPageConfig.has("visiblePersist")) {
                        // The hardware Back exit setting follows the same flag, but only when the
                        // config also carries visiblePersist.
                        super.setKeyboardBackExitEnable(flag);// 按钮可以设置时，按键可返回也可以设置
                        backPagePersist = backPageConfig.optBoolean("visiblePersist");
                    }

                    // 处理按钮绑定的action
                    if (backPageConfig.has("btnAction")) {
                        String action = backPageConfig.optString("btnAction");
                        // An action that is neither backPage nor a JS action leaves the current
                        // click listener unchanged.
                        setupBackPageAction(action);
                    }
                }
            }

            // 配置topBarBtnBackGame按钮属性
            if (uiConfig.has("topBarBtnBackGame")) {
                JSONObject backGameConfig = uiConfig.optJSONObject("topBarBtnBackGame");
                backGameButton.bindConfig(backGameConfig);

                // 处理按钮绑定的action
                if (backGameConfig.has("btnAction")) {
                    String action = backGameConfig.optString("btnAction");
                    setupBackGameAction(action);
                }
            }
            if (uiConfig.has("webview")) {

                JSONObject webviewConfig = uiConfig.optJSONObject("webview");
                // Without a configurer the webview section is ignored.
                if (webViewConfigurer != null) {
                    webViewConfigurer.setConfig(webviewConfig);
                }

            }
        } catch (Exception e) {
            Logger.error(TAG, "setUIConfig", "setUIConfig出现异常", e);
        }
    }

    /**
     * 判断url是不是空白的
     */
    private boolean isUrlBlank(String url) {
        if (url == null) {
            return true;
        }
        // A prefix match, so "about:blank" followed by anything also counts as blank.
        if (url.startsWith("about:blank")) {
            return true;
        }
        return false;
    }

    public void checkAndSetUIConfig(final String url) {
        // The config lookup runs off the UI thread; a null result changes nothing. Page start and
        // page finish both call this, so the same config can be applied twice for one page.
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                final JSONObject config = UiConfigLoader.getConfigByUrl(url);

                Logger.info(TAG, "onPageFinished", "uiConfig = " + (config != null ? config.toString() : ""));

                if (config != null) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            setUIConfig(config);
                        }
                    });
                }
            }
        });
    }

    /**
     * 页面加载完毕时调用
     */
    @Override
    public void onPageFinished(String url) {
        Logger.info(TAG, "onPageFinished", "url = " + url);

        if (isUrlBlank(url)) {
            return;
        }

        checkAndSetUIConfig(url);

        // 对找回密码做的特殊处理
        if ("forget_pwd".equals(h5EntryKey)) {
            if (url.startsWith("http:") && url.indexOf("findPasswd.html") >= 0 && url.indexOf("#") < 0) {
                clearBridgeHistory();
            }
            super.onPageFinished(url);
        }

    }

    /**
     * 代码创建topBarLayout
     */
    @Override
    protected View topBar() {
        int color = Color.parseColor("#2C2C2C");
        // 28 dip at density 2.0 gives a 56 px button and a 46 px icon.
        int buttonHeight = AppContextHolder.dipToPx(28);
        RelativeLayout topBarLayout = new RelativeLayout(this);
        topBarLayout.setBackgroundColor(color);

        // 增加左边后退按钮
        {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Margins of 13 are raw pixels, not dip.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            // Only API levels above 3 get vertical centering, and older ones use a fixed top margin.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.CUPCAKE) {
                layoutParams.setMargins(13, 0, 0, 0);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            }
            else {
                layoutParams.setMargins(13, 9, 0, 0);
            }
            backPageButton = new NavButton(this);
            backPageButton.setText("后退");
            backPageButton.setHeight(buttonHeight);
            // The back-page button starts disabled; onUpdateWebviewHistory enables it once there
            // is history to go back to.
            backPageButton.setEnabled(false);
            backPageButton.setIconSize(buttonHeight - 10);
            // The button must already be assigned here, because setupBackPageAction attaches the
            // listener to the field.
            this.setupBackPageAction(BACK_PAGE_ACTION);
            // 扩大后退按钮的点击区域
            topBarLayout.post(new Runnable() {
                @Override
                public void run() {
                    // The rectangle is in the bar's coordinates and fixed at its top-left corner,
                    // so touches within 100 x 35 dip (200 x 70 px at density 2.0) go to the back
                    // button, whatever the button's own size.
                    Rect extendArea = new Rect(0, 0, AppContextHolder.dipToPx(100), AppContextHolder.dipToPx(35));
                    topBarLayout.setTouchDelegate(new TouchDelegate(extendArea, backPageButton));
                }
            });
            topBarLayout.addView(backPageButton, layoutParams);
        }

        // 再增加右边后退至游戏按钮
        {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.CUPCAKE) {
                layoutParams.setMargins(0, 0, 13, 0);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            }
            else {
                layoutParams.setMargins(0, 5, 13, 0);
            }

            backGameButton = new NavButton(this);
            backGameButton.setText("返回游戏");
            // Needs backGameButton to be assigned first, for the same reason as the back-page
            // button.
            setupBackGameAction(BACK_GAME_ACTION);

            // 设置backgame按钮显示文字
            JSONObject sourcePageInfo = CommonService.currentNativeSourcePageInfo;
            if (sourcePageInfo != null) {
                // For example, a pageTitle of "X" gives "返回X"; a missing pageTitle gives plain
                // "返回", since optString defaults to an empty string.
                backGameButton.setText("返回" + sourcePageInfo.optString("pageTitle"));
            }

            backGameButton.setHeight(buttonHeight);
            topBarLayout.addView(backGameButton, layoutParams);
        }

        // 视图topBar的中间显示部分
        {
            int titlePadding = AppContextHolder.dipToPx(3);
            titleView = new TextView(this);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            titleView.setText("UC游戏");
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
            titleView.setPadding(0, titlePadding, 0, titlePadding);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.CUPCAKE) {
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            }
            else {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                layoutParams.setMargins(0, 5, 0, 0);
            }
            // CENTER_IN_PARENT is added on every API level, so older versions get it together with
            // CENTER_HORIZONTAL and the top margin.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            topBarLayout.addView(titleView, layoutParams);
        }

        this.topBarLayout = topBarLayout;
        // The bar stays hidden until a UI config sets topBar.visible to true.
        this.topBarLayout.setVisibility(View.GONE);

        return this.topBarLayout;
    }

    // 绑定返回游戏按钮的点击动作
    public void setupBackGameAction(final String action) {
        // The default action lets ViewLauncher consume the press first and finishes the activity
        // only when it does not.
        if (BACK_GAME_ACTION.equals(action)) {
            backGameButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Logger.flush();
                    if (!ViewLauncher.handleBackPress()) {
                        finish();
                    }

                }
            });
        }
        else if (StringUtil.isJsAction(action)) {
            backGameButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 引用WEBVIEW全局bridge处理返回事件
                    loadUrl("javascript:try{bridge.fireDocumentEvent('bridgeTopBtnClicked', { action : "
                            + JSONObject.quote(action) + ", }); }catch(e){console.log(e);};");
                }
            });
        }
    }

    // 绑定后退按钮的点击动作
    public void setupBackPageAction(final String action) {
        // The default action walks back through webview history instead of leaving the activity.
        if (BACK_PAGE_ACTION.equals(action)) {
            backPageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.flush();
                    backHistory();// 返回历史记录
                }
            });
        }
        else if (StringUtil.isJsAction(action)) {
            backPageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 引用WEBVIEW全局bridge处理返回事件
                    loadUrl("javascript:try{bridge.fireDocumentEvent('bridgeTopBtnClicked', { action : "
                            + JSONObject.quote(action) + ", }); }catch(e){console.log(e);};");
                }
            });
        }
    }

    /**
     * 判断是否跳转到Wap支付
     */
    @Deprecated
    public boolean isToWapPay(String url) {
        // True only for the pay business with an http or https URL, a payment amount above zero
        // and the wap-pay work type.
        if (url != null && "pay".equals(uiBusiness) && (url.startsWith("http:") || url.startsWith("https:"))) {
            PaymentInfo paymentInfo = GameConfig.paymentInfo;
            if (paymentInfo != null && paymentInfo.getAmount() > 0 && workType == ACTIVITY_WORK_TYPE_WEBVIEW_WAP_PAY) {
                return true;
            }
        }
        return false;
    }

    /**
     * 如果是Wap支付的话，加载支付url；否则本ACTIVITY直接finish
     */
    @Deprecated
    public void toLoadWapPay(final Bundle bundle) {
        spinnerStart(STRING_LOADING, 1);
        // 把同步的http请求放到线程中，避免在主线程访问http请求。
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = OrderService.requestPayUrl(GameConfig.paymentInfo.getAmount());
                if (response.isSuccess()) {
                    // The response data must be a JSONObject here, or the cast throws.
                    String payUrl = ((JSONObject) response.getData()).optString("payUrl", null);
                    if (payUrl != null) {
                        loadUrl(payUrl);
                        return;
                    }
                }

                spinnerStop();
                finish();

                String errorMsg = response.getErrorMessage();
                if (errorMsg == null) {
                    errorMsg = "支付失败";
                }
                AppContextHolder.showToast(errorMsg);

            }
        }).start();

    }

    @Override
    public synchronized void onUpdateWebviewHistory() {
        // Called before topBar() has built the button, there is nothing to update.
        if (backPageButton == null) {
            return;
        }
        if (backPagePersist) { // 按钮状态保持不变
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // History is read on the UI thread, and both the Back-key history setting and the
                // button's enabled state follow it.
                boolean hasBackHistory = hasBackHistory();
                setBackHistoryEnable(hasBackHistory);
                if (hasBackHistory) {// 还有可返回的历史记录
                    backPageButton.setEnabled(true);
                }
                else {
                    backPageButton.setEnabled(false);
                }
            }
        });

    }

    @Override
    public void onPageStarted(String url) {
        super.onPageStarted(url);

        // The superclass is notified first, even for blank URLs; only UI config loading is skipped
        // for them.
        if (isUrlBlank(url)) {
            return;
        }

        checkAndSetUIConfig(url);

    }

}
