/*
 * Runs a single-canvas game: update() is the frame loop that latches input, switches scenes, steps
 * the active Updatable and repaints, and paint() draws the scene, overlay sprites, a loading bar
 * or a screen transition. Key and pointer callbacks OR bits into pending masks, and the loop
 * copies these once per frame into the masks read by isHeld, isJustPressed and hitTest. Scene
 * requests from setNext, changeScreen and setSubAndState are applied by the loop at the start of a
 * frame; while a transition is still covering the screen they wait until the cover is complete.
 * Two record slots live in static typed arrays that saveRecord and loadRecord serialize in a fixed
 * order. The menu helpers initMenu, updateMenu and paintMenu share cursor, sprite and state fields
 * for the scenes that call them.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas
extends FullCanvas
implements Updatable, Runnable {
    
    
    /**
     * Logical play area; sizeChanged caps it at 240x320 inside the real canvas, and these defaults
     * apply until the first call.
     */
    public static int screenWidth = 240, screenHeight = 320 ;             //屏幕宽高
    /**
     * Top-left corner of the play area on the canvas; scene drawing is offset by these so the area
     * stays centered.
     */
    public static int originX, originY ;           //绘图原点
    /**
     * Real canvas size; sizeChanged only raises these values, so they keep the largest size
     * reported so far.
     */
    public static int canvasWidth, canvasHeight ;    //画布宽高
    
    /**
     * Two-step exit prompt: false shows the first prompt image and true the second; the first left
     * confirm in menu state 6 sets it.
     */
    private static boolean exitPending ;//当前菜单场景如果是退出菜单，则标记退出标签
    /**
     * Five images loaded from /exit.pak when item code 2 is chosen; images 0 and 1 become the
     * soft-key sprites and images 2 to 4 are drawn by paintMenu.
     */
    private static ImageBank exitSprites;//退出菜单使用的图片数组
    

    // 游戏循环、界面帧间隔 ms		
    public static int frameDelayMs = 50*4/3;
    /**
     * Set only when the loop is asked for a screen number it does not know; the while loop in
     * update then ends and sounds are released.
     */
    private static boolean quitRequested;
    
    // 游戏暂停
    public static boolean stopped = false;
    
    // 游戏中用到的图片数组
    public static Image[][] images;
        
    // 游戏记录
    private static byte[]
    intCounts = {13, 8},		                                   //int类型变量个数
    shortCounts = new byte[2],                                     //short类型变量个数
    byteCounts = {4, 0},                                           //byte类型变量个数
    stringCounts = {12, 0};                                        //String类型变量个数
    /**
     * Slot 0 holds 13 ints, 4 bytes and 12 strings and slot 1 holds 8 ints; each array length
     * matches the counts above, which drive every load, save and reset loop.
     */
    private static int[][] intData = {new int[13],
    new int[8]};
    private static short[][] shortData = {new short[0], new short[0]};
    /**
     * Byte 0 of slot 0 is the volume step 0 to 3 shown by the sound row and passed to setVolume; a
     * reset sets bytes 1 and 3 to 1.
     */
    private static byte[][] byteData = {new byte[4],
    new byte[0]};
    private static String[][] stringData = {new String[12],
    new String[0]};
		     
    /**
     * Level mask: a key's bit is set on press and cleared on release, so it shows what is down
     * now; the loop copies it into justPressedBits each frame.
     */
    private static int keyBits;
    /**
     * Edge masks collected between frames; a press sets its bit even if the key is released before
     * the next frame, and update clears both after copying keyPressedBits into heldBits.
     */
    private static int keyPressedBits, keyReleasedBits;           
    /**
     * Raw pointer data written by the pointer callbacks; the loop copies the position into
     * pointerX and pointerY once per frame.
     */
    private static boolean pointerDown ;
    private static int pointerRawX, pointerRawY;

    // 当前按键状态
    private static int justPressedBits, heldBits, pointerX;
    /**
     * Pointer position frozen at the start of each frame together with pointerX, so hitTest sees
     * one point for the whole update.
     */
    public static int pointerY;

    /**
     * Set by the constructor; startLoading uses it to start the progress thread and to repaint, so
     * it must exist before any loading starts.
     */
    private static GameCanvas instance;
    /**
     * Active scene; the loop calls its init after a sub-state change and its update each frame,
     * and paint calls its paint.
     */
    private static Updatable screen = null;

    //初始化场景变量
    private static int nextScreen = 1;
    /**
     * Pending requests: a value of zero or more is applied by the loop and then reset to -1.
     * nextScreen starts at 1, so the first frame builds the logo scene.
     */
    private static int nextSubState;
    /**
     * Current sub-state of the scene; reset to -1 whenever a new scene is built, then set from
     * nextSubState before the scene's init runs.
     */
    static int subState;
    /**
     * True until the first scene other than screen 1 is built; while it is set, building that
     * scene first loads the loading images, both record slots and the sounds.
     */
    public static boolean firstLoad = true;
    
    // 场景转换
    private static final byte[] transitionSteps = { 8, 10, 10, 8, 8, 16, 16 };
    /**
     * Mode 0 means no transition, 2 means the screen is being covered and 1 means it is being
     * uncovered; a transitionType of -1 turns transitions off.
     */
    private static int 
      transitionMode = 0, transitionType = -2;
    /**
     * True here because transitionType starts at -2, so every setTransition call draws a random
     * effect.
     */
    private static boolean transitionFlag = transitionType == -2;
    /**
     * Frames elapsed and total frames of the running transition; paint adds transitionStep once
     * per paint and clamps at transitionLength.
     */
    private static byte transitionLength, transitionTime, transitionStep = 1;       
    /**
     * Opaque black; the fade effect keeps only its low 24 bits and supplies its own alpha.
     */
    private static int transitionColor = 0xFF000000;							
    
    /**
     * While loading is true the loop drops input and skips scene updates, and paint draws only the
     * progress bar; paint clears it once loadProgress reaches 100.
     */
    private static boolean loading = false;
    private static int loadProgress = 0;
    
    // 菜单
    private static byte[] menuIconCodes = {-1, 7, -1};
    /**
     * One row of item codes per entry of menuIconCodes; an item whose code equals menuIconCodes[i]
     * opens row i when that row exists, which is how code 7 leads into the one-item sound row 1.
     */
    public static byte[][] menuItems;
    /**
     * Row the menu was opened on; going back while on this row makes updateMenu return -2.
     */
    private static byte menuIndex;
    /**
     * menuSprites holds the 18 images initMenu reads from /menu.pak; releaseMenu drops them when
     * the loop builds a new scene.
     */
    private static ImageBank 
      menuSprites,
    loadingSprites;
    
    /**
     * Text for menu state 2; it must be set before that state is entered.
     */
    public static String menuText;
    /**
     * Scrolling text for states 1 and 2; updateMenu rebuilds it on every state change and leaves
     * it null for other states.
     */
    private static ScrollText menuLabel = null;
    /**
     * cursorRow and cursorCol index menuItems; initMenu sets the saved copies to the starting row
     * and column 0.
     */
    private static byte cursorRow, cursorCol, menuRowSaved, menuColSaved;
    /**
     * Current menu state: 0 is the item wheel, 1 and 2 are scrolling text, 5 a black screen and 6
     * the exit prompt; paintMenu draws 3 and 4 like 0.
     */
    public static byte menuState = 0;
    /**
     * Pending menu state; zero or more is applied at the next updateMenu call, which rebuilds the
     * soft-key sprites for it, and is then reset to -1.
     */
    private static byte nextMenuState = 0;
    /**
     * Set when a sound or option item changes a record byte, so the next back action saves slot 0
     * once.
     */
    private static boolean hintShown;
    /**
     * Overlay sprites drawn over the scene by paint from the last index down to 0, so index 0 ends
     * up on top.
     */
    private static ImageSprite[] drawables = {};
    private static boolean drawablesVisible = true;
    
    /**
     * Center of the item wheel, set by initMenu from the play area; cursorRadius is recomputed
     * from the frame counter on every wheel update.
     */
    private static int cursorCenterX,                         //初始化转盘绘图数据
    cursorCenterY, 
    timerA = 0, timerB = -7680, timerC = 9600, cursorRadius;

    /**
     * Triangles for the up and down scroll marks of menu state 1, 16 pixels wide and 15 tall at
     * the top and bottom center, computed once from the default 240x320 size.
     */
    private static int[]
      arrowXs = {(screenWidth >> 1) - 8, screenWidth >> 1, (screenWidth >> 1) + 8},
    arrowYsTop = {15, 0, 15},
    arrowYsBottom = {screenHeight - 15, screenHeight, screenHeight - 15};
    
    /**
     * Each row is kind, frames left, two point pairs and one more value; paintEffects draws kinds
     * 0 and 1 and drops a row once its count reaches zero.
     */
    private static int[][] effects = {};
   
    /**
     * 将两帧相邻的图片增加到drawbles中
     * 
     * @param bank需要读取图片的ImageBank
     * @param first在bank中第一张图片索引
     * @param second在bank中第二张图片索引
     */

    public static final void drawSpritePair(ImageBank bank, int first, int second) {
        int firstWidth = bank.getImageWidth(first);
        int firstHeight = bank.getImageHeight(first);
        int secondWidth = bank.getImageWidth(second);
        int secondHeight = bank.getImageHeight(second);
        // The anchors 36 and 40 match Graphics BOTTOM|LEFT and BOTTOM|RIGHT, so the first image
        // goes to the bottom-left and the second to the bottom-right of an area inset by one
        // pixel; each sprite keeps its own image size.
        int boundsWidth = GameCanvas.canvasWidth - 2;
        int boundsHeight = GameCanvas.canvasHeight - 2;
        addDrawable(new ImageSprite(ImageSprite.ALIGN_LEFT, bank.images[first]), firstWidth, firstHeight,
        1, 1, boundsWidth, boundsHeight, 36);
        addDrawable(new ImageSprite(ImageSprite.ALIGN_RIGHT, bank.images[second]), secondWidth, secondHeight,
        1, 1, boundsWidth, boundsHeight, 40);
    }
    
    /**
     * 清除数据
     * @param slot
     */
    public static void resetRecords(int slot)
    {
        // Every value of the slot is zeroed and every string made empty before the slot's defaults
        // are written.
        int index;
        for (index = 0; index < intCounts[slot]; index++)
            intData[slot][index] = 0;
        for (index = 0; index < shortCounts[slot]; index++)
            shortData[slot][index] = 0;
        for (index = 0; index < byteCounts[slot]; index++)
            byteData[slot][index] = 0;
        for (index = 0; index < stringCounts[slot]; index++)
            stringData[slot][index] = "";
        // Slot 0 gets volume step 0 and bytes 1 and 3 set to 1; slot 1 gets int 0 set to -1, which
        // keeps item 4 out of the home row, and is written to storage at once, while slot 0 is
        // left for the caller to save.
        switch (slot) {
        case 0:
            setRecordByte(0, 0);
            setRecordByte(1, 1);
            byteData[0][3] = 1;
            break;
        case 1:
            setRecordInt(0, -1);
            saveRecord(1);
            break;
        }
    }

    /**
     * 
     * 读取数据
     */
    public static boolean loadRecord(int slot) {
        // Slot 1 adds to its record id a value passed through GameUtils.clamp with both bounds 0;
        // saveRecord uses the same formula so reads and writes reach one record.
        int recordId = slot;
        if (slot == 1)
            recordId += (GameUtils.clamp(byteData[0][2], 0, 0));
        byte[] bytes;
        // A missing record returns false with the slot's arrays untouched, and the callers then
        // reset the slot.
        if ((bytes = GameUtils.loadRecord(recordId)) == null)
            return false;
        // Fields are read in the fixed order ints, shorts, bytes, UTF strings with the counts of
        // the slot; a record shorter than that throws an IOException and returns false after the
        // fields read so far were already overwritten.
        try {
            DataInputStream dataInputStream = new DataInputStream(
            new ByteArrayInputStream(bytes));
            for (int index = 0; index < intCounts[slot]; index++)
                intData[slot][index] = dataInputStream.readInt();
            for (int index = 0; index < shortCounts[slot]; index++)
                shortData[slot][index] = dataInputStream.readShort();
            for (int index = 0; index < byteCounts[slot]; index++)
                byteData[slot][index] = dataInputStream.readByte();
            for (int index = 0; index < stringCounts[slot]; index++)
                stringData[slot][index] = dataInputStream.readUTF();
            dataInputStream.close();
        }catch (IOException exception) {
            return false;
        }
        return true;
    }

    /**
     * 
     * 存储数据
     */
    public static void saveRecord(int slot)
    {
        int recordId = slot;
        if (slot == 1)
            recordId += (GameUtils.clamp(byteData[0][2], 0, 0));
        // Writes in the same order that loadRecord reads; a change to the counts or the order must
        // be made in both, or stored records stop loading.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        try {
            int index;
            for (index = 0; index < intCounts[slot]; index++)
                dataOutputStream.writeInt(intData[slot][index]);
            for (index = 0; index < shortCounts[slot]; index++)
                dataOutputStream.writeShort(shortData[slot][index]);
            for (index = 0; index < byteCounts[slot]; index++)
                dataOutputStream.writeByte(byteData[slot][index]);
            for (index = 0; index < stringCounts[slot]; index++)
                dataOutputStream.writeUTF(stringData[slot][index]);
            // Closing the data stream flushes it before toByteArray takes the bytes; an
            // IOException skips the save with no error reported.
            dataOutputStream.close();
            byte[] buffer = outputStream.toByteArray();
            outputStream.close();
            GameUtils.saveRecord(recordId, buffer);
        } catch (IOException ioexception) { }
    }

    /**
     * 
     * 设置byte
     */
    public static void setRecordByte(int index, int value)
    {
        // Always writes slot 0 and keeps only the low 8 bits of value; nothing is saved until
        // saveRecord(0).
        byteData[0][index] = (byte) value;
    }

    /**
     * 
     * 读取int
     */
    public static int getRecordInt(int index)
    {
        // Reads slot 1 only; index must be below 8.
        return intData[1][index];
    }
        
    /**
     * 
     * 设置Int
     */
    public static void setRecordInt(int index, int value)
    {
        // Writes slot 1 in memory only; saveRecord(1) must follow to keep the value.
        intData[1][index] = value;
    }

    /**
     * 
     * 键值映射
     */
    private static final int mapKeyToBit(int keyCode)
    {
        int bit;
        // "0" to "9" get bits 1 to 512 in order. Several codes share one bit, so handlers test bits,
        // not codes.
        switch (keyCode) {
        case KEY_NUM7:
            bit = 128;
            break;
        // Each direction has a negative code and a small positive code that set the same bit, for
        // example down is -2 or 6 and both give 8192.
        case -2:
        case 6:
            bit = 8192;
            break;
        case -1:
        case 1:
            bit = 4096;
            break;
        case -3:
        case 2:
            bit = 16384;
            break;
        case -4:
        case 5:
            bit = 32768;
            break;
        case KEY_NUM0:
            bit = 1;
            break;
        case KEY_NUM1:
            bit = 2;
            break;
        case KEY_NUM2:
            bit = 4;
            break;
        case KEY_NUM3:
            bit = 8;
            break;
        case KEY_NUM4:
            bit = 16;
            break;
        case KEY_NUM5:
            bit = 32;
            break;
        case KEY_NUM6:
            bit = 64;
            break;
        case KEY_NUM8:
            bit = 256;
            break;
        case KEY_NUM9:
            bit = 512;
            break;
        case KEY_STAR:
            bit = 2048;
            break;
        case KEY_POUND:
            bit = 1024;
            break;
        // Codes -6, -21 and 21 share 65536, which menu state 6 reads as the left confirm key; -7,
        // -22 and 22 share 131072, which the menus read as back.
        case -6:
        case -21:
        case 21:
            bit = 65536;
            break;
        case -7:
        case -22:
        case 22:
            bit = 131072;
            break;
        case -5:
        case -20:
        case 20:
            bit = 262144;
            break;
        case -10:
        case 10:
            bit = 524288;
            break;
        case -11:
            bit = 1048576;
            break;
        case -9:
            bit = 33554432;
            break;
        case -12:
            bit = 16777216;
            break;
        case -30:
            bit = 33554432;
            break;
        case -23:
        case 23:
            bit = 8388608;
            break;
        // Code -8 sets two bits at once, 67108864 and 2097152, so it matches a test for either
        // bit; codes -9 and -30 both give 33554432.
        case -8:
            bit = 69206016;
            break;
        case -50:
            bit = 4194304;
            break;
        case -31:
            bit = 67108864;
            break;
        // Unmapped codes get only the sign bit, which no mask tested in this class contains.
        default:
            bit = -2147483648;
        }
        return bit;
    }

    /**
     * 
     * 按键事件
     */
    protected final void keyPressed(int keyCode)
    {
        int bit;
        // The press is recorded as an edge in keyPressedBits and as a level in keyBits, so a press
        // and release inside one frame still leaves the edge bit for the loop.
        keyPressedBits |= (bit = mapKeyToBit(keyCode));
        keyBits |= bit;
    }
    
    /**
     * 
     * 按键释放时间
     */
    protected final void keyReleased(int keyCode)
    {
        int bit;
        keyReleasedBits |= (bit = mapKeyToBit(keyCode));
        // XOR with all ones is a bitwise NOT, so only this key's bit is cleared from the level
        // mask.
        keyBits &= bit ^ 0xffffffff;
    }

    /**
     * 
     * 触点屏事件
     */
    protected final void pointerPressed(int x, int y)  //屏幕按下动作 
    {
        // Bit 27 (0x8000000, 134217728) is the pointer bit that hitTest checks; the press position
        // is kept for the next frame's copy.
        keyPressedBits |= 0x8000000;
        keyBits |= 0x8000000;
        pointerDown = false;
        pointerRawX = x;
        pointerRawY = y;
    }
    
    /**
     * 
     * 触点屏释放事件
     */
    protected final void pointerReleased(int x, int y)
    {
        keyReleasedBits |= 0x8000000;
        // 0xf7ffffff clears bit 27 from the level mask and keeps every other bit.
        keyBits &= 0xf7ffffff;
        pointerDown = false;
        pointerRawX = x;
        pointerRawY = y;
    }

    /**
     * 
     * 触点屏拖动事件
     */
    protected final void pointerDragged(int x, int y)
    {
        // Only the raw position moves; no key bits change, so a drag alone never counts as a
        // press.
        pointerDown = true;
        pointerRawX = x;
        pointerRawY = y;
    }

    /**
     * 
     * 清除输入状态
     */
    private static final void clearInput() {
        // Drops every pending and latched bit so that keys pressed during a transition, during
        // loading or while hidden are not acted on later.
        keyPressedBits = keyBits = keyReleasedBits = heldBits = justPressedBits = 0;
        pointerDown = false;
    }

    /**
     * 
     * 按键判断
     */
    public static final boolean isHeld(int mask) {
        // Tests the press edges latched this frame, so a key counts only in the frame after it
        // went down; a mask may combine bits, for example 327712 is 262144 plus 65536 plus 32.
        if ((heldBits & mask) != 0)
            return true;
        return false;
    }

    /**
     * 
     * justPressedBits
     */
    public static final boolean isJustPressed(int mask) {
        // Tests the level mask latched this frame, which stays set for as long as the key is down.
        if ((justPressedBits & mask) != 0)
            return true;
        return false;
    }

    /**
     * 
     * 触点屏判断
     */
    public static final boolean isAnyPressed(int mask) {
        // True when either latched mask has any bit of mask.
        if (((heldBits | justPressedBits) & mask) != 0)
            return true;
        return false;
    }


    // 矩形的点击
    private static boolean hitTest(int x, int y, int width, int height) {
	// Succeeds only in a frame where a pointer press arrived and the latched point lies inside the
	// rectangle; a drag alone never passes.
	if (isHeld(134217728) && GameUtils
	    .pointInRect(pointerX, pointerY, x, y, width, height))
	    return true;
	return false;
    }

    public static final void stop(boolean bool) {
	// Only sets stopped; the argument is not read.
	if (stopped)
	    return;
	stopped = true;
    }

    /**
     * 
     * 重画背景
     */
    public static final void fillBackground(Graphics graphics, int color) {
        // Covers only the play area at the origin, not the margins around it.
        graphics.setColor(color);
        graphics.fillRect(originX, originY, screenWidth, screenHeight);
    }
    
    /**
     * 
     * 绘图图层
     */
    public GameCanvas() {
        super();
        // Publishes this instance for startLoading, which needs it to run the loading thread and
        // repaint.
        instance = this;
    }
    
    
    public final void init() {
    }
    
    /**
     * 屏幕尺寸变化时重新计算绘图区域
     */
    protected final synchronized void sizeChanged(int width, int height) {
        // Canvas sizes only grow, then the play area is capped at 240x320 and centered; a 360x640
        // canvas gives a 240x320 area at origin (60, 160), since the shift binds after the
        // subtraction.
        canvasWidth = Math.max(canvasWidth, width);
        canvasHeight = Math.max(canvasHeight, height);
        screenWidth = Math.min(canvasWidth, 240);
        screenHeight = Math.min(canvasHeight, 320);
        originX = canvasWidth - screenWidth >> 1;
        originY = canvasHeight - screenHeight >> 1;
    }
   
    /**
     * 游戏主循环
     */
    public final void update() {
	// Runs on the calling thread until a quit; the canvas is made current and sized first because
	// paint and the scenes read the size fields.
	Display.getDisplay(GameUtils.midlet).setCurrent(this);
	sizeChanged(getWidth(), getHeight());
	try {
	    while (!quitRequested) {
		long l = System.currentTimeMillis();
		// Input is dropped while a transition runs or loading shows; otherwise the pending edges
		// and the level mask are latched for the frame and the edge masks restart empty.
		if (transitionMode != 0
		    || loading)
		    clearInput();
		else {
		    heldBits = keyPressedBits;
		    justPressedBits = keyBits;
		    pointerX = pointerRawX;
		    pointerY = pointerRawY;
		    keyPressedBits = keyReleasedBits = 0;
		}
		// Scenes are switched and stepped only outside the covering half of a transition, so a
		// changeScreen request waits until paint finishes covering and sets the mode to 1; during
		// loading nothing is stepped.
		if (transitionMode != 2
		    && !loading) {
		    if (nextScreen >= 0) {
			// Before each new scene the menu sprites and overlays are released and the frame delay
			// is reset to 66 ms, since 200 / 3 is 66 in integer arithmetic.
			releaseMenu();   //清理图片
			screen = null;
			GameUtils.releaseResources(8);
			frameDelayMs = 50 * 4 / 3;
			if (nextScreen != 1) {
			    images = (new Image[102][]);
			    if (firstLoad) {
				GameUtils.loadDataBlocks("/loading.pak");
				loadingSprites = new ImageBank();
				int loadingImageCount = 2;  //预先添加图片个数:2个
				for (int index = 0; index < loadingImageCount; index++) {
				    loadingSprites.add(GameUtils.createImageFromBlock(index));
				    new StringBuffer("loading_Pic : ").append(index).toString();
				}
				new ScrollText(1, screenWidth - 40,
					       screenHeight >> 2, -1,
					       -65536, 0, 0);
				GameUtils.splitLines(GameUtils.readResourceBlock("/loading.pak", 2),'\n');
				GameUtils.clearDataBlocks();
				// startLoading sets the progress target to 0; the steps below raise it by 2 for
				// slot 0, 2 for slot 1 and 3 for each of six sounds, 22 of 100 in all.
				startLoading();
				GameUtils.loadTarget += 2;
				// Slot 0 is loaded or rebuilt, its int 0 is incremented on every such load, and
				// byte 0 goes through clamp with bounds 8 and 11 before 8 is subtracted again, the
				// same step that the sound items show as codes 8 to 11.
				if (!loadRecord(0)) {
				    resetRecords(0);
				}
				++intData[0][0];
				setRecordByte(0, GameUtils.clamp(8+byteData[0][0], 8, 11) - 8);
				saveRecord(0);
				GameUtils.loadTarget += 2;
				if (!loadRecord(1)) {
				    resetRecords(1);
				    saveRecord(1);
				}
				GameUtils.loadDataBlocks("/sound.pak");
				for (int index = 0; index < 6;index++) {
				    GameUtils.loadTarget += 3;
				    if (index == 1)
					SoundPlayer.loadSound(index, 1);
				    else
					SoundPlayer.loadSound(index, -1);
				}
				// Volume step 0 to 3 becomes 0, 33, 66 or 100 percent through integer division by
				// 3.
				SoundPlayer.setVolume((byteData[0][0] * 100) / 3);
				GameUtils.clearDataBlocks();
				SoundPlayer.stopSound();
			    }
			}
			subState = -1;
			// Screen numbers: 1 logo, 2 cover, 6 game, 10 talk; any other number, 0 included, asks
			// the loop to stop, and continue goes straight to the while test, which then ends the
			// loop.
			switch (nextScreen) {
			case 1:
			    SoundPlayer.stopSound();
			    screen = new LogoScene();
			    break;
			    
			case 2:
			    screen = new CoverScene();
			    break;
			case 6:
			    SoundPlayer.stopSound();
			    screen = new GameScreen();
			    break;

			case 10:
			    screen = new TalkScreen();
			    break;
			default:
			    quitRequested = true;
			    setTransition(2);
			    continue;
			}
			// Building the logo scene leaves firstLoad set, so the one-time load runs for the
			// scene after it.
			if (nextScreen != 1)
			    firstLoad = false;
			nextScreen = -1;
		    }
		    // The sub-state is applied before init so the scene can read subState there; setNext
		    // always sets both fields, so every new scene gets its init on the same frame.
		    if (nextSubState >= 0) {
			subState = nextSubState;
			nextSubState = -1;
			screen.init();
		    }
		    screen.update();
		}
		// Repainting inside the loop makes drawing time count toward the frame budget measured
		// below.
		repaint();
		serviceRepaints();
		// GameUtils.frameCounter is bumped once per frame; updateMenu derives the cursor radius from
		// it.
		GameUtils.frameCounter++;
		// Sleeps the rest of the frame budget, so a 20 ms frame sleeps 46 ms; a frame that overran
		// only yields.
		if ((l = System.currentTimeMillis() - l) < frameDelayMs)
		    Thread.sleep(frameDelayMs - l);
		else
		    Thread.yield();
	    }
	    SoundPlayer.releaseAll();
	} catch (Exception exception) {
	    // Any exception, an interrupted sleep included, ends the loop without releasing the
	    // sounds.
	    return;
	}
    }
    

    // 设置转屏 *
    private static final void setTransition(int i) {
	// Type -1 disables effects and clears the mode at once; otherwise the clock restarts and, with
	// transitionFlag set, a new random type is drawn, so covering and uncovering can use different
	// effects.
	if (transitionType == -1)
	    transitionMode = 0;
	else {
	    transitionMode = i;
	    transitionTime = 0;
	    if (transitionFlag)
		transitionType = (GameUtils.randomRange(0, 6));
	    // Lengths by type are 8, 10, 10, 8, 8, 16 and 16 frames; the two strip effects need 16
	    // because each strip starts one frame after the one before.
	    transitionLength = transitionSteps[transitionType];
	}
    }
    
    
    /**
     * 
     * 打开菜单
     */
    public static final void openMenu(int i)
    {
        // Unlike changeScreen this requests screen 2 without a transition, and the argument is not
        // read.
        setNext(2, 0);
    }
    
    /**
     * 
     * 屏幕切换
     */
    public static final void switchScreenTo(int i) {
	changeScreen(i, 0);
    }

    // 下一个屏幕 *
    private static void setNext(int screenIndex, int subStateIndex) {
	// Only records the request; update applies it at the start of a later frame.
	nextScreen = screenIndex;
	nextSubState = subStateIndex;
    }
    
    // 更换屏幕 *
    public static final void changeScreen(int screenIndex, int subStateIndex) {
	// The transition starts covering at once, and update builds the new scene only after the cover
	// completes and the mode becomes 1.
	setNext(screenIndex, subStateIndex);
	setTransition(2);
    }
    
    // 设置下一个子状态 *
    public static final void setNextSub(int subStateIndex) {
	// Without a transition the new sub-state and the scene's init apply on the next frame.
	nextSubState = subStateIndex;
    }
    
    // 设置子状态转换 *
    public static final void setSubAndState(int subStateIndex) {
	// Same sub-state change, but held back until a full cover has been drawn.
	nextSubState = subStateIndex;
	setTransition(2);
    }	

    /**
     * 
     * 开始显示加载进度
     */
    public static void startLoading() {
	// GameUtils.loadTarget is the loading target in percent: run() moves loadProgress
	// toward it, and paint() ends loading once progress reaches 100.
	GameUtils.loadTarget = 0;
	// A new progress thread starts on every call and runs until paint clears loading; the
	// immediate repaint shows the empty bar before loading work continues on this thread.
	loadProgress = 0;
	loading = true;
	new Thread(instance).start();
	instance.repaint();
	instance.serviceRepaints();
    }

    /**
     * 
     * 读取进度
     */
    public final void run() {
	long l = System.currentTimeMillis();
	for (/**/; loading; l = System.currentTimeMillis()) {
	    // Progress moves a quarter of the remaining distance, at least 1, and never passes the
	    // target: with target 22 it goes 5, 9, 12, 14, 16, 17 and so on to 22, then stays there.
	    loadProgress += Math.max(1, ((GameUtils.loadTarget - loadProgress) >> 2));
	    if (loadProgress > GameUtils.loadTarget)
		loadProgress = GameUtils.loadTarget;
	    repaint();
	    serviceRepaints();
	    try {
		l = System.currentTimeMillis() - l;
		// Sleeps the rest of the frame delay but at least 1 ms, so the thread never spins.
		Thread.sleep(Math.max(1L, (frameDelayMs - l)));
	    } catch (InterruptedException interruptedexception) {}
	}
    }
    
    /**
     * 
     * 画图片
     */
     public final void paint(Graphics graphics) {
	// The margins around the centered play area are blacked out first: bands above and below
	// across the full width, then bands left and right of the area.
	graphics.setClip(0, 0, canvasWidth, canvasHeight);
	graphics.setColor(-16777216);
	int marginY = canvasHeight - screenHeight >> 1;
	if (screenHeight < canvasHeight) {
	    graphics.fillRect(0, 0, canvasWidth, marginY);
	    graphics.fillRect
		(0, screenHeight + marginY, canvasWidth,
		 canvasHeight - screenHeight - marginY);
	}
	if (screenWidth < canvasWidth) {
	    int marginX = canvasWidth - screenWidth >> 1;
	    graphics.fillRect(0, marginY, marginX, screenHeight);
	    graphics.fillRect
		(marginX + screenWidth, marginY, canvasWidth - screenWidth - marginX,
		 screenHeight);
	}
	// All later drawing is clipped to the play area.
	graphics.setClip(originX, originY, screenWidth, screenHeight);
	if (loading) {
	    fillBackground(graphics, -16777216);
	    // Image 1 is drawn at the top, centered, and image 0 is tiled along the bottom edge over
	    // loadProgress percent of its width, so 50 percent of a 200-pixel image gives 100 pixels.
	    int loadingX
		= screenWidth - loadingSprites.images[1].getWidth() >> 1;
	    loadingSprites.drawImageRegion
		(graphics, 1, originX + loadingX, originY, screenWidth, screenHeight, 0, 36);
	    GameUtils.drawTiledImage
		              (graphics, loadingSprites.images[0], originX + loadingX,originY + screenHeight 
			  - loadingSprites.images[0].getHeight(),loadingSprites.getImageWidth(0) * loadProgress / 100,
			  loadingSprites.getImageHeight(0), 0);
                    // Loading ends here, on the paint that first reaches 100, not in the progress
                    // thread.
                    if (loadProgress >= 100)
                          loading = false;
                    		} else {
            // 绘制当前屏幕
            if (screen != null)
               screen.paint(graphics);
            // Overlay sprites come after the scene, and the transition after both so it covers
            // everything.
            if (drawablesVisible) {
                int index = drawables.length - 1;
                while (index >= 0) {
                    drawables[index].draw(graphics);
                    index--;
                }
            }
            if (transitionMode != 0) {
                // The type picks the effect and an unknown type ends the transition at once; in
                // mode 2 each effect grows its color over the screen and in mode 1 it shrinks
                // back.
                switch (transitionType) {
                default:
                    transitionMode = 0;
                    break;
                case 6:
                    // Type 6 wipes vertical strips with a stagger: at 240 wide strips are 24
                    // pixels and the length is 16, so strip k fills 24*(t-k)/6 = 4*(t-k) pixels
                    // and is full at t = k+6, the last index 10 at t = 16; a partial last strip
                    // adds one to the count.
                    int stripCount = 10;
                    int stripWidth;
                    if ((stripWidth = screenWidth / stripCount) * stripCount < screenWidth)
                        stripCount++;
                    for (int strip = 0; strip <= stripCount; strip++) {
                        int stripFill = stripWidth * (transitionTime - strip)
                                         / (transitionLength - stripCount);
                        if (transitionMode == 1)
                            GameUtils.fillRectColor
                                (graphics,
                                 stripFill + originX + strip * stripWidth, originY,
                                 stripWidth - stripFill, screenHeight, transitionColor);
                        else
                            GameUtils.fillRectColor
                                (graphics,
                                 strip * stripWidth + originX, originY,
                                 stripFill, screenHeight, transitionColor);
                    }
                    break;
                case 5:
                    // Type 5 is the same stagger with horizontal bands: a height of 320 gives
                    // 32-pixel bands and a fill of 32*(t-k)/6.
                    int bandCount = 10;
                    int bandHeight;
                    if ((bandHeight = screenHeight / bandCount) * bandCount < screenHeight)
                        bandCount++;
                    for (int band = 0; band <= bandCount; band++) {
                        int bandFill = (bandHeight * (transitionTime - band)
                                     / (transitionLength - bandCount));
                        if (transitionMode == 1)
                            GameUtils.fillRectColor
                                (graphics,
                                 originX, bandFill + originY + band * bandHeight,
                                 screenWidth, bandHeight - bandFill, transitionColor);
                        else
                            GameUtils.fillRectColor
                                (graphics,
                                 originX, band * bandHeight + originY,
                                 screenWidth, bandFill, transitionColor);
                    }
                    break;
                case 4:
                    int ellipseWidth;
                    int ellipseHeight;
                    // Type 4 grows an ellipse to 1.5 times the play area, large enough that its
                    // edge passes the corners; mode 1 shrinks it from that size to zero.
                    if (transitionMode == 1) {
                        ellipseWidth = (screenWidth * 3 * (transitionLength
                                           - transitionTime) / (transitionLength << 1));
                        ellipseHeight = (screenHeight * 3 * (transitionLength
                                            - transitionTime) / (transitionLength << 1));
                    } else {
                        ellipseWidth = (screenWidth * 3 * transitionTime / (transitionLength << 1));
                        ellipseHeight = (screenHeight * 3 * transitionTime / (transitionLength << 1));
                    }
                    graphics.setColor(transitionColor);
                    graphics.fillArc((originX + ((screenWidth - ellipseWidth) >> 1)),
                                     (originY + ((screenHeight - ellipseHeight) >> 1)),
                                     ellipseWidth, ellipseHeight, 0, 360);
                    break;
                case 3:
                    // Type 3 fades: alpha is 255*t/length while covering and falls from 255 while
                    // uncovering, so t = 4 of 8 gives 127 in the top byte.
                    GameUtils.fillRectColor
                        (graphics, originX, originY, screenWidth, screenHeight,
                                  (((0xff * (transitionMode
                                             == 2 ? transitionTime
                                                                  : (transitionLength - transitionTime)))
                                    / transitionLength)
                                   << 24) | transitionColor & 0xffffff);
                    break;
                case 2:
                    // Type 2 closes bars from both sides; at t = length each is (screenWidth+1)/2
                    // wide, 120 for 240, so they meet in the middle.
                    int barWidth = (((transitionMode == 2
                                   ? transitionTime : (transitionLength - transitionTime))
                                  * (screenWidth + 1)) / (transitionLength << 1));
                    GameUtils.fillRectColor
                        (graphics, originX, originY,
                         barWidth, screenHeight, transitionColor);
                    GameUtils.fillRectColor
                        (graphics, screenWidth + originX - barWidth, originY,
                         barWidth, screenHeight, transitionColor);
                    break;
                case 1:
                    // Type 1 closes bars from top and bottom the same way, 160 each for a height
                    // of 320.
                    int barHeight = (((transitionMode == 2
                                   ? transitionTime : (transitionLength - transitionTime))
                                  * (screenHeight + 1)) / (transitionLength << 1));
                    GameUtils.fillRectColor
                        (graphics, originX, originY, screenWidth,
                         barHeight, transitionColor);
                    GameUtils.fillRectColor
                        (graphics, originX,
                         (originY + screenHeight - barHeight), screenWidth, barHeight,
                         transitionColor);
                    break;
                case 0:
                    // Type 0 grows a square centered in each 16-pixel cell from 0 to 16 at t =
                    // length; the loops include one extra row and column so partial cells are
                    // covered too.
                    int squareSize = (16 * (transitionMode == 2
                               ? transitionTime : (transitionLength - transitionTime))
                              / transitionLength);
                    for (int row = screenHeight / 16; row >= 0; row--) {
                        for (int column = screenWidth / 16; column >= 0; column--){
                        	
                            GameUtils.fillRectColor
                                (graphics, (originX + (column << 4)
                                            + (16 - squareSize) / 2),
                                 (originY + (row << 4)
                                  + (16 - squareSize) / 2),
                                 squareSize, squareSize, transitionColor);
                        }
                    }
                    break;
                }
                // Reaching the length turns covering into uncovering through setTransition(1),
                // which restarts the clock, and the update loop may then switch scenes; uncovering
                // ends with mode 0.
                if (transitionTime >= transitionLength) {
                    if (transitionMode == 2)
                        setTransition(1);
                    else
                        transitionMode = 0;
                } else {
                    transitionTime += transitionStep;
                    if (transitionTime > transitionLength)
                        transitionTime = transitionLength;
                }
            }
        }
    }
    
    
    /**
     * 
     * 消息
     */
    public final void hideNotify() {
	// When the canvas is hidden, sound pauses and stopped is set.
	SoundPlayer.pauseSound();
	stop(true);
    }
    
    public final void showNotify() {
	// On return only input is cleared, so keys held while hidden are not read as presses.
	clearInput();
    }
    
    

		
    /**
     * 
     * 菜单初始化
     */
    public static void initMenu(int menu, int progressStart, int progressEnd)
    {
        boolean showsProgress;
        // A positive range reports progress: initMenu(0, 0, 100) starts loading, raises the target
        // by 5, 30 and 30 to 65 around the image loading, then sets it to 100; only a start of 0
        // begins loading here.
        if (showsProgress = (progressEnd - progressStart > 0))
        {
            if (progressStart == 0)
                startLoading();
            GameUtils.loadTarget += (progressEnd - progressStart) * 5 / 100;
        }
        // The item wheel sits centered horizontally, 36 pixels above the bottom of the play area.
        cursorCenterX = originX + (screenWidth >> 1);
        cursorCenterY = originY + screenHeight - 36;
        nextMenuState = 0;
        cursorRow = menuIndex = (byte) menu;
        cursorCol = 0;
        menuRowSaved = menuIndex;
        menuColSaved = 0;
        if (showsProgress)
            GameUtils.loadTarget += (progressEnd - progressStart) * 30 / 100;
        // Images 0 to 17 of /menu.pak become menuSprites; item codes index these images directly,
        // and 15, 16 and 17 are the soft keys and the wheel side mark.
        GameUtils.loadDataBlocks("/menu.pak");
        menuSprites = new ImageBank();
        int imageCount = 18;
        for (int index = 0; index < imageCount; index++)
            menuSprites.add((GameUtils.createImageFromBlock
                             (index)));
        GameUtils.clearDataBlocks();
        if (showsProgress)
            GameUtils.loadTarget += (progressEnd - progressStart) * 30 / 100;
        // menuItems needs one row per icon code before buildMenuItems fills it.
        menuItems = new byte[menuIconCodes.length][];
        buildMenuItems();
        if (showsProgress)
            GameUtils.loadTarget = progressEnd;
    }
    
    /**
     * 
     * 菜单释放
     */
    public static void releaseMenu()
    {
        // Also clears the overlay sprites; the update loop calls this before each new scene.
        menuSprites = null;
        menuItems = null;
        drawables = new ImageSprite[0];
    }
    
    /**
     * 
     * 构建菜单项
     */
    private static void buildMenuItems() {
        // Only the row for menuIndex and the sound row 1 are built; row 0 offers item 4 only when
        // slot 1 int 0 is not negative, and resetRecords(1) sets it to -1.
        switch (menuIndex) {
        case 0:
            StringBuffer stringbuffer = new StringBuffer("GameScreen.getSaveGameInt(");
            stringbuffer.append("SAVE_GAME_INT_").append("\u6700\u8fdc\u5230\u8fbe\u7684\u5173\u5361");
            stringbuffer.append("): ");
            stringbuffer.append(intData[1][0] ).toString();
            if (intData[1][0] < 0) {
                menuItems[0] = (new byte[] {3, 14, 7, 5, 6, 2});
                break;
            }
            menuItems[0] = (new byte[]
                            {4, 3, 14, 7, 5, 6, 2});
            break;
        case 2:
            menuItems[2] = (new byte[] { 0, 1, 7, 5, 6 });
            break;
        }
        // Row 1 holds one item whose code is 8 plus the volume step, so both its icon and the
        // action run on select follow the stored volume.
        menuItems[1] = (new byte[] { (byte) (8 + byteData[0][0]) });
    }
    
    
    /**
     * 
     * 添加菜单软键图标
     */
    private static final void buildMenu(boolean showLeft, boolean unused)
    {
        GameUtils.releaseResources(8);
        // The right sprite uses image 16 but takes image 15's width and height, like the left one.
        int width = menuSprites.getImageWidth(15);
        int height = menuSprites.getImageHeight(15);
        int areaX = originX + 1;
        int areaY = originY + 1;
        int areaWidth = screenWidth - 2;
        int areaHeight = screenHeight - 2;
        // With showLeft false only the right image is added, and it becomes drawables[0].
        if (showLeft)
            addDrawable(new ImageSprite(ImageSprite.ALIGN_LEFT, menuSprites.images[15]),
                        width, height, areaX, areaY, areaWidth, areaHeight, 36);
        addDrawable(new ImageSprite(ImageSprite.ALIGN_RIGHT, menuSprites.images[16]),
                    width, height, areaX, areaY, areaWidth, areaHeight, 40);
    }

    public static final void addDrawable(ImageSprite imagesprite, int width, int height,
                                   int areaX, int areaY, int areaWidth, int areaHeight,
                                   int alignment) {
	// The sprite is sized and aligned inside the area first, then appended at the end of a copy of
	// the list grown by ImageSprite.shiftArray; since paint walks the list backwards, later
	// sprites are drawn under earlier ones.
	imagesprite.setSize(width, height);
	imagesprite.alignTo(areaX, areaY, areaWidth, areaHeight, alignment);
	ImageSprite[] imagesprites = drawables;
	int length = imagesprites.length;
	imagesprites = drawables = ImageSprite
		.shiftArray(imagesprites, length, 1);
	imagesprites[length] = imagesprite;
    }

    public static final void clearDrawables() {
	drawables = new ImageSprite[0];
    }

    public static final int removeDrawable(int kind) {
	int found = -1;
	// Searches from the end, so the last sprite of that kind is removed; returns its old index, or
	// -1 with the list unchanged when none matches.
	for (int index = drawables.length - 1; index >= 0; index--) {
	    ImageSprite imagesprite = drawables[index];
	    if (imagesprite.kind == kind) {
		found = index;
		break;
	    }
	}
	if (found >= 0)
	    drawables
		= ImageSprite.shiftArray(drawables, found, -1);
	return found;
    }

    public static final boolean isDrawableActive(int kind) {
	// True when a sprite of that kind was tapped this frame, checked with hitTest on its
	// rectangle, which needs the pointer press bit.
	for (int index = drawables.length - 1; index >= 0; index--) {
	    if ((drawables[index]).kind == kind) {
		ImageSprite imagesprite = drawables[index];
                if (hitTest((imagesprite.x),
                            imagesprite.y, imagesprite.width,
                            imagesprite.height))
                    return true;
	    }
	}
        return false;
    }
     
    
    // 更新菜单 *
    public static int updateMenu() {
        // A pending state resets the label and overlays and builds the soft keys for it: state 0
        // gets both, states 1 and 2 only the right one, and state 6 gets exit images 0 and 1.
        if (nextMenuState >= 0) {
            menuState = nextMenuState;
            nextMenuState = -1;
            menuLabel = null;
            drawables = new ImageSprite[0];
            switch (menuState) {
            case 0:
                buildMenu(true, true);
                break;
            case 6:
                drawSpritePair(exitSprites, 0, 1);
                break;
            case 1:
                buildMenu(false, true);
                // With only the right sprite added it is drawables[0], so the label height leaves
                // room for it; the text is block 18 of /menu.pak.
                menuLabel = new ScrollText
                            (0, screenWidth,
                             (screenHeight - 1 - drawables[0].height), -1, -16777216, 0, 0);
                menuLabel.setText(GameUtils.decodeUtf8(GameUtils.readResourceBlock("/menu.pak", 18)));
                break;
            case 2:
                buildMenu(false, true);
                menuLabel = new ScrollText
                            (2, screenWidth - 20,
                             (screenHeight - 1 - drawables[0].height), -1, -16777216, 0, 0);
                menuLabel.setText(menuText);
                menuLabel.shadowOffset = 3;
                break;
            }
        }
        // Result is -1 when nothing was chosen, -2 for back on the home row, and otherwise the
        // code of the selected item.
        byte result = -1;

        switch (menuState) {
        case 0:
            byte prevCol = cursorCol;
            cursorRadius = 50 + (FixedMath.sin(GameUtils.frameCounter << 10) >> 4);
            // Back is the 131072 key, a tap on the right sprite, or select on item code 0; back on
            // the home row returns -2, and on any other row the cursor moves to the parent item
            // whose code equals menuIconCodes[cursorRow].
            if (isHeld(131072) || isDrawableActive(ImageSprite.ALIGN_RIGHT) || (menuItems[cursorRow][cursorCol] == 0 && (isHeld(327712) || isDrawableActive(ImageSprite.ALIGN_LEFT)))){
        	// Settings changed since the last back are saved once here.
        	if(hintShown){
                    hintShown = false;
                    saveRecord(0);
                }
                if (cursorRow == menuIndex) {
                    result = -2;
                } else {	
                    boolean found = false;
                    for (byte i = 0; i < menuItems.length; i++) {
                        if (menuItems[i] != null) {
                            for (byte column = 0; column < menuItems[i].length; column++) {
                                if (menuItems[i][column] == menuIconCodes[cursorRow]) {
                                    cursorRow = i;
                                    cursorCol = column;
                                    found = true;
                                    break;
                                }
                            }
                            if (found)
                                break;
                        }
                    }
                }
            } else if (isHeld(327712) || isDrawableActive(ImageSprite.ALIGN_LEFT)){
        		// Select on an item whose code names an existing row enters that row at column 0;
        		// otherwise the code becomes the result and its action runs.
        		boolean found = false;
        		for (byte i = 0; i < menuIconCodes.length; i++) {
                            if (menuItems[cursorRow][cursorCol] == menuIconCodes[i] && menuItems[i] != null) {
                                cursorRow = i;
                                cursorCol = 0;
                    		found = true;
                    		break;
                    	    }
                        }
                        if (!found) {
                            switch (result = (menuItems[cursorRow][cursorCol])) {
                            // Code 2 loads the exit images and moves to the exit prompt, state 6,
                            // behind a transition.
                            case 2:
                                GameUtils.loadDataBlocks("/exit.pak");
                                exitSprites = new ImageBank();
                                for (int index = 0; index < 5; index++)
                                    exitSprites.add(GameUtils.createImageFromBlock(index));
                                GameUtils.clearDataBlocks();
                                exitPending = false;
                                setTransition(2);
                                nextMenuState = 6;
                                break;
                            // Codes 8, 9, 10 and 11 set the volume step to 1, 2, 3 and 0 at 33,
                            // 66, 100 and 0 percent; rebuilding the items turns the icon into the
                            // next code, so repeated selects cycle.
                            case 8:
                                setRecordByte(0, 2);
                                setRecordByte(0, 1);
                		SoundPlayer.setVolume(33);
                		hintShown = true;
                		buildMenuItems();
                		SoundPlayer.playSound(3);
                		break;
                            case 9:
                                setRecordByte(0, 2);
                		SoundPlayer.setVolume(66);
                		hintShown = true;
                		buildMenuItems();
        			break;
                            case 10:
                                setRecordByte(0, 3);
        			SoundPlayer.setVolume(100);
        			hintShown = true;
        			buildMenuItems();
        			break;
                            case 11:
                        	setRecordByte(0, 0);
                        	SoundPlayer.setVolume((0));
                        	hintShown = true;
                        	buildMenuItems();
                        	break;
        		    // Codes 12 and 13 store 13 minus the code in byte 1, giving 1 and 0.
        		    case 12:
                        	setRecordByte(1, 13 - result);
        			hintShown = true;
        			buildMenuItems();
                        	break;
                            case 13:
                                setRecordByte(1, 13 - result);
        			hintShown = true;
                             	buildMenuItems();
        			break;
        		    // Code 4 goes to screen 10, and codes 5 and 6 open the text states 1 and 2
        		    // behind a transition.
        		    case 4:
                        	changeScreen(10, 0);
                        	break;
                             case 5:
                        	setTransition(2);//播放游戏帮助文字
                        	nextMenuState = 1;
                        	break;
                             case 6:
                        	setTransition(2);
                        	nextMenuState = 2;
                        	break;
                             // Code 14 opens a platform link and then calls changeScreen(0, 0),
                             // which stops the loop; a failed request is ignored.
                             case 14:
                        	nextMenuState = 5;
                        	try {
                        	    GameUtils.midlet.platformRequest("http://portal.example/gcomm1/portal/spchannel.do?url=http://games.example/wap/s.do?j=3channel");
                        	} catch (ConnectionNotFoundException connectionnotfoundexception) {
                        	    
                        	}
                        	changeScreen(0, 0);
                        	break;			
                        	}
                        }                        
                    } else if (isHeld(32832) || hitTest(cursorCenterX + cursorRadius - 5, cursorCenterY - 5, 10, 10)) {
        		// 32832 is 32768 (codes -4 and 5) plus KEY_NUM6, and the tap target is a 10x10 box
        		// at the right end of the wheel.
        		cursorCol++;            
                    } else if (isHeld(16400) || hitTest(cursorCenterX - cursorRadius - 5, cursorCenterY - 5, 10, 10)) {
        		// 16400 is 16384 (codes -3 and 2) plus KEY_NUM4; adding length-1 is one step back
        		// after the modulo below, so column 0 of 6 goes to 5.
        		cursorCol += menuItems[cursorRow].length - 1;
            }
                    
        	// The modulo runs only after a move, so column 6 of 6 wraps back to 0.
        	if (prevCol != cursorCol)
        	    cursorCol %= menuItems[cursorRow].length;
        break;
        
            case 1:
            case 2:
                menuLabel.update();
        	// Text states return to the wheel, state 0, on back or a tap on the right sprite.
        	if (isHeld(131072) || isDrawableActive(ImageSprite.ALIGN_RIGHT)) {
                    setTransition(2);
                    nextMenuState = 0;
        	}
        	break;
            case 6:
        	// Left confirms and clears input so the second check below, in the same call, does not
        	// fire; right returns to screen 2. Once pending, left opens the platform link and
        	// either key ends the loop through screen 0.
        	if (!exitPending){
            		if(isHeld(65536)||isDrawableActive(ImageSprite.ALIGN_LEFT)){    
            		    exitPending = true;
            		    clearInput();
            		}else if(isHeld(131072)||isDrawableActive(ImageSprite.ALIGN_RIGHT)){    
            		    changeScreen(2, 0);
            		}
        	}
        	if (exitPending){
        		if(isHeld(65536)||isDrawableActive(ImageSprite.ALIGN_LEFT)){    
        		    try {
        			GameUtils.midlet.platformRequest
        			    ("http://portal.example/gcomm1/portal/spchannel.do?url=http://games.example/wap/s.do?j=3channel");
        		    } catch (ConnectionNotFoundException connectionnotfoundexception) {
        		    }
        		    changeScreen(0, 0);
        	    	}else if(isHeld(131072)||isDrawableActive(ImageSprite.ALIGN_RIGHT)){    
        		    changeScreen(0, 0);
        	    	}
        	}
        	break;
            default:
            }
            return result;
    }

    // 菜单绘制 *
    public static void paintMenu(Graphics graphics) {
	switch (menuState) {
	case 0:
	case 3:
	case 4:
	    // The current item's code is also its image index in menuSprites and is drawn at the wheel
	    // center; image 17 is drawn at both ends of the wheel, placed by cursorRadius.
	    byte i = menuItems[cursorRow][cursorCol];
	    menuSprites.drawImageRegion(graphics, i, cursorCenterX,
                    				cursorCenterY, 0, 0, 0, 3);
	    menuSprites.drawImageRegion(graphics, 17,
					    cursorCenterX - cursorRadius - 5,
					    cursorCenterY - 6,
					    cursorRadius << 1, 12, 0, 6);
	    menuSprites.drawImageRegion
		    (graphics, 17,
		     cursorCenterX - cursorRadius + 5,
		     cursorCenterY - 6, cursorRadius << 1, 12,
		     2, 10);
	    break;	
	case 6:
	    fillBackground(graphics, -16777216);
	    ImageBank imagebank = exitSprites;
	    imagebank.drawImageRegion(graphics, 4, originX, originY, screenWidth,
				      screenHeight, 0, 3);
	    // Image 2 is the first prompt and image 3 the pending one, both drawn over background
	    // image 4.
	    if (!exitPending)
		imagebank.drawImageRegion(graphics, 2, originX, originY,
					  screenWidth, screenHeight, 0, 3);
	    else
		imagebank.drawImageRegion(graphics, 3, originX, originY,
					  screenWidth, screenHeight, 0, 3);
	    break;
	case 1:
	case 2:
	    GameUtils.fillRectColor
		(graphics, originX, originY, screenWidth, screenHeight,
		 -16777216);
	    menuLabel.draw(graphics, originX, originY);
	    // Scroll arrows appear only for state 1.
	    if (menuState != 2) {
		GameUtils.fillPolygon(graphics, arrowXs, arrowYsTop, -65536);
		GameUtils.fillPolygon(graphics, arrowXs, arrowYsBottom, -65536);
	    }
	    break;
	// State 5, set by code 14 just before the loop stops, shows a black screen.
	case 5:
	    fillBackground(graphics, -16777216);
	    break;
	}
    }

    /**
     * 
     * 绘制特效线条，到期的特效被移除
     */
    public static void paintEffects(Graphics graphics)
    {
        // Walks backwards so that removing row i does not shift rows still to visit; a row with
        // frames left is drawn and its count decremented, so a count of 3 draws three times and is
        // removed on the fourth call.
        for (int i = effects.length - 1; i >= 0; i--) {
            int[] is = effects[i];
            if (is[1] <= 0)
                effects = GameUtils.removeRow(effects, i, -1);
            else {
                // Kind 0 passes values 2 to 6 to drawColoredLine; kind 1 passes the same points
                // with fixed 2, 4 and 10 to drawSketchLine; other kinds only count down.
                switch (is[0]) {
                case 0:
                    GameUtils.drawColoredLine(graphics,
                                              is[2], is[3],
                                              is[4], is[5],
                                              is[6]);
                    break;
                case 1:
                    GameUtils.drawSketchLine(graphics,
                                             is[2], is[3],
                                             is[4], is[5],
                                             2, 4, 10, is[6]);
                    break;
                }
                is[1]--;
            }
        }
    }
    
     /**
      * Does nothing; all drawing happens in paint.
      */
     public final void render(Graphics graphics)
        {
        }
    
}
