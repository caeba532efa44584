package com.calsavel.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brareza.Global.Staticvalue;
import com.brareza.login.LoginActivity;
import com.brareza.utils.ManagerUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Starts a fresh backend replacement for each test and points the HTTP stand-in at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/** The seeded account with a password, and a store enrolled without one. */
	protected static final String ACCOUNT = "13800000001";
	protected static final String PASSWORD = "123456";
	protected static final String ENROLLED = "13800000002";
	protected static final String UNKNOWN = "13900000009";

	protected Backend backend;
	protected File outbox;

	@Before
	public void startBackend() throws Exception {
		outbox = File.createTempFile("outbox", ".txt");
		backend = Backend.start(0, newerVersion(), outbox);
		System.setProperty("backend.url", backend.base());
		Staticvalue.token = "";
		Staticvalue.userscore = "";
		Staticvalue.storename = "";
		ManagerUtils.activitieAll.clear();
	}

	@After
	public void stopBackend() {
		backend.stop();
		System.clearProperty("backend.url");
		outbox.delete();
	}

	protected boolean newerVersion() {
		return false;
	}

	/** Idles the main looper until the condition holds; requests answer on other threads. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for a dialog with a message; the loading dialogs have none. */
	protected static void waitForDialog() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && dialogMessage().length() > 0);
	}

	protected static void assertContains(String part, String text) {
		assertTrue(text, text.contains(part));
	}

	protected static String dialogMessage() {
		CharSequence message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
		return message == null ? "" : message.toString();
	}

	/** Waits until the activity starts another one and answers that intent. */
	protected static Intent waitForStarted(Activity activity) {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String className(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** Starts the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
		Class<T> type = (Class<T>) Class.forName(className(intent));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a button of the latest dialog; the dialog hands the click on through the looper. */
	protected static void clickDialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The list of the activity once its request has answered. */
	protected static ListView loaded(Activity activity, int id) {
		ListView list = activity.findViewById(id);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	protected static View item(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The last code the backend sent to the mobile, read from its outbox as the phone would. */
	protected String lastCode(String mobile) throws Exception {
		List<String> lines = Files.readAllLines(outbox.toPath(), StandardCharsets.UTF_8);
		String code = null;
		for (String line : lines) {
			String[] parts = line.split("\t");
			if (parts[0].equals(mobile)) {
				code = parts[2];
			}
		}
		return code;
	}

	/** Logs in through LoginActivity and answers the MainActivity intent it starts. */
	protected Intent logIn(String mobile, String password) {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.loginnum, mobile);
		type(login, R.id.loginpwd, password);
		click(login, R.id.nowlogin);
		return waitForStarted(login);
	}
}
