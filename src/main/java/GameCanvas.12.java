import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class GameCanvas
extends Canvas
implements Runnable
{

	static Graphics g;
	private long pictrueX_Increment= 0;	//帧计数
	
    private byte pm;
	private int dialogBgY;     //对话背景纵向偏移
    private Actor2 egUp;
    private short egLR;
 	
	private short[][] backgroundLayers;
	private int mode2 = 4;	   //当前关卡
	private int newpackageY;

	
	private Image imgMini;
	private Image imgScene;
	private Image mini2_imgEvent2;
	private Image mini2_imgEvent3;
	private Image mini2_imgEvent4;
	private Image mini3_imgBanner;
	private Image mini3_imgBanner2;
	private Image imgArrow;
	private Image imgStarSV;
	private Image imgMenuBg;
	private Image imgFrame;
	private Image imgText;
	private Image doorImg;
	private Image[] imgBoss;
	private Image newpackageImg_Box;
	private Image imgLines;    //关卡名称
	private Image bossBodySprite;//菜单文字
	private Image bossLegSprite; //边框图集
	private Image backImg;
	private Image imgSel;     //选中的菜单按钮
	private Image num8Img;    //未选中的菜单按钮
	private Image imgArrow3;  //上箭头
	private Image imgArrow2;  //下箭头
	private Image topImg;
	private int splashStep;
	private int sm;            //下箭头闪烁计时
	private int num8;          //上箭头闪烁计时
	private boolean paused;
	private int pauseCursor;   //暂停菜单光标
	private int curtainHeight; //暂停菜单展开高度
	private int pauseState;
	private int mainMenuCursor;
	private byte[] mainMenuItems = new byte[4];
	private int fadeLevel2;    //关卡选择光标
	private byte[] optionItems = {4, 5, 6};
	private boolean[] stageUnlocked = new boolean[7];
	private int stageCurrent;
	private int stageCount;
	private int dialogW;
	private int bossHeight;
	private int dialogWidth;
	private boolean inDialog;
	private boolean fromSave;
	private boolean bonusMode;
	private int difficultyIndex = 4;
	private int newpackageI5 = 3; //音量等级
	private short[] volumeLevels = {0, 20, 40, 60, 80, 100};
	private int optionSelect;
	private boolean vibrator = true;
	private int newpackageY2;  //设置界面光标
	private int view2;
	private boolean newpackageI3;
	private int aimAngle;      //最高分
	private Image newpackageImg_ImgWord;
	private Image imgOptStr;
	private Image setImg_imgBg;
	private Image setImg_Banner;
	private Image btnTop;
	private int startMode;
	public static boolean stateFlag;
	static short[][] bossHitTable;
	static short[][] bossTableD;
	static short[][] bossTableE;
	static short[][] levelMapD;
	static short[][] spriteFrames;
	static short[][] spriteClips;
	public static boolean modeFlag;
	private Player player;
	int offset;
	int step;
	int limit;
	int total;
	int phase;
	private static Image[] startUpIcon;
	int logoTimer;
	private boolean newpackageI; //声音开关
	public boolean firstLaunch;
	int bubbleTimer;           //帮助页码
	public boolean soundChanged;
	private boolean isHack;
	private static final String[] credits2;

	/**
	 * 主菜单
	 */
  private void drawMainMenu()
  {
	// 设置裁剪区域
    g.setColor(0x00010028);
    g.setClip(0, 0, 176, 204);
    g.fillRect(0, 0, 176, 204);
    drawTileSet(backgroundLayers[0], (int)pictrueX_Increment, 1, 0);
    
    drawFrame(88, 0);	//关于边框   
    int i;
    for (i = 0; i < mainMenuItems.length; i++)
		{
     	if (i == mainMenuCursor){
     		// 主菜单选项选择方框
     		this.drawAnchored(imgSel, 88, 47 + i * 31, 33);
     		//文字
     		if(mainMenuItems[mainMenuCursor] == 2 && !canStart())
     			drawSprite(bossBodySprite, bossHitTable, mainMenuItems[i]+8, 88, 68 + i * 31, 0, 33);
     		else
     			drawSprite(bossBodySprite, bossHitTable, mainMenuItems[i], 88, 68 + i * 31, 0, 33);
     	}
     	else{
     		this.drawAnchored(num8Img, 88, 47 + i * 31, 33);
     		//文字
     		drawSprite(bossBodySprite, bossHitTable, mainMenuItems[i]+8, 88, 68 + i * 31, 0, 33);
     	}
     }
    if(mainMenuCursor==3&&mainMenuItems[3]==7){
		num8=0;
		sm=0;
	}
	else {		//下
		if (sm > 0) {
			this.stmi(imgArrow2, 88+1, 159, (int) pictrueX_Increment % 2 * 10, 0, 9,5, 33);
			sm--;
		} else
			this.stmi(imgArrow2, 88+1, 159, 0, 0, 9, 5, 33);
	}
	if(mainMenuCursor==0&&mainMenuItems[0]==0){
		num8=0;
		sm=0;
	}
	else {		//上
		if (num8 > 0) {
			this.stmi(imgArrow3,88+1, 39, (int) pictrueX_Increment % 2 * 10, 0, 9, 5, 33);
			num8--;
		} else
			this.stmi(imgArrow3,88+1, 39, 0, 0, 9, 5, 33);
	}
    
	if(isKeyPressed(0x20100)){	//下
		if (mainMenuCursor==3)
		{	
			if(mainMenuItems[3]!=7)
				for(i=0;i<mainMenuItems.length;i++){
					mainMenuItems[i]++;
			    	sm=4;
				}
		} 
		else {
			mainMenuCursor++;
			sm=4;
		}
	}else if(isKeyPressed(0x4004)){	//上
		if(mainMenuCursor==0)
		{	
			if(mainMenuItems[0]!=0)
				for(i=0;i<mainMenuItems.length;i++){
					mainMenuItems[i]--;
					num8=4;
				}
		} 
		else {
			mainMenuCursor--;	//--
			num8=4;
		}
	}else if(isKeyPressed(0x42020)){					//当选中菜单项后，根据不同的选项。
		switch (mainMenuItems[mainMenuCursor]) {
		case 0:
			optionSelect = 2;
			startMode = 0;
			imgOptStr = loadImage("/img/option.png");
			setImg_Banner = loadImage("/img/gamelevelstr.png");
			mode2=4;
			setScreen((byte) 15);
			break;
		case 1:
			loadScreen(0);
			if(mode2==4){
				optionSelect = 2;
				startMode = 0;
				imgOptStr = loadImage("/img/option.png");
				setImg_Banner = loadImage("/img/gamelevelstr.png");
				setScreen((byte) 15);
				}
			else {
				startMode=0;
				fromSave=true;
		        chooseNextScene();
				leaveScreen((byte) 2);
				enterScreen((byte) 7);
				setScreen((byte) 7);
			}
			break;
		case 2:
			if (canStart()) {
				optionSelect = 4;
				startMode = 1;
				newpackageY = 0;
				fromSave = false;
				fadeLevel2 = 0;
				setScreen((byte) 12);
			}
			break;
		case 3:
			startTransition(-10,120,100);
			setScreen((byte) 3);		
			break;
		case 4:
			newpackageY2 = 0;
			newpackageImg_ImgWord = loadImage("/img/text_on_off.png");
			imgOptStr = loadImage("/img/option.png");
			setImg_imgBg = loadImage("/img/optionstr.png");
			setScreen((byte) 5);	
			break;
		case 5:
			setScreen((byte) 6);	
			break;
		case 6:
			setScreen((byte) 16);	
			break;
		case 7:
			stopMusic();
			newpackageI3 = true;	
			break;
		}
	}
	updateInputState();
	if(isHack){
		egLR	= 20000;
		if (egUp != null)
			egUp.refURLX = 10000;
		// 设置裁剪区域
		g.setClip(0, 0, 176, 204);
		g.setColor(0xFFFFFF);
		g.drawString("cheat", 0, 199, 68);
	}
  }	

  /**
   * 绘初始化背景，及选项背板边框
   */
  private void drawOption2(){
	  drawTileSet(backgroundLayers[0], (int)pictrueX_Increment, 1, 0);
	  drawFrame(88, 0);	
	  drawAnchored(backImg, 0, 204, 12);
  }
  
  
  private void drawFrame(int anchorX, int anchorY) {
  	//边框
	  int x = anchorX - 84;
	  int y = anchorY;
  	  g.setColor(20, 20, 20);
      g.setClip(20, 32, 126, 140);
      g.fillRect(20, 32, 126, 140);
      // 设置裁剪区域
      g.setClip(0, 0, 176, 204);
      for (int uFrameY = 30; uFrameY <= 172 -bossTableD[6][3]; uFrameY += bossTableD[6][3]) {
              drawSprite(bossLegSprite, bossTableD, 6, x + 15 + 2, y + uFrameY, 0, 0);
      }
      for (int uFrameY = 30; uFrameY <= 172; uFrameY += bossTableD[7][3]) {
              drawSprite(bossLegSprite, bossTableD, 7, x + 149 + 2, y + uFrameY, 0, 24);
      }
      for (int i = 15; i <= 147 - bossTableD[9][2]; i += bossTableD[9][2]) {
    	  drawSprite(bossLegSprite, bossTableD, 9, x + i, y + 176, 0, 36);
      }
      drawSprite(bossLegSprite, bossTableD, 1, x + 2 + 2, y + 24, 0, 0);
      drawSprite(bossLegSprite, bossTableD, 3, x + 3 + 2, y + 145, 0, 0);
      drawSprite(bossLegSprite, bossTableD, 4, x + 134 + 2, y + 24, 0, 0);
      drawSprite(bossLegSprite, bossTableD, 2, x + 135 + 2, y + 166, 0, 0);
      drawSprite(bossLegSprite, bossTableD, 5, x + 86, y + 165, 0, 24);
      drawSprite(bossLegSprite, bossTableD, 5, x + 86, y + 165, 3, 0);
      drawSprite(bossLegSprite, bossTableD, 0, x + 27, y + 1, 0, 0);
      drawRegion(bossLegSprite, 26, 35, 62, 11, 57, y + 165 + 27, 0);}

  private boolean drawPrompt()
  {
	  
	clearScreen(0);
	int i = 0;
	boolean logb = this.HP1_1_1();
     drawAnchored(doorImg, 176, 204, 10);
     return logb;
  }

	/**
	 * 关卡开场画面
	 */
  private void updateSplash() {
    if (splashStep == 0) {
//    	绘背景
		g.setClip(0, 0, 176, 204);
	    g.setColor(0x000000);
	    g.fillRect(0, 0, 176, 204);
	    drawTileSet(backgroundLayers[0], (int)pictrueX_Increment, 1, 0);
    	this.background(mode2);
      //停留20帧或按键后进入游戏
      if (sm++ >= 20 || isKeyPressed(32)) {
	  leaveScreen((byte) 7);
	  setScreen((byte) 4);
	  setFlow((byte) 1);
	  chooseNextScene();
      }
    }
  }

  /**
   * 对话界面。
   */
  
  private void updateDialog() {
	 	clearScreen(0);
	    if (imgBoss[0] != null) {
	      drawAnchored(imgBoss[0], 0, dialogBgY, 5);
	    }
	    //背景纵向滚动
	    if ((pictrueX_Increment % 6L) == 0L) {
	      if (++dialogBgY >= 0)
	        dialogBgY = 0;
	    }
	    draw(false);
	    g.setClip(0, 0, 176, 204);
	    g.setColor(0x000000);
	    g.fillRect(0, 102, 176, 102);
	    drawBox((176 - dialogW) >> 1, dialogWidth,0xFFFFFF, (byte)1, (byte)1,
	      (176 - dialogW) >> 1, 102 + ((102 - bossHeight) >> 1), dialogW, bossHeight);
	    if (isConfirmed() || isKeyPressed(32)){
	      newpackageY = 0;
	      mode2=4;
	      leaveScreen((byte) 11);
		  enterScreen((byte) 19);
		  setScreen((byte) 19);
		  leaveScreen((byte) 19);
		  if(bonusMode){
			  setScreen((byte) 4);
			  setFlow((byte) 12);
		  }else{
			  enterScreen((byte) 7);
			  setScreen((byte) 7);
		  }
		  	inDialog=false;
	}
    
  }

  /**
   * logo
   */
  private void updateLogo(){
	  // 设置裁剪区域
      g.setClip(0, 0, 176, 204);
      g.setColor(0xFFFFFF);	//白色
      g.fillRect(0, 0, 176, 204);
      view2 = 100;
      try{
        	if(logoTimer == 0 && startUpIcon == null) startUpIcon = new Image[2];
        	if(logoTimer == 0){
              startUpIcon[0] = Image.createImage("/img/logoa.png");//logo
        	}
        	else if(logoTimer == 1000/view2*2){				//新图片1
        		startUpIcon[0] = Image.createImage("/img/logob.png");//logo
        		startUpIcon[1] = Image.createImage("/img/logod.png");//logo
        	}

            }catch(Exception e){
                     System.out.println("read logo image error");
            }          
       if(logoTimer < 1000/view2*2){
           g.drawImage(startUpIcon[0], 88, 102, 3);			//logo
       }
       else if(logoTimer < 1000/view2*3){
               g.drawImage(startUpIcon[0], 0, 0, 20);		//logo
               g.drawImage(startUpIcon[1], 88, 107+0, 3);	//新图片1
       }
       
       if(logoTimer++ >= 1000/view2*3){
    	   startUpIcon = null;
    	   System.gc();
           leaveScreen((byte) 0);
           enterScreen((byte) 1);
           enterScreen((byte) 2);
           enterScreen((byte) 5);
           setScreen((byte) 5);
           firstLaunch = true;
       }	
  }

  

  /**
   * 绘制关卡名称
   */
  private void background(int n){
	  // 关卡名称 
	  drawAnchored(topImg, 70, 20, 48);
	  switch(n){
	  case 0:
//		 设置画笔颜色
	    g.setColor(0xFFFF00);
		// 设置裁剪区域
	    g.setClip(0, 0, 176, 204);
	    break;
	  case 1:
//		 设置画笔颜色
	    g.setColor(0xFFFF00);
//		 设置裁剪区域
	    g.setClip(0, 0, 176, 204);
	    break;
	  case 2:
//		 设置画笔颜色
	    g.setColor(0xFFFF00);
//		 设置裁剪区域
	    g.setClip(0, 0, 176, 204);
	    break;
	  case 3:
//		 设置画笔颜色
	    g.setColor(0xFFFF00);
//		 设置裁剪区域
	    g.setClip(0, 0, 176, 204);
	    g.drawString("4", 95, 28, 68);
	    break;
	  case 4:
//		 设置画笔颜色
	    g.setColor(0xFFFF00);
//		 设置裁剪区域
	    g.setClip(0, 0, 176, 204);
	    g.drawString("5", 95, 28, 68);
	    break;
	  case 5:
//		 设置画笔颜色
	    g.setColor(0xFFFF00);
//		 设置裁剪区域
	    g.setClip(0, 0, 176, 204);
	    g.drawString("6", 95, 28, 68);
	    break;
	  case 6:
//		 设置画笔颜色
	    g.setColor(0xFFFF00);
//		 设置裁剪区域
	    g.setClip(0, 0, 176, 204);
	    g.drawString("7", 95, 28, 68);
	    break;
	  }
	  if(!stageUnlocked[n]&&pm==8){
		  clearScreen(0);			//背后是黑色
	  }
  }

  
  /**
   * 关卡选择菜单
   */
  private void updateOptionMenu()
  {
	  g.setColor(0x00010028);
	  g.setClip(0, 0, 176, 204);
	  g.fillRect(0, 0, 176, 204);
	// 绘背景
  drawOption2();
  drawSprite(bossBodySprite, bossHitTable, 2, 88, 44, 0, 3);
  int nEventID;
  int i;
  for (i = 0; i < optionItems.length; i++)
  {
  	nEventID = optionItems[i];
  	if (i == fadeLevel2)
  	{
  		this.drawAnchored(imgSel, 88, 68 + i * 27, 33);
  		drawSprite(imgLines, levelMapD, nEventID, 88, 76 + i * 27, 0, 17); 
  		
  	} else {
  		this.drawAnchored(num8Img, 88, 68 + i * 27, 33);
  		drawSprite(imgLines, levelMapD, nEventID, 88, 76 + i * 27, 0, 17); 
  	}
  }
	if(fadeLevel2==2&&optionItems[2]==6){
	  num8=0;
	  sm=0;
  	}
	else {
		if (sm > 0) {
			this.stmi(imgArrow2, 88+1, 158, (int) pictrueX_Increment % 2 * 10, 0, 9,5, 33);
			sm--;
		} else
			this.stmi(imgArrow2, 88+1, 158, 0, 0, 9, 5, 33);
	}
	if(fadeLevel2==0&&optionItems[0]==4){
		num8=0;
		sm=0;
	}
	else {
		if (num8 > 0) {
			this.stmi(imgArrow3,88+1, 53, (int) pictrueX_Increment % 2 * 10, 0, 9, 5, 33);
			num8--;
		} else
			this.stmi(imgArrow3,88+1, 53, 0, 0, 9, 5, 33);
	}
  if (isKeyPressed(4))           //上
  {
	  if(fadeLevel2==0) return;
	  fadeLevel2--;
	  num8=4;
  }
  else if (isKeyPressed(256))       //下
  {
	  if(fadeLevel2==2) return;
	  fadeLevel2++;
	  sm=4;
  }
  else if (isKeyPressed(4096))  // 返回上一级
  {
		setScreen((byte) 2);
  }
  else if (isKeyPressed(32))
  {
	if(isHack){
		clearMenu();
		mode2 = optionItems[fadeLevel2];
		leaveScreen((byte) 2);
		enterScreen((byte) 7);
		setScreen((byte) 7);
		return;
	}
	//判断通关还是没通关
	      if(stageUnlocked[optionItems[fadeLevel2]]){
	    	  clearMenu();
			  mode2 = optionItems[fadeLevel2];
			  leaveScreen((byte) 2);
			  enterScreen((byte) 7);
			  setScreen((byte) 7);
		}
  }

  }
  
  /**
   * 分页文本显示界面
   */
  private void updateStageSelect()
  {
  // 设置裁剪区域
  g.setColor(0x00010028);
  g.setClip(0, 0, 176, 204);
  g.fillRect(0, 0, 176, 204);
  drawOption2();
  drawSprite(bossBodySprite, bossHitTable, 3, 77, 54, 0, 48);
  drawBox(27, 62, 16777215, (byte) 0, (byte) 1, 0, 0, 176, 204);
  if (stageCurrent + 1 <= stageCount - 1)
  {
    if(sm>0){
		this.stmi(imgArrow2, 89, 158, (int)pictrueX_Increment % 2 * 10, 0, 9,5, 33);
	sm--;
    } else this.stmi(imgArrow2, 89, 158, 0, 0, 9,5, 33);
  }
  
  if (stageCurrent - 1 >= 0)
  {
	  if(num8>0){
			this.stmi(imgArrow3,89, 53, (int)pictrueX_Increment % 2 * 10, 0, 9, 5, 33);
		num8--;
	  } else this.stmi(imgArrow3,89, 53, 0, 0, 9, 5, 33);
  }
  drawOverlay();
  if (isKeyPressed(4096)) {
	  setScreen((byte) 2);
	}
  }

  /**
   * 设置界面
   */
  private void updateSettings(){
	  
      g.setClip(0, 0, 176, 204);
	  g.setColor(0x00010028); 
	  g.fillRect(0, 0, 176, 204);
	  drawOption2();
	  stmi(imgOptStr, 90, 65+newpackageY2*30, 0, 0, 3, 9, 48);
	  stmi(imgOptStr, 130, 65+newpackageY2*30, 4, 0, 3, 9, 48);

	    int i=0;
	    for(i = 0; i < 3; i++){
	    	drawSprite(setImg_imgBg, bossTableE, i+1, 83, 59 + i*30, 0, 10);
	    }
	    
	    for(i = 0; i < 5; i++){
		   if(i < newpackageI5){
			   stmi(imgOptStr, 100+i*5, 65, 20, 0, 3, 9, 48);	//◆   
		   }
		   else{
			   stmi(imgOptStr, 100+i*5, 65, 24, 0, 3, 9, 48);		//◇
		   }
	    }
	    if(vibrator){
	      	stmi(newpackageImg_ImgWord, 100, 95, 0, 0, 13,7, 48);	//开
	      	stmi(newpackageImg_ImgWord, 118, 95, 45, 0, 16,7, 48);	//关
	    }else{
	    	stmi(newpackageImg_ImgWord, 100, 95, 31, 0, 13,7, 48);	//开
	        stmi(newpackageImg_ImgWord, 118, 95, 14, 0, 16,7, 48);	//关
	    }
	    for(i = 0; i < 5; i++){
	    	   if(i < difficultyIndex+1){
	    		   stmi(imgOptStr, 100+i*5, 125, 20, 0, 3, 9, 48);	//◆   
	    	   }
	    	   else{
	    		   stmi(imgOptStr, 100+i*5, 125, 24, 0, 3, 9, 48);		//◇
	    	   }
	    }

	  if(newpackageI5 == 0) newpackageI=false;

	  
	  if (isKeyPressed(16)) {							// 向左
		  if(newpackageY2==0){
				soundChanged = !soundChanged;
				newpackageI5 = newpackageI5==0?5:newpackageI5-1;
				if(newpackageI5 == 0) newpackageI=false;
				else newpackageI = true;
				if(player!=null)
					((VolumeControl) ((Controllable) player)
							.getControl("VolumeControl"))
							.setLevel(volumeLevels[newpackageI5]);
		  }
		  else if(newpackageY2==1){
				vibrator = !vibrator;
			if(vibrator){
				Wingdragon.display.vibrate(200);
			}
		  }
		  else if(newpackageY2==2){
			  difficultyIndex = difficultyIndex==0?4:difficultyIndex-1;
		  }
	  }
	  if (isKeyPressed(64)) {				// 向右

		  if(newpackageY2==0){
				soundChanged = !soundChanged;
				newpackageI5 = ++newpackageI5%6;
				if(newpackageI5 == 0) newpackageI=false;
				else newpackageI = true;
				if(player!=null)
					((VolumeControl) ((Controllable) player)
							.getControl("VolumeControl"))
							.setLevel(volumeLevels[newpackageI5]);
				  }
		  else if(newpackageY2==1){
			vibrator = !vibrator;
			if(vibrator){
				Wingdragon.display.vibrate(200);
			}
		  }
		  else if(newpackageY2==2){
			  difficultyIndex = ++difficultyIndex%5;
		  }
	  }
	  if (isKeyPressed(4)) {	// 上
		  newpackageY2 = newpackageY2==0?2:newpackageY2-1;
	  }
	  if (isKeyPressed(256)) {	// 下
		  newpackageY2 = ++newpackageY2%3;
	  }
	  if (isKeyPressed(4096)) {		// 返回上一级
		  releaseImages();
		  if(firstLaunch){
			  firstLaunch = false;
			  setScreen((byte)1);
		  }
		  else setScreen((byte) 2);
	  }
  }
  
  /**
   * 最高分界面
   */
  private void drawHighScore()
  {
	  // 设置裁剪区域
      g.setColor(0x00010028);
      g.setClip(0, 0, 176, 204);
      g.fillRect(0, 0, 176, 204);
      drawOption2();

      // 设置裁剪区域
      g.setClip(0, 0, 176, 204);
      g.setColor(0xFFFFFF);
      g.drawString("\u8bb0\u5f55\u6700\u9ad8\u5206:", 88, 84, 33);
      g.drawString(aimAngle+"", 88, 109, 33);
      if (isKeyPressed(4096) || isKeyPressed(8192))
      {
    	  setScreen((byte) 2);
      }
  }

  /**
   * 帮助之绘制帮助界面
   */
  private void drawHelpScreen()
  {
    int i;
// 设置裁剪区域
    g.setColor(0x00010028);
    g.setClip(0, 0, 176, 204);
    g.fillRect(0, 0, 176, 204);
    drawOption2();
    // 设置裁剪区域
    g.setColor(255,255,255);
    g.setClip(0, 0, 176, 204);
    
    //每页4行
    for(i = 0; i < 4; i++){
			 g.drawString(credits2[bubbleTimer*4+i],88,70+i*25,33);
    }
    if(isKeyPressed(4)||
		isKeyPressed(16384)){						//上一页
		bubbleTimer = bubbleTimer-1 < 0 ? 0:bubbleTimer-1;
    }
    else if(isKeyPressed(256)||
    		isKeyPressed(131072)){				//下一页
	    bubbleTimer = bubbleTimer+1 > 5 ? 5:bubbleTimer+1;
    }

    if (isKeyPressed(4096))
    {
    	setScreen((byte) 2);
	    bubbleTimer = 0;
    }
  }


	private void updatePauseMenu() {
	  if(pauseState==0){	//展开动画
		  g.setClip(0, 0, 176, 204);
		  g.setColor(0x000000);
		  g.fillRect(0, 102-curtainHeight, 176, curtainHeight<<1);
		  curtainHeight+=20;
		  if(curtainHeight>=102){
			  pauseState = 1;
		  }
		  return;
	  }
	  if(pauseState==1){
		  g.setClip(0, 0, 176, 204);
		  g.setColor(0x000000);
		  g.fillRect(0, 0, 176, 204);
		  g.setColor(105/7,105/7,105/7);
		  g.fillRect(36, 42, 104, 130);
		  g.setColor(0xdbc987);
		  g.fillRect(36+1, 42+1, 104-2, 130-2);
		  g.setColor(0xa48a37);
		  g.fillRect(36+2, 42+2, 104-4, 130-4);
		  g.setColor(30,30,30);
		  g.fillRect(36+3, 42+3, 104-6, 130-6);

		  stmi(btnTop, 32, 36, 0, 0, 19,16, 5);
		  stmi(btnTop, 32+112, 36, 20, 0, 19,16, 3);
		  stmi(btnTop, 32, 166+12, 0, 33-16, 19,16, 12);
		  stmi(btnTop, 32+112, 166+12, 20, 33-16, 19,16, 10);
		  int i=0;
		for( i = 0; i < 5; i++){
			if(i!=0&&i!=4)
				drawSprite(setImg_imgBg, bossTableE, i, 62, 57 + i*25, 0, 3);
			else
				drawSprite(setImg_imgBg, bossTableE, i, 88, 57 + i*25, 0, 3);
	    }
	    
	    for(i = 0; i < 5; i++){
		   if(i < newpackageI5){
			   stmi(imgOptStr, 100+i*5, 81, 20, 0, 3, 9, 48);	//◆   
		   }
		   else{
			   stmi(imgOptStr, 100+i*5, 81, 24, 0, 3, 9, 48);		//◇
		   }
	    }

	    if(vibrator){
	      	stmi(newpackageImg_ImgWord, 100, 106, 0, 0, 13,7, 48);	//开
	      	stmi(newpackageImg_ImgWord, 118, 106, 45, 0, 16,7, 48);	//关
	    }else{
	    	stmi(newpackageImg_ImgWord, 100, 106, 31, 0, 13,7, 48);	//开
	        stmi(newpackageImg_ImgWord, 118, 106, 14, 0, 16,7, 48);	//关
	    }
	    for(i = 0; i < 5; i++){
	    	   if(i < difficultyIndex+1){
	    		   stmi(imgOptStr, 100+i*5, 131, 20, 0, 3, 9, 48);	//◆   
	    	   }
	    	   else{
	    		   stmi(imgOptStr, 100+i*5, 131, 24, 0, 3, 9, 48);		//◇
	    	   }
	    }
		  
		  if(pauseCursor>0 && pauseCursor<4){
			  stmi(imgOptStr, 90, 56+pauseCursor*25, 0, 0, 3, 9, 48);
			  stmi(imgOptStr, 130, 56+pauseCursor*25, 4, 0, 3, 9, 48);
		  }
		  else{
			  stmi(imgOptStr, 58, 57+pauseCursor*25, 0, 0, 3, 9, 48);
			  stmi(imgOptStr, 118, 57+pauseCursor*25, 4, 0, 3, 9, 48);
		  }
		  if(newpackageI5 == 0) newpackageI=false;
		  if (isKeyPressed(16388)) {							// 向上
			  pauseCursor = pauseCursor==0?4:pauseCursor-1;
		  }
		  else if (isKeyPressed(131328)) {	// 下
			  pauseCursor = ++pauseCursor%5;
		  }
		  else if (isKeyPressed(32784)) {				// 向左
			  if(pauseCursor==1){
					soundChanged = !soundChanged;
					newpackageI5 = newpackageI5==0?5:newpackageI5-1;
					if(newpackageI5 == 0) newpackageI=false;
					else newpackageI = true;
					if(player!=null)
						((VolumeControl) ((Controllable) player)
								.getControl("VolumeControl"))
								.setLevel(volumeLevels[newpackageI5]);
					  }
			  else if(pauseCursor==2){
				vibrator = !vibrator;
				if(vibrator){
					Wingdragon.display.vibrate(200);
				}
			  }
			  else if(pauseCursor==3){
				  difficultyIndex = difficultyIndex==0?4:difficultyIndex-1;
			  }
		  }else if (isKeyPressed(65600)) {				// 向右
			  if(pauseCursor==1){
					soundChanged = !soundChanged;
					newpackageI5 = ++newpackageI5%6;
					if(newpackageI5 == 0) newpackageI=false;
					else newpackageI = true;
					if(player!=null)
						((VolumeControl) ((Controllable) player)
								.getControl("VolumeControl"))
								.setLevel(volumeLevels[newpackageI5]);
					  }
			  else if(pauseCursor==2){
				vibrator = !vibrator;
				if(vibrator){
					Wingdragon.display.vibrate(200);
				}
			  }
			  else if(pauseCursor==3){
				  difficultyIndex = ++difficultyIndex%5;
			  }
		  }
		  else if(isKeyPressed(0x00080000)){	//返回
			  releaseImages();
			  imgOptStr = null;
			  setImg_imgBg = null;
			  newpackageImg_ImgWord = null;
			  btnTop = null;
			  paused = false;
			  chooseNextScene();
		  }
		  else if(isKeyPressed(0x42020)){
			  if(pauseCursor==0){
				  releaseImages();
				  imgOptStr = null;
				  setImg_imgBg = null;
				  newpackageImg_ImgWord = null;
				  btnTop = null;
				  paused = false;
				  chooseNextScene();
			  }
			  else if(pauseCursor==4){
					bonusMode = false;
					releaseImages();
					imgOptStr = null;
					setImg_imgBg = null;
					newpackageImg_ImgWord = null;
					btnTop = null;
					paused = false;
					submitScore(newpackageY);
					leaveScreen((byte) 4);
					enterScreen((byte) 2);
					setScreen((byte) 2);
			  }
				return;
			}
		  	
	  }
	}
  
 }
