/*
 * Registers the stub server's account, profile, sharing, version and share-config routes on a
 * StubServer. Each handler reads fields from the request, keeps its state in the server's users,
 * codes and devices, and answers a map, a list or null, or throws ApiError to refuse. SMS codes
 * are kept per purpose and phone: sendCode stores one and checkCode consumes it. So signup,
 * password change and mobile bind, change or unbind each need an earlier sendCode of the same
 * type. Whenever a user gets a mobile, the server's mobileBound listeners run.
 */
package stubserver;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The account, profile, sharing, version and share config calls of the stub server.
 */
public class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        s.route("user/sms/send", req -> sendCode(s, req));
        s.route("user/signup", req -> signup(s, req));
        s.route("user/signin", req -> {
            User user = s.users.byMobile(mobile(req));
            if (user == null) {
                throw new ApiError(1003, "该手机号未注册");
            }
            if (user.password == null) {
                throw new ApiError(1015, "该账号未设置密码，请先找回密码");
            }
            if (!user.password.equals(req.str("password"))) {
                throw new ApiError(1004, "密码错误");
            }
            return info(user, true);
        });
        s.route("user/password/change", req -> {
            long mobile = mobile(req);
            User user = s.users.byMobile(mobile);
            if (user == null) {
                throw new ApiError(1003, "该手机号未注册");
            }
            String password = password(req);
            checkCode(s, "password", mobile, req);
            user.password = password;
            return info(user, false);
        });
        s.route("user/signin/other", req -> signinOther(s, req));
        s.route("user/mobile/bind", req -> setMobile(s, req, "bind"));
        s.route("user/mobile/change", req -> setMobile(s, req, "change"));
        s.route("user/mobile/unbind", req -> {
            User user = req.user();
            long mobile = mobile(req);
            checkUnbind(user, mobile);
            checkCode(s, "unbind", mobile, req);
            user.mobile = 0;
            return info(user, true);
        });
        s.route("user/logout", req -> {
            String token = req.str("token") != null ? req.str("token") : req.token;
            User user = s.users.byToken(token);
            if (user != null) {
                user.token = UUID.randomUUID().toString();
            }
            return null;
        });
        s.route("user/info", req -> info(req.user(), false));
        s.route("user/name/change", req -> {
            User user = req.user();
            String name = req.str("nickName") == null ? "" : req.str("nickName").trim();
            if (name.isEmpty()) {
                throw new ApiError(1010, "昵称不能为空");
            }
            if (name.length() > 16) {
                throw new ApiError(1011, "名称不能超过16个字符");
            }
            user.nickName = name;
            return info(user, false);
        });
        s.route("user/search", req -> {
            req.user();
            String input = req.str("idNum") == null ? "" : req.str("idNum").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            for (User user : s.users.all()) {
                if (!input.isEmpty() && user.idNum.contains(input)) {
                    found.add(info(user, false));
                }
            }
            return found;
        });
        s.route("user/share/info", req -> {
            User user = req.user();
            return shareTexts(s.root() + "invite/" + user.idNum, user.nickName + "的匿名留言箱",
                    "匿名给我留言吧，我的ID：" + user.idNum);
        });
        s.route("user/share/invite", req -> {
            User user = req.user();
            return shareTexts(s.root() + "invite/" + user.idNum, "邀请你一起匿名留言",
                    user.nickName + "（ID：" + user.idNum + "）邀请你加入，匿名说出心里话");
        });
        s.route("user/device/report", req -> {
            Map<String, String> device = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : req.body.entrySet()) {
                device.put(entry.getKey(), entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
            }
            User user = req.userOrNull();
            device.put("uId", user == null ? "" : String.valueOf(user.uId));
            String devId = req.str("devId") != null ? req.str("devId") : req.devId;
            s.devices.put(devId == null ? "" : devId, device);
            return null;
        });
        s.route("user/avatar/upload", req -> {
            User user = req.user();
            byte[] image = filePart(req);
            if (image == null || image.length == 0) {
                throw new ApiError(1020, "图片上传失败");
            }
            String type = partType(req);
            String name = "avatar_" + user.idNum + "_" + System.currentTimeMillis()
                    + (type.contains("png") ? ".png" : ".jpg");
            user.avatar = s.putFile(name, image, type);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("url", user.avatar);
            return answer;
        });
        s.route("comm/protocol/register", req -> {
            byte[] html = s.resource("agreement.html");
            if (html == null) {
                throw new ApiError(500, "协议不存在");
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("text", new String(html, StandardCharsets.UTF_8));
            return answer;
        });
        s.route("comm/version/check", req -> {
            boolean newer = s.versionNum > req.num("versionNum");
            Map<String, Object> answer = new LinkedHashMap<>();
            // Level 0 means the caller's versionNum is not below the server's; otherwise it is 2
            // when versionLevel is 2, and 1 for any other level.
            answer.put("level", newer ? (s.versionLevel == 2 ? 2 : 1) : 0);
            answer.put("versionNum", s.versionNum);
            answer.put("url", s.versionUrl);
            answer.put("desc", s.versionDesc);
            answer.put("versionString", s.versionString);
            answer.put("time", s.versionTime);
            return answer;
        });
        s.route("comm/share/config", req -> {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("version", s.shareMessageVersion);
            message.put("bgColor", s.shareBgColor);
            message.put("timeColor", s.shareTimeColor);
            message.put("nameColor", s.shareNameColor);
            message.put("idColor", s.shareIdColor);
            message.put("bodyColor", s.shareBodyColor);
            message.put("image", s.resourceUrl(s.shareCardImage));
            List<Map<String, Object>> posters = new ArrayList<>();
            for (String poster : s.sharePosters) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("url", s.resourceUrl(poster));
                posters.add(item);
            }
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("version", s.shareImageVersion);
            user.put("list", posters);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("message", message);
            answer.put("user", user);
            return answer;
        });
    }

    /**
     * A user as the app reads it (UserInfoEntity); the token only in login answers.
     */
    public static Map<String, Object> info(User user, boolean withToken) {
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("mobile", user.mobile);
        ext.put("regType", user.regType);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uId", user.uId);
        info.put("nickName", user.nickName);
        info.put("idNum", user.idNum);
        info.put("avatar", user.avatar);
        info.put("ext", ext);
        if (withToken) {
            info.put("token", user.token);
        }
        return info;
    }

    private static Object sendCode(StubServer s, Req req) throws ApiError {
        long mobile = mobile(req);
        String type = req.str("type");
        User holder = s.users.byMobile(mobile);
        if ("signup".equals(type)) {
            if (holder != null) {
                throw new ApiError(1005, "该手机号已注册");
            }
        } else if ("password".equals(type)) {
            if (holder == null) {
                throw new ApiError(1003, "该手机号未注册");
            }
        } else if ("bind".equals(type) || "change".equals(type)) {
            checkFree(req.user(), holder);
        } else if ("unbind".equals(type)) {
            checkUnbind(req.user(), mobile);
        } else {
            throw new ApiError(1006, "验证码类型错误");
        }
        // The code is zero-padded to six digits, for example 42 becomes 000042. It is stored under
        // both type:mobile and last:mobile, and it reaches the user only through this console
        // line.
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.codes.put(type + ":" + mobile, code);
        s.codes.put("last:" + mobile, code);
        System.out.println("SMS " + mobile + ": " + code);
        return null;
    }

    private static Object signup(StubServer s, Req req) throws ApiError {
        long mobile = mobile(req);
        if (s.users.byMobile(mobile) != null) {
            throw new ApiError(1005, "该手机号已注册");
        }
        String password = password(req);
        checkCode(s, "signup", mobile, req);
        String phone = String.valueOf(mobile);
        // The default nickname ends with the last four digits of the phone, so 13812345678 gives
        // 用户5678.
        User user = s.users.create("用户" + phone.substring(phone.length() - 4), null);
        user.avatar = defaultAvatar(s, user);
        user.mobile = mobile;
        user.password = password;
        user.regType = 0;
        bound(s, user);
        return info(user, true);
    }

    /**
     * One account per platform and open id; a new one takes the platform's name and avatar.
     */
    private static Object signinOther(StubServer s, Req req) throws ApiError {
        String platform = req.str("platform");
        String openId = req.str("openId");
        if (platform == null || openId == null || openId.isEmpty()) {
            throw new ApiError(1007, "第三方登录信息不完整");
        }
        String openKey = platform + ":" + openId;
        User user = s.users.byOpenKey(openKey);
        if (user == null) {
            String name = req.str("nickName");
            user = s.users.create(null, null);
            user.nickName = name == null || name.isEmpty() ? "用户" + user.idNum : name;
            String avatar = req.str("avatar");
            user.avatar = avatar == null || avatar.isEmpty() ? defaultAvatar(s, user) : avatar;
            user.regType = 1;
            user.openKey = openKey;
        }
        return info(user, true);
    }

    private static Object setMobile(StubServer s, Req req, String type) throws ApiError {
        User user = req.user();
        long mobile = mobile(req);
        checkFree(user, s.users.byMobile(mobile));
        checkCode(s, type, mobile, req);
        user.mobile = mobile;
        bound(s, user);
        return info(user, true);
    }

    private static void checkFree(User user, User holder) throws ApiError {
        if (holder == user) {
            throw new ApiError(1008, "已绑定该手机号");
        }
        if (holder != null) {
            throw new ApiError(1009, "该手机号已被其他账号绑定");
        }
    }

    private static void checkUnbind(User user, long mobile) throws ApiError {
        if (user.mobile != mobile) {
            throw new ApiError(1012, "该手机号不是当前账号绑定的手机号");
        }
        if (user.regType == 0) {
            throw new ApiError(1013, "手机号注册的账号不能删除手机号");
        }
    }

    private static long mobile(Req req) throws ApiError {
        String mobile = req.str("mobile");
        if (mobile == null || !mobile.matches("^1\\d{10}$")) {
            throw new ApiError(1001, "手机号格式不正确");
        }
        return Long.parseLong(mobile);
    }

    private static String password(Req req) throws ApiError {
        String password = req.str("password");
        if (password == null || password.length() < 8 || password.length() > 15) {
            throw new ApiError(1014, "密码长度为8-15位");
        }
        return password;
    }

    /**
     * Checks the code last sent to this phone for this purpose; a used code is gone.
     */
    private static void checkCode(StubServer s, String type, long mobile, Req req) throws ApiError {
        String sent = s.codes.get(type + ":" + mobile);
        if (sent == null || !sent.equals(req.str("code"))) {
            throw new ApiError(1002, "验证码错误");
        }
        s.codes.remove(type + ":" + mobile);
    }

    private static void bound(StubServer s, User user) {
        for (java.util.function.Consumer<User> listener : s.mobileBound) {
            listener.accept(user);
        }
    }

    private static String defaultAvatar(StubServer s, User user) {
        return s.resourceUrl("avatar_" + (user.uId % 3) + ".png");
    }

    private static Map<String, Object> shareTexts(String url, String title, String text) {
        Map<String, Object> answer = new LinkedHashMap<>();
        for (String platform : new String[] {"qq", "qzone", "weChat", "weChatCircle", "weiBo"}) {
            answer.put(platform, shareInfo(title, text, url));
        }
        // The system share sheet carries text alone, so the link goes into it.
        answer.put("more", shareInfo(title, text + " " + url, url));
        return answer;
    }

    private static Map<String, Object> shareInfo(String title, String text, String url) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("title", title);
        info.put("text", text);
        info.put("url", url);
        return info;
    }

    /**
     * The bytes of the multipart part named "file".
     */
    private static byte[] filePart(Req req) {
        String part = findPart(req);
        if (part == null) {
            return null;
        }
        int start = part.indexOf("\r\n\r\n");
        if (start < 0) {
            return null;
        }
        String data = part.substring(start + 4);
        if (data.endsWith("\r\n")) {
            data = data.substring(0, data.length() - 2);
        }
        return data.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String partType(Req req) {
        String part = findPart(req);
        if (part != null) {
            for (String line : part.substring(0, Math.max(0, part.indexOf("\r\n\r\n"))).split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    return line.substring("content-type:".length()).trim();
                }
            }
        }
        return "image/jpeg";
    }

    private static String findPart(Req req) {
        int at = req.contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        // For a header such as multipart/form-data; boundary="abc"; x=1, quotes are dropped, the
        // text is cut at the first semicolon and trimmed, and the result is the separator --abc.
        String boundary = "--" + req.contentType.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps each byte to exactly one char, so filePart can turn the part back into
        // the same bytes.
        String body = new String(req.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            if (part.contains("name=\"file\"")) {
                return part.startsWith("\r\n") ? part.substring(2) : part;
            }
        }
        return null;
    }
}
