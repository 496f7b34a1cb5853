import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {
    private Random rng = new Random(System.currentTimeMillis());
    static Graphics graphics;
    protected static final byte PHASE_PLAY = 4;
    //帧计数
    private long frameCount;
    private byte currentScreen;
    private boolean blinkOn;
    //对话背景纵向偏移
    private int dialogBackgroundY;
    private int bossMaxHealth;
    private byte[] dragonLevels = new byte[4];
    private boolean movingLeft;
    private boolean movingUp;
    private boolean movingDown;
    private Actor2 player;
    private int magicTimer;
    private int activeMagic;
    private int energy;
    private Actor fireMagicBall = new Actor();
    private Actor[] iceOrbs = new Actor[3];
    private int[][] boltPoints = new int[5][2];
    private short[][] groundBursts = new short[3][4];
    private byte[][] fireMagicSparks = new byte[16][4];
    private byte[][] laserChargeLines = new byte[12][5];
    private long nextShotId;
    private int poseTimer;
    private byte resumePose;
    private int iceShotTimer;
    private boolean iceVolleyEnraged;
    private boolean laserFiring;
    private Actor laserBeam = new Actor();
    private byte chargeStage;
    private byte chargeHoldTimer;
    private boolean showChargeRings;
    private byte chargeRingCount;
    private boolean pushedLeft;
    private boolean pushedRight;
    /** Trail particles drawn while moving sideways: [frame, x, y]. */
    private short[][] effects = new short[5][3];
    private int meteorCutInStep;
    private short maxHealth;
    private short[][] backgroundData;
    private short[][] backgroundLayers;
    private int[][] bubbleStates = new int[3][6];
    private int[][] spawnTable;
    /** Scroll speed steps: [distance threshold, speed]. */
    private short[][] scrollSteps;
    private int scrollStepIndex;
    private int lastAction = -1;
    //当前关卡
    private int currentStage = 4;
    private int playMode;
    private int resumeMode;
    private int modeStep;
    private short bossTime;
    private short[] stageRecords;
    private int nextSpawnRecord;
    private short scrollDistance;
    private short stageClock;
    private int keysHeld;
    private int keysPressed;
    private int doublePressedKeys;
    private int lastKeyPressed;
    private int ticksSinceKeyPress;
    private int keyState;
    private int[] keyQueue = new int[2];
    private int keyQueueTail;
    private int keyQueueHead;
    private int playerScore;
    private Image itemSparkleImage;
    private Image pickupTextImage;
    private Image powerDownImage;
    private Image powerUpImage;
    private Image bonusScoreImage;
    private Image portraitFrameImage;
    private Image dragonPortraitImage;
    private Image scoreLabelImage;
    private Image bossHealthFrameImage;
    private Image pickupItemImage;
    private Image fireOrbImage;
    private Image iceOrbImage;
    private Image laserOrbImage;
    private Image bigExplosionImage;
    private Image announcementImage;
    private Image gameOverTextImage;
    private Image gameOverMenuImage;
    private Image theEndImage;
    private Image loadingLabelImage;
    private Image numberDigitsImage;
    private Image speakerPortrait1Image;
    private Image speakerPortrait2Image;
    private Image speakerPortrait3Image;
    private Image speakerPortrait5Image;
    private Image[] tileImages;
    private Image laserMuzzleImage;
    private Image dragonImage;
    private Image dragonHitImage;
    private Image dragonDeathImage;
    private Image backgroundBirdImage;
    private Image backgroundBoomImage;
    private Image backgroundMeteorImage;
    private Image boneImage;
    private Image batImage;
    private Image firebirdImage;
    private Image firebird2Image;
    private Image firebirdDeathImage;
    private Image bonebowImage;
    private Image flyImage;
    private Image flyHitImage;
    private Image iceMonsterImage;
    private Image iceMonsterHitImage;
    private Image fireMonsterImage;
    private Image fireMonsterBulletImage;
    private Image fireMonsterBulletHitImage;
    private Image destLeftImage;
    private Image destRightImage;
    private Image boss2Image;
    private Image boss4Sheet1Image;
    private Image boss4Sheet2Image;
    private Image boss5Image;
    private Image boss6Image;
    private Image boss7Image;
    private Image stingImage;
    private Image stoneImage;
    private Image monsterDeathImage;
    private Image deathDebrisImage;
    private Image boss2Laser1Image;
    private Image boss2Laser2Image;
    private Image boss2Laser3Image;
    private Image boss4AxeImage;
    private Image boss6HookImage;
    private Image okImage;
    private Image monsterBulletImage;
    private Image dragonFire0Image;
    private Image dragonFire1Image;
    private Image dragonFire2Image;
    private Image fireHitImage;
    private Image dragonIceImage;
    private Image iceHitImage;
    private Image iceShardsImage;
    private Image dragonMissileImage;
    private Image missileHitImage;
    private Image powerFireImage;
    private Image icePowerImage;
    private Image dragonBullet6Image;
    private Image magicFire1Image;
    private Image magicFire2Image;
    private Image magicFire3Image;
    private Image magicSnow1Image;
    private Image magicSnow2Image;
    private Image magicSnow3Image;
    private Image magicMeteor1Image;
    private Image magicMeteor2Image;
    private Image magicMeteor3Image;
    private Image missileBombImage;
    private Image dragonBackImage;
    private Image dragonBackHitImage;
    //关卡名称
    private Image stageNamesImage;
    private int titleFlashTimer;
    private Image titleLogoImage;
    private Image titleBackgroundImage;
    //菜单文字
    private Image menuTextImage;
    //边框图集
    private Image borderAtlasImage;
    private Image backButtonImage;
    //选中的菜单按钮
    private Image selectedButtonImage;
    //未选中的菜单按钮
    private Image unselectedButtonImage;
    //上箭头
    private Image upArrowImage;
    //下箭头
    private Image downArrowImage;
    private Image stageLabelImage;
    private int screenStep;
    //下箭头闪烁计时
    private int subStep;
    //上箭头闪烁计时
    private int stepTimer;
    private int dragY;
    private boolean pauseMenuOpen;
    //暂停菜单光标
    private int pauseMenuCursor;
    //暂停菜单展开高度
    private int pauseMenuHeight;
    private int pauseMenuStep;
    private int mainMenuCursor;
    private byte[] mainMenuItems = new byte[4];
    //关卡选择光标
    private int stageSelectCursor;
    private byte[] selectableStages = {4, 5, 6};
    private byte[][] monsterBulletPatterns;
    private SpriteList enemyShots = new SpriteList((byte) 1, 300);
    private byte[][] dragonBulletPatterns;
    private SpriteList dragonShots = new SpriteList((byte) 1, 100);
    private byte[][] tracks;
    private SpriteList enemies = new SpriteList((byte) 2, 20);
    private SpriteList obstacles = new SpriteList((byte) 2, 80);
    private SpriteList pickups = new SpriteList((byte) 1, 10);
    private SpriteList backdropActors = new SpriteList((byte) 1, 20);
    private Actor2 bossEntity;
    private byte bossForm;
    private boolean bossLaserOn;
    private Actor bossLaser = new Actor();
    private int bossBarY;
    private int hudY;
    private int hudSlide;
    private int[] highScores = new int[4];
    private boolean[] unlockedStages = new boolean[7];
    private boolean gameFinished;
    private Font font = Font.getDefaultFont();
    private TextRenderer textView = new TextRenderer((byte) 1, font);
    private int textPage;
    private int textPageCount;
    private int textWidth;
    private int textHeight;
    private int textScrollY;
    private int textScrollTop;
    private int dialogLine;
    private int wipeHeight;
    private static int tutorialTextWidth;
    private boolean altEnding;
    private int dialogScript;
    private Image cutsceneDragonImage;
    private Image fdragonImage;
    private Image fdragon1Image;
    private Image faceImage;
    private Image powerBallImage;
    private Image sceneImage;
    private Image sceneExtraImage;
    private Image[] directionKeyImages;
    private int bossRecordIndex;
    private byte[] reachedStages = new byte[5];
    private boolean stageAdvanced;
    private int levelTimer;
    private byte cuedMusic;
    private int cueWaitedFrame;
    private boolean musicCued;
    private boolean storyMode;
    private boolean bonusStage;
    private final int progressBarShownY;
    private int progressBarY;
    private int progressBarSlide = 0;
    private int speedSetting = 4;
    private short[] speedDelays = {150, 120, 90, 50, 10};
    //音量等级
    private int volume = 3;
    private short[] volumeLevels = {0, 20, 40, 60, 80, 100};
    private int gameLevel;
    private boolean vibrateOn = true;
    //设置界面光标
    private int settingsCursor;
    private int logoFrameDelay;
    private boolean exitRequested;
    private int frameDelay;
    private byte currentMusic;
    private int continueGameLevel;
    private int bestScoreLevel;
    private int continueStage;
    //最高分
    private int bestScore;
    private int continueScore;
    private int state;
    private int highLevel;
    private int maxLives;
    private byte[] continueDragonLevels = new byte[4];
    private int startEnergy;
    private Image onOffTextImage;
    private Image optionIconsImage;
    private Image optionLabelsImage;
    private Image gameLevelLabelImage;
    private Image pauseMenuCornersImage;
    private Image pressAnyKeyImage;
    private Image skipHintImage;
    private Image progressMarkerImage;
    private int replayMode;
    public static boolean interrupted;
    static short[][] menuRects;
    static short[][] borderRects;
    static short[][] optionRects;
    static short[][] stageNameRects;
    static short[][] gameOverMenuRects;
    static short[][] bossLaserRects;
    public static boolean canvasReady;
    boolean firstRun = true;
    private Player musicPlayer;
    private final int sceneLeftX;
    private final int sceneRightX;
    int heroX;
    int heroY;
    int partnerX;
    int partnerY;
    int enteringBossX;
    int enteringBossY;
    int sceneBossX;
    int sceneBossY;
    private int[][] fallingStones;
    /** Lightning strike state: 0 spawns a bolt, -1 waits for it, -2 grows the ring, -3 bursts rocks, above 0 counts down. */
    private int lightningState;
    /** Ring of the lightning strike: [x, maximum size, size, growth step]. */
    private int[] lightningRing;
    private static Image[] logoImages;
    int logoFrame;
    //声音开关
    private boolean musicEnabled;
    public boolean firstLaunchSettings;
    //帮助页码
    int creditsPage;
    public boolean visibleFlag;
    static Scene textPack;
    private boolean cheatOn;
    private boolean showMemory;
    private boolean memoryBackdrop;
    private int cheatCodeStep;
    private int memoryCodeStep;
    private int backdropCodeStep;
    private static final int[] fadeColors;
    private static final int[] fadeSteps;
    private static final int[] fadeDelays;
    public static boolean touchOnly;
    public static int pointerX;
    public static int pointerY;
    public static int pointerReleaseX;
    public static int pointerReleaseY;
    private static int pointerState;
    public static int pointerAction;
    private static final short[][] dialogScripts;
    private static final byte[] laserMuzzleRects;
    private static final byte[] itemSparkleOffsets;
    private static final byte[] pattern;
    private static final byte[] deathFrames;
    private static final byte[] bossLaserFrameOrder;
    private static final byte[] fireMagicFrameOrder;
    private static final byte[] dragonUpFrames;
    private static final byte[] dragonDownFrames;
    private static final short[] sineTable;
    private static final short[] cosineTable;
    private static final byte[] dragonHitBox;
    private static final byte[] firebirdHitBoxes;
    private static final byte[] boss4HitBoxes;
    private static final short[][] frameData;
    private static final short[] angledBulletX;
    private static final byte[] angledBulletWidths;
    private static final byte[] angledBulletHeights;
    private static final short[][] bulletFrameRects;
    private static final byte[] dragonFire0Rects;
    private static final byte[] dragonFire1Rects;
    private static final byte[] dragonFire2Rects;
    private static final byte[] dragonIceRects;
    private static final byte[] iceShardAreas;
    private static final byte[] iceShardRects;
    private static final short[] powerFireRects;
    private static final byte[] fireMagicRects;
    private static final byte[] backgroundBirdRects;
    private static final byte[] backgroundBoomRects;
    private static final byte[] backgroundMeteorRects;
    private static final byte[] monsterDeathRects;
    private static final byte[] deathDebrisRects;
    private static final byte[] destLeftRects;
    private static final byte[] destRightRects;
    private static final String[] creditLines;
    private static final String[] tutorialPageTitles;
    static int loadingStage;
    int loadStep;
    Image loadingBarFrameImage;

    static {
        int[] stepSequence = {4, 4, 3, 2, 5, 2, 5, 2, 5, 2, 5, 2, 5, 2, 5, 3, 4, 4};
        fadeColors = new int[]{256, 256, 4, 4, 64, 16, 64, 16};
        fadeSteps = new int[]{1024, 8, 8, 128, 1024};
        fadeDelays = new int[]{1024, 8, 8, 128, 1024};
        dialogScripts = new short[][]{{1000}, {1010}, {1020}, {1031, 1040, 1051, 1060, 1071, 1080}, {1090, 1101, 1110},
                {1122, 1130, 1142, 1150, 1162}, {1170, 1182, 1190, 1201, 1210}, {1222, 1230, 1242, 1250}, {1260},
                {1270, 1281, 1290, 1301, 1310, 1321}, {1330}, {1341}, {1350}, {1361, 1370}, {1380, 1391, 1400},
                {1410, 1421, 1430, 1441, 1450, 1461, 1470, 1481, 1490}, {1502, 1510, 1522, 1530, 1542}, {1550}, {1560},
                {1572, 1580, 1592}, {1600}, {1610}, {1621}, {1630, 1641, 1650, 1661, 1670, 1681, 1690, 1701, 1721},
                {1730, 1741, 1750, 1761, 1770, 1781}, {1790}, {1800}, {1812}, {1820, 1832, 1840, 1852, 1860, 1872},
                {1880, 1890}, {1903}, {1910}, {1923, 1930}, {1943}, {1953}, {1960}, {1923, 1930, 1973, 1980, 1993},
                {2000}, {2010}, {2022, 2030, 2042, 2052, 2054, 2062}, {2072}, {2081, 2090, 2090, 2114},
                {2121, 2134, 2141, 2154, 2161, 2174, 2180, 2194, 2200, 2211, 2224, 2230, 2244, 2251, 2264, 2271, 2284,
                2291, 2304, 2310, 2324}, {2331, 2344, 2350}, {2361, 2374}, {2381, 2394, 2401, 2410, 2424, 2431, 2440},
                {2452, 2460, 2472}, {2480}};
        laserMuzzleRects = new byte[]{0, 0, 19, 22, 20, 0, 17, 22};
        itemSparkleOffsets = new byte[]{13, -26, 4, -20, -2, -12, -9, -6, -12, 3, -16, 13, -16, 25, -11, 27, -2, 20, 5, 12, 12, 2, 14,
                -8, 16, -17, 18, -22};
        pattern = new byte[]{0, 1, 0, 2};
        deathFrames = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 2, 2,
                2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5};
        bossLaserFrameOrder = new byte[]{0, 0, 1, 4, 4, 3, 2, 5, 2, 5, 2, 5, 2, 5, 2, 5, 2, 5, 3, 4, 4};
        fireMagicFrameOrder = new byte[]{0, 1, 1, 2, 3, 4, 5, 6, 3, 4, 5, 6, 3, 4, 5, 6, 3, 4, 5, 6, 7, 7, 8};
        dragonUpFrames = new byte[]{1, 2, 2, 2, 2, 3, 1, 2, 3};
        dragonDownFrames = new byte[]{1, 4, 4, 4, 4, 3, 1, 4, 3};
        // sine and cosine over 32 steps, scaled by 1024
        sineTable = new short[]{0, 212, 416, 616, 724, 817, 935, 1002, 1024, 1002, 935, 817, 724, 616, 416, 212, 0, -212, -416,
                -616, -724, -817, -935, -1002, -1024, -1002, -935, -817, -724, -616, -416, -212};
        cosineTable = new short[]{1024, 1001, 935, 817, 724, 616, 416, 212, 0, -212, -416, -616, -724, -817, -935, -1001, -1024,
                -1001, -935, -817, -724, -616, -416, -212, 0, 212, 416, 616, 724, 817, 935, 1001};
        byte[] leftColumnRects = {0, 0, 39, 12, 0, 13, 39, 12, 0, 26, 39, 12, 0, 39, 39, 12, 0, 52, 39, 12, 0, 65, 39, 12, 0, 78, 39,
                12, 0, 91, 39, 12, 0, 104, 39, 12};
        byte[] rightColumnRects = {40, 0, 39, 12, 40, 13, 39, 12, 40, 26, 39, 12, 40, 39, 39, 12, 40, 52, 39, 12, 40, 65, 39, 12, 40,
                78, 39, 12, 40, 91, 39, 12, 40, 104, 39, 12};
        byte[] leftMenuRects = {1, 0, 47, 11, 0, 13, 55, 11, 0, 25, 54, 11, 0, 38, 47, 11, 0, 51, 55, 11, 0, 64, 54, 11, 0, 77,
                47, 11};
        byte[] rightMenuRects = {58, 0, 49, 11, 57, 13, 57, 11, 57, 25, 57, 11, 57, 38, 49, 11, 57, 50, 57, 12, 57, 63, 57, 12, 57,
                77, 49, 11};
        dragonHitBox = new byte[]{-7, -3, 22, 13};
        firebirdHitBoxes = new byte[]{-25, -17, 50, 34, -25, -17, 50, 34, -25, 0, 50, 17, -25, 0, 50, 17, -25, 0, 50, 17, -23, -9, 45,
                17, -23, -9, 45, 17, -23, -9, 45, 17, -23, -9, 45, 17, -23, -9, 45, 17, -23, -9, 45, 17, -23, -9, 45,
                17};
        boss4HitBoxes = new byte[]{-65, -40, 65, 79, -65, -40, 65, 79, -65, -40, 65, 79, -65, -40, 65, 79, -65, -40, 65, 79, -75,
                -40, 75, 79, -75, -40, 75, 79, -75, -40, 75, 79};
        frameData = new short[][]{{0, 0, 36, 34, 37, 0, 36, 34, 74, 0, 36, 34, 0, 35, 31, 29, 32, 35, 51, 20, 84, 35, 46, 20},
                {0, 0, 50, 34, 51, 0, 50, 34, 102, 0, 50, 34, 153, 0, 50, 34, 204, 0, 50, 34, 0, 0, 45, 17, 46, 0, 45,
                17, 92, 0, 45, 17, 138, 0, 45, 17, 184, 0, 45, 17, 230, 0, 45, 17, 276, 0, 45, 17},
                {0, 0, 26, 31, 27, 0, 26, 31, 54, 0, 26, 31, 81, 0, 26, 31, 108, 0, 29, 31, 138, 0, 20, 31, 159, 0, 25,
                31},
                {0, 0, 37, 35, 38, 0, 37, 35, 76, 0, 37, 35, 114, 0, 37, 35, 152, 0, 37, 35, 190, 0, 37, 35, 228, 0, 37,
                35, 266, 0, 37, 35}, {0, 0, 48, 37, 49, 0, 48, 37, 98, 0, 48, 37, 147, 0, 48, 37},
                {0, 0, 49, 50, 50, 0, 49, 50, 100, 0, 49, 50, 150, 0, 49, 50, 200, 0, 49, 50, 250, 0, 49, 50, 300, 0,
                49, 50, 350, 0, 49, 50, 400, 0, 49, 50, 450, 0, 49, 50, 500, 0, 49, 50},
                {0, 0, 38, 42, 39, 0, 38, 42, 78, 0, 38, 42, 117, 0, 38, 42, 156, 0, 38, 42, 195, 0, 38, 42},
                {0, 0, 83, 83, 84, 0, 83, 83, 168, 0, 83, 83, 252, 0, 83, 83, 336, 0, 83, 83, 420, 0, 89, 83, 510, 0,
                97, 83}, {0, 0, 49, 49, 49, 0, 49, 49, 98, 0, 49, 49}, {0, 0, 51, 19}, {0, 21, 51, 19}, {0, 0, 32, 32},
                {0, 0, 85, 88, 86, 0, 85, 88, 172, 0, 85, 88, 258, 0, 85, 88, 344, 0, 85, 88, 430, 0, 85, 88},
                {0, 0, 50, 91, 51, 0, 50, 91, 102, 0, 50, 91, 153, 0, 50, 91, 204, 0, 50, 91, 255, 0, 50, 91, 306, 0,
                50, 91, 357, 0, 50, 91},
                {0, 0, 65, 79, 66, 0, 65, 79, 132, 0, 65, 79, 198, 0, 65, 79, 0, 0, 65, 79, 66, 0, 75, 79, 140, 0, 129,
                79, 269, 0, 125, 79},
                {0, 0, 72, 66, 0, 67, 72, 66, 0, 134, 72, 66, 0, 201, 72, 66, 0, 268, 72, 66, 0, 335, 72, 66},
                {0, 0, 34, 32, 35, 0, 34, 32, 70, 0, 34, 32, 105, 0, 34, 32, 140, 0, 34, 32, 175, 0, 34, 32, 210, 0, 34,
                32, 245, 0, 34, 32, 280, 0, 34, 32},
                {0, 0, 81, 93, 0, 0, 81, 93, 0, 0, 81, 93, 0, 0, 81, 93, 0, 94, 81, 98, 0, 94, 81, 98, 0, 94, 81, 98, 0,
                94, 81, 98}};
        angledBulletX = new short[]{166, 178, 190, 202, 213, 223, 233, 243, 251, 259, 267, 277, 287, 297, 308, 320, 0, 12, 23, 36,
                47, 57, 67, 77, 85, 93, 101, 111, 121, 131, 142, 154};
        angledBulletWidths = new byte[]{11, 11, 11, 10, 9, 9, 9, 7, 7, 7, 9, 9, 9, 10, 11, 11, 11, 10, 12, 10, 9, 9, 9, 7, 7, 7, 9, 9,
                9, 10, 11, 11};
        angledBulletHeights = new byte[]{7, 8, 8, 9, 10, 10, 11, 11, 11, 11, 11, 10, 10, 9, 8, 8, 7, 8, 8, 9, 10, 10, 11, 11, 11, 11, 11,
                10, 10, 9, 8, 8};
        bulletFrameRects = new short[][]{{0, 18, 15, 15, 17, 19, 13, 13}, {72, 23, 9, 9, 83, 24, 7, 7},
                {32, 25, 9, 5, 43, 24, 7, 7, 54, 23, 5, 8, 63, 24, 7, 7}, {123, 23, 15, 15, 140, 24, 13, 13},
                {92, 24, 13, 13, 108, 24, 13, 13}, {155, 23, 15, 15, 172, 24, 13, 13},
                {187, 23, 15, 15, 204, 24, 12, 13}, {292, 22, 17, 17, 310, 18, 21, 21}, new short[0],
                {0, 0, 57, 54, 57, 0, 57, 54, 114, 0, 57, 54},
                {0, 0, 17, 20, 0, 0, 67, 33, 0, 0, 95, 20, 0, 21, 95, 14, 0, 36, 95, 15, 0, 52, 95, 16},
                {0, 0, 49, 49, 50, 0, 49, 49, 100, 0, 49, 49, 150, 0, 49, 49, 200, 0, 49, 49, 250, 0, 49, 49, 300, 0,
                49, 49}, {0, 0, 23, 10, 0, 11, 23, 10, 0, 22, 23, 13}, {0, 0, 23, 9, 0, 10, 23, 11, 0, 22, 23, 13}};
        dragonFire0Rects = new byte[]{0, 0, 20, 6, 0, 7, 20, 5};
        dragonFire1Rects = new byte[]{0, 0, 34, 10, 0, 11, 34, 11};
        dragonFire2Rects = new byte[]{0, 0, 45, 28, 46, 0, 42, 28};
        dragonIceRects = new byte[]{3, 0, 17, 15, 1, 16, 20, 11, 0, 28, 21, 10, 1, 39, 19, 10, 4, 50, 17, 15};
        iceShardAreas = new byte[]{-8, -2, 10, 10, -10, 0, 14, 5, -11, -5, 12, 9, -9, -5, 13, 6, -8, -7, 9, 9};
        iceShardRects = new byte[]{0, 1, 4, 3, 5, 0, 5, 4, 11, 0, 6, 4};
        powerFireRects = new short[]{149, 35, 5, 5, 141, 34, 7, 7, 129, 32, 11, 11, 111, 30, 17, 17, 86, 26, 23, 23, 129, 0, 28, 28,
                107, 0, 21, 21, 79, 0, 27, 23, 39, 29, 45, 20, 39, 0, 39, 26, 0, 21, 38, 29, 0, 3, 38, 17};
        fireMagicRects = new byte[]{0, 0, 35, 13, 0, 15, 53, 14, 0, 30, 67, 20, 0, 0, 83, 13, 0, 14, 83, 13, 0, 28, 83, 13, 0, 42,
                83, 13, 0, 0, 62, 14, 0, 15, 62, 12};
        byte[] arrowRects = {0, 0, 5, 4, 6, 0, 6, 4};
        backgroundBirdRects = new byte[]{0, 0, 6, 4, 7, 0, 5, 4};
        backgroundBoomRects = new byte[]{0, 5, 9, 9, 10, 0, 19, 19, 30, 0, 19, 19, 50, 2, 17, 17, 68, 3, 13, 16};
        backgroundMeteorRects = new byte[]{0, 0, 21, 20, 21, 0, 21, 20, 43, 0, 21, 20};
        monsterDeathRects = new byte[]{0, 11, 11, 11, 12, 10, 14, 13, 27, 6, 24, 20, 52, 0, 30, 32, 83, 2, 26, 25};
        deathDebrisRects = new byte[]{0, 3, 4, 3, 5, 4, 3, 2, 9, 0, 5, 6, 15, 3, 4, 3, 20, 2, 5, 4, 26, 0, 7, 6, 34, 1, 5, 5};
        destLeftRects = new byte[]{0, 16, 13, 7, 14, 9, 14, 13, 29, 2, 25, 20, 55, 0, 29, 22};
        destRightRects = new byte[]{0, 0, 29, 22, 30, 2, 25, 20, 56, 9, 14, 13, 71, 16, 13, 6};
        creditLines = new String[]{"Project Manager", "Tom Reed", "策划:", "Mia Hart", "美术:", "Leo Grant",
                "程序:", "Coder Nine", "测试:", "", "Nina Park", "Kai Brook", "发行商:",
                "*Example Publisher*", "客服电话:", "000-00000000", "邮箱:", "",
                "service@", "publisher.example", "详细信息请访问:", "", "www.",
                "publisher.example"};
        String[] menuLabels = {"按5键继续", "重新开始", "主菜单", "X", "", "", "",
                "", "", "", "", "", "", "", "Resume", "HP+", "MP+", "拯救魅.", "追杀死神",
                "钟塔", "大花园", "Stage 1", "Stage 2 - A", "Stage 2 - B", "Stage 3", "Stage 4 - A",
                "Stage 4 - B", "Stage 5", "Music ON", "Music OFF"};
        tutorialPageTitles = new String[]{"移动", "火焰攻击", "冰冻攻击",
                "激光攻击", "火焰蓄力攻击",
                "冰冻蓄力攻击", "激光蓄力攻击",
                "火焰魔法", "冰冻魔法", "陨石魔法"};
    }

    // Leaves the pause screen once a resume key is pressed
    private void checkResume() {
        if (interrupted && (isKeyPressed(32) || isKeyPressed(262144))) {
            interrupted = false;
            setMuted(false);
            if (currentScreen == PHASE_PLAY && !pauseMenuOpen) {
                openPauseMenu();
            }
            resetKeys();
        }
    }

    public final void hideNotify() {
        setMuted(true);
        interrupted = true;
        if (graphics != null) {
            graphics.setClip(0, 0, 176, 204);
            graphics.setColor(986895);
            graphics.fillRect(0, 0, 176, 204);
            graphics.setColor(253, 229, 189);
            graphics.drawString("按5键返回游戏", 88, 102, 17);
        }
    }

    private void setMuted(boolean mute) {
        if (musicPlayer == null) {
            return;
        }
        ((VolumeControl) musicPlayer.getControl("VolumeControl")).setLevel(volumeLevels[mute ? 0 : volume]);
    }

    private void openPauseMenu() {
        optionLabelsImage = loadImage("/img/optionstr.png");
        optionIconsImage = loadImage("/img/option.png");
        onOffTextImage = loadImage("/img/text_on_off.png");
        pauseMenuCornersImage = loadImage("/img/gmenubg.png");
        pauseMenuStep = 0;
        pauseMenuHeight = 0;
        pauseMenuCursor = 0;
        pauseMenuOpen = true;
    }

    public final void showNotify() {}

    public GameCanvas() {
        String[] musicPaths = {"/sound/1.mid", "/sound/3.mid", "/sound/intro.mid"};
        fallingStones = new int[5][4];
        lightningRing = new int[4];
        musicEnabled = true;
        visibleFlag = true;
        cheatOn = false;
        showMemory = false;
        canvasReady = false;
        textPack = new Scene("/dragon.d");
        menuRects = loadSpriteData(0);
        borderRects = loadSpriteData(1);
        loadSpriteData(3);
        optionRects = loadSpriteData(4);
        stageNameRects = loadSpriteData(5);
        gameOverMenuRects = loadSpriteData(6);
        bossLaserRects = loadSpriteData(7);
        if (cheatOn) {
            maxHealth = 20000;
        } else {
            maxHealth = 2000;
        }
        loadRecord(0);
        setPhase((byte) 0);
        setPlayMode((byte) 0);
        setFullScreenMode(true);
        tutorialTextWidth = 146;
        progressBarShownY = 196;
        sceneLeftX = 40;
        sceneRightX = 136;
        startThread();
        firstRun = false;
        canvasReady = true;
    }

    private void startThread() {
        frameDelay = 30;
        exitRequested = false;
        new Thread(this).start();
    }

    private void queueMusic(byte cue) {
        if (firstLaunchSettings) {
            return;
        }
        stopMusic();
        this.cuedMusic = cue;
        cueWaitedFrame = 0;
        musicCued = true;
    }

    private void stopMusic() {
        if (musicPlayer != null) {
            try {
                musicPlayer.stop();
                musicPlayer = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void selectStageMusic() {
        switch (currentStage) {
            case 0:
            case 3:
                cuedMusic = 4;
                break;
            case 1:
            case 2:
                cuedMusic = 5;
                break;
            case 4:
            case 5:
                cuedMusic = 6;
                break;
            case 6:
                cuedMusic = 4;
                break;
            default:
                break;
        }
        if (playMode == 3) {
            cuedMusic = 7;
        }
        cueWaitedFrame = 0;
    }

    private void playMusic(byte music) {
        this.currentMusic = music;
        try {
            if (volume > 0) {
                stopMusic();
                musicPlayer = Manager.createPlayer("a".getClass().getResourceAsStream("/sound/1.mid"), "audio/midi");
                musicPlayer.realize();
                musicPlayer.prefetch();
                if (musicPlayer != null) {
                    ((VolumeControl) musicPlayer.getControl("VolumeControl")).setLevel(volumeLevels[volume]);
                    musicPlayer.setLoopCount(-1);
                    musicPlayer.start();
                }
            }
            // muted: the track still runs, at volume 0
            if (volume == 0) {
                stopMusic();
                musicPlayer = Manager.createPlayer("a".getClass().getResourceAsStream("/sound/1.mid"), "audio/midi");
                musicPlayer.realize();
                musicPlayer.prefetch();
                if (musicPlayer != null) {
                    ((VolumeControl) musicPlayer.getControl("VolumeControl")).setLevel(0);
                    musicPlayer.setLoopCount(-1);
                    musicPlayer.start();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void recordStageReached(int stageNumber) {
        stageAdvanced = true;
        switch (stageNumber) {
            case 0:
                reachedStages[0] = 0;
                return;
            case 1:
            case 2:
                reachedStages[1] = (byte) stageNumber;
                return;
            case 3:
                reachedStages[2] = 3;
                return;
            case 4:
            case 5:
                reachedStages[3] = (byte) stageNumber;
                return;
            case 6:
                reachedStages[4] = 6;
                break;
            default:
                break;
        }
    }

    private void clearReachedStages() {
        for (int index = 0; index < reachedStages.length; index++) {
            reachedStages[index] = 0;
        }
    }

    private void resetMode() {
        setPose((byte) 0);
    }

	private void readMonsterBullets(String path) {
		try {
			DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));
			monsterBulletPatterns = new byte[stream.readByte()][];

			for (int i = 0; i < monsterBulletPatterns.length; i++) {
				Vector vector = new Vector();
				byte readByte;
				// each record ends with the byte 127
				while ((readByte = stream.readByte()) != 127) {
					vector.addElement(new Byte(readByte));
				}
				monsterBulletPatterns[i] = new byte[vector.size()];

				for (int j = 0; j < monsterBulletPatterns[i].length; j++) {
					Byte value = (Byte) vector.elementAt(j);
					monsterBulletPatterns[i][j] = value.byteValue();
				}
			}
			stream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}

	private void readDragonBullets(String path) {
		try {
			DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));
			dragonBulletPatterns = new byte[stream.readByte()][];

			for (int i = 0; i < dragonBulletPatterns.length; i++) {
				Vector vector = new Vector();
				byte readByte;
				// each record ends with the byte 127
				while ((readByte = stream.readByte()) != 127) {
					vector.addElement(new Byte(readByte));
				}
				dragonBulletPatterns[i] = new byte[vector.size()];

				for (int j = 0; j < dragonBulletPatterns[i].length; j++) {
					Byte value = (Byte) vector.elementAt(j);
					dragonBulletPatterns[i][j] = value.byteValue();
				}
			}
			stream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}

	private void readTracks(String path) {
		try {
			DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));
			tracks = new byte[stream.readByte()][];

			for (int i = 0; i < tracks.length; i++) {
				Vector vector = new Vector();
				byte readByte;
				// each record ends with the byte 127
				while ((readByte = stream.readByte()) != 127) {
					vector.addElement(new Byte(readByte));
				}
				tracks[i] = new byte[vector.size()];

				for (int j = 0; j < tracks[i].length; j++) {
					Byte value = (Byte) vector.elementAt(j);
					tracks[i][j] = value.byteValue();
				}
			}
			stream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}

	private void readStages(String path) {
		try {
			DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));
			bossTime = stream.readShort();
			// seven shorts per entry
			stageRecords = new short[stream.readShort() * 7];
			for (int i = 0; i < stageRecords.length; i++) {
				stageRecords[i] = stream.readShort();
			}
			stream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}

	private void resetStageState() {
		lastAction = -1;
		hudSlide = 0;
		hudY = 5;
		bossBarY = 204;
		bossForm = 0;
		blinkOn = false;
		stageClock = 0;
		nextSpawnRecord = 0;
	}

	private void loadNormalStage() {
		resetStageState();
		readMonsterBullets(new StringBuffer().append("/dat/MonsterBullet").append(currentStage).append(".dat").toString());
		readDragonBullets("/dat/DragonBullet.dat");
		readTracks(new StringBuffer().append("/dat/Track").append(currentStage).append(".dat").toString());
		readStages(new StringBuffer().append("/dat/Stage").append(currentStage).append(".dat").toString());

	}

	private void loadReplayStage() {
		resetStageState();
		readMonsterBullets(new StringBuffer().append("/dat/MonsterBullet").append(currentStage).append("r.dat").toString());
		readDragonBullets("/dat/DragonBullet.dat");
		readTracks(new StringBuffer().append("/dat/Track").append(currentStage).append(".dat").toString());
		readStages(new StringBuffer().append("/dat/Stage").append(currentStage).append("r.dat").toString());

	}

	private void loadPromotiveStage() {
		resetStageState();
		readDragonBullets("/dat/DragonBullet.dat");
		switch (currentStage) {
			case 1:
			case 2:
				readMonsterBullets("/dat/promotive_0_MonsterBullet.dat");
				readTracks("/dat/promotive_0_Track.dat");
				readStages("/dat/promotive_0_Stage.dat");

				break;
			case 4:
			case 5:
				readMonsterBullets("/dat/promotive_2_MonsterBullet.dat");
				readTracks("/dat/promotive_2_Track.dat");
				readStages("/dat/promotive_2_Stage.dat");

				break;
			case 6:
				readMonsterBullets("/dat/promotive_3_MonsterBullet.dat");
				readTracks("/dat/promotive_3_Track.dat");
				readStages("/dat/promotive_3_Stage.dat");
		}
	}

	private void loadStageNameImage() {
		loadImage("/img/separator.png");
		stageLabelImage = loadImage("/img/stage.png");
	}

	private void clearStageImage() {
		stageLabelImage = null;
	}

	private Image loadOptionalImage(String name) {
		Image image = null;
		try {
			image = loadImage(new StringBuffer().append("/img").append(name).toString());
		} catch (Exception e) {
		}
		return image;
	}

	private void enterScreen(byte screen) {
		switch (screen) {
			case 0:
				frameCount = 0;
				logoFrameDelay = 100;
				break;
			case 1:
				dragY = 0;
				setFullWidthBackdrop();
				loadingStage = 5;
				tileImages = new Image[1];
				tileImages[0] = loadImage("/img/diwen0.png");
				titleLogoImage = loadImage("/img/logo1.png");
				titleBackgroundImage = loadImage("/img/logo3.png");
				titleFlashTimer = 0;
				loadingStage = 6;
				pressAnyKeyImage = loadImage("/img/pressanykey.png");
				break;
			case 2:
				setFullWidthBackdrop();
				tileImages = new Image[1];
				tileImages[0] = loadImage("/img/diwen1.png");
				loadingStage = 5;

				mainMenuCursor = 0;
				for (int i = 0; i < mainMenuItems.length; i++) {
					mainMenuItems[i] = (byte) i;
				}

				stageNamesImage = loadImage("/img/ziti2.png");
				upArrowImage = loadOptionalImage("/arrowhead2.png");
				downArrowImage = loadOptionalImage("/arrowhead.png");
				selectedButtonImage = loadImage("/img/ui3.png");
				unselectedButtonImage = loadImage("/img/ui2.png");
				loadingStage = 6;
				menuTextImage = loadImage("/img/menu1.png");
				borderAtlasImage = loadImage("/img/uikuang.png");
				backButtonImage = loadImage("/img/back.png");
				loadingLabelImage = loadImage("/img/loading.png");
				numberDigitsImage = loadImage("/img/number.png");
				loadingStage = 7;
				loadStageNameImage();
				break;
			case 4:
				loadingStage = 5;
				if (bonusStage) {
					loadPromotiveStage();
				} else if (storyMode) {
					loadNormalStage();
				} else {
					loadReplayStage();
				}

				loadingStage = 6;
				progressMarkerImage = loadOptionalImage("/way.png");
				progressBarY = progressBarShownY;
				placePlayer(30, 102);
				createIceOrbs();
				initShapes();

				loadingStage = 7;
				skipHintImage = loadImage("/img/skip.png");
				portraitFrameImage = loadImage("/img/txkuang.png");
				scoreLabelImage = loadImage("/img/score.png");
				numberDigitsImage = loadImage("/img/number.png");
				bossHealthFrameImage = loadImage("/img/hpkuang.png");

				itemSparkleImage = loadImage("/img/item_show.png");
				pickupTextImage = loadImage("/img/ziti3.png");
				powerDownImage = loadImage("/img/powerdown.png");
				powerUpImage = loadImage("/img/powerup.png");
				bonusScoreImage = loadImage("/img/fenshu.png");
				pickupItemImage = loadImage("/img/item.png");
				fireOrbImage = loadImage("/img/selfire.png");
				iceOrbImage = loadImage("/img/selice.png");
				laserOrbImage = loadImage("/img/selframe.png");

				loadingStage = 8;
				loadDragonImages();
				loadDragonEffectImages();

				loadingStage = 9;
				monsterBulletImage = loadImage("/img/monsterbullet.png");
				monsterDeathImage = loadImage("/img/monster_death.png");
				deathDebrisImage = loadImage("/img/boom_broken.png");
				// preload monsters of the entries whose second value is below bonusMultiplier
				for (int i = 0; i < stageRecords.length && stageRecords[i + 1] < bossTime; i += 7) {
					loadMonsterImages(stageRecords[i]);
				}

				loadingStage = 10;
				loadBackgroundEffects();
				unlockStage(currentStage);
				resetBubbles();
				break;

			case 5:
				onOffTextImage = loadImage("/img/text_on_off.png");
				optionIconsImage = loadImage("/img/option.png");
				optionLabelsImage = loadImage("/img/optionstr.png");
				break;

			case 7:
				setFullWidthBackdrop();
				loadingStage = 5;
				tileImages = new Image[1];
				loadingStage = 6;
				loadStageNameImage();
				break;
			case 9:
				loadingStage = 5;
				gameOverTextImage = loadImage("/img/gameover.png");
				optionIconsImage = loadImage("/img/option.png");
				loadingStage = 6;
				gameOverMenuImage = loadImage("/img/menu4.png");
				break;
			case 13:
				loadingLabelImage = loadImage("/img/loading.png");
				break;
			case 14:
				mainMenuCursor = 0;
				for (int i = 0; i < mainMenuItems.length; i++) {
					mainMenuItems[i] = (byte) i;
				}
				loadingStage = 5;
				stageNamesImage = loadImage("/img/ziti2.png");
				upArrowImage = loadOptionalImage("/arrowhead2.png");
				downArrowImage = loadOptionalImage("/arrowhead.png");
				selectedButtonImage = loadImage("/img/ui3.png");
				unselectedButtonImage = loadImage("/img/ui2.png");
				loadingStage = 6;
				menuTextImage = loadImage("/img/menu1.png");
				borderAtlasImage = loadImage("/img/uikuang.png");
				backButtonImage = loadImage("/img/back.png");
				loadingLabelImage = loadImage("/img/loading.png");
				numberDigitsImage = loadImage("/img/number.png");
				loadingStage = 7;
				loadStageNameImage();
				break;
			case 10:
				theEndImage = loadImage("/img/theend.png");
				loadingStage = 5;
				tileImages = new Image[1];
				tileImages[0] = loadImage("/img/stage1_back.png");
				bigExplosionImage = loadImage("/img/bomb.png");
				loadingStage = 6;
				setStripBackdrop();
				if (altEnding) {
					layoutText(-2, 140, 90);
				} else {
					layoutText(-3, 140, 90);
				}
				loadingStage = 7;
				startTextScroll(204, 102 + (102 - textHeight >> 1));
				break;
			case 11:
				tileImages = new Image[1];
				loadingStage = 5;
				tileImages[0] = null;
				placePlayer(40, 70);
				loadingStage = 6;
				dragonImage = loadImage("/img/dragon.png");
				layoutText(-1, 140, 86);
				loadingStage = 7;
				startTextScroll(204, 102 + (102 - textHeight >> 1));
				break;
			case 21:
				layoutText(2499, 140, 90);
				loadingStage = 5;
				startTextScroll(204, 102 + (102 - textHeight >> 1));
				break;
		}
		System.gc();
	}

	private void loadBackgroundEffects() {
		if (currentStage == 0 || currentStage == 1 || currentStage == 2 || currentStage == 6) {
			backgroundBirdImage = loadImage("/img/bg_bird_right.png");
		}
		if (currentStage == 2 || currentStage == 3 || currentStage == 6) {
			lightningState = this.random(20, 30);
			backgroundBoomImage = loadImage("/img/bg_boom.png");
			backgroundMeteorImage = loadImage("/img/bg_metor.png");
		}
	}

	private void loadDragonImages() {
		dragonBackImage = null;
		dragonImage = null;
		dragonPortraitImage = null;
		System.gc();
		switch (dragonLevels[0]) {
			case 0:
				dragonPortraitImage = loadImage("/img/tx_s1.png");
				dragonImage = loadImage("/img/dragon.png");
				dragonBackImage = loadImage("/img/dragon_back.png");

				return;
			case 1:
				dragonPortraitImage = loadImage("/img/tx_s2.png");
				dragonImage = loadImage("/img/dragon_blue.png");
				dragonBackImage = loadImage("/img/dragon_blue_back.png");

				return;
			case 2:
				dragonPortraitImage = loadImage("/img/tx_s3.png");
				dragonImage = loadImage("/img/dragon_green.png");
				dragonBackImage = loadImage("/img/dragon_green_back.png");
		}
	}

	private void loadDragonEffectImages() {
		laserMuzzleImage = loadImage("/img/dragon_fire.png");
		missileBombImage = loadImage("/img/missile_bomb.png");
		dragonBackHitImage = loadImage("/img/dragon_back_hit.png");
		dragonHitImage = loadImage("/img/dragon_hit.png");
		dragonDeathImage = loadImage("/img/dragon_death.png");
		dragonFire0Image = loadImage("/img/dragon_fire0.png");
		dragonFire1Image = loadImage("/img/dragon_fire1.png");
		dragonFire2Image = loadImage("/img/dragon_fire2.png");
		fireHitImage = loadImage("/img/fire_2.png");
		dragonIceImage = loadImage("/img/dragon_ice.png");
		iceHitImage = loadImage("/img/ice_2.png");
		iceShardsImage = loadImage("/img/dragon_ice_broken.png");
		dragonMissileImage = loadImage("/img/dragon_missile.png");
		missileHitImage = loadImage("/img/frame_2.png");
		powerFireImage = loadImage("/img/dragon_power_fire.png");
		icePowerImage = loadImage("/img/ice_power.png");
		dragonBullet6Image = loadImage("/img/dragon_bullet_6.png");
		magicFire1Image = loadImage("/img/magic_fire1.png");
		magicFire2Image = loadImage("/img/magic_fire2.png");
		magicFire3Image = loadImage("/img/magic_fire3.png");
		magicSnow1Image = loadImage("/img/magic_snow1.png");
		magicSnow2Image = loadImage("/img/magic_snow2.png");
		magicSnow3Image = loadImage("/img/magic_snow3.png");
		magicMeteor1Image = loadImage("/img/magic_meteor1.png");
		magicMeteor2Image = loadImage("/img/magic_meteor2.png");
		magicMeteor3Image = loadImage("/img/magic_meteor3.png");
	}

	private void clearDragonEffectImages() {
		laserMuzzleImage = null;
		missileBombImage = null;
		dragonBackHitImage = null;
		dragonHitImage = null;
		dragonDeathImage = null;
		dragonFire0Image = null;
		dragonFire1Image = null;
		dragonFire2Image = null;
		fireHitImage = null;
		dragonIceImage = null;
		iceHitImage = null;
		iceShardsImage = null;
		dragonMissileImage = null;
		missileHitImage = null;
		powerFireImage = null;
		icePowerImage = null;
		dragonBullet6Image = null;
		magicFire1Image = null;
		magicFire2Image = null;
		magicFire3Image = null;
		magicSnow1Image = null;
		magicSnow2Image = null;
		magicSnow3Image = null;
		magicMeteor1Image = null;
		magicMeteor2Image = null;
		magicMeteor3Image = null;
	}

	private void clearTitleAndEffectImages() {
		titleBackgroundImage = null;
		clearDragonEffectImages();
	}

	private void leaveScreen(byte screen) {
		textView.reset();
		switch (screen) {
			case 1:
				titleLogoImage = null;
				titleBackgroundImage = null;
				pressAnyKeyImage = null;
				break;
			case 7:
				scrollSteps = backgroundLayers = backgroundData = null;
				clearStageImage();
				tileImages = null;
				break;
			case 9:
				gameOverTextImage = null;
				optionIconsImage = null;
				gameOverMenuImage = null;
				break;
			case 2:
				scrollSteps = backgroundLayers = backgroundData = null;
				tileImages = null;
				menuTextImage = borderAtlasImage = null;
				backButtonImage = null;
				selectedButtonImage = null;
				unselectedButtonImage = null;
				upArrowImage = null;
				downArrowImage = null;
				stageNamesImage = null;
				clearStageImage();
				loadingLabelImage = null;
				numberDigitsImage = null;

				break;
			case 4:
				releaseResources(true, true, true, true, true, true, true);

				bossEntity = player = null;

				break;
			case 11:
				scrollSteps = backgroundLayers = backgroundData = null;
				tileImages = null;
				dragonImage = null;
				player = null;
				break;
			case 10:
				theEndImage = null;
				bigExplosionImage = null;

				scrollSteps = backgroundLayers = backgroundData = null;
				enemyShots.clear();

				break;
			case 13:
				loadingLabelImage = null;
				break;
		}
		System.gc();
	}

	private void loadStageBackgrounds() {
		loadImage("/img/stage_sky_1.png");

		if (bonusStage) {
			switch (currentStage) {
				case 4:
				case 5:
					tileImages = new Image[2];

					tileImages[0] = loadImage("/img/stage1_back.png");
					tileImages[1] = loadImage("/img/stage_hill_1_2_4.png");

					break;
				case 6:
					tileImages = new Image[1];

					tileImages[0] = loadImage("/img/stage2_back.png");

					break;
			}
		} else {
			switch (currentStage) {
				case 2:
				case 4:
					tileImages = new Image[3];

					tileImages[0] = loadImage("/img/stage_far_3_5.png");
					tileImages[2] = loadImage("/img/stage1_back.png");

					break;
				case 5:
					tileImages = new Image[5];

					tileImages[0] = loadImage("/img/stage6_wall.png");
					tileImages[1] = loadImage("/img/stage6_cove.png");
					tileImages[2] = loadImage("/img/stage6_floor.png");
					tileImages[3] = loadImage("/img/stage6.png");
					tileImages[4] = loadImage("/img/stage1_back.png");

					break;
				case 6:
					tileImages = new Image[11];

					tileImages[0] = loadImage("/img/stage7_boss.png");
					tileImages[1] = loadImage("/img/stage7_bridge.png");
					tileImages[2] = loadImage("/img/stage7_bridge2.png");
					tileImages[3] = loadImage("/img/stage7_pillar.png");
					tileImages[4] = loadImage("/img/stage7_roof.png");
					tileImages[5] = loadImage("/img/stage7_windows.png");
					tileImages[6] = loadImage("/img/stage7_windows2.png");
					tileImages[7] = loadImage("/img/stage_floor_4_7.png");
					tileImages[8] = loadImage("/img/stage7_bossroof.png");
					tileImages[9] = loadImage("/img/stage7_bossroof2.png");
					tileImages[10] = loadImage("/img/stage1_back.png");

					break;
			}
		}
	}

	private void loadBossImages(int bossId) {
		switch (bossId) {
			case 12:
				boss2Image = loadImage("/img/boss2.png");
				boss2Laser1Image = loadImage("/img/boss2_laser1.png");
				boss2Laser2Image = loadImage("/img/boss2_laser2.png");
				boss2Laser3Image = loadImage("/img/boss2_laser3.png");
				break;
			case 14:
				boss4Sheet1Image = loadImage("/img/boss4_1.png");
				boss4Sheet2Image = loadImage("/img/boss4_2.png");
				boss4AxeImage = loadImage("/img/boss4_axe.png");
				break;
			case 15:
				boss5Image = loadImage("/img/boss5.png");
				break;
			case 16:
				boss6Image = loadImage("/img/boss6.png");
				boss6HookImage = loadImage("/img/boss6_hook.png");
				break;
			case 17:
				boss7Image = loadImage("/img/boss7.png");
				break;
			default:
				break;
		}

		destLeftImage = loadImage("/img/dest.png");
		destRightImage = loadImage("/img/dest.png");

		for (int i = 0; i < effects.length; ++i) {
			resetTrailParticle(effects[i], (short) random(0, 4));
		}
	}

	private void resetTrailParticle(final short[] slot, final int startFrame) {
		slot[0] = (short) startFrame;
		slot[1] = (short) random(10, 156);
		slot[2] = (short) random(10, 184);
	}

	private void loadMonsterImages(int kind) {
		switch (kind) {
			case 0:
				if (boneImage == null) {
					boneImage = loadImage("/img/bone.png");
				}
				break;

			case 1:
				if (firebirdImage == null) {
					firebirdImage = loadImage("/img/firebird.png");
					firebird2Image = loadImage("/img/firebird_2.png");
					firebirdDeathImage = loadImage("/img/firebird_3.png");
				}
				break;

			case 2:
				if (batImage == null) {
					batImage = loadImage("/img/bat.png");
				}
				break;

			case 3:
				if (bonebowImage == null) {
					bonebowImage = loadImage("/img/bonebow.png");
				}
				break;

			case 4:
				if (flyImage == null) {
					flyImage = loadImage("/img/fly.png");
					flyHitImage = loadImage("/img/fly.png");
				}
				break;

			case 5:
				if (iceMonsterImage == null) {
					iceMonsterImage = loadImage("/img/ice.png");
					iceMonsterHitImage = loadImage("/img/ice.png");
				}
				break;

			case 6:
				if (fireMonsterImage == null) {
					fireMonsterImage = loadImage("/img/fire.png");
					fireMonsterBulletImage = loadImage("/img/fire_bullet.png");
					fireMonsterBulletHitImage = loadImage("/img/fire_bullethit.png");
				}
				break;

			case 9:
			case 10:
				if (stingImage == null) {
					stingImage = loadImage("/img/sting.png");
				}
				break;

			case 11:
				if (stoneImage == null) {
					stoneImage = loadImage("/img/stone.png");
				}
				break;
		}
	}

	private void releaseResources(boolean lists, boolean data, boolean effectImages, boolean stageImages,
			boolean backgroundTiles, boolean dragonImages, boolean hudImages)
	{
		if (lists)
		{
			enemies.clear();
			enemyShots.clear();
			dragonShots.clear();
			obstacles.clear();
			pickups.clear();
			backdropActors.clear();
		}
		if (data)
		{
			monsterBulletPatterns = null;
			dragonBulletPatterns = null;
			tracks = null;
			stageRecords = null;
			bossLaserOn = false;
			magicTimer = 0;
			activeMagic = 0;
		}
		if (effectImages)
		{
			monsterBulletImage = null;
			boss2Laser1Image = null;
			boss2Laser2Image = null;
			boss2Laser3Image = null;
			boss4AxeImage = null;
			boss6HookImage = null;
			dragonFire0Image = null;
			dragonFire1Image = null;
			dragonFire2Image = null;
			dragonIceImage = null;
			iceShardsImage = null;
			dragonMissileImage = null;
			powerFireImage = null;
			icePowerImage = null;
			dragonBullet6Image = null;
			magicFire1Image = null;
			magicFire2Image = null;
			magicFire3Image = null;
			magicSnow1Image = null;
			magicSnow2Image = null;
			magicSnow3Image = null;
			magicMeteor1Image = null;
			magicMeteor2Image = null;
			magicMeteor3Image = null;
			fireHitImage = null;
			iceHitImage = null;
			missileHitImage = null;
			missileBombImage = null;
			laserMuzzleImage = null;
		}
		if (stageImages)
		{
			batImage = null;
			boneImage = null;
			firebirdImage = null;
			firebird2Image = null;
			firebirdDeathImage = null;
			bonebowImage = null;
			flyImage = null;
			flyHitImage = null;
			iceMonsterImage = null;
			iceMonsterHitImage = null;
			fireMonsterImage = null;
			fireMonsterBulletImage = null;
			fireMonsterBulletHitImage = null;
			stingImage = null;
			stoneImage = null;
			boss2Image = null;
			boss4Sheet1Image = null;
			boss4Sheet2Image = null;
			boss5Image = null;
			boss6Image = null;
			boss7Image = null;
			destLeftImage = null;
			destRightImage = null;
			boss2Laser1Image = null;
			boss2Laser2Image = null;
			boss2Laser3Image = null;
			boss4AxeImage = null;
			boss6HookImage = null;
			monsterDeathImage = null;
			deathDebrisImage = null;
			backgroundBirdImage = null;
			backgroundBoomImage = null;
			backgroundMeteorImage = null;
		}
		if (backgroundTiles)
		{
			tileImages = null;
		}
		if (dragonImages)
		{
			dragonImage = null;
			dragonHitImage = null;
			dragonDeathImage = null;
			dragonBackImage = null;
			dragonBackHitImage = null;
		}
		if (hudImages)
		{
			skipHintImage = null;
			portraitFrameImage = null;
			dragonPortraitImage = null;
			scoreLabelImage = null;
			numberDigitsImage = null;
			bossHealthFrameImage = null;
			bigExplosionImage = null;
			announcementImage = null;
			itemSparkleImage = null;
			pickupTextImage = null;
			powerDownImage = null;
			powerUpImage = null;
			bonusScoreImage = null;
			pickupItemImage = null;
			fireOrbImage = null;
			iceOrbImage = null;
			laserOrbImage = null;
			progressMarkerImage = null;
		}
	}

	private void releaseCutsceneImages()
	{
		textView.reset();
		skipHintImage=null;
		speakerPortrait1Image = null;
		speakerPortrait2Image = null;
		speakerPortrait3Image= null;
		speakerPortrait5Image= null;
		cutsceneDragonImage= null;
		fdragon1Image= null;
		fdragonImage= null;
		faceImage= null;
		powerBallImage= null;
		sceneImage= null;
		sceneExtraImage= null;
	}
	private void loadCutsceneImages()
	{
		skipHintImage= loadImage("/img/skip.png");
		speakerPortrait1Image = loadImage("/img/tx_1.png");
		speakerPortrait2Image = loadImage("/img/tx_2.png");
		speakerPortrait3Image= loadImage("/img/tx_3.png");
		speakerPortrait5Image= loadImage("/img/tx_5.png");
		cutsceneDragonImage= loadImage("/img/dragon.png");
		fdragon1Image= loadImage("/img/fdragon1.png");
		fdragonImage= loadImage("/img/fdragon.png");
		faceImage= loadImage("/img/face.png");
		loadImage("/img/baoshi.png");
		powerBallImage= loadImage("/img/powerball.png"); 
	}
	private void loadMap(String path)
	{
		try
		{
			scrollDistance= 0;
			scrollStepIndex= 0;
			loadStageBackgrounds();
			DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));
			backgroundData = new short[stream.readShort()][];
			for (int i = 0; i < backgroundData.length; i++){
				Vector vector = new Vector();
				// each row ends with the marker value 999
				for (short value;  ((value = stream.readShort()) != 999);){
					vector.addElement(new Short(value));
				}
				backgroundData[i] = new short[vector.size()];
				for (int j = 0; j < backgroundData[i].length; j++){
					Short item = (Short)vector.elementAt(j);
					backgroundData[i][j] = item.shortValue();
				}
			}
			backgroundLayers= new short[stream.readShort()][5];
			for (int i = 0; i < backgroundLayers.length; i++){
				for (int j = 0; j < backgroundLayers[i].length; j++){
					backgroundLayers[i][j] = stream.readShort();
				}
			}
			scrollSteps = new short[stream.readShort()][2];
			for (int i = 0; i < scrollSteps.length; i++){
				for (int j = 0; j < scrollSteps[i].length; j++){
					scrollSteps[i][j] = stream.readShort();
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
		loadMap("/dat/Map" + currentStage + ".dat");
		loadBackgroundEffects();
	}
	private void loadPromotiveMap(){ 
		switch( currentStage) {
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
		int value = rng.nextInt();
		value >>>= 1;
		return value % range + min;
	}
	private void repaintScreen()
	{
		repaint(0, 0, 176, 204);
		serviceRepaints();
	}

	private static void fillScreen(int color)
	{
		graphics.setClip(0, 0, 176, 204);
		graphics.setColor(color);
		graphics.fillRect(0, 0, 176, 204);
	}

	private static boolean rectsIntersect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		if(y1 + h1 > y2 && y1 < y2 + h2 &&x1 + w1 > x2 && x1 < x2 + w2)
			return true;
		return false;
	}

	private void drawImagePro(Image image, int x, int y, int left, int top, int width, int height, int align)
	{
		 int drawY = 0;
		 int drawX = 0;
		switch (align)
		{
		case 3:
			drawX = x - width;
			drawY = y;
			break;
		case 5:
			drawX = x;
			drawY = y;
			break;
		case 10:
			drawX = x - width;
			drawY = y - height;
			break;
		case 12:
			drawX = x;
			drawY = y - height;
			break;
		case 18:
			drawX = x - width;
			drawY = y - (height >> 1);
			break;
		case 20:
			drawX = x;
			drawY = y - (height >> 1);
			break;
		case 33:
			drawX = x - (width >> 1);
			drawY = y;
			break;
		case 40:
			drawX = x - (width >> 1);
			drawY = y - height;
			break;
		case 48:
			drawX = x - (width >> 1);
			drawY = y - (height >> 1);
			break;
		}
		if (rectsIntersect(drawX, drawY, width, height, 0, 0, 176, 204))
		{
			graphics.setClip(drawX, drawY, width, height);
			graphics.drawImage(image, drawX - left, drawY - top, 20);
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
		if ((keysHeld & button) != 0)
			return true;
		return false;
	}

	private boolean hasKeyPressed()
	{
		if (keysPressed != 0)
			return true;
		return false;
	}

	private boolean isKeyPressed(int button)
	{
		if ((keysPressed & button) != 0)
			return true;
		return false;
	}

	private void updateKeys()
	{
		int queuedKeys = dequeueKey();
		keysPressed = ~keysHeld & queuedKeys;
		keysHeld = queuedKeys;
		ticksSinceKeyPress++;
		if (keysPressed != 0)
		{
			// same key again within a few ticks counts as a double press
			if (lastKeyPressed != 0 && ticksSinceKeyPress < 4 && lastKeyPressed == keysPressed)
			{
				doublePressedKeys = keysPressed;
				lastKeyPressed = 0;
			}
			else
			{
				ticksSinceKeyPress = 0;
				doublePressedKeys = 0;
				lastKeyPressed = keysPressed;
			}
		}
		else if (doublePressedKeys != 0)
		{
			doublePressedKeys = 0;
		}
	}

	private void pressKey(int key)
	{
		keyState |= key;
		enqueueKey(keyState);
	}

	private void releaseKey(int key)
	{
		keyState &= ~key;
		enqueueKey(keyState);
	}

	// small ring buffer of key states; returns false when full
	private final boolean enqueueKey(int key)
	{
		if ((keyQueueTail + 1) % keyQueue.length == keyQueueHead)
			return false;
		keyQueue[keyQueueTail] = key;
		keyQueueTail = (keyQueueTail + 1) % keyQueue.length;
		return true;
	}

	private int dequeueKey()
	{
		if (keyQueueTail == keyQueueHead)
			return keyState;
		int key = keyQueue[keyQueueHead];
		keyQueueHead = (keyQueueHead + 1) % keyQueue.length;
		return key;
	}

	private void resetKeys()
	{
		keysHeld = 0;
		keysPressed = 0;
		doublePressedKeys = 0;
		lastKeyPressed = 0;
		ticksSinceKeyPress = 0;
		keyState = 0;
		for (int i = 0; i < keyQueue.length; i++)
		{
			keyQueue[i] = 0;
		}
		keyQueueHead = 0;
		keyQueueTail = 0;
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
				if (currentScreen == PHASE_PLAY)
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
				if (currentScreen == PHASE_PLAY)
					key = 16;
				else
					key = 32768;
			}
			else if (action == 2)
				key = 16;
			else if (input == 53)
			{
				if (currentScreen == PHASE_PLAY)
					key = 32;
				else
					key = 262144;
			}
			else if (action == 8)
				key = 32;
			else if (input == 54)
			{
				if (currentScreen == PHASE_PLAY)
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
				if (currentScreen == PHASE_PLAY)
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
		if (pointerAction> 0)
			return;
		pointerY = mapKeyCode(keyCode);
	}

	public final void keyRepeated(int keyCode)
	{
		pressKey(mapKeyCode(keyCode));
	}

	public final void keyReleased(int keyCode)
	{
		releaseKey(mapKeyCode(keyCode));
		touchOnly = false;
		int key = mapKeyCode(keyCode);
		if ((pointerReleaseX & key) != 0)
		{
			pointerY &= ~key;
		}
		else
		{
			pointerReleaseY |= key;
		}
	}

	private void updateInputState()
	{
		if (pointerReleaseX != pointerY)
			touchOnly = false;
		else if (pointerY != 0)
			touchOnly = true;
		pointerState = ~pointerReleaseX & pointerY;
		pointerReleaseX = pointerY;
		if (touchOnly)
			pointerX++;
		else
			pointerX = 0;
		// track progress through the three key sequences
		if (pointerState != 0)
		{
			if ((pointerState & fadeColors[cheatCodeStep]) != 0)
			{
				cheatCodeStep++;
				if (cheatCodeStep >= fadeColors.length)
				{
					cheatOn = true;
					cheatCodeStep = 0;
				}
			}
			else if (!showMemory && (pointerState & fadeDelays[memoryCodeStep]) != 0)
			{
				memoryCodeStep++;
				if (memoryCodeStep >= fadeDelays.length)
				{
					showMemory = true;
					memoryCodeStep = 0;
				}
			}
			else if( showMemory&& (pointerState & fadeSteps[backdropCodeStep]) != 0)
			{
				backdropCodeStep++;
				if (backdropCodeStep >= fadeSteps.length)
				{
					memoryBackdrop = true;
					backdropCodeStep = 0;
				}
			}
			else
			{
				cheatCodeStep = 0;
				memoryCodeStep = 0;
				backdropCodeStep = 0;
			}
		}
		if (pointerReleaseY != 0)
			pointerY = 0;
		pointerReleaseY = 0;
	}
	// reads a little-endian short
	private static short readLittleEndianShort(DataInputStream in)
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
			final int spriteCount = in.readByte();
			sprites = new short[spriteCount][4];
			
			for (int i = 0 ; i < spriteCount ; i++) 
			{
				in.readByte();
				for (int j = 0 ; j < 4 ; j++) 
				{
					sprites[i][j] = readLittleEndianShort(in);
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
	private boolean drawLoadingBar()
	{
		if (loadingBarFrameImage == null && loadingStage < 10)
		{
			try
			{
				loadingBarFrameImage = Image.createImage("/img/hpkuang.png");
				loadStep = 0;
			}
			catch (Exception ex)
			{
			}
		}
		if (loadingStage < 3 && loadingStage < 10)
			loadingStage = 3;
		if (loadingStage > 6)
			loadingStage = 6;
		loadStep += 10;
		if (loadingBarFrameImage == null)
			return false;
		int left = 176 - loadingBarFrameImage.getWidth() >> 1;
		graphics.setClip(0, 0, 176, 204);
		graphics.drawImage(loadingBarFrameImage, left, 164, 20);
		drawBar(left + 24, 169, 119, loadStep, 119);
		if (loadStep >= 119)
		{
			loadingStage = 0;
			loadingBarFrameImage = null;
			loadStep = 0;
			return true;
		}
		return false;
	}

	private static void drawBar(int left, int top, int maxValue, int value, int barWidth)
	{
		graphics.setClip(0, 0, 176, 204);
		if (value < 0)
			return;
		if (value > maxValue)
			value = maxValue;
		int barVal = (((value << 10) / maxValue) * barWidth) >> 10;
		graphics.setColor(0xFD0101);
		graphics.drawLine(left, top, left + barVal, top);
		graphics.setColor(0xFF7019);
		graphics.drawLine(left, top + 1, left + barVal, top + 1);
		graphics.setColor(0x980404);
		graphics.drawLine(left, top + 2, left + barVal, top + 2);
	}

    // screen 19 is left in the frame that sets it, so its backdrop stays plain
    private void clearScreen() {
        fillScreen(0);
    }

    private void updateStageBreak() {
        int keyCount = 0;
        boolean autoAdvance = false;

        for (int i = 1; i < this.reachedStages.length && this.reachedStages[i] != 0; i++) {
            keyCount++;
        }

        if (this.screenStep == 0) {
            if (this.stageAdvanced && keyCount == 2) {
                if (keyCount == 2) {
                    this.levelTimer = 0;
                    this.screenStep = 1;
                }
            } else {
                if (keyCount < 2) {
                    this.levelTimer = 0;
                } else {
                    this.levelTimer = -24;
                }
                this.screenStep = 2;
            }
            this.clearScreen();
        } else if (this.screenStep == 1) {
            if (keyCount == 2) {
                this.levelTimer--;
                if (this.levelTimer <= -24) {
                    this.levelTimer = -24;
                    this.screenStep = 2;
                }
            }
            this.clearScreen();
        } else if (this.screenStep == 2) {
            this.clearScreen();
            if (this.frameCount % 2L == 0L) {
                this.blinkOn = !this.blinkOn;
            }

            if (this.subStep++ >= 50) {
                autoAdvance = true;
            }
        }

        if (this.isKeyPressed(32) || autoAdvance) {
            this.leaveScreen((byte)19);
            if (this.bonusStage) {
                this.setPhase(PHASE_PLAY);
                this.setPlayMode((byte)12);
            } else {
                this.enterScreen((byte)7);
                this.setPhase((byte)7);
            }
            this.stageAdvanced = false;
        }
    }

    private void resetDragons() {
        for (int i = 0; i < this.dragonLevels.length; i++) {
            this.dragonLevels[i] = 0;
        }
    }

    private void levelDownDragon() {
        if (this.dragonLevels[this.dragonLevels[0] + 1] > 0) {
            this.dragonLevels[this.dragonLevels[0] + 1]--;
            this.spawnActor(73, this.player.x, this.player.y - 12, 5, (byte)2, 0, 0);
        }
    }

    // Switches to the chosen slot carrying over the current level, or levels the slot up, or awards a bonus at max level
    private void takeDragonOrb(int orbKind) {
        if (this.player.pose == 20) {
            this.activeMagic = 0;
        }

        switch (orbKind) {
            case 3: {
                if (this.player.pose != 0 && this.player.pose != 10 && this.dragonLevels[0] != 0) {
                    this.dragonLevels[1] = this.dragonLevels[this.dragonLevels[0] + 1];
                    this.dragonLevels[0] = 0;
                    this.loadDragonImages();
                    this.spawnSparks();
                    this.spawnActor(74, this.player.x, this.player.y - 12, 5, (byte)2, 0, 0);
                } else if (this.dragonLevels[1] < 2) {
                    this.dragonLevels[1]++;
                    this.spawnActor(74, this.player.x, this.player.y - 12, 5, (byte)2, 0, 0);
                } else {
                    this.awardFullBonus();
                }
                break;
            }
            case 4: {
                if (this.player.pose == 1 || this.player.pose == 11 || this.dragonLevels[0] == 1) {
                    if (this.dragonLevels[2] < 2) {
                        this.dragonLevels[2]++;
                        this.spawnActor(74, this.player.x, this.player.y - 12, 5, (byte)2, 0, 0);
                    } else {
                        this.awardFullBonus();
                    }
                } else {
                    this.dragonLevels[2] = this.dragonLevels[this.dragonLevels[0] + 1];
                    this.dragonLevels[0] = 1;
                    this.loadDragonImages();
                    this.spawnSparks();
                    this.spawnActor(74, this.player.x, this.player.y - 12, 5, (byte)2, 0, 0);
                }
                break;
            }
            case 5: {
                if (this.player.pose == 2 || this.player.pose == 12 || this.dragonLevels[0] == 2) {
                    if (this.dragonLevels[3] < 2) {
                        this.dragonLevels[3]++;
                        this.spawnActor(74, this.player.x, this.player.y - 12, 5, (byte)2, 0, 0);
                    } else {
                        this.awardFullBonus();
                    }
                } else {
                    this.dragonLevels[3] = this.dragonLevels[this.dragonLevels[0] + 1];
                    this.dragonLevels[0] = 2;
                    this.loadDragonImages();
                    this.spawnSparks();
                    this.spawnActor(74, this.player.x, this.player.y - 12, 5, (byte)2, 0, 0);
                    this.laserFiring = false;
                }
                break;
            }
        }
    }

    private void spawnSparks() {
        int sparkType = 0;

        switch (this.player.pose) {
            case 0:
                sparkType = -10;
                break;
            case 1:
                sparkType = -11;
                break;
            case 2:
                sparkType = -12;
                break;
            default:
                return;
        }

        for (int i = 0; i < 50; i++) {
            this.spawnActor(sparkType, this.random(this.player.x - 30, 40), this.random(this.player.y - 15, 30), 5, (byte)2, 2, 16);
            if (!this.dragonShots.hasIndex()) {
                break;
            }

            Actor spark = this.dragonShots.getPlayer(this.dragonShots.getIndex());
            spark.dotSize = (byte)this.random(0, 2);
        }
    }

    private void spawnBurst(int x, int y, byte kind) {
        for (int i = 0; i < 10; i++) {
            this.spawnActor(kind, this.random(x, 10), this.random(y - 5, 10), 5, (byte)2, 2, 0);
        }
    }

    private void startTextScroll(int textStartY, int windowTop) {
        this.textScrollY = textStartY;
        this.textScrollTop = windowTop;
    }

    private boolean scrollTextUp() {
        this.textScrollY--;
        return this.textScrollTop - this.textScrollY > this.textView.getHeight();
    }

    private void layoutText(int textId, int boxWidth, int boxHeight) {
        this.textWidth = boxWidth;
        this.textHeight = boxHeight;
        this.textView.layout(textId, boxWidth, boxHeight);
        this.textPage = 0;
        this.textPageCount = this.textView.getPageCount();
    }

    private void turnTextPage() {
        if (this.isKeyPressed(4) || this.isKeyPressed(16)) {
            if (this.textPage - 1 >= 0) {
                this.textPage--;
                this.stepTimer = 4;
            } else {
                this.textPage = 0;
            }
        }
        if (this.isKeyPressed(256) || this.isKeyPressed(64) || this.isKeyPressed(32) || this.isKeyPressed(8192)) {
            if (this.textPage + 1 <= this.textPageCount - 1) {
                this.textPage++;
                this.subStep = 4;
            } else {
                this.textPage = this.textPageCount - 1;
            }
        }
    }

    private void drawTextBox(int x, int y, int color, byte style, byte align, int clipX, int clipY, int clipW, int clipH) {
        if (style == 1) {
            graphics.setClip(clipX - 10, clipY, 176 + 20, clipH);
        } else {
            graphics.setClip(clipX, clipY, clipW, clipH);
        }
        graphics.setColor(color);
        this.textView.drawPage(graphics, x, y, this.textPage, style, align);
    }

    // Inserts the score into the descending table, shifting lower entries down
    private void insertScore(int score) {
        for (int i = 0; i < this.highScores.length; i++) {
            if (score > this.highScores[i]) {
                int shift = this.highScores.length - 1;

                while(true) {
                    if (shift <= i) {
                        this.highScores[i] = score;
                        break;
                    }

                    this.highScores[shift] = this.highScores[shift - 1];
                    --shift;
                }

                return;
            }
        }
    }

    private void unlockStage(int stageNumber) {
        if (!this.unlockedStages[stageNumber]) {
            this.unlockedStages[stageNumber] = true;
        }
    }

    private void unlockStageSelect() {
        this.gameFinished = true;
    }

    private void resetProgress() {
        this.resetDragons();
        this.playerScore = 0;
        this.startEnergy = 0;
        this.energy = 0;
        this.saveRecord();
    }

    private void resetRun() {
        this.resetDragons();
        this.startEnergy = 0;
        this.energy = 0;
        this.saveRecord();
    }

    private void saveRecord() {
        if (this.replayMode == 0) {
            this.continueStage = this.currentStage;
            this.continueScore = this.playerScore;
            if (this.playerScore > this.bestScore) {
                this.bestScore = this.playerScore;
                this.bestScoreLevel = this.gameLevel;
            }

            for (int i = 0; i < this.continueDragonLevels.length; i++) {
                this.continueDragonLevels[i] = this.dragonLevels[i];
            }

            this.continueGameLevel = this.gameLevel;
        }

        try {
            final RecordStore rs = RecordStore.openRecordStore("wing", true);
            int numRecords = rs.getNumRecords();
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bytesOut);

            for (int i = 0; i < this.highScores.length; i++) {
                dos.writeInt(this.highScores[i]);
            }

            for (int i = 0; i < this.unlockedStages.length; i++) {
                dos.writeBoolean(this.unlockedStages[i]);
            }

            dos.writeBoolean(this.gameFinished);
            dos.writeBoolean(this.altEnding);
            dos.writeInt(this.speedSetting);
            dos.writeInt(this.continueGameLevel);
            dos.writeInt(this.volume);
            dos.writeBoolean(this.vibrateOn);
            dos.writeInt(this.continueStage);
            dos.writeInt(this.bestScore);
            dos.writeInt(this.continueScore);
            dos.writeInt(this.bestScoreLevel);
            dos.writeInt(this.state);
            dos.writeInt(this.highLevel);
            dos.writeInt(this.maxLives);
            dos.write(this.continueDragonLevels, 0, 4);
            dos.write(this.reachedStages, 0, 5);

            byte[] data = bytesOut.toByteArray();
            if (numRecords <= 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }

            rs.getRecord(1);
            bytesOut.close();
            dos.close();
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadRecord(int state) {
        try {
            final RecordStore rs = RecordStore.openRecordStore("wing", true);
            int numRecords = rs.getNumRecords();
            if (numRecords <= 0) {
                this.saveRecord();
                return;
            }

            byte[] data = rs.getRecord(1);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);

            for (int i = 0; i < this.highScores.length; i++) {
                this.highScores[i] = dis.readInt();
            }

            for (int i = 0; i < this.unlockedStages.length; i++) {
                this.unlockedStages[i] = dis.readBoolean();
            }

            this.gameFinished = dis.readBoolean();
            this.altEnding = dis.readBoolean();
            this.speedSetting = dis.readInt();
            this.continueGameLevel = dis.readInt();
            this.volume = dis.readInt();
            this.vibrateOn = dis.readBoolean();
            this.continueStage = dis.readInt();
            this.bestScore = dis.readInt();
            this.continueScore = dis.readInt();
            this.bestScoreLevel = dis.readInt();
            this.state = dis.readInt();
            this.highLevel = dis.readInt();
            this.maxLives = dis.readInt();

            dis.read(this.continueDragonLevels);
            dis.read(this.reachedStages);

            if (state == 0) {
                this.currentStage = this.continueStage;
                if (this.currentStage == 0) {
                    for (int i = 0; i < this.continueDragonLevels.length; i++) {
                        this.continueDragonLevels[i] = 0;
                    }

                    this.playerScore = this.continueScore;
                    this.energy = 0;
                } else {
                    this.playerScore = this.continueScore;
                }

                for (int i = 0; i < this.continueDragonLevels.length; i++) {
                    this.dragonLevels[i] = this.continueDragonLevels[i];
                }

                this.gameLevel = this.continueGameLevel;
            }

            bais.close();
            dis.close();
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isStageSelectUnlocked() {
        if (this.cheatOn) {
            return true;
        } else {
            return this.gameFinished ? true : false;
        }
    }

    private void drawTutorialText() {
        this.drawBorderRect(new int[]{197379, 7363617}, 0, 0, 154, 176, 50);
        this.drawTextBox(9, 157, 16777215, (byte)0, (byte)1, 0, 0, 176, 204);
        if (!this.isKeyPressed(256) && !this.isKeyPressed(32)) {
            if (this.isKeyPressed(4)) {
                this.textPage--;
                if (this.textPage < 0) {
                    this.textPage = 0;
                }
            }

        } else {
            this.textPage++;
            if (this.textPage >= this.textView.getPageCount()) {
                this.textPage = this.textView.getPageCount() - 1;

            }
        }
    }

    // The last decimal digit of the layout entry selects the picture and text position
    private boolean drawCutsceneDialog() {
        this.drawBorderRect(new int[]{197379, 7363617}, 0, 0, 154, 176, 50);
        String s = Integer.toString(dialogScripts[this.dialogScript][this.dialogLine]);
        switch(s.charAt(s.length() - 1) - 48) {
            case 0: {
                this.drawImagePro(this.speakerPortrait1Image, 2, 202, 12);
                this.drawTextBox(61, 157, 16777215, (byte)0, (byte)0, 0, 0, 176, 204);
                break;
            }
            case 1: {
                this.drawImagePro(this.speakerPortrait2Image, 2, 202, 12);
                this.drawTextBox(61, 157, 16777215, (byte)0, (byte)0, 0, 0, 176, 204);
                break;
            }
            case 2: {
                this.drawImagePro(this.speakerPortrait3Image, 174, 202, 10);
                this.drawTextBox(5, 157, 16777215, (byte)0, (byte)0, 0, 0, 176, 204);
                break;
            }
            case 3: {
                this.drawImagePro(this.speakerPortrait5Image, 174, 202, 10);
                this.drawTextBox(5, 157, 16777215, (byte)0, (byte)0, 0, 0, 176, 204);
                break;
            }
            case 4: this.drawTextBox(5, 157, 16777215, (byte)0, (byte)0, 0, 0, 176, 204);
                break;
        }

        if (this.isKeyPressed(256) || this.isKeyPressed(64) || this.isKeyPressed(8192) || this.isKeyPressed(32)) {
            this.textPage++;
            if (this.textPage >= this.textView.getPageCount()) {
                if (this.dialogLine >= dialogScripts[this.dialogScript].length - 1) {
                    return true;
                }
                ++this.dialogLine;
                this.layoutText(dialogScripts[this.dialogScript][this.dialogLine], 90, 45);
            }
        }

        return false;
    }

    private void layoutTutorialText(int tutorialTextId) {
        this.layoutText(tutorialTextId, tutorialTextWidth, 45);
    }

    private void startCutsceneDialog(int script) {
        this.dialogScript = script;
        this.dialogLine = 0;
        this.layoutText(dialogScripts[this.dialogScript][this.dialogLine], 90, 45);
    }

    // Draws the number right to left using digit cells from the sprite sheet
    private void drawNumber(int v, int x, int y) {
        StringBuffer sb = new StringBuffer(Integer.toString(v));
        int d = sb.length() - 1;

        while(true) {
            int i;
            while(d >= 0) {
                i = sb.charAt(d) - 48;
                this.drawImagePro(this.numberDigitsImage, x, y, i * 9, 0, 8, 11, 3);
                x -= 8;
                --d;
            }

            return;
        }

    }

    private void addScore(Actor2 actor) {
        if (actor.dead) {
            switch(actor.kind) {
                case 0:
                    this.playerScore += 500;
                    break;
                case 1:
                    this.playerScore += 200;
                    break;
                case 2:
                    this.playerScore += 100;
                    break;
                case 3:
                    this.playerScore += 400;
                    break;
                case 4:
                    this.playerScore += 300;
                    break;
                case 5:
                    this.playerScore += 700;
                    break;
                case 6:
                    this.playerScore += 600;
                    break;
                case 7:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                    this.playerScore += 10000;
            }

        } else {
            this.playerScore += 100;
        }
    }

    private void awardFullBonus() {
        this.spawnActor(75, this.player.x, this.player.y - 12, 5, (byte)2, 0, 0);
        this.playerScore += 1000;
    }

    private int energyTier() {
        if (this.storyMode) {
            switch(this.currentStage) {
                case 0:
                case 1:
                case 2:
                    if (this.energy / 30 >= 1) {
                        return 1;
                    }

                    return 0;
                case 3:
                    if (this.energy / 30 >= 2) {
                        return 2;
                    }

                    if (this.energy / 30 >= 1) {
                        return 1;
                    }

                    return 0;
                case 4:
                case 5:
                case 6:
                    if (this.energy / 30 >= 3) {
                        return 3;
                    } else if (this.energy / 30 >= 2) {
                        return 2;
                    } else return this.energy / 30 >= 1 ? 1 : 0;
            }
        }

        return this.energy / 30;
    }

    private void addEnergy(int energyGain) {
        this.energy += energyGain;
        if (this.energy > 90) {
            this.energy = 90;
        }

    }

    private void spendEnergyTier() {
        this.energy -= 30;
        if (this.energy < 0) {
            this.energy = 0;
        }

    }

    private void scatterMeteors() {
        for (int i = 0; i < 10; ++i) {
            this.spawnBulletPattern(19, this.random(0, 176), this.random(0, 204), 0, -1, (byte)2);
        }

    }

    private void spawnFallingMeteors() {
        if (this.frameCount % 15L == 0L) {
            for (int i = 0; i < 10; ++i) {
                if (this.random(0, 2) == 0) {
                    switch(this.random(0, 3)) {
                        case 0:
                            this.spawnBulletPattern(19, this.random(0, 126), this.random(-50, 40), 0, -1, (byte)2);
                            break;
                        case 1:
                            this.spawnBulletPattern(20, this.random(0, 126), this.random(-60, 30), 0, -1, (byte)2);
                            break;
                        case 2:
                            this.spawnBulletPattern(21, this.random(0, 126), this.random(-70, 40), 0, -1, (byte)2);
                    }
                } else {
                    switch(this.random(0, 3)) {
                        case 0:
                            this.spawnBulletPattern(19, this.random(-50, 40), this.random(0, 204 - 50), 0, -1, (byte)2);
                            break;
                        case 1:
                            this.spawnBulletPattern(20, this.random(-60, 30), this.random(0, 204 - 50), 0, -1, (byte)2);
                            break;
                        case 2:
                            this.spawnBulletPattern(21, this.random(-70, 40), this.random(0, 204 - 50), 0, -1, (byte)2);
                    }
                }
            }
        }

    }

    // Bubble entry: x, maximum size, current size, growth step
    private void resetGroundBurst(short[] burst) {
        burst[0] = (short)this.random(0, 176);
        burst[1] = (short)this.random(10, 100);
        burst[2] = 0;
        burst[3] = (short)this.random(10, 20);
    }

    private void resetGroundBursts() {
        for (int i = 0; i < this.groundBursts.length; i++) {
            this.resetGroundBurst(this.groundBursts[i]);
        }
    }

    private void updateGroundBursts() {
        for (int i = 0; i < this.groundBursts.length; i++) {
            short size = this.groundBursts[i][2];
            drawBlast(this.groundBursts[i][0], 204 - (size >> 1), size);

            if (this.groundBursts[i][2] < this.groundBursts[i][1]) {
                this.groundBursts[i][2] += this.groundBursts[i][3];
            } else {
                this.resetGroundBurst(this.groundBursts[i]);
            }
        }
    }

    private static void drawBlast(int x, int y, int size) {
        graphics.setClip(0, 0, 176, 204);
        graphics.setColor(16777215);
        graphics.fillRoundRect(x, y, size, size, size, size);
        graphics.setColor(16723983);
        graphics.drawRoundRect(x, y, size - 1, size - 1, size - 1, size - 1);
        graphics.setColor(16771855);
        graphics.drawRoundRect(x + 1, y + 1, size - 2, size - 2, size - 2, size - 2);
    }

    // Beam entry: start x/y, speed, end x/y; the trig tables are scaled by 1024
    private void initBeam(byte[] beam, int angle) {
        int length = this.random(5, 10);
        beam[0] = (byte)(length * sineTable[angle] >> 10);
        beam[1] = (byte)(length * cosineTable[angle] >> 10);
        beam[2] = (byte)this.random(2, 5);
        length += this.random(3, 6);
        beam[3] = (byte)(length * sineTable[angle] >> 10);
        beam[4] = (byte)(length * cosineTable[angle] >> 10);
    }

    private void resetBeams() {
        for (int i = 0; i < this.laserChargeLines.length; i++) {
            this.initBeam(this.laserChargeLines[i], i + 1);
        }
    }

    private void drawBeams(int x, int y) {
        graphics.setClip(0, 0, 176, 204);
        graphics.setColor(65280);

        for (int i = 0; i < this.laserChargeLines.length; i++) {
            graphics.drawLine(x + this.laserChargeLines[i][0], y + this.laserChargeLines[i][1], x + this.laserChargeLines[i][3], y + this.laserChargeLines[i][4]);
            if (this.moveBeam(this.laserChargeLines[i])) {
                this.initBeam(this.laserChargeLines[i], i + 1);
            }
        }
    }

    // Moves the beam toward the origin; returns true once its start point reaches it
    private boolean moveBeam(byte[] beam) {
        int beamRatioY = this.axisRatio(beam[0], beam[1], 0, 0, 1);
        int beamRatioX = this.axisRatio(beam[0], beam[1], 0, 0, 2);
        byte beamDirection = this.quadrant(beam[0], beam[1], 0, 0);
        int beamScaledX = beam[2] * beamRatioX;
        int beamScaledY = beam[2] * beamRatioY;
        int dx;
        int dy;
        if (beamScaledX == 0 || beamScaledX >= 1024) {
            dx = beamScaledX >> 10;
        } else {
            dx = 1;
        }

        if (beamScaledY == 0 || beamScaledY >= 1024) {
            dy = beamScaledY >> 10;
        } else {
            dy = 1;
        }

        switch(beamDirection) {
            case 20:
                beam[0] += dx;
                beam[1] -= dy;
                beam[3] += dx;
                beam[4] -= dy;
                if (beam[0] > 0) {
                    beam[0] = 0;
                } else if (beam[1] < 0) {
                    beam[1] = 0;
                }
                break;
            case 21:
                beam[0] -= dx;
                beam[1] -= dy;
                beam[3] -= dx;
                beam[4] -= dy;
                if (beam[0] < 0) {
                    beam[0] = 0;
                } else if (beam[1] < 0) {
                    beam[1] = 0;
                }
                break;
            case 22:
                beam[0] -= dx;
                beam[1] += dy;
                beam[3] -= dx;
                beam[4] += dy;
                if (beam[0] < 0) {
                    beam[0] = 0;
                } else if (beam[1] > 0) {
                    beam[1] = 0;
                }
                break;
            case 23:
                beam[0] += dx;
                beam[1] += dy;
                beam[3] += dx;
                beam[4] += dy;
                if (beam[0] > 0) {
                    beam[0] = 0;
                } else if (beam[1] > 0) {
                    beam[1] = 0;
                }
        }

        return beam[0] == 0 && beam[1] == 0;
    }

    private void initFireMagicParticle(byte[] particle, int angle) {
        int length = this.random(20, 30);
        particle[0] = (byte)(length * sineTable[angle << 1] >> 10);
        particle[1] = (byte)(length * cosineTable[angle << 1] >> 10);
        particle[2] = (byte)this.random(4, 10);
        particle[3] = (byte)this.random(0, 2);
    }

    private void resetFireMagicParticles() {
        for (int i = 0; i < this.fireMagicSparks.length; i++) {
            this.initFireMagicParticle(this.fireMagicSparks[i], i);
        }
    }

    private void drawFireMagicParticles(int x, int y) {
        for (int i = 0; i < this.fireMagicSparks.length; i++) {
            int off;
            if (this.fireMagicSparks[i][3] == 0) {
                off = 0;
            } else {
                off = 4;
            }

            this.drawImagePro(this.powerFireImage, x + this.fireMagicSparks[i][0], y + this.fireMagicSparks[i][1], powerFireRects[off], powerFireRects[off + 1], powerFireRects[off + 2], powerFireRects[off + 3], 48);
            if (this.moveParticleInward(this.fireMagicSparks[i])) {
                this.initFireMagicParticle(this.fireMagicSparks[i], i);
            }
        }

    }

    // Moves the offset toward the origin; returns true once both axes reach zero.
    private boolean moveParticleInward(byte[] offset) {
        int ratioY = axisRatio(offset[0], offset[1], 0, 0, 1);
        int ratioX = axisRatio(offset[0], offset[1], 0, 0, 2);
        byte direction = quadrant(offset[0], offset[1], 0, 0);
        int scaledX = offset[2] * ratioX;
        int scaledY = offset[2] * ratioY;
        int stepX;
        if (scaledX != 0 && scaledX < 1024) {
            stepX = 1;
        } else {
            stepX = scaledX >> 10;
        }

        int stepY;
        if (scaledY != 0 && scaledY < 1024) {
            stepY = 1;
        } else {
            stepY = scaledY >> 10;
        }

        switch (direction) {
            case 20:
                offset[0] += stepX;
                offset[1] -= stepY;
                if (offset[0] > 0) {
                    offset[0] = 0;
                } else if (offset[1] < 0) {
                    offset[1] = 0;
                }
                break;
            case 21:
                offset[0] -= stepX;
                offset[1] -= stepY;
                if (offset[0] < 0) {
                    offset[0] = 0;
                } else if (offset[1] < 0) {
                    offset[1] = 0;
                }
                break;
            case 22:
                offset[0] -= stepX;
                offset[1] += stepY;
                if (offset[0] < 0) {
                    offset[0] = 0;
                } else if (offset[1] > 0) {
                    offset[1] = 0;
                }
                break;
            case 23:
                offset[0] += stepX;
                offset[1] += stepY;
                if (offset[0] > 0) {
                    offset[0] = 0;
                } else if (offset[1] > 0) {
                    offset[1] = 0;
                }
        }

        if (offset[0] != 0 || offset[1] != 0) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isIceMagicActive() {
        return magicTimer > 0 && activeMagic == 2;
    }

    // Fixed-point (1/1024) scaling; a non-zero factor never rounds down to zero.
    private static int scaleX(int value, int index) {
        if (value == 0) {
            return 0;
        } else {
            int scaled = cosineTable[index] * value >> 10;
            if (cosineTable[index] == 0 || scaled != 0) {
                return scaled;
            } else {
                return 1;
            }
        }
    }

    private static int scaleY(int value, int index) {
        if (value == 0) {
            return 0;
        } else {
            int scaled = sineTable[index] * value >> 10;
            if (sineTable[index] == 0 || scaled != 0) {
                return scaled;
            } else {
                return 1;
            }
        }
    }

    private static int wrapAngle(int base, int delta) {
        int sum = base + delta;
        return sum >= 0 ? sum % 32 : 32 + sum % 32;
    }

    // Direction step from the first point toward the second.
    private int angleTo(int fromX, int fromY, int toX, int toY) {
        if (fromX == toX && fromY == toY) {
            return 0;
        } else if (fromY == toY) {
            return fromX < toX ? 16 : 0;
        } else if (fromX == toX) {
            return fromY < toY ? -8 : 8;
        } else {
            int dist;
            if ((dist = distance(fromX, fromY, toX, toY)) == 0) {
                return 0;
            } else {
                int ratio = (Math.abs(fromY - toY) << 10) / dist;
                int steps = 0;

                for (int k = 0; k < 8; ++k) {
                    if (sineTable[k] <= ratio) {
                        ++steps;
                    }
                }

                if (toX > fromX && toY < fromY) {
                    return 16 - steps;
                } else if (toX > fromX && toY > fromY) {
                    return 16 + steps;
                } else {
                    return toX < fromX && toY > fromY ? -steps : steps;
                }
            }
        }
    }

    private void resetBubbles() {
        for (int i = 0; i < bubbleStates.length; i++) {
            initBubble(bubbleStates[i], true);
        }

    }

    private void initBubble(int[] bubble, boolean initial) {
        if (initial) {
            bubble[0] = random(0, 176);
        } else {
            bubble[0] = random(176, 1);
        }

        bubble[1] = random(3, 173);
        if (random(0, 9) < 6) {
            bubble[2] = -1;
        } else {
            bubble[2] = random(0, 2);
            bubble[4] = random(-5, 92);
            bubble[5] = random(-5, 8);
        }

        bubble[3] = random(1, 4);
    }

    private void updateBubbles() {
        for (int i = 0; i < bubbleStates.length; i++) {
            if (stageClock % bubbleStates[i][3] == 0) {
                bubbleStates[i][0]--;
            }

            if (bubbleStates[i][0] + 145 < 0) {
                initBubble(bubbleStates[i], false);
            }
        }
    }

    private void drawTileSet(short[] layer, int scrollX, int scrollStep, int shiftY) {
        if (layer[3] != 0 && layer[1] <= scrollX + 176) {
            int spacing = backgroundData[layer[0]][1] + layer[4];
            int count = 0;
            int offset = 0;
            int parts = (backgroundData[layer[0]].length - 2) / 6;
            short startX;
            if (layer[1] - scrollX > 0) {
                startX = (short) (layer[1] - scrollX);
            } else {
                startX = 0;
                offset = (scrollX - layer[1]) % spacing;
            }

            if (layer[3] != -1) {
                do {
                    ++count;
                } while (count < layer[3] && (startX - offset) + count * spacing < 176);

                if (startX == 0 && spacing - offset <= scrollStep) {
                    --layer[3];
                }
            } else {
                count = (backgroundData[layer[0]][1] + 176) / spacing;
                if ((backgroundData[layer[0]][1] + 176) % spacing != 0) {
                    ++count;
                }
            }

            for (int col = 0; col < count; ++col) {
                for (int part = 0; part < parts; ++part) {
                    if (tileImages[backgroundData[layer[0]][0]] != null) {
                        drawImagePro(tileImages[backgroundData[layer[0]][0]], (startX - offset) + col * spacing + backgroundData[layer[0]][part * 6 + 2], layer[2] + backgroundData[layer[0]][part * 6 + 3] + shiftY, backgroundData[layer[0]][part * 6 + 4], backgroundData[layer[0]][part * 6 + 5], backgroundData[layer[0]][part * 6 + 6], backgroundData[layer[0]][part * 6 + 7], 5);
                    }
                }
            }

        }
    }

    private void spawnFoe(int kind, int x, int y, int trackIndex, int health, int tag, boolean isBoss, int entryX) {
        y += 3;
        Actor2 sprite;
        (sprite = new Actor2()).kind = kind;
        sprite.track = trackIndex;
        sprite.trackStep = 0;
        switch (sprite.kind) {
            case 9:
            case 10:
            case 11:
                sprite.x = x + (frameData[sprite.kind][2] >> 1);
                sprite.y = y + (frameData[sprite.kind][3] >> 1);
                break;
            default:
                if (currentStage == 6) {
                    sprite.x = x + 10;
                } else {
                    sprite.x = x;
                }

                sprite.y = y;
        }

        sprite.hp = health;
        sprite.tag = (byte) tag;
        loadTrackStep(sprite);
        if (isBoss) {
            if (entryX != 0) {
                sprite.x = entryX;
            }

            bossMaxHealth = sprite.hp;
            bossEntity = sprite;
        } else {
            switch (sprite.kind) {
                case 9:
                case 10:
                case 11:
                    obstacles.addActor(sprite);
                    break;
                default:
                    enemies.addActor(sprite);
            }

        }
    }

    // Loads the current action frame (9 bytes per frame) and resets the movement origin.
    private void loadTrackStep(Actor2 sprite) {
        sprite.stepTicksLeft = this.tracks[sprite.track][sprite.trackStep * 9];
        sprite.moveAngle = this.tracks[sprite.track][sprite.trackStep * 9 + 1];
        sprite.speed = this.tracks[sprite.track][sprite.trackStep * 9 + 2];
        sprite.firePattern = this.tracks[sprite.track][sprite.trackStep * 9 + 3];
        sprite.aimed = this.tracks[sprite.track][sprite.trackStep * 9 + 4] != 0;
        sprite.animIndex = this.tracks[sprite.track][sprite.trackStep * 9 + 5];
        sprite.fireOrigin = this.tracks[sprite.track][sprite.trackStep * 9 + 6];
        sprite.fireOffsetX = this.tracks[sprite.track][sprite.trackStep * 9 + 7];
        sprite.fireOffsetY = this.tracks[sprite.track][sprite.trackStep * 9 + 8];
        sprite.tick = 0;
        sprite.baseX = sprite.x;
        sprite.baseY = sprite.y;
    }

    private void nextTrackStep(Actor2 sprite) {
        ++sprite.trackStep;
        loadTrackStep(sprite);
    }

    private void moveSprite(Actor2 sprite) {
        ++sprite.tick;
        sprite.x = sprite.baseX + scaleX(sprite.tick * sprite.speed, sprite.moveAngle);
        sprite.y = sprite.baseY + scaleY(sprite.tick * sprite.speed, sprite.moveAngle);
    }

    private void updateFoes() {
        for (int i = 0; i < enemies.size(); ++i) {
            updateFoe(enemies.getActor(i));
        }

        for (int i = 0; i < obstacles.size(); ++i) {
            updateFoe(obstacles.getActor(i));
        }

        if (bossEntity != null) {
            updateFoe(bossEntity);
        }

    }

    private void updateFoe(Actor2 sprite) {

        int fireX = 0;
        int fireY = 0;
        if (sprite.gone) {
            return;
        }

        if (sprite.dead) {
            switch (sprite.kind) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    if (++sprite.animIndex > 4) {
                        sprite.gone = true;
                    }
            }
        } else {
            if (!sprite.frozen && !sprite.captured) {

                if (bossLaserOn) {
                    if (frameCount % 2L == 0L) {
                        ++bossLaser.frame;
                    }

                    bossLaser.x += scaleX(sprite.speed, sprite.moveAngle);
                    bossLaser.y += scaleY(sprite.speed, sprite.moveAngle);

                    if (bossLaser.frame >= bossLaserFrameOrder.length) {
                        bossLaserOn = false;
                    }
                }

                moveSprite(sprite);

                if (sprite.stepTicksLeft != -1 && --sprite.stepTicksLeft == 0) {
                    if (sprite.firePattern != -1) {
                        switch (sprite.fireOrigin) {
                            case 1:
                                fireX = sprite.x;
                                fireY = sprite.y;
                                break;
                            case 2:
                                fireX = sprite.fireOffsetX;
                                fireY = sprite.fireOffsetY + 3;
                                break;
                            case 3:
                                fireX = sprite.x + sprite.fireOffsetX;
                                fireY = sprite.y + sprite.fireOffsetY;
                        }

                        switch (monsterBulletPatterns[sprite.firePattern][1]) {
                            case 10:
                                bossLaserOn = true;
                                startBossLaser(fireX, fireY);
                                break;
                            default:

                                spawnBulletPattern(sprite.firePattern, fireX, fireY, sprite.aimed ? angleTo(fireX, fireY, player.x, player.y) : 0, -1, (byte) 1);
                        }

                        if (sprite.fireOrigin == 1 || sprite.fireOrigin == 3) {
                            switch (sprite.kind) {
                                case 7:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                case 17:
                                    spawnActor(-3, fireX, fireY, 3, (byte) 1, 0, 0);
                                    break;
                            }
                        }
                    }

                    switch (sprite.kind) {
                        case 7:
                        case 12:
                        case 13:
                        case 14:
                            if ((sprite.trackStep + 1) * 9 >= tracks[sprite.track].length) {
                                if (sprite.hp < (bossMaxHealth * 204) >> 10) {
                                    if (sprite.track != tracks.length - 3) {
                                        sprite.track = tracks.length - 3;
                                        sprite.trackStep = 0;
                                        loadTrackStep(sprite);
                                    } else {
                                        sprite.trackStep = 0;
                                        loadTrackStep(sprite);
                                    }
                                } else if (sprite.hp < (bossMaxHealth * 614) >> 10) {
                                    if (sprite.track != tracks.length - 2) {
                                        sprite.track = tracks.length - 2;
                                        sprite.trackStep = 0;
                                        loadTrackStep(sprite);
                                    } else {
                                        sprite.trackStep = 0;
                                        loadTrackStep(sprite);
                                    }
                                } else {
                                    sprite.trackStep = 0;
                                    loadTrackStep(sprite);
                                }
                            } else {
                                nextTrackStep(sprite);
                            }
                            break;
                        case 9:
                        case 10:
                            if ((sprite.trackStep + 1) * 9 >= tracks[sprite.track].length) {
                                sprite.trackStep = 0;
                                loadTrackStep(sprite);
                            } else {
                                nextTrackStep(sprite);
                            }
                            break;
                        case 15:
                        case 16:
                        case 17:
                            if ((sprite.trackStep + 1) * 9 >= tracks[sprite.track].length) {
                                sprite.trackStep = 0;
                                loadTrackStep(sprite);
                            } else {
                                nextTrackStep(sprite);
                            }
                            break;
                        default:
                            if ((sprite.trackStep + 1) * 9 >= tracks[sprite.track].length) {
                                sprite.dead = true;
                            } else {
                                nextTrackStep(sprite);
                            }
                    }
                }
            }

            switch (sprite.kind) {
                case 9:
                case 10:
                case 11:
                    if (!isIceMagicActive()) {
                        sprite.baseX -= scrollSteps[scrollStepIndex][1];
                    }
                    break;
            }

            if (!rectsIntersect(spriteX(sprite), spriteY(sprite), spriteWidth(sprite), spriteHeight(sprite), -10, -7, 276, 228)) {
                sprite.gone = true;
            }
        }

    }

    private void startBossLaser(int x, int y) {
        bossLaser.type = 10;
        bossLaser.x = x;
        bossLaser.y = y;
        bossLaser.frame = 0;
    }

    private int frameIndex(Actor2 sprite) {
        switch (sprite.kind) {
            case 0:
                return stageClock % 3;
            case 1:
                return stageClock % 5;
            case 2:
                return stageClock % 4;
            case 3:
                return stageClock % 4;
            case 4:
                return stageClock % 4;
            case 5:
                return stageClock % 7;
            case 6:
                return stageClock % 6;
            case 7:
                return (int) (frameCount / 2L % 3L);
            case 8:
            case 9:
            case 10:
            case 11:
            default:
                break;
            case 12:
                return (int) (frameCount % 4L);
            case 13:
                return (int) (frameCount % 4L);
            case 14:
                return (int) (frameCount % 4L);
            case 15:
                return (int) (frameCount % 3L);
            case 16:
                return (int) (frameCount % 4L);
            case 17:
                return (int) (frameCount % 4L);
        }

        return 0;
    }

    private int spriteX(Actor2 sprite) {
        switch (sprite.kind) {
            case 1:
                if (sprite.animIndex == 99) {
                    return sprite.x + firebirdHitBoxes[frameIndex(sprite) * 4];
                } else {
                    return sprite.x + firebirdHitBoxes[sprite.animIndex * 4];
                }
            case 14:
                if (sprite.animIndex == 99) {
                    return sprite.x + boss4HitBoxes[frameIndex(sprite) * 4];
                } else {
                    return sprite.x + boss4HitBoxes[sprite.animIndex * 4];
                }
            default:
                return sprite.x - (spriteWidth(sprite) >> 1);
        }
    }

    private int spriteY(Actor2 sprite) {
        switch (sprite.kind) {
            case 1:
                if (sprite.animIndex == 99) {
                    return sprite.y + firebirdHitBoxes[frameIndex(sprite) * 4 + 1];
                } else {
                    return sprite.y + firebirdHitBoxes[sprite.animIndex * 4 + 1];
                }
            case 14:
                if (sprite.animIndex == 99) {
                    return sprite.y + boss4HitBoxes[frameIndex(sprite) * 4 + 1];
                } else {
                    return sprite.y + boss4HitBoxes[sprite.animIndex * 4 + 1];
                }
            default:
                return sprite.y - (spriteHeight(sprite) >> 1);
        }
    }

    private int spriteWidth(Actor2 sprite) {
        switch (sprite.animIndex) {
            case 99:
                int i = frameIndex(sprite);
                switch (sprite.kind) {
                    case 1:
                        return firebirdHitBoxes[i * 4 + 2];
                    case 14:
                        return boss4HitBoxes[i * 4 + 2];
                    default:
                        return frameData[sprite.kind][i * 4 + 2];
                }
            default:
                switch (sprite.kind) {
                    case 1:
                        return firebirdHitBoxes[sprite.animIndex * 4 + 2];
                    case 14:
                        return boss4HitBoxes[sprite.animIndex * 4 + 2];
                    default:
                        return frameData[sprite.kind][sprite.animIndex * 4 + 2];
                }
        }
    }

    private int spriteHeight(Actor2 sprite) {
        switch (sprite.animIndex) {
            case 99:
                int i = frameIndex(sprite);
                switch (sprite.kind) {
                    case 1:
                        return firebirdHitBoxes[i * 4 + 3];
                    case 14:
                        return boss4HitBoxes[i * 4 + 3];
                    default:
                        return frameData[sprite.kind][i * 4 + 3];
                }
            default:
                switch (sprite.kind) {
                    case 1:
                        return firebirdHitBoxes[sprite.animIndex * 4 + 3];
                    case 14:
                        return boss4HitBoxes[sprite.animIndex * 4 + 3];
                    default:
                        return frameData[sprite.kind][sprite.animIndex * 4 + 3];
                }
        }
    }

    // Tagged sprites get a spark that is drawn behind them for the first half of its cycle and in front for the rest.
    private void drawSprite(Actor2 sprite, Image image) {
        int pointCount;
        int halfCount = (pointCount = itemSparkleOffsets.length >> 1) >> 1;

        int phase = (int) (frameCount % pointCount);

        if (!sprite.dead && sprite.tag > 0 && sprite.kind != 11 && phase < halfCount) {
            drawImagePro(itemSparkleImage, sprite.x + itemSparkleOffsets[phase << 1], sprite.y + itemSparkleOffsets[(phase << 1) + 1], (int) (frameCount % 2L * 9L), 0, 8, 7, 5);
        }

        switch (sprite.animIndex) {
            case 99:
                int frame = frameIndex(sprite);
                switch (sprite.kind) {
                    case 11:
                        switch (sprite.tag) {
                            case 6:
                                drawImagePro(image, sprite.x, sprite.y, 33, 0, 32, 32, 48);
                                break;
                            case 7:
                                drawImagePro(image, sprite.x, sprite.y, 66, 0, 32, 32, 48);
                                break;
                            default:
                                drawImagePro(image, sprite.x, sprite.y, 0, 0, 32, 32, 48);
                                break;
                        }
                        break;
                    case 14:
                        drawImagePro(image, sprite.x, sprite.y, frameData[sprite.kind][frame * 4], frameData[sprite.kind][frame * 4 + 1], frameData[sprite.kind][frame * 4 + 2], frameData[sprite.kind][frame * 4 + 3], 18);
                        break;
                    default:
                        drawImagePro(image, sprite.x, sprite.y, frameData[sprite.kind][frame * 4], frameData[sprite.kind][frame * 4 + 1], frameData[sprite.kind][frame * 4 + 2], frameData[sprite.kind][frame * 4 + 3], 48);
                }
                break;

            default:
                if (sprite.animIndex >= frameData[sprite.kind].length / 4) {
                    sprite.animIndex = 0;
                }

                if (sprite.kind == 12) {
                    drawImagePro(image, sprite.x, sprite.y, frameData[sprite.kind][sprite.animIndex * 4], frameData[sprite.kind][sprite.animIndex * 4 + 1], frameData[sprite.kind][sprite.animIndex * 4 + 2], frameData[sprite.kind][sprite.animIndex * 4 + 3], 18);
                } else {
                    drawImagePro(image, sprite.x, sprite.y, frameData[sprite.kind][sprite.animIndex * 4], frameData[sprite.kind][sprite.animIndex * 4 + 1], frameData[sprite.kind][sprite.animIndex * 4 + 2], frameData[sprite.kind][sprite.animIndex * 4 + 3], 48);
                }
        }

        if (!sprite.dead && sprite.tag > 0 && sprite.kind != 11 && phase >= halfCount) {
            drawImagePro(itemSparkleImage, sprite.x + itemSparkleOffsets[phase << 1], sprite.y + itemSparkleOffsets[(phase << 1) + 1], (int) (frameCount % 2L * 9L), 0, 8, 7, 5);
        }

    }

    private void drawEnemies() {
        Image foeimg = null;
        Image fireBulletImage = null;
        for (int i = 0; i < enemies.size(); i++) {
            Actor2 foe;
            if (!(foe = enemies.getActor(i)).gone) {
                if (!foe.dead) {
                    switch (foe.kind) {
                        case 0:
                            if (foe.timer != 0) {
                                if (frameCount % 2 == 0) {
                                    foeimg = boneImage;
                                } else {
                                    foeimg = boneImage;
                                }
                                foe.timer--;
                            } else {
                                foeimg = boneImage;
                            }
                            break;
                        case 1:
                            if (foe.animIndex == 99) {
                                foeimg = firebirdImage;
                            } else {
                                foeimg = firebird2Image;
                            }
                            break;
                        case 2:
                            foeimg = batImage;
                            break;
                        case 3:
                            if (foe.timer != 0) {
                                if (frameCount % 2 == 0) {
                                    foeimg = bonebowImage;
                                } else {
                                    foeimg = bonebowImage;
                                }
                                foe.timer--;
                            } else {
                                foeimg = bonebowImage;
                            }
                            break;
                        case 4:
                            if (foe.timer != 0) {
                                if (frameCount % 2 == 0) {
                                    foeimg = flyHitImage;
                                } else {
                                    foeimg = flyImage;
                                }
                                foe.timer--;
                            } else {
                                foeimg = flyImage;
                            }
                            break;
                        case 5:
                            if (foe.timer != 0) {
                                if (frameCount % 2 == 0) {
                                    foeimg = iceMonsterHitImage;
                                } else {
                                    foeimg = iceMonsterImage;
                                }
                                foe.timer--;
                            } else {
                                foeimg = iceMonsterImage;
                            }
                            break;
                        case 6:
                            if (foe.timer != 0) {
                                if (frameCount % 2 == 0) {
                                    foeimg = fireMonsterImage;
                                    fireBulletImage = fireMonsterBulletHitImage;
                                } else {
                                    foeimg = fireMonsterImage;
                                    fireBulletImage = fireMonsterBulletImage;
                                }
                                foe.timer--;
                            } else {
                                foeimg = fireMonsterImage;
                                fireBulletImage = fireMonsterBulletImage;
                            }
                            break;
                    }
                    drawSprite(foe, foeimg);
                    if (foe.kind == 6) {
                        int d = (int) frameCount % 4 * 3;
                        drawImagePro(fireBulletImage, foe.x - 25, foe.y, d * 4, 0, 11, 12, 48);
                        drawImagePro(fireBulletImage, foe.x - 20, foe.y - 25, d * 4, 0, 11, 12, 48);
                        drawImagePro(fireBulletImage, foe.x + 20, foe.y - 25, d * 4, 0, 11, 12, 48);
                        drawImagePro(fireBulletImage, foe.x + 25, foe.y, d * 4, 0, 11, 12, 48);
                    }
                } else {
                    switch (foe.kind) {
                        case 0:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            drawImagePro(monsterDeathImage, foe.x, foe.y, monsterDeathRects[foe.animIndex * 4], monsterDeathRects[foe.animIndex * 4 + 1], monsterDeathRects[foe.animIndex * 4 + 2], monsterDeathRects[foe.animIndex * 4 + 3], 48);
                            if (foe.animIndex == 3) {
                                int pieceCount;
                                switch (foe.kind) {
                                case 3:
                                case 6:
                                    pieceCount = random(2, 2);
                                    for (int j = 0; j < pieceCount; j++) {
                                        spawnActor(-21, foe.x, foe.y, 5, (byte) 1, random(4, 2), random(0, 32));
                                        if (enemyShots.hasIndex()) {
                                            enemyShots.getPlayer(enemyShots.getIndex()).frame = random(0, 7);
                                        }
                                    }
                                    break;
                                case 4:
                                case 5:
                                    pieceCount = random(5, 3);
                                    for (int j = 0; j < pieceCount; j++) {
                                    spawnActor(-22, foe.x, foe.y, 4, (byte) 1, 0, 0);
                                    }
                                break;
                                }
                            }
                            break;
                        case 1:
                            if (foe.defeated) {
                                drawImagePro(firebirdDeathImage, foe.x, foe.y, 46 * foe.animIndex, 0, 45, 43, 48);
                            } else {
                                drawImagePro(monsterDeathImage, foe.x, foe.y, monsterDeathRects[foe.animIndex * 4], monsterDeathRects[foe.animIndex * 4 + 1], monsterDeathRects[foe.animIndex * 4 + 2], monsterDeathRects[foe.animIndex * 4 + 3], 48);
                            }
                            break;
                    }
                }
            }
        }
        for (int i = 0; i < obstacles.size(); i++) {
            Actor2 stoneFoe;
            if (!(stoneFoe = obstacles.getActor(i)).gone&& !stoneFoe.dead){
                switch(stoneFoe.kind){
                    case 11:
                        drawSprite(stoneFoe, stoneImage);
                        break;
                }
            }
        }
        for (int i = 0; i < obstacles.size(); i++) {
            Actor2 stingFoe;
            if (!(stingFoe = obstacles.getActor(i)).gone&& !stingFoe.dead){
                switch(stingFoe.kind){
                    case 9:
                    case 10:
                        drawSprite(stingFoe, stingImage);
                        break;
                }
            }
        }
        if (bossEntity != null && !bossEntity.gone) {
            switch (bossEntity.kind) {
                case 12:
                    if (bossEntity.animIndex == 99) {
                        if (bossEntity.timer != 0) {
                            if (frameCount % 2 == 0) {
                                foeimg = boss2Image;
                            } else {
                                foeimg = boss2Image;
                            }
                            bossEntity.timer--;
                        } else {
                            foeimg = boss2Image;
                        }
                    } else {
                        foeimg = boss2Image;
                    }
                    break;
                case 14:
                    if (bossEntity.animIndex == 99) {
                        if (bossEntity.timer != 0) {
                            if (frameCount % 2 == 0) {
                                foeimg = boss4Sheet1Image;
                            } else {
                                foeimg = boss4Sheet1Image;
                            }
                            bossEntity.timer--;
                        } else {
                            foeimg = boss4Sheet1Image;
                        }
                    } else {
                        foeimg = boss4Sheet2Image;
                        drawSprite(bossEntity, foeimg);
                    }
                    break;
                case 15:
                    if (bossEntity.animIndex == 99) {
                        if (bossEntity.timer != 0) {
                            if (frameCount % 2 == 0) {
                                foeimg = boss5Image;
                            } else {
                                foeimg = boss5Image;
                            }
                            bossEntity.timer--;
                        } else {
                            foeimg = boss5Image;
                        }
                    } else {
                        foeimg = boss5Image;
                    }
                    break;
                case 16:
                    if (bossEntity.animIndex == 99) {
                        if (bossEntity.timer != 0) {
                            if (frameCount % 2 == 0) {
                                foeimg = boss6Image;
                            } else {
                                foeimg = boss6Image;
                            }
                            bossEntity.timer--;
                        } else {
                            foeimg = boss6Image;
                        }
                    } else {
                        foeimg = boss6Image;
                    }
                    break;
                case 17:
                    if (bossEntity.animIndex == 99) {
                        if (bossEntity.timer != 0) {
                            if (frameCount % 2 == 0) {
                                foeimg = boss7Image;
                            } else {
                                foeimg = boss7Image;
                            }
                            bossEntity.timer--;
                        } else {
                            foeimg = boss7Image;
                        }
                    } else {
                        foeimg = boss7Image;
                    }
                    break;
            }
            drawSprite(bossEntity, foeimg);
        }
    }

    private void pruneFoes() {
        for (int i = 0; i < enemies.size(); i++) {
            Actor2 foe;
            if ((foe = enemies.getActor(i)).gone) {
                enemies.removeAt(i);
            } else {
                foe.targeted = false;
            }
        }
    }

    private 
    void pruneObstacles(){
         for(int i2 = 0; i2 < obstacles.size(); i2++)
         {
             if(obstacles.getActor(i2).gone)
                 obstacles.removeAt(i2);
         }

     }
    private void drawPickups() {
        for (int i = 0; i < pickups.size(); i++) {
            Actor effect;
            if (!(effect = pickups.getPlayer(i)).dead) {
                switch (effect.type) {
                    case 1:
                        drawImagePro(pickupItemImage, effect.x, effect.y, (int) frameCount % 2 * 14, 0, 13, 21, 48);
                        break;
                    case 2:
                        drawImagePro(pickupItemImage, effect.x, effect.y, (int) frameCount % 2 * 14 + 28, 0, 13, 21, 48);
                        break;
                    case 3:
                        drawImagePro(fireOrbImage, effect.x, effect.y, (int) frameCount % 2 * 18, 0, 17, 17, 48);
                        break;
                    case 4:
                        drawImagePro(iceOrbImage, effect.x, effect.y, (int) frameCount % 2 * 18, 0, 17, 17, 48);
                        break;
                    case 5:
                        drawImagePro(laserOrbImage, effect.x, effect.y, (int) frameCount % 2 * 17, 0, 16, 16, 48);
                        break;
                }
            }
        }
    }

    private void addPickup(int x, int y, int pickupKind) {
        Actor effect;
        (effect = new Actor()).speed = 4;
        effect.timer = 600;
        effect.type = pickupKind;
        effect.x = x;
        effect.y = y;
        pickups.addPlayer(effect);
    }

    private void updatePickups() {
        for (int i = 0; i < pickups.size(); i++) {
            Actor effect;
            if (!(effect = pickups.getPlayer(i)).dead) {
                switch (effect.type) {
                    case 3:
                    case 4:
                    case 5:
                        if (frameCount % 60 == 0) {
                            effect.type++;
                            if (effect.type == 6) {
                                effect.type = 3;
                            }
                        }
                        break;
                }
                --effect.timer;
                if (effect.timer >= 0) {
                    wander(effect);
                } else {
                    effect.dead = true;
                }
            }
        }
    }

    private void prunePickups() {
        for (int i = 0; i < pickups.size(); i++) {
            if (pickups.getPlayer(i).dead) {
                pickups.removeAt(i);
            }
        }
    }

    private void wander(Actor actor) {
        if (actor.targetEdge == -1) {
            // pick a random point on one of the four screen edges
            actor.targetEdge = random(0, 3);
            switch (actor.targetEdge) {
                case 0:
                    actor.targetX = random(0, 176);
                    actor.targetY = 3;
                    break;
                case 1:
                    actor.targetX = random(0, 176);
                    actor.targetY = 201;
                    break;
                case 2:
                    actor.targetX = 0;
                    actor.targetY = random(3, 208);
                    break;
                case 3:
                    actor.targetX = 176;
                    actor.targetY = random(3, 208);
                    break;
            }
        } else if (moveToward(actor.targetX, actor.targetY, actor)) {
            actor.targetEdge = -1;
        }
    }

    private int axisRatio(int x1, int y1, int x2, int y2, int axis) {
        int dist = distance(x1, y1, x2, y2), difX = Math.abs(x2 - x1), difY = Math.abs(y2 - y1);
        if (dist == 0) {
            return -1;
        }
        switch (axis) {
            case 1:
                if (difX == 0) {
                    return 1024;
                }
                if (difY == 0) {
                    return 0;
                }
                return (difY << 10) / dist;
            case 2:
                if (difX == 0) {
                    return 0;
                }
                if (difY == 0) {
                    return 1024;
                }
                return (difX << 10) / dist;
        }
        return -1;
    }

    private static byte quadrant(int startX, int startY, int endX, int endY) {
        if (endX >= startX && (endY < startY)) {
            return 20;
        }
        if (endX < startX && (endY <= startY)) {
            return 21;
        }
        if (endX <= startX && (endY > startY)) {
            return 22;
        }
        if (endX > startX && (endY >= startY)) {
            return 23;
        }
        return -1;
    }

    private 
    boolean moveToward(int targetX,int targetY,Actor mover)
     {
         int moveRatioY = axisRatio(mover.x, mover.y, targetX, targetY, 1);
         int moveRatioX = axisRatio(mover.x, mover.y, targetX, targetY, 2);
         byte quad = quadrant(mover.x, mover.y, targetX, targetY);


       // ratios are 10-bit fixed point; a nonzero fraction below one still moves a pixel
       int moveScaledX=mover.speed*moveRatioX;
       int moveScaledY=mover.speed *moveRatioY;
       int moveStepX;
       int moveStepY;
       if(moveScaledX!= 0 && moveScaledX< 1024)
          moveStepX= 1;
       else
          moveStepX= moveScaledX >> 10;
       if(moveScaledY!= 0 && moveScaledY< 1024)
       {
          moveStepY=1;
       }
       else
          moveStepY=moveScaledY >> 10;

         switch(quad)
         {
             case 20:
                mover.x += moveStepX;
                 mover.y -= moveStepY;
                 if(mover.x> targetX)
                     mover.x = targetX;
                 else
                     if(mover.y< targetY)
                         mover.y = targetY;
                 break;
             case 22:
                 mover.x -= moveStepX;
                 mover.y += moveStepY;
                 if(mover.x< targetX)
                     mover.x = targetX;
                 else
                     if(mover.y> targetY)
                         mover.y = targetY;
                 break;
             case 23:
                 mover.x += moveStepX;
                 mover.y += moveStepY;
                 if(mover.x> targetX)
                     mover.x = targetX;
                 else
                     if(mover.y> targetY)
                         mover.y = targetY;
                 break;
             case 21:
                 mover.x -= moveStepX;
                 mover.y -= moveStepY;
                 if(mover.x< targetX)
                     mover.x = targetX;
                 else
                     if(mover.y< targetY)
                         mover.y = targetY;
                 break;
         }
         if(mover.x == targetX && mover.y == targetY)
             return true;
         else
             return false;
     }

    private void placeOnPath(Actor pathActor) {
        pathActor.step++;
        pathActor.x = pathActor.originX +scaleX(pathActor.step*pathActor.speed,pathActor.angle);
        pathActor.y = pathActor.originY +scaleY(pathActor.step*pathActor.speed,pathActor.angle);
    }

    private void spawnBulletPattern(int patternId, int startX, int startY, int firstAngle, int volley, byte side) {
        byte[][] patterns = null;
        Actor newBullet;
        switch(side){
            case 1:
                patterns=monsterBulletPatterns;
                break;
            case 2:
                patterns=dragonBulletPatterns;
        }
       int volleys = patterns[patternId][3];
        int rows = patterns[patternId][8];
        int cols = (patterns[patternId].length - 10)/3;
        for (int j = 0; j < cols; j++) {
            for (int k = 0; k < rows; k++) {
                (newBullet = new Actor()).kind = 1;
                newBullet.speed = patterns[patternId][0];
                newBullet.type = patterns[patternId][1];
                newBullet.timer = patterns[patternId][5];
                if (newBullet.timer != 0) {
                    newBullet.hasTimer = true;
                    newBullet.endPattern = patterns[patternId][6];
                    newBullet.endPatternAngle = patterns[patternId][7];
                }
                newBullet.turnInterval = newBullet.turnCountdown = patterns[patternId][10 +j* 3 +1];
                newBullet.angleStep = patterns[patternId][10 +j* 3 +2];
                newBullet.originX = newBullet.x =startX;
                newBullet.originY = newBullet.y =startY;
                if(volley== -1)
                    newBullet.angle = wrapAngle(wrapAngle(patterns[patternId][10 +j* 3 +0], firstAngle), k * patterns[patternId][9]);
                else
                    newBullet.angle = wrapAngle(wrapAngle(wrapAngle(patterns[patternId][10 +j* 3 +0], firstAngle),k*patterns[patternId][9]),volley*patterns[patternId][4]);
                switch(side)
                {
                    case 1:
                        enemyShots.addPlayer(newBullet);
                        break;
                    case 2:
                        if(newBullet.type == 102 && iceVolleyEnraged)
                            newBullet.sparkling = true;
                        dragonShots.addPlayer(newBullet);
                        break;
            }
        }
    }
        if(--volleys >0 && volley== -1)
        {
            (newBullet = new Actor()).kind=2;
            newBullet.volleyPattern=patternId;
            newBullet.waitFrames = patterns[patternId][2] +1;
            newBullet.repeat = 1;
            newBullet.repeatTotal =volleys;
            newBullet.angle=firstAngle;
            newBullet.originX=startX;
            newBullet.originY=startY;
            switch(side)
            {
                case 1:
                    enemyShots.addPlayer(newBullet);
                    break;
                case 2:
                    dragonShots.addPlayer(newBullet);
            }
        }

    }
    private void updateBullet(Actor bullet,int bulletSide)
     {
          if(bullet.dead)

             return;
         if(bulletSide == 1 && activeMagic > 0)
             bullet.dead = true;
         switch(bullet.kind)
         {
             case 1:
                 if(bullet.turnInterval > 0)
                 {
                     --bullet.turnCountdown;
                     if(bullet.turnCountdown <= 0)
                     {
                         bullet.turnCountdown = bullet.turnInterval;
                         bullet.angle = wrapAngle(bullet.angle,bullet.angleStep);
                     }
                 }
                 if(bullet.hasTimer)
                 {
                     --bullet.timer;
                     if(bullet.timer <= 0)
                     {
                         if(bullet.endPattern != -1)
                         {
                             if(bulletSide == 1)
                             switch(bullet.endPatternAngle)
                             {
                                 case 99:
                                     spawnBulletPattern(bullet.endPattern,bullet.x,bullet.y,0,-1,(byte)1);
                                     break;
                                 case 100:
                                     spawnBulletPattern(bullet.endPattern,bullet.x,bullet.y,angleTo(bullet.x,bullet.y,player.x,player.y),-1,(byte)1);
                                     break;
                                 default:
                                     spawnBulletPattern(bullet.endPattern,bullet.x,bullet.y,wrapAngle(bullet.angle,bullet.endPatternAngle),-1,(byte)1);
                                     break;
                             }
                             else
                             if(bulletSide == 2)

                         { int spawnAngle;if(bullet.endPatternAngle == 99)
                             spawnAngle = 0;
                         else
                             spawnAngle=wrapAngle(bullet.angle,bullet.endPatternAngle);

                             spawnBulletPattern(bullet.endPattern,bullet.x,bullet.y,spawnAngle,-1,(byte)2);
      }

                         }
                         else
                         switch(bullet.type)
                         {
                             case 108:
                                 for(int i = 0; i < enemies.size(); i++)
                                 {
                                     Actor2 foe = enemies.getActor(i);
                                     if(foe.captorId == bullet.id)
                                     {
                                         foe.captorId = -1;
                                         foe.captured = false;
                                     }
                                 }

                                 if(bossEntity != null && bossEntity.captorId == bullet.id)
                                 {
                                     bossEntity.captorId = -1;
                                     bossEntity.captured = false;
                                 }
                                 break;
                             case 111:
                                 spawnAimedMissiles(bullet.x,bullet.y);
                                 break;
                         }
                         bullet.dead = true;
                     }
                 }
                 placeOnPath(bullet);
                     // sprites leaving their allowed area are removed
                     switch (bullet.type) {
                         case 104:
                         case 105:
                         case 106:
                         case 107:
                         case 111:
                             if (!rectsIntersect(bullet.x, bullet.y, 10, 10, -20, -17, 216, 248)) {
                                 bullet.dead = true;
                             }
                             return;
                         default:
                             if (bullet.kind == 1 && bullet.type != 9 && bullet.type != 115 && bullet.type != 116 && bullet.type != 117) {
                                 if (!rectsIntersect(bullet.x, bullet.y, 10, 10, 0, 3, 176, 208)) {
                                     bullet.dead = true;
                                 }
                                 return;
                             } else if (!rectsIntersect(bullet.x, bullet.y, 10, 10, -100, -97, 276, 308)) {
                                 bullet.dead = true;
                             }
                             return;
                     }

             case 2:
             if(--bullet.waitFrames <=0)
             {
                 if(bulletSide == 1)
                 spawnBulletPattern(bullet.volleyPattern,bullet.originX,bullet.originY,bullet.angle,bullet.repeat,(byte)1);
                     else
                 spawnBulletPattern(bullet.volleyPattern,bullet.originX,bullet.originY,bullet.angle,bullet.repeat,(byte)2);
                 if(++bullet.repeat >bullet.repeatTotal)
                 {
                     bullet.dead = true;
                     return;
                 }
                 if(bulletSide == 1)
                 bullet.waitFrames = monsterBulletPatterns[bullet.volleyPattern][2];
                 else
                 bullet.waitFrames = dragonBulletPatterns[bullet.volleyPattern][2];
             }
             break;
         }
     }

    private void updateBullets() {
        for (int j = 0; j < enemyShots.size(); j++) {
            Actor actor;
            updateBullet(actor = enemyShots.getPlayer(j), 1);
            if (actor.type == 15) {
                pushedLeft = true;
            } else if (actor.type == 16) {
                pushedRight = true;
            }
        }

        for (int j = 0; j < dragonShots.size(); j++) {
            updateBullet(dragonShots.getPlayer(j), 2);
        }
    }

    private 
    void pruneBullets()
     {
         for(int j = 0; j < 2; j++){

       SpriteList list=null;
               switch(j){
                   case 0:
                      list=enemyShots;
                 break;
         case 1:
           list=dragonShots;

         }

             for(int i = 0; i< list.size(); i++)
             {
                 if(list.getPlayer(i).dead)
                     list.removeAt(i);
             }
         }
         
     }

    

    
    private int spriteX(Actor actor)
     {
         switch(actor.type)
         {
             case 10:
                 return 0;

             case 88:
                 return player.x+30;


             case 98:
             case 99:
             case 100:
                 return actor.x -spriteWidth(actor);


             case 91:
                 return actor.x;

         }
         return actor.x -(spriteWidth(actor)>> 1);
     }

    private int spriteY(Actor actor)
     {
         switch(actor.type)
         {
             case 88:
                 if(dragonLevels[3]==0)
                     return player.y+2;
                 else
                     return player.y;

         }
         return actor.y -(spriteHeight(actor)>> 1);
     }

    
     private int spriteWidth(Actor actor){
         switch (actor.type) {
             case 99:
                 return dragonFire1Rects[2];
             case 11:
             case 12:
             case 13:
             case 9: {
                 return bulletFrameRects[actor.type][frameIndex(actor) * 4 + 2];
             }
             case 100:
                 return dragonFire2Rects[2];

             case 10:
                 switch (bossLaserFrameOrder[actor.frame]) {
                     case 2:
                     case 3:
                     case 4:
                     case 5:
                         return 100;
                     default:
                         return 0;
                 }
             case 102: {
                 return dragonIceRects[frameIndex(actor) + 2];
             }
             case 103: {
                 return powerFireRects[frameIndex(actor) + 2];
             }

             case 88:
                 return laserBeam.frame * 30;
             case 89:
             case 90:
                 return 29;
             case 91:
                 if (player.pose == 20)
                     if (poseTimer >= 0 && poseTimer < fireMagicFrameOrder.length)
                         return fireMagicRects[fireMagicFrameOrder[poseTimer] * 4 + 2];
                 return 0;
             case 98:
                 return dragonFire0Rects[2];
             case 108:
                 return 35;
             case 104:
                 return 9;
             case 109:
                 return 17;
             case 0:
             case 1:
             case 2:
             case 3:
             case 4:
             case 5:
             case 6:
             case 7:
             case 8:
                 return 4;
             case 14:
                 return 10;
             case 0xFFFFFFFF:
                 return angledBulletWidths[actor.angle];

         }
         return 0;
     }

    private int spriteHeight(Actor actor)
     {
         switch (actor.type) {
             case 89:
             case 90:
                 return 29;

             case 11:
             case 12:
             case 13:
             case 9: {
                 return bulletFrameRects[actor.type][frameIndex(actor) * 4 + 3];
             }

             case 99:
                 return dragonFire1Rects[3];
             case 102: {
                 return dragonIceRects[frameIndex(actor) + 3];
             }
             case 103: {
                 return powerFireRects[frameIndex(actor) + 3];
             }
             case 104:
                 return 9;

             case 10:
                 switch (bossLaserFrameOrder[actor.frame]) {
                     case 2:
                     case 3:
                     case 4:
                     case 5:
                         return bulletFrameRects[actor.type][bossLaserFrameOrder[actor.frame] * 4 + 3];
                     default:
                         return 0;
                 }


             case 100:
                 return dragonFire2Rects[3];
             case 88:
                 if (dragonLevels[3] == 0)
                     return 3;
                 else
                     return 5;
             case 91:
                 if (player.pose == 20)
                     if (poseTimer >= 0 && poseTimer < fireMagicFrameOrder.length)
                         return fireMagicRects[fireMagicFrameOrder[poseTimer] * 4 + 3];
                 return 0;
             case 98:
                 return dragonFire0Rects[3];
             case 108:
                 return 28;
             case 109:
                 return 14;
             case 0:
             case 1:
             case 2:
             case 3:
             case 4:
             case 5:
             case 6:
             case 7:
             case 8:
                 return 4;
             case 14:
                 return 3;
             case 0xFFFFFFFF:
                 return angledBulletHeights[actor.angle];
         }
         return 0;
     }

    private int frameIndex(Actor actor)
    {
        int newframe;
        switch(actor.type)
        {
        case 91:
            if(poseTimer < 2)
                newframe = (int)(frameCount % 2L);
            else
            if(poseTimer < 28)
                newframe = (int)(frameCount % 2L);
            else
                newframe = (int)(frameCount % 2L);
            break;

        case -1:
            newframe = (int)(frameCount % 2L);
            break;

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
        case 11:
        case 12:
        case 13:
            newframe = (int)(frameCount % (long)(bulletFrameRects[actor.type].length / 4));
            break;

        case 102:
            switch(actor.angle)
            {
            case 0:
                newframe = 8;
                break;

            case 1:
                newframe = 12;
                break;

            case 2:
                newframe = 16;
                break;

            case 30:
                newframe = 0;
                break;

            case 31:
                newframe = 4;
                break;

            default:
                newframe = 0;
                break;
            }
            break;

        case 103:
            newframe = (powerFireRects.length / 4 - 1) * 4;
            break;

        case 113:
        case 114:
            newframe = (int)(frameCount % 4L);
            break;

        case 112:
            newframe = (int)(frameCount % 2L);
            break;

        case 104:
        case 105:
        case 106:
        case 107:
            newframe = (int)(frameCount % 2L);
            break;

        case 108:
            newframe = (int)(frameCount % 4L);
            break;

        case 115:
        case 116:
        case 117:
            newframe = (int)(frameCount % 3L);
            break;

        default:
            newframe = -1;
            break;
        }
        return newframe;
    }

    private void paintObjects()
    {
        int index = 0;
        for(int i = 0; i < 2; i++)
        {
            SpriteList list;
            if(i == 0)
                list = enemyShots;
            else
                list = dragonShots;
            for(int z = 0; z < list.size(); z++)
            {
                Actor actor;
                if(!(actor = list.getPlayer(z)).dead)
                    switch(actor.kind)
                    {
                    case 1:
                        switch(actor.type)
                        {
                        case -4:
                            drawImagePro(bigExplosionImage, actor.x, actor.y, actor.frame * 84, 0, 83, 74, 48);
                            if(++actor.frame > 5)
                                actor.frame = 0;
                            break;

                        case -3:
                            graphics.setClip(0, 0, 176, 204);
                            graphics.setColor(0xffffff);
                            graphics.fillRoundRect(actor.x - 3, actor.y - 3, 6, 6, 3, 3);
                            graphics.setColor(0xe2e2e2);
                            graphics.drawRoundRect(actor.x - 4, actor.y - 4, 7, 7, 6, 6);
                            graphics.drawRoundRect(actor.x - 5, actor.y - 5, 9, 9, 8, 8);
                            break;

                        case -15:
                            graphics.setClip(0, 0, 176, 204);
                            graphics.setColor(0xb5ee00);
                            graphics.fillRect(actor.x, actor.y, 1, 1);
                            break;

                        case -14:
                            graphics.setClip(0, 0, 176, 204);
                            graphics.setColor(0xe3fc);
                            graphics.fillRect(actor.x, actor.y, 1, 1);
                            break;

                        case -13:
                            graphics.setClip(0, 0, 176, 204);
                            graphics.setColor(0xf7cf38);
                            graphics.fillRect(actor.x, actor.y, 1, 1);
                            break;

                        case -12:
                            graphics.setClip(0, 0, 176, 204);
                            graphics.setColor(0x1ea90c);
                            if(actor.dotSize == 0)
                                graphics.fillRect(actor.x, actor.y, 1, 1);
                            else
                                graphics.fillRect(actor.x, actor.y, 2, 2);
                            break;

                        case -11:
                            graphics.setClip(0, 0, 176, 204);
                            graphics.setColor(0x4131c7);
                            if(actor.dotSize == 0)
                                graphics.fillRect(actor.x, actor.y, 1, 1);
                            else
                                graphics.fillRect(actor.x, actor.y, 2, 2);
                            break;

                        case -10:
                            graphics.setClip(0, 0, 176, 204);
                            graphics.setColor(0xbb222f);
                            if(actor.dotSize == 0)
                                graphics.fillRect(actor.x, actor.y, 1, 1);
                            else
                                graphics.fillRect(actor.x, actor.y, 2, 2);
                            break;

                        default:
                            break;

                        case -20:
                            graphics.setClip(0, 0, 176, 204);
                            graphics.setColor(0xffffff);
                            if(actor.dotSize == 0)
                                graphics.fillRect(actor.x, actor.y, 1, 1);
                            else
                                graphics.fillRect(actor.x, actor.y, 2, 2);
                            break;

                        case -21:
                            drawImagePro(deathDebrisImage, actor.x, actor.y, deathDebrisRects[actor.frame * 4], deathDebrisRects[actor.frame * 4 + 1], deathDebrisRects[actor.frame * 4 + 2], deathDebrisRects[actor.frame * 4 + 3], 5);
                            break;

                        case -22:
                            graphics.setClip(0, 0, 176, 204);
                            graphics.setColor(frameCount % 2L != 0L ? 0x7fff3f : 0xffffff);
                            graphics.fillRect(actor.x, actor.y, 1, 1);
                            break;

                        case -1:
                            index = frameIndex(actor);
                            drawImagePro(monsterBulletImage, actor.x, actor.y, angledBulletX[actor.angle], angledBulletHeights[actor.angle] * index, angledBulletWidths[actor.angle], angledBulletHeights[actor.angle], 48);
                            break;

                        case 9:
                            index = frameIndex(actor);
                            drawImagePro(magicMeteor3Image, actor.x, actor.y, bulletFrameRects[actor.type][index * 4], bulletFrameRects[actor.type][index * 4 + 1], bulletFrameRects[actor.type][index * 4 + 2], bulletFrameRects[actor.type][index * 4 + 3], 48);
                            break;

                        case 12:
                            index = frameIndex(actor);
                            drawImagePro(boss6HookImage, actor.x, actor.y, bulletFrameRects[actor.type][index * 4], bulletFrameRects[actor.type][index * 4 + 1], bulletFrameRects[actor.type][index * 4 + 2], bulletFrameRects[actor.type][index * 4 + 3], 48);
                            break;

                        case 13:
                            index = frameIndex(actor);
                            drawImagePro(okImage, actor.x, actor.y, bulletFrameRects[actor.type][index * 4], bulletFrameRects[actor.type][index * 4 + 1], bulletFrameRects[actor.type][index * 4 + 2], bulletFrameRects[actor.type][index * 4 + 3], 48);
                            break;

                        case 14:
                            graphics.setClip(0, 0, 176, 204);
                            graphics.setColor(0xf828e1);
                            graphics.drawLine(actor.x - 5, actor.y - 1, actor.x + 5, actor.y - 1);
                            graphics.setColor(0xffffff);
                            graphics.drawLine(actor.x - 5, actor.y, actor.x + 5, actor.y);
                            graphics.setColor(0xf828e1);
                            graphics.drawLine(actor.x - 5, actor.y + 1, actor.x + 5, actor.y + 1);
                            break;

                        case 11:
                            index = frameIndex(actor);
                            drawImagePro(boss4AxeImage, actor.x, actor.y, bulletFrameRects[actor.type][index * 4], bulletFrameRects[actor.type][index * 4 + 1], bulletFrameRects[actor.type][index * 4 + 2], bulletFrameRects[actor.type][index * 4 + 3], 48);
                            break;

                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            index = frameIndex(actor);
                            drawImagePro(monsterBulletImage, actor.x, actor.y, bulletFrameRects[actor.type][index * 4], bulletFrameRects[actor.type][index * 4 + 1], bulletFrameRects[actor.type][index * 4 + 2], bulletFrameRects[actor.type][index * 4 + 3], 48);
                            break;

                        case 70:
                            drawImagePro(pickupTextImage, actor.x, actor.y, 0, 0, 38, 14, 48);
                            break;

                        case 71:
                            drawImagePro(pickupTextImage, actor.x, actor.y, 0, 15, 38, 14, 48);
                            break;

                        case 73:
                            drawImagePro(powerDownImage, actor.x, actor.y, 0, 0, powerDownImage.getWidth(), powerDownImage.getHeight(), 48);
                            break;

                        case 74:
                            drawImagePro(powerUpImage, actor.x, actor.y, 0, 0, powerUpImage.getWidth(), powerUpImage.getHeight(), 48);
                            break;

                        case 75:
                            drawImagePro(bonusScoreImage, actor.x, actor.y, (int)(frameCount % 2L) * 35, 0, 34, 9, 48);
                            break;

                        case 112:
                            index = frameIndex(actor);
                            drawImagePro(magicSnow1Image, actor.x, actor.y, index * 14, 0, 13, 13, 48);
                            break;

                        case 113:
                            index = frameIndex(actor);
                            drawImagePro(magicSnow2Image, actor.x, actor.y, index * 26, 0, 25, 25, 48);
                            break;

                        case 115:
                            index = frameIndex(actor);
                            drawImagePro(magicMeteor1Image, actor.x, actor.y, index * 22, 0, 21, 20, 48);
                            break;

                        case 116:
                            index = frameIndex(actor);
                            drawImagePro(magicMeteor2Image, actor.x, actor.y, index * 39, 0, 38, 34, 48);
                            break;

                        case 117:
                            index = frameIndex(actor);
                            drawImagePro(magicMeteor3Image, actor.x, actor.y, index * 58, 0, 57, 54, 48);
                            break;

                        case 114:
                            index = frameIndex(actor);
                            drawImagePro(magicSnow3Image, actor.x, actor.y, index * 15, 0, 14, 14, 48);
                            break;

                        case 80:
                            drawImagePro(missileHitImage, actor.x, actor.y, 0, actor.frame++ * 10, 6, 9, 48);
                            break;

                        case 81:
                            drawImagePro(iceHitImage, actor.x, actor.y, actor.frame++ * 18, 0, 17, 17, 48);
                            break;

                        case 82:
                            drawImagePro(fireHitImage, actor.x, actor.y, actor.frame++ * 20, 0, 19, 18, 48);
                            break;

                        case 89:
                            drawImagePro(icePowerImage, actor.x, actor.y, (int)(frameCount % 4L) * 31, 0, 29, 29, 48);
                            break;

                        case 95:
                            drawImagePro(missileBombImage, actor.x, actor.y, actor.frame++ * 18, 0, 17, 18, 48);
                            break;

                        case 98:
                            index = (int)(frameCount % 2L);
                            drawImagePro(dragonFire0Image, actor.x, actor.y, dragonFire0Rects[index * 4], dragonFire0Rects[index * 4 + 1], dragonFire0Rects[index * 4 + 2], dragonFire0Rects[index * 4 + 3], 18);
                            break;

                        case 99:
                            index = (int)(frameCount % 2L);
                            drawImagePro(dragonFire1Image, actor.x, actor.y, dragonFire1Rects[index * 4], dragonFire1Rects[index * 4 + 1], dragonFire1Rects[index * 4 + 2], dragonFire1Rects[index * 4 + 3], 18);
                            break;

                        case 100:
                            index = (int)(frameCount % 2L);
                            drawImagePro(dragonFire2Image, actor.x, actor.y, dragonFire2Rects[index * 4], dragonFire2Rects[index * 4 + 1], dragonFire2Rects[index * 4 + 2], dragonFire2Rects[index * 4 + 3], 18);
                            break;

                        case 104:
                            index = frameIndex(actor);
                            drawImagePro(dragonMissileImage, actor.x, actor.y, 30, index * 10, 9, 9, 48);
                            break;

                        case 105:
                            index = frameIndex(actor);
                            drawImagePro(dragonMissileImage, actor.x, actor.y, 20, index * 10, 9, 9, 48);
                            break;

                        case 106:
                            index = frameIndex(actor);
                            drawImagePro(dragonMissileImage, actor.x, actor.y, 10, index * 10, 9, 9, 48);
                            break;

                        case 107:
                            index = frameIndex(actor);
                            drawImagePro(dragonMissileImage, actor.x, actor.y, 0, index * 10, 9, 9, 48);
                            break;

                        case 86:
                        case 87:
                            graphics.setClip(0, 0, 176, 204);
                            if(frameCount % 2L == 0L)
                                graphics.setColor(0xff);
                            else
                                graphics.setColor(0xffffff);
                            graphics.fillRect(actor.x, actor.y, 1, 1);
                            break;

                        case 111:
                            if(actor.count < 3 && frameCount % 2L == 0L)
                                actor.count++;
                            drawImagePro(dragonMissileImage, actor.x, actor.y, actor.count * 10, (int)(frameCount % 2L) * 10, 9, 9, 48);
                            break;

                        case 108:
                            index = frameIndex(actor);
                            drawImagePro(dragonBullet6Image, actor.x, actor.y, index * 36, 0, 35, 28, 48);
                            break;

                        case 109:
                        case 110:
                            drawImagePro(dragonBullet6Image, actor.x, actor.y, 0, 0, 35, 28, 48);
                            break;

                        case 102:
                        {
                            index = frameIndex(actor);
                            drawImagePro(dragonIceImage, actor.x, actor.y, dragonIceRects[index], dragonIceRects[index + 1], dragonIceRects[index + 2], dragonIceRects[index + 3], 48);
                            // scattered debris pieces around the sprite
                            int debrisCount = random(2, 2);
                            for(int piece = 0; piece < debrisCount; piece++)
                            {
                                int frame = random(0, 3) * 4;
                                drawImagePro(iceShardsImage, random(actor.x + iceShardAreas[index], iceShardAreas[index + 2]), random(actor.y + iceShardAreas[index + 1], iceShardAreas[index + 3]), iceShardRects[frame], iceShardRects[frame + 1], iceShardRects[frame + 2], iceShardRects[frame + 3], 48);
                            }

                            int sparkCount = random(1, 3);
                            for(int spark = 0; spark < sparkCount; spark++)
                            {
                                if(actor.sparkling)
                                    spawnActor(86, random(actor.x - 2, 4), random(actor.y - 2, 4), 4, (byte)2, 0, 0);
                            }

                            break;
                        }

                        case 103:
                            index = frameIndex(actor);
                            drawImagePro(powerFireImage, actor.x, actor.y, powerFireRects[index], powerFireRects[index + 1], powerFireRects[index + 2], powerFireRects[index + 3], 48);
                            break;
                        }
                        break;
                    }
            }

        }

        if(currentScreen == 20 || currentScreen == PHASE_PLAY && (playMode == 2 || playMode == 3 || playMode == 12))
        {
            switch(player.pose)
            {
            case 10:
                if(poseTimer < 11)
                {
                    int x = 0;
                    switch(poseTimer)
                    {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        x = player.x + 25;
                        break;

                    case 7:
                        x = player.x + 25 + 3;
                        break;

                    case 8:
                        x = player.x + 25 + 4;
                        break;

                    case 9:
                        x = player.x + 25 + 5;
                        break;

                    case 10:
                        x = player.x + 25 + 7;
                        break;
                    }
                    drawImagePro(powerFireImage, x, player.y + 5, powerFireRects[poseTimer * 4], powerFireRects[poseTimer * 4 + 1], powerFireRects[poseTimer * 4 + 2], powerFireRects[poseTimer * 4 + 3], 48);
                }
                break;

            case 11:
                if(chargeStage == 2)
                {
                    for(int i2 = 0; i2 < iceOrbs.length; i2++)
                    {
                        drawTrail(player.x + 20, player.y + 5, iceOrbs[i2].x, iceOrbs[i2].y);
                        drawImagePro(icePowerImage, iceOrbs[i2].x, iceOrbs[i2].y, (int)(frameCount % 4L) * 31, 0, 29, 29, 48);
                    }

                }
                break;

            case 20:
                if(poseTimer >= 0 && poseTimer < fireMagicFrameOrder.length)
                {
                    Image image = null;
                    switch(fireMagicFrameOrder[poseTimer])
                    {
                    case 0:
                    case 1:
                    case 2:
                        image = magicFire1Image;
                        break;

                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        image = magicFire2Image;
                        break;

                    case 7:
                    case 8:
                        image = magicFire3Image;
                        break;
                    }
                    int offset = fireMagicFrameOrder[poseTimer] * 4;
                    drawImagePro(image, fireMagicBall.x, fireMagicBall.y, fireMagicRects[offset], fireMagicRects[offset + 1], fireMagicRects[offset + 2], fireMagicRects[offset + 3], 20);
                } else
                if(poseTimer < 0)
                    drawFireMagicParticles(fireMagicBall.x, fireMagicBall.y);
                break;

            case 2:
                if(laserFiring)
                {
                    int barX = player.x + 20;
                    int barY = dragonLevels[3] != 0 ? player.y : player.y + 2;
                    graphics.setClip(0, 0, 176, 204);
                    int x = 0;
                    for(x = 0; x < laserBeam.frame; x++)
                    {
                        if(dragonLevels[3] != 0)
                        {
                            graphics.setColor(0x20bd00);
                            graphics.drawLine(barX, barY, barX + 30, barY);
                            graphics.setColor(0xffffff);
                            graphics.fillRect(barX, barY + 1, 30, 3);
                            graphics.setColor(0x20bd00);
                            graphics.drawLine(barX, barY + 4, barX + 30, barY + 4);
                        } else
                        {
                            graphics.setColor(0x20bd00);
                            graphics.drawLine(barX, barY, barX + 30, barY);
                            graphics.setColor(0xffffff);
                            graphics.drawLine(barX, barY + 1, barX + 30, barY + 1);
                            graphics.setColor(0x20bd00);
                            graphics.drawLine(barX, barY + 2, barX + 30, barY + 2);
                        }
                        barX += 30;
                        if(barX > 176)
                            break;
                    }

                    if(++laserBeam.frame > 15)
                        laserFiring = false;
                }
                break;
            }
            if(!player.dead && player.pose == 2 && laserFiring)
            {
                index = (int)(4 * (frameCount % 2L));
                drawImagePro(laserMuzzleImage, player.x + 15, player.y + 2, laserMuzzleRects[index], laserMuzzleRects[index + 1], laserMuzzleRects[index + 2], laserMuzzleRects[index + 3], 20);
            }
        }
    }

    private void drawBossLaser()
    {
        if(bossLaserOn)
            switch(bossLaserFrameOrder[bossLaser.frame])
            {
            case 0:
                drawImagePro(boss2Laser1Image, bossLaser.x - 17, bossLaser.y, bulletFrameRects[bossLaser.type][bossLaserFrameOrder[bossLaser.frame] * 4], bulletFrameRects[bossLaser.type][bossLaserFrameOrder[bossLaser.frame] * 4 + 1], bulletFrameRects[bossLaser.type][bossLaserFrameOrder[bossLaser.frame] * 4 + 2], bulletFrameRects[bossLaser.type][bossLaserFrameOrder[bossLaser.frame] * 4 + 3], 20);
                break;

            case 1:
                drawImagePro(boss2Laser2Image, bossLaser.x - 67, bossLaser.y, bulletFrameRects[bossLaser.type][bossLaserFrameOrder[bossLaser.frame] * 4], bulletFrameRects[bossLaser.type][bossLaserFrameOrder[bossLaser.frame] * 4 + 1], bulletFrameRects[bossLaser.type][bossLaserFrameOrder[bossLaser.frame] * 4 + 2], bulletFrameRects[bossLaser.type][bossLaserFrameOrder[bossLaser.frame] * 4 + 3], 20);
                break;

            case 2:
            case 3:
            case 4:
            case 5:
                for(int i = 1; i < 4; i++)
                {
                    switch(bossLaserFrameOrder[bossLaser.frame])
                    {
                    case 4:
                        drawSprite(boss2Laser3Image, bossLaserRects, bossLaserFrameOrder[bossLaser.frame] - 2, bossLaser.x - i * 95, bossLaser.y, 0, 6);
                        break;

                    case 5:
                    case 2:
                    case 3:
                        for(int l = 0; l < 95; l += bossLaserRects[bossLaserFrameOrder[bossLaser.frame] - 2][2])
                            drawSprite(boss2Laser3Image, bossLaserRects, bossLaserFrameOrder[bossLaser.frame] - 2, (bossLaser.x - i * 95) + l, bossLaser.y, 0, 6);

                        break;
                    }
                }

                break;
            }
    }

    private void hitPlayer()
    {
        if(player.timer > 0)
            return;
        if(vibrateOn)
            Wingdragon.display.vibrate(200);
        player.hp -= gameLevel * (gameLevel - 1) * 10;
        levelDownDragon();
        player.timer = 8;
    }

    private void damageUnit(Actor2 unit, int attackerType)
    {
        if(unit == player && unit.timer > 0)
            return;
        if(unit == player && unit.timer <= 0)
        {
            if(vibrateOn)
                Wingdragon.display.vibrate(200);
            unit.timer = 8;
        } else
        {
            unit.timer = 2;
        }
        switch(attackerType)
        {
        case -2:
            unit.hp -= 50;
            return;

        case 88:
            if(dragonLevels[3] == 0)
                unit.hp -= 3;
            else
                unit.hp -= 6;
            return;

        case 89:
        case 90:
            if(frameCount % 3L == 0L)
                unit.hp--;
            return;

        case 102:
            unit.hp--;
            if(frameCount % 3L == 0L)
                unit.hp--;
            return;

        case 104:
            unit.hp -= 6;
            return;

        case 99:
            unit.hp -= 4;
            return;

        case 98:
            unit.hp -= 2;
            return;

        case 100:
            unit.hp -= 6;
            return;

        case 103:
            unit.hp -= 15;
            return;

        case 108:
            unit.hp--;
            return;

        case 91:
            if(unit != bossEntity)
            {
                unit.hp = -1;
                return;
            } else
            {
                unit.hp -= 15;
                return;
            }

        case -1:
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
            unit.hp -= 50 + gameLevel * gameLevel * 10;
            return;
        }
    }

    // Spawn records are 7 shorts each; the second one is the time at which the record fires.
    private void spawnQueued()
    {
        for(int count = stageRecords.length / 7; nextSpawnRecord < count;)
        {
            if(stageRecords[nextSpawnRecord * 7 + 1] > stageClock)
                return;
            spawnFoe(stageRecords[nextSpawnRecord * 7], stageRecords[nextSpawnRecord * 7 + 2], stageRecords[nextSpawnRecord * 7 + 3], stageRecords[nextSpawnRecord * 7 + 4], stageRecords[nextSpawnRecord * 7 + 5], stageRecords[nextSpawnRecord * 7 + 6], false, 0);
            nextSpawnRecord++;
        }

    }

    private void tagLastDragonShot(long salvoId)
    {
        if(dragonShots.hasIndex())
        {
            dragonShots.getPlayer(dragonShots.getIndex()).id = salvoId;
        }
    }

    private void spawnAimedMissiles(int x, int y)
    {
        int count = enemies.size();
        int nearest = -1;
        int bestDist = 0x7fffffff;
        int heading;
        if(count == 0 && bossEntity == null)
        {
            heading = 16;
        } else
        {
            int i;
            if(bossEntity != null)
            {
                heading = angleTo(x, y, bossEntity.x, bossEntity.y);
            } else
            {
                for(i = 0; i < count; i++)
                {
                    Actor2 candidate;
                    if(!(candidate = enemies.getActor(i)).dead && !candidate.targeted)
                    {
                        int dist;
                        if((dist = Math.abs(candidate.x - x) + Math.abs(candidate.y - y)) < bestDist)
                        {
                            bestDist = dist;
                            nearest = i;
                        }
                    }
                }

                if(nearest == -1)
                    nearest = random(0, count);
                Actor2 target;
                (target = enemies.getActor(nearest)).targeted = true;
                heading = angleTo(x, y, target.x, target.y);
            }
        }
        for(int shot = 0; shot < 4; shot++)
        {
            spawnBulletPattern(shot, x, y, heading, -1, (byte)2);
            tagLastDragonShot(nextShotId);
        }

        nextShotId++;
    }

    private void resetLaserBeam()
    {
        laserBeam.type = 88;
        laserBeam.frame = 0;
    }

    private void updatePlayer() {
        movingLeft = false;
        movingUp = false;
        movingDown = false;
        switch (player.state) {
            case 0:
                if (isKeyHeld(16) && player.inputOn) {
                    movingLeft = true;
                    moveLeft(7);
                } else if (isKeyHeld(64) && player.inputOn) {
                    moveRight(7);
                } else if (isKeyHeld(4) && player.inputOn) {
                    movingUp = true;
                    moveUp(7);
                } else if (isKeyHeld(256) && player.inputOn) {
                    movingDown = true;
                    moveDown(7);
                } else if (isKeyHeld(2) && player.inputOn) {
                    movingLeft = true;
                    moveLeft(7);
                    moveUp(7);
                } else if (isKeyHeld(8) && player.inputOn) {
                    movingUp = true;
                    moveRight(7);
                    moveUp(7);
                } else if (isKeyHeld(128) && player.inputOn) {
                    movingLeft = true;
                    moveLeft(7);
                    moveDown(7);
                } else if (isKeyHeld(512) && player.inputOn) {
                    movingDown = true;
                    moveRight(7);
                    moveDown(7);
                } else if (isKeyPressed(32) && player.actionOn) {
                    if (currentScreen != 20 || subStep <= 0 || subStep >= 4) {
                        switch (player.pose) {
                            case 0:
                                setPose((byte) 10);
                                break;
                            case 1:
                                setPose((byte) 11);
                                break;
                            case 2:
                                setPose((byte) 12);
                                laserFiring = false;
                                break;

                        }

                    }
                } else if (isKeyPressed(1024) && player.actionOn && playMode != 12) {
                    if (activeMagic <= 0 && energyTier() >= 1) {
                        activeMagic = 1;

                        resetFireMagicParticles();
                        enterMagicPose((byte) 20);
                        initFireMagicShot();
                        poseTimer = -15;
                        spendEnergyTier();
                    }
                } else if (isKeyPressed(1) && player.actionOn && playMode != 12) {
                    if (activeMagic <= 0 && energyTier() >= 2) {
                        activeMagic = 2;
                        magicTimer = 35;
                        enterMagicPose((byte) 21);
                        spendEnergyTier();
                        spendEnergyTier();
                        for (int i = 0; i < enemies.size(); i++) {
                            enemies.getActor(i).frozen = true;
                        }
                        if (bossEntity != null) {
                            bossEntity.frozen = true;
                        }
                        for (int i = 0; i < obstacles.size(); i++) {
                            obstacles.getActor(i).frozen = true;
                        }
                    }
                } else if (isKeyPressed(2048) && player.actionOn && playMode != 12) {
                    if (activeMagic <= 0) {
                        if (energyTier() == 3) {
                            resumeMode = playMode;
                            playMode = 13;
                            setPlayerControls(false, false, false);
                            meteorCutInStep = 0;
                            dragY = 0;
                            clearDragonEffectImages();
                        }
                    }
                }
                if (player.actionOn) {
                    switch (player.pose) {
                        case 0:
                            if (currentScreen == 20 && subStep >= 4 && subStep <= 7) {
                                return;
                            }
                            spawnFireDragonShots(dragonLevels[1]);
                            break;
                        case 1:
                            if (currentScreen == 20 && subStep >= 4 && subStep <= 7) {
                                return;
                            }
                            switch (iceShotTimer) {
                                case (0):
                                    fireIceShots(false, dragonLevels[2]);
                                    iceShotTimer--;
                                    break;
                                case (-2):
                                    fireIceShots(true, dragonLevels[2]);
                                    iceShotTimer = 4;
                                    break;
                                default:
                                    iceShotTimer--;
                                    break;
                            }
                            break;
                        case 2:
                            if (currentScreen == 20 && subStep >= 4 && subStep <= 7) {
                                return;
                            }
                            if (frameCount % 22 == 0 && !laserFiring) {
                                resetLaserBeam();
                                laserFiring = true;
                            }

                            switch (dragonLevels[3]) {
                                case 0:
                                default:
                                    break;
                                case 1:
                                    if (frameCount % 15 == 0) {
                                        spawnBulletPattern(12, player.x - 10, player.y + 5, 0, -1, (byte) 2);
                                        spawnBulletPattern(13, player.x - 10, player.y + 5, 0, -1, (byte) 2);
                                    }
                                    break;
                                case 2:
                                    if (frameCount % 15 == 0) {
                                        spawnBulletPattern(12, player.x - 10, player.y + 5, 0, -1, (byte) 2);
                                        spawnBulletPattern(13, player.x - 10, player.y + 5, 0, -1, (byte) 2);
                                        spawnBulletPattern(23, player.x - 10, player.y + 5, 0, -1, (byte) 2);
                                        spawnBulletPattern(24, player.x - 10, player.y + 5, 0, -1, (byte) 2);
                                    }
                                    break;
                            }
                            break;
                        case 10:
                            switch (chargeStage) {
                                case 0:
                                    if (frameCount % 2 == 0L) {
                                        poseTimer++;
                                    }
                                    if (poseTimer == 6) {
                                        chargeStage = 1;
                                        showChargeRings = true;
                                    }
                                    break;
                                case 1:
                                    if (currentScreen == 20 && subStep == 4) {
                                        if (++chargeHoldTimer == 30) {
                                            chargeStage = 2;
                                        }
                                    } else {
                                        if (isKeyPressed(32) || ++chargeHoldTimer == 30) {
                                            chargeStage = 2;
                                        }
                                    }
                                    if (poseTimer == 6) {
                                        poseTimer = 5;
                                    } else {
                                        poseTimer = 6;
                                    }
                                    break;
                                case 2:
                                    poseTimer++;
                                    if (poseTimer == 11) {
                                        spawnBulletPattern(14, player.x + 25 + 11, player.y + 5, 0, -1, (byte) 2);
                                    } else if (poseTimer >= 15) {
                                        setPose((byte) 0);
                                    }
                                    break;
                            }
                            break;
                        case 11:
                            switch (chargeStage) {
                                case 0:
                                    if (frameCount % 2 == 0L) {
                                        poseTimer++;
                                    }
                                    if (poseTimer == 10) {
                                        chargeStage = 1;
                                        showChargeRings = true;
                                    }
                                    break;
                                case 1:
                                    if (currentScreen == 20 && subStep == 4) {
                                        if (++chargeHoldTimer == 30) {
                                            poseTimer = 0;
                                            launchIceOrbs();
                                            chargeStage = 2;
                                        }
                                    } else {
                                        if (isKeyPressed(32) || ++chargeHoldTimer == 30) {
                                            poseTimer = 0;
                                            launchIceOrbs();
                                            chargeStage = 2;
                                        }
                                    }
                                    break;
                                case 2:
                                    if (frameCount % 2 != 0) {
                                        return;
                                    }
                                    poseTimer++;
                                    if (poseTimer <= 10) {
                                        for (int i = 0; i < iceOrbs.length; i++) {
                                            placeOnPath(iceOrbs[i]);
                                        }
                                        if (poseTimer == 10) {
                                            for (int i = 0; i < iceOrbs.length; i++) {
                                                iceOrbs[i].kind = 4;
                                                iceOrbs[i].timer = 5;
                                                switch (i) {
                                                    case 0:
                                                        iceOrbs[i].dir = (byte) random(1, 2);
                                                        break;
                                                    case 1:
                                                        iceOrbs[i].dir = (byte) random(3, 2);
                                                        break;
                                                    case 2:
                                                        iceOrbs[i].dir = (byte) random(1, 2);
                                                        break;
                                                }
                                            }
                                        }
                                    } else if (poseTimer <= 20) {
                                        for (int i = 0; i < 3; i++) {
                                            if (frameCount % 2 != 0) {
                                                continue;
                                            }
                                            switch (iceOrbs[i].dir) {
                                                case 1:
                                                    iceOrbs[i].x--;
                                                    if (--iceOrbs[i].timer <= 0) {
                                                        iceOrbs[i].dir = 2;
                                                        iceOrbs[i].timer = 5;
                                                    }
                                                    break;
                                                case 2:
                                                    iceOrbs[i].x++;
                                                    if (--iceOrbs[i].timer <= 0) {
                                                        iceOrbs[i].dir = 1;
                                                        iceOrbs[i].timer = 5;
                                                    }
                                                    break;
                                                case 3:
                                                    iceOrbs[i].y--;
                                                    if (--iceOrbs[i].timer <= 0) {
                                                        iceOrbs[i].dir = 4;
                                                        iceOrbs[i].timer = 5;
                                                    }
                                                    break;
                                                case 4:
                                                    iceOrbs[i].y++;
                                                    if (--iceOrbs[i].timer <= 0) {
                                                        iceOrbs[i].dir = 3;
                                                        iceOrbs[i].timer = 5;
                                                    }
                                                    break;
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < iceOrbs.length; i++) {
                                            spawnActor(89, iceOrbs[i].y, iceOrbs[i].x, 2147483647, (byte) 2, 8, 0);
                                        }
                                        setPose((byte) 1);
                                        iceShotTimer = 10;
                                    }
                                    break;
                            }
                            break;
                        case 12:
                            switch (chargeStage) {
                                case 0:
                                    if (frameCount % 2 == 0L) {
                                        poseTimer++;
                                        if (poseTimer == 1) {
                                            spawnBulletPattern(5, player.x, player.y, 0, -1, (byte) 2);
                                        }
                                        if (poseTimer == 9) {
                                            chargeStage = 1;
                                            showChargeRings = true;
                                            resetBeams();
                                        }
                                    }
                                    break;
                                case 1:
                                    if (currentScreen == 20 && subStep == 6) {
                                        if (++chargeHoldTimer == 30) {
                                            chargeStage = 2;
                                            poseTimer = 0;
                                        }
                                    } else {
                                        if (isKeyPressed(32) || ++chargeHoldTimer == 30) {
                                            chargeStage = 2;
                                            poseTimer = 0;
                                        }
                                    }
                                    break;
                                case 2:
                                    if (poseTimer == 0) {
                                        spawnBulletPattern(4, player.x, player.y, 28, -1, (byte) 2);
                                        spawnBulletPattern(4, player.x, player.y, 30, -1, (byte) 2);
                                        spawnBulletPattern(4, player.x, player.y, 0, -1, (byte) 2);
                                        spawnBulletPattern(4, player.x, player.y, 2, -1, (byte) 2);
                                        spawnBulletPattern(4, player.x, player.y, 4, -1, (byte) 2);
                                    }
                                    if (++poseTimer >= 5) {
                                        setPose((byte) 2);
                                    }
                                    break;
                            }
                            break;
                        case 20:
                            poseTimer++;
                            if (poseTimer >= 30) {
                                activeMagic = 0;
                                setPose(resumePose);
                            }
                            break;
                        case 21:
                            poseTimer++;
                            if (poseTimer == 1) {
                                spawnBulletPattern(16, 88, 102, 0, -1, (byte) 2);
                                spawnBulletPattern(17, 88, 102, 0, -1, (byte) 2);
                                spawnBulletPattern(18, 88, 102, 0, -1, (byte) 2);
                            } else if (poseTimer >= 5) {
                                setPose(resumePose);
                            }
                            break;
                        case 22:
                            poseTimer++;
                            if (poseTimer == 1) {
                                resetGroundBursts();
                                scatterMeteors();
                            } else if (poseTimer >= 5) {
                                setPose(resumePose);
                            }
                            break;
                    }
                }
                break;
            case 1:
                if (player.animIndex >= deathFrames.length - 1) {
                    setPhase((byte) 9);
                    return;
                }
                player.animIndex++;
                break;
        }
    }

    private void fireIceShots(boolean withSparks, int iceLevel) {
        switch (iceLevel) {
            case 0:
                iceVolleyEnraged = withSparks;
                spawnBulletPattern(10, player.x + 11, player.y + 5, 0, -1, (byte) 2);
                iceVolleyEnraged = false;
                break;
            case 1:
                iceVolleyEnraged = withSparks;
                spawnBulletPattern(10, player.x + 11, player.y + 5, 0, -1, (byte) 2);
                spawnBulletPattern(11, player.x + 11, player.y + 5, 0, -1, (byte) 2);
                iceVolleyEnraged = false;
                break;
            case 2:
                iceVolleyEnraged = withSparks;
                spawnBulletPattern(10, player.x + 11, player.y + 5, 0, -1, (byte) 2);
                spawnBulletPattern(11, player.x + 11, player.y + 5, 0, -1, (byte) 2);
                spawnBulletPattern(22, player.x + 11, player.y + 5, 0, -1, (byte) 2);
                iceVolleyEnraged = false;
                break;
        }
    }

    private void setDragonFromOrb(byte orbType) {
        this.player.pose = (byte) (orbType - 3);
    }

    private void moveLeft(int dx) {
        int ox = this.player.x;
        this.player.x -= dx;
        if (getHitLeft() < 0) {
            this.player.x = Math.abs(dragonHitBox[0]);
        }
        int pushRight = 0;
        int bLeft = getHitLeft(), bTop = getHitTop(), bW = getHitWidth(), bH = getHitHeight();
        byte off = dragonHitBox[0];


        for (int i = 0; i < this.obstacles.size(); i++) {
            Actor2 e = this.obstacles.getActor(i);
            if (e.kind != 11) continue;
            int ex = spriteX(e), ey = spriteY(e),
                    ew = spriteWidth(e), eh = spriteHeight(e);
            if (rectsIntersect(bLeft, bTop, bW, bH, ex, ey, ew, eh)) {
                int p = Math.abs(ex + ew - off - this.player.x);
                if (p > pushRight) pushRight = p;
            }
        }

        this.player.x += pushRight;

        int movedLeft;
        if ((movedLeft = ox - this.player.x) > 0) {
            switch (this.player.pose) {
                case 11:
                    if (this.chargeStage == 2) shiftIceOrbs(-movedLeft, 0);
                    break;
                case 20:
                    moveFireMagicShot(-movedLeft, 0);

            }

        }
    }

    private void moveRight(int dx) {
        int ox = this.player.x;
        this.player.x += dx;
        if (getHitLeft() + getHitWidth() > 175) {
            this.player.x = 175 - getHitWidth() - dragonHitBox[0];
        }
        int pushLeft = 0;
        int bLeft = getHitLeft(), bTop = getHitTop(), bW = getHitWidth(), bH = getHitHeight();
        int edge = bW + dragonHitBox[0];


        for (int i = 0; i < this.obstacles.size(); i++) {
            Actor2 e = this.obstacles.getActor(i);
            if (e.kind != 11) continue;
            int ex = spriteX(e), ey = spriteY(e),
                    ew = spriteWidth(e), eh = spriteHeight(e);
            if (rectsIntersect(bLeft, bTop, bW, bH, ex, ey, ew, eh)) {
                int p = Math.abs(ex - edge - this.player.x);
                if (p > pushLeft) pushLeft = p;
            }
        }

        this.player.x -= pushLeft;

        int movedRight;
        if ((movedRight = this.player.x - ox) > 0) {
            switch (this.player.pose) {
                case 11:
                    if (this.chargeStage == 2) shiftIceOrbs(movedRight, 0);
                    break;
                case 20:
                    moveFireMagicShot(movedRight, 0);

            }

        }
    }

    private void moveUp(int dy) {
        int oy = this.player.y;
        this.player.y -= dy;
        if (getHitTop() < 3) {
            this.player.y = Math.abs(dragonHitBox[1]) + 3;
        }
        int pushDown = 0;
        int bLeft = getHitLeft(), bTop = getHitTop(), bW = getHitWidth(), bH = getHitHeight();
        byte off = dragonHitBox[1];


        for (int i = 0; i < this.obstacles.size(); i++) {
            Actor2 e = this.obstacles.getActor(i);
            if (e.kind != 11) continue;
            int ex = spriteX(e), ey = spriteY(e),
                    ew = spriteWidth(e), eh = spriteHeight(e);
            if (rectsIntersect(bLeft, bTop, bW, bH, ex, ey, ew, eh)) {
                int p = Math.abs(ey + eh - off - this.player.y);
                if (p > pushDown) pushDown = p;
            }
        }

        this.player.y += pushDown;

        int movedUp;
        if ((movedUp = oy - this.player.y) > 0) {
            switch (this.player.pose) {
                case 11:
                    if (this.chargeStage == 2) shiftIceOrbs(0, -movedUp);
                    break;
                case 20:
                    moveFireMagicShot(0, -movedUp);

            }

        }
    }

    private void moveDown(int dy) {
        int oy = this.player.y;
        this.player.y += dy;
        if (getHitTop() + getHitHeight() > 200) {
            this.player.y = 200 - getHitHeight() - dragonHitBox[1];
        }
        int pushUp = 0;
        int bLeft = getHitLeft(), bTop = getHitTop(), bW = getHitWidth(), bH = getHitHeight();
        int edge = bH + dragonHitBox[1];


        for (int i = 0; i < this.obstacles.size(); i++) {
            Actor2 e = this.obstacles.getActor(i);
            if (e.kind != 11) continue;
            int ex = spriteX(e), ey = spriteY(e),
                    ew = spriteWidth(e), eh = spriteHeight(e);
            if (rectsIntersect(bLeft, bTop, bW, bH, ex, ey, ew, eh)) {
                int p = Math.abs(ey - edge - this.player.y);
                if (p > pushUp) pushUp = p;
            }
        }

        this.player.y -= pushUp;

        int movedDown;
        if ((movedDown = this.player.y - oy) > 0) {
            switch (this.player.pose) {
                case 11:
                    if (this.chargeStage == 2) shiftIceOrbs(0, movedDown);
                    break;
                case 20:
                    moveFireMagicShot(0, movedDown);

            }

        }
    }

    private void enterDeath() {
        setPlayerControls(false, false, true);
        this.player.dead = true;
        this.player.animIndex = 0;
        this.player.state = 1;
    }

    private void setPose(byte pose) {
        this.player.pose = pose;
        this.poseTimer = 0;
        this.laserFiring = false;
        this.iceShotTimer = 0;
        this.chargeStage = 0;
        this.chargeHoldTimer = 0;
        this.showChargeRings = false;
        this.chargeRingCount = 3;
    }

    private void enterMagicPose(byte pose) {
        switch (this.player.pose) {
            case 10:
                this.resumePose = 0;
                break;
            case 11:
                this.resumePose = 1;
                break;
            case 12:
                this.resumePose = 2;
                break;
            default:
                this.resumePose = this.player.pose;
                break;
        }

        this.player.pose = pose;
        this.poseTimer = 0;
    }

    private void drawPlayer(boolean plain) {
        Image current;
        if (!this.player.dead) {
            if (!this.movingLeft) {
                if (this.player.timer != 0) {
                    current = (frameCount % 2 == 0) ? this.dragonHitImage : this.dragonImage;
                    this.player.timer--;
                } else {
                    current = this.dragonImage;
                }
                if (this.movingUp) {
                    drawImagePro(current, this.player.x, this.player.y, dragonUpFrames[(int) (this.frameCount / 2L % dragonUpFrames.length)] * 37, 0, 36, 30, 48);
                } else if (this.movingDown) {
                    drawImagePro(current, this.player.x, this.player.y, dragonDownFrames[(int) (this.frameCount / 2L % dragonUpFrames.length)] * 37, 0, 36, 30, 48);
                } else {
                    if (plain) {
                        current = this.dragonImage;
                    }
                    drawImagePro(current, this.player.x, this.player.y - 6, (int) (this.frameCount / 2L % 6L) * 37, 0, 36, 30, 48);
                }
            } else {
                if (this.player.timer != 0) {
                    current = (this.frameCount % 2 == 0) ? this.dragonBackHitImage : this.dragonBackImage;
                    this.player.timer--;
                } else {
                    current = this.dragonBackImage;
                }

                switch ((int) this.frameCount / 2 % 4) {
                    case 0:
                        drawImagePro(current, this.player.x, this.player.y, 0, 0, 25, 35, 48);
                        break;
                    case 1:
                        drawImagePro(current, this.player.x + 6, this.player.y, 26, 0, 13, 35, 48);
                        break;
                    case 2:
                        drawImagePro(current, this.player.x + 8, this.player.y, 40, 0, 17, 35, 48);
                        break;
                    case 3:
                        drawImagePro(current, this.player.x + 4, this.player.y, 58, 0, 18, 35, 48);
                        break;
                }
            }
            if (this.showChargeRings) {
                GameCanvas.graphics.setClip(0, 0, 176, 204);
                int i = 0;
                int color;
                if (this.player.pose == 10) {
                    color = 16717603;
                } else if (this.player.pose == 11) {
                    color = 1120255;
                } else {
                    color = 2621221;
                }
                while (i < this.chargeRingCount) {
                    int size = 10 * (i + 1);
                    if (i == 0) {
                        GameCanvas.graphics.setColor(16777215);
                        GameCanvas.graphics.drawRoundRect(this.player.x - (size >> 1), this.player.y - (size >> 1), size, size, size, size);
                    } else if (i == 1) {
                        GameCanvas.graphics.setColor(16777215);
                        GameCanvas.graphics.drawRoundRect(this.player.x - (size >> 1), this.player.y - (size >> 1), size, size, size, size);
                        GameCanvas.graphics.setColor(color);
                        GameCanvas.graphics.drawRoundRect(this.player.x - (size >> 1) - 1, this.player.y - (size >> 1) - 1, size + 2, size + 2, size + 2, size + 2);
                    } else if (i == 2) {
                        GameCanvas.graphics.setColor(16777215);
                        GameCanvas.graphics.drawRoundRect(this.player.x - (size >> 1), this.player.y - (size >> 1), size, size, size, size);
                        GameCanvas.graphics.setColor(16777215);
                        GameCanvas.graphics.drawRoundRect(this.player.x - (size >> 1) - 1, this.player.y - (size >> 1) - 1, size + 2, size + 2, size + 2, size + 2);
                        GameCanvas.graphics.setColor(color);
                        GameCanvas.graphics.drawRoundRect(this.player.x - (size >> 1) - 2, this.player.y - (size >> 1) - 2, size + 4, size + 4, size + 4, size + 4);
                    }
                    i++;
                }
                if (--this.chargeRingCount <= 0) {
                    this.showChargeRings = false;
                }
            }
            if (this.player.pose == 11) {
                if (this.chargeStage == 0) {
                    int count = random(1, 3);
                    while (count-- > 0) {
                        drawTrail(this.player.x, this.player.y, random(this.player.x - 25, 50), random(this.player.y - 25, 50));
                    }
                } else if (this.chargeStage == 1) {
                    int count = random(10, 5);
                    GameCanvas.graphics.setClip(0, 0, 176, 204);
                    GameCanvas.graphics.setColor(16777215);
                    while (count-- > 0) {
                        GameCanvas.graphics.fillRect(random(this.player.x + 20 - 7, 14), random(this.player.y + 5 - 7, 14), 1, 1);
                    }
                }
            } else if (this.player.pose == 12 && this.chargeStage == 1) {
                drawBeams(this.player.x + 15, this.player.y + 3);
            }
            return;
        }
        drawImagePro(this.dragonDeathImage, this.player.x, this.player.y, deathFrames[this.player.animIndex] / 5 * 39, 0, 38, 33, 48);
    }

    private void setPlayerControls(boolean input, boolean fire, boolean reset) {
        this.player.inputOn = input;
        this.player.actionOn = fire;
        if (reset) {
            switch (this.player.pose) {
                case 10:
                    setPose((byte) 0);
                    break;
                case 11:
                    setPose((byte) 1);
                    break;
                case 12:
                    setPose((byte) 2);
                    break;
                case 20:
                case 21:
                case 22:
                    setPose(this.resumePose);
                    this.magicTimer = 0;
                    this.activeMagic = 0;
                    this.laserFiring = false;
                    this.iceShotTimer = 0;
                    break;
            }

        }
        if (!input) {
            this.movingUp = false;
            this.movingDown = false;
            this.movingLeft = false;
        }
        if (!fire) this.laserFiring = false;
    }

    private void placePlayer(int x, int y) {
        this.player = new Actor2();
        this.player.kind = -1;
        this.player.x = x;
        this.player.y = y;
        if (this.bonusStage) {
            if (this.cheatOn) {
                this.player.hp = 20000;
            } else {
                this.player.hp = 10;
            }
        } else {
            this.player.hp = this.maxHealth;
        }
        this.energy = this.startEnergy;
        this.dragonLevels[0] = 0;
        this.player.pose = 0;
        this.movingUp = false;
        this.movingDown = false;
        this.movingLeft = false;
        this.laserFiring = false;
        this.iceShotTimer = 0;
        if (this.cheatOn) {
            this.player.pose = 2;
            this.dragonLevels[3] = 0;
        }
    }

    private int getHitLeft() {
        return this.player.x + dragonHitBox[0];
    }

    private int getHitTop() {
        return this.player.y + dragonHitBox[1];
    }

    private static int getHitWidth() {
        return dragonHitBox[2];
    }

    private static int getHitHeight() {
        return dragonHitBox[3];
    }

    private void createIceOrbs() {
        for (int i = 0; i < iceOrbs.length; i++) {
            iceOrbs[i] = new Actor();
        }
    }

    private void launchIceOrbs() {
        for (int i = 0; i < iceOrbs.length; i++) {
            iceOrbs[i].kind = 3;
            iceOrbs[i].type = 90;
            iceOrbs[i].x = iceOrbs[i].originX = player.x + 20;
            iceOrbs[i].y = iceOrbs[i].originY = player.y + 5;
            iceOrbs[i].angle = wrapAngle(28, i * 4);
            iceOrbs[i].step = 0;
        }
        iceOrbs[0].speed = 3;
        iceOrbs[1].speed = 4;
        iceOrbs[2].speed = 3;
    }

    private void buildTrail(int startX, int startY, int endX, int endY) {
        int cursor = startX;
        int step;
        if ((step = (endX - startX) / boltPoints.length) == 0) {
            step = 1;
        }
        for (int i = 0; i < boltPoints.length; i++) {
            boltPoints[i][0] = random(cursor, step);
            boltPoints[i][1] = random(-3, 6) + startY;
            cursor += step;
        }
        int share = distance(startX, startY, endX, endY) / boltPoints.length;
        if (endY < startY) {
            for (int j = 0; j < boltPoints.length; j++) {
                boltPoints[j][1] -= sqrt(pow(share * (j + 1), 2) - pow(step * (j + 1), 2));
            }
            return;
        }
        for (int j = 0; j < boltPoints.length; j++) {
            boltPoints[j][1] += sqrt(pow(share * (j + 1), 2) - pow(step * (j + 1), 2));
        }
    }

    private void drawTrail(int startX, int startY, int endX, int endY) {
        buildTrail(startX, startY, endX, endY);
        graphics.setClip(0, 0, 176, 204);
        graphics.setColor(54783);
        graphics.drawLine(startX, startY, boltPoints[0][0], boltPoints[0][1]);
        for (int i = 1; i < boltPoints.length; i++) {
            graphics.drawLine(boltPoints[i - 1][0], boltPoints[i - 1][1], boltPoints[i][0], boltPoints[i][1]);
        }
        int last = boltPoints.length - 1;
        graphics.drawLine(boltPoints[last][0], boltPoints[last][1], endX, endY);
    }

    private void shiftIceOrbs(int dx, int dy) {
        for (int idx = 0; idx < iceOrbs.length; idx++) {
            switch (iceOrbs[idx].kind) {
                case 3:
                    iceOrbs[idx].originX += dx;
                    iceOrbs[idx].originY += dy;
                    break;
                case 4:
                    iceOrbs[idx].x += dx;
                    iceOrbs[idx].y += dy;
                    break;
                default:
                    break;
            }
        }
    }

    private void initFireMagicShot() {
        fireMagicBall.kind = 5;
        fireMagicBall.type = 91;
        fireMagicBall.x = fireMagicBall.originX = player.x + 20;
        fireMagicBall.y = fireMagicBall.originY = player.y + 5;
        fireMagicBall.angle = 0;
        fireMagicBall.step = 0;
        fireMagicBall.speed = 0;
        fireMagicBall.frame = 0;
    }

    private void moveFireMagicShot(int dx, int dy) {
        fireMagicBall.x += dx;
        fireMagicBall.y += dy;
    }

    private void hurtFoe(Actor2 targetFoe, int hitType) {
        damageUnit(targetFoe, hitType);
        addScore(targetFoe);
        if (targetFoe.hp <= 0) {
            switch (targetFoe.kind) {
                case 9:
                case 10:
                case 11:
                    return;
                default:
                    targetFoe.dead = true;
                    addScore(targetFoe);
                    if (targetFoe.kind == 1) {
                        targetFoe.defeated = true;
                    }
                    targetFoe.animIndex = 0;
                    for (int i = 0; i < dragonShots.size(); i++) {
                        Actor shot;
                        if ((shot = dragonShots.getPlayer(i)).type == 108 && shot.id == targetFoe.captorId) {
                            shot.dead = true;
                        }
                    }
                    if (targetFoe.tag > 0 && targetFoe.tag < 6) {
                        addPickup(targetFoe.x, targetFoe.y, targetFoe.tag);
                    }
                    break;
            }
        }
    }

    /** Spawns an actor and adds it to the list chosen by {@code list}. */
    private void spawnActor(int type, int x, int y, int lifeFrames, byte list, int moveSpeed, int startAngle) {
        Actor newActor;
        (newActor = new Actor()).kind = 1;
        newActor.type = type;
        newActor.timer = lifeFrames;
        newActor.hasTimer = true;
        newActor.endPattern = -1;
        newActor.originX = x;
        newActor.x = x;
        newActor.originY = y;
        newActor.y = y;
        newActor.speed = moveSpeed;
        newActor.angle = startAngle;
        if (list == 2) {
            dragonShots.addPlayer(newActor);
            return;
        }
        if (list == 1) {
            enemyShots.addPlayer(newActor);
            return;
        }
        backdropActors.addPlayer(newActor);
    }

    /** Applies the actor's hit to the unit when their boxes overlap. */
    private void checkHit(Actor shotActor, Actor2 struckFoe, int x, int y, int w, int h) {
        if (!struckFoe.dead && rectsIntersect(x, y, w, h, spriteX(struckFoe), spriteY(struckFoe), spriteWidth(struckFoe), spriteHeight(struckFoe))) {
            hurtFoe(struckFoe, shotActor.type);
            switch (shotActor.type) {
                case 88:
                    if (frameCount % 2L == 0L) {
                        spawnActor(95, random(struckFoe.x - 10, 20), random(struckFoe.y - 10, 20), 6, (byte) 2, 0, 0);
                        return;
                    }
                    return;
                case 89:
                    {
                        int count = random(15, 5);
                        for (int i = 0; i < count; i++) {
                            spawnActor(87, random(shotActor.x - 15, 30), random(shotActor.y - 15, 30), 8, (byte) 2, 2, random(0, 32));
                        }
                        shotActor.dead = true;
                        return;
                    }
                case 90:
                case 91:
                case 95:
                case 103:
                case 108:
                case 110:
                case 111:
                    return;
                case 98:
                case 99:
                case 100:
                    spawnActor(82, shotActor.x, shotActor.y, 4, (byte) 2, 0, 0);
                    spawnBurst(shotActor.x, shotActor.y, (byte) -13);
                    break;
                case 102:
                    spawnActor(81, shotActor.x, shotActor.y, 4, (byte) 2, 0, 0);
                    spawnBurst(shotActor.x, shotActor.y, (byte) -14);
                    break;
                case 104:
                    for (int i = 0; i < dragonShots.size(); i++) {
                        Actor other;
                        if (!(other = dragonShots.getPlayer(i)).dead && other.id == shotActor.id) {
                            other.dead = true;
                        }
                    }
                    spawnActor(80, shotActor.x, shotActor.y, 2, (byte) 2, 0, 0);
                    shotActor.dead = true;
                    spawnBurst(shotActor.x, shotActor.y, (byte) -15);
                    return;
                case 109:
                    if (!struckFoe.captured && !shotActor.dead) {
                        shotActor.dead = true;
                        spawnBulletPattern(15, shotActor.x, shotActor.y, 0, -1, (byte) 2);
                        if (dragonShots.hasIndex()) {
                            Actor made;
                            (made = dragonShots.getPlayer(dragonShots.getIndex())).id = nextShotId++;
                            struckFoe.captorId = made.id;
                            struckFoe.captured = true;
                            return;
                        }
                    }
                    return;
            }
            shotActor.dead = true;
        }
    }

    /** Checks the actor's collisions with foes, the boss and enemy shots. */
    private void checkShotHits(Actor dragonShot) {
        switch (dragonShot.type) {
            case -31:
            case -30:
            case -20:
            case -15:
            case -14:
            case -13:
            case -12:
            case -11:
            case -10:
            case 70:
            case 71:
            case 73:
            case 74:
            case 75:
            case 80:
            case 81:
            case 82:
            case 105:
            case 106:
            case 107:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
                return;
            default:
                int x = 0;
                int y = 0;
                int w = 0;
                int h = 0;
                if (!dragonShot.dead) {
                    x = spriteX(dragonShot);
                    y = spriteY(dragonShot);
                    w = spriteWidth(dragonShot);
                    h = spriteHeight(dragonShot);
                    if (dragonShot.type == 104 && dragonLevels[3] == 2) {
                        x -= 4;
                        y -= 4;
                        w += 8;
                        h += 8;
                    }
                    for (int i = 0; i < enemies.size(); i++) {
                        checkHit(dragonShot, enemies.getActor(i), x, y, w, h);
                    }
                }
                if (!dragonShot.dead && bossEntity != null) {
                    checkHit(dragonShot, bossEntity, x, y, w, h);
                }
                if (!dragonShot.dead && (dragonShot.type == 90 || dragonShot.type == 89)) {
                    for (int i = 0; i < enemyShots.size(); i++) {
                        Actor other;
                        if (!(other = enemyShots.getPlayer(i)).dead && isShotKind(other) && rectsIntersect(x, y, w, h, spriteX(other), spriteY(other), spriteWidth(other), spriteHeight(other))) {
                            other.dead = true;
                            return;
                        }
                    }
                }
        }
    }

    /** Checks all collisions of actors and the player. */
    private void checkCollisions() {
        for (int i = 0; i < dragonShots.size(); i++) {
            checkShotHits(dragonShots.getPlayer(i));
        }
        if (player.pose == 11 && chargeStage == 2) {
            for (int i = 0; i < iceOrbs.length; i++) {
                checkShotHits(iceOrbs[i]);
            }
        } else if (player.pose == 20 && poseTimer >= 0) {
            checkShotHits(fireMagicBall);
        } else if (player.pose == 2 && laserFiring) {
            checkShotHits(laserBeam);
        }
        if (!player.dead) {
            int left = getHitLeft();
            int top = getHitTop();
            int hitWidth = getHitWidth();
            int hitHeight = getHitHeight();
            for (int i = 0; i < enemyShots.size(); i++) {
                Actor contact;
                if (!(contact = enemyShots.getPlayer(i)).dead && contact.kind == 1 && player.timer <= 0 && rectsIntersect(left, top, hitWidth, hitHeight, spriteX(contact), spriteY(contact), spriteWidth(contact), spriteHeight(contact))) {
                    damageUnit(player, contact.type);
                    if (contact.type != 11 && contact.type != 12 && contact.type != 13) {
                        contact.dead = true;
                    }
                }
            }
            for (int i = 0; i < enemies.size(); i++) {
                Actor2 contactUnit;
                if (!(contactUnit = enemies.getActor(i)).dead && rectsIntersect(left, top, hitWidth, hitHeight, spriteX(contactUnit), spriteY(contactUnit), spriteWidth(contactUnit), spriteHeight(contactUnit))) {
                    hitPlayer();
                }
            }
            if (bossLaserOn && rectsIntersect(left, top, hitWidth, hitHeight, spriteX(bossLaser), spriteY(bossLaser), spriteWidth(bossLaser), spriteHeight(bossLaser))) {
                damageUnit(player, bossLaser.type);
            }
            for (int i = 0; i < obstacles.size(); i++) {
                Actor2 contactUnit = obstacles.getActor(i);
                if (rectsIntersect(left, top, hitWidth, hitHeight, spriteX(contactUnit), spriteY(contactUnit), spriteWidth(contactUnit), spriteHeight(contactUnit))) {
                    if (contactUnit.kind == 11) {
                        if (spriteX(contactUnit) < hitWidth) {
                            if (!cheatOn) {
                                player.hp = 0;
                                enterDeath();
                            }
                        } else {
                            player.x -= scrollSteps[scrollStepIndex][1];
                        }
                    } else {
                        hitPlayer();
                    }
                }
            }
            for (int i = 0; i < pickups.size(); i++) {
                Actor contact;
                if (!(contact = pickups.getPlayer(i)).dead && rectsIntersect(left, top, hitWidth, hitHeight, contact.x - 10, contact.y - 10, 20, 20)) {
                    switch (contact.type) {
                        case 1:
                            if (player.hp == maxHealth) {
                                awardFullBonus();
                                break;
                            } else {
                                player.hp += 200;
                                if (player.hp > maxHealth) {
                                    player.hp = maxHealth;
                                }
                                spawnActor(70, player.x, player.y - 12, 5, (byte) 2, 0, 0);
                                break;
                            }
                        case 2:
                            if (energy == 90) {
                                awardFullBonus();
                                break;
                            } else {
                                addEnergy(20);
                                spawnActor(71, player.x, player.y - 12, 5, (byte) 2, 0, 0);
                                break;
                            }
                        case 3:
                        case 4:
                        case 5:
                            takeDragonOrb(contact.type);
                            setDragonFromOrb((byte) contact.type);
                            break;
                    }
                    contact.dead = true;
                }
            }
            if (player.hp <= 0) {
                enterDeath();
            }
        }
    }

    private static boolean isShotKind(Actor bullet) {
        switch (bullet.type) {
            case -1:
            case 1:
                return true;
            default:
                return false;
        }
    }

    private void initShapes() {
        spawnTable = new int[7][6];
        for (int i = 0; i < spawnTable.length; i++) {
            initShape(spawnTable[i]);
        }
    }

    private void initShape(int[] shape) {
        shape[0] = 1;
        shape[1] = random(1, 2);
        shape[2] = random(88, 88);
        shape[3] = random(10, 194);
        shape[4] = random(10, 40);
        shape[5] = random(10, 20);
    }

    /** Updates all objects in one frame. */
    private void updateFrame() {
        updateFoes();
        updateBullets();
        updatePickups();
        updatePlayer();
    }

    // the red flash of magic kind 6 ends with its timer; no magic sets kind 6
    private void clearFlash() {
    }

    /** Draws all objects in one frame. */
    private void renderFrame() {
        if (magicTimer > 0 && activeMagic == 0) {
            graphics.translate(random(-1, 3), random(-1, 3));
        }
        if (isLastStage() && bossForm >= 1) {
            fillScreen(1121097);
        } else {
            drawScrollingLayers();
        }
        if (currentStage == 4) {
            drawBossLaser();
        }
        drawEnemies();
        drawPlayer(false);
        paintObjects();
        drawPickups();
        if (magicTimer > 0) {
            if (activeMagic == 6) {
                if (frameCount % 2L == 0L) {
                    flashScreen(12453965);
                }
                clearFlash();
            } else if (activeMagic == 2 && frameCount % 2L == 0L) {
                flashScreen(7199428);
            }
            magicTimer--;
            if (activeMagic == 3) {
                updateGroundBursts();
                if (frameCount % 5L == 0L) {
                    for (int i = 0; i < enemies.size(); i++) {
                        Actor2 meteorTarget;
                        if (!(meteorTarget = enemies.getActor(i)).dead) {
                            hurtFoe(meteorTarget, -2);
                        }
                    }
                    if (bossEntity != null && !bossEntity.dead) {
                        hurtFoe(bossEntity, -2);
                    }
                }
            }
            if (magicTimer <= 0) {
                if (activeMagic == 2) {
                    for (int i = 0; i < enemies.size(); i++) {
                        enemies.getActor(i).frozen = false;
                    }
                    if (bossEntity != null) {
                        bossEntity.frozen = false;
                    }
                    for (int i = 0; i < obstacles.size(); i++) {
                        obstacles.getActor(i).frozen = false;
                    }
                }
                activeMagic = 0;
            }
        }
        checkResume();
        if (blinkOn) {
            flashScreen(12453965);
            blinkOn = false;
        }
    }

    private void flashScreen(int color) {
        fillScreen(color);
    }

    private void drawBossWarning() {
        if (screenStep == 0) {
            if (subStep < 255) {
                drawImagePro(announcementImage, 88, 70, 48);
                subStep += 20;
                if (subStep > 255) {
                    subStep = 0;
                    screenStep = 1;
                    return;
                }
            }
        } else if (screenStep == 1 && ++subStep <= 30) {
            if (frameCount % 2L == 0L) {
            }
            drawImagePro(announcementImage, 88, 70, 48);
        }
    }

    private void playBossExplosion() {
        int bossX = spriteX(bossEntity);
        int bossY = spriteY(bossEntity);
        int bossW = spriteWidth(bossEntity);
        int bossH = spriteHeight(bossEntity);
        int centerX = bossX + (bossW >> 1);
        int centerY = bossY + (bossH >> 1);
        if (screenStep == 0) {
            if (subStep < 70) {
                subStep += 4;
                graphics.setClip(0, 0, 176, 204);
                graphics.setColor(0);
                graphics.fillRoundRect(centerX - subStep / 2, centerY - subStep / 2, subStep, subStep, subStep, subStep);
                if (subStep > 70) {
                    screenStep = 1;
                    return;
                }
            }
        } else {
            if (screenStep == 1) {
                if (subStep > 0) {
                    subStep -= 4;
                    graphics.setClip(0, 0, 176, 204);
                    graphics.setColor(0);
                    graphics.fillRoundRect(centerX - subStep / 2, centerY - subStep / 2, subStep, subStep, subStep, subStep);
                    return;
                }
                screenStep = 2;
                subStep = 2;
                return;
            }
            if (screenStep == 2) {
                if (subStep-- <= 0) {
                    screenStep = 3;
                    subStep = 90;
                    return;
                }
                fillScreen(16777215);
                return;
            }
            if (screenStep == 3) {
                if (subStep > 0) {
                    subStep -= 30;
                    graphics.setClip(0, 0, 176, 204);
                    graphics.setColor(16777215);
                    graphics.fillRoundRect(centerX - subStep / 2, centerY - subStep / 2, subStep, subStep, subStep, subStep);
                    return;
                }
                screenStep = 4;
                subStep = 40;
                return;
            }
            if (screenStep == 4) {
                if (--subStep > 0) {
                    if (frameCount % 2L == 0L) {
                        spawnActor(-4, random(bossX, bossW), random(bossY, bossH), 5, (byte) 1, 0, 0);
                    }
                    if (subStep == 25) {
                        bossEntity.gone = true;
                        return;
                    }
                    return;
                }
                screenStep = 5;
            }
        }
    }

    private void updateGame() {
        if (!isKeyPressed(4096) && !isKeyPressed(4096)) {
            if (cheatOn) {
                if (frameCount % 1L == 0L) {
                    addEnergy(30);
                }
            } else if (frameCount % 30L == 0L) {
                addEnergy(5);
            }
            if (playMode != 3) {
                spawnQueued();
            }
            if (bossForm != 3) {
                drawHud();
            }
            pruneObstacles();
            prunePickups();
            pruneFoes();
            pruneBullets();
            checkCollisions();
            updateFrame();
            return;
        }
        optionLabelsImage = loadImage("/img/optionstr.png");
        optionIconsImage = loadImage("/img/option.png");
        onOffTextImage = loadImage("/img/text_on_off.png");
        pauseMenuCornersImage = loadImage("/img/gmenubg.png");
        pauseMenuStep = 0;
        pauseMenuHeight = 0;
        pauseMenuCursor = 0;
        pauseMenuOpen = true;
    }

    private boolean isLastStage() {
        if (currentStage == 6) {
            return true;
        }
        return false;
    }

    /** Draws the closing wipe bars; returns true once they are fully closed. */
    private boolean closeWipe(boolean full) {
        graphics.setClip(0, 0, 176, 204);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, wipeHeight);
        graphics.fillRect(0, 204 - wipeHeight, 176, wipeHeight);
        wipeHeight += 10;
        if (full) {
            if (wipeHeight >= 115) {
                wipeHeight = 115;
                return true;
            }
            return false;
        }
        if (wipeHeight >= 50) {
            wipeHeight = 50;
            return true;
        }
        return false;
    }

    /** Draws the opening wipe bars; returns true once they are fully open. */
    private boolean openWipe(boolean full) {
        graphics.setClip(0, 0, 176, 204);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, wipeHeight);
        graphics.fillRect(0, 204 - wipeHeight, 176, wipeHeight);
        wipeHeight -= 10;
        if (full) {
            if (wipeHeight <= 0) {
                wipeHeight = 0;
                return true;
            }
            return false;
        }
        if (wipeHeight <= 50) {
            wipeHeight = 50;
            return true;
        }
        return false;
    }

    private void setPlayMode(byte newMode) {
        modeStep = 0;
        stepTimer = 0;
        subStep = 0;
        screenStep = 0;
        this.playMode = newMode;
        resetKeys();
    }

    private void setPhase(byte newPhase) {
        stepTimer = 0;
        subStep = 0;
        screenStep = 0;
        currentScreen = newPhase;
        resetKeys();
    }

    private void drawFaceIcon(byte kind, int x, int y) {
        switch (kind) {
            case 1:
                drawImagePro(faceImage, x, y, 0, 6, 4, 10, 48);
                return;
            case 2:
                drawImagePro(faceImage, x, y, 34, 0, 12, 16, 48);
                return;
            case 3:
                drawImagePro(faceImage, x, y, 5, 6, 6, 10, 48);
                return;
            case 4:
                drawImagePro(faceImage, x, y, 47, 6, 10, 10, 48);
                return;
            case 5:
                drawImagePro(faceImage, x, y, 12, 6, 10, 10, 48);
                return;
            default:
                return;
        }
    }

    private void drawDragon(int x, int y) {
        drawImagePro(cutsceneDragonImage, x, y, (int) (frameCount / 2L % 6L) * 37, 0, 36, 30, 48);
    }

    private void drawCompanionDragon(int x, int y, boolean altSheet) {
        if (altSheet) {
            drawImagePro(fdragonImage, x, y, (int) (frameCount / 2L % 6L) * 37, 0, 36, 30, 48);
            return;
        }
        drawImagePro(fdragon1Image, x, y, (int) (frameCount / 2L % 6L) * 37, 0, 36, 30, 48);
    }

    private void drawSpriteFrame(byte kind, Image image, int x, int y, int index) {
        if (index == -1) {
            int frame;
            switch (kind) {
                case 7:
                    frame = (int) (frameCount / 2L % 3L);
                    break;
                case 12:
                    frame = (int) (frameCount % 4L);
                    break;
                case 13:
                    frame = (int) (frameCount % 4L);
                    break;
                case 14:
                    frame = (int) (frameCount % 4L);
                    break;
                case 15:
                    frame = (int) (frameCount % 3L);
                    break;
                case 16:
                    frame = (int) (frameCount % 4L);
                    break;
                case 17:
                    frame = (int) (frameCount % 4L);
                    break;
                default:
                    frame = 0;
                    break;
            }
            switch (kind) {
                case 7:
                    int dx = 0;
                    int dy = 0;
                    switch (pattern[frame]) {
                        case 0:
                        case 2:
                            dx = x;
                            dy = y;
                            break;
                        case 1:
                            dx = x - 1;
                            dy = y + 2;
                            break;
                    }
                    drawImagePro(image, dx, dy, frameData[kind][(pattern[frame] * 4)], frameData[kind][(pattern[frame] * 4 + 1)], frameData[kind][(pattern[frame] * 4 + 2)],
                            frameData[kind][(pattern[frame] * 4 + 3)], 48);
                    return;
                default:
                    drawImagePro(image, x, y, frameData[kind][(frame * 4)], frameData[kind][(frame * 4 + 1)], frameData[kind][(frame * 4 + 2)], frameData[kind][(frame * 4 + 3)], 48);
                    return;
            }
        }
        if (index >= frameData[kind].length / 4) {
            index = 0;
        }
        if (kind == 14) {
            drawImagePro(image, x, y, frameData[kind][(index * 4)], frameData[kind][(index * 4 + 1)], frameData[kind][(index * 4 + 2)], frameData[kind][(index * 4 + 3)], 18);
            return;
        }
        drawImagePro(image, x, y, frameData[kind][(index * 4)], frameData[kind][(index * 4 + 1)], frameData[kind][(index * 4 + 2)], frameData[kind][(index * 4 + 3)], 48);
    }

    /** Resets the intro counters, reloads sprites and sets the start positions. */
    private void resetIntro() {
        stepTimer = 0;
        subStep = 0;
        screenStep = 0;
        loadCutsceneImages();
        resetBubbles();
        heroX = sceneLeftX;
        heroY = 102;
        partnerX = 216;
        partnerY = 102;
    }

    private boolean updateIntroScene() {
        if (isKeyPressed(2048) && screenStep > 0) {
            return true;
        }
        switch (screenStep) {
            case 0:
                drawScrollingLayers();
                drawDragon(heroX, heroY);
                switch (subStep) {
                case 0:
                    wipeHeight = 0;
                    subStep = 1;
                    break;
                case 1:
                    if (closeWipe(false)) {
                        screenStep = 1;
                        subStep = 0;
                    }
                    break;
                }
                break;
            case 1:
                drawScrollingLayers();
                closeWipe(false);
                drawDragon(heroX, heroY);
                switch (subStep) {
                case 0:
                    startCutsceneDialog(0);
                    subStep = 10;
                    break;
                case 10:
                    if (drawCutsceneDialog()) {
                        startCutsceneDialog(1);
                        subStep = 20;
                    }
                    break;
                case 20:
                    if (stepTimer++ < 10) {
                        drawFaceIcon((byte)1,  heroX, heroY - 10);
                    }
                    if (drawCutsceneDialog()) {
                        subStep = 30;
                        stepTimer = 0;
                    }
                    break;
                case 30:
                    drawCompanionDragon(partnerX, partnerY, false);
                    scrollDistance += 10;
                    heroX -= 10;
                    partnerX -= 10;
                    if (partnerX <= sceneRightX) {
                        partnerX = sceneRightX;
                        heroX = -20;
                        subStep = 40;
                    }
                    break;
                case 40:
                    drawCompanionDragon(partnerX, partnerY, false);
                    heroX += 7;
                    if (heroX >= sceneLeftX) {
                        heroX = sceneLeftX;
                        startCutsceneDialog(2);
                        subStep = 45;
                    }
                    break;
                case 45:
                    drawCompanionDragon(partnerX, partnerY, false);
                    if (drawCutsceneDialog()) {
                        subStep = 50;
                    }
                    break;
                case 50:
                    drawCompanionDragon(partnerX, partnerY, false);
                    drawFaceIcon((byte)2,  partnerX, partnerY - 10);
                    stepTimer++;
                    if (stepTimer == 1) {
                        partnerY -= 3;
                        stepTimer = 1;
                    } else if (stepTimer == 2) {
                        partnerY += 3;
                        startCutsceneDialog(3);
                    } else if (stepTimer == 6) {
                        subStep = 60;
                        stepTimer = 0;
                    }
                    break;
                case 60:
                    drawCompanionDragon(partnerX, partnerY, true);
                    if (drawCutsceneDialog()) {
                        subStep = 70;
                    }
                    break;
                case 70:
                    drawCompanionDragon(partnerX, partnerY, false);
                    partnerX += 7;
                    if (partnerX >= 201) {
                        return true;
                    }
                    break;
                }
                break;
            }
        if (screenStep > 0) {
            drawImagePro(skipHintImage, 174, 149, 10);
        }
        return false;
    }

    private void resetStage4PreBossScene() {
        stepTimer = subStep = screenStep = 0;
        loadCutsceneImages();
        sceneImage = loadImage("/img/boss2.png");
        heroX = sceneLeftX;
        heroY = 102;
        sceneBossX = sceneRightX;
        sceneBossY = 102;
    }

    private boolean updateStage4PreBossScene() {
        if (isKeyPressed(2048) && screenStep > 0) {
            return true;
        }
        switch (screenStep) {
            case 0:
                drawScrollingLayers();
                drawDragon(heroX, heroY);
                switch (subStep) {
                case 0:
                    wipeHeight = 115;
                    openWipe(false);
                    subStep = 1;
                    break;
                case 1:
                    if (openWipe(false)) {
                        screenStep = 10;
                        subStep = 0;
                    }
                    break;
                }
                break;
            case 10:
                drawScrollingLayers();
                drawDragon(heroX, heroY);
                openWipe(false);
                switch (subStep) {
                case 0:
                    if (++stepTimer > 2) {
                        subStep = 10;
                        stepTimer = 0;
                    }
                    break;
                case 10:
                    drawSpriteFrame((byte)12, sceneImage, enteringBossX, enteringBossY + 80, -1);
                    if (--enteringBossX <= sceneRightX) {
                        startCutsceneDialog(16);
                        subStep = 20;
                    }
                    break;
                case 20:
                    drawSpriteFrame((byte)12, sceneImage, sceneRightX, enteringBossY + 80, -1);
                    if (drawCutsceneDialog()) {
                        return true;
                    }
                    break;
                }
                break;
            }
        if (screenStep > 0) {
            drawImagePro(skipHintImage, 174, 149, 10);
        }
        return false;
    }

    private void resetStage5PreBossScene() {
        stepTimer = subStep = screenStep = 0;
        loadCutsceneImages();
        sceneImage = loadImage("/img/boss4_1.png");
        heroX = sceneLeftX;
        heroY = 102;
        sceneBossX = sceneRightX;
        sceneBossY = 102;
    }

    private boolean updateStage5PreBossScene() {
        if (isKeyPressed(2048) && screenStep > 0) {
            return true;
        }
        switch (screenStep) {
            case 0:
                drawScrollingLayers();
                drawDragon(heroX, heroY);
                switch (subStep) {
                case 0:
                    wipeHeight = 115;
                    openWipe(false);
                    subStep = 1;
                    break;
                case 1:
                    if (openWipe(false)) {
                        startCutsceneDialog(34);
                        screenStep = 10;
                        subStep = 0;
                    }
                    break;
                }
                break;
            case 10:
                drawScrollingLayers();
                drawDragon(heroX, heroY);
                openWipe(false);
                switch (subStep) {
                case 0:
                    if (++stepTimer < 10) {
                        drawFaceIcon((byte)2,  heroX, heroY - 10);
                    }
                    if (drawCutsceneDialog()) {
                        subStep = 2;
                        stepTimer = 0;
                    }
                    break;
                case 2:
                    fillScreen(0xFFFFFF);
                    openWipe(false);
                    if (++stepTimer >= 3) {
                        startCutsceneDialog(35);
                        subStep = 20;
                        stepTimer = 0;
                    }
                    break;
                case 20:
                    drawSpriteFrame((byte)14, sceneImage, sceneBossX, sceneBossY, -1);
                    if (++stepTimer < 10) {
                        drawFaceIcon((byte)3,  heroX, heroY - 10);
                    }
                    if (drawCutsceneDialog()) {
                        startCutsceneDialog(36);
                        subStep = 30;
                        stepTimer = 0;
                    }
                    break;
                case 30:
                    drawSpriteFrame((byte)14, sceneImage, sceneBossX, sceneBossY, -1);
                    if (++stepTimer < 10) {
                        drawFaceIcon((byte)5,  sceneBossX - 15, sceneBossY - 40);
                    }
                    if (drawCutsceneDialog()) {
                        return true;
                    }
                    break;
                }
                break;
            }
        if (screenStep > 0) {
            drawImagePro(skipHintImage, 174, 149, 10);
        }
        return false;
    }

    private void resetStage6PreBossScene() {
        stepTimer = subStep = screenStep = 0;
        loadCutsceneImages();
        sceneImage = loadImage("/img/boss5.png");
        heroX = sceneLeftX;
        heroY = 102;
        enteringBossX = sceneRightX;
        enteringBossY = 102;
    }

    private boolean updateStage6PreBossScene() {
        if (isKeyPressed(2048) && screenStep > 0) {
            return true;
        }
        switch (screenStep) {
            case 0:
                drawScrollingLayers();
                drawDragon(heroX, heroY);
                switch (subStep) {
                case 0:
                    wipeHeight = 115;
                    openWipe(false);
                    subStep = 1;
                    break;
                case 1:
                    if (openWipe(false)) {
                        screenStep = 10;
                        subStep = 0;
                    }
                    break;
                }
                break;
            case 10:
                drawScrollingLayers();
                drawDragon(heroX, heroY);
                openWipe(false);
                switch (subStep) {
                case 0:
                    if (++stepTimer > 3) {
                        startCutsceneDialog(39);
                        subStep = 10;
                        stepTimer = 0;
                    }
                    break;
                case 10:
                    if (drawCutsceneDialog()) {
                        subStep = 20;
                        stepTimer = 255;
                    }
                    break;
                case 20:
                    if ((stepTimer -= 10) <= 0) {
                        sceneBossX = 206;
                        sceneBossY = 102;
                        subStep = 30;
                        stepTimer = 0;
                    }
                    break;
                case 30:
                    drawSpriteFrame((byte)15, sceneImage, sceneBossX, sceneBossY, -1);
                    if (--sceneBossX <= 146) {
                        return true;
                    }
                    break;
                }
                break;
            }
        if (screenStep > 0) {
            drawImagePro(skipHintImage, 174, 149, 10);
        }
        return false;
    }

    private void resetStage4PostBossScene() {
        stepTimer = subStep = screenStep = 0;
        loadCutsceneImages();
        sceneImage = loadImage("/img/boss2.png");
        heroX = sceneLeftX;
        heroY = 102;
        partnerX = sceneRightX;
        partnerY = 102;
        sceneBossX = sceneRightX;
        sceneBossY = 102;
    }

    private boolean updateStage4PostBossScene() {
        if (isKeyPressed(2048) && screenStep > 0) {
            return true;
        }
        switch (screenStep) {
            case 0:
                drawScrollingLayers();
                drawDragon(heroX, heroY);
                drawImagePro(sceneImage, sceneBossX, sceneBossY, 0, 0, 85, 88, 48);
                switch (subStep) {
                case 0:
                    wipeHeight = 115;
                    openWipe(false);
                    subStep = 1;
                    break;
                case 1:
                    if (openWipe(false)) {
                        sceneBossX -= 42;
                        sceneBossY -= 44;
                        screenStep = 10;
                        subStep = 0;
                        stepTimer = 88;
                    }
                    break;
                }
                break;
            case 10:
                drawScrollingLayers();
                drawDragon(heroX, heroY);
                updateBullets();
                pruneBullets();
                drawFrame();
                openWipe(false);
                switch (subStep) {
                case 0:
                    // The boss sinks: its visible height shrinks while debris is spawned along the cut edge
                    graphics.setClip(sceneBossX, sceneBossY, 85, stepTimer);
                    graphics.drawImage(sceneImage, sceneBossX, sceneBossY, Graphics.TOP | Graphics.LEFT);
                    for (int i = 0; i < 5; ++i) {
                        spawnActor(-20, random(sceneBossX + 10, 65), sceneBossY + stepTimer, 15,  (byte)2, 6, 8);
                        if (dragonShots.hasIndex()) {
                            dragonShots.getPlayer(dragonShots.getIndex()).dotSize = (byte)random(0, 2);
                        }
                    }
                    if (frameCount % 1L == 0L) {
                        stepTimer--;
                    }
                    if (stepTimer <= 0) {
                        sceneBossX = sceneRightX;
                        sceneBossY = 102;
                        subStep = 9;
                        stepTimer = 0;
                    }
                    break;
                case 5:
                    drawImagePro(powerBallImage, sceneBossX, sceneBossY, ((int)frameCount % 2) * 15, 0, 14, 26, 48);
                    if (drawCutsceneDialog()) {
                        subStep = 10;
                    }
                    break;
                case 9:
                    drawImagePro(powerBallImage, sceneBossX, sceneBossY, ((int)frameCount % 2) * 15, 0, 14, 26, 48);
                    if (++stepTimer > 3) {
                        startCutsceneDialog(17);
                        subStep = 5;
                        stepTimer = 0;
                    }
                    break;
                case 10:
                    drawImagePro(powerBallImage, sceneBossX, sceneBossY, ((int)frameCount % 2) * 15, 0, 14, 26, 48);
                    heroX += 7;
                    if (heroX >= sceneRightX) {
                        heroX = sceneRightX;
                        subStep = 20;
                    }
                    break;
                case 20:
                    if (++stepTimer < 15) {
                        if (frameCount % 2L == 0L) {
                            blinkOn = !blinkOn;
                        }
                        if (blinkOn) {
                            fillScreen(0xFAFB98);
                        }
                    } else {
                        startCutsceneDialog(18);
                        subStep = 30;
                        stepTimer = 0;
                    }
                    openWipe(false);
                    break;
                case 30:
                    if (drawCutsceneDialog()) {
                        return true;
                    }
                    break;
                }
                break;
            }
        if (screenStep > 0) {
            drawImagePro(skipHintImage, 174, 149, 10);
        }
        return false;
    }

    private void resetStage5PostBossScene() {
        stepTimer = subStep = screenStep = 0;
        loadCutsceneImages();
        sceneImage = loadImage("/img/boss4_1.png");
        heroX = sceneLeftX;
        heroY = 102;
        sceneBossX = sceneRightX;
        sceneBossY = 102;
    }

    private boolean updateStage5PostBossScene() {
        if (isKeyPressed(2048) && screenStep > 0) {
            return true;
        }
        switch (screenStep) {
            case 0:
                drawScrollingLayers();
                drawDragon(heroX, heroY);
                drawImagePro(sceneImage, sceneBossX, sceneBossY, 0, 0, 65, 79, 48);
                switch (subStep) {
                case 0:
                    wipeHeight = 115;
                    openWipe(false);
                    subStep = 1;
                    break;
                case 1:
                    if (openWipe(false)) {
                        sceneBossX -= 32;
                        sceneBossY -= 39;
                        screenStep = 10;
                        subStep = 0;
                        stepTimer = 79;
                    }
                    break;
                }
                break;
            case 10:
                drawScrollingLayers();
                drawDragon(heroX, heroY);
                updateBullets();
                pruneBullets();
                drawFrame();
                openWipe(false);
                switch (subStep) {
                case 0:
                    graphics.setClip(sceneBossX, sceneBossY, 65, stepTimer);
                    graphics.drawImage(sceneImage, sceneBossX, sceneBossY, Graphics.TOP | Graphics.LEFT);
                    for (int i = 0; i < 5; ++i) {
                        spawnActor(-20, random(sceneBossX + 10, 45), sceneBossY + stepTimer, 15,  (byte)2, 6, 8);
                        if (dragonShots.hasIndex()) {
                            dragonShots.getPlayer(dragonShots.getIndex()).dotSize = (byte)random(0, 2);
                        }
                    }
                    if (frameCount % 1L == 0L) {
                        stepTimer--;
                    }
                    if (stepTimer <= 0) {
                        subStep = 5;
                        stepTimer = 0;
                    }
                    break;
                case 5:
                    if (++stepTimer > 3) {
                        startCutsceneDialog(37);
                        subStep = 10;
                        stepTimer = 0;
                    }
                    break;
                case 10:
                    if (drawCutsceneDialog()) {
                        if (!altEnding) {
                            return true;
                        }
                        startCutsceneDialog(38);
                        subStep = 20;
                    }
                    break;
                case 20:
                    if (drawCutsceneDialog()) {
                        return true;
                    }
                    break;
                }
                break;
            }
        if (screenStep > 0) {
            drawImagePro(skipHintImage, 174, 149, 10);
        }
        return false;
    }

    private void resetStage6PostBossSceneWithBoss() {
        stepTimer = subStep = screenStep = 0;
        loadCutsceneImages();
        loadStageBackgrounds();
        initParticles();
        sceneImage = loadImage("/img/boss5.png");
        sceneExtraImage = loadImage("/img/gut_stone.png");
        heroX = sceneLeftX;
        heroY = 122;
        partnerX = sceneLeftX;
        partnerY = 82;
        enteringBossX = sceneRightX;
        enteringBossY = 102;
    }

    // Restarts a falling stone above the screen: x, y, fall speed and sprite variant
    private void initParticle(final int[] stone) {
        stone[0] = random(0, 176);
        stone[1] = -20;
        stone[2] = random(6, 3);
        stone[3] = random(0, 5);
    }

    private void initParticles() {
        for (int i = 0; i < fallingStones.length; ++i) {
            initParticle(fallingStones[i]);
        }
    }

    private void updateParticles() {
        for (int i = 0; i < fallingStones.length; ++i) {
            fallingStones[i][1] += fallingStones[i][2];
            switch (fallingStones[i][3]) {
                case 0:
                    drawImagePro(sceneExtraImage, fallingStones[i][0], fallingStones[i][1], 0, 0, 27, 13, 48);
                    break;
                case 1:
                    drawImagePro(sceneExtraImage, fallingStones[i][0], fallingStones[i][1], 0, 18, 22, 25, 48);
                    break;
                case 2:
                    drawImagePro(sceneExtraImage, fallingStones[i][0], fallingStones[i][1], 30, 24, 27, 16, 48);
                    break;
                case 3:
                    drawImagePro(sceneExtraImage, fallingStones[i][0], fallingStones[i][1], 31, 0, 21, 15, 48);
                    break;
                case 4:
                    drawImagePro(sceneExtraImage, fallingStones[i][0], fallingStones[i][1], 57, 0, 13, 22, 48);
                    break;
            }
            if (fallingStones[i][1] > 224) {
                initParticle(fallingStones[i]);
            }
        }
    }

    private boolean updateStage6PostBossSceneWithBoss() {
        if (isKeyPressed(2048) && screenStep > 0) {
            return true;
        }
        switch (screenStep) {
            case 0:
                drawScrollingLayers();
                drawDragon(heroX, heroY);
                drawCompanionDragon(partnerX, partnerY, false);
                switch (subStep) {
                case 0:
                    wipeHeight = 115;
                    openWipe(false);
                    subStep = 1;
                    break;
                case 1:
                    if (openWipe(false)) {
                        screenStep = 10;
                        subStep = 0;
                    }
                    break;
                }
                break;
            case 10:
                if (subStep >= 20) {
                    graphics.translate(random(-1, 3), random(-1, 3));
                }
                drawScrollingLayers();
                if (subStep >= 20) {
                    updateParticles();
                }
                drawDragon(heroX, heroY);
                drawCompanionDragon(partnerX, partnerY, false);
                openWipe(false);
                switch (subStep) {
                case 0:
                    if (++stepTimer > 3) {
                        startCutsceneDialog(40);
                        subStep = 5;
                        stepTimer = 255;
                    }
                    break;
                case 5:
                    if (drawCutsceneDialog()) {
                        subStep = 10;
                    }
                    break;
                case 10:
                    if ((stepTimer -= 10) <= 0) {
                        subStep = 20;
                        stepTimer = 0;
                        startCutsceneDialog(41);
                    }
                    break;
                case 20:
                    if (drawCutsceneDialog()) {
                        sceneBossX = 206;
                        sceneBossY = 102;
                        subStep = 30;
                    }
                    break;
                case 30:
                    drawSpriteFrame((byte)15, sceneImage, sceneBossX, sceneBossY, -1);
                    if (--sceneBossX <= 146) {
                        startCutsceneDialog(42);
                        subStep = 40;
                    }
                    break;
                case 40:
                    drawSpriteFrame((byte)15, sceneImage, sceneBossX, sceneBossY, -1);
                    if (drawCutsceneDialog()) {
                        startCutsceneDialog(43);
                        subStep = 50;
                    }
                    break;
                case 50:
                    drawSpriteFrame((byte)15, sceneImage, sceneBossX, sceneBossY, -1);
                    if (++stepTimer < 10) {
                        drawFaceIcon((byte)1,  partnerX, partnerY - 10);
                    }
                    if (drawCutsceneDialog()) {
                        startCutsceneDialog(44);
                        subStep = 60;
                        stepTimer = 0;
                    }
                    break;
                case 60:
                    drawSpriteFrame((byte)15, sceneImage, sceneBossX, sceneBossY, -1);
                    if (++stepTimer < 10) {
                        drawFaceIcon((byte)4,  partnerX, partnerY - 10);
                    }
                    if (drawCutsceneDialog()) {
                        startCutsceneDialog(45);
                        subStep = 70;
                        stepTimer = 0;
                    }
                    break;
                case 70:
                    drawSpriteFrame((byte)15, sceneImage, sceneBossX, sceneBossY, -1);
                    if (++stepTimer < 10) {
                        drawFaceIcon((byte)1,  partnerX, partnerY - 10);
                    }
                    if (drawCutsceneDialog()) {
                        startCutsceneDialog(45);
                        subStep = 80;
                        stepTimer = 0;
                    }
                    break;
                case 80:
                    drawSpriteFrame((byte)15, sceneImage, sceneBossX, sceneBossY, -1);
                    fillScreen(0xFFFFFF);
                    if ((stepTimer += 10) >= 255) {
                        return true;
                    }
                    break;
                }
                break;
            }
        if (screenStep > 0) {
            drawImagePro(skipHintImage, 174, 149, 10);
        }
        return false;
    }

    private void resetStage6PostBossSceneNoBoss() {
        stepTimer = subStep = screenStep = 0;
        loadCutsceneImages();
        loadStageBackgrounds();
        initParticles();
        sceneExtraImage = loadImage("/img/gut_stone.png");
        heroX = sceneLeftX;
        heroY = 102;
        enteringBossX = sceneRightX;
        enteringBossY = 102;
    }

    private boolean updateStage6PostBossSceneNoBoss() {
        if (isKeyPressed(2048) && screenStep > 0) {
            return true;
        }
        switch (screenStep) {
            case 0:
                drawScrollingLayers();
                drawDragon(heroX, heroY);
                switch (subStep) {
                case 0:
                    wipeHeight = 115;
                    openWipe(false);
                    subStep = 1;
                    break;
                case 1:
                    if (openWipe(false)) {
                        screenStep = 10;
                        subStep = 0;
                    }
                    break;
                }
                break;
            case 10:
                if (subStep >= 20) {
                    graphics.translate(random(-1, 3), random(-1, 3));
                }
                drawScrollingLayers();
                if (subStep >= 20) {
                    updateParticles();
                }
                drawDragon(heroX, heroY);
                openWipe(false);
                switch (subStep) {
                case 0:
                    if (++stepTimer > 3) {
                        startCutsceneDialog(46);
                        subStep = 5;
                        stepTimer = 255;
                    }
                    break;
                case 5:
                    if (drawCutsceneDialog()) {
                        subStep = 10;
                    }
                    break;
                case 10:
                    if ((stepTimer -= 10) <= 0) {
                        subStep = 20;
                        stepTimer = 0;
                        startCutsceneDialog(47);
                    }
                    break;
                case 20:
                    if (drawCutsceneDialog()) {
                        return true;
                    }
                    break;
                }
                break;
            }
        if (screenStep > 0) {
            drawImagePro(skipHintImage, 174, 149, 10);
        }
        return false;
    }

    private void spawnBossForSlideIn() {
        loadBossImages(stageRecords[nextSpawnRecord * 7]);
        if (isLastStage()) {
            bossForm = 1;
        }
        int base = nextSpawnRecord * 7;
        switch (stageRecords[base]) {
            case 7:
            case 12:
            case 13:
            case 15:
            case 16:
            case 17:
                spawnFoe(stageRecords[base], stageRecords[base + 2], stageRecords[base + 3], tracks.length - 1, stageRecords[base + 5], stageRecords[base + 6], true, 218);
                return;
            case 14:
                spawnFoe(stageRecords[base], stageRecords[base + 2], stageRecords[base + 3], tracks.length - 1, stageRecords[base + 5], stageRecords[base + 6], true, 259);
                break;
        }
    }

    private void drawBonusBanner() {
        if (subStep >= 0) {
            if (subStep-- % 2 == 0) {}
            drawImagePro(announcementImage, 88, 102, 48);
        }
    }

    // the boss's third form starts without an effect of its own
    private void startBossThirdForm() {
    }

    private void updatePlayMode() {
        if (cheatOn && isKeyPressed(512)) {
            setPlayMode((byte) 11);
        }
        stateSwitch: switch (playMode) {
            case 1:
                if (screenStep == 0) {
                    enterScreen((byte) 13);
                    screenStep = -101;
                    return;
                }
                if (screenStep == -101) {
                    if (drawLoadingScreen()) {
                        screenStep = 1;
                        return;
                    }
                    break;
                }
                if (screenStep == 1) {
                    leaveScreen((byte) 13);
                    if (storyMode && currentStage == 0) {
                        loadCurrentMap();
                        resetIntro();
                        setPlayMode((byte) 4);
                        return;
                    }
                    loadCurrentMap();
                    enterScreen((byte) 4);
                    setPlayMode((byte) 2);
                    return;
                }
                break;
            case 2:
                renderFrame();
                if (screenStep == 0) {
                    wipeHeight = 115;
                    openWipe(true);
                    screenStep = 1;
                    return;
                }
                if (screenStep == 1) {
                    if (openWipe(true)) {
                        screenStep = 2;
                        return;
                    }
                    break;
                }
                if (screenStep == 2) {
                    if (!isIceMagicActive()) {
                        stageClock++;
                        scrollDistance += scrollSteps[scrollStepIndex][1];
                    }
                    if (scrollStepIndex < scrollSteps.length - 1 && scrollDistance >= scrollSteps[scrollStepIndex + 1][0]) {
                        scrollStepIndex++;
                    }
                    updateGame();
                    if (stageClock == bossTime) {
                        releaseResources(true, false, false, true, false, false, false);
                        setPlayerControls(true, false, true);
                        progressMarkerImage = null;
                        announcementImage = loadImage("/img/warning.png");
                        setPlayMode((byte) 6);
                        return;
                    }
                }
                break;
            case 3:
                renderFrame();
                updateGame();
                if (pushedLeft) {
                    moveLeft(6);
                    movingLeft = true;
                } else if (pushedRight) {
                    moveRight(6);
                }
                if (pushedLeft || pushedRight) {
                    if (pushedLeft) {
                        for (int i = 0; i < effects.length; i++) {
                            int index = effects[i][0] * 4;
                            drawImagePro(destLeftImage, effects[i][1], effects[i][2], destLeftRects[index],
                                    destLeftRects[index + 1], destLeftRects[index + 2], destLeftRects[index + 3], 10);
                            if (frameCount % 2L == 0L && ++effects[i][0] >= 4) {
                                resetTrailParticle(effects[i], 0);
                            }
                            effects[i][1] -= 6;
                        }
                    } else {
                        for (int i = 0; i < effects.length; i++) {
                            int index = effects[i][0] * 4;
                            drawImagePro(destRightImage, effects[i][1], effects[i][2], destRightRects[index],
                                    destRightRects[index + 1], destRightRects[index + 2], destRightRects[index + 3], 12);
                            if (frameCount % 2L == 0L && ++effects[i][0] >= 4) {
                                resetTrailParticle(effects[i], 0);
                            }
                            effects[i][1] += 6;
                        }
                    }
                }
                pushedRight = false;
                pushedLeft = false;
                if (bossEntity.dead) {
                    if (!isLastStage()) {
                        if (storyMode) {
                            releaseResources(true, true, true, true, false, true, true);
                            wipeHeight = 0;
                            setPlayMode((byte) 10);
                            return;
                        }
                        releaseResources(true, true, true, false, false, false, false);
                    } else {
                        releaseResources(true, false, false, false, false, false, false);
                    }
                    setPlayerControls(true, false, true);
                    if (bigExplosionImage == null) {
                        bigExplosionImage = loadImage("/img/bomb.png");
                    }
                    setPlayMode((byte) 8);
                    return;
                }
                break;
            case 4:
                if (modeStep == 0) {
                    if (updateIntroScene()) {
                        modeStep = 5;
                        return;
                    }
                    break;
                }
                if (modeStep == 5) {
                    if (closeWipe(true)) {
                        modeStep = 10;
                        return;
                    }
                    break;
                }
                if (modeStep == 10) {
                    releaseCutsceneImages();
                    enterScreen((byte) 13);
                    modeStep = -101;
                    return;
                }
                if (modeStep == -101) {
                    if (drawLoadingScreen()) {
                        modeStep = 20;
                        return;
                    }
                    break;
                }
                if (modeStep == 20) {
                    leaveScreen((byte) 13);
                    enterScreen((byte) 4);
                    setPlayMode((byte) 2);
                    return;
                }
                break;
            case 5:
                switch (modeStep) {
                    case -102:
                        if (drawLoadingScreen()) {
                            modeStep = 30;
                            break stateSwitch;
                        }
                        break;
                    case -101:
                        if (drawLoadingScreen()) {
                            modeStep = 7;
                            break stateSwitch;
                        }
                        break;
                    case 0:
                        if (closeWipe(true)) {
                            modeStep = 5;
                            break stateSwitch;
                        }
                        break;
                    case 5:
                        enterScreen((byte) 13);
                        modeStep = -101;
                        break stateSwitch;
                    case 7:
                        leaveScreen((byte) 13);
                        switch (currentStage) {
                            case 4:
                                resetStage4PreBossScene();
                                break;
                            case 5:
                                resetStage5PreBossScene();
                                break;
                            case 6:
                                resetStage6PreBossScene();
                                break;
                            default:
                                break;
                        }
                        modeStep = 10;
                        break stateSwitch;
                    case 10:
                        switch (currentStage) {
                            case 4:
                                if (updateStage4PreBossScene()) {
                                    modeStep = 15;
                                    return;
                                }
                                break;
                            case 5:
                                if (updateStage5PreBossScene()) {
                                    modeStep = 15;
                                    return;
                                }
                                break;
                            case 6:
                                if (updateStage6PreBossScene()) {
                                    modeStep = 15;
                                }
                                break;
                            default:
                                break;
                        }
                        break stateSwitch;
                    case 15:
                        if (closeWipe(true)) {
                            modeStep = 20;
                            break stateSwitch;
                        }
                        break;
                    case 20:
                        releaseCutsceneImages();
                        enterScreen((byte) 13);
                        modeStep = -102;
                        break stateSwitch;
                    case 30:
                        {
                            leaveScreen((byte) 13);
                            loadBossImages(stageRecords[nextSpawnRecord * 7]);
                            if (isLastStage()) {
                                bossForm = 1;
                            }
                            int base = nextSpawnRecord * 7;
                            switch (stageRecords[base]) {
                                case 7:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                case 17:
                                    spawnFoe(stageRecords[base], stageRecords[base + 2], stageRecords[base + 3],
                                            tracks.length - 1, stageRecords[base + 5], stageRecords[base + 6], true, 0);
                                    break;
                                default:
                                    break;
                            }
                            modeStep = 40;
                            break stateSwitch;
                        }
                    case 40:
                        {
                            renderFrame();
                            wipeHeight = 115;
                            openWipe(true);
                            modeStep = 50;
                            break stateSwitch;
                        }
                    case 50:
                        renderFrame();
                        if (openWipe(true)) {
                            setPlayerControls(true, true, false);
                            setPlayMode((byte) 3);
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 6:
                updatePlayer();
                renderFrame();
                drawBossWarning();
                if (screenStep == 1 && subStep > 20) {
                    setPlayerControls(true, false, true);
                    if (currentStage == 6) {
                        announcementImage = null;
                        stageLabelImage = null;
                        tileImages = null;
                    } else {
                        announcementImage = null;
                        stageLabelImage = null;
                    }
                    if (storyMode) {
                        bossRecordIndex = nextSpawnRecord;
                        wipeHeight = 0;
                        setPlayMode((byte) 5);
                        return;
                    }
                    spawnBossForSlideIn();
                    setPlayMode((byte) 7);
                    return;
                }
                break;
            case 7:
                if (storyMode) {
                    openWipe(true);
                }
                updatePlayer();
                pruneFoes();
                updateBullets();
                prunePickups();
                pruneBullets();
                renderFrame();
                if (--bossEntity.x <= bossEntity.baseX) {
                    bossEntity.x = bossEntity.baseX;
                    setPlayerControls(true, true, false);
                    setPlayMode((byte) 3);
                    return;
                }
                break;
            case 8:
                {
                    updatePlayer();
                    updateBullets();
                    pruneBullets();
                    int shaken = 0;
                    if (screenStep == 4 && subStep > 0) {
                        shaken = 1;
                        graphics.translate(random(-1, 3), random(-1, 3));
                    }
                    renderFrame();
                    playBossExplosion();
                    if (shaken != 0) {
                        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                    }
                    if (screenStep == 5 && enemyShots.size() == 0) {
                        if (isLastStage() && bossForm < 3) {
                            bossForm++;
                            nextSpawnRecord++;
                            setPlayerControls(true, true, true);
                            releaseResources(true, false, false, true, false, false, false);
                            bigExplosionImage = null;
                            if (bossForm == 2) {
                                releaseResources(false, false, false, false, true, false, false);
                            }
                            if (bossForm == 3) {
                                startBossThirdForm();
                            }
                            loadBossImages(stageRecords[nextSpawnRecord * 7]);
                            int base = nextSpawnRecord * 7;
                            switch (stageRecords[base]) {
                                case 16:
                                    spawnFoe(stageRecords[base], stageRecords[base + 2], stageRecords[base + 3],
                                            tracks.length - 2, stageRecords[base + 5], stageRecords[base + 6], true, 0);
                                    break;
                                case 17:
                                    spawnFoe(stageRecords[base], stageRecords[base + 2], stageRecords[base + 3],
                                            tracks.length - 3, stageRecords[base + 5], stageRecords[base + 6], true, 0);
                                    break;
                                default:
                                    break;
                            }
                            setPlayMode((byte) 3);
                            return;
                        }
                        if (storyMode) {
                            releaseResources(true, true, true, true, false, true, true);
                            wipeHeight = 0;
                            setPlayMode((byte) 10);
                            unlockStageSelect();
                            return;
                        }
                        releaseResources(true, false, false, true, false, false, false);
                        setPlayMode((byte) 9);
                        return;
                    }
                    break;
                }
            case 9:
                renderFrame();
                player.x += 7;
                graphics.setClip(0, 0, 176, 204);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 176, 204);
                subStep += 10;
                if (subStep >= 255) {
                    setPlayMode((byte) 11);
                    return;
                }
                break;
            case 10:
                switch (modeStep) {
                    case -101:
                        if (drawLoadingScreen()) {
                            modeStep = 7;
                            break stateSwitch;
                        }
                        break;
                    case 0:
                        if (closeWipe(true)) {
                            modeStep = 5;
                            break stateSwitch;
                        }
                        break;
                    case 5:
                        enterScreen((byte) 13);
                        modeStep = -101;
                        break stateSwitch;
                    case 7:
                        leaveScreen((byte) 13);
                        switch (currentStage) {
                            case 4:
                                resetStage4PostBossScene();
                                break;
                            case 5:
                                resetStage5PostBossScene();
                                break;
                            case 6:
                                if (altEnding) {
                                    resetStage6PostBossSceneWithBoss();
                                    break;
                                }
                                resetStage6PostBossSceneNoBoss();
                                break;
                            default:
                                break;
                        }
                        modeStep = 8;
                        break stateSwitch;
                    case 8:
                        if (closeWipe(true)) {
                            modeStep = 10;
                            break stateSwitch;
                        }
                        break;
                    case 10:
                        switch (currentStage) {
                            case 4:
                                if (updateStage4PostBossScene()) {
                                    modeStep = 20;
                                    return;
                                }
                                break;
                            case 5:
                                if (updateStage5PostBossScene()) {
                                    modeStep = 20;
                                    return;
                                }
                                break;
                            case 6:
                                if (altEnding) {
                                    if (updateStage6PostBossSceneWithBoss()) {
                                        modeStep = 20;
                                        return;
                                    }
                                    break;
                                }
                                if (updateStage6PostBossSceneNoBoss()) {
                                    modeStep = 20;
                                }
                                break;
                            default:
                                break;
                        }
                        break stateSwitch;
                    case 20:
                        if (closeWipe(true)) {
                            releaseCutsceneImages();
                            setPlayMode((byte) 11);
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 11:
                if (storyMode) {
                    if (isLastStage()) {
                        leaveScreen((byte) 4);
                        enterScreen((byte) 10);
                        resetDragons();
                        insertScore(playerScore);
                        saveRecord();
                        setPhase((byte) 10);
                        return;
                    }
                    if (lastAction >= 0) {
                        currentStage += lastAction + 1;
                    } else {
                        if (currentStage == 4) {}
                        currentStage++;
                    }
                    if (!cheatOn) {
                        bonusStage = true;
                    }
                    recordStageReached(currentStage);
                    saveRecord();
                    if (currentStage <= 6) {
                        leaveScreen((byte) 4);
                        enterScreen((byte) 19);
                        setPhase((byte) 19);
                        leaveScreen((byte) 19);
                        if (bonusStage) {
                            setPhase(PHASE_PLAY);
                            setPlayMode((byte) 12);
                        } else {
                            enterScreen((byte) 7);
                            setPhase((byte) 7);
                        }
                        stageAdvanced = false;
                        return;
                    }
                    leaveScreen((byte) 4);
                    enterScreen((byte) 21);
                    setPhase((byte) 21);
                    return;
                }
                leaveScreen((byte) 4);
                enterScreen((byte) 2);
                setPhase((byte) 12);
                stageSelectCursor = 0;
                break;
            case 12:
                if (screenStep == 0) {
                    enterScreen((byte) 13);
                    screenStep = -101;
                    return;
                }
                if (screenStep == -101) {
                    if (drawLoadingScreen()) {
                        screenStep = 1;
                        return;
                    }
                    break;
                }
                if (screenStep == 1) {
                    leaveScreen((byte) 13);
                    loadPromotiveMap();
                    enterScreen((byte) 4);
                    screenStep = 2;
                    return;
                }
                if (screenStep == 2) {
                    wipeHeight = 115;
                    openWipe(true);
                    announcementImage = loadImage("/img/bonus1.png");
                    subStep = 20;
                    screenStep = 3;
                    return;
                }
                if (screenStep == 3) {
                    renderFrame();
                    drawBonusBanner();
                    if (openWipe(true)) {
                        screenStep = 4;
                        return;
                    }
                    break;
                }
                if (screenStep == 4) {
                    renderFrame();
                    drawBonusBanner();
                    stageClock++;
                    scrollDistance += scrollSteps[scrollStepIndex][1];
                    if (scrollStepIndex < scrollSteps.length - 1 && scrollDistance >= scrollSteps[scrollStepIndex + 1][0]) {
                        scrollStepIndex++;
                    }
                    updateGame();
                    if (stageClock == bossTime) {
                        releaseResources(true, false, false, false, false, false, false);
                        screenStep = 5;
                        return;
                    }
                    break;
                }
                if (screenStep == 5) {
                    renderFrame();
                    player.x += 7;
                    graphics.setClip(0, 0, 176, 204);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 176, 204);
                    subStep += 10;
                    if (subStep >= 255) {
                        bonusStage = false;
                        playerScore += 10000;
                        insertScore(playerScore);
                        resetRun();
                        leaveScreen((byte) 4);
                        enterScreen((byte) 7);
                        setPhase((byte) 7);
                        return;
                    }
                }
                break;
            case 13:
                switch (meteorCutInStep) {
                    case 0:
                        clearTitleAndEffectImages();
                        loadDragonEffectImages();
                        playMode = resumeMode;
                        setPlayerControls(true, true, false);
                        activeMagic = 3;
                        magicTimer = 45;
                        enterMagicPose((byte) 22);
                        spendEnergyTier();
                        spendEnergyTier();
                        spendEnergyTier();
                        break;
                    default:
                        break;
                }
                return;
            default:
                break;
        }
    }

    private void drawFrame() {
        paintObjects();
    }

    private void drawScrollingLayers() {
        fillScreen(131590);
        for (int layer = 0; layer < backgroundLayers.length; layer++) {
            if (currentStage == 6) {
                switch (layer) {
                    case 0:
                    case 1:
                    case 2:
                        drawTileSet(backgroundLayers[layer], scrollDistance, scrollSteps[scrollStepIndex][1], 3);
                        break;
                    default:
                        if (scrollDistance > 650) {
                            drawTileSet(backgroundLayers[layer], scrollDistance, scrollSteps[scrollStepIndex][1], scrollDistance - 650);
                            break;
                        }
                        drawTileSet(backgroundLayers[layer], scrollDistance, scrollSteps[scrollStepIndex][1], 3);
                        break;
                }
            } else {
                drawTileSet(backgroundLayers[layer], scrollDistance, scrollSteps[scrollStepIndex][1], 3);
            }
            if (layer == 0) {
                // occasional flash over the backdrop
                if (!bonusStage && stageClock < bossTime && (currentStage == 0 || currentStage == 6) && random(0, 250) == 0) {
                    fillScreen(16777215);
                }
                if (!bonusStage && stageClock < bossTime) {
                    if ((currentStage == 0 || currentStage == 1 || currentStage == 2 || currentStage == 6) && random(0, 200) == 0) {
                        int spawnX = random(10, 156);
                        int birdCount = random(3, 3);
                        for (int bird = 0; bird < birdCount; bird++) {
                            if (random(0, 2) == 0) {
                                spawnActor(-31, spawnX, 204, Integer.MAX_VALUE, (byte) 3, random(4, 2), random(22, 2));
                            } else {
                                spawnActor(-30, spawnX, 204, Integer.MAX_VALUE, (byte) 3, random(4, 2), random(25, 2));
                            }
                        }
                    }
                    if (currentStage == 2 || currentStage == 3 || currentStage == 6) {
                        if (lightningState == 0) {
                            spawnActor(-33, 80, 80 + random(0, 68), Integer.MAX_VALUE, (byte) 3, random(8, 4), 6);
                            lightningState = -1;
                        } else if (lightningState != -1) {
                            if (lightningState == -2) {
                                drawBlast(lightningRing[0], 204 - (lightningRing[2] >> 1), lightningRing[2]);
                                if (lightningRing[2] < lightningRing[1]) {
                                    lightningRing[2] += lightningRing[3];
                                } else {
                                    lightningState = -3;
                                }
                            } else if (lightningState == -3) {
                                int rockCount = random(10, 10);
                                for (int rock = 0; rock < rockCount; rock++) {
                                    spawnActor(-32, random(lightningRing[0] - (lightningRing[2] >> 1), lightningRing[2]),
                                            random(204 - (lightningRing[2] >> 1), lightningRing[2] >> 1),
                                            random(0, 10) + 10, (byte) 3, 0, 0);
                                }
                                lightningState = random(50, 50);
                            } else {
                                lightningState--;
                            }
                        }
                    }
                    for (int i = 0; i < backdropActors.size(); i++) {
                        Actor actor;
                        if (!(actor = backdropActors.getPlayer(i)).dead) {
                            switch (actor.type) {
                                case -33:
                                    {
                                        int index = (int) (frameCount % 3L);
                                        drawImagePro(backgroundMeteorImage, actor.x, actor.y, backgroundMeteorRects[index * 4], backgroundMeteorRects[index * 4 + 1],
                                                backgroundMeteorRects[index * 4 + 2], backgroundMeteorRects[index * 4 + 3], 48);
                                        break;
                                    }
                                case -32:
                                    if (actor.timer <= 5) {
                                        drawImagePro(backgroundBoomImage, actor.x, actor.y, backgroundBoomRects[actor.frame * 4],
                                                backgroundBoomRects[actor.frame * 4 + 1], backgroundBoomRects[actor.frame * 4 + 2],
                                                backgroundBoomRects[actor.frame * 4 + 3], 48);
                                        if (++actor.frame > backgroundBoomRects.length - 1) {
                                            actor.frame = backgroundBoomRects.length - 1;
                                        }
                                    }
                                    break;
                                case -31:
                                    {
                                        int index = (int) (frameCount % 2L);
                                        drawRegion(backgroundBirdImage, backgroundBirdRects[index * 4], backgroundBirdRects[index * 4 + 1],
                                                backgroundBirdRects[index * 4 + 2], backgroundBirdRects[index * 4 + 3], actor.x, actor.y, 3);
                                        break;
                                    }
                                case -30:
                                    {
                                        int index = (int) (frameCount % 2L);
                                        drawImagePro(backgroundBirdImage, actor.x, actor.y, backgroundBirdRects[index * 4], backgroundBirdRects[index * 4 + 1],
                                                backgroundBirdRects[index * 4 + 2], backgroundBirdRects[index * 4 + 3], 48);
                                        break;
                                    }
                                default:
                                    break;
                            }
                            updateBullet(actor, 2);
                            // a finished bolt starts the growing ring at its position
                            if (actor.type == -33 && actor.dead) {
                                lightningState = -2;
                                lightningRing[1] = random(70, 30);
                                lightningRing[0] = actor.x - (lightningRing[1] >> 1);
                                lightningRing[2] = 0;
                                lightningRing[3] = random(10, 10);
                            }
                        }
                    }
                    for (int i = 0; i < backdropActors.size(); i++) {
                        if (backdropActors.getPlayer(i).dead) {
                            backdropActors.removeAt(i);
                        }
                    }
                }
            }
        }
    }

    private void drawMessageScreen() {
        graphics.setClip(0, 0, 176, 204);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 204);
        drawTextBox(176 - textWidth >> 1, textScrollY, 16777215, (byte) 1, (byte) 1, 176 - textWidth >> 1,
                102 + (102 - textHeight >> 1), textWidth, textHeight);
        if (scrollTextUp()) {
            leaveScreen((byte) 21);
            enterScreen((byte) 2);
            setPhase((byte) 2);
        }
    }

    private void updateEnding() {
        if (screenStep == 0) {
            drawTileSet(backgroundLayers[0], (int) frameCount, 1, 0);
            if (frameCount % 2L == 0L) {
                spawnActor(-4, random(5, 166), random(5, 92), 5, (byte) 1, 0, 0);
            }
            for (int i = 0; i < enemyShots.size(); i++) {
                updateBullet(enemyShots.getPlayer(i), 1);
            }
            paintObjects();
            turnTextPage();
            graphics.setClip(0, 0, 176, 204);
            graphics.setColor(0);
            graphics.fillRect(0, 102, 176, 102);
            drawTextBox(176 - textWidth >> 1, textScrollY, 16777215, (byte) 1, (byte) 1, 176 - textWidth >> 1,
                    102 + (102 - textHeight >> 1), textWidth, textHeight);
            if (frameCount % 3L == 0L && subStep++ >= 102) {
                subStep = 102;
            }
            if (scrollTextUp()) {
                screenStep = 1;
                subStep = 0;
            }
        } else if (screenStep == 1) {
            fillScreen(0);
            drawImagePro(theEndImage, 88, 102, 48);
        }
        if (isKeyPressed(32) && screenStep == 1) {
            leaveScreen((byte) 10);
            enterScreen((byte) 1);
            setPhase((byte) 1);
        }
    }

   // retrying the last stage's boss needs nothing beyond the retry itself
   private void prepareLastBossRetry() {
   }

   private void updateGameOver() {
      if (this.screenStep == 0) {
         graphics.setClip(0, 0, 176, 204);
         graphics.setColor(0);
         graphics.fillRect(0, 0, 176, 204);
         this.subStep += 10;
         if (this.subStep >= 255) {
            if (this.bonusStage) {
               this.bonusStage = false;
               this.insertScore(this.playerScore);
               this.resetRun();
               this.leaveScreen((byte)4);
               this.enterScreen((byte)7);
               this.setPhase((byte)7);
            } else {
               this.releaseResources(true, false, false, true, false, false, false);
               this.enterScreen((byte)9);
               this.subStep = 0;
               this.screenStep = 1;
            }
         }
      } else if (this.screenStep == 1) {
         this.fillScreen(0);
         this.drawImagePro(this.gameOverTextImage, 88, 60, 33);
         graphics.setClip(0, 0, 176, 204);
         if (this.subStep == 0) {
            this.drawSprite(this.gameOverMenuImage, gameOverMenuRects, 0, 88, 157, 0, 33);
            this.drawSprite(this.gameOverMenuImage, gameOverMenuRects, 3, 88, 177, 0, 33);
         } else {
            this.drawSprite(this.gameOverMenuImage, gameOverMenuRects, 2, 88, 157, 0, 33);
            this.drawSprite(this.gameOverMenuImage, gameOverMenuRects, 1, 88, 177, 0, 33);
         }

         this.drawImagePro(this.optionIconsImage, 50 + (int)this.frameCount % 2, this.subStep == 0 ? 145 : 165, 14, 0, 5, 9, 48);
         if (this.isKeyPressed(4)) {
            this.subStep = this.subStep == 0 ? 1 : 0;
         } else if (this.isKeyPressed(256)) {
            this.subStep = ++this.subStep % 2;
         } else if (this.isKeyPressed(32)) {
            if (this.subStep == 0) {
               if (this.storyMode && this.playMode == 3) {
                  this.insertScore(this.playerScore);
                  this.resetProgress();
                  this.nextSpawnRecord = this.bossRecordIndex;
                  this.screenStep = 2;
               } else {
                  this.insertScore(this.playerScore);
                  this.resetProgress();
                  this.leaveScreen((byte)4);
                  this.leaveScreen((byte)9);
                  this.setPhase(PHASE_PLAY);
                  this.setPlayMode((byte)1);
               }
            } else {
               this.insertScore(this.playerScore);
               this.resetProgress();
               this.leaveScreen((byte)4);
               this.leaveScreen((byte)9);
               this.enterScreen((byte)2);
               this.setPhase((byte)2);
            }
         }
      } else if (this.screenStep == 2) {
         this.leaveScreen((byte)9);
         this.enterScreen((byte)13);
         this.screenStep = -101;
      } else if (this.screenStep == -101 && this.drawLoadingScreen()) {
         this.leaveScreen((byte)13);
         if (this.isLastStage()) {
            this.prepareLastBossRetry();
         }

         this.spawnBossForSlideIn();
         this.resetDragons();
         this.placePlayer(40, 70);
         this.loadDragonImages();
         this.setPlayerControls(true, false, true);
         this.bossLaserOn = false;
         if (this.isLastStage()) {
            this.addPickup(146, 102, 2);
         }

         this.addPickup(146, 102, 2);

         for(int i = 0; i < 2; ++i) {
            this.addPickup(146, 102, this.random(3, 3));
         }

         this.wipeHeight = 115;
         this.setPhase(PHASE_PLAY);
         this.setPlayMode((byte)7);
      }

   }

   private void spawnFireDragonShots(int fireLevel) {
      switch(fireLevel) {
      case 0:
         if (this.frameCount % 2L == 0L) {
            this.poseTimer = ++this.poseTimer % 2;
            this.spawnBulletPattern(8, this.player.x + 20, this.player.y + 3, 0, -1, (byte)2);
         }
         break;
      case 1:
         if (this.frameCount % 2L == 0L) {
            this.poseTimer = ++this.poseTimer % 2;
            this.spawnBulletPattern(9, this.player.x + 20, this.player.y + 3, 0, -1, (byte)2);
         }
         break;
      case 2:
         if (this.frameCount % 3L == 0L) {
            this.poseTimer = ++this.poseTimer % 2;
            this.spawnBulletPattern(25, this.player.x + 25, this.player.y + 3, 0, -1, (byte)2);
         }
      }

   }

   private void updateTutorial() {
      if (this.screenStep == 0) {
         this.enterScreen((byte)13);
         this.screenStep = -101;
      } else if (this.screenStep == -101) {
         if (this.drawLoadingScreen()) {
            this.leaveScreen((byte)13);
            this.screenStep = 1;
         }
      } else if (this.screenStep == 1) {
         this.directionKeyImages = new Image[8];
         for(int i = 0; i < this.directionKeyImages.length; i++) {
            this.directionKeyImages[i] = this.loadImage("/j" + Integer.toString(i + 1) + ".png");
         }

         this.sceneImage = loadImage("/img/intro.png");
         this.sceneExtraImage = loadImage("/img/option.png");
         this.placePlayer(88, 102);
         this.setPlayerControls(false, false, false);
         this.loadDragonEffectImages();
         this.createIceOrbs();
         this.loadDragonImages();
         this.resetBubbles();
         this.readDragonBullets("/dat/DragonBullet.dat");
         this.loadMap("/dat/promotive_0_Map.dat");
         this.tileImages = new Image[2];
         this.tileImages[0] = loadImage("/img/stage1_back.png");
         this.tileImages[1] = loadImage("/img/stage_hill_1_2_4.png");
         this.skipHintImage = loadImage("/img/skip.png");
         this.bonusStage = true;
         this.wipeHeight = 0;
         this.screenStep = 2;
      } else if (this.screenStep == 2) {
         this.drawScrollingLayers();
         this.drawPlayer(false);
         if (this.openWipe(false)) {
            this.screenStep = 3;
            this.layoutTutorialText(-50);
         }
      } else if (this.screenStep == 3) {
         this.drawScrollingLayers();
         if (this.subStep != tutorialPageTitles.length - 1 && this.subStep != tutorialPageTitles.length - 2) {
            this.drawPlayer(false);
         } else {
            this.drawPlayer(true);
         }

         try {
            this.updatePlayer();
         } catch (Exception e) {
            e.printStackTrace();
         }

         this.updateBullets();
         this.pruneBullets();
         this.paintObjects();
         this.openWipe(false);
         this.drawImagePro(this.sceneImage, 88, 2, 33);
         this.drawImagePro(this.skipHintImage, 174, 149, 10);
         if (this.subStep == 0) {
            // eight direction sprites around the player
            this.drawImagePro(this.directionKeyImages[0], this.player.x, this.player.y - 25 - 3, 48);
            this.drawImagePro(this.directionKeyImages[1], this.player.x + 30 + 3, this.player.y, 48);
            this.drawImagePro(this.directionKeyImages[2], this.player.x, this.player.y + 25 + 3, 48);
            this.drawImagePro(this.directionKeyImages[3], this.player.x - 30 - 3, this.player.y, 48);
            this.drawImagePro(this.directionKeyImages[4], this.player.x + 30, this.player.y - 25, 48);
            this.drawImagePro(this.directionKeyImages[5], this.player.x + 30, this.player.y + 25, 48);
            this.drawImagePro(this.directionKeyImages[6], this.player.x - 30, this.player.y + 25, 48);
            this.drawImagePro(this.directionKeyImages[7], this.player.x - 30, this.player.y - 25, 48);
         } else if (this.subStep == 1) {
            this.dragonLevels[1] = (byte)(this.stepTimer++ / 10 % 3);
         } else if (this.subStep == 2) {
            this.dragonLevels[2] = (byte)(this.stepTimer++ / 10 % 3);
         } else if (this.subStep == 3) {
            this.dragonLevels[3] = (byte)(this.stepTimer++ / 30 % 3);
         } else if (this.subStep == 4) {
            if (this.stepTimer++ % 60 == 0) {
               this.setPose((byte)10);
            }
         } else if (this.subStep == 5) {
            if (this.stepTimer++ % 110 == 0) {
               this.setPose((byte)11);
            }
         } else if (this.subStep == 6) {
            if (this.stepTimer++ % 60 == 0) {
               this.setPose((byte)12);
               this.laserFiring = false;
            }
         } else if (this.subStep == 7) {
            if (this.stepTimer++ % 50 == 0) {
               this.activeMagic = 1;
               this.resetFireMagicParticles();
               this.enterMagicPose((byte)20);
               this.initFireMagicShot();
               this.poseTimer = -15;
            }
         } else if (this.subStep == 8) {
            if (this.stepTimer++ % 50 == 0) {
               this.activeMagic = 2;
               this.resetFireMagicParticles();
               this.enterMagicPose((byte)21);
               this.initFireMagicShot();
               this.poseTimer = -15;
            }
         } else if (this.subStep == 9 && this.stepTimer++ % 50 == 0) {
            this.activeMagic = 3;
            this.resetFireMagicParticles();
            this.enterMagicPose((byte)22);
            this.initFireMagicShot();
            this.poseTimer = -15;
         }

         this.scrollDistance += this.scrollSteps[this.scrollStepIndex][1];
         if (this.scrollStepIndex < this.scrollSteps.length - 1 && this.scrollDistance >= this.scrollSteps[this.scrollStepIndex + 1][0]) {
            ++this.scrollStepIndex;
         }

         graphics.setClip(0, 0, 176, 204);
         graphics.setColor(0xFFFFFF);
         graphics.drawString(tutorialPageTitles[this.subStep], 88, 18, 17);
         if (this.frameCount % 2L == 0L) {
            this.drawImagePro(this.sceneExtraImage, 15, 23, 0, 2, 3, 5, 5);
            this.drawImagePro(this.sceneExtraImage, 161, 23, 4, 2, 3, 5, 3);
         }

         this.drawTutorialText();
         boolean changed = false;
         if (this.isKeyPressed(16)) {
            changed = true;
            int previous;
            if (this.subStep == 0) {
               previous = tutorialPageTitles.length - 1;
            } else {
               previous = this.subStep - 1;
            }

            this.subStep = previous;
         } else if (this.isKeyPressed(64)) {
            changed = true;
            this.subStep = ++this.subStep % tutorialPageTitles.length;
         } else if (this.isKeyPressed(2048) && this.screenStep > 0) {
            this.bonusStage = false;
            this.skipHintImage = null;
            this.directionKeyImages = null;
            this.sceneImage = null;
            this.sceneExtraImage = null;
            this.resetDragons();
            this.leaveScreen((byte)4);
            this.enterScreen((byte)11);
            this.setPhase((byte)11);
            return;
         }

         if (changed) {
            this.iceShotTimer = 0;
            this.stepTimer = 0;
            this.layoutTutorialText(-50 - this.subStep);
            if (this.subStep == 0) {
               this.placePlayer(88, 102);
            } else {
               this.placePlayer(44, 102);
            }

            switch(this.subStep) {
            case 0:
               this.setPlayerControls(false, false, false);
               this.dragonLevels[0] = 0;
               break;
            case 1:
               this.setPlayerControls(false, true, false);
               this.setPose((byte)0);
               this.dragonLevels[0] = 0;
               break;
            case 2:
               this.setPlayerControls(false, true, false);
               this.setPose((byte)1);
               this.dragonLevels[0] = 1;
               break;
            case 3:
               this.setPlayerControls(false, true, false);
               this.setPose((byte)2);
               this.dragonLevels[0] = 2;
               break;
            case 4:
               this.setPlayerControls(false, true, false);
               this.dragonLevels[0] = 0;
               break;
            case 5:
               this.setPlayerControls(false, true, false);
               this.dragonLevels[0] = 1;
               break;
            case 6:
               this.setPlayerControls(false, true, false);
               this.dragonLevels[0] = 2;
               break;
            case 7:
               this.setPlayerControls(false, true, false);
               this.dragonLevels[0] = 0;
               break;
            case 8:
               this.setPlayerControls(false, true, false);
               this.setPose((byte)21);
               this.dragonLevels[0] = 0;
               break;
            case 9:
               this.setPlayerControls(false, true, false);
               this.setPose((byte)22);
               this.dragonLevels[0] = 0;
            }

            this.loadDragonImages();
         }
      }

   }

   private void updateGameLevelPicker() {
      graphics.setClip(0, 0, 176, 204);
      graphics.setColor(65576);
      graphics.fillRect(0, 0, 176, 204);
      this.drawMenuBackground();
      this.drawImagePro(this.gameLevelLabelImage, 73, 97, 18);

      for(int i = 0; i < 5; ++i) {
         if (i < this.gameLevel + 1) {
            this.drawImagePro(this.optionIconsImage, 100 + i * 5 - 10, 97, 20, 0, 3, 9, 48);
         } else {
            this.drawImagePro(this.optionIconsImage, 100 + i * 5 - 10, 97, 24, 0, 3, 9, 48);
         }
      }

      this.drawImagePro(this.optionIconsImage, 80, 97, 0, 0, 3, 9, 48);
      this.drawImagePro(this.optionIconsImage, 120, 97, 4, 0, 3, 9, 48);
      if (this.isKeyPressed(16)) {
         this.gameLevel = this.gameLevel == 0 ? 4 : this.gameLevel - 1;
      }

      if (this.isKeyPressed(64)) {
         this.gameLevel = ++this.gameLevel % 5;
      }

      if (this.isKeyPressed(32)) {
         this.optionIconsImage = null;
         this.gameLevelLabelImage = null;
         this.storyMode = true;
         this.resetDragons();
         this.saveRecord();
         this.leaveScreen((byte)2);
         this.setPhase((byte)20);
      }

      if (this.isKeyPressed(4096)) {
         this.optionIconsImage = null;
         this.gameLevelLabelImage = null;
         this.setPhase((byte)2);
      }

   }

   private void drawHud() {
      int height = this.portraitFrameImage.getHeight();
      // slide the top banner away while the player is near the top edge
      if (this.getHitTop() < 40) {
         this.hudSlide = 1;
      } else if (this.hudSlide == 0 && this.hudY == -height) {
         this.hudSlide = 2;
      }

      switch(this.hudSlide) {
      case 1:
         this.hudY -= 4;
         if (this.hudY <= -height) {
            this.hudY = -height;
            this.hudSlide = 0;
         }
         break;
      case 2:
         this.hudY += 4;
         if (this.hudY >= 5) {
            this.hudY = 5;
            this.hudSlide = 0;
         }
      }

      if (this.playMode == 2 || this.playMode == 12) {
         if (this.getHitTop() > 180) {
            this.progressBarSlide = 1;
         } else if (this.progressBarSlide == 0 && this.progressBarY == 205) {
            this.progressBarSlide = 2;
         }

         if (this.progressBarSlide == 1) {
            this.progressBarY += 2;
            if (this.progressBarY >= 205) {
               this.progressBarY = 205;
               this.progressBarSlide = 0;
            }
         } else if (this.progressBarSlide == 2) {
            this.progressBarY -= 2;
            if (this.progressBarY <= this.progressBarShownY) {
               this.progressBarY = this.progressBarShownY;
               this.progressBarSlide = 0;
            }
         }

         graphics.setClip(0, 0, 176, 204);
         graphics.setColor(0, 0, 0);
         graphics.fillRect(6, this.progressBarY - 1, 164, 5);
         graphics.setColor(132, 120, 49);
         graphics.drawRect(6, this.progressBarY - 1, 163, 4);
         graphics.setColor(255, 253, 70);
         int progress = 160 * this.stageClock / this.bossTime;
         this.drawImagePro(this.progressMarkerImage, 7 + progress, this.progressBarY + 3, 40);
      }

      this.drawImagePro(this.portraitFrameImage, 1, this.hudY, 5);
      this.drawImagePro(this.dragonPortraitImage, 3, this.hudY - 4, 5);
      drawHealthBar(32, 13 + this.hudY, this.maxHealth, this.player.hp, 56);
      drawEnergyBar(56, 19 + this.hudY, 90, this.energy, 54);
      if (this.frameCount % 3L == 0L) {
         graphics.setClip(0, 0, 176, 204);
         graphics.setColor(0xFFFFFF);
         switch(this.energyTier()) {
         case 1:
            graphics.drawRect(56, 18 + this.hudY, 18, 4);
            break;
         case 2:
            graphics.drawRect(56, 18 + this.hudY, 18, 4);
            graphics.drawRect(74, 18 + this.hudY, 18, 4);
            break;
         case 3:
            graphics.drawRect(56, 18 + this.hudY, 18, 4);
            graphics.drawRect(74, 18 + this.hudY, 18, 4);
            graphics.drawRect(92, 18 + this.hudY, 18, 4);
         }
      }

      this.drawImagePro(this.scoreLabelImage, 125, 3, 5);
      this.drawNumber(this.playerScore, 174, 20);
      if (this.playMode == 3) {
         int left = 176 - this.bossHealthFrameImage.getWidth() >> 1;
         if (this.bossBarY > 190) {
            --this.bossBarY;
         } else {
            this.bossBarY = 190;
         }

         this.drawImagePro(this.bossHealthFrameImage, left, this.bossBarY, 5);
         drawHealthBar(left + 24, this.bossBarY + 5, this.bossMaxHealth, this.bossEntity.hp, 119);
      }

   }

   private static void drawBorderRect(int[] colors, int fillColor, int x, int y, int width, int height) {
      int border = colors.length;
      graphics.setClip(0, 0, 176, 204);

      for(int i = 0; i < border; ++i) {
         graphics.setColor(colors[i]);
         graphics.drawRect(x + i, y + i, width - 2 * i, height - 2 * i);
      }

      graphics.setColor(fillColor);
      graphics.fillRect(x + border, y + border, width - 2 * border + 1, height - 2 * border + 1);
   }

   private static void drawHealthBar(int x, int y, int max, int value, int width) {
      graphics.setClip(0, 0, 176, 204);
      if (value >= 0) {
         if (value > max) {
            value = max;
         }

         // 10-bit fixed-point fraction of the full bar width
         int length = (value << 10) / max * width >> 10;
         graphics.setColor(0xFD0101);
         graphics.drawLine(x, y, x + length, y);
         graphics.setColor(0xFF7019);
         graphics.drawLine(x, y + 1, x + length, y + 1);
         graphics.setColor(0x980404);
         graphics.drawLine(x, y + 2, x + length, y + 2);
      }

   }

   private static void drawEnergyBar(int x, int y, int max, int value, int width) {
      graphics.setClip(0, 0, 176, 204);
      if (value > 0) {
         if (value > max) {
            value = max;
         }

         int length = (value << 10) / max * width >> 10;
         graphics.setColor(0x27AA00);
         graphics.drawLine(x, y, x + length, y);
         graphics.setColor(0x38E504);
         graphics.drawLine(x, y + 1, x + length, y + 1);
         graphics.setColor(0x1B7600);
         graphics.drawLine(x, y + 2, x + length, y + 2);
      }

   }

   public final void paint(Graphics g) {
      if (!this.firstRun && g != null) {
         if (!canvasReady) {
            return;
         }

         graphics = g;
         if (interrupted) {
            graphics.setClip(0, 0, 176, 204);
            graphics.setColor(986895);
            graphics.fillRect(0, 0, 176, 204);
            graphics.setColor(253, 229, 189);
            graphics.drawString("\u63095\u952e\u8fd4\u56de\u6e38\u620f", 88, 102, 17);
            return;
         }

         this.fillScreen(0);
         switch(this.currentScreen) {
         case 0:
            this.updateLogo();
            break;
         case 1:
            this.updateTitle();
            break;
         case 2:
            this.drawMainMenu();
            break;
         case 3:
            this.updateHelpText();
            break;
         case 4:
            if (this.pauseMenuOpen) {
               this.updatePauseMenu();
            } else {
               this.updatePlayMode();
            }

            if (this.cheatOn) {
            }
            break;
         case 5:
            this.updateSettings();
            break;
         case 6:
            this.drawHighScore();
            break;
         case 7:
            this.updateStageCard();
            break;
         case 8:
         case 13:
         case 14:
         case 17:
         case 18:
         default:
            break;
         case 9:
            this.updateGameOver();
            break;
         case 10:
            this.updateEnding();
            break;
         case 11:
            this.updateDialog();
            break;
         case 12:
            this.updateStagePicker();
            break;
         case 15:
            this.updateGameLevelPicker();
            break;
         case 16:
            this.updateCredits();
            break;
         case 19:
            this.updateStageBreak();
            break;
         case 20:
            this.updateTutorial();
            break;
         case 21:
            this.drawMessageScreen();
         }

         if (this.showMemory) {
            if (this.memoryBackdrop) {
               graphics.setClip(0, 0, 176, 204);
               graphics.setColor(0xFFFFFF);
               graphics.fillRect(0, 0, 70, 45);
            }

            graphics.setClip(0, 0, 176, 204);
            graphics.setColor(0xFF0000);
            graphics.drawString("all=: " + Runtime.getRuntime().totalMemory() / 1024L, 2, 2, 0);
            graphics.drawString("use=: " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024L, 2, 22, 0);
         }
      }

   }

   public final void run() {
      while(!this.exitRequested) {
         Thread.yield();
         if (this.currentScreen == PHASE_PLAY) {
            if (this.currentScreen == PHASE_PLAY && (this.playMode == 2 || this.playMode == 3)) {
               this.frameDelay = (int)this.speedDelays[this.speedSetting];
            } else {
               this.frameDelay = 30;
            }
         } else if (this.currentScreen == 0) {
            this.frameDelay = this.logoFrameDelay;
         } else {
            this.frameDelay = 0;
         }

         try {
            Thread.sleep((long)this.frameDelay);
         } catch (Exception e) {
         }

         ++this.frameCount;

         try {
            this.updateKeys();
            this.checkResume();
            this.repaintScreen();
         } catch (Exception e) {
         }

         if (!interrupted) {
            if (this.cueWaitedFrame == 0) {
               this.cueWaitedFrame = 1;
               continue;
            }

            if (this.musicCued && this.musicEnabled) {
               this.playMusic(this.cuedMusic);
               this.musicCued = false;
            }
         }
      }

      Wingdragon.instance.destroyApp(true);
   }

   private void setStripBackdrop() {
      this.backgroundData = new short[][]{{0, 8, 0, 0, 0, 0, 8, 208}};
      this.backgroundLayers = new short[][]{{0, 0, 0, -1, 0}};
   }

   private void setFullWidthBackdrop() {
      this.backgroundData = new short[][]{{0, 176, 0, 0, 0, 0, 176, 208}};
      this.backgroundLayers = new short[][]{{0, 0, 0, -1, 0}};
   }

   private void updateTitle() {
      this.screenStep = 60;
      int width = this.titleLogoImage.getWidth();
      int height = this.titleLogoImage.getHeight();
      graphics.setClip(0, 0, 176, 204);
      graphics.setColor(65576);
      graphics.fillRect(0, 0, 176, 204);
      int x = 176 - width >> 1;
      switch (this.screenStep) {
      case 0:
         if (++this.subStep > 3) {
            this.screenStep = 10;
            this.subStep = 0;
         }
         break;
      case 10:
         ++this.titleFlashTimer;
         if (this.titleFlashTimer == 2) {
            graphics.setClip(0, 0, 176, 204);
            this.fillScreen(0xFFFFFF);
         }
         if (this.titleFlashTimer >= 5) {
            this.screenStep = 20;
         }
         break;
      case 20:
         if (this.frameCount % 2L == 0L) {
            this.dragY += 10;
            if (this.dragY > 255) {
               this.dragY = 255;
               this.screenStep = 30;
            }
         }
         this.drawImagePro(this.titleBackgroundImage, 0, 0, 5);
         break;
      case 30:
         this.drawImagePro(this.titleBackgroundImage, 0, 0, 5);
         if (++this.subStep > 10) {
            this.screenStep = 35;
            this.subStep = 1;
         }
         break;
      case 35:
         this.drawImagePro(this.titleBackgroundImage, 0, 0, 5);
         graphics.setClip(0, 0, 176, 204);
         graphics.setColor(11796480);
         graphics.fillRect(88 - this.subStep, (height >> 1) + 120, this.subStep << 1, 2);
         this.subStep += 10;
         if (this.subStep >= width >> 1) {
            this.screenStep = 40;
            this.subStep = height >> 1;
         }
         break;
      case 40:
         this.drawImagePro(this.titleBackgroundImage, 0, 0, 5);
         graphics.setClip(x, 120 + this.subStep, width, this.stepTimer << 1);
         graphics.drawImage(this.titleLogoImage, x, 120, 20);
         graphics.setClip(0, 0, 176, 204);
         graphics.setColor(11796480);
         graphics.fillRect(x, 120 + this.subStep, width, 2);
         graphics.fillRect(x, 120 + this.subStep + (this.stepTimer << 1), width, 2);
         this.subStep--;
         this.stepTimer++;
         if (this.subStep < 0) {
            this.screenStep = 50;
            this.subStep = 0;
            this.stepTimer = 0;
         }
         break;
      case 50:
         this.fillScreen(0);
         this.screenStep = 60;
         break;
      case 60:
         this.drawImagePro(this.titleBackgroundImage, 0, 0, 5);
         this.drawImagePro(this.titleLogoImage, x, 120, 5);
         if (this.frameCount % 15L == 0L) {
            this.blinkOn = !this.blinkOn;
         }
         if (this.blinkOn) {
            this.drawImagePro(this.pressAnyKeyImage, 88, 194, 40);
         }
         break;
      }
      if (this.screenStep < 60) {
         if (this.hasKeyPressed()) {
            this.screenStep = 60;
            if (this.currentMusic != 2) {
               return;
            }
         }
      } else if (this.isKeyHeld(32) || this.isKeyHeld(262144)) {
         this.tileImages[0] = null;
         this.tileImages[0] = loadImage("/img/diwen1.png");
         this.leaveScreen((byte)1);
         this.enterScreen((byte)14);
         this.setPhase((byte)2);
         this.queueMusic((byte)0);
         if (this.state > 0) {
            this.mainMenuCursor = 0;
         }
      }
   }

	/**
	 * 主菜单
	 */
  private void drawMainMenu()
  {
	// 设置裁剪区域
    graphics.setColor(0x00010028);
    graphics.setClip(0, 0, 176, 204);
    graphics.fillRect(0, 0, 176, 204);
    drawTileSet(backgroundLayers[0], (int)frameCount, 1, 0);
    
    drawMenuFrame(88, 0);	//关于边框   
    int i;
    for (i = 0; i < mainMenuItems.length; i++)
		{
     	if (i == mainMenuCursor){
     		// 主菜单选项选择方框
     		this.drawImagePro(selectedButtonImage, 88, 47 + i * 31, 33);
     		//文字
     		if(mainMenuItems[mainMenuCursor] == 2 && !isStageSelectUnlocked())
     			drawSprite(menuTextImage, menuRects, mainMenuItems[i]+8, 88, 68 + i * 31, 0, 33);
     		else
     			drawSprite(menuTextImage, menuRects, mainMenuItems[i], 88, 68 + i * 31, 0, 33);
     	}
     	else{
     		this.drawImagePro(unselectedButtonImage, 88, 47 + i * 31, 33);
     		//文字
     		drawSprite(menuTextImage, menuRects, mainMenuItems[i]+8, 88, 68 + i * 31, 0, 33);
     	}
     }
    if(mainMenuCursor==3&&mainMenuItems[3]==7){
		stepTimer=0;
		subStep=0;
	}
	else {		//下
		if (subStep > 0) {
			this.drawImagePro(downArrowImage, 88+1, 159, (int) frameCount % 2 * 10, 0, 9,5, 33);
			subStep--;
		} else
			this.drawImagePro(downArrowImage, 88+1, 159, 0, 0, 9, 5, 33);
	}
	if(mainMenuCursor==0&&mainMenuItems[0]==0){
		stepTimer=0;
		subStep=0;
	}
	else {		//上
		if (stepTimer > 0) {
			this.drawImagePro(upArrowImage,88+1, 39, (int) frameCount % 2 * 10, 0, 9, 5, 33);
			stepTimer--;
		} else
			this.drawImagePro(upArrowImage,88+1, 39, 0, 0, 9, 5, 33);
	}
    
	if(isKeyPressed(0x20100)){	//下
		if (mainMenuCursor==3)
		{	
			if(mainMenuItems[3]!=7)
				for(i=0;i<mainMenuItems.length;i++){
					mainMenuItems[i]++;
			    	subStep=4;
				}
		} 
		else {
			mainMenuCursor++;
			subStep=4;
		}
	}else if(isKeyPressed(0x4004)){	//上
		if(mainMenuCursor==0)
		{	
			if(mainMenuItems[0]!=0)
				for(i=0;i<mainMenuItems.length;i++){
					mainMenuItems[i]--;
					stepTimer=4;
				}
		} 
		else {
			mainMenuCursor--;	//--
			stepTimer=4;
		}
	}else if(isKeyPressed(0x42020)){					//当选中菜单项后，根据不同的选项。
		switch (mainMenuItems[mainMenuCursor]) {
		case 0:
			gameLevel = 2;
			replayMode = 0;
			optionIconsImage = loadImage("/img/option.png");
			gameLevelLabelImage = loadImage("/img/gamelevelstr.png");
			currentStage=4;
			setPhase((byte) 15);
			break;
		case 1:
			loadRecord(0);
			if(currentStage==4){
				gameLevel = 2;
				replayMode = 0;
				optionIconsImage = loadImage("/img/option.png");
				gameLevelLabelImage = loadImage("/img/gamelevelstr.png");
				setPhase((byte) 15);
				}
			else {
				replayMode=0;
				storyMode=true;
		        selectStageMusic();
				leaveScreen((byte) 2);
				enterScreen((byte) 7);
				setPhase((byte) 7);
			}
			break;
		case 2:
			if (isStageSelectUnlocked()) {
				gameLevel = 4;
				replayMode = 1;
				playerScore = 0;
				storyMode = false;
				stageSelectCursor = 0;
				setPhase((byte) 12);
			}
			break;
		case 3:
			layoutText(-10,120,100);
			setPhase((byte) 3);		
			break;
		case 4:
			settingsCursor = 0;
			onOffTextImage = loadImage("/img/text_on_off.png");
			optionIconsImage = loadImage("/img/option.png");
			optionLabelsImage = loadImage("/img/optionstr.png");
			setPhase((byte) 5);	
			break;
		case 5:
			setPhase((byte) 6);	
			break;
		case 6:
			setPhase((byte) 16);	
			break;
		case 7:
			stopMusic();
			exitRequested = true;	
			break;
		}
	}
	updateInputState();
	if(cheatOn){
		maxHealth	= 20000;
		if (player != null)
			player.hp = 10000;
		// 设置裁剪区域
		graphics.setClip(0, 0, 176, 204);
		graphics.setColor(0xFFFFFF);
		graphics.drawString("cheat", 0, 199, 68);
	}
  }	

  /**
   * 绘初始化背景，及选项背板边框
   */
  private void drawMenuBackground(){
	  drawTileSet(backgroundLayers[0], (int)frameCount, 1, 0);
	  drawMenuFrame(88, 0);	
	  drawImagePro(backButtonImage, 0, 204, 12);
  }
  
  
  private void drawMenuFrame(int anchorX, int anchorY) {
  	//边框
	  int x = anchorX - 84;
	  int y = anchorY;
  	  graphics.setColor(20, 20, 20);
      graphics.setClip(20, 32, 126, 140);
      graphics.fillRect(20, 32, 126, 140);
      // 设置裁剪区域
      graphics.setClip(0, 0, 176, 204);
      for (int uFrameY = 30; uFrameY <= 172 -borderRects[6][3]; uFrameY += borderRects[6][3]) {
              drawSprite(borderAtlasImage, borderRects, 6, x + 15 + 2, y + uFrameY, 0, 0);
      }
      for (int uFrameY = 30; uFrameY <= 172; uFrameY += borderRects[7][3]) {
              drawSprite(borderAtlasImage, borderRects, 7, x + 149 + 2, y + uFrameY, 0, 24);
      }
      for (int i = 15; i <= 147 - borderRects[9][2]; i += borderRects[9][2]) {
    	  drawSprite(borderAtlasImage, borderRects, 9, x + i, y + 176, 0, 36);
      }
      drawSprite(borderAtlasImage, borderRects, 1, x + 2 + 2, y + 24, 0, 0);
      drawSprite(borderAtlasImage, borderRects, 3, x + 3 + 2, y + 145, 0, 0);
      drawSprite(borderAtlasImage, borderRects, 4, x + 134 + 2, y + 24, 0, 0);
      drawSprite(borderAtlasImage, borderRects, 2, x + 135 + 2, y + 166, 0, 0);
      drawSprite(borderAtlasImage, borderRects, 5, x + 86, y + 165, 0, 24);
      drawSprite(borderAtlasImage, borderRects, 5, x + 86, y + 165, 3, 0);
      drawSprite(borderAtlasImage, borderRects, 0, x + 27, y + 1, 0, 0);
      drawRegion(borderAtlasImage, 26, 35, 62, 11, 57, y + 165 + 27, 0);}

  private boolean drawLoadingScreen()
  {
	  
	fillScreen(0);
	int i = 0;
	boolean loadingDone = this.drawLoadingBar();
     drawImagePro(loadingLabelImage, 176, 204, 10);
     return loadingDone;
  }

	/**
	 * 关卡开场画面
	 */
  private void updateStageCard() {
    if (screenStep == 0) {
//    	绘背景
		graphics.setClip(0, 0, 176, 204);
	    graphics.setColor(0x000000);
	    graphics.fillRect(0, 0, 176, 204);
	    drawTileSet(backgroundLayers[0], (int)frameCount, 1, 0);
    	this.drawStageLabel(currentStage);
      //停留20帧或按键后进入游戏
      if (subStep++ >= 20 || isKeyPressed(32)) {
	  leaveScreen((byte) 7);
	  setPhase(PHASE_PLAY);
	  setPlayMode((byte) 1);
	  selectStageMusic();
      }
    }
  }

  /**
   * 对话界面。
   */
  
  private void updateDialog() {
	 	fillScreen(0);
	    if (tileImages[0] != null) {
	      drawImagePro(tileImages[0], 0, dialogBackgroundY, 5);
	    }
	    //背景纵向滚动
	    if ((frameCount % 6L) == 0L) {
	      if (++dialogBackgroundY >= 0)
	        dialogBackgroundY = 0;
	    }
	    drawPlayer(false);
	    graphics.setClip(0, 0, 176, 204);
	    graphics.setColor(0x000000);
	    graphics.fillRect(0, 102, 176, 102);
	    drawTextBox((176 - textWidth) >> 1, textScrollY,0xFFFFFF, (byte)1, (byte)1,
	      (176 - textWidth) >> 1, 102 + ((102 - textHeight) >> 1), textWidth, textHeight);
	    if (scrollTextUp() || isKeyPressed(32)){
	      playerScore = 0;
	      currentStage=4;
	      leaveScreen((byte) 11);
		  enterScreen((byte) 19);
		  setPhase((byte) 19);
		  leaveScreen((byte) 19);
		  if(bonusStage){
			  setPhase(PHASE_PLAY);
			  setPlayMode((byte) 12);
		  }else{
			  enterScreen((byte) 7);
			  setPhase((byte) 7);
		  }
		  	stageAdvanced=false;
	}
    
  }

  /**
   * logo
   */
  private void updateLogo(){
	  // 设置裁剪区域
      graphics.setClip(0, 0, 176, 204);
      graphics.setColor(0xFFFFFF);	//白色
      graphics.fillRect(0, 0, 176, 204);
      logoFrameDelay = 100;
      try{
        	if(logoFrame == 0 && logoImages == null) logoImages = new Image[2];
        	if(logoFrame == 0){
              logoImages[0] = Image.createImage("/img/logoa.png");//logo
        	}
        	else if(logoFrame == 1000/logoFrameDelay*2){				//新图片1
        		logoImages[0] = Image.createImage("/img/logob.png");//logo
        		logoImages[1] = Image.createImage("/img/logod.png");//logo
        	}

            }catch(Exception e){
                     System.out.println("read logo image error");
            }          
       if(logoFrame < 1000/logoFrameDelay*2){
           graphics.drawImage(logoImages[0], 88, 102, 3);			//logo
       }
       else if(logoFrame < 1000/logoFrameDelay*3){
               graphics.drawImage(logoImages[0], 0, 0, 20);		//logo
               graphics.drawImage(logoImages[1], 88, 107+0, 3);	//新图片1
       }
       
       if(logoFrame++ >= 1000/logoFrameDelay*3){
    	   logoImages = null;
    	   System.gc();
           leaveScreen((byte) 0);
           enterScreen((byte) 1);
           enterScreen((byte) 2);
           enterScreen((byte) 5);
           setPhase((byte) 5);
           firstLaunchSettings = true;
       }	
  }

  

  /**
   * 绘制关卡名称
   */
  private void drawStageLabel(int stageIndex){
	  // 关卡名称 
	  drawImagePro(stageLabelImage, 70, 20, 48);
	  switch(stageIndex){
	  case 0:
//		 设置画笔颜色
	    graphics.setColor(0xFFFF00);
		// 设置裁剪区域
	    graphics.setClip(0, 0, 176, 204);
	    break;
	  case 1:
//		 设置画笔颜色
	    graphics.setColor(0xFFFF00);
//		 设置裁剪区域
	    graphics.setClip(0, 0, 176, 204);
	    break;
	  case 2:
//		 设置画笔颜色
	    graphics.setColor(0xFFFF00);
//		 设置裁剪区域
	    graphics.setClip(0, 0, 176, 204);
	    break;
	  case 3:
//		 设置画笔颜色
	    graphics.setColor(0xFFFF00);
//		 设置裁剪区域
	    graphics.setClip(0, 0, 176, 204);
	    graphics.drawString("4", 95, 28, 68);
	    break;
	  case 4:
//		 设置画笔颜色
	    graphics.setColor(0xFFFF00);
//		 设置裁剪区域
	    graphics.setClip(0, 0, 176, 204);
	    graphics.drawString("5", 95, 28, 68);
	    break;
	  case 5:
//		 设置画笔颜色
	    graphics.setColor(0xFFFF00);
//		 设置裁剪区域
	    graphics.setClip(0, 0, 176, 204);
	    graphics.drawString("6", 95, 28, 68);
	    break;
	  case 6:
//		 设置画笔颜色
	    graphics.setColor(0xFFFF00);
//		 设置裁剪区域
	    graphics.setClip(0, 0, 176, 204);
	    graphics.drawString("7", 95, 28, 68);
	    break;
	  }
	  if(!unlockedStages[stageIndex]&&currentScreen==8){
		  fillScreen(0);			//背后是黑色
	  }
  }

  
  /**
   * 关卡选择菜单
   */
  private void updateStagePicker()
  {
	  graphics.setColor(0x00010028);
	  graphics.setClip(0, 0, 176, 204);
	  graphics.fillRect(0, 0, 176, 204);
	// 绘背景
  drawMenuBackground();
  drawSprite(menuTextImage, menuRects, 2, 88, 44, 0, 3);
  int stageId;
  int i;
  for (i = 0; i < selectableStages.length; i++)
  {
  	stageId = selectableStages[i];
  	if (i == stageSelectCursor)
  	{
  		this.drawImagePro(selectedButtonImage, 88, 68 + i * 27, 33);
  		drawSprite(stageNamesImage, stageNameRects, stageId, 88, 76 + i * 27, 0, 17); 
  		
  	} else {
  		this.drawImagePro(unselectedButtonImage, 88, 68 + i * 27, 33);
  		drawSprite(stageNamesImage, stageNameRects, stageId, 88, 76 + i * 27, 0, 17); 
  	}
  }
	if(stageSelectCursor==2&&selectableStages[2]==6){
	  stepTimer=0;
	  subStep=0;
  	}
	else {
		if (subStep > 0) {
			this.drawImagePro(downArrowImage, 88+1, 158, (int) frameCount % 2 * 10, 0, 9,5, 33);
			subStep--;
		} else
			this.drawImagePro(downArrowImage, 88+1, 158, 0, 0, 9, 5, 33);
	}
	if(stageSelectCursor==0&&selectableStages[0]==4){
		stepTimer=0;
		subStep=0;
	}
	else {
		if (stepTimer > 0) {
			this.drawImagePro(upArrowImage,88+1, 53, (int) frameCount % 2 * 10, 0, 9, 5, 33);
			stepTimer--;
		} else
			this.drawImagePro(upArrowImage,88+1, 53, 0, 0, 9, 5, 33);
	}
  if (isKeyPressed(4))           //上
  {
	  if(stageSelectCursor==0) return;
	  stageSelectCursor--;
	  stepTimer=4;
  }
  else if (isKeyPressed(256))       //下
  {
	  if(stageSelectCursor==2) return;
	  stageSelectCursor++;
	  subStep=4;
  }
  else if (isKeyPressed(4096))  // 返回上一级
  {
		setPhase((byte) 2);
  }
  else if (isKeyPressed(32))
  {
	if(cheatOn){
		resetProgress();
		currentStage = selectableStages[stageSelectCursor];
		leaveScreen((byte) 2);
		enterScreen((byte) 7);
		setPhase((byte) 7);
		return;
	}
	//判断通关还是没通关
	      if(unlockedStages[selectableStages[stageSelectCursor]]){
	    	  resetProgress();
			  currentStage = selectableStages[stageSelectCursor];
			  leaveScreen((byte) 2);
			  enterScreen((byte) 7);
			  setPhase((byte) 7);
		}
  }

  }
  
  /**
   * 分页文本显示界面
   */
  private void updateHelpText()
  {
  // 设置裁剪区域
  graphics.setColor(0x00010028);
  graphics.setClip(0, 0, 176, 204);
  graphics.fillRect(0, 0, 176, 204);
  drawMenuBackground();
  drawSprite(menuTextImage, menuRects, 3, 77, 54, 0, 48);
  drawTextBox(27, 62, 16777215, (byte) 0, (byte) 1, 0, 0, 176, 204);
  if (textPage + 1 <= textPageCount - 1)
  {
    if(subStep>0){
		this.drawImagePro(downArrowImage, 89, 158, (int)frameCount % 2 * 10, 0, 9,5, 33);
	subStep--;
    } else this.drawImagePro(downArrowImage, 89, 158, 0, 0, 9,5, 33);
  }
  
  if (textPage - 1 >= 0)
  {
	  if(stepTimer>0){
			this.drawImagePro(upArrowImage,89, 53, (int)frameCount % 2 * 10, 0, 9, 5, 33);
		stepTimer--;
	  } else this.drawImagePro(upArrowImage,89, 53, 0, 0, 9, 5, 33);
  }
  turnTextPage();
  if (isKeyPressed(4096)) {
	  setPhase((byte) 2);
	}
  }

  /**
   * 设置界面
   */
  private void updateSettings(){
	  
      graphics.setClip(0, 0, 176, 204);
	  graphics.setColor(0x00010028); 
	  graphics.fillRect(0, 0, 176, 204);
	  drawMenuBackground();
	  drawImagePro(optionIconsImage, 90, 65+settingsCursor*30, 0, 0, 3, 9, 48);
	  drawImagePro(optionIconsImage, 130, 65+settingsCursor*30, 4, 0, 3, 9, 48);

	    int i=0;
	    for(i = 0; i < 3; i++){
	    	drawSprite(optionLabelsImage, optionRects, i+1, 83, 59 + i*30, 0, 10);
	    }
	    
	    for(i = 0; i < 5; i++){
		   if(i < volume){
			   drawImagePro(optionIconsImage, 100+i*5, 65, 20, 0, 3, 9, 48);	//◆   
		   }
		   else{
			   drawImagePro(optionIconsImage, 100+i*5, 65, 24, 0, 3, 9, 48);		//◇
		   }
	    }
	    if(vibrateOn){
	      	drawImagePro(onOffTextImage, 100, 95, 0, 0, 13,7, 48);	//开
	      	drawImagePro(onOffTextImage, 118, 95, 45, 0, 16,7, 48);	//关
	    }else{
	    	drawImagePro(onOffTextImage, 100, 95, 31, 0, 13,7, 48);	//开
	        drawImagePro(onOffTextImage, 118, 95, 14, 0, 16,7, 48);	//关
	    }
	    for(i = 0; i < 5; i++){
	    	   if(i < speedSetting+1){
	    		   drawImagePro(optionIconsImage, 100+i*5, 125, 20, 0, 3, 9, 48);	//◆   
	    	   }
	    	   else{
	    		   drawImagePro(optionIconsImage, 100+i*5, 125, 24, 0, 3, 9, 48);		//◇
	    	   }
	    }

	  if(volume == 0) musicEnabled=false;

	  
	  if (isKeyPressed(16)) {							// 向左
		  if(settingsCursor==0){
				visibleFlag = !visibleFlag;
				volume = volume==0?5:volume-1;
				if(volume == 0) musicEnabled=false;
				else musicEnabled = true;
				if(musicPlayer!=null)
					((VolumeControl) ((Controllable) musicPlayer)
							.getControl("VolumeControl"))
							.setLevel(volumeLevels[volume]);
		  }
		  else if(settingsCursor==1){
				vibrateOn = !vibrateOn;
			if(vibrateOn){
				Wingdragon.display.vibrate(200);
			}
		  }
		  else if(settingsCursor==2){
			  speedSetting = speedSetting==0?4:speedSetting-1;
		  }
	  }
	  if (isKeyPressed(64)) {				// 向右

		  if(settingsCursor==0){
				visibleFlag = !visibleFlag;
				volume = ++volume%6;
				if(volume == 0) musicEnabled=false;
				else musicEnabled = true;
				if(musicPlayer!=null)
					((VolumeControl) ((Controllable) musicPlayer)
							.getControl("VolumeControl"))
							.setLevel(volumeLevels[volume]);
				  }
		  else if(settingsCursor==1){
			vibrateOn = !vibrateOn;
			if(vibrateOn){
				Wingdragon.display.vibrate(200);
			}
		  }
		  else if(settingsCursor==2){
			  speedSetting = ++speedSetting%5;
		  }
	  }
	  if (isKeyPressed(4)) {	// 上
		  settingsCursor = settingsCursor==0?2:settingsCursor-1;
	  }
	  if (isKeyPressed(256)) {	// 下
		  settingsCursor = ++settingsCursor%3;
	  }
	  if (isKeyPressed(4096)) {		// 返回上一级
		  saveRecord();
		  if(firstLaunchSettings){
			  firstLaunchSettings = false;
			  setPhase((byte)1);
		  }
		  else setPhase((byte) 2);
	  }
  }
  
  /**
   * 最高分界面
   */
  private void drawHighScore()
  {
	  // 设置裁剪区域
      graphics.setColor(0x00010028);
      graphics.setClip(0, 0, 176, 204);
      graphics.fillRect(0, 0, 176, 204);
      drawMenuBackground();

      // 设置裁剪区域
      graphics.setClip(0, 0, 176, 204);
      graphics.setColor(0xFFFFFF);
      graphics.drawString("\u8bb0\u5f55\u6700\u9ad8\u5206:", 88, 84, 33);
      graphics.drawString(bestScore+"", 88, 109, 33);
      if (isKeyPressed(4096) || isKeyPressed(8192))
      {
    	  setPhase((byte) 2);
      }
  }

  /**
   * 帮助之绘制帮助界面
   */
  private void updateCredits()
  {
    int i;
// 设置裁剪区域
    graphics.setColor(0x00010028);
    graphics.setClip(0, 0, 176, 204);
    graphics.fillRect(0, 0, 176, 204);
    drawMenuBackground();
    // 设置裁剪区域
    graphics.setColor(255,255,255);
    graphics.setClip(0, 0, 176, 204);
    
    //每页4行
    for(i = 0; i < 4; i++){
			 graphics.drawString(creditLines[creditsPage*4+i],88,70+i*25,33);
    }
    if(isKeyPressed(4)||
		isKeyPressed(16384)){						//上一页
		creditsPage = creditsPage-1 < 0 ? 0:creditsPage-1;
    }
    else if(isKeyPressed(256)||
    		isKeyPressed(131072)){				//下一页
	    creditsPage = creditsPage+1 > 5 ? 5:creditsPage+1;
    }

    if (isKeyPressed(4096))
    {
    	setPhase((byte) 2);
	    creditsPage = 0;
    }
  }


	private void updatePauseMenu() {
	  if(pauseMenuStep==0){	//展开动画
		  graphics.setClip(0, 0, 176, 204);
		  graphics.setColor(0x000000);
		  graphics.fillRect(0, 102-pauseMenuHeight, 176, pauseMenuHeight<<1);
		  pauseMenuHeight+=20;
		  if(pauseMenuHeight>=102){
			  pauseMenuStep = 1;
		  }
		  return;
	  }
	  if(pauseMenuStep==1){
		  graphics.setClip(0, 0, 176, 204);
		  graphics.setColor(0x000000);
		  graphics.fillRect(0, 0, 176, 204);
		  graphics.setColor(105/7,105/7,105/7);
		  graphics.fillRect(36, 42, 104, 130);
		  graphics.setColor(0xdbc987);
		  graphics.fillRect(36+1, 42+1, 104-2, 130-2);
		  graphics.setColor(0xa48a37);
		  graphics.fillRect(36+2, 42+2, 104-4, 130-4);
		  graphics.setColor(30,30,30);
		  graphics.fillRect(36+3, 42+3, 104-6, 130-6);

		  drawImagePro(pauseMenuCornersImage, 32, 36, 0, 0, 19,16, 5);
		  drawImagePro(pauseMenuCornersImage, 32+112, 36, 20, 0, 19,16, 3);
		  drawImagePro(pauseMenuCornersImage, 32, 166+12, 0, 33-16, 19,16, 12);
		  drawImagePro(pauseMenuCornersImage, 32+112, 166+12, 20, 33-16, 19,16, 10);
		  int i=0;
		for( i = 0; i < 5; i++){
			if(i!=0&&i!=4)
				drawSprite(optionLabelsImage, optionRects, i, 62, 57 + i*25, 0, 3);
			else
				drawSprite(optionLabelsImage, optionRects, i, 88, 57 + i*25, 0, 3);
	    }
	    
	    for(i = 0; i < 5; i++){
		   if(i < volume){
			   drawImagePro(optionIconsImage, 100+i*5, 81, 20, 0, 3, 9, 48);	//◆   
		   }
		   else{
			   drawImagePro(optionIconsImage, 100+i*5, 81, 24, 0, 3, 9, 48);		//◇
		   }
	    }

	    if(vibrateOn){
	      	drawImagePro(onOffTextImage, 100, 106, 0, 0, 13,7, 48);	//开
	      	drawImagePro(onOffTextImage, 118, 106, 45, 0, 16,7, 48);	//关
	    }else{
	    	drawImagePro(onOffTextImage, 100, 106, 31, 0, 13,7, 48);	//开
	        drawImagePro(onOffTextImage, 118, 106, 14, 0, 16,7, 48);	//关
	    }
	    for(i = 0; i < 5; i++){
	    	   if(i < speedSetting+1){
	    		   drawImagePro(optionIconsImage, 100+i*5, 131, 20, 0, 3, 9, 48);	//◆   
	    	   }
	    	   else{
	    		   drawImagePro(optionIconsImage, 100+i*5, 131, 24, 0, 3, 9, 48);		//◇
	    	   }
	    }
		  
		  if(pauseMenuCursor>0 && pauseMenuCursor<4){
			  drawImagePro(optionIconsImage, 90, 56+pauseMenuCursor*25, 0, 0, 3, 9, 48);
			  drawImagePro(optionIconsImage, 130, 56+pauseMenuCursor*25, 4, 0, 3, 9, 48);
		  }
		  else{
			  drawImagePro(optionIconsImage, 58, 57+pauseMenuCursor*25, 0, 0, 3, 9, 48);
			  drawImagePro(optionIconsImage, 118, 57+pauseMenuCursor*25, 4, 0, 3, 9, 48);
		  }
		  if(volume == 0) musicEnabled=false;
		  if (isKeyPressed(16388)) {							// 向上
			  pauseMenuCursor = pauseMenuCursor==0?4:pauseMenuCursor-1;
		  }
		  else if (isKeyPressed(131328)) {	// 下
			  pauseMenuCursor = ++pauseMenuCursor%5;
		  }
		  else if (isKeyPressed(32784)) {				// 向左
			  if(pauseMenuCursor==1){
					visibleFlag = !visibleFlag;
					volume = volume==0?5:volume-1;
					if(volume == 0) musicEnabled=false;
					else musicEnabled = true;
					if(musicPlayer!=null)
						((VolumeControl) ((Controllable) musicPlayer)
								.getControl("VolumeControl"))
								.setLevel(volumeLevels[volume]);
					  }
			  else if(pauseMenuCursor==2){
				vibrateOn = !vibrateOn;
				if(vibrateOn){
					Wingdragon.display.vibrate(200);
				}
			  }
			  else if(pauseMenuCursor==3){
				  speedSetting = speedSetting==0?4:speedSetting-1;
			  }
		  }else if (isKeyPressed(65600)) {				// 向右
			  if(pauseMenuCursor==1){
					visibleFlag = !visibleFlag;
					volume = ++volume%6;
					if(volume == 0) musicEnabled=false;
					else musicEnabled = true;
					if(musicPlayer!=null)
						((VolumeControl) ((Controllable) musicPlayer)
								.getControl("VolumeControl"))
								.setLevel(volumeLevels[volume]);
					  }
			  else if(pauseMenuCursor==2){
				vibrateOn = !vibrateOn;
				if(vibrateOn){
					Wingdragon.display.vibrate(200);
				}
			  }
			  else if(pauseMenuCursor==3){
				  speedSetting = ++speedSetting%5;
			  }
		  }
		  else if(isKeyPressed(0x00080000)){	//返回
			  saveRecord();
			  optionIconsImage = null;
			  optionLabelsImage = null;
			  onOffTextImage = null;
			  pauseMenuCornersImage = null;
			  pauseMenuOpen = false;
			  selectStageMusic();
		  }
		  else if(isKeyPressed(0x42020)){
			  if(pauseMenuCursor==0){
				  saveRecord();
				  optionIconsImage = null;
				  optionLabelsImage = null;
				  onOffTextImage = null;
				  pauseMenuCornersImage = null;
				  pauseMenuOpen = false;
				  selectStageMusic();
			  }
			  else if(pauseMenuCursor==4){
					bonusStage = false;
					saveRecord();
					optionIconsImage = null;
					optionLabelsImage = null;
					onOffTextImage = null;
					pauseMenuCornersImage = null;
					pauseMenuOpen = false;
					insertScore(playerScore);
					leaveScreen((byte) 4);
					enterScreen((byte) 2);
					setPhase((byte) 2);
			  }
				return;
			}
		  	
	  }
	}
}
