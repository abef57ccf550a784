/*
 * Public entry point the game calls to drive the SDK. Each call checks its listener and stores the
 * application context. It registers the listener with CallbackDispatcher, then tests the shared
 * GameConfig flags. If a check fails it reports a negative code through the dispatcher; otherwise
 * it hands off to ViewLauncher, a loader or a checker. The singleton keeps no state of its own:
 * everything lives in static fields of GameConfig, UrlConfig and CallbackDispatcher. initSDK must
 * first lead to GameConfig.initialized being true, and pay, friend list, VIP and user center also
 * need GameConfig.loggedIn.
 */
package cn.uc.gamesdk;

import android.content.Context;

import cn.uc.gamesdk.config.PackParamReader;
import cn.uc.gamesdk.config.SdkPreferences;
import cn.uc.gamesdk.core.CallbackDispatcher;
import cn.uc.gamesdk.core.GameConfig;
import cn.uc.gamesdk.log.Logger;
import cn.uc.gamesdk.net.UrlConfig;
import cn.uc.gamesdk.service.FriendListLoader;
import cn.uc.gamesdk.service.GameDataHelper;
import cn.uc.gamesdk.service.SdkInitializer;
import cn.uc.gamesdk.service.VipChecker;
import cn.uc.gamesdk.rex.BusinessRegistry;
import cn.uc.gamesdk.util.ImageUtil;
import cn.uc.gamesdk.util.StringUtil;
import cn.uc.gamesdk.view.ViewLauncher;
import cn.uc.gamesdk.info.ExInfo;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.info.UCFriendList;
import cn.uc.gamesdk.info.VipInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏调用sdk的入口类
 */
public class UCGameSDK{
	
	/**
	 * First argument of every Logger call in this class, so SDK facade messages can be filtered
	 * together.
	 */
	private static final String TAG = "UCGameSDK";
	
	/**sdk目前只有一个实例*/
	private static UCGameSDK instance = null;
	/**
	 * Private so that defaultSDK is the only way to obtain the object.
	 */
	private UCGameSDK(){
		
	}
	/*单例模式*/
	public synchronized static UCGameSDK defaultSDK(){
		// Lazy creation; the method is synchronized on the class, so two threads making the first
		// call concurrently still get one shared instance.
		if(instance == null){
			instance = new UCGameSDK();
		}
		return instance;
	}
	
	/**
	 * 设置SDK日志级别
	 * @param loglevel
	 */
	public void setLogLevel(UCLogLevel loglevel){
		Logger.setLogLevel(loglevel);
	}
	
	/**
	 * 设置 SDK 界面样式
	 * @param uiStyle
	 */
	public void setUIStyle(UCUIStyle uiStyle){
		// Only written into shared GameConfig; whatever later reads GameConfig.uiStyle sees the
		// new value, and nothing is redrawn here.
		GameConfig.uiStyle = uiStyle;
	}
	
	/**
	 * 设置 SDK 界面使用的方向
	 * @param orientation
	 */
	public void setOrientation(UCOrientation orientation){
		GameConfig.orientation = orientation;
	}
	
	/**
	 * 进入指定业务的界面
	 * @param ctx Android上下文
	 * @param business String类型参数 业务名称
	 * @param listener 业务结果回调接口 UCCallbackListener<String>  均在此接口中返回结果；
	 * @throws UCCallbackListenerNullException
	 */
	public void enterUI(Context ctx, String business, UCCallbackListener<String> listener)
		throws UCCallbackListenerNullException {
		/*1\执行此方法必须是在初始化成功之后,否则回调错误码-10*/
		Logger.logEvent(business, "enter", "");
		// Label appended to the error messages below, so a failure for business "x" reads as
		// referring to "x".
		String op = "业务(" + business + " )";
		// A null listener throws instead of calling back, because there would be nothing to
		// deliver the error code to.
		if (listener == null) {
			throw new UCCallbackListenerNullException(op + "回调侦听器（listener）为空！");
		}

		// The application context is stored globally rather than ctx itself, so the shared config
		// holds a context that outlives the calling activity.
		GameConfig.appContext = ctx.getApplicationContext();
		// Registered before the state checks, so the -10 and -2 error paths below can reach this
		// listener.
		CallbackDispatcher.setBusinessListener(business, listener);
		if (!GameConfig.initialized) {
			Logger.error(TAG, "enterUI", "在未成功初始化的状态下调用 enterUI方法." + op);
			CallbackDispatcher.notifyBusinessResult(business, -10, "没有进行初始化，请在初始化成功再调用enterUI功能！" + op);
			return;
		}
		// Reached only once initialized; a business name BusinessRegistry does not support is
		// reported as -2, not -10.
		if (false == BusinessRegistry.isSupported(business)) {
			Logger.error(TAG, "enterUI", "业务功能不存在!" + op);
			CallbackDispatcher.notifyBusinessResult(business, -2, "业务功能不存在!");
			return;
		}

		// 尝试展示业务入口
		ViewLauncher.show(business);
	}
	
