import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer implements PlayerListener {
	public Player player;
	public Player backupPlayer;
	private static final String[] trackPaths = new String[] { "/data/sound/GoF_Menu.MID",
			"/data/sound/GoF_InGame.MID", "/data/sound/GoF_Battle1.MID", "/data/sound/GoF_Won.MID" };
	private boolean deviceMuted = false;

	/** Starts looping the given track. */
	public final void play(int trackIndex) {
		// The track is stored before playback, even with music off, so switching music on plays
		// the game's current track and the game loop can retry it when musicRestartPending is set.
		Game.currentTrack = trackIndex;
		if (!Game.musicEnabled) {
			return;
		}

		stop();
		
		try {
			this.player = Manager.createPlayer(getClass().getResourceAsStream(trackPaths[trackIndex]), "audio/midi");
			this.player.addPlayerListener(this);
			// A loop count of -1 loops the track forever.
			this.player.setLoopCount(-1);
			this.player.start();
			final VolumeControl vc = (VolumeControl) this.player.getControl("VolumeControl");
			// Some devices have no volume control; the track then plays at the device's volume.
			if (vc != null) {
				vc.setLevel(60);
			}
			// Some devices have no mute control, so that failure is ignored and playback goes on.
			try {
				vc.setMute(false);
			} catch (Exception e) { }
			Game.musicRestartPending = false;
		} catch (Exception e) {
			// On failure the player is dropped and a retry is flagged; the game loop calls play
			// again.
			Game.musicRestartPending = true;
			if (this.player != null) {
				this.player.deallocate();
				this.player.close();
			}
			this.player = null;
		}
	}

	/** Stops the music. */
	public final void mute() {
		try {
			// The outer catch also covers a null player.
			try {
				((VolumeControl) this.player.getControl("VolumeControl")).setMute(true);
			} catch (Exception e) {	}
			this.player.stop();
		} catch (Exception e) {
			return;
		}
	}

	/** Plays the music. */
	public final void unmute() {
		try {
			if (Game.musicEnabled) {
				try {
					((VolumeControl) this.player.getControl("VolumeControl")).setMute(false);
				} catch (Exception e) { }
				this.player.start();
			}
			Game.musicRestartPending = false;
		} catch (Exception e) {
			Game.musicRestartPending = true;
			if (this.player != null) {
				this.player.deallocate();
				this.player.close();
			}
			this.player = null;
		}
	}

	/** Stops the music (with Destroy). */
	public final void stop() {
		try {
			// Any player not yet closed is closed, a muted (stopped) one too; a null player or
			// backupPlayer throws, which ends the method early.
			if (this.player.getState() != Player.CLOSED) {
				this.player.stop();
				this.player.deallocate();
				this.player.close();
			}
			if (this.backupPlayer.getState() == Player.STARTED) {
				this.backupPlayer.stop();
				this.backupPlayer.deallocate();
				this.backupPlayer.close();
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Notes a device loss only for a live player, then asks for a restart once the device comes
	 * back.
	 */
	public final void playerUpdate(final Player player, final String event, final Object data) {
		if ((event.compareTo("deviceUnavailable") == 0)
				&& (this.player != null)
				&& (this.player.getState() != Player.CLOSED)) {
			deviceMuted = true;
		}
		if ((event.compareTo("deviceAvailable") == 0) && this.deviceMuted) {
			deviceMuted = false;
			Game.musicRestartPending = true;
		}
	}
}
