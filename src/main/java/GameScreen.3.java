import javax.microedition.lcdui.Image;

public final class GameScreen implements Drawable, Updatable, SpriteKeys {
    private ScrollingMap world;
    private SpriteGroups spriteGroups;
    private AnimatedSprite player;
    private AnimatedSprite secondActor;
    private static int levelWidth = GameCanvas.viewX;
    private static int baseSpriteIndex = GameCanvas.viewY;
    private static int mapWidth = GameCanvas.viewWidth;
    private static int height = GameCanvas.viewHeight;
    private int mode;
    private int savedRecord;
    private static boolean paused2 = false;
    private ImageBank bgSprite;
    private ImageBank bgTiles;
    private ImageBank animPlayer;
    private ImageBank cloudSprite;
    private ImageBank extraImages;
    private ImageBank deadNumImages;
    private ImageBank banner;
    private ImageBank coinSprite;
    private ScrollText guideAnim;
    private short mode1CI;
    private int mode1CP;
    private String[] mode1CA;
    private ImageBank defianceImages;
    private int mode1CJ;
    private int mode1CK;
    private ScrollText mode1M;
    private String[] defianceLines;
    private int mode0QD = mapWidth >> 1;
    private int[][][] actorFrameData;
    private int[][][] actorAnimData;
    private int tick;
    private boolean mode5QS;
    private boolean mode4E;
    private int createPlayerXPos;
    private int createPlayerYPos;
    private int mode0NJ;
    private int mode0P;
    private int obP;
    private int coinCount;
    private int mode0QE;
    private int mode0QS;
    private boolean mode4BM;
    private AnimatedSprite mode1;
    private int bulletEnergy;
    private byte mode0V;
    private byte mode5C;
    private AnimatedSprite mode2L;
    private boolean reviveFlag;
    private AnimatedSprite mode3GG;
    private int cameraY;
    private boolean deathFlag;
    private byte hudMode;
    private byte hudAlpha;
    private byte fadeLevel;
    private byte keyB;
    private byte defianceFlags;
    private int mode4T;
    private int mode4Z;
    private boolean mode4FI;
    private boolean mode2H;
    private int mode5JJ;
    private int mode0NT;
    private static boolean logEnabled = true;
    private static boolean cacheEnabled = true;
    private static boolean showHint = true;

