/*
 * Builds the chapter-selection menu: it switches to the menu music, fills the gold and diamond
 * counters from UserData, builds a horizontally paged strip of chapter widgets, and starts the
 * online-diamond treasure chest. Purchases, upgrades and rewards change UserData first and then
 * call onGoldChange or onDiamondChange to push the new totals into the labels. The static chapter
 * field lets other code pick the page opened by the next build, and initLevels resets it to -1.
 * The static instance points at the most recently created page so that asynchronous reward
 * callbacks can refresh its gold label.
 */
package lorvinia.pages;

import android.content.Context;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.dorvalia.one.TaskActiveListener;
import com.lg0311.game.MyGdxGame;

import psd.lg0311.actions.TimerAction;
import psd.lg0311.widget.FntWidget;
import psd.lg0311.widget.SpineWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;

import lorvinia.actions.OnlineDiamondTimer;
import lorvinia.configs.Config;
import lorvinia.configs.GameConfig;
import lorvinia.game.tools.GT;
import lorvinia.game.tools.SoundString;
import lorvinia.pages.dialogs.GameDiamondsDialog;
import lorvinia.pages.dialogs.GameOnlineDialog;
import lorvinia.pages.dialogs.GamePromptDialog;
import lorvinia.pages.dialogs.MenuByDiamondDialog;
import lorvinia.pages.dialogs.MenuByGoldDialog;
import lorvinia.pages.dialogs.MenuItemListDialog;
import lorvinia.pages.dialogs.MenuSettingDialog;
import lorvinia.pages.listeners.OnChapterListener;
import lorvinia.pages.listeners.OnMenuListener;
import lorvinia.pages.listeners.OnUserDataChangeListener;
import lorvinia.pages.listeners.OnViewPagerListener;
import lorvinia.pages.listeners.OnlineDiamondTimerListener;
import lorvinia.pages.widgets.ChapterWidget;
import lorvinia.records.GameData;
import lorvinia.records.OnlineDiamond;
import lorvinia.records.UserData;
import lorvinia.records.VideoPlay;
import lorvinia.utils.Superm3PsdAdapter;
import lorvinia.utils.ViewPager;

@PsdAn("scenes/gamechapter.json")
public class MenuChapterPage extends Superm3PsdAdapter implements OnUserDataChangeListener, OnMenuListener, OnChapterListener {
	public static MenuChapterPage instance;
	/**
	 * One-based chapter to open on the next build, where -1 means the user's current chapter;
	 * initLevels resets it, so a value from setChapter applies to a single build.
	 */
	private static int chapter = -1;
	private ViewPager chapterScrollPane;
	/**
	 * Counted once per GameConfig.CHAPTER entry only while initMaxChapter is false, so later page
	 * builds do not add to it again.
	 */
	private static int maxChapter;
	private static boolean initMaxChapter;
	/**
	 * Resting Y of the floating "onlinedialog" text, taken before any animation so
	 * playOnlineDiamondText can put it back before each run.
	 */
	private float onlinedialogY;
	
	@Override
	protected void onCreate(PsdGroup group) {
		instance = this;
		
		SoundString.stopMusic("sounds/boseyumove");
		SoundString.stopMusic("sounds/gameBG");
		SoundString.playMusic("sounds/menuBG");
		
		initButtons();
		initNumbers();
		initLevels();
		initActions();
		
		initOnlineDiamond();
		
		// Schedules checkVedio again through a TimerAction, so the video button's visibility is
		// not decided only by the call in initActions.
		group.addAction(new TimerAction(10) {
			
			@Override
			protected boolean onTimer() {
				checkVedio();
				return false;
			}
		});
		
		// onShow repeats this check, so extra diamonds that arrive while another page is on top
		// are credited when the page returns.
		checkDiamonds();
	}
	
	
	@Override
	protected void onShow() {
		super.onShow();
		checkDiamonds();
	}
	
	/**
	 * The pending amount is read for the dialog and the credit before clearExtraDiamonds, and
	 * clearing it stops a later onShow from crediting the same diamonds twice.
	 */
	private final void checkDiamonds(){
		if(MyGdxGame.getExtraDiamonds() > 0){
			showDialog(new GameDiamondsDialog(MyGdxGame.getExtraDiamonds(), false));
			UserData.diamond(MyGdxGame.getExtraDiamonds());
			onDiamondChange();
			MyGdxGame.clearExtraDiamonds();
			MyGdxGame.onGetDiamond();
		}
	}
	
