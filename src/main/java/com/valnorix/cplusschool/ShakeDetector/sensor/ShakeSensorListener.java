/*
 * Turns accelerometer readings into shake events. Each reading is classed as strong or not and
 * added to a time-ordered window of recent samples. When the window spans at least 250 ms and
 * about three quarters of its samples are strong, the window is emptied and the listener's onShake
 * is called. unregisterSensor undoes registerSensor, so registration can be done again afterwards.
 */
package com.valnorix.cplusschool.ShakeDetector.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

public class ShakeSensorListener implements SensorEventListener{
   //加速器重力传感器
    private Sensor accelerometer;
    private SensorManager sensorManager;
    //震动阀值
    private int threshold=15;
    //采样窗口
    private final SampleWindow sampleWindow = new SampleWindow();
   //震动监听器
    private final ShakeListener listener;

    public ShakeSensorListener(ShakeListener listener){
            this.listener=listener;
    }

    /**
     * Returns true at once if already registered. Otherwise it registers the default accelerometer
     * at the fastest rate and keeps the manager for unregistering. It returns false when no
     * accelerometer exists.
     */
    public boolean registerSensor(Context context){
        if(accelerometer!=null){
            return true;
        }
        //获得震动设备
        Vibrator vibrator=(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        SensorManager sensorManager=(SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        //获得重力传感器
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if(accelerometer!=null){
            this.sensorManager=sensorManager;
            //注册重力感应器时间
            sensorManager.registerListener(this,accelerometer,SensorManager.SENSOR_DELAY_FASTEST);
        }
        return accelerometer!=null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean isShake=isShake(event);
        //判断是否需要弹动
        long timestamp = event.timestamp;
        // Event timestamps are in nanoseconds, which is the unit of the window's 500 ms and 250 ms
        // constants.
        sampleWindow.add(timestamp, isShake);

        if(sampleWindow.isShakeDetected()) {
            // Clearing before the callback means the next event needs a fresh window that again
            // spans 250 ms, rather than firing on every following reading.
            sampleWindow.clear();
            listener.onShake();
        }
    }

    public void unregisterSensor(){
        if(accelerometer!=null){
            sampleWindow.clear();
            //取消重力监听
            sensorManager.unregisterListener(this,accelerometer);
            sensorManager=null;
            accelerometer=null;
        }
    }

    private boolean isShake(SensorEvent event) {
        float[] values = event.values;
        //三种重力感应
        float x = values[0];
        float y = values[1];
        float z = values[2];
        //加速度的平方和
        double total = x*x+y*y+z*z;

        if(total>threshold*threshold){
            return  true;
        }else{
            return false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // ShakeListener回调接口
    public interface ShakeListener {
        void onShake();
    }

    /**
     * Free list of Sample objects. obtain pops the head, or allocates a new one when the list is
     * empty, and recycle pushes a sample back. Fields are not reset, so callers overwrite them.
     */
    static class SamplePool {
        private Sample head;

        Sample obtain() {
            Sample result = head;
            if (result == null) {
                result = new Sample();
            }
            else {
                head = result.next;
            }
            return result;
        }

        void recycle(final Sample sample) {
            sample.next = head;
            head = sample;
        }
    }

    static class SampleWindow {
        private final SamplePool pool = new SamplePool();

        private Sample head;
        private Sample tail;
        private int size;
        private int shakeCount;

        /**
         * Drops samples older than 500 ms before the new timestamp, then appends the new sample at
         * the tail and updates the size and the strong-sample count.
         */
        void add(final long timestamp, final boolean isShake) {
            evictExpired(timestamp - 500000000L);

            final Sample sample = pool.obtain();
            sample.timestamp = timestamp;
            sample.isShaking = isShake;
            sample.next = null;
            if (tail != null) {
                tail.next = sample;
            }
            tail = sample;
            if (head == null) {
                head = tail;
            }

            size++;
            if (sample.isShaking) {
                shakeCount++;
            }
        }

        boolean isShakeDetected() {
            if (tail == null || head == null) {
                return false;
            }

            // Needs at least 250 ms between the oldest and newest sample, and at least size/2 +
            // size/4 strong samples using integer shifts; for example, a size of 10 needs 5 + 2 =
            // 7.
            if (tail.timestamp - head.timestamp >= 250000000L) {
                if (shakeCount >= (size >> 1) + (size >> 2)) {
                    return true;
                }
            }

            return false;
        }

        void clear() {
            while (head != null) {
                Sample sample = head;
                head = sample.next;
                pool.recycle(sample);
            }

            head = null;
            tail = null;
            size = 0;
            shakeCount = 0;
        }

        void evictExpired(long timestamp) {
            // Removes only from the head, since samples arrive in timestamp order, and stops at
            // three samples even if those are older than the cutoff.
            while (size >= 4 && head != null && timestamp - head.timestamp > 0) {
                if (head.isShaking) {
                    shakeCount--;
                }
                size--;

                Sample sample = head;
                head = sample.next;
                pool.recycle(sample);
            }

            if (head == null) {
                tail = null;
            }
        }
    }

    static class Sample {

        boolean isShaking;

        long timestamp;

        Sample next;
    }

}
