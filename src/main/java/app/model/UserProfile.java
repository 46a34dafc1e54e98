/*
 * Serializable holder of a user's name, contact details and numeric id, all in public mutable
 * fields.
 */
package app.model;

import java.io.Serializable;

public final class UserProfile implements Serializable {
    public String firstName;
    public String lastName;
    public String email;
    public String phone;
    public String address;
    public int id;

}
