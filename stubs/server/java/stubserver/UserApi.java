// Stand-in for the app's backend: api/user/* (time, SMS codes, register, login, passwords, profile, real-name, settings).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

class UserApi {

    private final Store s;

    UserApi(Store store) {
        s = store;
    }

    void register(StubServer server) {
        server.route("api/user/time", false, this::time);
        server.route("api/user/register", false, this::registerUser);
        server.route("api/user/verification_codes", false, this::sendSms);
        server.route("api/user/login", false, this::login);
        server.route("api/user/mobile_is_exists", false, this::mobileIsExists);
        server.route("api/user/logout", true, this::logout);
        server.route("api/user/forget_password", false, this::forgetPassword);
        server.route("api/user/modify_login_password", true, this::modifyLoginPassword);
        server.route("api/user/modify_pay_password", true, this::modifyPayPassword);
        server.route("api/user/forget_pay_password", true, this::forgetPayPassword);
        server.route("api/user/modify_head_pic", true, this::modifyHeadPic);
        server.route("api/user/get_user_info", true, this::userInfo);
        server.route("api/user/upload_identity_pic", true, this::uploadIdentityPic);
        server.route("api/user/truename_auth", true, this::truenameAuth);
        server.route("api/user/word_press", false, r -> s.seedObject("word_press"));
        server.route("api/user/gallery", false, this::gallery);
        server.route("api/user/app_version_upgrades", false, r -> s.seedObject("app_version"));
        server.route("api/user/member_profit_description", false, r -> s.seedObject("member_profit_description"));
        server.route("api/user/get_pca_data", false, r -> s.seedArray("pca"));
    }

    private Object time(Req r) {
        long now = Util.now();
        return Util.map("timestamp", now,
                "date", Util.fmt(now, "yyyy-MM-dd"),
                "date_time", Util.fmt(now, "yyyy-MM-dd HH:mm:ss"),
                "year1", Util.fmt(now, "yyyy"),
                "year2", Util.fmt(now, "yy"),
                "month", Util.fmt(now, "MM"),
                "day", Util.fmt(now, "dd"),
                "month-day", Util.fmt(now, "MM-dd"),
                "monthday", Util.fmt(now, "MMdd"));
    }

    /** Checks a new password and its confirmation. */
    private static String newPassword(Req r, boolean pay) throws ApiError {
        String password = r.need("password", "密码");
        if (!password.equals(r.str("password_confirmation"))) {
            throw ApiError.bad("两次输入的密码不一致");
        }
        if (pay ? !password.matches("\\d{6}") : password.length() < 6 || password.length() > 20) {
            throw ApiError.bad(pay ? "支付密码须为6位数字" : "密码长度须为6-20位");
        }
        return password;
    }

    private Object sendSms(Req r) throws ApiError {
        String mobile = r.mobile("mobile", "手机号");
        String type = r.need("type", "验证码类型").trim();
        List<String> known = Arrays.asList("register", "login", "forget_password", "forget_pay_password",
                "bind_bank_card", "bind_credit_card", "truename_auth", "credit_card_handle");
        if (!known.contains(type)) {
            throw ApiError.bad("验证码类型不正确");
        }
        boolean exists = s.userByMobile(mobile) != null;
        if (type.equals("register") && exists) {
            throw new ApiError(ApiError.EXISTS, "该手机号已注册");
        }
        if ((type.equals("forget_password") || type.equals("login")) && !exists) {
            throw ApiError.notFound("该手机号未注册");
        }
        s.makeSms(mobile, type);
        r.message = "验证码已发送";
        return null;
    }

    private Object mobileIsExists(Req r) throws ApiError {
        if (s.userByMobile(r.mobile("mobile", "手机号")) != null) {
            throw new ApiError(ApiError.EXISTS, "该手机号已注册");
        }
        r.message = "该手机号可以注册";
        return null;
    }

