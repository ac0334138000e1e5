public final class GameScreen
		implements Drawable, Updatable, SpriteKeys
{
	private ScrollingMap world;
	private SpriteGroups configSet;
	private AnimatedSprite player;
	private AnimatedSprite companion2;
	private static int baseSpriteIndex = GameCanvas.originY;
	private static int mapWidth = GameCanvas.screenWidth;
	private int mode;
	private int tick;
	private static boolean paused2 = false;
	private ImageBank animPlayer;
	private ImageBank cloudSprite;
	private ImageBank bossSprite;
	private ImageBank deadNumImages;
	private ImageBank banner;
	private ImageBank coinSprite;
	private ImageBank pendingSprite;
	private int animTimer;
	private int frameTick;
	private int direction;
	private byte attackCooldown;
	private byte baseSpeed;
	private AnimatedSprite anchor;
	private byte[] movePattern;
	private byte patternIndex;
	private int offsetX;
	private boolean exploded;
	private int attackPower;
	private int defense;
	private boolean charging;
	private int brickHits;
	private int shakeCount;
	private boolean initialized;
	private int[] spawnTypes;

	/**
	 * Runs one tick for an enemy in group 5 at groupIndex. Each block matches one action bit, and
	 * the tail applies removal and gravity. Any exception is printed and ends this sprite's tick.
	 */
	private final void updateEnemy(AnimatedSprite sprite, int groupIndex)
	{
		try
		{
			// shakeCount is pre-decremented only when the earlier tests pass, so a count of 4
			// yields spawns at slots 3, 2, 1, 0 and a count of 2 yields slots 1 and 0. With
			// mapWidth 240 each slot is 60 px, so slot 3 spawns at cameraX + 205.
			GameScreen game = this;
			// Every seventh tick, spawn along the top edge while the countdown lasts
			if(mode == -55 && GameUtils.screenWidth % 7 == 0 && --game.shakeCount >= 0)
				if(game.initialized)
					if(GameUtils.randomRange(0, 1) == 0)
						game.spawnFlagged(game.spawnTypes[GameUtils.randomRange(0, game.spawnTypes.length - 1)], ScrollingMap.cameraX + (mapWidth >> 2) * game.shakeCount + 25, ScrollingMap.cameraY, 0, true);
					else
						game.spawnMonster(44, ScrollingMap.cameraX + (mapWidth >> 2) * game.shakeCount + 25, ScrollingMap.cameraY, 0);
				else
					game.spawnActorSimple(51, ScrollingMap.cameraX + (mapWidth >> 2) * (game.shakeCount + GameUtils.randomRange(0, 2)), ScrollingMap.cameraY, 0, 0, 0);
			// Only the bit for the current action is set, for example action 3 gives 8.
			int bit = 1 << sprite.actionIndex;
			if(sprite.spriteIndex == 80 || sprite.spriteIndex == 90)
			{
				// While the data[6] countdown is positive the sprite blinks on even frameTick
				// values. At expiry it is clamped to 0 and shown.
				if(--sprite.data[6] > 0)
					sprite.visible = frameTick % 2 == 0;
				else
				{
					sprite.data[6] = 0;
					sprite.visible = true;
				}
			}
			if(GameUtils.hasFlag(bit, 1))
			{
				sprite.velX = 0;
				sprite.velY = 0;
				if(sprite.spriteIndex == 46)
					updateGuard(sprite);
				else
					if(sprite.spriteIndex == 47)
					{
						AnimatedSprite actor = sprite;
						GameScreen game1 = this;
						if(GameCanvas.subState == 1)
						{
							game1.baseSpeed = 0;
							game1.updateSprite(actor, (byte)1);
							if(actor.reserved-- < 0)
							{
								actor.reserved = GameUtils.randomRange(0, 10);
								game1.applyActorFlags(actor, game1.movePattern[game1.patternIndex], 0, 0);
								// && binds tighter than ||, so the flipXFlag 0 clause turns the
								// actor on its own, whatever its actionIndex.
								if((actor.actionIndex == 1 || actor.actionIndex == 8) && actor.flipXFlag == 1 && actor.posX < ScrollingMap.cameraX + (ScrollingMap.viewWidth >> 1) || actor.flipXFlag == 0 && actor.posX > ScrollingMap.cameraX + (ScrollingMap.viewWidth >> 1))
									actor.toggleFlip(1);
								// Advance through the move pattern, wrapping at its end
								byte nextIndex;
								// The test uses the old index and the store inside the else is
								// overwritten, so the net step is one. With length 3 the index
								// runs 0, 1, 2, 0.
								if(game1.patternIndex++ >= game1.movePattern.length - 1)
									nextIndex = 0;
								else
									game1.patternIndex = (byte)((nextIndex = game1.patternIndex) + 1);
								game1.patternIndex = nextIndex;
							}
						}
					}
					else
					if(sprite.spriteIndex == 80)
						updatePatrol(sprite);
					else
					if(sprite.spriteIndex == 90)
					{
						if(sprite.reserved-- < 0)
						{
							sprite.reserved = 50;
							applyActorFlags(sprite, 1, 0, 0);
						}
					}
					else
					if(sprite.spriteIndex == 45)
						updateSprite(sprite, (byte)1);
					else
						steerActor(sprite, bit);
			}
			if(GameUtils.hasFlag(bit, 2))
			{
				AnimatedSprite actor = sprite;
				GameScreen game1 = this;
				switch (actor.spriteIndex)
				{
					case 36:
					case 86:
					case 87:
					case 98:
						actor.velX = actor.flipXFlag == 0 ? 4 : -4;
						break;
					case 85:
					case 37:
						actor.velX = actor.flipXFlag == 0 ? 2 : -2;
						break;
					case 84:
					case 82:
					case 38:
						actor.velX = actor.flipXFlag == 0 ? 2 : -2;
						break;
					case 39:
					case 99:
						// Moves only on frames 0, 1, 5 and 6.
						actor.velX = actor.frameIndex == 0 || actor.frameIndex == 1 || actor.frameIndex == 5 || actor.frameIndex == 6 ? actor.flipXFlag == 0 ? 3 : -3 : 0;
					break;
					case 40:
					case 81:
					case 83:
						game1.updateSprite(actor, (byte)1);
						if(actor.shortData[3] != 0)
						{
							actor.velX = actor.flipXFlag == 0 ? 3 : -3;
							// Residues 0-17 rise by 2, 18-23 hold and 24-41 sink by 2. The rising
							// and sinking runs are equal, so they cancel over a full 42-step
							// cycle.
							switch (GameUtils.screenWidth % 42)
							{
								case 0:
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								case 6:
								case 7:
								case 8:
								case 9:
								case 10:
								case 11:
								case 12:
								case 13:
								case 14:
								case 15:
								case 16:
								case 17:
									actor.velY = -2;
							 		break;
								default:
									actor.velY = 0;
								 	break;
								case 24:
								case 25:
								case 26:
								case 27:
								case 28:
								case 29:
								case 30:
								case 31:
								case 32:
								case 33:
								case 34:
								case 35:
								case 36:
								case 37:
								case 38:
								case 39:
								case 40:
								case 41:
									actor.velY = 2;
									break;
							}
							actor.advance();
							if(actor.posX > ScrollingMap.cameraX + ScrollingMap.viewWidth && actor.flipXFlag == 0 || actor.posX < ScrollingMap.cameraX && actor.flipXFlag == 1)
								actor.toggleFlip(1);
						}
						break;
					case 41:
					case 100:
						game1.updateSprite(actor, (byte)1);
						if(actor.shortData[3] != 0)
						{
							int phase = 1;
							int step = 1;
							int tempX = 1;
							int tempY = 1;
							AnimatedSprite actor2 = actor;
							GameScreen game2 = game1;
							// Every 30 ticks the side is rerolled, which puts the offset 20 px to
							// one side of the player.
							if(actor2.reserved++ % 30 == 0)
							{
								actor2.shortData[1] = GameUtils.randomRange(0, 1) == 0 ? (short)0 : 1;
								actor2.shortData[2] = (short)GameUtils.randomRange(0, 1);
							}
							if(actor2.shortData[2] == 0)
								approachWithin(game2.player, actor2, actor2.shortData[1] == 0 ? 20 : -20, 0, 1, 1);
							else
								approachWithin(game2.player, actor2, actor2.shortData[1] == 0 ? 20 : -20, 0, 1, 1);
							game2.faceTarget(actor2);
							actor2.advance();
							if(game1.player != null && actor.flipXFlag != game1.player.flipXFlag)
								game1.applyActorFlags(actor, 0, 0, 0);
						}
						break;
					case 42:
						actor.velX = 0;
						actor.velY = 12;
						actor.advance();
						if(++actor.reserved >= actor.shortData[3])
						{
							actor.reserved = 0;
							game1.applyActorFlags(actor, 8, 0, 0);
						}
						break;
					case 44:
						actor.velX = 0;
						actor.velY = 9;
						game1.world.resolveCollisions(actor);
						if(actor.frameIndex == actor.frames.length - 1)
						{
							game1.applyActorFlags(actor, 6, 0, 0);
						}
						break;
					case 46:
						if(actor.frameIndex == actor.frames.length - 2)
							actor.velX = actor.flipXFlag == 0 ? 4 : -4;
						else
							actor.velX = 0;
						actor.advance();
						game1.faceTarget(actor);
						break;
					case 90:
						AnimatedSprite actor2 = actor;
						GameScreen game2 = game1;
						if(!paused2)
						{
							actor2.velX = actor2.flipXFlag == 0 ? 3 : -3;
							if(game2.charging)
							{
								// While charging, velY grows by 3 each tick until the sprite
								// passes the floor line 48 px above the view bottom. It is then
								// snapped to that line and waits 15 ticks.
								actor2.velY += 3;
								if(actor2.posY > ScrollingMap.cameraY + ScrollingMap.viewHeight - 48)
								{
									game2.charging = false;
									actor2.velY = 0;
									actor2.setPosition(actor2.posX, ScrollingMap.cameraY + ScrollingMap.viewHeight - 48);
									game2.applyActorFlags(actor2, 11, 0, 0);
									actor2.reserved = 15;
								}
							}
							else
							{
								// Keeps the flier between 45 px above cameraY and 190 px below it.
								// velY is reversed only if it is not already negative.
								if(actor2.posY < ScrollingMap.cameraY - 45)
									actor2.velY = 4;
								else
									if(actor2.posY > ScrollingMap.cameraY + 190)
									{
										if(actor2.velY >= 0)
											actor2.velY = -4;
									}
									else
										switch (GameUtils.screenWidth % 42)
										{
											case 0:
											case 1:
											case 2:
											case 3:
											case 4:
											case 5:
											case 6:
											case 7:
											case 8:
											case 9:
											case 10:
											case 11:
											case 12:
											case 13:
											case 14:
											case 15:
											case 16:
											case 17:
												actor2.velY = -3;
							 					break;
											default:
												actor2.velY = 0;
											 	break;
											case 24:
											case 25:
											case 26:
											case 27:
											case 28:
											case 29:
											case 30:
											case 31:
											case 32:
											case 33:
											case 34:
											case 35:
											case 36:
											case 37:
											case 38:
											case 39:
											case 40:
											case 41:
												actor2.velY = 3;
												break;
										}
							}
							// Turns back 40 px before either view edge.
							if(actor2.posX < ScrollingMap.cameraX + 40)
								actor2.flipXFlag = 0;
							else
								if(actor2.posX > ScrollingMap.cameraX + ScrollingMap.viewWidth - 40)
									actor2.flipXFlag = 1;
							if(!game2.charging && actor2.data[6] <= 0 && actor2.reserved-- < 0)
							{
								// The same random delay also picks the attack: below 100 gives
								// action 9, or 10 when within 30 px of the view centre, and 100 or
								// more gives action 8.
								actor2.reserved = GameUtils.randomRange(80, 120);
								// attackPower is tested before the increment, so the fourth expiry
								// (value 3) starts a charge instead of an attack.
								if(game2.attackPower++ > 2)
								{
									game2.charging = true;
									game2.attackPower = 0;
								}
								else
									if(actor2.reserved < 100)
									{
										if(Math.abs(ScrollingMap.cameraX + ScrollingMap.viewWidth / 2 - actor2.posX) <= 30)
											game2.applyActorFlags(actor2, 10, 0, 0);
										else
											game2.applyActorFlags(actor2, 9, 0, 0);
									}
									else
									{
										game2.applyActorFlags(actor2, 8, 0, 0);
										game2.defense = game2.getHorizontalOffset(actor2);
										actor2.velY = 0;
									}
							}
							actor2.advance();
						}
						break;
				}
				if(sprite.spriteIndex == 46)
					updateGuard(sprite);
				else
					if(sprite.spriteIndex == 47)
					{
						updateSprite(sprite, (byte)1);
						// Dashes at 12 px per tick during frames 3-14. The sound plays only while
						// the sprite is inside the view.
						if(sprite.frameIndex >= 3 && sprite.frameIndex <= 14)
							sprite.velX = sprite.flipXFlag == 0 ? 12 : -12;
						else
						{
							sprite.velX = 0;
							sprite.reserved = 10;
						}
						if(sprite.frameIndex == 13 && sprite.posX >= ScrollingMap.cameraX && sprite.posX <= ScrollingMap.cameraX + ScrollingMap.viewWidth)
							playSound((byte)4, (byte)6);
					}
					else
					if(sprite.spriteIndex == 80)
						updatePatrol(sprite);
					else
						steerActor(sprite, bit);
			}
			if(sprite.spriteIndex != 45 && GameUtils.hasFlag(bit, 4))
			{
					if(sprite.data[4] >= 1)
					{
						sprite.data[4]--;
						// direction is negated each tick, so the sprite shakes in place for
						// data[4] ticks.
						sprite.setPosition(sprite.posX + (direction = -direction), sprite.posY);
					}
					if(sprite.frameIndex == 2)
						sprite.velX = 0;
					// data[2] keeps sprite 22 from being spawned again every tick. data[5] counts
					// 55 ticks before the link is released.
					if(sprite.data[2] == 0)
					{
						spawnLinked(22, 0, sprite.posX + sprite.getLeft(2), sprite.posY + sprite.getTop(2), sprite.flipXFlag, (byte)3, 0, 0, sprite);
						sprite.data[2] = 1;
						sprite.data[5] = 0;
					}
					if(sprite.data[5] >= 55)
					{
						sprite.data[5] = 0;
						sprite.data[2] = 0;
						if(sprite.child != null)
						{
							if(sprite.child.spriteIndex == 22)
								configSet.remove(sprite.child);
							applyActorFlags(sprite, 1, 0, 0);
						}
					}
					else
						sprite.data[5]++;
			}
			if(GameUtils.hasFlag(bit, 8) && sprite.data[2] == 0)
			{
				spawnLinked(23, 0, sprite.posX, sprite.posY, sprite.flipXFlag, (byte)3, 0, 0, sprite);
				sprite.data[2] = 1;
			}
			// Setting reserved to -1 keeps the next test true at once.
			if(GameUtils.hasFlag(bit, 16) && sprite.spriteIndex == 44 && sprite.reserved-- < 0)
			{
				sprite.reserved = -1;
				applyActorFlags(sprite, 6, 0, 0);
			}
			if(GameUtils.hasFlag(bit, 32))
			{
				// After frame 1 the sprite moves at 15 px per tick. Non-44 sprites get an upward
				// kick of -11 on frame 1.
				if(sprite.frameIndex > 1)
					sprite.velX = sprite.flipXFlag == 0 ? 15 : -15;
				if(sprite.spriteIndex == 44)
				{
					if(sprite.reserved-- < 0)
					{
						sprite.reserved = -1;
						applyActorFlags(sprite, 6, 0, 0);
					}
				}
				else
					if(sprite.frameIndex == 1)
						sprite.velY = -11;
				handleCollision(sprite, 1, 5, 1, false, (byte)5, (short)0);
			}
			if(GameUtils.hasFlag(bit, 64))
			{
				if(sprite.spriteIndex == 44)
					updateSprite(sprite, (byte)0);
				if(sprite.spriteIndex == 46 || sprite.spriteIndex == 47 || sprite.spriteIndex == 80 || sprite.spriteIndex == 90)
				{
					sprite.velX = 0;
					sprite.velY = 0;
				}
				// On the last death frame, bosses spawn two effects and change phase before the
				// sprite leaves group 5. paused2 is static, so the sprite-90 movement stays frozen
				// afterwards.
				if(sprite.frameIndex == sprite.frames.length - 1)
				{
					if(sprite.spriteIndex == 46 || sprite.spriteIndex == 47 || sprite.spriteIndex == 80 || sprite.spriteIndex == 90)
					{
						spawnLinked(24, 1, sprite.posX, sprite.posY, 0, (byte)4, 0, 0, null);
						spawnLinked(24, 2, sprite.posX, sprite.posY - 40, 0, (byte)4, 0, 0, null);
					}
					if(sprite.spriteIndex == 46)
					{
						setPhase(48);
						anchor = null;
						bossSprite = null;
					}
					if(sprite.spriteIndex == 47)
					{
						setPhase(49);
						anchor = null;
						bossSprite = null;
					}
					if(sprite.spriteIndex == 80)
					{
						paused2 = true;
						setPhase(35);
						anchor = null;
						bossSprite = null;
					}
					else
					if(sprite.spriteIndex == 90)
					{
						paused2 = true;
						setPhase(50);
						anchor = null;
						bossSprite = null;
					}
					SpriteGroups.removeAt(5, groupIndex);
				}
			}
			if(GameUtils.hasFlag(bit, 128))
			{
				if(sprite.spriteIndex != 46 && sprite.spriteIndex != 47 && sprite.spriteIndex != 80)
					sprite.velY = -20;
				else
				{
					sprite.velX = 0;
					sprite.velY = 0;
				}
				if(sprite.spriteIndex == 80)
					updatePatrol(sprite);
				if(sprite.child != null)
					SpriteGroups.unlink(sprite);
			}
			if(GameUtils.hasFlag(bit, 256))
			{
				AnimatedSprite actor = sprite;
				GameScreen game1 = this;
				switch (actor.spriteIndex)
				{
					case 36:
					case 86:
						game1.updateSprite(actor, (byte)2);
						break;
					case 87:
							if(actor.frameIndex == actor.frames.length - 1)
							{
								boolean flag2 = actor.flipXFlag == 1;
								AnimatedSprite actor2 = actor;
								GameScreen game2 = game1;
								game2.spawnActorSimple(89, actor.posX + (actor2.flipXFlag == 1 ? -40 : 40), actor2.posY - 19, flag2 ? 0 : 1, 12, 0);
							}
						break;
					case 37:
						if(actor.frameIndex == 3)
							game1.spawnActorSimple(48, actor.posX + (actor.flipXFlag == 0 ? 25 : -25), actor.posY - 5, actor.flipXFlag, 0, 0);
						break;
					case 85:
						if(actor.frameIndex == 3)
							game1.spawnActorSimple(48, actor.posX + (actor.flipXFlag == 0 ? 30 : -30), actor.posY - 14, actor.flipXFlag, 0, 0);
						break;
					case 84:
					case 82:
					case 38:
						actor.velX = actor.flipXFlag == 0 ? 3 : -3;
						// Shoots only when within 20 px of the player's height, or when there is
						// no player.
						if(game1.player == null || Math.abs(actor.posY - game1.player.posY) < 20)
						{
							game1.handleCollision(actor, 1, 0, 1, true, (byte)0, (short)0);
							game1.updateSprite(actor, (byte)2);
						}
						else
							game1.applyActorFlags(actor, 1, 0, 0);
						break;
					case 39:
					case 99:
						game1.updateSprite(actor, (byte)3);
						if(actor.frameIndex == 2 && actor.posX >= ScrollingMap.cameraX && actor.posX <= ScrollingMap.cameraX + ScrollingMap.viewWidth)
							game1.playSound((byte)8, (byte)8);
						break;
					default:
						break;
					case 42:
						actor.velX = 0;
						actor.velY = -1;
						actor.advance();
						game1.updateSprite(actor, (byte)1);
						if(actor.posY <= actor.intData[0])
							game1.applyActorFlags(actor, 0, 0, 0);
						break;
					case 46:
						if(actor.frameIndex == 6 || actor.frameIndex == actor.frames.length - 2)
						{
							if(actor.posX >= ScrollingMap.cameraX && actor.posX <= ScrollingMap.cameraX + ScrollingMap.viewWidth)
								game1.playSound((byte)8, (byte)8);
							if(actor.frameIndex == actor.frames.length - 2)
							{
								// Every third landing frame (brickHits 0, 1, then 2) starts the
								// larger wave of four with mixed spawns and resets the count. The
								// other landings start a wave of two sprite-51 drops.
								if(game1.brickHits++ >= 2)
								{
									game1.brickHits = 0;
									game1.shakeCount = 4;
									game1.initialized = true;
								}
								else
								{
									game1.shakeCount = 2;
									game1.initialized = false;
								}
							}
						}
						break;
					case 47:
						if(actor.frameIndex == 4)
							game1.spawnActorSimple(52, actor.posX + actor.getLeft(2) + actor.getSpanX(2), actor.posY, actor.flipXFlag, 12, 0);
						game1.updateSprite(actor, (byte)1);
						break;
					case 80:
						if(actor.frameIndex == actor.frames.length - 3)
						{
							// The spawn is 63 px right of posX and at posY itself.
							game1.spawnActorSimple(88, actor.posX - -8 + 55, actor.posY - 115 + 115, 0, 12, 0);
							game1.exploded = false;
						}
						else
							if(actor.frameIndex == actor.frames.length - 2)
								game1.offsetX += 12;
							else
							if(actor.frameIndex == actor.frames.length - 1)
							{
								game1.offsetX = 0;
								game1.exploded = true;
							}
						break;
					case 90:
						AnimatedSprite actor2 = actor;
						GameScreen game2 = game1;
						game1.updateSprite(actor2, (byte)0);
						// The horizontal offset is captured once, at the fifth-from-last frame,
						// and reused as velX for the remaining frames.
						if(actor2.frameIndex == actor2.frames.length - 5)
							game2.defense = game2.getHorizontalOffset(actor2);
						else
							if(actor2.frameIndex > actor2.frames.length - 5)
							{
								actor2.velX = game2.defense;
								actor2.velY += 6;
							}
						if(actor2.posY < ScrollingMap.cameraY + ScrollingMap.viewHeight - 8)
						{
							// Trims velY so the step lands exactly on the line 8 px above the view
							// bottom. At 10 px above it with velY 18, velY becomes 10.
							if(actor2.posY + actor2.velY > ScrollingMap.cameraY + ScrollingMap.viewHeight - 8)
								actor2.velY -= actor2.posY + actor2.velY - (ScrollingMap.cameraY + ScrollingMap.viewHeight - 8);
							actor2.advance();
						}
						else
						{
							// On reaching that line the sprite bounces with velY -24.
							actor2.velY = -24;
							game2.applyActorFlags(actor2, 1, 0, 0);
						}
						break;
					case 98:
						if(actor.frameIndex == 1)
							game1.spawnActorSimple(101, actor.posX + (actor.flipXFlag == 1 ? -40 : 40), actor.posY - 19, actor.flipXFlag == 1 ? 0 : 1, 12, 0);
						break;
				}
			}
			if(GameUtils.hasFlag(bit, 512))
			{
				if(sprite.spriteIndex == 46 && sprite.frameIndex == sprite.frames.length - 2)
					spawnActorSimple(49, sprite.posX + sprite.getLeft(2), sprite.posY + sprite.getTop(2), sprite.flipXFlag, 5, 5);
				if(sprite.spriteIndex == 47)
				{
					if(attackCooldown < 2 && sprite.frameIndex == 4)
					{
						if(GameUtils.randomRange(0, 5) == 0)
							spawnActorSimple(52, sprite.posX + sprite.getLeft(2) + sprite.getSpanX(2), sprite.posY, sprite.flipXFlag, 12, 0);
						else
							spawnEnemy(45, sprite.posX + sprite.getLeft(2) + sprite.getSpanX(2), sprite.posY, sprite.flipXFlag, (byte)2, (byte)1);
					}
					else
						if(sprite.frameIndex == 4)
							spawnActorSimple(52, sprite.posX + sprite.getLeft(2) + sprite.getSpanX(2), sprite.posY, sprite.flipXFlag, 12, 0);
					updateSprite(sprite, (byte)1);
				}
				if(sprite.spriteIndex == 80)
					updateSprite(sprite, (byte)1);
				if(sprite.spriteIndex == 90 && sprite.frameIndex == 1)
				{
					spawnActorSimple(91, ScrollingMap.cameraX, ScrollingMap.cameraY + ScrollingMap.viewHeight - 48, 1, 0, 0); // left
					spawnActorSimple(91, ScrollingMap.cameraX + ScrollingMap.viewWidth, ScrollingMap.cameraY + ScrollingMap.viewHeight - 48, 0, 0, 0); // right
				}
			}
			if(GameUtils.hasFlag(bit, 1024))
			{
				if(sprite.spriteIndex == 47)
				{
					updateSprite(sprite, (byte)1);
					// During the middle frames baseSpeed opposes the facing when the player is
					// behind the sprite.
					if(player != null && sprite.frameIndex > 4 && sprite.frameIndex < sprite.frames.length - 2)
						if(sprite.flipXFlag == 0 && sprite.posX < player.posX)
							baseSpeed = -4;
						else
							if(sprite.flipXFlag == 1 && sprite.posX >= player.posX)
								baseSpeed = 4;
							else
								baseSpeed = 0;
				}
				else
					if(sprite.spriteIndex == 90 && sprite.frameIndex == sprite.frames.length - 5)
					{
						// Three drops at left + 15, centre and right - 10, all 175 px above the
						// view bottom.
						spawnActorSimple(92, ScrollingMap.cameraX + 15, ScrollingMap.cameraY + ScrollingMap.viewHeight - 175, 1, 0, 0);
						spawnActorSimple(92, ScrollingMap.cameraX + (ScrollingMap.viewWidth >> 1), ScrollingMap.cameraY + ScrollingMap.viewHeight - 175, 1, 0, 0);
						spawnActorSimple(92, ScrollingMap.cameraX + ScrollingMap.viewWidth - 10, ScrollingMap.cameraY + ScrollingMap.viewHeight - 175, 1, 0, 0);
					}
			}
			if(GameUtils.hasFlag(bit, 2048))
			{
				sprite.velX = 0;
				sprite.velY = 0;
			}
			// && binds tighter than ||. Falling 100 px below the map removes any sprite, but
			// leaving the view sideways removes it only when data[3] is 1 and actionIndex is 7.
			if(sprite.posY >= world.pixelHeight + 100 || (sprite.posX >= ScrollingMap.cameraX + ScrollingMap.viewWidth + 50 || sprite.posX <= ScrollingMap.cameraX - 50) && sprite.data[3] == 1 && sprite.actionIndex == 7)
			{
				if(sprite.child != null)
					SpriteGroups.unlink(sprite);
				// This decrement matches the limit of two that sprite 47 checks before spawning
				// another sprite 45.
				if(sprite.spriteIndex == 45)
					attackCooldown--;
				SpriteGroups.removeAt(5, groupIndex);
			}
			// Gravity of 3 per tick. Actions 5 and 7 fall without map collision, and the listed
			// flying types get no gravity in other actions.
			AnimatedSprite actor = sprite;
			GameScreen game1 = this;
			if(actor.spriteIndex != 46 && actor.spriteIndex != 80 && actor.spriteIndex != 90 && (actor.actionIndex == 5 || actor.actionIndex == 7))
			{
				actor.velY += 3;
				actor.advance();
			}
			else
				if(actor.spriteIndex != 40 && actor.spriteIndex != 81 && actor.spriteIndex != 41 && actor.spriteIndex != 100 && actor.spriteIndex != 42 && actor.spriteIndex != 44 && actor.spriteIndex != 83 && actor.spriteIndex != 90)
				{
					actor.velY += 3;
					game1.world.resolveCollisions(actor);
				}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Steers "up" toward target plus a horizontal offset. On each axis the speed is set to plus or
	 * minus the step only when farther than the step. Within the step the velocity is left as it
	 * was. Returns true when both axes are within their steps. With dx 25 and maxXStep 1, velX
	 * becomes 1.
	 */
	private static boolean approachWithin(AnimatedSprite target, AnimatedSprite up, int offset, int clamp, int maxXStep, int maxYStep)
	{
		int dx = target.posX - up.posX + offset;
		int dy = target.posY - up.posY;
		if(Math.abs(dx) > maxXStep)
			up.velX = dx > 0 ? maxXStep : -maxXStep;
		if(Math.abs(dy) > maxYStep)
			up.velY = dy > 0 ? maxYStep : -maxYStep;
		if(Math.abs(dx) <= maxXStep && Math.abs(dy) <= maxYStep)
			return true;
		else
			return false;
	}
}
