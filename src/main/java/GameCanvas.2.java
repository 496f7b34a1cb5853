import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class GameCanvas extends Canvas implements Runnable {
    static Graphics graphics;
    private byte phase;
    private short initialPoints;
    private int attackType = 4;
    private int playerState;
    private Image bufferImage;
    private Image overlayImage;
    private boolean optionMenuOpen;
    private int menuCursor;
    private int menuScroll;
    private int menuTimer;
    private static int floorY;
    private byte[] effectSlots = new byte[5];
    private boolean effectsPending;
    private byte cue;
    private int cueFrame;
    private boolean cueActive;
    private final int bottomY;
    private int volumeLevel = 3;
    private short[] volumeTable = {0, 20, 40, 60, 80, 100};
    private boolean threadStopped;
    private int frameDelay;
    private byte currentMusic;
    private Image onOffTextImage;
    private Image optionImage;
    private Image optionTextImage;
    private Image menuBackImage;
    public static boolean paused;
    static short[][] animTable0;
    static short[][] animTable1;
    static short[][] animTable4;
    static short[][] animTable5;
    static short[][] animTable6;
    static short[][] animTable7;
    public static boolean initialized;
    boolean loading = true;
    private Player player;
    private final int leftLimit;
    private final int rightLimit;
    private int[][] rectGrid;
    private int[] rectBuffer;
    int counter;
    private boolean firstRun;
    public boolean cueLocked;
    int subCounter;
    public boolean active;
    static DataPack dataPack;
    private boolean bonusMode;
    private boolean extraMode;
    private static final int[] cooldowns;
    private static final int[] goldTable;
    private static final int[] ammoTable;
    public static int sharedValue;
    private static final short[][] mapTemplates;
    private static final byte[] iconRects;
    private static final byte[] sparkOffsets;
    private static final byte[] pattern;
    private static final byte[] deathFrames;
    private static final byte[] shortSequence;
    private static final byte[] longSequence;
    private static final byte[] frameCounts;
    private static final byte[] frameSizes;
    private static final short[] sinTable;
    private static final short[] cosTable;
    private static final byte[] smallDrawRect;
    private static final byte[] mediumDrawRects;
    private static final byte[] largeDrawRects;
    private static final short[][] frameData;
    private static final short[] angleOffsets;
    private static final byte[] heightTable;
    private static final byte[] widthTable;
    private static final short[][] effectFrames;
    private static final byte[] coinTable;
    private static final byte[] barRegions;
    private static final byte[] panelRegions;
    private static final byte[] iconRegions;
    private static final byte[] debrisTable;
    private static final byte[] debrisFrames;
    private static final short[] bossRegions;
    private static final byte[] labelRegions;
    private static final byte[] arrowRegions;
    private static final byte[] orbRegions;
    private static final byte[] bigOrbFrames;
    private static final byte[] burstRegions;
    private static final byte[] particleRegions;
    private static final byte[] growRegions;
    private static final byte[] shrinkRegions;
    private static final String[] credits;
    private static final String[] controlLabels;

    static {
        int[] stepSequence = {4, 4, 3, 2, 5, 2, 5, 2, 5, 2, 5, 2, 5, 2, 5, 3, 4, 4};
        cooldowns = new int[]{256, 256, 4, 4, 64, 16, 64, 16};
        goldTable = new int[]{1024, 8, 8, 128, 1024};
        ammoTable = new int[]{1024, 8, 8, 128, 1024};
        mapTemplates = new short[][]{{1000}, {1010}, {1020}, {1031, 1040, 1051, 1060, 1071, 1080}, {1090, 1101, 1110},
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
        iconRects = new byte[]{0, 0, 19, 22, 20, 0, 17, 22};
        sparkOffsets = new byte[]{13, -26, 4, -20, -2, -12, -9, -6, -12, 3, -16, 13, -16, 25, -11, 27, -2, 20, 5, 12, 12, 2, 14,
                -8, 16, -17, 18, -22};
        pattern = new byte[]{0, 1, 0, 2};
        deathFrames = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 2, 2,
                2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5};
        shortSequence = new byte[]{0, 0, 1, 4, 4, 3, 2, 5, 2, 5, 2, 5, 2, 5, 2, 5, 2, 5, 3, 4, 4};
        longSequence = new byte[]{0, 1, 1, 2, 3, 4, 5, 6, 3, 4, 5, 6, 3, 4, 5, 6, 3, 4, 5, 6, 7, 7, 8};
        frameCounts = new byte[]{1, 2, 2, 2, 2, 3, 1, 2, 3};
        frameSizes = new byte[]{1, 4, 4, 4, 4, 3, 1, 4, 3};
        // sine and cosine over 32 steps, scaled by 1024
        sinTable = new short[]{0, 212, 416, 616, 724, 817, 935, 1002, 1024, 1002, 935, 817, 724, 616, 416, 212, 0, -212, -416,
                -616, -724, -817, -935, -1002, -1024, -1002, -935, -817, -724, -616, -416, -212};
        cosTable = new short[]{1024, 1001, 935, 817, 724, 616, 416, 212, 0, -212, -416, -616, -724, -817, -935, -1001, -1024,
                -1001, -935, -817, -724, -616, -416, -212, 0, 212, 416, 616, 724, 817, 935, 1001};
        byte[] leftColumnRects = {0, 0, 39, 12, 0, 13, 39, 12, 0, 26, 39, 12, 0, 39, 39, 12, 0, 52, 39, 12, 0, 65, 39, 12, 0, 78, 39,
                12, 0, 91, 39, 12, 0, 104, 39, 12};
        byte[] rightColumnRects = {40, 0, 39, 12, 40, 13, 39, 12, 40, 26, 39, 12, 40, 39, 39, 12, 40, 52, 39, 12, 40, 65, 39, 12, 40,
                78, 39, 12, 40, 91, 39, 12, 40, 104, 39, 12};
        byte[] leftMenuRects = {1, 0, 47, 11, 0, 13, 55, 11, 0, 25, 54, 11, 0, 38, 47, 11, 0, 51, 55, 11, 0, 64, 54, 11, 0, 77,
                47, 11};
        byte[] rightMenuRects = {58, 0, 49, 11, 57, 13, 57, 11, 57, 25, 57, 11, 57, 38, 49, 11, 57, 50, 57, 12, 57, 63, 57, 12, 57,
                77, 49, 11};
        smallDrawRect = new byte[]{-7, -3, 22, 13};
        mediumDrawRects = new byte[]{-25, -17, 50, 34, -25, -17, 50, 34, -25, 0, 50, 17, -25, 0, 50, 17, -25, 0, 50, 17, -23, -9, 45,
                17, -23, -9, 45, 17, -23, -9, 45, 17, -23, -9, 45, 17, -23, -9, 45, 17, -23, -9, 45, 17, -23, -9, 45,
                17};
        largeDrawRects = new byte[]{-65, -40, 65, 79, -65, -40, 65, 79, -65, -40, 65, 79, -65, -40, 65, 79, -65, -40, 65, 79, -75,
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
        angleOffsets = new short[]{166, 178, 190, 202, 213, 223, 233, 243, 251, 259, 267, 277, 287, 297, 308, 320, 0, 12, 23, 36,
                47, 57, 67, 77, 85, 93, 101, 111, 121, 131, 142, 154};
        heightTable = new byte[]{11, 11, 11, 10, 9, 9, 9, 7, 7, 7, 9, 9, 9, 10, 11, 11, 11, 10, 12, 10, 9, 9, 9, 7, 7, 7, 9, 9,
                9, 10, 11, 11};
        widthTable = new byte[]{7, 8, 8, 9, 10, 10, 11, 11, 11, 11, 11, 10, 10, 9, 8, 8, 7, 8, 8, 9, 10, 10, 11, 11, 11, 11, 11,
                10, 10, 9, 8, 8};
        effectFrames = new short[][]{{0, 18, 15, 15, 17, 19, 13, 13}, {72, 23, 9, 9, 83, 24, 7, 7},
                {32, 25, 9, 5, 43, 24, 7, 7, 54, 23, 5, 8, 63, 24, 7, 7}, {123, 23, 15, 15, 140, 24, 13, 13},
                {92, 24, 13, 13, 108, 24, 13, 13}, {155, 23, 15, 15, 172, 24, 13, 13},
                {187, 23, 15, 15, 204, 24, 12, 13}, {292, 22, 17, 17, 310, 18, 21, 21}, new short[0],
                {0, 0, 57, 54, 57, 0, 57, 54, 114, 0, 57, 54},
                {0, 0, 17, 20, 0, 0, 67, 33, 0, 0, 95, 20, 0, 21, 95, 14, 0, 36, 95, 15, 0, 52, 95, 16},
                {0, 0, 49, 49, 50, 0, 49, 49, 100, 0, 49, 49, 150, 0, 49, 49, 200, 0, 49, 49, 250, 0, 49, 49, 300, 0,
                49, 49}, {0, 0, 23, 10, 0, 11, 23, 10, 0, 22, 23, 13}, {0, 0, 23, 9, 0, 10, 23, 11, 0, 22, 23, 13}};
        coinTable = new byte[]{0, 0, 20, 6, 0, 7, 20, 5};
        barRegions = new byte[]{0, 0, 34, 10, 0, 11, 34, 11};
        panelRegions = new byte[]{0, 0, 45, 28, 46, 0, 42, 28};
        iconRegions = new byte[]{3, 0, 17, 15, 1, 16, 20, 11, 0, 28, 21, 10, 1, 39, 19, 10, 4, 50, 17, 15};
        debrisTable = new byte[]{-8, -2, 10, 10, -10, 0, 14, 5, -11, -5, 12, 9, -9, -5, 13, 6, -8, -7, 9, 9};
        debrisFrames = new byte[]{0, 1, 4, 3, 5, 0, 5, 4, 11, 0, 6, 4};
        bossRegions = new short[]{149, 35, 5, 5, 141, 34, 7, 7, 129, 32, 11, 11, 111, 30, 17, 17, 86, 26, 23, 23, 129, 0, 28, 28,
                107, 0, 21, 21, 79, 0, 27, 23, 39, 29, 45, 20, 39, 0, 39, 26, 0, 21, 38, 29, 0, 3, 38, 17};
        labelRegions = new byte[]{0, 0, 35, 13, 0, 15, 53, 14, 0, 30, 67, 20, 0, 0, 83, 13, 0, 14, 83, 13, 0, 28, 83, 13, 0, 42,
                83, 13, 0, 0, 62, 14, 0, 15, 62, 12};
        byte[] arrowRects = {0, 0, 5, 4, 6, 0, 6, 4};
        arrowRegions = new byte[]{0, 0, 6, 4, 7, 0, 5, 4};
        orbRegions = new byte[]{0, 5, 9, 9, 10, 0, 19, 19, 30, 0, 19, 19, 50, 2, 17, 17, 68, 3, 13, 16};
        bigOrbFrames = new byte[]{0, 0, 21, 20, 21, 0, 21, 20, 43, 0, 21, 20};
        burstRegions = new byte[]{0, 11, 11, 11, 12, 10, 14, 13, 27, 6, 24, 20, 52, 0, 30, 32, 83, 2, 26, 25};
        particleRegions = new byte[]{0, 3, 4, 3, 5, 4, 3, 2, 9, 0, 5, 6, 15, 3, 4, 3, 20, 2, 5, 4, 26, 0, 7, 6, 34, 1, 5, 5};
        growRegions = new byte[]{0, 16, 13, 7, 14, 9, 14, 13, 29, 2, 25, 20, 55, 0, 29, 22};
        shrinkRegions = new byte[]{0, 0, 29, 22, 30, 2, 25, 20, 56, 9, 14, 13, 71, 16, 13, 6};
        credits = new String[]{"Project Manager", "Tom Reed", "策划:", "Mia Hart", "美术:", "Leo Grant",
                "程序:", "Coder Nine", "测试:", "", "Nina Park", "Kai Brook", "发行商:",
                "*Example Publisher*", "客服电话:", "000-00000000", "邮箱:", "",
                "service@", "publisher.example", "详细信息请访问:", "", "www.",
                "publisher.example"};
        String[] menuLabels = {"按5键继续", "重新开始", "主菜单", "X", "", "", "",
                "", "", "", "", "", "", "", "Resume", "HP+", "MP+", "拯救魅.", "追杀死神",
                "钟塔", "大花园", "Stage 1", "Stage 2 - A", "Stage 2 - B", "Stage 3", "Stage 4 - A",
                "Stage 4 - B", "Stage 5", "Music ON", "Music OFF"};
        controlLabels = new String[]{"移动", "火焰攻击", "冰冻攻击",
                "激光攻击", "火焰蓄力攻击",
                "冰冻蓄力攻击", "激光蓄力攻击",
                "火焰魔法", "冰冻魔法", "陨石魔法"};
    }

    // Leaves the pause screen once a resume key is pressed
    private void checkResume() {
        if (paused && (isKeyDown(32) || isKeyDown(262144))) {
            paused = false;
            setMuted(false);
            if (phase == 4 && !optionMenuOpen) {
                openOptionMenu();
            }
            clearInput();
        }
    }

    public final void hideNotify() {
        setMuted(true);
        paused = true;
        if (graphics != null) {
            graphics.setClip(0, 0, 176, 204);
            graphics.setColor(986895);
            graphics.fillRect(0, 0, 176, 204);
            graphics.setColor(253, 229, 189);
            graphics.drawString("按5键返回游戏", 88, 102, 17);
        }
    }

    private void setMuted(boolean mute) {
        if (player == null) {
            return;
        }
        ((VolumeControl) player.getControl("VolumeControl")).setLevel(volumeTable[mute ? 0 : volumeLevel]);
    }

    private void openOptionMenu() {
        optionTextImage = loadImage("/img/optionstr.png");
        optionImage = loadImage("/img/option.png");
        onOffTextImage = loadImage("/img/text_on_off.png");
        menuBackImage = loadImage("/img/gmenubg.png");
        menuTimer = 0;
        menuScroll = 0;
        menuCursor = 0;
        optionMenuOpen = true;
    }

    public final void showNotify() {}

    public GameCanvas() {
        String[] musicPaths = {"/sound/1.mid", "/sound/3.mid", "/sound/intro.mid"};
        rectGrid = new int[5][4];
        rectBuffer = new int[4];
        firstRun = true;
        active = true;
        bonusMode = false;
        extraMode = false;
        initialized = false;
        dataPack = new DataPack("/dragon.d");
        animTable0 = loadTable(0);
        animTable1 = loadTable(1);
        loadTable(3);
        animTable4 = loadTable(4);
        animTable5 = loadTable(5);
        animTable6 = loadTable(6);
        animTable7 = loadTable(7);
        if (bonusMode) {
            initialPoints = 20000;
        } else {
            initialPoints = 2000;
        }
        prepareScene(0);
        changeState((byte) 0);
        changeSubState((byte) 0);
        setFullScreenMode(true);
        floorY = 146;
        bottomY = 196;
        leftLimit = 40;
        rightLimit = 136;
        startThread();
        loading = false;
        initialized = true;
    }

    private void startThread() {
        frameDelay = 30;
        threadStopped = false;
        new Thread(this).start();
    }

    private void startCue(byte cue) {
        if (cueLocked) {
            return;
        }
        stopMusic();
        this.cue = cue;
        cueFrame = 0;
        cueActive = true;
    }

    private void stopMusic() {
        if (player != null) {
            try {
                player.stop();
                player = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void selectCue() {
        switch (attackType) {
            case 0:
            case 3:
                cue = 4;
                break;
            case 1:
            case 2:
                cue = 5;
                break;
            case 4:
            case 5:
                cue = 6;
                break;
            case 6:
                cue = 4;
                break;
            default:
                break;
        }
        if (playerState == 3) {
            cue = 7;
        }
        cueFrame = 0;
    }

    private void playMusic(byte music) {
        this.currentMusic = music;
        try {
            if (volumeLevel > 0) {
                stopMusic();
                player = Manager.createPlayer("a".getClass().getResourceAsStream("/sound/1.mid"), "audio/midi");
                player.realize();
                player.prefetch();
                if (player != null) {
                    ((VolumeControl) player.getControl("VolumeControl")).setLevel(volumeTable[volumeLevel]);
                    player.setLoopCount(-1);
                    player.start();
                }
            }
            // muted: the track still runs, at volume 0
            if (volumeLevel == 0) {
                stopMusic();
                player = Manager.createPlayer("a".getClass().getResourceAsStream("/sound/1.mid"), "audio/midi");
                player.realize();
                player.prefetch();
                if (player != null) {
                    ((VolumeControl) player.getControl("VolumeControl")).setLevel(0);
                    player.setLoopCount(-1);
                    player.start();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void queueEffect(int type) {
        effectsPending = true;
        switch (type) {
            case 0:
                effectSlots[0] = 0;
                return;
            case 1:
            case 2:
                effectSlots[1] = (byte) type;
                return;
            case 3:
                effectSlots[2] = 3;
                return;
            case 4:
            case 5:
                effectSlots[3] = (byte) type;
                return;
            case 6:
                effectSlots[4] = 6;
                break;
            default:
                break;
        }
    }

    private void clearEffects() {
        for (int index = 0; index < effectSlots.length; index++) {
            effectSlots[index] = 0;
        }
    }

    private void resetMode() {
        setMode(0);
    }
}
