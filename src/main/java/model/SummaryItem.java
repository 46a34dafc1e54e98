/*
 * Mutable value ordered by amount only; position, label and colour play no part in comparison.
 */
package model;

/**
 * One value of a summary chart: its x position, amount, label and colour. Ordered by amount, so
 * Collections.max gives the largest.
 */
public class SummaryItem implements Comparable<SummaryItem> {
    public double position;
    public double amount;
    public String label;
    public int color;

    public SummaryItem(double position, double amount, String label, int color) {
        this.position = position;
        this.amount = amount;
        this.label = label;
        this.color = color;
    }

    @Override
    public int compareTo(SummaryItem other) {
        // Double.compare puts NaN above every number, so a NaN amount would be the maximum.
        // Example: 3.5 against 2.0 gives a positive result.
        return Double.compare(amount, other.amount);
    }
}