    private Object registerUser(Req r) throws ApiError {
        String mobile = r.mobile("mobile", "手机号");
        if (s.userByMobile(mobile) != null) {
            throw new ApiError(ApiError.EXISTS, "该手机号已注册");
        }
        String password = newPassword(r, false);
        if (!"yes".equals(r.str("is_agree"))) {
            throw ApiError.bad("请阅读并同意用户协议");
        }
        Store.User inviter = s.userByCode(r.need("invited_code", "邀请码"));
        if (inviter == null) {
            throw ApiError.notFound("邀请码不存在");
        }
        s.checkSms(mobile, r.str("verification_code"), "register");
        Store.User u = s.newUser(mobile, password, inviter);
        s.notify(u, "0001", 0, 0, "欢迎加入", "恭喜您注册成功，您的邀请码是" + u.invitedCode + "。");
        s.notify(inviter, "0001", 11, u.id, "新好友注册", "您邀请的好友" + Util.maskMobile(mobile) + "已注册成功。");
        r.message = "注册成功";
        return Util.map("user_id", u.id);
    }

    private Object login(Req r) throws ApiError {
        if (!"password".equals(r.str("grant_type"))) {
            throw ApiError.bad("不支持的授权方式");
        }
        Store.User u = s.userByMobile(r.need("mobile", "手机号"));
        if (u == null || !u.password.equals(r.str("password"))) {
            throw ApiError.refused("手机号或密码错误");
        }
        u.lastLogin = Util.now();
        r.message = "登录成功";
        return Util.map("token_type", "Bearer",
                "access_token", s.newToken(u),
                "refresh_token", s.digits(32),
                "expires_in", 7L * 24 * 3600,
                "user", loginUser(u),
                "other", Util.map("own_qrcode", s.root + "pages/invite?invited_code=" + u.invitedCode));
    }

    /** The user object of the login answer (module/login/model/entity/UserInfo.UserBean). */
    private Map<String, Object> loginUser(Store.User u) {
        String balance = Util.str(u.income);
        return Util.map("user_id", u.id, "mobile", u.mobile, "frozen_money", "0.00", "head_pic", u.headPic,
                "reg_time", u.regTime, "last_login", u.lastLogin, "realname", u.realname,
                "idcard_number", u.idcard, "level", u.level, "total_amount", balance,
                "is_lock", "0", "is_distribut", u.level == 1 ? 1 : 0, "invited_code", u.invitedCode,
                "is_truename_auth", u.truenameAuth,
                "sub_merchant_no_bank_card", "", "sub_merchant_no_credit_card", "",
                "account_balance", balance,
                "belong_to_distribut_id", u.inviterId);
    }

    private Object logout(Req r) {
        s.tokens.remove(r.token());
        r.message = "退出成功";
        return null;
    }

    private Object forgetPassword(Req r) throws ApiError {
        String mobile = r.mobile("mobile", "手机号");
        Store.User u = s.userByMobile(mobile);
        if (u == null) {
            throw ApiError.notFound("该手机号未注册");
        }
        String password = newPassword(r, false);
        s.checkSms(mobile, r.str("verification_code"), "forget_password");
        u.password = password;
        r.message = "密码已重置";
        return null;
    }

    private Object modifyLoginPassword(Req r) throws ApiError {
        if (!r.user.password.equals(r.need("old_password", "原密码"))) {
            throw ApiError.refused("原密码错误");
        }
        r.user.password = newPassword(r, false);
        r.message = "登录密码修改成功";
        return null;
    }

    /** Sets the pay password; when one is set already, the old one must be given. */
    private Object modifyPayPassword(Req r) throws ApiError {
        if (r.user.payPassword != null && !r.user.payPassword.equals(r.str("old_password"))) {
            throw ApiError.refused("原支付密码错误");
        }
        r.user.payPassword = newPassword(r, true);
        r.message = "支付密码设置成功";
        return null;
    }

    /** Resets the pay password with an SMS code sent to the account's mobile. */
    private Object forgetPayPassword(Req r) throws ApiError {
        String password = newPassword(r, true);
        String mobile = r.has("mobile") ? r.str("mobile") : r.user.mobile;
        if (!mobile.equals(r.user.mobile)) {
            throw ApiError.bad("手机号与当前账号不一致");
        }
        s.checkSms(mobile, r.str("verification_code"), "forget_pay_password", "forget_password");
        r.user.payPassword = password;
        r.message = "支付密码设置成功";
        return null;
    }