	/**
	 * 设置联调环境, 该接口只用于sdk联调测试, 发布版本请忽略
	 * @param domain
	 */
	@Deprecated
	public void setAlternateDebugHost(String domain) {
		// Passes domain straight to UrlConfig with no validation or initialization check.
		UrlConfig.setDebugHost(domain);
	}
	
	/**
	 * 获取sid
	 * @return 返回sid
	 */
	public String getSid(){
		
		// No initialized or loggedIn check, so this returns whatever GameConfig.sid currently
		// holds.
		return GameConfig.sid;
	}
	
	
	/**
	 * 初始化SDK
	 * @param ctx Android上下文
	 * @param logLevel 初始化SDK时同时设置日志级别
	 * @param debugMode 是否开启调试模式
	 * @param gameParams 游戏参数
	 * @param listener 初始化结果回调接口 UCCallbackListener<String>  均在此接口中返回结果；
	 * @throws UCCallbackListenerNullException
	 */

	public void initSDK(Context ctx, UCLogLevel logLevel, boolean debugMode, GameParamInfo gameParams, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		// Both null checks throw before any shared state is touched; a null ctx is also reported
		// with the listener exception type.
		if (listener == null) {
			throw new UCCallbackListenerNullException("初始化回调侦听器（listener）为空！");
		}
		if (ctx == null) {
			throw new UCCallbackListenerNullException("应用上下文（ctx）不能为空！");
		}

		// These three assignments overwrite whatever an earlier initSDK call stored.
		GameConfig.appContext = ctx.getApplicationContext();
		GameConfig.debugMode = debugMode;
		GameConfig.gameParams = gameParams;
		// The channel id is read from preferences first. Only when it is empty is it read from the
		// package and written back. Example: on a first launch the preference is empty, so
		// PackParamReader supplies the id and it is saved; on a second launch the saved value is
		// used and the package is not read.
		String channelId = SdkPreferences.getChannelId();
		Logger.debug(TAG, "initSDK", "首选项，channelId=" + channelId);
		if (StringUtil.isEmpty(channelId)) {
			channelId = PackParamReader.getChannelId(ctx);
			SdkPreferences.setChannelId(channelId);
		}
		GameConfig.channelId = channelId;
		//1设置日志级别
		Logger.setLogLevel(logLevel);

		// Runs after setLogLevel, so the level passed to initSDK already applies to this event.
		Logger.logEvent("init", "enter", "");

		//2回调器对象
		CallbackDispatcher.setGameUserLogin(null);
		// initSDK itself never calls this listener; it only stores it in CallbackDispatcher.
		CallbackDispatcher.setInitListener(listener);

		//3图片设置
		ImageUtil.init(GameConfig.appContext);

		// Called last, so the context, debug flag, game params, channel id, log level and listener
		// are all in place before it runs.
		SdkInitializer.start();
	}

	/**
	 * 游戏登录接口。<br />
	 * @param ctx   Android 上下文
	 * @param listener 登陆结果回调接口 UCCallbackListener<String>
	 *        均在此接口中返回结果；

	 * @throws UCCallbackListenerNullException 
	 */
	public void login(Context ctx, UCCallbackListener<String> listener)
		throws UCCallbackListenerNullException {
		/*1\执行该方法必须在初始化成功之后*/
		Logger.logEvent("login", "enter", "");
		// Same order as the other entry points: throw on a null listener, store the context,
		// register the listener, then check state.
		if (listener == null) {
			throw new UCCallbackListenerNullException("登录回调侦听器（listener）为空！");
		}
		GameConfig.appContext = ctx.getApplicationContext();
		CallbackDispatcher.setLoginListener(listener);
		//2在未初始化的状态下调用，回调错误信息
		if (!GameConfig.initialized) {
			Logger.error(TAG, "login", "在未成功初始化的状态下调用 login 方法！");
			CallbackDispatcher.notifyLoginResult(-10, "没有进行初始化，请在初始化成功再调用登录功能！");
			return;
		}

		// This overload clears the game-user login interface, unlike the four-argument overload.
		// Because the clear comes after the initialized check, a call that fails that check leaves
		// any earlier interface in place.
		CallbackDispatcher.setGameUserLogin(null);
		// The login URL is looked up under the key "ucid". A null or empty value is reported with
		// -10, the same code as "not initialized", but with a different message.
		String loginUrl = UrlConfig.getUrl("ucid");
		if (loginUrl == null || loginUrl.length() <= 0) {
			// 登录URL为空
			Logger.error(TAG, "login", "登录调用时 SDK Server 登录服务的URL为空，需检查初始化是否存在问题！");
			CallbackDispatcher.notifyLoginResult(-10, "初始化时获取的登录地址为空,需要检查SDK Server接口返回！");
			return;
		}

		// 展示登录窗口
		ViewLauncher.show("login");
	}
	