	private final void initOnlineDiamond(){
		Actor placeholder = findActor("leftup2/online/ad");
		// The chest Spine widget takes the placeholder's slot, and "daiji" is the idle animation
		// that onUpdateOnlineReward also restores.
		SpineWidget baoxiang = new SpineWidget("spines/baoxiang.json", "spines/baoxiang.atlas");
		replace(placeholder, baoxiang);
		baoxiang.moveBy(-10, 0);
		baoxiang.play("daiji");
		
		//钻石提示
		Actor text = findActor("onlinedialog");
		text.setVisible(false);
		onlinedialogY = text.getY();
		// Must run after replace, because onUpdateOnlineReward looks up the same path and uses the
		// actor there as a SpineWidget.
		onUpdateOnlineReward();
		
		baoxiang.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				OnlineDiamond.Reward reward = OnlineDiamond.getReward();
				// A click does nothing unless a reward exists and its countdown has run out.
				if(reward != null && OnlineDiamond.isTimeUp()){
					
					GameData.load();
					// The stored counter lets the first three claims through directly; from the
					// fourth on (counter 0, 1, 2 → increment, 3 → video) a video is played, and
					// the diamonds below are granted without waiting for its callback.
					if(GameData.getDiamondClick() < 3){
						GameData.diamondClick(1);
					} else {
						GameUse.playVideo(new GameUse.VideoListener() {
							@Override
							public void onreward() {
								
							}
						});
					}
					// The receipt is saved before the refresh, so onUpdateOnlineReward moves on to
					// the next reward or to the finished state.
					OnlineDiamond.saveReceiveReward();
					UserData.diamond(reward.diamond);
					onDiamondChange();
					onUpdateOnlineReward();
					showDialog(new GameOnlineDialog(reward));
				}
			}
		});
	}
	
	private final void initActions(){
		Actor video = findActor("/rightup/video");
		// Centering the origin makes the repeating shake, followed by a 2-second pause, act around
		// the button's middle.
		video.setOrigin(Align.center);
		video.addAction(
				Actions.forever(
				Actions.sequence(
						GT.shake(15, 0.05f),
						Actions.delay(2)
				)
				)
		);
		
		checkVedio();
	}
	
	private final void checkVedio(){
		// The button shows only when VideoPlay allows another play and GameUse reports an offer;
		// otherwise it is hidden.
		if (VideoPlay.canPlay() && GameUse.ishasOffer()) {
			findActor("/rightup/video").setVisible(true);
		} else {
			findActor("/rightup/video").setVisible(false);
		}
	}
	
	private final void initNumbers(){
		onGoldChange();
		onDiamondChange();
	}
	
	private final void initButtons(){
		initButtonStyle("/leftup/gold/button/image77");
		initButtonStyle("/leftup/diam/button/image77");
		initButtonStyle("/rightup/video/image142");
		initButtonStyle("/rightup/ettings/image26");
		initButtonStyle("/rightup/shop/image23");
		
		initGroupButton("/mapleft/image78", "/mapleft/image79");
		initGroupButton("/mapright/image80", "/mapright/image81");
	}
	
	private final void initLevels(){
		try{
			// The background image goes in at index 0, and the pager is later inserted at index 1
			// so it draws above it.
			getSource().addActorAt(
					0, new Image(get("image156.png", Texture.class))
			);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		Array<ChapterWidget> widgets = new Array<ChapterWidget>();
		HorizontalGroup group = new HorizontalGroup();
		for(String chap : GameConfig.CHAPTER) {
			// The chapter number comes from the config name with "chapter" removed ("chapter3" →
			// 3); parseInt throws on any other form.
			ChapterWidget widget = 
					new ChapterWidget("scenes/" + chap + ".json" , Integer.parseInt(chap.replace("chapter", "")), this);
			group.addActor(reflect(widget));
			widgets.add(widget);
			
			if(!initMaxChapter)
				maxChapter ++;
		}
		initMaxChapter = true;
		group.pack();
		
		chapterScrollPane = new ViewPager(group, new OnViewPagerListener() {
			@Override
			public void onPagging(int page) {
				// Hides the left arrow on the first page and the right arrow on the last, and
				// shows both anywhere else.
				if(page == 0) {
					hide("/mapleft");
				} else if(page == GameConfig.CHAPTER.length - 1){
					hide("/mapright");
				} else {
					display("/mapleft", "/mapright");
				}
			}
		});
		
		chapterScrollPane.setSize(getSource().getWidth(), getSource().getHeight());
		chapterScrollPane.setPosition(getSource().getWidth() / 2f, getSource().getHeight() / 2f, Align.center);
		// childrenOnly lets touches reach the chapter widgets while the pager itself does not take
		// them.
		chapterScrollPane.setTouchable(Touchable.childrenOnly);
		
		
		// Converts to a zero-based page: with chapter -1 and current chapter 3, the pager opens
		// page 2.
		int chap = chapter == -1?UserData.getCurrentChapter() - 1:chapter - 1;
		chapter = -1;
		
		try{
			chapterScrollPane.setPagging(chap);
			widgets.get(chap < 0? 0: chap).playCloudEffect();
			getSource().addActorAt(1, chapterScrollPane);
		}catch(Exception e){
			e.printStackTrace();
			chapterScrollPane.setPagging(0);
			getSource().addActorAt(1, chapterScrollPane);
		}
	}
	
	@Override
	protected void onKeyBack() {
		// Back closes the top dialog first and only returns to the tap-to-start page when no
		// dialog is open.
		if(getDialogs().size > 0)
			hideDialog();
		else
			show(new MenuTapToStartPage());
	}
	
	@Override
	public void onViewportChange(Viewport viewport) {
		// offx is half the extra world width (world 1480, page 1280 → 100); left-anchored groups
		// move left by it and right-anchored ones move right.
		float offx = (viewport.getWorldWidth() - getSource().getWidth()) / 2f;
		findActor("/leftup").moveBy(-offx, 0);
		findActor("/leftup2").moveBy(-offx, 0);
		findActor("/leftdown").moveBy(-offx, 0);
		findActor("/mapleft").moveBy(-offx, 0);
		
		findActor("/rightup").moveBy(offx, 0);
		findActor("/mapright").moveBy(offx, 0);
	}
	
	@PsdAn("/leftup/gold/button")
	protected final void onClickByGold() {
		showDialog(new MenuByGoldDialog(this, this));
	}
	
	@PsdAn("/leftup/diam/button")
	protected final void onClickByDiamond() {
		showDialog(new MenuByDiamondDialog(this));
	}
	
	@Override
	public void onOpenByDiamondDialog() {
		onClickByDiamond();
	}
	
	@PsdAn("/rightup/video")
	protected final void onClickVideo(){
		// The gold is credited right away, but the dialog is deferred into a one-shot Action that
		// runs on the page's next act.
		GameUse.showOffer(new TaskActiveListener() {
			@Override
			public void onReward(Context arg0, final int gold) {
				if(gold >0){
					addAction(new Action() {
						@Override
						public boolean act(float arg0) {
							showGolde(gold);
							return true;
						}
					});
					UserData.gold(gold);
					if(instance != null)
						instance.onGoldChange();
				}
			}
		});
	}
	
	public void showGolde(int golde){
		showDialog(new GameDiamondsDialog(golde, true));
	}
	
	@Override
	public void onPlayVideo(){
		// Records the play, then rechecks visibility so the button hides once VideoPlay refuses
		// further plays.
		VideoPlay.playOnce();
		checkVedio();
	}
	
	@PsdAn("/rightup/ettings/image26")
	protected final void onClickSetting(){
		showDialog(new MenuSettingDialog());
	}
	
	@PsdAn("/rightup/shop/image23")
	protected final void onClickShopping(){
		showDialog(new MenuItemListDialog(null, false, this));
	}
	
	@PsdAn({"/mapleft", "/mapright"})
	public void onMoveToChapter(Actor button) {
		if(button.getName().equals("mapleft")) {
			chapterScrollPane.offsetPagging(-1);
		} else if(button.getName().equals("mapright")) {
			chapterScrollPane.offsetPagging(1);
		}
	}
	
	@Override
	public void onClickNullLevel() {
		
	}
	
	@Override
	public void onChapterSelected(int chapter, int level, boolean isBoss) {
		
		// Only levels with a map file "map/<chapter>_<level>.tmx" start; otherwise a prompt dialog
		// opens.
		if(file("map/" + chapter + "_" + level + ".tmx").exists()){
			
			String lev = chapter + "_" + level;
			
			// Chapter 1 levels up to 4 load directly; any other level, for example 1_5, first
			// opens the item dialog.
			if(chapter == 1 && level <= 4){
				show(new GameLoadingPage(lev, isBoss));
			} else {
				showDialog(new MenuItemListDialog(lev, isBoss, this));
			}
			
		} else
			showDialog(new GamePromptDialog());
	}
	
	@Override
	public void onOpenItemDialog(String levkey) {
	}

	@Override
	public void onOpenItemInfoDialog(Config.Item item) {
	}

	@Override
	public void onGoldChange() {
		((FntWidget) findActor("leftup/gold/afntgame")).setText(UserData.getGold());
	}

	@Override
	public void onDiamondChange() {
		((FntWidget) findActor("leftup/diam/afntgame")).setText(UserData.getDiamond());
	}

	/**
	 * itemLevel must be a valid index into both item.gold and item.diamond, and both costs are
	 * checked before anything is deducted.
	 */
	@Override
	public boolean onUpgradeItem(Config.Item item, int itemLevel) {
		if(UserData.getGold() >= item.gold[itemLevel] &&
				UserData.getDiamond() >= item.diamond[itemLevel]) {
			UserData.gold(-item.gold[itemLevel]);
			UserData.diamond(-item.diamond[itemLevel]);
			UserData.upgradeLevel(item);
			onGoldChange();
			onDiamondChange();
			
			GameUse.update(item, item.gold[itemLevel], item.diamond[itemLevel]);
			return true;
		} else {
			// Gold is checked first, so if both currencies are short only the gold shop opens; the
			// method returns true only when the upgrade went through.
			if(UserData.getGold() < item.gold[itemLevel])
				onClickByGold();
			else if(UserData.getDiamond() < item.diamond[itemLevel])
				onClickByDiamond();
			return false;
		}
	}
	
	/**
	 * Also serves as the OnlineDiamondTimer callback, whose result comes from here; it returns
	 * true when no reward remains or the countdown has ended, otherwise false.
	 */
	public boolean onUpdateOnlineReward(){
		OnlineDiamond.updateStatus();
		OnlineDiamond.Reward reward = OnlineDiamond.getReward();
		FntWidget text = findActor("leftup2/online/afntgame");
		SpineWidget baoxiang = findActor("leftup2/online/ad");
		// With no reward left it hides the countdown and its icon, plays "jieshu" and removes the
		// timer action.
		if(reward == null){
			text.setVisible(false);
			findActor("leftup2/online/image209").setVisible(false);
			baoxiang.play("jieshu");
			removeAction(OnlineDiamondTimer.class);
			return true;
		}
		
		text.setVisible(true);
		findActor("leftup2/online/image209").setVisible(true);
		text.setText(OnlineDiamond.getTimeString());
		
		// This method runs on every timer tick, and checking for an existing timer keeps it from
		// stacking duplicates.
		if(getAction(getSource(), OnlineDiamondTimer.class) == null){
			addAction(new OnlineDiamondTimer(new OnlineDiamondTimerListener() {
				@Override
				public boolean onTimer() {
					return onUpdateOnlineReward();
				}
			}));
		}
		
		if(baoxiang.getPlayKey().equals("dianji")){
			baoxiang.play("daiji");
		}
		
		// When time is up the chest switches to the "dianji" animation, which the earlier check
		// turns back to "daiji" once a reward is claimed and a new countdown starts.
		if(OnlineDiamond.isTimeUp()){
			if("GET".equals(text.getText())){
				
			}
			if(!baoxiang.getPlayKey().equals("dianji"))
				baoxiang.play("dianji");
			return true;
		} else {
			return false;
		}
	}
	
	private final void playOnlineDiamondText(String text){
		((FntWidget) findActor("onlinedialog/afntgame")).setText(text);
		
		final Actor folderActor = findActor("onlinedialog");
		// Clearing old actions and restoring Y and alpha lets a new call restart the 0.9-second
		// rise of 75 units and fade-out from the start.
		folderActor.clearActions();
		folderActor.setY(onlinedialogY);
		folderActor.setColor(1, 1, 1, 1);
		folderActor.setVisible(true);
		folderActor.addAction(
				Actions.moveBy(0, 75, 0.9f, Interpolation.sine)
				);
		folderActor.addAction(
				Actions.alpha(0, 0.9f)
				);
		folderActor.addAction(
				Actions.delay(0.9f, new Action() {
					@Override
					public boolean act(float arg0) {
						folderActor.setVisible(false);
						return false;
					}
				})
				);
	}
	
	public static void setChapter(int chapter) {
		MenuChapterPage.chapter = chapter;
	}
	
	/**
	 * Stays 0 until the first chapter page has been built.
	 */
	public static int getMaxChapter(){
		return maxChapter;
	}
}
