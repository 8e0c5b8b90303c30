/*
 * Checks that ViewPager restores the batch transform after drawing. Actors drawn just before and
 * just after it on one stage record the transform they see.
 */
package lorvinia.utils;

import static org.junit.Assert.assertArrayEquals;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import psd.Headless;

/**
 * The pager that scrolls the chapter map.
 */
public class ViewPagerTest {

	@BeforeClass
	public static void start() {
		Headless.start();
	}

	@Test
	public void drawingThePagerLeavesTheBatchAsItFoundItForTheActorsAfterIt() {
		final List<Matrix4> seen = new ArrayList<Matrix4>();
		class Recorder extends Actor {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				// The batch keeps one matrix object, so a copy is stored to hold its value at this
				// moment.
				seen.add(batch.getTransformMatrix().cpy());
			}
		}
		Stage stage = new Stage(Headless.viewport());
		Group page = new Group();
		// The page is twice the pager's 1280 width, and the pager sits offset at (100, 50).
		page.setSize(2560, 600);
		ViewPager pager = new ViewPager(page, null);
		pager.setBounds(100, 50, 1280, 600);
		stage.addActor(new Recorder());
		stage.addActor(pager);
		stage.addActor(new Recorder());
		stage.draw();
		// Both recorders must see the same transform; a transform left set by the pager would show
		// up in the second one.
		assertArrayEquals(seen.get(0).val, seen.get(1).val, 0);
	}
}
