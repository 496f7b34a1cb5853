import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
	
	private Random random = new Random(System.currentTimeMillis());
	
	
	static Graphics graphics;
	protected static final byte PHASE_WINDOW = 4;
	private byte phase;
	private  int spawnTimer;
	private int idleTicks;
	private short[][] mapBoundsA;
	private short[][] backgroundLayers;
	private short[][] lootTable;
	private int fuel;
	private int mode2= 4;
	private short[] frameTable2;
	private short comboCount;
	private int ammo;
	private int bufferY;
	private int cameraX;
	private int cameraY;
	private int coinCount;
	private int dialogIndex;
	private int cursorPos[]= new int[2];
	private int keyQueueHead;
	private int cameraX2;
	private Image itemShowImage;
	private Image fontImage;
	private Image buttonSprite;
	private Image hillImage;
	private Image cursorSprite;
	private Image bannerImage;
	private Image bannerShadow;
	private Image arrowSprite;
	private Image coinSprite;
	private Image effectIcons;
	private Image heartSprite;
	private Image frameImage;
	private Image imgMenuBg;
	private Image bombImage;
	private Image bonusImage;
	private Image keySprite;
	private Image chestSprite;
	private Image bombSprite;
	private Image dragonIconImage;
	private Image dragonFrameImage;
	private Image[] frameImages;
	private Image bgImage2;
	private Image bossImage;
	private Image dragonHitImage;
	private Image panelImage;
	private Image birdRightImage;
	private Image boomBgImage;
	private Image bigOrbImage;
	private Image boneImage;
	private Image batImage;
	private Image bridgeSprite;
	private Image bulletImageD;
	private Image dirtSprite;
	private Image boneBowImage;
	private Image enemyImageB;
	private Image enemyImageC;
	private Image enemyImageD;
	private Image cactusSprite;
	private Image comboImage;
	private Image cloudSprite;
	private Image comboImageB;
	private Image destImage;
	private Image destImage2;
	private Image boss2Image;
	private Image boss4Image1;
	private Image boss4Image2;
	private Image boss5Image;
	private Image boss6Image;
	private Image boss7Image;
	private Image coinStackSprite;
	private Image barrelSprite;
	private Image crateSprite;
	private Image boomBrokenImage;
	private Image archSprite;
	private Image boss2Laser2Image;
	private Image boss2Laser3Image;
	private Image boatSprite;
	private Image boss4AxeImage;
	private Image imgIconA;
	private Image dragonFire0Image;
	private Image ballSprite;
	private Image dragonFire2Image;
	private Image brickSprite;
	private Image bumperSprite;
	private Image flipperSprite;
	private Image dragonIceBrokenImage;
	private Image dragonMissileImage;
	private Image droneSprite;
	private Image dragonPowerFireImage;
	private Image golemSprite;
	private Image dragonBullet6Image;
	private Image batSprite;
	private Image imgTileB;
	private Image imgTileC;
	private Image birdSprite;
	private Image fishSprite;
	private Image imgOrbC;
	private Image frogSprite;
	private Image ghostSprite;
	private Image imgOrbF;
	private Image imgGlow;
	private Image dragonBackImage;
	private Image archerSprite;
	private  byte actionData[][] ;
	private SpriteList activeSprites= new SpriteList((byte)1, 300);
	private byte dragonBulletData[][];
	private SpriteList bulletPool2= new SpriteList((byte)1, 100);
	private byte tileMap[][];
	private SpriteList foes= new SpriteList((byte)2, 20);
	private SpriteList effectList= new SpriteList((byte)2, 80);
	private SpriteList effects= new SpriteList((byte)1, 10);
	private SpriteList ambientChannel= new SpriteList((byte)1, 20);
	private boolean effectActive;
	private TextRenderer textRenderer= new TextRenderer((byte)1, font);
	private Image dragonImage;
	private Image fadeSprite;
	private Image fdragonImage;
	private Image faceImage;
	private Image bossFrames;
	private Image bossSprite2;
	private Image frameSprite;
	private Image skipImage;
	private Image gaugeImage;
	public static boolean globalFlag;
	static short bossTableD[][] ;
	static short bossTableE[][] ;
	static short levelMapD[][] ;
	static short[][] bossTable2;
	int cameraY3;
	int scrollY2;
	int attackY;
	int cameraX4;
	public  boolean canFire;
	int bubbleTimer;
	public  boolean active;
