/*
 * A horizontal pager that clips one child actor to its own bounds, lets the user drag it sideways,
 * and snaps it to a page-width step. Panning moves the child directly, clamped so it never leaves
 * a gap at either edge. Releasing the touch derives a page index from the child's offset and
 * starts a 0.45 s animated move to that page, then reports the index to the listener. setPagging
 * and offsetPagging run the same snap from code, and drawing scissors the children to the area
 * kept in sync by sizeChanged.
 */
package lorvinia.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Array;

import lorvinia.pages.listeners.OnViewPagerListener;

/**
 * pager view
 */
public class ViewPager extends WidgetGroup {

    /**
     * Clip rectangle in the pager's local space, reset to the pager's size in sizeChanged; draw
     * converts it into screen-space scissorBounds.
     */
    Rectangle widgetAreaBounds = new Rectangle();
    Rectangle scissorBounds = new Rectangle();

    /**
     * The paged content, placed at the origin and moved only along x.
     */
    Actor widget;

    OnViewPagerListener listener;
    /**
     * Current page index; moveToPage clamps it into the valid page range before using it.
     */
    int pagging;
    boolean isPressed;

    public ViewPager(Actor widget, OnViewPagerListener listener) {
        this.widget = widget;
        this.listener = listener;
        this.widget.setPosition(0, 0);
        addActor(this.widget);
        addListener(new ActorGestureListener() {
            @Override
            public void pan(InputEvent event, float x, float y, float deltaX,
                    float deltaY) {
                // Drops any running snap animation so it does not fight the finger while dragging.
                clearWidgetAction();
                float moveX = widget.getX() + deltaX;
                // Keeps the content edge-to-edge: with a 400 wide pager and 1200 wide widget,
                // moveX stays within -800 to 0.
                if (moveX > 0) {
                    moveX = 0;
                } else if (moveX < getWidth() - widget.getWidth()) {
                    moveX = getWidth() - widget.getWidth();
                }
                widget.setX(moveX);
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer,
                    int button) {
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                    int button) {
                // The index must be derived from the dragged offset before the snap animation
                // starts from it.
                countingPage();
                moveToPage();
            }
        });
    }

    public final void setPagging(int pagging) {
        this.pagging = pagging;
        moveToPage();
    }

    public final void offsetPagging(int offset) {
        this.pagging += offset;
        moveToPage();
    }

    private final void countingPage() {
        // Adding half a page rounds to the nearest page: width 400 and widget x -650 gives (650 +
        // 200) / 400 = 2.125, so page 2.
        this.pagging = (int) ((-widget.getX() + getWidth() / 2) / getWidth());
    }

    private final void moveToPage() {
        // A partial last page counts as a page: widget 1000 in a 400 pager gives 2, plus 1 for the
        // remainder, so indices 0 to 2.
        int maxPagging = (int) (widget.getWidth() / getWidth());
        if (widget.getWidth() % getWidth() != 0) {
            maxPagging++;
        }
        if (pagging < 0) {
            pagging = 0;
        } else if (pagging >= maxPagging) {
            pagging = maxPagging - 1;
        }
        clearWidgetAction();
        float moveX = -pagging * getWidth();
        float moveY = 0;
        // Using the ScrollToAction subclass lets clearWidgetAction recognise snap animations and
        // leave other actions on the widget alone.
        ScrollToAction scrollToAction = new ScrollToAction();
        scrollToAction.setInterpolation(Interpolation.fade);
        scrollToAction.setPosition(moveX, moveY);
        scrollToAction.setDuration(0.45f);
        widget.addAction(scrollToAction);
        // The listener gets the clamped index and is called on every snap, even when the page did
        // not change.
        if (listener != null)
            listener.onPagging(pagging);
    }

    private final void clearWidgetAction() {
        Array<Action> wacs = widget.getActions();
        for (int i = 0; i < wacs.size; i++) {
            if (wacs.get(i) instanceof ScrollToAction) {
                widget.removeAction(wacs.get(i));
            }
        }
    }
    
    @Override
    protected void sizeChanged() {
        widgetAreaBounds.set(0, 0, getWidth(), getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Matrix4 transformMatrix = computeTransform();
        applyTransform(batch, transformMatrix);
        // Uses the transform just applied to the batch, so applyTransform must come first.
        getStage().calculateScissors(widgetAreaBounds, scissorBounds);
        float density = Gdx.graphics.getDensity();
        int densityOffsetY = 0;
        if (density < 1f) {
            densityOffsetY = -1;
        } else if (density == 1f) {
            densityOffsetY = 0;
        } else if (density > 1f) {
            densityOffsetY = 1;
        }
        // Drawing is skipped when the push fails, for example for a zero-size area, and the pop
        // only happens after a successful push.
        if (ScissorStack.pushScissors(scissorBounds)) {
            drawChildren(batch, parentAlpha);
            ScissorStack.popScissors();
        }
        resetTransform(batch);
    }

    /**
     * Empty subclass used only as a type marker for this pager's own move actions.
     */
    private final class ScrollToAction extends MoveToAction {

    }

}
