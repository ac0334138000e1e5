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
    
    
    public static int screenWidth = 240, screenHeight = 320 ;             //屏幕宽高
    public static int originX, originY ;           //绘图原点
    public static int canvasWidth, canvasHeight ;    //画布宽高
    
    private static boolean exitPending ;//当前菜单场景如果是退出菜单，则标记退出标签
    private static ImageBank exitSprites;//退出菜单使用的图片数组
    

    // 游戏循环、界面帧间隔 ms		
    public static int frameDelayMs = 50*4/3;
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
     * Array lengths must match intCounts, shortCounts, byteCounts and stringCounts, since every
     * loop over a slot uses the count as its bound.
     */
    private static int[][] intData = {new int[13],
    new int[8]};
    private static short[][] shortData = {new short[0], new short[0]};
    private static byte[][] byteData = {new byte[4],
    new byte[0]};
    private static String[][] stringData = {new String[12],
    new String[0]};
		     
    private static int keyBits;
    private static int keyPressedBits, keyReleasedBits;           
    private static boolean pointerDown ;
    private static int pointerRawX, pointerRawY;

    // 当前按键状态
    private static int justPressedBits, heldBits, pointerX;
    public static int pointerY;

    private static GameCanvas instance;
    private static Updatable screen = null;

    //初始化场景变量
    private static int nextScreen = 1;
    private static int nextSubState;
    static int subState;
    public static boolean firstLoad = true;
    
    // 场景转换
    private static final byte[] transitionSteps = { 8, 10, 10, 8, 8, 16, 16 };
    private static int 
      transitionMode = 0, transitionType = -2;
    /**
     * True because transitionType starts at -2, so setTransition draws a random type on every call
     * instead of keeping a fixed one.
     */
    private static boolean transitionFlag = transitionType == -2;
    private static byte transitionLength, transitionTime, transitionStep = 1;       
    private static int transitionColor = 0xFF000000;							
    
    private static boolean loading = false;
    private static int loadProgress = 0;
    
    // 菜单
    private static byte[] menuIconCodes = {-1, 7, -1};
    public static byte[][] menuItems;
    private static byte menuIndex;
    private static ImageBank 
      menuSprites,
    loadingSprites;
    
    public static String menuText;
    private static ScrollText menuLabel = null;
    private static byte cursorRow, cursorCol, menuRowSaved, menuColSaved;
    public static byte menuState = 0;
    private static byte nextMenuState = 0;
    private static boolean hintShown;
    private static ImageSprite[] drawables = {};
    private static boolean drawablesVisible = true;
    
    private static int cursorCenterX,                         //初始化转盘绘图数据
    cursorCenterY, 
    timerA = 0, timerB = -7680, timerC = 9600, cursorRadius;

    /**
     * Computed once from the initial 240x320 values, so the arrows do not follow later changes
     * made by sizeChanged.
     */
    private static int[]
      arrowXs = {(screenWidth >> 1) - 8, screenWidth >> 1, (screenWidth >> 1) + 8},
    arrowYsTop = {15, 0, 15},
    arrowYsBottom = {screenHeight - 15, screenHeight, screenHeight - 15};
    
    private static int[][] effects = {};
   
    /**
     * 将两帧相邻的图片增加到drawbles中
     * 
     * @param bank需要读取图片的ImageBank
     * @param i在bank中第一张图片索引
     * @param i_0_在bank中第二张图片索引
     */

    public static final void drawSpritePair(ImageBank bank, int i, int i_0_) {
        int i_2_ = bank.getImageWidth(i);
        int i_3_ = bank.getImageHeight(i);
        int i_4_ = bank.getImageWidth(i_0_);
        int i_5_ = bank.getImageHeight(i_0_);
        int i_6_ = GameCanvas.canvasWidth - 2;
        int i_7_ = GameCanvas.canvasHeight - 2;
        // 36 and 40 equal Graphics.BOTTOM|LEFT and BOTTOM|RIGHT; the bounds are the canvas inset
        // by 1 pixel.
        addDrawable(new ImageSprite(ImageSprite.ALIGN_LEFT, bank.images[i]), i_2_, i_3_,
        1, 1, i_6_, i_7_, 36);
        addDrawable(new ImageSprite(ImageSprite.ALIGN_RIGHT, bank.images[i_0_]), i_4_, i_5_,
        1, 1, i_6_, i_7_, 40);
    }
    
    /**
     * 清除数据
     * @param i
     */
    public static void resetRecords(int i)
    {
        int i_10_;
        for (i_10_ = 0; i_10_ < intCounts[i]; i_10_++)
            intData[i][i_10_] = 0;
        for (i_10_ = 0; i_10_ < shortCounts[i]; i_10_++)
            shortData[i][i_10_] = (short) 0;
        for (i_10_ = 0; i_10_ < byteCounts[i]; i_10_++)
            byteData[i][i_10_] = (byte) 0;
        // Strings are reset to "" rather than null so writeUTF in saveRecord can write them.
        for (i_10_ = 0; i_10_ < stringCounts[i]; i_10_++)
            stringData[i][i_10_] = "";
        // Defaults after clearing: slot 0 gets byte 1 = 1 and byte 3 = 1. Slot 1 gets int 0 = -1,
        // which buildMenuItems reads as "leave out item 4", and is written out at once.
        switch (i) {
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
    public static boolean loadRecord(int i) {
        int recordId = i;
        // Slot 1's record id must be derived the same way here and in saveRecord, or saves and
        // loads would address different records.
        if (i == 1)
            recordId += (GameUtils.clamp(byteData[0][2], 0, 0));
        byte[] bytes;
        if ((bytes = GameUtils.loadRecord(recordId)) == null)
            return false;
        try {
            DataInputStream dataInputStream = new DataInputStream(
            new ByteArrayInputStream(bytes));
            // Fields are read in the order saveRecord writes them: ints, shorts, bytes, then
            // strings. Short or corrupt data ends in an IOException and a false result, but fields
            // read before the failure are already overwritten.
            for (int i_11_ = 0; i_11_ < intCounts[i]; i_11_++)
                intData[i][i_11_] = dataInputStream.readInt();
            for (int i_12_ = 0; i_12_ < shortCounts[i]; i_12_++)
                shortData[i][i_12_] = dataInputStream.readShort();
            for (int i_13_ = 0; i_13_ < byteCounts[i]; i_13_++)
                byteData[i][i_13_] = dataInputStream.readByte();
            for (int i_14_ = 0; i_14_ < stringCounts[i]; i_14_++)
                stringData[i][i_14_] = dataInputStream.readUTF();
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
    public static void saveRecord(int i)
    {
        int recordId = i;
        if (i == 1)
            recordId += (GameUtils.clamp(byteData[0][2], 0, 0));
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        try {
            int i_15_;
            for (i_15_ = 0; i_15_ < intCounts[i]; i_15_++)
                dataOutputStream.writeInt(intData[i][i_15_]);
            for (i_15_ = 0; i_15_ < shortCounts[i]; i_15_++)
                dataOutputStream.writeShort(shortData[i][i_15_]);
            for (i_15_ = 0; i_15_ < byteCounts[i]; i_15_++)
                dataOutputStream.writeByte(byteData[i][i_15_]);
            for (i_15_ = 0; i_15_ < stringCounts[i]; i_15_++)
                dataOutputStream.writeUTF((String) stringData[i][i_15_]);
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
        byteData[0][index] = (byte) value;
    }

    /**
     * 
     * 读取int
     */
    public static int getRecordInt(int i)
    {
        return intData[1][i];
    }
        
    /**
     * 
     * 设置Int
     */
    public static void setRecordInt(int i, int i_56_)
    {
        intData[1][i] = i_56_;
    }

    /**
     * 
     * 键值映射
     */
    private static final int mapKeyToBit(int i)
    {
        int i_83_;
        // Codes 48..57, 42 and 35 are the MIDP number, star and pound keys; "0" to "9" get bits 1
        // to 512 in order. Several codes share one bit, so handlers test bits, not codes.
        switch (i) {
        case 55:
            i_83_ = 128;
            break;
        case -2:
        case 6:
            i_83_ = 8192;
            break;
        case -1:
        case 1:
            i_83_ = 4096;
            break;
        case -3:
        case 2:
            i_83_ = 16384;
            break;
        case -4:
        case 5:
            i_83_ = 32768;
            break;
        case 48:
            i_83_ = 1;
            break;
        case 49:
            i_83_ = 2;
            break;
        case 50:
            i_83_ = 4;
            break;
        case 51:
            i_83_ = 8;
            break;
        case 52:
            i_83_ = 16;
            break;
        case 53:
            i_83_ = 32;
            break;
        case 54:
            i_83_ = 64;
            break;
        case 56:
            i_83_ = 256;
            break;
        case 57:
            i_83_ = 512;
            break;
        case 42:
            i_83_ = 2048;
            break;
        case 35:
            i_83_ = 1024;
            break;
        case -6:
        case -21:
        case 21:
            i_83_ = 65536;
            break;
        case -7:
        case -22:
        case 22:
            i_83_ = 131072;
            break;
        case -5:
        case -20:
        case 20:
            i_83_ = 262144;
            break;
        case -10:
        case 10:
            i_83_ = 524288;
            break;
        case -11:
            i_83_ = 1048576;
            break;
        case -9:
            i_83_ = 33554432;
            break;
        case -12:
            i_83_ = 16777216;
            break;
        case -30:
            i_83_ = 33554432;
            break;
        case -23:
        case 23:
            i_83_ = 8388608;
            break;
        case -8:
            // Sets two bits at once: 0x4000000, also used by -31, and 0x200000.
            i_83_ = 69206016;
            break;
        case -50:
            i_83_ = 4194304;
            break;
        case -31:
            i_83_ = 67108864;
            break;
        default:
            // Unmapped codes give the sign bit, which no mask tested in this class includes.
            i_83_ = -2147483648;
        }
        return i_83_;
    }

    /**
     * 
     * 按键事件
     */
    protected final void keyPressed(int i)
    {
        int i_87_;
        keyPressedBits |= (i_87_ = mapKeyToBit(i));
        keyBits |= i_87_;
    }
    
    /**
     * 
     * 按键释放时间
     */
    protected final void keyReleased(int i)
    {
        int i_88_;
        keyReleasedBits |= (i_88_ = mapKeyToBit(i));
        // XOR with all ones is bitwise NOT, so only this key's bits are cleared.
        keyBits &= i_88_ ^ 0xffffffff;
    }

    /**
     * 
     * 触点屏事件
     */
    protected final void pointerPressed(int i, int i_89_)  //屏幕按下动作 
    {
        // Touch uses bit 0x8000000, which no key code maps to; hitTest checks it.
        keyPressedBits |= 0x8000000;
        keyBits |= 0x8000000;
        pointerDown = false;
        pointerRawX = i;
        pointerRawY = i_89_;
    }
    
    /**
     * 
     * 触点屏释放事件
     */
    protected final void pointerReleased(int i, int i_90_)
    {
        keyReleasedBits |= 0x8000000;
        keyBits &= 0xf7ffffff;
        pointerDown = false;
        pointerRawX = i;
        pointerRawY = i_90_;
    }

    /**
     * 
     * 触点屏拖动事件
     */
    protected final void pointerDragged(int i, int i_91_)
    {
        // pointerDown is set only by dragging and cleared by press and release.
        pointerDown = true;
        pointerRawX = i;
        pointerRawY = i_91_;
    }

    /**
     * 
     * 清除输入状态
     */
    private static final void clearInput() {
        keyPressedBits = keyBits = keyReleasedBits = heldBits = justPressedBits = 0;
        pointerDown = false;
    }

    /**
     * 
     * 按键判断
     */
    public static final boolean isHeld(int i) {
        if ((heldBits & i) != 0)
            return true;
        return false;
    }

    /**
     * 
     * justPressedBits
     */
    public static final boolean isJustPressed(int i) {
        if ((justPressedBits & i) != 0)
            return true;
        return false;
    }

    /**
     * 
     * 触点屏判断
     */
    public static final boolean isAnyPressed(int i) {
        if (((heldBits | justPressedBits) & i) != 0)
            return true;
        return false;
    }


    // 矩形的点击
    private static boolean hitTest(int i, int i_92_, int i_93_, int i_94_) {
	// Needs the touch bit among this frame's presses and tests the position latched at frame
	// start.
	if (isHeld(134217728) && GameUtils
	    .pointInRect(pointerX, pointerY, i, i_92_, i_93_, i_94_))
	    return true;
	return false;
    }

    public static final void stop(boolean bool) {
	if (stopped)
	    return;
	stopped = true;
    }

    /**
     * 
     * 重画背景
     */
    public static final void fillBackground(Graphics graphics, int i) {
        graphics.setColor(i);
        graphics.fillRect(originX, originY, screenWidth, screenHeight);
    }
    
    /**
     * 
     * 绘图图层
     */
    public GameCanvas() {
        super();
        instance = this;
    }
    
    
    public final void init() {
    }
    
    /**
     * 屏幕尺寸变化时重新计算绘图区域
     */
    protected final synchronized void sizeChanged(int i, int i_96_) {
        // The canvas size only grows here; the play area is capped at 240x320 and centred.
        // Example: a 360x640 canvas gives origin (60, 160).
        canvasWidth = Math.max(canvasWidth, i);
        canvasHeight = Math.max(canvasHeight, i_96_);
        screenWidth = Math.min(canvasWidth, 240);
        screenHeight = Math.min(canvasHeight, 320);
        originX = canvasWidth - screenWidth >> 1;
        originY = canvasHeight - screenHeight >> 1;
    }
   
    /**
     * 游戏主循环
     */
    public final void update() {
	Display.getDisplay(GameUtils.midlet).setCurrent(this);
	sizeChanged(getWidth(), getHeight());
	try {
	    while (!quitRequested) {
		long l = System.currentTimeMillis();
		// While a transition runs or the loading bar shows, all input is discarded each frame, so
		// presses made then never reach a screen.
		if (transitionMode != 0
		    || loading)
		    clearInput();
		else {
		    // Despite the names, heldBits receives only the presses made since the last frame, so
		    // isHeld is true for one frame per press. justPressedBits receives keyBits and stays
		    // set for as long as the key is down.
		    heldBits = keyPressedBits;
		    justPressedBits = keyBits;
		    pointerX = pointerRawX;
		    pointerY = pointerRawY;
		    keyPressedBits = keyReleasedBits = 0;
		}
		// A queued screen change waits while the covering half of a transition (mode 2) runs, so
		// the new screen only takes over once the cover is complete.
		if (transitionMode != 2
		    && !loading) {
		    if (nextScreen >= 0) {
			// Menu images and drawables are dropped before every new screen, so none outlive it.
			releaseMenu();   //清理图片
			screen = null;
			GameUtils.releaseResources(8);
			frameDelayMs = 50 * 4 / 3;
			if (nextScreen != 1) {
			    images = (new Image[102][]);
			    // The loading sprites are read first so the progress bar can show while records
			    // and sounds load.
			    if (firstLoad) {
				GameUtils.loadDataBlocks("/loading.pak");
				loadingSprites = new ImageBank();
				int i_0_ = 2;  //预先添加图片个数:2个
				for (int i_1_ = 0; i_1_ < i_0_; i_1_++) {
				    loadingSprites.add(GameUtils.createImageFromBlock(i_1_));
				    new StringBuffer("loading_Pic : ").append(i_1_).toString();
				}
				new ScrollText(1, screenWidth - 40,
					       screenHeight >> 2, -1,
					       -65536, 0, 0);
				GameUtils.splitLines(GameUtils.readResourceBlock("/loading.pak", 2),'\n');
				GameUtils.clearDataBlocks();
				startLoading();
				GameUtils.screenHeight += 2;
				if (!loadRecord(0)) {
				    resetRecords(0);
				}
				++intData[0][0];
				// Passes 8 + byte 0 through clamp with bounds 8 and 11 and takes 8 off again,
				// keeping byte 0 in line with the icon codes 8..11 that buildMenuItems builds from
				// it.
				setRecordByte(0, GameUtils.clamp(8+byteData[0][0], 8, 11) - 8);
				saveRecord(0);
				GameUtils.screenHeight += 2;
				if (!loadRecord(1)) {
				    resetRecords(1);
				    saveRecord(1);
				}
				GameUtils.loadDataBlocks("/sound.pak");
				for (int i_2_ = 0; i_2_ < 6;i_2_++) {
				    GameUtils.screenHeight += 3;
				    if (i_2_ == 1)
					SoundPlayer.loadSound(i_2_, 1);
				    else
					SoundPlayer.loadSound(i_2_, -1);
				}
				// Byte 0 values 0..3 give volumes 0, 33, 66 and 100.
				SoundPlayer.setVolume((byteData[0][0] * 100) / 3);
				GameUtils.clearDataBlocks();
				SoundPlayer.stopSound();
			    }
			}
			// Cleared so the new screen never sees the previous screen's sub-state; the queued
			// value is applied below.
			subState = -1;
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
			// The logo screen (1) skips the one-time load, so firstLoad stays set until the first
			// other screen is built.
			if (nextScreen != 1)
			    firstLoad = false;
			nextScreen = -1;
		    }
		    // init runs after subState is set, so a new screen sees its starting sub-state in
		    // init.
		    if (nextSubState >= 0) {
			subState = nextSubState;
			nextSubState = -1;
			screen.init();
		    }
		    screen.update();
		}
		repaint();
		serviceRepaints();
		// GameUtils.screenWidth is bumped once per frame and serves as a frame counter; updateMenu
		// derives the cursor radius from it.
		GameUtils.screenWidth++;
		// Sleeps only for the rest of the frame interval; a slow frame just yields.
		if ((l = System.currentTimeMillis() - l) < (long) frameDelayMs)
		    Thread.sleep((long) frameDelayMs - l);
		else
		    Thread.yield();
	    }
	    SoundPlayer.releaseAll();
	} catch (Exception exception) {
	    return;
	}
    }
    

    // 设置转屏 *
    private static final void setTransition(int i) {
	// A type of -1 turns transitions off: the mode drops straight to 0, and a queued screen change
	// happens on the next frame.
	if (transitionType == -1)
	    transitionMode = 0;
	else {
	    transitionMode = i;
	    transitionTime = (byte) 0;
	    // This also runs when the cover finishes and mode 1 starts, so the uncovering half may use
	    // a different random type.
	    if (transitionFlag)
		transitionType = (GameUtils.randomRange(0, 6));
	    transitionLength = transitionSteps[transitionType];
	}
    }
    
    
    /**
     * 
     * 打开菜单
     */
    public static final void openMenu(int i)
    {
        // Queues screen 2 without a transition, so it switches on the next frame.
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
    private static void setNext(int i, int i_99_) {
	nextScreen = i;
	nextSubState = i_99_;
    }
    
    // 更换屏幕 *
    public static final void changeScreen(int i, int i_100_) {
	setNext(i, i_100_);
	setTransition(2);
    }
    
    // 设置下一个子状态 *
    public static final void setNextSub(int i) {
	nextSubState = i;
    }
    
    // 设置子状态转换 *
    public static final void setSubAndState(int i) {
	nextSubState = i;
	setTransition(2);
    }	

    /**
     * 
     * 开始显示加载进度
     */
    public static void startLoading() {
	// GameUtils.screenHeight is the loading target in percent here: run() moves loadProgress
	// toward it, and paint() ends loading once progress reaches 100.
	GameUtils.screenHeight = 0;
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
	    // Eases toward the target by a quarter of the remaining gap, at least 1 per tick, and
	    // never overshoots. Example with target 40 from 0: 10, 17, 22, 26.
	    loadProgress += Math.max(1, ((GameUtils.screenHeight - loadProgress) >> 2));
	    if (loadProgress > GameUtils.screenHeight)
		loadProgress = GameUtils.screenHeight;
	    repaint();
	    serviceRepaints();
	    try {
		l = System.currentTimeMillis() - l;
		Thread.sleep(Math.max(1L, ((long) frameDelayMs - l)));
	    } catch (InterruptedException interruptedexception) {}
	}
    }
    
    /**
     * 
     * 画图片
     */
     public final void paint(Graphics graphics) {
	graphics.setClip(0, 0, canvasWidth, canvasHeight);
	graphics.setColor(-16777216);
	// Fills the bars outside the centred play area with opaque black before clipping to it.
	int i = canvasHeight - screenHeight >> 1;
	if (screenHeight < canvasHeight) {
	    graphics.fillRect(0, 0, canvasWidth, i);
	    graphics.fillRect
		(0, screenHeight + i, canvasWidth,
		 canvasHeight - screenHeight - i);
	}
	if (screenWidth < canvasWidth) {
	    int i_4_ = canvasWidth - screenWidth >> 1;
	    graphics.fillRect(0, i, i_4_, screenHeight);
	    graphics.fillRect
		(i_4_ + screenWidth, i, canvasWidth - screenWidth - i_4_,
		 screenHeight);
	}
	graphics.setClip(originX, originY, screenWidth, screenHeight);
	if (loading) {
	    fillBackground(graphics, -16777216);
	    int i_5_
		= screenWidth - loadingSprites.images[1].getWidth() >> 1;
	    loadingSprites.drawImageRegion
		(graphics, 1, originX + i_5_, originY, screenWidth, screenHeight, 0, 36);
	    // Bar width is the image width scaled by loadProgress / 100.
	    GameUtils.drawTiledImage
		              (graphics, loadingSprites.images[0], originX + i_5_,originY + screenHeight 
			  - loadingSprites.images[0].getHeight(),loadingSprites.getImageWidth(0) * loadProgress / 100,
			  loadingSprites.getImageHeight(0), 0);
                    // Loading ends here, which also ends the progress loop in run().
                    if (loadProgress >= 100)
                          loading = false;
                    		} else {
            // 绘制当前屏幕
            if (screen != null)
               screen.paint(graphics);
            if (drawablesVisible) {
                // Drawn from last to first, so the first drawable added ends up on top.
                int i_6_ = drawables.length - 1;
                while (i_6_ >= 0) {
                    drawables[i_6_].draw(graphics);
                    i_6_--;
                }
            }
            if (transitionMode != 0) {
                switch (transitionType) {
                default:
                    transitionMode = 0;
                    break;
                case 6:
                    int i_7_ = 10;
                    int i_8_;
                    // Strip width is screenWidth / 10, with one more strip when that leaves a
                    // remainder. Strip i starts i ticks later and reaches full width at
                    // transitionLength. Example: 240 wide gives 24-pixel strips and a divisor of
                    // 16 - 10 = 6; strip 10 is full at tick 16, and strips with i above the
                    // current tick get a negative width.
                    if ((i_8_ = screenWidth / i_7_) * i_7_ < screenWidth)
                        i_7_++;
                    for (int i_9_ = 0; i_9_ <= i_7_; i_9_++) {
                        int i_10_ = i_8_ * (transitionTime - i_9_)
                                         / (transitionLength - i_7_);
                        if (transitionMode == 1)
                            GameUtils.fillRectColor
                                (graphics,
                                 i_10_ + originX + i_9_ * i_8_, originY,
                                 i_8_ - i_10_, screenHeight, transitionColor);
                        else
                            GameUtils.fillRectColor
                                (graphics,
                                 i_9_ * i_8_ + originX, originY,
                                 i_10_, screenHeight, transitionColor);
                    }
                    break;
                case 5:
                    int i_11_ = 10;
                    int i_12_;
                    // Same scheme as type 6 on horizontal bands: 320 high gives 32-pixel bands.
                    if ((i_12_ = screenHeight / i_11_) * i_11_ < screenHeight)
                        i_11_++;
                    for (int i_13_ = 0; i_13_ <= i_11_; i_13_++) {
                        int i_14_ = (i_12_ * (transitionTime - i_13_)
                                     / (transitionLength - i_11_));
                        if (transitionMode == 1)
                            GameUtils.fillRectColor
                                (graphics,
                                 originX, i_14_ + originY + i_13_ * i_12_,
                                 screenWidth, i_12_ - i_14_, transitionColor);
                        else
                            GameUtils.fillRectColor
                                (graphics,
                                 originX, i_13_ * i_12_ + originY,
                                 screenWidth, i_14_, transitionColor);
                    }
                    break;
                case 4:
                    int i_15_;
                    int i_16_;
                    if (transitionMode == 1) {
                        // The ellipse grows to 1.5 times the play area so it covers the corners.
                        // Example: 240 wide, length 8, at full time 240 * 3 * 8 / 16 = 360.
                        i_15_ = (screenWidth * 3 * (transitionLength
                                           - transitionTime) / (transitionLength << 1));
                        i_16_ = (screenHeight * 3 * (transitionLength
                                            - transitionTime) / (transitionLength << 1));
                    } else {
                        i_15_ = (screenWidth * 3 * transitionTime / (transitionLength << 1));
                        i_16_ = (screenHeight * 3 * transitionTime / (transitionLength << 1));
                    }
                    graphics.setColor(transitionColor);
                    graphics.fillArc((originX + ((screenWidth - i_15_) >> 1)),
                                     (originY + ((screenHeight - i_16_) >> 1)),
                                     i_15_, i_16_, 0, 360);
                    break;
                case 3:
                    // Alpha is 255 * elapsed / length in the top byte, merged with the RGB of
                    // transitionColor; mode 1 counts down, so the fill fades out.
                    GameUtils.fillRectColor
                        (graphics, originX, originY, screenWidth, screenHeight,
                                  (((0xff * (transitionMode
                                             == 2 ? (int) transitionTime
                                                                  : (int) (transitionLength - transitionTime)))
                                    / transitionLength)
                                   << 24) | transitionColor & 0xffffff);
                    break;
                case 2:
                    // Each side bar reaches (screenWidth + 1) / 2 at full time so the two meet: 10
                    // * 241 / 20 = 120 for a 240-wide area.
                    int i_17_ = (((transitionMode == 2
                                   ? (int) transitionTime : (int) (transitionLength - transitionTime))
                                  * (screenWidth + 1)) / (transitionLength << 1));
                    GameUtils.fillRectColor
                        (graphics, originX, originY,
                         i_17_, screenHeight, transitionColor);
                    GameUtils.fillRectColor
                        (graphics, screenWidth + originX - i_17_, originY,
                         i_17_, screenHeight, transitionColor);
                    break;
                case 1:
                    // Same for top and bottom bars: 10 * 321 / 20 = 160 for a 320-high area.
                    int i_18_ = (((transitionMode == 2
                                   ? (int) transitionTime : (int) (transitionLength - transitionTime))
                                  * (screenHeight + 1)) / (transitionLength << 1));
                    GameUtils.fillRectColor
                        (graphics, originX, originY, screenWidth,
                         i_18_, transitionColor);
                    GameUtils.fillRectColor
                        (graphics, originX,
                         (originY + screenHeight - i_18_), screenWidth, i_18_,
                         transitionColor);
                    break;
                case 0:
                    // Square side in a 16-pixel grid, growing from 0 to 16 over the transition;
                    // each square is centred in its cell.
                    int i_19_ = (16 * (transitionMode == 2
                               ? (int) transitionTime : (int) (transitionLength - transitionTime))
                              / transitionLength);
                    for (int i_20_ = screenHeight / 16; i_20_ >= 0; i_20_--) {
                        for (int i_21_ = screenWidth / 16; i_21_ >= 0; i_21_--){
                        	
                            GameUtils.fillRectColor
                                (graphics, (originX + (i_21_ << 4)
                                            + (16 - i_19_) / 2),
                                 (originY + (i_20_ << 4)
                                  + (16 - i_19_) / 2),
                                 i_19_, i_19_, transitionColor);
                        }
                    }
                    break;
                }
                // Mode 2 (cover) chains into mode 1 (uncover), and mode 1 ends at 0. Time advances
                // once per paint, so transition speed follows the repaint rate.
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
	SoundPlayer.pauseSound();
	stop(true);
    }
    
    public final void showNotify() {
	// Clears input so keys held over an interruption do not stay set.
	clearInput();
    }
    
    

		
    /**
     * 
     * 菜单初始化
     */
    public static void initMenu(int i, int i_40_, int i_41_)
    {
        boolean bool;
        if (bool = (i_41_ - i_40_ > 0))
        {
            // A range starting at 0 also starts the loading bar.
            if (i_40_ == 0)
                startLoading();
            // Progress target gets 5% of the range here, 30% before the images, 30% after them,
            // then the end value. Example 0..100: 5, 35, 65, 100.
            GameUtils.screenHeight += (i_41_ - i_40_) * 5 / 100;
        }
        cursorCenterX = originX + (screenWidth >> 1);
        cursorCenterY = originY + screenHeight - 36;
        nextMenuState = 0;
        cursorRow = menuIndex = (byte) i;
        cursorCol = 0;
        menuRowSaved = menuIndex;
        menuColSaved = 0;
        if (bool)
            GameUtils.screenHeight += (i_41_ - i_40_) * 30 / 100;
        GameUtils.loadDataBlocks("/menu.pak");
        menuSprites = new ImageBank();
        int i_42_ = 18;
        for (int i_43_ = 0; i_43_ < i_42_; i_43_++)
            menuSprites.add((GameUtils.createImageFromBlock
                             (i_43_)));
        GameUtils.clearDataBlocks();
        if (bool)
            GameUtils.screenHeight += (i_41_ - i_40_) * 30 / 100;
        menuItems = new byte[menuIconCodes.length][];
        buildMenuItems();
        if (bool)
            GameUtils.screenHeight = i_41_;
    }
    
    /**
     * 
     * 菜单释放
     */
    public static void releaseMenu()
    {
        menuSprites = null;
        menuItems = null;
        drawables = new ImageSprite[0];
    }
    
    /**
     * 
     * 构建菜单项
     */
    private static void buildMenuItems() {
        switch (menuIndex) {
        case 0:
            StringBuffer stringbuffer = new StringBuffer("GameScreen.getSaveGameInt(");
            stringbuffer.append("SAVE_GAME_INT_").append("\u6700\u8fdc\u5230\u8fbe\u7684\u5173\u5361");
            stringbuffer.append("): ");
            stringbuffer.append(intData[1][0] ).toString();
            // Item 4, which opens screen 10, is offered only when slot 1 int 0 is not negative.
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
        // Row 1 holds one item whose code 8..11 reflects byte 0.
        menuItems[1] = (new byte[] { (byte) (8 + byteData[0][0]) });
    }
    
    
    /**
     * 
     * 添加菜单软键图标
     */
    private static final void buildMenu(boolean bool, boolean bool_52_)
    {
        GameUtils.releaseResources(8);
        int i = menuSprites.getImageWidth(15);
        int i_53_ = menuSprites.getImageHeight(15);
        int i_54_ = originX + 1;
        int i_55_ = originY + 1;
        int i_56_ = screenWidth - 2;
        int i_57_ = screenHeight - 2;
        // With bool false only the right image is added, and it becomes drawables[0].
        if (bool)
            addDrawable(new ImageSprite(ImageSprite.ALIGN_LEFT, menuSprites.images[15]),
                        i, i_53_, i_54_, i_55_, i_56_, i_57_, 36);
        addDrawable(new ImageSprite(ImageSprite.ALIGN_RIGHT, menuSprites.images[16]),
                    i, i_53_, i_54_, i_55_, i_56_, i_57_, 40);
    }

    public static final void addDrawable(ImageSprite imagesprite, int i, int i_58_,
                                   int i_59_, int i_60_, int i_61_, int i_62_,
                                   int i_63_) {
	imagesprite.setSize(i, i_58_);
	imagesprite.alignTo(i_59_, i_60_, i_61_, i_62_, i_63_);
	ImageSprite[] imagesprites = drawables;
	int i_64_ = imagesprites.length;
	// The new sprite is appended, so it is drawn beneath earlier ones.
	imagesprites = drawables = ImageSprite
		.shiftArray(imagesprites, i_64_, 1);
	imagesprites[i_64_] = imagesprite;
    }

    public static final void clearDrawables() {
	drawables = new ImageSprite[0];
    }

    public static final int removeDrawable(int i) {
	int i_65_ = i;
	int i_66_ = -1;
	// Searches from the end, so the last-added sprite of that kind goes; returns its former index,
	// or -1 when none matches.
	for (int i_67_ = drawables.length - 1; i_67_ >= 0; i_67_--) {
	    ImageSprite imagesprite = drawables[i_67_];
	    if (imagesprite.kind == i_65_) {
		i_66_ = i_67_;
		break;
	    }
	}
	int i_68_ = i_66_;
	if (i_66_ >= 0)
	    drawables
		= ImageSprite.shiftArray(drawables, i_68_, -1);
	return i_68_;
    }

    public static final boolean isDrawableActive(int i) {
	for (int i_69_ = drawables.length - 1; i_69_ >= 0; i_69_--) {
	    if ((drawables[i_69_]).kind == i) {
		ImageSprite imagesprite = drawables[i_69_];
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
                // drawables[0] exists here because buildMenu(false, ...) adds only the right soft
                // key image to the array just emptied above.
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
        // -1 means nothing chosen, -2 means back from the root row, otherwise the chosen item
        // code.
        byte result = -1;

        switch (menuState) {
        case 0:
            byte prevCol = cursorCol;
            // Radius swings around 50 with the per-frame counter.
            cursorRadius = 50 + (FixedMath.sin(GameUtils.screenWidth << 10) >> 4);
            // Back is the 131072 key, a tap on the right soft key image, or choosing an item of
            // code 0. 327712 joins key "5" (32) with bits 65536 and 262144.
            if (isHeld(131072) || isDrawableActive(ImageSprite.ALIGN_RIGHT) || (menuItems[cursorRow][cursorCol] == 0 && (isHeld(327712) || isDrawableActive(ImageSprite.ALIGN_LEFT)))){
        	// Settings changed in this menu are saved only when leaving by back.
        	if(hintShown){
                    hintShown = false;
                    saveRecord(0);
                }
                // Back from the root row is reported as -2. From any other row the cursor moves to
                // the first item, rows searched in order, whose code opens the current row through
                // menuIconCodes.
                if (cursorRow == menuIndex) {
                    result = (byte) -2;
                } else {	
                    boolean bool_75_ = false;
                    for (byte i = 0; i < menuItems.length; i++) {
                        if (menuItems[i] != null) {
                            for (byte i_76_ = 0; i_76_ < menuItems[i].length; i_76_++) {
                                if (menuItems[i][i_76_] == menuIconCodes[cursorRow]) {
                                    cursorRow = i;
                                    cursorCol = i_76_;
                                    bool_75_ = true;
                                    break;
                                }
                            }
                            if (bool_75_)
                                break;
                        }
                    }
                }
            } else if (isHeld(327712) || isDrawableActive(ImageSprite.ALIGN_LEFT)){
        		boolean bool_75_ = false;
        		// An item opens row i when its code equals menuIconCodes[i] and that row exists.
        		// Item codes built here are never negative, so only code 7 opens a row, row 1.
        		for (byte i = 0; i < menuIconCodes.length; i++) {
                            if (menuItems[cursorRow][cursorCol] == menuIconCodes[i] && menuItems[i] != null) {
                                cursorRow = i;
                                cursorCol = 0;
                    		bool_75_ = true;
                    		break;
                    	    }
                        }
                        if (!bool_75_) {
                            switch (result = (menuItems[cursorRow][cursorCol])) {
                            case 2:
                                GameUtils.loadDataBlocks("/exit.pak");
                                exitSprites = new ImageBank();
                                for (int i_77_ = 0; i_77_ < 5; i_77_++)
                                    exitSprites.add(GameUtils.createImageFromBlock(i_77_));
                                GameUtils.clearDataBlocks();
                                exitPending = false;
                                setTransition(2);
                                nextMenuState = 6;
                                break;
                            // Choosing the volume item steps byte 0 and the volume: 8 gives 1
                            // (33), 9 gives 2 (66), 10 gives 3 (100), 11 gives 0 (0). Row 1 is
                            // rebuilt as icon 8 + byte 0, so repeated choosing cycles.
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
        		    // Byte 1 becomes 13 - code: 12 gives 1, 13 gives 0.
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
        		cursorCol++;            
                    } else if (isHeld(16400) || hitTest(cursorCenterX - cursorRadius - 5, cursorCenterY - 5, 10, 10)) {
        		// Adding length - 1 and taking the modulus below steps left with wrap-around:
        		// length 6, column 0 becomes 5.
        		cursorCol += menuItems[cursorRow].length - 1;
            }
                    
        	// The wrap is applied only after a move, and keeps the column inside the current row.
        	if (prevCol != cursorCol)
        	    cursorCol %= menuItems[cursorRow].length;
        break;
        
            case 1:
            case 2:
                menuLabel.update();
        	if (isHeld(131072) || isDrawableActive(ImageSprite.ALIGN_RIGHT)) {
                    setTransition(2);
                    nextMenuState = 0;
        	}
        	break;
            case 6:
        	if (!exitPending){
            		// Two-step exit: the first confirmation sets exitPending and clears input, so
            		// the same press cannot also confirm the second step.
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
        		    // Screen 0 has no case in update, so it ends the main loop.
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
	    // The cursor item's code is its image index in menuSprites; image 17 is drawn on both
	    // sides at the current radius.
	    byte i = menuItems[cursorRow][cursorCol];
	    menuSprites.drawImageRegion(graphics, (int) i, cursorCenterX,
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
	    if (menuState != 2) {
		GameUtils.fillPolygon(graphics, arrowXs, arrowYsTop, -65536);
		GameUtils.fillPolygon(graphics, arrowXs, arrowYsBottom, -65536);
	    }
	    break;
	case 5:
	    fillBackground(graphics, -16777216);
	    break;
	}
    }

    /**
     * 
     * 绘制特效线条，到期的特效被移除
     */
    public static void paintEffects(Graphics graphics_0_)
    {
        // Walks backward so removing an expired row does not skip the next one. A life of n draws
        // the effect n times.
        for (int i = effects.length - 1; i >= 0; i--) {
            int[] is = effects[i];
            // Row layout: kind, frames left, then the drawing arguments.
            if (is[1] <= 0)
                effects = GameUtils.removeRow(effects, i, -1);
            else {
                switch (is[0]) {
                case 0:
                    GameUtils.drawColoredLine(graphics_0_,
                                              is[2], is[3],
                                              is[4], is[5],
                                              is[6]);
                    break;
                case 1:
                    GameUtils.drawSketchLine(graphics_0_,
                                             is[2], is[3],
                                             is[4], is[5],
                                             2, 4, 10, is[6]);
                    break;
                }
                is[1]--;
            }
        }
    }
    
     public final void render(Graphics graphics)
        {
        }
    
}
