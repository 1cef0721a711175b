// Stand-in for the app's backend (which can't be had): accounts and signing in. SMS codes (the server stands in for
// the SMS gateway too), the two login forms, registration, password reset and change, renaming, the policy pages
// that LoginCodeActivity opens.
package local;

import static local.LocalServer.map;

import java.security.SecureRandom;
import java.util.Map;

final class AuthApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(LocalServer s) {
        Store st = s.store;

        // phone -> a 4-digit code, kept as the phone's last code
        s.route("api/sms/send", true, c -> {
            String phone = phone(c, "phone");
            String code = String.valueOf(1000 + RANDOM.nextInt(9000));
            st.smsCodes.put(phone, code);
            if (s.onSms != null) s.onSms.accept(phone, code);
            c.msg = "验证码已发送";
            return null;
        });

        // LoginCodeActivity: phone + code (a new phone becomes a shop owner); LoginActivity: username + password
        s.route("api/user/mobilelogin", true, c -> {
            Store.Account a;
            if (c.params.containsKey("username") || c.params.containsKey("password")) {
                String phone = c.need("username", "请输入手机号"), pwd = c.need("password", "请输入密码");
                a = st.accountByPhone(phone);
                if (a == null || a.password == null || !a.password.equals(pwd)) throw new LocalServer.Refused("手机号或密码错误");
            } else {
                String phone = phone(c, "phone");
                checkCode(st, phone, c.need("code", "请输入验证码"));
                a = st.accountByPhone(phone);
                if (a == null) a = st.newAccount(phone, 0);
            }
            if (!"normal".equals(a.status)) throw new LocalServer.Refused("该账号已冻结");
            c.msg = "登录成功";
            return login(a);
        });

        // phone, code, password: a new shop owner
        s.route("auth/register", true, c -> {
            String phone = phone(c, "phone");
            String code = c.need("code", "请输入验证码"), pwd = c.need("password", "请输入密码");
            if (st.accountByPhone(phone) != null) throw new LocalServer.Refused("该手机号已注册");
            checkCode(st, phone, code);
            Store.Account a = st.newAccount(phone, 0);
            a.password = pwd;
            c.msg = "注册成功";
            return login(a);
        });

        // phone, code, password: a forgotten password
        s.route("api/user/resetpwd", true, c -> {
            String phone = phone(c, "phone");
            String code = c.need("code", "请输入验证码"), pwd = c.need("password", "请输入新密码");
            Store.Account a = st.accountByPhone(phone);
            if (a == null) throw new LocalServer.Refused("该手机号未注册");
            checkCode(st, phone, code);
            a.password = pwd;
            c.msg = "密码已重置";
            return null;
        });

        // oldpassword, newpassword: the signed-in account's password
        s.route("api/user/changepwd", false, c -> {
            String old = c.need("oldpassword", "请输入原密码"), pwd = c.need("newpassword", "请输入新密码");
            if (c.user.password == null || !c.user.password.equals(old)) throw new LocalServer.Refused("原密码错误");
            c.user.password = pwd;
            c.msg = "修改成功";
            return null;
        });

        s.route("api/user/changename", false, c -> {
            c.user.nickname = c.need("nickname", "请输入名称");
            c.msg = "修改成功";
            return map("nickname", c.user.nickname);
        });

        s.route("index.php/index/index/agreement.html", true, c -> page("用户协议",
                "欢迎使用本应用。本应用为商户提供开单、收银、赊欠记账与还款管理服务。",
                "您注册或登录即表示同意本协议。请妥善保管账号与验证码，因账号保管不善造成的损失由您自行承担。",
                "您录入的商品、客户与订单数据仅用于为您提供服务，请确保其真实、合法。"));
        s.route("index.php/index/index/yinsi", true, c -> page("隐私政策",
                "我们收集您的手机号用于登录与身份验证，收集您录入的客户、商品与订单信息用于记账服务。",
                "在您授权后，通讯录仅用于添加客户，不会上传与您无关的联系人信息。",
                "我们不会向第三方出售您的个人信息。您可以随时联系我们更正或删除您的信息。"));
    }

    private static String phone(LocalServer.Call c, String name) {
        String phone = c.need(name, "请输入手机号");
        if (!phone.matches("1\\d{10}")) throw new LocalServer.Refused("请输入正确的手机号");
        return phone;
    }

    private static void checkCode(Store st, String phone, String code) {
        String sent = st.smsCodes.get(phone);
        if (sent == null) throw new LocalServer.Refused("请先获取验证码");
        if (!sent.equals(code)) throw new LocalServer.Refused("验证码错误");
    }

    /** The shape both login screens read: data.userinfo {token, username, nickname}. */
    private static Map<String, Object> login(Store.Account a) {
        return map("userinfo", map("token", a.token, "username", a.phone, "nickname", a.nickname));
    }

    private static LocalServer.Page page(String title, String... paras) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>");
        for (String p : paras) b.append("<p>").append(p).append("</p>");
        return new LocalServer.Page(b.append("</body></html>").toString());
    }
}