    private Object userInfo(Req r) {
        Store.User u = r.user;
        Store.User inviter = s.userById(u.inviterId);
        String balance = Util.str(u.income);
        return Util.map("user_id", u.id, "user", Util.map("head_pic", u.headPic), "is_distribut", u.level == 1 ? 1 : 0,
                "realname", u.realname, "mobile", u.mobile, "reg_time", u.regTime, "last_login", u.lastLogin,
                "last_ip", u.lastIp, "level", u.level, "invited_mobile", inviter == null ? "" : inviter.mobile,
                "is_truename_auth", u.truenameAuth, "idcard_number", u.idcard, "account_balance", balance,
                "total_amount", balance, "frozen_money", "0.00", "head_pic", u.headPic,
                "ikefu_init_url", s.root + "pages/help_kf", "is_lock", "0", "invited_code", u.invitedCode);
    }

    /** Keeps an uploaded file and answers its URL under files/. */
    private String store(Req.Part part, String name) {
        String ext = part.fileName.contains(".") ? part.fileName.substring(part.fileName.lastIndexOf('.')) : ".png";
        String path = "upload/" + name + "_" + s.nextId("upload") + ext.toLowerCase();
        s.uploads.put(path, new Store.Upload(part.contentType, part.bytes));
        return s.root + "files/" + path;
    }

    private Object modifyHeadPic(Req r) throws ApiError {
        Req.Part pic = r.files.get("pic");
        if (pic == null || pic.bytes.length == 0) {
            throw ApiError.bad("请选择头像图片");
        }
        r.user.headPic = store(pic, "head_" + r.user.id);
        r.message = "头像修改成功";
        return Util.map("head_pic", r.user.headPic);
    }

    private Object uploadIdentityPic(Req r) throws ApiError {
        String[] names = {"idcard_pic_front", "idcard_pic_back", "idcard_pic_middle", "bankcard_pic_front"};
        Map<String, Object> out = Util.map();
        for (String name : names) {
            Req.Part part = r.files.get(name);
            if (part != null && part.bytes.length > 0) {
                r.user.identityPics.put(name, store(part, name + "_" + r.user.id));
            }
            out.put(name, r.user.identityPics.containsKey(name) ? r.user.identityPics.get(name) : "");
        }
        if (r.files.isEmpty()) {
            throw ApiError.bad("请上传证件照片");
        }
        r.message = "上传成功";
        return out;
    }

    private Object truenameAuth(Req r) throws ApiError {
        if (r.user.truenameAuth == 1) {
            throw new ApiError(ApiError.EXISTS, "您已完成实名认证");
        }
        String name = r.need("true_name", "真实姓名");
        String idCard = r.idCard("id_card", "身份证号");
        String bankNo = r.cardNo("bank_no", "银行卡号");
        String mobile = r.mobile("mobile", "手机号");
        s.checkSms(mobile, r.str("verification_code"), "truename_auth");
        boolean bound = false;
        for (Store.BankCard c : s.bankCards(r.user)) {
            bound |= c.bankNo.equals(bankNo);
        }
        if (!bound) {
            s.addBankCard(r.user, bankNo, mobile);
        }
        r.user.realname = name;
        r.user.idcard = idCard;
        r.user.truenameAuth = 1;
        r.message = "实名认证成功";
        return null;
    }

    /** Images of one image_type (1 home banner, 2 share posters, 4 card-handling banner), by page. */
    private Object gallery(Req r) throws ApiError {
        int type = r.integer("image_type", 1);
        List<Object> all = Util.list();
        for (JsonElement e : s.seedArray("gallery")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("image_type").getAsInt() == type) {
                all.add(o);
            }
        }
        return r.has("page") ? Util.page(all, r.integer("page", 1)) : all;
    }
}
