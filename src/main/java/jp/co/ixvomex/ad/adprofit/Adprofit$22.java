/*
 * An empty HashMap from ADG frame size to an Integer array.
 */
package jp.co.ixvomex.ad.adprofit;

import com.socdm.sdk.adgeneration.ADG;

import java.util.HashMap;

class Adprofit$22 extends HashMap<ADG.AdFrameSize, Integer[]> {
    /**
     *  コンストラクタ
     */
    public Adprofit$22() {
    	super();
    }
}
