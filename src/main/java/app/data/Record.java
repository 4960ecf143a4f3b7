/*
 * Abstract base for timestamped records, where the source defaults to null and the dispatcher
 * defaults to the shared value i_2.c.
 */
package app.data;

import rb.h;
import rb.i_2;
import rb.o_2;

public abstract class Record {

    public abstract Long getTimestamp();

    public h getSource() {
        
        return null;
    }

    public o_2 getDispatcher() {
        
        o_2.a_5.getClass();
        
        return i_2.c;
    }
}
