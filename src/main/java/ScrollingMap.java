/*
 * Loads a tile scene from a binary resource into a grid of tile ids and collision types, moves
 * sprites through it one pixel probe at a time against solid tiles and moving platforms, and draws
 * the visible part through a camera. The camera coordinates are static and follow a target only on
 * axes enabled by lockScroll; updateShake and updateFlash are stepped per frame and read by
 * applyShake and render. resolveCollisions reads the standing and hanging links that
 * updateStandingOn and updateHangingOn keep, and its vertical probe can itself carry a sprite
 * along a platform. render draws tiles, a flash fill, effects, then nearby sprites grouped by
 * layer and sorted by y.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollingMap implements SpriteKeys {
	/**
	 * cameraX and cameraY are static, so every map shares one camera; the constructor resets both
	 * to 0 and render subtracts them from tile and sprite positions.
	 */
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
	/**
	 * Full tile ids as read: the low 8 bits index tileImages, bits 8 and 9 pick a draw transform
	 * and higher bits set the collision type kept in tileTypes; -1 marks an empty cell.
	 */
	private int[][] tileIds;
	/**
	 * Values are -1 for empty and 0 for solid in every direction, with 1 used only by the downward
	 * probe; 2 and 3 are stored and returned by tileAt, but the probes here test only 0, 1 and -1.
	 */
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
	/**
	 * Rebuilt on every render as five arrays indexed by sprite layer.
	 */
	private AnimatedSprite[][] depthBuckets;
	private int flashColor;
	private int flashFrames;

	public ScrollingMap(final int level) {
		ScrollingMap.cameraX = 0;
		ScrollingMap.cameraY = 0;
		this.needsLayout = true;
		this.loadMap(Drawable.sceneNames[level]);
		AnimatedSprite.loadSprites(level);
	}

	/**
	 * Uses a fixed 24-pixel cell and adds 5 to y before dividing, so a point up to 5 pixels above
	 * a row boundary reads the row below; x 50, y 19 gives row 1, column 2.
	 */
	public final int tileAt(final int x, final int y) {
		return this.tileTypes[(y + 5) / 24][x / 24];
	}

	/**
	 * Reads /scene/<name>.bin in this order: pixel height, mapColumns, tileHeight, tileWidth, row
	 * and column counts, the row-major grid of short tile ids, an object count, then per object a
	 * UTF string, a byte, two shorts and two bytes handed to Item. Any exception is printed and
	 * swallowed, so fields read before the failure keep their new values and the rest keep their
	 * old ones.
	 */
	private void loadMap(final String name) {
		try {
			final DataInputStream dataInputStream = new DataInputStream(
					"".getClass().getResourceAsStream(
							new StringBuffer("/scene/").append(name)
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
					final short tileId = dataInputStream.readShort();
					this.tileIds[i][j] = tileId;
					// the high bits of a tile id select its collision type
					if (tileId != -1) {
						// The tests run in order, so the lowest of the bits 0x400, 0x800, 0x1000
						// and 0x2000 that is set wins; an id with both 0x400 and 0x800 becomes
						// type 0.
						if ((tileId & 0x400) != 0x0) {
							this.tileTypes[i][j] = 0;
						} else if ((tileId & 0x800) != 0x0) {
							this.tileTypes[i][j] = 1;
						} else if ((tileId & 0x1000) != 0x0) {
							this.tileTypes[i][j] = 2;
						} else if ((tileId & 0x2000) != 0x0) {
							this.tileTypes[i][j] = 3;
						} else {
							this.tileTypes[i][j] = -1;
						}
					} else {
						this.tileTypes[i][j] = -1;
					}
				}
			}
			final short objectCount = dataInputStream.readShort();
			if (this.objects != null) {
				this.objects = new Item[0];
			}
			this.objects = new Item[objectCount];
			for (int k = 0; k < objectCount; ++k) {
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
	 * Moves the sprite by velX and then by velY, probing one pixel at a time from 0 toward the
	 * velocity. On the first blocked offset the velocity becomes the last free offset and the
	 * sprite moves only that far, so the caller sees the shortened velocity afterwards. Horizontal
	 * motion is resolved first, so the vertical probes already see the new x.
	 */
	public final void resolveCollisions(final AnimatedSprite animatedSprite) {
		if (animatedSprite.velX != 0) {
			int blocked;
			if (animatedSprite.velX > 0) {
				int offset = 0;
				while (true) {
					if (offset <= animatedSprite.velX) {
						if (this.isBlockedHorizontally(animatedSprite, offset)) {
							// velX 5 first blocked at offset 3 gives velX 2 and a 2-pixel move; if
							// offset 0 is already blocked, velX becomes -1 and the sprite steps
							// back one pixel.
							animatedSprite.velX = offset - 1;
							blocked = 1;
							break;
						}
						++offset;
					} else {
						animatedSprite.move(animatedSprite.velX, 0);
						blocked = 0;
						break;
					}
				}
			} else {
				int offset = 0;
				while (true) {
					if (offset >= animatedSprite.velX) {
						if (this.isBlockedHorizontally(animatedSprite, offset)) {
							// Mirror case: velX -4 first blocked at -2 gives velX -1.
							animatedSprite.velX = offset + 1;
							blocked = 1;
							break;
						}
						--offset;
					} else {
						animatedSprite.move(animatedSprite.velX, 0);
						blocked = 0;
						break;
					}
				}
			}
			if (blocked != 0) {
				animatedSprite.move(animatedSprite.velX, 0);
			}
		}
		if (animatedSprite.velY != 0) {
			int blocked;
			if (animatedSprite.velY > 0) {
				int offset = 0;
				while (true) {
					if (offset <= animatedSprite.velY) {
						if (this.isBlockedVertically(animatedSprite, offset)) {
							// Same rule as the horizontal case; a probe that matched a platform
							// has already moved the sprite before this shortened move.
							animatedSprite.velY = offset - 1;
							blocked = 1;
							break;
						}
						++offset;
					} else {
						animatedSprite.move(0, animatedSprite.velY);
						blocked = 0;
						break;
					}
				}
			} else {
				int offset = 0;
				while (true) {
					if (offset >= animatedSprite.velY) {
						if (this.isBlockedVertically(animatedSprite, offset)) {
							animatedSprite.velY = offset + 1;
							blocked = 1;
							break;
						}
						--offset;
					} else {
						animatedSprite.move(0, animatedSprite.velY);
						blocked = 0;
						break;
					}
				}
			}
			if (blocked != 0) {
				animatedSprite.move(0, animatedSprite.velY);
			}
		}
	}

	/**
	 * Tests the sprite's left and right edges, shifted by dx, at every y from posY - offsetY to
	 * posY. Leaving the map returns false. Division rounds toward zero, so with 24-pixel tiles, -1
	 * to -23 still land in row or column 0.
	 */
	private boolean isBlockedHorizontally(final AnimatedSprite animatedSprite,
			final int dx) {
		// offsetX is the sprite's full width, so each edge lies half of it from posX, rounded down
		// by the shift.
		final int rightX = dx + animatedSprite.posX + (animatedSprite.offsetX >> 1);
		final int leftX = dx + animatedSprite.posX - (animatedSprite.offsetX >> 1);
		// Only type 0 stops horizontal motion; types 1, 2 and 3 are passable sideways.
		for (int i = animatedSprite.posY - animatedSprite.offsetY; i <= animatedSprite.posY; ++i) {
			if (i / this.tileHeight > this.rowCount - 1
					|| rightX / this.tileWidth > this.columnCount - 1
					|| i / this.tileHeight < 0 || leftX / this.tileWidth < 0) {
				return false;
			}
			if (this.tileTypes[i / this.tileHeight][rightX / this.tileWidth] == 0
					|| this.tileTypes[i / this.tileHeight][leftX / this.tileWidth] == 0) {
				return true;
			}
		}
		return false;
	}

	private boolean isBlockedVertically(final AnimatedSprite animatedSprite,
			final int dy) {
		// The feet and head rows the sprite would have after moving dy pixels.
		final int bottomY = dy + animatedSprite.posY;
		final int topY = dy + animatedSprite.posY - animatedSprite.offsetY;
		// Riding a platform matches only when bottomY equals the platform top. It then carries the
		// sprite by the platform's velocity, moving it horizontally only if that is free, and
		// reports blocked. This probe can therefore itself move the sprite.
		if (animatedSprite != null && animatedSprite.standing) {
			final int spanY = animatedSprite.standingOn.getSpanY(2);
			if (bottomY >= animatedSprite.standingOn.posY - spanY
					&& bottomY - 1 < animatedSprite.standingOn.posY - spanY) {
				animatedSprite.move(0, animatedSprite.standingOn.velY);
				if (!this.isBlockedHorizontally(animatedSprite,
						animatedSprite.standingOn.velX)) {
					animatedSprite.move(animatedSprite.standingOn.velX, 0);
				}
				return true;
			}
		}
		// Checked after the standing case, so when both links match only the standing platform
		// carries the sprite in this probe.
		if (animatedSprite != null && animatedSprite.hanging) {
			final int spanY2 = animatedSprite.hangingOn.getSpanY(2);
			if (bottomY >= animatedSprite.hangingOn.posY - spanY2
					&& bottomY - 1 < animatedSprite.hangingOn.posY - spanY2) {
				animatedSprite.move(0, animatedSprite.hangingOn.velY);
				if (!this.isBlockedHorizontally(animatedSprite,
						animatedSprite.hangingOn.velX)) {
					animatedSprite.move(animatedSprite.hangingOn.velX, 0);
				}
				return true;
			}
		}
		// Each pixel column across the sprite's width is tested at the head and feet rows; the
		// bounds test uses bottomY for the lower map edge and topY for the upper, and any cell
		// outside the map ends the probe unblocked.
		for (int i = animatedSprite.posX - animatedSprite.offsetX / 2; i <= animatedSprite.posX
				+ animatedSprite.offsetX / 2; ++i) {
			// Moving down, a type 1 tile at the feet with an empty tile one pixel higher also
			// blocks, so type 1 stops a sprite only at its top pixel row. Here topY + offsetY equals
			// bottomY. Upward or zero moves see only type 0.
			if (dy > 0) {
				if (bottomY / this.tileHeight > this.rowCount - 1
						|| i / this.tileWidth > this.columnCount - 1
						|| topY / this.tileHeight < 0 || i / this.tileWidth < 0)
					return false;

				if (this.tileTypes[bottomY / this.tileHeight][i / this.tileWidth] == 0
						|| this.tileTypes[topY / this.tileHeight][i
								/ this.tileWidth] == 0
						|| (this.tileTypes[(topY + animatedSprite.offsetY)
								/ this.tileHeight][i / this.tileWidth] == 1 && this.tileTypes[(topY
								- 1 + animatedSprite.offsetY)
								/ this.tileHeight][i / this.tileWidth] == -1))
					return true;
			} else {
				if (bottomY / this.tileHeight > this.rowCount - 1
						|| i / this.tileWidth > this.columnCount - 1
						|| topY / this.tileHeight < 0 || i / this.tileWidth < 0)
					return false;

				if (this.tileTypes[bottomY / this.tileHeight][i / this.tileWidth] == 0
						|| this.tileTypes[topY / this.tileHeight][i
								/ this.tileWidth] == 0)
					return true;

			}
		}
		return false;
	}

	/**
	 * Attaches only while falling and over platform. Detaches once the sprite is no longer over
	 * the one it holds.
	 */
	public final void updateStandingOn(final AnimatedSprite animatedSprite,
			final AnimatedSprite platform) {
		// Attaching needs velY above 0, so a sprite rising through a platform passes it; the
		// detach test runs whenever attaching does not, whatever velY is.
		if (!animatedSprite.standing && animatedSprite.velY > 0
				&& isStandingOn(animatedSprite, platform)) {
			animatedSprite.standing = true;
			animatedSprite.standingOn = platform;
		} else if (animatedSprite.standingOn != null
				&& !isStandingOn(animatedSprite, animatedSprite.standingOn)) {
			animatedSprite.standingOn = null;
			animatedSprite.standing = false;
		}
	}

	private static boolean isStandingOn(final AnimatedSprite animatedSprite,
			final AnimatedSprite platform) {
		// posX must lie strictly within half the platform's span of its centre and posY within the
		// 44 pixels above platform.posY; a platform at x 100 with span 40 accepts posX 81 to 119.
		final int halfWidth = platform.getSpanX(2) >> 1;
		return animatedSprite.posX > platform.posX - halfWidth
				&& animatedSprite.posX < platform.posX + halfWidth
				&& animatedSprite.posY < platform.posY
				&& animatedSprite.posY > platform.posY - 45;
	}

	/**
	 * Same attach and detach rules as updateStandingOn, applied to hanging and hangingOn; the two
	 * links are kept apart, so a sprite can hold both at once.
	 */
	public final void updateHangingOn(final AnimatedSprite animatedSprite,
			final AnimatedSprite platform) {
		if (!animatedSprite.hanging && animatedSprite.velY > 0
				&& isHangingOn(animatedSprite, platform)) {
			animatedSprite.hanging = true;
			animatedSprite.hangingOn = platform;
		} else if (animatedSprite.hangingOn != null
				&& !isHangingOn(animatedSprite, animatedSprite.hangingOn)) {
			animatedSprite.hangingOn = null;
			animatedSprite.hanging = false;
		}
	}

	private static boolean isHangingOn(final AnimatedSprite animatedSprite,
			final AnimatedSprite platform) {
		final int halfWidth = platform.getSpanX(2) >> 1;
		// The vertical window reaches spanY pixels higher than in isStandingOn; with spanY 10 and
		// platform posY 200, posY 146 to 199 matches.
		final int spanY = platform.getSpanY(2);
		return animatedSprite.posX > platform.posX - halfWidth
				&& animatedSprite.posX < platform.posX + halfWidth
				&& animatedSprite.posY < platform.posY
				&& animatedSprite.posY > platform.posY - spanY - 45;
	}

	/**
	 * followTarget changes cameraX only once lockX is set and cameraY only once lockY is set; this
	 * sets both.
	 */
	public final void lockScroll(final int n, final int n2, final int n3,
			final int n4) {
		this.lockX = true;
		this.lockY = true;
	}

	/**
	 * Arms the vertical shake that updateShake decays and applyShake draws, and clears shaking so
	 * the horizontal branch of applyShake is not taken.
	 */
	public final void startShake(final boolean b, final boolean b2,
			final byte shakeStrength, final byte shakeFrames) {
		this.shaking = false;
		this.shakeActive = true;
		this.shakeStrength = shakeStrength;
		this.shakeFrames = shakeFrames;
	}

	/**
	 * Called once per frame. With strength 4 and 3 frames the offsets are -3, 2 and -1; the fourth
	 * call finds no frames left and resets every shake field to 0.
	 */
	public final void updateShake() {
		if (this.shakeActive && this.shakeFrames-- > 0) {
			final byte shakeStrength = this.shakeStrength;
			if (this.shakeStrength-- <= 0) {
				this.shakeStrength = 0;
			} else {
				this.shakeStrength = (byte) (shakeStrength - 1);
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

	/**
	 * Graphics.translate accumulates on the Graphics object, so the offset stays in effect for
	 * later drawing with it until it is translated back.
	 */
	public final void applyShake(final Graphics graphics) {
		if (this.shakeActive) {
			graphics.translate(0, this.shakeOffset);
		} else if (this.shaking) {
			graphics.translate(this.shakeOffset, 0);
		}
	}

	/**
	 * x and y are the target point. percentX and percentY are the percent of the remaining
	 * distance covered per call, with a minimum of 1 pixel; 100 pixels off at 10 percent moves 10.
	 * x clamps to 0 first and then to the map's right edge, so a map narrower than the view gives
	 * a negative camera. y clamps the other way round, so a short map pins it at 0.
	 */
	public final void followTarget(final int x, final int y, final int percentX,
			final int percentY) {
		// The goal is the camera position that centres the target; with a 240-pixel view, x 500
		// gives a goal of 380.
		final int goalX = x - (ScrollingMap.viewWidth >> 1);
		final int goalY = y - (ScrollingMap.viewHeight >> 1);
		int stepX = 0;
		if (goalX != ScrollingMap.cameraX) {
			// Integer division truncates toward zero, so a gap of 5 at 10 percent gives 0 and is
			// forced to one pixel, which lets the camera reach the goal exactly.
			stepX = (goalX - ScrollingMap.cameraX) * percentX / 100;
			if (Math.abs(stepX) < 1)
				stepX = goalX < ScrollingMap.cameraX ? -1 : 1;
		}
		int stepY = 0;
		if (goalY != ScrollingMap.cameraY) {
			stepY = (goalY - ScrollingMap.cameraY) * percentY / 100;
			if (Math.abs(stepY) < 1) {
				stepY = (goalY < ScrollingMap.cameraY) ? -1 : 1;
			}
		}
		final int newX = ScrollingMap.cameraX + stepX;
		final int newY = ScrollingMap.cameraY + stepY;
		if (this.lockX) {
			ScrollingMap.cameraX = newX;
			if ((ScrollingMap.cameraX = ((newX > 0) ? ScrollingMap.cameraX
					: 0)) + ScrollingMap.viewWidth > this.columnCount
					* this.tileWidth) {
				ScrollingMap.cameraX = this.columnCount
						* this.tileWidth - ScrollingMap.viewWidth;
			}
		}
		if (this.lockY) {
			ScrollingMap.cameraY = newY;
			if ((ScrollingMap.cameraY = ((newY
					+ ScrollingMap.viewHeight > this.pixelHeight) ? (this.pixelHeight - ScrollingMap.viewHeight)
					: ScrollingMap.cameraY)) > 0) {
			} else {
				ScrollingMap.cameraY = 0;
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
		--this.flashFrames;
	}

	/**
	 * Draw order is tiles, flash fill, GameCanvas.paintEffects, then sprites, so sprites appear
	 * over both the flash and the effects.
	 */
	public final void render(final Graphics graphics) {
		if (this.needsLayout) {
			// A negative camera, which followTarget gives when the map is narrower than the view,
			// starts the scan at row or column 0.
			if (ScrollingMap.cameraY < 0) {
				this.firstRow = 0;
			} else {
				this.firstRow = ScrollingMap.cameraY
						/ this.tileHeight;
			}
			if (ScrollingMap.cameraX < 0) {
				this.firstColumn = 0;
			} else {
				this.firstColumn = ScrollingMap.cameraX
						/ this.tileWidth;
			}
			// visibleColumns holds a row count from canvas height and visibleRows a column count
			// from canvas width; the extra one covers a tile cut by the far edge.
			this.visibleColumns = GameCanvas.canvasHeight
					/ this.tileHeight + 1;
			this.visibleRows = GameCanvas.canvasWidth
					/ this.tileWidth + 1;
			// The loops below are inclusive, so the counts are cut to keep the last index at
			// length - 1: with 10 rows, firstRow 5 and visibleColumns 8, it becomes 4 and rows 5
			// to 9 are drawn.
			if (this.firstRow + this.visibleColumns >= this.tileIds.length) {
				this.visibleColumns = this.tileIds.length
						- 1 - this.firstRow;
			}
			if (this.firstColumn + this.visibleRows >= this.tileIds[0].length) {
				this.visibleRows = this.tileIds[0].length
						- 1 - this.firstColumn;
			}
			for (int i = this.firstRow; i <= this.firstRow
					+ this.visibleColumns; ++i) {
				for (int j = this.firstColumn; j <= this.firstColumn
						+ this.visibleRows; ++j) {
					// An exception, such as an image index past the end of tileImages, skips only
					// that tile.
					try {
						if (this.tileIds[i][j] >= 0) {
							// Ids below 255 skip the transform tests; id 0x305 draws tileImages[5]
							// with transform 3, which drawRegion treats as Sprite.TRANS_ROT180.
							this.tileIdTemp = (this.tileIds[i][j] & 0xFF);
							final int tileX = j * this.tileWidth
									- ScrollingMap.cameraX;
							final int tileY = i * this.tileHeight
									- ScrollingMap.cameraY;
							// bits 8 and 9 of the tile id give its transform
							if (this.tileIds[i][j] < 255) {
								this.tileFrame = 0;
							} else {
								if ((this.tileIds[i][j] & 0x300) == 0x300) {
									this.tileFrame = 3;
								} else if (GameUtils.hasFlag(
										this.tileIds[i][j], 256)) {
									this.tileFrame = 1;
								} else if (GameUtils.hasFlag(
										this.tileIds[i][j], 512)) {
									this.tileFrame = 2;
								} else {
									this.tileFrame = 0;
								}
								switch (this.tileFrame) {
									case 0: {
										this.tileFrame = 0;
										break;
									}
									case 1: {
										this.tileFrame = 1;
										break;
									}
									case 2: {
										this.tileFrame = 2;
										break;
									}
									case 3: {
										this.tileFrame = 3;
										break;
									}
								}
							}
							// drawRegion copies only the top-left tileWidth by tileHeight area of
							// the image, and its anchor 0 is treated as top-left.
							if (this.tileFrame == 0) {
								graphics.drawImage(
										this.tileImages[this.tileIdTemp],
										tileX, tileY, 20);
							} else {
								graphics.drawRegion(
										this.tileImages[this.tileIdTemp],
										0, 0, this.tileWidth,
										this.tileHeight,
										this.tileFrame, tileX, tileY, 0);
							}
						}
					} catch (Exception ex) {
					}
				}
			}
		}

		if (this.flashFrames > 0) {
			GameUtils.fillRectColor(graphics, GameCanvas.originX,
					GameCanvas.originY, GameCanvas.screenWidth,
					GameCanvas.screenHeight, this.flashColor);
		}
		GameCanvas.paintEffects(graphics);

		// collect the sprites near the view into buckets by layer
		this.depthBuckets = new AnimatedSprite[5][0];
		for (int k = 0; k < SpriteGroups.groups.length; ++k) {
			final AnimatedSprite[] array = SpriteGroups.groups[k];
			for (int l = 0; l < array.length; ++l) {
				final AnimatedSprite animatedSprite = array[l];
				// Sprites are kept only within 100 pixels of the view on each side; their layer
				// must be 0 to 4, one per bucket.
				if (animatedSprite.posX > ScrollingMap.cameraX - 100
						&& animatedSprite.posX < ScrollingMap.cameraX
								+ ScrollingMap.viewWidth + 100
						&& animatedSprite.posY > ScrollingMap.cameraY
								- 100
						&& animatedSprite.posY < ScrollingMap.cameraY
								+ ScrollingMap.viewHeight + 100) {
					int slot = this.depthBuckets[animatedSprite.layer].length;

					// Every sprite in a bucket shares its layer, so this never finds a slot
					// and the sprite is appended.
					for (int index = 0; index < this.depthBuckets[animatedSprite.layer].length; ++index) {
						if (animatedSprite.layer > this.depthBuckets[animatedSprite.layer][index].layer) {
							slot = index;
							break;
						}
					}
					this.depthBuckets[animatedSprite.layer] = AnimatedSprite.resizeArray(
							this.depthBuckets[animatedSprite.layer],
							slot, 1);
					this.depthBuckets[animatedSprite.layer][slot] = animatedSprite;
				}
			}
		}
		// sort each bucket by y so lower sprites are drawn on top
		for (int bucket = 0; bucket < this.depthBuckets.length; ++bucket) {
			final AnimatedSprite[] bucketSprites = this.depthBuckets[bucket];
			for (int last = bucketSprites.length - 1; last > -1; --last) {
				for (int index = 0; index < last; ++index) {
					if (bucketSprites[index].posY > bucketSprites[index + 1].posY) {
						final AnimatedSprite swapped = bucketSprites[index];
						bucketSprites[index] = bucketSprites[index + 1];
						bucketSprites[index + 1] = swapped;
					}
				}
			}
		}
		// Buckets are drawn in index order, so a sprite in a higher layer covers one in a lower
		// layer whatever their y.
		for (int bucket = 0; bucket < this.depthBuckets.length; ++bucket) {
			final AnimatedSprite[] bucketSprites = this.depthBuckets[bucket];
			for (int index = 0; index < bucketSprites.length; ++index) {
				bucketSprites[index].draw(graphics);
			}
		}
	}
}
