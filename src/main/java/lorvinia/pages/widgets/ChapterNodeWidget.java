/*
 * Shows one stage node on the chapter map, chosen by the saved star count for "chapter_index". -1
 * shows the boss or common lock, 0 makes the node pulse, and more than 0 shows that many stars.
 * Only unlocked nodes get a click listener that passes chapter, index and boss flag to the
 * listener.
 */
package lorvinia.pages.widgets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.Collections;
import java.util.List;

import psd.loaders.FileManage;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;
import psd.reflect.PsdImage;
import psd.utils.Filter;

import lorvinia.game.tools.GT;
import lorvinia.pages.listeners.OnChapterListener;
import lorvinia.records.UserData;
import lorvinia.utils.Superm3PsdAdapter;

@PsdAn("scenes/gamemapnode.json")
public class ChapterNodeWidget extends Superm3PsdAdapter {

	private int chapter;
	private int index;
	private boolean isBoss;
	private OnChapterListener chapterListener;

	public ChapterNodeWidget(int chapter, int index, boolean isBoss, OnChapterListener chapterListener) {
		this.chapter = chapter;
		this.index = index;
		this.isBoss = isBoss;
		this.chapterListener = chapterListener;
	}

	@Override
	protected void onCreate(PsdGroup psdGroup) {
		// update user data
		UserData.updateLevel(chapter + "_" + index);

		findActor("afntgame").setVisible(false);
		// All the variant groups start hidden, and the star count then shows the one that applies.
		hide("/star", "/common", "/commonlock", "/bosslock", "/boss");

		int star = UserData.getStar(chapter + "_" + index);

		// Node 15 keeps the stage image from the layout, while the others load
		// "stage_<index>.png".
		if (index != 15) {
			Texture texture = FileManage.get("stage_" + index + ".png", Texture.class);
			PsdImage image = findActor("/common/stage_1");
			image.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));

		}

		if (star == -1) {
			if (isBoss)
				display("/bosslock");
			else
				display("/commonlock");
		} else {
			if (star > 0) {
				PsdGroup star_group = findActor("/star");
				star_group.setVisible(true);
				// Star images are picked by name and reversed, so the first star entries of the
				// reversed list show, e.g. star 2 of three images shows two and hides the last.
				List<Actor> list = star_group.filter(new Filter<Actor>() {
					@Override
					public boolean accept(Actor data) {
						return data.getName().equals("image62");
					}
				});
				Collections.reverse(list);
				for (int i = 0; i < list.size(); i++) {
					Actor img = list.get(i);
					img.setVisible(i < star);
				}
			} else if (star == 0) {
				// Centres the origin so that the endless scale pulses around the middle of the
				// node.
				getSource().setOrigin(Align.center);
				getSource().addAction(Actions.forever(GT.foreverScale(0.8f, 0.3f)));
			}
			if (isBoss) {
				display("/boss");
				psdGroup.addListener(new ClickListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						return true;
					}

					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

					}
				});
			} else {
				display("/common");
				psdGroup.addListener(new ClickListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						return true;
					}

					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

					}
				});
			}

			psdGroup.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					ChapterNodeWidget.this.chapterListener.onChapterSelected(chapter, index, isBoss);
				}
			});
		}
	}
}
