/*
 * Watches the linear-acceleration sensor and passes the magnitude of each reading to every
 * MovementListener in mListeners when it exceeds 1.9 m/s². The constructor only looks up the
 * sensor, so events arrive only after this object is registered with sensorMan.
 */
package com.selvitro.talkitloud.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.selvitro.talkitloud.MovementListener;

import java.util.HashSet;
import java.util.Iterator;

public final class MovementDetector implements SensorEventListener {

    		/**
    		 * Listeners are kept without duplicates and notified in no set order.
    		 */
    		public final HashSet mListeners = new HashSet();
            public SensorManager sensorMan;
            public Sensor accelerometer;

            public MovementDetector(Context context) {
					super();
					sensorMan = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                    accelerometer = sensorMan.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
				}


			@Override
        	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
				}


			@Override
        	public final void onSensorChanged(SensorEvent event) {
				if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {

							float mX = event.values[0];
							float mY = event.values[1];
							float mZ = event.values[2];
							// Magnitude of the acceleration vector. A reading of (1, 1, 1) gives
							// about 1.73 and notifies nobody, while (1.5, 1, 1) gives about 2.06
							// and notifies every listener.
							float vectorSum = (mX * mX) + (mY * mY) + (mZ * mZ);
							vectorSum = (float) Math.sqrt(vectorSum);
							if (vectorSum>1.9){
							Iterator mListenerIter = mListeners.iterator();
							while (mListenerIter.hasNext()) {
								mListeners.size();
								((MovementListener)mListenerIter.next()).onMovement(vectorSum);

										}}
						}
				}
        }
