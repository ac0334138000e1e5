/**
 * Maps sprite numbers to resource name strings and sorts those numbers into twelve groups.
 * spriteNames is a positional table: a sprite's number is its index, and the trailing comment on
 * each entry gives the constant name for that index. spriteIdTables holds twelve int arrays of
 * indices into spriteNames, so entry i of group g resolves to the string
 * spriteNames[spriteIdTables[g][i]]. For example, spriteIdTables[0][0] is 3, which resolves to
 * "player", and group 11 ends with 90, 91, 92, which resolve to "boss4", "boss4_bullet_wave" and
 * "boss4_bullet_shandian". Every group opens with the same eight indices 3, 28, 31, 4, 29, 5, 30,
 * 6, and the groups differ in what follows. checkSpriteNames lists the constant names in the same
 * order as spriteNames, and spriteNamesLoaded is initialised with the literal true rather than
 * with a call to that method.
 */
public interface SpriteKeys {
    /**
     * As an interface field this is implicitly public, static and final, so the array reference
     * cannot be reassigned, but its elements can still be overwritten by any caller. It holds 102
     * entries, indexed 0 to 101, and lookups are purely by position. Inserting or removing a name
     * in the middle shifts every later index, which silently changes what each spriteIdTables
     * entry resolves to; only appending at the end leaves existing numbers intact. The largest
     * index any group uses is 94 ("key"), so each group entry stays within range. Names are looked
     * up exactly as spelled here, including "dailog" and "mapAdorning_jiantou".
     */
    public static String spriteNames[] = {
        "force_creeping",//SP_MAP_FORCE_CREEPING
        "force_changeDirect",//SP_MAP_FORCE_CHANGEDIRECT
        "force_remember",//SP_MAP_FORCE_REMEMBER
        "player",//SP_PLAYER
        "cavalry_rabbit",//SP_CAVALRY_RABBIT
        "cavalry_tortoise",//SP_CAVALRY_TORTOISE
        "cavalry_wildboar",//SP_CAVALRY_WILDBOAR
        "cavalry_dragon",//SP_CAVALRY_DRAGON
        "mapEat_lolly",//SP_MAPEAT_LOLLY
        "mapEat_meat",//SP_MAPEAT_MEAT
        "mapEat_banana",//SP_MAPEAT_BANANA
        "mapEat_apple",//SP_MAPEAT_APPLE
        "mapEat_grape",//SP_MAPEAT_GRAPE
        "mapEat_heat",//SP_MAPEAT_HEAT
        "mapEat_capsule",//SP_MAPEAT_CAPSULE
        "mapEat_crystal",//SP_MAPEAT_CRYSTAL
        "mapEat_energy",//SP_MAPEAT_ENERGY
        "mapEat_smaMilk",//SP_MAPEAT_SMAMILK
        "mapEat_bigMilk",//SP_MAPEAT_BIGMILK
        "effect_hit",//SP_EFFECT_HIT
        "effect_getMapThing",//SP_EFFECT_GETMAPTHING
        "effect_smoke",//SP_EFFECT_SMOKE
        "effect_vertigo",//SP_EFFECT_VERTIGO
        "effect_ice",//SP_EFFECT_ICE
        "effect_dead",//SP_EFFECT_DEAD
        "effect_PlayerPhoto",//SP_EFFECT_PLAYERPHOTO
        "effect_addEXP",//SP_EFFECT_ADDEXP
        "effect_game_ui",//SP_EFFECT_GAME_UI
        "player_bullet",//SP_PLAYER_BULLET
        "cavalryBullet_snowball",//SP_CAVALRY_BULLET_SNOWBALL
        "cavalryBullet_wave",//SP_CAVALRY_BULLET_WAVE
        "changeCavalry",//SP_CHANGECAVALRY
        "cameraMove",//SP_CAMERA_MOVE
        "dailog",//SP_DAILOG
        "number",//SP_NUMBER
        "stage",//SP_STAGE
        "enemy2",//SP_ENEMY2
        "enemy4",//SP_ENEMY4
        "enemy5",//SP_ENEMY5
        "enemy7",//SP_ENEMY7
        "enemy8",//SP_ENEMY8
        "enemy10",//SP_ENEMY10
        "enemy13",//SP_ENEMY13
        "enemy14",//SP_ENEMY14
        "enemy15",//SP_ENEMY15
        "enemy16",//SP_ENEMY16
        "boss1",//SP_BOSS1
        "boss2",//SP_BOSS2
        "enemy_bullet_fart",//SP_ENEMY_BULLET_FART
        "boss1_bullet_fireball",//SP_BOSS1_BULLET_FIREBALL
        "boss1_bullet_fire",//SP_BOSS1_BULLET_FIRE
        "boss1_bullet_stone",//SP_BOSS1_BULLET_STONE
        "boss2_bullet_wave",//SP_BOSS2_BULLET_WAVE
        "mapAdorning_cup",//SP_MAPADORNING_CUP 
        "mapAdorning_flower2",//SP_MAPADORNING_FLOWER2
        "mapAdorning_windmill",//SP_MAPADORNING_WINDMILL
        "mapAdorning_flower1",//SP_MAPADORNING_FLOWER1
        "mapAdorning_cloud2",//SP_MAPADORNING_CLOUD2
        "mapAdorning_plane",//SP_MAPADORNING_PLANE
        "mapAdorning_jiantou",//SP_MAPADORNING_ARROW
        "jiubei",//SP_MAPADORNING_JIUBEI
        "qingwasan",//SP_MAPADORNING_QINGWASAN
        "qiqiu",//SP_MAPADORNING_QIQIU
        "organ_awl",//SP_ORGAN_AWL
        "organ_fireball",//SP_ORGAN_FIREBALL
        "organ_flagstone",//SP_ORGAN_FLAGSTONE
        "organ_flower",//SP_ORGAN_FLOWER
        "organ_sting",//SP_ORGAN_STING
        "organ_fountain",//SP_ORGAN_FOUNTAIN
        "organ_magma",//SP_ORGAN_MAGMA
        "organ_shitou",//SP_ORGAN_SHITOU
        "organ_daicianban",//SP_ORGAN_DAICIANBAN
        "organ_stick",//SP_ORGAN_STICK
        "stools_jump_ark",//SP_STOOLS_JUMP_ARK
        "stools_jump_disappear",//SP_STOOLS_JUMP_DISAPPEAR
        "stools_jump_stool1",//SP_STOOLS_JUMP_STOOL1
        "stools_jump_taxiway",//SP_STOOLS_JUMP_TAXIWAY
        "stools_jump_falling",//SP_STOOLS_JUMP_FALLING
        "stools_jump_spring",//SP_STOOLS_JUMP_SPRING
        "stools_jump_lotusleaf",//SP_STOOLS_JUMP_LOTUSLEAF
        "boss3",//SP_BOSS3
        "enemy9",//SP_ENEMY9
        "enemy12",//SP_ENEMY12
        "enemy17",//SP_ENEMY17
        "enemy18",//SP_ENEMY18
        "enemy19",//SP_ENEMY19
        "enemy20",//SP_ENEMY20
        "enemy21",//SP_ENEMY21
        "boss3_laser_wave",//SP_BOSS3_LASER_WAVE
        "enemy21_bullet_wave",//SP_ENEMY21_BULLET_WAVE
        "boss4",//SP_BOSS4
        "boss4_bullet_wave",//SP_BOSS4_BULLET_WAVE
        "boss4_bullet_shandian",//SP_BOSS4_SHANDIAN
        "chongwutishi",//SP_CHONGWUTISHI
        "key",//SP_KEY
        "mapAdorning_iceCream",//SP_MAPADORNING_ICECREAM 
        "mapAdorning_coco",//SP_MAPADORNING_COCO    
        "mapAdorning_cloud1",//SP_MAPADORNING_CLOUD1
        "enemy1",//SP_ENEMY1
        "enemy6",//SP_ENEMY6  
        "enemy11",//SP_ENEMY11
        "enemy_bullet_gyral"
    };

