/*
 * A flat record copied across processes as a Parcel. The constructor reads, and writeToParcel
 * writes, the strings, then the ints, then the longs, the float and the vipTypes list, always in
 * one fixed order. The query methods derive meaning from the raw numbers, mostly by comparing a
 * flag to 1, so any other value reads as no. isZone, isMovie and isSeries build on one another,
 * and isZoneProgram, isValid and isPlainFavorite build on those.
 */
package com.alvilin.common.entity.livevideo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A play/favourite record of a program (or of a brand zone, type TYPE_ZONE). Flags are 1 = yes.
 * playTime is -1 while the program was never played. Category types are categoryId % 100
 * (2 = movie). Play progress is position (ms), the poster is posterUrl.
 */
public class Bookmark implements Parcelable {
    /**
     * The value of type that marks a brand zone rather than a program. Zone records need no
     * programId to be valid.
     */
    public static final int TYPE_ZONE = 256;

    /**
     * All strings default to null, and a Parcel copy keeps a null as null.
     */
    public String id, programId, title, alias, posterUrl, poster, imageUrl, icon, cid, episodeId, score, updateInfo, description, seekRecord, episodeProgress, tagText, tagColor, playedEpisodes, zoneProgramId;
    public int categoryId, source, totalEpisodes, episodeIndex, episodeSeq, episodeNum, position, vipType, videoRatio, decoderType, displayStyle, finished, trailerFlag, state, favorite, historyHidden, hotFlag, type, zoneId, liked, exclusive, singlePlay, playProgress;
    /**
     * playTime starts at -1 so that hasRecord can recognise a never-played entry; a Parcel copy
     * carries -1 over unchanged.
     */
    public long playPosition, seekPosition, duration, playTime = -1, timestamp;
    public float rating;
    /**
     * Created empty here so the Parcel constructor can read into it. readList appends, so on a
     * fresh object the list holds only the parcelled values.
     */
    public List<Integer> vipTypes = new ArrayList<>();

    public Bookmark() {
    }

    protected Bookmark(Parcel in) {
        id = in.readString();
        programId = in.readString();
        title = in.readString();
        alias = in.readString();
        posterUrl = in.readString();
        poster = in.readString();
        imageUrl = in.readString();
        icon = in.readString();
        cid = in.readString();
        episodeId = in.readString();
        score = in.readString();
        updateInfo = in.readString();
        description = in.readString();
        seekRecord = in.readString();
        episodeProgress = in.readString();
        tagText = in.readString();
        tagColor = in.readString();
        playedEpisodes = in.readString();
        zoneProgramId = in.readString();
        // The ints start after the nineteenth string. Adding a field means changing this
        // constructor and writeToParcel at the same position.
        categoryId = in.readInt();
        source = in.readInt();
        totalEpisodes = in.readInt();
        episodeIndex = in.readInt();
        episodeSeq = in.readInt();
        episodeNum = in.readInt();
        position = in.readInt();
        vipType = in.readInt();
        videoRatio = in.readInt();
        decoderType = in.readInt();
        displayStyle = in.readInt();
        finished = in.readInt();
        trailerFlag = in.readInt();
        state = in.readInt();
        favorite = in.readInt();
        historyHidden = in.readInt();
        hotFlag = in.readInt();
        type = in.readInt();
        zoneId = in.readInt();
        liked = in.readInt();
        exclusive = in.readInt();
        singlePlay = in.readInt();
        playProgress = in.readInt();
        playPosition = in.readLong();
        seekPosition = in.readLong();
        duration = in.readLong();
        playTime = in.readLong();
        timestamp = in.readLong();
        rating = in.readFloat();
        // vipTypes is filled last, using the Integer class loader, to match writeList at the end
        // of writeToParcel.
        in.readList(vipTypes, Integer.class.getClassLoader());
    }

    /**
     * Returns the decimal text of the numeric id; for example, 102 gives "102".
     */
    public String getCategory() {
        return String.valueOf(categoryId);
    }

    public boolean isZone() {
        return type == TYPE_ZONE;
    }

    /**
     * A program inside a zone is not itself a zone and has a zoneId above 0. A zoneId of 0 or less
     * means a standalone program.
     */
    public boolean isZoneProgram() {
        return !isZone() && zoneId > 0;
    }

    /**
     * A zone passes on its type alone; any other record needs a non-empty programId.
     */
    public boolean isValid() {
        return isZone() || (programId != null && programId.length() > 0);
    }

