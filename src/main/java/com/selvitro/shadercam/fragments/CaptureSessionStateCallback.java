/*
 * Receives state changes of a camera capture session and hands a configured session to
 * VideoFragment. The session is stored in the fragment's mPreviewSession, and the fragment's
 * updatePreview then starts the repeating request. The kind value only changes what is logged, and
 * any value other than 0 takes the kind 1 branch. VideoFragment passes 0 for the session built
 * from a surface list and 1 for the session built from output configurations.
 */
package com.selvitro.shadercam.fragments;

import android.hardware.camera2.CameraCaptureSession;
import android.util.Log;

import androidx.annotation.NonNull;

@SuppressWarnings("deprecation")
public final  class CaptureSessionStateCallback extends CameraCaptureSession.StateCallback
{
	// 0: session created from a surface list, 1: session created from output configurations
	private final int kind;
	private final VideoFragment fragment;

	public CaptureSessionStateCallback(VideoFragment fragment, int kind)
	{
		super();
		this.kind = kind;
		this.fragment = fragment;
	}

	@Override
	public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession)
	{
		switch (kind)
		{
			default:
			case 1:
			{
				// Must be stored first, because updatePreview calls setRepeatingRequest on
				// fragment.mPreviewSession.
				fragment.mPreviewSession = cameraCaptureSession;
				fragment.updatePreview();
				return;
			}

			case 0:
				fragment.mPreviewSession = cameraCaptureSession;
				fragment.updatePreview();
		}
	}

	@Override
	public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession)
	{
		switch (kind)
		{
			default:
			case 1:
				Log.e("talkitloudTAG", "config failed: ");
			return;

			case 0:
				Log.e("talkitloudTAG", "config failed: "  + cameraCaptureSession);
		}
	}

	@Override
	public void onReady(@NonNull CameraCaptureSession session)
	{
		switch (kind)
		{
			default:
			case 1:
				super.onReady(session);
			return;

			case 0:
				super.onReady(session);
		}
	}

	@Override
	public void onClosed(@NonNull CameraCaptureSession session)
	{
		switch (kind)
		{
			default:
			case 1:
				super.onClosed(session);
			return;

			case 0:
				super.onClosed(session);
				Log.e("talkitloudTAG", "onClosed: "  + session);
		}
	}
}
