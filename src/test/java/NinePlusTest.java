/*
 * Robolectric tests that drive MainActivity and related screens against an in-process
 * NinePlusServer, whose static accounts map the tests inspect or edit directly. Helpers poll the
 * main looper until background tasks finish, read views and click buttons. Each test uses its own
 * user name because the accounts map is static and shared by all tests.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.ViewGroup;
import android.widget.*;

import com.garnotix.nineplus.*;
import com.garnotix.nineplus.util.WebserviceUtils;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class NinePlusTest {
	MainActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system choose a free port; the URL must be set before any activity makes
		// a request.
		WebserviceUtils.SERVER_URL = "http://localhost:" + NinePlusServer.start(0).getAddress().getPort() + "/";
	}

	@Before
	public void start() {
		// Calling start again inside a test rebuilds the activity, which reloads the saved sign-in
		// from preferences.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	void waitFor(BooleanSupplier done) throws Exception {
		// Polls up to 250 times at 20 ms, about 5 seconds, idling the main looper each time so
		// onPostExecute callbacks can run, then fails if still not done.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	void assertMessage(int message) throws Exception {
		// Skips the progress dialog so the check sees the result dialog shown after it.
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				&& ShadowDialog.getLatestDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.dismiss();
		assertEquals(activity.getString(message), shadowOf(dialog).getMessage());
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	Intent click(int id) {
		activity.findViewById(id).performClick();
		// Gives the intent of any activity the click started, or null when none was.
		return shadowOf(activity).getNextStartedActivity();
	}

	SharedPreferences settings() {
		return activity.getSharedPreferences("MonetizationManager.Prefer_name", Context.MODE_PRIVATE);
	}

	void signIn(String name, String password) throws Exception {
		((TextView) activity.findViewById(R.id.txtUserName)).setText(name);
		((TextView) activity.findViewById(R.id.txtPassword)).setText(password);
		click(R.id.btnSignIn);
		// Only the password pw is expected to succeed, so only then does it wait for the profile
		// view; callers check failures themselves.
		if (password.equals("pw"))
			waitFor(() -> activity.findViewById(R.id.txtProfileName) != null);
	}

	void showRedeem(String points) throws Exception {
		TabHost tabs = activity.findViewById(android.R.id.tabhost);
		// Switching away and back makes MainActivity put a new RedeemFragment in place, then waits
		// for its points text.
		tabs.setCurrentTab(1);
		tabs.setCurrentTab(0);
		waitFor(() -> text(R.id.txtYourPoints).equals(points));
	}

	@Test
	public void startsSignedOut() {
		TabHost tabs = activity.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(1);
		assertEquals("Setting", tabs.getCurrentTabTag());
		assertNotNull(activity.findViewById(R.id.btnSignIn));
		assertEquals("$1 - 1000 NQC Coin", text(R.id.txtExchangeRate));
		assertEquals("Minimum amount is  $50", text(R.id.txtMinimumAmount));
	}

	@Test
	public void signsInAndOut() throws Exception {
		signIn("ann", "pw");
		// Restarting shows the sign-in was stored in preferences.
		start();
		assertEquals("ann", text(R.id.txtProfileName));

		click(R.id.btnLogout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNotNull(activity.findViewById(R.id.btnSignIn));
		showRedeem("");
		click(R.id.btnClaim);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		start();
		assertNotNull(activity.findViewById(R.id.btnSignIn));

		signIn("ann", "wrong");
		assertMessage(R.string.mess_sign_in_failed);
		assertNotNull(activity.findViewById(R.id.btnSignIn));
	}

	@Test
	public void submitsPoints() throws Exception {
		signIn("bob", "pw");
		// Points are put in preferences before the restart so the profile starts with 250.
		settings().edit().putInt("MonetizationManager.total_points", 250).commit();
		start();
		assertEquals("Your Points: 250", text(R.id.txtProfilePoint));
		click(R.id.btnProfileSubmit);
		assertMessage(R.string.mess_submit_point_success);
		assertEquals(250, NinePlusServer.accounts.get("bob").points);
		assertEquals(0, settings().getInt("MonetizationManager.total_points", -1));
		assertEquals("Your Points: 0", text(R.id.txtProfilePoint));

		// The balance is now 0, and the server rejects points of 0 or less, so a second submit
		// fails.
		click(R.id.btnProfileSubmit);
		assertMessage(R.string.mess_submit_point_failed);
	}

	@Test
	public void claimsPayout() throws Exception {
		signIn("cat", "pw");
		NinePlusServer.Account account = NinePlusServer.accounts.get("cat");
		// By the server's rule a claim costs amount times 1000 points: the asserted claim of 60
		// takes 60000 of 60500, leaving 500.
		account.points = 60500;
		showRedeem("60500.0");
		click(R.id.btnClaim);
		assertMessage(R.string.mess_submit_payment_history_success);
		assertEquals(500, account.points);
		assertEquals("500.0", text(R.id.txtYourPoints));

		ListView list = (ListView) ((ViewGroup) Robolectric.buildActivity(PaymentHistoryActivity.class,
				click(R.id.btnPaymentHistory)).setup().get().findViewById(android.R.id.content)).getChildAt(0);
		waitFor(() -> list.getCount() == 1);
		assertEquals("60.0", ((Map<?, ?>) list.getItemAtPosition(0)).get("amount"));

		// Lower balances are expected to give two different refusal messages.
		account.points = 30000;
		showRedeem("30000.0");
		click(R.id.btnClaim);
		assertMessage(R.string.mess_not_enough_balance);
		account.points = 500;
		showRedeem("500.0");
		click(R.id.btnClaim);
		assertMessage(R.string.mess_not_enough_point);
	}

	@Test
	public void savesPaymentInfo() throws Exception {
		signIn("dan", "pw");
		Intent intent = click(R.id.btnPaymentInfo);
		PaymentInfoActivity info = Robolectric.buildActivity(PaymentInfoActivity.class, intent).setup().get();
		Spinner type = info.findViewById(R.id.spSelectPaymentType);
		assertEquals(2, type.getCount());
		type.setSelection(1);
		((TextView) info.findViewById(R.id.txtBankName)).setText("Big Bank");
		info.findViewById(R.id.btnSave).performClick();
		assertMessage(R.string.mess_submit_payment_info_success);
		assertTrue(NinePlusServer.accounts.get("dan").paymentInfo.contains("Big Bank"));

		// The form is reopened under a Japanese default locale and must still show the saved
		// values.
		java.util.Locale.setDefault(java.util.Locale.JAPAN);
		info = Robolectric.buildActivity(PaymentInfoActivity.class, intent).setup().get();
		assertEquals("Big Bank", ((TextView) info.findViewById(R.id.txtBankName)).getText().toString());
		assertEquals(1, ((Spinner) info.findViewById(R.id.spSelectPaymentType)).getSelectedItemPosition());
	}
}
