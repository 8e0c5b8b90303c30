/*
 * Plays a cached ad video full screen and reports its lifecycle to the interstitial or
 * reward-video listener, chosen by the ad-type extra. onCreate takes the current Assets from
 * Resource; with none it reports NO_FILL and finishes, otherwise it builds the views and prepares
 * the player on publicResourceDir plus the asset's file path. Player callbacks drive the shared
 * state: position and duration feed the countdown, completion sets isComplete and fires end (and
 * award) callbacks, and an error sets isError and finishes. onResume and onPause touch the player
 * only while neither flag is set, and onDestroy releases it and reports close.
 */
package com.zenratra.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenratra.utils.DLog;

public class AdActivity extends Activity {
	
	/**
	 * Compared only with Constants.interstitial; any other value, null included, takes the
	 * reward-video path everywhere below.
	 */
	private String adType;
	private Assets assets;
	private View closeBtn;
	private RelativeLayout rootView;
	private ImageView imageView;
	private TextView countDownTextView;
	private String filePath;
	private boolean volume = true;
	private VideoPlayerView videoPlayerView;
	private ImageButton volumeBtn;
	/**
	 * Once set, onResume and onPause leave the released player alone, and the close button no
	 * longer reports a skip.
	 */
	private boolean isComplete = false;
	private boolean isError = false;
	/**
	 * Stays -1 until the first onPosition, so onResume does not seek on the first start.
	 */
	private int position = -1;
	/**
	 * While still 0, the countdown is (0 - position) / 1000: position 500 truncates to 0 and shows
	 * "0", while 1500 gives -1 and stays hidden.
	 */
	private int duration = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		adType = intent.getStringExtra(Constants.adType);
		assets = Resource.getInstance().getAssets();
		if(assets==null){
			showError(AdError.NO_FILL);
			finish();
			return;
		}
		filePath =Constants.publicResourceDir+ assets.getFilePath();
		initInterstitialView();
	}

	/**
	 * A null listener is skipped without any report.
	 */
	private void showError(AdError error){
		AdListener adListener=null;
		if(Constants.interstitial.equals(adType)){
			 adListener=FineSdk.getInstance().getInterstitialAdListener();
		}else{
			 adListener=FineSdk.getInstance().getRewardVideoAdListener();
		}
		if(adListener!=null){
			adListener.onAdShowFailed(error);
		}
	}

	/**
	 * The asset goes to Resource before onAdShowSuccess fires.
	 */
	private void showAssets(){
		Resource.getInstance().showAssets(adType, assets);
		AdListener adListener=null;
		if(Constants.interstitial.equals(adType)){
			 adListener=FineSdk.getInstance().getInterstitialAdListener();
		}else{
			 adListener=FineSdk.getInstance().getRewardVideoAdListener();
		}
		if(adListener!=null){
			adListener.onAdShowSuccess();
		}
	}
	private void clickAssets(){
		Resource.getInstance().clickAssets(adType, getApplicationContext(), assets);
		AdListener adListener=null;
		if(Constants.interstitial.equals(adType)){
			 adListener=FineSdk.getInstance().getInterstitialAdListener();
		}else{
			 adListener=FineSdk.getInstance().getRewardVideoAdListener();
		}
		if(adListener!=null){
			adListener.onAdClicked();
		}
	}
	/**
	 * Called from the player's completion callback, so visibility changes are posted to the UI
	 * thread while the listener calls run on the caller's thread. Only the reward path gets
	 * onAdAwardSuccess, after onAdShowEnd.
	 */
	private void complete(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				countDownTextView.setVisibility(View.INVISIBLE);
				volumeBtn.setVisibility(View.INVISIBLE);
				closeBtn.setVisibility(View.VISIBLE);
			}
		});
		if(Constants.interstitial.equals(adType)){
			InterstitialAdListener interstitialAdListener=FineSdk.getInstance().getInterstitialAdListener();
			if(interstitialAdListener!=null){
				interstitialAdListener.onAdShowEnd();
			}
		}else{
			RewardVideoAdListener rewardVideoAdListener=FineSdk.getInstance().getRewardVideoAdListener();
			if(rewardVideoAdListener!=null){
				rewardVideoAdListener.onAdShowEnd();
				rewardVideoAdListener.onAdAwardSuccess();
			}
		}
	}
	/**
	 * Only interstitials report a skip; reward video has no such callback here.
	 */
	private void skip(){
		if(Constants.interstitial.equals(adType)){
			InterstitialAdListener interstitialAdListener=FineSdk.getInstance().getInterstitialAdListener();
			if(interstitialAdListener!=null){
				interstitialAdListener.onAdSkip();
			}
		}
	}
	/**
	 * Runs from onDestroy, so it fires for every destroy, including after NO_FILL or a playback
	 * error.
	 */
	private void close(){
		AdListener adListener=null;
		if(Constants.interstitial.equals(adType)){
			adListener=FineSdk.getInstance().getInterstitialAdListener();
		}else{
			adListener=FineSdk.getInstance().getRewardVideoAdListener();
		}
		if(adListener!=null){
			adListener.onAdColsed();
		}
	}

	private void setVolume(float vol){
		videoPlayerView.setVolume(vol);
	}
	
	protected  void initInterstitialView(){
		// Success is reported before the video is prepared, so a later onError adds onAdShowFailed
		// after it.
		showAssets();
		setContentView(R.layout.zenratra_ad);
		rootView=(RelativeLayout) findViewById(R.id.zenratra_rootView);
		imageView=(ImageView) findViewById(R.id.zenratra_imageView);
		countDownTextView=(TextView) findViewById(R.id.zenratra_countDownTextView);
		countDownTextView.setVisibility(View.INVISIBLE);
		closeBtn=findViewById(R.id.zenratra_closeBtn);
		closeBtn.setVisibility(View.INVISIBLE);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For reward video the button appears only on completion, so it just finishes.
				if(Constants.interstitial.equals(adType)&&!isComplete){
					skip();
				}
				finish();
			}
		});

		volumeBtn=(ImageButton) findViewById(R.id.zenratra_volumeBtn);
		volumeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(volume){
					volumeBtn.setImageResource(R.drawable.zenratra_ic_mute);
					volume=false;
					setVolume(0);
				}else{
					volumeBtn.setImageResource(R.drawable.zenratra_video_volume);
					volume=true;
					setVolume(1);
				}
			}
		});
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickAssets();
			}
		});
		// Only interstitials reveal the close button after 5000 ms; reward video must play to the
		// end.
		if(Constants.interstitial.equals(adType)){
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					volumeBtn.setVisibility(View.INVISIBLE);
					closeBtn.setVisibility(View.VISIBLE);
				}
			}, 5000);
		}
		videoPlayerView=new VideoPlayerView(this);
		videoPlayerView.setListener(new VideoPlayerView.AdVideoPlayerListener() {
			@Override
			public void onComplete() {
				DLog.d(Constants.TAG+"onComplete");
				// Set before the UI work is posted, so a pause arriving meanwhile skips the
				// player.
				isComplete=true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The last frame is copied into imageView before release() detaches the
						// player, keeping the final image on screen.
						Bitmap bitmap=videoPlayerView.getBitmap();
						imageView.setImageBitmap(bitmap);
						imageView.setVisibility(View.VISIBLE);
						release();
					}
				});
				complete();
			}

			@Override
			public void onError() {
				DLog.d(Constants.TAG+"onError");
				isError=true;
				showError(AdError.INTERNAL_ERROR);
				finish();
			}

			@Override
			public void onPosition(int position) {
				// Stored on the callback's thread; the posted runnable reads the field, so it uses
				// the latest value.
				AdActivity.this.position=position;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Example: duration 15000 and position 3200 give 11800 / 1000 = 11.
						int countDown=(duration-AdActivity.this.position)/1000;
						if(countDown>=0){
							countDownTextView.setVisibility(View.VISIBLE);
							countDownTextView.setText(String.valueOf(countDown));
						}
					}
				});
			}

			@Override
			public void onDuration(int duration) {
				DLog.d(Constants.TAG+"onDuration "+duration);
				AdActivity.this.duration=duration;
			}

			@Override
			public void onInfo() {
				DLog.d(Constants.TAG+"onInfo");
			}
		});
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		videoPlayerView.setLayoutParams(params);
		rootView.addView(videoPlayerView);
		// Playback starts from onResume, which runs after onCreate.
		videoPlayerView.prepare(filePath);
	}

	// Back navigation is disabled while the ad is shown
	@Override
	public void onBackPressed() {
	}
	@Override
	public void onResume() {
		DLog.d(Constants.TAG+"onResume");
		super.onResume();
		try{
			// Returning from the background seeks back to the last reported position before
			// starting; any exception is printed and swallowed.
			if(!isComplete&&!isError){
				if(position>0){
					DLog.d(Constants.TAG+"seekTo");
					videoPlayerView.seekTo(position);
				}
				videoPlayerView.start();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onPause() {
		DLog.d(Constants.TAG+"onPause");
		if(!isComplete&&!isError){
			videoPlayerView.pause();
		}
		super.onPause();
	}
	@Override
	public void onStop() {
		DLog.d(Constants.TAG+"onStop");
		super.onStop();
	}
	/**
	 * Runs on completion and again in onDestroy; the second time the view has no parent, so
	 * nothing is removed.
	 */
	private void release(){
		DLog.d(Constants.TAG+"release");
		if(videoPlayerView!=null){
			videoPlayerView.stop();
		}
		removeViewFromParent(videoPlayerView);
	}

	/**
	 * Does nothing for a null or detached view; a failed removal is printed, not thrown.
	 */
	public static void removeViewFromParent (View view) {
		if(view!=null&&view.getParent()!=null){
			try{
				((ViewGroup)view.getParent()).removeView(view);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onDestroy() {
		try{
			DLog.d(Constants.TAG+"onDestroy");
			// If release() throws, close() is skipped, but super.onDestroy() still runs.
			release();
			close();
		}catch (Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
