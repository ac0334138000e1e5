/*
 * Holds a growable array of images addressed by index and draws them, either whole with anchor 20
 * (Graphics.TOP | Graphics.LEFT) or through GameUtils.drawImageAligned with a size, transform and
 * anchor. Indexes follow the order of add and start again from 0 after clear.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageBank {
	public Image[] images;

	public ImageBank() {
		this.clear();
	}

	public final int getImageWidth(final int index) {
		return this.images[index].getWidth();
	}

	public final int getImageHeight(final int index) {
		return this.images[index].getHeight();
	}

	public final void clear() {
		this.images = new Image[0];
	}

	/**
	 * Each add copies everything into a new array one longer, and the new image gets an index
	 * equal to the old length.
	 */
	public final void add(final Image image) {
		final int length = this.images.length;
		final Image[] images = this.images;
		this.images = new Image[length + 1];
		System.arraycopy(images, 0, this.images, 0, length);
		this.images[length] = image;
	}

	public final void drawImage(final Graphics graphics, final int index,
			final int x, final int y) {
		graphics.drawImage(this.images[index], x, y, 20);
	}

	public final void drawImageRegion(final Graphics graphics, final int index,
			final int x, final int y, final int width, final int height,
			final int transform, final int anchor) {
		GameUtils.drawImageAligned(graphics, this.images[index], x, y, width, height,
				transform, anchor);
	}
}
