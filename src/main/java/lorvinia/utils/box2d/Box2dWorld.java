/*
 * A static wrapper around one shared Box2D World that works in metres while callers supply and
 * receive pixels. init must run before any other call; it disposes any earlier world and empties
 * the queue of pending work. The body factories scale pixel-space shapes by 0.01, attach one
 * fixture and fix rotation. act steps the world and then runs the queued Runnables from
 * destroy(Body) and addAction, so they execute outside the step. draw briefly closes the caller's
 * batch to render a debug overlay when enabled.
 */
package lorvinia.utils.box2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJoint;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

import lorvinia.utils.DebugUtils;
import lorvinia.utils.MapUtil;

/**
 * 
 * unit : metre
 * 
 * 
 */
public class Box2dWorld {

    private Box2dWorld() {
    }

    /**
     * Despite its name, this is the factor that multiplies metres into pixels, 1 m = 100 px;
     * metreToPixel is its inverse.
     */
    public static final float pixelToMetre = 100f;
    public static final float metreToPixel = 0.01f;

    /**
     * The single shared world, null until init runs.
     */
    private static World world;
    /**
     * Scratch vector returned by metre2pix(Body); every call overwrites the same instance.
     */
    private static Vector2 temp = new Vector2();
    /**
     * Scaled by 100 in init so metre-space shapes draw at pixel size.
     */
    private static ScaledBox2DDebugRenderer box2dDebugRenderer = new ScaledBox2DDebugRenderer();
    /**
     * One iteration each for velocity and position, used on every step.
     */
    private static int positionIterations = 1;
    private static int velocityIterations = 1;

    /**
     * Work deferred until after the next step, run once and then cleared.
     */
    private static final Array<Runnable> actions = new Array<Runnable>();

    public static final void init(Vector2 gravity) {
        // Disposing frees the previous world's native memory before it is replaced.
        if (world != null)
            world.dispose();
        actions.clear();
        // The second argument is doSleep, so bodies in this world never sleep.
        world = new World(gravity, false);
        box2dDebugRenderer.setScale(pixelToMetre);
    }

    public static final void setContactListener(ContactListener contactListener) {
        world.setContactListener(contactListener);
    }

