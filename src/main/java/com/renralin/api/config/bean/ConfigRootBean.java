/*
 * Holds one list of entries; the getter returns it as stored, possibly null.
 */
package com.renralin.api.config.bean;

import java.util.List;

/**
 * Root of the local ad config: one entry per ad type.
 */
public class ConfigRootBean {
    private List<AdsList> adsList;

    public List<AdsList> getAdsList() {
        return adsList;
    }
}
