/*
 * System settings the demo player applies: full screen brightness, the demo's locale and
 * auto-rotation. The Settings.System writes need the WRITE_SETTINGS permission.
 */
package kr.co.mivovex.RetailMode;

import java.util.Locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class SystemConfig {

	/**
	 * Sets the override on this window for an immediate effect, then the system setting: manual
	 * mode first, then 255, the top of the system's 0–255 brightness scale.
	 */
	public static void setScreenBrightness100(Context context, Window window) {
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		window.setAttributes(lp);
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	/**
	 * Builds the locale from its parts, for example "fr" and "FR" give Locale.FRANCE, makes it the
	 * process default and applies it to a copy of this context's configuration.
	 */
	public static void setLocaleDCT(Context context, String language, String country) {
		Locale locale = new Locale(language, country);
		Locale.setDefault(locale);
		Resources res = context.getResources();
		Configuration config = new Configuration(res.getConfiguration());
		config.setLocale(locale);
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	public static void setRotateUnlock(Context context) {
		// Writes 1 to switch auto-rotation on, whatever it was before.
		Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
	}
}
