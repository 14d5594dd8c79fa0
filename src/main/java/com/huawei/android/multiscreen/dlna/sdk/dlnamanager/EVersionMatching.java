/*
 * Three possible results of a version check, each holding an int code, with valueof turning a code
 * back into its constant.
 */
package com.huawei.android.multiscreen.dlna.sdk.dlnamanager;

/** 
* @ClassName: EVersionMatching 
* @Description: result of a version compatibility check
*/

public enum EVersionMatching
{
    Matched(0),
    HighterMatch(-1),
    LowerMather(1);
    int value;
    
    EVersionMatching(int i)
    {
        this.value = i;
    }
    
    /**
     * 0, -1 and 1 map to their own constants, and any other code, such as 5, falls back to
     * Matched.
     */
    public static EVersionMatching valueof(int i)
    {
        if (i == 0)
        {
            return Matched;
        }
        else if (i == -1)
        {
            return HighterMatch;
        }
        else if (i == 1)
        {
            return LowerMather;
        }
        else
        {
            
            return Matched;
        }
    }
    
}
