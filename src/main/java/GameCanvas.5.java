import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    static Graphics graphics;
    private long animationCounter;
    private byte phase;
    private boolean enabled;
    private int counter;
    private int limit;
    private byte[] flags = new byte[4];
    private boolean visible;
    private boolean ready;
    private Actor2 player;
    private int bombs;
    private int animFrame;
    private boolean enrageMode;
    private Actor beam = new Actor();
    private boolean bulletKind15Present;
    private boolean bulletKind16Present;
    private Image pickupImage;
    private Image pickupImageType3;
    private Image pickupImageType4;
    private Image pickupImageType5;
    private Image extraImage;
    private Image enemy0Image;
    private Image enemy2Image;
    private Image enemy1AltImage;
    private Image enemy1Image;
    private Image enemy1ExplosionImage;
    private Image enemy3Image;
    private Image enemy4Image;
    private Image enemy4HitImage;
    private Image enemy5Image;
    private Image enemy5HitImage;
    private Image enemy6Image;
    private Image enemy6PartImage;
    private Image enemy6PartHitImage;
    private Image boss12Image;
    private Image boss14Image;
    private Image boss14AltImage;
    private Image boss15Image;
    private Image boss16Image;
    private Image boss17Image;
    private Image enemy9Image;
    private Image enemy11Image;
    private Image explosionImage;
    private byte[][] enemyBulletPatterns;
    private SpriteList enemyBullets = new SpriteList((byte) 1, 300);
    private byte[][] playerBulletPatterns;
    private SpriteList playerBullets = new SpriteList((byte) 1, 100);
    private SpriteList enemies = new SpriteList((byte) 2, 20);
    private SpriteList extraEnemies = new SpriteList((byte) 2, 80);
    private SpriteList pickups = new SpriteList((byte) 1, 10);
    private Actor2 boss;
    public static boolean soundOn;
    static short[][] dataTable1;
    static short[][] dataTable2;
    static short[][] dataTable3;
    static short[][] dataTable4;
    static short[][] dataTable5;
    static short[][] dataTable6;
    public static boolean paused;
    int viewX;
    int viewY;
    int viewWidth;
    int viewHeight;
    private static final byte[] animationA;
    private static final byte[] animationB;
    private static final byte[] heightTable;
    private static final byte[] heightTable2;
    private static final short[][] frameRects;
    private static final byte[] coinTable;
    private static final byte[] regionsB;
    private static final byte[] rarityTable;
    private static final byte[] type102Frames;
    private static final short[] type103Frames;
    private static final byte[] type91Frames;
    private static final byte[] explosionFrames;

    private void drawEnemies() {
        Image foeimg = null;
        Image foeimg2 = null;
        for (int i = 0; i < enemies.size(); i++) {
            Actor2 foe;
            if (!(foe = enemies.getAt(i)).gone) {
                if (!foe.dying) {
                    switch (foe.kind) {
                        case 0:
                            if (foe.timer != 0) {
                                if (animationCounter % 2 == 0) {
                                    foeimg = enemy0Image;
                                } else {
                                    foeimg = enemy0Image;
                                }
                                foe.timer--;
                            } else {
                                foeimg = enemy0Image;
                            }
                            break;
                        case 1:
                            if (foe.variant == 99) {
                                foeimg = enemy1AltImage;
                            } else {
                                foeimg = enemy1Image;
                            }
                            break;
                        case 2:
                            foeimg = enemy2Image;
                            break;
                        case 3:
                            if (foe.timer != 0) {
                                if (animationCounter % 2 == 0) {
                                    foeimg = enemy3Image;
                                } else {
                                    foeimg = enemy3Image;
                                }
                                foe.timer--;
                            } else {
                                foeimg = enemy3Image;
                            }
                            break;
                        case 4:
                            if (foe.timer != 0) {
                                if (animationCounter % 2 == 0) {
                                    foeimg = enemy4HitImage;
                                } else {
                                    foeimg = enemy4Image;
                                }
                                foe.timer--;
                            } else {
                                foeimg = enemy4Image;
                            }
                            break;
                        case 5:
                            if (foe.timer != 0) {
                                if (animationCounter % 2 == 0) {
                                    foeimg = enemy5HitImage;
                                } else {
                                    foeimg = enemy5Image;
                                }
                                foe.timer--;
                            } else {
                                foeimg = enemy5Image;
                            }
                            break;
                        case 6:
                            if (foe.timer != 0) {
                                if (animationCounter % 2 == 0) {
                                    foeimg = enemy6Image;
                                    foeimg2 = enemy6PartHitImage;
                                } else {
                                    foeimg = enemy6Image;
                                    foeimg2 = enemy6PartImage;
                                }
                                foe.timer--;
                            } else {
                                foeimg = enemy6Image;
                                foeimg2 = enemy6PartImage;
                            }
                            break;
                    }
                    drawSprite(foe, foeimg);
                    if (foe.kind == 6) {
                        int d = (int) animationCounter % 4 * 3;
                        drawAnchored(foeimg2, foe.x - 25, foe.y, d * 4, 0, 11, 12, 48);
                        drawAnchored(foeimg2, foe.x - 20, foe.y - 25, d * 4, 0, 11, 12, 48);
                        drawAnchored(foeimg2, foe.x + 20, foe.y - 25, d * 4, 0, 11, 12, 48);
                        drawAnchored(foeimg2, foe.x + 25, foe.y, d * 4, 0, 11, 12, 48);
                    }
                } else {
                    switch (foe.kind) {
                        case 0:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            drawAnchored(explosionImage, foe.x, foe.y, explosionFrames[foe.variant * 4], explosionFrames[foe.variant * 4 + 1], explosionFrames[foe.variant * 4 + 2], explosionFrames[foe.variant * 4 + 3], 48);
                            if (foe.variant == 3) {
                                int i2;
                                switch (foe.kind) {
                                case 3:
                                case 6:
                                    i2 = randomRange(2, 2);
                                    for (int j = 0; j < i2; j++) {
                                        spawnDrop(-21, foe.x, foe.y, 5, (byte) 1, randomRange(4, 2), randomRange(0, 32));
                                        if (enemyBullets.hasRoom()) {
                                            enemyBullets.get(enemyBullets.nextFree()).variant = randomRange(0, 7);
                                        }
                                    }
                                    break;
                                case 4:
                                case 5:
                                    i2 = randomRange(5, 3);
                                    for (int j = 0; j < i2; j++) {
                                    spawnDrop(-22, foe.x, foe.y, 4, (byte) 1, 0, 0);
                                    }
                                break;
                                }
                            }
                            break;
                        case 1:
                            if (foe.alt) {
                                drawAnchored(enemy1ExplosionImage, foe.x, foe.y, 46 * foe.variant, 0, 45, 43, 48);
                            } else {
                                drawAnchored(explosionImage, foe.x, foe.y, explosionFrames[foe.variant * 4], explosionFrames[foe.variant * 4 + 1], explosionFrames[foe.variant * 4 + 2], explosionFrames[foe.variant * 4 + 3], 48);
                            }
                            break;
                    }
                }
            }
        }
        for (int i = 0; i < extraEnemies.size(); i++) {
            Actor2 en;
            if (!(en = extraEnemies.getAt(i)).gone&& !en.dying){
                switch(en.kind){
                    case 11:
                        drawSprite(en, enemy11Image);
                        break;
                }
            }
        }
        for (int i = 0; i < extraEnemies.size(); i++) {
            Actor2 ia;
            if (!(ia = extraEnemies.getAt(i)).gone&& !ia.dying){
                switch(ia.kind){
                    case 9:
                    case 10:
                        drawSprite(ia, enemy9Image);
                        break;
                }
            }
        }
        if (boss != null && !boss.gone) {
            switch (boss.kind) {
                case 12:
                    if (boss.variant == 99) {
                        if (boss.timer != 0) {
                            if (animationCounter % 2 == 0) {
                                foeimg = boss12Image;
                            } else {
                                foeimg = boss12Image;
                            }
                            boss.timer--;
                        } else {
                            foeimg = boss12Image;
                        }
                    } else {
                        foeimg = boss12Image;
                    }
                    break;
                case 14:
                    if (boss.variant == 99) {
                        if (boss.timer != 0) {
                            if (animationCounter % 2 == 0) {
                                foeimg = boss14Image;
                            } else {
                                foeimg = boss14Image;
                            }
                            boss.timer--;
                        } else {
                            foeimg = boss14Image;
                        }
                    } else {
                        foeimg = boss14AltImage;
                        drawSprite(boss, foeimg);
                    }
                    break;
                case 15:
                    if (boss.variant == 99) {
                        if (boss.timer != 0) {
                            if (animationCounter % 2 == 0) {
                                foeimg = boss15Image;
                            } else {
                                foeimg = boss15Image;
                            }
                            boss.timer--;
                        } else {
                            foeimg = boss15Image;
                        }
                    } else {
                        foeimg = boss15Image;
                    }
                    break;
                case 16:
                    if (boss.variant == 99) {
                        if (boss.timer != 0) {
                            if (animationCounter % 2 == 0) {
                                foeimg = boss16Image;
                            } else {
                                foeimg = boss16Image;
                            }
                            boss.timer--;
                        } else {
                            foeimg = boss16Image;
                        }
                    } else {
                        foeimg = boss16Image;
                    }
                    break;
                case 17:
                    if (boss.variant == 99) {
                        if (boss.timer != 0) {
                            if (animationCounter % 2 == 0) {
                                foeimg = boss17Image;
                            } else {
                                foeimg = boss17Image;
                            }
                            boss.timer--;
                        } else {
                            foeimg = boss17Image;
                        }
                    } else {
                        foeimg = boss17Image;
                    }
                    break;
            }
            drawSprite(boss, foeimg);
        }
    }

    private void pruneFoes() {
        for (int i = 0; i < enemies.size(); i++) {
            Actor2 foe;
            if ((foe = enemies.getAt(i)).gone) {
                enemies.removeAt(i);
            } else {
                foe.onScreen = false;
            }
        }
    }

    private 
    void pruneItems(){
         for(int i2 = 0; i2 < extraEnemies.size(); i2++)
         {
             if(extraEnemies.getAt(i2).gone)
                 extraEnemies.removeAt(i2);
         }

     }
    private void drawEffects() {
        for (int i = 0; i < pickups.size(); i++) {
            Actor effect;
            if (!(effect = pickups.get(i)).dead) {
                switch (effect.type) {
                    case 1:
                        drawAnchored(pickupImage, effect.x, effect.y, (int) animationCounter % 2 * 14, 0, 13, 21, 48);
                        break;
                    case 2:
                        drawAnchored(pickupImage, effect.x, effect.y, (int) animationCounter % 2 * 14 + 28, 0, 13, 21, 48);
                        break;
                    case 3:
                        drawAnchored(pickupImageType3, effect.x, effect.y, (int) animationCounter % 2 * 18, 0, 17, 17, 48);
                        break;
                    case 4:
                        drawAnchored(pickupImageType4, effect.x, effect.y, (int) animationCounter % 2 * 18, 0, 17, 17, 48);
                        break;
                    case 5:
                        drawAnchored(pickupImageType5, effect.x, effect.y, (int) animationCounter % 2 * 17, 0, 16, 16, 48);
                        break;
                }
            }
        }
    }

    private void addEffect(int x, int y, int i) {
        Actor effect;
        (effect = new Actor()).speed = 4;
        effect.timer = 600;
        effect.type = i;
        effect.x = x;
        effect.y = y;
        pickups.add(effect);
    }

    private void updateEffects() {
        for (int i = 0; i < pickups.size(); i++) {
            Actor effect;
            if (!(effect = pickups.get(i)).dead) {
                switch (effect.type) {
                    case 3:
                    case 4:
                    case 5:
                        if (animationCounter % 60 == 0) {
                            effect.type++;
                            if (effect.type == 6) {
                                effect.type = 3;
                            }
                        }
                        break;
                }
                --effect.timer;
                if (effect.timer >= 0) {
                    chooseMove(effect);
                } else {
                    effect.dead = true;
                }
            }
        }
    }

    private void pruneEffects() {
        for (int i = 0; i < pickups.size(); i++) {
            if (pickups.get(i).dead) {
                pickups.removeAt(i);
            }
        }
    }

    private void chooseMove(Actor actor) {
        if (actor.moveState == -1) {
            // pick a random point on one of the four screen edges
            actor.moveState = randomRange(0, 3);
            switch (actor.moveState) {
                case 0:
                    actor.targetX = randomRange(0, 176);
                    actor.targetY = 3;
                    break;
                case 1:
                    actor.targetX = randomRange(0, 176);
                    actor.targetY = 201;
                    break;
                case 2:
                    actor.targetX = 0;
                    actor.targetY = randomRange(3, 208);
                    break;
                case 3:
                    actor.targetX = 176;
                    actor.targetY = randomRange(3, 208);
                    break;
            }
        } else if (moveToward(actor.targetX, actor.targetY, actor)) {
            actor.moveState = -1;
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
    boolean moveToward(int targetX,int targetY,Actor act1)
     {
         int speY = axisRatio(act1.x, act1.y, targetX, targetY, 1);
         int speX = axisRatio(act1.x, act1.y, targetX, targetY, 2);
         byte quad = quadrant(act1.x, act1.y, targetX, targetY);


       // ratios are 10-bit fixed point; a nonzero fraction below one still moves a pixel
       int sum2=act1.speed*speX;
       int sum=act1.speed *speY;
       int patching;
       int dec;
       if(sum2!= 0 && sum2< 1024)
          patching= 1;
       else
          patching= sum2 >> 10;
       if(sum!= 0 && sum< 1024)
       {
          dec=1;
       }
       else
          dec=sum >> 10;

         switch(quad)
         {
             case 20:
                act1.x += patching;
                 act1.y -= dec;
                 if(act1.x> targetX)
                     act1.x = targetX;
                 else
                     if(act1.y< targetY)
                         act1.y = targetY;
                 break;
             case 22:
                 act1.x -= patching;
                 act1.y += dec;
                 if(act1.x< targetX)
                     act1.x = targetX;
                 else
                     if(act1.y> targetY)
                         act1.y = targetY;
                 break;
             case 23:
                 act1.x += patching;
                 act1.y += dec;
                 if(act1.x> targetX)
                     act1.x = targetX;
                 else
                     if(act1.y> targetY)
                         act1.y = targetY;
                 break;
             case 21:
                 act1.x -= patching;
                 act1.y -= dec;
                 if(act1.x< targetX)
                     act1.x = targetX;
                 else
                     if(act1.y< targetY)
                         act1.y = targetY;
                 break;
         }
         if(act1.x == targetX && act1.y == targetY)
             return true;
         else
             return false;
     }

    private void placeOnPath(Actor act1) {
        act1.step++;
        act1.x = act1.originX +scaleX(act1.step*act1.speed,act1.angle);
        act1.y = act1.originY +scaleY(act1.step*act1.speed,act1.angle);
    }

    private void spawnGroup(int group, int startX, int startY, int firstAngle, int iteration, byte spriteGroup) {
        byte[][] groupData = (byte[][])null;
        Actor act1;
        switch(spriteGroup){
            case 1:
                groupData=enemyBulletPatterns;
                break;
            case 2:
                groupData=playerBulletPatterns;
        }
       int groupRepetitions = groupData[group][3];
        int rows = groupData[group][8];
        int cols = (groupData[group].length - 10)/3;
        for (int j = 0; j < cols; j++) {
            for (int k = 0; k < rows; k++) {
                (act1 = new Actor()).kind = 1;
                act1.speed = groupData[group][0];
                act1.type = groupData[group][1];
                act1.timer = groupData[group][5];
                if (act1.timer != 0) {
                    act1.hasTimer = true;
                    act1.spawnId = groupData[group][6];
                    act1.spawnArg = groupData[group][7];
                }
                act1.interval = act1.intervalLeft = groupData[group][10 +j* 3 +1];
                act1.angleStep = groupData[group][10 +j* 3 +2];
                act1.originX = act1.x =startX;
                act1.originY = act1.y =startY;
                if(iteration== -1)
                    act1.angle = wrapIndex(wrapIndex(groupData[group][10 +j* 3 +0], firstAngle), k * groupData[group][9]);
                else
                    act1.angle = wrapIndex(wrapIndex(wrapIndex(groupData[group][10 +j* 3 +0], firstAngle),k*groupData[group][9]),iteration*groupData[group][4]);
                switch(spriteGroup)
                {
                    case 1:
                        enemyBullets.add(act1);
                        break;
                    case 2:
                        if(act1.type == 102 && enrageMode)
                            act1.enraged = true;
                        playerBullets.add(act1);
                        break;
            }
        }
    }
        if(--groupRepetitions >0 && iteration== -1)
        {
            (act1 = new Actor()).kind=2;
            act1.group=group;
            act1.waitFrames = groupData[group][2] +1;
            act1.repeat = 1;
            act1.repeatTotal =groupRepetitions;
            act1.angle=firstAngle;
            act1.originX=startX;
            act1.originY=startY;
            switch(spriteGroup)
            {
                case 1:
                    enemyBullets.add(act1);
                    break;
                case 2:
                    playerBullets.add(act1);
            }
        }

    }
    private void stepSprite(Actor act1,int spriteGroup)
     {
          if(act1.dead)

             return;
         if(spriteGroup == 1 && bombs > 0)
             act1.dead = true;
         switch(act1.kind)
         {
             case 1:
                 if(act1.interval > 0)
                 {
                     --act1.intervalLeft;
                     if(act1.intervalLeft <= 0)
                     {
                         act1.intervalLeft = act1.interval;
                         act1.angle = wrapIndex(act1.angle,act1.angleStep);
                     }
                 }
                 if(act1.hasTimer)
                 {
                     --act1.timer;
                     if(act1.timer <= 0)
                     {
                         if(act1.spawnId != -1)
                         {
                             if(spriteGroup == 1)
                             switch(act1.spawnArg)
                             {
                                 case 99:
                                     spawnGroup(act1.spawnId,act1.x,act1.y,0,-1,(byte)1);
                                     break;
                                 case 100:
                                     spawnGroup(act1.spawnId,act1.x,act1.y,angleTo(act1.x,act1.y,player.x,player.y),-1,(byte)1);
                                     break;
                                 default:
                                     spawnGroup(act1.spawnId,act1.x,act1.y,wrapIndex(act1.angle,act1.spawnArg),-1,(byte)1);
                                     break;
                             }
                             else
                             if(spriteGroup == 2)

                         { int speed;if(act1.spawnArg == 99)
                             speed = 0;
                         else
                             speed=wrapIndex(act1.angle,act1.spawnArg);

                             spawnGroup(act1.spawnId,act1.x,act1.y,speed,-1,(byte)2);
      }

                         }
                         else
                         switch(act1.type)
                         {
                             case 108:
                                 for(int i = 0; i < enemies.size(); i++)
                                 {
                                     Actor2 foe = enemies.getAt(i);
                                     if(foe.ownerKey == act1.ownerKey)
                                     {
                                         foe.ownerKey = -1;
                                         foe.grouped = false;
                                     }
                                 }

                                 if(boss != null && boss.ownerKey == act1.ownerKey)
                                 {
                                     boss.ownerKey = -1;
                                     boss.grouped = false;
                                 }
                                 break;
                             case 111:
                                 spawnEnemy(act1.x,act1.y);
                                 break;
                         }
                         act1.dead = true;
                     }
                 }
                 placeOnPath(act1);
                     // sprites leaving their allowed area are removed
                     switch (act1.type) {
                         case 104:
                         case 105:
                         case 106:
                         case 107:
                         case 111:
                             if (!rectsOverlap(act1.x, act1.y, 10, 10, -20, -17, 216, 248)) {
                                 act1.dead = true;
                             }
                             return;
                         default:
                             if (act1.kind == 1 && act1.type != 9 && act1.type != 115 && act1.type != 116 && act1.type != 117) {
                                 if (!rectsOverlap(act1.x, act1.y, 10, 10, 0, 3, 176, 208)) {
                                     act1.dead = true;
                                 }
                                 return;
                             } else if (!rectsOverlap(act1.x, act1.y, 10, 10, -100, -97, 276, 308)) {
                                 act1.dead = true;
                             }
                             return;
                     }

             case 2:
             if(--act1.waitFrames <=0)
             {
                 if(spriteGroup == 1)
                 spawnGroup(act1.group,act1.originX,act1.originY,act1.angle,act1.repeat,(byte)1);
                     else
                 spawnGroup(act1.group,act1.originX,act1.originY,act1.angle,act1.repeat,(byte)2);
                 if(++act1.repeat >act1.repeatTotal)
                 {
                     act1.dead = true;
                     return;
                 }
                 if(spriteGroup == 1)
                 act1.waitFrames = enemyBulletPatterns[act1.group][2];
                 else
                 act1.waitFrames = playerBulletPatterns[act1.group][2];
             }
             break;
         }
     }

    private void updateSprites2() {
        for (int j = 0; j < enemyBullets.size(); j++) {
            Actor actor;
            stepSprite(actor = enemyBullets.get(j), 1);
            if (actor.type == 15) {
                bulletKind15Present = true;
            } else if (actor.type == 16) {
                bulletKind16Present = true;
            }
        }

        for (int j = 0; j < playerBullets.size(); j++) {
            stepSprite(playerBullets.get(j), 2);
        }
    }

    private 
    void pruneSprites()
     {
         for(int j = 0; j < 2; j++){

       SpriteList list=null;
               switch(j){
                   case 0:
                      list=enemyBullets;
                 break;
         case 1:
           list=playerBullets;

         }

             for(int i = 0; i< list.size(); i++)
             {
                 if(list.get(i).dead)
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
                 if(flags[3]==0)
                     return player.y+2;
                 else
                     return player.y;

         }
         return actor.y -(spriteHeight(actor)>> 1);
     }

    
     private int spriteWidth(Actor actor){
         switch (actor.type) {
             case 99:
                 return regionsB[2];
             case 11:
             case 12:
             case 13:
             case 9: {
                 int v1 = frameIndex(actor);
                 return frameRects[actor.type][v1 * 4 + 2];
             }
             case 100:
                 return rarityTable[2];

             case 10:
                 switch (animationA[actor.variant]) {
                     case 2:
                     case 3:
                     case 4:
                     case 5:
                         return 100;
                     default:
                         return 0;
                 }
             case 102: {
                 int v1 = frameIndex(actor);
                 return type102Frames[v1 + 2];
             }
             case 103: {
                 int v1 = frameIndex(actor);
                 return type103Frames[v1 + 2];
             }

             case 88:
                 return beam.variant * 30;
             case 89:
             case 90:
                 return 29;
             case 91:
                 if (player.state == 20)
                     if (animFrame >= 0 && animFrame < animationB.length)
                         return type91Frames[animationB[animFrame] * 4 + 2];
                 return 0;
             case 98:
                 return coinTable[2];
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
                 return heightTable[actor.angle];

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
                 int v1 = frameIndex(actor);
                 return frameRects[actor.type][v1 * 4 + 3];
             }

             case 99:
                 return regionsB[3];
             case 102: {
                 int v1 = frameIndex(actor);
                 return type102Frames[v1 + 3];
             }
             case 103: {
                 int v1 = frameIndex(actor);
                 return type103Frames[v1 + 3];
             }
             case 104:
                 return 9;

             case 10:
                 switch (animationA[actor.variant]) {
                     case 2:
                     case 3:
                     case 4:
                     case 5:
                         return frameRects[actor.type][animationA[actor.variant] * 4 + 3];
                     default:
                         return 0;
                 }


             case 100:
                 return rarityTable[3];
             case 88:
                 if (flags[3] == 0)
                     return 3;
                 else
                     return 5;
             case 91:
                 if (player.state == 20)
                     if (animFrame >= 0 && animFrame < animationB.length)
                         return type91Frames[animationB[animFrame] * 4 + 3];
                 return 0;
             case 98:
                 return coinTable[3];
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
                 return heightTable2[actor.angle];
         }
         return 0;
     }





   }
