// Stand-in for Minecraft: what a jukebox is playing and for how long.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Ignores the block position and sends no level events, game events or particles, unlike
 * Minecraft's player, which does both.
 */
public class JukeboxSongPlayer {
    private final OnSongChanged onSongChanged;
    private Holder<JukeboxSong> song;
    private long ticksSinceSongStarted;

    public JukeboxSongPlayer(OnSongChanged onSongChanged, BlockPos blockPos) {
        this.onSongChanged = onSongChanged;
    }

    public boolean isPlaying() { return song != null; }
    public JukeboxSong getSong() { return song == null ? null : song.value(); }

    public void play(LevelAccessor level, Holder<JukeboxSong> song) {
        this.song = song;
        ticksSinceSongStarted = 0L;
        onSongChanged.notifyChange();
    }

    public void stop(LevelAccessor level, BlockState state) {
        if (song == null) return;
        song = null;
        ticksSinceSongStarted = 0L;
        onSongChanged.notifyChange();
    }

    /** Counts up while playing; stops once the song has finished. */
    public void tick(LevelAccessor level, BlockState state) {
        if (song != null && song.value().hasFinished(ticksSinceSongStarted)) stop(level, state);
        else if (song != null) ticksSinceSongStarted++;
    }

    public interface OnSongChanged {
        void notifyChange();
    }
}
