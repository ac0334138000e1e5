import javax.microedition.lcdui.Graphics;

/**
 * Draws the whole game screen for the current GameCanvas.subState, then the menu and the pause
 * overlay on top. Layout fields are static copies of GameCanvas values taken once, when the class
 * loads.
 */
public final class GameScreen implements Drawable, Updatable, SpriteKeys {
    private ScrollingMap world;
    private AnimatedSprite player;
    private AnimatedSprite companion2;
    /**
     * These four statics are copied from GameCanvas at class load, so later changes to the
     * GameCanvas fields are not seen here.
     */
    private static int levelWidth = GameCanvas.originX;
    private static int baseSpriteIndex = GameCanvas.originY;
    private static int mapWidth = GameCanvas.screenWidth;
    private static int height = GameCanvas.screenHeight;
    private int mode;
    private static boolean paused2 = false;
    private ImageBank bgSprite;
    private ImageBank bgTiles;
    private ImageBank animPlayer;
    private ImageBank cloudSprite;
    private ImageBank bossSprite;
    private ImageBank deadNumImages;
    private ImageBank banner;
    private ImageBank coinSprite;
    private ScrollText guideAnim;
    private ImageBank pendingSprite;
    private int animTimer;
    private int animFrame;
    private ScrollText cursorAnim;
    /**
     * Starts at half the screen width, e.g. 240 gives 120. loadCiBan resets it to the same value
     * in mode 1.
     */
    private int cameraOffsetX = mapWidth >> 1;
    private int frameTick;
    private boolean paused;
    private int chestCount;
    private int rewardCount;
    private AnimatedSprite anchor;
    private int offsetX;
    private AnimatedSprite bossActor;
    private int bannerH;
    /**
     * Copied from mapWidth at class load, not from GameCanvas directly.
     */
    private static int bannerW = mapWidth;
    private boolean alertLeft;
    private boolean alertRight;
    private byte hudMode;
    private byte hudAlpha;
    private byte fadeLevel;
    private byte keyB;
    private byte eventCode;
    private byte energyHits;
    private byte barFlags;
    private int lastKey;
    private int animStep;
    private static String[] entryLabels;
    private boolean ready;
    private ImageBank ciBanSprite;
    private int lastFacing;
    private int killBonus;
    private int clickCount;
    private static boolean showHint = true;

    /**
     * Marks a sprite visible when it lies inside the camera rectangle grown by margin on every
     * side. X bounds are strict and Y bounds are inclusive. With cameraX 100, viewWidth 240 and
     * margin 16, posX 85 to 355 counts as visible.
     */
    private static void updateInView(AnimatedSprite sprite, int margin) {
        sprite.visible = sprite.posX < ScrollingMap.cameraX + ScrollingMap.viewWidth + margin && sprite.posX > ScrollingMap.cameraX - margin && sprite.posY >= ScrollingMap.cameraY - margin && sprite.posY <= ScrollingMap.cameraY + ScrollingMap.viewHeight + margin;
    }