	/**
	 * 游戏登录接口,与游戏自身账号整合的方式.<br />
	 * @param ctx Android 上下文
	 * @param listener 登陆结果回调接口 UCCallbackListener<String> 均在此接口中返回结果；
	 * @param gameUserLogin 游戏帐户登录接口
	 * @param gameAccountTitle 提供给用户看的帐号显示
	 * @throws UCCallbackListenerNullException
	 */
	public void login(Context ctx, UCCallbackListener<String> listener, IGameUserLogin gameUserLogin, String gameAccountTitle) throws UCCallbackListenerNullException {
		/*1\执行该方法必须在初始化成功之后*/
		Logger.logEvent("login", "enter", "");
		if (listener == null) {
			throw new UCCallbackListenerNullException("登录回调侦听器（listener）为空！");
		}
		// Both listener and gameUserLogin must be non-null before anything is stored.
		if (gameUserLogin == null) {
			throw new UCCallbackListenerNullException("游戏帐户登录接口为空！");
		}
		GameConfig.appContext = ctx.getApplicationContext();
		CallbackDispatcher.setLoginListener(listener);
		// Stored before the initialized check, so even a call that fails that check replaces the
		// previous interface.
		CallbackDispatcher.setGameUserLogin(gameUserLogin);

		if (!GameConfig.initialized) {
			Logger.error(TAG, "login(gameuser)", "在未成功初始化的状态下调用 login 方法！");
			CallbackDispatcher.notifyLoginResult(-10, "没有进行初始化，请在初始化成功再调用登录功能！");
			return;
		}
		String loginUrl = UrlConfig.getUrl("ucid");
		if (loginUrl == null || loginUrl.length() <= 0) {
			// 登录URL为空
			Logger.error(TAG, "login(gameuser)", "登录调用时 SDK Server 登录服务的URL为空，需检查初始化是否存在问题！");
			CallbackDispatcher.notifyLoginResult(-10, "初始化时获取的登录地址为空，需要检查SDK Server接口返回！");
			return;
		}
		// 展示登录窗口
		GameConfig.gameAccountTitle = gameAccountTitle;
		// gameAccountTitle is stored only on this success path, so failed calls leave the earlier
		// title untouched.
		ViewLauncher.show("login");
	}
	

	/**充值接口。<p />
	 * @param ctx Android 上下文
	 * @param payInfo 充值的参数见PaymentInfo
	 * @param listener 回调函数 UCCallbackListener<OrderInfo>
	 * 均在此接口中返回结果；
	 * @throws UCCallbackListenerNullException
	 */
	
