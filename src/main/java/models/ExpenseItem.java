/*
 * Mutable holder compared on amount alone; name and colorId don't affect order.
 */
package models;

/** One expense category: amount, name and colour. Ordered by amount for Collections.max. */
public class ExpenseItem implements Comparable<ExpenseItem> {
    public double amount;
    public String name;
    public int colorId;

    public ExpenseItem(double amount, String name, int colorId) {
        this.amount = amount;
        this.name = name;
        this.colorId = colorId;
    }

    @Override
    public int compareTo(ExpenseItem other) {
        // Equal amounts compare as 0 even when names differ, and NaN sorts above all numbers.
        return Double.compare(amount, other.amount);
    }
}
