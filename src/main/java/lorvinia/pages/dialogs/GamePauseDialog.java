/*
 * Pause dialog shown over a running game, with a layout that depends on one ad flag read at
 * construction. With ads, the "yesad" button set is kept and a native ad is placed into the "ad"
 * slot when the dialog is shown. Without ads, the "noad" set is kept, together with music and
 * sound-effect volume sliders and their on/off icons. Each slider is a knob actor over a
 * ProgressBarWidget: initProgressBar builds it and wraps it in a ProgressSlider so the on/off
 * icons can drive it. The zhu, chong and ji buttons close the dialog, and the first two then
 * forward back or restart to the OnGameListener.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import psd.lg0311.widget.ProgressBarWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;
import sdk.gamelg.ShowSdk;

import lorvinia.game.tools.SoundString;
import lorvinia.pages.listeners.OnGameListener;
import lorvinia.pages.listeners.OnPlayPopListener;
import lorvinia.utils.SoundUtil;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gamepause.json")
public class GamePauseDialog extends Superm3DialogAdapter implements OnPlayPopListener {

    boolean showAd;

    OnGameListener listener;

    public GamePauseDialog(OnGameListener listener) {
        // Stops two game sounds so they do not keep playing under the pause screen.
        SoundString.stopMusic("sounds/boseyumove");
        // Read once here; doCreate and onShow both branch on this value, so the layout cannot
        // switch between ad and no-ad while the dialog exists.
        showAd = ShowSdk.isPauseShow();
        this.listener = listener;
        setAutoClose(false);
        SoundString.stopMusic("sounds/magnet");
        setBackground(new Color(0, 0, 0, .7f));
    }

    @Override  //是否显示广告
    public void onShow() {
       if (showAd) {
            // The "ad" actor only marks where the native ad goes, so it is removed from the layout
            // once it has been handed to GameUse.showNative.
            Actor actor = findActor("ad");
            GameUse.showNative(actor);
            actor.remove();
        }
    }

    @Override
    protected void doCreate(PsdGroup group) {
        if (showAd) {
            findActor("noad").remove();
            initButtonStyle("/yesad/ji");
            initButtonStyle("/yesad/chong");
            initButtonStyle("/yesad/zhu");
            // The buttons pop in the order zhu, chong, ji, which their handlers below treat as
            // menu, restart and continue.
            playPopAction("/yesad/zhu", "/yesad/chong", "/yesad/ji");
        } else {
            // Without ads, both the ad button group and the ad slot are removed; onShow never
            // looks them up because it checks the same flag.
            findActor("yesad").remove();
            findActor("ad").remove();
            initButtonStyle("/noad/guanbi/image27");
            initButtonStyle("/noad/ji");
            initButtonStyle("/noad/chong");
            initButtonStyle("/noad/zhu");
            playPopAction("/noad/zhu", "/noad/chong", "/noad/ji");
            // The slider starts at the stored music volume. The callback saves the new volume and
            // shows the "off" icon only when the value is exactly 0.
            music = initProgressBar("/noad/yinyue/tiaozheng/image104", "/noad/yinyue/tiaozheng/image105", SoundUtil.getVolumeMusic(), new OnPercentChange() {
                @Override
                public void onPercent(float percent) {
                    SoundUtil.setVolumeMusic(percent);
                    Actor actor = findActor("/noad/yinyue/on");
                    Actor actor1 = findActor("/noad/yinyue/off");

                    actor.setVisible(percent != 0);
                    actor1.setVisible(percent == 0);
                }
            });
            sound = initProgressBar("/noad/yinxiao/tiaozheng/image104", "/noad/yinxiao/tiaozheng/image105", SoundUtil.getVolumeSound(), new OnPercentChange() {
                @Override
                public void onPercent(float percent) {
                    SoundUtil.setVolumeSound(percent);
                    // Plays the button sound at the new volume, so the player hears the level just
                    // chosen.
                    SoundUtil.playSound("sounds/btn");
                    Actor actor = findActor("/noad/yinxiao/on");
                    Actor actor1 = findActor("/noad/yinxiao/off");

                    actor.setVisible(percent != 0);
                    actor1.setVisible(percent == 0);
                }
            });
            // These must run after music and sound are assigned above, because the icons' click
            // handlers call setProgress on them.
            initOnOffButton("/noad/yinyue/on", "/noad/yinyue/off", true);
            initOnOffButton("/noad/yinxiao/on", "/noad/yinxiao/off", false);
        }
    }

    @PsdAn("/noad/guanbi")
    private final void onClickClose() {
        close();
    }

    /**
     * Assigned only in the no-ad branch of doCreate, which is also the only branch that creates
     * the on/off icons that use them.
     */
    ProgressSlider music;
    ProgressSlider sound;

    @Override
    protected void onClose(PsdGroup group) {
        super.onClose(group);
        ShowSdk.closeButton();
    }
    @PsdAn({"/yesad/ji", "/noad/ji"})
    private final void onDismiss() {
        close();
    }

    @PsdAn({"/yesad/chong", "/noad/chong"})
    private final void onRestartGame() {
        // Closes first, then notifies the listener, then stops three game sounds so they do not
        // carry over into the restarted game.
        close();
        listener.onRestart();
        SoundUtil.stopMusic("sounds/b1_cry");
        SoundUtil.stopMusic("sounds/b4_skill");
        SoundUtil.stopMusic("sounds/b3_rotate");
    }

    @PsdAn({"/yesad/zhu", "/noad/zhu"})
    private final void onBackToMenu() {
        close();
        // Same order as restart: close, notify, then stop the three game sounds.
        listener.onBack();
        SoundUtil.stopMusic("sounds/b1_cry");
        SoundUtil.stopMusic("sounds/b4_skill");
        SoundUtil.stopMusic("sounds/b3_rotate");
    }

    @Override
    public void onPlayPopComplete() {
        ShowSdk.GamePause(false);
    }

    /**
     * Receives a slider value between 0 and 1 when that value is committed.
     */
    protected interface OnPercentChange {
        void onPercent(float percent);
    }

    /**
     * Pairs an on icon and an off icon for one channel, with exactly one of them visible depending
     * on whether the stored volume is zero. Clicking either icon swaps them and moves the slider
     * to 1 or 0. Because setProgress fires the slider callback, a click also saves the volume and
     * re-syncs the icons, and switching back on gives full volume rather than the earlier level.
     */
    private final void initOnOffButton(String onPath, String offPath, final boolean isMusic) {
        initButtonStyle(onPath, offPath);
        display(onPath, offPath);

        final Actor onActor = findActor(onPath);
        final Actor offActor = findActor(offPath);

        if (isMusic) {
            onActor.setVisible(SoundUtil.getVolumeMusic() != 0);
            offActor.setVisible(SoundUtil.getVolumeMusic() == 0);
        } else {
            onActor.setVisible(SoundUtil.getVolumeSound() != 0);
            offActor.setVisible(SoundUtil.getVolumeSound() == 0);
        }
        ClickListener listener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Both icons share this listener, and only the visible icon can be clicked, so
                // each click simply swaps which one is shown.
                if (onActor.isVisible()) {
                    onActor.setVisible(false);
                    offActor.setVisible(true);
                } else if (offActor.isVisible()) {
                    onActor.setVisible(true);
                    offActor.setVisible(false);
                }
                float progress = onActor.isVisible() ? 1 : 0;
                if (isMusic) {
                    music.setProgress(progress);
                } else {
                    sound.setProgress(progress);
                }
            }
        };
        onActor.addListener(listener);
        offActor.addListener(listener);
    }

    /**
     * Lets code outside a drag move a slider: it places the knob, fills the bar and fires the
     * callback.
     */
    private final class ProgressSlider {

        Actor bar;
        ProgressBarWidget progress;
        OnPercentChange change;

        public void setProgress(float percent) {
            progress.setPercent(percent);
            // Uses the same endpoints as initProgressBar, so the knob may overhang each end of the
            // bar by 4 units. For a bar at x 100, width 200, and a knob 20 wide, startX is 96 and
            // xLength is 188, and percent 0.5 puts the knob at 190.
            float startX = progress.getX() - 4;
            float xLength = progress.getX() + progress.getWidth() - bar.getWidth() + 4 - startX;
            float barX = startX + xLength * percent;
            bar.setPosition(barX, bar.getY());
            // Every setProgress call fires the callback, unlike dragging, which reports only on
            // release.
            change.onPercent(percent);
        }
    }

    /**
     * Makes tapping or dragging the bar, and panning the knob, move the knob within minX to maxX
     * and update the fill. OnPercentChange is called only on touch release, with the final
     * percent.
     */
    private final ProgressSlider initProgressBar(String progressPath, String barPath, float percent, final OnPercentChange change) {
        final Actor bar = findActor(barPath);
        final ProgressBarWidget progressBar = translateToProgressBarWidget(progressPath);
        final float minX, maxX, barLength;
        // minX and maxX are the knob's leftmost and rightmost positions, 4 units past the bar's
        // ends; percent maps linearly between them.
        minX = progressBar.getX() - 4;  //偏差值；
        maxX = progressBar.getX() + progressBar.getWidth() - bar.getWidth() + 4;
        barLength = maxX - minX;
        progressBar.setPercent(percent);
        progressBar.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch, so touchDragged and touchUp are then delivered
                // to this listener.
                setX(x);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                setX(x);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                float newPercent = setX(x);
                // Only the release commits the value, so the volume is not saved on every drag
                // step.
                change.onPercent(newPercent);
            }

            private final float setX(float x) {
                // x is relative to the bar, so the bar's own x is added. With the example bar
                // above, a touch at 150 gives 250, and percent is (250 - 96) / 188 ≈ 0.82. A touch
                // at 195 gives 295, which is clamped to 284, giving percent 1.
                float targetX = progressBar.getX() + x;
                if (targetX < minX) {
                    targetX = minX;
                } else if (targetX > maxX) {
                    targetX = maxX;
                }
                bar.setX(targetX);
                float newPercent = (targetX - minX) / barLength;
                progressBar.setPercent(newPercent);
                return newPercent;
            }
        });
        // Places the knob for the starting percent; the fill was set just above.
        bar.setPosition(barLength * percent + minX, bar.getY());
        bar.addListener(new ActorGestureListener() {
            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // Moves the knob by the pan delta rather than to the touch point, so the offset
                // where the knob was grabbed is kept.
                setX(deltaX);
            }

            private final float setX(float x) {
                float targetX = bar.getX() + x;
                if (targetX < minX) {
                    targetX = minX;
                } else if (targetX > maxX) {
                    targetX = maxX;
                }
                bar.setX(targetX);
                float newPercent = (targetX - minX) / barLength;
                progressBar.setPercent(newPercent);
                return newPercent;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // An offset of zero just recomputes the percent from where the knob now sits, and
                // that value is then committed.
                float newPercent = setX(0);
                change.onPercent(newPercent);
            }
        });
        ProgressSlider slider = new ProgressSlider();
        slider.progress = progressBar;
        slider.bar = bar;
        slider.change = change;
        return slider;
    }
}
