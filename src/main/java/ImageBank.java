import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Growable image list. Indices follow add order, and clear empties it.
 */
public final class ImageBank {
	public Image[] images;

	public ImageBank() {
		this.clear();
	}

	public final int getImageWidth(final int n) {
		return this.images[n].getWidth();
	}

	public final int getImageHeight(final int n) {
		return this.images[n].getHeight();
	}

	public final void clear() {
		this.images = new Image[0];
	}

	/**
	 * Each add copies into an array one longer, so n adds copy about n²/2 references.
	 */
	public final void add(final Image image) {
		final int length = this.images.length;
		final Image[] images = this.images;
		this.images = new Image[length + 1];
		System.arraycopy(images, 0, this.images, 0, length);
		this.images[length] = image;
	}

	public final void drawImage(final Graphics graphics, final int n,
			final int n2, final int n3) {
		graphics.drawImage(this.images[n], n2, n3, 20);
	}

	public final void drawImageRegion(final Graphics graphics, final int n,
			final int n2, final int n3, final int n4, final int n5,
			final int n6, final int n7) {
		GameUtils.drawImageAligned(graphics, this.images[n], n2, n3, n4, n5,
				n6, n7);
	}
}
