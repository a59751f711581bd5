/*
 * Decodes JPEG frames from the rear ImageReader into a bitmap for VideoFragment's renderer. The
 * shared blockRearCache flag, which VideoFragment creates before the reader starts, lets only one
 * decode run at a time; frames that arrive while it is set are closed without decoding. A
 * successful decode puts the bitmap in the renderer's bmw and sets IsBitmapExternal. A decode that
 * returns null clears IsBitmapExternal and leaves bmw unchanged.
 */
package com.selvitro.shadercam.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.media.Image;
import android.media.ImageReader;
import android.util.Log;

import java.nio.ByteBuffer;

public final class RearImageListener implements ImageReader.OnImageAvailableListener
{
	private final VideoFragment fragment;

	public RearImageListener(VideoFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onImageAvailable(ImageReader reader)
	{
		Image image = null;
		try
		{
			// Takes the newest queued frame, so older ones are dropped.
			image = reader.acquireLatestImage();
			if (image == null) return;

			// Only one frame is decoded at a time; frames arriving meanwhile are dropped
			if(fragment.blockRearCache.compareAndSet(false, true))
			{
				try
				{
					ByteBuffer byteBuffer = image.getPlanes()[0].getBuffer();
					byteBuffer.rewind(); // Reset reading position to 0

					byte[] data = new byte[byteBuffer.capacity()];
					byteBuffer.get(data); // Copy bytes from buffer into byte array
					// Closing right after the copy frees one of the reader's two image slots
					// during the slower decode. Setting the variable to null keeps the outer
					// finally from closing the image a second time.
					image.close();
					image = null;

					BitmapFactory.Options boptions = new BitmapFactory.Options();
					boptions.inScaled = true;
					boptions.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
					// Decodes at a quarter of the width and height, so a 1920x1080 frame becomes
					// 480x270.
					boptions.inSampleSize = 4;

					// Density for bitmap
					boptions.inDensity = 1080;
					// With inScaled set, the result is scaled by 1600/1080, which turns 480x270
					// into about 711x400.
					boptions.inTargetDensity = 1600;

					Bitmap BMWobject = BitmapFactory.decodeByteArray(data, 0, data.length, boptions);
					if(BMWobject != null)
					{
						fragment.mVideoRenderer.IsBitmapExternal = true;
						fragment.mVideoRenderer.bmw = BMWobject;
					}
					else
					{
						fragment.mVideoRenderer.IsBitmapExternal = false;
					}
				}
				catch (Exception e)
				{
					Log.e("talkitloudTAG", e.toString());
				}
				finally
				{
					// Released in finally so that an exception during the decode does not block
					// every later frame.
					fragment.blockRearCache.set(false);
				}
			}
		}
		catch (Exception e)
		{
			Log.e("talkitloudTAG", e.toString());
		}
		finally
		{
			if(image != null)
			{
				try
				{
					image.close();
				}
				catch (Exception e)
				{
					Log.e("talkitloudTAG", e.toString());
				}
			}
		}
	}
}
