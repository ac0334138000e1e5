import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Tile map read from /scene/<name>.bin. The camera lives in static fields, so all maps share it.
 */
public final class ScrollingMap implements SpriteKeys {
	public static int cameraX = GameCanvas.originX;
	public static int cameraY = GameCanvas.originY;
	public static final int viewWidth = GameCanvas.screenWidth;
	public static final int viewHeight = GameCanvas.screenHeight;
	public int mapColumns;
	public int pixelHeight;
	public int tileWidth;
	private int tileHeight;
	private int columnCount;
	private int rowCount;
	private int[][] tileIds;
	private byte[][] tileTypes;
	public Image[] tileImages;
	public Item[] objects;
	private boolean shaking;
	private boolean shakeActive;
	private byte shakeStrength;
	private byte shakeOffset;
	private byte shakeFrames;
	private boolean lockX;
	private boolean lockY;
	private boolean needsLayout;
	private int tileIdTemp;
	private int tileFrame = 0;
	private int firstRow;
	private int firstColumn;
	private int visibleColumns;
	private int visibleRows;
	private AnimatedSprite[][] depthBuckets;
	private int flashColor;
	private int flashFrames;

	/**
	 * The camera is reset to 0 before loading, and needsLayout is set so render draws tiles.
	 */
	public ScrollingMap(final int n) {
		ScrollingMap.cameraX = 0;
		ScrollingMap.cameraY = 0;
		this.needsLayout = true;
		this.loadMap(Drawable.sceneNames[n]);
		AnimatedSprite.loadSprites(n);
	}

	/**
	 * Uses fixed 24-pixel cells rather than tileWidth or tileHeight, and looks 5 pixels below y.
	 * (50, 19) reads row 1, column 2. Points outside the map throw.
	 */
	public final int tileAt(final int n, final int n2) {
		return this.tileTypes[(n2 + 5) / 24][n / 24];
	}

