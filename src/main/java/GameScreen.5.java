public final class GameScreen implements Drawable, Updatable, SpriteKeys {
    private SpriteGroups configSet;
    private AnimatedSprite player;
    private AnimatedSprite secondarySprite;
    private static int width = GameCanvas.screenWidth;
    private static int height = GameCanvas.screenHeight;
    private int mode;
    private int tick;
    private static boolean paused2 = false;
    private Resource firstResource;
    private Resource secondResource;
    private Resource thirdResource;
    private Resource fourthResource;
    private Resource fifthResource;
    private int phase;
    private Resource sixthResource;
    private int counter;
    private int cameraOffsetX = mapWidth >> 1;
    private boolean airborne;
    private int deadPlayerX;
    private int deadPlayerY;
    private boolean facingLeft;
    private boolean cursorActive;
    private AnimatedSprite companion;
    private int bulletEnergy;
    private int savedPlayerX;
    private int savedPlayerY;
    private byte spawnFacing;
    private byte attackCooldown;
    private AnimatedSprite anchor;
    private byte patternIndex;
    private boolean deathFlag;
    private byte fadeLevel;
    private byte keyB;
    private byte hudMode;
    private byte hudAlpha;

    /**
     * Slots 2 to 6 hold these fields. Slots 0 and 1 are written by loadStage.
     */
    private void saveGameState() {
        GameCanvas.setRecordInt(3, fadeLevel);
        GameCanvas.setRecordInt(5, keyB);
        GameCanvas.setRecordInt(2, hudMode);
        GameCanvas.setRecordInt(4, hudAlpha);
        GameCanvas.setRecordInt(6, bulletEnergy);
    }

    /**
     * The four shortData values are copied in the same order as in addItemSprite. this.player is
     * replaced before the group link, so the child check reads the new sprite.
     */
    private void createPlayerSprite(int stateType, int posX, int posY, byte spawnDir, byte facingFlag) {
        AnimatedSprite p = AnimatedSprite.create(3, posX, posY, (byte) 3);
        this.spawnFacing = spawnDir;
        p.spriteIndex = 3;
        p.data = new byte[3];
        p.shortData = new short[4];
        this.player = p;
        p.shortData[0] = hudMode;
        p.shortData[1] = hudAlpha;
        p.shortData[2] = fadeLevel;
        p.shortData[3] = keyB;
        if (spawnDir == 1) p.toggleFlip(1);
        p.setOffset(10, 40);
        if (airborne) playerLookUp(p, 1, 0, 0);
        if (player.child != null) SpriteGroups.unlink(player);
        SpriteGroups.add(3, p);
    }

    // Decrements the counter at shortData[0]; while it stays above zero, the death
    // position is recorded and the sprite is removed from the given group.
    private void applyDamage(AnimatedSprite p, int groupIdx) {
        // The counter is clamped at 0, so repeated calls never drive it negative. The state switch
        // happens only while subState is 1.
        if (--p.shortData[0] <= 0) {
            p.shortData[0] = 0;
            if (GameCanvas.subState == 1) GameCanvas.setSubAndState(2);
        } else {
            this.deadPlayerX = this.player.posX;
            this.deadPlayerY = this.player.posY;
            new StringBuffer("\u6b7b\u4ea1\u5750\u6807remmenberPlayerDeadXPos \uff1a ").append(deadPlayerX).toString();
            new StringBuffer("\u6b7b\u4ea1\u5750\u6807remmenberPlayerDeadYPos \uff1a ").append(deadPlayerY).toString();
            configSet.removeFrom(groupIdx, p);
            GameCanvas.setNextSub(8);
            deathFlag = true;
            cursorActive = true;
        }
        // Runs on both branches, so any damage clears data[2] and the left-facing flag.
        player.data[2] = 0;
        this.facingLeft = false;
    }

    /**
     * The record slots and state are set first, then saveGameState fills slots 2 to 6.
     * saveRecord(1) runs last so that it persists all of them. Slot 1 holds the current stage.
     */
    private void loadStage(int stage) {
        if (stage > tick) {
            tick = mode;
            GameCanvas.setRecordInt(0, tick);
            new StringBuffer("\u5b58\u50a8\u6700\u8fdc\u5173\u5361\u53f7\u4e3afarthest_stageNumber\uff1a ").append(tick)
                    .toString();
        }
        mode = stage;
        new StringBuffer("curStageNumber: ").append(mode).toString();
        GameCanvas.setRecordInt(1, mode);
        new StringBuffer("\u5b58\u5165\u5f53\u524d\u5173\u5361: ").append(mode).toString();
        GameCanvas.setSubAndState(3);
        saveGameState();
        GameCanvas.saveRecord(1);
    }

    private void setPhase(int phase) {
        this.phase = phase;
        GameCanvas.setNextSub(6);
    }

    /**
     * A type 21 sprite goes into group 4 at the spawn point before the player is built there.
     */
    private void respawnPlayer(int x, int y) {
        addDefaultSprite(21, 0, x, y, 0, (byte) 4, 0, (byte) 0);
        createPlayerSprite(3, x, y, (byte) 0, (byte) 3);
        playerLookUp(player, 12, 0, 0);
        player.data[1] = 66;
        deathFlag = false;
        GameCanvas.setNextSub(1);
        cursorActive = false;
        player.data[2] = 0;
        facingLeft = false;
        if (this.mode == 1) {
            paused2 = true;
            // In mode 1 the camera is centred on the player vertically. With posY 300 and height
            // 240 the offset is 180.
            cameraOffsetX = player.posY - (height >> 1);
        }
    }

    private void addItemSprite(int type, int posX, int posY, byte spawnDir, byte profile, byte data2) {
        spawnFacing = spawnDir;
        AnimatedSprite p = AnimatedSprite.create(type, posX, posY, profile);
        p.data = new byte[3];
        p.shortData = new short[4];
        p.shortData[0] = hudMode;
        p.shortData[1] = hudAlpha;
        p.shortData[2] = fadeLevel;
        p.shortData[3] = keyB;

        // Sprite index 7 flips only when mode is not -1. Every other index flips whenever spawnDir
        // is 1.
        if (p.spriteIndex != 7) {
            if (spawnDir == 1) {
                p.toggleFlip(1);
            }
        } else if (this.mode != -1 && spawnDir == 1) {
            p.toggleFlip(1);
        }
        // For index 7, reserved 0 makes a companion in action 9, and any other value replaces the
        // player. Every other index replaces the player.
        if (p.spriteIndex == 7) {
            p.reserved = data2;
            if (p.reserved == 0) {
                p.setAction(9, 0);
                this.companion = p;
            } else {
                p.setAction(1, 0);
                this.player = p;
            }
        } else {
            this.player = p;
        }
        p.setOffset(10, 40);
        SpriteGroups.add(8, p);
    }

    private void addStaticSprite(int type, int posX, int posY, int action, byte flip, byte profile) {
        AnimatedSprite p = AnimatedSprite.create(type, posX, posY, (byte) 0);
        if (flip == 1) {
            p.flipXFlag = 1;
            p.toggleFlip(1);
        } else {
            p.flipXFlag = 0;
        }
        p.setAction(action, 0);
        // flipXFlag is set directly here rather than left to toggleFlip. The sprite goes into
        // group 0 with a single data byte.
        p.data = new byte[1];
        SpriteGroups.add(0, p);
    }

    /**
     * A failure in create or setAction is caught and printed, and the sprite is then never added
     * to group 4.
     */
    private void addDefaultSprite(int type, int action, int posX, int posY, int flip, int extra, int speedY, byte profile) {
        try {
            AnimatedSprite sp = AnimatedSprite.create(type, posX, posY, profile);
            if (flip == 1) sp.toggleFlip(1);
            sp.data = new byte[1];
            sp.setAction(action, 0);
            sp.velX = 0;
            sp.velY = speedY;
            SpriteGroups.add(4, sp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the sprite only when a nonzero velocity points against its facing (flag 0 with
     * negative, flag 1 with positive). Returns true only when a flip happened. Zero velocity and
     * sprite index 7 never flip.
     */
    private static boolean applyVelX2(AnimatedSprite sp, int dirVelX) {
        if (sp.spriteIndex == 7) return false;
        if ((dirVelX != 0) && ((sp.flipXFlag == 0 && dirVelX < 0) || (sp.flipXFlag == 1 && dirVelX > 0))) {
            sp.toggleFlip(1);
            return true;
        }
        return false;
    }

    /**
     * Always passes profile 3 and data2 1, so a sprite of index 7 made here becomes the player,
     * never the companion.
     */
    private void addCheckPointSprite(int type, int posX, int posY, byte spType, byte data) {
        addItemSprite(type, posX, posY, spType, (byte) 3, (byte) 1);
    }

    private void addTailSprite(int type, int posX, int posY, int speedX, int speedY, int action, byte flip, byte profile) {
        AnimatedSprite p = AnimatedSprite.create(type, posX, posY, profile);
        try {
            if (flip == 1) {
                p.toggleFlip(1);
            }
            if (flip == 2) {
                p.toggleFlip(2);
            }
            // Type 58 takes the opposite sign from every other type. With speedX 5 and flipXFlag 0
            // it moves at -5, while the others move at 5. flipXFlag is read after the flips above.
            if (type == 58) {
                p.velX = p.flipXFlag == 0 ? -speedX : speedX;
            } else {
                p.velX = p.flipXFlag == 0 ? speedX : -speedX;
            }
            p.velY = speedY;
            p.setAction(action, 0);
            p.shortData = new short[3];
            SpriteGroups.add(1, p);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A tail sprite with zero speed, so it goes into group 1 and never moves unless changed later.
     */
    private void addBulletSprite(int type, int posX, int posY, int action, byte flip, byte profile) {
        addTailSprite(type, posX, posY, 0, 0, action, flip, profile);
    }

    private void updateBulletSprite(AnimatedSprite sprite, int listIndex) {
        // Pre-decrement then clamp: with data[0] = 3 the first two calls return and the third one
        // acts. Once at 0 it stays at 0, so the sprite acts on every later call.
        if (--sprite.data[0] > 0) return;
        sprite.data[0] = 0;
        switch (sprite.spriteIndex) {
            case 28:
                if (sprite.advanceOnce()) {
                    SpriteGroups.removeAt(4, listIndex);
                } else {
                    sprite.advance();
                    handleCollision(sprite, 2, 5, 1, false, (byte) 0, (short) 1);
                }
                break;
            case 29:
                // Kept only while inside the view plus a 10 px margin on the right and bottom. The
                // left edge has no margin and the top is not checked.
                if ((sprite.posX <= ScrollingMap.cameraX + ScrollingMap.viewWidth + 10)
                        && (sprite.posX >= ScrollingMap.cameraX)
                        && (sprite.posY <= ScrollingMap.cameraY + ScrollingMap.viewHeight + 10)) {
                    if (sprite.flipXFlag == 0) {
                        sprite.velX = 12;
                    } else {
                        sprite.velX = -12;
                    }
                    // velY grows by 3 on every update, so the path curves downward.
                    sprite.velY += 3;
                    sprite.advance();
                    // The || short-circuits: a hit against group 5 means group 10 is not checked
                    // that frame.
                    if (handleCollision(sprite, 2, 5, 1, true, (byte) 0, (short) 0) ||
                            (handleCollision(sprite, 2, 10, 1, true, (byte) 0, (short) 0))) {
                        SpriteGroups.removeAt(4, listIndex);
                    }
                } else {
                    SpriteGroups.removeAt(4, listIndex);
                }
                break;
            case 30:
                // Unlike type 29, this type has a 20 px margin on both sides and no vertical
                // bound.
                if ((sprite.posX <= ScrollingMap.cameraX + ScrollingMap.viewWidth + 20)
                        && (sprite.posX >= ScrollingMap.cameraX - 20)) {
                    int vx = 15;
                    if (sprite.flipXFlag == 0) {
                        sprite.velX = vx;
                    } else {
                        sprite.velX = -vx;
                    }
                    sprite.advance();
                } else {
                    SpriteGroups.removeAt(4, listIndex);
                }
                handleCollision(sprite, 2, 5, 1, false, (byte) 4, (short) 0);
                handleCollision(sprite, 2, 10, 1, false, (byte) 4, (short) 0);
                break;
            case 31:
                sprite.advanceLoop();
                // Pinned 62 px left of the view's right edge, on its bottom line, whatever its own
                // velocity.
                sprite.setPosition(ScrollingMap.cameraX + ScrollingMap.viewWidth - 62,
                        ScrollingMap.cameraY + ScrollingMap.viewHeight);
                if (player.spriteIndex == 3 && player.actionIndex == 12) {
                    sprite.setAction(1, 0);
                }
                // Bit tests on 1 << actionIndex. Mask 2 matches action 1 only. Mask 0x1c matches
                // actions 2, 3 and 4. The player mask 3 further down matches actions 0 and 1.
                int actMask = 1 << sprite.actionIndex;
                if (((actMask & 2) != 0) && GameCanvas.subState == 1 && (this.player != null) && player.child == null) {
                    int actMaskPlayer = 1 << player.actionIndex;
                    if ((actMaskPlayer & 3) != 0) {
                        // The three keys are tried in a fixed order (2048, 1, 1024). The first key
                        // held switches the player to action 13, and that blocks the later checks,
                        // so only one slot is chosen per frame.
                        if (GameCanvas.isHeld(2048) && (player.actionIndex != 13)) {
                            playerLookUp(player, 13, 0, 0);
                            sprite.slot = 2;
                            this.spawnFacing = player.flipXFlag;
                        }

                        if (GameCanvas.isHeld(1) && (player.actionIndex != 13)) {
                            playerLookUp(player, 13, 0, 0);
                            sprite.slot = 3;
                            this.spawnFacing = player.flipXFlag;
                        }

                        if (GameCanvas.isHeld(1024) && (player.actionIndex != 13)) {
                            playerLookUp(player, 13, 0, 0);
                            sprite.slot = 4;
                            this.spawnFacing = player.flipXFlag;
                        }
                    }
                    // Spawning waits for the second-to-last frame of action 13, so the form picked
                    // above appears just before that animation ends. Slot 2 spawns type 4, slot 3
                    // spawns type 6, and slot 4 spawns type 5.
                    if (player.spriteIndex == 3 && player.actionIndex == 13 && player.frameIndex == player.frames.length - 2) {
                        savePlayerPos(false);
                        if (sprite.slot == 2) {
                            sprite.setAction(2, 0);
                            addCheckPointSprite(4, savedPlayerX, savedPlayerY, spawnFacing, (byte) 3);
                        }
                        if (sprite.slot == 3) {
                            sprite.setAction(3, 0);
                            addCheckPointSprite(6, savedPlayerX, savedPlayerY, spawnFacing, (byte) 3);
                        }
                        if (sprite.slot == 4) {
                            sprite.setAction(4, 0);
                            addCheckPointSprite(5, savedPlayerX, savedPlayerY, spawnFacing, (byte) 3);
                        }
                        playerLookUp(player, 2, 0, -1);
                    }
                }

                if (((actMask & 0x1c) != 0) && ((player.actionIndex == 0) || (player.actionIndex == 1)) && GameCanvas.subState == 1 && (this.player != null) && player.child == null) {
                    // Key mask 640 switches back to the type 3 player. savePlayerPos(true) takes
                    // the current form out of group 8 before the new player is put in group 3.
                    if (GameCanvas.isHeld(640)) {
                        savePlayerPos(true);
                        this.spawnFacing = player.flipXFlag;
                        sprite.setAction(1, 0);
                        createPlayerSprite(3, savedPlayerX, savedPlayerY, spawnFacing, (byte) 3);
                        playerLookUp(player, 20, 0, -1);
                    }
                    // The slot check keeps a key for the form already in use from spawning it
                    // again.
                    if (GameCanvas.isHeld(2048) && (sprite.slot != 2)) {
                        this.spawnFacing = player.flipXFlag;
                        savePlayerPos(true);
                        sprite.slot = 2;
                        sprite.setAction(2, 0);
                        addCheckPointSprite(4, savedPlayerX, savedPlayerY, spawnFacing, (byte) 3);
                        playerLookUp(player, 2, 0, -1);
                    }
                    if (GameCanvas.isHeld(1) && (sprite.slot != 3)) {
                        this.spawnFacing = player.flipXFlag;
                        savePlayerPos(true);
                        sprite.slot = 3;
                        sprite.setAction(3, 0);
                        addCheckPointSprite(6, savedPlayerX, savedPlayerY, spawnFacing, (byte) 3);
                        playerLookUp(player, 2, 0, -1);
                    }
                    if (GameCanvas.isHeld(1024) && (sprite.slot != 4)) {
                        this.spawnFacing = player.flipXFlag;
                        savePlayerPos(true);
                        sprite.slot = 4;
                        sprite.setAction(4, 0);
                        addCheckPointSprite(5, savedPlayerX, savedPlayerY, spawnFacing, (byte) 3);
                        playerLookUp(player, 2, 0, -1);
                    }
                }
                break;
        }
    }

    /**
     * Leaves a type 21 sprite at the old spot. It then removes the player from group 8 when flag
     * is set, otherwise from group 3. The group must match the one the sprite was added to: group
     * 3 in createPlayerSprite, group 8 in addItemSprite.
     */
    private void savePlayerPos(boolean flag) {
        addDefaultSprite(21, 0, player.posX, player.posY, player.flipXFlag, (byte) 4, 0, (byte) 0);
        savedPlayerX = player.posX;
        savedPlayerY = player.posY;
        configSet.removeFrom(flag ? 8 : 3, player);
    }

    /**
     * All sprites made here go into group 5 with data[1] starting at 10.
     */
    private void addBabySprite(int type, int posX, int posY, int vel, byte profile, byte data) {
        AnimatedSprite p = AnimatedSprite.create(type, posX, posY, profile);
        if (vel == 1) p.toggleFlip(1);
        p.data = new byte[7];
        p.data[1] = 10;
        p.data[2] = 0;
        p.data[3] = 0;
        p.shortData = new short[4];
        p.intData = new int[1];
        if ((p.spriteIndex == 39) || (p.spriteIndex == 99)) {
            p.setAction(1, 0);
            p.shortData[0] = 4;
        }
        if ((p.spriteIndex == 40) || (p.spriteIndex == 81) || (p.spriteIndex == 38) || (p.spriteIndex == 82) || (p.spriteIndex == 83) || (p.spriteIndex == 84)) {
            p.setAction(1, 0);
            // The outer list excludes 41 and 100, so only 40, 81 and 83 store data here. 41 and
            // 100 store it in their own blocks below.
            if ((p.spriteIndex == 40) || (p.spriteIndex == 81) || (p.spriteIndex == 41) || (p.spriteIndex == 100) || (p.spriteIndex == 83)) {
                p.shortData[3] = (short) data;
            }
        }
        if (p.spriteIndex == 42) {
            p.intData[0] = posY;
            p.setAction(GameUtils.randomRange(0, 1) == 0 ? 1 : 0, 0);
            p.shortData[3] = (short) data;
        }
        if (p.spriteIndex == 41) {
            p.setAction(1, 0);
            p.shortData[2] = (short) GameUtils.randomRange(0, 1);
            p.shortData[3] = (short) data;
        }
        if (p.spriteIndex == 100) {
            p.setAction(1, 0);
            p.shortData[2] = (short) GameUtils.randomRange(0, 1);
            p.shortData[3] = (short) data;
        }
        if (p.spriteIndex == 43) {
            p.data[3] = 0;
            p.data[2] = 1;
        }
        if (p.spriteIndex == 44) {
            p.data[3] = 1;
            p.data[2] = 1;
            p.setAction(1, 0);
        }
        if (p.spriteIndex == 45) {
            p.data[3] = 0;
            p.data[2] = 1;
            p.shortData[0] = 0;
            attackCooldown++;
        }
        // Types 46, 47, 80 and 90 each become the anchor, with shortData[0] set to 7, 8, 9 and 10.
        if (p.spriteIndex == 46) {
            p.shortData[0] = 7;
            this.anchor = p;
            if (this.mode == 0) setPhase(47);
            if (this.mode == -55) {
                setPhase(45);
                loadBossUi(0);
            }
            playerLookUp(player, 0, 0, 0);
        }
        if (p.spriteIndex == 47) {
            this.anchor = p;
            p.shortData[0] = 8;
            patternIndex = 0;
            setPhase(46);
            loadBossUi(1);
        }
        if (p.spriteIndex == 80) {
            this.anchor = p;
            p.shortData[0] = 9;
            playerLookUp(player, 0, 0, 0);
            loadBossUi(2);
        }
        if (p.spriteIndex == 90) {
            this.anchor = p;
            p.shortData[0] = 10;
            playerLookUp(p, 1, 0, 0);
            loadBossUi(3);
        }
        p.setOffset(10, 40);
        SpriteGroups.add(5, p);
    }

    /**
     * Enemies always use profile 2 and data 1.
     */
    private void addEnemySprite(int type, int posX, int posY, int vel) {
        addBabySprite(type, posX, posY, vel, (byte) 2, (byte) 1);
    }

}
