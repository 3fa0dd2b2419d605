/*
 * Shows a full-screen video with the screen kept on and shown over the lock screen. It closes
 * itself when the video ends or fails, a touch is released, a cover-closed broadcast arrives, or
 * the schedule status in RetailModeApp is off. onCreate builds a black layout with a spinner and a
 * hidden VideoView. onResume posts setup and start of playback, swaps the spinner for the video,
 * and fifteen seconds later applies locale and rotation settings if playback is still running.
 * Between onStart and onStop, a RefreshHandler re-checks the schedule every 300 ms, and lockObject
 * serializes media setup, start, pause and receiver registration.
 */
package kr.co.mivovex.RetailMode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class ActPlayerService extends Activity {

	RetailModeApp mApp;
	private final static String LOG_TAG = "RetailModeApp";
	private static boolean isDebug = false;
	private Object lockObject = new Object();
	VideoView mVideoView;
	/**
	 * Set only when initMedia completes without an exception, so a failed setup is retried on the
	 * next resume.
	 */
	boolean isInitMedia = false;
	/**
	 * True between a successful start and the next pause; the delayed settings task in onResume
	 * runs its work only while this is true.
	 */
	boolean isShowing = false;
	boolean isResumed = false;
	Handler mHandler = new Handler();
	RelativeLayout layout = null;
	ProgressBar progressBar = null;
	private int countSmi; 
	TextView subtitle;
	
	int mPlayIndex = -1;
	
   // Closes the player when the cover is shut
   private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
       @Override
       public void onReceive(Context context, Intent intent) {
   		if (isDebug) Log.d(LOG_TAG, "onReceive");
				
		if (isDebug) Log.d(LOG_TAG, "onReceive : " + intent.getAction());
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				if ("com.samsung.cover.OPEN".equals(intent.getAction())) {
					boolean isCoverOpen = intent.getBooleanExtra("coverOpen", true);
					if (isCoverOpen == false) {
						finish();
					}
				}
			}
		}
       }
   };
	
   @Override
   protected void onCreate(Bundle savedInstanceState) {
	   if (isDebug) Log.d(LOG_TAG, "ActPlayer::onCreate");
	   super.onCreate(savedInstanceState);
	   
	   // The receiver is registered before the schedule check, so the unregister in onDestroy,
	   // which still runs after an early finish here, always has a matching registration.
	   registerForCoverOnOffBroadcast();  
	
	   // requestWindowFeature has to come before setContentView, which happens further down.
	   this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	   mApp = (RetailModeApp) getApplication();
	   if (mApp.getScheduleStatus() == RetailModeApp.SCHEDULE_STATUS_OFF) {
			finish();
			return;
	   }
	   
	   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			   WindowManager.LayoutParams.FLAG_FULLSCREEN);
	   getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
	   mVideoView= new VideoView(this);
	   // setVideoViewOrientation resizes these params for portrait or landscape; any other
	   // orientation value keeps 800 by 450.
	   RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(800, 450);
	   params.addRule(RelativeLayout.CENTER_VERTICAL);
	   params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	   
	   mVideoView.setLayoutParams(params);
	         
	   layout = new RelativeLayout(this);
	   layout.setBackgroundColor(Color.BLACK);
	   progressBar = new ProgressBar(this);
	   RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
			   RelativeLayout.LayoutParams.WRAP_CONTENT, 
			   RelativeLayout.LayoutParams.WRAP_CONTENT);
	   params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
	   params1.addRule(RelativeLayout.CENTER_VERTICAL);
	   layout.addView(progressBar,params1);
	   
	   // The VideoView is added after the spinner, so it is drawn above it once made visible.
	   layout.addView(mVideoView);
	   
	   mVideoView.setVisibility(View.GONE);
	   setContentView(layout);
	   setVideoViewOrientation();
	   
	   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
   }
   

   private void setVideoViewOrientation() {
	   int orientation = getResources().getConfiguration().orientation;
		setVideoViewOrientation(orientation);
   }
   
   /**
    * Resizes the existing layout params in place and keeps them centered: portrait gets 1920 by
    * 1080, and landscape gets 1080 by 730.
    */
   private void setVideoViewOrientation(int orientation) {
	   if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			RelativeLayout.LayoutParams paramsInitial = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();	
			paramsInitial.addRule(RelativeLayout.CENTER_VERTICAL);
			paramsInitial.addRule(RelativeLayout.CENTER_HORIZONTAL);
		    paramsInitial.width = 1920;
	        paramsInitial.height = 1080;
		    mVideoView.setLayoutParams(paramsInitial);
	   } 
	   if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        RelativeLayout.LayoutParams paramsInitial = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();          
	        paramsInitial.addRule(RelativeLayout.CENTER_VERTICAL);
	        paramsInitial.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        paramsInitial.width = 1080;
		    paramsInitial.height = 730;
			mVideoView.setLayoutParams(paramsInitial);
		}
   }
   
   private Uri getVideoUri() {
	   String packageName = this.getPackageName();	
	   
	   // The "service" extra names the raw video resource to play.
	   return Uri.parse("android.resource://" + packageName + "/raw/" + this.getIntent().getStringExtra("service"));
   }
   
   private void initMedia() {
	   synchronized(lockObject) {
		   try {
			   mVideoView.setVideoURI(getVideoUri());
			   // Reaching the end of the video closes the player rather than looping.
			   mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (isDebug) Log.d(LOG_TAG, "MediaPlayer::onCompletion");
					    finish();
				    }
			   });
			   mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						if (isDebug) Log.d(LOG_TAG, "MediaPlayer::onError");
					    finish();
					    // Returning true marks the error as handled, so VideoView does not show
					    // its own error dialog before the activity closes.
					    return true;
				    }
			   });
			   mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						if (isDebug) Log.d(LOG_TAG, "MediaPlayer::onPrepared");
						// Volume is applied on each prepare from the app's sound setting, either
						// full on both channels or muted.
						if (mApp.getSoundEnable() == true) {
							mp.setVolume(1f, 1f);
						} else {
							mp.setVolume(0f, 0f);
						}
				    }
			   });
			   isInitMedia = true;
		   } catch (Exception e) {
			  
		   }
	   }
   }
   
   protected Context getContext() {
	   return this;
   }
   
   private void startMedia() {
	   synchronized(lockObject) {
		   try {
			   if (mVideoView != null) {
				   mVideoView.start();
				   isShowing = true;
			   }
		   } catch (Exception e) {
			   
		   }
	   }
   }
   
   private void stopMedia() {
	   synchronized(lockObject) {
		   try {
			   if (mVideoView != null) {
				   mVideoView.pause();
				   isShowing = false;
			   }
		   } catch (Exception e) {
			   
		   }
	   }
   }
   
   @Override
   protected void onDestroy() {
	   super.onDestroy();
	   
	   if (isDebug) Log.d(LOG_TAG, "ActPlayer::onDestroy");
	   unregisterForCoverOnOffBroadcast();
   }
   
   @Override
   protected void onPause() {
	   if (isDebug) Log.d(LOG_TAG, "ActPlayer::onPause");
	   super.onPause();
	   
	   // A pause with the schedule off finishes at once, skipping the pause of playback and the
	   // five-second timer.
	   if (mApp.getScheduleStatus() == RetailModeApp.SCHEDULE_STATUS_OFF) {
			finish();
			return;
	   }
	   
	   isResumed = false;
	   	stopMedia();
	   mHandler.removeMessages(0);
	   mHandler.removeMessages(0);
	   // Finish if the player is not resumed within 5 seconds
	   mHandler.postDelayed(new Runnable() {
		@Override
		public void run() {
			if (isResumed == false) {
				finish();
			}
		}
       }, 5000);
   }
   
   @Override
   protected void onResume() {
	   	if (isDebug) Log.d(LOG_TAG, "ActPlayer::onResume");
		super.onResume();
		
		if (mApp.getScheduleStatus() == RetailModeApp.SCHEDULE_STATUS_OFF) {
			finish();
			return;
		}
		
		mHandler.removeMessages(0);
		mHandler.removeMessages(0);
		// Setup is deferred to a posted task so it runs after onResume returns. Media is
		// initialised once, started on every resume, and only then is the spinner hidden.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isInitMedia == false) {
					initMedia();
				}
				startMedia();
				optionInitStart();
				progressBar.setVisibility(View.GONE);
			    mVideoView.setVisibility(View.VISIBLE);
			}
        });
		// Fifteen seconds after resuming, the locale and rotation settings are applied only if
		// playback is still showing, so a pause before then skips them.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isShowing == true) {
					optionInitDelay();
				}
			}
        }, 15000);
	}
	
   private void registerForCoverOnOffBroadcast() {
		synchronized(lockObject) {
			
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.samsung.cover.OPEN");
			registerReceiver(mReceiver, intentFilter);
		}
	}

	private void unregisterForCoverOnOffBroadcast() {
		synchronized(lockObject) {
			unregisterReceiver(mReceiver);
		}
	}
	
	@Override
    protected void onStart() {
		if (isDebug) Log.d(LOG_TAG, "ActPlayer::onStart ");
        super.onStart();
        
		// isHandlerLoop gates RefreshHandler: after onStop sets it to false, the next tick does
		// not call update, so no further tick is scheduled and polling stops.
		isHandlerLoop = true;
		update();
    }
	
    @Override
    protected void onStop() {
    	if (isDebug) Log.d(LOG_TAG, "ActPlayer::onStop ");
        super.onStop();
        isHandlerLoop = false;
    }
	
	private boolean useSmi = false;
	private RefreshHandler mRefreshHandler = new RefreshHandler(this);
	public boolean isHandlerLoop = false;
	/**
	 * Holds the activity explicitly. Each tick calls update, which schedules the next tick, and
	 * that forms the polling loop.
	 */
	private static class RefreshHandler extends Handler {
		ActPlayerService _parent;
		public RefreshHandler(ActPlayerService parent) {
			_parent = parent;
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				if (_parent != null) {
					if (_parent.isHandlerLoop == true) {
						_parent.update();
					}
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Removing pending what-0 messages before sending keeps at most one tick queued, so
		 * repeated update calls, such as the one from onStart, do not stack loops.
		 */
		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isDebug) Log.d(LOG_TAG, "ActPlayer::onTouchEvent ");
		boolean isConsumed = true;
		// Only a release (ACTION_UP) closes the player. Down and up report the event as consumed,
		// and every other action reports it as not consumed.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				if (isDebug) Log.d(LOG_TAG, "ActPlayer::injectHomeKey call");
				finish();
				isConsumed = true;
				break;
			default:
				isConsumed = false;
				break;
		}
		return isConsumed;
	}

	private void optionInitStart() {
		if (isDebug)Log.d(LOG_TAG, "ActPlayer::optionInitStart");
		SystemConfig.setScreenBrightness100(getApplicationContext(), getWindow());
	}
	
	
	private void optionInitDelay() {
		if (isDebug)Log.d(LOG_TAG, "ActPlayer::optionInitDelay");
		String localeStr = mApp.getLocaleRetailMode();
		// The setting is read as the language at positions 0-1 and the country at 3-4, skipping
		// the separator; for example, "en_US" gives "en" and "US". A null or shorter value leaves
		// the locale call out, while setRotateUnlock still runs.
		if (localeStr != null && localeStr.length() >= 5) {
			String language = localeStr.substring(0, 2);
			String country = localeStr.substring(3, 5);
			SystemConfig.setLocaleDCT(getApplicationContext(), language, country);
		}
		SystemConfig.setRotateUnlock(getApplicationContext());
	}
	
	private void injectHomeKey() {
		if (isDebug)Log.d(LOG_TAG, "ActPlayer::injectHomeKey");
		finish();
	}
	
	// Polls the schedule status every 300 ms while started
	public void update() {
		// When the schedule is off, the polling loop ends along with the activity, because no next
		// tick is queued.
		if (mApp.getScheduleStatus() == RetailModeApp.SCHEDULE_STATUS_OFF) {
			finish();
			return;
		}
		mRefreshHandler.sleep(300);
	}
	
	
}