	/**
	 * File layout: short pixel height, short mapColumns, byte tile height, byte tile width, short
	 * rows, short columns, then rows*columns tile id shorts row by row. Next comes a short object
	 * count, then per object a UTF string, byte, short, short, byte, byte. Any failure is printed
	 * and leaves the map partly filled.
	 */
	private void loadMap(final String s) {
		try {
			final DataInputStream dataInputStream = new DataInputStream(
					"".getClass().getResourceAsStream(
							new StringBuffer("/scene/").append(s)
									.append(".bin").toString()));
			this.pixelHeight = dataInputStream.readShort();
			this.mapColumns = dataInputStream.readShort();
			this.tileHeight = dataInputStream.readByte();
			this.tileWidth = dataInputStream.readByte();
			this.rowCount = dataInputStream.readShort();
			this.columnCount = dataInputStream.readShort();
			this.tileIds = new int[this.rowCount][this.columnCount];
			this.tileTypes = new byte[this.rowCount][this.columnCount];
			for (int i = 0; i < this.rowCount; ++i) {
				for (int j = 0; j < this.columnCount; ++j) {
					final short short1 = dataInputStream.readShort();
					this.tileIds[i][j] = short1;
					// the high bits of a tile id select its collision type
					if (short1 != -1) {
						// When several bits are set, the first test wins, so 0x400 beats the rest.
						// Only type 0 blocks in the collision checks; type 1 blocks only from
						// above.
						if ((short1 & 0x400) != 0x0) {
							this.tileTypes[i][j] = 0;
						} else if ((short1 & 0x800) != 0x0) {
							this.tileTypes[i][j] = 1;
						} else if ((short1 & 0x1000) != 0x0) {
							this.tileTypes[i][j] = 2;
						} else if ((short1 & 0x2000) != 0x0) {
							this.tileTypes[i][j] = 3;
						} else {
							this.tileTypes[i][j] = -1;
						}
					} else {
						this.tileTypes[i][j] = -1;
					}
				}
			}
			final short short2 = dataInputStream.readShort();
			if (this.objects != null) {
				this.objects = new Item[0];
			}
			this.objects = new Item[short2];
			for (int k = 0; k < short2; ++k) {
				this.objects[k] = new Item(dataInputStream.readUTF(),
						dataInputStream.readByte(), dataInputStream.readShort(),
						dataInputStream.readShort(), dataInputStream.readByte(),
						dataInputStream.readByte());
			}
			dataInputStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Horizontal movement is resolved first, then vertical. Each axis probes one pixel at a time
	 * from 0 toward the velocity. At the first blocked offset, the velocity becomes the last free
	 * one and the sprite moves by that, so velX 5 blocked at 3 becomes 2. Blocked already at 0
	 * gives -1 (or +1), which pushes the sprite back a pixel.
	 */
	public final void resolveCollisions(final AnimatedSprite animatedSprite) {
		if (animatedSprite.velX != 0) {
			final AnimatedSprite animatedSprite2 = animatedSprite;
			final ScrollingMap scrollingMap = this;
			int n;
			if (animatedSprite2.velX > 0) {
				int n2 = 0;
				while (true) {
					if (n2 <= animatedSprite2.velX) {
						if (scrollingMap.isBlockedY(animatedSprite2, n2)) {
							animatedSprite2.velX = n2 - 1;
							n = 1;
							break;
						}
						++n2;
					} else {
						animatedSprite2.move(animatedSprite2.velX, 0);
						n = 0;
						break;
					}
				}
			} else {
				int n3 = 0;
				while (true) {
					if (n3 >= animatedSprite2.velX) {
						if (scrollingMap.isBlockedY(animatedSprite2, n3)) {
							animatedSprite2.velX = n3 + 1;
							n = 1;
							break;
						}
						--n3;
					} else {
						animatedSprite2.move(animatedSprite2.velX, 0);
						n = 0;
						break;
					}
				}
			}
			// Only the blocked path moves here; the free path already moved inside the loop.
			if (n != 0) {
				animatedSprite.move(animatedSprite.velX, 0);
			}
		}
		if (animatedSprite.velY != 0) {
			final AnimatedSprite animatedSprite3 = animatedSprite;
			final ScrollingMap scrollingMap2 = this;
			int n4;
			if (animatedSprite3.velY > 0) {
				int n5 = 0;
				while (true) {
					if (n5 <= animatedSprite3.velY) {
						if (scrollingMap2.isBlockedX(animatedSprite3, n5)) {
							animatedSprite3.velY = n5 - 1;
							n4 = 1;
							break;
						}
						++n5;
					} else {
						animatedSprite3.move(0, animatedSprite3.velY);
						n4 = 0;
						break;
					}
				}
			} else {
				int n6 = 0;
				while (true) {
					if (n6 >= animatedSprite3.velY) {
						if (scrollingMap2.isBlockedX(animatedSprite3, n6)) {
							animatedSprite3.velY = n6 + 1;
							n4 = 1;
							break;
						}
						--n6;
					} else {
						animatedSprite3.move(0, animatedSprite3.velY);
						n4 = 0;
						break;
					}
				}
			}
			if (n4 != 0) {
				animatedSprite.move(0, animatedSprite.velY);
			}
		}
	}

	/**
	 * Tests the sprite's left and right edges, shifted by n, at every y from posY - offsetY to
	 * posY. Leaving the map returns false. Division rounds toward zero, so with 24-pixel tiles, -1
	 * to -23 still land in row or column 0.
	 */
	private boolean isBlockedY(final AnimatedSprite animatedSprite,
			final int n) {
		final int n2 = n + animatedSprite.posX + (animatedSprite.offsetX >> 1);
		final int n3 = n + animatedSprite.posX - (animatedSprite.offsetX >> 1);
		for (int i = animatedSprite.posY - animatedSprite.offsetY; i <= animatedSprite.posY; ++i) {
			if (i / this.tileHeight > this.rowCount - 1
					|| n2 / this.tileWidth > this.columnCount - 1
					|| i / this.tileHeight < 0 || n3 / this.tileWidth < 0) {
				return false;
			}
			if (this.tileTypes[i / this.tileHeight][n2 / this.tileWidth] == 0
					|| this.tileTypes[i / this.tileHeight][n3 / this.tileWidth] == 0) {
				return true;
			}
		}
		return false;
	}

	private boolean isBlockedX(final AnimatedSprite animatedSprite,
			final int n) {
		final int n2 = n + animatedSprite.posY;
		final int n3 = n + animatedSprite.posY - animatedSprite.offsetY;
		// Riding a platform matches only when n2 equals the platform top. It then carries the
		// sprite by the platform's velocity, moving it horizontally only if that is free, and
		// reports blocked. This probe can therefore itself move the sprite.
		if (animatedSprite != null && animatedSprite.locked) {
			final int spanY = animatedSprite.prevSprite.getSpanY(2);
			if (n2 >= animatedSprite.prevSprite.posY - spanY
					&& n2 - 1 < animatedSprite.prevSprite.posY - spanY) {
				animatedSprite.move(0, animatedSprite.prevSprite.velY);
				if (!this.isBlockedY(animatedSprite,
						animatedSprite.prevSprite.velX)) {
					animatedSprite.move(animatedSprite.prevSprite.velX, 0);
				}
				return true;
			}
		}
		if (animatedSprite != null && animatedSprite.hidden) {
			final int spanY2 = animatedSprite.nextSprite.getSpanY(2);
			if (n2 >= animatedSprite.nextSprite.posY - spanY2
					&& n2 - 1 < animatedSprite.nextSprite.posY - spanY2) {
				animatedSprite.move(0, animatedSprite.nextSprite.velY);
				if (!this.isBlockedY(animatedSprite,
						animatedSprite.nextSprite.velX)) {
					animatedSprite.move(animatedSprite.nextSprite.velX, 0);
				}
				return true;
			}
		}
		for (int i = animatedSprite.posX - animatedSprite.offsetX / 2; i <= animatedSprite.posX
				+ animatedSprite.offsetX / 2; ++i) {
			// Moving down, a type 1 tile at the feet with an empty tile one pixel higher also
			// blocks, so type 1 stops a sprite only at its top pixel row. Here n3 + offsetY equals
			// n2. Upward or zero moves see only type 0.
			if (n > 0) {
				if (n2 / this.tileHeight > this.rowCount - 1
						|| i / this.tileWidth > this.columnCount - 1
						|| n3 / this.tileHeight < 0 || i / this.tileWidth < 0)
					return false;

				if (this.tileTypes[n2 / this.tileHeight][i / this.tileWidth] == 0
						|| this.tileTypes[n3 / this.tileHeight][i
								/ this.tileWidth] == 0
						|| (this.tileTypes[(n3 + animatedSprite.offsetY)
								/ this.tileHeight][i / this.tileWidth] == 1 && this.tileTypes[(n3
								- 1 + animatedSprite.offsetY)
								/ this.tileHeight][i / this.tileWidth] == -1))
					return true;
			} else {
				if (n2 / this.tileHeight > this.rowCount - 1
						|| i / this.tileWidth > this.columnCount - 1
						|| n3 / this.tileHeight < 0 || i / this.tileWidth < 0)
					return false;

				if (this.tileTypes[n2 / this.tileHeight][i / this.tileWidth] == 0
						|| this.tileTypes[n3 / this.tileHeight][i
								/ this.tileWidth] == 0)
					return true;

			}
		}
		return false;
	}

	/**
	 * Attaches only while falling and over prevSprite. Detaches once the sprite is no longer over
	 * the one it holds.
	 */
	public final void updateStandingOn(final AnimatedSprite animatedSprite,
			final AnimatedSprite prevSprite) {
		if (!animatedSprite.locked && animatedSprite.velY > 0
				&& isStandingOn(animatedSprite, prevSprite)) {
			animatedSprite.locked = true;
			animatedSprite.prevSprite = prevSprite;
		} else if (animatedSprite.prevSprite != null
				&& !isStandingOn(animatedSprite, animatedSprite.prevSprite)) {
			animatedSprite.prevSprite = null;
			animatedSprite.locked = false;
		}
	}

	/**
	 * True when strictly inside half the other sprite's width and 1 to 44 pixels above its posY.
	 */
	private static boolean isStandingOn(final AnimatedSprite animatedSprite,
			final AnimatedSprite animatedSprite2) {
		final int n = animatedSprite2.getSpanX(2) >> 1;
		return animatedSprite.posX > animatedSprite2.posX - n
				&& animatedSprite.posX < animatedSprite2.posX + n
				&& animatedSprite.posY < animatedSprite2.posY
				&& animatedSprite.posY > animatedSprite2.posY - 45;
	}

	public final void updateHangingOn(final AnimatedSprite animatedSprite,
			final AnimatedSprite nextSprite) {
		if (!animatedSprite.hidden && animatedSprite.velY > 0
				&& isHangingOn(animatedSprite, nextSprite)) {
			animatedSprite.hidden = true;
			animatedSprite.nextSprite = nextSprite;
		} else if (animatedSprite.nextSprite != null
				&& !isHangingOn(animatedSprite, animatedSprite.nextSprite)) {
			animatedSprite.nextSprite = null;
			animatedSprite.hidden = false;
		}
	}

	/**
	 * Like isStandingOn, but the window reaches spanY plus 45 pixels above posY.
	 */
	private static boolean isHangingOn(final AnimatedSprite animatedSprite,
			final AnimatedSprite animatedSprite2) {
		final int n = animatedSprite2.getSpanX(2) >> 1;
		final int spanY = animatedSprite2.getSpanY(2);
		return animatedSprite.posX > animatedSprite2.posX - n
				&& animatedSprite.posX < animatedSprite2.posX + n
				&& animatedSprite.posY < animatedSprite2.posY
				&& animatedSprite.posY > animatedSprite2.posY - spanY - 45;
	}

	/**
	 * The arguments are not read. Setting both flags matters because followTarget moves the camera
	 * on an axis only while its flag is set.
	 */
	public final void lockScroll(final int n, final int n2, final int n3,
			final int n4) {
		this.lockX = true;
		this.lockY = true;
	}

	/**
	 * Only strength and frame count are used. shaking is cleared, so applyShake translates
	 * vertically.
	 */
	public final void startShake(final boolean b, final boolean b2,
			final byte shakeStrength, final byte shakeFrames) {
		this.shaking = false;
		this.shakeActive = true;
		this.shakeStrength = shakeStrength;
		this.shakeFrames = shakeFrames;
	}

	/**
	 * Each frame, strength drops by 1 down to 0, and the offset flips sign on even remaining
	 * frames. Strength 4 over 3 frames gives -3, 2, -1, and the next call resets everything.
	 */
	public final void updateShake() {
		if (this.shakeActive && this.shakeFrames-- > 0) {
			final byte shakeStrength = this.shakeStrength;
			if (this.shakeStrength-- <= 0) {
				this.shakeStrength = 0;
			} else {
				final byte n = shakeStrength;
				this.shakeStrength = (byte) (n - 1);
			}
			this.shakeOffset = this.shakeStrength;
			// alternate the shake direction every frame
			if (this.shakeFrames % 2 == 0) {
				this.shakeOffset = (byte) (-this.shakeOffset);
			}
		} else {
			this.shakeActive = false;
			this.shakeFrames = 0;
			this.shakeStrength = 0;
			this.shakeOffset = 0;
		}
	}

	public final void applyShake(final Graphics graphics) {
		if (this.shakeActive) {
			graphics.translate(0, this.shakeOffset);
		} else if (this.shaking) {
			graphics.translate(this.shakeOffset, 0);
		}
	}

	/**
	 * n and n2 are the target point. n3 and n4 are the percent of the remaining distance covered
	 * per call, with a minimum of 1 pixel; 100 pixels off at 10 percent moves 10. x clamps to 0
	 * first and then to the map's right edge, so a map narrower than the view gives a negative
	 * camera. y clamps the other way round, so a short map pins it at 0.
	 */
	public final void followTarget(final int n, final int n2, final int n3,
			final int n4) {
		final int n5 = n - (ScrollingMap.viewWidth >> 1);
		final int n6 = n2 - (ScrollingMap.viewHeight >> 1);
		int n7 = 0;
		if (n5 != ScrollingMap.cameraX) {
			n7 = (n5 - ScrollingMap.cameraX) * n3 / 100;
			if (Math.abs(n7) < 1)
				n7 = n5 < ScrollingMap.cameraX ? -1 : 1;
		}
		int n8 = 0;
		if (n6 != ScrollingMap.cameraY) {
			n8 = (n6 - ScrollingMap.cameraY) * n4 / 100;
			if (Math.abs(n8) < 1) {
				n8 = (n6 < ScrollingMap.cameraY) ? -1 : 1;
			}
		}
		final int cameraX = ScrollingMap.cameraX + n7;
		final ScrollingMap scrollingMap = this;
		final int n9 = ScrollingMap.cameraY + n8;
		if (scrollingMap.lockX) {
			scrollingMap.cameraX = cameraX;
			if ((scrollingMap.cameraX = ((cameraX > 0) ? scrollingMap.cameraX
					: 0)) + ScrollingMap.viewWidth > scrollingMap.columnCount
					* scrollingMap.tileWidth) {
				scrollingMap.cameraX = scrollingMap.columnCount
						* scrollingMap.tileWidth - ScrollingMap.viewWidth;
			}
		}
		if (scrollingMap.lockY) {
			scrollingMap.cameraY = n9;
			if ((scrollingMap.cameraY = ((n9
					+ ScrollingMap.viewHeight > scrollingMap.pixelHeight) ? (scrollingMap.pixelHeight - ScrollingMap.viewHeight)
					: scrollingMap.cameraY)) > 0) {
			} else {
				scrollingMap.cameraY = 0;
			}
		}
	}

	/**
	 * The counter drops on every call, past zero too, and render fills only while it is above 0.
	 * The colour follows the parity of GameUtils.frameCounter.
	 */
	public final void updateFlash() {
		if (this.flashFrames > 0) {
			if (GameUtils.frameCounter % 2 == 0) {
				this.flashColor = -16777216;
			} else {
				this.flashColor = -1;
			}
		}
		final ScrollingMap scrollingMap = this;
		--scrollingMap.flashFrames;
	}

	public final void render(final Graphics graphics) {
		final Graphics graphics2 = graphics;
		final ScrollingMap scrollingMap = this;
		if (scrollingMap.needsLayout) {
			if (ScrollingMap.cameraY < 0) {
				scrollingMap.firstRow = 0;
			} else {
				scrollingMap.firstRow = ScrollingMap.cameraY
						/ scrollingMap.tileHeight;
			}
			if (ScrollingMap.cameraX < 0) {
				scrollingMap.firstColumn = 0;
			} else {
				scrollingMap.firstColumn = ScrollingMap.cameraX
						/ scrollingMap.tileWidth;
			}
			// visibleColumns counts rows from the canvas height, and visibleRows counts columns.
			// The +1 covers a partly shown tile.
			scrollingMap.visibleColumns = GameCanvas.canvasHeight
					/ scrollingMap.tileHeight + 1;
			scrollingMap.visibleRows = GameCanvas.canvasWidth
					/ scrollingMap.tileWidth + 1;
			// The loops below are inclusive, so the count is trimmed to end on the last row or
			// column.
			if (scrollingMap.firstRow + scrollingMap.visibleColumns >= scrollingMap.tileIds.length) {
				scrollingMap.visibleColumns = scrollingMap.tileIds.length
						- 1 - scrollingMap.firstRow;
			}
			if (scrollingMap.firstColumn + scrollingMap.visibleRows >= scrollingMap.tileIds[0].length) {
				scrollingMap.visibleRows = scrollingMap.tileIds[0].length
						- 1 - scrollingMap.firstColumn;
			}
			for (int i = scrollingMap.firstRow; i <= scrollingMap.firstRow
					+ scrollingMap.visibleColumns; ++i) {
				for (int j = scrollingMap.firstColumn; j <= scrollingMap.firstColumn
						+ scrollingMap.visibleRows; ++j) {
					// An error in one tile, such as a missing image, is swallowed so the rest
					// still draws.
					try {
						if (scrollingMap.tileIds[i][j] >= 0) {
							// The low 8 bits pick the image, so 0x305 draws image 5 with transform
							// 3.
							scrollingMap.tileIdTemp = (scrollingMap.tileIds[i][j] & 0xFF);
							final int n = j * scrollingMap.tileWidth
									- ScrollingMap.cameraX;
							final int n2 = i * scrollingMap.tileHeight
									- ScrollingMap.cameraY;
							// bits 8 and 9 of the tile id give its transform
							if (scrollingMap.tileIds[i][j] < 255) {
								scrollingMap.tileFrame = 0;
							} else {
								// Transforms follow MIDP: 1 mirrors and rotates 180 degrees, 2
								// mirrors, 3 rotates 180 degrees.
								if ((scrollingMap.tileIds[i][j] & 0x300) == 0x300) {
									scrollingMap.tileFrame = 3;
								} else if (GameUtils.hasFlag(
										scrollingMap.tileIds[i][j], 256)) {
									scrollingMap.tileFrame = 1;
								} else if (GameUtils.hasFlag(
										scrollingMap.tileIds[i][j], 512)) {
									scrollingMap.tileFrame = 2;
								} else {
									scrollingMap.tileFrame = 0;
								}
								switch (scrollingMap.tileFrame) {
									case 0: {
										scrollingMap.tileFrame = 0;
										break;
									}
									case 1: {
										scrollingMap.tileFrame = 1;
										break;
									}
									case 2: {
										scrollingMap.tileFrame = 2;
										break;
									}
									case 3: {
										scrollingMap.tileFrame = 3;
										break;
									}
								}
							}
							if (scrollingMap.tileFrame == 0) {
								graphics2.drawImage(
										scrollingMap.tileImages[scrollingMap.tileIdTemp],
										n, n2, 20);
							} else {
								graphics2.drawRegion(
										scrollingMap.tileImages[scrollingMap.tileIdTemp],
										0, 0, scrollingMap.tileWidth,
										scrollingMap.tileHeight,
										scrollingMap.tileFrame, n, n2, 0);
							}
						}
					} catch (Exception ex) {
					}
				}
			}
		}

		final Graphics graphics3 = graphics;
		final ScrollingMap scrollingMap2 = this;
		if (scrollingMap2.flashFrames > 0) {
			GameUtils.fillRectColor(graphics3, GameCanvas.originX,
					GameCanvas.originY, GameCanvas.screenWidth,
					GameCanvas.screenHeight, scrollingMap2.flashColor);
		}
		GameCanvas.paintEffects(graphics);

		final Graphics graphics4 = graphics;
		final ScrollingMap scrollingMap3 = this;
		final ScrollingMap scrollingMap4 = this;
		// collect the sprites near the view into buckets by layer
		scrollingMap3.depthBuckets = new AnimatedSprite[5][0];
		for (int k = 0; k < SpriteGroups.groups.length; ++k) {
			final AnimatedSprite[] array = SpriteGroups.groups[k];
			for (int l = 0; l < array.length; ++l) {
				final AnimatedSprite animatedSprite = array[l];
				if (animatedSprite.posX > ScrollingMap.cameraX - 100
						&& animatedSprite.posX < ScrollingMap.cameraX
								+ ScrollingMap.viewWidth + 100
						&& animatedSprite.posY > ScrollingMap.cameraY
								- 100
						&& animatedSprite.posY < ScrollingMap.cameraY
								+ ScrollingMap.viewHeight + 100) {
					final ScrollingMap scrollingMap5 = scrollingMap4;
					int n4 = scrollingMap5.depthBuckets[animatedSprite.delayType].length;

					// Every sprite in a bucket shares its delayType, so this never finds a slot
					// and the sprite is appended.
					for (int index = 0; index < scrollingMap5.depthBuckets[animatedSprite.delayType].length; ++index) {
						if (animatedSprite.delayType > scrollingMap5.depthBuckets[animatedSprite.delayType][index].delayType) {
							n4 = index;
							break;
						}
					}
					scrollingMap5.depthBuckets[animatedSprite.delayType] = AnimatedSprite.resizeArray(
							scrollingMap5.depthBuckets[animatedSprite.delayType],
							n4, 1);
					scrollingMap5.depthBuckets[animatedSprite.delayType][n4] = animatedSprite;
				}
			}
		}
		// sort each bucket by y so lower sprites are drawn on top
		final ScrollingMap scrollingMap6 = scrollingMap4;
		for (int n5 = 0; n5 < scrollingMap6.depthBuckets.length; ++n5) {
			final AnimatedSprite[] array2 = scrollingMap6.depthBuckets[n5];
			for (int n6 = array2.length - 1; n6 > -1; --n6) {
				for (int n7 = 0; n7 < n6; ++n7) {
					if (array2[n7].posY > array2[n7 + 1].posY) {
						final AnimatedSprite animatedSprite5 = array2[n7];
						array2[n7] = array2[n7 + 1];
						array2[n7 + 1] = animatedSprite5;
					}
				}
			}
		}
		final ScrollingMap scrollingMap7 = scrollingMap4;
		for (int n8 = 0; n8 < scrollingMap7.depthBuckets.length; ++n8) {
			final AnimatedSprite[] array3 = scrollingMap7.depthBuckets[n8];
			for (int n9 = 0; n9 < array3.length; ++n9) {
				array3[n9].draw(graphics4);
			}
		}
	}
}
