/*
 * Reads a colour's HSV components and scales its brightness, returning the input unchanged when
 * the factor is outside 0 to 1.
 */
package jp.qualevel.procguide.task;

import android.graphics.Color;

public class  ColorAdjustTask {

    public static float[] hsv(int intColor){
        float[] hsvColor = new float[3] ;
        Color.colorToHSV(intColor, hsvColor);
        return hsvColor;
    }

    public static int setBrightness(int intColor, float fLight){
        int intFillColor = intColor;
        if(fLight < 0 || 1 < fLight){
            return intFillColor;
        }
        float[] hsvColor = hsv(intColor);
        // Only the value channel is scaled; for example, 0.8 times 0.5 gives 0.4.
        hsvColor[2] *= fLight ;
        intFillColor = Color.HSVToColor(hsvColor) ;
        return intFillColor;
    }
}
