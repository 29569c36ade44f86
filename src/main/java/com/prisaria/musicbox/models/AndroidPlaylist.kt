/*
 * Holds a playlist's id, name and media items, and can be sent between components through Java
 * serialization or as a Parcelable. The parcel constructor and writeToParcel must handle the same
 * fields in the same order: id, then name, then the typed item list.
 */
package com.prisaria.musicbox.models

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.muboCoreKit.models.ConcreteMediaItem
import java.io.Serializable

/*
* Rough  representation of a playlist in Android
 */
class AndroidPlaylist : Serializable, Parcelable {

    val id: Long
    val name : String
    val items: List<ConcreteMediaItem>

    constructor(id: Long, name : String, items: List<ConcreteMediaItem> ) {
        this.id = id
        this.name = name
        this.items = items;
    }

    constructor(parcel: Parcel) {
        id = parcel.readLong()
        // A null name in the parcel throws here instead of producing a playlist without a name.
        name = parcel.readString()!!
        items = parcel.createTypedArrayList(ConcreteMediaItem.CREATOR)!!;

    }

    fun size() : Int {
        return items.size
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        // Written as a typed list so that createTypedArrayList can read it back
        parcel.writeTypedList(items)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AndroidPlaylist> {
        override fun createFromParcel(parcel: Parcel): AndroidPlaylist {
            return AndroidPlaylist(parcel)
        }

        override fun newArray(size: Int): Array<AndroidPlaylist?> {
            return arrayOfNulls(size)
        }
    }
}
