/*
 * The application class: keeps the app's settings in SharedPreferences, read on each call, so that
 * they last across starts and a change on one screen is seen by the next.
 */
package kr.co.mivovex.RetailMode;

import android.app.Application;
import android.content.SharedPreferences;

public class RetailModeApp extends Application {

	public final static int SCHEDULE_STATUS_OFF = 0;
	public final static int SCHEDULE_STATUS_ON = 1;

	private SharedPreferences getPrefs() {
		return getSharedPreferences("RetailMode", MODE_PRIVATE);
	}

	public String getPasscode() {
		return getPrefs().getString("passcode", "5444");
	}

	public void setPasscode(String passcode) {
		getPrefs().edit().putString("passcode", passcode).apply();
	}

	public boolean isFirstPasscode() {
		return getPrefs().getBoolean("firstPasscode", true);
	}

	public void setFirstPasscode(boolean first) {
		getPrefs().edit().putBoolean("firstPasscode", first).apply();
	}

	public int getScheduleStatus() {
		return getPrefs().getInt("scheduleStatus", SCHEDULE_STATUS_ON);
	}

	public void setScheduleStatus(int status) {
		getPrefs().edit().putInt("scheduleStatus", status).apply();
	}

	public boolean getSoundEnable() {
		return getPrefs().getBoolean("soundEnable", true);
	}

	public void setSoundEnable(boolean enable) {
		getPrefs().edit().putBoolean("soundEnable", enable).apply();
	}

	// The demo's locale as "ll_CC", for example "en_US"; empty leaves the locale as it is.
	public String getLocaleRetailMode() {
		return getPrefs().getString("localeRetailMode", "");
	}

	public void setLocaleRetailMode(String locale) {
		getPrefs().edit().putString("localeRetailMode", locale).apply();
	}
}
