/*
 * A key/value string pair, collected in EventRecord.params.
 */
package unnamed;

public class Param {
    public String key;
    public String value;
}
