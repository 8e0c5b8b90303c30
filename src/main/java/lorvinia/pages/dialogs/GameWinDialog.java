/*
 * Victory dialog shown when a level is cleared. The constructor records the finish with GameUse
 * and stops the level music. doCreate then picks one of two layouts, "yesad" or "noad", by whether
 * an ad is shown. It rates the result in stars from gold against maxGold, saves the rating,
 * unlocks the next level and credits the gold and diamonds. initStar must run before the rating so
 * that next holds the following level's name, which the button handlers also use to choose between
 * that level, the chapter page or a restart.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.keyroy.util.json.Json;

import java.util.List;

import psd.lg0311.widget.FntWidget;
import psd.loaders.FileManage;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;
import sdk.gamelg.ShowSdk;

import lorvinia.game.tools.SoundString;
import lorvinia.models.Star;
import lorvinia.pages.GamePage;
import lorvinia.pages.MenuChapterPage;
import lorvinia.pages.listeners.OnPlayPopListener;
import lorvinia.records.UserData;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gamevictory.json")
public class GameWinDialog extends Superm3DialogAdapter implements OnPlayPopListener {
	
	/**
	 * Level list read from jsons/stars.json once and shared by every instance; its order decides
	 * which level follows which.
	 */
	private static List<Star> stars;
	
    FntWidget goldWidget;
    /**
     * Name of the level after tmxPath in the stars list, set by initStar; it stays null when
     * tmxPath is last or not found.
     */
    String next;
    /**
     * Set once in the constructor; it decides whether every later lookup uses the "yesad" or the
     * "noad" subtree.
     */
    boolean showAd = false;
	/**
	 * Becomes true once the video button is pressed, so doCreate's visibility logic no longer
	 * touches the video row.
	 */
	private boolean showVideo = false;
	String tmxPath;
	int gold;
	int diamond;
	int maxGold;
	int time;
    protected boolean isBoss;
    int rateDiamond;
	
	public GameWinDialog(String tmxPath,int gold,int maxGold,int diamond,float time,boolean isBoss,int rateDiamond) {
		SoundString.stopMusic("sounds/boseyumove");
		showAd=ShowSdk.isWinShow();
		this.tmxPath=tmxPath;
		this.gold=gold;
		this.diamond=diamond;
		this.maxGold = maxGold;
		// The float time is truncated to whole units, e.g. 12.9 is stored as 12.
		this.time=(int) time;
		this.isBoss=isBoss;
		this.rateDiamond = rateDiamond;
		setAutoClose(false);
		GameUse.finishLevel(tmxPath);
		SoundString.stopMusic("sounds/magnet");
		setBackground(new Color(0,0,0,0.7f));
	}
	
	@Override
	public void onShow() {
		// The "ad" actor is handed to showNative and then removed from the dialog.
		if(showAd){
			Actor actor = findActor("ad");
			GameUse.showNative(actor);
			actor.remove();
		}
	}
	
	@Override
	protected void doCreate(PsdGroup group) {
		SoundString.stopMusic("sounds/gameBG");
		SoundString.playSound("sounds/gamewin");//胜利声音
		
		if(showAd){
			findActor("noad").remove();
			initButtonStyle("/yesad/ji");
			initButtonStyle("/yesad/chong");
			initButtonStyle("/yesad/zhu");
			initButtonStyle("/yesad/video/button");
			playPopAction("/yesad/zhu","/yesad/chong","/yesad/ji","/yesad/video/button");//显示按钮
		}else{
			// The ad-free layout drops both the "yesad" subtree and the native ad slot.
			findActor("yesad").remove();
			findActor("ad").remove();
			initButtonStyle("/noad/ji");
			initButtonStyle("/noad/chong");
			initButtonStyle("/noad/zhu");
			initButtonStyle("/noad/video/button");
			playPopAction("/noad/zhu","/noad/chong","/noad/ji","/noad/video/button");//显示按钮
		}
		
		// Must come before the rating below, which reads next to unlock the following level.
		initStar();
		
		// Ratio of collected gold to the level's maximum, and a zero maximum counts as full marks.
		// Example: 40 of 50 gives 0.8, so three stars; 30 of 50 gives 0.6, so two; anything under
		// 0.5 gives one.
		float p = maxGold==0?1:((float)gold)/maxGold;//金钱评分规则
		int lv = p>=0.8f?3:(p>=0.5f?2:1);
		// Saved only when it beats the stored rating, so replaying never lowers stars. The next
		// level goes from a negative value to 0 only together with a new best.
		if(lv > UserData.getStar(tmxPath)){
			UserData.setStar(tmxPath, lv);//保存lv个星星评分
			if(next != null && UserData.getStar(next) < 0){
				UserData.setStar(next, 0);//解锁下一关
			}
		}
		// The rule above makes lv at least 1, so this branch always runs.
		if(lv > 0){
			if(showAd){
				// All three star groups are hidden and only the one matching lv is animated, e.g.
				// lv 2 animates star2.
				hide("yesad/star1","yesad/star2","yesad/star3");
				playStarEffect((PsdGroup) findActor("yesad/star"+lv));
			}else{
				hide("noad/star1","noad/star2","noad/star3");
				playStarEffect((PsdGroup) findActor("noad/star"+lv));
			}
		}
		
		// Child 1 of afntgame is the gold label and child 0 is the diamond label.
		goldWidget = showAd?(FntWidget)(findActor("yesad/afntgame",1)):(FntWidget)(findActor("noad/afntgame",1));
		goldWidget.setText(gold);
		((FntWidget)(showAd?findActor("yesad/afntgame",0):findActor("noad/afntgame",0))).setText(diamond +rateDiamond);
		// Gold and diamond are added to saved user data each time the dialog is built.
		UserData.gold(gold);
		UserData.diamond(diamond);
		// The video row is visible only when a video can play, and in the ad-free layout a
		// playable video also hides the banner.
		if(showVideo==false){
			if(showAd){
				if(GameUse.iscanPlayVideo()){
					findActor("yesad/video").setVisible(true);
				}else{
					findActor("yesad/video").setVisible(false);
				}
			}else{
				if(GameUse.iscanPlayVideo()){
					findActor("noad/video").setVisible(true);
					GameUse.hideBanner();
				}else{
					findActor("noad/video").setVisible(false);
				}
			}
		}
	}
	
	//获取下一关卡
	private final void initStar(){
		// Loaded on the first win; later instances reuse the parsed list.
		if(stars == null){
			Json json = new Json(FileManage.file("jsons/stars.json").readString());
			try {
				stars = json.toList(Star.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Finds tmxPath and takes the next entry's name; when tmxPath is last, next stays null and
		// onNext falls through to the chapter logic.
		for (int i = 0; i < stars.size(); i++) {
			if(stars.get(i).name.equals(tmxPath)){
				
				int indexNext = i+1;
				if(indexNext < stars.size()){
					next = stars.get(indexNext).name;
					return;
				}
			}
		}
	}
	
	@Override
	protected void onClose(PsdGroup group) {
		super.onClose(group);
		ShowSdk.closeButton();
	}
	
	/**
	 * 播放视频
	 */
	@PsdAn(value={"yesad/video/button","noad/video/button"})
	private final void playVideoYes(){
		// Bound to the video buttons of both layouts; playEffect hides the video row and starts a
		// rewarded video.
		playEffect("yes/video/texiao");
	}
	
	
	
	/**
	 * 继续游戏(下一关）
	 */
	@PsdAn(value={"yesad/ji","noad/ji"})
	private final void onNext(){
		// A failure here is logged and does not stop the navigation below.
		try {
			ShowSdk.closeButton();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// A next level counts only if its map exists as map/<name>.tmx.
			if(next != null && file("map/"+next+".tmx").exists()){//跳到下一关
				show(new GamePage(next));
			}else{//这一章都完成 跳到下一章
				// Otherwise it moves to the first level of the next chapter, keyed "<chapter>_1",
				// so chapter 2 gives "3_1", which is unlocked if its rating is negative.
				int c = UserData.getCurrentChapter();
				int n = c+1;
				if(n <= MenuChapterPage.getMaxChapter()){
					String key = (n)+"_1";
					if(UserData.getStar(key) < 0){
						UserData.setStar(key, 0);
					}
					MenuChapterPage.setChapter(n);
					show(new MenuChapterPage());
				}else{//通关了
					// Past the last chapter, the chapter page reopens on the current chapter.
					MenuChapterPage.setChapter(c);
					show(new MenuChapterPage());
				}
			}
		} catch (Exception e ){
			e.printStackTrace();
		}
	}
	/**
	 * 回首页
	 */
	@PsdAn(value={"yesad/zhu","noad/zhu"})
	private final void onHome(){
		ShowSdk.closeButton();
		// Advances the chapter before leaving so the chapter page opens on the next one when this
		// chapter is done.
		unlockNextLevel();
		show(new MenuChapterPage());
	}
	/**
	 * 重新开启游戏
	 */
	@PsdAn(value={"yesad/chong","noad/chong"})
	private final void onRestart(){
		ShowSdk.closeButton();
		unlockNextLevel();
		show(new GamePage(tmxPath));
	}
	
	/**
	 * Same chapter advance as onNext but without navigating; it does nothing while next's map file
	 * exists.
	 */
	private final void unlockNextLevel() {
		if(next != null && file("map/"+next+".tmx").exists()){//跳到下一关
			return;
		}else{//这一章都完成 跳到下一章
			int c = UserData.getCurrentChapter();
			int n = c+1;
			if(n <= MenuChapterPage.getMaxChapter()){
				String key = (n)+"_1";
				if(UserData.getStar(key) < 0){
					UserData.setStar(key, 0);
				}
				MenuChapterPage.setChapter(n);
			}
		}
	}
	
	private final void playStarEffect(PsdGroup stars){
		stars.setVisible(true);
		// Copies the children so reversing does not reorder the group; the reversed order decides
		// which star appears first.
		Array<Actor> actors = new Array<Actor>(stars.getChildren());
		actors.reverse();
		for (int i = 0; i < actors.size; i++) {
			final Actor a = actors.get(i);
			a.setOrigin(Align.center);
			a.setScale(0);
			a.setColor(1, 1, 1, 0);
			// Each star starts hidden at zero scale and pops after a staggered delay of 0.5 s, 1.0
			// s and 1.5 s for the first three; the inner action returns true so it runs once.
			a.addAction(Actions.delay(0.5f+i*0.5f, new Action() {
				@Override
				public boolean act(float delta) {
					playStarEffectActor(a);
					return true;
				}
			}));
		}
	}
	
	private final void playStarEffectActor(final Actor a) {
		SoundString.playSound("sounds/starHit");
		// Fade and scale run side by side: the scale overshoots to 1.2 with swingOut over 0.55 s,
		// then settles to 1 in 0.1 s.
		a.addAction(Actions.alpha(1, 0.55f));
		a.addAction(Actions.sequence(
				Actions.scaleTo(1.2f, 1.2f,0.55f, Interpolation.swingOut),
				Actions.scaleTo(1f, 1f,0.1f)
				));
	}
	
	/**
	 * 播放视频
	 */
	private final void playEffect(String path) {
		// Hides the current layout's video row; setting showVideo keeps doCreate from changing it
		// again.
		if(showVideo==false){
			if(showAd==true){
				findActor("yesad/video").setVisible(false);
			}else{
				findActor("noad/video").setVisible(false);
			}
		}
		showVideo = true;
		GameUse.playVideo(new GameUse.VideoListener(){

			@Override
			public void onreward() {
				// The reward adds one diamond and shows diamond + rateDiamond + 1 on the label,
				// then reports the bonus.
				UserData.diamond(1);
				((FntWidget)(GameWinDialog.this.showAd?findActor("yesad/afntgame",0):findActor("noad/afntgame",0))).setText(diamond+rateDiamond+1);
				GameUse.bonus(1, 3);
			}

		});
	}

	@Override
	public void onPlayPopComplete() {
		// Reports the win to ShowSdk and clears the justRated flag if it was set.
		ShowSdk.GameWin(false);
		if(GameUse.justRated){
			GameUse.justRated = false;
		}
	}
}
