/*
 * Carries a program's two zone identifiers, id and zoneId, as separate strings with plain getters.
 */
package com.alvilin.common.api.impl.types;

import java.io.Serializable;

/**
 * The brand zone a program belongs to.
 */
public class ZoneInfo implements Serializable {
    public String id;
    public String zoneId;

    public String getId() {
        return id;
    }

    public String getZoneId() {
        return zoneId;
    }
}
