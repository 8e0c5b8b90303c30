/*
 * An empty subclass; it inherits its timer and listener behaviour from TimerCounter.
 */
package lorvinia.actions;

public class RoleJumpingTimerCounter extends TimerCounter{

}