    /**
     * Only the last two decimal digits count. categoryId 102 gives 2, a movie, and 2 gives 2 as
     * well; 112 gives 12, not a movie. A negative id such as -2 gives -2, so it is never a movie.
     */
    public boolean isMovie() {
        return categoryId % 100 == 2;
    }

    /**
     * A movie is never a series, however many episodes it has. Other categories need more than one
     * episode, so 0 or 1 gives false.
     */
    public boolean isSeries() {
        return !isMovie() && totalEpisodes > 1;
    }

    public boolean isFavorite() {
        return favorite == 1;
    }

    /**
     * Gives the same answer as isFavorite under a second name.
     */
    public boolean isFaved() {
        return isFavorite();
    }

    /** A favourite that is not a series still being updated (those are "chase drama"). */
    public boolean isPlainFavorite() {
        // Example: a series with totalEpisodes 40 and finished 0 gives false, and setting finished
        // to 1 makes it true. A movie or a one-episode program always gives true.
        return !isSeries() || finished == 1;
    }

    public boolean isLiked() {
        return liked == 1;
    }

    public boolean isHistoryHidden() {
        return historyHidden == 1;
    }

    /**
     * True for any playTime other than -1, including 0.
     */
    public boolean hasRecord() {
        return playTime != -1;
    }

    public boolean hasUpdateInfo() {
        return updateInfo != null && updateInfo.length() > 0;
    }

    public boolean isLastPart() {
        // Example: finished 1, totalEpisodes 30 and episodeSeq 30 gives true. Changing episodeSeq
        // to 29, finished to 0, or totalEpisodes to 0 gives false.
        return finished == 1 && totalEpisodes > 0 && episodeSeq >= totalEpisodes;
    }

    public boolean isExclusive() {
        return exclusive == 1;
    }

    public boolean isSinglePlay() {
        return singlePlay == 1;
    }

    public boolean isTrailerHistory() {
        return trailerFlag == 1;
    }

    /** The recorded episode was watched to its end (playProgress in percent). */
    public boolean isEpisodeFinished() {
        // Any value from 100 upward counts, so values over 100 also mean finished.
        return playProgress >= 100;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in exactly the order the Parcel constructor reads: strings, ints, longs, rating,
        // then the list.
        dest.writeString(id);
        dest.writeString(programId);
        dest.writeString(title);
        dest.writeString(alias);
        dest.writeString(posterUrl);
        dest.writeString(poster);
        dest.writeString(imageUrl);
        dest.writeString(icon);
        dest.writeString(cid);
        dest.writeString(episodeId);
        dest.writeString(score);
        dest.writeString(updateInfo);
        dest.writeString(description);
        dest.writeString(seekRecord);
        dest.writeString(episodeProgress);
        dest.writeString(tagText);
        dest.writeString(tagColor);
        dest.writeString(playedEpisodes);
        dest.writeString(zoneProgramId);
        dest.writeInt(categoryId);
        dest.writeInt(source);
        dest.writeInt(totalEpisodes);
        dest.writeInt(episodeIndex);
        dest.writeInt(episodeSeq);
        dest.writeInt(episodeNum);
        dest.writeInt(position);
        dest.writeInt(vipType);
        dest.writeInt(videoRatio);
        dest.writeInt(decoderType);
        dest.writeInt(displayStyle);
        dest.writeInt(finished);
        dest.writeInt(trailerFlag);
        dest.writeInt(state);
        dest.writeInt(favorite);
        dest.writeInt(historyHidden);
        dest.writeInt(hotFlag);
        dest.writeInt(type);
        dest.writeInt(zoneId);
        dest.writeInt(liked);
        dest.writeInt(exclusive);
        dest.writeInt(singlePlay);
        dest.writeInt(playProgress);
        // The longs come after playProgress; playTime must stay fourth among them to survive the
        // round trip.
        dest.writeLong(playPosition);
        dest.writeLong(seekPosition);
        dest.writeLong(duration);
        dest.writeLong(playTime);
        dest.writeLong(timestamp);
        dest.writeFloat(rating);
        // Written last; an empty list is still written, so the reader always finds a list to read.
        dest.writeList(vipTypes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Bookmark> CREATOR = new Creator<Bookmark>() {
        @Override
        public Bookmark createFromParcel(Parcel in) {
            return new Bookmark(in);
        }

        @Override
        public Bookmark[] newArray(int size) {
            return new Bookmark[size];
        }
    };
}
