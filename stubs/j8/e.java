// Stand-in for the Play Age Signals library's request parameters (obfuscated j8.e): an age signals
// request with no options set.
package j8;

import android.os.Bundle;

public class e {
    public final Bundle options = new Bundle();

    public e() {}
}
