/*
 * Drives a camera2 preview into a GL renderer. StartPreview reads the camera id from shared
 * preferences and picks a preview size. It then attaches a SurfaceTexture on the renderer's
 * texture as a camera output and asks for a capture session. CaptureSessionStateCallback stores
 * that session and calls updatePreview, which applies focus, exposure and white balance through
 * ConfigureBuilder and starts the repeating request. On API 28 and later with mSelectedFilter 11,
 * a second JPEG ImageReader output feeds RearImageListener on its own handler thread; CloseCamera
 * releases the session, device, reader and that thread. All fields are public and are read and
 * written directly by the callback and listener classes.
 */
package com.selvitro.shadercam.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.HardwareBuffer;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.widget.Toast;

import androidx.core.view.PointerIconCompat;
import androidx.preference.PreferenceManager;

import com.selvitro.shadercam.RecordableSurface.RecordableSurfaceView;
import com.selvitro.shadercam.gl.VideoRenderer;
import com.selvitro.talkitloud.CameraDeviceStateCallback;
import com.selvitro.talkitloud.CaptureResultCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.CipherSuite$1;

@SuppressWarnings({
        "WeakerAccess", "deprecation"
})
public final class VideoFragment implements VideoRenderer.OnRendererReadyListener
{
	public static VideoFragment __instance;

	public CameraDevice mCameraDevice;

	public CaptureRequest.Builder mPreviewBuilder;
	public CameraCaptureSession mPreviewSession;

	public RecordableSurfaceView mRecordableSurfaceView;
	public VideoRenderer mVideoRenderer;
	public SharedPreferences mSharedPreferences = null;
	// Has one permit; CloseCamera holds it while closing mCameraDevice, so the close cannot
	// overlap another holder of the lock.
	public final Semaphore mCameraOpenCloseLock = new Semaphore(1);
	public CameraCharacteristics characteristics = null;
	public boolean mCameraIsOpen = false;

	// GL texture name the camera frames are streamed into. A value of -1 makes StartPreview take
	// the renderer's first texture id.
	public int mPreviewTexture;
	public SurfaceTexture mSurfaceTexture;

	/**
	 * An {@link ImageReader} that receives frames for the rear preview filter.
	 */
	public ImageReader mImageMotionRearReader;

	public Handler mBackgroundHandler;
	public HandlerThread mBackgroundThread;
	public Context mContext = null;

	// Stops and closes the session first, then the device under the open/close lock, then the rear
	// reader and its handler thread. Each step catches and logs its own exceptions, so a failure
	// in one step does not skip the later ones.
	public final void CloseCamera()
	{
		try
		{
			if(mPreviewSession != null)
			{
				mPreviewSession.stopRepeating();
				mPreviewSession.close();
				mPreviewSession = null;
			}
		}
		catch (Exception e)
		{
			Log.e("talkitloudTAG", e.toString());
		}

		try
		{
			mCameraOpenCloseLock.acquire();
			if(mCameraDevice != null)
			{
				mCameraDevice.close();
				mCameraDevice = null;
				mCameraIsOpen = false;
			}
		}
		catch (Exception e)
		{
			Log.e("talkitloudTAG", "Failed to stop repeaing preview request" + e.toString());
		}
		finally
		{
			mCameraOpenCloseLock.release();
		}

		try
		{
			if (null != mImageMotionRearReader)
			{
				mImageMotionRearReader.close();
				mImageMotionRearReader = null;
			}
		}
		catch (Exception e)
		{
			Log.e("talkitloudTAG", "VideoFragment::" + e);
		}

		if(mBackgroundRearHandlerThread != null)
		{
			try
			{
				// Clearing both references lets SetupCatCamera start a fresh thread on the next
				// preview start.
				mBackgroundRearHandlerThread.quit();
				mBackgroundRearHandlerThread = null;
				mBackgroundRearHandler = null;
			}
			catch (Exception e)
			{
				Log.e("talkitloudTAG", e.toString());
			}
		}

		mCameraIsOpen = false;
	}

	// Linear search. A null array returns false, which covers CameraCharacteristics.get returning
	// null for a key the device does not report.
	public static boolean contains(int[] modes, int mode) {
		if (modes == null) {
			return false;
		}
		for (int i : modes) {
			if (i == mode) {
				return true;
			}
		}
		return false;
	}

	// This kind 0 instance is reused by the pre-API 28 path on every start, while the API 28 path
	// builds a new kind 1 callback each time.
	public final CaptureSessionStateCallback mCaptureSessionStateCallback = new CaptureSessionStateCallback(this, 0);
	public final CameraDeviceStateCallback mStateCallback = new CameraDeviceStateCallback(this, 1);

