/*
 * Drives each form the way a user would: fills EditTexts, calls the submit handler by name through
 * Town.click and reads the latest toast. Refusals are checked to leave Town.server's rows
 * unchanged, while successful submits are checked by the row appended last. Town.offline wraps the
 * network-failure case, and the @After step drains the main looper so a test's worker threads and
 * posts finish before the next test starts.
 */
package com.example.wzc;

import static com.example.wzc.Town.click;
import static com.example.wzc.Town.offline;
import static com.example.wzc.Town.open;
import static com.example.wzc.Town.started;
import static com.example.wzc.Town.toast;
import static com.example.wzc.Town.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The mailbox letter, feedback, login and register forms. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

	@After
	public void letTheScreensFinishLoading() {
		// Without draining, a worker or a posted task from this test could run during the next
		// test and add toasts or rows there.
		Host.settle();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Submits and expects the toast at once, with no request made: the store keeps its size. */
	private static void refused(Activity screen, String submit, String kind, String toast) {
		// Counts rows before the click so any request the form did send would show as growth; e.g.
		// 2 stored rows must still be 2 afterward.
		int stored = Town.server.rows(kind).size();
		click(screen, submit);
		assertEquals(toast, toast());
		assertEquals(stored, Town.server.rows(kind).size());
	}

	@Test
	public void mailboxLetterNeedsTitlePhoneAndNameThenReachesTheServer() {
		MailboxActivity mailbox = open(MailboxActivity.class);
		refused(mailbox, "tijiao", "letter", "请输入写信标题");
		type(mailbox, R.id.title, "路灯不亮");
		refused(mailbox, "tijiao", "letter", "请输入手机号码");
		type(mailbox, R.id.phonenumber, "13800000077");
		refused(mailbox, "tijiao", "letter", "请输入真实姓名");
		type(mailbox, R.id.truename, "王小明");
		type(mailbox, R.id.jianjie1, "东街路灯坏了三天，水&电都要查");
		// waitFor is needed here, unlike in refused, because the network failure is reported later
		// from the form's worker rather than at click time.
		offline(() -> {
			click(mailbox, "tijiao");
			waitFor(() -> "网络慢,请等待!".equals(toast()));
		});
		// A failed send keeps the form open with its fields filled, so the same click can be
		// retried below.
		assertFalse(mailbox.isFinishing());

		click(mailbox, "tijiao");
		// Success is asynchronous: the screen finishes only after the server has answered.
		waitFor(mailbox::isFinishing);
		assertEquals("您留言已经提交成功，我们会及时与您联系！", toast());
		// On success the screen starts a fresh copy of itself, so the next started activity is
		// MailboxActivity again.
		assertEquals(MailboxActivity.class.getName(), shadowOf(mailbox).getNextStartedActivity().getComponent().getClassName());
		Map<String, String> letter = Town.server.rows("letter").get(Town.server.rows("letter").size() - 1);
		assertEquals("路灯不亮", letter.get("namex"));
		assertEquals("王小明", letter.get("attr0"));
		assertEquals("13800000077", letter.get("attr1"));
		// The ID-card field was never typed, yet attr2 holds this text; the test pins the value
		// the form sends for that field.
		assertEquals("请输入身份证号", letter.get("attr2"));
		// The & inside the body reaches the server intact, so it was encoded rather than read as a
		// parameter separator.
		assertEquals("东街路灯坏了三天，水&电都要查", letter.get("jianjie"));
	}

	@Test
	public void feedbackNeedsContentAndMailboxThenReachesTheServer() {
		FeedbackActivity feedback = open(FeedbackActivity.class);
		refused(feedback, "tijiao", "feedback", "请输入内容");
		// Clearing the field to an empty string must give the same refusal as never typing in it.
		type(feedback, R.id.jianjie1, "");
		refused(feedback, "tijiao", "feedback", "请输入内容");
		type(feedback, R.id.jianjie1, "希望增加公交班次");
		refused(feedback, "tijiao", "feedback", "请输入您的邮箱");
		type(feedback, R.id.mailbox, "resident@example.com");

		offline(() -> {
			click(feedback, "tijiao");
			// The button is disabled as soon as a real send starts and must be enabled again once
			// the failure is reported.
			assertFalse(feedback.regquickIV.isEnabled());
			waitFor(() -> "网络慢,请等待!".equals(toast()));
		});
		assertTrue(feedback.regquickIV.isEnabled());

		// Stores a logged-in user, which the successful feedback row must then carry under hy.
		Funcs.setUsr(RuntimeEnvironment.getApplication(), "13800000001");
		click(feedback, "tijiao");
		waitFor(feedback::isFinishing);
		assertEquals("您的反馈信息我们已经收到，我们会及时与您联系！", toast());
		assertEquals(FeedbackActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
		Map<String, String> stored = Town.server.rows("feedback").get(Town.server.rows("feedback").size() - 1);
		assertEquals("13800000001", stored.get("hy"));
		assertEquals("resident@example.com", stored.get("attr0"));
		assertEquals("希望增加公交班次", stored.get("jianjie"));
	}

	@Test
	public void loginStoresTheUserAndOpensFocusNews() {
		// Seeds a user whose password contains &, so a login that failed to encode it would not
		// match.
		Town.server.rows("user").add(new HashMap<>(Map.of("usernamex", "13800000088", "passwordx", "abc&123", "idcard", "")));
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.loginUserNameEdit, "13800000088");
		type(login, R.id.loginPasswordEdit, "abc&123");
		click(login, "loginSubmit");
		Intent next = started(login);
		assertEquals(FocusnewsActivity.class.getName(), next.getComponent().getClassName());
		// A successful login writes the phone number under usernamex in the etown shared
		// preferences.
		assertEquals("13800000088", RuntimeEnvironment.getApplication().getSharedPreferences("etown", 0).getString("usernamex", ""));
	}

	@Test
	public void loginChecksItsFieldsAndTheServersAnswer() {
		LoginActivity login = open(LoginActivity.class);
		click(login, "loginSubmit");
		assertEquals("请输入手机号码", toast());
		type(login, R.id.loginUserNameEdit, "13800000001");
		click(login, "loginSubmit");
		assertEquals("请输入登录密码", toast());
		// A password of only spaces counts as missing, just like an empty one.
		type(login, R.id.loginPasswordEdit, "  ");
		click(login, "loginSubmit");
		assertEquals("请输入登录密码", toast());

		type(login, R.id.loginPasswordEdit, "654321");
		click(login, "loginSubmit");
		// The wrong password is rejected by the server, not by the form: the toast arrives later,
		// no screen starts and no user is stored.
		waitFor(() -> "手机号或密码不正确！".equals(toast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", Funcs.getUsr(login));
	}

	@Test
	public void registerChecksItsFieldsBeforeTheServer() {
		RegisterActivity register = open(RegisterActivity.class);
		// Checks run in field order, one toast at a time, with the ID check last.
		refused(register, "regquickClk", "user", "请先填写手机号");
		type(register, R.id.usernamex, "13900000001");
		refused(register, "regquickClk", "user", "请先填写密码");
		type(register, R.id.passwordx, "abc123");
		refused(register, "regquickClk", "user", "确认密码与密码不一致");
		type(register, R.id.passwordx1, "abc123");
		refused(register, "regquickClk", "user", "请输入身份证号");
		// Refusals never disable the button; only a real send does, as register below asserts.
		assertTrue(register.regquickIV.isEnabled());
	}

	/**
	 * Fills every field validly, submits, and asserts the button is disabled straight away while
	 * the request runs.
	 */
	private static RegisterActivity register(String phone, String idcard) {
		RegisterActivity register = open(RegisterActivity.class);
		type(register, R.id.usernamex, phone);
		type(register, R.id.passwordx, "abc123");
		type(register, R.id.passwordx1, "abc123");
		type(register, R.id.idcard, idcard);
		click(register, "regquickClk");
		assertFalse(register.regquickIV.isEnabled());
		return register;
	}

	@Test
	public void registerGivesEachOfTheServersAnswers() {
		// Each refusal from the server enables the button again, so every wait needs both the
		// toast and the enabled button.
		RegisterActivity taken = register("13800000001", "330100197707070033");
		waitFor(() -> "手机号已存在!".equals(toast()) && taken.regquickIV.isEnabled());
		RegisterActivity unknown = register("13900000002", "110101199912310000");
		waitFor(() -> "您所填写的身份证号不存在或没有注册权限!".equals(toast()) && unknown.regquickIV.isEnabled());
		RegisterActivity used = register("13900000003", "330100199001010011");
		waitFor(() -> "您所填写的身份证号已经被注册过了!".equals(toast()) && used.regquickIV.isEnabled());

		// Uses the same ID number as the successful register below, which shows a failed send
		// stored nothing on the server.
		offline(() -> {
			RegisterActivity down = register("13900000005", "330100198505050022");
			waitFor(() -> "网络慢,请等待!".equals(toast()) && down.regquickIV.isEnabled());
		});
		// Success opens AboutusActivity, stores the user locally and appends it to the server's
		// user rows.
		RegisterActivity fresh = register("13900000004", "330100198505050022");
		Intent next = started(fresh);
		assertEquals("注册成功！", toast());
		assertEquals(AboutusActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13900000004", Funcs.getUsr(fresh));
		List<Map<String, String>> users = Town.server.rows("user");
		assertEquals("13900000004", users.get(users.size() - 1).get("usernamex"));
	}
}