    public final void loadState() {
        GameCanvas.clearDrawables();
        switch (GameCanvas.subState) {
            case 0:
                initLevel(true);
                return;
            case 1:
                if (mode3GG != null) {
                    spriteGroups.remove(9, mode3GG);
                    mode3GG = null;
                }
                clearDialog();
                resetEffects();
                drawHud();
                return;
            case 2: {
                SoundPlayer.stopSound();
                // Star images are released only when death-screen images already existed. Both are
                // then reloaded.
                if (this.deadNumImages != null) {
                    this.deadNumImages.clear();
                    if (cacheEnabled) {
                        bgSprite.clear();
                    }
                }
                GameUtils.loadDataBlocks("/deadNum.pak");
                this.deadNumImages = new ImageBank();
                // 13 frames. Frames 11 and 12 become the left and right buttons.
                for (int i = 0; i < 13; i++) {
                    this.deadNumImages.add(GameUtils.createImageFromBlock(i + 0));
                    new StringBuffer("deadNumImage:").append(i).toString();
                }
                GameUtils.clearDataBlocks();
                if (cacheEnabled) {
                    GameUtils.loadDataBlocks("/star.pak");
                    bgSprite = new ImageBank();
                    for (int i = 0; i < 3; i++) {
                        bgSprite.add(GameUtils.createImageFromBlock(i + 0));
                        new StringBuffer("starImage:").append(i).toString();
                    }
                    GameUtils.clearDataBlocks();
                }
                // Death-screen countdown. A check runs on every twentieth count and tests the
                // value before decrementing, so starting from 9 the eleventh check (at -1) leaves
                // for screen 2.
                mode4T = 9;
                spawnDefault(27, 1, ScrollingMap.cameraX + 120, ScrollingMap.cameraY + 250, 0, (byte) 2, (byte) 0, (byte) 0);
                GameScreen temp = this;
                int xLeft = temp.deadNumImages.getImageWidth(11);
                int yLeft = temp.deadNumImages.getImageHeight(11);
                int xRight = temp.deadNumImages.getImageWidth(12);
                int yRight = temp.deadNumImages.getImageHeight(12);
                int clampX = GameCanvas.canvasWidth - 2;
                int clampY = GameCanvas.canvasHeight - 2;
                GameCanvas.addDrawable(new ImageSprite(ImageSprite.ALIGN_LEFT, temp.deadNumImages.images[11]), xLeft, yLeft, 1, 1, clampX, clampY, 36);
                GameCanvas.addDrawable(new ImageSprite(ImageSprite.ALIGN_RIGHT, temp.deadNumImages.images[12]), xRight, yRight, 1, 1, clampX, clampY, 40);
                return;
            }
            case 3:
                initLevel(false);
                return;
            case 4:
                return;
            case 5:
                if (logEnabled && banner == null) {
                    GameUtils.loadDataBlocks("/pass_game.pak");
                    banner = new ImageBank();
                    banner.add(GameUtils.createImageFromBlock(0));
                    GameUtils.clearDataBlocks();
                }
                // The banner height is subtracted only when logEnabled; otherwise banner may be
                // null and is not read.
                guideAnim = new ScrollText(2, mapWidth, height - (logEnabled ? banner.getImageHeight(0) : 0), -1, 0xFFFF0000, 0, 1);
                guideAnim.setText(GameUtils.decodeUtf8(GameUtils.readResourceBlock("/talk.pak", 29)));
                return;
            case 6:
                clearDialog();
                // guideAnim is rebuilt only on the first load of coinSprite. After that, the
                // current guideAnim is reused, whichever state created it. The box width is
                // mapWidth - 2*h1 - 16; for example 240 - 40 - 16 = 184.
                if (coinSprite == null) {
                    GameUtils.loadDataBlocks("/talkImage.pak");
                    coinSprite = new ImageBank();
                    for (int i = 0; i < 2; i++) {
                        coinSprite.add(GameUtils.createImageFromBlock(i));
                        new StringBuffer("dailogImage: ").append(i).toString();
                    }
                    GameUtils.clearDataBlocks();
                    guideAnim = new ScrollText(1, mapWidth - (coinSprite.getImageHeight(1) << 1) - 16, coinSprite.getImageHeight(0) * 3 - (coinSprite.getImageHeight(1) << 1) - 16, -1, 0xFFFF0000, 0, 0);
                    guideAnim.fontId = 8;
                }
                new StringBuffer("dailogText: ").append(mode1CP).toString();
                // Dialog text is block mode1CP of talk.pak, one line per newline. mode1CI, reset
                // by clearDialog, indexes the next line to show.
                mode1CA = GameUtils.splitLines(GameUtils.readResourceBlock("/talk.pak", mode1CP), '\n');
                return;
            case 7:
                resetEffects();
                GameUtils.loadDataBlocks("/defiance.pak");
                defianceImages = new ImageBank();
                defianceImages.add(GameUtils.createImageFromBlock(0));
                mode1M = new ScrollText(1, 74, 33, -16777216, 0xFFFF0000, 0, 0);
                defianceLines = GameUtils.splitLines(GameUtils.readResourceBlock("/defiance.pak", 1), '\n');
                mode1M.setText(defianceLines[GameUtils.randomRange(0, defianceLines.length - 1)]);
                GameUtils.clearDataBlocks();
                // A player not using sprite 7 is reset to action 0.
                if (player != null && player.spriteIndex != 7) {
                    applyActorFlags(player, 0, 0, 0);
                    return;
                }
                break;
            case 8:
                return;
            case 9:
                return;
            case 10:
                applyActorFlags(mode2L, 9, 0, 0);
                // Uses the frame count of action 9 just set and starts three frames before its
                // end. Sub-state 10 reacts when frame length-2 is reached.
                mode2L.setAction(9, mode2L.frames.length - 3);
                return;
            case 11: {
                // The position is captured before the player is removed from its group.
                int mode11X = player.posX;
                int mode11Y = player.posY;
                spawnDefault(21, 0, player.posX, player.posY, 0, (byte) 4, (byte) 0, (byte) 0);
                spriteGroups.remove(player.spriteIndex == 3 ? 3 : 8, player);
                spriteGroups.remove(8, mode1);
                spawnItem(7, mode11X, mode11Y, (byte) 0, (byte) 3, (byte) 1);
                break;
            }
            default:
                break;
        }
    }

