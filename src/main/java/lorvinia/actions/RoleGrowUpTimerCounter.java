/*
 * Adds no members; all timing and listener handling come from TimerCounter.
 */
package lorvinia.actions;

public class RoleGrowUpTimerCounter extends TimerCounter{

}
