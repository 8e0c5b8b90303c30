/*
 * Draws a parallax backdrop built from a PSD file, where each top-level folder becomes a layer of
 * sprites with its own horizontal scroll factor. Every frame, act moves each sprite by its layer's
 * factor times the view's x offset. draw then fills the view with one solid colour and draws only
 * the sprites that overlap the view.
 */
package lorvinia.pages.widgets.layers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import psd.Element;
import psd.Folder;
import psd.Pic;
import psd.PsdFile;
import psd.loaders.FileManage;

import lorvinia.pages.models.MapData;
import lorvinia.utils.DebugUtils;

public class BackgroundLayerWidget extends Actor {
    /**
     * Five packed RGBA background colours. The constructor picks one by the digit found in the PSD
     * name and uses the first as the default.
     */
    private static final Color[] bgs = new Color[]{
            new Color(1959060223),
            new Color(285671935),
            new Color(983347967),
            new Color(-1671275009),
            new Color(1857480959)
    };
    /**
     * Static scratch rectangle for the overlap test in draw, so nothing is allocated per sprite;
     * every instance shares it.
     */
    private static final Rectangle tempRect = new Rectangle();
    private Color bg = bgs[0];
    private Array<Layer> layers = new Array<Layer>();
    private Rectangle viewBounds;

    public BackgroundLayerWidget(PsdFile psdFile, MapData mapData) {
        viewBounds = mapData.getViewBounds();
        for (Element child : psdFile.childs) {
            if (child instanceof Folder) {
                Folder f = (Folder) child;
                Layer layer = new Layer();
                // The scroll factor shrinks as the folder reaches further past one view width. For
                // example, a folder at x 0 with width 1600, a view width of 800 and a map width of
                // 3200 gives 1 - 800/3200 = 0.75.
                layer.scaleX = 1f - ((f.x + f.width - viewBounds.width) / mapData.getMapWidth());
                layer.scaleY = 1f - ((f.y + f.height - viewBounds.height) / mapData.getMapHeight());
                layers.add(layer);
                for (Element childPic : f.childs) {
                    if (childPic instanceof Pic) {
                        //2d picture
                        Pic p = (Pic) childPic;
                        String name = p.textureName.replace(" ", "");
                        Texture texture = FileManage.get(name, Texture.class);
                        Sprite s = new Sprite(texture);
                        // The start position is kept in the origin so setOffset can rebuild the
                        // position from it every frame and offsets never add up.
                        s.setOrigin(f.x + p.x, f.y + p.y);//origin 表示基准点
                        s.setPosition(f.x + p.x, f.y + p.y);
                        layer.add(s);
                    }
                }
            }
        }
        // The checks run in order, so a name holding both 1 and 2 gets the first colour. A name
        // holding none of 1 to 5 keeps the default.
        if (psdFile.psdName.contains("1")) bg = bgs[0];
        else if (psdFile.psdName.contains("2")) bg = bgs[1];
        else if (psdFile.psdName.contains("3")) bg = bgs[2];
        else if (psdFile.psdName.contains("4")) bg = bgs[3];
        else if (psdFile.psdName.contains("5")) bg = bgs[4];
    }

    @Override
    public void act(float delta) {
        for (Layer layer : layers) {
            layer.setOffset(viewBounds.x, viewBounds.y);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (bg != null) {
            DebugUtils.fill(batch, viewBounds, bg);
        }
        for (Layer layer : layers) {
            for (Sprite sprite : layer) {
                tempRect.set(sprite.getX(), sprite.getY(), sprite.getWidth(), sprite.getHeight());
                if (tempRect.overlaps(viewBounds)) {
                    sprite.draw(batch, parentAlpha);
                }
            }
        }
    }

    protected class Layer extends Array<Sprite> {
        public float scaleX = 1f, scaleY = 1f;

        public final void setOffset(float ox, float oy) {
            for (Sprite sprite : this) {
                // x is the origin plus scaleX times ox, and y stays at its origin. For example,
                // scaleX 0.75 and view x 400 put the sprite 300 px right of its origin, so it
                // falls 100 px behind the view.
                sprite.setPosition(
                        sprite.getOriginX()
                                + (scaleX)
                                * ox,// 移动量
                        sprite.getOriginY());
            }
        }
    }
}
