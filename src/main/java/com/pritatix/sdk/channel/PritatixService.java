/*
 * Connects a host game's SDK calls (login, guest registration, payment, logout, quit, account
 * pages and customer help) to the Pritatix account flow, and reports each outcome as a JSON string
 * built by LoginBackBean or PayBackBean. initSDK must run first, because it creates the
 * PritatixSdkUser bound to mHandler and the LoginDialog that most entry points rely on. Login, pay
 * and quit store the caller's IPritaTixCallback in a field; the work itself finishes later as
 * messages on mHandler. The handler then builds the result bean and passes it to mCallBackService,
 * the stored callback, or both. Account pages open through the private openSDKActivity overloads,
 * which prefix the configured account URL and attach the current user as JSON.
 */
package com.pritatix.sdk.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.bean.PayBackBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.channel.pritatix.PritatixConstant;
import com.pritatix.sdk.channel.pritatix.PritatixSdkUser;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.object.AccountObject;
import com.pritatix.sdk.channel.pritatix.view.LoginDialog;
import com.pritatix.sdk.channel.pritatix.view.WelcomeBar;
import com.pritatix.sdk.object.ActivateObject;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Extends BaseService, which supplies mActivity, mGame, mGameName, mScreenOrientation and the
 * three- and four-argument openSDKActivity used below, since none of these are declared here.
 */
