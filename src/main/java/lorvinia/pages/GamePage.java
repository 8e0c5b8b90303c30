/*
 * Runs the in-level HUD page: it builds the level scene, relays HUD buttons and keys to the role,
 * and reacts to role events by updating counters and opening dialogs. The constructor records the
 * level and starts it. onCreate builds the HUD widgets, onViewportChange pins the side panels and
 * wires the buttons, and onAddToScreen creates the GameTmxPage and opens the opening GameInDialog.
 * tmxWidget is assigned only in onAddToScreen, so every role-related handler relies on that call
 * having run first. Open dialogs pause the map through onDialogChange. A first-run guide unlocks
 * controls step by step, and a timer drives the online diamond chest.
 */
package lorvinia.pages;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.esotericsoftware.spine.Event;

import psd.framework.PsdReflectStageGroup;
import psd.lg0311.DialogAdapter;
import psd.lg0311.PsdApplicationAdapter;
import psd.lg0311.widget.ColorWidget;
import psd.lg0311.widget.FntWidget;
import psd.lg0311.widget.ProgressBarWidget;
import psd.lg0311.widget.SpineWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;
import psd.reflect.PsdImage;

import sdk.gamelg.GameUse;

import lorvinia.actions.OnlineDiamondTimer;
import lorvinia.configs.Config;
import lorvinia.configs.GameConfig;
import lorvinia.game.tools.GT;
import lorvinia.game.tools.SoundString;
import lorvinia.pages.dialogs.GameFailureDialog;
import lorvinia.pages.dialogs.GameGuideDialog;
import lorvinia.pages.dialogs.GameInDialog;
import lorvinia.pages.dialogs.GameInDropDialog;
import lorvinia.pages.dialogs.GameOnlineDialog;
import lorvinia.pages.dialogs.GamePauseDialog;
import lorvinia.pages.dialogs.GameRate;
import lorvinia.pages.dialogs.GameResurrectionDialog;
import lorvinia.pages.dialogs.GameWinDialog;
import lorvinia.pages.dialogs.MenuByDiamondDialog;
import lorvinia.pages.dialogs.WaringDialog;
import lorvinia.pages.listeners.OnDialogListener;
import lorvinia.pages.listeners.OnGameListener;
import lorvinia.pages.listeners.OnUserDataChangeListener;
import lorvinia.pages.listeners.OnlineDiamondTimerListener;
import lorvinia.pages.widgets.BackgroundWidget;
import lorvinia.pages.widgets.GameTmxWidget;
import lorvinia.pages.widgets.tiles.AnimationTileWidget;
import lorvinia.pages.widgets.tiles.ItemWidget;
import lorvinia.pages.widgets.tiles.ObstacleWidget;
import lorvinia.pages.widgets.tiles.RoleWidget;
import lorvinia.records.GameData;
import lorvinia.records.OnlineDiamond;
import lorvinia.records.UserData;
import lorvinia.utils.DebugUtils;
import lorvinia.utils.RadialSpriteActor;
import lorvinia.utils.SoundUtil;
import lorvinia.utils.Superm3PsdAdapter;

@PsdAn("scenes/gameui.json")
public class GamePage extends Superm3PsdAdapter implements OnGameListener {

    /**
     * Filled in onStageGroupEvent from GameUse.timePause plus one. Nothing here writes it back to
     * GameUse.
     */
    public int pauseCount;

    /**
     * Reassigned by every constructor, so it points at the most recently built page; onPause
     * reaches testWin through it.
     */
    public static GamePage instance;

    /**
     * Opens level "2_1" in test mode. isTest stops onHide from opening the pause dialog on its
     * own.
     */
    public GamePage() {
        this("2_1");
        isTest = true;
    }

    private BackgroundWidget backgroundWidget;
    private String tmxPath;
    private GameTmxWidget tmxWidget;
    private FntWidget roleLife;
    private FntWidget roleBullets;
    private FntWidget roleGold;
    private FntWidget gameTime;
    private ProgressBarWidget bossLife;
    /**
     * Only forwarded to GameWinDialog; set through setBoss after construction.
     */
    private boolean isBoss;
    /**
     * Records that the one resurrection offer was used: the first death opens
     * GameResurrectionDialog, and any later death goes straight to GameFailureDialog.
     */
    private boolean isResurrection;
    private boolean isTest;
    /**
     * Overlay where collected item tiles fly to the HUD. Its touch is disabled so the flying tiles
     * never block the buttons underneath.
     */
    private Group effectGroup;
    private SpineWidget leftWaring;
    private SpineWidget rightWaring;
    /**
     * Radial countdown drawn over the shield item icon; the magnet field below does the same for
     * the magnet. Both are driven by updateItemCover and reset by resetItemCover.
     */
    private RadialSpriteActor itemCoverShield;
    private RadialSpriteActor itemCoverMagnet;
    private Actor leftButton;
    private Actor rightButton;

    public GameTmxWidget getTmxWidget() {
        return tmxWidget;
    }

    /**
     * Order matters: the optional test unlock, then the current-level record, then the static
     * instance, then GameUse.startLevel, and finally the level music.
     */
    public GamePage(String tmxPath) {
        if (GT.testLevel) {
            UserData.testLevel();
        }
        this.tmxPath = tmxPath;
        UserData.setCurrentLevel(tmxPath);
        instance = this;
        GameUse.startLevel(tmxPath);
        initBtnSound = false;
        SoundString.playMusic("sounds/gameBG");
    }

