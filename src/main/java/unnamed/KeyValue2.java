/*
 * Holds a mutable pair of strings, a key and a value, reachable through public fields or plain
 * getters and setters.
 */
package unnamed;

public class KeyValue2 {
    public String key;
    public String value;

    public String getValue() {
        return this.value;
    }

    public String getKey() {
        return this.key;
    }

    public void setValue(String value2) {
        this.value = value2;
    }

    public void setKey(String key2) {
        this.key = key2;
    }

    public void reserved(String className) {
    }
}
