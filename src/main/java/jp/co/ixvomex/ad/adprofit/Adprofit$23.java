/*
 * An empty HashMap from com.facebook.ads AdSize to an Integer array.
 */
package jp.co.ixvomex.ad.adprofit;

import com.facebook.ads.AdSize;

import java.util.HashMap;

class Adprofit$23 extends HashMap<AdSize, Integer[]> {
    /**
     *  コンストラクタ
     */
    public Adprofit$23() {
        super();
    }
}
