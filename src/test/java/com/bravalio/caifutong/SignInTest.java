/*
 * Exercises the sign-in, registration and password-reset screens against the local test server,
 * reading the SMS codes the server recorded and the token and names saved in shared preferences.
 * Accounts are made either straight in `server.store` by `account` or through the register screen.
 * Screens opened by a click are followed with `waitStarted` and then `open`. Each refusal is
 * checked by the exact toast it shows, and the refusal test also checks that no screen is started
 * and no token is stored.
 */
package com.bravalio.caifutong;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.bravalio.caifutong.activity.ForgetPasswordActivity;
import com.bravalio.caifutong.activity.LoginActivity;
import com.bravalio.caifutong.activity.LoginCodeActivity;
import com.bravalio.caifutong.activity.MainActivity;
import com.bravalio.caifutong.activity.MyWebViewActivity;
import com.bravalio.caifutong.activity.RegisterActivity;
import com.bravalio.caifutong.activity.SetNewPwdActivity;
import com.bravalio.caifutong.util.SPUtils;

import org.junit.Test;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import local.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in through the sign-in screens against the local server, and the refusals they make. */
public class SignInTest extends AppTest {

    /**
     * Creates the account directly in the store under its lock, so no SMS step is needed; the
     * password is set on the stored object.
     */
    private static Store.Account account(String phone, String password) {
        synchronized (server.store) {
            Store.Account a = server.store.newAccount(phone, 0);
            a.password = password;
            return a;
        }
    }

    /**
     * Types the phone, requires the sent toast, and returns the code the server holds for that
     * phone.
     */
    private static String sendCode(Activity a, String phone) {
        type(a, R.id.ed_phone, phone);
        clickToast(a, R.id.tv_send_code, "验证码已发送");
        return server.smsCode(phone);
    }

    @Test
    public void signInWithSmsCode() {
        LoginCodeActivity a = open(LoginCodeActivity.class, null);
        type(a, R.id.ed_pwd, sendCode(a, "13900000001"));
        // Ticks the agreement box, which the sign-in button requires.
        click(a, R.id.iv_choose);
        click(a, R.id.tv_login);
        waitStarted(a, MainActivity.class);
        Store.Account acc = server.store.accountByPhone("13900000001");
        // The token, the phone, the nickname and a cleared first-run flag are all written to
        // preferences by signing in.
        assertEquals(acc.token, SPUtils.get(a, "xyd_cai_token_xiadan", ""));
        assertEquals("13900000001", SPUtils.get(a, "xyd_cai_name", ""));
        assertEquals(acc.nickname, SPUtils.get(a, "xyd_cai_nickname", ""));
        assertEquals(false, SPUtils.get(a, "xyd_cai_isFirst", true));
    }

    @Test
    public void smsSignInRefusesBadPhoneUntickedAgreementEmptyAndWrongCode() {
        LoginCodeActivity a = open(LoginCodeActivity.class, null);
        // One number starts with 2 and the other has only ten digits; both are refused and the
        // server holds no code for either.
        for (String phone : new String[]{"23900000002", "1390000000"}) {
            type(a, R.id.ed_phone, phone);
            clickToast(a, R.id.tv_send_code, "请输入正确的手机号");
            assertNull(server.smsCode(phone));
        }
        type(a, R.id.ed_pwd, sendCode(a, "13900000002"));
        // A sent code does not get past an unticked agreement; the code is checked only after
        // that.
        clickToast(a, R.id.tv_login, "请阅读并同意隐私政策和用户政策");
        click(a, R.id.iv_choose);
        type(a, R.id.ed_pwd, "");
        clickToast(a, R.id.tv_login, "请输入验证码");
        type(a, R.id.ed_pwd, "0000");
        // With the box ticked, an empty code and then a wrong one are refused in turn.
        clickToast(a, R.id.tv_login, "验证码错误");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("", SPUtils.get(a, "xyd_cai_token_xiadan", ""));
    }