    private final void clearDialog() {
        mode1CA = null;
        mode1CI = 0;
        if (guideAnim != null) {
            guideAnim.clearText();
        }
    }

    private final void resetEffects() {
        mode1CJ = 0;
        mode1CK = 0;
        defianceFlags = 0;
        if (defianceImages != null) {
            defianceImages.clear();
        }
    }

    private final void loadMapResources(int mapIndex) {
        try {
            // All sprite slots are cleared first, so only the current map's sprites stay
            // referenced.
            for (int i = GameCanvas.images.length - 1; i >= 0; i--) {
                GameCanvas.images[i] = null;
                new StringBuffer("清空精灵:  ").append(i).toString();
            }
            for (int i = 0; i < spriteIdTables[mapIndex].length; i++) {
                // Ids 98 and 87 load the files of spriteNames[36] and [86], but the images are
                // stored under slots 98 and 87. GameCanvas.images needs a slot for every id in the
                // table.
                if (spriteIdTables[mapIndex][i] == 98) {
                    GameUtils.loadDataBlocks(new StringBuffer("/sprite/").append(spriteNames[36]).append(".pak").toString());
                } else if (spriteIdTables[mapIndex][i] == 87) {
                    GameUtils.loadDataBlocks(new StringBuffer("/sprite/").append(spriteNames[86]).append(".pak").toString());
                } else {
                    GameUtils.loadDataBlocks(new StringBuffer("/sprite/").append(spriteNames[spriteIdTables[mapIndex][i]]).append(".pak").toString());
                }
                GameCanvas.images[spriteIdTables[mapIndex][i]] = new Image[GameUtils.resourceBlocks.length];
                new StringBuffer("\u8bfb\u53d6\u9700\u8981\u7cbe\u7075 :   /").append(spriteNames[spriteIdTables[mapIndex][i]]).append(".pak").toString();
                for (int j = 0; j < GameUtils.resourceBlocks.length; j++) {
                    GameCanvas.images[spriteIdTables[mapIndex][i]][j] = GameUtils.createImageFromBlock(j);
                }
                new StringBuffer("\u8bfb\u53d6\u9700\u8981\u7cbe\u7075 :   ").append(i).toString();
                GameUtils.clearDataBlocks();
                GameUtils.screenHeight++;
            }
            GameUtils.loadDataBlocks(new StringBuffer("/scene/").append(Drawable.sceneNames[mapIndex]).toString());
            world.tileImages = new Image[GameUtils.resourceBlocks.length];
            for (int i = 0; i < world.tileImages.length; i++) {
                world.tileImages[i] = GameUtils.createImageFromBlock(i);
                new StringBuffer("worldMain.mapRes[").append(i).append("]").append(i).toString();
                GameUtils.screenHeight++;
            }
            GameUtils.clearDataBlocks();
        } catch (Exception e) {
            System.out.println(new StringBuffer(String.valueOf(e.getMessage())).append(" :").toString());
        }
        System.gc();
    }

