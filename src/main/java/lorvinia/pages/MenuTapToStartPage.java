/*
 * Shows the title screen, where a click anywhere on the page opens the chapter menu. The logo
 * pulses in and out, and a row made of the hero followed by three monsters crosses the screen in a
 * loop. Creating it sets MenuLoadingPage.isShow to false, which changes what later loading screens
 * show.
 */
package lorvinia.pages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;

import lorvinia.actions.OnlineDiamondTimer;
import lorvinia.configs.GameConfig;
import lorvinia.pages.listeners.OnlineDiamondTimerListener;
import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.pages.widgets.tiles.skins.PsdAnimationTileSkin;
import lorvinia.pages.widgets.tiles.skins.SpineTileSkin;
import lorvinia.utils.MapUtil;
import lorvinia.utils.PsdAnimationArray;
import lorvinia.utils.Superm3PsdAdapter;

@PsdAn("scenes/gamemenu.json")
public class MenuTapToStartPage extends Superm3PsdAdapter {

	@Override
	protected void onCreate(PsdGroup group) {
		MenuLoadingPage.isShow = false;
			
		getSource().addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				show(new MenuChapterPage());
			}
		});
		
		playAction();
		initOnlineDiamond();
		initRoleLayer();
	}
	
	private final void initOnlineDiamond(){
		getSource().addAction(new OnlineDiamondTimer(new OnlineDiamondTimerListener() {
			@Override
			public boolean onTimer() {
				
				return false;
			}
		}));
	}
	
	/**
	 * Children sit at y = 215 plus any offset; the hero starts at x -100 and the monsters further
	 * left, so they trail in behind it.
	 */
	private final void initRoleLayer(){
		final Group group = new Group();
		group.setWidth(Gdx.graphics.getWidth());
		group.setX(0);
		group.setHeight(215);
		getSource().addActor(group);
		
		//主角
		addRole(group, -100);
		
		//怪物
		addMonster(group, "wn5", -300, 0);
		addMonster(group, "pc1", -450, 0);
		addMonster(group, "hf", -600, 40);
		
		// begin resets the group to x 0 and end restarts the move, so each 12-second pass to
		// screen width + 800 repeats (1280 → 2080, taking the last monster at -600 to 1480, off
		// the edge).
		MoveToAction move = new MoveToAction() {
			@Override
			protected void begin() {
				actor.setX(0);
			}
			
			@Override
			protected void end() {
				restart();
			}
		};
		move.setX(Gdx.graphics.getWidth() + 800);
		move.setDuration(12);
		group.addAction(move);
	}
	
	private final void addRole(Group group, float x){
		PsdAnimationArray array = MapUtil.translateArray("skins", "role");
		// The hero's frames loop at GameConfig.ROLE_FRAME per frame while the "run" animation
		// plays.
		array.setDuration(GameConfig.ROLE_FRAME).setPlayMode(Animation.PlayMode.LOOP);
		PsdAnimationTileSkin roleSkin = new PsdAnimationTileSkin(array);
		roleSkin.setScale(GameConfig.ROLE_SKIN_SCALE);
		roleSkin.play("run");
		TileWidget role = new TileWidget(roleSkin);
		role.setPosition(x, group.getHeight());
		group.addActor(role);
	}
	
	private final void addMonster(Group group, String name, float x, float y){
		SpineTileSkin monsterSkin = new SpineTileSkin("spines/" + name);
		monsterSkin.play("move");
		// The monster is mirrored horizontally and plays its "move" animation.
		monsterSkin.setFlipX(true);
		TileWidget monster = new TileWidget(monsterSkin);
		monster.setPosition(x, group.getHeight() + y);
		group.addActor(monster);
	}
	
	private final void playAction(){
		Actor logo = findActor("image2");
		SequenceAction action = Actions.sequence();
		// Fade out for 1s, fade in for 1s and hold for 0.5s, repeated forever as a 2.5-second
		// cycle.
		action.addAction(Actions.alpha(0, 1));
		action.addAction(Actions.alpha(1, 1));
		action.addAction(Actions.delay(0.5f));
		logo.addAction(Actions.forever(action));
	}
	
	@Override
	protected void onKeyBack() {
		// Back on the title screen exits through GameUse.
		GameUse.exit();
	}
}
