/*
 * A started service that registers one step sensor when created, turns each sensor event into a
 * step increment in onSensorChanged, and adds it to the day's StepData row through DbHelper.
 * lastCounter is its only state between events, and that state is lost whenever the service is
 * recreated.
 */
package com.valnorix.cplusschool.Pedometer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.valnorix.cplusschool.Pedometer.pojo.StepData;
import com.valnorix.cplusschool.Utils.LogUtils;

import app.analytics.DbHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 计步服务: counts the day's steps from the device's step sensor and keeps them in step_db
 * (tb_step, one row per "yyyy-MM-dd" day), where MyStepListActivity reads them to upload.
 * The step counter sensor reports the steps since boot: each reading adds what it grew by since
 * the last one. Without it, each event of the step detector sensor is one step.
 */
public class StepService extends Service implements SensorEventListener {
    private SensorManager sensorManager;
    /**
     * Stays 0 when no sensor exists; in that case no listener is registered and onSensorChanged is
     * never called.
     */
    private int sensorType;
    /** The counter's last reading; -1 until the first one after start. */
    private float lastCounter = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DbHelper.openDatabase(this, "step_db");
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The counter is preferred, and the detector is used only when the counter is absent.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        }
        if (sensor == null) {
            LogUtils.logError("StepService", "没有计步传感器");
            return;
        }
        sensorType = sensor.getType();
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after it is killed, and onCreate then
        // starts a fresh baseline.
        return START_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int added;
        if (sensorType == Sensor.TYPE_STEP_COUNTER) {
            float counter = event.values[0];
            // A reading below the last one means the device restarted its count.
            added = lastCounter < 0 ? 0 : (int) (counter >= lastCounter ? counter - lastCounter : counter);
            lastCounter = counter;
        } else {
            // Each detector event adds its values[0], cast to int.
            added = (int) event.values[0];
        }
        // Amounts of zero or below write nothing.
        if (added > 0) {
            addSteps(added);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** Adds the steps to today's row (made when the day has none yet). */
    private void addSteps(int steps) {
        DbHelper.openDatabase(this, "step_db");
        // The day key uses the default time zone, so steps taken after midnight go to a new row.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<StepData> list = DbHelper.queryByField(StepData.class, "today", today);
        StepData stepData;
        if (list != null && list.size() > 0) {
            stepData = list.get(0);
            // Steps are stored as text: a stored "250" plus 12 is saved as "262".
            stepData.setStep(String.valueOf(Integer.parseInt(stepData.getStep()) + steps));
            DbHelper.update(stepData);
        } else {
            stepData = new StepData();
            stepData.setToday(today);
            stepData.setStep(String.valueOf(steps));
            DbHelper.insert(stepData);
        }
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            // Stops the sensor events, so no writes happen after the service ends.
            sensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }
}
