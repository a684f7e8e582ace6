/*
 * A Processing VR game for Android: the player glides over a snow field on a grid of 750-unit
 * cells, collects ten glowing spheres and avoids four roaming snowmen, while head direction picks
 * the turns. setup() builds every shape once. draw() only renders from the shared fields.
 * calculate() runs the stage machine: start boards, camera descent, play, return to the centre,
 * then the score board. The shapes keep their translations and rotations between calls, so every
 * move or respawn first undoes the last transform using the stored int positions, then applies the
 * new one. A SoundPool plays a looping music stream plus one-shot pickup and crash samples.
 */
package org.pritevio.wglobes;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

import processing.core.PApplet;
import processing.core.PImage;
import processing.core.PMatrix3D;
import processing.core.PShape;
import processing.vr.VRCamera;

/**
 * Game state lives in package-private fields shared by setup(), draw(), calculate() and the
 * snowman and item helpers. None of the methods declared here takes a parameter.
 */
public class wglobes extends PApplet {

	/**
	 * A far plane of 20000 is set in setup; the snow field's diagonal, corner to corner, is about
	 * 18000.
	 */
	VRCamera cam;

Activity act;
Context context;
AssetFileDescriptor descriptor;

AssetManager am; //load sounds
/**
 * sound1 to sound3 hold the sample ids that load() returns for loop.mp3, flip2.mp3 and crash.mp3,
 * and play() takes these ids.
 */
SoundPool SP;
int sound1;
int sound2;
int sound3;
int stream1; // the music loop's stream, from play()
/**
 * Holds 1 once the music stream has started; onStop() sets it back to 0, so calculate() opens a
 * new loop stream.
 */
int is_playing;

//textures:
PImage tex_tree, tex_snow, tex_wall, tex_sky;
PImage tex_sm1, tex_sm2, tex_sm3, tex_sm4, tex_sm5;

//PShape
PShape item0,item1,item2,item3,item4,item5,item6,item7,item8,item9;
PShape sman1, sman2, sman3, sman4;
PShape snow,wall1,wall2,wall3,wall4,tableau,tableau2,trees,sky,cubes;

int sdir1,sdir2,sdir3,sdir4; //snowman directions (0,1,2,3)
/**
 * spx is world x and spy is world z. Each moves sm_speed units per call and only while it is
 * inside ±6000.
 */
int spx1,spy1,spx2,spy2,spx3,spy3,spx4,spy4; //snow man position
/**
 * draw() shows the four snowmen only while this is above 0; it is set to 1 when a round is set up
 * and to 0 on return to the start screen.
 */
int snowmen_visible;

/**
 * Grid cell of each item: cell (x, y) sits at world x = x*750 and z = -y*750, so y grows toward
 * negative z.
 */
int item0_x,item0_y,item1_x,item1_y,item2_x,item2_y,item3_x,item3_y,item4_x,item4_y,item5_x,item5_y,item6_x,item6_y,item7_x,item7_y,item8_x,item8_y,item9_x,item9_y;
/**
 * Holds 0 or 1. spread() sets all to 1, and calculate() clears one when the player reaches its
 * cell.
 */
int item0_active,item1_active,item2_active,item3_active,item4_active,item5_active,item6_active,item7_active,item8_active,item9_active; //flag to show item

/**
 * posy is the world z coordinate. Movement stops at ±6000 on both axes.
 */
int posx,posy; //current position in world
/**
 * Step per call along x and z. A turn sets one to ±speed and the other to 0.
 */
int dirx,diry;
/**
 * 0 outside play and 15 from the start of stage 5.
 */
int speed;
/**
 * Snowman step per call: 8 when a round starts, 11 above 7 points and 15 above 8 points.
 */
int sm_speed;


/**
 * Items collected this round, 0 to 10. It sets how the snowmen behave and which score board is
 * shown.
 */
int points;

/**
 * Counts down once per calculate() call; in stages 1 and 2 it swaps the start boards each time it
 * drops below 1.
 */
long timer;
/**
 * Debounce count: a stage change needs its condition to hold for every call until this goes below
 * 0, and any break refills it.
 */
long wait;

//stage: 1,2=start page (toggling), 3=camera up, 4=wait for start, 5=game, 6=camera down, 7,8=score page
int stage;

//Count
PImage count_00,count_01,count_02,count_03,count_04,count_05,count_06,count_07,count_08,count_09,count_10;

PImage start1;
PImage start2;

//camera height increase/decrease
int cam_height;

//decrease x,y to zero
int diffx;
int diffy;
/**
 * millis() value at which the round ends, three minutes after stage 5 begins.
 */
long stime;

/**
 * Passing the stereo renderer's class name makes Processing draw one view per eye.
 */
public void settings() {
     fullScreen("processing.vr.VRGraphicsStereo");
  }

public void setup() {
    cam = new VRCamera(this);  
    
    //increase render distance
    cam.setFar(20000f);

    // All snowmen start at the origin facing direction 0. reset_snowman1() to reset_snowman4()
    // move them to their start cells later, and that undo works because these values match the
    // shapes' current transforms.
    sdir1=0;    sdir2=0;    sdir3=0;    sdir4=0;    
    spx1=0;    spx2=0;    spx3=0;    spx4=0;    
    spy1=0;    spy2=0;    spy3=0;    spy4=0;
    
    snowmen_visible=0;
    
	//load sound:
		  

	  SP = new SoundPool(10, AudioManager.STREAM_MUSIC,0); // The maximum number of simultaneous streams for this SoundPool object 
		
	    // If any openFd throws IOException, every load after it in this block is skipped, textures
	    // included, and only a message is printed.
	    try {
	    am = getAssets();
		// The descriptor is closed as soon as load() has read it; only the returned id is kept for
		// play().
		descriptor = getActivity().getApplicationContext().getAssets().openFd("loop.mp3");    sound1 = SP.load(descriptor, 1);    descriptor.close();
		descriptor = getActivity().getApplicationContext().getAssets().openFd("flup2.mp3");    sound2 = SP.load(descriptor, 1);    descriptor.close();
		descriptor = getActivity().getApplicationContext().getAssets().openFd("crash.mp3");    sound3 = SP.load(descriptor, 1);    descriptor.close();

    //load textures
    tex_tree = loadImage("tree_snow.jpg");
    tex_snow = loadImage("snow1.jpg");
    tex_wall = loadImage("wall.jpg");
    
    // The three textures wrap the top, middle and bottom spheres of every snowman.
    tex_sm1  = loadImage("snowman_a.jpg");
    tex_sm2  = loadImage("snowman_b.jpg");
    tex_sm3  = loadImage("snowman_c.jpg");
    
    // The score boards are count_00 to count_10; stage 6 puts the one matching points on tableau2.
    count_00 = loadImage("punkte_00.jpg");
    count_01 = loadImage("punkte_01.jpg");
    count_02 = loadImage("punkte_02.jpg");
    count_03 = loadImage("punkte_03.jpg");
    count_04 = loadImage("punkte_04.jpg");
    count_05 = loadImage("punkte_05.jpg");
    count_06 = loadImage("punkte_06.jpg");
    count_07 = loadImage("punkte_07.jpg");
    count_08 = loadImage("punkte_08.jpg");
    count_09 = loadImage("punkte_09.jpg");
    count_10 = loadImage("punkte_10.jpg");
    
    // tableau alternates between these two while stage is 1 or 2.
    start1 = loadImage("start.jpg");
    start2 = loadImage("start2.jpg");

	    } catch (IOException e) {
	    	print("ERROR on loading sound/graphicx\n");
	    }
	    // Starting at 0 makes the first calculate() call start the music loop.
	    is_playing=0;
  
    //show items
    item0 = createShape(SPHERE,20);
    item0.translate(0,980,0);
    item0.setFill(color(255,255,255));
    item0.setStroke(false);
    // spread() undoes the old translation from the stored cell, so the cell must start at (0,0) to
    // match the untranslated shape.
    item0_x = 0;    item0_y=0;    item0_active=0;
    
    item1 = createShape(SPHERE,20);
    item1.translate(0,980,0);
    item1.setFill(color(255,255,255));
    item1.setStroke(false);
    item1_x = 0;    item1_y=0;    item1_active=0;

    
    item2 = createShape(SPHERE,20);
    item2.translate(0,980,0);
    item2.setFill(color(255,255,255));
    item2.setStroke(false);
    item2_x = 0;    item2_y=0;    item2_active=0;
    
    item3 = createShape(SPHERE,20);
    item3.translate(0,980,0);
    item3.setFill(color(255,255,255));
    item3.setStroke(false);
    item3_x = 0;    item3_y=0;    item3_active=0;
    
    item4 = createShape(SPHERE,20);
    item4.translate(0,980,0);
    item4.setFill(color(255,255,255));
    item4.setStroke(false);
    item4_x = 0;    item4_y=0;    item4_active=0;
    
    item5 = createShape(SPHERE,20);
    item5.translate(0,980,0);
    item5.setFill(color(255,255,255));
    item5.setStroke(false);
    item5_x = 0;    item5_y=0;    item5_active=0;
    
    item6 = createShape(SPHERE,20);
    item6.translate(0,980,0);
    item6.setFill(color(255,255,255));
    item6.setStroke(false);
    item6_x = 0;    item6_y=0;    item6_active=0;
    
    item7 = createShape(SPHERE,20);
    item7.translate(0,980,0);
    item7.setFill(color(255,255,255));
    item7.setStroke(false);
    item7_x = 0;    item7_y=0;    item7_active=0;
    
    item8 = createShape(SPHERE,20);
    item8.translate(0,980,0);
    item8.setFill(color(255,255,255));
    item8.setStroke(false);
    item8_x = 0;    item8_y=0;    item8_active=0;
    
    item9 = createShape(SPHERE,20);
    item9.translate(0,980,0);
    item9.setFill(color(255,255,255));
    item9.setStroke(false);
    item9_x = 0;    item9_y=0;    item9_active=0;
  
    // snowman
    PShape sph1,sph2,sph3,sph4,sph5,sph6,sph7,sph8,sph9,sph10,sph11,sph12,sph13,sph14,sph15,sph16,sph17,sph18,sph19,sph20;	
    // Spheres of radius 30, 40 and 50 are stacked at y 830, 890 and 970 to build the snowman's
    // body.
    sph1 = createShape(SPHERE,30);    sph1.setTexture(tex_sm1);    sph1.setFill(color(255,255,255));   sph1.translate(0,830,0);  sph1.setStroke(false);
    sph2 = createShape(SPHERE,40);    sph2.setTexture(tex_sm2);    sph2.setFill(color(255,255,255));   sph2.translate(0,890,0);  sph2.setStroke(false);
    sph3 = createShape(SPHERE,50);    sph3.setTexture(tex_sm3);    sph3.setFill(color(255,255,255));   sph3.translate(0,970,0);  sph3.setStroke(false);
    
    // Two small grey spheres sit 45 units to either side of the middle sphere on z.
    sph4 = createShape(SPHERE,10);    sph4.setFill(color(225,225,225));    sph4.translate(0,890,-45);    sph4.setStroke(false);//weste
    sph5 = createShape(SPHERE,10);    sph5.setFill(color(225,225,225));    sph5.translate(0,890,45);     sph5.setStroke(false);//weste
    
    // The group starts at (spx1, 0, spy1), which is (0,0,0) here. Every move and reset first
    // undoes this placement.
    sman1 = createShape(GROUP); sman1.addChild(sph1);sman1.addChild(sph2);sman1.addChild(sph3);sman1.addChild(sph4);sman1.addChild(sph5); sman1.translate(spx1,0,spy1);    // package all together

    sph6 = createShape(SPHERE,30);    sph6.setTexture(tex_sm1);    sph6.setFill(color(255,255,255));   sph6.translate(0,830,0);     sph6.setStroke(false);
    sph7 = createShape(SPHERE,40);    sph7.setTexture(tex_sm2);    sph7.setFill(color(255,255,255));   sph7.translate(0,890,0);     sph7.setStroke(false);
    sph8 = createShape(SPHERE,50);    sph8.setTexture(tex_sm3);    sph8.setFill(color(255,255,255));   sph8.translate(0,970,0);     sph8.setStroke(false);
    
    sph9 = createShape(SPHERE,10);    sph9.setFill(color(225,225,225));    sph9.translate(0,890,-45);    sph9.setStroke(false);//weste
    sph20 = createShape(SPHERE,10);    sph20.setFill(color(225,225,225));    sph20.translate(0,890,45);     sph20.setStroke(false);//weste
    
    sman2 = createShape(GROUP); sman2.addChild(sph6);sman2.addChild(sph7);sman2.addChild(sph8);sman2.addChild(sph9);sman2.addChild(sph20); sman2.translate(spx2,0,spy2);   // package all together
    
    sph10 = createShape(SPHERE,30);    sph10.setTexture(tex_sm1);    sph10.setFill(color(255,255,255));   sph10.translate(0,830,0);    sph10.setStroke(false);
    sph11 = createShape(SPHERE,40);    sph11.setTexture(tex_sm2);    sph11.setFill(color(255,255,255));   sph11.translate(0,890,0);    sph11.setStroke(false);
    sph12 = createShape(SPHERE,50);    sph12.setTexture(tex_sm3);    sph12.setFill(color(255,255,255));   sph12.translate(0,970,0);    sph12.setStroke(false);
    
    sph13 = createShape(SPHERE,10);    sph13.setFill(color(225,225,225));    sph13.translate(0,890,-45);    sph13.setStroke(false);//weste
    sph14 = createShape(SPHERE,10);    sph14.setFill(color(225,225,225));    sph14.translate(0,890,45);     sph14.setStroke(false);//weste

    sman3 = createShape(GROUP); sman3.addChild(sph10);sman3.addChild(sph11);sman3.addChild(sph12);sman3.addChild(sph13);sman3.addChild(sph14); sman3.translate(spx3,0,spy3);    // package all together

    sph15 = createShape(SPHERE,30);    sph15.setTexture(tex_sm1);    sph15.setFill(color(255,255,255));   sph15.translate(0,830,0);    sph15.setStroke(false);
    sph16 = createShape(SPHERE,40);    sph16.setTexture(tex_sm2);    sph16.setFill(color(255,255,255));   sph16.translate(0,890,0);    sph16.setStroke(false);
    sph17 = createShape(SPHERE,50);    sph17.setTexture(tex_sm3);    sph17.setFill(color(255,255,255));   sph17.translate(0,970,0);    sph17.setStroke(false);
    
    sph18 = createShape(SPHERE,10);    sph18.setFill(color(225,225,225));    sph18.translate(0,890,45);    sph18.setStroke(false);//weste
    sph19 = createShape(SPHERE,10);    sph19.setFill(color(225,225,225));    sph19.translate(0,890,-45);   sph19.setStroke(false);//weste

    sman4 = createShape(GROUP); sman4.addChild(sph15);sman4.addChild(sph16);sman4.addChild(sph17);sman4.addChild(sph18);sman4.addChild(sph19); sman4.translate(spx4,0,spy4);    // package all together
     
    
    // Square ground 12750 units wide with texture coordinates 0 to 680, moved down to y 1000.
    // Items, walls and snowmen all rest on this ground level.
    snow = createShape();
    
     snow.beginShape();    snow.texture(tex_snow);
     snow.vertex(-6375, 0, 6375,		   0,0);
     snow.vertex(6375,0, 6375,  		   680, 0);
     snow.vertex( 6375,0,-6375,   		680, 680);
     snow.vertex(-6375,0,-6375, 	    0,680);
     snow.endShape();
     snow.setFill(color(225,225,225));
     snow.setStroke(false);
     snow.translate(0,1000,0);                    // snow level
     
     // A 64 by 48 quad around y -1000 and z -110 to -120, just beside the camera's starting point
     // (0,-1000,0).
     tableau = createShape();
    
     tableau.beginShape();    tableau.texture(start2);
     tableau.vertex(-32,-1024,-120,		   0,0);
     tableau.vertex(32,-1024,-120,  		   640, 0);
     tableau.vertex(32,-976,-110,   		   640, 480);
     tableau.vertex(-32,-976,-110,   		   0, 480);
     tableau.endShape();
     tableau.setStroke(false);
     
     // The same quad turned 0.8 radians about Y, carrying the score board.
     tableau2 = createShape();
    
     tableau2.beginShape();    tableau2.texture(count_00);
     tableau2.vertex(-32,-1024,-120,		   0,0);
     tableau2.vertex(32,-1024,-120,  		   640, 0);
     tableau2.vertex(32,-976,-110,   		   640, 480);
     tableau2.vertex(-32,-976,-110,   		   0, 480);
     tableau2.endShape();
     tableau2.setStroke(false);
     tableau2.rotateY(0.8f);
    
    // Four strips 100 units tall along the field's edges at ±6375, each with wall texture u
    // running 0 to 800.
    wall1 = createShape();
    wall2 = createShape();
    wall3 = createShape(); 
    wall4 = createShape(); 
    
    wall1.beginShape();    wall1.texture(tex_wall);
    wall2.beginShape();    wall2.texture(tex_wall);
    wall3.beginShape();    wall3.texture(tex_wall);
    wall4.beginShape();    wall4.texture(tex_wall);
    
    wall1.vertex(-6375, -100, -6375,		   0,0);
    wall1.vertex(-6375,-100,6375,  		   800, 0);
    wall1.vertex(-6375,0,6375,   		   800, 40);
    wall1.vertex(-6375,0,-6375,   		   0, 40);
    wall1.endShape();
    wall1.setStroke(false);
    wall1.translate(0,1000,0);                    // snow level

    wall2.vertex(-6375,-100,6350,		      800,0);
    wall2.vertex(6375,-100,6350,  		      0, 0);
    wall2.vertex(6375,0,6350,   		      0, 40);
    wall2.vertex(-6375,0,6350,   		      800, 40);
    wall2.endShape();
    wall2.setStroke(false);
    wall2.translate(0,1000,0);                    // snow level
    
    wall3.vertex(6375,-100,6375,		   0,0);
    wall3.vertex(6375,-100,-6375,  		   800, 0);
    wall3.vertex(6375,0,-6375,   		   800, 40);
    wall3.vertex(6375,0,6375,   		   0, 40);
    wall3.endShape();
    wall3.setStroke(false);
    wall3.translate(0,1000,0);                    // snow level

    wall4.vertex( 6375,-100,-6375,             0,0);
    wall4.vertex(-6375,-100,-6375,		   800,0);
    wall4.vertex(-6375,0, -6375,  		   800, 40);
    wall4.vertex(6375,0,-6375,   		   0, 40);
    wall4.endShape();
    wall4.setStroke(false);
    wall4.translate(0,1000,0);                    // snow level
    
    
    // First tree cell. Columns run along x and rows along z.
    int xv=-5625;    int zv=-6375;
    
    PShape mt_trunk,mt_crown,mt_tree; //tree routine
    float rnd_scale;
    float rnd_angle;
    
    trees=createShape(GROUP);
    
    // 256 trees in a 16 by 16 grid: xv runs -5625 to 5625 in steps of 750 (16 values), then wraps
    // while zv moves one row, from -6375 to 4875.
    for (int q=0; q<256; q++) {
      
      mt_crown = createShape();
      mt_trunk = createShape();
      
      // Each tree gets a size factor of 0.90 to 1.05 and a random turn of 0 to 2π about Y.
      rnd_scale= random(0.90f,1.05f);
      rnd_angle= random(0,TWO_PI);  
      
      // Crown: 12 triangles fanned from the tip (0,-600,0) to 12 points on a ring of radius 200 at
      // y -100; each face takes the next 100 units of texture u.
      mt_crown.beginShape(TRIANGLES);
      mt_crown.texture(tex_tree);
      
      mt_crown.vertex(0,  -600, 0,			 50,   0);//1
      mt_crown.vertex(0,  -100, -200,	     0,   400);
      mt_crown.vertex(100,-100, -170,	     100, 400);
      
      mt_crown.vertex(0,  -600, 0,			 150,   0);//2
      mt_crown.vertex(100,	-100, -170,	     100, 400);
      mt_crown.vertex(170,-100, -100,	     200, 400);
      
      mt_crown.vertex(0,  -600, 0,			 250,   0);//3
      mt_crown.vertex(170,-100, -100,	     200, 400);
      mt_crown.vertex(200,-100, 0,	         300, 400);
      
      mt_crown.vertex(0,  -600, 0,			 350,   0);//4
      mt_crown.vertex(200,-100, 0,	         300, 400);
      mt_crown.vertex(170,-100, 100,	     400, 400);
      
      mt_crown.vertex(0,  -600, 0,			 450,   0);//5
      mt_crown.vertex(170,-100, 100,	     400, 400);
      mt_crown.vertex(100,-100, 170,	     500, 400);
      
      mt_crown.vertex(0,  -600, 0,			 550,   0);//6
      mt_crown.vertex(100,-100, 170,	     500, 400);
      mt_crown.vertex(0,  -100, 200,	     600,   400);
      
      mt_crown.vertex(0,  -600, 0,			 650,   0);//7
      mt_crown.vertex(0,-100, 200,		     600, 400);
      mt_crown.vertex(-100,-100, 170,       700, 400);
      
      mt_crown.vertex(0,  -600, 0,			 750,   0);//8
      mt_crown.vertex(-100,  -100, 170,     700,   400);
      mt_crown.vertex(-170,-100, 100,	     800, 400);
      
      mt_crown.vertex(0,  -600, 0,			 850,   0);//9
      mt_crown.vertex(-170,-100, 100,	     800, 400);
      mt_crown.vertex(-200,-100, 0,	 	 900, 400);
      
      mt_crown.vertex(0,  -600, 0,			 950,   0);//10
      mt_crown.vertex(-200,-100, 0,	 	 900, 400);
      mt_crown.vertex(-170,-100, -100, 	 1000, 400);
      
      mt_crown.vertex(0,  -600, 0,			 1050,   0);//11
      mt_crown.vertex(-170,-100, -100, 	 1000, 400);
      mt_crown.vertex(-100,-100, -170,      1100, 400);
      
      mt_crown.vertex(0,  -600, 0,			 1150,   0);//12
      mt_crown.vertex(-100,-100, -170,      1100, 400);
      mt_crown.vertex(0,-100, -200,		 1200, 400);
      
      
      mt_crown.endShape();
      mt_crown.setStroke(false);
      mt_crown.rotateY(rnd_angle);
      // Crown and trunk get the same (0,700,800) shift so they stay aligned; the 800 on z moves
      // the tree rows to -5575 through 5675.
      mt_crown.translate(0,700,800);
     
      // Trunk: quad-strip panels 400 tall around an outline of radius 20, filled brown with no
      // texture.
      mt_trunk.beginShape(QUAD_STRIP);
      mt_trunk.vertex(0,0, -20);
      mt_trunk.vertex(10,0,-17);
      mt_trunk.vertex(0,-400, -20);
      mt_trunk.vertex(10,-400, -17);
      
      mt_trunk.vertex(10,0,-17);
      mt_trunk.vertex(17,0,-10);
      mt_trunk.vertex(10,-400,-17);
      mt_trunk.vertex(17,-400,-10);
      
      mt_trunk.vertex(17,0,-10);
      mt_trunk.vertex(20,0, 0);
      mt_trunk.vertex(17,-400,-10);
      mt_trunk.vertex(20,-400, 0);
      
      mt_trunk.vertex(17,0,10);
      mt_trunk.vertex(20,0,0);
      mt_trunk.vertex(17,-400,10);
      mt_trunk.vertex(20,-400,0);
      
      mt_trunk.vertex(10,0,17);
      mt_trunk.vertex(17,0,10);
      mt_trunk.vertex(10,-400,17);
      mt_trunk.vertex(17,-400,10);
      
      mt_trunk.vertex(0,0,20);
      mt_trunk.vertex(10,0,17);
      mt_trunk.vertex(0,-400,20);
      mt_trunk.vertex(10,-400,17);
      
      mt_trunk.vertex(0,0,-20);
      mt_trunk.vertex(-10,0,-17);
      mt_trunk.vertex(0,-400,-20);
      mt_trunk.vertex(-10,-400,-17);
      
      mt_trunk.vertex(-10,0,-17);
      mt_trunk.vertex(-17,0,-10);
      mt_trunk.vertex(-10,-400,-17);
      mt_trunk.vertex(-17,-400,-10);
      
      mt_trunk.vertex(-17,0,-10);
      mt_trunk.vertex(-20,0, 0);
      mt_trunk.vertex(-17,-400,-10);
      mt_trunk.vertex(-20,-400, 0);
      
      mt_trunk.vertex(-17,0,10);
      mt_trunk.vertex(-20,0,0);
      mt_trunk.vertex(-17,-400,10);
      mt_trunk.vertex(-20,-400,0);
      
      mt_trunk.vertex(-10,0,17);
      mt_trunk.vertex(-17,0,10);
      mt_trunk.vertex(-10,-400,17);
      mt_trunk.vertex(-17,-400,10);
      
      mt_trunk.vertex(0,0,20);
      mt_trunk.vertex(-10,0,17);
      mt_trunk.vertex(0,-400,20);
      mt_trunk.vertex(-10,-400,17);
      
      mt_trunk.endShape();
      mt_trunk.setStroke(false);
      mt_trunk.setFill(color(128,64,0));
      mt_trunk.translate(0,700,800);

      
      mt_tree = createShape(GROUP);
      mt_tree.addChild(mt_trunk);
      mt_tree.addChild(mt_crown);
      // The tree is scaled, then the y offset grows by 800*(1-scale). For example, scale 0.9 gives
      // 320+80 = 400, and scale 1.05 gives 320-40 = 280.
      mt_tree.scale(rnd_scale);
      mt_tree.translate(xv,320+(800*(1-rnd_scale)),zv);       
      trees.addChild(mt_tree);
      
      // When xv passes 5625, after the 16th tree of a row, it returns to -5625 and the next row
      // starts 750 further on z.
      xv += 750;  if (xv>5625){xv=-5625;  zv += 750;}
      }    
     
     // Starting timer 60 gives the first start-board swap after 60 calls. The camera begins at y
     // -1000, level with the boards.
     points=0;
     timer=60;
     wait=150;
     speed=0;
     posx=0;         posy=0;
     dirx=0;         diry=0;
     cam_height = -1000;
     
     stage=1;
     
     // No item is drawn or collectable until spread() runs.
     hide_items();
  }


/**
 * Renders only: it reads state that calculate() writes and changes no game field. noLights() comes
 * before each group, so every light set applies only to the shapes drawn after it.
 */
public void draw() {
	
	// The camera follows the player on x and z, and cam_height is its y.
	cam.setPosition(posx, cam_height , posy);
	background(0);
	// Boards are drawn in stages 1, 2 and 8. Stage 7 never lasts between calls, because
	// calculate() turns it into 8 in the same call.
	if (stage==1 || stage==2 || stage==8){shape(tableau);   shape(tableau2);}
	
	if (snowmen_visible>0){

	  // Each snowman gets its own ambient tint, reset by the noLights() before it.
	  noLights(); ambientLight(120, 100, 100);
	  shape(sman1);
	  noLights(); ambientLight(100, 120, 100);
	  shape(sman2);
	  noLights(); ambientLight(100, 100, 120);
	  shape(sman3);
	  noLights(); ambientLight(120, 100, 120);
	  shape(sman4);
		}
	  noLights(); ambientLight(80, 80, 80);
	  shape(snow);
	  shape(wall1);
	  shape(wall2);
	  shape(wall3);
	  shape(wall4);
	  
	  noLights();
	  // Quadratic falloff for the light that follows the player: at distance 1000 the factor is
	  // 1/(1+0.000002*1000000) = 1/3, so nearby trees are lit most.
	  lightFalloff(1, 0,0.000002f);
	  pointLight(255,255,255,posx,800,posy);
	  shape(trees);
	  
	  
	  // Linear falloff for the item lights: at 60 units the factor is 1/(1+0.01*60) ≈ 0.63.
	  lightFalloff(1,0.01f, 0);
	  emissive(255,255,255);
	  
	  
	  // An active item gets four coloured point lights 60 units around it at y 970. z is negated
	  // to match where spread() placed the sphere.
	  if (item0_active>0){noLights();  pointLight(255,255,128,item0_x*750,970,-(item0_y*750-60));  pointLight(255,255,128,item0_x*750,970,-(item0_y*750+60));  pointLight(255,255,128,(item0_x*750-60),970,-(item0_y*750));  pointLight(255,255,128,(item0_x*750+60),970,-(item0_y*750));  shape(item0);}
	  
	  if (item1_active==1){noLights();  pointLight(255,128,128,item1_x*750,970,-(item1_y*750-60));  pointLight(255,128,128,item1_x*750,970,-(item1_y*750+60));  pointLight(255,128,128,(item1_x*750-60),970,-(item1_y*750));  pointLight(255,128,128,(item1_x*750+60),970,-(item1_y*750));  shape(item1);}
	  
	  if (item2_active==1){noLights();  pointLight(128,255,128,item2_x*750,970,-(item2_y*750-60));  pointLight(128,255,128,item2_x*750,970,-(item2_y*750+60));  pointLight(128,255,128,(item2_x*750-60),970,-(item2_y*750));  pointLight(128,255,128,(item2_x*750+60),970,-(item2_y*750));  shape(item2);}
	  
	  if (item3_active==1){noLights();  pointLight(255,255,128,item3_x*750,970,-(item3_y*750-60));  pointLight(255,255,128,item3_x*750,970,-(item3_y*750+60));  pointLight(255,255,128,(item3_x*750-60),970,-(item3_y*750));  pointLight(255,255,128,(item3_x*750+60),970,-(item3_y*750));  shape(item3);}
	  
	  if (item4_active==1){noLights();  pointLight(128,255,255,item4_x*750,970,-(item4_y*750-60));  pointLight(128,255,255,item4_x*750,970,-(item4_y*750+60));  pointLight(128,255,255,(item4_x*750-60),970,-(item4_y*750));  pointLight(128,255,255,(item4_x*750+60),970,-(item4_y*750));  shape(item4);}
	 
	  if (item5_active==1){noLights();  pointLight(128,128,255,item5_x*750,970,-(item5_y*750-60));  pointLight(128,128,255,item5_x*750,970,-(item5_y*750+60));  pointLight(128,128,255,(item5_x*750-60),970,-(item5_y*750));  pointLight(128,128,255,(item5_x*750+60),970,-(item5_y*750));  shape(item5);}
	  
	  if (item6_active==1){noLights();  pointLight(255,128,255,item6_x*750,970,-(item6_y*750-60));  pointLight(255,128,255,item6_x*750,970,-(item6_y*750+60));  pointLight(255,128,255,(item6_x*750-60),970,-(item6_y*750));  pointLight(255,128,255,(item6_x*750+60),970,-(item6_y*750));  shape(item6);}
	  
	  if (item7_active==1){noLights();  pointLight(255,255,128,item7_x*750,970,-(item7_y*750-60));  pointLight(255,255,128,item7_x*750,970,-(item7_y*750+60));  pointLight(255,255,128,(item7_x*750-60),970,-(item7_y*750));  pointLight(255,255,128,(item7_x*750+60),970,-(item7_y*750));  shape(item7);}
	  
	  if (item8_active==1){noLights();  pointLight(255,128,128,item8_x*750,970,-(item8_y*750-60));  pointLight(255,128,128,item8_x*750,970,-(item8_y*750+60));  pointLight(255,128,128,(item8_x*750-60),970,-(item8_y*750));  pointLight(255,128,128,(item8_x*750+60),970,-(item8_y*750));  shape(item8);}
	  
	  if (item9_active==1){noLights();  pointLight(128,128,255,item9_x*750,970,-(item9_y*750-60));  pointLight(128,128,255,item9_x*750,970,-(item9_y*750+60));  pointLight(128,128,255,(item9_x*750-60),970,-(item9_y*750));  pointLight(128,128,255,(item9_x*750+60),970,-(item9_y*750));  shape(item9);}
}

/**
 * Returns null, so am in setup() gets null. The sound files are opened through getActivity()'s
 * application context instead.
 */
public AssetManager getAssets()
{
  return null;
}
    
/**
 * Clears every flag; the shapes keep their cell translations, so spread() can still undo them.
 */
public void hide_items(){ //hide all items
  
    item0_active=0;
    item1_active=0;
    item2_active=0;
    item3_active=0;
    item4_active=0;
    item5_active=0;
    item6_active=0;
    item7_active=0;
    item8_active=0;
    item9_active=0;
 
}

/**
 * Snowman 1 wanders at random until the player has 5 points, then sometimes heads toward the
 * player. Each call it undoes its transform, picks a direction, steps, and reapplies the
 * transform.
 */
public void move_snowman1(){   
  
  
  // The previous call applied rotateY, then translate. Undoing translate first and then the
  // rotation returns the group to the origin unturned; without this the transforms would pile up.
  sman1.translate(-spx1,0,-spy1);  //set the origin
  
  //rotate_old:
  float radi = (0-sdir1)*PI/2.0f;
  sman1.rotateY(radi); 

  //move
  int sman_onbase=0;
  
  // True when abs(spx1) is within 10 of a multiple of 750. For example, 1495 gives 1505 % 750 = 5,
  // which passes; -2264 gives 2274 % 750 = 24, which fails.
  if ((abs(spx1)+10) % 750 <= 20) sman_onbase++;
  if ((abs(spy1)+10) % 750 <= 20) sman_onbase++;
  
  // At a grid crossing there is about a 20% chance of a turn: +1 or +3, taken mod 4, so from 0 it
  // becomes 1 or 3.
  if (sman_onbase==2 &&  random(0,1) > 0.8f && points < 5){ // change directions when sman is on a base-cube
 
	  if (random(0,1) < 0.5f)
	  {
		  sdir1++;
	  }
	  else{
		  sdir1=sdir1+3; // left turn
	  }
	  
	  sdir1=sdir1 % 4; 
  }
  
  // Chase when points > 4 (about 30% per crossing): it steps along the axis with the larger gap to
  // the player. On a tie it takes the z axis, and when both gaps are 0 the direction is kept.
  if (sman_onbase == 2 && random(0,1) > 0.7f && points > 4){
  
	  int tx= posx-spx1;
	  int ty= posy-spy1;
	  
	  if (abs(tx) > abs(ty) && tx>0) sdir1=2; //turn right
	  else if (abs(tx) > abs(ty) && tx<0) sdir1=0; //turn left
	  else if (abs(tx) <= abs(ty) && ty>0) sdir1=1; //turn up
	  else if (abs(tx) <= abs(ty) && ty<0) sdir1=3;   //turn down
	  }
  
  // move snowman
  if (sdir1==0 && spx1 > -6000){spx1=spx1-sm_speed;}   //wall1 x
  // Direction 0 lowers spx and 2 raises it; 1 raises spy and 3 lowers it. Each steps only while
  // inside ±6000.
  if (sdir1==2 && spx1 <  6000){spx1=spx1+sm_speed;}
  if (sdir1==1 && spy1 <  6000){spy1=spy1+sm_speed;}
  if (sdir1==3 && spy1 > -6000){spy1=spy1-sm_speed;}
  
  // The same rotation is applied again before the translation, so the next call's undo order stays
  // valid.
  radi = sdir1*PI/2.0f;
  sman1.rotateY(radi); 
  sman1.translate(spx1,0,spy1);     
  
}

/**
 * Same scheme as move_snowman1(): random turns while points < 7, chasing with about 40% chance per
 * crossing once points > 6.
 */
public void move_snowman2(){   
  
  //move_old:
  sman2.translate(-spx2,0,-spy2);  //set the origin
  
  //rotate_old:
  float radi = (0-sdir2)*PI/2.0f;
  sman2.rotateY(radi); 

  int sman_onbase=0;
  
  if ((abs(spx2)+10) % 750 <= 20) sman_onbase++;
  if ((abs(spy2)+10) % 750 <= 20) sman_onbase++;
  
  if (sman_onbase==2 && random(0,1) > 0.8f && points < 7){ // change directions when sman is on a base-cube
	  
	  if (random(0,1) < 0.5f)
	  {
		  sdir2++;
	  }
	  else{
		  sdir2=sdir2+3; // left turn
	  }
	  
	  sdir2=sdir2 % 4;
  }
  
  if (sman_onbase == 2 && random(0,1) > 0.6f && points > 6){
  
	  int tx= posx-spx2;
	  int ty= posy-spy2;
	  
	  if (abs(tx) > abs(ty) && tx>0) sdir2=2;//turn right
	  else if (abs(tx) > abs(ty) && tx<0) sdir2=0;//turn left
	  else if (abs(tx) <= abs(ty) && ty>0) sdir2=1;//turn up
	  else if (abs(tx) <= abs(ty) && ty<0) sdir2=3;//turn down
	  }
  
  // move snowman
  if (sdir2==0 && spx2 > -6000){spx2=spx2-sm_speed;}   //wall1 x  
  if (sdir2==2 && spx2 <  6000){spx2=spx2+sm_speed;}
  if (sdir2==1 && spy2 <  6000){spy2=spy2+sm_speed;}
  if (sdir2==3 && spy2 > -6000){spy2=spy2-sm_speed;}   

  radi = sdir2*PI/2;
  sman2.rotateY(radi); 
  sman2.translate(spx2,0,spy2);          

  
}
/**
 * Same scheme again: random turns while points < 8, chasing with about 50% chance per crossing
 * once points > 7.
 */
public void move_snowman3(){   
  
  
  sman3.translate(-spx3,0,-spy3);  //set the origin
  float radi = (0-sdir3)*PI/2;
  sman3.rotateY(radi);            //rotate_old:

  int sman_onbase=0;
  if ((abs(spx3)+10) % 750 <= 20) sman_onbase++;
  if ((abs(spy3)+10) % 750 <= 20) sman_onbase++;
  
  if (sman_onbase==2 && random(0,1) > 0.8f && points < 8){ // change directions when sman is on a base-cube
	  
	  if (random(0,1) < 0.5f)
	  {
		  sdir3++;
	  }
	  else{
		  sdir3=sdir3+3; // left turn
	  }
	  
	  sdir3=sdir3 % 4;
  }
  if (sman_onbase == 2 && random(0,1) > 0.5f && points > 7){
  
	  int tx= posx-spx3;
	  int ty= posy-spy3;
	  
	  if (abs(tx) > abs(ty) && tx>0) sdir3=2;
	  else if (abs(tx) > abs(ty) && tx<0) sdir3=0;
	  else if (abs(tx) <= abs(ty) && ty>0) sdir3=1;
	  else if (abs(tx) <= abs(ty) && ty<0) sdir3=3;
	  }
  
  if (sdir3==0 && spx3 > -6000){spx3=spx3-sm_speed;}   //wall1 x
  if (sdir3==2 && spx3 <  6000){spx3=spx3+sm_speed;}
  if (sdir3==1 && spy3 <  6000){spy3=spy3+sm_speed;}
  if (sdir3==3 && spy3 > -6000){spy3=spy3-sm_speed;}   

  radi = sdir3*PI/2;
  sman3.rotateY(radi); 
  sman3.translate(spx3,0,spy3);  
  
}

/**
 * The fourth snowman only makes random turns at crossings, whatever the score.
 */
public void move_snowman4(){   
  
  
  sman4.translate(-spx4,0,-spy4);  //set the origin
  float radi = (0-sdir4)*PI/2;
  sman4.rotateY(radi);            //rotate_old:

  int sman_onbase=0;
  if ((abs(spx4)+10) % 750 <= 20) sman_onbase++;
  if ((abs(spy4)+10) % 750 <= 20) sman_onbase++;
  
  if (sman_onbase==2 && random(0,1) > 0.8f){ // change directions when sman is on a base-cube
	  
	  if (random(0,1) < 0.5f)
	  {
		  sdir4++;
	  }
	  else{
		  sdir4=sdir4+3; // left turn
	  }
	  
	  sdir4=sdir4 % 4;
  }
  
  if (sdir4==0 && spx4 > -6000){spx4=spx4-sm_speed;}   //wall1 x
  if (sdir4==2 && spx4 <  6000){spx4=spx4+sm_speed;}
  if (sdir4==1 && spy4 <  6000){spy4=spy4+sm_speed;}
  if (sdir4==3 && spy4 > -6000){spy4=spy4-sm_speed;}   

  radi = sdir4*PI/2;
  sman4.rotateY(radi); 
  sman4.translate(spx4,0,spy4);  
  
}
  
/**
 * Undoes each item's current cell translation, picks one of five fixed layouts, moves every item
 * there and sets all active with points at 0.
 */
public void spread(){
  
    // This must use the cells stored before they are overwritten below, or the spheres would drift
    // from their cells.
    item0.translate(-(item0_x*750),0,item0_y*750);  item1.translate(-(item1_x*750),0,item1_y*750);  item2.translate(-(item2_x*750),0,item2_y*750);  item3.translate(-(item3_x*750),0,item3_y*750);  item4.translate(-(item4_x*750),0,item4_y*750);
    item5.translate(-(item5_x*750),0,item5_y*750);  item6.translate(-(item6_x*750),0,item6_y*750);  item7.translate(-(item7_x*750),0,item7_y*750);  item8.translate(-(item8_x*750),0,item8_y*750);  item9.translate(-(item9_x*750),0,item9_y*750);
    
    // round() maps 0.6 to 5.4 onto 1 to 5. Values 1 and 5 each get an interval 0.9 wide ([0.6,1.5)
    // and [4.5,5.4]), and 2 to 4 each get 1.0.
    int item_raster=round(random(0.6f,5.4f));// random grid layout 1-5:
  if (item_raster==1){
    item0_x = 1;    item0_y=-7;   item1_x = -6;    item1_y=6;    item2_x = -1;    item2_y=5;    item3_x = 6;    item3_y=6;    item4_x = 3;    item4_y=3;
    item5_x =-7;    item5_y=-2;   item6_x = 6;    item6_y=-1;    item7_x = -2;    item7_y=-4;   item8_x = 4;    item8_y=-4;    item9_x =-5;     item9_y=-6;
  }
  if (item_raster==2){
    item0_x = 1;    item0_y=7;   item1_x = -4;    item1_y=6;    item2_x = 3;    item2_y=5;    item3_x = -6;    item3_y=2;    item4_x = 5;    item4_y=3;
    item5_x =-7;    item5_y=-2;   item6_x = 6;    item6_y=-1;    item7_x = -2;    item7_y=-3;   item8_x = 4;    item8_y=-4;    item9_x =-5;     item9_y=-6;
  }
  if (item_raster==3){
    item0_x = 1;    item0_y=1;   item1_x = -3;    item1_y=7;    item2_x = 5;     item2_y=3;    item3_x = -7;    item3_y=2;    item4_x = 2;    item4_y=3;
    item5_x =-4;    item5_y=-7;   item6_x = 6;    item6_y=-4;    item7_x = -1;    item7_y=-1;   item8_x = 3;    item8_y=-3;    item9_x =-5;     item9_y=-6;
  }
  if (item_raster==4){
    item0_x = 2;    item0_y=6;   item1_x = -1;    item1_y=2;    item2_x = 7;     item2_y=3;    item3_x = -4;    item3_y=7;    item4_x = 5;    item4_y=4;
    item5_x =-6;    item5_y=-2;   item6_x = 3;    item6_y=-4;    item7_x = -2;    item7_y=-6;   item8_x = 4;    item8_y=-3;    item9_x =-7;     item9_y=-5;
  }
  if (item_raster==5){
    item0_x = 1;    item0_y=1;   item1_x = -5;    item1_y=3;    item2_x = 6;     item2_y=5;    item3_x = -3;    item3_y=2;    item4_x = 2;    item4_y=4;
    item5_x =-7;    item5_y=-1;   item6_x = 4;    item6_y=-7;    item7_x = -2;    item7_y=-5;   item8_x = 7;    item8_y=-2;    item9_x =-4;     item9_y=-4;
  }
  
  // New cell (x, y) goes to world x*750 and z -y*750, the same mapping calculate() uses to detect
  // pickups.
  item0.translate(item0_x*750,0,-(item0_y*750));
  item1.translate(item1_x*750,0,-(item1_y*750));
  item2.translate(item2_x*750,0,-(item2_y*750));
  item3.translate(item3_x*750,0,-(item3_y*750));
  item4.translate(item4_x*750,0,-(item4_y*750));
  item5.translate(item5_x*750,0,-(item5_y*750));
  item6.translate(item6_x*750,0,-(item6_y*750));
  item7.translate(item7_x*750,0,-(item7_y*750));
  item8.translate(item8_x*750,0,-(item8_y*750));
  item9.translate(item9_x*750,0,-(item9_y*750));
    
  // Every item becomes collectable, and the round's score starts at 0.
  item0_active=1;  item1_active=1;  item2_active=1;  item3_active=1;  item4_active=1;  item5_active=1;  item6_active=1;  item7_active=1;  item8_active=1;  item9_active=1;
  points=0;  
}

/**
 * Stops the music stream if it was started, then releases the pool.
 */
public void onDestroy(){
  if (is_playing==1){SP.stop(stream1); }
  SP.release();
    
}

public void onStop(){ // it will stop the sounds
  if (is_playing==1){ SP.stop(stream1); is_playing=0; }  //stop sound, calculate() starts it again
}
/**
 * Undoes the current placement as move_snowman1() does, then puts snowman 1 at (-1500,-1500)
 * facing direction 0. Both values are multiples of 750, so it starts on a crossing.
 */
public void reset_snowman1(){
  
  sman1.translate(-spx1,0,-spy1);  //set the origin
  float radi = (0-sdir1)*PI/2;
  sman1.rotateY(radi); 
  spx1=-1500;  
  spy1=-1500;
  sdir1=0;
  radi=sdir1*PI/2;
  sman1.rotateY(radi);
  sman1.translate(spx1,0,spy1);

}

/**
 * Start cell (3000,-2250), direction 2.
 */
public void reset_snowman2(){
  
  sman2.translate(-spx2,0,-spy2);  //set the origin
  float radi = (0-sdir2)*PI/2;
  sman2.rotateY(radi); 
  spx2=3000;  
  spy2=-2250;
  sdir2=2;
  radi=sdir2*PI/2;
  sman2.rotateY(radi);
  sman2.translate(spx2,0,spy2);
    
}

/**
 * Start cell (-4500,-4500), direction 3.
 */
public void reset_snowman3(){
  
  sman3.translate(-spx3,0,-spy3);  //set the origin
  float radi = (0-sdir3)*PI/2;
  sman3.rotateY(radi); 
  spx3=-4500;   
  spy3=-4500;
  sdir3=3;
  radi=sdir3*PI/2;
  sman3.rotateY(radi);
  sman3.translate(spx3,0,spy3);  
  

}

/**
 * Start cell (-1500,4500), direction 3.
 */
public void reset_snowman4(){
  
  sman4.translate(-spx4,0,-spy4);  //set the origin
  float radi = (0-sdir4)*PI/2;
  sman4.rotateY(radi); 
  spx4 = -1500;   
  spy4 = 4500;  
  sdir4=3;
  radi=sdir4*PI/2;
  sman4.rotateY(radi);
  sman4.translate(spx4,0,spy4);
  
}

// ************ ************ ************ calculate only ************ ************ ************

PMatrix3D eyeMat = new PMatrix3D();
float head_angle;   // head direction left-right (only this)

/**
 * Advances the game by one step. It reads the eye matrix for head angle and tilt, steers and moves
 * the player, keeps the music going, collects items, then runs the stage machine. The stages in
 * order: start boards (1,2), camera descent (3), wait for start (4), play (5), return (6), score
 * (7,8).
 */
public void calculate() {
getEyeMatrix(eyeMat);
// atan2 lies in -π..π, so adding π and converting gives head_angle from 0 to 360 degrees.
head_angle=degrees(atan2(-eyeMat.m20,-eyeMat.m00)+PI);


//only on a grid crossing the player can turn
int kreuz=0;
// An axis counts as on a grid line when it is within 30 of a multiple of 750. For example, posx
// 1490 gives 1490 % 750 = 740, which passes.
if ((abs(posx) % 750)<=30 || (abs(posx) % 750)>=720){kreuz++;}
if ((abs(posy) % 750)<=30 || (abs(posy) % 750)>=720){kreuz++;}
// A crossing needs both axes on a grid line; only then can the player turn or collect.
if (kreuz==2){kreuz=1;}else{kreuz=0;}


// At a crossing, a perpendicular turn is chosen by the head window: 60 to 120 gives +x, 240 to 300
// gives -x, over 330 or under 30 gives -z, and 150 to 210 gives +z.
if (dirx==0 && diry!=0 && kreuz>0 && head_angle>60 && head_angle<120){dirx=speed;   diry=0;}   //turn right
else if (dirx==0 && diry!=0 && kreuz>0 && head_angle>240 && head_angle<300){dirx=-speed;   diry=0;}   //turn left
else if (dirx!=0 && diry==0 && kreuz>0 && (head_angle>330 || head_angle<30)){diry=-speed;   dirx=0;}    //turn up
else if (dirx!=0 && diry==0 && kreuz>0 && head_angle>150 && head_angle<210){diry=speed;   dirx=0;}    //turn down


else if (dirx<0 && diry==0 && posx<6000 && head_angle>60 && head_angle<120){dirx=-dirx;} //turn back right-left only
else if (dirx>0 && diry==0 && posx>-6000 && head_angle>240 && head_angle<300){dirx=-dirx;}   //turn back  left-right only
else if (diry<0 && dirx==0 && posy<6000 && head_angle>150 && head_angle<210){diry=-diry;}  // up/down only
else if (diry>0 && dirx==0 && posy>-6000 && (head_angle<30 || head_angle>330)){diry=-diry;} // up/down only

// Each axis moves only while inside ±6000, so the player stops at the wall but keeps dirx and
// diry.
if (posx<6000 && dirx>0){posx+=dirx;}
if (posx>-6000 && dirx<0){posx+=dirx;}

if (posy<6000 && diry>0){posy+=diry;}
if (posy>-6000 && diry<0){posy+=diry;}


// The guard starts the endless music loop (loop -1) once, and again after onStop() clears it.
// sound2 and sound3 are played with loop 0, so they play once.
if (is_playing==0){
    is_playing=1;
    stream1 = SP.play(sound1, 1, 1, 0, -1, 1); //loop forever
    }
    
//check hit on items
if (kreuz==1){
  // Adding 6400 keeps the dividend positive, so integer division snaps to the nearest cell. For
  // example, posx 750 gives 7150/750-8 = 1; posx -20 gives 6380/750-8 = 0; posy -750 gives item_y
  // = -(5650/750-8) = 1.
  int item_x = (posx+6400) / 750-8;
  int item_y = -((posy+6400) / 750-8);
  
     // Collecting works only in stage 5. Each hit clears the flag, plays the pickup sample once
     // and adds a point.
     if (item_x == item0_x && item_y == item0_y && item0_active==1 && stage==5){item0_active=0; SP.play(sound2, 1, 1, 0, 0, 1);    points++; }  
     if (item_x == item1_x && item_y == item1_y && item1_active==1 && stage==5){item1_active=0; SP.play(sound2, 1, 1, 0, 0, 1);    points++; }  
     if (item_x == item2_x && item_y == item2_y && item2_active==1 && stage==5){item2_active=0; SP.play(sound2, 1, 1, 0, 0, 1);    points++; }  
     if (item_x == item3_x && item_y == item3_y && item3_active==1 && stage==5){item3_active=0; SP.play(sound2, 1, 1, 0, 0, 1);    points++; }  
     if (item_x == item4_x && item_y == item4_y && item4_active==1 && stage==5){item4_active=0; SP.play(sound2, 1, 1, 0, 0, 1);    points++; }  
     if (item_x == item5_x && item_y == item5_y && item5_active==1 && stage==5){item5_active=0; SP.play(sound2, 1, 1, 0, 0, 1);    points++; }  
     if (item_x == item6_x && item_y == item6_y && item6_active==1 && stage==5){item6_active=0; SP.play(sound2, 1, 1, 0, 0, 1);    points++; }  
     if (item_x == item7_x && item_y == item7_y && item7_active==1 && stage==5){item7_active=0; SP.play(sound2, 1, 1, 0, 0, 1);    points++; }  
     if (item_x == item8_x && item_y == item8_y && item8_active==1 && stage==5){item8_active=0; SP.play(sound2, 1, 1, 0, 0, 1);    points++; }  
     if (item_x == item9_x && item_y == item9_y && item9_active==1 && stage==5){item9_active=0; SP.play(sound2, 1, 1, 0, 0, 1);    points++; }  

}

// Counts down every call; it only has an effect in stages 1 and 2.
timer--;

//toggle between start1 and start2
if (timer < 1 && stage == 1){ tableau.setTexture(start2); timer=60*2; stage=2; }
// The line above has just reset timer to 120, so this test fails in that same call and the board
// does not swap back at once.
if (timer < 1 && stage == 2){ tableau.setTexture(start1); timer=60*2; stage=1; }


// On the start screen, eyeMat.m12 must stay at or above 0.8 until wait, refilled to 150 whenever
// it drops below, goes under 0: that is 151 calls.
if (stage < 3){
  
  if (eyeMat.m12 < 0.8f) wait=30*5; else wait--;
  // Sets up a round: items placed, snowmen put back at their start cells and shown, score cleared.
  if (wait < 0) {spread(); reset_snowman1(); reset_snowman2(); reset_snowman3(); reset_snowman4(); snowmen_visible=1; points=0;  stage=3; }
  
}

if (stage == 3) {   //move up camera
    // y goes from -1000 to 800 in steps of 10, which takes 180 calls, then waits for the start
    // gesture.
    if (cam_height < 800 ) cam_height=cam_height+10; else {stage=4;  wait=30*3;   }
}
if (stage == 4) { //start view
   // The round starts as soon as m12 is at or below 0.2: the player moves toward -z at 15 per
   // call, with a three-minute deadline and a fresh exit count.
   if (eyeMat.m12 > 0.2f){wait=30*3;}else{speed=15;sm_speed=8; diry=-speed; stage=5; stime=1000*60*3+millis(); wait=30*5;}
}

if (stage==5){ // game running
   
   // Holding m12 above 0.8 for 151 calls ends the round.
   if (eyeMat.m12 > 0.8f){wait--;} else {wait=30*5;}     // exit section
   
    // The second test comes later, so above 8 points the speed 15 replaces 11.
    if (points>7){sm_speed=11;}
    if (points>8){sm_speed=15;}
  

  // Snowmen move before the crash test, so it checks their new positions.
  move_snowman1();
  move_snowman2();
  move_snowman3();
  move_snowman4(); 
  
  int crash=0;
  // A crash is any snowman within 100 of the player on both x and z.
  if (abs(spx1-posx)<100 && abs(spy1-posy)<100){crash=1;}
  if (abs(spx2-posx)<100 && abs(spy2-posy)<100){crash=1;}
  if (abs(spx3-posx)<100 && abs(spy3-posy)<100){crash=1;}
  if (abs(spx4-posx)<100 && abs(spy4-posy)<100){crash=1;}
  
  if (crash==1){SP.play(sound3, 1, 1, 0, 0, 1);}
  
  // The round ends on 10 points, timeout, exit gesture or crash. diffx and diffy are set to 1/180
  // of the position, matching the 180 calls the camera takes to rise back to -1000.
  if (points==10 || millis() > stime || wait < 0 || crash==1){ stage=6;  dirx=0; diry=0; speed=0; diffx = posx/180; diffy = posy/180; }
}

if (stage==6){//return to 0/0

  // The position steps toward 0 until it is within 40. For example, posx 3000 gives diffx 16, so
  // 180 calls cover 2880; the remaining 120 is snapped to 0 when the camera arrives. A posx under
  // 180 gives diffx 0 and waits for that snap.
  if (posx>40){posx-=diffx;} if (posx<-40){posx-=diffx;} //return to 0/0
  if (posy>40){posy-=diffy;} if (posy<-40){posy-=diffy;} //return to 0/0
  
   // The camera rises back from 800 to -1000, then the position snaps to 0 and the score board for
   // this points value goes on tableau2.
   if (cam_height > -1000 ) {cam_height = cam_height-10; } else {stage=7; posx=0;  posy=0;

          if (points==0){tableau2.setTexture(count_00);}
          if (points==1){tableau2.setTexture(count_01);}
          if (points==2){tableau2.setTexture(count_02);}
          if (points==3){tableau2.setTexture(count_03);}
          if (points==4){tableau2.setTexture(count_04);}
          if (points==5){tableau2.setTexture(count_05);}
          if (points==6){tableau2.setTexture(count_06);}
          if (points==7){tableau2.setTexture(count_07);}
          if (points==8){tableau2.setTexture(count_08);}
          if (points==9){tableau2.setTexture(count_09);}
          if (points==10){tableau2.setTexture(count_10);}
    }
    
}

// Stage 7 passes straight to 8 in the same call.
if (stage==7){stage=8;}

if (stage==8){// high score, then reset to start

  // Dropping m12 below 0.25 returns to the start screen with items and snowmen hidden.
  if (eyeMat.m12 < 0.25f){ stage=1;  hide_items();  snowmen_visible=0;}
  
}


// Prints the frame rate on every call.
println(frameRate);
}

}
