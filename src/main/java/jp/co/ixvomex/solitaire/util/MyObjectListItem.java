/*
 * Serializable map with string keys and arbitrary object values, built through a no-argument
 * constructor.
 */
package jp.co.ixvomex.solitaire.util;

import java.io.Serializable;
import java.util.HashMap;

public class MyObjectListItem extends HashMap<String, Object> implements Serializable {

    // コンストラクタ
    public MyObjectListItem() {
        super();
    }

}
