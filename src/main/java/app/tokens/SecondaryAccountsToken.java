/*
 * Captures ArrayList<Account2> as a Type, so Gson can build the list's elements as Account2
 * objects.
 */
package app.tokens;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.models.Account2;

/** The Gson type of a stored account list. */
public class SecondaryAccountsToken extends TypeToken<ArrayList<Account2>> {
    public final Type type = getType();
}
