/*
 * A menu row. The constructor copies name into title as well, and icon holds an int resource id
 * for the row's image.
 */
package app.models;

/** A transfer menu row: a code, a name, a narration and an icon. */
public class TransferItem {
    public String code, name, title, narration;
    public int icon;

    public TransferItem(String code, String name, String narration, int icon) {
        this.code = code;
        this.name = this.title = name;
        this.narration = narration;
        this.icon = icon;
    }
}
