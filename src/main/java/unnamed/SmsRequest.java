/*
 * An SMS request's data string and the address it goes to.
 */
package unnamed;

public final class SmsRequest {

    public String data;
    public String to;
}
