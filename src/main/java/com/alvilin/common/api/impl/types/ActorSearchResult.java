/*
 * Holds an actor's id, name, description and image URL, and flattens them into a Parcel so they
 * can travel in an Intent or a Bundle.
 */
package com.alvilin.common.api.impl.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An actor found by a search, handed between screens.
 */
public class ActorSearchResult implements Parcelable {
    public String id;
    public String name;
    public String description;
    public String imageUrl;

    public ActorSearchResult() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        // Zero, because only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel, or the fields come
        // back swapped.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(imageUrl);
    }

    public static final Creator<ActorSearchResult> CREATOR = new Creator<ActorSearchResult>() {
        @Override
        public ActorSearchResult createFromParcel(Parcel in) {
            // Uses the no-argument constructor, then fills the public fields in the order they
            // were written.
            ActorSearchResult a = new ActorSearchResult();
            a.id = in.readString();
            a.name = in.readString();
            a.description = in.readString();
            a.imageUrl = in.readString();
            return a;
        }

        @Override
        public ActorSearchResult[] newArray(int size) {
            return new ActorSearchResult[size];
        }
    };
}
