/*
 * Drives a selection screen through GameCanvas.subState. State 0 loads the dialogue frame images,
 * the dialogue text and fourteen selection images, then asks for state 1. In state 1 a scrolling
 * dialogue box shows until talkBox.update() returns true while GameCanvas.isHeld(-1) is true;
 * after that the keys move a selection across two rows of slot ids, limited by a stored cap, and a
 * confirm key saves the chosen id and switches screens. A row change enters state 2, which slides
 * a cursor to the new row before returning to 1, and paint draws each state from the same fields.
 */
import javax.microedition.lcdui.Graphics;

public final class TalkScreen implements Updatable {
	private int originX;
	private int originY;
	private int viewWidth;
	private int viewHeight;

	private int selectedRow;
	/**
	 * Read from record 0, it caps the selection: a slot with a greater id cannot be chosen, and
	 * the second row opens only when the cap reaches that row's first id.
	 */
	private int selectedValue;
	/**
	 * Holds the column before a left or right move so a move onto a capped slot can be undone;
	 * loadSelectImages also loads it from record 1.
	 */
	private int savedColumn;
	private ImageBank selectImages;

	/**
	 * Two rows of slot ids, 0 to 6 and 7 to 11, rising along each row and from row to row, so the
	 * cap limits how far right and down the selection reaches.
	 */
	private int[][] slotIds;

	/**
	 * row is where the cursor was drawn and differs from selectedRow only while a row change waits
	 * for or runs the state 2 slide.
	 */
	private int column;
	private int row;

	/**
	 * slideOffset steps by 2 per frame between -4 and 4, turning at each end; it bobs the cursor
	 * and moves the side arrows.
	 */
	private boolean sliding;
	private int slideOffset;

	private int cursorX;
	private int cursorY;
	/**
	 * Bit 2 marks the cursor's x arriving and bit 4 its y; the state 2 branch of init clears both.
	 */
	private byte moveFlags;

	/**
	 * Cursor target per row as {x, y} relative to originX and originY; both rows share x 120.
	 */
	private int[][] slotPositions;
	private ImageBank talkImages;
	private ScrollText talkBox;
	private boolean talkActive;

	public TalkScreen() {
		this.originX = GameCanvas.originX;
		this.originY = GameCanvas.originY;
		this.viewWidth = GameCanvas.screenWidth;
		this.viewHeight = GameCanvas.screenHeight;
		this.slotIds = new int[][] { { 0, 1, 2, 3, 4, 5, 6 }, { 7, 8, 9, 10, 11 } };
		this.column = 0;
		this.slotPositions = new int[][] { { 120, 190 }, { 120, 90 } };
		this.init();
	}

	/**
	 * Runs the setup for the current subState; state 1 needs none.
	 */
	public final void init() {
		switch (GameCanvas.subState) {
			case 0: {
				this.talkActive = true;
				GameUtils.loadDataBlocks("/talkImage.pak");
				this.talkImages = new ImageBank();
				for (int i = 0; i <= 2; i++) {
					this.talkImages.add(GameUtils.createImageFromBlock(i));
					new StringBuffer("dailogImage: ").append(i).toString();
				}
				GameUtils.clearDataBlocks();
				// The text box size leaves a border of image 1's height on each side plus 16
				// pixels inside a frame three image-0 heights tall, matching the frame paint
				// draws.
				this.talkBox = new ScrollText(1, this.viewWidth
						- (this.talkImages.getImageHeight(1) << 1) - 16,
						this.talkImages.getImageHeight(0) * 3
								- (this.talkImages.getImageHeight(1) << 1) - 16,
						-1, -65536, 0, 1);
				this.talkBox.setText(GameUtils.decodeUtf8(GameUtils
						.readResourceBlock("/talk.pak", 3)));
				this.loadSelectImages();
				GameUtils.loadTarget = 100;
				GameCanvas.setNextSub(1);
				break;
			}
			case 1: {
				break;
			}
			case 2: {
				// The cursor starts at the position of the row it is leaving.
				this.cursorX = this.slotPositions[this.row][0];
				this.cursorY = this.slotPositions[this.row][1];
				this.moveFlags = 0;
				break;
			}
		}
	}

