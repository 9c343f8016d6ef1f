package com.dallarel.data.v6;

import com.dallarel.data.sticker.StickerTag;

public class PosterConfig {

    /**
     * 随机背景 牵绳块已标好
     * "id":"p1", *
     * "name":"随机背景",
     * "src":"sticker/poster/template/CoverPainter(3).png",
     * "logo":"sticker/poster/omikuji/logo.png", 牵绳上是否需要加logo？
     * "desc":"5线卦签 探秘和纸",
     * "visible":true,
     * "canvas":{
     * "size":{
     * "width":750,
     * "height":1055
     * },

     * "layers":[
     * {
     * "type":"background", *
     * "draggable":false, 不可拖
     * "resizable":false, 不可放大缩小
     * "fliptable":false 不可水平翻转
     * },
     * {
     * "type":"picture", *
     * "draggable":true, 可拖
     * "resizable":true, 可放大缩小
     * "fliptable":false 不可水平翻转
     * },
     * {
     * "type":"text", *
     * "draggable":true, 可拖
     * "resizable":false, 不可调整框尺寸
     * "editable":true, 可改字
     * "maxlength": 12,
     * "minlength": 3,
     * "placeholder":"说点什么",
     * "content":"来看台手机壁纸的签吧",
     * "align":"top",
     * "fontsize":24,
     * "color":16777215,
     * "bgcolor":0,
     * "bgalpha":0.45,
     * "pos", *
     *
     * "shadow": 2.0
     * "shadowalpha": 0.6
     * "shadowrgb": 0x00FF0D
     *
     * },
     * {
     * "type":"text",
     * "draggable":false,
     * "resizable":false,
     * "editable":false,
     * "align":"top",
     * "fontsize":24,
     * "color":16777215,
     * "shadow": 2.0
     * "shadowalpha": 0.6
     * "shadowrgb": 0x00FF0D
     *
     * "pos":{
     * "x":60,
     * "y":1000,
     * "width":100,
     * "height":30
     * },
     * "bgcolor":null,
     * "bgalpha":null
     * },
     * {
     * "type":"label",
     * "maxhint":"12个字以内",
     * "minhint":"至少3个字",
     * "draggable":false,
     * "resizable":false,
     * "editable":true,
     * "maxlength":25,
     * "minlength":4,
     * "placeholder":"文字说明",
     * "align":"bottom left",
     * "fontsize":24,
     * "color":16777215,
     * "bgcolor":0,
     * "bgalpha":0.45,
     * "pos":{
     * "x":60,
     * "y":955,
     * "width":630,
     * "height":40
     * },
     * "shadow": 2.0
     * "shadowalpha": 0.6
     * "shadowrgb": 0x00FF0D
     * "content":"",
     *
     * "prefix": "@"
     * "suffix": ","
     * }
     *
     *
     * }
     * ],
     * "tags": [],
     * "enabled":true,
     */
    public String ver;
    public String md5;
    public Canvas canvas;
    public String desc;
    public boolean enabled;
    public String id;
    public String logo;
    public String name;
    public Sample sample;
    public String src;
    public StickerTag[] tags;
    public boolean visible;

    public boolean isNewest;

    /**
     * Shallow copy: canvas, sample and the tags array are shared with the source, so changing them
     * shows in both. isNewest is not copied and keeps its own value.
     */
    public void copy(PosterConfig config) {
        this.ver = config.ver;
        this.md5 = config.md5;
        this.canvas = config.canvas;
        this.desc = config.desc;
        this.enabled = config.enabled;
        this.id = config.id;
        this.logo = config.logo;
        this.name = config.name;
        this.sample = config.sample;
        this.src = config.src;
        this.tags = config.tags;
        this.visible = config.visible;
    }

    /**
     * These are non-static inner classes, so each instance holds a reference to an enclosing
     * PosterConfig and is created with outer.new Sample().
     */
    public class Sample
    {
        public String desc;
        public String src;
    }
    public class Canvas
    {
        public Layer[] layers;
        public Size   size;
    }
    public class Size
    {
        public int    height;
        public int    width;
    }
    /**
     * Primitive fields cannot hold null; a value that is never assigned reads as 0 or false.
     */
    public class Layer
    {
        public String align;
        public float  bgalpha;
        public int  bgcolor;
        public int color;
        public String content;
        public boolean draggable;
        public boolean editable;
        public int fontsize;
        public int maxlength;
        public int minlength;
        public String placeholder;
        public Position pos;
        public String type;
        public String prefix;
        public String suffix;
        public boolean resizable;

        public float shadow;
        public float shadowalpha;
        public int   shadowcolor;
        public String src;
    }
    public class Position
    {
        public int    height;
        public int    width;
        public int    x;
        public int    y;
        @Override
        public String toString()
        {
            // Prints the top-left and bottom-right corners. For x=60, y=955, width=630, height=40
            // this gives "position:60,955-690,995".
            return "position:" + x+ "," + y + "-" + (x + width) + "," + (y + height);
        }

    }

}
