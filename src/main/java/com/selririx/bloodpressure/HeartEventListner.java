/*
 * Estimates heart rate from camera preview frames: each frame is reduced to its average red level,
 * filtered, differentiated and fed into a two-state machine that counts beats on sign changes of
 * the derivative. onPreviewFrame drives everything: it drops frames while one is being processed,
 * computes the red average from the NV21 data, stamps the time, then calls peakDetect, which
 * reports to the OnHeartListener. setParms must be called first with the frame size and also
 * resets the beat counter; a listener must be registered before bright frames arrive, as
 * peakDetect calls it directly.
 */
package com.selririx.bloodpressure;

import android.content.Context;
import android.hardware.Camera;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeartEventListner implements Camera.PreviewCallback {
    // Main algorithm: peak detection and positive-negative state machine

    private int prevHeight;
    private int prevWidth;
    /**
     * Minimum milliseconds between processed samples; setSampleFreq can only raise it.
     */
    private int minInterval=10;
    private final AtomicBoolean processing = new AtomicBoolean(false);
    private OnHeartListener mHeartListener;

    // tracking
    private long prevTime = 0;
    private long timestamp = 0;

    // filtering
    private float alpha;
    private float alpha2;
    private float y = 0.f;
    private float lpfImg = 0.f;
    private float lpfImg2 = 0.f;
    /**
     * x[0] is the newest band-passed sample and x[4] the oldest.
     */
    private float[] x = new float[5]; // derivative filter history

    // state machine parameters
    private long timeDuration = 0; // time between two successive beats in ms
    /**
     * Starts at -1, so the first accepted beat makes it 0.
     */
    private int peakCount=-1;
    private long positivePeakTime = 0;
    private long negativePeakTime = 0;
    /**
     * Intervals outside 290 to 1500 ms, about 207 to 40 bpm, are rejected.
     */
    private final long minPeakDuration = 290;
    private final long maxPeakDuration = 1500;
    private int currentState;
    private int prevState;
    /**
     * The negative swing must lie between -25 and -0.1 for a beat; onFrame fires only while |y| is
     * under 25.
     */
    private float minPeakTh = 0.1f;
    private float maxPeakTh = 25.f;
    private float posMax = 0;
    private float negMin = 0;
    private float movingAvgBpm = 0.f;
    private float movingAvgBpmPrev = 0.f;

    // median filter
    private float[] movingWindow = new float[5];
    /**
     * Sorted copy, so movingWindow keeps arrival order.
     */
    private float[] movingWindowClone = new float[5];

    public HeartEventListner(Context context) {}

    public interface OnHeartListener {
        void onUpBeat(int step, float bpm);
        void onDownBeat(int step, float bpm);
        void onFrame(float level);
    }
    public void setOnHeartListener(OnHeartListener listener) {
        mHeartListener=listener;
    }
    public void setParms(int height, int width) {
        prevHeight = height;
        prevWidth = width;
        peakCount = -1;
    }
    /**
     * Equal rates of 30000 give 300000 / 30000 = 10; unequal rates double it to 20.
     */
    public void setSampleFreq(int video_rate, int sensor_rate) {
        if (video_rate==sensor_rate) {
            minInterval = Math.max(minInterval, (int) (30*10000f/sensor_rate));
        } else {
            minInterval = Math.max(minInterval, (int) (60*10000f/sensor_rate));
        }
    }

    @Override
    public void onPreviewFrame(byte[] d, Camera camera) {
        if (d==null) return;
        // Only one frame is processed at a time; a frame arriving meanwhile is dropped, not
        // queued.
        if (!processing.compareAndSet(false, true))  return;

        byte[] dd=d.clone();

        float imgAvg = calRedAvg(dd, prevWidth, prevHeight);
        timestamp=System.currentTimeMillis();

        peakDetect(imgAvg);
        processing.set(false);
    }

    /**
     * Window starts as zeros, so early medians are pulled toward 0 until enough beats arrive.
     */
    private float medianFilter(float input) {
        movingWindow[0] = movingWindow[1];
        movingWindow[1] = movingWindow[2];
        movingWindow[2] = movingWindow[3];
        movingWindow[3] = movingWindow[4];
        movingWindow[4] = input;
        for (int i = 0; i < 5; i++ ) movingWindowClone[i] = movingWindow[i];
        Arrays.sort(movingWindowClone);
        return movingWindowClone[2];
    }

    private int peakDetect(float imgAvg) {
        // Skipped samples leave all filter state untouched.
        if ((timestamp-prevTime) < minInterval) return 1;
        // low-pass filter
        alpha=1.f-(float)Math.exp(-Math.PI/(1000.f/(timestamp-prevTime)));
        lpfImg=alpha*imgAvg+(1.f-alpha)*lpfImg;

        // band-pass filter: input minus its low-pass, then smoothed again (coefficient 6.8 * PI)
        alpha2=1.f-(float)Math.exp(-21.362830643621837/(1000.f/(timestamp-prevTime)));
        lpfImg2=alpha2*(imgAvg-lpfImg)+(1.f-alpha2)*lpfImg2;

        x[0]=lpfImg2;
        // 2 * (newest - oldest) + (x[1] - x[3]); positive while the filtered signal rises.
        y=x[1] - x[3] + 2.f*x[0] - 2.f*x[4];
        x[4]=x[3];
        x[3]=x[2];
        x[2]=x[1];
        x[1]=x[0];
        prevTime=timestamp;

        if (imgAvg> Utility.sensitivity) {
            if ( Math.abs(y)<maxPeakTh && peakCount!=-1) {
                mHeartListener.onFrame(y);
            }

            // (int) truncates, so averages below 1 or equal to 255 skip the state machine.
            if ((int) imgAvg!=0 && (int) imgAvg!=255) {
                if (y >= 0) {
                    currentState = 0;
                    if (y > posMax) posMax = y;
                } else {
                    currentState = 1;
                    if (y < negMin) negMin = y;
                }

                // A negative-to-positive change closes a cycle timed from the previous one; 800 ms
                // gives 60000 / 800 = 75 bpm.
                if (currentState == 0 && prevState == 1) {
                    timeDuration = timestamp - positivePeakTime;

                    if (negMin < -minPeakTh && negMin > -maxPeakTh &&
                            timeDuration > minPeakDuration && timeDuration < maxPeakDuration &&
                            negativePeakTime > positivePeakTime && posMax - negMin > 3.f * minPeakTh) {
                        peakCount++;
                        float heartBeat = 60000.f / timeDuration;
                        heartBeat = medianFilter(heartBeat);
                        movingAvgBpmPrev=heartBeat;

                        // Beats 0 and 1 report nothing, beat 2 the median, beat 3 seeds the
                        // average; later beats blend 60% old with 40% new, so 75 and 80 give 77.
                        if (peakCount==3) {
                            movingAvgBpm=heartBeat;
                            mHeartListener.onUpBeat(peakCount, heartBeat);
                        } else if (peakCount>3) {
                            movingAvgBpm = movingAvgBpm * 0.6f + 0.4f * heartBeat;
                            mHeartListener.onUpBeat(peakCount, movingAvgBpm);
                        }else if (peakCount>1) {
                            mHeartListener.onUpBeat(peakCount, heartBeat);
                        }
                    }

                    // Reset on every upward crossing, accepted or not.
                    positivePeakTime = timestamp;
                    negMin = 0;
                } else if (currentState == 1 && prevState == 0) {
                    negativePeakTime = timestamp;
                    posMax = 0;
                    mHeartListener.onDownBeat(peakCount, movingAvgBpm);
                }

                prevState = currentState;
                return 0;
            }
        }
        return 1;
    }

    // average red channel of an NV21 frame
    private float calRedAvg(byte[] data, int width, int height)
    {
        if(data==null) return 0;

        float avg=0.f;
        int pixels=0;

        int size=width*height;
        int v, u, y, y1192, red, green, blue;
        int i,j,yp=0;
        int uvp=size;

        for (j = 0; j < height; j++)
        {
            // Each chroma row after the width*height luma bytes serves two luma rows.
            pixels = uvp + (j >> 1) * width;
            u=0; v=0;
            for (i = 0; i < width; i++)
            {
                y = (0xff & ((int) data[yp])) - 16;
                if (y < 0) y = 0;
                // A chroma pair is read on even columns and reused for the odd one.
                if ((i & 1) == 0)
                {
                    u = (0xff & data[pixels++]) - 128;
                    v = (0xff & data[pixels++]) - 128;
                }
                y1192 = 1192 * y;
                red = (y1192 + 1634 * u);
                green = (y1192 - 833 * u - 400 * v);
                blue = (y1192 + 2066 * v);
                red = (red < 0) ? 0 : ((red > 262143) ? 262143 : red);
                green = (green < 0) ? 0 : ((green > 262143) ? 262143 : green);
                blue = (blue < 0) ? 0 : ((blue > 262143) ? 262143 : blue);
                // Keeps the top 8 of red's 18 bits, so the extracted byte equals red >> 10, from 0
                // to 255.
                int argb = (red << 6) & 0xff0000 | 0xff000000 | (green >> 2) & 0xff00 | (blue >> 10) & 0xff;
                avg+=((argb >> 16) & 0xff);
                yp++;
            }
        }
        return avg/size;
    }

}
