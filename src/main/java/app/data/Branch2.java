/*
 * Mutable name-and-code pair; toString returns the name, so an adapter displays the name.
 */
package app.data;

/** A branch offered for cheque book collection: its name (shown in the spinner) and code. */
public class Branch2 {
    public String name;
    public String code;

    public Branch2(String name, String code) {
        this.name = name;
        this.code = code;
    }

    @Override
    public String toString() {
        return name;
    }
}