	public final RearImageListener mOnGetRearPreviewFilterListener = new RearImageListener(this);
	public int mSelectedFilter = 0;

	public VideoFragment()
	{
		new CaptureResultCallback(this, 3);
	}

	// Scaling y by -1 about the bitmap's centre mirrors it top to bottom into a new bitmap, with
	// filtering on.
	public static Bitmap FlipBitmap(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(1f, -1f, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// Returns "img_" followed by a US-locale timestamp down to milliseconds and ".jpg".
	public final String createImageFileName()
	{
		String timeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(new Date());
		String fileName = "img_" + timeStamp;
		return (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? "img_" + timeStamp : fileName) + ".jpg";
	}

	// Compares the view's height/width with each size's width/height, because camera sizes are
	// given landscape. Among sizes within 0.001 of that ratio, it keeps the one whose width is
	// closest to the view width. For example, a 1080x1920 view gives a target of 1.7778; both
	// 1920x1080 (width distance 840) and 1280x720 (distance 200) match the ratio, and 1280x720
	// wins. If no size matches, the closest width wins regardless of ratio. An empty array returns
	// null.
	public static Size getOptimalPreviewSize(int width, int height, Size[] decorrectSizess)
	{
		final double ASPECT_TOLERANCE = 0.001;
		double targetRatio = (double) height / width;

		// The list is a view of the array, so sorting it reorders the caller's array as well.
		List<Size> sizes = Arrays.asList(decorrectSizess);
		// The strict comparisons below keep the earlier size in this order when two sizes tie on
		// width distance.
		Collections.sort(sizes, new CipherSuite$1(5));

		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		for (Size size : sizes)
		{
			double ratio = (double) size.getWidth() / size.getHeight();
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
			if (Math.abs(size.getWidth() - width) < minDiff)
			{
				optimalSize = size;
				minDiff = Math.abs(size.getWidth() - width);
			}
		}

		if (optimalSize == null)
		{
			minDiff = Double.MAX_VALUE;
			for (Size size : sizes)
			{
				if (Math.abs(size.getWidth() - width) < minDiff)
				{
					optimalSize = size;
					minDiff = Math.abs(size.getWidth() - width);
				}
			}
		}
		return optimalSize;
	}

	// Requires characteristics and mSharedPreferences to be set, which StartPreview does before
	// the session exists. Autofocus prefers continuous video, then auto, then falls back to off.
	public final void ConfigureBuilder(CaptureRequest.Builder captureBuilder)
	{
		final int[] modes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);

		// Enable auto-magical 3A run by camera device
		if (contains(modes, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
			captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
		}
		else
		{
			if (contains(characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES), android.hardware.camera2.CaptureRequest.CONTROL_AF_MODE_AUTO))
			{
				captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
			}
			else
			{
				captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
				Log.e("talkitloudTAG", "VideoFragement::NoAutofocus");
			}
		}

		// Writes to mPreviewBuilder directly; updatePreview passes that same builder as
		// captureBuilder. The value 1 is CONTROL_AE_MODE_ON.
		mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, 1);

		// If there is an auto-magical white balance control mode available, use it
		int[] awbAvailableModes = characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
		// Allow AWB to run auto-magically if this device supports this
		if (contains(awbAvailableModes, CaptureRequest.CONTROL_AWB_MODE_AUTO)) {
			captureBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
		}

		float zoomLevel = 1.0f;
		if(zoomLevel > 1.0f)
		{
			float maxzoom = 0;
			try
			{
				maxzoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
			}
			catch (Exception e)
			{
				Log.e("talkitloudTAG", "Error during camera init");
				maxzoom = -1f;
			}

			int minW = 800;
			float zoomstep = (maxzoom * zoomLevel)/(float)minW;

			if(!(zoomstep > maxzoom))
			{
				maxzoom = zoomstep;
			}

			Rect rect = null;
			try
			{
				rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
				if (!(maxzoom <= 1f))
				{
					int cropH = Math.round(rect.width() * (1f / maxzoom));
					int cropW = Math.round(rect.height() * (1f / maxzoom));
					cropH = (rect.width() - cropH);
					cropW = (rect.height() - cropW);
					rect = new Rect(cropH/2, cropW/2,rect.width()-cropH/2, rect.height()-cropW/2);
				}
			}
			catch (Exception e)
			{
				Log.e("talkitloudTAG", "Error during camera init");
				rect = null;
			}

			try
			{
				if(rect != null)
				{
					captureBuilder.set(CaptureRequest.SCALER_CROP_REGION, rect);
				}
			}
			catch (Exception e)
			{
				Log.e("talkitloudTAG", "Error updating zoom: " + e.toString());
			}
		}

		int SelectedCameraIso = 0;
		String SelectedCameraIsOStr = mSharedPreferences.getString("listprefCamera", "0");
		try
		{
			SelectedCameraIso = characteristics.get(CameraCharacteristics.LENS_FACING);
		}
		catch (Exception e)
		{
			Log.e("talkitloudTAG", e.toString());
		}
	}

