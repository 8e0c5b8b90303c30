/*
 * Declares nothing new, so it behaves exactly like TimerCounter.
 */
package lorvinia.actions;

public class RoleMagnetTimerCounter extends TimerCounter{

}
