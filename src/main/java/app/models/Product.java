/*
 * Has no constructor, so a deserializer or caller fills every field. minDeposit stays as text and
 * must be parsed before any arithmetic.
 */
package app.models;

import java.io.Serializable;

/**
 * An account product that can be opened (the account_products reply): its code, name, summary,
 * icon (a URL or Base64 image, may be null) and minimum opening deposit.
 */
public class Product implements Serializable {
    public String code;
    public String name;
    public String summary;
    public String icon;
    public String minDeposit;
}