	public void pay(Context ctx, PaymentInfo payInfo, UCCallbackListener<OrderInfo> listener)
		throws UCCallbackListenerNullException {
		/*1\执行该方法必须在登录成功之后*/
		Logger.logEvent("pay", "enter", "");
		// pay reports errors with a null OrderInfo: -10 for not initialized or a missing pay URL,
		// -11 for not logged in.
		if (listener == null) {
			throw new UCCallbackListenerNullException("充值回调侦听器（listener）为空！");
		}

		GameConfig.appContext = ctx.getApplicationContext();
		CallbackDispatcher.setPayListener(listener);
		//2在未初始化的状态下调用,回调错误信息
		if (!GameConfig.initialized) {
			Logger.error(TAG, "pay", "在未成功初始化的状态下调用 pay 方法！");
			CallbackDispatcher.notifyPayResult(-10, null);
			return;
		}
		///3在未登陆的状态下调用,回调错误信息
		if (!GameConfig.loggedIn) {
			Logger.error(TAG, "pay", "在未成功登录的状态下调用 pay 方法！");
			CallbackDispatcher.notifyPayResult(-11, null);
			return;
		}
		//4获取到的支付Url为空
		String payUrl = UrlConfig.getUrl("pay");
		if (payUrl == null || payUrl.length() <= 0) {
			Logger.error(TAG, "pay", "充值调用时 SDK Server 支付服务的URL为空，需检查初始化是否存在问题！");
			CallbackDispatcher.notifyPayResult(-10, null);
			return;
		} else {
			//5数据准备
			GameDataHelper.preparePaymentInfo(payInfo);
			GameConfig.paymentInfo = payInfo;
			// The order's server id is copied into gameParams only when both objects exist and the
			// id is non-zero. Example: an id of 0 keeps the game's configured server id, while
			// 1001 replaces it with 1001.
			if (GameConfig.paymentInfo != null
					&& GameConfig.gameParams != null
					&& GameConfig.paymentInfo.getServerId() != 0) {
				GameConfig.gameParams.setServerId(GameConfig.paymentInfo.getServerId());
			}
			//6界面准备
			ViewLauncher.show("pay");
		}
	}

	/** 获取UC社区的好友列表。<p />
	 * @param ctx ctx Android 上下文
	 * @param pageIndex int 类型 要取第几页
	 * @param pageSize int 类型 单页记录数量
	 * @param type int 类型
	 * @param listener 回调函数 UCCallbackListener<UCFriendList>
	 * 均在此接口中返回结果；
	 * @throws UCCallbackListenerNullException
	 */
	public void getUCZoneFriendList(Context ctx, int pageIndex, int pageSize, int type, UCCallbackListener<UCFriendList> listener)
		throws UCCallbackListenerNullException {
		/*1\执行该方法必须在登录成功之后*/
		Logger.logEvent("getUCZoneFriendList", "enter", "");
		// pageIndex, pageSize and type are passed unchanged to FriendListLoader; no range check is
		// made here.
		if (listener == null) {
			throw new UCCallbackListenerNullException("好友关系回调侦听器（listener）为空！");
		}

		GameConfig.appContext = ctx.getApplicationContext();
		CallbackDispatcher.setFriendListListener(listener);

		if (!GameConfig.initialized) {
			Logger.error(TAG, "getUCZoneFriendList", "在未成功初始化的状态下调用 getUCZoneFriendList 方法！");
			CallbackDispatcher.notifyFriendListResult(-10, null);
			return;
		}
		if (!GameConfig.loggedIn) {
			Logger.error(TAG, "getUCZoneFriendList", "在未成功登录的状态下调用 getUCZoneFriendList 方法！");
			CallbackDispatcher.notifyFriendListResult(-11, null);
			return;
		}
		// Reached only when both initialized and logged in; the result is delivered through the
		// stored friend-list listener.
		FriendListLoader.load(ctx, pageIndex, pageSize, type);
	}
	
	/**
	 * 是否UC的会员
	 * @param ctx Android 上下文
	 * @param listener 回调函数 UCCallbackListener<Boolean>
	 * 均在此接口中返回结果；
	 * @throws UCCallbackListenerNullException
	 */
	public void isUCVip(Context ctx, UCCallbackListener<Boolean> listener)
		throws UCCallbackListenerNullException {
		// On failure, isUCVip reports the code together with false, so a false value alone does
		// not mean "not a VIP".
		Logger.logEvent("isUCVip", "enter", "");
		if (listener == null) {
			throw new UCCallbackListenerNullException("是否会员接口回调侦听器（listener）为空！");
		}

		GameConfig.appContext = ctx.getApplicationContext();
		CallbackDispatcher.setVipListener(listener);
		if (!GameConfig.initialized) {
			Logger.error(TAG, "isUCVip", "在未成功初始化的状态下调用 isUCVip 方法！");
			CallbackDispatcher.notifyVipResult(-10, false);
			return;
		}
		if (!GameConfig.loggedIn) {
			Logger.error(TAG, "isUCVip", "在未成功登录的状态下调用 isUCVip 方法！");
			CallbackDispatcher.notifyVipResult(-11, false);
			return;
		}
		VipChecker.checkVip(ctx);
	}
	