    private final void initLevel(boolean keepStats) {
        GameCanvas.startLoading();
        GameUtils.screenHeight++;
        mode = GameCanvas.getRecordInt(1);
        savedRecord = GameCanvas.getRecordInt(0);
        boolean keep = keepStats;
        GameScreen temp = this;
        temp.hudMode = (byte) GameCanvas.getRecordInt(3);
        new StringBuffer("playerBackBloodNumber\u8bb0\u5f55\u6253\u5f00\uff1a ").append(temp.hudMode).toString();
        temp.hudAlpha = (byte) GameCanvas.getRecordInt(5);
        new StringBuffer("playerBackEXPNumber\u8bb0\u5f55\u6253\u5f00\uff1a ").append(temp.hudAlpha).toString();
        // A kept level takes its current values from the backup records 3 and 5. A fresh one reads
        // records 2 and 4.
        if (keep) {
            temp.fadeLevel = temp.hudMode;
            temp.keyB = temp.hudAlpha;
        } else {
            temp.fadeLevel = (byte) GameCanvas.getRecordInt(2);
            new StringBuffer("playerBloodNumber\u8bb0\u5f55\u6253\u5f00\uff1a ").append(temp.fadeLevel).toString();
            temp.keyB = (byte) GameCanvas.getRecordInt(4);
            new StringBuffer("playerExpNumber\u8bb0\u5f55\u6253\u5f00\uff1a ").append(temp.keyB).toString();
        }

        // The cast wraps stored values outside -128..127.
        temp.bulletEnergy = (byte) GameCanvas.getRecordInt(6);
        new StringBuffer("playerBulletEnergy\u8bb0\u5f55\u6253\u5f00\uff1a ").append(temp.bulletEnergy).toString();

        GameUtils.screenHeight++;

        boolean dead = false;
        temp.deathFlag = dead;

        createPlayerXPos = 0;
        createPlayerYPos = 0;
        mode0NJ = 0;
        mode0P = 0;
        obP = 0;
        coinCount = 0;
        mode5C = 0;
        mode5JJ = 0;
        mode0NT = 0;

        // bgTiles is released together with animPlayer, so it must be non-null whenever animPlayer
        // is. After this block animPlayer is always null, so the images below are reloaded on
        // every level start.
        if (animPlayer != null) {
            animPlayer.clear();
            animPlayer = null;
            bgTiles.clear();
            bgTiles = null;
        }
        if (animPlayer == null) {
            GameUtils.loadDataBlocks("/gameImage.pak");
            animPlayer = new ImageBank();
            for (int i = 0; i < 21; i++) {
                animPlayer.add(GameUtils.createImageFromBlock(i + 0));
                new StringBuffer("playerStu:").append(i).toString();
                GameUtils.screenHeight++;
            }
            GameUtils.clearDataBlocks();
            if (bgTiles != null) {
                bgTiles.clear();
            }

            // Every int falls into exactly one range: above 6, -8..6, -54..-9, or -55 and below.
            if (mode > 6) {
                GameUtils.loadDataBlocks("/scene/mapBack4.pak");
            } else if (mode > -9 && mode <= 6) {
                GameUtils.loadDataBlocks("/scene/mapBack3.pak");
            } else if (mode > -55 && mode <= -9) {
                GameUtils.loadDataBlocks("/scene/mapBack1.pak");
            } else if (mode <= -55) {
                GameUtils.loadDataBlocks("/scene/mapBack0.pak");
            }
            bgTiles = new ImageBank();
            bgTiles.add(GameUtils.createImageFromBlock(0));
            GameUtils.clearDataBlocks();
            GameUtils.screenHeight++;
        }
        // Loaded once and kept across levels.
        if (showHint && cloudSprite == null) {
            GameUtils.loadDataBlocks("/playerStu2.pak");
            cloudSprite = new ImageBank();
            for (int i = 0; i < 9; i++) {
                cloudSprite.add(GameUtils.createImageFromBlock(i + 0));
                new StringBuffer("playerStu2:").append(i).toString();
            }
            GameUtils.clearDataBlocks();
            GameUtils.screenHeight++;
        }
        if (world != null) {
            world = null;
        }
        // Built before loadMapResources, which fills world.tileImages.
        world = new ScrollingMap(mode);
        GameUtils.screenHeight++;
        loadMapResources(mode);
        world.lockScroll(mapWidth >> 1, height >> 1, mapWidth >> 2, height >> 2);
        spriteGroups = new SpriteGroups();

        GameUtils.screenHeight++;

        mode0QE = 0;
        mode0QS = 0;
        loadCiBan();
        // Scanned from the end, so createPlayerXPos/YPos hold the lowest-index "player" object.
        // Each match also spawns both HUD sprites.
        for (int i = world.objects.length - 1; i >= 0; i--) {
            if (world.objects[i].name.equals("player")) {
                spawnPlayer(3, world.objects[i].posX, world.objects[i].posY, world.objects[i].kind == 8 ? (byte) 0 : (byte) 1, (byte) 3);
                createPlayerXPos = world.objects[i].posX;
                createPlayerYPos = world.objects[i].posY;
                new StringBuffer("\u521b\u5efa\u5750\u6807creatPlayerXPos:  ").append(createPlayerXPos).append("\u521b\u5efa\u5750\u6807creatPlayerYPos:  ").append(createPlayerYPos).toString();
                if (mode == 0 || mode == 7) {
                    mode4E = true;
                    deathFlag = true;
                } else if (mode == -55 || mode == -9) {
                    mode4E = true;
                    deathFlag = true;
                } else if (mode == 6 || mode == 11) {
                    paused2 = true;
                    mode4E = true;
                    deathFlag = true;
                } else {
                    mode4E = false;
                    deathFlag = false;
                }
                // A stored value of 0 in slot 0 is raised to 1.
                if (player.shortData[0] == 0) {
                    player.shortData[0] = 1;
                }
                spawnDefault(31, 1, levelWidth + mapWidth - 62, baseSpriteIndex + height, 0, 0, (byte) 0, (byte) 3);
                spawnDefault(25, 0, ScrollingMap.cameraX - 10, ScrollingMap.cameraY - 10, 0, (byte) 4, (byte) 0, (byte) 0);
            }
            new StringBuffer("+++++++++++++++ : ").append(world.objects[i].name).toString();
        }
        GameUtils.screenHeight++;
        if (mode == -1) {
            spawnDefault(25, 0, ScrollingMap.cameraX - 10, ScrollingMap.cameraY - 10, 0, (byte) 4, (byte) 0, (byte) 0);
        }
        processSceneSprites(true);
        // Leads the camera by an eighth of the view in the facing direction; a 240-pixel view
        // gives 30 pixels. The start uses 100,100 where the per-frame follow uses 25,25.
        world.followTarget(player.flipXFlag == 1 ? player.posX - mapWidth / 8 : player.posX + mapWidth / 8, player.posY, 100, 100);
        // screenHeight is bumped at each load step and is forced to 100 here whatever count the
        // steps reached.
        for (int i = GameUtils.screenHeight; i < 100; i++) {
            GameUtils.screenHeight++;
        }
        GameUtils.screenHeight = 100;
        GameCanvas.setSubAndState(1);
        // Music by level: -55, -9, 6 and 11 play sound 0. Other levels below 6 play sound 2, and 7
        // to 10 play sound 3. Levels above 11 leave whatever was already playing.
        if (mode == -55 || mode == -9 || mode == 6 || mode == 11) {
            int sound = 0;
            SoundPlayer.stopSound();
            SoundPlayer.playSound(sound);
        } else if (mode < 6) {
            int sound = 2;
            SoundPlayer.stopSound();
            SoundPlayer.playSound(sound);
        } else if (mode < 11) {
            int sound = 3;
            SoundPlayer.stopSound();
            SoundPlayer.playSound(sound);
        }
    }

