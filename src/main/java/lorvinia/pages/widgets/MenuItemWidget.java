/*
 * Shows one upgradeable item as a row: its current value range, progress marks, price and buy
 * button, all taken from the item's level in `UserData`. `onCreate` styles the button and fills
 * the row once. `onBuy` asks the listener to upgrade and refreshes the row only when the listener
 * reports success.
 */
package lorvinia.pages.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import psd.lg0311.widget.FntWidget;
import psd.lg0311.widget.ProgressBarWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import lorvinia.configs.Config;
import lorvinia.pages.listeners.OnMenuListener;
import lorvinia.records.UserData;
import lorvinia.utils.Superm3PsdAdapter;

@PsdAn("scenes/gamegroup.json")
public class MenuItemWidget extends Superm3PsdAdapter {
    private ProgressBarWidget levelbar;
    private Config.Item item;
    private OnMenuListener onMenuListener;

    public MenuItemWidget(Config.Item item, OnMenuListener onMenuListener) {
        this.item = item;
        this.onMenuListener = onMenuListener;
    }

    @Override
    protected void onCreate(PsdGroup group) {
        this.initButtonStyle("daoju/button");
        this.updateUI();
    }

    public final void updateUI() {
        int level = UserData.getItemLevel(item);
        findActor("ad").setVisible(false);

        // Level 6 counts as maxed, so `item.up` must have at least 7 entries and `gold`/`diamond`
        // at least 6.
        boolean full = level == 6;
        FntWidget fnt1 = this.findActor("daoju/afntgame", 1);
        if (full) {
            fnt1.setText("   " + item.up[level]);
        } else {
            // Shows the current and next values, each zero-padded below 10. For example, up[2]=5
            // and up[3]=12 give "05-12".
            fnt1.setText((item.up[level] < 10 ? "0" : "") + item.up[level] + "-" + (item.up[level + 1] < 10 ? "0" : "") + item.up[level + 1]);
        }

        PsdGroup jindu = findActor("daoju/jindu");
        if (jindu != null) {
            Array<Actor> actors = jindu.getChildren();
            for (int i = 0; i < actors.size; i++) {
                Actor it = actors.get(i);
                // The first `level` children show as filled marks; at level 3, children 0 to 2 are
                // visible.
                if (i < level) {
                    it.setVisible(true);
                } else {
                    it.setVisible(false);
                }
            }
        }

        hide("daoju/yincang");
        hide("daoju/ui_shop");
        FntWidget fnt = findActor("daoju/afntgame");
        if (full) {
            hide("daoju/jiage/diam");
            hide("daoju/jiage/gold");
            hide("daoju/yincang");
            fnt.setVisible(false);
        } else {
            int gold = item.gold[level];
            // A nonzero gold price takes precedence; otherwise the diamond price for this level is
            // shown.
            if (gold != 0) {
                hide("daoju/jiage/diam");
                display("daoju/jiage/gold");
                fnt.setText(gold);
            } else {
                int diam = item.diamond[level];
                display("daoju/jiage/diam");
                hide("daoju/jiage/gold");
                fnt.setText(diam);
            }
        }

        if (full) {
            hide("daoju/button");
            display("daoju/huise");
        } else {
            hide("daoju/huise");
            display("daoju/button");
        }
    }

    @PsdAn("button")
    private final void onBuy() {
        // The level is read again here, so the listener always gets the current level, not the one
        // from the last refresh.
        if (onMenuListener.onUpgradeItem(item, UserData.getItemLevel(item))) {
            this.updateUI();
        }
    }

    @PsdAn("buttonicon")
    private final void onItemInfo() {
        onMenuListener.onOpenItemInfoDialog(item);
    }
}
