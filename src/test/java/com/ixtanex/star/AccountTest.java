/*
 * Drives the account screens end to end under Robolectric through the base class's launch, tap,
 * type and lastToast helpers and its test server, which reports the SMS code sent to a number and
 * the requests it received. Most tests first register PHONE through register(); newPhone() then
 * clears local preferences, so a later login has to come from the account kept on the server.
 * Results are checked on screen, in the cached login state (CacheUtils, StarConstant, StarGlobal)
 * and, through serverLogin, on the server itself.
 */
package com.ixtanex.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtanex.star.activity.BindPhoneNumActivity;
import com.ixtanex.star.activity.LoginActivity;
import com.ixtanex.star.activity.LoginDialog;
import com.ixtanex.star.activity.MainActivity;
import com.ixtanex.star.activity.MyAccountActivity;
import com.ixtanex.star.activity.MyChangePwdActivity;
import com.ixtanex.star.activity.MySettingActivity;
import com.ixtanex.star.activity.RegisterActivity;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.util.CacheUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The account: phone and third-party login, register, linked accounts, bind a phone, password, log out. */
public class AccountTest extends StarTestCase {
	/**
	 * Every registration here uses this number, and the server's lastSmsCode is looked up by it.
	 */
	private static final String PHONE = "13800000000";

	// ---- log in with a phone number ----

	@Test
	public void phoneLoginFromMineTabRefusesWrongPasswordThenShowsNickname() {
		// Registered, then local data cleared, so the login must be checked against the server's
		// account.
		register("secret1");
		newPhone();
		launch(MainActivity.class);
		tap(R.id.rb_mine);
		tap(R.id.tv_goto_login);
		type(R.id.et_phone_num, PHONE);
		type(R.id.et_pwd, "secret2");
		tap(R.id.btn_login);
		assertEquals("密码错误", lastToast());
		// A refused password leaves the login screen open for a retry.
		assertEquals(LoginActivity.class, top().getClass());

		type(R.id.et_pwd, "secret1");
		tap(R.id.btn_login);
		assertEquals(MainActivity.class, top().getClass());
		// register() types no nickname, so this is the default one shown after login.
		assertEquals("用户0000", this.<TextView>view(R.id.tv_nickname).getText().toString());
		assertTrue(pref("iv_head").contains("/img/avatar"));
	}

	@Test
	public void phoneLoginFromPromptReturnsToTheScreenThatAsked() {
		register("secret1");
		newPhone();
		// With isNeedCallback the prompt is expected to finish with ACTIVITY_LOGIN_RES once the
		// login it opened succeeds.
		Activity prompt = launch(new Intent(app(), LoginDialog.class).putExtra("isNeedCallback", true));
		tap(R.id.tv_login);
		type(R.id.et_phone_num, PHONE);
		type(R.id.et_pwd, "secret1");
		tap(R.id.btn_login);
		assertTrue(prompt.isFinishing());
		assertEquals(StarConstant.ACTIVITY_LOGIN_RES, shadowOf(prompt).getResultCode());
		assertTrue(CacheUtils.getBoolean(StarConstant.IS_LOGIN_FLAG, false));
	}

	// ---- log in with WeChat, QQ or Weibo ----

	@Test
	public void wechatLoginFromPromptLogsIn() {
		launch(LoginDialog.class);
		tap(R.id.ll_login_weichat);
		// After the third-party login no activity is left on top: the prompt has closed itself.
		assertNull(top());
		assertTrue(CacheUtils.getBoolean(StarConstant.IS_LOGIN_FLAG, false));
		// The in-memory user id and the cached one must agree.
		assertEquals(StarConstant.USER_ID, CacheUtils.getString(StarConstant.USER_ID_KEY, "0"));
		assertTrue(pref("user_nickname").startsWith("Wechat用户"));
		assertTrue(pref("iv_head").length() > 0);
	}

	// ---- register with a phone number ----

	@Test
	public void registerWithSmsCodeLogsInAndSendsPasswordAsMd5() {
		launch(LoginDialog.class);
		tap(R.id.tv_register);
		type(R.id.et_nickname, "小明");
		type(R.id.et_register_phone_num, PHONE);
		tap(R.id.tv_get_code);
		assertEquals("验证码已发送!", lastToast());
		TextView getCode = view(R.id.tv_get_code);
		// Asking for a code starts a countdown that disables the button.
		assertTrue(getCode.getText().toString().startsWith("重新发送("));
		assertFalse(getCode.isClickable());
		// Letting 60 seconds pass on the main looper ends the countdown and restores the label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", getCode.getText().toString());

		type(R.id.et_register_code, server.lastSmsCode(PHONE));
		type(R.id.et_register_pwd, "secret1");
		tap(R.id.btn_register);
		assertNull(top());
		assertTrue(CacheUtils.getBoolean(StarConstant.IS_LOGIN_FLAG, false));
		assertEquals("小明", pref("user_nickname"));
		// The server accepts the MD5 hex of the password, which shows the app sent it hashed
		// rather than as typed.
		assertEquals("200", serverLogin(PHONE, md5("secret1")));
	}