	/**
	 * 获取Vip等级信息
	 * @param ctx Android 上下文
	 * @param listener 回调函数 UCCallbackListener<VipInfo>
	 * 均在此接口中返回结果；
	 * @throws UCCallbackListenerNullException
	 */
	public void getUCVipInfo(Context ctx, UCCallbackListener<VipInfo> listener)
		throws UCCallbackListenerNullException {
		Logger.logEvent("getUCVipInfo", "enter", "");
		if (listener == null) {
			// Uses the same message text as isUCVip although it guards the VIP-info listener;
			// failures report a null VipInfo.
			throw new UCCallbackListenerNullException("是否会员接口回调侦听器（listener）为空！");
		}

		GameConfig.appContext = ctx.getApplicationContext();
		CallbackDispatcher.setVipInfoListener(listener);
		if (!GameConfig.initialized) {
			Logger.error(TAG, "getUCVipInfo", "在未成功初始化的状态下调用 getUCVipInfo 方法！");
			CallbackDispatcher.notifyVipInfoResult(-10, null);
			return;
		}
		if (!GameConfig.loggedIn) {
			Logger.error(TAG, "getUCVipInfo", "在未成功登录的状态下调用 getUCVipInfo 方法！");
			CallbackDispatcher.notifyVipInfoResult(-11, null);
			return;
		}
		VipChecker.fetchVipInfo(ctx);
	}
	
	/**
	 * 是否UC的会员
	 * @param ctx Android 上下文
	 * @param listener 回调函数 UCCallbackListener<Boolean>
	 * 均在此接口中返回结果；
	 * @throws UCCallbackListenerNullException
	 */
	@Deprecated
	public void isVip(Context ctx, UCCallbackListener<Boolean> listener)
		throws UCCallbackListenerNullException {
		// Deprecated alias that behaves exactly like isUCVip, including its exceptions and error
		// codes.
		isUCVip(ctx, listener);
	}
	
	/**
	 * 获取Vip等级信息
	 * @param ctx Android 上下文
	 * @param listener 回调函数 UCCallbackListener<VipInfo>
	 * 均在此接口中返回结果；
	 * @throws UCCallbackListenerNullException
	 */
	@Deprecated
	public void getVipInfo(Context ctx, UCCallbackListener<VipInfo> listener)
		throws UCCallbackListenerNullException {
		// Deprecated alias for getUCVipInfo.
		getUCVipInfo(ctx, listener);
	}
	
	/**
	 * 设置用户注销时的通知回调<br>
	 * @param logoutListener 回调函数 UCCallbackListener<String>  均在此接口中返回结果；
	 * @throws UCCallbackListenerNullException
	 */
	
	public void setLogoutNotifyListener(UCCallbackListener<String> logoutListener)
		throws UCCallbackListenerNullException {
		/*1\执行该方法必须初始化和登录成功*/
		Logger.logEvent("userCenter", "enter", "");
		if (logoutListener == null) {
			throw new UCCallbackListenerNullException("用户注销通知CP回调侦听器（logoutListener）为空！");
		}

		// The listener is kept even when the checks below fail. Failures are reported through
		// notifyUserCenterResult, not a logout-specific notifier. On success the method only
		// registers the listener.
		CallbackDispatcher.setLogoutListener(logoutListener);
		if (!GameConfig.initialized) {
			Logger.error(TAG, "setLogoutNotifyListener", "在未成功初始化的状态下调用 setLogoutNotifyListener 方法！");
			CallbackDispatcher.notifyUserCenterResult(-10, "没有成功初始化，请在登录成功后再调用账号注销功能！");
			return;
		}
		if (!GameConfig.loggedIn) {
			Logger.error(TAG, "setLogoutNotifyListener", "在未成功登录的状态下调用 setLogoutNotifyListener 方法！");
			CallbackDispatcher.notifyUserCenterResult(-11, "没有进登录，请在登录成功后再调用账号注销功能！");
			return;
		}
	}
	
	/**
	 * 进入个人中心界面<br>
	 * @param ctx Android 上下文
	 * @param listener 回调函数 UCCallbackListener<String>  均在此接口中返回结果；
	 * @throws UCCallbackListenerNullException
	 */
	
