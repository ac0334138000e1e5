public final class GameScreen implements Drawable,
        Updatable, SpriteKeys {

    private ScrollingMap world;
    private SpriteGroups configSet;
    private AnimatedSprite player;
    private AnimatedSprite companion2;
    private static int baseSpriteIndex = GameCanvas.originY;
    private int mode;
    private int tick;

    private static boolean paused2 = false;

    private ImageBank animPlayer;
    private ImageBank bossSprite;
    private ImageBank deadNumImages;
    private ImageBank banner;
    private ImageBank pendingSprite;

    private int animTimer;
    private int frameTick;
    private int chestCount;

    private boolean facingLeft;
    private int bulletEnergy;
    private byte attackCooldown;
    private boolean active;
    private int regenTicks;
    private boolean alertLeft;
    private boolean alertRight;
    private int bestScore;
    private int bestTime;
    private byte hudMode;
    private byte hudAlpha;
    private byte fadeLevel;
    private byte keyB;
    private byte eventCode;
    private byte energyHits;

    /**
     * Resolves every collision between sprite and group groupIndex; returns true if anything
     * overlapped. An early return (false, or true for sprite 68 in action 1) stops handling of any
     * hits not yet processed, so one rejected hit cancels the rest of this call.
     */
    private final boolean handleCollision(
            AnimatedSprite sprite,
            int posX,
            int groupIndex,
            int posY,
            boolean stopFirst,
            byte state, short damage) {

        AnimatedSprite[] candidates = SpriteGroups.groups[groupIndex];
        int probeY = posY;
        boolean stop = stopFirst;
        AnimatedSprite[] list = candidates;
        int probeX = posX;
        AnimatedSprite probe = sprite;

        byte[] hits = new byte[0];

        // Candidates are scanned from the last index down; with stopFirst the scan ends at the
        // highest-index overlap.
        for (byte k = (byte) (list.length - 1); k >= 0; k--) {
            AnimatedSprite cand = list[k];
            int gy = probeY;
            AnimatedSprite gc = cand;
            int gx = probeX;
            AnimatedSprite gp = probe;

            if (SpriteGroups.collides(probe, gx, gc, gy)) {
                // The array grows by one and the newest hit index is written at position 0.
                hits = GameUtils.padByteArray(hits, 0, 1);
                hits[0] = k;

                if (stop) {
                    break;
                }
            }
        }

        byte[] hitList = hits;

        boolean found = false;
        if (hitList.length > 0) {
            // Hits are handled from the end of hitList toward its start.
            for (int h2 = hitList.length - 1; h2 >= 0; h2--) {
                AnimatedSprite target = SpriteGroups.groups[groupIndex][hitList[h2]];
                found = true;
                int bitA = 1 << sprite.actionIndex;
                int bitB = 1 << target.actionIndex;

                switch (target.spriteIndex) {
                    case 29:
                        spawnMonster(43, sprite.posX, sprite.posY, 1);
                        break;
                    case 1:

                        if (GameCanvas.isHeld(4100) && sprite.spriteIndex == 3
                                && sprite.actionIndex == 2) {
                            applyActorFlags(player, 0, 0, 0);
                        }
                        if (sprite.spriteIndex == 36 || sprite.spriteIndex == 98 || sprite.spriteIndex == 86
                                || sprite.spriteIndex == 87 ||
                                sprite.spriteIndex == 37 || sprite.spriteIndex == 85 || sprite.spriteIndex == 38
                                || sprite.spriteIndex == 82 || sprite.spriteIndex == 84
                                || sprite.spriteIndex == 99 || sprite.spriteIndex == 39) {

                            // Listed types are toggled when their facing differs from the
                            // target's.
                            if (sprite.flipXFlag != target.flipXFlag) {
                                sprite.toggleFlip(1);
                            }
                        }
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:

                        // Pickups and hits on actor types 3–7 are handled only while
                        // GameCanvas.subState is 1; otherwise the whole pass ends.
                        if (GameCanvas.subState != 1) {
                            return false;
                        }
                        switch (sprite.spriteIndex) {
                            case 13:

                                // Every fourth pickup of type 13 sets alertLeft. updateStats then
                                // raises the maximum health in shortData[2] by one after four even
                                // frameTick values, capped at 10.
                                if (player != null && ++eventCode >= 4) {
                                    eventCode = 0;
                                    alertLeft = true;
                                    applyActorFlags(companion2, 3, 0, 0);
                                }
                                break;
                            case 14:

                                // Post-increment compares the old value, so 2 becomes 3 unchanged
                                // and 3 becomes 4 and is clamped back to 3. The stored value
                                // therefore never stays above 3.
                                if (bulletEnergy++ >= 3) {
                                    bulletEnergy = 3;
                                }
                                applyActorFlags(companion2, 1, 0, 0);
                                break;
                            case 15:

                                // Same scheme as type 13, applied to the maximum energy in
                                // shortData[3] through alertRight.
                                if (player != null && ++energyHits >= 4) {
                                    energyHits = 0;
                                    alertRight = true;
                                    applyActorFlags(companion2, 3, 0, 0);
                                }

                                break;
                            case 8:
                            case 10:
                            case 11:
                            case 12:

                                restoreHealth(false);

                                break;
                            case 9:

                                restoreHealth(true);

                                break;
                            case 17:

                                restoreEnergy(true);

                                break;
                            case 18:

                                restoreEnergy(false);

                                break;
                            case 94:
                                chestCount++;
                                break;
                            case 73:

                                // Pushes the player back 5 px per step against its direction of
                                // travel once its half-width crosses into the sprite's box, then
                                // lets the world correct the position.
                                if (player.velX > 0 && player.posX < sprite.posX &&
                                        player.posX + player.offsetX / 2 > sprite.posX + sprite.getLeft(1)) {
                                    player.velX = -5;
                                    world.resolveCollisions(player);
                                } else if (player.velX < 0 && player.posX > sprite.posX &&
                                        player.posX - player.offsetX / 2 < sprite.posX - sprite.getSpanX(1) / 2) {
                                    player.velX = 5;
                                    world.resolveCollisions(player);
                                }
                                break;
                            case 68:

                                // Undoes the target's last horizontal step when it moves toward
                                // the sprite while lower than 4 px below the sprite's box 2 top.
                                // This works as a wall for targets on the ground only.
                                if (sprite.actionIndex == 1 && target.posY > sprite.posY - sprite.getSpanY(2) + 4) {
                                    if (target.posX < sprite.posX) {

                                        if (target.velX > 0) {
                                            target.setPosition(target.posX - target.velX, target.posY);
                                            target.velX = 0;
                                        }
                                    } else {

                                        if (target.velX < 0) {
                                            target.setPosition(target.posX - target.velX, target.posY);
                                            target.velX = 0;
                                        }
                                    }
                                }
                                break;

                            case 70:

                                if (target.posY > sprite.posY - sprite.getSpanY(2) + 4) {

                                    if (target.posX < sprite.posX) {

                                        if (target.velX > 0) {
                                            target.setPosition(target.posX - target.velX, target.posY);
                                            target.velX = 0;
                                        }
                                    } else {

                                        if (target.velX < 0) {
                                            target.setPosition(target.posX - target.velX, target.posY);
                                            target.velX = 0;
                                        }
                                    }
                                }
                                break;
                        }

                        // The hit lands only while target.data[1] is zero or below. takeDamage
                        // sets it to 33 after a non-fatal hit, so repeated overlaps in the
                        // following frames do no further damage until it counts back down.
                        if (target.data[1] <= 0) {

                            switch (sprite.spriteIndex) {

                                case 42:
                                case 87:
                                case 82:
                                case 89:
                                case 84:
                                case 101:
                                case 40:
                                case 81:
                                case 44:
                                case 88:
                                case 50:
                                case 48:
                                case 52:
                                case 69:
                                case 47:
                                case 83:
                                case 45:
                                case 49:
                                case 51:
                                case 100:
                                case 41:
                                case 68:
                                case 63:
                                case 66:
                                case 67:
                                case 43:
                                case 64:
                                case 36:
                                case 90:
                                case 39:
                                case 80:
                                case 91:
                                case 65:
                                case 92:
                                case 72:
                                case 86:
                                case 99:
                                case 98:
                                case 38:

                                    // The target is turned to face the attacker except for the
                                    // listed attacker and target types.
                                    if (sprite.spriteIndex != 44 && sprite.spriteIndex
                                            != 88 && target.spriteIndex != 7 && target.spriteIndex != 45
                                            && sprite.spriteIndex != 68 && sprite.spriteIndex
                                            != 69 && sprite.spriteIndex != 89 && sprite.spriteIndex != 101
                                    ) {
                                        if (sprite.flipXFlag
                                                == target.flipXFlag) {
                                            target.toggleFlip(1);
                                        }

                                    }
                                    if (sprite.spriteIndex == 89) {
                                        sprite.setAction(1, 0);
                                    }

                                    // Sprite 68 in action 1 ends the pass here with true. The
                                    // companion reaction and the damage below are both skipped.
                                    if (sprite.spriteIndex == 68 && sprite.actionIndex == 1) {
                                        return true;
                                    }

                                    applyActorFlags(companion2, 2, 0, 0);

                                    // A carried child is dropped at the player's position before
                                    // the damage, so it is not left linked to a hurt or dying
                                    // player.
                                    if (player.child != null && player.spriteIndex == 3) {
                                        player.child.setPosition(player.posX, player.posY);
                                        SpriteGroups.unlink(player);
                                    }

                                    takeDamage(target, damage);

                                    // A sprite of type 48 that reaches a target with data[2] at
                                    // zero or below marks the target reserved and attaches a type
                                    // 22 marker 40 px above it. data[2] = 30 keeps it held; case
                                    // 22 in updateSprites releases it once data[2] is back at zero
                                    // or below. The 48 is then removed from group 6, so it acts
                                    // once.
                                    if (target.data[2] <= 0 && sprite.spriteIndex == 48) {
                                        target.reserved = 1;

                                        spawnLinked(22, 0,
                                                target.posX, target.posY - 40, target.flipXFlag,
                                                (byte) 4, 0, 0, target
                                        );
                                        facingLeft = true;
                                        target.data[2] = 30;

                                        configSet.removeFrom(6, sprite);

                                    }
                                    break;
                            }
                        }
                        break;
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 80:
                    case 81:
                    case 82:
                    case 83:
                    case 84:
                    case 85:
                    case 86:
                    case 87:
                    case 90:
                    case 98:
                    case 99:
                    case 100: {

                        // applyHit gives types 80 and 90 data[6] = 20 on a non-fatal hit. While
                        // that is positive they ignore every collision, which keeps one swing from
                        // landing many times.
                        if ((target.spriteIndex == 80 || target.spriteIndex == 90) && target.data[6] > 0) {
                            return false;
                        }
                        // bitA has bit actionIndex set, and 0x400c00 is bits 10, 11 and 22, so
                        // this branch runs only while sprite 3 is in one of those three actions.
                        if (sprite.spriteIndex == 3 && (bitA & 0x400c00) != 0) {

                            if (target.spriteIndex == 46 || target.spriteIndex == 47) {
                                return false;
                            }
                            if (target.spriteIndex == 80 || target.spriteIndex == 90) {
                                // For 80 and 90 both outcomes end the scan: false when applyHit
                                // reports the target finished, true while it survives.
                                if (applyHit(sprite, target, state)) return false;
                                return true;
                            } else if (target.spriteIndex == 40 || target.spriteIndex == 81 ||
                                    target.spriteIndex == 41 || target.spriteIndex == 100 || target.spriteIndex == 42 || target.spriteIndex == 83) {
                                if (target.child != null) SpriteGroups.unlink(target);
                                spawnEffect(19, 0, sprite, target, (byte) 4, 0, 0);
                                target.data[3] = 1;
                                // Knockback of 15 away from the attacker; equal posX pushes right.
                                target.velX = sprite.posX <= target.posX ? 15 : -15;
                                applyActorFlags(target, 7, 0, 0);
                                linkSprites(sprite, target, state);

                            } else {

                                // This is a grab rather than a hit. It needs target.data[2] == 1,
                                // the sprite in action 10 and at most 20 px of horizontal gap. Any
                                // existing link on the target is dropped first so that only the
                                // new link holds, and the target is placed 16 px above the sprite.
                                if (target.data[2] == 1 && sprite.actionIndex == 10
                                        && Math.abs(sprite.posX - target.posX) <= 20) {

                                    if (sprite.flipXFlag != target.flipXFlag) {
                                        target.toggleFlip(1);
                                    }
                                    if (target.child != null) {
                                        SpriteGroups.unlink(target);
                                        SpriteGroups.link(sprite, target);
                                    } else {
                                        SpriteGroups.link(sprite, target);
                                    }
                                    target.data[3] = 1;

                                    applyActorFlags(sprite, 14, 0, 0);
                                    applyActorFlags(target, 4, 0, 0);

                                    target.delayType = 4;
                                    target.setPosition(sprite.posX, sprite.posY - 16);

                                } else if (sprite.frameIndex == 2) {

                                    if (sprite.flipXFlag == target.flipXFlag) {
                                        target.toggleFlip(1);
                                    }
                                    if (!applyHit(sprite, target, state)) return false;

                                    if (target.spriteIndex == 43 ||
                                            target.spriteIndex == 44 || target.spriteIndex == 45) {
                                        spawnEffect(19, 0, sprite, target, (byte) 4, 0, 0);
                                        linkSprites(sprite, target, state);

                                        if (target.spriteIndex == 45 && target.actionIndex == 0) {
                                            applyActorFlags(target, 1, 0, 0);
                                        }

                                    } else {
                                        target.data[2] = 0;
                                        spawnEffect(19, 0, sprite, target, (byte) 4, 0, 0);
                                        applyActorFlags(target, 2, 0, 0);

                                        target.data[4] = 4;

                                        linkSprites(sprite, target, state);
                                    }
                                }

                            }

                        }

                        if (sprite.spriteIndex == 28) {

                            if (target.spriteIndex == 46 || target.spriteIndex == 47) {
                                return false;
                            }

                            if (target.spriteIndex == 43 ||
                                    target.spriteIndex == 44 || target.spriteIndex == 45) {
                                // questi bersagli non reagiscono
                            } else if (target.spriteIndex == 40 || target.spriteIndex == 81 ||
                                    target.spriteIndex == 41 || target.spriteIndex == 100 || target.spriteIndex == 42 || target.spriteIndex == 83) {
                                if (target.child != null) SpriteGroups.unlink(target);
                                spawnEffect(19, 0, sprite, target, (byte) 4, 0, 0);
                                target.data[3] = 1;
                                applyActorFlags(target, 7, 0, 0);
                            } else {
                                if (sprite.flipXFlag == target.flipXFlag) {
                                    target.toggleFlip(1);
                                }
                                if (!applyHit(sprite, target, state)) return false;

                                if (target.spriteIndex == 46) {
                                    spawnEffect(19, 0, sprite, target, (byte) 4, 0, 0);
                                    linkSprites(sprite, target, state);
                                } else {
                                    target.data[2] = 0;
                                    // bitB & 4 tests target action 2; a target already there gets
                                    // no extra effect spawn.
                                    if ((bitB & 4) == 0) {
                                        spawnEffect(19, 0, sprite, target, (byte) 4, 0, 0);
                                    }
                                    applyActorFlags(target, 2, 0, 0);

                                    target.data[4] = 4;

                                    linkSprites(sprite, target, state);
                                }
                            }
                        }

                        if (sprite.spriteIndex == 6 && target.actionIndex != 7) {

                            if (target.spriteIndex != 47) {

                                if (sprite.flipXFlag == target.flipXFlag) {
                                    target.toggleFlip(1);
                                }
                            }
                            if (!applyHit(sprite, target, state)) {
                                applyActorFlags(sprite, 7, 0, 0);
                                return false;
                            }

                            target.data[3] = 1;
                            spawnEffect(19, 0, sprite, target, (byte) 4, 0, 0);
                            if (target.spriteIndex == 44 ||
                                    target.spriteIndex == 46) applyActorFlags(target, 6, 0, 0);
                            else if (target.spriteIndex == 45) {
                                // Type 45 hit by sprite 6 is taken out of group 5, and the
                                // attacker stops with action 7.
                                configSet.removeFrom(5, target);
                                applyActorFlags(sprite, 7, 0, 0);
                                attackCooldown--;

                            } else if (target.spriteIndex != 47) applyActorFlags(target, 7, 0, 0);
                            target.velX = sprite.posX <= target.posX ? 15 : -15;
                            linkSprites(sprite, target, state);

                        }

                        switch (sprite.spriteIndex) {

                            case 42:
                            case 85:
                            case 81:
                            case 82:
                            case 83:
                            case 84:
                            case 40:
                            case 87:
                            case 44:
                            case 100:
                            case 41:
                            case 43:
                            case 36:
                            case 45:
                            case 39:
                            case 98:
                            case 99:
                            case 38:
                            case 86:
                            case 37:

                                if (!applyHit(sprite, target, state)) return false;

                                // data[3] marks a target already knocked back, so the launch,
                                // shake and link happen only once per target.
                                if (target.data[3] == 0) {
                                    target.data[3] = 1;
                                    spawnEffect(19, 0, sprite, target, (byte) 4, 0, 0);
                                    if (target.spriteIndex != 47) applyActorFlags(target, 7, 0, 0);
                                    target.velX = sprite.posX <= target.posX ? 15 : -15;
                                    // Launches the target upward as well as sideways.
                                    target.velY = -20;
                                    linkSprites(sprite, target, state);
                                    playSound((byte) 4, (byte) 6);

                                }

                                if (sprite.spriteIndex== 43 && target.spriteIndex== 46) {

                                    configSet.removeFrom(5, sprite);
                                }
                                if (sprite.spriteIndex== 44 && target.spriteIndex!= sprite.spriteIndex) {

                                    applyActorFlags(sprite,6, 0, 0);
                                }
                                break;

                        }

                        if (sprite.spriteIndex== 29) {

                            if (target.spriteIndex== 46 || target.spriteIndex== 47) {
                                return false;
                            }

                            if (target.spriteIndex== 44 ||
                                    target.spriteIndex== 45 || target.spriteIndex== 46 ||
                                    target.spriteIndex== 47 || target.spriteIndex== 80) {
                                // questi bersagli non reagiscono
                            } else if (target.spriteIndex== 40 || target.spriteIndex== 81 ||
                                    target.spriteIndex== 83 || target.spriteIndex== 41 ||
                                    target.spriteIndex== 100 || target.spriteIndex== 42) {
                                if (target.child != null) SpriteGroups.unlink(target);
                                spawnEffect(19, 0, sprite, target, (byte) 4, 0, 0);
                                target.data[3] = 1;
                                target.velX = sprite.posX <= target.posX ? 15 : -15;
                                applyActorFlags(target, 7, 0, 0);
                                linkSprites(sprite, target, state);
                            } else if (target.spriteIndex!= 43) {

                                if (sprite.flipXFlag == target.flipXFlag) {
                                    target.toggleFlip(1);
                                }

                                if (!applyHit(sprite, target, state)) return false;
                                target.data[2] = 0;
                                spawnEffect(19, 0, sprite, target, (byte) 4, 0, 0);
                                applyActorFlags(target, 3, 0, 0);
                            }
                        }

                        if (sprite.spriteIndex== 30) {

                            // bitB & 64 tests target action 6; a target already there is left
                            // alone.
                            if ((bitB & 64) != 0) {
                                // bersaglio gia' in questo stato: nessun effetto
                            } else {

                                if (target.spriteIndex== 45) attackCooldown--;

                                if (target.spriteIndex!= 47) {

                                    if (sprite.flipXFlag == target.flipXFlag) {
                                        target.toggleFlip(1);
                                    }
                                }

                                if (!applyHit(sprite, target, state)) return false;
                                spawnEffect(19, 0, sprite, target, (byte) 4, 0, 0);
                                spawnEffect(24, 0, sprite, target, (byte) 4, 0, 0);
                                spawnDefault(24, 0, target.posX, target.posY, target.flipXFlag, (byte) 4, 0, 0);
                                applyActorFlags(target, 6, 0, 0);
                                linkSprites(sprite, target, state);
                                playSound((byte) 4, (byte) 6);
                            }
                        }

                        break;

                    }
                    case 70:

                        if (sprite.spriteIndex== 30 && target.actionIndex == 0) {
                            linkSprites(sprite, target, (byte) 1);
                            applyActorFlags(target, 1, 0, 0);
                        }
                        break;
                    case 68:

                        if (mode >= -9 &&
                                sprite.spriteIndex== 29 && target.spriteIndex== 68 && target.actionIndex == 0) {
                            applyActorFlags(target, 1, 0, 0);
                        } else if (sprite.spriteIndex== 73) {
                            configSet.removeFrom(10, target);
                        }
                        break;
                    case 69:

                        if (sprite.spriteIndex== 73) {
                            configSet.removeFrom(10, target);
                        }
                        break;
                }

            }// Loop nemici

        }// Fine gestione collisione generica
        return found;

    }

    /**
     * Runs a full scan (no early stop) against groups 3 and 8 with damage 1, group 3 first.
     */
    private final void updateSprite(AnimatedSprite sprite, byte state) {

        handleCollision(sprite, 2, 3, 1, false, state, (short) 1);

        handleCollision(sprite, 2, 8, 1, false, state, (short) 1);

    }

    /**
     * The first collision to link wins. state is written to both sprites only while first.data[0]
     * is zero or below, and later calls leave the pair unchanged until that value clears.
     */
    private static void linkSprites(AnimatedSprite first,
                                    AnimatedSprite second, byte state) {

        if (first.data[0] <= 0) {
            first.data[0] = state;
            second.data[0] = state;

        }
    }

    /**
     * Places effect typeA at a random point inside the overlap of first's box 2 and second's box
     * 1. For example, x spans 10..40 and 30..60 give max = 30 and min = 40, so the range is
     * 30..39. The min/max pair keeps the range from inverting when the boxes only touch or don't
     * overlap.
     */
    private final void spawnEffect(int typeA, int typeB, AnimatedSprite first, AnimatedSprite second, byte state,
                                   int extraA, int extraB) {
        int max = Math.max(first.posX + first.getLeft(2),
                second.posX + second.getLeft(1));
        int min = Math.min(first.posX + first.getLeft(2)
                + first.getSpanX(2), second.posX + second.getLeft(1) + second.getSpanX(1));
        int max1 = Math.max(first.posY + first.getTop(2),
                second.posY + second.getTop(1));
        int min1 = Math.min(first.posY + first.getTop(2)
                + first.getSpanY(2), second.posY + second.getTop(1) + second.getSpanY(1));

        spawnLinked(typeA, 0, GameUtils.randomRange(Math.min(max, min - 1),
                Math.max(max, min - 1)), GameUtils.randomRange(Math.min(max1, min1 - 1),
                Math.max(max1, min1 - 1)), second.flipXFlag, (byte) 4, 0, 0, null);

    }

    /**
     * Delegates to world.startShake; no audio call is made here.
     */
    private final void playSound(byte kind, byte level) {

        world.startShake(false, true, kind, level);
    }

    /**
     * Health is always taken from player.shortData[0], whatever sprite is passed. The passed
     * sprite only chooses which hurt or death action is set.
     */
    private final void takeDamage(AnimatedSprite sprite,
                                  short damage) {
        Math.max(player.shortData[0] -= damage, 0);

        // At zero or below, player type 3 enters action 23 and types 4–7 enter action 8. Each is
        // set once, without restarting an action already running. Music is switched and paused2
        // cleared.
        if (player.shortData[0] <= 0) {

            if (sprite.spriteIndex== 3) {
                if (sprite.actionIndex != 23) applyActorFlags(sprite, 23, 0, 0);

            } else if ((sprite.spriteIndex== 4) || (sprite.spriteIndex== 5) ||
                    (sprite.spriteIndex== 6) || (sprite.spriteIndex== 7)) {
                if (sprite.actionIndex != 8) applyActorFlags(sprite, 8, 0, 0);
            }
            SoundPlayer.stopSound();
            SoundPlayer.playSound(1);
            if (paused2) paused2 = false;
        } else {
            if (sprite.spriteIndex== 3) {

                if (sprite.actionIndex == 2 || sprite.actionIndex == 4) {
                    applyActorFlags(sprite, 8, 0, 0);

                } else applyActorFlags(sprite, 7, 0, 0);

            } else if ((sprite.spriteIndex== 4) || (sprite.spriteIndex== 5) || (sprite.spriteIndex== 6)) {

                applyActorFlags(sprite, 4, 0, 0);
            }
            // Starts the window during which handleCollision ignores further damage to this
            // sprite.
            sprite.data[1] = 33;
        }

        // A linked type 44 reacts to its carrier being hit unless it is already in action 6.
        if (sprite.child != null && sprite.child.spriteIndex== 44) {
            if (sprite.child.actionIndex != 6) applyActorFlags(sprite.child, 1, 0, 0);
        }

    }

    /**
     * Ricarica la salute del giocatore.
     *
     * @param full true per ripristinare l'intera barra della salute,
     *             false per ripristinarne una parte.
     */
    private final void restoreHealth(boolean full) {
        if (player != null) {
            if (full) {
                player.shortData[0] = hudMode;
            } else {
                regenTicks++;

                // A partial restore adds one health point on every fourth call only. For example,
                // calls 1 to 3 do nothing and call 4 adds 1, never above hudMode.
                if (regenTicks >= 4) {

                    regenTicks = 0;
                    player.shortData[0]++;

                    if (player.shortData[0] >= hudMode) {
                        player.shortData[0] = hudMode;
                    }
                }
            }
            applyActorFlags(companion2, 1, 0, 0);
        }
    } 

    /**
     * Ricarica l'energia del giocatore.
     *
     * @param gradual true per aggiungere meta' dell'energia massima,
     *                false per ripristinare immediatamente tutta l'energia.
     */
    private final void restoreEnergy(boolean gradual) {

        if (player != null) {
            // Integer halving, so hudAlpha 10 gives a step of 5. Energy 7 plus 5 is 12, which is
            // clamped to 10, and an odd maximum such as 9 gives a step of 4.
            int step = hudAlpha / 2;

            if (gradual) {
                player.shortData[1] = (player.shortData[1] + step) >= hudAlpha ? hudAlpha : (short) (player.shortData[1] + step);
            } else {

                player.shortData[1] = hudAlpha;
            }

            applyActorFlags(companion2, 1, 0, 0);
        }
    } 

    /**
     * hudMode and hudAlpha are the cached maximums for health and energy, and the restore methods
     * clamp to them. A maximum raised through the alerts takes effect for restores only after this
     * copy runs. The byte casts hold because both maximums are capped at 10.
     */
    private final void updateStats() {

        if (player != null) {

            hudMode = (byte) player.shortData[2];
            hudAlpha = (byte) player.shortData[3];
            fadeLevel = (byte) player.shortData[0];
            keyB = (byte) player.shortData[1];
        }

        if (alertLeft) {

            if (frameTick % 2 == 0) {
                bestScore++;
                if (bestScore >= 4) {
                    bestScore = 0;
                    alertLeft = false;

                    player.shortData[2]++;
                    if (player.shortData[2] >= 10) {
                        player.shortData[2] = 10;
                    }
                }
            }
        }
        if (alertRight) {

            if (frameTick % 2 == 0) {
                bestTime++;
                if (bestTime >= 4) {
                    bestTime = 0;
                    alertRight = false;

                    player.shortData[3]++;
                    if (player.shortData[3] >= 10) {
                        player.shortData[3] = 10;
                    }
                }
            }
        }

    }

    /**
     * Applica un colpo al bersaglio.
     *
     * @return true se il bersaglio e' finito (o il giocatore sta morendo),
     *         false se ha solo subito il colpo.
     */
    private final boolean applyHit(AnimatedSprite sprite,
                                   AnimatedSprite target, byte state) {

        // While the player is in action 23 (the death action set by takeDamage), every hit counts
        // as finished, and the target is neither unlinked nor damaged.
        if (player != null) if (player.actionIndex == 23) {
            return true;
        }

        if (target.child != null) SpriteGroups.unlink(target);

        // One hit point is taken per call, whatever damage the caller passed. The caller's later
        // steps depend on the result: callers written as "if (!applyHit(...)) return false" stop
        // the whole collision pass while the target survives, and go on only when it is finished.
        target.shortData[0]--;

        if (target.shortData[0] > 0) {

            if (target.spriteIndex == 46)
                applyActorFlags(target, 7, 0, 0);
            else if (target.spriteIndex == 45)
                applyActorFlags(target, 0, 0, 0);
            else if (target.spriteIndex == 47)
                applyActorFlags(target, 11, 0, 0);
            else if (target.spriteIndex == 80) {
                target.data[6] = 20;
                applyActorFlags(target, 7, 0, 0);
            } else if (target.spriteIndex== 90) {
                target.data[6] = 20;
                applyActorFlags(target, 7, 0, 0);
            } else
                applyActorFlags(target, 11, 0, 0);
            // The hit spark is placed 10 px toward the target's facing side and 50 px up.
            spawnDefault(19, 0, target.posX + (target.flipXFlag == 0 ? 10 : -10),
                    target.posY - 50, target.flipXFlag, (byte) 4, 0, 0);

            target.data[4] = 4;
            linkSprites(sprite, target, state);
            return false;
        } else {
            // Types 46, 47, 80 and 90 switch to action 6 when finished; for other types the
            // finishing reaction is left to the caller.
            if (target.spriteIndex == 46 || target.spriteIndex == 47
                    || target.spriteIndex== 80 || target.spriteIndex== 90) {
                applyActorFlags(target, 6, 0, 0);
            }
        }

        return true;
    }

    private final void updateSprites() {
        int length = SpriteGroups.groups[9].length;

        // The walk runs from the last entry down, so removeAt(9, index) can only move entries that
        // were already visited and none is skipped.
        while (--length >= 0) {
            AnimatedSprite sprite = SpriteGroups.groups[9][length];
            int index = length;
            AnimatedSprite current = sprite;

            switch (current.spriteIndex) {
                case 19:
                case 24:
                case 20:
                    // Types 19, 20 and 24 are removed when their one-shot animation reports
                    // finished, and advance otherwise.
                    if (current.advanceOnce()) {
                        SpriteGroups.removeAt(9, index);
                    } else {
                        current.advance();
                    }
                    break;
                case 21: {
                    if (current.advanceOnce()) {
                        SpriteGroups.removeAt(9, index);
                    }
                    break;
                }
                case 27: {
                    current.advanceLoop();
                    break;
                }
                case 26: { //0x1a
                    current.advanceLoop();

                    // Type 26 lives only while active is true.
                    if (!active) {
                        SpriteGroups.removeAt(9, index);
                    }
                    break;
                }

                // A marker follows its linked sprite. It sits 40 px above actor types 3–6 and at
                // box 2's corner for any other type. Once the actor's data[2] drops to zero or
                // below, the marker clears reserved, returns the actor to action 0 and unlinks.
                // With no link left, the next pass removes the marker.
                case 22: { //0x16
                    GameScreen game = this;
                    if (current.child == null) {
                        SpriteGroups.removeAt(9, index);
                    } else {

                        if (current.child.spriteIndex== 3 || current.child.spriteIndex== 4 || current.child.spriteIndex== 5 || current.child.spriteIndex== 6) {
                            current.setPosition(current.child.posX, current.child.posY - 40);

                            if (current.child.data[2] <= 0) {

                                current.reserved = 0;

                                if (current.child != null) {
                                    game.applyActorFlags(current.child, 0, 0, 0);
                                    SpriteGroups.unlink(current);
                                }
                            }
                        } else {
                            current.setPosition(current.child.posX + current.child.getLeft(2),
                                    current.child.posY + current.child.getTop(2));
                        }

                        current.advanceLoop();
                    }
                    break;
                }

                // This reverses the usual direction: the marker moves its linked sprite onto
                // itself each frame, and the marker is removed as soon as the link is gone.
                case 23: //0x17
                    if (current.child == null) {
                        SpriteGroups.removeAt(9, index);
                    } else {

                        current.advanceLoop();
                        current.child.setPosition(current.posX, current.posY);
                    }
                    break;

            }

        }

    }

}
