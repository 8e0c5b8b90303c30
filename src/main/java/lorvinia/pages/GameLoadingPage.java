/*
 * Loading screen for a level. It swaps menu music for game music. loading() installs a per-frame
 * action and then calls onLoadingResource(), which queues the game page, the dialog resources and
 * a sound list. The action polls the asset manager and drives the bar, and once loading is done
 * and at least 5 seconds have passed, it waits 0.5 s more and calls onLoadingResourceComplete().
 * That method hides the native ad and shows a GamePage built from the stored tmx path and boss
 * flag.
 */
package lorvinia.pages;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;

import psd.loaders.FileManage;
import psd.reflect.PsdAn;
import psd.reflect.PsdImage;

import sdk.gamelg.GameUse;

import lorvinia.game.tools.SoundString;
import lorvinia.pages.dialogs.GameFailureDialog;
import lorvinia.pages.dialogs.GameGuideDialog;
import lorvinia.pages.dialogs.GamePauseDialog;
import lorvinia.pages.dialogs.GameRate;
import lorvinia.pages.dialogs.GameResurrectionDialog;
import lorvinia.pages.dialogs.GameWinDialog;
import lorvinia.utils.SoundUtil;

@PsdAn("scenes/gameloading.json")
public class GameLoadingPage extends MenuLoadingPage{

    /**
     * Passed unchanged to GamePage once loading completes.
     */
    String tmxPath;

    boolean isBoss;

    public GameLoadingPage(String tmxPath, boolean isBoss) {
        this.tmxPath = tmxPath;
        this.isBoss = isBoss;
    }

    @Override
    protected void playMusic() {
        SoundString.stopMusic(SoundString.sounds.menuBG);
        SoundString.playMusic(SoundString.sounds.gameBG);
    }

    @Override
    protected void loading() {

        // The bar's full width is captured before any setWidth call, so every later width is a
        // fraction of the original.
        final PsdImage loading = findActor(loadingBarPath);
        final float width = loading.getWidth();
        // The progress bar stays on screen for at least 5 seconds, even if loading finishes earlier
        getSource().addAction(new Action() {
            boolean delay;

            float time;

            @Override
            public boolean act(float delta) {
                time += delta;
                float progress = FileManage.getAssetManager().getProgress();
                loading.setWidth(width * progress);

                boolean update = FileManage.getAssetManager().update();
                // If everything is loaded within the first 0.5 s, the bar switches to time-based
                // filling; for example, at 2.5 s it shows half width.
                if (update && time <= 0.5) {
                    delay = true;
                    loading.setWidth(width * (time / 5));
                    return false;
                }

                // Returning true removes this action, so the completion call is scheduled as a
                // separate delayed action on the source.
                if (update && time >= 5) {
                    loading.setWidth(width);
                    getSource().addAction(Actions.delay(0.5f, new Action() {
                        @Override
                        public boolean act(float delta) {
                            onLoadingResourceComplete();
                            return true;
                        }
                    }));
                    return true;
                }

                // When loading finished after 0.5 s, delay stays false and the bar shows progress,
                // which is full, until the 5-second mark.
                if (delay) {
                    loading.setWidth(width * (time / 5));
                }
                return false;
            }
        });

        // Resources are queued only after the polling action is attached, so that action sees them
        // when the stage next acts.
        onLoadingResource();
    }

    @Override
    protected void onLoadingResource() {
        loadPsdResource(GamePage.class);
        loadPsdResource(GamePauseDialog.class);
        loadPsdResource(GameGuideDialog.class);
        loadPsdResource(GameResurrectionDialog.class);
        loadPsdResource(GameFailureDialog.class);
        loadPsdResource(GameWinDialog.class);
        loadPsdResource(GameRate.class);
        load(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each public field of GameSounds is read statically as a String; if any read
                    // throws, the catch ends the loop and initSound is not called.
                    Field[] fields = SoundString.GameSounds.class.getFields();
                    Array<String> array = new Array<String>(fields.length);
                    for (Field field : fields) {
                        field.setAccessible(true);
                        String sound = (String) field.get(null);
                        array.add(sound);
                    }
                    SoundUtil.initSound(array);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onLoadingResourceComplete() {
        GameUse.hideNativeAd();
        show(new GamePage(tmxPath).setBoss(isBoss));
    }
}
