// Stand-in for the i-mobile SDK's banner alignment holder (obfuscated g0.a_2) passed to its show call.
package g0;

public class a_2 {
    public final int value;

    public a_2(int value) {
        this.value = value;
    }
}
