/*
 * Runs a small shooting game as an unlock screen on a SurfaceView: four sprites sit on a large
 * circle near the bottom, a tap fires a bullet from the circle's center toward the finger, and
 * hitting a sprite opens the dialer, the camera or messages, or simply unlocks. surfaceCreated
 * scales the bitmaps and builds the sprites, background and player, then starts a render thread
 * that repeats myDraw and logic about every 50 ms until surfaceDestroyed clears flag and joins it.
 * Touch events arrive on the UI thread and share bulletList with the render thread under that
 * list's lock. A hit posts the sprite's id to mHandler, which starts the chosen activity, shows
 * the password screen when that preference is on, and calls UnlockActivity.onUnlockFinish, so
 * setUnlockActivity must be called before any hit.
 */
package com.pelvalix.unlock.mt.game;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pelvalix.unlock.mt.SettingActivity;
import com.pelvalix.unlock.mt.UnlockActivity;

import java.util.Iterator;
import java.util.Vector;

import paopao.com.screen.unlock.mt.R;

import security.pro.main.InputPwdActivity;
import security.pro.main.SharePreferenceUtil;

public class GameView extends SurfaceView implements Runnable, SurfaceHolder.Callback{
	
	private final static String TAG = "GameView";
    private final static int TARGET_WIDTH = 480;  //目标设备屏宽
    private final static int TARGET_HEIGHT = 800;  //目标设备屏高
	/**
	 * These are the values mHandler receives; initSprite sets each one as the id of one sprite,
	 * and a hit on that sprite sends it.
	 */
	private final static int MSG_PHONE = 1;
	private final static int MSG_CAMERA = 2;
	private final static int MSG_MESSAGE = 3;
	private final static int MSG_HOME = 4;
    
    private SurfaceHolder surfaceHolder;     
    /**
     * surfaceCreated and surfaceDestroyed write this on the UI thread and run reads it on the
     * render thread, so volatile lets a cleared flag end the loop.
     */
    private volatile boolean flag;      // 线程的标志位      
    private Thread thread;     // 绘制线程
    private Canvas canvas;     // 定义一个canvas 对象   
    private Paint paint;       // 定义一个画笔 
	private Bitmap bulletBitmap;  //子弹图片
	private Bitmap sprite1Bitmap;  //精灵图片
	private Bitmap sprite2Bitmap;  //精灵图片
	private Bitmap sprite3Bitmap;  //精灵图片
	private Bitmap sprite4Bitmap;  //精灵图片
	private Bitmap bigcircleBitmap;  //大圆图片
	private Bitmap bgBitmap;  //背景
	private Bitmap srcBgBitmap;  //未缩放的背景
	private Bitmap playerBitmap;  //玩家图片
	/**
	 * One scaled bitmap per frame of the time and date strips, filled in initMaxBitmap and handed
	 * to Bg.
	 */
	private Bitmap[] timeBitmaps = new Bitmap[Util.TIME_PAOPAO_FRAME_COUNT];
	private Bitmap[] dateBitmaps = new Bitmap[Util.DATE_PAOPAO_FRAME_COUNT];
	private Bitmap smallcircleBitmap;  //小圆图片	
	private Bitmap boomBitmap;  //爆炸图片	
    
	/**
	 * These are static, so they hold the size from the latest surfaceCreated of any GameView.
	 */
	public static float screenH;
	public static float screenW;
	/**
	 * Half the scaled width of the first sprite and of the bullet; their sum is the hit distance
	 * in checkCollsionWithSprite.
	 */
	private float spriteradius;
	private float bulletradius;
	/**
	 * Gap between the screen's left edge and the big circle; the circle is centered in the bottom
	 * screenW-by-screenW square, so the same gap lies above and below it.
	 */
	private float bigCircleOffsetX;
	/**
	 * Center of the big circle, (screenW / 2, screenH - screenW / 2); bullets start here and the
	 * sprites are placed around it.
	 */
	private float centerX;
	private float centerY;
	private Bg bg;
	private Player player;
    /**
     * onTouchEvent adds to this list on the UI thread and logic walks it on the render thread, so
     * both sides lock on it.
     */
    private Vector<Bullet> bulletList = new Vector<Bullet>();
    /**
     * Sprites still in play; a hit removes one, so it no longer gets logic or collision checks.
     */
    private Vector<Sprite> sprites = new Vector<Sprite>();
	private Sprite sprite1;
	private Sprite sprite2;
	private Sprite sprite3;
	private Sprite sprite4;
	/**
	 * Running explosions, removed in logic once playEnd is set.
	 */
	private Vector<Boom> vcBoom = new Vector<Boom>();

