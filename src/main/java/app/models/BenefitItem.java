/*
 * A menu row whose code and name are each copied into two alias fields, with iconRes holding the
 * icon's resource id.
 */
package app.models;

/** A menu row (benefits, mobile money, airtime, shares, withdrawal menus): a code, a name, an icon. */
public class BenefitItem {
    public String code, id;
    public String name, title;
    public int iconRes;

    public BenefitItem(String code, String name, int iconRes) {
        this.code = this.id = code;
        this.name = this.title = name;
        this.iconRes = iconRes;
    }
}
