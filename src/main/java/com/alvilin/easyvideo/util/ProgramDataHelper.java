/*
 * normalize() rewrites a ProgramItem in place and returns nothing, so callers read the changed
 * fields on the same object. Null lists are replaced by empty ones before sorting.
 */
package com.alvilin.easyvideo.util;

import com.alvilin.common.api.impl.types.EpisodeInfo;
import com.alvilin.common.api.impl.types.ProgramItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Puts a loaded program into the form the detail page expects: episodes and trailers in play
 * order (by seq, reversed for programs listed newest first) and totalEpisodes at least the
 * number of episodes.
 */
public final class ProgramDataHelper {
    private static final Comparator<EpisodeInfo> BY_SEQ = new Comparator<EpisodeInfo>() {
        @Override
        public int compare(EpisodeInfo a, EpisodeInfo b) {
            // Returns -1, 0 or 1 from comparisons instead of subtracting, so the result cannot
            // overflow.
            return a.seq < b.seq ? -1 : (a.seq == b.seq ? 0 : 1);
        }
    };

    private ProgramDataHelper() {
    }

    public static void normalize(ProgramItem program) {
        if (program.episodes == null) {
            program.episodes = new ArrayList<EpisodeInfo>();
        }
        if (program.trailerEpisodes == null) {
            program.trailerEpisodes = new ArrayList<EpisodeInfo>();
        }
        Collections.sort(program.episodes, BY_SEQ);
        Collections.sort(program.trailerEpisodes, BY_SEQ);
        // Only episodes are reversed; trailers stay in ascending seq. Example: seqs 3,1,2 sort to
        // 1,2,3, and a program that is not ascending gets 3,2,1.
        if (!program.isAscending()) {
            Collections.reverse(program.episodes);
        }
        // Only ever raises the total: 10 episodes with totalEpisodes 8 gives 10, while 10 episodes
        // with 20 keeps 20.
        if (program.totalEpisodes < program.episodes.size()) {
            program.totalEpisodes = program.episodes.size();
        }
    }
}
