/*
 * Holds a serializable name and value string pair; the constructor stores its second argument as
 * name and its fourth as value.
 */
package unnamed;

import java.io.Serializable;

public class NameValuePair implements Serializable {
    public String value;
    public String name;

    public NameValuePair(String first, String name, String middle, String value, String last) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public String getName() {
        return this.name;
    }
}
