/*
 * A data holder filled field by field from JSON. The getters return the live fields and list, so
 * changes made through them show in the entry itself.
 */
package com.alvilin.common.entity.livevideo;

import java.util.ArrayList;
import java.util.List;

/**
 * One recommendation row of the detail page (JSON names as fields): its rank (rows are shown by
 * ascending rank), title and programs.
 */
public class LiveVideoEntry {
    public int rank;
    public String title;
    /**
     * Starts empty, so an entry built without programs returns an empty list rather than null.
     */
    public List<ProgramInfo> programs = new ArrayList<>();

    public int getRank() {
        return rank;
    }

    public String getTitle() {
        return title;
    }

    public List<ProgramInfo> getPrograms() {
        return programs;
    }

    /**
     * A program (or an actor, then actor_id is set) of a recommendation row.
     */
    public static class ProgramInfo {
        /**
         * Field names follow the JSON keys, snake_case included, as in the outer class.
         */
        public int category_id;
        public String program_id;
        public String poster_url;
        public String title;
        public String actor_id;
        /**
         * expand stays a plain Object; this class never looks inside it.
         */
        public Object expand;

        public int getCategory_id() {
            return category_id;
        }

        public String getProgram_id() {
            return program_id;
        }

        public String getPoster_url() {
            return poster_url;
        }

        public String getTitle() {
            return title;
        }

        /**
         * This getter's name differs from its field name, actor_id.
         */
        public String getActorId() {
            return actor_id;
        }

        public Object getExpand() {
            return expand;
        }
    }
}
