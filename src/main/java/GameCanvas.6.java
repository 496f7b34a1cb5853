import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{

    static Graphics graphics;
    private long frameCounter;
    private byte phase;
    private byte[] flags = new byte[4];
    private boolean paused;
    private Actor2 player;
    private int spawnDelay;
    private int attackStep;
    private int barValue;
    private Actor bulletPool = new Actor();
    private Actor[] bullets = new Actor[3];
    private long lastTick;
    private int bobOffset;
    private boolean bossDefeated;
    private Actor cursorActor = new Actor();
    private byte mode;
    private int scrollX;
    private short[] frameTable2;
    private int waveIndex;
    private short curHp;
    private Image fontImage;
    private Image buttonSprite;
    private Image hillImage;
    private Image cursorSprite;
    private Image bombImage;
    private Image bgImage2;
    private Image boomBrokenImage;
    private Image archSprite;
    private Image boss2Laser2Image;
    private Image boss2Laser3Image;
    private Image boatSprite;
    private Image boss4AxeImage;
    private Image boss6HookImage;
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
    private SpriteList activeSprites = new SpriteList((byte)1, 300);
    private SpriteList bulletPool2 = new SpriteList((byte)1, 100);
    private SpriteList foes = new SpriteList((byte)2, 20);
    private Actor2 boss;
    private boolean effectActive;
    private Actor gameState = new Actor();
    private int choiceIndex;
    private boolean vibrateOn = true;
    public static boolean soundOn;
    static short bossHitTable[][];
    static short bossTableD[][];
    static short bossTableE[][];
    static short levelMapD[][];
    static short bossTable2[][];
    static short bossTableH[][];
    public static boolean paused3;
    boolean firstFrame = true;
    int scrollY2;
    int bubbleTimer;
    public static boolean bonusFlag2;
    public static int averageTime;
    public static int credits;
    private static final byte fireTable[];
    private static final byte animationA[];
    private static final byte animationB[];
    private static final short angleOffsets[];
    private static final byte heightTable[];
    private static final byte heightTable2[];
    private static final short frameTable3[][];
    private static final byte coinTable[];
    private static final byte regionsB[];
    private static final byte rarityTable[];
    private static final byte bossTable[];
    private static final byte debrisTable[];
    private static final byte debrisFrames[];
    private static final short colorTable[];
    private static final byte enemyTypes[];
    private static final byte enemyPoints[];

    private int frameIndex(Actor actor)
    {
        int newframe;
        switch(actor.kind)
        {
        case 91:
            if(bobOffset < 2)
                newframe = (int)(frameCounter % 2L);
            else
            if(bobOffset < 28)
                newframe = (int)(frameCounter % 2L);
            else
                newframe = (int)(frameCounter % 2L);
            break;

        case -1:
            newframe = (int)(frameCounter % 2L);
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
            newframe = (int)(frameCounter % (long)(frameTable3[actor.kind].length / 4));
            break;

        case 102:
            switch(actor.variant)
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
            newframe = (colorTable.length / 4 - 1) * 4;
            break;

        case 113:
        case 114:
            newframe = (int)(frameCounter % 4L);
            break;

        case 112:
            newframe = (int)(frameCounter % 2L);
            break;

        case 104:
        case 105:
        case 106:
        case 107:
            newframe = (int)(frameCounter % 2L);
            break;

        case 108:
            newframe = (int)(frameCounter % 4L);
            break;

        case 115:
        case 116:
        case 117:
            newframe = (int)(frameCounter % 3L);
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
                list = activeSprites;
            else
                list = bulletPool2;
            for(int z = 0; z < list.size(); z++)
            {
                Actor actor;
                if(!(actor = list.get(z)).dead)
                    switch(actor.layer)
                    {
                    case 1:
                        switch(actor.kind)
                        {
                        case -4:
                            drawAnchored(bombImage, actor.x, actor.y, actor.frame * 84, 0, 83, 74, 48);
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
                            if(actor.hitTimer == 0)
                                graphics.fillRect(actor.x, actor.y, 1, 1);
                            else
                                graphics.fillRect(actor.x, actor.y, 2, 2);
                            break;

                        case -11:
                            graphics.setClip(0, 0, 176, 204);
                            graphics.setColor(0x4131c7);
                            if(actor.hitTimer == 0)
                                graphics.fillRect(actor.x, actor.y, 1, 1);
                            else
                                graphics.fillRect(actor.x, actor.y, 2, 2);
                            break;

                        case -10:
                            graphics.setClip(0, 0, 176, 204);
                            graphics.setColor(0xbb222f);
                            if(actor.hitTimer == 0)
                                graphics.fillRect(actor.x, actor.y, 1, 1);
                            else
                                graphics.fillRect(actor.x, actor.y, 2, 2);
                            break;

                        default:
                            break;

                        case -20:
                            graphics.setClip(0, 0, 176, 204);
                            graphics.setColor(0xffffff);
                            if(actor.hitTimer == 0)
                                graphics.fillRect(actor.x, actor.y, 1, 1);
                            else
                                graphics.fillRect(actor.x, actor.y, 2, 2);
                            break;

                        case -21:
                            drawAnchored(boomBrokenImage, actor.x, actor.y, enemyPoints[actor.frame * 4], enemyPoints[actor.frame * 4 + 1], enemyPoints[actor.frame * 4 + 2], enemyPoints[actor.frame * 4 + 3], 5);
                            break;

                        case -22:
                            graphics.setClip(0, 0, 176, 204);
                            graphics.setColor(frameCounter % 2L != 0L ? 0x7fff3f : 0xffffff);
                            graphics.fillRect(actor.x, actor.y, 1, 1);
                            break;

                        case -1:
                            index = frameIndex(actor);
                            drawAnchored(imgIconA, actor.x, actor.y, angleOffsets[actor.variant], heightTable2[actor.variant] * index, heightTable[actor.variant], heightTable2[actor.variant], 48);
                            break;

                        case 9:
                            index = frameIndex(actor);
                            drawAnchored(imgOrbF, actor.x, actor.y, frameTable3[actor.kind][index * 4], frameTable3[actor.kind][index * 4 + 1], frameTable3[actor.kind][index * 4 + 2], frameTable3[actor.kind][index * 4 + 3], 48);
                            break;

                        case 12:
                            index = frameIndex(actor);
                            drawAnchored(boss4AxeImage, actor.x, actor.y, frameTable3[actor.kind][index * 4], frameTable3[actor.kind][index * 4 + 1], frameTable3[actor.kind][index * 4 + 2], frameTable3[actor.kind][index * 4 + 3], 48);
                            break;

                        case 13:
                            index = frameIndex(actor);
                            drawAnchored(boss6HookImage, actor.x, actor.y, frameTable3[actor.kind][index * 4], frameTable3[actor.kind][index * 4 + 1], frameTable3[actor.kind][index * 4 + 2], frameTable3[actor.kind][index * 4 + 3], 48);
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
                            drawAnchored(boatSprite, actor.x, actor.y, frameTable3[actor.kind][index * 4], frameTable3[actor.kind][index * 4 + 1], frameTable3[actor.kind][index * 4 + 2], frameTable3[actor.kind][index * 4 + 3], 48);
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
                            drawAnchored(imgIconA, actor.x, actor.y, frameTable3[actor.kind][index * 4], frameTable3[actor.kind][index * 4 + 1], frameTable3[actor.kind][index * 4 + 2], frameTable3[actor.kind][index * 4 + 3], 48);
                            break;

                        case 70:
                            drawAnchored(fontImage, actor.x, actor.y, 0, 0, 38, 14, 48);
                            break;

                        case 71:
                            drawAnchored(fontImage, actor.x, actor.y, 0, 15, 38, 14, 48);
                            break;

                        case 73:
                            drawAnchored(buttonSprite, actor.x, actor.y, 0, 0, buttonSprite.getWidth(), buttonSprite.getHeight(), 48);
                            break;

                        case 74:
                            drawAnchored(hillImage, actor.x, actor.y, 0, 0, hillImage.getWidth(), hillImage.getHeight(), 48);
                            break;

                        case 75:
                            drawAnchored(cursorSprite, actor.x, actor.y, (int)(frameCounter % 2L) * 35, 0, 34, 9, 48);
                            break;

                        case 112:
                            index = frameIndex(actor);
                            drawAnchored(birdSprite, actor.x, actor.y, index * 14, 0, 13, 13, 48);
                            break;

                        case 113:
                            index = frameIndex(actor);
                            drawAnchored(fishSprite, actor.x, actor.y, index * 26, 0, 25, 25, 48);
                            break;

                        case 115:
                            index = frameIndex(actor);
                            drawAnchored(frogSprite, actor.x, actor.y, index * 22, 0, 21, 20, 48);
                            break;

                        case 116:
                            index = frameIndex(actor);
                            drawAnchored(ghostSprite, actor.x, actor.y, index * 39, 0, 38, 34, 48);
                            break;

                        case 117:
                            index = frameIndex(actor);
                            drawAnchored(imgOrbF, actor.x, actor.y, index * 58, 0, 57, 54, 48);
                            break;

                        case 114:
                            index = frameIndex(actor);
                            drawAnchored(imgOrbC, actor.x, actor.y, index * 15, 0, 14, 14, 48);
                            break;

                        case 80:
                            drawAnchored(droneSprite, actor.x, actor.y, 0, actor.frame++ * 10, 6, 9, 48);
                            break;

                        case 81:
                            drawAnchored(flipperSprite, actor.x, actor.y, actor.frame++ * 18, 0, 17, 17, 48);
                            break;

                        case 82:
                            drawAnchored(brickSprite, actor.x, actor.y, actor.frame++ * 20, 0, 19, 18, 48);
                            break;

                        case 89:
                            drawAnchored(golemSprite, actor.x, actor.y, (int)(frameCounter % 4L) * 31, 0, 29, 29, 48);
                            break;

                        case 95:
                            drawAnchored(imgGlow, actor.x, actor.y, actor.frame++ * 18, 0, 17, 18, 48);
                            break;

                        case 98:
                            index = (int)(frameCounter % 2L);
                            drawAnchored(dragonFire0Image, actor.x, actor.y, coinTable[index * 4], coinTable[index * 4 + 1], coinTable[index * 4 + 2], coinTable[index * 4 + 3], 18);
                            break;

                        case 99:
                            index = (int)(frameCounter % 2L);
                            drawAnchored(ballSprite, actor.x, actor.y, regionsB[index * 4], regionsB[index * 4 + 1], regionsB[index * 4 + 2], regionsB[index * 4 + 3], 18);
                            break;

                        case 100:
                            index = (int)(frameCounter % 2L);
                            drawAnchored(dragonFire2Image, actor.x, actor.y, rarityTable[index * 4], rarityTable[index * 4 + 1], rarityTable[index * 4 + 2], rarityTable[index * 4 + 3], 18);
                            break;

                        case 104:
                            index = frameIndex(actor);
                            drawAnchored(dragonMissileImage, actor.x, actor.y, 30, index * 10, 9, 9, 48);
                            break;

                        case 105:
                            index = frameIndex(actor);
                            drawAnchored(dragonMissileImage, actor.x, actor.y, 20, index * 10, 9, 9, 48);
                            break;

                        case 106:
                            index = frameIndex(actor);
                            drawAnchored(dragonMissileImage, actor.x, actor.y, 10, index * 10, 9, 9, 48);
                            break;

                        case 107:
                            index = frameIndex(actor);
                            drawAnchored(dragonMissileImage, actor.x, actor.y, 0, index * 10, 9, 9, 48);
                            break;

                        case 86:
                        case 87:
                            graphics.setClip(0, 0, 176, 204);
                            if(frameCounter % 2L == 0L)
                                graphics.setColor(0xff);
                            else
                                graphics.setColor(0xffffff);
                            graphics.fillRect(actor.x, actor.y, 1, 1);
                            break;

                        case 111:
                            if(actor.count < 3 && frameCounter % 2L == 0L)
                                actor.count++;
                            drawAnchored(dragonMissileImage, actor.x, actor.y, actor.count * 10, (int)(frameCounter % 2L) * 10, 9, 9, 48);
                            break;

                        case 108:
                            index = frameIndex(actor);
                            drawAnchored(dragonBullet6Image, actor.x, actor.y, index * 36, 0, 35, 28, 48);
                            break;

                        case 109:
                        case 110:
                            drawAnchored(dragonBullet6Image, actor.x, actor.y, 0, 0, 35, 28, 48);
                            break;

                        case 102:
                        {
                            index = frameIndex(actor);
                            drawAnchored(bumperSprite, actor.x, actor.y, bossTable[index], bossTable[index + 1], bossTable[index + 2], bossTable[index + 3], 48);
                            // scattered debris pieces around the sprite
                            int debrisCount = randomRange(2, 2);
                            for(int piece = 0; piece < debrisCount; piece++)
                            {
                                int frame = randomRange(0, 3) * 4;
                                drawAnchored(dragonIceBrokenImage, randomRange(actor.x + debrisTable[index], debrisTable[index + 2]), randomRange(actor.y + debrisTable[index + 1], debrisTable[index + 3]), debrisFrames[frame], debrisFrames[frame + 1], debrisFrames[frame + 2], debrisFrames[frame + 3], 48);
                            }

                            int sparkCount = randomRange(1, 3);
                            for(int spark = 0; spark < sparkCount; spark++)
                            {
                                if(actor.emitsSparks)
                                    spawnEffect(86, randomRange(actor.x - 2, 4), randomRange(actor.y - 2, 4), 4, (byte)2, 0, 0);
                            }

                            break;
                        }

                        case 103:
                            index = frameIndex(actor);
                            drawAnchored(dragonPowerFireImage, actor.x, actor.y, colorTable[index], colorTable[index + 1], colorTable[index + 2], colorTable[index + 3], 48);
                            break;
                        }
                        break;
                    }
            }

        }

        if(phase == 20 || phase == 4 && (scrollX == 2 || scrollX == 3 || scrollX == 12))
        {
            switch(player.kind)
            {
            case 10:
                if(bobOffset < 11)
                {
                    int x = 0;
                    switch(bobOffset)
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
                    drawAnchored(dragonPowerFireImage, x, player.y + 5, colorTable[bobOffset * 4], colorTable[bobOffset * 4 + 1], colorTable[bobOffset * 4 + 2], colorTable[bobOffset * 4 + 3], 48);
                }
                break;

            case 11:
                if(mode == 2)
                {
                    for(int i2 = 0; i2 < bullets.length; i2++)
                    {
                        drawTether(player.x + 20, player.y + 5, bullets[i2].x, bullets[i2].y);
                        drawAnchored(golemSprite, bullets[i2].x, bullets[i2].y, (int)(frameCounter % 4L) * 31, 0, 29, 29, 48);
                    }

                }
                break;

            case 20:
                if(bobOffset >= 0 && bobOffset < animationB.length)
                {
                    Image image = null;
                    switch(animationB[bobOffset])
                    {
                    case 0:
                    case 1:
                    case 2:
                        image = batSprite;
                        break;

                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        image = imgTileB;
                        break;

                    case 7:
                    case 8:
                        image = imgTileC;
                        break;
                    }
                    int offset = animationB[bobOffset] * 4;
                    drawAnchored(image, bulletPool.x, bulletPool.y, enemyTypes[offset], enemyTypes[offset + 1], enemyTypes[offset + 2], enemyTypes[offset + 3], 20);
                } else
                if(bobOffset < 0)
                    drawAim(bulletPool.x, bulletPool.y);
                break;

            case 2:
                if(bossDefeated)
                {
                    int barX = player.x + 20;
                    int barY = flags[3] != 0 ? player.y : player.y + 2;
                    graphics.setClip(0, 0, 176, 204);
                    int x = 0;
                    for(x = 0; x < cursorActor.frame; x++)
                    {
                        if(flags[3] != 0)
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

                    if(++cursorActor.frame > 15)
                        bossDefeated = false;
                }
                break;
            }
            if(!player.dead && player.kind == 2 && bossDefeated)
            {
                index = (int)((long)4 * (long)(frameCounter % 2L));
                drawAnchored(bgImage2, player.x + 15, player.y + 2, fireTable[index], fireTable[index + 1], fireTable[index + 2], fireTable[index + 3], 20);
            }
        }
    }

    private void paintHint()
    {
        if(effectActive)
            switch(animationA[gameState.frame])
            {
            case 0:
                drawAnchored(archSprite, gameState.x - 17, gameState.y, frameTable3[gameState.kind][animationA[gameState.frame] * 4], frameTable3[gameState.kind][animationA[gameState.frame] * 4 + 1], frameTable3[gameState.kind][animationA[gameState.frame] * 4 + 2], frameTable3[gameState.kind][animationA[gameState.frame] * 4 + 3], 20);
                break;

            case 1:
                drawAnchored(boss2Laser2Image, gameState.x - 67, gameState.y, frameTable3[gameState.kind][animationA[gameState.frame] * 4], frameTable3[gameState.kind][animationA[gameState.frame] * 4 + 1], frameTable3[gameState.kind][animationA[gameState.frame] * 4 + 2], frameTable3[gameState.kind][animationA[gameState.frame] * 4 + 3], 20);
                break;

            case 2:
            case 3:
            case 4:
            case 5:
                for(int i = 1; i < 4; i++)
                {
                    switch(animationA[gameState.frame])
                    {
                    case 4:
                        drawSprite(boss2Laser3Image, bossTableH, animationA[gameState.frame] - 2, gameState.x - i * 95, gameState.y, 0, 6);
                        break;

                    case 5:
                    case 2:
                    case 3:
                        for(int l = 0; l < 95; l += bossTableH[animationA[gameState.frame] - 2][2])
                            drawSprite(boss2Laser3Image, bossTableH, animationA[gameState.frame] - 2, (gameState.x - i * 95) + l, gameState.y, 0, 6);

                        break;
                    }
                }

                break;
            }
    }

    private void hitPlayer()
    {
        if(player.hitTimer > 0)
            return;
        if(vibrateOn)
            Wingdragon.display.vibrate(200);
        player.hp -= choiceIndex * (choiceIndex - 1) * 10;
        playerDied();
        player.hitTimer = 8;
    }

    private void damageUnit(Actor2 unit, int kind)
    {
        if(unit == player && unit.hitTimer > 0)
            return;
        if(unit == player && unit.hitTimer <= 0)
        {
            if(vibrateOn)
                Wingdragon.display.vibrate(200);
            unit.hitTimer = 8;
        } else
        {
            unit.hitTimer = 2;
        }
        switch(kind)
        {
        case -2:
            unit.hp -= 50;
            return;

        case 88:
            if(flags[3] == 0)
                unit.hp -= 3;
            else
                unit.hp -= 6;
            return;

        case 89:
        case 90:
            if(frameCounter % 3L == 0L)
                unit.hp--;
            return;

        case 102:
            unit.hp--;
            if(frameCounter % 3L == 0L)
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
            if(unit != boss)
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
            unit.hp -= 50 + choiceIndex * choiceIndex * 10;
            return;
        }
    }

    // Spawn records are 7 shorts each; the second one is the time at which the record fires.
    private void spawnQueued()
    {
        for(int count = frameTable2.length / 7; waveIndex < count;)
        {
            if(frameTable2[waveIndex * 7 + 1] > curHp)
                return;
            spawnSprite(frameTable2[waveIndex * 7], frameTable2[waveIndex * 7 + 2], frameTable2[waveIndex * 7 + 3], frameTable2[waveIndex * 7 + 4], frameTable2[waveIndex * 7 + 5], frameTable2[waveIndex * 7 + 6], false, 0);
            waveIndex++;
        }

    }

    private void setEntryTime(long time)
    {
        if(bulletPool2.hasFree())
        {
            Actor s = bulletPool2.get(bulletPool2.freeIndex());
            s.entryTime = time;
        }
    }

    private void spawnEnemy(int x, int y)
    {
        int count = foes.size();
        int nearest = -1;
        int bestDist = 0x7fffffff;
        int heading;
        if(count == 0 && boss == null)
        {
            heading = 16;
        } else
        {
            int i;
            if(boss != null)
            {
                heading = angleTo(x, y, boss.x, boss.y);
            } else
            {
                for(i = 0; i < count; i++)
                {
                    Actor2 candidate;
                    if(!(candidate = foes.at(i)).dead && !candidate.claimed)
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
                    nearest = randomRange(0, count);
                Actor2 target;
                (target = foes.at(nearest)).claimed = true;
                heading = angleTo(x, y, target.x, target.y);
            }
        }
        for(int shot = 0; shot < 4; shot++)
        {
            spawnGroup(shot, x, y, heading, -1, (byte)2);
            setEntryTime(lastTick);
        }

        lastTick++;
    }

    private void resetPlayer()
    {
        cursorActor.kind = 88;
        cursorActor.frame = 0;
    }
}
