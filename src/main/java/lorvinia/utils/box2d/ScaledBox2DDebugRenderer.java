/*
 * Each render builds one matrix, projection times the map's transform times a meter-to-pixel
 * scale, and draws the world's debug shapes with it.
 */
package lorvinia.utils.box2d;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;

/**
 * box2d调试绘制：世界单位是米，按地图的平移矩阵和米到像素的比例画到屏幕；
 * 绘制器要GL，第一次绘制时才创建（Box2dWorld在类加载时就new本类）
 */
public class ScaledBox2DDebugRenderer {

    private Box2DDebugRenderer renderer;
    private final Matrix4 combined = new Matrix4();
    /** 米到像素 */
    private float scale = 1;

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void render(World world, Matrix4 projection, Matrix4 transform) {
        if (renderer == null)
            renderer = new Box2DDebugRenderer();
        // Scaling applies first, on x and y only. With scale 32, a body at (1 m, 2 m) lands at
        // (32, 64) before the transform and projection.
        combined.set(projection).mul(transform).scale(scale, scale, 1);
        renderer.render(world, combined);
    }
}
