// Stand-in for the WindMill/ToBid ad SDK: the reward of one play, with its server-side transaction id.
package com.windmill.sdk.reward;

public class WMRewardInfo {
    public final String trans_id;

    WMRewardInfo(String transId) {
        this.trans_id = transId;
    }
}
