package cn.melvirio.starsingleplay.activity;

/**
 * The same picture screen, started with the URL in "imageurl".
 */
public class ShowImageActivity extends WatchPhotoActivity1 {
	{
		extra = "imageurl";
	}
}