    public static final boolean isContact(Body bodyA, Body bodyB) {
        Iterator<Contact> iterator = world.getContactList().iterator();
        while (iterator.hasNext()) {
            Contact contact = iterator.next();
            Fixture fA = contact.getFixtureA();
            Fixture fB = contact.getFixtureB();
            // Matches the pair in either fixture order, so the argument order does not matter.
            if (fA.getBody().equals(bodyA) || fA.getBody().equals(bodyB)) {
                if (fB.getBody().equals(bodyB) || fB.getBody().equals(bodyA)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean act(float delta) {
        try {
            // Stepping comes first so the queued actions run while the world is not locked.
            world.step(delta, velocityIterations, positionIterations);
            for (Runnable action : actions) {
                action.run();
            }
            actions.clear();
        } catch (Exception e) {
            // If the step or an action throws, clear is skipped and the remaining actions run
            // again after the next step.
            e.printStackTrace();
        }
        return false;
    }

    public static final void destroy(final Body body) {
        if (body != null) {
            // Deferred because Box2D forbids destroying bodies during a step or a contact
            // callback; the body goes away after the next act.
            actions.add(new Runnable() {
                @Override
                public void run() {
                    if (world == null || body == null) {
                        return;
                    }
                    try {
                        world.destroyBody(body);  
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Immediate destruction; it must not be called from inside a step or a contact callback.
     */
    public static final void destroyNow(Body body) {
        if (body != null) {
            world.destroyBody(body);
        }
    }

    public static final void destroy(Joint joint) {
        // Joints are destroyed at once, not queued.
        if (joint != null)
            world.destroyJoint(joint);
    }

    public static final float metre2pix(float value) {
        // 1.5 m becomes 150 px.
        return value * pixelToMetre;
    }

    public static final float pix2metre(float value) {
        // 150 px becomes 1.5 m.
        return value * metreToPixel;
    }

    public static final Vector2 pix2metre(Vector2 v2) {
        // Changes the given vector in place and returns the same instance.
        v2.x = pix2metre(v2.x);
        v2.y = pix2metre(v2.y);
        return v2;
    }

    public static final Body createCircleBody(Circle circle, BodyType type, float density,
            float friction) {
        CircleShape shape = new CircleShape();
        // The value is halved before scaling: a circle radius of 40 px gives a shape radius of 0.2
        // m.
        shape.setRadius(pix2metre(circle.radius / 2));
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = type;
        // The body stays at the default origin, and the circle's x and y are not read.
        Body body = world.createBody(bodyDef);
        body.createFixture(createFixtureDef(shape, density, friction));
        body.setFixedRotation(true);
        // createFixture keeps its own copy of the shape, so the native shape can be freed here.
        shape.dispose();
        return body;
    }

    public static final Body createPolygonBody(Rectangle rc, BodyType type, float density,
            float friction) {
        return createPolygonBody(MapUtil.createPolygon(rc), type, density, friction);
    }

    public static final Body createPolygonBody(Polygon polygon, BodyType type, float density,
            float friction) {
        PolygonShape shape = new PolygonShape();
        // Transformed vertices already include the polygon's position, rotation and scale, so a
        // body at the origin gets its shape at the map location.
        float[] vertices = polygon.getTransformedVertices();
        float[] vec = new float[vertices.length];
        for (int i = 0; i < vertices.length; ++i) {
            vec[i] = pix2metre(vertices[i]);
        }
        // Box2D polygons are convex and limited to 8 vertices by default.
        shape.set(vec);
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = type;
        Body body = world.createBody(bodyDef);
        body.createFixture(createFixtureDef(shape, density, friction));
        body.setFixedRotation(true);
        shape.dispose();
        return body;
    }

    public static final Body createPolygonBody(Polygon polygon, BodyType type, float density,
            float friction, float restitution) {
        PolygonShape shape = new PolygonShape();
        float[] vertices = polygon.getTransformedVertices();
        float[] vec = new float[vertices.length];
        for (int i = 0; i < vertices.length; ++i) {
            vec[i] = pix2metre(vertices[i]);
        }
        shape.set(vec);
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = type;
        Body body = world.createBody(bodyDef);
        // Same as the overload above, but with restitution set for bounce.
        body.createFixture(createFixtureDef(shape, density, friction, restitution));
        body.setFixedRotation(true);
        shape.dispose();
        return body;
    }

    public static final Body createChainBody(Polyline polyline, BodyType type, float density,
            float friction) {
        // Builds an open chain, so the last point is not joined back to the first.
        float[] vertices = polyline.getTransformedVertices();
        float[] vec = new float[vertices.length];
        for (int i = 0; i < vertices.length; ++i) {
            vec[i] = pix2metre(vertices[i]);
        }
        return createChainBody(vec, type, density, friction);
    }

    public static final Body createChainBody(Polygon polygon, BodyType type, float density,
            float friction) {
        float[] vertices = polygon.getTransformedVertices();
        // Two extra floats repeat the first vertex to close the loop: a rectangle's 8 floats
        // become 10, and the last point equals the first.
        float[] vec = new float[vertices.length + 2];
        for (int i = 0; i < vertices.length; ++i) {
            vec[i] = pix2metre(vertices[i]);
        }
        vec[vertices.length] = pix2metre(vertices[0]);
        vec[vertices.length + 1] = pix2metre(vertices[1]);
        return createChainBody(vec, type, density, friction);
    }

    private static final Body createChainBody(float[] vec, BodyType type, float density,
            float friction) {
        ChainShape shape = new ChainShape();
        shape.createChain(vec);
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = type;
        Body body = world.createBody(bodyDef);
        body.createFixture(createFixtureDef(shape, density, friction));
        body.setFixedRotation(true);
        shape.dispose();
        return body;
    }

    public static final Body createChainBody(Rectangle rc, BodyType type, float density,
            float friction) {
        return createChainBody(MapUtil.createPolygon(rc), type, density, friction);
    }

    public static final Body createSensorBody(Polygon polygon, BodyType type, float density,
            float friction) {
        float[] vertices = polygon.getTransformedVertices();
        float[] vec = new float[vertices.length];
        for (int i = 0; i < vertices.length; ++i) {
            vec[i] = pix2metre(vertices[i]);
        }
        return createSensorBody(vec, type, density, friction);
    }

    private static final Body createSensorBody(float[] vec, BodyType type, float density,
            float friction) {
        PolygonShape shape = new PolygonShape();
        shape.set(vec);
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = type;
        Body body = world.createBody(bodyDef);
        FixtureDef fixtureDef = createFixtureDef(shape, density, friction);
        // Overrides the false set by createFixtureDef; a sensor reports contacts but gets no
        // collision response.
        fixtureDef.isSensor = true;
        body.createFixture(fixtureDef);
        body.setFixedRotation(true);
        shape.dispose();
        return body;
    }

    private static final FixtureDef createFixtureDef(Shape shape, float density, float friction) {
        // Restitution 0 means no bounce.
        return createFixtureDef(shape, density, friction, 0f);
    }

    private static final FixtureDef createFixtureDef(Shape shape, float density, float friction,
            float restitution) {
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = density;
        fixtureDef.friction = friction;
        fixtureDef.restitution = restitution;
        fixtureDef.isSensor = false;
        fixtureDef.shape = shape;
        return fixtureDef;
    }

    public static final Joint prismaticJoint(Body body1, Body body2) {
        PrismaticJointDef jointDef = new PrismaticJointDef();
        // The anchors, axis and translation limits keep their defaults, and the two connected
        // bodies can still collide.
        jointDef.collideConnected = true;
        jointDef.bodyA = body1;
        jointDef.bodyB = body2;
        jointDef.enableLimit = true;
        return world.createJoint(jointDef);
    }

    public static final WeldJoint weldJoint(Body bodyA, Body bodyB, Vector2 anchor) {
        WeldJointDef weldJointDef = new WeldJointDef();
        // initialize derives the local anchors and reference angle from the bodies' current poses;
        // the anchor is in world metres.
        weldJointDef.initialize(bodyA, bodyB, anchor);
        return (WeldJoint) world.createJoint(weldJointDef);
    }

    public static final Joint distanceJoint(Body bodyA, Body bodyB, float length) {
        DistanceJointDef jDef = new DistanceJointDef();
        // Connected bodies
        jDef.bodyA = bodyA;
        jDef.bodyB = bodyB;
        // length in meters
        jDef.length = length;
        // The two joined bodies do not collide with each other.
        jDef.collideConnected = false;
        return world.createJoint(jDef);
    }

    public static final MouseJoint mouseJoint(Body cBody, Body aBody, float maxForce) {
        MouseJointDef tutMouseJointDef = new MouseJointDef();
        tutMouseJointDef.bodyA = cBody;
        tutMouseJointDef.bodyB = aBody;
        tutMouseJointDef.maxForce = maxForce;
        tutMouseJointDef.collideConnected = false;
        // The target starts at cBody's position; aBody is pulled toward the target with at most
        // maxForce.
        tutMouseJointDef.target.set(cBody.getPosition());
        return (MouseJoint) world.createJoint(tutMouseJointDef);
    }

    public static final Vector2 metre2pix(Body body) {
        // Returns the shared temp vector, which the next call overwrites.
        return metre2pix(body, temp);
    }

    public static final Vector2 metre2pix(Body body, Vector2 tmp) {
        // Copying the position means the body's own vector is not scaled.
        tmp.set(body.getPosition());
        return metre2pix(tmp);
    }

    public static final Vector2 metre2pix(Vector2 v2) {
        v2.x = metre2pix(v2.x);
        v2.y = metre2pix(v2.y);
        return v2;
    }

    /**
     * Result holder reused and overwritten by every getContactPoint call.
     */
    private static Vector2 contactV2 = new Vector2();

    public static final Vector2 getContactPoint(Contact contact) {
        WorldManifold worldManifold = contact.getWorldManifold();
        // Averages the manifold points: (1,2) and (3,2) m give (2,2) m, which becomes (200,200)
        // px.
        for (int i = 0; i < worldManifold.getNumberOfContactPoints(); ++i) {
            Vector2 cv2 = worldManifold.getPoints()[i];
            if (i == 0) {
                contactV2.set(cv2.x, cv2.y);
            } else {
                contactV2.add(cv2.x, cv2.y);
            }

        }
        contactV2.x /= worldManifold.getNumberOfContactPoints();
        contactV2.y /= worldManifold.getNumberOfContactPoints();
        contactV2.x = metre2pix(contactV2.x);
        contactV2.y = metre2pix(contactV2.y);
        return contactV2;
    }

    public static final void draw(Batch batch, Matrix4 projectionMatrix, Matrix4 transformMatrix) {
        // The batch is ended so the debug renderer does its own drawing outside it, then reopened
        // so the caller can keep drawing.
        if (DebugUtils.debugBox2d) {
            batch.end();
            box2dDebugRenderer.render(world, projectionMatrix, transformMatrix);
            batch.begin();
        }
    }

    public static final void addAction(Runnable runnable) {
        // Queued until after the next act step and run once.
        actions.add(runnable);
    }
}
