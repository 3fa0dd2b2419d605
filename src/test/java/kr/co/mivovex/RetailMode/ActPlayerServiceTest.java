/*
 * Tests the demo player under Robolectric, which holds the main looper's clock still so that idle
 * and idleFor decide when posted and delayed tasks run. Each test starts the player with the
 * "demo" service, then checks the video source and window, the volume, what makes it finish, the
 * schedule checks, the pause timeout, and the locale and rotation applied after resume. Settings
 * the activity writes are read back through Settings.System.
 */
package kr.co.mivovex.RetailMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Locale;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ActPlayerServiceTest {

	RetailModeApp mApp = (RetailModeApp)RuntimeEnvironment.getApplication();

	private ActivityController<ActPlayerService> start() {
		Intent intent = new Intent(mApp, ActPlayerService.class).putExtra("service", "demo");
		ActivityController<ActPlayerService> controller = Robolectric.buildActivity(ActPlayerService.class, intent).setup();
		// Runs the tasks the activity posted while starting, before the test looks at it.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * Advances the held clock by millis and runs each delayed task that falls due; calls in one
	 * test add up, so 4900 then 100 reaches 5000.
	 */
	private void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private int setting(String name) {
		// -1 marks a setting that was never written.
		return Settings.System.getInt(mApp.getContentResolver(), name, -1);
	}

	@Test
	public void playsServiceVideoFullScreenAtFullBrightness() {
		ActPlayerService act = start().get();
		ShadowVideoView video = shadowOf(act.mVideoView);
		// The URI is the app's package followed by the raw resource name.
		assertEquals("android.resource://kr.co.mivovex.RetailMode.Galaxy_A3/raw/demo", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals(View.VISIBLE, act.mVideoView.getVisibility());
		assertEquals(View.GONE, act.progressBar.getVisibility());
		assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, act.getWindow().getAttributes().screenBrightness, 0f);
		assertEquals(255, setting(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));
	}

	@Test
	public void preparedVolumeFollowsSound() {
		ActPlayerService act = start().get();
		MediaPlayer mp = new MediaPlayer();
		// The prepared listener is called by hand; sound defaults to true, so volume is 1, and
		// calling it again after sound is off gives 0 on both sides, showing the setting is read
		// at each prepare.
		shadowOf(act.mVideoView).getOnPreparedListener().onPrepared(mp);
		assertEquals(1f, shadowOf(mp).getLeftVolume(), 0f);
		mApp.setSoundEnable(false);
		shadowOf(act.mVideoView).getOnPreparedListener().onPrepared(mp);
		assertEquals(0f, shadowOf(mp).getLeftVolume(), 0f);
		assertEquals(0f, shadowOf(mp).getRightVolume(), 0f);
	}

	@Test
	public void finishesOnReleaseEndErrorAndCoverClosed() {
		ActPlayerService touched = start().get();
		long now = SystemClock.uptimeMillis();
		touched.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertFalse(touched.isFinishing());
		// A press alone keeps playing; lifting the finger finishes.
		touched.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(touched.isFinishing());

		ActPlayerService ended = start().get();
		shadowOf(ended.mVideoView).getOnCompletionListener().onCompletion(null);
		assertTrue(ended.isFinishing());

		ActPlayerService failed = start().get();
		assertTrue(shadowOf(failed.mVideoView).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
		assertTrue(failed.isFinishing());

		ActPlayerService covered = start().get();
		// Only coverOpen false finishes; idle is needed to deliver each broadcast.
		mApp.sendBroadcast(new Intent("com.samsung.cover.OPEN").putExtra("coverOpen", true));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(covered.isFinishing());
		mApp.sendBroadcast(new Intent("com.samsung.cover.OPEN").putExtra("coverOpen", false));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(covered.isFinishing());
	}

	@Test
	public void scheduleOffFinishesAtCreatePauseResumeAndPoll() {
		ActPlayerService polled = start().get();
		mApp.setScheduleStatus(RetailModeApp.SCHEDULE_STATUS_OFF);
		assertFalse(polled.isFinishing());
		// The OFF status is noticed within 300 ms with no lifecycle call, so the player checks it
		// on a timer.
		idleFor(300);
		assertTrue(polled.isFinishing());

		// The status is still OFF from above, so a player built with no extras finishes in
		// onCreate alone.
		assertTrue(Robolectric.buildActivity(ActPlayerService.class).create().get().isFinishing());

		mApp.setScheduleStatus(RetailModeApp.SCHEDULE_STATUS_ON);
		ActivityController<ActPlayerService> paused = start();
		mApp.setScheduleStatus(RetailModeApp.SCHEDULE_STATUS_OFF);
		paused.pause();
		assertTrue(paused.get().isFinishing());

		mApp.setScheduleStatus(RetailModeApp.SCHEDULE_STATUS_ON);
		ActivityController<ActPlayerService> resumed = start().pause();
		mApp.setScheduleStatus(RetailModeApp.SCHEDULE_STATUS_OFF);
		resumed.resume();
		assertTrue(resumed.get().isFinishing());
	}

	@Test
	public void pauseFinishesUnlessResumedWithin5s() {
		ActivityController<ActPlayerService> left = start().pause();
		// Finishes 5000 ms after pause: still running at 4900, finished at 5000; a resume at 4000
		// keeps it running past that time.
		idleFor(4900);
		assertFalse(left.get().isFinishing());
		idleFor(100);
		assertTrue(left.get().isFinishing());

		ActivityController<ActPlayerService> back = start().pause();
		idleFor(4000);
		back.resume();
		idleFor(5000);
		assertFalse(back.get().isFinishing());
	}

	@Test
	public void appliesLocaleAndRotation15sAfterResume() {
		mApp.setLocaleRetailMode("fr_FR");
		start();
		idleFor(14900);
		// At 14900 ms rotation is still unwritten; at 15000 the stored "fr_FR" becomes the default
		// locale and the first locale of the app's configuration.
		assertEquals(-1, setting(Settings.System.ACCELEROMETER_ROTATION));
		idleFor(100);
		assertEquals(Locale.FRANCE, Locale.getDefault());
		assertEquals(Locale.FRANCE, mApp.getResources().getConfiguration().getLocales().get(0));
		assertEquals(1, setting(Settings.System.ACCELEROMETER_ROTATION));

		// A value without the "ll_CC" form leaves the locale and still turns rotation on.
		Settings.System.putInt(mApp.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		// The default locale is per process, so France from the first start remains; rotation was
		// reset to 0 above, so the 1 shows it was written again.
		mApp.setLocaleRetailMode("de");
		start();
		idleFor(15000);
		assertEquals(Locale.FRANCE, Locale.getDefault());
		assertEquals(1, setting(Settings.System.ACCELEROMETER_ROTATION));
	}
}