    private final void updateCamera() {
        if (player == null || player.actionIndex == 23) {
            return;
        }
        if (mode == 1) {
            if (paused2) {
                mode0QD += 2;
                this.world.followTarget(player.posX, mode0QD, 25, 25);
            } else {
                this.world.followTarget(player.flipXFlag == 1 ? player.posX - mapWidth / 8 : player.posX + mapWidth / 8, player.posY, 25, 25);
            }
        } else if (mode == 6) {
            if (paused2) {
                this.world.followTarget(player.flipXFlag == 1 ? player.posX - mapWidth / 8 : player.posX + mapWidth / 8, player.posY, 25, 25);
            } else {
                this.world.followTarget(mode2L.posX - mapWidth / 5, mode2L.posY, 25, 25);
            }
        } else if (mode == 11) {
            if (paused2) {
                this.world.followTarget(player.flipXFlag == 1 ? player.posX - mapWidth / 8 : player.posX + mapWidth / 8, player.posY, 25, 25);
            }
        } else if (mode == -1) {
            mode0QD += 2;
            this.world.followTarget(mode0QD, player.posY, 25, 25);
        } else {
            this.world.followTarget(player.flipXFlag == 1 ? player.posX - mapWidth / 8 : player.posX + mapWidth / 8, player.posY, 25, 25);
        }
        processSceneSprites(false);
    }

