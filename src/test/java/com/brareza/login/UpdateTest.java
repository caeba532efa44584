package com.brareza.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.calsavel.app.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UpdateTest extends AppTestCase {

	@Override
	protected boolean newerVersion() {
		return true;
	}

	@Test
	public void newerVersionShowsDialogThatDownloadsAndInstalls() throws Exception {
		launch(logIn(ACCOUNT, PASSWORD));
		waitForDialog();
		assertTrue(dialogMessage().startsWith("版本：1.1"));
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
	}
}
