/*
 * Tests the passcode screen by clicking its digit buttons and calling onKeyDown, then checking the
 * title and detail texts, the stored passcode, and whether it starts ActSetting and finishes.
 * Unlocking, entry with letters and deletion, the eleventh wrong entry, a passcode change with a
 * mismatched confirmation and the back key are covered in CHECK and CHECK_NEW modes.
 */
package kr.co.mivovex.RetailMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.mivovex.RetailMode.Galaxy_A3.R;

@RunWith(RobolectricTestRunner.class)
public class ActPasscodeTest {

	/**
	 * Each test runs on a freshly created application, so the stored passcode starts at
	 * RetailModeApp's default "5444".
	 */
	RetailModeApp mApp = (RetailModeApp)RuntimeEnvironment.getApplication();

	private ActPasscode start(int mode) {
		Intent intent = new Intent(mApp, ActPasscode.class).putExtra("mode", mode);
		return Robolectric.buildActivity(ActPasscode.class, intent).setup().get();
	}

	private void click(ActPasscode act, String digits) {
		// Indexed by digit value: c - '0' turns '0'..'9' into 0..9, so digits must hold only those
		// characters.
		int[] ids = { R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9 };
		for (char c : digits.toCharArray()) {
			act.findViewById(ids[c - '0']).performClick();
		}
	}

	private void keys(ActPasscode act, int... codes) {
		for (int code : codes) {
			// Calls onKeyDown directly, so only the activity's own key handling is exercised, not
			// window dispatch.
			act.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		}
	}

	private String text(ActPasscode act, int id) {
		return ((TextView)act.findViewById(id)).getText().toString();
	}

	private void assertOpensSetting(ActPasscode act) {
		// Takes the oldest started intent not yet taken; if none was started it is null and the
		// next line throws.
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(ActSetting.class.getName(), next.getComponent().getClassName());
		assertTrue(act.isFinishing());
	}

	@Test
	public void unlockOpensSettingAndClearsFirstFlag() {
		ActPasscode act = start(ActPasscode.MODE.CHECK);
		assertEquals(mApp.getString(R.string.str_passcode_title), text(act, R.id.tvInfoTitle));
		click(act, "5444");
		assertOpensSetting(act);
		assertFalse(mApp.isFirstPasscode());
	}

	@Test
	public void lettersCarryDigitsAndDeleteRemovesLast() {
		// In the first row each 9 is followed by DEL or BACK, so E, R, T and D remain and must
		// match "1234".
		int[][] entries = {
				{ KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_R, KeyEvent.KEYCODE_9,
						KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_T, KeyEvent.KEYCODE_D },
				{ KeyEvent.KEYCODE_F, KeyEvent.KEYCODE_G, KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_C },
				{ KeyEvent.KEYCODE_V, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2 } };
		String[] passcodes = { "1234", "5678", "9012" };
		for (int i = 0; i < entries.length; i++) {
			mApp.setPasscode(passcodes[i]);
			ActPasscode act = start(ActPasscode.MODE.CHECK);
			click(act, "9");
			// The clicked 9 is removed by the on-screen back button, so each row starts from an
			// empty entry.
			act.findViewById(R.id.btnBack).performClick();
			keys(act, entries[i]);
			assertOpensSetting(act);
		}
	}

	@Test
	public void wrongEntryShowsWrongThenWrong11InBothCheckModes() {
		for (int mode : new int[] { ActPasscode.MODE.CHECK, ActPasscode.MODE.CHECK_NEW }) {
			ActPasscode act = start(mode);
			for (int i = 0; i < 10; i++) {
				click(act, "1111");
				assertEquals(mApp.getString(R.string.str_passcode_detail_wrong), text(act, R.id.tvInfoDetail));
			}
			// Ten wrong entries each show the plain wrong message; the eleventh shows the other
			// one, and nothing is started.
			click(act, "1111");
			assertEquals(mApp.getString(R.string.str_passcode_detail_wrong11), text(act, R.id.tvInfoDetail));
			assertEquals(mApp.getString(R.string.str_passcode_title), text(act, R.id.tvInfoTitle));
			assertNull(shadowOf(act).getNextStartedActivity());
			assertFalse(act.isFinishing());
		}
	}

	@Test
	public void changeStoresConfirmedPasscode() {
		ActPasscode act = start(ActPasscode.MODE.CHECK_NEW);
		// Entering "5444" with keys passes the current-passcode step, after which the title asks
		// for the new one.
		keys(act, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_4);
		assertEquals(mApp.getString(R.string.str_passcode_title_new), text(act, R.id.tvInfoTitle));
		click(act, "1357");
		assertEquals(mApp.getString(R.string.str_passcode_title_again), text(act, R.id.tvInfoTitle));
		click(act, "1358");
		assertEquals(mApp.getString(R.string.str_passcode_detail_wrong_confirm), text(act, R.id.tvInfoDetail));
		assertEquals("5444", mApp.getPasscode());
		assertNull(shadowOf(act).getNextStartedActivity());
		// After the mismatch the screen is still at confirmation, so entering "1357" again stores
		// it.
		click(act, "1357");
		assertOpensSetting(act);

		// The new passcode, not the old one, unlocks a new start of the screen.
		ActPasscode unlock = start(ActPasscode.MODE.CHECK);
		click(unlock, "5444");
		assertFalse(unlock.isFinishing());
		click(unlock, "1357");
		assertOpensSetting(unlock);
	}

	@Test
	public void backReturnsToSettingOnlyInChangeModes() {
		ActPasscode check = start(ActPasscode.MODE.CHECK);
		check.onBackPressed();
		assertTrue(check.isFinishing());
		assertNull(shadowOf(check).getNextStartedActivity());

		ActPasscode change = start(ActPasscode.MODE.CHECK_NEW);
		change.onBackPressed();
		assertOpensSetting(change);

		ActPasscode entering = start(ActPasscode.MODE.CHECK_NEW);
		// Mid-change, "5444" passes the check and "1" begins the new passcode; back still returns
		// to ActSetting.
		click(entering, "54441");
		entering.onBackPressed();
		assertOpensSetting(entering);
	}
}
