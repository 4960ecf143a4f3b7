// Stand-in for the Play Age Signals library's exception class (obfuscated x6.a): the error of an age
// signals request, carrying its error code (-2: the Play Store service is not available, -6: the
// installed Play services are too old).
package x6;

public class a_2 extends Exception {
    public final int errorCode;

    public a_2(int errorCode) {
        super("Age signals error " + errorCode);
        this.errorCode = errorCode;
    }
}
