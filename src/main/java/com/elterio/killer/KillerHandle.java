/*
 * Runs a self-kill watchdog. Init records the current time and starts a background thread that
 * checks Count every 5 ms. Other code must keep changing Count through SetValueLong. If Count
 * stays the same for more than 3000 ms, the thread kills its own process and exits.
 */
package com.elterio.killer;

import android.os.Process;
import android.util.Log;

public class KillerHandle
{
    static long lasttime = 0;
    public static String TAG = "KillerHandle";
    /**
     * Written by callers and read by the watchdog thread, so volatile makes each new value visible
     * to the loop.
     */
    static volatile long Count = 0;
    static long oldCount = 0;
    static boolean isKiller = false;
    static boolean isBlock = false;

    public static void SetValueLong(long f)
    {
        Count = f;
    }

    public static void Init()
    {
        // Set before the thread starts, so the first 3000 ms window is counted from Init.
        lasttime = System.currentTimeMillis();
        CreateKillerThread();
    }
    public static void CreateKillerThread()
    {
        // 创建子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 子线程执行的任务
                while (true)
                {
                    Log.d(TAG,"Count:"+Count+"   oldCount:"+oldCount);
                    long current = System.currentTimeMillis();
                    if (Count == oldCount)
                    {
                        // For example, with lasttime = 1000 and no change in Count, current = 4001
                        // gives 3001 > 3000 and triggers the kill.
                        if(current - lasttime > 3000L)
                        {
                            try {
                                Log.d(TAG,"子线程等待2秒后杀掉进程");
                                Thread.sleep(5);
                                int pid = Process.myPid();
                                Log.d(TAG, "准备杀掉进程 PID: " + pid);
                                Process.killProcess(pid);  // 杀掉当前进程
                                System.exit(0);                     // 退出程序
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Runs only if the sleep before the kill is interrupted; the loop then
                            // stops without killing.
                            break;
                        }
                    } else {
                        // Any change in Count restarts the 3000 ms window and records the new
                        // value for the next comparison.
                        lasttime = current;
                        oldCount = Count;
                    }

                    try {
                        Thread.sleep(5);  // 让线程休眠 5milliseconds
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();

        // 主线程继续执行自己的任务
        Log.d(TAG,"主线程继续执行...");
    }
}
