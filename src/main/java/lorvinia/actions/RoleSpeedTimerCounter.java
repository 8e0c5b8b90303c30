/*
 * No own members; duration and listener handling are all TimerCounter's.
 */
package lorvinia.actions;

public class RoleSpeedTimerCounter extends TimerCounter{

}
