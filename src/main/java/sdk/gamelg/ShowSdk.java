/*
 * Decides whether an interstitial or a native ad appears when a level ends in failure, pause or
 * win, using shared flags and counters held in GameUse. Each is...Show method resets
 * GameUse.showGameAd and showNative, advances its counter, may show an interstitial, and returns
 * whether a native ad is loaded. The matching Game... method shows the interstitial only if
 * showGameAd was set, so it must follow its is...Show call.
 */
package sdk.gamelg;

import psd.utils.Storage;

public class ShowSdk {
	public static final int endWin = 2;
	public static final int endFailure = 1;
	public static final int endPause = 3;
	
	public static boolean winAdOn = false;
	public static int winCount = 0;

	public static void closeButton()
	{
		GameUse.hideNativeAd();
	}
	
	public static void GameFailure(boolean fullScreen){
		// fullScreen only chooses the first argument passed to showGameAd, 1 or 2.
		if(fullScreen){
			if(GameUse.hasInterstitial("failed")&&GameUse.showGameAd){
				GameUse.showGameAd(1, "failed");
			}
		}else{
			if(GameUse.hasInterstitial("failed")&&GameUse.showGameAd){
				GameUse.showGameAd(2, "failed");
			}
		}
	}
	
	public static boolean isFailureShow(){
		GameUse.showGameAd = false;
		GameUse.showNative = false;
		if(GameUse.isNoAD()){
			return false;
		}else{
			GameUse.timeFailure++;
			// Every second failure allows the interstitial: timeFailure 1 gives none, 2 gives one,
			// 3 none.
			if(GameUse.timeFailure % 2 == 0){
				GameUse.showGameAd = true;
			}
			if(GameUse.hasInterstitial("failed") && GameUse.showGameAd){
				GameUse.showGameAd(1, "failed");
				if(GameUse.isNativeWithNgs()){
					GameUse.showNative = GameUse.isNativeLoaded();
				}
			}else{
				GameUse.showNative = GameUse.isNativeLoaded();
			}
			return GameUse.showNative;
		}
	}

	public static boolean isPauseShow(){
		GameUse.showGameAd = false;
		GameUse.showNative = false;
		if(GameUse.isNoAD()){
			return false;
		}else{
			GameUse.timePause++;
			// Every third pause allows it: timePause 3, 6 and 9 qualify.
			if(GameUse.timePause % 3 == 0){
				GameUse.showGameAd = true;
			}
			if(GameUse.hasInterstitial("pause") && GameUse.showGameAd){
				GameUse.showGameAd(1, "pause");
				if(GameUse.isNativeWithNgs()){
					GameUse.showNative = GameUse.isNativeLoaded();
				}
			}else{
				GameUse.showNative = GameUse.isNativeLoaded();
			}
			return GameUse.showNative;
		}
	}
	
	public static void GamePause(boolean fullScreen){

		if(fullScreen){
			if(GameUse.hasInterstitial("pause")&&GameUse.showGameAd){
				GameUse.showGameAd(1, "pause");
			}
		}else{
			if(GameUse.hasInterstitial("pause")&&GameUse.showGameAd){
				GameUse.showGameAd(2, "pause");
			}
		}
	}
	
	public static boolean isWinShow(){
		GameUse.showGameAd = false;
		GameUse.showNative = false;
		if(GameUse.isNoAD()){
			return false;
		}else{
			// winCount stops growing at 4 and is persisted under Wintongji; from the third win on,
			// winAdOn is set.
			if(winCount<4){
				winCount += 1;
				Storage.save("Wintongji", winCount);
			}
			if(winCount>=3){
				winAdOn = true;
			}
			GameUse.timeWin++;
			if(GameUse.timeWin % 2 == 0){
				GameUse.showGameAd = true;
			}
			if(GameUse.hasInterstitial("success") && GameUse.showGameAd){
				// Even when the interstitial is allowed, it is skipped before three wins or right
				// after justRated, while the native check still runs.
				if(winAdOn&&GameUse.showGameAd && !GameUse.justRated){
					GameUse.showGameAd(1, "success");
				}
				if(GameUse.isNativeWithNgs()){
					GameUse.showNative = GameUse.isNativeLoaded();
				}
			}else{
				GameUse.showNative = GameUse.isNativeLoaded();
			}
			return GameUse.showNative;
		}
	}
	
	public static void GameWin(boolean fullScreen){

		if(winAdOn){
			if(fullScreen){
				if(GameUse.hasInterstitial("success")&&GameUse.showGameAd && !GameUse.justRated){
					GameUse.showGameAd(1, "success");
				}
			}else{
				if(GameUse.hasInterstitial("success")&&GameUse.showGameAd && !GameUse.justRated){
					GameUse.showGameAd(2, "success");
				}
			}
		}
	}
}
