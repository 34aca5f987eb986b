// Stand-in for the DJX SDK's drama model (see DJXSdk): one entry of the catalogue.
package com.bytedance.sdk.djx.model;

public class DJXDrama {
    public long id;
    public String title;
    /** The category name. */
    public String type;
    public String desc;
    /** Number of episodes. */
    public int total;
    /** Episode to start at, from 1. */
    public int index = 1;
    public long groupId;

    @Override
    public String toString() {
        return "DJXDrama{id=" + id + ", title='" + title + "', type='" + type + "', total=" + total
                + ", index=" + index + ", groupId=" + groupId + "}";
    }
}
