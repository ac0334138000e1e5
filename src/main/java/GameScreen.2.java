/**
 * Screen state for a level: the scrolling world, the player and overlays. processSceneSprites
 * turns the world's listed map objects into live sprites.
 */
public final class GameScreen implements GameConstants, MapConstants, SpriteConstants {
   private ScrollingMap world;
   private AnimatedSprite obtain;
   private AnimatedSprite player;
   /**
    * Copied from GameSettings.defaultValue once, when the class is initialized.
    */
   private static int defaultSetting = GameSettings.defaultValue;
   /**
    * Stage markers whose value is above this are switched to action 1 when they spawn.
    */
   private int maxStage;
   private int itemSelect;
   private Overlay overlay;
   private Overlay subOverlay;
   /**
    * Raised only in the actor pass, once per key entry, and the entry leaves the list at the same
    * time, so one key entry is never counted twice.
    */
   private int keyCount;

   // loadActors: spawns enemies, bosses and keys anywhere on the map; otherwise only the
   // items and props near the camera view are spawned. Spawned entries leave the list.
   private void processSceneSprites(boolean loadActors) {
      // Walks backward because removeAt shifts every later entry down by one. Going from the end,
      // those shifted entries have already been visited, so none is skipped. world.objects is
      // re-read on every use because a removal replaces it with a shorter array. An empty list
      // runs no iterations. Every entry needs a non-null name, or equals throws.
      for (int i = this.world.objects.length - 1; i >= 0; --i) {
         if (loadActors) {
            new StringBuffer("worldMain.sceneSprGroup_name: ").append(this.world.objects[i].name).toString();
            // Each entry matches at most one name. An entry whose name matches nothing stays in
            // the list and is tested again on every later call.
            if (this.world.objects[i].name.equals("cavalry_dragon")) {
               // Here and below, a kind of 8 gives direction 0 and any other kind gives 1. The
               // actor pass also spawns cavalry_dragon and the force_ platforms, not only enemies,
               // bosses and keys.
               this.spawnEffect(7, this.world.objects[i].x, this.world.objects[i].y,
                       this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 3, this.world.objects[i].value);
               // Removing the entry right after spawning is what stops it from spawning again on a
               // later call.
               this.world.objects = removeAt(this.world.objects, i, -1);
            }else if (this.world.objects[i].name.equals("force_creeping")) {
               this.spawnPlatform(0, this.world.objects[i].x,
                       this.world.objects[i].y, this.world.objects[i].value,
                       this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
               this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("force_changeDirect")) {
               this.spawnPlatform(1, this.world.objects[i].x,
                       this.world.objects[i].y, 0,
                       this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
               this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("force_remember")) {
               this.spawnPlatform(2, this.world.objects[i].x,
                       this.world.objects[i].y, 0,
                       this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
               this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("enemy1")) {
                     this.spawnMonster(98, this.world.objects[i].x, this.world.objects[i].y,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy2")) {
                     this.spawnMonster(36, this.world.objects[i].x, this.world.objects[i].y,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy4")) {
                     this.spawnMonster(37, this.world.objects[i].x, this.world.objects[i].y,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy5")) {
                     this.spawnMonster(38, this.world.objects[i].x, this.world.objects[i].y,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy6")) {
                     this.spawnMonster(99, this.world.objects[i].x, this.world.objects[i].y,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy7")) {
                     this.spawnMonster(39, this.world.objects[i].x, this.world.objects[i].y,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy13")) {
                  this.spawnEnemy(42, this.world.objects[i].x, this.world.objects[i].y,
                          this.world.objects[i].kind == 8 ? 0 : 1, (byte) 2, this.world.objects[i].value);
                  this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy15")) {
                     this.spawnMonster(44, this.world.objects[i].x, this.world.objects[i].y,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("boss1")) {
                  // Bosses pass a fixed 1 as the last argument, where enemy13 passes the entry's
                  // value.
                  this.spawnEnemy(46, this.world.objects[i].x, this.world.objects[i].y,
                          this.world.objects[i].kind == 8 ? 0 : 1, (byte) 0, (byte) 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("boss2")) {
                     this.spawnEnemy(47, this.world.objects[i].x, this.world.objects[i].y,
                             this.world.objects[i].kind == 8 ? 0 : 1, (byte) 0, (byte) 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("boss3")) {
                  this.spawnEnemy(80, this.world.objects[i].x, this.world.objects[i].y,
                          this.world.objects[i].kind == 8 ? 0 : 1, (byte) 2, (byte) 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy12")) {
                     this.spawnMonster(82, this.world.objects[i].x, this.world.objects[i].y,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy18")) {
                     this.spawnMonster(84, this.world.objects[i].x, this.world.objects[i].y,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy19")) {
                     this.spawnMonster(85, this.world.objects[i].x, this.world.objects[i].y,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy20")) {
                     this.spawnMonster(86, this.world.objects[i].x, this.world.objects[i].y,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy21")) {
                     this.spawnMonster(87, this.world.objects[i].x, this.world.objects[i].y,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("boss4")) {
                  this.spawnEnemy(90, this.world.objects[i].x, this.world.objects[i].y,
                          this.world.objects[i].kind == 8 ? 0 : 1, (byte) 2, (byte) 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("key")) {
                     this.spawnUnflagged(94, this.world.objects[i].x, this.world.objects[i].y,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
                     // Counted after the key has left the list, so keyCount equals the number of
                     // key entries spawned across all actor passes.
                     ++this.keyCount;
               }
         } else if (this.world.objects[i].x >= ScrollingMap.cameraX - 30
               && this.world.objects[i].x <= ScrollingMap.cameraX + ScrollingMap.viewWidth + 30
               && this.world.objects[i].y >= ScrollingMap.cameraY - 30
               && this.world.objects[i].y <= ScrollingMap.cameraY + ScrollingMap.viewHeight + 30) {
            // Reached only when the entry lies inside the camera view widened by 30 on each side,
            // bounds inclusive. For example, with cameraX 100 and viewWidth 240, x must be 70 to
            // 370. Entries farther out stay listed until the camera comes near. This pass never
            // spawns the names handled when loadActors is true, and that pass never spawns these.
            if (this.world.objects[i].name.equals("stools_jump_stool1")) {
                  this.createActor(75, this.world.objects[i].x,
                          this.world.objects[i].y, 0, this.world.objects[i].kind, (byte) 4, this.world.objects[i].value);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("stools_jump_taxiway")) {
                  this.createActor(76, this.world.objects[i].x,
                          this.world.objects[i].y, 0, this.world.objects[i].kind, (byte) 0, this.world.objects[i].value);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("stools_jump_falling")) {
                  this.createActor(77, this.world.objects[i].x,
                          this.world.objects[i].y, 0, 0, (byte) 4, this.world.objects[i].value);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("stools_jump_spring")) {
                  this.createActor(78, this.world.objects[i].x,
                          this.world.objects[i].y, 0, 0, (byte) 0, 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("stools_jump_lotusleaf")) {
                  this.createActor(79, this.world.objects[i].x,
                          this.world.objects[i].y, 0, 0, (byte) 0, 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("organ_daicianban")) {
                  this.createActor(71, this.world.objects[i].x,
                          this.world.objects[i].y, this.world.objects[i].value, this.world.objects[i].kind, (byte) 4, this.world.objects[i].value);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("stools_jump_disappear")) {
                  this.createActor(74, this.world.objects[i].x,
                          this.world.objects[i].y, 0, 0, (byte) 3, this.world.objects[i].value);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("stools_jump_ark")) {
                  AnimatedSprite v = this.createActor(73, this.world.objects[i].x,
                          this.world.objects[i].y, 0, 0, (byte) 3, 0);
                  // Only the ark sprite gets this extra offset after creation.
                  v.setOffset(45, 35);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapAdorning_plane")) {
                  this.spawnDefault(58, this.world.objects[i].x, this.world.objects[i].y,
                          7, 1, 0, this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapAdorning_cup")) {
                  this.spawnEffect(53, this.world.objects[i].x, this.world.objects[i].y,
                          0, this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapAdorning_flower1")) {
                  this.spawnEffect(56, this.world.objects[i].x, this.world.objects[i].y,
                          0, this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapAdorning_flower2")) {
                  this.spawnEffect(54, this.world.objects[i].x, this.world.objects[i].y,
                          0, this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapAdorning_windmill")) {
                  this.spawnEffect(55, this.world.objects[i].x,
                          this.world.objects[i].y, this.world.objects[i].value,
                          this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapAdorning_cloud1")) {
                  this.spawnDefault(97, this.world.objects[i].x, this.world.objects[i].y, 1,
                          0, 0, this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapAdorning_cloud2")) {
                  this.spawnDefault(57, this.world.objects[i].x, this.world.objects[i].y, 1,
                          0, 0, this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapAdorning_iceCream")) {
                  this.spawnEffect(95, this.world.objects[i].x, this.world.objects[i].y,
                          0, this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapAdorning_coco")) {
                  this.spawnEffect(96, this.world.objects[i].x, this.world.objects[i].y,
                          this.world.objects[i].value, this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapAdorning_jiantou")) {
                  // The direction depends on value first. Value 1 gives 2 for kind 10 and 3 for
                  // any other kind. Any other value falls back to 0 for kind 8 and 1 otherwise. So
                  // value 1 with kind 8 gives 3, not 0.
                  this.spawnDefault(59, this.world.objects[i].x, this.world.objects[i].y,
                          7, 1, this.world.objects[i].value,
                          this.world.objects[i].value == 1 ? (this.world.objects[i].kind == 10 ? (byte) 2 : (byte) 3) : (this.world.objects[i].kind == 8 ? (byte) 0 : 1), (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("chongwutishi")) {
                  // chongwutishi and qiqiu always pass direction 0, whatever the kind.
                  this.spawnEffect(93, this.world.objects[i].x,
                          this.world.objects[i].y, this.world.objects[i].value, (byte) 0, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("jiubei")) {
                  this.spawnEffect(60, this.world.objects[i].x,
                          this.world.objects[i].y, 0, this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("qingwasan")) {
                  this.spawnEffect(61, this.world.objects[i].x,
                          this.world.objects[i].y, 0, this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("qiqiu")) {
                  this.spawnEffect(62, this.world.objects[i].x,
                          this.world.objects[i].y, this.world.objects[i].value, (byte) 0, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("cameraMove")) {
                  // Built directly rather than through a spawn helper. The entry's value goes into
                  // data[0], and the kind-based direction is set by hand before the sprite joins
                  // group 7.
                  AnimatedSprite v = AnimatedSprite.create(32, this.world.objects[i].x,
                          this.world.objects[i].y, (byte) 0);
                  v.data = new byte[1];
                  v.data[0] = this.world.objects[i].value;
                  v.direction = (byte) (this.world.objects[i].kind == 8 ? 0 : 1);
                  SpriteGroups.add(7, v);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("dailog")) {
                  // The entry's value is carried in reserved; no direction is set for this sprite.
                  AnimatedSprite v = AnimatedSprite.create(33, this.world.objects[i].x,
                          this.world.objects[i].y, (byte) 0);
                  v.reserved = this.world.objects[i].value;
                  SpriteGroups.add(7, v);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("stage")) {
                  // data[0] holds the stage value cast to byte. A value above maxStage switches
                  // the sprite with setAction(1, 0); a value equal to or below maxStage leaves its
                  // initial action.
                  AnimatedSprite v = AnimatedSprite.create(35, this.world.objects[i].x,
                          this.world.objects[i].y, (byte) 2);
                  v.data = new byte[1];
                  v.data[0] = (byte) this.world.objects[i].value;
                  SpriteGroups.add(7, v);
                  if (this.maxStage < this.world.objects[i].value) {
                     v.setAction(1, 0);
                  }
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("number")) {
                  AnimatedSprite v = AnimatedSprite.create(34, this.world.objects[i].x,
                          this.world.objects[i].y, (byte) 4);
                  // The entry's value is passed straight to setAction as the action, and data[0]
                  // starts at 0.
                  v.setAction(this.world.objects[i].value, 0);
                  v.data = new byte[1];
                  v.data[0] = 0;
                  SpriteGroups.add(7, v);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapEat_apple")) {
                  this.spawnUnflagged(11, this.world.objects[i].x,
                          this.world.objects[i].y, this.world.objects[i].kind == 8 ? 0 : 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapEat_banana")) {
                  this.spawnUnflagged(10, this.world.objects[i].x,
                          this.world.objects[i].y, this.world.objects[i].kind == 8 ? 0 : 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapEat_capsule")) {
                  this.spawnUnflagged(14, this.world.objects[i].x,
                          this.world.objects[i].y, this.world.objects[i].kind == 8 ? 0 : 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapEat_crystal")) {
                  this.spawnUnflagged(15, this.world.objects[i].x,
                          this.world.objects[i].y, this.world.objects[i].kind == 8 ? 0 : 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapEat_energy")) {
                  // Energy always gets direction 0, ignoring kind, unlike the other mapEat
                  // entries.
                  this.spawnUnflagged(16, this.world.objects[i].x, this.world.objects[i].y, 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapEat_grape")) {
                  this.spawnUnflagged(12, this.world.objects[i].x,
                          this.world.objects[i].y, this.world.objects[i].kind == 8 ? 0 : 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapEat_heat")) {
                  this.spawnUnflagged(13, this.world.objects[i].x,
                          this.world.objects[i].y, this.world.objects[i].kind == 8 ? 0 : 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapEat_lolly")) {
                  this.spawnUnflagged(8, this.world.objects[i].x,
                          this.world.objects[i].y, this.world.objects[i].kind == 8 ? 0 : 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapEat_meat")) {
                  this.spawnUnflagged(9, this.world.objects[i].x,
                          this.world.objects[i].y, this.world.objects[i].kind == 8 ? 0 : 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapEat_smaMilk")) {
                  this.spawnUnflagged(17, this.world.objects[i].x,
                          this.world.objects[i].y, this.world.objects[i].kind == 8 ? 0 : 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapEat_bigMilk")) {
                  this.spawnUnflagged(18, this.world.objects[i].x,
                          this.world.objects[i].y, this.world.objects[i].kind == 8 ? 0 : 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("organ_awl")) {
                  this.spawnTrap(63, this.world.objects[i].x, this.world.objects[i].y,
                          0, 0, (byte) 4);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("organ_fireball")) {
                  this.spawnTrap(64, this.world.objects[i].x, this.world.objects[i].y,
                          0, 0, (byte) 4);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("organ_flagstone")) {
                  this.spawnTrap(65, this.world.objects[i].x, this.world.objects[i].y,
                          0, 0, (byte) 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("organ_flower")) {
                  this.spawnTrap(66, this.world.objects[i].x, this.world.objects[i].y,
                          0, 0, (byte) 4);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("organ_sting")) {
                  this.spawnTrap(67, this.world.objects[i].x,
                          this.world.objects[i].y, 0, this.world.objects[i].kind == 8 ? 0 : 1, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("organ_fountain")) {
                  this.spawnTrap(68, this.world.objects[i].x, this.world.objects[i].y,
                          0, 0, (byte) 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("organ_magma")) {
                  this.spawnTrap(69, this.world.objects[i].x, this.world.objects[i].y,
                          0, 0, (byte) 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("organ_shitou")) {
                  this.spawnTrap(70, this.world.objects[i].x, this.world.objects[i].y,
                          0, 0, (byte) 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("organ_stick")) {
                  this.spawnTrap(72, this.world.objects[i].x, this.world.objects[i].y,
                          0, 0, (byte) 4);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("boss1_bullet_fire")) {
                  this.spawnActorSimple(50, this.world.objects[i].x,
                          this.world.objects[i].y, 0, 0, 0, 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("enemy8")) {
                  this.spawnEnemy(40, this.world.objects[i].x, this.world.objects[i].y,
                          this.world.objects[i].kind == 8 ? 0 : 1, (byte) 2, this.world.objects[i].value);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("enemy9")) {
                  this.spawnEnemy(81, this.world.objects[i].x, this.world.objects[i].y,
                          this.world.objects[i].kind == 8 ? 0 : 1, (byte) 2, this.world.objects[i].value);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("enemy10")) {
                  this.spawnEnemy(41, this.world.objects[i].x, this.world.objects[i].y,
                          this.world.objects[i].kind == 8 ? 0 : 1, (byte) 2, this.world.objects[i].value);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("enemy11")) {
                  this.spawnEnemy(100, this.world.objects[i].x, this.world.objects[i].y,
                          this.world.objects[i].kind == 8 ? 0 : 1, (byte) 2, this.world.objects[i].value);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("enemy17")) {
                  this.spawnEnemy(83, this.world.objects[i].x, this.world.objects[i].y,
                          this.world.objects[i].kind == 8 ? 0 : 1, (byte) 2, this.world.objects[i].value);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            }
         }
         // Runs once per entry examined, matched or not and in both passes, so each call raises
         // screenHeight by the list length it started with.
         GameUtils.screenHeight++;
      }
   }

}