	/**
	 * Finds the slot holding selectedValue and puts row, selectedRow and column on it; the break
	 * leaves only the inner loop, and ids are unique, so at most one slot matches, and with none
	 * row and column keep their values. Must run before state 1 or 2 paints, which read
	 * selectImages.
	 */
	private final void loadSelectImages() {
		if (this.selectImages != null)
			this.selectImages.clear();
		this.savedColumn = GameCanvas.getRecordInt(1);
		this.selectedValue = GameCanvas.getRecordInt(0);
		this.selectedRow = 0;
		final int value = this.selectedValue;
		for (int rowIndex = 0; rowIndex < this.slotIds.length; ++rowIndex) {
			for (int colIndex = 0; colIndex < this.slotIds[rowIndex].length; ++colIndex) {
				if (value == this.slotIds[rowIndex][colIndex]) {
					this.row = (this.selectedRow = rowIndex);
					this.column = colIndex;
					break;
				}
			}
		}
		GameUtils.loadDataBlocks("/select.pak");
		this.selectImages = new ImageBank();
		for (int i = 0; i < 14; ++i) {
			this.selectImages.add(GameUtils.createImageFromBlock(i));
			new StringBuffer("selectImage:").append(i).toString();
		}
		GameUtils.clearDataBlocks();
	}

	public final void update() {
		switch (GameCanvas.subState) {
			case 0:
				break;
			case 1: {
				if (this.talkActive) {
					// Until the dialogue closes, no selection key is read in this state.
					if (this.talkBox.update() && GameCanvas.isHeld(-1)) {
						this.talkActive = false;
						this.talkImages = null;
						this.talkBox = null;
					}
					break;
				} else {
					if (GameCanvas.isHeld(4100)) {
						// row records the starting row so a change can be spotted below. With cap
						// 8 on row 0, slot 7 is within the cap and the selection moves to row 1;
						// with cap 5, or on the last row, it wraps to row 0.
						this.row = this.selectedRow;
						boolean b = false;
						if (this.selectedRow + 1 < this.slotIds.length) {
							if (this.selectedValue >= this.slotIds[this.selectedRow + 1][0]) {
								b = true;
							}
						} else {
							b = false;
						}
						if (b) {
							this.selectedRow++;
							this.column = 0;
						} else {
							this.selectedRow = 0;
							this.column = 0;
						}
					}
					if (GameCanvas.isHeld(8448)) {
						this.row = this.selectedRow;
						// On row 0, moving up jumps to the row containing the cap value: cap 8
						// gives row 1, cap 3 stays on row 0.
						if (this.selectedRow <= 0) {
							for (int i = 0; i < this.slotIds.length; ++i) {
								for (int j = 0; j < this.slotIds[i].length; ++j) {
									if (this.selectedValue == this.slotIds[i][j]) {
										this.selectedRow = i;
										this.column = 0;
										break;
									}
								}
							}
						} else {
							this.selectedRow--;
							this.column = 0;
						}
					}
					if (GameCanvas.isHeld(16400)) {
						// From column 0 this wraps to the row's last column, and the move is
						// undone if that slot's id passes the cap: cap 3 on row 0 tries id 6 and
						// returns to column 0.
						this.column = (this.savedColumn = this.column) - 1;
						this.column = ((this.column < 0) ? (this.slotIds[this.selectedRow].length - 1)
								: this.column);
						if (this.selectedValue < this.slotIds[this.selectedRow][this.column]) {
							this.column = this.savedColumn;
						}
					}
					if (GameCanvas.isHeld(32832)) {
						// Cap 3 at column 3 tries id 4, which passes the cap, so the column stays
						// 3; past the end the move wraps to column 0.
						this.column = (this.savedColumn = this.column) + 1;
						this.column = ((this.column >= this.slotIds[this.selectedRow].length) ? 0
								: this.column);
						if (this.selectedValue < this.slotIds[this.selectedRow][this.column]) {
							this.column = this.savedColumn;
						}
					}
					// A row change hands over to state 2 to animate the cursor, while the
					// remaining keys are still read this frame.
					if (this.row != this.selectedRow) {
						GameCanvas.setNextSub(2);
					}
					// Stores the selected slot id under record 1 and saves it before switching
					// screens.
					if (GameCanvas.isHeld(262176)) {
						GameCanvas.setRecordInt(1,
								this.slotIds[this.selectedRow][this.column]);
						GameCanvas.saveRecord(1);
						GameCanvas.switchScreenTo(6);
					}
					// From 0 the offset runs -2, -4 and turns, then -2, 0, 2, 4 and turns again.
					if (!sliding) {
						slideOffset -= 2;
						if (slideOffset <= -3) {
							sliding = true;
							return;
						}
					} else {
						slideOffset += 2;
						if (slideOffset >= 3) {
							sliding = false;
							return;
						}
					}
					break;
				}
			}
			case 2: {
				// Direction on each axis comes from comparing start and target positions; each
				// frame moves 5 pixels and clamps on arrival. From row 0 to row 1, y goes from 190
				// to 90 in 20 frames, while x, equal in both rows, is clamped on the first step.
				final int slotStartX = this.slotPositions[this.row][0];
				final int slotDestX = this.slotPositions[this.selectedRow][0];
				final int slotStartY = this.slotPositions[this.row][1];
				final int slotDestY = this.slotPositions[this.selectedRow][1];
				if (slotStartX <= slotDestX) {
					this.cursorX += 5;
					if (this.cursorX >= slotDestX) {
						this.cursorX = slotDestX;
						this.moveFlags |= 2;
					}
				} else {
					this.cursorX -= 5;
					if (this.cursorX <= slotDestX) {
						this.cursorX = slotDestX;
						this.moveFlags |= 2;
					}
				}
				if (slotStartY <= slotDestY) {
					this.cursorY += 5;
					if (this.cursorY >= slotDestY) {
						this.cursorY = slotDestY;
						this.moveFlags |= 4;
					}
				} else {
					this.cursorY -= 5;
					if (this.cursorY <= slotDestY) {
						this.cursorY = slotDestY;
						this.moveFlags |= 4;
					}
				}
				// both axes have reached the target slot
				if (GameUtils.hasFlag(this.moveFlags, 2)
						&& GameUtils.hasFlag(this.moveFlags, 4)) {
					GameCanvas.setNextSub(1);
					this.row = this.selectedRow;
					break;
				}
				break;
			}
		}
	}

