package cn.melvirio.starsingleplay.utils.img;

/** Element type of Bimp.tempSelectBitmap. */
public class ImageItem {
}
