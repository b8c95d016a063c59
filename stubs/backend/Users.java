/*
 * Part of the stand-in for the app's backend (it can't be had): users kept in memory, sign-in by
 * SMS code (the code is printed, not sent) or by a WeChat code, and the user's profile.
 */
package backend;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Users {

    /** Written out with the field names of the app's Account model. */
    public static class User {
        long userId;
        String token;
        String nickName;
        String headPortrait;
        String phone;
        String phoneStr;
        transient Request.Upload avatar;
        transient int avatarVersion;

        public long getUserId() {
            return userId;
        }
    }

    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_NOT_LOGGED_IN = 401;
    public static final int CODE_WRONG_CODE = 403;
    private static final int NICK_NAME_MAX = 32;

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    /** By sign-in key: "phone:<number>" or "wechat:<code>". */
    private final Map<String, User> byKey = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<Long, User> byId = new HashMap<>();
    private long nextId = 10001;

    Users(StandInServer server) {
        this.server = server;
    }

    void install() {
        server.route("/kousuan/user/v1/verify/msgCode", this::msgCode);
        server.route("/kousuan/user/v1/verify/login", this::login);
        server.route("/kousuan/user/v1/wechat_login", this::wechatLogin);
        server.route("/kousuan/user/v1/user_info", this::userInfo);
        server.route("/avatar", this::avatar);
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The signed-in user of the request (by its U-Token), or an error the app shows. */
    public synchronized User requireUser(Request req) throws StandInServer.ApiError {
        User user = req.token == null ? null : byToken.get(req.token);
        if (user == null) {
            throw new StandInServer.ApiError(CODE_NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }

    private synchronized Object msgCode(Request req) throws StandInServer.ApiError {
        String phone = checkPhone(req.param("phone"));
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        Map<String, Object> result = new HashMap<>();
        result.put("phone", phone);
        return result;
    }

    private synchronized Object login(Request req) throws StandInServer.ApiError {
        String phone = checkPhone(req.param("phone"));
        String code = req.param("msgCode");
        if (code == null || code.trim().isEmpty()) {
            throw new StandInServer.ApiError(CODE_BAD_REQUEST, "请输入验证码");
        }
        if (!code.trim().equals(codes.get(phone))) {
            throw new StandInServer.ApiError(CODE_WRONG_CODE, "验证码不正确");
        }
        codes.remove(phone);
        User user = byKey.get("phone:" + phone);
        if (user == null) {
            user = newUser("phone:" + phone, "用户" + phone.substring(phone.length() - 4));
            user.phone = phone;
            user.phoneStr = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        }
        return signIn(user);
    }

    /** The WeChat code stands for one WeChat account: the same code signs in the same user. */
    private synchronized Object wechatLogin(Request req) throws StandInServer.ApiError {
        String code = req.param("code");
        if (code == null || code.trim().isEmpty()) {
            throw new StandInServer.ApiError(CODE_WRONG_CODE, "微信授权失败");
        }
        User user = byKey.get("wechat:" + code.trim());
        if (user == null) {
            user = newUser("wechat:" + code.trim(), null);
            user.nickName = "微信用户" + user.userId;
        }
        return signIn(user);
    }

    /** GET: the profile. POST: sets nickName and/or the avatar (file part "file"), then the profile. */
    private synchronized Object userInfo(Request req) throws StandInServer.ApiError {
        User user = requireUser(req);
        if ("POST".equalsIgnoreCase(req.method)) {
            String nickName = req.param("nickName");
            if (nickName != null) {
                nickName = nickName.trim();
                if (nickName.isEmpty() || nickName.length() > NICK_NAME_MAX) {
                    throw new StandInServer.ApiError(CODE_BAD_REQUEST, "昵称须为1到" + NICK_NAME_MAX + "个字");
                }
                user.nickName = nickName;
            }
            Request.Upload file = req.files.get("file");
            if (file != null) {
                if (file.bytes.length == 0) {
                    throw new StandInServer.ApiError(CODE_BAD_REQUEST, "头像文件为空");
                }
                user.avatar = file;
                user.avatarVersion++;
                user.headPortrait = req.host + "/avatar?id=" + user.userId + "&v=" + user.avatarVersion;
            }
        }
        return user;
    }

    private synchronized Object avatar(Request req) {
        User user = null;
        try {
            user = byId.get(Long.parseLong(String.valueOf(req.param("id"))));
        } catch (NumberFormatException ignored) {
        }
        if (user == null || user.avatar == null) {
            return StandInServer.Raw.text(404, "text/plain", "no avatar");
        }
        return new StandInServer.Raw(200, user.avatar.contentType, user.avatar.bytes);
    }

    private static String checkPhone(String phone) throws StandInServer.ApiError {
        if (phone == null || !phone.trim().matches("1\\d{10}")) {
            throw new StandInServer.ApiError(CODE_BAD_REQUEST, "请输入正确的手机号");
        }
        return phone.trim();
    }

    private User newUser(String key, String nickName) {
        User user = new User();
        user.userId = nextId++;
        user.nickName = nickName;
        byKey.put(key, user);
        byId.put(user.userId, user);
        return user;
    }

    /** Issues a fresh token; earlier tokens of the user stay valid (other devices). */
    private User signIn(User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(user.token, user);
        return user;
    }
}
