package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the short sound effects, one player per sound id.
 * Stays silent where the device has no audio.
 */
public final class SoundPlayer {
    private Player[] players = new Player[16];
    private Player current = null;

    public final void load(String path, String mime, int id) {
        InputStream is = null;
        Player player = null;
        try {
            is = "".getClass().getResourceAsStream(path);
            if (is == null)
                return;
            player = Manager.createPlayer(is, mime);
            player.realize();
            player.prefetch();
            players[id] = player;
        } catch (Throwable e) {
            // no audio device or unsupported format: this sound stays silent, its player and stream released
            players[id] = null;
            try {
                if (player != null)
                    player.close();
                is.close();
            } catch (Throwable t) {
            }
        }
    }

    public final void play(int id, int loops) {
        Player player = players[id];
        if (player == null)
            return;
        try {
            if (player.getState() == Player.STARTED)
                player.stop();
            player.setMediaTime(0);
            player.setLoopCount(loops);
            player.start();
            current = player;
        } catch (Throwable e) {
        }
    }

    public final void stop() {
        if (current == null)
            return;
        try {
            current.stop();
        } catch (Throwable e) {
        }
        current = null;
    }

    public final void stopAll() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] == null)
                continue;
            try {
                players[i].stop();
            } catch (Throwable e) {
            }
        }
        current = null;
    }
}
