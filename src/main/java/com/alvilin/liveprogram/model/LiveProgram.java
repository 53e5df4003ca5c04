/*
 * Immutable program data holding its id, name, subtitle, poster URL and duration. It is built
 * directly or from a server ProgramItem.
 */
package com.alvilin.liveprogram.model;

import com.alvilin.common.api.impl.types.ProgramItem;

/** A live program as its screen, its cards and its session statistics use it. */
public class LiveProgram {
    private final String id;
    private final String name;
    private final String subtitle;
    private final String posterUrl;
    private final long duration;

    public LiveProgram(String id, String name, String subtitle, String posterUrl, long duration) {
        this.id = id;
        this.name = name;
        this.subtitle = subtitle;
        this.posterUrl = posterUrl;
        this.duration = duration;
    }

    /** From a program of the content server; the duration is that of its first episode as the server gives it. */
    public static LiveProgram from(ProgramItem p) {
        // No episodes, null or empty, gives 0. Otherwise the first episode's duration is kept in
        // the server's unit, unlike the value the player receives multiplied by 1000.
        long duration = p.episodes == null || p.episodes.isEmpty() ? 0 : p.episodes.get(0).duration;
        return new LiveProgram(p.programId, p.title, p.subTitle, p.poster, duration);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public long getDuration() {
        return duration;
    }
}
