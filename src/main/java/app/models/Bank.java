/*
 * A plain holder of three strings that the constructor stores as given, with no checks for null or
 * empty values.
 */
package app.models;

/** One of the bank's products as the products screen lists it: a title, a brief and a link. */
public class Bank {
    public String name;
    public String summary;
    public String url;

    public Bank(String name, String summary, String url) {
        this.name = name;
        this.summary = summary;
        this.url = url;
    }
}
