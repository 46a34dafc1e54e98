/*
 * Plain holder with no logic: amount is 0 and label null until the reply fills them.
 */
package graph;

/**
 * One value of the dashboard graph reply, read with GsonProvider's naming ("Amount", "Label").
 */
public class GraphEntry {
    public double amount;
    public String label;
}
