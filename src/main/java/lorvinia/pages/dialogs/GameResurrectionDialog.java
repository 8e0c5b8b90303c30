/*
 * Revive offer with a five-second countdown. doCreate keeps either the video layout or the
 * diamond-only layout, depending on whether a video can play, and fills in the diamond count, a
 * full countdown bar and the digit display. Once the buttons have popped in, a TimerAction drains
 * the bar and refreshes the diamond label every frame, and steps the digit on each tick. When it
 * expires it reports no revive and closes. The video and diamond buttons set the static timerStop
 * flag, which freezes that action.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import psd.lg0311.actions.TimerAction;
import psd.lg0311.widget.FntWidget;
import psd.lg0311.widget.ProgressBarWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;
import psd.reflect.PsdImage;

import sdk.gamelg.GameUse;

import lorvinia.configs.GameConfig;
import lorvinia.game.tools.SoundString;
import lorvinia.pages.listeners.OnGameListener;
import lorvinia.pages.listeners.OnUserDataChangeListener;
import lorvinia.records.UserData;
import lorvinia.utils.RadialSpriteActor;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gameresurgence.json")
public class GameResurrectionDialog extends Superm3DialogAdapter implements OnUserDataChangeListener {

    /**
     * Seconds left, which is also the index of the visible digit child in timer. It counts down
     * from 5 to 0, and the offer expires when a tick takes it to -1.
     */
    float time = 5;
    FntWidget diamond;
    /**
     * Last diamond value written to the label; it is compared each frame so the label is redrawn
     * only when the value changes.
     */
    public int shownDiamond;
    public boolean showVideo = false;
    ProgressBarWidget progressBarWidget;
    PsdGroup timer;
    //计时暂停；
    public static boolean timerStop;
    String tmxPath;

    final OnGameListener gameListener;

    public GameResurrectionDialog(String tmxPath, OnGameListener gameListener) {
        SoundString.stopMusic("sounds/boseyumove");
        this.tmxPath = tmxPath;
        this.gameListener = gameListener;
        setAutoClose(false);
        SoundString.stopMusic("sounds/magnet");
        setBackground(new Color(0, 0, 0, .7f));
    }

    @Override
    protected void doCreate(PsdGroup group) {
        initButtonStyle("/guanbi/image27");
        //显示隐藏广告；
        showVideo = GameUse.iscanPlayVideo();
        if (showVideo) {
            findActor("novideo").remove();
            initButtonStyle("yesvideo/diam");
            initButtonStyle("yesvideo/free");
            initButtonStyle("yesvideo/diamto");
            // In the video layout the "diamto" button starts hidden, and the other buttons pop in
            // together with the close button.
            findActor("yesvideo/diamto").setVisible(false);
            playPopAction("/guanbi", "/yesvideo/diam", "/yesvideo/free", "/yesvideo/diamto");
        } else {
            findActor("yesvideo").remove();
            initButtonStyle("novideo/diam");
            playPopAction("/guanbi", "/novideo/diam");
        }
        shownDiamond = UserData.getDiamond();
        diamond = findActor("afntgame");
        diamond.setText(UserData.getDiamond());
        //progressBar 进度条
        progressBarWidget = translateToProgressBarWidget("ui_continue_strip_b");
        // The bar starts full, and the countdown empties it.
        progressBarWidget.setPercent(1, false);
        //复活时间
        timer = findActor("shuzi");
        updateTimer();
    }

    @Override
    protected void onPlayPopComplete() {

        getSource().addAction(new TimerAction(1) {
            float timeC;

            @Override
            public boolean act(float delta) {
                if (timerStop ) {
                    // Returning false keeps the action attached, so the countdown resumes where it
                    // stopped if the flag is cleared.
                    return false;
                }
                if (shownDiamond != UserData.getDiamond()) {
                    shownDiamond = UserData.getDiamond();
                    diamond.setText(UserData.getDiamond());
                }

                timeC += delta;
                // The bar drains over 6 seconds of accumulated time; for example, at timeC 3 it
                // shows 0.5.
                progressBarWidget.setPercent(1 - timeC / 6f, true);
                return super.act(delta);
            }

            @Override
            protected boolean onTimer() {
                // Starting at 5, the ticks show 4, 3, 2, 1 and 0; the sixth tick makes time -1,
                // which reports a declined revive and closes.
                time--;
                if (time >= 0) {
                    updateTimer();
                    return false;
                }
                gameListener.onResurrect(false, GameResurrectionDialog.this);

                close();
                return true;
            }
        });
    }

    /**
     * Shows only the child whose index equals the whole seconds left, so child i stands for i
     * seconds remaining.
     */
    private final void updateTimer() {
        Array<Actor> children = timer.getChildren();
        for (int i = 0; i < children.size; i++) {
            Actor actor = children.get(i);
            actor.setVisible(i == (int) time);
        }
    }

    @Override
    public void onPlayVideo() {

    }

    @Override
    public void onDiamondChange() {

    }

    @Override
    public void onGoldChange() {

    }

    @PsdAn("/yesvideo/free")
    private final void onVedio() {
        showVideo = true;
        timerStop = true;
        GameUse.playVideo(new GameUse.VideoListener() {
            @Override
            public void onreward() {
                // The revive is posted as an action on the dialog rather than run inside the
                // reward callback, so it executes during the next update of the dialog's actors.
                // Returning true makes it run once, and any exception is printed instead of
                // propagating.
                GameResurrectionDialog.this.getSource().addAction(new Action() {
                    @Override
                    public boolean act(float delta) {
                        try {
                            GameUse.revive(0);
                            gameListener.onResurrect(true, true, GameResurrectionDialog.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
            }
        });
    }

    @PsdAn("/guanbi")
    private final void onCancel() {
        // Reports a declined revive before closing, the same as when the countdown expires.
        gameListener.onResurrect(false, this);
        close();
    }

    @Override
    protected void onClose(PsdGroup group) {
        super.onClose(group);
    }

    @PsdAn({"yesvideo/diam", "novideo/diam" ,"yesvideo/diamto"})
    private final void onYes() {
        timerStop = true;
        // Freezes the countdown first so it cannot expire during the revive, then charges the
        // revive cost only when the balance covers it.
        if (UserData.getDiamond() >= GameConfig.RESURRECTION_DIAMOND) {
            GameUse.revive(GameConfig.RESURRECTION_DIAMOND);
        }
        gameListener.onResurrect(true, this);
    }

    /**
     * Replaces the image at path with a RadialSpriteActor built from it, through replace, and
     * returns the new actor.
     */
    protected final RadialSpriteActor translateToRadialSpriteActor(String path) {
        PsdImage image = findActor(path);
        RadialSpriteActor actor = new RadialSpriteActor(image);
        replace(image, actor);
        return actor;
    }
}