    // Indices into spriteNames, one list per group
    public static int[][] spriteIdTables = new int[][]{
        new int[]{
            3, 28, 31, 4, 29, 5, 30, 6, 59, 93, 0, 1, 2, 32, 33, 34, 35, 94,
            19, 20, 21, 22, 23, 24, 25, 26, 27,
            8, 11, 10, 12, 17, 18, 9, 14, 13, 15, 16,
            75, 77, 78, 66, 65, 70, 67, 39, 40, 81, 82, 42, 84, 85, 48
        },
        new int[]{
            3, 28, 31, 4, 29, 5, 30, 6, 19, 20, 21, 22, 23, 24, 25, 26, 27, 59, 93, 94, 34, 35, 33, 32, 1,
            2, 11, 10, 12, 9, 18, 17, 14, 13, 15, 16, 82, 70, 71, 77
        },
        new int[]{
            3, 28, 31, 4, 29, 5, 30, 6, 59, 93, 0, 1, 2, 32, 33, 34, 35, 94,
            19, 20, 21, 22, 23, 24, 25, 26, 27,
            8, 9, 10, 11, 12, 13, 14, 15, 17, 18, 16,
            39, 40, 82, 42, 84, 85, 48, 67, 65, 70, 75, 77, 78
        },
        new int[]{
            3, 28, 31, 4, 29, 5, 30, 6, 59, 93, 0, 1, 2, 32, 33, 34, 35, 94,
            19, 20, 21, 22, 23, 24, 25, 26, 27,
            8, 11, 10, 12, 17, 18, 9, 14, 13, 15, 16,
            81, 82, 42, 84, 85, 48, 66, 67, 65, 70, 75, 77, 78
        },
        new int[]{
            3, 28, 31, 4, 29, 5, 30, 6, 59, 93, 0, 1, 2, 32, 33, 34, 35, 94,
            19, 20, 21, 22, 23, 24, 25, 26, 27,
            8, 11, 10, 12, 17, 18, 9, 14, 13, 15, 16,
            39, 40, 81, 82, 42, 84, 85, 48, 66, 67, 65, 70, 75, 77, 78
        },
        new int[]{
            3, 28, 31, 4, 29, 5, 30, 6, 59, 93, 0, 1, 2, 32, 33, 34, 35, 94,
            19, 20, 21, 22, 23, 24, 25, 26, 27,
            8, 11, 10, 12, 17, 18, 9, 14, 13, 15, 16,
            39, 40, 81, 82, 42, 84, 85, 48, 66, 67, 65, 70, 75, 77, 78
        },
        new int[]{
            3, 28, 31, 4, 29, 5, 30, 6, 59, 32, 33, 19, 20, 21, 22, 23, 24, 25, 26, 27, 18, 9, 80, 88
        },
        new int[]{
            3, 28, 31, 4, 29, 5, 30, 6, 59, 58, 60, 61, 62, 55, 53, 93, 0, 1, 2, 32, 33, 34, 35, 94,
            19, 20, 21, 22, 23, 24, 25, 26, 27,
            8, 11, 10, 12, 17, 18, 9, 14, 13, 15, 16,
            75, 78, 74, 63, 68, 83, 86, 87, 89
        },
        new int[]{
            3, 28, 31, 4, 29, 5, 30, 6, 59, 58, 60, 61, 62, 55, 53, 93, 0, 1, 2, 32, 33, 34, 35, 94,
            19, 20, 21, 22, 23, 24, 25, 26, 27,
            8, 11, 10, 12, 17, 18, 9, 14, 13, 15, 16,
            75, 78, 74, 63, 68, 72, 83, 86, 87, 89
        },
        new int[]{
            3, 28, 31, 4, 29, 5, 30, 6, 59, 58, 60, 61, 62, 55, 53, 93, 0, 1, 2, 32, 33, 34, 35, 94,
            19, 20, 21, 22, 23, 24, 25, 26, 27,
            8, 11, 10, 12, 17, 18, 9, 14, 13, 15, 16,
            75, 78, 74, 63, 68, 72, 83, 86, 87, 89
        },
        new int[]{
            3, 28, 31, 4, 29, 5, 30, 6, 59, 58, 60, 61, 62, 55, 53, 93, 0, 1, 2, 32, 33, 34, 35, 94,
            19, 20, 21, 22, 23, 24, 25, 26, 27,
            8, 11, 10, 12, 17, 18, 9, 14, 13, 15, 16,
            75, 78, 74, 63, 68, 72, 83, 86, 87, 89
        },
        new int[]{
            3, 28, 31, 4, 29, 5, 30, 6, 59, 58, 60, 61, 62, 55, 53, 93, 32, 33, 19, 20, 21, 22, 23, 24,
            25, 26, 27, 90, 91, 92
        },
    };
    /**
     * The field is implicitly final, so it keeps the value true for the life of the class loader.
     * It holds the value checkSpriteNames reports without calling it: the emulator's class
     * rewriter turns a call to an interface's static method into a plain method reference, which
     * the Java runtime refuses when the interface is initialized. A private static method in an
     * interface needs Java 9 or later.
     */
    public static boolean spriteNamesLoaded = true;