    @Test
    public void policyPages() throws Exception {
        LoginCodeActivity a = open(LoginCodeActivity.class, null);
        for (int id : new int[]{R.id.tv_yonghu, R.id.tv_yinsi}) {
            click(a, id);
            Intent i = waitStarted(a, MyWebViewActivity.class);
            // The web screen is opened with the intent the click started, so its title and URL
            // come from that intent's extras.
            MyWebViewActivity w = open(MyWebViewActivity.class, i);
            assertEquals(i.getStringExtra("name"), text(w, R.id.tv_title));
            String url = shadowOf((WebView) w.findViewById(R.id.wb_view)).getLastLoadedUrl();
            assertEquals(i.getStringExtra("url"), url);
            // The loaded URL is fetched and must hold the heading of the page the link names.
            String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains(id == R.id.tv_yonghu ? "<h1>用户协议</h1>" : "<h1>隐私政策</h1>"));
        }
    }

    @Test
    public void signInWithPassword() {
        account("13900000003", "abc123");
        LoginCodeActivity c = open(LoginCodeActivity.class, null);
        // tv_code moves from the SMS screen to the password screen.
        click(c, R.id.tv_code);
        LoginActivity a = open(LoginActivity.class, waitStarted(c, LoginActivity.class));
        type(a, R.id.ed_phone, "13900000003");
        // An empty password is refused, then a wrong one, before the right one signs in.
        clickToast(a, R.id.tv_login, "账号或密码不能为空");
        type(a, R.id.ed_pwd, "abc124");
        clickToast(a, R.id.tv_login, "手机号或密码错误");
        type(a, R.id.ed_pwd, "abc123");
        click(a, R.id.tv_login);
        waitStarted(a, MainActivity.class);
        assertEquals(server.store.accountByPhone("13900000003").token, SPUtils.get(a, "xyd_cai_token_xiadan", ""));
    }

    @Test
    public void register() {
        LoginActivity l = open(LoginActivity.class, null);
        click(l, R.id.tv_register);
        RegisterActivity r = open(RegisterActivity.class, waitStarted(l, RegisterActivity.class));
        type(r, R.id.ed_code, sendCode(r, "13900000004"));
        type(r, R.id.ed_pwd, "reg123");
        type(r, R.id.ed_pwd1, "reg124");
        clickToast(r, R.id.tv_login, "两次输入的密码不一致");
        // Mismatched passwords are refused before any account is created.
        assertNull(server.store.accountByPhone("13900000004"));
        type(r, R.id.ed_pwd1, "reg123");
        clickToast(r, R.id.tv_login, "注册成功");
        assertTrue(r.isFinishing());
        // The new password then works on the password screen.
        passwordSignIn("13900000004", "reg123");
    }

    @Test
    public void resetForgottenPassword() {
        account("13900000005", "old111");
        LoginActivity l = open(LoginActivity.class, null);
        click(l, R.id.tv_forget_password);
        ForgetPasswordActivity f = open(ForgetPasswordActivity.class, waitStarted(l, ForgetPasswordActivity.class));
        type(f, R.id.ed_code, sendCode(f, "13900000005"));
        click(f, R.id.tv_next);
        SetNewPwdActivity s = open(SetNewPwdActivity.class, waitStarted(f, SetNewPwdActivity.class));
        type(s, R.id.ed_pwd, "new222");
        type(s, R.id.ed_pwd1, "new223");
        clickToast(s, R.id.tv_login, "两次输入的密码不一致");
        type(s, R.id.ed_pwd1, "new222");
        clickToast(s, R.id.tv_login, "密码已重置");
        // After the reset the screen opens the password sign-in screen and closes itself.
        waitStarted(s, LoginActivity.class);
        assertTrue(s.isFinishing());
        passwordSignIn("13900000005", "new222");
    }
}
