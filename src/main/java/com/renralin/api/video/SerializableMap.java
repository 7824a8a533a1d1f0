/*
 * Wraps a Map so it can be passed with Bundle.putSerializable. Its keys and values must themselves
 * be serializable for the Bundle to be written.
 */
package com.renralin.api.video;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a map of track lists through a Bundle to the video activity.
 */
public class SerializableMap implements Serializable {
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
