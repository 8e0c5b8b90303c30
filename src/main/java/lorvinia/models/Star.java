/*
 * Plain data holder: a name and three public integer counts.
 */
package lorvinia.models;

public class Star {
    public String name;
    public int cstar;
    public int bstar;
    public int astar;
}
