/*
 * Plain record of public fields, with no behaviour of its own.
 */
package unnamed;

public final class ChallengeRequest {

    public byte type;
    public byte index;
    public String name;
}
