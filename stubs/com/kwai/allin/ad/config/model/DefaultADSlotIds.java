/*
 * Stand-in for the ad SDK's default slot ids (com.kwai.allin.ad.config.model).
 */
package com.kwai.allin.ad.config.model;

import com.kwai.allin.ad.Param;

import java.util.List;

public class DefaultADSlotIds {
    public final String position;
    public final int type;
    public final List<Param> params;

    public DefaultADSlotIds(String position, int type, List<Param> params) {
        this.position = position;
        this.type = type;
        this.params = params;
    }
}