public class PritatixService extends BaseService implements Observer
{
    /**
     * Fixed value copied into every successful login result as its channelNo.
     */
    private String mChannelNo = "110001";
    /**
     * Set once by the constructor and possibly null, so every use checks it first.
     */
    private CallBackService mCallBackService;
    /**
     * Replaced by login, pay and quit. logout and fastRegister leave it alone, so their results go
     * to whichever callback was stored last. While it is still null, the handler just skips the
     * report.
     */
    private IPritaTixCallback mIPritaTixCallback;
    /**
     * Created in initSDK, so it stays null until then; loginNotify checks for this, but
     * fastRegister and login do not.
     */
    private PritatixSdkUser mPritatixSdkUser;
    /**
     * Created in initSDK after mPritatixSdkUser, because the dialog needs that user object to
     * start logins.
     */
    private LoginDialog mLoginDialog;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){

        public void handleMessage(Message msg)
        {
            // These what codes are shared with every holder of this handler, including
            // PritatixSdkUser and remindGuestUserPay. 0 is login success, 2 login failure, 5 pay
            // success, 6 pay failure, 7 logout and 8 quit.
            switch (msg.what)
            {
                case 0:
                {
                    // Login success: obj must be a UserBean, and arg1 equal to 1 marks the result
                    // as a registration rather than a plain login.
                    ProgressUtil.dismiss();
                    PritatixService.this.mLoginDialog.dismiss();
                    final boolean isRegister = msg.arg1 == 1;
                    final UserBean userBean = (UserBean)msg.obj;
                    // Defers the success report until a reminder dialog calls onLogin; onLogout
                    // does nothing, so if the reminder never calls onLogin, no success callback is
                    // sent.
                    IOnLoginListener listener = new IOnLoginListener()
                    {
                        public void onLogin(String param)
                        {
                            PritatixService.this.doAfterLoginSuccess(userBean, isRegister);
                        }

                        public void onLogout(String param)
                        {
                        }
                    };
                    // The guest check runs before the real-name checks, so a guest account never
                    // reaches the real-name prompts on this path. Setting isFast to "1" makes the
                    // later result report isGuest "1" and makes accountCenter choose the temporary
                    // page.
                    if ((userBean.getUsername().equals(PritatixUserManager.getInstance().getGuestUserName())) || (("1".equals(userBean.getIsFast()))))
                    {
                        userBean.setIsFast("1");
                        PritatixUserManager.getInstance().remindFastRegister(PritatixService.this.mActivity, listener, userBean);
                        return;
                    }

                    // A real-name status of "0" shows a reminder that may still lead to
                    // doAfterLoginSuccess through the listener.
                    if ("0".equals(userBean.getRealNameAuth()))
                    {
                        PritatixUserManager.getInstance().remindRealnameAuth(PritatixService.this.mActivity, listener, userBean);
                        return;
                    }

                    // A status of "2" opens the real-name page with the unsaved user and ends here
                    // without any success callback; other values such as "1" or null fall through.
                    if ("2".equals(userBean.getRealNameAuth()))
                    {
                        PritatixService.this.openSDKActivity(userBean, PritatixConstant.PAGE_URL_REALNAME_AUTH);
                        return;
                    }

                    // The password warning is only shown; the login still completes on the next
                    // line.
                    if (userBean.getWarnEndDate() != null){
                        PritatixUserManager.getInstance().passwordLeakReminder(PritatixService.this.mActivity,userBean.getUsername(), userBean.getWarnEndDate());
                    }
                    PritatixService.this.doAfterLoginSuccess(userBean, isRegister);
                    return;
                }
                case 2:
                {
                    // Login failure: the status defaults to "2" when the Bundle lacks it, and the
                    // memo may be null.
                    ProgressUtil.dismiss();
                    Bundle data = msg.getData();
                    String status = data.getString("status","2");
                    String memo = data.getString("memo");
                    boolean isAuto = data.getBoolean("isAuto");
                    LoginBackBean loginBackBean = new LoginBackBean();
                    loginBackBean.setStatus(status);
                    loginBackBean.setMemo(memo);
                    String resultData = loginBackBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);
                    if (PritatixService.this.mIPritaTixCallback != null){
                        PritatixService.this.mIPritaTixCallback.loginCallBack(resultData);
                    }
                    // An auto-login failure returns to the dialog's home page and shows a Toast,
                    // while a manual attempt keeps the user on the form and shows the memo as a
                    // tip inside it.
                    if (isAuto){
                        PritatixService.this.mLoginDialog.showHomePage();
                        Toast.makeText(PritatixService.this.mActivity, memo, Toast.LENGTH_LONG).show();
                        return;
                    }
                    PritatixService.this.mLoginDialog.showLoginTip(memo);
                    return;
                }
                case 5:
                {
                    // Pay success: status is always "1", and pritatixNo and money are copied from
                    // the Bundle as they are, so they stay null if the sender left them out.
                    ProgressUtil.dismissPayTip();
                    Bundle data = msg.getData();
                    String pritatixNo = data.getString("pritatixNo");
                    String money = data.getString("money");
                    PayBackBean payBackBean = new PayBackBean();
                    payBackBean.setStatus("1");
                    payBackBean.setPritatixNo(pritatixNo);
                    payBackBean.setMoney(money);
                    payBackBean.setResultMsg(ResUtil.getString(PritatixService.this.mActivity, "lt_pay_success_msg"));
                    String resultData = payBackBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);
                    // Pay success is reported twice, to mCallBackService and straight to
                    // mIPritaTixCallback. Pay failure below goes only to the latter.
                    if (PritatixService.this.mCallBackService != null){
                        PritatixService.this.mCallBackService.payCallBack(resultData, PritatixService.this.mIPritaTixCallback);
                    }
                    if (PritatixService.this.mIPritaTixCallback != null){
                        PritatixService.this.mIPritaTixCallback.payCallBack(resultData);
                    }
                    return;
                }
                case 6:
                {
                    // Pay failure: status "2", with the sender's resultMsg when one is present and
                    // otherwise the localized pay-failure text.
                    ProgressUtil.dismissPayTip();
                    Bundle data = msg.getData();
                    String resultMsg;
                    if ((data != null) && (!TextUtils.isEmpty(data.getString("resultMsg"))))
                        resultMsg = data.getString("resultMsg");
                    else
                        resultMsg = ResUtil.getString(PritatixService.this.mActivity, "lt_pay_fail_msg");
                    PayBackBean payBackBean = new PayBackBean();
                    payBackBean.setStatus("2");
                    payBackBean.setResultMsg(resultMsg);
                    String resultData = payBackBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);
                    if (PritatixService.this.mIPritaTixCallback != null){
                        PritatixService.this.mIPritaTixCallback.payCallBack(resultData);
                    }
                    return;
                }
                case 7:
                {
                    // Logout: an empty status or memo falls back to status "1" and the localized
                    // logout text, which is what happens for the empty message that logout sends.
                    LoginBackBean loginBackBean = new LoginBackBean();
                    Bundle data = msg.getData();
                    if ((data != null) && (!TextUtils.isEmpty(data.getString("status"))))
                        loginBackBean.setStatus(data.getString("status"));
                    else
                        loginBackBean.setStatus("1");
                    if ((data != null) && (!TextUtils.isEmpty(data.getString("memo"))))
                        loginBackBean.setMemo(data.getString("memo"));
                    else
                        loginBackBean.setMemo(ResUtil.getString(PritatixService.this.mActivity, "lt_logout_success_msg"));
                    String resultData = loginBackBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);
                    if (PritatixService.this.mIPritaTixCallback != null){
                        PritatixService.this.mIPritaTixCallback.loginOutCallBack(resultData);
                    }
                    return;
                }
                case 8:
                {
                    // Quit: this mirrors logout with its own defaults and reports through
                    // quitCallBack instead.
                    LoginBackBean loginBackBean = new LoginBackBean();
                    Bundle data = msg.getData();
                    if ((data != null) && (!TextUtils.isEmpty(data.getString("status"))))
                        loginBackBean.setStatus(data.getString("status"));
                    else
                        loginBackBean.setStatus("3");
                    if ((data != null) && (!TextUtils.isEmpty(data.getString("memo"))))
                        loginBackBean.setMemo(data.getString("memo"));
                    else
                        loginBackBean.setMemo(ResUtil.getString(PritatixService.this.mActivity, "lt_quit_success_msg"));
                    String resultData = loginBackBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);
                    if (PritatixService.this.mIPritaTixCallback != null){
                        PritatixService.this.mIPritaTixCallback.quitCallBack(resultData);
                    }
                    return;
                }
                // Any other what code is ignored and produces no callback.
                default:
                    return;
            }
        }
    };

    /**
     * callBack may be null. Registration with the observable happens here, but update is empty, so
     * notifications change nothing.
     */
    public PritatixService(Observable observable, CallBackService callBack)
    {
        observable.addObserver(this);
        this.mCallBackService = callBack;
    }

    /**
     * Builds the success result from the server's UserBean: userId from sid, token from cookie and
     * statusCode fixed at "0". It then reports it, shows the welcome bar and saves the user, in
     * that order.
     */
    private void doAfterLoginSuccess(UserBean userBean, boolean isRegister)
    {
        LoginBackBean loginBackBean = new LoginBackBean();
        loginBackBean.setUserId(userBean.getSid());
        loginBackBean.setChannelNo(mChannelNo);
        loginBackBean.setGame(mGame);
        loginBackBean.setUserName(userBean.getUsername());
        loginBackBean.setStatus(userBean.getStatus());
        loginBackBean.setMemo(ResUtil.getString(mActivity, "lt_login_success_msg"));
        loginBackBean.setStatusCode("0");
        loginBackBean.setBind(userBean.getBind());
        loginBackBean.setToken(userBean.getCookie());
        loginBackBean.setAdult(userBean.getAdult());
        String registTime = userBean.getRegistTime();
        // Only an all-digit value of at least ten digits is converted, by integer division by
        // 1000; for example "1234567890123" becomes "1234567890". Shorter or non-numeric values
        // such as "12345" leave registTime unset.
        if(!TextUtils.isEmpty(registTime)&&registTime.matches("^\\d{10,}$")){
            long cTime=Long.parseLong(registTime)/1000;
            loginBackBean.setRegistTime(String.valueOf(cTime));
        }
        loginBackBean.setIsGuest(userBean.getIsFast());
        String loginResult = loginBackBean.objToStr();
        BaseUtil.logDebugMsg(ConstantUtil.TAG, loginResult);
        // Registration and login take separate routes on mCallBackService. mIPritaTixCallback
        // always receives loginCallBack, even for a registration.
        if (mCallBackService != null)
        {
            if (isRegister)
            {
                mCallBackService.registerCallBack(loginResult,mIPritaTixCallback);
            }
            // 登录回调
            else{
                mCallBackService.loginCallBack(loginResult, mIPritaTixCallback);
            }
        }
        if (this.mIPritaTixCallback != null){
            this.mIPritaTixCallback.loginCallBack(loginResult);
        }

        // The dialog style is looked up by name at run time, so the host app must ship a
        // "CustomDialog" style resource.
        int resId= ResUtil.getResId(mActivity,"style","CustomDialog");
        WelcomeBar welcomeBar = new WelcomeBar(this.mActivity,resId);
        welcomeBar.show(userBean.getUsername());
        // 保存
        PritatixUserManager.getInstance().saveNewUser(mActivity, userBean);
    }

    /**
     * mActivity is assigned before the super call, and the SDK user gets mHandler, so its login
     * and pay results come back to the handler above. The LoginDialog is built last because it
     * needs mPritatixSdkUser.
     */
    public void initSDK(Activity activity)
    {
        this.mActivity = activity;
        super.initSDK(activity);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 initSDK 接口");
        this.mPritatixSdkUser = new PritatixSdkUser(this.mActivity, this.mHandler);
        this.mLoginDialog = new LoginDialog(this.mActivity, this.mPritatixSdkUser);
    }

    public void onResume(IPritaTixCallback callback)
    {
        super.onResume(callback);
    }

    public void update(Observable o, Object arg)
    {
    }

    /**
     * 注销当前账号并回调注销结果
     */
    public boolean logout(IPritaTixCallback callback)
    {
        // Clears the saved login first and then posts message 7 without a Bundle, so case 7
        // reports status "1" with the default text. The true return value comes before that
        // callback runs.
        PritatixUserManager.getInstance().userLogout(this.mActivity);
        this.mHandler.sendEmptyMessage(7);
        return true;
    }

    public void pritatixLogin(IPritaTixCallback callback)
    {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 pritatixLogin 接口");
        Exception exception = new Exception();
        StackTraceElement[] stacks = exception.getStackTrace();
        if (stacks == null)
            return;
        int i = 0;
        while ((i < stacks.length) && (i < 10))
        {
            String caller = "调用方：ClassName=" + stacks[i].getClassName() + "\r\n MethodName=" + stacks[i].getMethodName();
            BaseUtil.logDebugMsg(ConstantUtil.TAG, caller);
            i++;
        }
    }

    /**
     * The guest flow runs only after the permission is granted (request code 260). A saved guest
     * account is logged in again, and otherwise a new guest is created and registered. If
     * createGuestUser returns null, nothing further happens and no callback is sent.
     */
    public void fastRegister(IPritaTixCallback callback)
    {
        PermissionUtil.PermissionGrant permissionGrant = new PermissionUtil.PermissionGrant(){
            @Override
            public void onPermissionGranted(int requestCode) {
                UserBean guestUser = PritatixUserManager.getInstance().loadGuestUser();
                if (guestUser != null)
                {
                    PritatixService.this.mPritatixSdkUser.doSdkLogin(guestUser, false);
                }else {
                    guestUser = PritatixUserManager.getInstance().createGuestUser(PritatixService.this.mActivity);
                    if (guestUser != null) {
                        //创建游客账号
                        PritatixService.this.mPritatixSdkUser.fastRegister(guestUser);
                    }
                }
            }

            @Override
            public void onPermissionRequest() {

            }
        };
        PermissionUtil.requestPermission(this.mActivity, 260,
                ResUtil.getString(mActivity,"lt_request_permission_msg"),permissionGrant);

    }

    /**
     * An account saved for auto-login is logged in straight away with true as the second argument,
     * unlike the false that fastRegister passes. With no saved account the home page is shown, and
     * if initSDK never ran, nothing happens.
     */
    public void login(IPritaTixCallback callback)
    {
        this.mIPritaTixCallback = callback;
        UserBean userBean = PritatixUserManager.getInstance().getAutoLoginUser(this.mActivity);
        // 获取自动登录游戏帐号信息
        if (userBean != null)
        {
            String guestName = PritatixUserManager.getInstance().getGuestUserName();
            // The guest flag is restored from the stored guest name before the login, so the
            // handler's guest branch also catches accounts whose isFast was not saved.
            if (!TextUtils.isEmpty(guestName) && guestName.equals(userBean.getUsername())) {
                userBean.setIsFast("1");
            }
            this.mPritatixSdkUser.doSdkLogin(userBean, true);
        }
        else if (mLoginDialog!=null){
            this.mLoginDialog.showHomePage();
        }
    }

    /**
     * register and findPwd open fixed account pages through the AccountObject bridge and report
     * nothing through the callback.
     */
    public void register(IPritaTixCallback callback)
    {
        String url = PritatixConstant.PAGE_URL_REGISTER;
        this.openSDKActivity(url);
    }

    public void findPwd(IPritaTixCallback callback)
    {
        String url = PritatixConstant.PAGE_URL_FINDPWD;
        this.openSDKActivity(url);
    }

    /**
     * Three outcomes: not logged in shows a Toast with no pay callback; a guest is sent to
     * remindGuestUserPay, which receives mHandler and so can post the pay results; any other user
     * goes to doSdkPay. The callback is stored before the checks, so it is replaced even when no
     * payment starts.
     */
    public void pay(String jsonParams, IPritaTixCallback callback)
    {
        this.mIPritaTixCallback = callback;
        // 判断用户是否已经登陆，如果没有登陆，提示请先登录
        if (PritatixUserManager.getInstance().isUserLogin())
        {
            // 判断用户是否试玩用户，如果是试玩用户，则提示绑定账号再支付
            String userName = PritatixUserManager.getInstance().getLoginUser().getUsername();
            if (PritatixUserManager.getInstance().isGuestUser(userName))
            {
                PritatixUserManager.getInstance().remindGuestUserPay(this.mActivity, this.mHandler);
                return;
            }

            this.mPritatixSdkUser.doSdkPay(jsonParams);
        }
        else
        {
            String msg = ResUtil.getString(this.mActivity, "lt_no_login_msg");
            Toast.makeText(this.mActivity, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the callback first so that case 8 of the handler can deliver the quit result to it.
     */
    public boolean quit(IPritaTixCallback callback)
    {
        this.mIPritaTixCallback = callback;
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用  quit 接口");
        // As with logout, the empty Bundle makes case 8 of the handler fall back to status "3" and
        // the default quit text.
        this.mHandler.sendEmptyMessage(8);
        return true;
    }

    public void security(IPritaTixCallback callback)
    {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 security 接口");
        Exception exception = new Exception();
        StackTraceElement[] stacks = exception.getStackTrace();
        if (stacks == null)
            return;
        int i = 0;
        while ((i < stacks.length) && (i < 10))
        {
            String caller = "调用方：ClassName=" + stacks[i].getClassName() + "\r\n MethodName=" + stacks[i].getMethodName();
            BaseUtil.logDebugMsg(ConstantUtil.TAG, caller);
            i++;
        }
    }

    /**
     * Opens the protocol page; the user JSON falls back to an empty UserBean when nobody is logged
     * in.
     */
    public void protocol(IPritaTixCallback callback)
    {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 protocol 接口");
        String url = PritatixConstant.PAGE_URL_PROTOCOL;
        this.openSDKActivity(url);
    }

    /**
     * A logged-in guest (isFast "1") gets the temporary account-center page and other users get
     * the full one. Without a login this falls back to switchAccount, which shows the login
     * dialog.
     */
    public void accountCenter(IPritaTixCallback callback)
    {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 accountCenter 接口");
        // 判断用户是否已经登陆
        if (PritatixUserManager.getInstance().isUserLogin())
        {
            String url;
            if ("1".equals(PritatixUserManager.getInstance().getLoginUser().getIsFast()))
                // 进入账户中心
                url = PritatixConstant.PAGE_URL_ACCOUNT_CENTER_TEMP;
            else
                // 进入账户中心
                url = PritatixConstant.PAGE_URL_ACCOUNT_CENTER;
            openSDKActivity(url);
        }
        else
        {
            switchAccount(callback);
        }
    }

    /**
     * When the Qiyukf plug is available it replaces the web help page completely. Otherwise a
     * logged-in user gets the help URL, built from the configured help base, the helper path and
     * the encoded query. With no login, only a failure Toast is shown, unlike helperUnLogin, which
     * opens the login dialog.
     */
    public void helper(String roleLevel, String roleName, String gameZone, IPritaTixCallback callback)
    {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用  helper 接口");
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "roleLevel-->" + roleLevel);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "roleName-->" + roleName);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "gameZone-->" + gameZone);
        if (PlugManager.getInstance().isPlugSupport("Qiyukf")){
            PlugManager.getInstance().getToolPlug("Qiyukf",mActivity).start(this.mActivity);
            return;
        }

        UserBean userBean;
        if (PritatixUserManager.getInstance().isUserLogin())
        {
            userBean = PritatixUserManager.getInstance().getLoginUser();
            // The "?" is added before formatParams runs, so the query string always follows it,
            // even when no parameters are added.
            String url = SdkConfigUtil.getSdkConfig().getHelpUrl()+PritatixConstant.PAGE_URL_HELPER+"?";
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("username", userBean.getUsername());
            map.put("game", this.mGame);
            map.put("gameName", this.mGameName);
            map.put("sid", userBean.getSid());
            map.put("roleName", roleName);
            map.put("gameZone", gameZone);
            map.put("roleLevel", roleLevel);
            String params = formatParams(map);
            url = url + params;
            // The four-argument overload is given "BaseObject" and "helper" rather than an object
            // class name, together with the logged-in user's JSON.
            this.openSDKActivity("BaseObject", url,userBean.objToStr(),"helper");
            return;
        }
        Toast.makeText(this.mActivity, "进入客服专区失败T_T", Toast.LENGTH_LONG).show();
    }

    /**
     * This also needs a login to open its page. It uses a fixed help path with no role fields, and
     * without a login it shows the login dialog.
     */
    public void helperUnLogin(IPritaTixCallback callback)
    {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用  helperUnLogin 接口");
        if (PlugManager.getInstance().isPlugSupport("Qiyukf")){
            PlugManager.getInstance().getToolPlug("Qiyukf",mActivity).start(this.mActivity);
            return;
        }
        UserBean userBean;
        if (PritatixUserManager.getInstance().isUserLogin())
        {
            userBean = PritatixUserManager.getInstance().getLoginUser();
            String url = SdkConfigUtil.getSdkConfig().getHelpUrl()+"/sdk/game_problem_unlogin.do?";
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("username", userBean.getUsername());
            paramMap.put("game", this.mGame);
            paramMap.put("gameName", this.mGameName);
            paramMap.put("sid", userBean.getSid());
            String params = formatParams(paramMap);
            url = url + params;
            this.openSDKActivity("BaseObject", url, userBean.objToStr(),"helper");
            return;
        }
        else{
            switchAccount(callback);
        }
    }

    /**
     * Only shows the login dialog's home page; the current login is left as it is until a new
     * login replaces it.
     */
    public void switchAccount(IPritaTixCallback callback)
    {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 switchAccount 接口");
        if (this.mLoginDialog != null){
            this.mLoginDialog.showHomePage();
        }
    }

    /**
     * Opens the change-password page through the AccountObject bridge, like register and findPwd.
     */
    public void modifyPwd(IPritaTixCallback callback)
    {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 modifyPwd 接口");
        String url = PritatixConstant.PAGE_URL_CHANGEPWD;
        this.openSDKActivity(url);
    }

    public void rechargeList(IPritaTixCallback callback)
    {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 rechargeList 接口");
        Exception exception = new Exception();
        StackTraceElement[] stacks = exception.getStackTrace();
        if (stacks == null)
            return;
        int i = 0;
        while ((i < stacks.length) && (i < 10))
        {
            String caller = "调用方：ClassName=" + stacks[i].getClassName() + "\r\n MethodName=" + stacks[i].getMethodName();
            BaseUtil.logDebugMsg(ConstantUtil.TAG, caller);
            i++;
        }
    }

    public void spendingList(IPritaTixCallback callback)
    {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 spendingList 接口");
        Exception exception = new Exception();
        StackTraceElement[] stacks = exception.getStackTrace();
        if (stacks == null)
            return;
        int i = 0;
        while ((i < stacks.length) && (i < 10))
        {
            String caller = "调用方：ClassName=" + stacks[i].getClassName() + "\r\n MethodName=" + stacks[i].getMethodName();
            BaseUtil.logDebugMsg(ConstantUtil.TAG, caller);
            i++;
        }
    }

    public void bindAccount(IPritaTixCallback callback)
    {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 bindAccount 接口");
        Exception exception = new Exception();
        StackTraceElement[] stacks = exception.getStackTrace();
        if (stacks == null)
            return;
        int i = 0;
        while ((i < stacks.length) && (i < 10))
        {
            String caller = "调用方：ClassName=" + stacks[i].getClassName() + "\r\n MethodName=" + stacks[i].getMethodName();
            BaseUtil.logDebugMsg(ConstantUtil.TAG, caller);
            i++;
        }
    }

    public void upgradePhone(IPritaTixCallback callback)
    {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 upgradePhone 接口");
        Exception exception = new Exception();
        StackTraceElement[] stacks = exception.getStackTrace();
        if (stacks == null)
            return;
        int i = 0;
        while ((i < stacks.length) && (i < 10))
        {
            String caller = "调用方：ClassName=" + stacks[i].getClassName() + "\r\n MethodName=" + stacks[i].getMethodName();
            BaseUtil.logDebugMsg(ConstantUtil.TAG, caller);
            i++;
        }
    }

    public void bindPhone(IPritaTixCallback callback)
    {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 bindPhone 接口");
        Exception exception = new Exception();
        StackTraceElement[] stacks = exception.getStackTrace();
        if (stacks == null)
            return;
        int i = 0;
        while ((i < stacks.length) && (i < 10))
        {
            String caller = "调用方：ClassName=" + stacks[i].getClassName() + "\r\n MethodName=" + stacks[i].getMethodName();
            BaseUtil.logDebugMsg(ConstantUtil.TAG, caller);
            i++;
        }
    }

    /**
     * Uses the ActivateObject bridge instead of AccountObject, through the same URL-building
     * overload.
     */
    public void activate(IPritaTixCallback callback)
    {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 activate 接口");
        String url = PritatixConstant.PAGE_URL_ACTIVATION;
        String objectName = ActivateObject.class.getName();
        this.openSDKActivity(objectName, url);
    }

    /**
     * Default overload for account pages: pairs the page path with the AccountObject class name.
     */
    private void openSDKActivity(String url)
    {
        String objectName = AccountObject.class.getName();
        this.openSDKActivity(objectName, url);
    }

    /**
     * Takes the user explicitly instead of reading the saved login, because the handler calls it
     * before doAfterLoginSuccess has saved the new user. It builds the full URL inline from the
     * account base and the versioned path.
     */
    private void openSDKActivity(UserBean user, String url)
    {
        String objectName = AccountObject.class.getName();
        this.openSDKActivity(objectName, SdkConfigUtil.getSdkConfig().getAccountUrl()+"/mobile/V4_0_0/" + url, user.objToStr());
    }

    /**
     * 打开SDK页面
     */
    private void openSDKActivity(String objectName, String url)
    {
        // The saved login user may be null here, for example on the register page, so an empty
        // UserBean is substituted and the page always gets a JSON object.
        UserBean userBean = PritatixUserManager.getInstance().getLoginUser();
        String path = this.mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ? "/mobile/V4_0_0/" + url : "/mobile/V4_0_0/" + url;
        // The result is the account base URL, then "/mobile/V4_0_0/", then the page path, passed
        // with the user JSON to the three-argument overload.
        String fullUrl = SdkConfigUtil.getSdkConfig().getAccountUrl() + path;
        if (userBean == null){
            userBean = new UserBean();
        }
        openSDKActivity(objectName, fullUrl, userBean.objToStr());
    }

    /**
     * Joins entries as key=value with "&", each value URL-encoded. The order follows HashMap
     * iteration, so {game=g, sid=5} may give "sid=5&game=g". Null values become "null", and an
     * empty map gives "".
     */
    private String formatParams(Map<String, Object> paramMap)
    {
        StringBuffer sbr = new StringBuffer("");
        Iterator<Map.Entry<String, Object>> iterator =   paramMap.entrySet().iterator();
        for (;iterator.hasNext();){
            Map.Entry<String, Object> entry = iterator.next();
            // Checking the buffer works as a separator test because each entry appends at least
            // "=", so every entry after the first is preceded by "&".
            if (!"".equals(sbr.toString()))
                sbr.append("&");
            sbr.append(entry.getKey());
            sbr.append("=");
            sbr.append(Uri.encode(String.valueOf(entry.getValue())));
        }
        return sbr.toString();
    }

    /**
     * Lets the host hand over an externally obtained login as a JSON UserBean. The result goes to
     * the same success and failure notifications, with false as the last argument.
     */
    @Override
    public void loginNotify(String params) {
        // This does nothing until initSDK has created mPritatixSdkUser.
        if (this.mPritatixSdkUser!=null){
            UserBean userBean =  null;
            try {
                // Malformed JSON throws and is only printed. Gson also returns null for empty
                // input, so both cases end up in the failure branch below.
                userBean = new Gson().fromJson(params,UserBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (userBean == null){
                // A parse failure is reported as code -3 with the localized data-format message.
                this.mPritatixSdkUser.loginFailNotify(String.valueOf(-3),ResUtil.getString(mActivity,"lt_data_format_msg"),false);
            }else {
                this.mPritatixSdkUser.loginSuccessNotify(userBean,false);
            }
        }
    }
}
