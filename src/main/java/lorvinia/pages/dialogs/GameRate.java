/*
 * Rating prompt that reports a diamond reward through RateListening. Pressing "free" marks the
 * game as rated, grants 10 diamonds and hides the buttons and pad. After 2 seconds it reports 10
 * and closes. The close button closes without a reward, and onClose reports 0.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;

import lorvinia.records.UserData;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/PsGameRate.json")
public class GameRate extends Superm3DialogAdapter {
    RateListening rate;

    public GameRate(RateListening rate) {
        this.rate = rate;
    }

    @Override
    protected void doCreate(PsdGroup group) {
        setAutoClose(false);
        initButtonStyle("guanbi/image27");
        initButtonStyle("free/ui_btn_rate");
        setBackground(new Color(0, 0, 0, .7f));
    }

    @Override
    protected void onClose(PsdGroup group) {
        super.onClose(group);
        rate.Onclose(0);
    }

    @PsdAn("free")
    private final void playRate() {
        GameUse.justRated = true;
        UserData.diamond(10);
        GameUse.Cevaluate(10);
        findActor("guanbi").setVisible(false);
        findActor("free").setVisible(false);
        findActor("ui_rate_pad").setVisible(false);
        // Reports 10 before calling close; onClose separately reports 0 whenever the close
        // handling runs.
        addAction(Actions.delay(2, new Action() {
            @Override
            public boolean act(float delta) {
                rate.Onclose(10);
                close();
                return true;
            }
        }));
    }

    @PsdAn("guanbi")
    private final void playClose() {
        close();
        GameUse.Cclose();
    }

    public interface RateListening {
        public void Onclose(int reward);
    }
}
