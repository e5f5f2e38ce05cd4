/*
 * Plays the given file through Ring using its absolute path, then calls ring.echo with 44100.
 */
package hk.pridefen.taldazo;

import java.io.File;

class RingPlayRunnable implements Runnable{
	RingPlayRunnable(Ring ring,File ringFile) {
		this.ring = ring;
		this.file = ringFile;
	}

	final Ring ring;
	final File file;

	@Override
	public void run() {
		ring.play(file.getAbsolutePath());
        ring.echo(44100);
	}
}
