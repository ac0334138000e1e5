public final class GameScreen implements Drawable, Updatable, SpriteKeys {

    private ScrollingMap world; 
    private SpriteGroups configSet; 
   
    private AnimatedSprite player; 
    private AnimatedSprite companion2; 
    private static int baseSpriteIndex = GameCanvas.originY;
    
    private static int height = GameCanvas.screenHeight;

    
    private int mode; 
    private int tick; 
    private static boolean paused2 = false; 

    
    
    private ImageBank animPlayer; 
    
    private ImageBank cloudSprite; 
    private ImageBank bossSprite; 

    private ImageBank deadNumImages; 
    private ImageBank banner; 
    private ImageBank coinSprite; 
    private ScrollText guideAnim; 
    private ImageBank pendingSprite; 
   
    
    private int animTimer; 
    private int frameTick; 
    private int elapsedTicks; 
    private int playerY; 
    private int coinCount; 
    private int comboCount; 
    private int bonusX; 
    private int bonusY; 
    private boolean cursorActive; 
    private AnimatedSprite anchor; 
    private byte[] keyBuffer; 
    private byte keyState; 
    private AnimatedSprite bossActor; 
    private int cameraX;
    private int cameraY;
    private int dropTimer; 
    private int hitFlags; 
    private int health; 
    private int lastSpriteX; 
    private int lastSpriteY; 
    private boolean deathFlag; 
    private int bannerH; 

    
    private static boolean cacheEnabled = true;
     
    private void steerActor(AnimatedSprite sprite, int flags) {

        // Needs charData with at least two entries, as spawnFlagged allocates. After a reset to
        // 12, handleCollision runs for 12 calls before the next decision. The switch runs only on
        // decision calls; the checks after it run on every call.
        if (--sprite.charData[1] >= 0)
            handleCollision(sprite, 1, 0, 1, true, (byte) 0, (short) 0);
        else {

            sprite.charData[1] = (byte) GameUtils.randomRange( 10, 15);

            byte charge = (byte) GameUtils.randomRange(0, 1);
        
            switch (sprite.spriteID) {

                case 36:
                case 86: {
                  
                    if (player != null 
                        && Math.abs(player.x - sprite.x) <= 75 
                        && Math.abs(player.y - sprite.y) <= 30
                        && GameCanvas.subState == 1) {
                        
                        if (Math.abs(player.x - sprite.x) <= 30)
                            applyActorFlags(sprite, 8, 0, 0);

                        else 
                            applyActorFlags(sprite, GameUtils.randomRange(0, 2) <= 1 ? 8 : 0, 0, 0);

                    }

                    if (charge == 0 && (flags & 0x102) == 0)
                        applyActorFlags(sprite, 1, 0, 0);

                } break;

                case 37:
                case 85: {
                    
                    if (charge == 0 && player != null && Math.abs(player.y - sprite.y) <= 20) {

                        if (GameCanvas.subState == 1)
                            applyActorFlags(sprite, 8, 0, 0);
                        
                    } else
                        applyActorFlags(sprite, GameUtils.randomRange(0, 1), 0, 0);

                } break;

                case 39:
                case 99:

                    if (charge == 0 && player != null && Math.abs(player.y - sprite.y) <= 50) {

                        if (GameCanvas.subState == 1) { 
                            faceTarget(sprite);
                            applyActorFlags(sprite, 8, 0, 0);
                        }
                     }
                    break;

                case 87:
                case 98:
                    if (player != null 
                            && Math.abs(player.x - sprite.x) <= 180 
                            && Math.abs(player.y - sprite.y) <= 30
                            && GameCanvas.subState == 1) {

                        faceTarget(sprite);

                        applyActorFlags(sprite, GameUtils.randomRange(0, 2) <= 1 ? 8 : 0, 0, 0);

                    }
               
                    break;

                default:
                    break;
                
            } // end switch

        }

        if ((sprite.spriteID == 38 || sprite.spriteID == 82 || sprite.spriteID == 84)
                    && player != null
                    && Math.abs(player.x - sprite.x) <= 50 
                    && Math.abs(sprite.y - player.y) < 20
                    && GameCanvas.subState == 1
                    && sprite.actionID != 8) {

                    applyActorFlags(sprite, 8, 0, 0);

        }

        if (sprite.spriteID == 41 || sprite.spriteID == 100) {

            // For flip values 0 and 1 the sprite's own facing cancels out. This fires when the
            // sprite is left of the player and the player's flip is 0, or at or right of it and
            // the player's flip is 1. It is skipped while action 1 is already running.
            if (player != null 
                    && (((sprite.x < player.x 
                    && ((sprite.flipXFlag == 0 && player.flipXFlag == 0) || (sprite.flipXFlag == 1 && player.flipXFlag == 0))) 
                    || (sprite.x >= player.x 
                    && ((sprite.flipXFlag == 1 && player.flipXFlag == 1) || (sprite.flipXFlag == 0 && player.flipXFlag == 1))))
                    && sprite.actionID != 1))
                applyActorFlags(sprite, 1, 0, 0);

            updateSprite(sprite, (byte) 1);

            return;

        }

        if (sprite.spriteID == 42) {
            updateSprite(sprite, (byte) 1);

            return;
        }

    } /* end control() */

    private final void updateGuard(AnimatedSprite sprite) {

        if (mode != 0 && GameCanvas.subState == 1) {

            // Post-decrement countdown: once reserved is set to 40, the next decision comes on the
            // 42nd call (40 down to 0 fail, -1 passes). player is used without a null check here,
            // so it must be set whenever mode is non-zero in sub-state 1.
            if (GameCanvas.subState == 1 && sprite.reserved-- < 0) {
    
                faceTarget(sprite);

                // attack
                if (Math.abs(sprite.y - player.y) <= 25) {

                    if (Math.abs(sprite.x - player.x) <= 25)
                        applyActorFlags(sprite, GameUtils.randomRange(0,3) <= 2 ? 8 : 10, 0, 0);
                    
                    else 
                        applyActorFlags(sprite, 9, 0, 0);

                } else if (sprite.actionID != 8)
                    applyActorFlags(sprite, GameUtils.randomRange(0, 4) <= 3 ? 8 : 10, 0, 0);

                sprite.reserved = 40;
            }

            return;
        }

        // Outside active play, the guard returns to action 0 when its animation reaches the
        // second-to-last frame.
        if (sprite.frameIndex == sprite.frames.length - 2) {
            applyActorFlags(sprite, 0, 0, 0);
        }
    }
    
    private final void updatePatrol(AnimatedSprite sprite) {

        if (GameCanvas.subState != 1 || paused2)
            return;

        updateSprite(sprite, (byte) 1);

        if (sprite.reserved-- < 0) {

            sprite.reserved = GameUtils.randomRange( 0, 10);

            // reserved is rerolled from 0 to 10; values under 3 force keyState 0 before it is
            // applied.
            if (sprite.reserved < 3)
                keyState = 0;

            // Actions 6 and 7 are never interrupted by a reroll. keyState is only ever 0, 1 or 2,
            // so keyBuffer needs at least three entries.
            if (sprite.actionID != 7 && sprite.actionID != 6) 
                applyActorFlags(sprite, keyBuffer[keyState], 0, 0);

        }

        if (sprite.actionID == 0
             || sprite.actionID == 1
             || sprite.frameIndex == sprite.frames.length - 1) {

            // A keyState chosen here is only applied at the next reroll. anchor must be non-null.
            if (player.actionID == 0
               || player.actionID == 1
               || player.velY != 0) {               

                        if (player.y > anchor.y - 35) {
                            keyState = 1;

                            return;
                        }

                        // Reached only when the player is 35 or more above the anchor; it also
                        // needs to be no more than 68 left of it.
                        if (player.y <= anchor.y - 35
                             && player.x >= anchor.x - 68) {

                            keyState = 2;

                            return;
                        }

            }

        } else if (sprite.actionID == 7) {

            if (sprite.frameIndex == sprite.frames.length - 1)
                keyState = 1;

        } else if ((sprite.actionID == 8 || sprite.actionID == 9)
                && sprite.frameIndex == sprite.frames.length - 1)
            keyState = 0;
        
        return;
    }

    private int getHorizontalOffset(AnimatedSprite sprite) {
        int targetXOffset = 0;

        // Integer division truncates toward zero: a sprite at 125 with the player at 100 gives -2,
        // and gaps under 10 give 0.
        if (sprite.x > player.x) {
            // player is to the left of sprite
             targetXOffset = -(sprite.x - player.x) / 10;

        } else if (sprite.x < player.x) {
            // player is to the right of sprite
             targetXOffset = (player.x - sprite.x) / 10;
        }

        return targetXOffset;
    }

    /**
     * Equal x counts as the player being on the left. The flip is toggled only when the flag does
     * not match the player's side.
     */
    private final void faceTarget(AnimatedSprite sprite) {
        if (player != null 
                && ((sprite.x >= player.x 
                && sprite.flipXFlag == 0) 
                || (sprite.x < player.x 
                && sprite.flipXFlag == 1)))
            
                sprite.toggleFlip(1);
        
    }

    // -----------------------------------------------------

    private final void spawnActor(int enemyID, int x, int y, int mirror, int speed, int status, int id) {

        AnimatedSprite sprite;

        
        sprite = AnimatedSprite.create(enemyID, x, y, (byte) 4);

        if (mirror == 1)
            sprite.toggleFlip(1);

         sprite.charData = new byte[1];
        // The flip is applied first, so the sign of velX follows the final facing: flip 0 gets
        // +speed, flip 1 gets -speed.
        sprite.velX = sprite.flipXFlag == 0 ? speed : -speed;
        sprite.velY = status;

        
        if (sprite.spriteID == 50) {

            sprite.setAction(0, GameUtils.randomRange(0, 2));
            
            sprite.reserved = 30;

            // id is stored as a byte, so values above 127 wrap.
            sprite.charData[0] = (byte) id;
        }

        SpriteGroups.add(6, sprite);

    }

    // -----------------------------------------------------

    private final void spawnActorSimple(int enemyID, int x, int y, int mirror, int speed, int status) {
        spawnActor(enemyID, x, y, mirror, speed, status, 0);
    }

    // -----------------------------------------------------

    private final void spawnLinked(int enemyID, int actionID, int x, int y, int mirror, byte group, int speed,
            int status, AnimatedSprite parent) {

        try {
            AnimatedSprite sprite = AnimatedSprite.create(enemyID, x, y, group);

            if (mirror == 1)
                sprite.toggleFlip(1);

            sprite.setAction(actionID, 0);
            sprite.setPosition(x, y);

            sprite.velX = speed;
            sprite.velY = status;

            if (enemyID == 22 || enemyID == 23) {
                SpriteGroups.link(sprite, parent); 
            }
            if (enemyID == 25) {
                // The type-71 case in updateBehavior acts on companion2, so a 25 must be spawned
                // before that case fires.
                companion2 = sprite;
            }

            SpriteGroups.add(9, sprite);

            // A type 27 has already been added to group 9; when cacheEnabled is false it is
            // removed again and bossActor is left null.
            if (enemyID == 27) {
                if (cacheEnabled) {
                    bossActor = sprite;
                    return;
                }
                bossActor = null;
                configSet.removeFrom(9, sprite);
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // -----------------------------------------------------

    private final void spawnDefault(int enemyID, int actionID, int x, int y, int mirror, byte group,
            int speed,
            int status) {
        // speed and status are not passed on: the actor always spawns at rest and with no parent.
        spawnLinked(enemyID, actionID, x, y, mirror, group, 0, 0, null);
    }

    // -----------------------------------------------------

    private final void spawnFlagged(int enemyID, int x, int y, int mirror, boolean flag) {
        try {
            AnimatedSprite sprite; 
            sprite = AnimatedSprite.create(enemyID, x, y, (byte) 2);

            if (mirror == 1)
                sprite.toggleFlip(1);
            
            sprite.charData = new byte[2];
            sprite.charData[1] = flag ? (byte) 1 : 0;
            
            SpriteGroups.add(2, sprite);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // -----------------------------------------------------

    private final void spawnUnflagged(int enemyID, int x, int y, int mirror) {
        spawnFlagged(enemyID, x, y, mirror, false);
    }

    // -----------------------------------------------------

    private final void spawnEffect(int enemyID, int x, int y, int actionID, int mirror,
            byte group) {
        AnimatedSprite sprite;

        sprite = AnimatedSprite.create(enemyID, x, y, group);

        if (mirror == 1)
            sprite.toggleFlip(1);

        sprite.velX = 0;
        sprite.velY = 0;
        sprite.setAction(0, 0);
        sprite.charData = new byte[1];
        sprite.intData = new int[2];

        // remember the spawn point
        if (enemyID == 63) {
            // updateFighter respawns a fresh type 63 at this stored origin when the old one is
            // removed.
            sprite.intData[0] = x;
            sprite.intData[1] = y;
        }

        if (enemyID == 66)
            applyActorFlags(sprite, 2, 0, 0);

        if (enemyID == 70)
            applyActorFlags(sprite, 0, 0, 0);

        SpriteGroups.add(10, sprite);

    }

    // -----------------------------------------------------

    private final void updateFighter(AnimatedSprite sprite, int i) {

        updateInView(sprite, 60);

        // skip while outside the view margin
        if (sprite.x <= ScrollingMap.cameraX - 60 
                || sprite.x >= ScrollingMap.cameraX + ScrollingMap.viewWidth + 60
                || sprite.y < ScrollingMap.cameraY - 60 
                || sprite.y > ScrollingMap.cameraY + ScrollingMap.viewHeight + 60) {
            return;
        }

        
        // Pre-decrement: a delay of 3 skips two calls and runs the update on the third. The
        // countdown is a byte, so it is reset to 0 below rather than left to keep falling.
        if (--sprite.charData[0] > 0) return; // Still waiting, skip update

        // Without this reset, repeated decrements would wrap the byte from -128 to 127 and stall
        // the actor for over a hundred calls.
        sprite.charData[0] = 0;

        updateActorState(sprite, 0, 0);
        
        // bit mask of the current action
        final int STATE = 1 << sprite.actionID;

        switch (sprite.spriteID) {

            case 63: {
                 updateSprite(sprite, (byte) 1);

                if (GameUtils.hasFlag(STATE, 4)) {

                    sprite.velY = 8;

                    world.resolveCollisions(sprite);

                    // velY left at 0 by resolveCollisions switches to action 3.
                    if (sprite.velY == 0)
                        applyActorFlags(sprite, 3, 0, 0);

                }

                if (GameUtils.hasFlag(STATE, 8)
                        && (sprite.y >= ScrollingMap.cameraY + ScrollingMap.viewHeight + 30
                        || sprite.frameIndex == sprite.frames.length - 1)) {

                    // The replacement uses the same stored origin, so the cycle repeats at the
                    // same spot.
                    spawnEffect(63, sprite.intData[0], sprite.intData[1], 0, 0, (byte) 4);

                    SpriteGroups.removeAt(10, i);

                    return;

                }

            } break;

            case 64:
            case 72: {

                updateSprite(sprite, (byte) 1);

            } return;

            case 65: {

                // Action 0 waits, unanimated, until the player is within 50 horizontally and 20
                // vertically.
                if (GameUtils.hasFlag(STATE, 1) 
                        && Math.abs(sprite.x - player.x) <= 50
                        && Math.abs(sprite.y - player.y) <= 20)

                        applyActorFlags(sprite, 1, 0, 0);
                

                if (GameUtils.hasFlag(STATE, 2))
                    updateSprite(sprite, (byte) 1);
                

            }
             return;

            case 66: {

                if (GameUtils.hasFlag(STATE, 2))
                    updateSprite(sprite, (byte) 1);

                if (GameUtils.hasFlag(STATE, 4)
                        && Math.abs(sprite.x - player.x) <= 50
                        && Math.abs(sprite.y - player.y) <= 20) { 

                        applyActorFlags(sprite, 0, 0, 0);

                        return;
                }

            } break;

            case 67: {

                updateSprite(sprite, (byte) 1);

            } return;

            case 69: {

                updateSprite(sprite, (byte) 1);

            }

            break;

            case 68: {

                if (sprite.actionID == 1) {

                    world.updateHangingOn(player, sprite);

                }

                updateSprite(sprite, (byte) 1);

            }
            return;

            case 70: {

                if (GameUtils.hasFlag(STATE, 1)) {

                    world.updateHangingOn(player, sprite);

                    updateSprite(sprite, (byte) 0);

                    return;

                } else if (GameUtils.hasFlag(STATE, 2)
                        && sprite.frameIndex == sprite.frames.length - 1) {

                    SpriteGroups.removeAt(10, i);

                    return;

                }

            }
            break;

            default:
                break;
        } // end switch

      
    }

    // -----------------------------------------------------

    private final AnimatedSprite createActor(int enemyID, int x, int y, int actionID, int status, byte group,
            int type) {
        AnimatedSprite sprite;
        sprite = AnimatedSprite.create(enemyID, x, y, group);
        sprite.charData = new byte[1];
        sprite.shortData = new short[1];
        sprite.intData = new int[2];

        if (enemyID == 75) {
            // status 10 gives vertical travel (charData 2), 9 gives left first (1), anything else
            // gives right first (0).
            if (status == 10) {
                sprite.charData[0] = 2;
            } else if (status == 9) {
                sprite.charData[0] = 1;
            } else {
                sprite.charData[0] = 0;
            }
             // type becomes the travel count for slots 1 and 3; a type of 0 leaves the actor inert
             // in updateBehavior.
             sprite.shortData[0] = (short) type;
            resetState(sprite, 0, 5);
        }
        
        if (enemyID == 76) {
            sprite.intData[0] = x;
            sprite.intData[1] = y;
            sprite.setOffset(70, 20);
        }
        
        if (enemyID == 77) {
            sprite.reserved = type;
            sprite.slot = 0;
        }
        
        if (enemyID == 74) {
            // cameraX is shared by all type-74 actors; the last one created sets the reload value
            // used in updateBehavior.
            cameraX = type;
            sprite.reserved = type;
            sprite.slot = 0;
        }
        
        if (enemyID == 79) {
            sprite.intData[0] = x;
            sprite.intData[1] = y;
            sprite.setOffset(60, 20);
        
        }

        sprite.setAction(actionID, 0);

        SpriteGroups.add(11, sprite);

        return sprite;

    }

    // -----------------------------------------------------

    private final void updateBehavior(AnimatedSprite sprite, int i) {

        // Nothing updates while there is no player, or while player type 3 is in action 23.
        if (player == null || (player.spriteID == 3 && player.actionID == 23))
            return;

        updateInView(sprite, 60);

        world.updateStandingOn(player, sprite);

        int arrowIndex;

        // Every sprite in group 5 is also checked for standing on this actor.
        for (arrowIndex = SpriteGroups.groups[5].length
                - 1; arrowIndex >= 0; arrowIndex--) {
            world.updateStandingOn(SpriteGroups.groups[5][arrowIndex], sprite);
        }

        switch (sprite.spriteID) {

            case 71: {

                // player.charData needs at least two entries, and companion2 must already be set.
                if (player.locked 
                        && SpriteGroups.collides(player, 1, sprite, 1)
                        && player.charData[1] <= 0) {

                        applyActorFlags(companion2, 2, 0, 0);
                
                        damageActor(player, (short) 1);
                }

            } break;

            case 73: {

                // Gravity adds 3 per call and accumulates until collisions stop it.
                sprite.velY +=3;

                // carry the player along while standing on it
                if (player != null) {
                    // velX is zeroed only when the player is still or 5 or more away vertically.
                    // When the player is close but not at the edge, velX keeps its previous value.
                    if (player.velX != 0
                            && Math.abs(player.y - sprite.y) < 5) {

                        // With flip 0 the player is compared with the left edge; with flip 1 it is
                        // compared with half the horizontal span.
                        if ((player.flipXFlag == 0
                                && Math.abs(player.x - (sprite.x + sprite.getLeft(1)))
                                < 5)
                                || (player.flipXFlag == 1
                                && Math.abs(
                                        player.x - (sprite.x + (sprite.getSpanX(1) >> 1))) < 5))

                            sprite.velX = player.velX;
                    
                    } else  {
                        sprite.velX = 0;
                    }
                }

                world.resolveCollisions(sprite);

                // After falling 100 below the view, the actor returns to its stored intData
                // position.
                if (sprite.y >= ScrollingMap.cameraY + ScrollingMap.viewHeight + 100) {

                    sprite.setPosition(sprite.intData[0], sprite.intData[1]);
                }

                handleCollision(sprite, 2, 10, 1, true, (byte) 0, (short) 0);
                handleCollision(sprite, 2, 3, 1, true, (byte) 0, (short) 0);

            }

            return;

            case 74: {

                if (sprite.slot == 0) {

                    sprite.advanceLoop();

                    if (Math.abs(player.y - sprite.y) < 20
                            && Math.abs( player.x - sprite.x) < 50
                            && sprite.reserved-- < 8) {

                        sprite.slot = 1;

                        applyActorFlags(sprite, 1, 0, 0);

                        return;

                    }

                } else if (sprite.slot == 1) {
                    sprite.advanceLoop();
                    if (sprite.reserved-- < 0) {
                        sprite.slot = 2;
                        applyActorFlags(sprite, 2, 0, 0);                        
                        return;
                    }

                } else if (sprite.slot == 2) {

                    if (sprite.advanceOnce()) {
                        sprite.slot = 3;
                        sprite.animating = false;
                        sprite.visible = false;
                        return;
                    }

                }

                else if (sprite.slot == 3) {

                    // With a non-negative type, slot 1 always ends with reserved at -2, so the
                    // actor stays hidden for 12 calls: -2 through 8 fail and 9 passes.
                    if (sprite.reserved++ > 8) {
                        // Every type-74 actor reloads from the shared cameraX field, which holds
                        // the type of the most recently created 74, not this actor's own type.
                        sprite.reserved = cameraX;
                        sprite.slot = 0;

                        applyActorFlags(sprite, 0, 0, 0);

                        sprite.animating = true;
                        sprite.visible = true;

                        return;
                    }
                }

            }
            break;

            case 75: {

                if (sprite.shortData[0] == 0)
                    return;

                // state is computed once, so when resetState moves to the next slot, that slot's
                // branch does not also run in the same call.
                int state = 1 << sprite.slot;

                sprite.advance();

                if (GameUtils.hasFlag(state, 1) && sprite.reserved-- < 0)
                    resetState(sprite, 1, sprite.shortData[0]);

                // Both legs use the same count and opposite speeds of 3. With count n, the speed
                // is set for n+1 calls before resetState zeros it.
                if (GameUtils.hasFlag(state, 2)) {

                    if (sprite.charData[0] == 0)
                        sprite.velX = 3;

                    if (sprite.charData[0] == 1)
                        sprite.velX = -3;

                    if (sprite.charData[0] == 2)
                        sprite.velY = -3;

                    if (sprite.reserved-- < 0)
                        resetState(sprite, 2, 5);
                }

                if (GameUtils.hasFlag(state, 4) && sprite.reserved-- < 0)
                    resetState(sprite, 3, sprite.shortData[0]);

                if (GameUtils.hasFlag(state, 8)) {

                    if (sprite.charData[0] == 0)
                        sprite.velX = -3;

                    if (sprite.charData[0] == 1)
                        sprite.velX = 3;

                    if (sprite.charData[0] == 2)
                        sprite.velY = 3;

                    if (sprite.reserved-- < 0) {
                        resetState(sprite, 0, 5);
                        return;
                    }
                }

            } break;

            case 76: {

                sprite.advanceLoop();

                if (sprite.slot == 0 && Math.abs(player.y - sprite.y) <= 15) {
                    sprite.slot = 1;
                    sprite.setAction(1, 0);
                }

                if (sprite.slot == 1) {

                    sprite.velX = 5;

                    world.resolveCollisions(sprite);

                    if (sprite.x >= ScrollingMap.cameraX + ScrollingMap.viewWidth + 150)
                        sprite.slot = 2;

                    // stopped by an obstacle
                    if (sprite.actionID != 0 && sprite.velX == 0) {

                        // Reached only when resolveCollisions leaves velX at 0; the camera shakes
                        // and a type-3 player is turned to flip 0 and put into action 5.
                        sprite.setAction(0, 0);

                        shakeCamera((byte) 8, (byte) 8);

                        if (player.spriteID == 3) {
                            if (player.flipXFlag != 0)
                                player.toggleFlip(1);

                            applyActorFlags(player, 5, 0, -1);
                        }
                    }
                }

                if (sprite.slot == 2) {
                    sprite.velX = 0;
                    sprite.setAction(0, 0);
                    sprite.setPosition(sprite.intData[0], sprite.intData[1]);
                    sprite.slot = 0;
                    return;
                }

            } break;

            case 77: {

            if (sprite.slot == 0 
                && Math.abs(player.y - sprite.y) < 20
                && Math.abs(player.x - sprite.x) < 50)  
            
                    sprite.slot = 1;

            if (sprite.slot == 1) {

                // shake before falling
                if (sprite.reserved < 5)
                    sprite.setPosition( (sprite.x 
                    + (((frameTick % 2) == 0) ? 4 : -4)), sprite.y);
                

                if (sprite.reserved-- < 0)
                    sprite.slot = 2;

            }

            if (sprite.slot == 2) { // fall

                // Falling speed grows by 4 per call.
                sprite.velY += 4;
                sprite.advance();

                if (sprite.y >= ScrollingMap.cameraY + ScrollingMap.viewHeight+ 100) {
                    SpriteGroups.removeAt(11, i);
                    return;
                }
            }

            } break;

            case 78: {

                if (sprite.actionID == 0) {

                    if (player.velY > 0
                            && Math.abs(player.y - sprite.y) <= 40
                            && Math.abs(player.x - sprite.x) <= 15) {

                        player.setPosition(sprite.x, sprite.y - 20);
                        sprite.setAction(1, 0);

                    }

                }

                // Action 1 lasts no calls: it becomes action 2 in the same call.
                if (sprite.actionID == 1)
                    sprite.setAction(2, 0);
                

                if (sprite.actionID == 2) {

                    bonusX = 0;
                    bonusY = 0;

                    // The launch happens only on frame 1, and cameraY is -10 only then.
                    if (sprite.frameIndex == 1) {

                        cameraY = -10;

                        if (player.spriteID == 3) {
                            if (player.child != null)
                                applyActorFlags(player, 17, 0, -1);

                            else
                                applyActorFlags(player, 20, 0, -1);
                            

                        } else if (player.spriteID == 4 || player.spriteID == 5
                                || player.spriteID == 6) {
                            applyActorFlags(player, 2, 0, -1);
                        }

                    } else
                        cameraY = 0;
                    

                    if (sprite.advanceOnce()) {
                        sprite.setAction(0, 0);
                        return;
                    }
                    
                }

            }

            break;

            case 79: {

                if (sprite.actionID == 0) {

                    sprite.velX = 0;

                    if (player != null) {

                        if (player.spriteID == 5
                                && Math.abs(player.y- sprite.y) <= 20
                                && player.actionID == 5) {

                                // dropTimer is one field shared by all type-79 actors.
                                dropTimer = 10;

                                sprite.setAction(1, 0);

                                if (player.flipXFlag == sprite.flipXFlag)
                                    sprite.toggleFlip(1);
                                
                        }

                        // Leaving the view by more than 50 sends the actor back to its origin
                        // through action 2.
                        if (sprite.x <= ScrollingMap.cameraX - 50 || sprite.x >= ScrollingMap.cameraX + ScrollingMap.viewWidth + 50) // out of bound 
                            sprite.setAction(2, 0);

                    }

                }

                if (sprite.actionID == 1) {

                    sprite.advanceLoop();

                    world.resolveCollisions(sprite);

                    // A push starts at 10, so the speed runs 10, 9, … 0 over 11 calls, then
                    // dropTimer reaches -1 and the slide ends. Player flip 0 gives a negative
                    // velX.
                    sprite.velX = player.flipXFlag == 0 ? -dropTimer-- : dropTimer--;

                    if (dropTimer < 0)
                        sprite.setAction(0, 0);

                }

                if (sprite.actionID == 2) {

                    sprite.setPosition(sprite.intData[0], sprite.intData[1]);

                    sprite.setAction(0, 0);

                    return;

                }

            }

             break;

            default:
                break;
            
        } // end switch

        
    }

    private static void resetState(AnimatedSprite sprite, int slot, int reserved) {
          sprite.slot = slot;
          sprite.reserved = reserved;
          sprite.velX = 0;
          sprite.velY = 0;
    }

    // -----------------------------------------------------

    private final int updateFlags(AnimatedSprite sprite, boolean flag) {

        // Stores the position, and in health the facing bits: 2 for flip 0 and 4 for flip 1.
        // moveCursor pans from there.
        deathFlag = true;

        lastSpriteX = sprite.x;
        lastSpriteY = sprite.y;

        health = 0;

        if (sprite.flipXFlag == 0) {
            health |= 2;
        }

        if (sprite.flipXFlag == 1) {
            health |= 4;
        }

        if (flag) configSet.removeFrom(7, sprite);
        
        return health;
    }

    // -----------------------------------------------------

    private final void moveCursor() {

        if (!cursorActive) {

            if (GameUtils.hasFlag(health, 2)) { // right

                world.followTarget(lastSpriteX += 8, lastSpriteY, 25, 25);

                // The pan only ends once it passes the player and hitFlags holds the matching bit
                // (4 when moving right, 2 when moving left). Otherwise it keeps moving 8 per call.
                if (lastSpriteX >= player.x && GameUtils.hasFlag(hitFlags, 4)) {
                    deathFlag = false;
                    GameCanvas.setNextSub(1);
                }
            }

            if (GameUtils.hasFlag(health, 4)) { // left

                world.followTarget(lastSpriteX -= 8, lastSpriteY, 25, 25);

                if (lastSpriteX <= player.x && GameUtils.hasFlag(hitFlags, 2)) {
                    deathFlag = false;
                    GameCanvas.setNextSub(1);
                }
            }

        } else {

            if (coinCount == 0 && comboCount == 0) { 
                world.followTarget(elapsedTicks, playerY, 10, 10);
                // This target uses <= on the left and top edges; the coin and combo target below
                // uses strict < on all four edges.
                if (ScrollingMap.cameraX <= elapsedTicks 
                        && ScrollingMap.cameraX + ScrollingMap.viewWidth > elapsedTicks 
                        && ScrollingMap.cameraY <= playerY 
                        && ScrollingMap.cameraY + ScrollingMap.viewHeight > playerY) {
                            respawnPlayer(elapsedTicks, playerY);       
                }
            } else {
                world.followTarget(coinCount, comboCount, 25, 25);
                if (ScrollingMap.cameraX < coinCount 
                        && ScrollingMap.cameraX + ScrollingMap.viewWidth > coinCount 
                        && ScrollingMap.cameraY < comboCount 
                        && ScrollingMap.cameraY + ScrollingMap.viewHeight > comboCount) {
                            respawnPlayer(coinCount, comboCount);
                     
                }

            }

        }

        // Runs on every call, whichever branch was taken.
        processSceneSprites(false);
    }

    // -----------------------------------------------------

    private final void rampSpeed() {
        // bannerH moves by 4 per call within 0 to 44: 0, 4, … 40, 44 takes 11 calls, and the
        // shrink back to 0 takes the same.
        if (deathFlag) {
            if ((bannerH += 2) >= 44)
                bannerH = 44;
            else
                bannerH += 2;
        }

        if (!deathFlag && bannerH > 0) {
            if ((bannerH -= 2) <= 0)
                bannerH = 0;
            else
                bannerH -= 2;
        }
    }

}
