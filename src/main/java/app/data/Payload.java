/*
 * Abstract record that also exposes its content as a byte array.
 */
package app.data;

public abstract class Payload extends Record {

    public abstract byte[] getPayload();

}