    private final boolean applyActorFlags(AnimatedSprite actor, int action, int dir, int speed) {
        actor.frameIndex = 0;
        actor.setAction(action, 0);
        // values[0] holds the flag bits, the following entries the parameters of the set flags
        int[] values = actorFrameData[actor.spriteIndex][action];
        int flags = values[0];
        int cursor = 1;
        if (GameUtils.hasFlag(flags, 1)) {
            turnAround(actor, dir);
        }
        if (GameUtils.hasFlag(flags, 2)) {
            // flipXFlag 0 means a positive velocity; any other value flips the sign.
            int facing = actor.flipXFlag == 0 ? 1 : -1;
            actor.velX = facing * values[cursor++];
        } else if (GameUtils.hasFlag(flags, 4)) {
            actor.velX = dir * values[cursor++];
        }
        if (GameUtils.hasFlag(flags, 8)) {
            actor.velY = speed * values[cursor++] + cameraY;
        }
        // Bit 16 reads the current parameter without advancing, and it overrides any velY set by
        // bit 8.
        if (GameUtils.hasFlag(flags, 16)) {
            actor.velY = values[cursor];
        }
        // Always returns true.
        return true;
    }

    private final void updateActorState(AnimatedSprite actor, int dir, int speed) {
        // Bit 1 chains to action values[1] on the last frame. Bit 16 chains on frame 0, but only
        // when bit 1 is clear. Bits 2 and 4 can both step the animation in the same call.
        int[] values = actorAnimData[actor.spriteIndex][actor.actionIndex];
        int flags = values[0];
        if (GameUtils.hasFlag(flags, 1)) {
            if (actor.frameIndex == actor.frames.length - 1) {
                applyActorFlags(actor, values[1], dir, speed);
            }
        } else if (GameUtils.hasFlag(flags, 16) && actor.frameIndex == 0) {
            applyActorFlags(actor, values[1], dir, speed);
        }
        if (GameUtils.hasFlag(flags, 2)) {
            actor.advanceOnce();
        }
        if (GameUtils.hasFlag(flags, 4)) {
            actor.advanceLoop();
        }
    }

    private final void drawHud() {
        if (animPlayer != null) {
            int x = animPlayer.getImageWidth(20);
            int y = animPlayer.getImageHeight(20);
            int screenW = GameCanvas.canvasWidth;
            int screenH = GameCanvas.canvasHeight;
            GameCanvas.addDrawable(new ImageSprite(ImageSprite.ALIGN_CENTER, animPlayer.images[20]), x, y, 0, 0, screenW, screenH, 36);
        }
    }