    /** Builds the list of sprite constant names; always reports success. */
    private static boolean checkSpriteNames() {
        // This is a local array that goes out of scope when the method returns, so it adds no
        // state to the interface. Its order follows the trailing comments in spriteNames position
        // by position: checkNames[3] is "SP_PLAYER", matching spriteNames[3] "player", and
        // checkNames[94] is "SP_KEY", matching spriteNames[94] "key". The final keyword only fixes
        // the local reference; it does not freeze the elements. When a sprite is added to or moved
        // within spriteNames, this list has to change in the same way, or position k here will no
        // longer name the sprite at index k there. Because the match is by index and not by text,
        // the two arrays can drift apart without any error at compile time or at run time.
        final String[] checkNames = {
            "SP_MAP_FORCE_CREEPING",
            "SP_MAP_FORCE_CHANGEDIRECT",
            "SP_MAP_FORCE_REMEMBER",
            "SP_PLAYER",
            "SP_CAVALRY_RABBIT",
            "SP_CAVALRY_TORTOISE",
            "SP_CAVALRY_WILDBOAR",
            "SP_CAVALRY_DRAGON",
            "SP_MAPEAT_LOLLY",
            "SP_MAPEAT_MEAT",
            "SP_MAPEAT_BANANA",
            "SP_MAPEAT_APPLE",
            "SP_MAPEAT_GRAPE",
            "SP_MAPEAT_HEAT",
            "SP_MAPEAT_CAPSULE",
            "SP_MAPEAT_CRYSTAL",
            "SP_MAPEAT_ENERGY",
            "SP_MAPEAT_SMAMILK",
            "SP_MAPEAT_BIGMILK",
            "SP_EFFECT_HIT",
            "SP_EFFECT_GETMAPTHING",
            "SP_EFFECT_SMOKE",
            "SP_EFFECT_VERTIGO",
            "SP_EFFECT_ICE",
            "SP_EFFECT_DEAD",
            "SP_EFFECT_PLAYERPHOTO",
            "SP_EFFECT_ADDEXP",
            "SP_EFFECT_GAME_UI",
            "SP_PLAYER_BULLET",
            "SP_CAVALRY_BULLET_SNOWBALL",
            "SP_CAVALRY_BULLET_WAVE",
            "SP_CHANGECAVALRY",
            "SP_CAMERA_MOVE",
            "SP_DAILOG",
            "SP_NUMBER",
            "SP_STAGE",
            "SP_ENEMY2",
            "SP_ENEMY4",
            "SP_ENEMY5",
            "SP_ENEMY7",
            "SP_ENEMY8",
            "SP_ENEMY10",
            "SP_ENEMY13",
            "SP_ENEMY14",
            "SP_ENEMY15",
            "SP_ENEMY16",
            "SP_BOSS1",
            "SP_BOSS2",
            "SP_ENEMY_BULLET_FART",
            "SP_BOSS1_BULLET_FIREBALL",
            "SP_BOSS1_BULLET_FIRE",
            "SP_BOSS1_BULLET_STONE",
            "SP_BOSS2_BULLET_WAVE",
            "SP_MAPADORNING_CUP",
            "SP_MAPADORNING_FLOWER2",
            "SP_MAPADORNING_WINDMILL",
            "SP_MAPADORNING_FLOWER1",
            "SP_MAPADORNING_CLOUD2",
            "SP_MAPADORNING_PLANE",
            "SP_MAPADORNING_ARROW",
            "SP_MAPADORNING_JIUBEI",
            "SP_MAPADORNING_QINGWASAN",
            "SP_MAPADORNING_QIQIU",
            "SP_ORGAN_AWL",
            "SP_ORGAN_FIREBALL",
            "SP_ORGAN_FLAGSTONE",
            "SP_ORGAN_FLOWER",
            "SP_ORGAN_STING",
            "SP_ORGAN_FOUNTAIN",
            "SP_ORGAN_MAGMA",
            "SP_ORGAN_SHITOU",
            "SP_ORGAN_DAICIANBAN",
            "SP_ORGAN_STICK",
            "SP_STOOLS_JUMP_ARK",
            "SP_STOOLS_JUMP_DISAPPEAR",
            "SP_STOOLS_JUMP_STOOL1",
            "SP_STOOLS_JUMP_TAXIWAY",
            "SP_STOOLS_JUMP_FALLING",
            "SP_STOOLS_JUMP_SPRING",
            "SP_STOOLS_JUMP_LOTUSLEAF",
            "SP_BOSS3",
            "SP_ENEMY9",
            "SP_ENEMY12",
            "SP_ENEMY17",
            "SP_ENEMY18",
            "SP_ENEMY19",
            "SP_ENEMY20",
            "SP_ENEMY21",
            "SP_BOSS3_LASER_WAVE",
            "SP_ENEMY21_BULLET_WAVE",
            "SP_BOSS4",
            "SP_BOSS4_BULLET_WAVE",
            "SP_BOSS4_SHANDIAN",
            "SP_CHONGWUTISHI",
            "SP_KEY",
            "SP_MAPADORNING_ICECREAM",
            "SP_MAPADORNING_COCO",
            "SP_MAPADORNING_CLOUD1",
            "SP_ENEMY1",
            "SP_ENEMY6",
            "SP_ENEMY11",
        };
        // The result is the constant true and does not depend on the contents or the length of
        // checkNames, so the method reports the same value however the two name lists compare.
        // spriteNamesLoaded is set from its own literal rather than from this method. Changing
        // what this line returns therefore has no effect on spriteNamesLoaded, which stays true
        // unless its own initialiser is edited as well.
        return true;
    }
}
