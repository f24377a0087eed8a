/*
 * Three logging loops for watching how threads interleave: each one logs the current thread name
 * and the index 0 to 2. moth1 sleeps 1000 ms between lines and moth2 sleeps 100 ms, while moth3
 * never sleeps. None of them is declared synchronized.
 */
package com.norteren.yun.activity.test;

import android.util.Log;

public class SynTest {


    static String TAG = "SynTest";



    public static  void moth1(){
         for(int i = 0 ;i < 3;i ++ ){
         try {
             Log.d(TAG, Thread.currentThread().getName()+ " moth1 "+i);
             Thread.sleep(1000);
         } catch (InterruptedException e) {
             e.printStackTrace();
             // An interrupt ends the loop early instead of going on to the next iteration.
             break;
         }
        }
     }

     public  void moth2(){
        for(int i = 0 ;i < 3;i ++ ){
            try {
                Log.d(TAG, Thread.currentThread().getName()+ " moth2 "+i);
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
     }

     public static  void moth3(){
         for(int i = 0 ;i < 3;i ++ ){
             Log.d(TAG, Thread.currentThread().getName()+ " moth3 "+i);
         }
     }


}