    public final void runLogic() {
        tick++;

        // While a menu is open, the game does not update. -2 closes the menu, 0 resumes with the
        // HUD re-added, 1 leaves for screen 2. Other results keep the menu.
        if (GameCanvas.menuItems != null) {
            switch (GameCanvas.updateMenu()) {
                case -2:
                    GameCanvas.releaseMenu();
                    if (GameCanvas.subState != 4 && GameCanvas.subState != 5) {
                        drawHud();
                        return;
                    }
                    return;
                case 0:
                    GameCanvas.releaseMenu();
                    GameCanvas.menuItems = null;
                    drawHud();
                    break;
                case 1:
                    GameCanvas.switchScreenTo(2);
                    return;
                default:
                    break;
            }
            return;
        }

        if (GameCanvas.stopped) {
            if (!mode5QS) {
                mode5QS = true;
            }
            // Any key or the bottom button resumes. The HUD is re-added only outside sub-states 4
            // and 5, and the level music restarts.
            if (GameCanvas.isHeld(-1) || GameCanvas.isDrawableActive(ImageSprite.ALIGN_BOTTOM)) {
                GameCanvas.stopped = false;
                mode5QS = false;
                mode2H = false;
                if (GameCanvas.subState != 4 && GameCanvas.subState != 5) {
                    drawHud();
                }
                if (mode == -55 || mode == -9 || mode == 6 || mode == 11) {
                    int sound = 0;
                    SoundPlayer.stopSound();
                    SoundPlayer.playSound(sound);
                    return;
                }
                if (mode < 6) {
                    int sound = 2;
                    SoundPlayer.stopSound();
                    SoundPlayer.playSound(sound);
                    return;
                }
                if (mode < 11) {
                    int sound = 3;
                    SoundPlayer.stopSound();
                    SoundPlayer.playSound(sound);
                    return;
                }
            }
        } else {
            switch (GameCanvas.subState) {
                case 1:
                    if (GameCanvas.isHeld(65536) || GameCanvas.isDrawableActive(ImageSprite.ALIGN_CENTER)) {
                        GameCanvas.initMenu(2, 0, 0);
                        return;
                    }
                    if (GameCanvas.isHeld(131072) || GameCanvas.isDrawableActive(ImageSprite.ALIGN_TOP)) {
                        mode2H = true;
                        GameCanvas.stop(true);
                        GameCanvas.removeDrawable(ImageSprite.ALIGN_TOP);
                        GameCanvas.removeDrawable(ImageSprite.ALIGN_CENTER);
                    }
                    updateCamera();
                    updateAll();
                    // While the player is not in sprite 3, group 3 is emptied every frame.
                    if (player != null && player.spriteIndex != 3) {
                        SpriteGroups.groups[3] = new AnimatedSprite[0];
                        return;
                    }
                    break;

                case 2: {
                    updateDeadScreen();
                    // The first even count after entering the death screen is skipped once.
                    // mode4FI is never cleared here, so the skip happens only once.
                    if (GameUtils.screenWidth % 2 == 0 && !mode4FI) {
                        mode4FI = true;
                    } else {
                        if (GameUtils.screenWidth % 2 == 0) {
                            // Cycles mode4Z through 0, 1, 2.
                            mode4Z = ++mode4Z > 2 ? 0 : mode4Z;
                        }
                        if (GameUtils.screenWidth % 20 == 0) {
                            if (mode4T-- < 0) {
                                GameCanvas.switchScreenTo(2);
                            } else {
                                new StringBuffer("\u65f6\u95f4\u5728\u8d70: ").append(mode4T).toString();
                            }
                        }
                    }
                    // Fire keys or the left button revive the player. The right soft key or the
                    // right button quits to screen 2. With neither, the screen just keeps counting
                    // down.
                    if (!GameCanvas.isHeld(327712) && !GameCanvas.isDrawableActive(ImageSprite.ALIGN_LEFT)) {
                        if (!GameCanvas.isHeld(131072) && !GameCanvas.isDrawableActive(ImageSprite.ALIGN_RIGHT)) {
                            break;
                        }
                        GameCanvas.switchScreenTo(2);
                        if (mode3GG != null) {
                            spriteGroups.remove(9, mode3GG);
                            mode3GG = null;
                            return;
                        }
                        break;
                    }
                    GameScreen temp = this;
                    // Reviving restores the current values from the backup pair (hudMode,
                    // hudAlpha) and writes both pairs into the player's shortData slots 0 to 3.
                    temp.fadeLevel = temp.hudMode;
                    temp.keyB = temp.hudAlpha;
                    if (temp.player != null) {
                        temp.player.shortData[2] = temp.hudMode;
                        temp.player.shortData[3] = temp.hudAlpha;

                        temp.player.shortData[0] = temp.fadeLevel;
                        temp.player.shortData[1] = temp.keyB;
                    }

                    temp.reviveFlag = false;

                    if (mode == -1) {
                        spawnTrigger(7, ScrollingMap.cameraX + (mapWidth >> 1), ScrollingMap.cameraY + (height >> 1), (byte) 0, (byte) 3);
                        player.data[1] = 33;

                        GameCanvas.setNextSub(1);
                    } else {
                        boolean loadSelectFlag = true;
                        temp.deathFlag = loadSelectFlag;
                        temp.mode4BM = true;
                        if (mode3GG != null) {
                            spriteGroups.remove(9, mode3GG);
                            mode3GG = null;
                        }
                        GameCanvas.setNextSub(8);
                    }
                    int sound;
                    mode0V = 0;
                    // Same music table as at level start, so resuming keeps the track chosen for
                    // the level.
                    if (mode == -55 || mode == -9 || mode == 6 || mode == 11) {
                        sound = 0;
                        SoundPlayer.stopSound();
                        SoundPlayer.playSound(sound);
                        return;
                    } else if (mode < 6) {
                        sound = 2;
                        SoundPlayer.stopSound();
                        SoundPlayer.playSound(sound);
                        return;
                    } else if (mode < 11) {
                        sound = 3;
                        SoundPlayer.stopSound();
                        SoundPlayer.playSound(sound);
                        return;
                    }
                    break;
                }

                case 4:
                case 5:
                    // Leaves for the menu once the text has finished or any key is pressed.
                    if (!guideAnim.update() && !GameCanvas.isHeld(-1)) {
                        break;
                    }
                    banner = null;
                    GameCanvas.openMenu(2);
                    return;

                case 6:
                    moveCursor();
                    updateAll();

                    if (guideAnim != null && guideAnim.update()) {
                        // Once every line has been shown, mode1CP picks the follow-up. Ids 0, 41,
                        // 34, 25, 26, 45 and 46 end the level's intro flags and return to play,
                        // and 26 also unpauses the camera.
                        if (mode1CI >= mode1CA.length) {
                            if (mode1CP != 0 && mode1CP != 41 && mode1CP != 34 && mode1CP != 25 && mode1CP != 26 && mode1CP != 45 && mode1CP != 46) {
                                // Waits for the left soft key to restart at mode - 1. The right
                                // soft key, checked below, returns to play.
                                if (mode1CP == 31) {
                                    if (GameCanvas.isHeld(65536)) {
                                        loadStage(mode - 1);
                                        return;
                                    }
                                    break;
                                }
                                if (mode1CP == 32) {
                                    if (!GameCanvas.isHeld(262144) && !GameCanvas.isHeld(32)) {
                                        break;
                                    }
                                    GameCanvas.setNextSub(1);
                                    return;
                                }
                                if (mode1CP == 47) {
                                    GameCanvas.setNextSub(10);
                                } else if (mode1CP == 48) {
                                    loadStage(-54);
                                } else if (mode1CP == 49) {
                                    loadStage(-8);
                                } else if (mode1CP == 35) {
                                    loadStage(7);
                                } else if (mode1CP == 50) {
                                    GameCanvas.setSubAndState(5);
                                } else {
                                    GameCanvas.setNextSub(1);
                                }
                                return;
                            }
                            mode4E = false;
                            deathFlag = false;
                            if (mode1CP == 26) {
                                paused2 = false;
                                world.followTarget(mode2L.posX, player.posY, 25, 25);
                            }
                            GameCanvas.setNextSub(1);
                            return;
                        }
                        // Each finished line is replaced by the next one.
                        guideAnim.setText(mode1CA[mode1CI]);
                        mode1CI++;
                        return;
                    }
                    if (mode1CP == 31 && mode1CI >= mode1CA.length && GameCanvas.isHeld(131072)) {
                        GameCanvas.setNextSub(1);
                        return;
                    }
                    break;

                case 7:
                    moveCursor();
                    updateCamera();
                    updateAll();

                    // Needs both bits 2 and 4 of defianceFlags plus a key before play resumes.
                    if ((defianceFlags & 2) != 0 && (defianceFlags & 4) != 0 && GameCanvas.isHeld(-1)) {
                        GameCanvas.setNextSub(1);
                        return;
                    }
                    break;

                case 8:
                    moveCursor();
                    updateAll();
                    return;

                case 9:
                    updateAll();
                    return;

                case 10:
                    moveCursor();
                    updateAll();
                    if (mode2L.actionIndex == 9 && mode2L.frameIndex == mode2L.frames.length - 2) {
                        spawnDefault(21, 0, player.posX, player.posY, 0, (byte) 4, (byte) 0, (byte) 0);
                        int mode11X = player.posX;
                        int mode11Y = player.posY;
                        spriteGroups.remove(player.spriteIndex == 3 ? 3 : 8, player);
                        spawnItem(7, mode11X, mode11Y, (byte) 0, (byte) 4, (byte) 1);
                        deathFlag = true;
                    }
                    if (player.spriteIndex == 7) {
                        // Rises 12 pixels per update. The stage changes once the player is 20
                        // pixels above the top of the camera.
                        player.velY = -12;
                        player.advance();
                    }
                    if (player.posY < ScrollingMap.cameraY - 20) {
                        loadStage(-1);
                        return;
                    }
                    break;

                case 11:
                    moveCursor();
                    updateAll();
                    if (player.spriteIndex == 7) {
                        player.velY = -12;
                        player.advance();
                    }
                    if (player.posY < ScrollingMap.cameraY - 20) {
                        spriteGroups.remove(8, player);
                        GameCanvas.setSubAndState(5);
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
