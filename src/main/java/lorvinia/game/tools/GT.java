/*
 * Static helpers that build scene2d actions: an endless pulse between a given scale and 1, and a
 * swinging rotation that returns to where it started.
 */
package lorvinia.game.tools;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class GT {
    public static boolean testLevel;
  	public static boolean DeBug;
    
    public static Action foreverScale(float from, float during) {
    	return Actions.forever(
				Actions.sequence(
						Actions.scaleTo(from, from, during),
						Actions.scaleTo(1, 1, during)
				)
		);
    }
    
    /**
     * The rotations add up to zero (angle, then -2·angle, +2·angle, -angle), so the actor ends at
     * its starting angle after 6·dur seconds; for example, angle 10 and dur 0.1 swing ±10° over
     * 0.6 s.
     */
    public static Action shake(final float angle, final float dur) {
    	return Actions.sequence(
				Actions.rotateBy(angle, dur, Interpolation.sineIn), 
				
				Actions.rotateBy(-angle * 2, dur * 2, Interpolation.sineIn), 
				Actions.rotateBy(+angle * 2, dur * 2), 
				
				Actions.rotateBy(-angle, dur));
    }
}
