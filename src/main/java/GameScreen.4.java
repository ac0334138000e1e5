public final class GameScreen
  implements Drawable, Updatable, SpriteKeys
{
  private ScrollingMap world;
  private SpriteGroups configSet;
  private AnimatedSprite player;
  private AnimatedSprite companion2;
  /**
   * These static copies are taken once when the class initialises, so later changes to the
   * GameCanvas fields are not seen here.
   */
  private static int levelWidth = GameCanvas.originX;
  private static int baseSpriteIndex = GameCanvas.originY;
  private static int mapWidth = GameCanvas.viewportWidth;
  private static int height = GameCanvas.viewportHeight;
  private int mode;
  private int tick;
  private static boolean paused2 = false;
  private ImageBank animPlayer;
  private ImageBank cloudSprite;
  private ImageBank bossSprite;
  private ImageBank deadNumImages;
  private ImageBank banner;
  private int frameIndex;
  private ImageBank pendingSprite;
  private int animTimer;
  /**
   * mapWidth is static, so reaching it through a null reference of this type reads the class field
   * and does not throw. The value is half of mapWidth.
   */
  private int cameraOffsetX = ((GameScreen) null).mapWidth >> 1;
  private int frameTick;
  private boolean airborne;
  private int coinCount;
  private int comboCount;
  private int chestCount;
  private int chestGoal;
  private int bonusX;
  private int bonusY;
  private boolean facingLeft;
  private int startX;
  private int startY;
  private int bulletEnergy;
  private byte baseSpeed;
  private AnimatedSprite anchor;
  private boolean exploded;
  private boolean alerted;
  private boolean active;
  private int hitFlags;
  private int lastSpriteX;
  private byte hudAlpha;
  private ImageBank ciBanSprite;
  private int lastFacing;
  private int killBonus;
  private int clickCount;

  private final void updateAll()
  {
    this.world.updateShake();
    this.world.updateFlash();

    int i = this.configSet.groups[1].length;
    // Every group loop here runs from the last index down, so removeAt(group, i) inside the body
    // only affects entries already visited or the current one.
    while (--i >= 0)
    {
      AnimatedSprite sprite = this.configSet.groups[1][i];
      updateInView(sprite, 30);
      if ((sprite.posX <= this.world.cameraX - 30) || (sprite.posX >= this.world.cameraX + this.world.viewWidth + 30) || (sprite.posY < this.world.cameraY - 30) || (sprite.posY > this.world.cameraY + this.world.viewHeight + 30))
        continue;
      switch (sprite.spriteIndex)
      {
      case 53:
      case 54:
      case 55:
      case 56:
      case 59:
      case 60:
      case 61:
      case 62:
      case 93:
      case 95:
        sprite.advanceLoop();
        continue;
      case 57:
        // A new random target is picked every 20 frames. It lies across one view width from
        // levelWidth, and from 50 to 145 below baseSpriteIndex.
        if (this.frameTick % 20 == 0)
        {
          sprite.shortData[1] = ((short)GameUtils.randomRange(levelWidth, levelWidth + mapWidth));
          sprite.shortData[2] = ((short)GameUtils.randomRange(baseSpriteIndex + 50, baseSpriteIndex + 50 + 95));
        }
        if ((sprite.spriteIndex == 57) && (GameUtils.screenWidth % 3 == 0))
        {
          // steer one step towards the target kept in shortData[1..2]
          int dx = sprite.shortData[1] - sprite.posX + 1;
          int dy = sprite.shortData[2] - sprite.posY + 1;
          if (Math.abs(dx) > 1)
            sprite.velX = dx > 0 ? 1 : -1;
          if (Math.abs(dy) > 1)
            sprite.velY = dy > 0 ? 1 : -1;
          if ((Math.abs(dx) <= 1) && (Math.abs(dy) <= 1)) {
          }
          // break falls through to sprite.advance() below, while continue skips the move.
          break;
        }
        continue;
      case 58:
        // Type 58 is dropped past the left edge minus 30 when flipXFlag is 0, or past the right
        // edge when it is 1.
        if ((sprite.flipXFlag == 0) && (sprite.posX <= this.world.cameraX - 30) || ((sprite.flipXFlag == 1) && (sprite.posX >= this.world.cameraX + this.world.viewWidth)))
        {
          SpriteGroups.removeAt(1, i);
          continue;
        }
        break;
      default:
        continue;
      }
      sprite.advance();
    }
    i = this.configSet.groups[0].length;
    while (--i >= 0)
    {
      AnimatedSprite sprite = this.configSet.groups[0][i];
      switch (sprite.spriteIndex)
      {
      case 0:
        sprite.visible = false;
        break;
      case 1:
        sprite.visible = false;
        break;
      case 2:
        // Within 30 px across and 20 px up or down of the player, action 0 switches to 1. The
        // position is stored in coinCount and comboCount, with y raised by 20.
        if ((this.player != null) && (Math.abs(this.player.posX - sprite.posX) <= 30) && (Math.abs(this.player.posY - sprite.posY) <= 20))
        {
          if (sprite.actionIndex == 0) {
            sprite.setAction(1, 0);
          }
          this.coinCount = sprite.posX;
          this.comboCount = (sprite.posY - 20);
        }
        sprite.advanceLoop();
        break;
      }
    }
    for (i = this.configSet.groups[5].length - 1; i >= 0; i--)
    {
      AnimatedSprite sprite = this.configSet.groups[5][i];

      updateInView(sprite, 60);
      // While airborne in modes -55 and -9, group 5 sprites are only checked against the view and
      // do nothing else.
      if ((this.airborne) && ((this.mode == -55) || (this.mode == -9)))
        continue;
      if (sprite.spriteIndex == 44)
      {
        if (sprite.data[0] > 0) {
          applyActorFlags(sprite, 6, 0, 0);
        }
      }
      else if ((sprite.spriteIndex == 45) && 
        (sprite.posX < this.world.tileWidth * 3))
      {
        this.configSet.remove(sprite);
        continue;
      }

      // data[0] is a delay. The sprite acts only once it reaches 0, and it is held at 0 so it then
      // acts every frame.
      if (--sprite.data[0] <= 0)
      {
        sprite.data[0] = 0;

        updateActorState(sprite, 0, 0);
        updateSprite2(sprite, i);
      }

    }

    for (i = this.configSet.groups[3].length - 1; i >= 0; i--)
    {
      AnimatedSprite sprite = this.configSet.groups[3][i];

      // While data[1] counts down, the sprite shows on even frames only. A value of 33, as set on
      // respawn, gives 32 blinking frames.
      if (--sprite.data[1] > 0) {
        sprite.visible = (this.frameTick % 2 == 0);
      } else {
        sprite.data[1] = 0;
        sprite.visible = true;
      }

      // Same delay rule for data[0]: act once it reaches 0, then every frame.
      if (--sprite.data[0] <= 0)
      {
        sprite.data[0] = 0;
        this.bonusX = 0;
        this.bonusY = 0;
        if (GameCanvas.subState == 1)
        {
          // While airborne the input is ignored, moveX is forced to 1 and there is no vertical
          // input.
          if (this.airborne)
          {
            this.bonusX = 1;
          } else if (!this.facingLeft) {
            this.bonusX = ((GameCanvas.isAnyPressed(16402) ? -1 : 0) + (GameCanvas.isAnyPressed(32840) ? 1 : 0));
            this.bonusY = ((GameCanvas.isAnyPressed(4110) ? -1 : 0) + (GameCanvas.isAnyPressed(8448) ? 1 : 0));
          }
          else {
            this.bonusX = ((GameCanvas.isAnyPressed(16402) ? 1 : 0) + (GameCanvas.isAnyPressed(32840) ? -1 : 0));
            this.bonusY = ((GameCanvas.isAnyPressed(4110) ? -1 : 0) + (GameCanvas.isAnyPressed(8448) ? 1 : 0));
          }
          if ((sprite.actionIndex != 23) && (GameCanvas.isHeld(262176)))
          {
            switch (sprite.actionIndex)
            {
            case 0:
            case 1:
              applyActorFlags(sprite, 10, this.bonusX, this.bonusY);
              break;
            case 5:
            case 6:
              applyActorFlags(sprite, 11, this.bonusX, this.bonusY);
              break;
            case 15:
            case 16:
            case 17:
            case 18:
              applyActorFlags(sprite, 19, this.bonusX, this.bonusY);
              break;
            case 20:
            case 21:
              applyActorFlags(sprite, 22, this.bonusX, this.bonusY);
              break;
            default:
              break;
            }

          }

        }

        // When reserved is non-zero, data[2] counts the frames that facingLeft stays set. This
        // frame's input is already read, so the change applies from the next frame.
        if (sprite.reserved != 0) {
          if (sprite.data[2]-- > 0)
            this.facingLeft = true;
          else {
            sprite.data[2] = 0;
            this.facingLeft = false;
          }

        }

        updateActorState(sprite, this.bonusX, this.bonusY);
        int moveX = this.bonusX;
        int moveY = this.bonusY;
        // flags holds the single bit 1 << actionIndex and is not recomputed, so each mask below is
        // one action. 1 is action 0, 2 action 1, 4 action 2, 1048576 action 20, 2097152 action 21,
        // 4194304 action 22 and 8388608 action 23. Later blocks still test the action held at this
        // point.
        int flags = 1 << sprite.actionIndex;
        if (GameUtils.hasFlag(flags, 1))
        {
          sprite.advance(10, 40);

          sprite.velX = (0 + this.baseSpeed);
          if (moveX != 0)
            applyActorFlags(sprite, 1, moveX, moveY);
          if (moveY == 1)
            applyActorFlags(sprite, 2, moveX, moveY);
          if (moveY == -1)
            applyActorFlags(sprite, 20, moveX, moveY);
          if ((moveX != 0) && (moveY == -1))
            applyActorFlags(sprite, 5, moveX, moveY);
          if (sprite.velY > 0)
            applyActorFlags(sprite, 21, moveX, moveY);
          // On the second-to-last frame of action 0, in sub-state 1 and outside the listed modes,
          // a random draw can switch to sub-state 7.
          if ((sprite.frameIndex == sprite.frames.length - 2) && (GameCanvas.subState == 1) && (this.mode != -55) && (this.mode != -9) && (this.mode != 6) && (this.mode != 11) && (this.mode != 1) && (GameUtils.randomRange(0, 20) == 1))
            GameCanvas.setNextSub(7);
          rememberTarget(sprite.posY);
        }

        if (GameUtils.hasFlag(flags, 2))
        {
          sprite.velX = (moveX * 5 + this.baseSpeed);
          if (moveX == 0)
            applyActorFlags(sprite, 0, moveX, moveY);
          if (moveY == 1)
            applyActorFlags(sprite, 2, moveX, moveY);
          if (moveY == -1)
            applyActorFlags(sprite, 20, moveX, moveY);
          if ((moveX != 0) && (moveY == -1))
            applyActorFlags(sprite, 5, moveX, moveY);
          if (sprite.velY > 0)
            applyActorFlags(sprite, 21, moveX, moveY);
          rememberTarget(sprite.posY);
        }
        if (GameUtils.hasFlag(flags, 4))
        {
          sprite.velX = (0 + this.baseSpeed);
          sprite.advance(10, 20);

          if (!handleCollision(sprite, 1, 0, 1, true, (byte)0, (short)0))
          {
            if (moveY == -1) {
              applyActorFlags(sprite, 0, moveX, moveY);
            }
          }
          if (moveX != 0)
            applyActorFlags(sprite, 4, moveX, moveY);
        }
        if (GameUtils.hasFlag(flags, 16))
        {
          sprite.velX = (moveX * 2 + this.baseSpeed);
          if ((moveX == 0) || (turnAround(sprite, moveX)))
            applyActorFlags(sprite, 2, moveX, moveY);
        }
        if (GameUtils.hasFlag(flags, 8)) {
          sprite.velX = (0 + this.baseSpeed);
        }
        if (GameUtils.hasFlag(flags, 1048576))
        {
          sprite.velX = (moveX * 6 + this.baseSpeed);
          if (sprite.velY >= 0)
            applyActorFlags(sprite, 21, moveX, moveY);
        }
        if (GameUtils.hasFlag(flags, 32))
        {
          // Speed here comes from facing, not from moveX, so the sprite keeps moving without
          // input.
          sprite.velX = ((sprite.flipXFlag == 0 ? 6 : -6) + this.baseSpeed);

          if (sprite.velY >= 0)
            applyActorFlags(sprite, 6, moveX, moveY);
        }
        if (GameUtils.hasFlag(flags, 2097152))
        {
          sprite.velX = (moveX * 6 + this.baseSpeed);

          if ((sprite.velY == 0) && (sprite.actionIndex != 11))
          {
            applyActorFlags(sprite, 0, moveX, moveY);
          }
        }
        if (GameUtils.hasFlag(flags, 64))
        {
          sprite.velX = ((sprite.flipXFlag == 0 ? 6 : -6) + this.baseSpeed);

          if ((sprite.velY == 0) && (sprite.actionIndex != 11))
          {
            applyActorFlags(sprite, 0, moveX, moveY);
          }
        }
        if ((GameUtils.hasFlag(flags, 128)))
        {
          sprite.velX = ((sprite.flipXFlag == 0 ? -2 : 2) + this.baseSpeed);

          if (sprite.velY == 0)
          {
            applyActorFlags(sprite, 0, 0, 0);
          }
        }
        if (GameUtils.hasFlag(flags, 512)) {
          if ((sprite != null) && (sprite.frameIndex == sprite.frames.length - 1))
          {
            if (sprite.child != null) {
              SpriteGroups.unlink(sprite);
            }
            // Once the last frame of action 9 is shown the sprite leaves group 3, and during play
            // the game moves to state 2.
            this.configSet.removeFrom(3, sprite);
            if (GameCanvas.subState == 1)
              GameCanvas.setSubAndState(2);
          }
        }
        if (GameUtils.hasFlag(flags, 1024))
        {
          sprite.velX = (0 + this.baseSpeed);

          if (sprite.frameIndex == 3)
          {
            // Frame 3 of action 10 spawns type 19 35 px from the player on the facing side. When
            // bulletEnergy is non-zero it also spawns type 28 55 px ahead, with bulletEnergy - 1.
            spawnDefault(19, 0, this.player.posX + (sprite.flipXFlag == 0 ? 35 : -35), this.player.posY - 8, this.player.flipXFlag, (byte)3, 0, 0);

            if (this.bulletEnergy != 0) {
              spawnProjectile(28, this.bulletEnergy - 1, sprite.posX + (sprite.flipXFlag == 0 ? 55 : -55), sprite.posY - 20, sprite.flipXFlag, 0, 0, (byte)4);
            }
          }

          // Hits are tested on frames 0 to 2 only.
          if (sprite.frameIndex <= 2) {
            handleCollision(sprite, 2, 5, 1, false, (byte)4, (short)0);
          }
        }
        if (GameUtils.hasFlag(flags, 4194304))
        {
          sprite.velX = (moveX * 6 + this.baseSpeed);

          if (sprite.frameIndex == 2) {
            handleCollision(sprite, 2, 5, 1, false, (byte)2, (short)0);
          }

        }

        if (GameUtils.hasFlag(flags, 2048))
        {
          sprite.velX = (sprite.velY != 0 ? sprite.flipXFlag == 0 ? 6 : -6 : 0);

          if (sprite.frameIndex == 2) {
            handleCollision(sprite, 2, 5, 1, false, (byte)2, (short)0);
          }

        }

        if (GameUtils.hasFlag(flags, 8192))
        {
          sprite.velX = 0;
          sprite.velY = 0;
        }
        if (GameUtils.hasFlag(flags, 16384))
        {
          // The child rises 6 px per frame, so at frame 3 it sits 18 px above the sprite.
          sprite.child.setPosition(sprite.posX, sprite.posY - sprite.frameIndex * 6);
          if (sprite.child.spriteIndex == 44)
            sprite.child.reserved = 30;
        }
        if (GameUtils.hasFlag(flags, 32768))
        {
          sprite.velX = (0 + this.baseSpeed);

          if (moveX != 0)
            applyActorFlags(sprite, 16, moveX, moveY);
          if (moveY == -1)
            applyActorFlags(sprite, 17, moveX, moveY);
          if (sprite.velY > 0)
            applyActorFlags(sprite, 18, moveX, moveY);
        }
        if (GameUtils.hasFlag(flags, 65536))
        {
          sprite.velX = (moveX * 5 + this.baseSpeed);

          if (moveX == 0)
            applyActorFlags(sprite, 15, moveX, moveY);
          if (moveY == -1)
            applyActorFlags(sprite, 17, moveX, moveY);
          if (sprite.velY > 0)
            applyActorFlags(sprite, 18, moveX, moveY);
        }
        if (GameUtils.hasFlag(flags, 131072))
        {
          sprite.velX = (moveX * 6 + this.baseSpeed);

          if (sprite.velY >= 0)
            applyActorFlags(sprite, 18, moveX, moveY);
        }
        if (GameUtils.hasFlag(flags, 262144))
        {
          sprite.velX = (moveX * 6);

          if (sprite.velY == 0)
            applyActorFlags(sprite, 15, moveX, moveY);
        }
        if (GameUtils.hasFlag(flags, 524288))
        {
          sprite.velX = (0 + this.baseSpeed);

          if (sprite.child != null)
          {
            sprite.child.setPosition(sprite.posX, sprite.posY - 33);
            applyActorFlags(sprite.child, 5, moveX, moveY);
            SpriteGroups.unlink(sprite);
          }
        }
        if (GameUtils.hasFlag(flags, 8388608))
        {
          // Once fully above the view the sprite is sent down at 24. It is dropped when its top
          // passes the bottom of the view.
          if (sprite.posY + sprite.height < this.world.cameraY)
            sprite.velY = 24;
          sprite.advance();
          if ((sprite != null) && (sprite.posY - sprite.height > this.world.cameraY + this.world.viewHeight))
          {
            if (sprite.child != null) {
              SpriteGroups.unlink(sprite);
            }
            this.configSet.removeFrom(3, sprite);
            if (GameCanvas.subState == 1)
            {
              GameCanvas.setSubAndState(2);
            }
          }
        }
        // Falling 100 px below the map removes the sprite and applies damage. The rest of this
        // pass still runs on it.
        if (sprite.posY >= this.world.pixelHeight + 100)
        {
          SpriteGroups.removeAt(3, i);
          if (sprite.child != null) {
            SpriteGroups.unlink(sprite);
          }
          applyDamage(sprite, 3);
        }

        // gravity, collisions and a carried child follow the action the sprite ended up in
        int n = 1 << sprite.actionIndex;
        // Gravity adds 3 each frame, after the action logic, whatever action was set.
        sprite.velY += 3;
        // The bits of 0x378063 are actions 0, 1, 5, 6, 15 to 18, 20 and 21. Only these let the
        // input turn the sprite.
        if ((n & 0x378063) != 0)
          turnAround(sprite, moveX);
        if (((GameCanvas.subState == 1) || (GameCanvas.subState == 6)) && (this.mode == 6) && (this.anchor != null) && (!paused2) && (this.player.actionIndex != 23))
        {
          // In mode 6 the top of the anchor is at anchor.posY - 38, for x from anchor.posX - 40 to
          // anchor.posX. Take an anchor at (200, 300): a player at x 160 to 200 crossing y 262
          // this frame lands on it and is kept at x 180 or less. Below that top the player is held
          // at x 160.
          if ((this.player.posX >= this.anchor.posX - 40) && (this.player.posX <= this.anchor.posX) && (this.player.posY <= this.anchor.posY - 38) && (this.player.posY + this.player.velY >= this.anchor.posY - 38))
          {
            this.player.velY = 0;
            this.player.setPosition(this.player.posX, this.anchor.posY - 38);
            if (this.player.posX + this.player.velX > this.anchor.posX - 20) {
              this.player.setPosition(this.anchor.posX - 20, this.player.posY);
            }
          }
          else if ((this.player.posX + this.player.velX > this.anchor.posX - 40) && (this.player.posY > this.anchor.posY - 38)) {
            this.player.setPosition(this.anchor.posX - 40, this.player.posY);
          }
          else if ((this.player.posX + this.player.velX > this.anchor.posX - 20) && (this.player.posY <= this.anchor.posY - 38)) {
            this.player.setPosition(this.anchor.posX - 20, this.player.posY);
          }
        }
        // 0x800000 is action 23, which skips world collisions so the sprite can drop out of the
        // view.
        if ((n & 0x800000) == 0)
          this.world.resolveCollisions(sprite);
        // 0xF8000 covers actions 15 to 19. In these the child rides 33 px above the sprite and
        // copies its facing.
        if ((sprite.child != null) && ((n & 0xF8000) != 0))
        {
          sprite.child.setPosition(sprite.posX, sprite.posY - 33);
          sprite.child.velY = 0;
          if (sprite.flipXFlag != sprite.child.flipXFlag)
            sprite.child.toggleFlip(1);
        }
        // During play the sprite is kept 12 px inside both view edges.
        if (GameCanvas.subState == 1)
        {
          if (sprite.posX + sprite.velX <= this.world.cameraX + 12)
            sprite.setPosition(this.world.cameraX + 12, sprite.posY);
          if (sprite.posX + sprite.velX >= this.world.cameraX + this.world.viewWidth - 12)
            sprite.setPosition(this.world.cameraX + this.world.viewWidth - 12, sprite.posY);
        }
      }
    }
    for (i = this.configSet.groups[6].length - 1; i >= 0; i--)
    {
      AnimatedSprite sprite = this.configSet.groups[6][i];

      switch (sprite.spriteIndex)
      {
      case 48:
        sprite.advance();
        if (sprite.actionIndex == 0)
        {
          if (sprite.advanceOnce())
            sprite.setAction(1, 0);
          processProjectile(sprite, (byte)0);
        }
        else
        {
          sprite.velX = (sprite.flipXFlag == 0 ? 2 : -2);

          sprite.velY = GameUtils.randomRange(-1, 1);
          if ((sprite.advanceOnce()) && (sprite != null)) {
            SpriteGroups.removeAt(6, i);
          }
          else {
            processProjectile(sprite, (byte)0);
          }
        }
        break;
      case 49:
        sprite.advanceLoop();

        sprite.velX = (sprite.flipXFlag == 0 ? 5 : -5);

        this.world.resolveCollisions(sprite);
        processProjectile(sprite, (byte)0);
        // The sprite is removed when it lands, since collision resolution leaves velY at 0, or
        // when it is 30 px below the view. It then splits into three type 50 pieces at x - 25, x
        // and x + 25.
        if ((sprite.velY == 0) || (sprite.posY > this.world.cameraY + this.world.viewHeight + 30))
        {
          SpriteGroups.removeAt(6, i);
          for (int part = 0; part < 3; part++)
            spawnActorSimple(50, sprite.posX - 25 + part * 25, sprite.posY, sprite.flipXFlag, 0, 0);
        }
        break;
      case 50:
        if (sprite.data[0] == 0)
        {
          // With data[0] at zero, reserved is a lifetime counted down each frame. The piece is
          // also removed on any hit below.
          if (sprite.reserved-- <= 0)
          {
            SpriteGroups.removeAt(6, i);
          }
          else
          {
            sprite.advanceLoop();
            processProjectile(sprite, (byte)0);
          }
        }
        else
        {
          sprite.advanceLoop();
          processProjectile(sprite, (byte)0);
        }

        if (handleCollision(sprite, 1, 4, 2, false, (byte)0, (short)0))
          SpriteGroups.removeAt(6, i);
        break;
      case 51:
        sprite.velY = 9;
        this.world.resolveCollisions(sprite);

        if ((sprite.velY == 0) && (sprite.actionIndex != 1))
          sprite.setAction(1, 0);
        if ((sprite.actionIndex == 1) && (sprite.advanceOnce()))
          SpriteGroups.removeAt(6, i);
        if ((sprite.posY >= this.world.cameraY + this.world.viewHeight + 30) && (sprite != null))
          SpriteGroups.removeAt(6, i);
        processProjectile(sprite, (byte)0);
        break;
      case 52:
        processProjectile(sprite, (byte)0);

        sprite.velX = (sprite.flipXFlag == 0 ? 12 : -12);

        sprite.advance();
        // The sprite is kept while within 50 px of the view. continue skips the removal.
        if ((sprite.posX > this.world.cameraX - 50) && (sprite.posX < this.world.cameraX + this.world.viewWidth + 50))
          continue;
        SpriteGroups.removeAt(6, i);

        break;
      case 88:
        processProjectile(sprite, (byte)0);

        sprite.velX = (sprite.flipXFlag == 0 ? -12 : 12);

        sprite.advance();
        sprite.advanceLoop();

        if (this.exploded)
          SpriteGroups.removeAt(6, i);
        break;
      case 89:
        if (sprite.actionIndex == 0)
        {
          processProjectile(sprite, (byte)0);

          sprite.velX = (sprite.flipXFlag == 0 ? -12 : 12);

          sprite.advance();
          sprite.advanceLoop();
          // The test reads reserved before the increment. Starting from 0, action 1 begins on the
          // frame where it is already 16.
          if (sprite.reserved++ > 15)
          {
            sprite.reserved = 0;
            sprite.setAction(1, 0);
          }
        }
        else if (sprite.advanceOnce())
        {
          SpriteGroups.removeAt(6, i);
        }
        break;
      case 91:
        processProjectile(sprite, (byte)0);

        sprite.velX = (sprite.flipXFlag == 0 ? -5 : 5);

        sprite.advance();
        sprite.advanceLoop();
        if ((sprite.posX > this.world.cameraX - 10) && (sprite.posX < this.world.cameraX + this.world.viewWidth + 10))
          continue;
        SpriteGroups.removeAt(6, i);
        break;
      case 92:
        processProjectile(sprite, (byte)0);
        if (sprite.advanceOnce())
          SpriteGroups.removeAt(6, i);
        break;
      case 101:
        processProjectile(sprite, (byte)0);

        sprite.velX = (sprite.flipXFlag == 0 ? -12 : 12);

        sprite.advance();
        sprite.advanceLoop();
        // Same count as type 89: the sprite is removed once reserved has passed 15.
        if (sprite.reserved++ <= 15)
          continue;
        sprite.reserved = 0;
        SpriteGroups.removeAt(6, i);
        break;
      default:
        break;
      }
    }

    for (i = this.configSet.groups[8].length - 1; i >= 0; i--)
    {
      AnimatedSprite sprite = this.configSet.groups[8][i];

      if (--sprite.data[1] > 0) {
        sprite.visible = (this.frameTick % 2 == 0);
      } else {
        sprite.data[1] = 0;
        sprite.visible = true;
      }

      if (--sprite.data[0] <= 0)
      {
        sprite.data[0] = 0;
        int moveX = 0;
        int moveY = 0;
        if (GameCanvas.subState == 1)
        {
          if (this.airborne)
          {
            moveX = 1;
          }
          else
          {
            if (!this.facingLeft) {
              moveX = ((GameCanvas.isAnyPressed(16402) ? -1 : 0) + (GameCanvas.isAnyPressed(32840) ? 1 : 0));
              moveY = ((GameCanvas.isAnyPressed(4110) ? -1 : 0) + (GameCanvas.isAnyPressed(8448) ? 1 : 0));
            }
            else {
              moveX = ((GameCanvas.isAnyPressed(16402) ? 1 : 0) + (GameCanvas.isAnyPressed(32840) ? -1 : 0));
              moveY = ((GameCanvas.isAnyPressed(4110) ? -1 : 0) + (GameCanvas.isAnyPressed(8448) ? 1 : 0));
            }
            if (sprite.spriteIndex != 7)
            {
              if ((GameCanvas.isAnyPressed(262176)))
              {
                switch (sprite.actionIndex)
                {
                case 0:
                case 1:
                  // Unless alerted, each use spends one from player.shortData[1]. At zero the
                  // count is clamped and the action does not start.
                  if (!this.alerted)
                  {
                    if (--this.player.shortData[1] >= 0)
                    {
                      applyActorFlags(sprite, 5, moveX, moveY);
                    }
                    else this.player.shortData[1] = 0;
                  }
                  else applyActorFlags(sprite, 5, moveX, moveY);
                  break;
                default:
                  break;
                }

              }
            }
            else if (sprite.reserved != 0)
            {
              // vertical speed of the free-moving type 7, clamped to -15..15
              if (GameCanvas.isAnyPressed(266286))
              {
                if ((this.startX -= 2) <= -15)
                  this.startX = -15;
                else
                  this.startX -= 2;
              }
              else if (this.startX++ >= 15) {
                this.startX = 15;
              }
            }
          }

          if (sprite.reserved != 0) {
            if (sprite.data[2]-- > 0)
              this.facingLeft = true;
            else {
              sprite.data[2] = 0;
              this.facingLeft = false;
            }

          }

        }

        updateActorState(sprite, moveX, moveY);
        // The i3 masks 1 to 256 are actions 0 to 8.
        int i3 = 1 << sprite.actionIndex;
        // Java uses only the low five bits of a shift count, so a spriteIndex of 32 or more
        // aliases a lower one. 0x10, 0x20 and 0x40 select types 4, 5 and 6.
        int i4 = 1 << sprite.spriteIndex;

        if (sprite.spriteIndex != 7)
        {
          if (GameUtils.hasFlag(i3, 1))
          {
            sprite.velX = (0 + this.baseSpeed);

            if (moveX != 0)
              applyActorFlags(sprite, 1, moveX, moveY);
            if ((i4 & 0x40) != 0)
            {
              if ((sprite.actionIndex != 5) && (moveY == -1))
                applyActorFlags(sprite, 2, moveX, moveY);
            } else if (moveY == -1)
              applyActorFlags(sprite, 2, moveX, moveY);
            if (sprite.velY > 0)
              applyActorFlags(sprite, 3, moveX, moveY);
            rememberTarget(sprite.posY);
          }
          if (GameUtils.hasFlag(i3, 2))
          {
            // moveX << 2 equals moveX * 4, also for -1.
            sprite.velX = ((moveX << 2) + this.baseSpeed);
            if (moveX == 0)
              applyActorFlags(sprite, 0, moveX, moveY);
            if ((i4 & 0x40) != 0)
            {
              if ((sprite.actionIndex != 5) && (moveY == -1))
                applyActorFlags(sprite, 2, moveX, moveY);
            } else if (moveY == -1)
              applyActorFlags(sprite, 2, moveX, moveY);
            if (sprite.velY > 0)
              applyActorFlags(sprite, 3, moveX, moveY);
            rememberTarget(sprite.posY);
          }
          if (GameUtils.hasFlag(i3, 4))
          {
            sprite.velX = (moveX * 5 + this.baseSpeed);
            if (sprite.velY >= 0)
              applyActorFlags(sprite, 3, moveX, moveY);
          }
          if (GameUtils.hasFlag(i3, 8))
          {
            sprite.velX = (moveX * 5 + this.baseSpeed);

            if (sprite.velY == 0)
            {
              applyActorFlags(sprite, 0, moveX, moveY);
            }
          }
          if (GameUtils.hasFlag(i3, 16))
          {
            sprite.velX = ((sprite.flipXFlag == 0 ? -4 : 4) + this.baseSpeed);

            if (sprite.velY == 0)
            {
              applyActorFlags(sprite, 0, moveX, moveY);
            }
          }
          if (GameUtils.hasFlag(i3, 32))
          {
            if ((sprite.frameIndex == 2))
            {
              if ((i4 & 0x10) != 0) {
                spawnProjectile(29, 0, sprite.posX + sprite.getLeft(2) + sprite.getSpanX(2), sprite.posY + sprite.getTop(2) + sprite.getSpanX(2), sprite.flipXFlag, 0, -12, (byte)3);
              }

              if ((i4 & 0x20) != 0)
              {
                spawnProjectile(30, 0, sprite.posX + sprite.getLeft(2) + sprite.getSpanX(2), sprite.posY + sprite.getTop(2) + sprite.getSpanX(2), sprite.flipXFlag, 0, 0, (byte)3);

                sprite.velX = ((sprite.flipXFlag == 0 ? -4 : 4) + this.baseSpeed);

                sprite.velY = -5;
              }
            }
            if ((i4 & 0x40) != 0)
            {
              // startY counts the forward push of type 6. From 13 the test passes for 13 down to
              // 0, fourteen frames, then it resets to 13 and the sprite returns to action 0. The
              // other paths also reset it to 13, so the next push starts full.
              if (this.startY-- >= 0)
              {
                sprite.velX = ((sprite.flipXFlag == 0 ? 8 : -8) + this.baseSpeed);

                if (moveY == -1)
                  applyActorFlags(sprite, 6, moveX, moveY);
              }
              else {
                this.startY = 13;
                applyActorFlags(sprite, 0, moveX, moveY);
              }
              handleCollision(sprite, 2, 5, 1, false, (byte)2, (short)0);
            }
          }
          if ((GameUtils.hasFlag(i3, 64)))
          {
            if ((i4 & 0x40) != 0)
            {
              sprite.velX = ((sprite.flipXFlag == 0 ? 8 : -8) + this.baseSpeed);

              handleCollision(sprite, 2, 5, 1, false, (byte)0, (short)0);
            }
            if (sprite.velY == 0)
            {
              this.startY = 13;
              applyActorFlags(sprite, 0, moveX, moveY);
            }
          }

          if (GameUtils.hasFlag(i3, 128))
          {
            sprite.velX = (sprite.flipXFlag == 0 ? -4 : 4);

            // slot makes landing take two grounded frames. The first sets slot to 1. The second
            // returns to action 0 and, through continue, skips gravity and collisions for that
            // frame.
            if ((sprite.slot == 1) && (sprite.velY == 0))
            {
              this.startY = 13;
              sprite.slot = 0;
              applyActorFlags(sprite, 0, moveX, moveY);
              continue;
            }
            if ((sprite.slot == 0) && (sprite.velY == 0))
            {
              sprite.slot = 1;
            }
          }
          if ((GameUtils.hasFlag(i3, 256)) && (sprite != null) && (sprite.frameIndex == sprite.frames.length - 1))
          {
            if (sprite.child != null) {
              SpriteGroups.unlink(sprite);
            }
            SpriteGroups.removeAt(8, i);
            if (GameCanvas.subState == 1)
              GameCanvas.setSubAndState(2);
          }
          if (sprite.posY >= this.world.pixelHeight + 100)
          {
            applyDamage(sprite, 8);
          }

          int i6 = 1 << sprite.actionIndex;
          // Gravity is 1 in mode -1 and 3 otherwise.
          sprite.velY += (this.mode == -1 ? 1 : 3);
          if ((i6 & 0xF) != 0)
            turnAround(sprite, moveX);
          this.world.resolveCollisions(sprite);

          // A type 6 in action 5 whose velX is 0 after collisions goes to action 7.
          if ((sprite.spriteIndex == 6) && (sprite.actionIndex == 5) && (sprite.velX == 0))
          {
            this.startY = 13;
            applyActorFlags(sprite, 7, moveX, moveY);
          }
          if (GameCanvas.subState != 8)
          {
            if (sprite.posX + sprite.velX <= this.world.cameraX + 12)
              sprite.setPosition(this.world.cameraX + 12, sprite.posY);
            if (sprite.posX + sprite.velX >= this.world.cameraX + this.world.viewWidth - 12) {
              sprite.setPosition(this.world.cameraX + this.world.viewWidth - 12, sprite.posY);
            }
          }
        }
        else {
          if (GameUtils.hasFlag(i3, 1))
          {
            sprite.velX = 0;
            sprite.velY = 0;
          }
          if (GameUtils.hasFlag(i3, 2))
          {
            sprite.velX = (moveX * 6);
            if ((this.airborne) && (this.mode == -1))
            {
              sprite.velY = 0;
            }
            else {
              // In action 1, type 7 takes startX as its vertical speed, except when airborne in
              // mode -1.
              sprite.velY = this.startX;
            } }
          if (GameUtils.hasFlag(i3, 256))
          {
            sprite.velY = 12;
            if (sprite.posY >= this.world.cameraY + this.world.viewHeight + 50)
            {
              SpriteGroups.removeAt(8, i);
              if (GameCanvas.subState == 1)
                GameCanvas.setSubAndState(2);
            }
          }
          if ((this.mode != 0) && (sprite.reserved != 0)) {
            if (GameCanvas.subState == 1)
              sprite.advance();
            if (GameCanvas.subState != 8)
            {
              if (sprite.posX + sprite.velX <= this.world.cameraX + 24)
                sprite.setPosition(this.world.cameraX + 24, sprite.posY);
              // Hitting the 40 px top margin also zeroes the vertical speed held in startX.
              if (sprite.posY + sprite.velY <= this.world.cameraY + 40)
              {
                sprite.setPosition(sprite.posX, this.world.cameraY + 40);
                this.startX = 0;
              }
              // The right clamp applies only while the view has not reached mapColumns, so at the
              // end the sprite can leave to the right.
              if ((this.world.cameraX + this.world.viewWidth < this.world.mapColumns) && (sprite.posX + sprite.velX >= this.world.cameraX + this.world.viewWidth - 12))
              {
                sprite.setPosition(this.world.cameraX + this.world.viewWidth - 12, sprite.posY);
              }
            }
            // Dropping 50 px below the view spends one from player.shortData[0]. At zero the
            // sprite goes to action 8. Otherwise it reappears at the view centre, blinking for 33
            // frames.
            if (sprite.posY + sprite.velY >= this.world.cameraY + this.world.viewHeight + 50) {
              if (--this.player.shortData[0] <= 0)
                applyActorFlags(sprite, 8, moveX, moveY);
              else {
                sprite.setPosition(this.world.cameraX + (mapWidth >> 1), this.world.cameraY + (height >> 1));

                applyActorFlags(sprite, 0, moveX, moveY);
                sprite.data[1] = 33;
              }
            }
            // In mode -1, leaving 50 px past the right edge loads the next stage. Within 240 of
            // mapColumns and 60 px into the view, airborne is set, which forces moveX to 1.
            if ((this.mode == -1) && (sprite.posX >= this.world.cameraX + this.world.viewWidth + 50))
            {
              this.airborne = false;
              loadStage(this.mode + 1);
            } else if ((this.mode == -1) && (this.world.cameraX >= this.world.mapColumns - 240) && (sprite.posX >= this.world.cameraX + 60))
            {
              this.airborne = true;
            }
          }
        }
      }

    }

    if ((this.mode == 1) && (paused2))
    {
      // In mode 1 with paused2 set, leaving the view at the bottom or passing the top limit costs
      // 1 and respawns the player at (killBonus, clickCount). data[1] of 33 blinks the player, and
      // the data[1] <= 0 test blocks a second hit until it runs out.
      if ((this.player.posY + this.player.velY >= this.world.cameraY + this.world.viewHeight + this.player.height) && (this.player.data[1] <= 0))
      {
        takeDamage(this.player, (short)1);
        if (this.lastFacing != this.player.flipXFlag)
          this.player.toggleFlip(1);
        this.player.setPosition(this.killBonus, this.clickCount);
        this.cameraOffsetX = (this.player.posY - (height >> 1));
        applyActorFlags(this.companion2, 2, 0, 0);
        this.player.data[1] = 33;
      }
      if ((this.player.posY + this.player.velY - this.player.height + 4 <= this.world.cameraY + this.ciBanSprite.getLeft(0)) && (this.player.data[1] <= 0))
      {
        takeDamage(this.player, (short)1);
        this.player.setPosition(this.killBonus, this.clickCount);
        this.cameraOffsetX = (this.player.posY + this.player.velY - (height >> 1));
        applyActorFlags(this.companion2, 2, 0, 0);
        this.player.data[1] = 33;
      }
    }

    // alerted is cleared here and set again by the type 16 check below. The group 8 pass earlier
    // in this frame therefore reads the value left from the previous frame. Moving this reset
    // above that pass would make group 8 always spend from player.shortData[1].
    this.alerted = false;
    i = this.configSet.groups[2].length;
    while (--i >= 0)
    {
      AnimatedSprite sprite = this.configSet.groups[2][i];

      updateInView(sprite, 30);
      if ((sprite.posX <= this.world.cameraX - 30) || (sprite.posX >= this.world.cameraX + this.world.viewWidth + 30) || (sprite.posY < this.world.cameraY - 30) || (sprite.posY > this.world.cameraY + this.world.viewHeight + 30))
        continue;
      switch (sprite.spriteIndex)
      {
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 17:
      case 18:
      case 94:
        sprite.advanceLoop();
        if (sprite.data[1] == 1)
        {
          sprite.velY = 9;
          sprite.advance();
          if (sprite.posY >= this.world.cameraY + this.world.viewHeight + 30)
            SpriteGroups.removeAt(2, i);
        }
        // On a reported hit the sprite is removed and a type 20 is spawned in its place.
        if ((handleCollision(sprite, 2, 3, 1, false, (byte)0, (short)0)) || (handleCollision(sprite, 2, 8, 1, false, (byte)0, (short)0)))
        {
          if (sprite.spriteIndex != 16)
          {
            SpriteGroups.removeAt(2, i);
            spawnDefault(20, 0, sprite.posX, sprite.posY, sprite.flipXFlag, (byte)3, 0, 0);
          }
        }

        break;
      case 16:
        sprite.advanceLoop();
        if (GameCanvas.subState == 1)
        {
          if (this.player != null)
          {
            // data[0] marks a player within 15 px across and 20 px up or down.
            if ((this.player.posX >= sprite.posX - 15) && (this.player.posX <= sprite.posX + 15) && (Math.abs(this.player.posY - sprite.posY) <= 20))
            {
              sprite.data[0] = 1;
            }
            else {
              sprite.data[0] = 0;
            }
          }
          if (sprite.data[0] == 1)
          {
            this.alerted = true;
            if ((this.player.spriteIndex == 3) && (this.player.actionIndex == 10))
            {
              applyActorFlags(this.player, 0, 0, 0);
              GameCanvas.setNextSub(9);
            }
            else if (this.player.actionIndex == 5)
            {
              applyActorFlags(this.player, 0, 0, 0);
              GameCanvas.setNextSub(9);
            }
          }
        }
        else if (GameCanvas.subState == 9)
        {
          if (GameCanvas.isAnyPressed(262176))
          {
            // While the mask is held in sub-state 9, player.shortData[1] gains 1 every fourth
            // frame, up to hudAlpha. active limits the type 26 spawn to once per hold. Releasing
            // returns to sub-state 1.
            if (this.frameTick % 4 == 0) {
              this.player.shortData[1] = ((short)(this.player.shortData[1] + 1));
            }
            if (this.player.shortData[1] >= this.hudAlpha) {
              this.player.shortData[1] = this.hudAlpha;
            }

            if (!this.active)
            {
              this.active = true;
              spawnDefault(26, 0, this.player.posX, this.player.posY, this.player.flipXFlag, (byte)4, 0, 0);
            }
          }
          else
          {
            this.active = false;
            GameCanvas.setNextSub(1);
          }
        }

        break;
      default:
        break;
      }

    }

    i = this.configSet.groups[4].length;
    while (--i >= 0)
    {
      updateSprite(this.configSet.groups[4][i], i);
    }

    updateSprites();
    updateScene();

    i = this.configSet.groups[7].length;
    while (--i >= 0)
    {
      AnimatedSprite sprite = this.configSet.groups[7][i];

      switch (sprite.spriteIndex)
      {
      case 32:
        sprite.visible = false;
        // This fires once the player reaches the trigger's x while data[0] is zero. With flag 4
        // from updateFlags, the player is turned to flipXFlag 1.
        if ((GameCanvas.subState == 1) && (this.player != null) && (this.player.posX >= sprite.posX) && (sprite.data[0] == 0))
        {
          GameCanvas.setNextSub(8);
          this.hitFlags = updateFlags(sprite, false);
          if ((this.player.flipXFlag != 1) && (GameUtils.hasFlag(this.hitFlags, 4)))
          {
            this.player.toggleFlip(1);
            applyActorFlags(this.player, 0, 0, 0);
          }
        }
        // In sub-state 8, updateFlags runs again once lastSpriteX passes the trigger's x in the
        // direction given by flag 2 or 4.
        if ((GameCanvas.subState == 8) && (((GameUtils.hasFlag(this.hitFlags, 2)) && (this.lastSpriteX >= sprite.posX)) || ((GameUtils.hasFlag(this.hitFlags, 4)) && (this.lastSpriteX <= sprite.posX))))
          updateFlags(sprite, true);
        break;
      case 33:
        sprite.visible = false;
        if ((this.player != null) && (this.player.actionIndex != 23) && (Math.abs(this.player.posX - sprite.posX) <= 30) && (Math.abs(this.player.posY - sprite.posY) <= 50))
        {
          // reserved is passed on as frameIndex and the sprite is removed, so it fires once. In
          // mode 1, 27 sets paused2 and records the position, and 30 clears it. In mode 6, 25
          // clears it.
          this.frameIndex = sprite.reserved;
          if (this.mode == 1)
          {
            if (this.frameIndex == 27)
            {
              paused2 = true;
              this.cameraOffsetX += this.player.posY - height + 60;
              this.coinCount = sprite.posX;
              this.comboCount = sprite.posY;
            }
            else if (this.frameIndex == 30)
            {
              paused2 = false;
            }
          }
          else if ((this.mode == 6) && (this.frameIndex == 25))
          {
            paused2 = false;
          }
          SpriteGroups.removeAt(7, i);
          GameCanvas.setNextSub(6);
        }
        break;
      case 34:
        sprite.advanceLoop();
        break;
      case 35:
        sprite.advanceLoop();
        if ((GameCanvas.subState == 1) && (this.player != null) && (this.player.posX >= sprite.posX - 8) && (this.player.posX <= sprite.posX + 8) && (Math.abs(this.player.posY - sprite.posY) < 10) && (this.player.spriteIndex == 3) && ((this.player.actionIndex == 0) || (this.player.actionIndex == 1) || (this.player.actionIndex == 10)) && (GameCanvas.subState != 6) && (GameCanvas.isHeld(262176)))
        {
          applyActorFlags(this.player, 0, 0, 0);
          // When chestCount equals chestGoal and the action is 1, stage data[0] - 1 is loaded.
          // Otherwise frame 31 or 32 is shown. Counters are synced and a record saved in every
          // branch.
          if ((sprite.spriteIndex == 35) && (this.chestCount == this.chestGoal) && (sprite.actionIndex == 1))
            loadStage(sprite.data[0] - 1);
          else if (sprite.actionIndex == 0)
          {
            this.frameIndex = 31;
            GameCanvas.setNextSub(6);
          }
          else
          {
            this.frameIndex = 32;
            GameCanvas.setNextSub(6);
          }
          syncCounters();
          GameCanvas.saveRecord(1);
        }
        break;
      default:
        break;
      }
    }

    updateScene();

    i = this.configSet.groups[10].length;
    while (--i >= 0)
    {
      updateLayer10Sprite(this.configSet.groups[10][i], i);
    }
    i = this.configSet.groups[11].length;
    while (--i >= 0)
    {
      updateLayer11Sprite(this.configSet.groups[11][i], i);
    }

    updateStats();
  }

}