	@Test
	public void registerCodeRefusesEmptyPhone() {
		launch(RegisterActivity.class);
		tap(R.id.tv_get_code);
		assertEquals("请输入手机号!", lastToast());
	}

	@Test
	public void registerCodeRefusesShortPhone() {
		launch(RegisterActivity.class);
		type(R.id.et_register_phone_num, "1380000");
		tap(R.id.tv_get_code);
		assertEquals("手机号格式有误!", lastToast());
		// No code is sent for a rejected number.
		assertNull(server.lastSmsCode("1380000"));
	}

	@Test
	public void registerRefusesEmptyPhone() {
		launch(RegisterActivity.class);
		type(R.id.et_register_pwd, "secret1");
		tap(R.id.btn_register);
		assertEquals("请输入手机号", lastToast());
	}

	@Test
	public void registerRefusesShortPassword() {
		launch(RegisterActivity.class);
		type(R.id.et_register_phone_num, PHONE);
		type(R.id.et_register_pwd, "12345");
		tap(R.id.btn_register);
		assertEquals("密码至少6位数", lastToast());
	}

	@Test
	public void registerRefusesWrongCode() {
		launch(RegisterActivity.class);
		type(R.id.et_register_phone_num, PHONE);
		tap(R.id.tv_get_code);
		// Types whichever of two codes differs from the one the server sent, so the code is surely
		// wrong.
		type(R.id.et_register_code, server.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000");
		type(R.id.et_register_pwd, "secret1");
		tap(R.id.btn_register);
		assertEquals("验证码错误", lastToast());
		assertEquals(RegisterActivity.class, top().getClass());
		assertFalse(CacheUtils.getBoolean(StarConstant.IS_LOGIN_FLAG, false));
	}

	// ---- link or unlink accounts ----

	@Test
	public void myAccountLinksAndUnlinksQq() {
		register("secret1");
		launch(MyAccountActivity.class);
		// Row 3 is QQ, and btn_ok confirms the dialog each time.
		assertEquals("绑定", bindButton(3).getText().toString());
		tap(bindButton(3));
		tap(R.id.btn_ok);
		assertEquals("绑定成功!", lastToast());
		assertEquals("解除绑定", bindButton(3).getText().toString());
		assertTrue(accountTitle(3).startsWith("QQ QQ用户"));

		tap(bindButton(3));
		tap(R.id.btn_ok);
		assertEquals("解除绑定成功!", lastToast());
		assertEquals("绑定", bindButton(3).getText().toString());
	}

	@Test
	public void myAccountUnlinksPhoneAfterConfirmation() {
		register("secret1");
		launch(MyAccountActivity.class);
		// With only the phone linked its unlink button is hidden; it appears once WeChat (row 1)
		// is linked too.
		assertEquals(View.GONE, bindButton(0).getVisibility());
		tap(bindButton(1));
		tap(R.id.btn_ok);
		assertEquals(View.VISIBLE, bindButton(0).getVisibility());

		tap(bindButton(0));
		// The confirmation dialog's button names the action before it is confirmed.
		assertEquals("解除绑定", this.<TextView>view(R.id.btn_bind).getText().toString());
		tap(R.id.btn_ok);
		assertEquals("解除绑定成功!", lastToast());
		assertEquals("绑定", bindButton(0).getText().toString());
		assertEquals("手机号", accountTitle(0));
	}

	// ---- bind a phone number ----

	@Test
	public void bindPhoneFromMyAccount() {
		launch(LoginDialog.class);
		// A WeChat login gives an account with no phone, so there is one to bind.
		tap(R.id.ll_login_weichat);
		launch(MyAccountActivity.class);
		tap(bindButton(0));
		assertEquals(BindPhoneNumActivity.class, top().getClass());
		type(R.id.et_bind_phoneNum, PHONE);
		tap(R.id.tv_bind_send_code);
		type(R.id.et_bind_code, server.lastSmsCode(PHONE));
		type(R.id.et_bind_pwd, "secret1");
		tap(R.id.tv_bind_submit);
		assertEquals("绑定成功!", lastToast());
		assertTrue(view(R.id.ll_bind_two).isShown());

		// After 3 seconds the bind screen has returned to the account list, which now shows the
		// phone as linked.
		runFor(Duration.ofSeconds(3));
		assertEquals(MyAccountActivity.class, top().getClass());
		assertEquals("解除绑定", bindButton(0).getText().toString());
		assertEquals(PHONE, pref("phonenum"));
		// The password set while binding now logs the phone in on the server.
		assertEquals("200", serverLogin(PHONE, md5("secret1")));
	}

	@Test
	public void bindPhoneCodeRefusesShortPhone() {
		launch(BindPhoneNumActivity.class);
		type(R.id.et_bind_phoneNum, "1380000");
		tap(R.id.tv_bind_send_code);
		assertEquals("手机号格式有误!", lastToast());
	}

	@Test
	public void bindPhoneRefusesEmptyCode() {
		launch(BindPhoneNumActivity.class);
		type(R.id.et_bind_phoneNum, PHONE);
		type(R.id.et_bind_pwd, "secret1");
		tap(R.id.tv_bind_submit);
		assertEquals("验证码不能为空!", lastToast());
	}

	@Test
	public void bindPhoneRefusesShortPassword() {
		launch(BindPhoneNumActivity.class);
		type(R.id.et_bind_phoneNum, PHONE);
		type(R.id.et_bind_code, "123456");
		type(R.id.et_bind_pwd, "12345");
		tap(R.id.tv_bind_submit);
		assertEquals("密码至少6位!", lastToast());
	}

	// ---- change or reset the password ----

	@Test
	public void changePasswordFromMyAccount() {
		register("secret1");
		launch(MyAccountActivity.class);
		tap(R.id.tv_change_psw);
		// The screen names the phone with its middle digits masked.
		assertTrue(shows("向手机138******00发送验证码"));
		tap(R.id.tv_reSendCode);
		type(R.id.tv_smsCode, server.lastSmsCode(PHONE));
		type(R.id.et_new_pwd, "secret2");
		tap(R.id.tv_submit_change);
		assertEquals("修改成功!", lastToast());
		assertEquals(MyAccountActivity.class, top().getClass());
		// The new password is cached as its MD5 hex.
		assertEquals(md5("secret2"), pref("pwd"));
		assertEquals("200", serverLogin(PHONE, md5("secret2")));
	}

	@Test
	public void forgottenPasswordResetFromLoginThenNewOneLogsInAndOldOneDoesNot() {
		register("secret1");
		newPhone();
		launch(LoginActivity.class);
		type(R.id.et_phone_num, PHONE);
		tap(R.id.ll_forget_pwd);
		// The forgotten-password link carries the number already typed into the next screen.
		assertEquals(PHONE, this.<TextView>view(R.id.et_forget_num).getText().toString());
		tap(R.id.tv_reSendCode);
		type(R.id.tv_smsCode, server.lastSmsCode(PHONE));
		type(R.id.et_new_pwd, "secret2");
		tap(R.id.tv_submit_change);
		assertEquals("修改成功!", lastToast());
		assertEquals(LoginActivity.class, top().getClass());

		type(R.id.et_pwd, "secret1");
		tap(R.id.btn_login);
		assertEquals("密码错误", lastToast());
		type(R.id.et_pwd, "secret2");
		tap(R.id.btn_login);
		// A successful login from LoginActivity leaves no activity on top.
		assertNull(top());
		assertTrue(CacheUtils.getBoolean(StarConstant.IS_LOGIN_FLAG, false));
	}

	@Test
	public void resetPasswordSendsTheCodeToTheNumberCorrectedOnItsScreen() {
		launch(LoginActivity.class);
		type(R.id.et_phone_num, "13900000009");
		tap(R.id.ll_forget_pwd);
		// A different number was typed on the login screen and is corrected here; the last
		// getMsgCode request must carry the corrected one.
		type(R.id.et_forget_num, PHONE);
		tap(R.id.tv_reSendCode);
		List<Map<String, String>> asked = server.received("/general/getMsgCode");
		assertEquals(PHONE, asked.get(asked.size() - 1).get("phone"));
	}

	@Test
	public void resetPasswordRefusesEmptyCode() {
		launch(forgotPassword());
		type(R.id.et_new_pwd, "secret2");
		tap(R.id.tv_submit_change);
		assertEquals("请输入验证码!", lastToast());
	}

	@Test
	public void resetPasswordRefusesShortPassword() {
		launch(forgotPassword());
		type(R.id.tv_smsCode, "123456");
		type(R.id.et_new_pwd, "12345");
		tap(R.id.tv_submit_change);
		assertEquals("密码至少6位!", lastToast());
	}

	// ---- log out ----

	@Test
	public void logOutFromSettingsMakesANewGuest() {
		launch(LoginDialog.class);
		tap(R.id.ll_login_weichat);
		// Kept to show that logging out replaces the user id.
		String user = StarConstant.USER_ID;
		launch(MainActivity.class);
		tap(R.id.rb_mine);
		assertTrue(view(R.id.tv_nickname).isShown());
		// Row 5 of the mine tab's list opens the settings screen.
		tapItem(view(R.id.ptr_lv_myinfo), 5);
		assertEquals(MySettingActivity.class, top().getClass());
		tap(R.id.tv_goto_unLogin);
		assertEquals("退出成功!", lastToast());
		// Logging out assigns a new guest id, also cached, and clears the login flag, nickname and
		// avatar.
		assertNotEquals(user, StarConstant.USER_ID);
		assertEquals(StarConstant.USER_ID, CacheUtils.getString(StarConstant.USER_ID_KEY, "0"));
		assertFalse(CacheUtils.getBoolean(StarConstant.IS_LOGIN_FLAG, true));
		assertEquals("", pref("user_nickname"));
		assertEquals("", pref("iv_head"));

		back();
		assertEquals(MainActivity.class, top().getClass());
		assertTrue(view(R.id.tv_goto_login).isShown());
		assertNull(view(R.id.tv_nickname));
	}

	// ---- the login state kept in the cache ----

	@Test
	public void loginIsRestoredAtTheNextStart() {
		launch(LoginDialog.class);
		tap(R.id.ll_login_weichat);
		String user = StarConstant.USER_ID;
		String nickname = pref("user_nickname");

		// The next start: the statics start empty, the application starts again, then its main screen.
		StarGlobal.isLogin = false;
		StarConstant.USER_ID = null;
		// Restarting the application must restore the login from the cached preferences.
		StarApplication.getInstance().onCreate();
		launch(MainActivity.class);
		assertTrue(StarGlobal.isLogin);
		assertEquals(user, StarConstant.USER_ID);
		tap(R.id.rb_mine);
		assertEquals(nickname, this.<TextView>view(R.id.tv_nickname).getText().toString());
	}

	// ---- helpers ----

	/** Registers PHONE through the prompt's 注册 (RegisterActivity); logged in afterwards. */
	private void register(String password) {
		launch(LoginDialog.class);
		tap(R.id.tv_register);
		type(R.id.et_register_phone_num, PHONE);
		tap(R.id.tv_get_code);
		type(R.id.et_register_code, server.lastSmsCode(PHONE));
		type(R.id.et_register_pwd, password);
		tap(R.id.btn_register);
	}

	/** The app installed afresh on another phone: its preferences empty; the server keeps the account. */
	private static void newPhone() {
		// Only these two preference files are cleared; the account on the server is untouched.
		for (String file : new String[] {"star_cache", "star_global"}) {
			app().getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
		}
	}

	private static Intent forgotPassword() {
		// Opens the password screen in forgotten-password mode with PHONE filled in, without
		// passing through the login screen.
		return new Intent(app(), MyChangePwdActivity.class).putExtra("forgetPwd", true).putExtra("phonenum", PHONE);
	}

	/** The 绑定 / 解除绑定 button of a row of MyAccountActivity (0 mobile, 1 WeChat, 2 Weibo, 3 QQ, 4 Renren). */
	private TextView bindButton(int row) {
		// getChildAt counts laid-out children, so the row index matches the list position only
		// while every row from the top is laid out.
		return ((ViewGroup) view(R.id.my_listview)).getChildAt(row).findViewById(R.id.tv_bind);
	}

	private String accountTitle(int row) {
		return ((TextView) ((ViewGroup) view(R.id.my_listview)).getChildAt(row).findViewById(R.id.tv_title)).getText().toString();
	}

	private static String pref(String key) {
		// Reads a value that StarGlobal keeps, such as the nickname, avatar, phone or password
		// hash.
		return StarGlobal.read(app(), key);
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The statusCode the server gives a phone login with this password as sent (the app's token). */
	private static String serverLogin(String phone, String password) {
		try {
			// Posts the login form straight to the test server without going through the app, so
			// the result reflects only the password the server has stored.
			HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/app/V0.9/Api/general/getLoginByPhone").openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				// Only the token is URL-encoded; phone digits and an MD5 hex string need no
				// encoding.
				out.write(("token=" + URLEncoder.encode(StarConstant.TOKEN, "UTF-8") + "&phone=" + phone + "&password="
						+ password).getBytes("UTF-8"));
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				in.transferTo(body);
			}
			// Returns the statusCode field as text; the tests expect 200 for an accepted login.
			return new JSONObject(body.toString("UTF-8")).getString("statusCode");
		} catch (Exception e) {
			// Checked exceptions become unchecked so that tests can call this inline.
			throw new IllegalStateException(e);
		}
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			// Lowercase hex with two digits per byte gives 32 characters; %02x prints a negative
			// byte as unsigned, so -1 becomes ff.
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
