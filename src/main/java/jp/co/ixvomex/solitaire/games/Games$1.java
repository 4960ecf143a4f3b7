/*
 * Orders MyListItem entries by their game_name attribute, using the natural String order from
 * compareTo.
 */
package jp.co.ixvomex.solitaire.games;

import java.util.Comparator;

import jp.co.ixvomex.solitaire.util.MyListItem;

class Games$1 implements Comparator {

  @Override
  public final int compare(Object object1, Object object2) {
    int result;
    // Both casts throw ClassCastException if the sorted list holds anything other than MyListItem.
    MyListItem listItem1 = (MyListItem)object1;
    MyListItem listItem2 = (MyListItem)object2;
    String got1 = listItem1.getAttribute("game_name");
    String got2 = listItem2.getAttribute("game_name");
    result = got1.compareTo(got2);
    return result;
  }
}
