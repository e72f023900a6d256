// Stand-in for Create Radar: a radar block entity as seen by networks and monitors.
package com.happysg.radar.block.radar.behavior;

import com.happysg.radar.block.radar.track.RadarTrack;

import java.util.Collection;

public interface IRadar {

    Collection<RadarTrack> getTracks();

    double getRange();

    boolean isRunning();
}
