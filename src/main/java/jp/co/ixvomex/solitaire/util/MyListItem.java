/*
 * String key-value item that can be cloned and passed through an Android Parcel. writeToParcel
 * writes the entry count and then each key and value. CREATOR reads them back in that same order
 * into a new map, so the two must stay in step.
 */
package jp.co.ixvomex.solitaire.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MyListItem implements Cloneable, Parcelable {

	public HashMap attributes;

	// コンストラクタ
	public MyListItem() {
		this.attributes = new HashMap();
	}

	// 空のインスタンスを作成（マップは呼び出し側で設定する）
	public MyListItem(int dummy) {
	}

	// アトリビュートの取得
	public final String getAttribute(String key) {
		// Returns null for an absent key; a non-String value put straight into the public map
		// would fail this cast.
		return (String) attributes.get(key);
	}

	// インスタンスのクローンの作成
	public final Object clone() {
		Object obj;
		try {
			// Object.clone copies fields shallowly, so the clone shares its attributes map with
			// the original.
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			obj = null;
		}
		return obj;
	}

	// describeContents
	public final int describeContents() {
		return 0;
	}

	// アトリビュートの設定
	public final void setAttribute(String key, String value) {
		String oldValue = (String) this.attributes.put(key, value);
	}

	// 文字列表現
	public final String toString() {
		return attributes.toString();
	}

	// writeToParcel
	public final void writeToParcel(Parcel dest, int flags) {
		Set set = this.attributes.entrySet();
		dest.writeInt(set.size());
		for (Iterator i = set.iterator(); i.hasNext();) {
			Map.Entry me = (Map.Entry) i.next();
			dest.writeString((String) me.getKey());
			dest.writeString((String) me.getValue());
		}
	}

	// CREATOR
	public static final Parcelable.Creator<MyListItem> CREATOR = new Parcelable.Creator() {
		public final Object createFromParcel(Parcel source) {
			// The int constructor leaves attributes null, so a map must be assigned before any
			// put.
			MyListItem item = new MyListItem(0);
			item.attributes = new HashMap();
			int count = source.readInt();
			for (int i = 0; i < count; i++) {
				String key = source.readString();
				String value = source.readString();
				item.attributes.put(key, value);
			}
			return item;
		}

		public final Object[] newArray(int size) {
			return new MyListItem[size];
		}
	};
}