	public void enterUserCenter(final Context ctx, UCCallbackListener<String> listener)
		throws UCCallbackListenerNullException {
		/*1\执行该方法必须在登录成功之后*/
		Logger.logEvent("userCenter", "enter", "");
		if (listener == null) {
			throw new UCCallbackListenerNullException("个人中心回调侦听器（listener）为空！");
		}

		// The initialized failure here reports -10 with a message about login; not logged in
		// reports -11.
		GameConfig.appContext = ctx.getApplicationContext();
		CallbackDispatcher.setUserCenterListener(listener);
		if (!GameConfig.initialized) {
			Logger.error(TAG, "enterUserCenter", "在未成功初始化的状态下调用 enterUserCenter 方法！");
			CallbackDispatcher.notifyUserCenterResult(-10, "没有进登录，请在登录成功后再调用登录功能！");
			return;
		}
		if (!GameConfig.loggedIn) {
			Logger.error(TAG, "enterUserCenter", "在未成功登录的状态下调用 enterUserCenter 方法！");
			CallbackDispatcher.notifyUserCenterResult(-11, "没有进登录，请在登录成功后再调用个人中心功能！");
			return;
		}

		// 进入用户信息界面
		ViewLauncher.show("userCenter");
	}
	
	/**
	 * 上报扩展数据<br>
	 * @param type String类型参数 子通知类型  
	 * @param data JSONObject类型参数 扩展数据
	 */
	public void submitExtendData(String type, JSONObject data) {
		// Forwards directly, with no initialized or loggedIn check in this method; notifyZone adds
		// those checks before calling it.
		ExtendDataSubmitter.submit(type, data);
	}
	
	//==================================================================================================================================================================================================
	//过期接口
	//==================================================================================================================================================================================================
	/**
	 * 进入个人中心界面，并设置额外数据<br>
	 * @param ctx Android 上下文
	 * @param listener 回调函数 UCCallbackListener<String>  均在此接口中返回结果；
	 * @param exInfo 额外数据
	 * @throws UCCallbackListenerNullException
	 */
	@Deprecated
	public void enterUserCenter(final Context ctx, UCCallbackListener<String> listener, ExInfo exInfo)
		throws UCCallbackListenerNullException {
		//存入外部额外数据
		if (GameConfig.gameParams != null)
			GameConfig.gameParams.setExInfo(exInfo);
		// 进入用户信息界面
		enterUserCenter(ctx, listener);
	}
	
	/**
	 * 无效接口
	 * @param fullScreenFlag
	 */
	@Deprecated
	public void setFullScreen(boolean fullScreenFlag) {
		
	}
	
	/**
	 * 无效接口
	 * @param ctx
	 * @param layoutMode
	 */
	@Deprecated
	public void setLoginLayoutMode(Context ctx, UCLayoutMode layoutMode) {
		
	}
	
	/**
	 * 设置调试信息，devMode控制调试是否生效
	 * @param configJson
	 */
	@Deprecated
	public void setDebugConfig(JSONObject configJson) {
		// A null config is ignored, so devMode and the business debug settings keep their current
		// values.
		if (configJson == null) {
			return;
		}
		// devMode falls back to false when the key is absent.
		GameConfig.devMode = configJson.optBoolean("devMode", false);
		// 设置业务入口的调试配置
		BusinessRegistry.setDebugConfig(configJson);
	}

	/**
	 * 通知当前角色所在的分区信息
	 * @param zoneName 区名称
	 * @param roleId   角色ID
	 * @param roleName 角色名称
	 */
	public void notifyZone(String zoneName, String roleId, String roleName) {
		// Collects validation text; checkZoneInfo may append to it, and non-empty text blocks the
		// submission.
		StringBuilder contents = new StringBuilder();
		// Both flags are required; a failure is only logged, with no callback.
		boolean isLogined = GameConfig.initialized && GameConfig.loggedIn;
		if (!isLogined) {
			contents.append("初始化失败或登陆失败");
			Logger.error(TAG, "notifyZone", contents.toString());
			return ;
		}
		
		// A false result stops here. A true result that still appended text is stopped by the else
		// branch below, so zone data is sent only when the check passes and appends nothing.
		if (!GameDataHelper.checkZoneInfo(zoneName, roleId, roleName, contents)) {
			Logger.debugDetail(TAG, "notifyZone", "notify zone info have legitimize value", contents.toString());
			return;
		}
		
		if ("".equals(contents.toString())) {
			JSONObject extendData = new JSONObject();
			try {
				extendData.put("zoneName", zoneName);
				extendData.put("roleId", roleId);
				extendData.put("roleName", roleName);
			} catch (JSONException e) {
				// A failure while building the JSON is only printed, and the partly filled object
				// is still submitted.
				e.printStackTrace();
			}
			// Uses the static instance rather than this. Both are the same object, since
			// defaultSDK is the only way to create one. The data goes out under the sub-type
			// "notifyZone".
			instance.submitExtendData("notifyZone", extendData);
		} else {
			Logger.debugDetail(TAG, "notifyZone", "notify zone info have legitimize value", contents.toString());
		}
	}
}