	public final void paint(final Graphics graphics) {
		// The background is filled in every state, and only states 1 and 2 draw more.
		GameCanvas.fillBackground(graphics, -16777216);
		switch (GameCanvas.subState) {
			case 1: {
				this.selectImages.drawImageRegion(graphics, 0, this.originX,
						this.originY, this.viewWidth, this.viewHeight, 0, 3);
				// Image 10, the cursor, is centred on the slot's x with its bottom at the slot's
				// y; in state 1 it shows only while no slide is pending and bobs by slideOffset.
				final int halfWidth = this.selectImages.images[10].getWidth() >> 1;
				final int height = this.selectImages.images[10].getHeight();
				if (this.row == this.selectedRow) {
					this.selectImages.drawImage(graphics, 10, this.originX
							+ this.slotPositions[this.selectedRow][0] - halfWidth,
							this.originY
									+ this.slotPositions[this.selectedRow][1]
									- height + this.slideOffset);
				}
				this.drawSlots(graphics);
				if (this.talkActive) {
					if (this.talkBox != null
							&& this.talkImages != null) {
						try {
							final int imageWidth = this.talkImages
									.getImageWidth(0);
							final int imageHeight = this.talkImages
									.getImageHeight(0);
							this.talkImages.getImageWidth(1);
							final int inset = this.talkImages
									.getImageHeight(1);
							// The frame is three image-0 heights tall: the interior is filled
							// first, then image 0 goes at the four corners with transforms 0 to 3,
							// image 1 is tiled along the edges, and the text is drawn last, 4
							// pixels inside the border.
							GameUtils.fillRectColor(graphics,
									this.originX + inset,
									this.originY + inset,
									this.viewWidth - (inset << 1),
									imageHeight * 3 - (inset << 1),
									-10007528);
							this.talkImages
									.drawImageRegion(graphics, 0,
											this.originX,
											this.originY,
											this.viewWidth,
											this.viewHeight, 0, 20);
							this.talkImages.drawImageRegion(graphics, 0,
									this.originX, this.originY
											+ (imageHeight << 1),
									this.viewWidth, this.viewHeight,
									1, 20);
							this.talkImages.drawImageRegion(graphics, 0,
									this.originX + this.viewWidth
											- imageWidth, this.originY,
									this.viewWidth, this.viewHeight,
									2, 20);
							this.talkImages
									.drawImageRegion(
											graphics,
											0,
											this.originX
													+ this.viewWidth
													- imageWidth,
											this.originY
													+ (imageHeight << 1),
											this.viewWidth,
											this.viewHeight, 3, 20);
							if (this.talkImages != null) {
								GameUtils.drawTiledImage(graphics,
										this.talkImages.images[1],
										this.originX + imageWidth,
										this.originY + inset,
										this.viewWidth - (imageWidth << 1),
										inset, 0);
							}
							if (this.talkImages != null) {
								GameUtils.drawTiledImage(
										graphics,
										this.talkImages.images[1],
										this.originX + imageWidth,
										this.originY + imageHeight * 3
												- (inset << 1) + 1,
										this.viewWidth - (imageWidth << 1),
										inset, 0);
							}
							if (this.talkImages != null) {
								GameUtils.drawTiledImage(graphics,
										this.talkImages.images[1],
										this.originX + inset,
										this.originY + imageHeight,
										inset, imageHeight, 6);
							}
							if (this.talkImages != null) {
								GameUtils
										.drawTiledImage(
												graphics,
												this.talkImages.images[1],
												this.originX
														+ this.viewWidth
														- (inset << 1),
												this.originY
														+ imageHeight,
												inset, imageHeight, 6);
							}
							if (this.talkBox != null) {
								this.talkBox.drawIn(graphics,
										this.originX + inset + 4,
										this.originY + inset + 4,
										this.viewWidth
												- (inset << 1),
										imageHeight * 3
												- (inset << 1), 3);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						break;
					} else {
						return;
					}
				} else {
					// Shown once the dialogue has closed: a prompt string aligned within the view.
					GameUtils.drawAlignedString(graphics, "点击5号键进入",
							-65536, -65536, this.originX, this.originY,
							this.viewWidth, this.viewHeight, 0, 33);
					break;
				}
			}
			case 2: {
				this.selectImages.drawImageRegion(graphics, 0, this.originX,
						this.originY, this.viewWidth, this.viewHeight, 0, 3);
				final int halfWidth = this.selectImages.images[10].getWidth() >> 1;
				final int height = this.selectImages.images[10].getHeight();
				// In state 2 the cursor follows cursorX and cursorY without the bob.
				this.selectImages.drawImage(graphics, 10, this.originX - halfWidth
						+ this.cursorX, this.originY - height + this.cursorY);
				this.drawSlots(graphics);
				break;
			}
		}
	}

	private void drawSlots(final Graphics graphics) {
		// The panel, image 8, is centred horizontally with its bottom 26 pixels above the view's
		// bottom, and the arrows, image 9, are placed from points 2 pixels beyond each side that
		// move apart as slideOffset rises. Image 12 plus selectedRow labels the row and image 1
		// plus column shows the column, so images 1 to 7 cover row 0's seven columns.
		final int originX = this.originX
				+ (this.viewWidth - this.selectImages.getImageWidth(8) >> 1);
		final int originY = this.originY
				+ (this.viewHeight - this.selectImages.getImageHeight(8) - 26);
		this.selectImages.drawImageRegion(graphics, 8, originX, originY,
				this.viewWidth, this.viewHeight, 0, 20);
		this.selectImages.drawImageRegion(graphics, 9, originX
				- this.selectImages.getImageWidth(9) - 2 - this.slideOffset,
				originY
						+ (this.selectImages.getImageHeight(8) - this.selectImages
								.getImageHeight(9) >> 1), 22, 31, 2, 6);
		this.selectImages.drawImageRegion(graphics, 9, originX
				+ this.selectImages.getImageWidth(8) + 2 + this.slideOffset,
				originY
						+ (this.selectImages.getImageHeight(8) - this.selectImages
								.getImageHeight(9) >> 1), 22, 31, 0, 10);
		this.selectImages.drawImageRegion(graphics, 12 + this.selectedRow,
				originX + 15, originY + 3, this.viewWidth, this.viewHeight, 0,
				20);
		this.selectImages.drawImageRegion(graphics, 11, originX + 68,
				originY + 4, this.viewWidth, this.viewHeight, 0, 20);
		this.selectImages.drawImageRegion(graphics, 1 + this.column, originX
				+ 121, originY + 5, this.viewWidth, this.viewHeight, 0, 20);
	}

}