    /**
     * initCovers must run before the resetItemCover call at the end, because that call reads both
     * radial cover actors.
     */
    @Override
    protected void onCreate(PsdGroup group) {
        initNumbers();
        initCovers();
        initBackground();
        initGuide();
        initOnlineDiamond();
        // The "boos" panel stays hidden until onShowWarning's dialog closes and fades it in.
        hide("boos");
        bossLife = translateToProgressBarWidget("boos/image163");
        bossLife.setDuration(0.5f);
        leftWaring = new SpineWidget("spines/gth.json", "spines/gth.atlas");
        rightWaring = new SpineWidget("spines/gth.json", "spines/gth.atlas");
        // Both warning spines take the place of the "afntgame" text actors in the side panels and
        // stay hidden until onRollingStone plays one of them.
        replace("leftui/afntgame", leftWaring);
        replace("rightui/afntgame", rightWaring);
        leftWaring.setVisible(false);
        rightWaring.setVisible(false);
        resetItemCover();
    }

    /**
     * Swaps the "online/ad" placeholder for a chest spine. onUpdateOnlineReward later looks that
     * path up as a SpineWidget, which holds only after this replacement.
     */
    private final void initOnlineDiamond() {
        Actor actor = findActor("online/ad");
        SpineWidget spineWidget = new SpineWidget("spines/baoxiang.json", "spines/baoxiang.atlas");
        replace(actor, spineWidget);
        spineWidget.moveBy(-10, 0);
        spineWidget.play("daiji");
        final Actor onlinedialog = findActor("onlinedialog");
        onlinedialog.setVisible(false);
        // Saved so playOnlineDiamondText can put the popup back at its start height before each
        // rise.
        onlinedialogY = onlinedialog.getY();
        // Besides setting the text and animation, this first refresh also starts the
        // OnlineDiamondTimer action.
        onUpdateOnlineReward();
        spineWidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                final OnlineDiamond.Reward reward = OnlineDiamond.getReward();
                // Clicks do nothing while any guide step is pending or active, or while any dialog
                // is open.
                if (doGuide || doGuide1 || doGuide2 || doGuide3 || getDialogs().size > 0) return;
                if (reward != null && OnlineDiamond.isTimeUp()) {
                    GameData.load();
                    // GameData is reloaded before reading the click count. The first three
                    // collections only bump the counter; from the fourth on, collecting also
                    // starts a video through GameUse.
                    if (GameData.getDiamondClick() < 3) {
                        GameData.diamondClick(1);
                    } else {
                        GameUse.playVideo(new GameUse.VideoListener() {
                            @Override
                            public void onreward() {
                            }
                        });
                    }
                    // The receipt is saved before the refresh, so onUpdateOnlineReward already
                    // sees the next reward or none.
                    OnlineDiamond.saveReceiveReward();
                    UserData.diamond(reward.diamond);
                    onUpdateOnlineReward();
                    showDialog(new GameOnlineDialog(reward));
                }
            }
        });
    }

    /**
     * On a first run, a half-black ColorWidget is inserted at index 0, behind the hint children,
     * and doGuide marks the guide as pending. The group stays hidden until onDialogChange starts
     * step 1. If the guide was already shown, the group is removed outright.
     */
    private final void initGuide() {
        final PsdGroup psdGroup = findActor("guide");
        if (!UserData.isShowGuide()) {
            psdGroup.addActorAt(0, new ColorWidget(new Color(0f, 0f, 0f, 0.5f), true));
            psdGroup.setTouchable(Touchable.childrenOnly);
            doGuide = true;
            prepareGuide();
            psdGroup.setVisible(false);
        } else {
            psdGroup.remove();
        }
    }

    /**
     * Shared reset for every guide step. It dims and disables the four control buttons, hides
     * every hint child except the dark overlay, and clears the step flags, so each step then
     * unlocks only its own button and shows only its own hint.
     */
    private final void prepareGuide() {
        findActor("guide").setVisible(true);
        lock(findActor("leftui/zuo"));
        lock(findActor("leftui/you"));
        lock(findActor("rightui/fashe"));
        lock(findActor("rightui/tiaoyue"));
        for (Actor actor : ((PsdGroup) findActor("guide")).getChildren()) {
            if (actor instanceof ColorWidget) {
                continue;
            }
            actor.setVisible(false);
        }
        doGuide1 = doGuide2 = doGuide3 = false;
    }

    /**
     * Step 1 frees both move buttons. Releasing either one (touchUp) advances to step 2.
     */
    private final void doGuide1() {
        DebugUtils.print();
        prepareGuide();
        doGuide1 = true;
        unlock(findActor("leftui/zuo"));
        unlock(findActor("leftui/you"));
        display("guide/g1");
    }

    /**
     * Step 2 frees only the fire button. Pressing it advances to step 3.
     */
    private final void doGuide2() {
        DebugUtils.print();
        prepareGuide();
        doGuide2 = true;
        unlock(findActor("rightui/fashe"));
        display("guide/g2");
    }

    /**
     * Step 3 frees only the jump button. Pressing it calls doGuide4.
     */
    private final void doGuide3() {
        DebugUtils.print();
        prepareGuide();
        doGuide3 = true;
        unlock(findActor("rightui/tiaoyue"));
        display("guide/g3");
    }

    /**
     * Ends the guide by clearing every flag, removing the guide group and unlocking all four
     * buttons. It saves the shown flag so initGuide removes the group on later runs.
     */
    private final void doGuide4() {
        DebugUtils.print();
        doGuide3 = false;
        doGuide2 = false;
        doGuide1 = false;
        doGuide = false;
        findActor("guide").remove();
        unlock(findActor("leftui/zuo"));
        unlock(findActor("leftui/you"));
        unlock(findActor("rightui/fashe"));
        unlock(findActor("rightui/tiaoyue"));
        UserData.setShowGuide(true);
    }

    /**
     * The level page gets this page as its listener and is added at index 0 of the stage group, so
     * it draws beneath the HUD. The map is paused before GameInDialog opens, and the dialog gets
     * the role's current life, bullets and whole seconds.
     */
    @Override
    public void onAddToScreen() {
        GameTmxPage gameTmxPage = new GameTmxPage(tmxPath, this);
        tmxWidget = gameTmxPage.getTmxWidget();
        backgroundWidget = gameTmxPage.getBackground();
        PsdApplicationAdapter.getStageGroup().add(gameTmxPage, 0);
        tmxWidget.setPause(true);
        RoleWidget role = tmxWidget.getRole();
        showDialog(new GameInDialog(tmxPath, role.getLife(), role.getBulletCount(), (int) role.getGameTime(), new GameInDialog.GameOpenListener() {
            @Override
            public void yes(int index, int value) {
                // 0: bullets, 1: game time, 2: life
                if (index == 0) {
                    GamePage.this.getRole().addBullet(value);
                } else if (index == 1) {
                    GamePage.this.getRole().addGameTime(value);
                } else if (index == 2) {
                    GamePage.this.getRole().addLife(value);
                }
            }

            @Override
            public void no() {
                System.out.println("无");
            }
        }));
        // Created after the level exists and sized to the HUD source. onGetItem adds flying tiles
        // to it, so items must not be collected before this runs.
        effectGroup = new Group();
        effectGroup.setTouchable(Touchable.disabled);
        effectGroup.setSize(getSource().getWidth(), getSource().getHeight());
        getSource().addActor(effectGroup);
    }

    @Override
    public void onViewportChange(Viewport viewport) {
        super.onViewportChange(viewport);
        // Horizontal offset against a 1280-wide layout. For a world width of 1440, left is -80, so
        // leftui and online move 80 left and rightui moves 80 right, keeping the panels at the
        // screen edges.
        float left = (1280 - viewport.getWorldWidth()) / 2;
        findActor("leftui").moveBy(left, 0);
        findActor("online").moveBy(left, 0);
        findActor("rightui").moveBy(-left, 0);
        // Buttons are wired here instead of in onCreate.
        initButtons();
    }

    @Override
    public void onLife(int life, boolean hide) {
        roleLife.setText(life);
        // Below one life, the first death offers a resurrection and later deaths show the failure
        // dialog with gold, the map's max gold, diamonds and time.
        if (life < 1) {
            if (!isResurrection) {
                isResurrection = true;
                showDialog(new GameResurrectionDialog(tmxPath, this));
            } else {
                showDialog(new GameFailureDialog(tmxPath, tmxWidget.getRole().getGold(), tmxWidget.getCollisionLayer().getMaxGold(), tmxWidget.getRole().getDiamond(), tmxWidget.getRole().getGameTime()));
            }
        } else if (hide && life >= 1) {
            getSource().addAction(Actions.delay(0.05f, new Action() {
                @Override
                public boolean act(float v) {
                    tmxWidget.setPause(true);
                    RoleWidget role = tmxWidget.getRole();
                    showDialog(new GameInDropDialog(tmxPath, role.getLife(), role.getGold()));
                    return true;
                }
            }));
        }
        // Losing the role, by death or by a drop, cancels the shield and magnet countdowns.
        if (hide || life < 1) {
            resetItemCover();
        }
    }

    @Override
    public void onBullet(int bullets, int maxBullets) {
        // Shown as "current/max", e.g. "3/10". At zero bullets, image198 takes the fire button's
        // place; any nonzero count brings the button back.
        roleBullets.setText(bullets + "/" + maxBullets);
        if (bullets == 0) {
            findActor("rightui/image198").setVisible(true);
            findActor("rightui/fashe").setVisible(false);
        } else {
            findActor("rightui/image198").setVisible(false);
            findActor("rightui/fashe").setVisible(true);
        }
    }

    @Override
    public void onGold(int gold, int maxGold) {
        roleGold.setText(gold + "/" + maxGold);
    }

    @Override
    public void onBossLife(int life, int maxLife) {
        // The fill is life / maxLife, e.g. 30 / 120 gives 0.25. maxLife must be positive for the
        // result to stay between 0 and 1.
        bossLife.setPercent((float) life / maxLife);
        if (life == 0) {
            final Actor boos = findActor("boos");
            // At zero, the boss panel fades out over 1 s and is then removed. The removing action
            // returns true, so the sequence finishes.
            boos.addAction(Actions.sequence(Actions.alpha(0, 1f), new Action() {
                @Override
                public boolean act(float v) {
                    boos.remove();
                    return true;
                }
            }));
        }
    }

    @Override
    public void onShowWarning() {
        // The control panels stay hidden until onShowButtons brings them back.
        findActor("leftui").setVisible(false);
        findActor("rightui").setVisible(false);
        showDialog(new WaringDialog(new OnDialogListener() {
            @Override
            public void onClose(DialogAdapter dialog) {
                // When the warning closes, the boss panel fades in from alpha 0 over 1 s. A bar
                // left at zero is refilled to full.
                Actor boos = findActor("boos");
                boos.setVisible(true);
                boos.setColor(1, 1, 1, 0);
                boos.addAction(Actions.alpha(1, 1f));
                if (bossLife.getPercent() == 0) {
                    bossLife.setPercent(1f);
                }
            }
        }));
    }

    @Override
    public void onShowButtons() {
        findActor("leftui").setVisible(true);
        findActor("rightui").setVisible(true);
    }

    @Override
    public void onTime(float gameTime) {
        // The reminder sound plays on every call while less than 5 seconds remain.
        if (gameTime < 5) {
            SoundString.playSound("sounds/remindTime");
        }
        // The cast truncates toward zero, so -0.5 becomes 0 and still shows a time. Failure starts
        // only from -1 on, and only while no dialog is open.
        int time = (int) gameTime;
        if (time < 0 && getDialogs().size == 0) {
            showDialog(new GameFailureDialog(tmxPath, tmxWidget.getRole().getGold(), tmxWidget.getCollisionLayer().getMaxGold(), tmxWidget.getRole().getDiamond(), tmxWidget.getRole().getGameTime()));
        } else {
            // Time is shown as mm:ss, e.g. 125 becomes "02:05".
            this.gameTime.setText(secondsToString(time));
        }
    }

    @Override
    public void onByDiamond() {
        // Opens the diamond shop with a listener whose callbacks all do nothing.
        showDialog(new MenuByDiamondDialog(new OnUserDataChangeListener() {
            @Override
            public void onDiamondChange() {

            }

            @Override
            public void onGoldChange() {

            }

            @Override
            public void onPlayVideo() {

            }
        }));
    }

    @Override
    public void onDiamond(int diamond) {

    }

    @Override
    public void onGetItem(final AnimationTileWidget tile) {
        // Picks the HUD counter the tile flies to. Bullet and gold items get no target, so they
        // are not animated, but updateItemCover still runs for them.
        Actor target = null;
        if (tile instanceof ItemWidget) {
            ItemWidget itemTile = (ItemWidget) tile;
            if (itemTile.isLife) {
                target = findActor("life");
            } else if (itemTile.isBullet) {
            } else if (itemTile.isTime) {
                target = findActor("time");
            } else if (itemTile.isJump) {
                target = findActor("jump");
            } else if (itemTile.isShield) {
                target = findActor("niubility");
            } else if (itemTile.isSpeed) {
                target = findActor("run");
            } else if (itemTile.isMagnet) {
                target = findActor("magnet");
            } else if (itemTile.isGold) {

            }
            updateItemCover(itemTile);
        }
        if (target != null) {
            // Converts map coordinates to HUD coordinates. With a view at x 500, a view width of
            // 1400 and a source width of 1280, spaceX is 60, so a tile at x 900 lands at 340; its
            // y is shifted by the view y and raised by 100.
            float spaceX = (tmxWidget.getMapData().getViewBounds().width - getSource().getWidth()) / 2;
            tile.setPosition(tile.getX() - tmxWidget.getMapData().getViewBounds().x - spaceX, tile.getY() - tmxWidget.getMapData().getViewBounds().y + 100);
            effectGroup.addActor(tile);
            // Gets the target's bottom-left in source coordinates; half the target size is added
            // with Align.center so the tile ends centred on the counter.
            Vector2 loction = target.localToAscendantCoordinates(getSource(), new Vector2());
            MoveToAction action = new MoveToAction();
            action.setPosition(loction.x + target.getWidth() / 2, loction.y + target.getHeight() / 2, Align.center);
            action.setDuration(0.55f);
            tile.addAction(action);
            // The tile is removed after 0.5 s, just before the 0.55 s move would end.
            tile.addAction(Actions.delay(0.5f, new Action() {
                @Override
                public boolean act(float v) {
                    tile.remove();
                    return true;
                }
            }));
        }
    }


    @Override
    public void onRollingStone(ObstacleWidget obstacle) {
        // A stone left of the role plays the left warning and any other plays the right one. Each
        // spine hides itself when its single play completes.
        if (obstacle.getX() < getRole().getX()) {
            leftWaring.setVisible(true);
            leftWaring.playOnce("play", new SpineWidget.OnPlayOnceListener() {
                @Override
                public void onComplete(SpineWidget spineWidget) {
                    leftWaring.setVisible(false);
                }

                @Override
                public void onEvent(SpineWidget spineWidget, Event event) {

                }
            });
        } else {
            rightWaring.setVisible(true);
            rightWaring.playOnce("play", new SpineWidget.OnPlayOnceListener() {
                @Override
                public void onComplete(SpineWidget spineWidget) {
                    rightWaring.setVisible(false);
                }

                @Override
                public void onEvent(SpineWidget spineWidget, Event event) {

                }
            });
        }
    }

    /**
     * Sets both covers full and dims both icons to 0.2 alpha. Clearing their actions stops any
     * running countdown or blinking.
     */
    private final void resetItemCover() {
        DebugUtils.print();
        resetItemCover(itemCoverShield, findActor("niubility/image170"));
        resetItemCover(itemCoverMagnet, findActor("magnet/image172"));
    }

    private final void resetItemCover(RadialSpriteActor radialSpriteActor, Actor coverIcon) {
        radialSpriteActor.setPercent(1f);
        coverIcon.setColor(1f, 1f, 1f, 0.2f);
        radialSpriteActor.clearActions();
        coverIcon.clearActions();
    }

    /**
     * Only shield and magnet items have a cover. Jump and speed get a duration but no target, so
     * nothing runs for them, and other items change nothing.
     */
    private final void updateItemCover(final ItemWidget itemTile) {
        RadialSpriteActor target = null;
        float duration = 0;
        Actor coverIcon = null;
        if (itemTile.isJump) {
            duration = Config.JUMP.getVal();
        } else if (itemTile.isShield) {
            target = itemCoverShield;
            duration = Config.NIUBILITY.getVal();
            coverIcon = findActor("niubility/image170");
        } else if (itemTile.isSpeed) {
            duration = Config.SPEED.getVal();
        } else if (itemTile.isMagnet) {
            target = itemCoverMagnet;
            duration = Config.MAGNET.getVal();
            coverIcon = findActor("magnet/image172");
        }
        if (target != null) {
            final RadialSpriteActor radialSpriteActor = target;
            // Restarting at 0 and clearing old actions means picking up the same item again starts
            // its countdown over.
            target.setPercent(0f);
            target.clearActions();
            coverIcon.clearActions();
            final Actor finalCoverIcon1 = coverIcon;
            coverIcon.setColor(1f, 1f, 1f, 1f);
            TemporalAction action = new TemporalAction() {
                // Set once the blinking starts, so the forever-blink is added only once per
                // countdown.
                boolean playAction;

                @Override
                public boolean act(float delta) {
                    // Returning false without calling super freezes the countdown while any dialog
                    // is open or the map is paused, so only play time uses up the item.
                    if (getDialogs().size > 0 || tmxWidget.isPause()) {
                        return false;
                    }
                    return super.act(delta);
                }

                @Override
                protected void update(float percent) {
                    radialSpriteActor.setPercent(percent);
                    // Past 75 % the icon blinks, 0.1 s off then 0.1 s on, forever. With an 8 s
                    // duration that begins after 6 s of unpaused play.
                    if (!playAction && percent > 0.75f && finalCoverIcon1 != null) {
                        playAction = true;
                        SequenceAction sequenceAction = Actions.sequence();
                        sequenceAction.addAction(Actions.alpha(0f, 0.1f));
                        sequenceAction.addAction(Actions.alpha(1f, 0.1f));
                        finalCoverIcon1.addAction(Actions.forever(sequenceAction));
                    }
                    // At the end, the blinking stops and the icon goes back to the dimmed 0.2
                    // alpha used by resetItemCover.
                    if (percent == 1f) {
                        if (finalCoverIcon1 != null) {
                            finalCoverIcon1.clearActions();
                            finalCoverIcon1.setColor(1f, 1f, 1f, 0.2f);
                        }
                    }
                }
            };
            action.setDuration(duration);
            radialSpriteActor.addAction(action);
        }
    }

    @Override
    public boolean onResurrect(boolean isAd, boolean isResurrection, OnUserDataChangeListener onUserDataChangeListener) {
        if (isAd && isResurrection) {
            onUserDataChangeListener.onDiamondChange();
            hideDialog();
            tmxWidget.getCollisionLayer().resurrectOne();
            tmxWidget.setPause(true);
            RoleWidget role = tmxWidget.getRole();
            showDialog(new GameInDropDialog(tmxPath, role.getLife(), role.getGold()));
            return true;
        }
        return false;
    }

    @Override
    public boolean onResurrect(boolean isResurrection, final OnUserDataChangeListener onUserDataChangeListener) {
        if (isResurrection) {
            if (UserData.getDiamond() >= GameConfig.RESURRECTION_DIAMOND) {
                UserData.diamond(-GameConfig.RESURRECTION_DIAMOND);
                onUserDataChangeListener.onDiamondChange();
                hideDialog();
                tmxWidget.getCollisionLayer().resurrect();
                tmxWidget.setPause(true);
                RoleWidget role = tmxWidget.getRole();
                showDialog(new GameInDropDialog(tmxPath, role.getLife(), role.getGold()));
                return true;
            }
            showDialog(new MenuByDiamondDialog(onUserDataChangeListener));
        } else {
            showDialog(new GameFailureDialog(tmxPath, tmxWidget.getRole().getGold(), tmxWidget.getCollisionLayer().getMaxGold(), tmxWidget.getRole().getDiamond(), tmxWidget.getRole().getGameTime()));
        }
        return false;
    }

    @Override
    public void onShake() {
        tmxWidget.shake();
    }

    /**
     * When GameUse.israteApp is true, the rate dialog comes first, and its close key is passed on
     * to GameWinDialog. The closed flag makes sure only one win dialog opens even if Onclose fires
     * again. Otherwise the key is 0.
     */
    @Override
    public void onVictory() {
        if (GameUse.israteApp()) {
            GameRate gameRate = new GameRate(new GameRate.RateListening() {
                boolean closed;

                @Override
                public void Onclose(int key) {
                    if (closed) return;
                    closed = true;
                    showDialog(new GameWinDialog(tmxPath, tmxWidget.getRole().getGold(), tmxWidget.getCollisionLayer().getMaxGold(), tmxWidget.getRole().getDiamond(), tmxWidget.getRole().getGameTime(), isBoss, key));
                }
            });
            showDialog(gameRate);
        } else {
            showDialog(new GameWinDialog(tmxPath, tmxWidget.getRole().getGold(), tmxWidget.getCollisionLayer().getMaxGold(), tmxWidget.getRole().getDiamond(), tmxWidget.getRole().getGameTime(), isBoss, 0));
        }
    }

    /**
     * Debug win like onVictory, except the collected gold passed is the map's max gold.
     */
    public final void testWin() {
        if (GameUse.israteApp()) {
            GameRate gameRate = new GameRate(new GameRate.RateListening() {
                boolean closed;

                @Override
                public void Onclose(int key) {
                    if (closed) return;
                    closed = true;
                    showDialog(new GameWinDialog(tmxPath, tmxWidget.getCollisionLayer().getMaxGold(), tmxWidget.getCollisionLayer().getMaxGold(), tmxWidget.getRole().getDiamond(), tmxWidget.getRole().getGameTime(), isBoss, key));
                }
            });
            showDialog(gameRate);
        } else {
            showDialog(new GameWinDialog(tmxPath, tmxWidget.getCollisionLayer().getMaxGold(), tmxWidget.getCollisionLayer().getMaxGold(), tmxWidget.getRole().getDiamond(), tmxWidget.getRole().getGameTime(), isBoss, 0));
        }
    }

    public final void testRoleLife(int life) {
        tmxWidget.getRole().addLife(life);
    }

    public final RoleWidget getRole() {
        return tmxWidget.getRole();
    }

    /**
     * findActor's return is assigned to FntWidget fields, so these paths must hold font text
     * widgets.
     */
    private final void initNumbers() {
        roleLife = findActor("life");
        roleBullets = findActor("bullet");
        roleGold = findActor("gold");
        gameTime = findActor("time");
        gameTime.setAlign(Align.center);
    }

    /**
     * Both cover images are swapped for radial actors that start full and hidden.
     */
    private final void initCovers() {
        itemCoverMagnet = translateToRadialSpriteActor("magnet/image121");
        itemCoverShield = translateToRadialSpriteActor("niubility/image121");
        itemCoverMagnet.setPercent(1f);
        itemCoverShield.setPercent(1f);
        itemCoverMagnet.setVisible(false);
        itemCoverShield.setVisible(false);
    }

    private final void initBackground() {

    }

    /**
     * Wires pause, move, fire and jump. Runs from onViewportChange after onCreate, so these
     * unlocks follow the locks that initGuide set up.
     */
    private final void initButtons() {
        initGroupButton("zanting/image120", "zanting/image121");
        findActor("/zanting").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundUtil.playSound("sounds/btn");
            }
        });

        initGroupButton("leftui/zuo/image18", "leftui/zuo/image19");
        initGroupButton("leftui/you/image16", "leftui/you/image17");
        initGroupButton("rightui/fashe/image12", "rightui/fashe/image13");
        initGroupButton("rightui/tiaoyue/image14", "rightui/tiaoyue/image15");

        leftButton = findActor("leftui/zuo");
        rightButton = findActor("leftui/you");

        // Unlocked buttons sit at 0.7 alpha. A later guide step re-locks them through
        // prepareGuide.
        unlock(findActor("leftui/zuo"));
        unlock(findActor("leftui/you"));
        unlock(findActor("rightui/fashe"));
        unlock(findActor("rightui/tiaoyue"));

        // Returning true from touchDown keeps this listener receiving touchUp. enter and exit
        // start or stop the walk and swap the pressed image as a pointer slides on or off the
        // button. Any exception is swallowed.
        leftButton.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                try {
                    if (tmxWidget != null) {
                        tmxWidget.getRole().moveLeft(true);
                    }
                } catch (Exception e) {
                }
                return true;
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                try {
                    if (tmxWidget != null) {
                        tmxWidget.getRole().moveLeft(true);
                        findActor("leftui/zuo/image18").setVisible(false);
                        findActor("leftui/zuo/image19").setVisible(true);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                try {
                    if (tmxWidget != null) {
                        tmxWidget.getRole().moveLeft(false);
                        findActor("leftui/zuo/image18").setVisible(true);
                        findActor("leftui/zuo/image19").setVisible(false);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                try {
                    if (tmxWidget != null) {
                        tmxWidget.getRole().moveLeft(false);
                        // Releasing a move button during guide step 1 moves on to step 2.
                        if (doGuide1) doGuide2();
                    }
                } catch (Exception e) {
                }
            }

        });

        rightButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                try {
                    if (tmxWidget != null) {
                        tmxWidget.getRole().moveRight(true);
                    }
                } catch (Exception e) {
                }
                return true;
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                try {
                    if (tmxWidget != null) {
                        tmxWidget.getRole().moveRight(true);
                        findActor("leftui/you/image16").setVisible(false);
                        findActor("leftui/you/image17").setVisible(true);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                try {
                    if (tmxWidget != null) {
                        tmxWidget.getRole().moveRight(false);
                        findActor("leftui/you/image16").setVisible(true);
                        findActor("leftui/you/image17").setVisible(false);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                try {
                    if (tmxWidget != null) {
                        tmxWidget.getRole().moveRight(false);
                        if (doGuide1) doGuide2();
                    }
                } catch (Exception e) {
                }
            }

        });

        // Fires once per press and advances guide step 2. Unlike the move buttons, it has no null
        // check on tmxWidget.
        findActor("rightui/fashe").addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                tmxWidget.getRole().launchBullet();
                if (doGuide2) doGuide3();
                return true;
            }
        });
        // Jumps once per press; the jump flag is never reset here. Advances guide step 3 to the
        // end.
        findActor("rightui/tiaoyue").addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                tmxWidget.getRole().jump(true);
                if (doGuide3) doGuide4();
                return true;
            }
        });
    }

    /**
     * Bound to the "/zanting" path by the annotation, and also called from onHide, the HOME key
     * and onKeyBack. It is blocked during guide steps 1 to 3 but not while the guide is only
     * pending. In test-level mode it triggers a win instead of pausing.
     */
    @PsdAn("/zanting")
    private final void onPause() {
        DebugUtils.print();
        if (doGuide1 || doGuide2 || doGuide3) return;
        if (GT.testLevel) {
            instance.testWin();
            return;
        }
        showDialog(new GamePauseDialog(this));
    }

    @Override
    public void onStageGroupEvent(PsdReflectStageGroup.StageGroupEvent event) {
        if (event == PsdReflectStageGroup.StageGroupEvent.pause) {
            if (getDialogs().size == 0) {
                // Counts only pauses with no dialog open. If GameUse.timePause is 2, pauseCount
                // becomes 3, and the next resume ad is switched off.
                pauseCount = GameUse.timePause;
                pauseCount++;
                if (pauseCount % 3 == 0) {
                    GameUse.setResumeAdOffNextTime();
                }
            }

        } else if (event == PsdReflectStageGroup.StageGroupEvent.resume) {

        }
        super.onStageGroupEvent(event);
    }

    /**
     * Hiding the page with no dialog open opens the pause dialog, except in test mode.
     */
    @Override
    public void onHide() {
        if (getDialogs().size == 0 && !isTest) {
            onPause();
        }
    }

    @Override
    protected void onDialogChange(int dialogIndex) {
        if (tmxWidget != null) {
            // The map is paused whenever dialogIndex is nonzero, and the role is stopped too, so a
            // held move does not go on behind a dialog.
            tmxWidget.setPause(dialogIndex != 0);
            if (dialogIndex == 1) {
                GameResurrectionDialog.timerStop = false;
            }
            // When the opening GameInDialog closes, back to zero dialogs, a pending guide begins
            // step 1. doGuide is cleared first so this happens only once.
            if (dialogIndex == 0) {
                if (doGuide) {
                    doGuide = false;
                    doGuide1();
                }
            }
        }
        if (dialogIndex > 0 && tmxWidget != null) {
            tmxWidget.getRole().stop();
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        // Keyboard controls: A and D move, J or W jump, U fires, K toggles debug output, and M and
        // R call UserData.testLevel. Only BACK, HOME, Q and R report the key as handled.
        if (keycode == Input.Keys.A) {
            tmxWidget.getRole().moveLeft(true);
        } else if (keycode == Input.Keys.D) {
            tmxWidget.getRole().moveRight(true);
        } else if (keycode == Input.Keys.J || keycode == Input.Keys.W) {
            tmxWidget.getRole().jump(true);
        } else if (keycode == Input.Keys.K) {
            DebugUtils.debug = !DebugUtils.debug;
        } else if (keycode == Input.Keys.U) {
            tmxWidget.getRole().launchBullet();
        } else if (keycode == Input.Keys.M) {
            UserData.testLevel();
        } else if (keycode == Input.Keys.BACK) {
            onKeyBack();
            return true;
        } else if (keycode == Input.Keys.HOME) {
            onPause();
            return true;
        } else if (keycode == Input.Keys.Q) {
            testWin();
            return true;
        } else if (keycode == Input.Keys.R) {
            UserData.testLevel();
            return true;
        }
        return false;
    }

    /**
     * doGuide means the guide is waiting to start. doGuide1 to doGuide3 mark the active step, and
     * prepareGuide leaves at most one of them set.
     */
    private boolean doGuide;
    private boolean doGuide1;
    private boolean doGuide2;
    private boolean doGuide3;


    @Override
    public boolean keyUp(int keycode) {
        // Only A and D have release handling; jump and fire keys need none here.
        if (keycode == Input.Keys.A) {
            tmxWidget.getRole().moveLeft(false);
        } else if (keycode == Input.Keys.D) {
            tmxWidget.getRole().moveRight(false);
        }
        return super.keyUp(keycode);
    }

    @Override
    protected void onKeyBack() {
        // Ignored during guide steps. With no dialog it pauses. With exactly one dialog that is a
        // GamePauseDialog not still animating, it closes it; deeper stacks are left alone.
        if (doGuide1 || doGuide2 || doGuide3) return;
        if (getDialogs().size == 0) {
            onPause();
        } else if (getDialogs().size == 1) {
            DialogAdapter dialog = getDialogs().first();
            if (dialog instanceof GamePauseDialog) {
                if (!((GamePauseDialog) dialog).isPoping()) {
                    hideDialog();
                }
            }
        }
    }

    @Override
    public void onGuide(String groupName) {
        showDialog(new GameGuideDialog(groupName));
    }

    @Override
    public void onRestart() {
        // Builds a fresh page for the same level, which repeats every constructor side effect,
        // including startLevel and the music.
        show(new GamePage(tmxPath));
    }

    @Override
    public void onBack() {
        show(new MenuChapterPage());
    }

    /**
     * Returns this so it can be chained right after the constructor.
     */
    public GamePage setBoss(boolean isBoss) {
        this.isBoss = isBoss;
        return this;
    }

    /**
     * Builds minutes modulo 60 and seconds, each zero-padded to two digits, joined by a colon.
     */
    private final String secondsToString(int gameTime) {
        int second = gameTime % 60;
        int minute = gameTime / 60 % 60;
        int hour = gameTime / 60 / 60;
        StringBuffer buffer = new StringBuffer();
        append(buffer, minute).append(":");
        append(buffer, second);
        return buffer.toString();
    }

    private final StringBuffer append(StringBuffer buffer, int number) {
        // Pads single digits, so 5 becomes "05" and 12 stays "12".
        if (number < 10) {
            buffer.append("0");
        }
        buffer.append(number);
        return buffer;
    }

    /**
     * The path must name a PsdImage. The radial actor is built from it and put in its place, so
     * later lookups by that path find the radial actor.
     */
    protected final RadialSpriteActor translateToRadialSpriteActor(String path) {
        PsdImage psdImage = findActor(path);
        RadialSpriteActor radialSpriteActor = new RadialSpriteActor(psdImage);
        replace(psdImage, radialSpriteActor);
        return radialSpriteActor;
    }

    /**
     * Locked buttons show at 0.2 alpha and ignore touches.
     */
    protected final void lock(Actor actor) {
        actor.setColor(1, 1, 1, 0.2f);
        actor.setTouchable(Touchable.disabled);
    }

    protected final void unlock(Actor actor) {
        actor.setColor(1, 1, 1, 0.7f);
        actor.setTouchable(Touchable.enabled);
    }

    @Override
    protected void onRemoveFromScreen() {
        DebugUtils.print();
        // Releases the background taken from GameTmxPage in onAddToScreen.
        backgroundWidget.release();
    }

    /**
     * Refreshes the chest. With no reward left it hides the countdown, plays "jieshu", drops the
     * timer action and returns true. Otherwise it shows the countdown and keeps exactly one
     * OnlineDiamondTimer running, whose callback calls back into this method. It returns true once
     * the time is up and false while still counting.
     */
    public boolean onUpdateOnlineReward() {
        OnlineDiamond.updateStatus();
        OnlineDiamond.Reward reward = OnlineDiamond.getReward();
        final FntWidget text = findActor("online/afntgame");
        final SpineWidget ad = findActor("online/ad");
        if (reward == null) {
            text.setVisible(false);
            findActor("online/image209").setVisible(false);
            ad.play("jieshu");
            removeAction(OnlineDiamondTimer.class);
            return true;
        } else {
            text.setVisible(true);
            findActor("online/image209").setVisible(true);
        }
        text.setText(OnlineDiamond.getTimeString());
        if (getAction(getSource(), OnlineDiamondTimer.class) == null) {
            addAction(new OnlineDiamondTimer(new OnlineDiamondTimerListener() {
                @Override
                public boolean onTimer() {
                    return onUpdateOnlineReward();
                }
            }));
        }
        // A chest left on "dianji" from an earlier round goes back to "daiji"; the check below
        // switches it to "dianji" again once the time is up.
        if (ad.getPlayKey().equals("dianji")) {
            ad.play("daiji");
        }
        if (OnlineDiamond.isTimeUp()) {
            if ("GET".equals(text.getText())) {
            }
            if (!ad.getPlayKey().equals("dianji")) {
                ad.play("dianji");
            }
            return true;
        }
        return false;
    }

    private final void playOnlineDiamondText(String text) {
        ((FntWidget) findActor("onlinedialog/afntgame")).setText(text);
        // Resets position, alpha and visibility before each run, so back-to-back calls start from
        // the same place.
        final Actor onlinedialog = findActor("onlinedialog");
        onlinedialog.clearActions();
        onlinedialog.setY(onlinedialogY);
        onlinedialog.setColor(1, 1, 1, 1);
        onlinedialog.setVisible(true);
        // Rises 75 units with sine easing while fading out over the same 0.75 s.
        onlinedialog.addAction(Actions.moveBy(0, 75, 0.75f, Interpolation.sine));
        onlinedialog.addAction(Actions.alpha(0, 0.75f));
        // The hide action returns false, so it stays attached and keeps the popup hidden until the
        // next call clears its actions.
        onlinedialog.addAction(Actions.delay(0.75f, new Action() {
            @Override
            public boolean act(float delta) {
                onlinedialog.setVisible(false);
                return false;
            }
        }));
    }

    /**
     * Starting y of the online popup, captured in initOnlineDiamond.
     */
    private float onlinedialogY;

}
