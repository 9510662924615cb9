/*
 * Keeps the signed-in account as one static instance, mirrored into a private SharedPreferences
 * file named after the class. appInitialization must run first: it stores the Context that other
 * methods use and rebuilds the instance from stored keys. Login and profile responses come in
 * through saveCurrentUserForLocal, and server settings through saveWordPressForLocal; both update
 * the in-memory fields and write keys of the same names. signOut drops the instance, clears the
 * file, re-fetches settings and banner data in the background, and broadcasts a logout event on
 * the same action that balance updates use.
 */
package com.elnoro.guanjia.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import cn.jpush.im.api.BasicCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.base.baseclass.BaseApplication;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.login.model.LoginModel;
import com.elnoro.guanjia.module.login.model.entity.UserInfo;
import com.elnoro.guanjia.module.main.home.HomeFragment;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.home.model.entity.GalleryBean;
import com.elnoro.guanjia.module.main.me.model.AccountModel;
import com.elnoro.guanjia.module.main.me.model.entity.InComeBean;
import com.elnoro.guanjia.module.main.me.model.entity.WordPress;
import com.elnoro.guanjia.server.PushService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LMGJUser {

    /**
     * The shared user. It is null until appInitialization, saveCurrentUserForLocal or
     * saveWordPressForLocal creates it, and signOut sets it back to null.
     */
    @SuppressLint("StaticFieldLeak")
    private static LMGJUser currentUser;
    /**
     * Set only by appInitialization. Every preference read or write, broadcast and isBackground
     * call dereferences it, so appInitialization must run before any of them.
     */
    private static Context mContext;
    /**
     * Zero means no account. appInitialization defaults it to 0 when the key is absent and then
     * skips the messaging login.
     */
    public long user_id;
    //刷新令牌，access_token失效时刷新access_token
    public String refresh_token;
    // 减免金
    public String frozen_money;
    // 头像地址
    public String head_pic;
    // 手机
    public String mobile;
    //0 : 正常, 1 : 禁用
    public String is_lock;
    // 注册时间
    public int reg_time;
    // 最后登录时间
    public int last_login;
    // 用户等级
    public int level;
    // 是否为分销商: 0 : 不是, 1 : 是
    public int is_distribut;
    // 是否实名认证: 0 : 未实名认证, 1 : 已实名认证
    public int is_truename_auth;
    // 真实姓名
    public String realname;
    // 身份证号
    public String idcard_number;
    //邀请码
    public String invited_code;
    public String total_amount;
    public int belong_to_distribut_id;
    public String account_balance;
    public String sub_merchant_no_bank_card;
    public String sub_merchant_no_credit_card;
    /*
    过期的时间
     */
    public long currentTime;
    //当前用户的二维码地址
    public String own_qrcode;
    //提现服务费
    public int withdraw_service_charge;
    //代还服务费
    public int repayment_withdraw_service_charge;
    // 隐私协议
    public String privacy;
    //服务协议
    public String server;
    // 帮助中心
    public String help_kf;
    // 收款中心和钱包中心功能开关,0显示，1隐藏
    public int collect_money_is_hidden_android;
    // 信用卡管理的开关 0显示 1隐藏
    public int credit_card_handle_is_hidden_android;

    public String token_type;
    /**
     * isLogin treats a non-empty access_token as signed in. It is loaded from and saved to the key
     * access_token.
     */
    public String access_token;

    // 稽核要求
    public String repayment_question;
    //直推用户数
    public int direct_invited_number;
    //间推用户数
    public int indirect_invited_number;

    /**
     * Returns true only when an instance exists and its access_token is non-empty. After signOut,
     * or on a fresh install with no stored token, it returns false.
     */
    public static boolean isLogin(){
        if (currentUser==null)
            return false;
        else if (ValidateUtil.isNotEmpty(currentUser.access_token))
            return true;
        else
            return false;
    }

    /**
     * Only an is_truename_auth value of exactly 1 counts as verified. Any other value, or no
     * instance, returns false.
     */
    public static boolean isRealName(){
        if (currentUser==null)
            return false;
        if (currentUser.is_truename_auth==1)
            return true;

        return false;
    }

    public String user_safe_url;

    /**
     * Calling this again keeps an existing in-memory instance instead of reloading from disk. It
     * still repeats the messaging login whenever user_id is non-zero.
     */
    public static void appInitialization(Context context){

        mContext = context;

        // The file name is the fully qualified class name. Every read and write in this class uses
        // this same file with MODE_PRIVATE.
        SharedPreferences sp = mContext.getSharedPreferences(LMGJUser.class.getName(), Context.MODE_PRIVATE);
        if (currentUser == null){
            LMGJUser user = new LMGJUser();
            user.user_id = sp.getLong("user_id",0);
            user.realname = sp.getString("realname","");
            user.idcard_number = sp.getString("idcard_number","");
            user.total_amount = sp.getString("total_amount","");
            user.invited_code = sp.getString("invited_code", "");
            user.sub_merchant_no_bank_card = sp.getString("sub_merchant_no_bank_card", "");
            user.sub_merchant_no_credit_card = sp.getString("sub_merchant_no_credit_card", "");
            // getString throws ClassCastException if a non-string value is stored under this key.
            // The catch then leaves account_balance null and the rest of the load continues.
            try {
                user.account_balance = sp.getString("account_balance", "");
            }catch (Exception e){
                e.printStackTrace();
            }
            user.token_type = sp.getString("token_type", "");
            user.access_token = sp.getString("access_token", "");
            user.refresh_token = sp.getString("refresh_token","");
            user.frozen_money = sp.getString("frozen_money", "");
            user.head_pic = sp.getString("head_pic", "");
            user.mobile = sp.getString("mobile", "");
            user.is_lock = sp.getString("is_lock", "");
            user.reg_time = sp.getInt("reg_time", 0);
            user.last_login = sp.getInt("last_login", 0);
            user.level = sp.getInt("level", 0);
            user.is_distribut = sp.getInt("is_distribut", 0);
            user.is_truename_auth = sp.getInt("is_truename_auth", 0);
            user.currentTime = sp.getLong("currentTime", 0);
            user.own_qrcode = sp.getString("own_qrcode","");
            user.withdraw_service_charge = sp.getInt("withdraw_service_charge",0);
            user.repayment_withdraw_service_charge = sp.getInt("repayment_withdraw_service_charge",0);
            user.privacy = sp.getString("privacy", "");
            user.server = sp.getString("server", "");
            user.help_kf = sp.getString("help_kf", "");
            // These stored keys drop the _android suffix the fields carry, matching the names
            // saveWordPressForLocal writes. With no stored value, both switches default to 1,
            // which the field comments describe as hidden.
            user.collect_money_is_hidden_android = sp.getInt("collect_money_is_hidden", 1);
            user.credit_card_handle_is_hidden_android = sp.getInt("credit_card_handle_is_hidden", 1);
            user.direct_invited_number = sp.getInt("direct_invited_number", 0);
            user.indirect_invited_number = sp.getInt("indirect_invited_number", 0);
            user.user_safe_url = sp.getString("user_safe_url", "");
            user.belong_to_distribut_id = sp.getInt("belong_to_distribut_id", 0);
            user.repayment_question = sp.getString("repayment_question", "");
            // level_1 to level_4 stay 0 until saveWordPressForLocal has stored server values for
            // them.
            user.level_1 = sp.getFloat("level_1", 0);
            user.level_2 = sp.getFloat("level_2", 0);
            user.level_3 = sp.getFloat("level_3", 0);
            user.level_4 = sp.getFloat("level_4", 0);

            currentUser = user;
        }
        // Only an account with a non-zero id triggers the messaging login.
        if (currentUser.user_id != 0) {
            JMessageUtil.login(new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    // Response code 0 means success, and only then is PushService started. Any
                    // other code is ignored.
                    if (responseCode == 0) {
                        LogUtil.i("login sucess");
                        Intent intent = new Intent(BaseApplication.getBaseApplication(), PushService.class);
                        BaseApplication.getBaseApplication().startService(intent);
                    }

                }
            });
        }
    }

    /**
     * Merges a login or profile response into the shared instance and the preference file,
     * creating the instance if needed. Fields filled by saveWordPressForLocal are left unchanged.
     */
    public static void saveCurrentUserForLocal(@Nullable UserInfo userInfo){
        if (userInfo == null)
            return;
        if (currentUser == null){
            currentUser = new LMGJUser();
        }
        currentUser.token_type = userInfo.getToken_type();
        // Tokens are replaced only when the response carries a non-empty value, so a response
        // without tokens keeps the current ones. token_type, by contrast, is always overwritten,
        // even with null.
        if (ValidateUtil.isNotEmpty(userInfo.getAccess_token()))
            currentUser.access_token = userInfo.getAccess_token();
        if (ValidateUtil.isNotEmpty(userInfo.getRefresh_token()))
            currentUser.refresh_token = userInfo.getRefresh_token();

        // Precondition: both getUser() and getOther() must return non-null, because their results
        // are dereferenced directly below.
        final UserInfo.UserBean user = userInfo.getUser();

        currentUser.user_id = user.getUser_id();
        currentUser.mobile = user.getMobile();
        currentUser.frozen_money = user.getFrozen_money();
        currentUser.head_pic = user.getHead_pic();
        currentUser.reg_time = user.getReg_time();
        currentUser.last_login = user.getLast_login();
        currentUser.realname = user.getRealname();
        currentUser.idcard_number = user.getIdcard_number();
        currentUser.level = user.getLevel();
        currentUser.total_amount = user.getTotal_amount();
        currentUser.is_lock = user.getIs_lock();
        currentUser.is_distribut = user.getIs_distribut();
        currentUser.invited_code = user.getInvited_code();
        currentUser.is_truename_auth = user.getIs_truename_auth();
        currentUser.sub_merchant_no_bank_card = user.getSub_merchant_no_bank_card();
        currentUser.sub_merchant_no_credit_card = user.getSub_merchant_no_credit_card();
        currentUser.own_qrcode = userInfo.getOther().getOwn_qrcode();
        currentUser.account_balance = user.getAccout_balance();
        currentUser.belong_to_distribut_id = user.getBelong_to_distribut_id();
        SharedPreferences.Editor editor = mContext.getSharedPreferences(LMGJUser.class.getName(), Context.MODE_PRIVATE).edit();
        editor.putString("token_type", userInfo.getToken_type());
        editor.putLong("expires_in", userInfo.getExpires_in());
        if (ValidateUtil.isNotEmpty(userInfo.getAccess_token()))
            editor.putString("access_token", userInfo.getAccess_token());
        if (ValidateUtil.isNotEmpty(userInfo.getRefresh_token()))
            editor.putString("refresh_token", userInfo.getRefresh_token());

        editor.putLong("user_id", user.getUser_id());
        editor.putString("mobile", user.getMobile());
        editor.putString("frozen_money", user.getFrozen_money());
        editor.putString("head_pic", user.getHead_pic());
        editor.putInt("reg_time", user.getReg_time());
        editor.putInt("last_login", user.getLast_login());
        editor.putInt("is_distribut", user.getIs_distribut());
        editor.putInt("level", user.getLevel());
        editor.putInt("is_truename_auth", user.getIs_truename_auth());
        editor.putString("realname", user.getRealname());
        editor.putString("idcard_number",user.getIdcard_number());
        editor.putString("total_amount",user.getTotal_amount());
        editor.putString("is_lock",user.getIs_lock());
        editor.putString("invited_code", user.getInvited_code());
        editor.putString("sub_merchant_no_bank_card", user.getSub_merchant_no_bank_card());
        editor.putString("sub_merchant_no_credit_card", user.getSub_merchant_no_credit_card());
        editor.putString("account_balance", user.getAccout_balance());
        editor.putString("own_qrcode",userInfo.getOther().getOwn_qrcode());
        editor.putInt("belong_to_distribut_id", user.getBelong_to_distribut_id());
        // commit writes synchronously, so the account is on disk before this method returns. The
        // setters use apply, which writes asynchronously.
        editor.commit();
    }

    /**
     * level_1 to level_4 hold the values of all_repayment_service_recharge from the settings
     * response. They are persisted under keys with the same names.
     */
    public float level_1;

    public float level_2;

    public float level_3;

    public float level_4;

    /**
     * Copies server settings (charges, agreement links, help link, feature switches and the
     * optional levels) into the instance and the file. service_charge and agreement must be
     * non-null in the response. The levels keep their old values when
     * all_repayment_service_recharge is absent.
     */
    public static void saveWordPressForLocal(WordPress wordPress){
        if (wordPress == null)
            return;
        if (currentUser == null)
            currentUser = new LMGJUser();
        currentUser.user_safe_url = wordPress.user_safe_url; //登录合规要求
        currentUser.withdraw_service_charge = wordPress.service_charge.withdraw_service_charge;
        currentUser.repayment_withdraw_service_charge = wordPress.service_charge.repayment_withdraw_service_charge;
        currentUser.privacy = wordPress.agreement.privacy;
        currentUser.server = wordPress.agreement.server;
        currentUser.help_kf = wordPress.help_kf;
        currentUser.repayment_question = wordPress.repayment_question;
        currentUser.collect_money_is_hidden_android = wordPress.collect_money_is_hidden_android;
        currentUser.user_safe_url = wordPress.user_safe_url;
        currentUser.credit_card_handle_is_hidden_android = wordPress.credit_card_handle_is_hidden_android;
        if(wordPress.all_repayment_service_recharge != null) {
            currentUser.level_1 = wordPress.all_repayment_service_recharge.level_1;
            currentUser.level_2 = wordPress.all_repayment_service_recharge.level_2;
            currentUser.level_3 = wordPress.all_repayment_service_recharge.level_3;
            currentUser.level_4 = wordPress.all_repayment_service_recharge.level_4;
        }
        SharedPreferences.Editor editor = mContext.getSharedPreferences(LMGJUser.class.getName(), Context.MODE_PRIVATE).edit();
        editor.putInt("withdraw_service_charge",wordPress.service_charge.withdraw_service_charge);
        editor.putInt("repayment_withdraw_service_charge",wordPress.service_charge.repayment_withdraw_service_charge);
        editor.putString("privacy",wordPress.agreement.privacy);
        editor.putString("server",wordPress.agreement.server);
        editor.putString("help_kf",wordPress.help_kf);
        editor.putInt("collect_money_is_hidden",wordPress.collect_money_is_hidden_android);
        if(wordPress.all_repayment_service_recharge != null) {
            editor.putFloat("level_1", wordPress.all_repayment_service_recharge.level_1);
            editor.putFloat("level_2", wordPress.all_repayment_service_recharge.level_2);
            editor.putFloat("level_3", wordPress.all_repayment_service_recharge.level_3);
            editor.putFloat("level_4", wordPress.all_repayment_service_recharge.level_4);
        }
        editor.putString("repayment_question",wordPress.repayment_question);
        editor.putInt("credit_card_handle_is_hidden",wordPress.credit_card_handle_is_hidden_android);
        editor.putString("user_safe_url",wordPress.user_safe_url);
        // apply writes asynchronously. The in-memory fields above are already updated, so readers
        // of the instance see the new values at once.
        editor.apply();

    }

    /**
     * Order matters. The file is cleared before saveWordPress and saveBannerInfo start, so the
     * settings and banner they fetch are written back into the emptied file and survive sign-out,
     * while the account keys do not.
     */
    public static void signOut(){
        currentUser = null;
        HomeFragment.firstCreditCard = null;
        SharedPreferences.Editor editor = mContext.getSharedPreferences(LMGJUser.class.getName(), Context.MODE_PRIVATE).edit();
        editor.clear().apply();
        // When this fetch succeeds, saveWordPressForLocal creates a new instance holding only
        // settings. getLMGJUser can then be non-null after sign-out, while isLogin stays false
        // because access_token is null.
        saveWordPress();//重新保存wordpress数据
        saveBannerInfo();
        JMessageUtil.logout();
        // Receivers registered through registerUserUpdateBroadcastReceiver get this event under
        // the extra key eventBean.
        EventBean eventBean = new EventBean("USER_LOGOUT",null);
        sendUserInfoUpdateBroadcastReceiver(mContext,eventBean);
    }

    /**
     * Listens for the class name plus "_UserUpate", the same string
     * sendUserInfoUpdateBroadcastReceiver builds, so any change must be made in both places. The
     * same receiver is returned, and that object is what must later be passed to
     * unregisterReceiver.
     */
    public static UserUpdateBroadcastReceiver registerUserUpdateBroadcastReceiver(Context context, UserUpdateBroadcastReceiver receiver){
        IntentFilter filter = new IntentFilter(LMGJUser.class.getName() + "_UserUpate");
        context.registerReceiver(receiver,filter);
        return receiver;
    }

    public static void sendUserInfoUpdateBroadcastReceiver(Context context, EventBean eventBean){
        Intent intent = new Intent(LMGJUser.class.getName() + "_UserUpate");
        intent.putExtra("eventBean",eventBean);
        context.sendBroadcast(intent);
    }

    /**
     * onReceive has an empty body, so a plain instance reacts to nothing. Handling comes only from
     * subclasses that override it.
     */
    public static class UserUpdateBroadcastReceiver extends BroadcastReceiver {
        public UserUpdateBroadcastReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * Reads the shared instance directly, so an instance must already exist from appInitialization
     * or one of the save methods.
     */
    public static String getPhone(){
        return currentUser.mobile;
    }

    public static LMGJUser getLMGJUser(){
        return currentUser;
    }

    /**
     * Each setter below changes one field of this object and writes the matching key with apply.
     * The write goes to the shared file whether or not this object is the current user.
     */
    public void setMobile(String mobile){
        this.mobile = mobile;
        SharedPreferences sp = mContext.getSharedPreferences(LMGJUser.class.getName(), Context.MODE_PRIVATE);
        sp.edit().putString("mobile", mobile).apply();
    }

    public void setLevel(int level){
        this.level = level;
        SharedPreferences sp = mContext.getSharedPreferences(LMGJUser.class.getName(), Context.MODE_PRIVATE);
        sp.edit().putInt("level", level).apply();
    }

    public void setAccountBalance(String money){
        this.account_balance = money;
        SharedPreferences sp = mContext.getSharedPreferences(LMGJUser.class.getName(), Context.MODE_PRIVATE);
        sp.edit().putString("account_balance",money).apply();
    }

    /**
     * setRealnameStatus stores 1 and setNoRealnameStatus stores 0, the two values isRealName
     * distinguishes.
     */
    public void setRealnameStatus(){
        is_truename_auth = 1;
        SharedPreferences sp = mContext.getSharedPreferences(LMGJUser.class.getName(), Context.MODE_PRIVATE);
        sp.edit().putInt("is_truename_auth", is_truename_auth).apply();
    }

    public void setNoRealnameStatus(){
        is_truename_auth = 0;
        SharedPreferences sp = mContext.getSharedPreferences(LMGJUser.class.getName(), Context.MODE_PRIVATE);
        sp.edit().putInt("is_truename_auth", is_truename_auth).apply();
    }

    public void setHeadPic(String head_pic){
        this.head_pic = head_pic;
        SharedPreferences sp = mContext.getSharedPreferences(LMGJUser.class.getName(), Context.MODE_PRIVATE);
        sp.edit().putString("head_pic", head_pic).apply();
    }

    /**
     * Fetches settings on a background thread, and any exception becomes null. Only a non-null
     * successful response is saved, in onPostExecute on the main thread. A failure is dropped with
     * no retry or callback.
     */
    public static void saveWordPress() {
        AsyncTask<Void, Void, APIResponse<WordPress>> task = new AsyncTask<Void, Void, APIResponse<WordPress>>() {
            @Override
            protected APIResponse<WordPress> doInBackground(Void... params) {
                try {
                    return LoginModel.wordPress();
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(APIResponse<WordPress> response) {
                if (response != null && response.isSuccess()) {
                    LMGJUser.saveWordPressForLocal(response.data);
                }
            }
        };
        task.execute();
    }

    /**
     * Follows the same pattern as saveWordPress, saving the fetched gallery list through
     * saveBannerForLocal.
     */
    public static void saveBannerInfo() {
        AsyncTask<Void, Void, APIResponse<List<GalleryBean>>> task = new AsyncTask<Void, Void, APIResponse<List<GalleryBean>>>() {
            @Override
            protected APIResponse<List<GalleryBean>> doInBackground(Void... params) {
                try {
                    return LoginModel.gallery(1);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(APIResponse<List<GalleryBean>> response) {
                if (response != null && response.isSuccess()) {
                    LMGJUser.saveBannerForLocal(response.data);
                }
            }
        };
        task.execute();
    }

    /**
     * The fetched balance is written into this object through setAccountBalance. A USER_UP event
     * then goes to registered receivers. The anonymous task holds a reference to this object until
     * it finishes.
     */
    @SuppressLint("StaticFieldLeak")
    public void saveBalance() {
        AsyncTask<Void, Void, APIResponse<InComeBean>> task = new AsyncTask<Void, Void, APIResponse<InComeBean>>() {
            @Override
            protected APIResponse<InComeBean> doInBackground(Void... params) {
                try {
                    return AccountModel.accountBalance();
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(APIResponse<InComeBean> response) {
                if (response != null && response.isSuccess()) {
                    LMGJUser.this.setAccountBalance(response.data.account_balance);
                    EventBean eventBean = new EventBean("USER_UP",null);
                    LMGJUser.sendUserInfoUpdateBroadcastReceiver(mContext,eventBean);
                }
            }
        };
        task.execute();
    }


    /*
    首页图片轮播
     */
    public static void saveBannerForLocal(List<GalleryBean> galleryBeans){
        // A null or empty list returns without writing, so the previously stored banner stays in
        // place.
        if (galleryBeans != null){
            if (galleryBeans.size() == 0){
                return;
            }
        }else return;
        SharedPreferences.Editor editor = mContext.getSharedPreferences(LMGJUser.class.getName(), Context.MODE_PRIVATE).edit();
        editor.putString("bannerInfo",new Gson().toJson(galleryBeans));
        editor.commit();
    }
    /**
     * Returns null when nothing is stored, since the default read here is an empty string.
     * Otherwise it returns the list Gson parses from the stored JSON. The TypeToken keeps the
     * GalleryBean element type, which a plain List.class would lose.
     */
    public List<GalleryBean> getBannerInfo(){
        Gson gson = new Gson();
        Type type = new TypeToken<List<GalleryBean>>() {}.getType();
        List<GalleryBean> galleryBeans = new ArrayList<>();
        String galleryListText = mContext.getSharedPreferences(LMGJUser.class.getName(), Context.MODE_PRIVATE).getString("bannerInfo","");
        if(ValidateUtil.isNotEmpty(galleryListText)){
            galleryBeans = gson.fromJson(galleryListText,type);
            return galleryBeans;
        }else return null;
    }

    /**
     * Finds the running process named after the package and returns true when its importance is
     * anything but IMPORTANCE_FOREGROUND; for example, IMPORTANCE_VISIBLE counts as background. If
     * no such process is listed, it returns false.
     */
    public static boolean isBackground() {
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(mContext.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}
