/*
 * Draws one level node on the chapter map, whose look depends on the star count stored in
 * `UserData` for its TMX name. `setLevel` binds the node to a level; `setName` and `onCreate`
 * refresh the display through `updateUI`. Clicking asks the listener to open the level, or reports
 * a node with no level bound.
 */
package lorvinia.pages.widgets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import psd.lg0311.widget.FntWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import lorvinia.actions.ChapterNodeAction;
import lorvinia.pages.listeners.OnMenuListener;
import lorvinia.records.UserData;
import lorvinia.utils.DebugUtils;
import lorvinia.utils.Superm3PsdAdapter;

@PsdAn("scenes/mapone.json")
public class MenuPointWidget extends Superm3PsdAdapter {
    @PsdAn("btn")
    private Actor btn;
    private OnMenuListener listener;
    private String level;

    public MenuPointWidget(OnMenuListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected void onCreate(PsdGroup group) {
        this.initButtonStyle("btn");
        // The marker and star images are made untouchable so touches over them fall through to the
        // button.
        this.findActor("map4").setVisible(false);
        this.findActor("map4").setTouchable(Touchable.disabled);
        String[] stats = {"stat1", "stat2", "stat3"};
        for (String it : stats) {
            this.findActor(it).setTouchable(Touchable.disabled);
        }
        this.updateUI();
    }

    public void getButtonArea(Rectangle rect) {
        // Writes into the caller's rectangle; the button's position is offset by the source
        // group's position, giving the area in the parent's coordinates.
        rect.set(btn.getX() + this.getSource().getX(), btn.getY() + this.getSource().getY(), btn.getWidth(), btn.getHeight());
    }

    public final void setName(String name) {
        FntWidget widget = findActor("btn/n18");
        widget.setAlign(Align.center);
        widget.setText(name);
        this.updateUI();
    }

    public final void setLevel(String tmxfile) {
        // A null name is ignored, so a previously bound level is kept.
        if (tmxfile != null) {
            level = tmxfile;
            UserData.updateLevel(level);
        }
    }

    public final void updateUI() {
        int star = UserData.getStar(level);
        // A star count of -1 shows map0; any other count shows map1.
        if (star == -1) {
            hide("btn/map1");
            display("btn/map0");
        } else {
            hide("btn/map0");
            display("btn/map1");
        }

        String[] stats = {"stat1", "stat2", "stat3"};
        hide(stats);
        // All three star images are hidden first; then a count of 1 to 3 shows the one image at
        // index star - 1.
        if (star > 0) {
            display(stats[star - 1]);
        }

        // Only the node matching `UserData.maxLevel` shows the marker, which moves 12 pixels up
        // and back down, each move taking half a second, in a loop that never ends.
        if (UserData.maxLevel != null && UserData.maxLevel.equals(level)) {
            display("map4");
            this.findActor("map4").addAction(Actions.forever(
                    Actions.sequence(
                            Actions.moveBy(0, 12, 0.5f),
                            Actions.moveBy(0, -12, 0.5f)
                    )));
        } else {
            hide("map4");
        }

        if (star == 0) {
            DebugUtils.print("---");
            this.getSource().addAction(new ChapterNodeAction());
        }
    }

    @PsdAn("btn")
    public final void onClick() {
        if (level != null) {
            FileHandle file = file("map/" + level + ".tmx");
            // The level opens only when its TMX file exists under "map/" and its star count is not
            // -1.
            if (file.exists() && UserData.getStar(level) >= 0) {
                listener.onOpenItemDialog(level);
            }
        } else {
            listener.onClickNullLevel();
        }
    }

    @Override
    public PsdGroup getSource() {
        return super.getSource();
    }
}
