/*
 * Robolectric tests of login, registration, forgotten and changed passwords, and the captcha and
 * reset-password screens, run through AppTestCase helpers against the test backend. Flows are
 * chained by taking the intent that one screen starts and launching the next screen from it, so
 * each step checks where the app goes. Sent codes are checked in the backend's outbox file, whose
 * lines start with the phone number, a tab and the channel, either sms or voice.
 */
package com.brareza.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.brareza.Global.Staticvalue;
import com.brareza.Setting.AboutMeSetting;
import com.brareza.integral.VerifyActivity;
import com.brareza.utils.SaveLoginstate;
import com.calsavel.app.AppTestCase;
import com.calsavel.app.R;

import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

	@Test
	public void logInOpensHomeAndSavesTheAccount() {
		// logIn returns the intent that was started, so its class name shows the login reached the
		// home screen; the token and the saved password confirm the session and the remembered
		// account.
		assertEquals(MainActivity.class.getName(), className(logIn(ACCOUNT, PASSWORD)));
		assertFalse(Staticvalue.token.isEmpty());
		assertEquals(PASSWORD, SaveLoginstate.getUserInfo(RuntimeEnvironment.getApplication()).get("password"));
	}

	@Test
	public void wrongPasswordToastsTheServersReason() {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.loginnum, ACCOUNT);
		// The password is well formed, so it reaches the server, and the toast carries the
		// server's refusal text.
		type(login, R.id.loginpwd, "999999");
		click(login, R.id.nowlogin);
		waitForToast("密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void badInputIsToastedAndNotSent() {
		LoginActivity login = launch(LoginActivity.class);
		// Each row holds a number, a password and the expected toast; together they hit the input
		// rules in order, including passwords of 5 and 12 characters on either side of the 6 to 11
		// range.
		String[][] cases = {{"", PASSWORD, "手机号不能为空"}, {"1380000000", PASSWORD, "手机号不是11位"},
				{ACCOUNT, "", "密码不能为空"}, {ACCOUNT, "12345", "密码6~11位"}, {ACCOUNT, "123456789012", "密码6~11位"}};
		for (String[] c : cases) {
			type(login, R.id.loginnum, c[0]);
			type(login, R.id.loginpwd, c[1]);
			click(login, R.id.nowlogin);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// No dialog was shown at all, so every case stopped at its toast.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The two passwords are valid and the same length but differ, so only the equality check
		// fails.
		SetPasswdActivity set = launch(SetPasswdActivity.class);
		type(set, R.id.f_password, "123456");
		type(set, R.id.f_repassword, "123457");
		click(set, R.id.end);
		assertEquals("密码与确认密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** RegPhoneNumActivity with the number: answers the intent of the screen it opens, if any. */
	private Intent askNumber(Intent start, String mobile) {
		RegPhoneNumActivity reg = launch(RegPhoneNumActivity.class, start);
		type(reg, R.id.et_regist_username, mobile);
		click(reg, R.id.next_step2);
		return waitForStarted(reg);
	}

	/**
	 * Types lastCode for the number into the code field, submits it and returns the intent of the
	 * next screen.
	 */
	private Intent enterCode(Intent captcha, String mobile) throws Exception {
		CaptchaActivity activity = launch(CaptchaActivity.class, captcha);
		type(activity, R.id.et_regist_password, lastCode(mobile));
		click(activity, R.id.next_step4);
		return waitForStarted(activity);
	}

	/**
	 * Types the same password in both fields, so only the server can refuse it.
	 */
	private Intent setPassword(Intent set, String password) {
		SetPasswdActivity activity = launch(SetPasswdActivity.class, set);
		type(activity, R.id.f_password, password);
		type(activity, R.id.f_repassword, password);
		click(activity, R.id.end);
		return waitForStarted(activity);
	}

	@Test
	public void registerSetsThePasswordOfAnEnrolledNumber() throws Exception {
		// Registering an ENROLLED number runs the number check, the captcha and the password
		// screen, then logs in with the new password, which must reach the home screen.
		LogoActivity logo = launch(LogoActivity.class);
		click(logo, R.id.btn_reg);
		Intent captcha = askNumber(shadowOf(logo).getNextStartedActivity(), ENROLLED);
		assertEquals(CaptchaActivity.class.getName(), className(captcha));
		Intent set = enterCode(captcha, ENROLLED);
		assertEquals(SetPasswdActivity.class.getName(), className(set));
		assertEquals(LoginActivity.class.getName(), className(setPassword(set, "654321")));
		assertEquals(MainActivity.class.getName(), className(logIn(ENROLLED, "654321")));
	}

	@Test
	public void refusedPasswordIsToastedAndOpensNothing() throws Exception {
		// Three entries that set a password: plain registration, forgot-password with the FORGET
		// param, and the third reset screen; each gets the wrong code 000000 in getvalue.
		Intent[] starts = {new Intent(RuntimeEnvironment.getApplication(), SetPasswdActivity.class),
				new Intent(RuntimeEnvironment.getApplication(), SetPasswdActivity.class).putExtra("param", Staticvalue.FORGET),
				new Intent(RuntimeEnvironment.getApplication(), ResetPass3Activity.class)};
		for (Intent start : starts) {
			Activity screen = launch(start.putExtra("numphone", ENROLLED).putExtra("getvalue", "000000"));
			type(screen, R.id.f_password, "654321");
			type(screen, R.id.f_repassword, "654321");
			// Clearing toasts first makes waitForToast match a toast from this click, not one from
			// the previous screen.
			ShadowToast.reset();
			click(screen, R.id.end);
			waitForToast("验证码错误");
			assertNull(shadowOf(screen).getNextStartedActivity());
			assertFalse(screen.isFinishing());
		}
	}

	/**
	 * Returns the message of the dialog shown after the number check, then resets dialogs so the
	 * next call reads a fresh one.
	 */
	private String dialogFor(Intent start, String mobile) {
		RegPhoneNumActivity reg = launch(RegPhoneNumActivity.class, start);
		type(reg, R.id.et_regist_username, mobile);
		click(reg, R.id.next_step2);
		waitForDialog();
		String message = dialogMessage();
		ShadowAlertDialog.reset();
		return message;
	}

	@Test
	public void numberCheckBranchesOnItsState() {
		// A registered ACCOUNT, an ENROLLED but not yet registered number, and an UNKNOWN number
		// each get their own message, and the FORGET param changes which state is refused.
		Intent register = new Intent(RuntimeEnvironment.getApplication(), RegPhoneNumActivity.class);
		assertContains("已被注册", dialogFor(register, ACCOUNT));
		assertContains("尚未被登记", dialogFor(register, UNKNOWN));
		Intent forgot = new Intent(register).putExtra("param", Staticvalue.FORGET);
		assertContains("未注册", dialogFor(forgot, ENROLLED));
		assertContains("尚未被登记", dialogFor(forgot, UNKNOWN));
	}

	@Test
	public void captchaScreenChecksCodeAsksVoiceAndResends() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), CaptchaActivity.class).putExtra("numphone", ENROLLED);
		CaptchaActivity captcha = launch(CaptchaActivity.class, start);
		type(captcha, R.id.et_regist_password, "000000");
		click(captcha, R.id.next_step4);
		waitForToast("验证码输入有误，请重新输入");

		// The voice button asks for a voice code, which shows up as a voice line for the number in
		// the outbox.
		click(captcha, R.id.bt_dianjiwenzi);
		waitFor(() -> outboxHas(ENROLLED + "\tvoice"));

		Button resend = captcha.findViewById(R.id.next_step3);
		// The resend button counts down from 60 seconds, so it reads 60 or 59 depending on whether
		// a tick has passed; after 61 seconds it becomes a resend button that again shows 60.
		assertTrue(resend.getText().toString().matches("(59|60)秒"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重发验证码(60)", resend.getText().toString());
		resend.performClick();
		waitFor(() -> outboxHas(ENROLLED + "\tsms"));
	}

	private boolean outboxHas(String prefix) {
		return outboxCount(prefix) > 0;
	}

	/**
	 * Counts the outbox lines that start with the prefix; a read failure fails the test instead of
	 * counting as zero.
	 */
	private long outboxCount(String prefix) {
		try {
			return Files.readAllLines(outbox.toPath()).stream().filter(l -> l.startsWith(prefix)).count();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void forgotPasswordSetsANewOne() throws Exception {
		// Forgot-password carries the FORGET param from the number screen through the captcha to
		// the password screen, and the new password then logs in.
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.forget);
		Intent captcha = askNumber(shadowOf(login).getNextStartedActivity(), ACCOUNT);
		assertEquals(Staticvalue.FORGET, captcha.getIntExtra("param", -1));
		Intent set = enterCode(captcha, ACCOUNT);
		assertEquals(Staticvalue.FORGET, set.getIntExtra("param", -1));
		setPassword(set, "abcdef");
		assertEquals(MainActivity.class.getName(), className(logIn(ACCOUNT, "abcdef")));
	}

	@Test
	public void changePasswordFromAboutMe() throws Exception {
		// The saved account number is expected on the find-password screen below.
		SaveLoginstate.saveUserInfo(RuntimeEnvironment.getApplication(), ACCOUNT, PASSWORD);
		AboutMeSetting me = launch(AboutMeSetting.class);
		click(me, R.id.ll_modify_pwd);
		FindPasswdActivity find = launch(shadowOf(me).getNextStartedActivity());
		assertEquals(ACCOUNT, text(find, R.id.tv_phonenum));
		click(find, R.id.btn_resend);
		waitFor(() -> outboxHas(ACCOUNT + "\tsms"));
		type(find, R.id.et_captcha, lastCode(ACCOUNT));
		click(find, R.id.btn_next);
		Intent set = waitForStarted(find);
		// Changing the password from the profile reuses the same password screen with the
		// MODIFYPASW param.
		assertEquals(Staticvalue.MODIFYPASW, set.getIntExtra("param", -1));
		setPassword(set, "qwerty");
		assertEquals(MainActivity.class.getName(), className(logIn(ACCOUNT, "qwerty")));
	}

	@Test
	public void resetPasswordScreens() throws Exception {
		ResetPass1Activity one = launch(ResetPass1Activity.class);
		type(one, R.id.et_regist_username, ACCOUNT);
		click(one, R.id.next_step2);
		Intent captcha = waitForStarted(one);
		assertEquals(CaptchaActivity.class.getName(), className(captcha));

		// The second reset screen is launched directly with the number and reuses the code sent by
		// the first screen.
		Intent two = new Intent(RuntimeEnvironment.getApplication(), ResetPass2Activity.class).putExtra("numphone", ACCOUNT);
		ResetPass2Activity second = launch(ResetPass2Activity.class, two);
		type(second, R.id.et_regist_password, lastCode(ACCOUNT));
		click(second, R.id.next_step4);
		Intent set = waitForStarted(second);
		assertEquals(SetPasswdActivity.class.getName(), className(set));

		// The third screen gets the same extras the second screen passed to SetPasswdActivity;
		// only its class is changed.
		Intent three = new Intent(set).setClass(RuntimeEnvironment.getApplication(), ResetPass3Activity.class);
		ResetPass3Activity third = launch(ResetPass3Activity.class, three);
		type(third, R.id.f_password, "zxcvbn");
		type(third, R.id.f_repassword, "zxcvbn");
		click(third, R.id.end);
		assertEquals(LoginActivity.class.getName(), className(waitForStarted(third)));
		assertEquals(MainActivity.class.getName(), className(logIn(ACCOUNT, "zxcvbn")));

		// Resend is tried only after idling past the 60-second countdown, and it must add at least
		// one more sms line.
		long sent = outboxCount(ACCOUNT + "\tsms");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		click(second, R.id.next_step3);
		waitFor(() -> outboxCount(ACCOUNT + "\tsms") > sent);

		VerifyActivity verify = launch(VerifyActivity.class);
		assertEquals("重置密码", text(verify, R.id.actionbar));
		verify.onBackPressed();
		assertTrue(verify.isFinishing());
	}
}
