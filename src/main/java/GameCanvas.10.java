import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    static Graphics graphics;
    private long animCount;
    private int stepCounter;
    private boolean movedLeft;
    private boolean paused;
    private boolean stopped;
    private SimpleCollider player;
    private int introDelay;
    private int introStep;
    private Actor enemyBulletPool = new Actor();
    private int attackTimer;
    private boolean warningShown;
    private boolean hitFlash;
    private Actor playerShotCache = new Actor();
    private byte dropType;
    private byte dropLevel;
    private boolean dropActive;
    private byte dropCount;
    private boolean moveLeft;
    private boolean moveRight;
    /** Trail particles drawn while moving sideways: [frame, x, y]. */
    private short[][] bonusTable = new short[5][3];
    private int bonusTotal;
    private short bonusStep;
    private short[][] foregroundLayers;
    private short[][] backgroundLayers;
    private int[][] bossPatterns = new int[3][6];
    private int[][] tileData;
    /** Scroll speed steps: [distance threshold, speed]. */
    private short[][] lootTable;
    private int scrollX;
    private int stageSkip = -1;
    private int mode2 = 4;
    private int mode;
    private int nextMode;
    private int menuState;
    private short bonusMultiplier;
    private short[] bossHitTable;
    private int waveIndex;
    private short curHp;
    private short comboCount;
    private int cameraX;
    private int cameraY;
    private int cameraValue;
    private int cameraTarget;
    private int score;
    private Image logoImage;
    private Image bombImage;
    private Image bonusImage;
    private Image titleImage;
    private Image hillImage;
    private Image panelImage;
    private Image[] frameImages;
    private Image extraImage;
    private Image flagSprite;
    private Image bombSprite;
    private Image gaugeImage;
    private Image rockImage;
    private Image orbImage;
    private Image leftTrailImage;
    private Image rightTrailImage;
    private Image bossBgImage;
    private int menuStep;
    private int fadeLevel;
    private int menuCursor;
    private ActorList particles = new ActorList((byte) 1, 300);
    private byte[][] spawnLayers;
    private ActorList effectList = new ActorList((byte) 1, 20);
    private SimpleCollider boss;
    private byte dropState;
    private int extraWidth;
    private int startY;
    private int extraHeight;
    private int delay;
    private boolean canRetry;
    private int savedWave;
    private boolean introShown;
    private boolean keyDown;
    private boolean dialogOpen;
    private Image temp;
    public static boolean soundOn;
    static short[][] enemyData;
    static short[][] bossData;
    static short[][] itemData;
    static short[][] shotData;
    static short[][] pathData;
    static short[][] waveData;
    public static boolean vibrateOn;
    boolean firstFrame = true;
    int scrollY2;
    int contrast;
    int bombFrame;
    int bubbleTimer;
    int cameraY3;
    /** Lightning strike state: 0 spawns a bolt, -1 waits for it, -2 grows the ring, -3 bursts rocks, above 0 counts down. */
    private int bossCount;
    /** Ring of the lightning strike: [x, maximum size, size, growth step]. */
    private int[] collisionBuffer;
    int offsetY;
    int offsetX;
    static GameData gameData;
    private boolean hardMode;
    public static int lastKey;
    private static final byte[] dropFrames;
    private static final byte[] enemyHealth;
    private static final byte[] bigOrbFrames;
    private static final byte[] enemyDrops;
    private static final byte[] enemySounds;
    static int tick;
    Image backBuffer;

    private void updateState() {
        if (hardMode && isKeyPressed(512)) {
            queueState((byte) 11);
        }
        stateSwitch: switch (mode) {
            case 1:
                if (menuStep == 0) {
                    enterScreen((byte) 13);
                    menuStep = -101;
                    return;
                }
                if (menuStep == -101) {
                    if (drawPrompt()) {
                        menuStep = 1;
                        return;
                    }
                    break;
                }
                if (menuStep == 1) {
                    leaveScreen((byte) 13);
                    if (keyDown && mode2 == 0) {
                        resetWave();
                        resetScene();
                        queueState((byte) 4);
                        return;
                    }
                    resetWave();
                    enterScreen((byte) 4);
                    queueState((byte) 2);
                    return;
                }
                break;
            case 2:
                updateEntities();
                if (menuStep == 0) {
                    delay = 115;
                    draw(true);
                    menuStep = 1;
                    return;
                }
                if (menuStep == 1) {
                    if (draw(true)) {
                        menuStep = 2;
                        return;
                    }
                    break;
                }
                if (menuStep == 2) {
                    if (!isActive()) {
                        comboCount++;
                        curHp += lootTable[scrollX][1];
                    }
                    if (scrollX < lootTable.length - 1 && curHp >= lootTable[scrollX + 1][0]) {
                        scrollX++;
                    }
                    updateAnim();
                    if (comboCount == bonusMultiplier) {
                        setFlags(true, false, false, true, false, false, false);
                        resetLayers(true, false, true);
                        temp = null;
                        bonusImage = loadImage("/img/warning.png");
                        queueState((byte) 6);
                        return;
                    }
                }
                break;
            case 3:
                updateEntities();
                updateAnim();
                if (moveLeft) {
                    moveLeft(6);
                    movedLeft = true;
                } else if (moveRight) {
                    moveRight(6);
                }
                if (moveLeft || moveRight) {
                    if (moveLeft) {
                        for (int i = 0; i < bonusTable.length; i++) {
                            int index = bonusTable[i][0] * 4;
                            drawAnchored(leftTrailImage, bonusTable[i][1], bonusTable[i][2], enemyDrops[index],
                                    enemyDrops[index + 1], enemyDrops[index + 2], enemyDrops[index + 3], 10);
                            if (animCount % 2L == 0L && ++bonusTable[i][0] >= 4) {
                                initEnemySlot(bonusTable[i], 0);
                            }
                            bonusTable[i][1] -= 6;
                        }
                    } else {
                        for (int i = 0; i < bonusTable.length; i++) {
                            int index = bonusTable[i][0] * 4;
                            drawAnchored(rightTrailImage, bonusTable[i][1], bonusTable[i][2], enemySounds[index],
                                    enemySounds[index + 1], enemySounds[index + 2], enemySounds[index + 3], 12);
                            if (animCount % 2L == 0L && ++bonusTable[i][0] >= 4) {
                                initEnemySlot(bonusTable[i], 0);
                            }
                            bonusTable[i][1] += 6;
                        }
                    }
                }
                moveRight = false;
                moveLeft = false;
                if (boss.done) {
                    if (!isPlayerAlive()) {
                        if (keyDown) {
                            setFlags(true, true, true, true, false, true, true);
                            delay = 0;
                            queueState((byte) 10);
                            return;
                        }
                        setFlags(true, true, true, false, false, false, false);
                    } else {
                        setFlags(true, false, false, false, false, false, false);
                    }
                    resetLayers(true, false, true);
                    if (bombImage == null) {
                        bombImage = loadImage("/img/bomb.png");
                    }
                    queueState((byte) 8);
                    return;
                }
                break;
            case 4:
                if (menuState == 0) {
                    if (updateBossA()) {
                        menuState = 5;
                        return;
                    }
                    break;
                }
                if (menuState == 5) {
                    if (waitTicks(true)) {
                        menuState = 10;
                        return;
                    }
                    break;
                }
                if (menuState == 10) {
                    releaseSprites();
                    enterScreen((byte) 13);
                    menuState = -101;
                    return;
                }
                if (menuState == -101) {
                    if (drawPrompt()) {
                        menuState = 20;
                        return;
                    }
                    break;
                }
                if (menuState == 20) {
                    leaveScreen((byte) 13);
                    enterScreen((byte) 4);
                    queueState((byte) 2);
                    return;
                }
                break;
            case 5:
                switch (menuState) {
                    case -102:
                        if (drawPrompt()) {
                            menuState = 30;
                            break stateSwitch;
                        }
                        break;
                    case -101:
                        if (drawPrompt()) {
                            menuState = 7;
                            break stateSwitch;
                        }
                        break;
                    case 0:
                        if (waitTicks(true)) {
                            menuState = 5;
                            break stateSwitch;
                        }
                        break;
                    case 5:
                        enterScreen((byte) 13);
                        menuState = -101;
                        break stateSwitch;
                    case 7:
                        leaveScreen((byte) 13);
                        switch (mode2) {
                            case 4:
                                resetBossB();
                                break;
                            case 5:
                                resetBossC();
                                break;
                            case 6:
                                resetBossD();
                                break;
                            default:
                                break;
                        }
                        menuState = 10;
                        break stateSwitch;
                    case 10:
                        switch (mode2) {
                            case 4:
                                if (updateBossB()) {
                                    menuState = 15;
                                    return;
                                }
                                break;
                            case 5:
                                if (updateBossC()) {
                                    menuState = 15;
                                    return;
                                }
                                break;
                            case 6:
                                if (updateBossD()) {
                                    menuState = 15;
                                }
                                break;
                            default:
                                break;
                        }
                        break stateSwitch;
                    case 15:
                        if (waitTicks(true)) {
                            menuState = 20;
                            break stateSwitch;
                        }
                        break;
                    case 20:
                        releaseSprites();
                        enterScreen((byte) 13);
                        menuState = -102;
                        break stateSwitch;
                    case 30:
                        {
                            leaveScreen((byte) 13);
                            loadBossImages(bossHitTable[waveIndex * 7]);
                            if (isPlayerAlive()) {
                                dropState = 1;
                            }
                            int base = waveIndex * 7;
                            switch (bossHitTable[base]) {
                                case 7:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                case 17:
                                    spawnSprite(bossHitTable[base], bossHitTable[base + 2], bossHitTable[base + 3],
                                            spawnLayers.length - 1, bossHitTable[base + 5], bossHitTable[base + 6], true, 0);
                                    break;
                                default:
                                    break;
                            }
                            menuState = 40;
                            break stateSwitch;
                        }
                    case 40:
                        {
                            updateEntities();
                            delay = 115;
                            draw(true);
                            menuState = 50;
                            break stateSwitch;
                        }
                    case 50:
                        updateEntities();
                        if (draw(true)) {
                            resetLayers(true, true, false);
                            queueState((byte) 3);
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 6:
                updatePlayer();
                updateEntities();
                updateWarning();
                if (menuStep == 1 && fadeLevel > 20) {
                    resetLayers(true, false, true);
                    if (mode2 == 6) {
                        bonusImage = null;
                        bossBgImage = null;
                        frameImages = null;
                    } else {
                        bonusImage = null;
                        bossBgImage = null;
                    }
                    if (keyDown) {
                        savedWave = waveIndex;
                        delay = 0;
                        queueState((byte) 5);
                        return;
                    }
                    startBossFight();
                    queueState((byte) 7);
                    return;
                }
                break;
            case 7:
                if (keyDown) {
                    draw(true);
                }
                updatePlayer();
                updateEnemies();
                updateShots();
                updateDrops();
                updateEffects();
                updateEntities();
                if (--boss.health <= boss.minHealth) {
                    boss.health = boss.minHealth;
                    resetLayers(true, true, false);
                    queueState((byte) 3);
                    return;
                }
                break;
            case 8:
                {
                    updatePlayer();
                    updateShots();
                    updateEffects();
                    int shaken = 0;
                    if (menuStep == 4 && fadeLevel > 0) {
                        shaken = 1;
                        graphics.translate(randomRange(-1, 3), randomRange(-1, 3));
                    }
                    updateEntities();
                    updateExplosion();
                    if (shaken != 0) {
                        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                    }
                    if (menuStep == 5 && particles.size() == 0) {
                        if (isPlayerAlive() && dropState < 3) {
                            dropState++;
                            waveIndex++;
                            resetLayers(true, true, true);
                            setFlags(true, false, false, true, false, false, false);
                            bombImage = null;
                            if (dropState == 2) {
                                setFlags(false, false, false, false, true, false, false);
                            }
                            if (dropState == 3) {
                                updateHitFlash();
                            }
                            loadBossImages(bossHitTable[waveIndex * 7]);
                            int base = waveIndex * 7;
                            switch (bossHitTable[base]) {
                                case 16:
                                    spawnSprite(bossHitTable[base], bossHitTable[base + 2], bossHitTable[base + 3],
                                            spawnLayers.length - 2, bossHitTable[base + 5], bossHitTable[base + 6], true, 0);
                                    break;
                                case 17:
                                    spawnSprite(bossHitTable[base], bossHitTable[base + 2], bossHitTable[base + 3],
                                            spawnLayers.length - 3, bossHitTable[base + 5], bossHitTable[base + 6], true, 0);
                                    break;
                                default:
                                    break;
                            }
                            queueState((byte) 3);
                            return;
                        }
                        if (keyDown) {
                            setFlags(true, true, true, true, false, true, true);
                            delay = 0;
                            queueState((byte) 10);
                            finishRun();
                            return;
                        }
                        setFlags(true, false, false, true, false, false, false);
                        queueState((byte) 9);
                        return;
                    }
                    break;
                }
            case 9:
                updateEntities();
                player.health += 7;
                graphics.setClip(0, 0, 176, 204);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 176, 204);
                fadeLevel += 10;
                if (fadeLevel >= 255) {
                    queueState((byte) 11);
                    return;
                }
                break;
            case 10:
                switch (menuState) {
                    case -101:
                        if (drawPrompt()) {
                            menuState = 7;
                            break stateSwitch;
                        }
                        break;
                    case 0:
                        if (waitTicks(true)) {
                            menuState = 5;
                            break stateSwitch;
                        }
                        break;
                    case 5:
                        enterScreen((byte) 13);
                        menuState = -101;
                        break stateSwitch;
                    case 7:
                        leaveScreen((byte) 13);
                        switch (mode2) {
                            case 4:
                                resetBossA();
                                break;
                            case 5:
                                resetBossE();
                                break;
                            case 6:
                                if (canRetry) {
                                    resetBossF();
                                    break;
                                }
                                resetBossG();
                                break;
                            default:
                                break;
                        }
                        menuState = 8;
                        break stateSwitch;
                    case 8:
                        if (waitTicks(true)) {
                            menuState = 10;
                            break stateSwitch;
                        }
                        break;
                    case 10:
                        switch (mode2) {
                            case 4:
                                if (updateBossAEnding()) {
                                    menuState = 20;
                                    return;
                                }
                                break;
                            case 5:
                                if (updateBossE()) {
                                    menuState = 20;
                                    return;
                                }
                                break;
                            case 6:
                                if (canRetry) {
                                    if (updateBossF()) {
                                        menuState = 20;
                                        return;
                                    }
                                    break;
                                }
                                if (updateBossG()) {
                                    menuState = 20;
                                }
                                break;
                            default:
                                break;
                        }
                        break stateSwitch;
                    case 20:
                        if (waitTicks(true)) {
                            releaseSprites();
                            queueState((byte) 11);
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 11:
                if (keyDown) {
                    if (isPlayerAlive()) {
                        leaveScreen((byte) 4);
                        enterScreen((byte) 10);
                        resetPlayer();
                        drawScore(score);
                        resetPanel();
                        queueAnim((byte) 10);
                        return;
                    }
                    if (stageSkip >= 0) {
                        mode2 += stageSkip + 1;
                    } else {
                        if (mode2 == 4) {}
                        mode2++;
                    }
                    if (!hardMode) {
                        dialogOpen = true;
                    }
                    setKeyState(mode2);
                    resetPanel();
                    if (mode2 <= 6) {
                        leaveScreen((byte) 4);
                        enterScreen((byte) 19);
                        queueAnim((byte) 19);
                        leaveScreen((byte) 19);
                        if (dialogOpen) {
                            queueAnim((byte) 4);
                            queueState((byte) 12);
                        } else {
                            enterScreen((byte) 7);
                            queueAnim((byte) 7);
                        }
                        introShown = false;
                        return;
                    }
                    leaveScreen((byte) 4);
                    enterScreen((byte) 21);
                    queueAnim((byte) 21);
                    return;
                }
                leaveScreen((byte) 4);
                enterScreen((byte) 2);
                queueAnim((byte) 12);
                menuCursor = 0;
                break;
            case 12:
                if (menuStep == 0) {
                    enterScreen((byte) 13);
                    menuStep = -101;
                    return;
                }
                if (menuStep == -101) {
                    if (drawPrompt()) {
                        menuStep = 1;
                        return;
                    }
                    break;
                }
                if (menuStep == 1) {
                    leaveScreen((byte) 13);
                    setupBonusStage();
                    enterScreen((byte) 4);
                    menuStep = 2;
                    return;
                }
                if (menuStep == 2) {
                    delay = 115;
                    draw(true);
                    bonusImage = loadImage("/img/bonus1.png");
                    fadeLevel = 20;
                    menuStep = 3;
                    return;
                }
                if (menuStep == 3) {
                    updateEntities();
                    updateBonusText();
                    if (draw(true)) {
                        menuStep = 4;
                        return;
                    }
                    break;
                }
                if (menuStep == 4) {
                    updateEntities();
                    updateBonusText();
                    comboCount++;
                    curHp += lootTable[scrollX][1];
                    if (scrollX < lootTable.length - 1 && curHp >= lootTable[scrollX + 1][0]) {
                        scrollX++;
                    }
                    updateAnim();
                    if (comboCount == bonusMultiplier) {
                        setFlags(true, false, false, false, false, false, false);
                        menuStep = 5;
                        return;
                    }
                    break;
                }
                if (menuStep == 5) {
                    updateEntities();
                    player.health += 7;
                    graphics.setClip(0, 0, 176, 204);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 176, 204);
                    fadeLevel += 10;
                    if (fadeLevel >= 255) {
                        dialogOpen = false;
                        score += 10000;
                        drawScore(score);
                        restoreHud();
                        leaveScreen((byte) 4);
                        enterScreen((byte) 7);
                        queueAnim((byte) 7);
                        return;
                    }
                }
                break;
            case 13:
                switch (bonusTotal) {
                    case 0:
                        clearDragonBackImage();
                        loadDragonEffectImages();
                        mode = nextMode;
                        resetLayers(true, true, false);
                        introStep = 3;
                        introDelay = 45;
                        changeState((byte) 22);
                        spawnWave();
                        spawnWave();
                        spawnWave();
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
        drawGame();
    }

    private void drawScrollingLayers() {
        clearScreen(131590);
        for (int layer = 0; layer < backgroundLayers.length; layer++) {
            if (mode2 == 6) {
                switch (layer) {
                    case 0:
                    case 1:
                    case 2:
                        drawTileSet(backgroundLayers[layer], curHp, lootTable[scrollX][1], 3);
                        break;
                    default:
                        if (curHp > 650) {
                            drawTileSet(backgroundLayers[layer], curHp, lootTable[scrollX][1], curHp - 650);
                            break;
                        }
                        drawTileSet(backgroundLayers[layer], curHp, lootTable[scrollX][1], 3);
                        break;
                }
            } else {
                drawTileSet(backgroundLayers[layer], curHp, lootTable[scrollX][1], 3);
            }
            if (layer == 0) {
                // occasional flash over the backdrop
                if (!dialogOpen && comboCount < bonusMultiplier && (mode2 == 0 || mode2 == 6) && randomRange(0, 250) == 0) {
                    clearScreen(16777215);
                }
                if (!dialogOpen && comboCount < bonusMultiplier) {
                    if ((mode2 == 0 || mode2 == 1 || mode2 == 2 || mode2 == 6) && randomRange(0, 200) == 0) {
                        int spawnX = randomRange(10, 156);
                        int birdCount = randomRange(3, 3);
                        for (int bird = 0; bird < birdCount; bird++) {
                            if (randomRange(0, 2) == 0) {
                                spawnShot(-31, spawnX, 204, Integer.MAX_VALUE, (byte) 3, randomRange(4, 2), randomRange(22, 2));
                            } else {
                                spawnShot(-30, spawnX, 204, Integer.MAX_VALUE, (byte) 3, randomRange(4, 2), randomRange(25, 2));
                            }
                        }
                    }
                    if (mode2 == 2 || mode2 == 3 || mode2 == 6) {
                        if (bossCount == 0) {
                            spawnShot(-33, 80, 80 + randomRange(0, 68), Integer.MAX_VALUE, (byte) 3, randomRange(8, 4), 6);
                            bossCount = -1;
                        } else if (bossCount != -1) {
                            if (bossCount == -2) {
                                drawArc(collisionBuffer[0], 204 - (collisionBuffer[2] >> 1), collisionBuffer[2]);
                                if (collisionBuffer[2] < collisionBuffer[1]) {
                                    collisionBuffer[2] += collisionBuffer[3];
                                } else {
                                    bossCount = -3;
                                }
                            } else if (bossCount == -3) {
                                int rockCount = randomRange(10, 10);
                                for (int rock = 0; rock < rockCount; rock++) {
                                    spawnShot(-32, randomRange(collisionBuffer[0] - (collisionBuffer[2] >> 1), collisionBuffer[2]),
                                            randomRange(204 - (collisionBuffer[2] >> 1), collisionBuffer[2] >> 1),
                                            randomRange(0, 10) + 10, (byte) 3, 0, 0);
                                }
                                bossCount = randomRange(50, 50);
                            } else {
                                bossCount--;
                            }
                        }
                    }
                    for (int i = 0; i < effectList.size(); i++) {
                        Actor actor;
                        if (!(actor = effectList.get(i)).done) {
                            switch (actor.type) {
                                case -33:
                                    {
                                        int index = (int) (animCount % 3L);
                                        drawAnchored(orbImage, actor.x, actor.y, bigOrbFrames[index * 4], bigOrbFrames[index * 4 + 1],
                                                bigOrbFrames[index * 4 + 2], bigOrbFrames[index * 4 + 3], 48);
                                        break;
                                    }
                                case -32:
                                    if (actor.phase <= 5) {
                                        drawAnchored(rockImage, actor.x, actor.y, enemyHealth[actor.frame * 4],
                                                enemyHealth[actor.frame * 4 + 1], enemyHealth[actor.frame * 4 + 2],
                                                enemyHealth[actor.frame * 4 + 3], 48);
                                        if (++actor.frame > enemyHealth.length - 1) {
                                            actor.frame = enemyHealth.length - 1;
                                        }
                                    }
                                    break;
                                case -31:
                                    {
                                        int index = (int) (animCount % 2L);
                                        drawRegion(gaugeImage, dropFrames[index * 4], dropFrames[index * 4 + 1],
                                                dropFrames[index * 4 + 2], dropFrames[index * 4 + 3], actor.x, actor.y, 3);
                                        break;
                                    }
                                case -30:
                                    {
                                        int index = (int) (animCount % 2L);
                                        drawAnchored(gaugeImage, actor.x, actor.y, dropFrames[index * 4], dropFrames[index * 4 + 1],
                                                dropFrames[index * 4 + 2], dropFrames[index * 4 + 3], 48);
                                        break;
                                    }
                                default:
                                    break;
                            }
                            stepSprite(actor, 2);
                            // a finished bolt starts the growing ring at its position
                            if (actor.type == -33 && actor.done) {
                                bossCount = -2;
                                collisionBuffer[1] = randomRange(70, 30);
                                collisionBuffer[0] = actor.x - (collisionBuffer[1] >> 1);
                                collisionBuffer[2] = 0;
                                collisionBuffer[3] = randomRange(10, 10);
                            }
                        }
                    }
                    for (int i = 0; i < effectList.size(); i++) {
                        Actor actor;
                        if ((actor = effectList.get(i)).done) {
                            effectList.remove(i);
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
        drawDialog(176 - extraWidth >> 1, extraHeight, 16777215, (byte) 1, (byte) 1, 176 - extraWidth >> 1,
                102 + (102 - startY >> 1), extraWidth, startY);
        if (waitDone()) {
            leaveScreen((byte) 21);
            enterScreen((byte) 2);
            queueAnim((byte) 2);
        }
    }

    private void drawTitleScreen() {
        if (menuStep == 0) {
            drawTileSet(backgroundLayers[0], (int) animCount, 1, 0);
            if (animCount % 2L == 0L) {
                spawnShot(-4, randomRange(5, 166), randomRange(5, 92), 5, (byte) 1, 0, 0);
            }
            for (int i = 0; i < particles.size(); i++) {
                stepSprite(particles.get(i), 1);
            }
            drawParticles();
            drawOverlay();
            graphics.setClip(0, 0, 176, 204);
            graphics.setColor(0);
            graphics.fillRect(0, 102, 176, 102);
            drawDialog(176 - extraWidth >> 1, extraHeight, 16777215, (byte) 1, (byte) 1, 176 - extraWidth >> 1,
                    102 + (102 - startY >> 1), extraWidth, startY);
            if (animCount % 3L == 0L && fadeLevel++ >= 102) {
                fadeLevel = 102;
            }
            if (waitDone()) {
                menuStep = 1;
                fadeLevel = 0;
            }
        } else if (menuStep == 1) {
            clearScreen(0);
            drawImage(titleImage, 88, 102, 48);
        }
        if (isKeyPressed(32) && menuStep == 1) {
            leaveScreen((byte) 10);
            enterScreen((byte) 1);
            queueAnim((byte) 1);
        }
    }
}
