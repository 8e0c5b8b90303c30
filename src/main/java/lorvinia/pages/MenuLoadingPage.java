/*
 * Shows the loading screen: it picks the layout with or without an ad, starts the menu music, then
 * stretches a bar as the asset manager loads and opens the tap-to-start page 0.5 seconds after
 * loading completes. On the first creation in a process the ad layout is never used, even if a
 * native ad is ready. Subclasses can override playMusic, onLoadingResource and
 * onLoadingResourceComplete to change the music, the queued assets and the next page.
 */
package lorvinia.pages;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import psd.loaders.FileManage;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;
import psd.reflect.PsdImage;

import sdk.gamelg.GameUse;

import lorvinia.actions.OnlineDiamondTimer;
import lorvinia.pages.dialogs.MenuMapVideoDialog;
import lorvinia.pages.dialogs.MenuSettingDialog;
import lorvinia.pages.listeners.OnlineDiamondTimerListener;
import lorvinia.records.UserData;
import lorvinia.utils.SoundUtil;
import lorvinia.utils.Superm3PsdAdapter;

@PsdAn("scenes/gameloading.json")
public class MenuLoadingPage extends Superm3PsdAdapter {
	public static boolean loadedOnce;
	public boolean showAd;
	public String loadingBarPath = "";
	
	/**
	 * MenuTapToStartPage sets this to false, and later loading screens then hide the chosen
	 * layout's image1.
	 */
	public static boolean isShow = true;
	@Override
	protected void onCreate(PsdGroup group) {
		initOnlineDiamond();
		
		showAd = GameUse.isNativeLoaded();
		if (loadedOnce == false){
			showAd = false;
			loadedOnce = true;
		}
		// The unused layout is removed, and loadingBarPath points at the bar of the layout that
		// remains.
		if (showAd) {
			findActor("noad").remove();
			if(!isShow)
				findActor("yesad/image1").setVisible(false);
			
			loadingBarPath = "/yesad/image4";
		} else {
			if(!isShow)
				findActor("noad/image1").setVisible(false);
			findActor("yesad").remove();
			findActor("ad").remove();
			
			loadingBarPath = "/noad/image4";
		}

		
		playMusic();
		loading();
	}
	
	private final void initOnlineDiamond(){
		getSource().addAction(new OnlineDiamondTimer(new OnlineDiamondTimerListener() {
			@Override
			public boolean onTimer() {
				
				return false;
			}
		}));
	}

	@Override
	protected void onAddToScreen() {
		if (showAd) {
			final Actor adHolder = findActor("ad");
			// The holder actor is handed to showNative for the ad's placement and then removed
			// from the stage.
			GameUse.showNative(adHolder);
			adHolder.remove();
		}
	}


	protected void loading() {

		final PsdImage loading = findActor(loadingBarPath);
		final float w = loading.getWidth();
		
		getSource().addAction(new Action() {
			public boolean act(float delta) {
				float d = FileManage.getAssetManager().getProgress();
				// The bar's width follows load progress (width 400, progress 0.25 → 100); once
				// update() reports completion the bar is set to full and the action ends.
				loading.setWidth(w * d);
				if (FileManage.getAssetManager().update()) {
					loading.setWidth(w);
					getSource().addAction(Actions.delay(0.5f, new Action() {
						@Override
						public boolean act(float delta) {
							onLoadingResourceComplete();
							return true;
						}
					}));
					return true;
				}
				return false;
			}
		});

		// Queues the assets after the progress action is set up; the action only reads the manager
		// on later frames.
		onLoadingResource();
	}
	
	protected void playMusic() {
		SoundUtil.playMusic("sounds/menuBG");
	}

	protected void onLoadingResource() {
		load(new Runnable() {
			@Override
			public void run() {
				UserData.load();
			}
		});
		loadPsdResource(MenuTapToStartPage.class);
		loadPsdResource(MenuSettingDialog.class);
		loadPsdResource(MenuMapVideoDialog.class);
	}

	protected void onLoadingResourceComplete() {
		// Hides the native ad before leaving the page.
		GameUse.hideNativeAd();
		show(new MenuTapToStartPage());
	}

}
