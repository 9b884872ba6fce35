/*
 * Plain mail record: sender, text, and an id that starts at -1 until assigned.
 */
package unnamed;

public final class MailEntry {
    public int id = -1;
    public String sender;
    public String text;
}
