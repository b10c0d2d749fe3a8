package com.solrodor.android.ImageProcessing.UI;

/**
 * The part of the crop rectangle that a touch hits.
 */
public enum CropRegion {
	
	Top, 
 Bottom, 
 Left, 
 Right, 
 TopLeft, 
 TopRight, 
 BottomLeft, 
 BottomRight, 
 Inside, 
 Outside, 
 None
}
