package lorvinia.pages.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import psd.reflect.PsdGroup;

import lorvinia.pages.listeners.OnChapterListener;
import lorvinia.records.UserData;
import lorvinia.utils.Superm3PsdAdapter;

/**
 * Builds the chapter map from the given layout and swaps each placeholder under "/node" for a
 * ChapterNodeWidget at the same bottom-centre spot. If the cloud for the chapter's "_1" key has
 * not been played, a ChapterCloudWidget is added centred on top, and playCloudEffect() later plays
 * it and records it.
 */
public class ChapterWidget extends Superm3PsdAdapter {
	OnChapterListener chapterListener;
	ChapterCloudWidget chapterCloudWidget;
	int chapter;

	public ChapterWidget(String path, int chapter, OnChapterListener chapterListener) {
		super(path);
		this.chapter = chapter;
		this.chapterListener = chapterListener;
	}

	@Override
	protected void onCreate(PsdGroup psdGroup) {
		Group tmp = new Group();
		// Sized to the whole layout so that the copied node positions keep the same coordinates.
		tmp.setSize(psdGroup.getWidth(), psdGroup.getHeight());

		PsdGroup node = findActor("/node");
		if (node != null) {
			Array<Actor> children = node.getChildren();
			for (int i = 0; i < children.size; i++) {

				Actor a = children.get(i);

				// Nodes are numbered from 1 and the last child is the boss, e.g. 15 children give
				// nodes 1 to 15 with 15 as the boss.
				Actor tmpChild = reflect(new ChapterNodeWidget(chapter, i + 1, i == children.size - 1, chapterListener));
				tmpChild.setPosition(a.getX(Align.bottom), a.getY(), Align.bottom);

				tmp.addActor(tmpChild);
			}
			replace(node, tmp);
		}

		if (!UserData.isPlayedCloud(chapter + "_1")) {
			chapterCloudWidget = new ChapterCloudWidget();
			Actor actor = reflect(chapterCloudWidget);
			actor.setPosition(getSource().getWidth() / 2, getSource().getHeight() / 2, Align.center);
			getSource().addActor(actor);
		}
	}

	public void playCloudEffect() {
		// Null when the cloud was already recorded as played, so the call does nothing.
		if (chapterCloudWidget != null) {
			chapterCloudWidget.play();
			UserData.playCloud(chapter + "_1");
		}
	}
}