static Scene scene;
private boolean hardMode;
private boolean cheat;
private boolean clearMemBox;
private int tutorialStep;
private int tutorialCount;
private int tutorialTimer;
private static final int cooldowns[];
private static final int ammoTable[];
private static final int goldTable[];
public static boolean bonusFlag2;
public static  int highScore;
public static  int bestTime;
public static int prevKeys;
public static int releasedKeys;
private static int test;
public static int timeLeft2;
static int hpBarState;
	int fadeLevel;
	Image backBuffer;

	private void releaseResources(boolean lists, boolean data, boolean gameImages, boolean stageImages,
			boolean frames, boolean bossImages, boolean menuImages)
	{
		if (lists)
		{
			foes.clear();
			activeSprites.clear();
			bulletPool2.clear();
			effectList.clear();
			effects.clear();
			ambientChannel.clear();
		}
		if (data)
		{
			actionData = null;
			dragonBulletData = null;
			tileMap = null;
			frameTable2 = null;
			effectActive = false;
			spawnTimer = 0;
			idleTicks = 0;
		}
		if (gameImages)
		{
			imgIconA = null;
			archSprite = null;
			boss2Laser2Image = null;
			boss2Laser3Image = null;
			boatSprite = null;
			boss4AxeImage = null;
			dragonFire0Image = null;
			ballSprite = null;
			dragonFire2Image = null;
			bumperSprite = null;
			dragonIceBrokenImage = null;
			dragonMissileImage = null;
			dragonPowerFireImage = null;
			golemSprite = null;
			dragonBullet6Image = null;
			batSprite = null;
			imgTileB = null;
			imgTileC = null;
			birdSprite = null;
			fishSprite = null;
			imgOrbC = null;
			frogSprite = null;
			ghostSprite = null;
			imgOrbF = null;
			brickSprite = null;
			flipperSprite = null;
			droneSprite = null;
			imgGlow = null;
			bgImage2 = null;
		}
		if (stageImages)
		{
			batImage = null;
			boneImage = null;
			bridgeSprite = null;
			bulletImageD = null;
			dirtSprite = null;
			boneBowImage = null;
			enemyImageB = null;
			enemyImageC = null;
			enemyImageD = null;
			cactusSprite = null;
			comboImage = null;
			cloudSprite = null;
			comboImageB = null;
			coinStackSprite = null;
			barrelSprite = null;
			boss2Image = null;
			boss4Image1 = null;
			boss4Image2 = null;
			boss5Image = null;
			boss6Image = null;
			boss7Image = null;
			destImage = null;
			destImage2 = null;
			archSprite = null;
			boss2Laser2Image = null;
			boss2Laser3Image = null;
			boatSprite = null;
			boss4AxeImage = null;
			crateSprite = null;
			boomBrokenImage = null;
			birdRightImage = null;
			boomBgImage = null;
			bigOrbImage = null;
		}
		if (frames)
		{
			frameImages = null;
		}
		if (bossImages)
		{
			bossImage = null;
			dragonHitImage = null;
			panelImage = null;
			dragonBackImage = null;
			archerSprite = null;
		}
		if (menuImages)
		{
			skipImage = null;
			bannerImage = null;
			bannerShadow = null;
			arrowSprite = null;
			keySprite = null;
			coinSprite = null;
			bombImage = null;
			bonusImage = null;
			itemShowImage = null;
			fontImage = null;
			buttonSprite = null;
			hillImage = null;
			cursorSprite = null;
			effectIcons = null;
			heartSprite = null;
			frameImage = null;
			imgMenuBg = null;
			gaugeImage = null;
		}
	}

	private void releaseSprites()
	{
		textRenderer.release();
		skipImage=null;
		chestSprite = null;
		bombSprite = null;
		dragonIconImage= null;
		dragonFrameImage= null;
		dragonImage= null;
		fdragonImage= null;
		fadeSprite= null;
		faceImage= null;
		bossFrames= null;
		bossSprite2= null;
		frameSprite= null;
	}
	private void loadSprites()
	{
		skipImage= loadImage("/img/skip.png");
		chestSprite = loadImage("/img/tx_1.png");
		bombSprite = loadImage("/img/tx_2.png");
		dragonIconImage= loadImage("/img/tx_3.png");
		dragonFrameImage= loadImage("/img/tx_5.png");
		dragonImage= loadImage("/img/dragon.png");
		fdragonImage= loadImage("/img/fdragon1.png");
		fadeSprite= loadImage("/img/fdragon.png");
		faceImage= loadImage("/img/face.png");
		loadImage("/img/baoshi.png");
		bossFrames= loadImage("/img/powerball.png"); 
	}
	private void loadMap(String path)
	{
		try
		{
			comboCount= 0;
			fuel= 0;
			loadStageBackgrounds();
			DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));
			mapBoundsA = new short[stream.readShort()][];
			for (int i = 0; i < mapBoundsA.length; i++){
				Vector vector = new Vector();
				// each row ends with the marker value 999
				for (short value;  ((value = stream.readShort()) != 999);){
					vector.addElement(new Short(value));
				}
				mapBoundsA[i] = new short[vector.size()];
				for (int j = 0; j < mapBoundsA[i].length; j++){
					Short item = (Short)vector.elementAt(j);
					mapBoundsA[i][j] = item.shortValue();
				}
			}
			backgroundLayers= new short[stream.readShort()][5];
			for (int i = 0; i < backgroundLayers.length; i++){
				for (int j = 0; j < backgroundLayers[i].length; j++){
					backgroundLayers[i][j] = stream.readShort();
				}
			}
			lootTable = new short[stream.readShort()][2];
			for (int i = 0; i < lootTable.length; i++){
				for (int j = 0; j < lootTable[i].length; j++){
					lootTable[i][j] = stream.readShort();
				}
			}
			stream.close();
		}
		catch (Exception ioError){
			ioError.printStackTrace();
		}
	}
	private void loadCurrentMap()
	{
		loadMap("/dat/Map" + mode2 + ".dat");
		loadBirdBackgrounds();
	}
	private void loadPromotiveMap(){ 
		switch( mode2) {
		default:
			break;
		case 1:
		case 2:
			loadMap("/dat/promotive_0_Map.dat");
			break;
		case 3:
			loadMap("/dat/promotive_1_Map.dat");
			break;
		case 4:
		case 5:
			loadMap("/dat/promotive_2_Map.dat");
			break;
		case 6:
			loadMap("/dat/promotive_3_Map.dat");
			break;
		}
	}
	private int distance(int x1, int y1, int x2, int y2)
	{
		int dx = Math.abs(x2 - x1);
		int dy = Math.abs(y2 - y1);
		int dist = pow(dx, 2) + pow(dy, 2);
		dist *= 100;
		return sqrt(dist)/ 10;
	}
	private static int sqrt(int number)
	{
		int root = 1;
		while (root * root < number)
		{
			root *= 3;
		}
		int min = root / 3;
		while (root - min > 1)
		{
			int mid = (root + min) / 2;
			if (mid * mid > number)
			{
				root = mid;
			}
			else
			{
				min = mid;
			}
		}
		return root - 1;
	}
	
	private static int pow(int base, int times)
	{
		
		if (base == 2)
		{
			return 1 << times;
		}
		int result = base;
		if (times == 0)
		{
			return 1;
		}
		for (int count = 0; count < times - 1; count++)
		{
			result *= base;
		}
		return result;
	}

	private int random(int min, int range)
	{
		int value = random.nextInt();
		value >>>= 1;
		return value % range + min;
	}
	private void repaintScreen()
	{
		repaint(0, 0, 176, 204);
		serviceRepaints();
	}

	private static void fillRect(int color)
	{
		graphics.setClip(0, 0, 176, 204);
		graphics.setColor(color);
		graphics.fillRect(0, 0, 176, 204);
	}

	private static boolean checkRect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		if(y1 + h1 > y2 && y1 < y2 + h2 &&x1 + w1 > x2 && x1 < x2 + w2)
			return true;
		return false;
	}

	private void drawImagePro(Image image, int x, int y, int left, int top, int width, int height, int align)
	{
		 int offsetY = 0;
		 int offsetX = 0;
		switch (align)
		{
		case 3:
			offsetX = x - width;
			offsetY = y;
			break;
		case 5:
			offsetX = x;
			offsetY = y;
			break;
		case 10:
			offsetX = x - width;
			offsetY = y - height;
			break;
		case 12:
			offsetX = x;
			offsetY = y - height;
			break;
		case 18:
			offsetX = x - width;
			offsetY = y - (height >> 1);
			break;
		case 20:
			offsetX = x;
			offsetY = y - (height >> 1);
			break;
		case 33:
			offsetX = x - (width >> 1);
			offsetY = y;
			break;
		case 40:
			offsetX = x - (width >> 1);
			offsetY = y - height;
			break;
		case 48:
			offsetX = x - (width >> 1);
			offsetY = y - (height >> 1);
			break;
		}
		if (checkRect(offsetX, offsetY, width, height, 0, 0, 176, 204))
		{
			graphics.setClip(offsetX, offsetY, width, height);
			graphics.drawImage(image, offsetX - left, offsetY - top, 20);
		}
	}

	private void drawImagePro(Image image, int x, int y, int align)
	{
		drawImagePro(image, x, y, 0, 0, image.getWidth(), image.getHeight(), align);
	}

	private static Image loadImage(String path)
	{
		Image image = null;
		try
		{
			image = Image.createImage(path);
		}
		catch (Exception err)
		{
		}
		return image;
	}

	private boolean isKeyHeld(int button)
	{
		if ((ammo & button) != 0)
			return true;
		return false;
	}

	private boolean hasKeyPressed()
	{
		if (bufferY != 0)
			return true;
		return false;
	}

	private boolean isKeyPressed(int button)
	{
		if ((bufferY & button) != 0)
			return true;
		return false;
	}

	private void updateKeys()
	{
		int state = dequeueKey();
		bufferY = ~ammo & state;
		ammo = state;
		coinCount++;
		if (bufferY != 0)
		{
			// same key again within a few ticks counts as a double press
			if (cameraY != 0 && coinCount < 4 && cameraY == bufferY)
			{
				cameraX = bufferY;
				cameraY = 0;
			}
			else
			{
				coinCount = 0;
				cameraX = 0;
				cameraY = bufferY;
			}
		}
		else if (cameraX != 0)
		{
			cameraX = 0;
		}
	}

	private void pressKey(int key)
	{
		dialogIndex |= key;
		enqueueKey(dialogIndex);
	}

	private void releaseKey(int key)
	{
		dialogIndex &= ~key;
		enqueueKey(dialogIndex);
	}

	// small ring buffer of key states; returns false when full
	private final boolean enqueueKey(int key)
	{
		if ((keyQueueHead + 1) % cursorPos.length == cameraX2)
			return false;
		cursorPos[keyQueueHead] = key;
		keyQueueHead = (keyQueueHead + 1) % cursorPos.length;
		return true;
	}

	private int dequeueKey()
	{
		if (keyQueueHead == cameraX2)
			return dialogIndex;
		int key = cursorPos[cameraX2];
		cameraX2 = (cameraX2 + 1) % cursorPos.length;
		return key;
	}

	private void resetKeys()
	{
		ammo = 0;
		bufferY = 0;
		cameraX = 0;
		cameraY = 0;
		coinCount = 0;
		dialogIndex = 0;
		for (int i = 0; i < cursorPos.length; i++)
		{
			cursorPos[i] = 0;
		}
		cameraX2 = 0;
		keyQueueHead = 0;
	}

	private int mapKeyCode(int input)
	{
		int key = 0;
		if (input == -21 || input == 21)
			key = 4096;
		else if (input == -22 || input == 22)
			key = 8192;
		else
		{
			int action = getGameAction(input);
			if (input == 48)
				key = 1;
			else if (input == 49)
				key = 2;
			else if (input == 50)
			{
				if (phase == PHASE_WINDOW)
					key = 4;
				else
					key = 16384;
			}
			else if (action == 1)
				key = 4;
			else if (input == 51)
				key = 8;
			else if (input == 52)
			{
				if (phase == PHASE_WINDOW)
					key = 16;
				else
					key = 32768;
			}
			else if (action == 2)
				key = 16;
			else if (input == 53)
			{
				if (phase == PHASE_WINDOW)
					key = 32;
				else
					key = 262144;
			}
			else if (action == 8)
				key = 32;
			else if (input == 54)
			{
				if (phase == PHASE_WINDOW)
					key = 64;
				else
					key = 65536;
			}
			else if (action == 5)
				key = 64;
			else if (input == 55)
				key = 128;
			else if (input == 56)
			{
				if (phase == PHASE_WINDOW)
					key = 256;
				else
					key = 131072;
			}
			else if (action == 6)
				key = 256;
			else if (input == 57)
				key = 512;
			else if (input == 42)
				key = 1024;
			else if (input == 35)
				key = 2048;
		}
		return key;
	}

	public final void keyPressed(int keyCode)
	{
		resetKeys();
		pressKey(mapKeyCode(keyCode));
		if (timeLeft2> 0)
			return;
		bestTime = mapKeyCode(keyCode);
	}

	public final void keyRepeated(int keyCode)
	{
		pressKey(mapKeyCode(keyCode));
	}

	public final void keyReleased(int keyCode)
	{
		releaseKey(mapKeyCode(keyCode));
		bonusFlag2 = false;
		int key = mapKeyCode(keyCode);
		if ((prevKeys & key) != 0)
		{
			bestTime &= ~key;
		}
		else
		{
			releasedKeys |= key;
		}
	}

	private void updateInputState()
	{
		if (prevKeys != bestTime)
			bonusFlag2 = false;
		else if (bestTime != 0)
			bonusFlag2 = true;
		test = ~prevKeys & bestTime;
		prevKeys = bestTime;
		if (bonusFlag2)
			highScore++;
		else
			highScore = 0;
		// track progress through the three key sequences
		if (test != 0)
		{
			if ((test & cooldowns[tutorialStep]) != 0)
			{
				tutorialStep++;
				if (tutorialStep >= cooldowns.length)
				{
					hardMode = true;
					tutorialStep = 0;
				}
			}
			else if ((test & goldTable[tutorialCount]) != 0)
			{
				tutorialCount++;
				if (tutorialCount >= goldTable.length)
				{
					cheat = true;
					tutorialCount = 0;
				}
			}
			else if( cheat&& (test & ammoTable[tutorialTimer]) != 0)
			{
				tutorialTimer++;
				if (tutorialTimer >= ammoTable.length)
				{
					clearMemBox = true;
					tutorialTimer = 0;
				}
			}
			else
			{
				tutorialStep = 0;
				tutorialCount = 0;
				tutorialTimer = 0;
			}
		}
		if (releasedKeys != 0)
			bestTime = 0;
		releasedKeys = 0;
	}
	// reads a little-endian short
	private static short readShort(DataInputStream in)
	throws IOException 
	{
		int i1 = in.read();
		int i2 = in.read();
		
		if ((i1 | i2) < 0) 
		throw new EOFException();
		
		return (short)((i2 << 8) + (i1 << 0));
	}
	private static final short[][] loadSpriteData(int id) 
	{
		short[][] sprites = null;
		try 
		{
			DataInputStream in = new DataInputStream(
			"a".getClass().getResourceAsStream("/img/" + (new Integer(id)).toString() + ".sid"));
			//Get Sprite Number
			final int SPRITE_LEN = in.readByte();
			sprites = new short[SPRITE_LEN][4];
			
			for (int i = 0 ; i < SPRITE_LEN ; i++) 
			{
				in.readByte();
				for (int j = 0 ; j < 4 ; j++) 
				{
					sprites[i][j] = readShort(in);
				}
			}
			in.close();
		} 
		catch (Exception e){}
		return sprites;
	}
	private void drawSprite(Image image, short[][] sprites, int index, int x, int y, int transform, int anchor) 
	{
		if ((anchor & Graphics.HCENTER) != 0)
			x -= sprites[index][2] / 2;
		if ((anchor & Graphics.RIGHT) != 0)
			x -= sprites[index][2];
		if ((anchor & Graphics.BOTTOM) != 0)
			y -= sprites[index][3];
		if ((anchor & Graphics.HCENTER) != 0)
			y -= sprites[index][3] / 2;
		drawRegion(image, sprites[index][0], sprites[index][1], sprites[index][2], sprites[index][3], x, y, transform);
	}

	private static void drawRegion(Image image, int x_src, int y_src, int width, int height, int x_dst, int y_dst, int transform)
	{
		graphics.setClip(0, 0, 176, 204);
		graphics.drawRegion(image, x_src, y_src, width, height, transform, x_dst, y_dst, 20);
	}
	private boolean drawHpBar()
	{
		if (backBuffer == null && hpBarState < 10)
		{
			try
			{
				backBuffer = Image.createImage("/img/hpkuang.png");
				fadeLevel = 0;
			}
			catch (Exception ex)
			{
			}
		}
		if (hpBarState < 3 && hpBarState < 10)
			hpBarState = 3;
		if (hpBarState > 6)
			hpBarState = 6;
		fadeLevel += 10;
		if (backBuffer == null)
			return false;
		int left = 176 - backBuffer.getWidth() >> 1;
		graphics.setClip(0, 0, 176, 204);
		graphics.drawImage(backBuffer, left, 164, 20);
		drawBar(left + 24, 169, 119, fadeLevel, 119);
		if (fadeLevel >= 119)
		{
			hpBarState = 0;
			backBuffer = null;
			fadeLevel = 0;
			return true;
		}
		return false;
	}

	private static void drawBar(int left, int top, int show, int value, int min)
	{
		graphics.setClip(0, 0, 176, 204);
		if (value < 0)
			return;
		if (value > show)
			value = show;
		int barVal = (((value << 10) / show) * min) >> 10;
		graphics.setColor(0xFD0101);
		graphics.drawLine(left, top, left + barVal, top);
		graphics.setColor(0xFF7019);
		graphics.drawLine(left, top + 1, left + barVal, top + 1);
		graphics.setColor(0x980404);
		graphics.drawLine(left, top + 2, left + barVal, top + 2);
	}
}