	private UnlockActivity unlockActivity;
	
	private boolean pwd_pro;

    /**
     * The background bitmap passed in here is rescaled in initMaxBitmap. With the AttributeSet
     * constructor, srcBgBitmap stays null, and initMaxBitmap would fail on it.
     */
    public GameView(Context context, Bitmap mainViewBitmap){
        super(context);
        initGameView();
        this.srcBgBitmap = mainViewBitmap;
    }
    
	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGameView();
	}
	
	public void setUnlockActivity(UnlockActivity u){
		this.unlockActivity = u;
	}
    
    private void initGameView(){
        // Registering this view as the holder callback makes surfaceCreated and surfaceDestroyed
        // start and stop the render thread.
        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setKeepScreenOn(true);
    }


    /**
     * Decodes a resource and returns a copy transformed by the matrix with filtering on; a
     * 100-pixel image at scale 1.5 comes out 150 pixels wide.
     */
    private Bitmap getBitmap(Resources resources, int picId,Matrix matrix){
	 	final Bitmap srcBitmap = BitmapFactory.decodeResource(resources, picId);
	 	return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(),matrix, true);
	}
    /**
     * Same scaling for a bitmap already in memory.
     */
    private Bitmap getBitmap(Resources resources, Bitmap srcbitmap,Matrix matrix){
	 	return Bitmap.createBitmap(srcbitmap, 0, 0, srcbitmap.getWidth(), srcbitmap.getHeight(),matrix, true);
	}
	 
	
	public void surfaceCreated(SurfaceHolder holder) {
		screenH = this.getHeight();
		screenW = this.getWidth();
		 
        //图片资源按480*800分辨率设计，根据屏幕的宽高设置缩放比
        float scaleX =  screenW / TARGET_WIDTH;
        float scaleY = screenH/TARGET_HEIGHT;

        Matrix maxMatrix = new Matrix();
        Matrix minMatrix = new Matrix();
        
        // min keeps a picture inside both screen sides and max reaches both; a 720 by 1280 screen
        // gives scaleX 1.5 and scaleY 1.6, so the game pieces scale by 1.5 and the background and
        // the time and date frames scale by 1.6.
        float min = Math.min(scaleX, scaleY);
        float max = Math.max(scaleX, scaleY);
        
        minMatrix.postScale(min, min);
        maxMatrix.postScale(max, max);
        
        // The order matters: initSprite needs the sprite bitmaps, spriteradius and
        // bigCircleOffsetX from initMinBitmap, initBg needs the bitmaps from initMaxBitmap, and
        // initPlayer needs playerBitmap.
        initMaxBitmap(maxMatrix);
		initMinBitmap(minMatrix);

        initSprite();
		initBg();
		initPlayer();

        
        // flag is set before the thread starts so that its first loop test passes; each new
        // surface starts a fresh thread.
        flag = true;
        thread = new Thread(this);  
        thread.start();  
	}



	private void initPlayer() {
		// Places the bitmap so its center falls on the big circle's center; a 40-pixel bitmap on a
		// 480 by 800 screen gets its top-left at (220, 540), which centers it at (240, 560).
		player = new Player(playerBitmap, screenW / 2 -playerBitmap.getWidth()/2 , screenH -  screenW / 2 - playerBitmap.getHeight() /2 , 0);
	}
	private void initMinBitmap(Matrix matrix) {
		Resources resources = this.getResources();

		sprite1Bitmap  = getBitmap(resources,R.drawable.ic_sprite1,matrix);
		sprite2Bitmap  = getBitmap(resources,R.drawable.ic_sprite2,matrix);
		sprite3Bitmap  = getBitmap(resources,R.drawable.ic_sprite3,matrix);
		sprite4Bitmap  = getBitmap(resources,R.drawable.ic_sprite4,matrix);
		// Integer half-width of the scaled sprite 1 image, passed to all four sprites as their
		// radius.
		spriteradius = sprite1Bitmap.getWidth()/2;
		   
		bulletBitmap = getBitmap(resources,R.drawable.ic_bullet,matrix);
		bulletradius = bulletBitmap.getWidth()/2;
		
		bigcircleBitmap = getBitmap(resources,R.drawable.ic_big_circle,matrix);
		// Left x that centers the big circle; a 480-pixel screen and a 400-pixel circle give 40.
		bigCircleOffsetX = screenW / 2 - bigcircleBitmap.getWidth()/2;
		smallcircleBitmap = getBitmap(resources,R.drawable.ic_small_circle,matrix);
		
		boomBitmap = getBitmap(resources, R.drawable.ic_boom, matrix);
		
		// The player uses the same image as the small circle, scaled as its own copy.
		playerBitmap = getBitmap(resources,R.drawable.ic_small_circle,matrix);
	}

	private void initMaxBitmap(Matrix matrix) {
		Resources resources = this.getResources(); 
		bgBitmap = getBitmap(resources, srcBgBitmap,matrix);

        Log.d(TAG,"bgBitmap=====width:"+bgBitmap.getWidth()+";height:"+bgBitmap.getHeight());
		
		Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_time);
		// The strip holds 13 square frames side by side. Each frame is frameWidth wide and is
		// cropped at frameWidth high.
		int  frameWidth = bitmap.getWidth() / Util.TIME_PAOPAO_FRAME_COUNT;
		// Frame i is cut at x = i * frameWidth; a 1300-pixel strip gives 100-pixel frames, and
		// frame 3 starts at x = 300.
		for(int i = 0 ;i < Util.TIME_PAOPAO_FRAME_COUNT;i++){
			Bitmap frame = Bitmap.createBitmap(bitmap, i*frameWidth, 0, frameWidth, frameWidth);
			timeBitmaps[i] = getBitmap(resources, frame, matrix);
		}
		bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_date);
		// The date strip is cut the same way, using its own frame count.
		frameWidth = bitmap.getWidth() / Util.DATE_PAOPAO_FRAME_COUNT;
		for(int i = 0 ;i < Util.DATE_PAOPAO_FRAME_COUNT;i++){
			Bitmap frame = Bitmap.createBitmap(bitmap, i*frameWidth, 0, frameWidth, frameWidth);
			dateBitmaps[i] = getBitmap(resources, frame, matrix);
		}
	}
	

	private void initBg() {
		bg = new Bg(bgBitmap,timeBitmaps,dateBitmaps,0, 0,this.getContext());
	}
	
	private void initSprite() {
		// The big circle's center, in the middle of the bottom square of side screenW.
		centerX = screenW / 2 ;
		centerY = screenH - screenW / 2 ;

		// A surface made again gets new sprites; the old ones must not stay in the list.
		sprites.clear();
		
		//大圆上的四个精灵，id即点中后发送的消息
		sprite1 = new Sprite(bigCircleOffsetX, screenH - screenW / 2,spriteradius, sprite1Bitmap,-180);
		sprite1.setId(MSG_PHONE);
		sprite2 = new Sprite(screenW / 2 , screenH - screenW + bigCircleOffsetX,spriteradius, sprite2Bitmap,-90);
		sprite2.setId(MSG_CAMERA);
		sprite3 = new Sprite(screenW- bigCircleOffsetX, screenH - screenW / 2,spriteradius, sprite3Bitmap,0);
		sprite3.setId(MSG_MESSAGE);
		sprite4 = new Sprite(screenW / 2 , screenH - bigCircleOffsetX ,spriteradius, sprite4Bitmap,90);
		sprite4.setId(MSG_HOME);

		
		sprites.add(sprite1);
		sprites.add(sprite2);
		sprites.add(sprite3);
		sprites.add(sprite4);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {  
	}  

	/**
	 * Stops the loop and waits for the render thread to end, so it no longer draws once this
	 * returns and a new surface gets the only thread.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		 flag = false;
		 try {
			 thread.join();
		 } catch (InterruptedException e) {
			 e.printStackTrace();
		 }
	}  
	
	
	public void run() {  
		while (flag) {  
	            // Each pass draws, advances the state, then sleeps for what is left of 50 ms; a 12
	            // ms pass sleeps 38 ms, and a pass over 50 ms does not sleep, so the loop runs at
	            // most about 20 frames per second.
	            long start = System.currentTimeMillis();  	            
	            myDraw();
	            logic();
	            long end = System.currentTimeMillis();  
	            try {  
	                if (end - start < 50) {  
	                    Thread.sleep(50 - (end - start));  
	                }  
	            } catch (Exception e) {  
	                e.printStackTrace();  
	            }  
	        }  
	    }

	
	

	private void logic(){

        // After sprite.logic(), each sprite is placed from the circle's center, the big circle's
        // half-width and its angle in radians; 90 degrees becomes pi / 2.
        for (Sprite sprite : sprites) {
            sprite.logic();

            sprite.setCenterXY(centerX,centerY,bigcircleBitmap.getWidth()/2,sprite.getAngle()*Math.PI/180);
        }
        synchronized (bulletList) {
            Iterator<Bullet> iterator = bulletList.iterator();
            while (iterator.hasNext()) {
                Bullet bullet = iterator.next();
                // Removing out-of-range bullets through the iterator avoids a
                // ConcurrentModificationException; the remaining bullets move and then test for
                // hits.
                if (bullet.isOut()) {
                    iterator.remove();
                } else {
                    bullet.logic();
                    checkCollsionWithSprite(bullet);
                }

            }
        }

        // Finished explosions are dropped and the others run their logic, again removing through
        // the iterator.
        for (Iterator<Boom> iter = vcBoom.iterator(); iter.hasNext();) {
        	Boom boom = iter.next();
			if (boom.playEnd) {
				iter.remove();
                continue;
			}
			boom.logic();
		}
		
        bg.logic();
	}
	
	
    /**
     * Compares squared distances so no square root is needed; with a sprite radius of 20 and a
     * bullet radius of 5, a hit needs a squared center distance of at most 625, which is 25
     * pixels.
     */
    private void checkCollsionWithSprite(Bullet bullet) {
        final Iterator<Sprite> iterator = sprites.iterator();
        while (iterator.hasNext()) {
            Sprite sprite = iterator.next();
            float distanceSquare = (bullet.getCenterX() - sprite.getCenterX()) * (bullet.getCenterX() - sprite.getCenterX()) + (bullet.getCenterY() - sprite.getCenterY()) *
                    (bullet.getCenterY() - sprite.getCenterY());
            float hitDistanceSquare = (sprite.getRadius() + bullet.getRadius()) * (sprite.getRadius() + bullet.getRadius());

            if (distanceSquare <= hitDistanceSquare) {
                bullet.setDead(true);
                // The explosion strip holds BOOM_FRAME_COUNT frames side by side, so width / (2 *
                // count) is half a frame; subtracting it centers one frame on the sprite, and the
                // same half width is used for y.
                final int cx = (int) sprite.getCenterX();
                final int cy = (int) sprite.getCenterY();

                vcBoom.add(new Boom(boomBitmap, cx - boomBitmap.getWidth() / (2 * Util.BOOM_FRAME_COUNT), cy -boomBitmap.getWidth()/(2*Util.BOOM_FRAME_COUNT), Util.BOOM_FRAME_COUNT));

                sprite.setDead(true);
                // Removing the sprite stops its logic and further hits on it; the break ends the
                // loop right after, so the changed list is not iterated again.
                iterator.remove();
                sprites.remove(sprite);
                // The action runs 350 ms later on the handler's thread, and in the meantime the
                // render loop keeps drawing the explosion.
                mHandler.sendEmptyMessageDelayed(sprite.getId(), 350);

                break;
            }
        }
    }


    private void myDraw(){
        try {
            // lockCanvas can return null, for example when the surface is gone; in that case
            // nothing is drawn or posted.
            canvas = surfaceHolder.lockCanvas();
            // Later draws cover earlier ones, so the order runs from the background up to the
            // explosions on top.
            if (canvas != null) { 
            	
            	//draw bg
            	bg.draw(canvas ,paint);
            	
            	//draw touch area
                canvas.drawBitmap(bigcircleBitmap, bigCircleOffsetX , screenH - screenW + bigCircleOffsetX, paint);

            	//draw player
            	player.draw(canvas ,paint);

                //draw sprite
                sprite1.draw(canvas ,paint);
                sprite2.draw(canvas ,paint);
                sprite3.draw(canvas ,paint);
                sprite4.draw(canvas ,paint);

                //draw bullet

                int size = bulletList.size();
                for(int i=0;i<size;i++){
                	bulletList.get(i).draw(canvas,paint);
                }	
                for (int i = 0; i < vcBoom.size(); i++) {
                	 vcBoom.elementAt(i).draw(canvas ,paint);
                }
            } 
        } catch (Exception e) {  
            e.printStackTrace();  
        }// 注意：finally 都要执行  
        finally {  
            // Only a locked canvas is posted; this runs even when drawing throws, so a failed draw
            // does not leave the surface locked.
            if (canvas != null)  
                surfaceHolder.unlockCanvasAndPost(canvas);  
        }  	
	}
	
	@Override  
	public boolean onTouchEvent(MotionEvent event) {  
		float x = event.getX();
		float y = event.getY();
         
        int action = event.getAction();
       
        switch (action) {
	        case MotionEvent.ACTION_DOWN:  
	
	        	break; 
	        case MotionEvent.ACTION_UP:  
	            
			    // Lifting the finger fires a bullet from the circle's center toward the point
			    // where it lifted; logic moves it on its next pass.
			    Bullet bullet = new Bullet(bulletBitmap, screenW / 2, screenH -  screenW / 2 ,x,y, bulletradius); 
    		    synchronized (bulletList) {
    		    	bulletList.add(bullet);
				}
		  
	        	break; 
	        default:
            	break;
        }
        
        

        // Every touch event, not only the lift, turns the player toward the finger.
        player.onTouch(event);
    
        // Returning true keeps the rest of the gesture coming to this view, so ACTION_UP follows
        // ACTION_DOWN.
        return true;  
    } 

    /**
     * Built without a Looper, so it runs on the looper of the thread that constructed this view;
     * msg.what is the id of the sprite that was hit.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PHONE:
                    // Each case needs setUnlockActivity to have been called, or it throws.
                    if (unlockActivity == null)
                        throw new NullPointerException("unlockActivity is null");

					// The password flag is read again at each hit and defaults to false when it
					// was never stored.
					pwd_pro = SharePreferenceUtil.getInstance(getContext()).getBoolean(SettingActivity.PREFERENCE_PWD_PRO, false);
					Intent phoneIntent = new Intent();
					phoneIntent.setAction(Intent.ACTION_CALL_BUTTON);
					// The dialer is started first and the password screen after it; unlocking
					// finishes in either case.
					getContext().startActivity(phoneIntent);

					if(pwd_pro)
					{
						Intent intent = new Intent(getContext(),InputPwdActivity.class);
						getContext().startActivity(intent);

					}
					unlockActivity.onUnlockFinish();
                    break;
                case MSG_CAMERA:
                    if (unlockActivity == null)
                        throw new NullPointerException("unlockActivity is null");
					pwd_pro = SharePreferenceUtil.getInstance(getContext()).getBoolean(SettingActivity.PREFERENCE_PWD_PRO, false);


					// With the password on, the camera is not opened here; the password screen
					// gets OPEN_CAMERA_STRING set to true instead.
					if(pwd_pro)
					{
						Intent intent = new Intent(getContext(),InputPwdActivity.class);
						intent.putExtra(InputPwdActivity.OPEN_CAMERA_STRING, true);
						getContext().startActivity(intent);
					}
					else{
						Util.showCamera(getContext());
					}
                    unlockActivity.onUnlockFinish();
                    break;
                case MSG_MESSAGE:
                    if (unlockActivity == null)
                        throw new NullPointerException("unlockActivity is null");


					pwd_pro = SharePreferenceUtil.getInstance(getContext()).getBoolean(SettingActivity.PREFERENCE_PWD_PRO, false);


					// Opens a view of the SMS/MMS type, then the password screen when the flag is
					// on.
					Intent smsIntent = new Intent(Intent.ACTION_VIEW);
					smsIntent.setType("vnd.android-dir/mms-sms");
					getContext().startActivity(smsIntent);

					if(pwd_pro) {
						Intent intent = new Intent(getContext(), InputPwdActivity.class);
						getContext().startActivity(intent);
					}
                    unlockActivity.onUnlockFinish();
                    break;
				case MSG_HOME:
					if (unlockActivity == null)
						throw new NullPointerException("unlockActivity is null");

					pwd_pro = SharePreferenceUtil.getInstance(getContext()).getBoolean(SettingActivity.PREFERENCE_PWD_PRO, false);

					// The home sprite starts nothing of its own: it only shows the password screen
					// when the flag is set, then unlocks.
					if(pwd_pro) {
						Intent intent = new Intent(getContext(), InputPwdActivity.class);
						getContext().startActivity(intent);
					}
					unlockActivity.onUnlockFinish();
					break;
                default:
                    break;
            }
        }

    };
    
  }
