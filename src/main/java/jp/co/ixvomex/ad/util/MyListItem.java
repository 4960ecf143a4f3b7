/*
 * A list row that holds string values in a key-to-value map and can be parcelled and cloned.
 * writeToParcel writes the entry count followed by each key and value, and CREATOR reads them back
 * in that same order into a fresh map.
 */
package jp.co.ixvomex.ad.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * ListViewのアイテムオブジェクト
 *
 */
public class MyListItem implements Cloneable, Parcelable {

	/**
	 * アイテム値
	 */
	public HashMap params;

	public MyListItem() {
		params = new HashMap();
	}

	/**
	 * テーブルを初期化しない
	 * @param i
	 */
	public MyListItem(int i) {
	}

	/**
	 * テーブルの値（文字列）取得
	 * @param key
	 * @return
	 */
	public final String getParam(String key) {
		// Values are cast to String, so a non-String value put directly into params throws
		// ClassCastException.
		Object obj = params.get(key);
		return (String) obj;
	}

	@Override
	public final Object clone() {
		try {
			// Object.clone copies fields shallowly, so the clone shares the same params map as the
			// original.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	/**
	 * テーブルに値（文字列）設定
	 * @param key
	 * @param value
	 */
	public final void putParam(String key, String value) {
		params.put(key, value);
	}

	@Override
	public final String toString() {
		return params.toString();
	}

	/*
	 * (非 Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public final void writeToParcel(Parcel out, int flags) {
		Set params_entry = params.entrySet();
		// The count goes first so that createFromParcel knows how many key/value pairs follow.
		out.writeInt(params_entry.size());
		Iterator iterator = params_entry.iterator();
		Map.Entry entry;
		while (iterator.hasNext()) {
			entry = (Map.Entry) iterator.next();
			out.writeString((String) entry.getKey());
			out.writeString((String) entry.getValue());
		}
	}

	public static final Parcelable.Creator<MyListItem> CREATOR = new Parcelable.Creator() {
		public MyListItem createFromParcel(Parcel in) {
			// The int constructor leaves params null, so the map is created here before any
			// entries are read.
			MyListItem item = new MyListItem(0);
			item.params = new HashMap();
			int size = in.readInt();
			for (int i = 0; i < size; i++) {
				String key = in.readString();
				String value = in.readString();
				item.params.put(key, value);
			}
			return item;
		}

		public MyListItem[] newArray(int size) {
			return new MyListItem[size];
		}
	};

}