    public final void paint(Graphics graphics) {
        GameCanvas.fillBackground(graphics, -16777216);
        // Sub-states 1 and 6 to 11 share the play-field drawing. 6 adds the guide panel and 7 adds
        // the growing image over the player. 2 and 5 have their own layouts.
        switch (GameCanvas.subState) {
            case 1:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                {
                    world.applyShake(graphics);
                    bgTiles.drawImage(graphics, 0, levelWidth, baseSpriteIndex);
                    world.render(graphics);
                    Graphics gfx1 = graphics;
                    GameScreen self = this;
                    // Walks group 5 from the end. A sprite with index 42 gets a line from
                    // intData[0] down to 10 px below it, except in actions 6 and 7. A sprite with
                    // index 80 gets a 4 px wide beam only on the second-last frame of action 8.
                    for (int index = SpriteGroups.groups[5].length - 1; index >= 0; index--) {
                        AnimatedSprite sprite;
                        if ((sprite = SpriteGroups.groups[5][index]).spriteIndex == 42 && sprite.actionIndex != 6 && sprite.actionIndex != 7) {
                            GameUtils.drawColoredLine(gfx1, sprite.posX - ScrollingMap.cameraX, sprite.intData[0] - ScrollingMap.cameraY, sprite.posX - ScrollingMap.cameraX, sprite.posY - ScrollingMap.cameraY + 10, -1);
                        } else if (sprite.spriteIndex == 80 && sprite.actionIndex == 8 && sprite.frameIndex == sprite.frames.length - 2) {
                            for (int offset = 0; offset < 4; offset++) {
                                // "- -8" adds 8. The beam runs 115 px up from the sprite, and its
                                // lower end is shifted left by offsetX.
                                GameUtils.drawColoredLine(gfx1, sprite.posX + offset - ScrollingMap.cameraX - -8, sprite.posY - ScrollingMap.cameraY - 115, sprite.posX + offset - ScrollingMap.cameraX - -8 - self.offsetX, sprite.posY - ScrollingMap.cameraY - 115 + 115, -1);
                            }
                        }
                    }

                    // edge strip shown in mode 1 once the map's edge comes into view
                    Graphics edgeGfx = graphics;
                    GameScreen edgeSelf = this;
                    // Needs both mode 1 and the static paused2. loadCiBan always clears paused2,
                    // so some other code must set it before this strip appears.
                    if (mode == 1 && paused2) {
                        // Once the map edge's screen x falls left of mapWidth - edgeWidth, image 0
                        // is drawn from that point and image 1 starts at x 0. Otherwise image 1
                        // starts at mapWidth - edgeWidth.
                        if (edgeSelf.world.edgeX - ScrollingMap.cameraX < mapWidth - edgeSelf.world.edgeWidth) {
                            edgeSelf.ciBanSprite.drawImageRegion(edgeGfx, 0, mapWidth - edgeSelf.world.edgeWidth - (edgeSelf.world.edgeX - ScrollingMap.cameraX), 0, edgeSelf.ciBanSprite.getImageWidth(0) - ScrollingMap.cameraX, edgeSelf.ciBanSprite.getImageHeight(0), 2, 20);
                            edgeSelf.ciBanSprite.drawImageRegion(edgeGfx, 1, 0, 0, mapWidth, height, 0, 20);
                        } else {
                            edgeSelf.ciBanSprite.drawImageRegion(edgeGfx, 1, mapWidth - edgeSelf.world.edgeWidth, 0, mapWidth, height, 0, 20);
                        }
                        // Repeats image 1 eight more times, at 1 to 8 widths from the left edge.
                        for (int index = 1; index < 9; index++) {
                            edgeSelf.ciBanSprite.drawImageRegion(edgeGfx, 1, index * edgeSelf.ciBanSprite.getImageWidth(1), 0, mapWidth, height, 0, 20);
                        }
                    }

                    Graphics gfx2 = graphics;
                    GameScreen self1 = this;
                    drawFocus(gfx2, -10, -10);
                    // Icon rows start 60 px in, with a 2 px gap from (index << 1). With 8 px icons
                    // the x offsets are 60, 70, 80. The fadeLevel loop starts at the same slot, so
                    // its icons paint over the first hudMode icons.
                    for (int index = 0; index < self1.hudMode; index++) {
                        self1.animPlayer.drawImageRegion(gfx2, 0, levelWidth + 60 + index * self1.animPlayer.getImageWidth(0) + (index << 1), baseSpriteIndex + 6, mapWidth, height, 0, 20);
                    }
                    for (int index = 0; index < self1.fadeLevel; index++) {
                        self1.animPlayer.drawImageRegion(gfx2, 2, levelWidth + 60 + index * self1.animPlayer.getImageWidth(2) + (index << 1), baseSpriteIndex + 6, mapWidth, height, 0, 20);
                    }
                    // The second row sits 10 px plus one icon height below the top. The keyB icons
                    // overlay the hudAlpha icons in the same way as the first row.
                    for (int index = 0; index < self1.hudAlpha; index++) {
                        self1.animPlayer.drawImageRegion(gfx2, 0, levelWidth + 60 + index * self1.animPlayer.getImageWidth(0) + (index << 1), baseSpriteIndex + 10 + self1.animPlayer.getImageHeight(0), mapWidth, height, 0, 20);
                    }
                    for (int index = 0; index < self1.keyB; index++) {
                        self1.animPlayer.drawImageRegion(gfx2, 1, levelWidth + 60 + index * self1.animPlayer.getImageWidth(1) + (index << 1), baseSpriteIndex + 10 + self1.animPlayer.getImageHeight(1), mapWidth, height, 0, 20);
                    }
                    // Images 3 + eventCode and 8 + energyHits must exist in animPlayer, so both
                    // values have to stay within the bank's range.
                    self1.animPlayer.drawImage(gfx2, 3 + self1.eventCode, levelWidth + mapWidth - self1.animPlayer.getImageWidth(3) - self1.animPlayer.getImageWidth(8) - 4, baseSpriteIndex + 6);
                    self1.animPlayer.drawImage(gfx2, 8 + self1.energyHits, levelWidth + mapWidth - self1.animPlayer.getImageWidth(8) - 2, baseSpriteIndex + 6 - 2);
                    // The boss bar is drawn only in these four modes, and only once anchor and
                    // bossSprite are both set. Otherwise the counters are drawn instead.
                    if (GameScreen.this.mode == -55 || GameScreen.this.mode == -9 || GameScreen.this.mode == 6 || GameScreen.this.mode == 11) {
                        if (GameScreen.this.anchor != null && GameScreen.this.bossSprite != null) {
                            GameScreen.this.bossSprite.drawImage(gfx2, 0, GameScreen.levelWidth, GameScreen.height - GameScreen.this.bossSprite.getImageHeight(0));
                            // The number of empty bar segments depends on the anchor's sprite
                            // index: 10 for 90, 9 for 80, 8 for 47 and for 46 (j <= 7). Any other
                            // index draws no frame.
                            if(GameScreen.this.anchor.spriteIndex == 90){
                               for(int j = 0; j < 10; j++)
                               {
                                  GameScreen.this.animPlayer.drawImageRegion(gfx2, 0, (GameScreen.levelWidth - 6) + GameScreen.this.bossSprite.getImageWidth(0) + j * GameScreen.this.animPlayer.getImageWidth(0), GameScreen.baseSpriteIndex + GameScreen.height - 22, GameScreen.mapWidth, GameScreen.height, 0, 20);
                               }
                            } else if(GameScreen.this.anchor.spriteIndex == 80){
                               for(int j = 0; j < 9; j++)
                               {
                                  GameScreen.this.animPlayer.drawImageRegion(gfx2, 0, (GameScreen.levelWidth + 1) + GameScreen.this.bossSprite.getImageWidth(0) + j * GameScreen.this.animPlayer.getImageWidth(0), GameScreen.baseSpriteIndex + GameScreen.height - 22, GameScreen.mapWidth, GameScreen.height, 0, 20);
                               }
                            } else if(GameScreen.this.anchor.spriteIndex == 47){
                               for(int j = 0; j < 8; j++)
                               {
                                  GameScreen.this.animPlayer.drawImageRegion(gfx2, 0, (GameScreen.levelWidth + 1) + GameScreen.this.bossSprite.getImageWidth(0) + j * GameScreen.this.animPlayer.getImageWidth(0), GameScreen.baseSpriteIndex + GameScreen.height - 22, GameScreen.mapWidth, GameScreen.height, 0, 20);
                               }
                            } else if(GameScreen.this.anchor.spriteIndex == 46){
                               for(int j = 0; j <= 7; j++)
                               {
                                  GameScreen.this.animPlayer.drawImageRegion(gfx2, 0, (GameScreen.levelWidth + 1) + GameScreen.this.bossSprite.getImageWidth(0) + j * GameScreen.this.animPlayer.getImageWidth(0), GameScreen.baseSpriteIndex + GameScreen.height - 22, GameScreen.mapWidth, GameScreen.height, 0, 20);
                               }
                            }
                            // For index 46 the fill loop uses <=, so shortData[0] + 1 segments are
                            // drawn, and a value of 0 still shows one. The other indices draw
                            // exactly shortData[0]. A negative value draws nothing.
                            if(GameScreen.this.anchor.spriteIndex == 46){
                               for(int j = 0; j <= GameScreen.this.anchor.shortData[0]; j++)
                               {
                                  GameScreen.this.animPlayer.drawImageRegion(gfx2, 2, (GameScreen.levelWidth + 1) + GameScreen.this.bossSprite.getImageWidth(0) + j * GameScreen.this.animPlayer.getImageWidth(2), GameScreen.baseSpriteIndex + GameScreen.height - 22, GameScreen.mapWidth, GameScreen.height, 0, 20);
                               }
                            } else {
                               for(int j = 0; j < GameScreen.this.anchor.shortData[0]; j++)
                               {
                                  // Index 90 uses a -6 px start to match its frame loop above. All
                                  // others use +1.
                                  GameScreen.this.animPlayer.drawImageRegion(gfx2, 2, (GameScreen.levelWidth + (GameScreen.this.anchor.spriteIndex == 90 ? -6 : 1)) + GameScreen.this.bossSprite.getImageWidth(0) + j * GameScreen.this.animPlayer.getImageWidth(2), GameScreen.baseSpriteIndex + GameScreen.height - 22, GameScreen.mapWidth, GameScreen.height, 0, 20);
                               }
                            }
                         }
                      } else {
                         // The counter digits come from images 15 + chestCount and 15 +
                         // rewardCount. They are drawn only while rewardCount is at most 4, and
                         // chestCount is not range-checked here.
                         GameScreen.this.animPlayer.drawImage(gfx2, 13, 2, 48);
                         GameScreen.this.animPlayer.drawImage(gfx2, 14, 2 + GameScreen.this.animPlayer.getImageWidth(13) + 2 + GameScreen.this.animPlayer.getImageWidth(15) + 2, 48);
                         if (rewardCount <= 4) {
                              GameScreen.this.animPlayer.drawImage(gfx2, 15 + GameScreen.this.chestCount, 2 + GameScreen.this.animPlayer.getImageWidth(13) + 2, 48);
                              GameScreen.this.animPlayer.drawImage(gfx2, 15 + GameScreen.this.rewardCount, 2 + GameScreen.this.animPlayer.getImageWidth(13) + 2 + GameScreen.this.animPlayer.getImageWidth(15) + 2 + GameScreen.this.animPlayer.getImageWidth(14) + 2, 48);
                         }
                      }
                    Graphics gfx3 = graphics;
                    GameScreen self2 = this;
                    if (GameScreen.this.player != null) {
                        // The alerts blink on even frameTick values. They draw at the same
                        // positions as the eventCode and energyHits icons above, so they cover
                        // them.
                        if (self2.alertLeft && self2.frameTick % 2 == 0) {
                            self2.animPlayer.drawImage(gfx3, 7, levelWidth + mapWidth - self2.animPlayer.getImageWidth(3) - self2.animPlayer.getImageWidth(8) - 4, baseSpriteIndex + 6);
                        }

                        if (GameScreen.this.player != null && self2.alertRight && self2.frameTick % 2 == 0) {
                            self2.animPlayer.drawImage(gfx3, 12, levelWidth + mapWidth - self2.animPlayer.getImageWidth(8) - 2, baseSpriteIndex + 6 - 2);
                        }
                    }

                    Graphics gfx4 = graphics;
                    GameScreen self3 = this;
                    // Bars bannerH tall, drawn at the top and bottom of the view after the HUD, so
                    // they cover anything drawn there.
                    GameUtils.fillRectColor(gfx4, levelWidth, baseSpriteIndex, levelWidth + bannerW, baseSpriteIndex + self3.bannerH, -16777216);
                    GameUtils.fillRectColor(gfx4, levelWidth, baseSpriteIndex + height - self3.bannerH, levelWidth + bannerW, (baseSpriteIndex + height), -16777216);
                    if (GameCanvas.subState == 6) {
                        Graphics gfx5 = graphics;
                        GameScreen self4 = this;
                        if (GameScreen.this.guideAnim != null && self4.coinSprite != null) {
                            // Any exception while drawing the guide panel is printed and skipped,
                            // so the rest of the frame still draws.
                            try {
                                int cornerW = self4.coinSprite.getImageWidth(0);
                                int cornerH = self4.coinSprite.getImageHeight(0);
                                // The return value is not used.
                                self4.coinSprite.getImageWidth(1);
                                // The height of image 1 is used as the inset on all four sides of
                                // the panel body.
                                int panelLeft = self4.coinSprite.getImageHeight(1);
                                GameUtils.fillRectColor(gfx5, levelWidth + panelLeft, baseSpriteIndex + panelLeft, mapWidth - (panelLeft << 1), cornerH * 3 - (panelLeft << 1), -10007528);
                                // Image 0 is drawn four times with transforms 0 to 3 to form the
                                // corners. The lower pair sits at 2 * cornerH.
                                self4.coinSprite.drawImageRegion(gfx5, 0, levelWidth, baseSpriteIndex, mapWidth, height, 0, 20);
                                self4.coinSprite.drawImageRegion(gfx5, 0, levelWidth, baseSpriteIndex + (cornerH << 1), mapWidth, height, 1, 20);
                                self4.coinSprite.drawImageRegion(gfx5, 0, levelWidth + mapWidth - cornerW, baseSpriteIndex, mapWidth, height, 2, 20);
                                self4.coinSprite.drawImageRegion(gfx5, 0, levelWidth + mapWidth - cornerW, baseSpriteIndex + (cornerH << 1), mapWidth, height, 3, 20);
                                // Pass 0 draws the top and left borders, and pass 1 draws the
                                // bottom and right. Each border is six stripes, and the per-pass
                                // multipliers shrink with the stripe offset so pass 1 mirrors pass
                                // 0. Top stripes sit at 0, 1, 2-3, 4, 5, 6 px below panelLeft.
                                // Bottom stripes sit at 6, 5, 3-4, 2, 1, 0 px below 3 * cornerH -
                                // 2 * panelLeft.
                                for (int index = 0; index < 2; index++) {
                                    GameUtils.drawColoredLine(gfx5, levelWidth + cornerW, baseSpriteIndex + panelLeft + index * (cornerH * 3 - panelLeft * 3 + 6), levelWidth + cornerW + (mapWidth - (cornerW << 1)), baseSpriteIndex + panelLeft + index * (cornerH * 3 - panelLeft * 3 + 6), -13558784);
                                    GameUtils.drawColoredLine(gfx5, levelWidth + cornerW, baseSpriteIndex + panelLeft + 1 + index * (cornerH * 3 - panelLeft * 3 + 4), levelWidth + cornerW + (mapWidth - (cornerW << 1)), baseSpriteIndex + panelLeft + 1 + index * (cornerH * 3 - panelLeft * 3 + 4), 12094003);
                                    GameUtils.fillRectColor(gfx5, levelWidth + cornerW, baseSpriteIndex + panelLeft + 2 + index * (cornerH * 3 - panelLeft * 3 + 1), mapWidth - (cornerW << 1), 2, -7852);
                                    GameUtils.drawColoredLine(gfx5, levelWidth + cornerW, baseSpriteIndex + panelLeft + 4 + index * (cornerH * 3 - panelLeft * 3 - 2), levelWidth + cornerW + (mapWidth - (cornerW << 1)), baseSpriteIndex + panelLeft + 4 + index * (cornerH * 3 - panelLeft * 3 - 2), -4683213);
                                    GameUtils.drawColoredLine(gfx5, levelWidth + cornerW, baseSpriteIndex + panelLeft + 5 + index * (cornerH * 3 - panelLeft * 3 - 4), levelWidth + cornerW + (mapWidth - (cornerW << 1)), baseSpriteIndex + panelLeft + 5 + index * (cornerH * 3 - panelLeft * 3 - 4), -10007528);
                                    GameUtils.drawColoredLine(gfx5, levelWidth + cornerW, baseSpriteIndex + panelLeft + 6 + index * (cornerH * 3 - panelLeft * 3 - 6), levelWidth + cornerW + (mapWidth - (cornerW << 1)), baseSpriteIndex + panelLeft + 6 + index * (cornerH * 3 - panelLeft * 3 - 6), -13558784);
                                    GameUtils.drawColoredLine(gfx5, levelWidth + panelLeft + index * (mapWidth - panelLeft * 3 + 6), baseSpriteIndex + cornerH, levelWidth + panelLeft + index * (mapWidth - panelLeft * 3 + 6), baseSpriteIndex + cornerH + cornerH, -13558784);
                                    GameUtils.drawColoredLine(gfx5, levelWidth + panelLeft + 1 + index * (mapWidth - panelLeft * 3 + 4), baseSpriteIndex + cornerH, levelWidth + panelLeft + 1 + index * (mapWidth - panelLeft * 3 + 4), baseSpriteIndex + cornerH + cornerH, 12094003);
                                    GameUtils.fillRectColor(gfx5, levelWidth + panelLeft + 2 + index * (mapWidth - panelLeft * 3 + 1), baseSpriteIndex + cornerH, 2, cornerH, -7852);
                                    GameUtils.drawColoredLine(gfx5, levelWidth + panelLeft + 4 + index * (mapWidth - panelLeft * 3 - 2), baseSpriteIndex + cornerH, levelWidth + panelLeft + 4 + index * (mapWidth - panelLeft * 3 - 2), baseSpriteIndex + cornerH + cornerH, -4683213);
                                    GameUtils.drawColoredLine(gfx5, levelWidth + panelLeft + 5 + index * (mapWidth - panelLeft * 3 - 4), baseSpriteIndex + cornerH, levelWidth + panelLeft + 5 + index * (mapWidth - panelLeft * 3 - 4), baseSpriteIndex + cornerH + cornerH, -10007528);
                                    GameUtils.drawColoredLine(gfx5, levelWidth + panelLeft + 6 + index * (mapWidth - panelLeft * 3 - 6), baseSpriteIndex + cornerH, levelWidth + panelLeft + 6 + index * (mapWidth - panelLeft * 3 - 6), baseSpriteIndex + cornerH + cornerH, -13558784);
                                }
                                if (self4.guideAnim != null) {
                                    GameScreen.this.guideAnim.drawIn(gfx5, levelWidth + panelLeft + 4 - 3, baseSpriteIndex + panelLeft + 4, mapWidth - (panelLeft << 1), cornerH * 3 - (panelLeft << 1), 3);
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }

                    if (GameCanvas.subState == 7) {
                        Graphics gfx6 = graphics;
                        GameScreen self5 = this;
                        // Each paint grows the revealed area by 12 px in width and 8 px in height,
                        // capped at image 0's size. Bits 2 and 4 of barFlags record when each axis
                        // is full. A 60x40 image fills after 5 paints on both axes. Growth is tied
                        // to paint calls, and the counters and bits are not reset here.
                        if ((self5.animTimer += 12) >= self5.pendingSprite.getImageWidth(0)) {
                            self5.animTimer = self5.pendingSprite.getImageWidth(0);
                            self5.barFlags |= 2;
                        }

                        if ((self5.animFrame += 8) >= self5.pendingSprite.getImageHeight(0)) {
                            self5.animFrame = self5.pendingSprite.getImageHeight(0);
                            self5.barFlags |= 4;
                        }

                        GameUtils.drawTiledImage(gfx6, self5.pendingSprite.images[0], self5.player.posX - ScrollingMap.cameraX, self5.player.posY - ScrollingMap.cameraY - 100, self5.animTimer, self5.animFrame, 0);
                        // The cursor appears only after both axes have reached full size.
                        if ((self5.barFlags & 2) != 0 && (self5.barFlags & 4) != 0) {
                            self5.cursorAnim.draw(gfx6, self5.player.posX - ScrollingMap.cameraX + 8, self5.player.posY - ScrollingMap.cameraY - 100 + 9);
                        }
                    }
                    break;
                }

            case 2:
                {
                    Graphics gfx1 = graphics;
                    GameScreen self = this;
                    if (bgSprite != null) {
                        // animStep selects which bgSprite image is tiled, so it must be a valid
                        // image index.
                        GameUtils.drawTiledImage(gfx1, self.bgSprite.images[0 + self.animStep], levelWidth, baseSpriteIndex, mapWidth, height, 0);
                    } else {
                        GameUtils.fillRectColor(gfx1, levelWidth, baseSpriteIndex, mapWidth, height, -11023914);
                    }

                    // Image 10 of deadNumImages is the heading. The digits go 4 px below it.
                    GameUtils.drawImageAligned(gfx1, self.deadNumImages.images[10], levelWidth, baseSpriteIndex + 50, mapWidth, height, 0, 17);
                    // Negative lastKey values are shown as 0.
                    GameUtils.drawDigitString(gfx1, self.deadNumImages, '0', 2, new StringBuffer(String.valueOf(Math.max(self.lastKey, 0))).toString(), levelWidth, baseSpriteIndex + 50 + self.deadNumImages.getImageHeight(10) + 4, mapWidth, height, 17);
                    if (bossActor != null) {
                        bossActor.draw(graphics);
                    }
                    break;
                }

            case 5:
                // banner is optional here, but guideAnim is used without a null check in this
                // sub-state.
                if (banner != null) {
                    GameScreen.this.banner.drawImage(graphics, 0, 0, 0);
                }

                GameScreen.this.guideAnim.drawIn(graphics, GameScreen.levelWidth, GameScreen.baseSpriteIndex, GameScreen.mapWidth, GameScreen.height, 33);
        }

        // The menu is drawn after every sub-state, so it sits above the scene.
        if (GameCanvas.menuItems != null) {
            GameCanvas.paintMenu(graphics);
        }

        // The pause overlay comes last so it covers the menu as well. The panel is added only when
        // both showHint and ready are set.
        if (paused) {
            GameUtils.fillRectColor(graphics, levelWidth, baseSpriteIndex + (height >> 1) - 10, mapWidth, 20, -16777216);
            GameUtils.drawAlignedString(graphics, "按任意键继续", -1, -16777216, levelWidth, baseSpriteIndex, mapWidth, height, 0, 3);
            if (showHint && ready) {
                drawPanel(graphics);
            }
        }
    }

    /**
     * Places companion2 relative to the camera and forces it visible for this one draw only. It is
     * left invisible afterwards.
     */
    private void drawFocus(Graphics graphics, int x, int y) {
        updateActorState(companion2, 0, 0);
        companion2.setPosition(ScrollingMap.cameraX + x, ScrollingMap.cameraY + y);
        companion2.visible = true;
        companion2.draw(graphics);
        companion2.visible = false;
    }

    /**
     * Drawn only once cloudSprite is loaded. The clip is reset to the full screen first, since
     * earlier drawing may have narrowed it.
     */
    private final void drawPanel(Graphics graphics) {
        int base = 0;
        if (cloudSprite != null) {
            graphics.setClip(0, 0, mapWidth, height);
            GameUtils.fillRectColor(graphics, 0, 0, mapWidth, height, -16776899);
            cloudSprite.drawImageRegion(graphics, 4, 10, 6, mapWidth, height, 0, 20);
            cloudSprite.drawImageRegion(graphics, 6, 5, 0, mapWidth, height, 0, 20);
            cloudSprite.drawImageRegion(graphics, 8, mapWidth - cloudSprite.getImageWidth(8) - 5, 0, mapWidth, height, 0, 20);
            // The first row starts below image 4 plus 12 px. An image height of 20 gives base 32.
            // It holds two 80x70 boxes, at x 10 and at mapWidth - 90.
            base = 6 + (cloudSprite.getImageHeight(4) + 6);
            GameUtils.fillRectColor(graphics, 10, base, 80, 70, -7723547);
            GameUtils.drawBorder(graphics, 10, base, 80, 70, 1, -580164);
            GameUtils.fillRectColor(graphics, mapWidth - 10 - 80, base, 80, 70, -7723547);
            GameUtils.drawBorder(graphics, mapWidth - 10 - 80, base, 80, 70, 1, -580164);
            this.drawFocus(graphics, 15, base + 5);
            GameUtils.drawBorder(graphics, 10, base + 2, 80, 66, 3, -580164);
            this.cloudSprite.drawImageRegion(graphics, 0, 10, base, mapWidth, height, 0, 20);
            this.cloudSprite.drawImageRegion(graphics, 0, 10 + 80 - cloudSprite.getImageWidth(0), base, mapWidth, height, 2, 20);
            // icon rows inside the right-hand box
            int iconY = base + 15;

            for (int index = 0; index < this.hudMode; ++index) {
                this.animPlayer.drawImageRegion(graphics, 0, levelWidth + (mapWidth - 10 - 80 + 5) + index * this.animPlayer.getImageWidth(0), baseSpriteIndex + iconY, mapWidth, height, 0, 20);
            }

            for (int index = 0; index < this.fadeLevel; ++index) {
                this.animPlayer.drawImageRegion(graphics, 2, levelWidth + (mapWidth - 10 - 80 + 5) + index * this.animPlayer.getImageWidth(2), baseSpriteIndex + iconY, mapWidth, height, 0, 20);
            }

            for (int index = 0; index < this.hudAlpha; ++index) {
                this.animPlayer.drawImageRegion(graphics, 0, levelWidth + (mapWidth - 10 - 80 + 5) + index * this.animPlayer.getImageWidth(0), baseSpriteIndex + (iconY + 15) + this.animPlayer.getImageHeight(0), mapWidth, height, 0, 20);
            }

            for (int index = 0; index < this.keyB; ++index) {
                this.animPlayer.drawImageRegion(graphics, 1, levelWidth + (mapWidth - 10 - 80 + 5) + index * this.animPlayer.getImageWidth(1), baseSpriteIndex + (iconY + 15) + this.animPlayer.getImageHeight(1), mapWidth, height, 0, 20);
            }

            for (int index = 0; index < 2; ++index) {
                // Shift binds looser than minus, so this is (mapWidth - width) >> 1, which centres
                // the image.
                this.cloudSprite.drawImageRegion(graphics, 2, mapWidth - this.cloudSprite.getImageWidth(2) >> 1, 10 + base + (10 + cloudSprite.getImageHeight(2)) * index, mapWidth, height, 0, 20);
                // entryLabels 0 and 1 label the two rows. Indices 2 to 4 and 5 to 7 are used
                // below, so all eight entries are required.
                GameUtils.drawOutlinedString(graphics, entryLabels[index], mapWidth - 32 >> 1, 10 + base + (10 + this.cloudSprite.getImageHeight(2)) * index, -1, -16711681, 8);
            }

            // The stats row is 76 px below the first row. Its background is a fixed 220 px wide
            // whatever mapWidth is.
            base += 76;
            GameUtils.fillRectColor(graphics, 10, base, 220, 80, -7723547);
            GameUtils.fillRectColor(graphics, mapWidth >> 1, base, 1, 80, -16776899);
            GameUtils.fillRectColor(graphics, 39, base + 5, 80, 70, 11494607);
            GameUtils.drawBorder(graphics, 40, base + 5, 79, 69, 1, -21781);
            GameUtils.drawBorder(graphics, 41, base + 5 + 1, 78, 68, 1, -10681484);

            for (int index = 0; index < 3; ++index) {
                GameUtils.drawAlignedString(graphics, entryLabels[index + 2], -1, -65536, 40 + 3, base + 5 + 3 + index * 22, 78, 22, 0, 20);
            }

            this.animPlayer.drawImage(graphics, 3 + this.eventCode, levelWidth + (10 + 1), baseSpriteIndex + base + (80 - this.animPlayer.getImageHeight(3) - 6));
            GameUtils.fillRectColor(graphics, mapWidth - 90 - 1, base + 5, 80, 70, 11494607);
            GameUtils.drawBorder(graphics, mapWidth - 90, base + 5, 79, 69, 1, -21781);
            GameUtils.drawBorder(graphics, mapWidth - 90 + 1, base + 5 + 1, 78, 68, 1, -10681484);

            for (int index = 0; index < 3; ++index) {
                GameUtils.drawAlignedString(graphics, entryLabels[index + 5], -1, -65536, mapWidth - 90 + 1 + 2, base + 5 + 3 + index * 22, 78, 22, 0, 20);
            }

            this.animPlayer.drawImage(graphics, 8 + this.energyHits, levelWidth + (mapWidth >> 1) + 1, baseSpriteIndex + base + 6);
            base += 80;
            this.cloudSprite.drawImageRegion(graphics, 5, 5, base, mapWidth, height, 0, 20);
            this.cloudSprite.drawImageRegion(graphics, 5, mapWidth - this.cloudSprite.getImageWidth(5) - 5, base, mapWidth, height, 2, 20);
            base += 6;
            this.cloudSprite.drawImageRegion(graphics, 1, mapWidth - this.cloudSprite.getImageWidth(1) >> 1, base, mapWidth, height, 0, 20);
            this.animPlayer.drawImage(graphics, 13, (mapWidth - this.cloudSprite.getImageWidth(1) >> 1) + 20, base + 6);
            this.animPlayer.drawImage(graphics, 14, mapWidth >> 1, base + 6);
             // Same rule as the play-field counters: the digits are shown only while rewardCount
             // is at most 4.
             if (rewardCount <= 4) {
                  this.animPlayer.drawImage(graphics, 15 + chestCount, (mapWidth >> 1) - (this.animPlayer.getImageWidth(15) + 2), base + 6);
                  this.animPlayer.drawImage(graphics, 15 + rewardCount, (mapWidth >> 1) + this.animPlayer.getImageWidth(14) + 2, base + 6);
             }
            base += cloudSprite.getImageHeight(5) - 6;
            this.cloudSprite.drawImageRegion(graphics, 3, mapWidth - this.cloudSprite.getImageWidth(3) >> 1, base, mapWidth, height, 0, 20);
            
        }
    }

    /**
     * Records facing, x and clickIndex only in mode 1, and only while the player has no vertical
     * speed, is inside the camera's vertical band (extended by offsetY) and stands on tile 0.
     * Otherwise the previous values are kept.
     */
    private void rememberTarget(int clickIndex) {
        if (GameScreen.this.mode == 1 && GameScreen.this.player.velY == 0 && GameScreen.this.player.posY > ScrollingMap.cameraY && GameScreen.this.player.posY < ScrollingMap.cameraY + ScrollingMap.viewHeight + GameScreen.this.player.offsetY && GameScreen.this.world.tileAt(GameScreen.this.player.posX, GameScreen.this.player.posY) == 0) {
            GameScreen.this.lastFacing = GameScreen.this.player.flipXFlag;
            GameScreen.this.killBonus = GameScreen.this.player.posX;
            GameScreen.this.clickCount = clickIndex;
        }
    }

    /**
     * Clears paused2 on every call, whatever the mode. In mode 1 it re-centres cameraOffsetX and
     * loads the two images only the first time.
     */
    private void loadCiBan() {
        paused2 = false;
        if (GameScreen.this.mode == 1) {

            GameScreen.this.cameraOffsetX = GameScreen.mapWidth >> 1;
            if (ciBanSprite == null) {
                GameUtils.loadDataBlocks("/scene/ciban.pak");
                GameScreen.this.ciBanSprite = new ImageBank();

                for (int index = 0; index < 2; ++index) {
                    GameScreen.this.ciBanSprite.add(GameUtils.createImageFromBlock(index));
                    (new StringBuffer("ciBan:")).append(index).toString();
                }

                // Cleared only after both images have been created, since createImageFromBlock
                // reads the loaded blocks.
                GameUtils.clearDataBlocks();
            }
        }
    }

    /**
     * Only the first call's blockIndex has any effect. Later calls keep the image already loaded,
     * even when they pass a different index.
     */
    private void loadBossUi(int blockIndex) {
        if (bossSprite == null) {
            GameUtils.loadDataBlocks("/bossUI.pak");
            GameScreen.this.bossSprite = new ImageBank();
            GameScreen.this.bossSprite.add(GameUtils.createImageFromBlock(blockIndex));
            GameUtils.clearDataBlocks();
        }
    }

    static {
        // Eight labels. drawPanel reads indices 0 to 7, so removing any entry breaks that panel.
        entryLabels = new String[]{"\u751F\u547D", "\u80FD\u91CF", "4\u5757\u7EA2\u5FC3", "\u589E\u52A0\u4E00\u683C", "\u751F\u547D", "4\u5757\u6C34\u6676", "\u589E\u52A0\u4E00\u4E2A", "\u80FD\u91CF"};
    }
}
