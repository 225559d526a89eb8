/*
 * Holds a color and a percentage share, which starts at 25.
 */
package com.selririx.bloodpressure;

public class ProgressItem  {
    public float progressItemPercentage ;
    public int color;

    public ProgressItem(){
        this.progressItemPercentage = 25f;
    }
}
