/*
 * Builds and runs one scrolling level on an AndEngine entity. onLoadResources loads the texture
 * atlases, and render then attaches three parallax background layers and fills typed lists of
 * level objects from inline JSON strings. changePosition is called with a camera-like x,y. It
 * slides the layers at different speeds, wraps their two tiles and moves their texture windows. It
 * also moves every attached MapEntity child by the same amount. The collision queries scan those
 * lists for a rectangle, and the remove methods drop objects from the lists at once. Detaching
 * them from the scene is queued through cleanUp and happens on the engine's update thread.
 */
package com.syvivan.starhub.hubit.entity;

import com.syvivan.starhub.hubit.Game;
import com.syvivan.starhub.hubit.scene.GameScene;
import com.syvivan.starhub.hubit.structure.Position;
import com.syvivan.starhub.hubit.structure.Size;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Map extends Entity {
    /**
     * Engine whose texture manager loads and unloads every atlas here; it is also handed to most
     * level objects when they are built.
     */
    private final Engine _engine;
    private BitmapTextureAtlas _sparkyTexture;
    private BitmapTextureAtlas _mapTexture;
    private BitmapTextureAtlas _skyTexture;
    private TextureRegion _skyTextureRegion;
    private BitmapTextureAtlas _midTexture;
    private TextureRegion[] _midTextureRegions;
    private TextureRegion[] _mapTextureRegions;
    private BitmapTextureAtlas _staticTexture;
    private TextureRegion _sparkyTextureRegion;
    /**
     * Last x,y passed to changePosition, starting at the default offset; changePosition moves
     * everything by the difference from this value and then stores the new one.
     */
    private Position _position;
    /**
     * Level viewport size; render uses only its height, to stand each layer tile on the bottom
     * edge.
     */
    private Size _size;
    /**
     * Counter of front-layer tile wraps, starting at 1: it goes up by one when a tile wraps from
     * the left edge to the right and down by one for the opposite wrap, and it selects which part
     * of the map atlas is shown.
     */
    private int _frontMaxId;
    /**
     * Same wrap counter as _frontMaxId, but for the middle (city) layer.
     */
    private int _midMaxId;
    /**
     * Copies the offset and size into new objects so later changes to _position never write back
     * into the caller's Position; _unusedChild must exist before any remove call queues a child.
     */
    public Map(final float pX, final float pY, final Position pDefOffset, final Size pSize, Engine baseEngine) {
        super(pX,pY);
        _engine = baseEngine;
        _position = new Position(pDefOffset.x,pDefOffset.y);
        _size = new Size(pSize.width, pSize.height);
        _frontMaxId = 1;
        _midMaxId = 1;
        _unusedChild = new ArrayList<MapEntity>();
    }

    /**
     * Must run before render and changePosition, because both read the texture regions created
     * here. The sky and sparky images keep the region returned by createFromAsset. The city, map
     * and static images are only placed into their atlases, and smaller windows are cut from those
     * atlases afterwards.
     */
    public void onLoadResources() {
        _sparkyTexture = new BitmapTextureAtlas(64,64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        _sparkyTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(_sparkyTexture,Game.Instance,"gfx/sparky-big.png",0,0);

        _skyTexture = new BitmapTextureAtlas(512,512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        _skyTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(_skyTexture,Game.Instance,"gfx/bg.png",0,0);

        _midTexture = new BitmapTextureAtlas(2048,512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        BitmapTextureAtlasTextureRegionFactory.createFromAsset(_midTexture,Game.Instance,"gfx/city.png",0,0);

        _mapTexture = new BitmapTextureAtlas(1024,1024, TextureOptions.NEAREST_PREMULTIPLYALPHA);
        BitmapTextureAtlasTextureRegionFactory.createFromAsset(_mapTexture,Game.Instance,"gfx/map.png",0,0);

        // The static atlas is created with a repeating option; _loadStatic later cuts
        // sub-rectangles from it for each static decoration.
        _staticTexture = new BitmapTextureAtlas(512,2048, TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA);
        BitmapTextureAtlasTextureRegionFactory.createFromAsset(_staticTexture,Game.Instance,"gfx/static.png",0,0);
        
        // Sends all five atlases to the engine's texture manager in one call; clearTexture unloads
        // the same five.
        _engine.getTextureManager().loadTextures(_sparkyTexture, _mapTexture, _skyTexture, _midTexture, _staticTexture);
        
        // Two 480x320 windows side by side on the map atlas, at x 0 and x 480; changePosition
        // later moves these windows with setTexturePosition instead of creating new regions.
        _mapTextureRegions = new TextureRegion[2];
        _mapTextureRegions[0] = TextureRegionFactory.extractFromTexture(_mapTexture, 0,0, 480,320, false);
        _mapTextureRegions[1] = TextureRegionFactory.extractFromTexture(_mapTexture, 480,0, 480,320, false);

        // The same two-window setup on the city atlas, used by the middle layer.
        _midTextureRegions = new TextureRegion[2];
        _midTextureRegions[0] = TextureRegionFactory.extractFromTexture(_midTexture, 0,0, 480,320, false);
        _midTextureRegions[1] = TextureRegionFactory.extractFromTexture(_midTexture, 480,0, 480,320, false);
    }
    
    /**
     * Two tiles per layer. render fills these arrays, and changePosition reads them, so render
     * must come first.
     */
    Sprite[] skies; 
    Sprite[] mids; 
    Sprite[] fronts;
    /**
     * Attaches two tiles for each of the sky, city and front layers, with z-index 1, 2 and 3. It
     * then runs every loader, which fills the object lists that the collision queries need. Each
     * tile's y is _size.height minus the region height, which bottom-aligns it. For example, with
     * a height of 320 and a 320-pixel region, y is 0.
     */
    public void render(Scene scene) {
       skies = new Sprite[2];
       skies[0] = new Sprite(0,_size.height - _skyTextureRegion.getHeight(),_skyTextureRegion);
       skies[0].setZIndex(1);
       this.attachChild(skies[0]);
       // The second tile starts at x 479, so the pair spans 0 to 958 before wrapping; this 479
       // spacing is why changePosition shifts a wrapped tile by 958.
       skies[1] = new Sprite(479,_size.height - _skyTextureRegion.getHeight(),_skyTextureRegion);
       skies[1].setZIndex(1);
       this.attachChild(skies[1]);
       
       mids = new Sprite[2];
       mids[0] = new Sprite(0,_size.height - _midTextureRegions[0].getHeight(),_midTextureRegions[0]);
       mids[0].setZIndex(2);
       this.attachChild(mids[0]);
       mids[1] = new Sprite(479,_size.height - _midTextureRegions[0].getHeight(),_midTextureRegions[1]);
       mids[1].setZIndex(2);
       this.attachChild(mids[1]);
       
       fronts = new Sprite[2];
       fronts[0] = new Sprite(0,_size.height - _mapTextureRegions[0].getHeight(),_mapTextureRegions[0]);
       fronts[0].setZIndex(3);
       this.attachChild(fronts[0]);
       fronts[1] = new Sprite(479,_size.height - _mapTextureRegions[0].getHeight(),_mapTextureRegions[1]);
       fronts[1].setZIndex(3);
       this.attachChild(fronts[1]);
       
       // _loadFires and _loadWaters size activeFires and activeWaters. The rest assign the lists
       // that isCollisionWithRect and the other queries iterate, so these queries are only usable
       // after render.
       _loadStatic();
       _loadGravities();
       _loadHydrants();
       _loadTraps();
       _loadGoal();
       _loadMushrooms(Game.showMush);
       _loadLadders();
       _loadFires();
       _loadWaters();
       _loadCheckpoints();
       _loadPoodle();
       _loadWallsAndGrounds();
    }
    
    Poodle poodle;
    /**
     * One flag per fire, indexed by the same i passed to each Fire's constructor in _loadFires;
     * removeFire and removeAllFires set an entry false through fire.getId().
     */
    public boolean activeFires[];
    public boolean activeWaters[];
    
    /**
     * Builds the gravity zones as plain list entries; they are not attached as children, so
     * changePosition's child loop does not move them. On a JSON error the list keeps the entries
     * added before the failure, and the exception is only printed.
     */
    private void _loadGravities() {
        try {
            gravities = new ArrayList<Gravity>();
            // org.json accepts these unquoted keys; each record holds a position and size object,
            // which is the shape every loader below reads.
            String json = "{ gravities: [{ position: { x: 47, y: 98 }, size: { width: 10, height: 10 } }, { position: { x: 373,  y: 98 }, size: { width: 10, height: 10 } }, { position: { x: 845,  y: 98 }, size: { width: 10, height: 10 } }, { position: { x: 1651, y: 98 }, size: { width: 10, height: 10 } }, { position: { x: 2020, y: 105 }, size: { width: 10, height: 10 } }, { position: { x: 2241, y: 105 }, size: { width: 10, height: 10 } }]}";
            JSONArray recs = new JSONObject(json).getJSONArray("gravities");
            for(int i = 0; i < recs.length(); i++)
            {
                JSONObject rawData = recs.getJSONObject(i);
                
                JSONObject pos = rawData.getJSONObject("position");
                JSONObject size = rawData.getJSONObject("size");
                
                Gravity gravity = new Gravity(pos.getInt("x"), pos.getInt("y"), size.getInt("width"), size.getInt("height"));
                gravities.add(gravity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Creates the single poodle with z-index 3 and attaches it; showSparkyAndPoodle later calls
     * makeBigger on this field, so it must run first.
     */
    private void _loadPoodle() {
        try {
            String json = "{ position: { x: 2209, y: 122 }, size: { width: 1, height: 1 } }";
            JSONObject req = new JSONObject(json);
            JSONObject pos = req.getJSONObject("position");
            JSONObject size = req.getJSONObject("size");
            poodle = new Poodle(pos.getInt("x"), pos.getInt("y"), size.getInt("width"), size.getInt("height"), _engine);
            poodle.setZIndex(3);
            this.attachChild(poodle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checkpoint order matters: inCheckPoint reports a hit as the record's position in this list
     * plus one, so reordering the JSON changes the numbers callers receive.
     */
    private void _loadCheckpoints() {
        try {
            checkpoints = new ArrayList<CheckPoint>();
            String json = "{ checkpoints: [{ position: { x: 175, y: 15 }, size: { width: 1, height: 1 } }, { position: { x: 1165, y: 115 }, size: { width: 1, height: 1 } }, { position: { x: 1185, y: 15 }, size: { width: 160, height: 1 } }, { position: { x: 1480, y: 115 }, size: { width: 1, height: 1 } }]}";
            JSONArray recs = new JSONObject(json).getJSONArray("checkpoints");
            for(int i = 0; i < recs.length(); i++)
            {
                JSONObject rawData = recs.getJSONObject(i);
                
                JSONObject pos = rawData.getJSONObject("position");
                JSONObject size = rawData.getJSONObject("size");
                
                CheckPoint checkpoint = new CheckPoint(pos.getInt("x"), pos.getInt("y"), size.getInt("width"), size.getInt("height"));
                checkpoints.add(checkpoint);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Traps are both attached, so they are drawn and moved with the map, and kept in traps for
     * getTrapCollision.
     */
    private void _loadTraps() {
        try {
            traps = new ArrayList<Trap>();
            String json = "{ traps: [{ position: { x: 1040, y: 2 }, size: { width: 93, height: 40 }}]}";
            JSONArray recs = new JSONObject(json).getJSONArray("traps");
            for(int i = 0; i < recs.length(); i++)
            {
                JSONObject rawData = recs.getJSONObject(i);
                
                JSONObject pos = rawData.getJSONObject("position");
                JSONObject size = rawData.getJSONObject("size");
                
                Trap trap = new Trap(pos.getInt("x"), pos.getInt("y"), size.getInt("width"), size.getInt("height"), _engine);
                trap.setZIndex(3);
                this.attachChild(trap);
                traps.add(trap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hydrants use z-index 4, drawing above the front layer at 3; each is attached and listed for
     * getHydrantCollision.
     */
    private void _loadHydrants() {
        try {
            hydrants = new ArrayList<Hydrant>();
            String json = "{ hydrants: [{ position: { x: 478, y: 12 }, size: { width: 32, height: 38 } },{ position: { x: 1298, y: 10 }, size: { width: 32, height: 38 } }]}";
            JSONArray recs = new JSONObject(json).getJSONArray("hydrants");
            for(int i = 0; i < recs.length(); i++)
            {
                JSONObject rawData = recs.getJSONObject(i);
                
                JSONObject pos = rawData.getJSONObject("position");
                JSONObject size = rawData.getJSONObject("size");
                
                Hydrant hydrant = new Hydrant(pos.getInt("x"), pos.getInt("y"), size.getInt("width"), size.getInt("height"), _engine);
                hydrant.setZIndex(4);
                this.attachChild(hydrant);
                hydrants.add(hydrant);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is always replaced, so when pShow is false it stays empty and getMushroomCollision
     * returns null for every rectangle.
     */
    private void _loadMushrooms(boolean pShow) {
        try {
            mushrooms = new ArrayList<Mushroom>();
            if(pShow) {
                String json = "{ mushrooms: [{ position: { x: 1072, y: 944 }, size: { width: 42, height: 36 }, number: 1 },{ position: { x: 1132, y: 944 }, size: { width: 42, height: 36 }, number: 3 },{ position: { x: 1192, y: 944 }, size: { width: 42, height: 36 }, number: 8 },{ position: { x: 1252, y: 944 }, size: { width: 42, height: 36 }, number: 9 }]}";
                JSONObject req = new JSONObject(json);
                JSONArray recs = req.getJSONArray("mushrooms");
                for(int i = 0; i < recs.length(); i++)
                {
                    JSONObject rawData = recs.getJSONObject(i);
                    
                    JSONObject pos = rawData.getJSONObject("position");
                    JSONObject size = rawData.getJSONObject("size");
                    
                    // The constructor gets both a running sequence number (i + 1, so 1 to 4 here)
                    // and the record's own number field (1, 3, 8 and 9 in the JSON).
                    Mushroom mushroom = new Mushroom(pos.getInt("x"), pos.getInt("y"), size.getInt("width"), size.getInt("height"), i + 1, GameScene.MUSHROOM_GROW_SPEED, rawData.getInt("number"), _engine);
                    mushroom.setZIndex(10);
                    this.attachChild(mushroom);
                    mushrooms.add(mushroom);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The goal is kept only in a field and not attached; isCollisionWithRect tests it last.
     */
    private void _loadGoal() {
        try {
            String json = "{ position: { x: 2186, y: 122 }, size: { width: 30, height: 44 } }";
            JSONObject req = new JSONObject(json);
            JSONObject pos = req.getJSONObject("position");
            JSONObject size = req.getJSONObject("size");
            goal = new Goal(pos.getInt("x"), pos.getInt("y"), size.getInt("width"), size.getInt("height"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decorations cut from the static atlas. Each record gives the on-screen position, the source
     * rectangle in the atlas, scale factors passed on to MapEntity and an explicit z-index.
     * Records with z above 100 sort over the layers and objects. These entities are attached but
     * kept in no list, so no query ever returns them.
     */
    private void _loadStatic() {
        try {
            String json = "{ statics: [{ position: { x: 1188, y: 294 }, size: { width: 1, height: 1 }, texture: { x: 0, y: 477, width: 308, height: 1 }, scale: { width: 1, height: 642 }, z:104 }, { position: { x: 1240, y: 370 }, size: { width: 1, height: 1 }, texture: { x: 305, y: 2, width: 52, height: 38 }, scale: { width: 1, height: 1 }, z: 105 }, { position: { x: 1188, y: 944 }, size: { width: 1, height: 1 }, texture: { x: 0, y: 3, width: 304, height: 474 }, scale: { width: 1, height: 1 }, z: 2 }, { position: { x: 1188, y: 294 }, size: { width: 1, height: 1 }, texture: { x: 0, y: 0, width: 304, height: 1 }, scale: { width: 1, height: 652 }, z: 2 }, { position: { x: 1189, y: 294 }, size: { width: 1, height: 1 }, texture: { x: 0, y: 479, width: 312, height: 690 }, scale: { width: 1, height: 1 }, z: 102 }]}";
            JSONObject req = new JSONObject(json);
            JSONArray recs = req.getJSONArray("statics");
            for(int i = 0; i < recs.length(); i++)
            {
                System.out.println("render statics");
                JSONObject rawData = recs.getJSONObject(i);
                
                JSONObject pos = rawData.getJSONObject("position");
                JSONObject size = rawData.getJSONObject("size");
                JSONObject texture = rawData.getJSONObject("texture");
                JSONObject scale = rawData.getJSONObject("scale");
                
                // Each static gets its own new region extracted from _staticTexture, so one atlas
                // serves several decorations with different source rectangles.
                MapEntity obj = new MapEntity(pos.getInt("x"), pos.getInt("y"), size.getInt("width"), size.getInt("height"), TextureRegionFactory.extractFromTexture(_staticTexture,texture.getInt("x"),texture.getInt("y"),texture.getInt("width"),texture.getInt("height"),false),scale.getInt("width"),scale.getInt("height"));
                obj.setZIndex(rawData.getInt("z"));
                this.attachChild(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    List<Gravity> gravities;
    List<Ladder> ladders;
    List<Fire> fires;
    Goal goal;
    /**
     * Each record's model value is passed straight to the Ladder constructor along with its
     * position and size; ladders are attached at z 3 and kept for isCollisionWithRect.
     */
    private void _loadLadders() {
        try {
            ladders = new ArrayList<Ladder>();
            String json = "{ ladders: [{ position: { x: 185, y: 14 }, size: { width: 34, height: 80 }, model: 1 },{ position: { x: 982, y: 14 }, size: { width: 34, height: 80 }, model: 1 },{ position: { x: 1464, y: 14 }, size: { width: 34, height: 80 }, model: 1 },{ position: { x: 2050, y: 18 }, size: { width: 34, height: 80 }, model: 1 },{ position: { x: 1045, y: 119 }, size: { width: 34, height: 178 }, model: 3 },{ position: { x: 1283, y: 295 }, size: { width: 34, height: 98 }, model: 2 },{ position: { x: 1061, y: 393 }, size: { width: 34, height: 98 }, model: 2 },{ position: { x: 1289, y: 487 }, size: { width: 34, height: 98 }, model: 2 },{ position: { x: 1213, y: 574 }, size: { width: 34, height: 90 }, model: 2 },{ position: { x: 1041, y: 662 }, size: { width: 34, height: 90 }, model: 2 },{ position: { x: 1279, y: 748 }, size: { width: 34, height: 89 }, model: 2 },{ position: { x: 1053, y: 845 }, size: { width: 34, height: 98 }, model: 2 }]}";
            JSONArray recs = new JSONObject(json).getJSONArray("ladders");
            for(int i = 0; i < recs.length(); i++)
            {
                JSONObject rawData = recs.getJSONObject(i);
                
                JSONObject pos = rawData.getJSONObject("position");
                JSONObject size = rawData.getJSONObject("size");
                
                Ladder ladder = new Ladder(pos.getInt("x"), pos.getInt("y"), size.getInt("width"), size.getInt("height"), rawData.getInt("model"), _engine);
                ladder.setZIndex(3);
                this.attachChild(ladder);
                ladders.add(ladder);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Fires are attached, listed and flagged active at the same index i that each Fire receives.
     * This ties activeFires to the load order, not to the fire's current place in the list.
     */
    private void _loadFires() {
        try {
            fires = new ArrayList<Fire>();
            String json = "{ fires: [{ position: { x: 240, y: 104 }, size: { width: 36, height: 44 } },{ position: { x: 434, y: 13   }, size: { width: 36, height: 44 } },{ position: { x: 558, y: 8    }, size: { width: 36, height: 44 } },{ position: { x: 630, y: 10   }, size: { width: 36, height: 44 } },{ position: { x: 796, y: 6    }, size: { width: 36, height: 44 } },{ position: { x: 1097, y: 88  }, size: { width: 36, height: 44 } },{ position: { x: 1126, y: 96  }, size: { width: 36, height: 44 } },{ position: { x: 1354, y: 8   }, size: { width: 36, height: 44 } },{ position: { x: 1358, y: 108 }, size: { width: 36, height: 44 } },{ position: { x: 1408, y: 10  }, size: { width: 36, height: 44 } },{ position: { x: 1468, y: 10  }, size: { width: 36, height: 44 } },{ position: { x: 1516, y: 112 }, size: { width: 36, height: 44 } },{ position: { x: 1780, y: 9   }, size: { width: 36, height: 44 } },{ position: { x: 1984, y: 14  }, size: { width: 36, height: 44 } },{ position: { x: 2120, y: 112 }, size: { width: 36, height: 44 } }] }";
            JSONArray recs = new JSONObject(json).getJSONArray("fires");
            // The array is sized from the JSON record count before the loop; it keeps that length
            // when fires are later removed from the list.
            activeFires = new boolean[recs.length()];
            for(int i = 0; i < recs.length(); i++)
            {
                JSONObject rawData = recs.getJSONObject(i);
                
                JSONObject pos = rawData.getJSONObject("position");
                JSONObject size = rawData.getJSONObject("size");
                
                Fire fire = new Fire(pos.getInt("x"), pos.getInt("y"), size.getInt("width"), size.getInt("height"), i, _engine);
                fire.setZIndex(3);
                this.attachChild(fire);
                fires.add(fire);
                activeFires[i] = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Mirrors _loadFires: each water gets its load index i as an id, and activeWaters[i] starts
     * true.
     */
    private void _loadWaters() {
        try {
            waters = new ArrayList<Water>();
            String json = "{ waters: [{ position: { x: 256 , y: 4 }, size: { width: 70, height: 10 } }, { position: { x: 718 , y: 4 }, size: { width: 46, height: 12 } }, { position: { x: 1206 , y: 4 }, size: { width: 70, height: 10 } }, { position: { x: 1552 , y: 4 }, size: { width: 30, height: 10 } }, { position: { x: 1714 , y: 4 }, size: { width: 32, height: 10 } }, { position: { x: 1892 , y: 4 }, size: { width: 32, height: 10 } }] }";
            JSONArray recs = new JSONObject(json).getJSONArray("waters");
            activeWaters = new boolean[ recs.length() ];
            for(int i = 0; i < recs.length(); i++)
            {
                JSONObject rawData = recs.getJSONObject(i);
                
                JSONObject pos = rawData.getJSONObject("position");
                JSONObject size = rawData.getJSONObject("size");
                
                Water water = new Water(pos.getInt("x"), pos.getInt("y"), size.getInt("width"), size.getInt("height"), i, _engine);
                water.setZIndex(3);
                this.attachChild(water);
                waters.add(water);
                activeWaters[i] = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    
    List<Mushroom> mushrooms;
    List<Water> waters;
    List<Wall> walls;
    List<CheckPoint> checkpoints;
    List<Trap> traps;
    List<Hydrant> hydrants;
    /**
     * Walls and grounds both become Wall objects in one list, so isCollisionWithRect treats floors
     * and vertical walls alike. Neither is attached as a child.
     */
    private void _loadWallsAndGrounds() {
        try {
            walls = new ArrayList<Wall>();
            String json = "{ walls: [{ position: { x: 1038, y: 2 }, size: { width: 1, height: 30 } },{ position: { x: 1163, y: 2   }, size: { width: 1, height: 30 } },{ position: { x: 1020, y: 295 }, size: { width: 1, height: 730 } },{ position: { x: 1350, y: 295 }, size: { width: 1, height: 730 } }]}";
            JSONArray recs = new JSONObject(json).getJSONArray("walls");
            for(int i = 0; i < recs.length(); i++)
            {
                JSONObject rawData = recs.getJSONObject(i);
                
                JSONObject pos = rawData.getJSONObject("position");
                JSONObject size = rawData.getJSONObject("size");
                
                Wall wall = new Wall(pos.getInt("x"), pos.getInt("y"), size.getInt("width"), size.getInt("height"));
                walls.add(wall);
            }
            // The json and recs variables are reused for the second batch. The first ground spans
            // x 0 to 2400 at y 0, acting as the base floor.
            json = "{ grounds: [{ position: { x: 0, y: 0 }, size: { width: 2400, height: 1 } },{ position: { x: 1040, y: 90 }, size: { width: 10, height: 1 } }, { position: { x: 1103, y: 294 }, size: { width: 240, height: 1 } }, { position: { x: 1040, y: 390 }, size: { width: 220, height: 1 } }, { position: { x: 1120, y: 490 }, size: { width: 225, height: 1 } }, { position: { x: 1040, y: 582 }, size: { width: 227, height: 1 } }, { position: { x: 1045, y: 670 }, size: { width: 140, height: 1 } }, { position: { x: 1270, y: 670 }, size: { width: 70, height: 1 } }, { position: { x: 1098, y: 757 }, size: { width: 245, height: 1 } }, { position: { x: 1040, y: 845 }, size: { width: 215, height: 1 } }, { position: { x: 1339, y: 845 }, size: { width: 1, height: 1 } }, { position: { x: 1105, y: 940 }, size: { width: 225, height: 1 } }]}";
            recs = new JSONObject(json).getJSONArray("grounds");
            for(int i = 0; i < recs.length(); i++)
            {
                JSONObject rawData = recs.getJSONObject(i);
                
                JSONObject pos = rawData.getJSONObject("position");
                JSONObject size = rawData.getJSONObject("size");
                
                Wall wall = new Wall(pos.getInt("x"), pos.getInt("y"), size.getInt("width"), size.getInt("height"));
                walls.add(wall);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the first hit in a fixed priority: walls and grounds, then fires, ladders, gravities
     * and finally the goal. A rectangle touching both a wall and a fire yields the wall. It
     * returns null when nothing overlaps, and every list and goal must already be set by render.
     */
    public MapEntity isCollisionWithRect(Rectangle rect) {
        // One scratch rectangle is reused: each entity's rect(test) is passed this object, and it
        // is then tested with collidesWith.
        Rectangle test = new Rectangle(0,0,1,1); 
        for(int i = 0; i < walls.size(); i++) {
            Wall tmp = walls.get(i);
            tmp.rect(test);
            if(test.collidesWith(rect)) {
                return tmp;
            }
        }
        
        for(int i = 0; i < fires.size(); i++) {
            Fire tmp = fires.get(i);
            tmp.rect(test);
            if(test.collidesWith(rect)) {
                return tmp;
            }
        }
        
        for(int i = 0; i < ladders.size(); i++) {
            Ladder tmp = ladders.get(i);
            tmp.rect(test);
            if(test.collidesWith(rect)) {
                return tmp;
            }
        }
        
        for(int i = 0; i < gravities.size(); i++) {
            Gravity tmp = gravities.get(i);
            tmp.rect(test);
            if(test.collidesWith(rect)) {
                return tmp;
            }
        }
        
        // Unlike the loops above, this uses goal directly, so _loadGoal must have succeeded before
        // this method is called.
        goal.rect(test);
        return (test.collidesWith(rect))? goal : null;
    }
    
    /**
     * Tests waters against a copy of rect made from rect's initial position and its size, with X
     * scale 0.5. Only a narrower strip of the caller's rectangle can touch water. Null entries in
     * waters are skipped.
     */
    public MapEntity getWaterCollision(Rectangle rect) {
    	Rectangle halfRect = new Rectangle(rect.getInitialX(),rect.getInitialY(),rect.getWidth(),rect.getHeight());
    	halfRect.setScaleX(0.5f);
        Rectangle test = new Rectangle(0,0,1,1);
        
        for(int i = 0; i < waters.size(); i++) {
            Water tmp = waters.get(i);
            if(tmp != null) {
	            tmp.rect(test);
	            if(test.collidesWith(halfRect)) {
	                return tmp;
	            }
            }
        }
        return null;
    }
    
    /**
     * First fire overlapping rect, or null; getFireCollisions returns every overlapping fire
     * instead.
     */
    public MapEntity getFireCollision(Rectangle rect) {
        Rectangle test = new Rectangle(0,0,1,1); 
        for(int i = 0; i < fires.size(); i++) {
            Fire tmp = fires.get(i);
            tmp.rect(test);
            if(test.collidesWith(rect)) {
                return tmp;
            }
        }
        return null;
    }
    
    /**
     * Always returns a new list, which is empty when nothing overlaps; the caller can remove the
     * returned fires without disturbing this scan.
     */
    public List<Fire> getFireCollisions(Rectangle rect) {
        List<Fire> results = new ArrayList<Fire>();
        Rectangle test = new Rectangle(0,0,1,1); 
        for(int i = 0; i < fires.size(); i++) {
            Fire tmp = fires.get(i);
            tmp.rect(test);
            if(test.collidesWith(rect)) {
                results.add(tmp);
            }
        }
        return results;
    }
    
    /**
     * Returns null immediately when mushrooms were not shown, because the list is empty.
     */
    public MapEntity getMushroomCollision(Rectangle rect) {
        Rectangle test = new Rectangle(0,0,1,1); 
        for(int i = 0; i < mushrooms.size(); i++) {
            Mushroom tmp = mushrooms.get(i);
            tmp.rect(test);
            if(test.collidesWith(rect)) {
                return tmp;
            }
        }
        return null;
    }
    
    public MapEntity getHydrantCollision(Rectangle rect) {
        Rectangle test = new Rectangle(0,0,1,1); 
        for(int i = 0; i < hydrants.size(); i++) {
            Hydrant tmp = hydrants.get(i);
            tmp.rect(test);
            if(test.collidesWith(rect)) {
                return tmp;
            }
        }
        return null;
    }
    
    public MapEntity getTrapCollision(Rectangle rect) {
        Rectangle test = new Rectangle(0,0,1,1); 
        for(int i = 0; i < traps.size(); i++) {
            Trap tmp = traps.get(i);
            tmp.rect(test);
            if(test.collidesWith(rect)) {
                return tmp;
            }
        }
        return null;
    }
        
    /**
     * Returns a checkpoint number, not an entity: the list index plus one of the first hit, or 0
     * for no hit. For example, a rect over the second record at (1165,115) returns 2.
     */
    public int inCheckPoint(Rectangle rect) {
        Rectangle test = new Rectangle(0,0,1,1);
        for(int i = 0; i < checkpoints.size(); i++) {
            CheckPoint tmp = checkpoints.get(i);
            tmp.rect(test);
            if(test.collidesWith(rect)) {
                return i+1;
            }
        }
        return 0;
    }
    
    /**
     * Children waiting to be detached; the remove methods add to it and the runnable in cleanUp
     * drains it on the update thread.
     */
    private List<MapEntity> _unusedChild;
    /**
     * Removal takes three parts. The water is queued for detaching, which happens later. It leaves
     * the list at once, so later queries and countWaterInMap stop counting it. Its flag is cleared
     * by its id. A null argument does nothing.
     */
    public void removeWater(Water water) {
        if(water != null) {
            _unusedChild.add(water);
            cleanUp();
            waters.remove(water);
            activeWaters[water.getId()] = false;
        }
    }
    
    /**
     * Same three steps as removeWater, but for fires and activeFires.
     */
    public void removeFire(Fire fire) {
        if(fire != null) {
            _unusedChild.add(fire);
            cleanUp();
            fires.remove(fire);
            activeFires[fire.getId()] = false;
        }
    }
    
    /**
     * Only drops the hydrant from the query list; it stays attached, and so stays drawn and moved
     * by changePosition.
     */
    public void removeHydrant(Hydrant hydrant) {
        if(hydrant != null) {
            hydrants.remove(hydrant);
        }
    }
    
    /**
     * Like removeHydrant, this leaves the mushroom attached and only stops getMushroomCollision
     * from finding it.
     */
    public void removeMushroom(Mushroom mushroom) {
        if(mushroom != null) {
            mushrooms.remove(mushroom);
        }
    }
    
    // Detaches queued entities on the update thread.
    public void cleanUp() {
        // Posts the detach instead of running it here, so the scene's child list is changed on the
        // update thread. Everything queued by the time the runnable runs is detached, including
        // entries added after this call.
        Game.Instance.runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < _unusedChild.size(); i++) {
                    Map.this.detachChild(_unusedChild.get(i));
                    // The index steps back after each removal so the loop keeps reading slot 0
                    // until the list is empty.
                    _unusedChild.remove(i);
                    i--;
                }
            }
        });
    }
    
    /**
     * Counts waters still in the list, which removeWater shrinks, not the length of activeWaters.
     */
    public int countWaterInMap() {
        return waters.size();
    }
    
    /**
     * Attaches a sparky sprite near the goal and enlarges the poodle, so render must have run
     * first for poodle to be set.
     */
    public void showSparkyAndPoodle() {
        try {
            String json = "{ position: { x: 2102, y: 122 }, size: { width: 1, height: 1 } }";
            JSONObject sparkyPos = new JSONObject(json).getJSONObject("position");
            
            // The x adds _position.x, the last x given to changePosition, while the y is used
            // unshifted. Unlike the loaded statics, this sprite's region is the whole sparky image
            // at scale 1.
            MapEntity sparkyEnt = new MapEntity(sparkyPos.getInt("x") + _position.x, sparkyPos.getInt("y"), _sparkyTextureRegion.getWidth(), _sparkyTextureRegion.getHeight(), _sparkyTextureRegion, 1, 1);
            sparkyEnt.setZIndex(3);
            this.attachChild(sparkyEnt);
            
            poodle.makeBigger();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Iterates from the last fire to the first, queuing each one for detaching and clearing its
     * active flag. It then schedules a single cleanUp and empties the list. Queries see no fires
     * at once, and the detaching happens later on the update thread.
     */
    public void removeAllFires() {
        int count = fires.size();
        for(int i = count; i > 0; i--) {
            Fire fire = fires.get(i - 1);
            _unusedChild.add(fire);
            activeFires[fire.getId()] = false;
        }
        cleanUp();
        fires.clear();
    }
    
    // Parallax scrolling: sky moves at 0.4, city at 0.6 and the front layer at full speed;
    // the two tiles of each layer wrap around to the other side when they leave the screen.
    public void changePosition(float x, float y) {
        
        // With dx = x - _position.x, the sky moves by 0.4*dx; for dx = 10 that is 4 pixels. Every
        // layer moves by -dy vertically. A tile past -480 or 480 jumps 958, the width of the
        // two-tile strip, to the other side.
        for(int i = 0; i < skies.length; i++) {
            float posX = skies[i].getX();
            float posY = skies[i].getY();
            posX += (x - _position.x) * 0.4;
            posY -= (y - _position.y);
            if(posX < -480) {
                posX += 958;
            } else if (posX > 480) {
                posX -= 958;
            }
            skies[i].setPosition(posX, posY);
        }
        // Finds which city tile is currently on the left by comparing x, since wrapping swaps
        // their order.
        int leftId = 0;
        int rightId = 1;
        if(mids[0].getX() > mids[1].getX()) {
            leftId = 1;
            rightId = 0;
        }
        Position leftPos = new Position(mids[leftId].getX(), mids[leftId].getY());
        Position rightPos = new Position(mids[rightId].getX(), mids[rightId].getY());
        // The city layer moves by 0.6*dx, so dx = 10 shifts it 6 pixels.
        leftPos.x += (x - _position.x) * 0.6;
        rightPos.x += (x - _position.x) * 0.6;
        leftPos.y -= (y - _position.y);
        rightPos.y -= (y - _position.y);
        // Only the tile leading the movement is checked. Moving right wraps the right tile past
        // 480 and lowers _midMaxId, while moving left wraps the left tile past -480 and raises it.
        if (x > _position.x) {
            if(rightPos.x > 480) {
                rightPos.x -= 958;
                _midMaxId--;
                _midTextureRegions[rightId].setTexturePosition((_midMaxId - 1) * 480, 0);
            }
        } else {
            if(leftPos.x < -480) {
                leftPos.x += 958;
                _midMaxId++;
                // The wrapped tile's window moves along the city atlas in 480-pixel steps. For
                // example, _midMaxId going from 1 to 2 shows x 960, and a right wrap from 2 back
                // to 1 shows (1-1)*480 = 0.
                _midTextureRegions[leftId].setTexturePosition(_midMaxId * 480, 0);
            }
        }
        mids[leftId].setPosition(leftPos.x, leftPos.y);
        mids[rightId].setPosition(rightPos.x, rightPos.y);
        
        leftId = 0;
        rightId = 1;
        if(fronts[0].getX() > fronts[1].getX()) {
            leftId = 1;
            rightId = 0;
        }
        leftPos = new Position(fronts[leftId].getX(), fronts[leftId].getY());
        rightPos = new Position(fronts[rightId].getX(), fronts[rightId].getY());
        // The front layer moves by the full dx and dy, the same amount as the MapEntity children
        // below.
        leftPos.x += (x - _position.x);
        rightPos.x += (x - _position.x);
        leftPos.y -= (y - _position.y);
        rightPos.y -= (y - _position.y);
        if (x > _position.x) {
            if(rightPos.x > 480) {
                rightPos.x -= 958;
                _frontMaxId--;
                _mapTextureRegions[rightId].setTexturePosition(((_frontMaxId - 1) % 2) * 480, (int) (320 * Math.floor((_frontMaxId - 1) / 2)));
            }
        } else {
            if(leftPos.x < -480) {
                leftPos.x += 958;
                _frontMaxId++;
                // The window walks the map atlas in a 2-wide grid of 480x320 cells. The counter 2
                // gives (0,320), and 3 gives (480,320). The division is integer, so Math.floor
                // receives an already truncated value.
                _mapTextureRegions[leftId].setTexturePosition((_frontMaxId % 2) * 480, (int) (320 * Math.floor(_frontMaxId / 2)));
            }
        }
        fronts[leftId].setPosition(leftPos.x, leftPos.y);
        fronts[rightId].setPosition(rightPos.x, rightPos.y);
        
        // Moves every attached MapEntity child by dx and -dy, such as fires, waters, ladders,
        // traps, hydrants, mushrooms and statics. The layer sprites are plain Sprites, and walls,
        // gravities, checkpoints and the goal were never attached, so this loop does not move
        // them.
        for(int i = 0; i < this.getChildCount(); i++) {
            if(this.getChild(i) instanceof MapEntity) {
                MapEntity obj = (MapEntity) this.getChild(i);
                obj.setPosition(obj.getX() + (x - _position.x), obj.getY() - (y - _position.y));
            }
        }
        // Stored last, so the next call measures its movement from this position.
        _position.x = x;
        _position.y = y;
    }

    /**
     * Unloads the five atlases from onLoadResources. It then asks only the fires and hydrants
     * still in their lists to clear their own textures, so ones already removed from those lists
     * are not visited.
     */
    public void clearTexture() {
    	_engine.getTextureManager().unloadTexture(_sparkyTexture);
    	_engine.getTextureManager().unloadTexture(_mapTexture);
    	_engine.getTextureManager().unloadTexture(_skyTexture);
    	_engine.getTextureManager().unloadTexture(_midTexture);
    	_engine.getTextureManager().unloadTexture(_staticTexture);
    	
    	for (int i=0;i<fires.size();i++) {
    		fires.get(i).clearTexture();
    	}
    	for (int i=0;i<hydrants.size();i++) {
    		hydrants.get(i).clearTexture();
    	}
    }
    
}
