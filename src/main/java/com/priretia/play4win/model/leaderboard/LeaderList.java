/*
 * Holds one list of leader names. It is Serializable, so a LeaderList can be carried whole in an
 * Intent extra or a Bundle.
 */
package com.priretia.play4win.model.leaderboard;

import java.io.Serializable;
import java.util.List;

public class LeaderList implements Serializable {
    private List<String> leaderNameList;

    public List<String> getLeaderNameList() {
        return leaderNameList;
    }

    public void setLeaderNameList(List<String> leaderNameList) {
        this.leaderNameList = leaderNameList;
    }
}
