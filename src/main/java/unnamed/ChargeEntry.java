/*
 * Plain record of two public string fields, with no behaviour.
 */
package unnamed;

public final class ChargeEntry {
    public String id;
    public String content;
}