	// Runs once the session is configured. It rebuilds the request from mPreviewBuilder, so
	// targets added in StartPreview are kept, and it repeats that request with no per-frame
	// callback. Any failure, such as a session that has already been closed, is only logged.
	public final void updatePreview()
	{
		if (null == mCameraDevice)
		{
			Log.e("talkitloudTAG", "updatePreview::mCameraDevice is NULL");
			return;
		}

		try
		{
			ConfigureBuilder(mPreviewBuilder);
			// Finally, we start displaying the camera preview.
			mPreviewSession.setRepeatingRequest(mPreviewBuilder.build(), null, mBackgroundHandler);
			mSurfaceTexture.setOnFrameAvailableListener(mVideoRenderer);
		}
		catch (Exception e)
		{
			Log.e("talkitloudTAG", e.toString());
		}
	}

	// Needs mCameraDevice, mContext, mVideoRenderer and mRecordableSurfaceView set beforehand, and
	// returns quietly without a device. Any exception ends the start after a log entry, and no
	// session is created.
	public final void StartPreview()
	{
		if (null == mCameraDevice)
		{
			return;
		}

		try
		{
			if(mPreviewSession != null)
			{
				mPreviewSession.close();
				mPreviewSession = null;
			}

			// Uses template 3, which is TEMPLATE_RECORD.
			mPreviewBuilder = mCameraDevice.createCaptureRequest(3);
			// Set up Surface for the camera preview
			List<Surface> surfaces = new ArrayList<>();

			if(mPreviewTexture == -1)
			{
				if (mVideoRenderer.mTexturesIds != null && mVideoRenderer.mTexturesIds.length > 0)
				{
					mPreviewTexture = mVideoRenderer.mTexturesIds[0];
				}
				else
				{
					mPreviewTexture = -1;
				}
			}

			// The renderer receives this SurfaceTexture so that it can latch camera frames into
			// mPreviewTexture.
			mSurfaceTexture = new SurfaceTexture(mPreviewTexture);
			mVideoRenderer.mSurfaceTexture = mSurfaceTexture;
			mSurfaceTexture.setOnFrameAvailableListener(mVideoRenderer);

			final CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
			if(mSharedPreferences == null)
			{
				mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			}
			// The same preference string is used as the camera id and is parsed as an int, so a
			// non-numeric id throws and aborts the start.
			String cameraID = mSharedPreferences.getString("listprefCamera", "0");

			int selectedCamera = Integer.parseInt(cameraID);

			characteristics = manager.getCameraCharacteristics(cameraID);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
			{
				Set<String> physicalCameraIds = null;
				String mRearCameraId = "0";
				String mWideCameraId = "1";
				// For a logical multi-camera, the first two ids in the set's iteration order
				// become the preview and rear ids. Sizes and 3A modes are then read from the first
				// physical camera.
				if (characteristics.getPhysicalCameraIds().size() > 1)
				{
					physicalCameraIds = characteristics.getPhysicalCameraIds();
					Iterator<String> iterator = physicalCameraIds.iterator();
					mRearCameraId = iterator.next();
					mWideCameraId = iterator.next();
					characteristics = manager.getCameraCharacteristics(mRearCameraId);
				}

				Size decorrectSizess[] = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(SurfaceTexture.class);
				Size optimalSize = getOptimalPreviewSize(mRecordableSurfaceView.getWidth(), mRecordableSurfaceView.getHeight(), decorrectSizess);

				mSurfaceTexture.setDefaultBufferSize(optimalSize.getWidth(), optimalSize.getHeight());
				// View aspect divided by the portrait aspect of the chosen size. For example, a
				// 1080x2340 view with 1280x720 gives 0.4615/0.5625, about 0.82, while a 1080x1920
				// view gives exactly 1.0.
				float ratio = ((float)mRecordableSurfaceView.getWidth() / (float)mRecordableSurfaceView.getHeight())/ ((float)optimalSize.getHeight() / (float)optimalSize.getWidth());
				mVideoRenderer.mAspectRatio = ratio;
				Surface surface = new Surface(mSurfaceTexture);

				List<OutputConfiguration> outputs = new ArrayList<OutputConfiguration>(2);
				OutputConfiguration outputConfiguration = new OutputConfiguration(surface);

				// With filter 11 on a multi-camera, the preview output is bound to the first
				// physical camera.
				if(mSelectedFilter == 11)
				{
					if (physicalCameraIds != null)
					{
						outputConfiguration.setPhysicalCameraId(mRearCameraId);

					}
					else
					{
						try
						{
							Toast.makeText(mContext, "No Wide camera found", Toast.LENGTH_SHORT).show();
						}
						catch (Exception e)
						{
							e.toString();
						}
					}
				}
				outputs.add(outputConfiguration);
				mPreviewBuilder.addTarget(surface);

				// Filter 11 also streams frames of the second physical camera into an ImageReader
				if (mSelectedFilter == 11)
				{
					// A fresh flag on each start, so a flag left set by an earlier reader cannot
					// block the new one.
					blockRearCache = new AtomicBoolean(false);

					// a reader of an earlier start is closed before it is replaced
					if (mImageMotionRearReader != null)
						mImageMotionRearReader.close();
					// Allows at most 2 JPEG images in flight. On API 29 and later, the buffers are
					// also marked for frequent CPU reads.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
						mImageMotionRearReader = ImageReader.newInstance(1920, 1080, ImageFormat.JPEG, 2, HardwareBuffer.USAGE_CPU_READ_OFTEN);
					else
						mImageMotionRearReader = ImageReader.newInstance(1920, 1080, ImageFormat.JPEG, 2);
					mImageMotionRearReader.setOnImageAvailableListener(mOnGetRearPreviewFilterListener, mBackgroundRearHandler);

					OutputConfiguration mOutputRearCameraConfiguration = new OutputConfiguration(mImageMotionRearReader.getSurface());
					if (physicalCameraIds != null)
					{
						mOutputRearCameraConfiguration.setPhysicalCameraId(mWideCameraId);
					}
					outputs.add(mOutputRearCameraConfiguration);
					// Both surfaces are targets of the same repeating request, so each capture
					// yields a preview frame and a JPEG.
					mPreviewBuilder.addTarget(mImageMotionRearReader.getSurface());
				}
				// Runs on every API 28 start, not only with filter 11, so the rear thread and flag
				// exist before frames arrive.
				SetupCatCamera();
				mCameraDevice.createCaptureSessionByOutputConfigurations(outputs, new CaptureSessionStateCallback(this, 1), null);
			}
			else
			{
				// The pre-API 28 path has no physical-camera or rear-reader support and uses the
				// shared kind 0 callback on mBackgroundHandler.
				Size decorrectSizess[] = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(SurfaceTexture.class);
				Size optimalSize = getOptimalPreviewSize(mRecordableSurfaceView.getWidth(), mRecordableSurfaceView.getHeight(), decorrectSizess);

				mSurfaceTexture.setDefaultBufferSize(optimalSize.getWidth(), optimalSize.getHeight());
				float ratio = ((float)mRecordableSurfaceView.getWidth() / (float)mRecordableSurfaceView.getHeight())/ ((float)optimalSize.getHeight() / (float)optimalSize.getWidth());
				mVideoRenderer.mAspectRatio = ratio;
				Surface surface = new Surface(mSurfaceTexture);

				surfaces.add(surface);
				mPreviewBuilder.addTarget(surface);
				mCameraDevice.createCaptureSession(surfaces, mCaptureSessionStateCallback, mBackgroundHandler);
			}
		}
		catch (Exception e)
		{
			Log.e("talkitloudTAG", e.toString());
		}
	}

	// True while RearImageListener is decoding a frame; frames that arrive meanwhile are skipped.
	public AtomicBoolean blockRearCache;
	public HandlerThread mBackgroundRearHandlerThread;
	public Handler mBackgroundRearHandler;
	// Creates the rear handler thread only once, and it lives until CloseCamera quits it. On API
	// 28 and later it runs at priority -2, which is Process.THREAD_PRIORITY_FOREGROUND. The flag
	// is created only if it is missing. The renderer's onVideoRendererListener is replaced with a
	// new object built from this fragment on every call.
	public final void SetupCatCamera()
	{
		if (mBackgroundRearHandlerThread == null)
		{
			if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.P)
			{
				mBackgroundRearHandlerThread = new HandlerThread("FilterRearServiceThread", -2);
			}
			else
			{
				mBackgroundRearHandlerThread = new HandlerThread("FilterRearServiceThread");
			}
			mBackgroundRearHandlerThread.start();
			mBackgroundRearHandler = new Handler(mBackgroundRearHandlerThread.getLooper());
		}

		if(blockRearCache == null)
		{
			blockRearCache = new AtomicBoolean(false);
		}

		mVideoRenderer.onVideoRendererListener = new PointerIconCompat(this, 24);
	}
}
